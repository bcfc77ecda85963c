package com.ixdavan.gnsdk;

/**
	* 
 	* ### Overview ###
	* 
	* GnLookupLocalStreamIngest provides a mechanism for streaming audio data to GNSDK for ingest (fingerprinting and analysis).
	* 
 */
public class GnLookupLocalStreamIngest {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public GnLookupLocalStreamIngest(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  public static long getCPtr(GnLookupLocalStreamIngest obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native delete, so a repeated or concurrent call never
        // frees the same pointer twice.
        swigCMemOwn=false;
        gnsdk_javaJNI.delete_GnLookupLocalStreamIngest(swigCPtr);
      }
      swigCPtr=0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

	/**
	 * GnLookupLocalStreamIngest
	 * 
	 * @param eventHandler The delegate whose implementation handles callback events.
	 */
  public GnLookupLocalStreamIngest(IGnLookupLocalStreamIngestEvents eventHandler) {
    // Starts as an owner with no native pointer. The pointer is assigned only after the callback
    // proxy exists.
    this(0, true);
    this.eventHandlerProxy = new IGnLookupLocalStreamIngestEventsProxyU( eventHandler );
    this.pEventHandler = eventHandler;
    swigCPtr = gnsdk_javaJNI.new_GnLookupLocalStreamIngest(IGnLookupLocalStreamIngestEventsProxyL.getCPtr(this.eventHandlerProxy), this.eventHandlerProxy);
  }

	/**
	 * eventHandler
	 * 
	 * @return The delegate whose implementation handles callback events.
	 */
  public IGnLookupLocalStreamIngestEvents eventHandler() {
	return pEventHandler;
  }

 public IGnLookupLocalStreamIngestEvents pEventHandler;
 /**
  * Kept in a field so the proxy handed to native code stays reachable while callbacks can still
  * arrive.
  */
 public IGnLookupLocalStreamIngestEventsProxyU eventHandlerProxy;

	/**
	 * flush
	 * 
	 * Complete an ongoing ingest by flushing internal audio buffers.
	 */
  public void flush() {
    gnsdk_javaJNI.GnLookupLocalStreamIngest_flush(swigCPtr, this);
  }

	/**
	 * write
	 * 
	 * Write audio (PCM) data to the ingest stream.
	 * This method writes audio data to GNSDK for processing.
	 * 
	 * @param pcmData  the audio (PCM) data 
	 * @param pcmSize  the size (in bytes) of the audio (PCM) data 
	 */
  public void write(byte[] pcmData, long pcmSize) {
    // After delete() the pointer is 0, and that 0 is what gets passed.
    gnsdk_javaJNI.GnLookupLocalStreamIngest_write(swigCPtr, this, pcmData, pcmSize);
  }

}
