package com.mitarix.music;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.obtario.Analytics;

/**
 * Asks for storage access on start with request code 1 and finishes when that answer arrives.
 * The storage dialog's OK in every screen opens it.
 * Request code 0 also records that the user was asked and checks storage permission again.
 */
public class PermissionStorageActivity extends Analytics {


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            settings.edit().putBoolean("pref_IsAskedForPermission", true).apply();
            requestStorageAccess(0);
        }
        if (requestCode == 0 || requestCode == 1) {
            // A refusal for code 0 keeps the activity open; a refusal for code 1 closes it.
            if (resultCode != RESULT_OK && requestCode == 0) {
                return;
            }
            if (resultCode != RESULT_OK && requestCode == 1) {
                finish();
                return;

            }
            Uri uri = data.getData();
            // Only the read and write grant bits are kept, the only flags
            // takePersistableUriPermission accepts.
            final int takeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(getPackageName(), uri, takeFlags);
            // Persists the grant so access to the chosen tree survives a restart of the app.
            getContentResolver().takePersistableUriPermission(uri, takeFlags);
            if (requestCode == 1) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        requestStorageAccess(1);

    }


}
