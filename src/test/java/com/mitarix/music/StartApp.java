/*
 * Runs the app end to end for inspection rather than checking results. It serves music through
 * MediaStoreProvider, points the lookup preference at a local LookupServer, starts the manifest's
 * launcher activity and pages through the slides. It then grants storage to PermissionActivity and
 * waits for the song list. Screenshots are taken between steps, and the action bar and every list
 * row are printed to standard output. It does not extend AppTestBase and only borrows its static
 * waitFor.
 */
package com.mitarix.music;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import host.LookupServer;
import host.MediaStoreProvider;
import host.SampleMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a person does: the launcher activity, the slides, then the main screen after
 * allowing storage access. Music comes from -Dmusic=FOLDER, or from sample files made in
 * target/sample-music. Screenshots go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music", "");
        // A relative path resolves against the working directory; making it absolute gives the
        // provider a full path.
        File musicDir = new File(music.isEmpty() ? "target/sample-music" : music).getAbsoluteFile();
        // Samples are written only into the default folder, so a folder given with -Dmusic is read
        // but never filled.
        if (music.isEmpty()) {
            SampleMusic.write(musicDir);
        }
        MediaStoreProvider.musicDir = musicDir;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LookupServer server = LookupServer.start();
        // Stored with commit, which is synchronous, before any activity starts, so the first
        // lookup already goes to the local server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_LookupUrl", server.baseUrl()).commit();

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by name from the launch intent; the cast throws
        // ClassCastException if it is not SliderActivity.
        SliderActivity slider = (SliderActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        screenshot(slider, "1-slider");
        // Each click advances one slide; the click on the last slide finishes the activity and
        // ends the loop.
        while (!slider.isFinishing()) {
            slider.btnNextClick(null);
        }
        screenshot(slider, "2-slider-last");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(slider).getNextStartedActivity()).setup().get();
        Intent ask = shadowOf(main).getNextStartedActivity();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Granted before the result callback, so any permission check made while handling it
        // passes; the names come from the PERMISSIONS extra, and two results are given as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission.onRequestPermissionsResult(1, ask.getStringArrayExtra("PERMISSIONS"),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A subtitle appears once songs are counted, while the empty view covers a folder with no
        // music, so the wait ends either way.
        AppTestBase.waitFor(() -> main.getActionBar().getSubtitle() != null
                || main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        screenshot(main, "3-songs");
        System.out.println(main.getActionBar().getTitle() + " / " + main.getActionBar().getSubtitle());
        for (int i = 0; i < main.listAdapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index.
            View row = main.listAdapter.getView(i, null, MainActivity.listView);
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.artist) + " | "
                    + text(row, R.id.album) + " | " + text(row, R.id.size_duration));
        }
        server.stop();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void screenshot(Activity activity, String name) throws Exception {
        // Runs pending main-thread work so layout is current; the decor must have a nonzero size
        // or createBitmap throws. The class's native graphics mode makes draw produce real pixels,
        // and PNG is lossless, so the quality of 100 has no effect.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }
}
