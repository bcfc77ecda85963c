// Stand-in for the GNSDK native library's JNI entry points; no native library exists here, so a
// table of handles records what each ingest was given (bytes buffered, bytes flushed).
package com.ixdavan.gnsdk;

import java.util.HashMap;
import java.util.Map;

public final class gnsdk_javaJNI {
    private static final Map<Long, Ingest> INGESTS = new HashMap<>();
    private static long nextHandle = 1;

    private gnsdk_javaJNI() {
    }

    private static final class Ingest {
        long buffered;
        long flushed;
    }

    /** Creates an ingest for the events proxy and returns its new non-zero handle. */
    public static synchronized long new_GnLookupLocalStreamIngest(long proxyPtr, IGnLookupLocalStreamIngestEventsProxyU proxy) {
        long handle = nextHandle++;
        INGESTS.put(handle, new Ingest());
        return handle;
    }

    /** Frees the ingest. */
    public static synchronized void delete_GnLookupLocalStreamIngest(long handle) {
        INGESTS.remove(handle);
    }

    /** Buffers pcmSize bytes of the PCM data. */
    public static synchronized void GnLookupLocalStreamIngest_write(long handle, GnLookupLocalStreamIngest self,
            byte[] pcmData, long pcmSize) {
        INGESTS.get(handle).buffered += pcmSize;
    }

    /** Moves all buffered bytes to flushed. */
    public static synchronized void GnLookupLocalStreamIngest_flush(long handle, GnLookupLocalStreamIngest self) {
        Ingest ingest = INGESTS.get(handle);
        ingest.flushed += ingest.buffered;
        ingest.buffered = 0;
    }

    /** True when the handle is 0 or names no live ingest. */
    public static synchronized boolean GnLookupLocalStreamIngestObject_isNull(long handle, GnLookupLocalStreamIngestObject self) {
        return handle == 0 || !INGESTS.containsKey(handle);
    }

    /** The state of a live ingest as {bytes buffered, bytes flushed}, or null if the handle is unknown. */
    public static synchronized long[] ingestState(long handle) {
        Ingest ingest = INGESTS.get(handle);
        return ingest == null ? null : new long[] {ingest.buffered, ingest.flushed};
    }
}
