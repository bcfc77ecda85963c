package com.mitarix.music;

import app.obtario.PermissionRequester;

/**
 * Receives the storage permission answer for the main screen; ResultNotifier loads the list
 * through this$0.
 */
public class MainActivity$PermissionListener implements PermissionRequester.PermissionCallback {
    public final MainActivity this$0;

    public MainActivity$PermissionListener(MainActivity activity) {
        this.this$0 = activity;
    }
}
