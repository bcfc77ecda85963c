package com.mitarix.music;

/**
 * A search for more covers started from the artwork page.
 */
public class ArtworkFragment$CoverSearch {
    public final ArtworkFragment this$0;

    public ArtworkFragment$CoverSearch(ArtworkFragment fragment) {
        this.this$0 = fragment;
    }
}
