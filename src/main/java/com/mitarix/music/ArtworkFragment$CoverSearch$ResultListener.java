package com.mitarix.music;

import app.obtario.ArtworkDialog;

/**
 * Receives the cover chosen in ArtworkDialog for the search's artwork page.
 */
public class ArtworkFragment$CoverSearch$ResultListener implements ArtworkDialog.ArtworkListener {
    public final ArtworkFragment$CoverSearch this$1;

    public ArtworkFragment$CoverSearch$ResultListener(ArtworkFragment$CoverSearch search) {
        this.this$1 = search;
    }
}
