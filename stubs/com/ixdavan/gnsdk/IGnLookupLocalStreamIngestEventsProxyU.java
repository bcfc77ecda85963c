// Stand-in for the GNSDK native library's upper events proxy of the Java events handler; no native
// library exists here, so no events are passed on.
package com.ixdavan.gnsdk;

public class IGnLookupLocalStreamIngestEventsProxyU extends IGnLookupLocalStreamIngestEventsProxyL {
    public IGnLookupLocalStreamIngestEventsProxyU(IGnLookupLocalStreamIngestEvents eventHandler) {
    }
}
