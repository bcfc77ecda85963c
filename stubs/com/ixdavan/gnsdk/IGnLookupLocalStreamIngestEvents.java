// Stand-in for the GNSDK native library's stream-ingest events handler interface; no native library exists here.
package com.ixdavan.gnsdk;

/** Receives events from a stream ingest. */
public interface IGnLookupLocalStreamIngestEvents {
}
