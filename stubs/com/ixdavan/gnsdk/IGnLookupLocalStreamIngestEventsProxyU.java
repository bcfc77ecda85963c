// Stand-in for the GNSDK native library's upper events proxy, which carries the Java events handler;
// no native library exists here.
package com.ixdavan.gnsdk;

public class IGnLookupLocalStreamIngestEventsProxyU extends IGnLookupLocalStreamIngestEventsProxyL {
    /** The handler events would be passed to. */
    private final IGnLookupLocalStreamIngestEvents eventHandler;

    public IGnLookupLocalStreamIngestEventsProxyU(IGnLookupLocalStreamIngestEvents eventHandler) {
        this.eventHandler = eventHandler;
    }
}
