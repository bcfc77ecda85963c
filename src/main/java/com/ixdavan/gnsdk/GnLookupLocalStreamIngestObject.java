/*
 * Wraps a native handle that Java cannot destroy, keeping the pointer and ownership flag and
 * exposing only a native null check.
 */
package com.ixdavan.gnsdk;

public class GnLookupLocalStreamIngestObject {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public GnLookupLocalStreamIngestObject(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  public static long getCPtr(GnLookupLocalStreamIngestObject obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the throw, so the pointer stays set and a second call zeroes
        // it without throwing.
        swigCMemOwn=false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr=0;
    }
  }

  public boolean isNull() {
    return gnsdk_javaJNI.GnLookupLocalStreamIngestObject_isNull(swigCPtr, this);
  }

}
