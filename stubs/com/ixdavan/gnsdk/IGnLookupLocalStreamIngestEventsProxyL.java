// Stand-in for the GNSDK native library's lower events proxy; no native library exists here, so the
// "native pointer" is a process-unique number.
package com.ixdavan.gnsdk;

import java.util.concurrent.atomic.AtomicLong;

public class IGnLookupLocalStreamIngestEventsProxyL {
    private static final AtomicLong NEXT_POINTER = new AtomicLong(1);

    public transient long swigCPtr;

    /** Gets a fresh non-zero pointer. */
    protected IGnLookupLocalStreamIngestEventsProxyL() {
        this.swigCPtr = NEXT_POINTER.getAndIncrement();
    }

    public static long getCPtr(IGnLookupLocalStreamIngestEventsProxyL obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
