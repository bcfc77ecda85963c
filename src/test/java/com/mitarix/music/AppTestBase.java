package com.mitarix.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;


import app.media.MediaLibrary;
import app.obtario.Analytics;
import app.obtario.SongListAdapter;

import host.LookupServer;
import host.MediaStoreProvider;
import host.SampleMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device as the app finds it: storage permission granted, the MediaStore stand-in serving
 * the sample files, the lookup stand-in on loopback and its address in the setting.
 */
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public Application app;
    public LookupServer server;
    public File musicDir;
    public List<File> samples;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        musicDir = folder.newFolder("Music");
        samples = SampleMusic.write(musicDir);
        MediaStoreProvider.musicDir = musicDir;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        server = LookupServer.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_LookupUrl", server.baseUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the sandbox keeps static fields from one test to the next
        SongListAdapter.items = new ArrayList<>();
        SongListAdapter.allItems = new ArrayList<>();
        SongListAdapter.selected.clear();
        MediaLibrary.songs = new ArrayList<>();
        MediaLibrary.currentSongs = null;
        Analytics.purchased = false;
        Analytics.adsAllowed = true;
        Analytics.launchCount = 0;
        MainActivity.taskRunning = false;
        Mp3Activity.currentPage = 0;
        Mp3Activity.isWorking = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the song list and waits until it has loaded.
     */
    public static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getActionBar().getSubtitle() != null);
        return main;
    }

    /**
     * Runs the main looper until the condition holds, while background tasks go on.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
