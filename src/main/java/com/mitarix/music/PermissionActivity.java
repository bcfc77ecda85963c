/*
 * Requests the permissions named in the PERMISSIONS extra with request code 1. Once the answer
 * arrives, it broadcasts a PERMISSION_RESULT intent with the same names and finishes.
 */
package com.mitarix.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class PermissionActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("PERMISSIONS");
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                Intent callback = new Intent("com.mitarix.android.PERMISSION_RESULT");
                // Only the names are sent back; grantResults is not put into the broadcast.
                callback.putExtra("PERMISSIONS", getIntent().getStringArrayExtra("PERMISSIONS"));
                sendBroadcast(callback);
                finish();
                break;
            }
        }
    }

}
