/*
 * Hosts the song list. onCreate builds the adapter and its thumbnail thread, reads the list filter
 * from the intent, sets up the drawer and asks for storage permission; loading then goes through
 * the permission callback. A tap opens the song in Mp3Activity, or toggles its check while select
 * mode is on. The menu switches views, searches, or starts a batch; runBatch records the chosen
 * batch in static mode flags before it runs a TagFilesTask. Much of the state is static and shared
 * with other classes, e.g. ProgressMessage shows its snackbars on listView.
 */
package com.mitarix.music;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.billing.DurationFormatter;
import app.media.MediaLibrary;
import app.media.Song;
import app.obtario.Analytics;
import app.obtario.ConfirmDialog;
import app.obtario.MainDrawerToggle;
import app.obtario.NavigationItemListener;
import app.obtario.PermissionRequester;
import app.obtario.RateDialogListener;
import app.obtario.SongListAdapter;
import app.obtario.TagFilesTask;

import org.jaudiotagger.audio.AudioFileIO;

import java.io.File;
import java.util.ArrayList;

/**
 * The song list. FILTER, SORT_TYPE and ACTION_BAR_TITLE narrow it to an artist (0), an album (1)
 * or a folder (2); without them the search (3) runs over all songs. Long-press starts select
 * mode, in which the batch menu items work on the checked songs.
 */
public class MainActivity extends Analytics implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static Context appContext;
    /**
     * ProgressMessage anchors its snackbars on this view, so it must be set before any batch
     * reports progress.
     */
    public static ListView listView;
    public static String searchFilter = "";
    public static String currentFilter = "";
    /**
     * Default 3 matches the value onCreate falls back to when the intent has no SORT_TYPE.
     */
    public static int currentSortType = 3;
    /**
     * runBatch refuses to start while this is set, and the tests wait for it to clear.
     */
    public static boolean taskRunning;
    /**
     * After runBatch, only the flag of the chosen item is true, except that the cover batch sets
     * autoTagMode as well.
     */
    public static boolean deleteMode;
    public static boolean stripTagsMode;
    public static boolean removeCoversMode;
    public static boolean lyricsMode;
    public static boolean autoTagMode;
    public static boolean coverArtMode;

    public SongListAdapter listAdapter;
    public MediaLibrary dataManager;
    public boolean loading;
    public DrawerLayout drawerLayout;

    /**
     * Receives the storage permission answer for the main screen; ResultNotifier loads the list
     * through activity.
     */
    public static class PermissionListener implements PermissionRequester.PermissionCallback {
        public final MainActivity activity;

        public PermissionListener(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Ends select mode.
     */
    public static void endSelectMode(MainActivity activity) {
        activity.listAdapter.setSelectMode(false);
    }

    /**
     * Removes every tag from the song's file; true on success.
     */
    public static boolean stripId3Tags(MainActivity activity, Song song) {
        try {
            // AudioFileIO.delete removes the tags of the file it was given. Any failure to read or
            // write is turned into false instead of an exception.
            AudioFileIO.delete(AudioFileIO.read(new File(song.path)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application context is kept, so the static field does not hold the activity itself.
        appContext = getApplicationContext();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dataManager = new MediaLibrary(appContext);
        listAdapter = new SongListAdapter(this, dataManager);
        // a new list loads afresh, not from the rows a search of an earlier screen left
        SongListAdapter.items = new ArrayList();
        // The handler is built on the thread's looper, so the thread has to be started before
        // getLooper is called.
        listAdapter.thread = new HandlerThread("thumbnails");
        listAdapter.thread.start();
        listAdapter.handler = new Handler(listAdapter.thread.getLooper());
        listView = findViewById(R.id.list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        Intent intent = getIntent();
        // Without FILTER the list is unfiltered ("").
        searchFilter = intent.hasExtra("FILTER") ? intent.getStringExtra("FILTER") : "";
        currentFilter = searchFilter;
        // SORT_TYPE arrives as a string and is parsed, e.g. "0" for the artist view; text that is
        // not a number throws here.
        currentSortType = intent.hasExtra("SORT_TYPE") ? Integer.parseInt(intent.getStringExtra("SORT_TYPE")) : 3;
        SongListAdapter.filterMode = currentSortType;
        if (intent.hasExtra("ACTION_BAR_TITLE")) {
            getSupportActionBar().setTitle(intent.getStringExtra("ACTION_BAR_TITLE"));
        }
        loadSettings();

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close));
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.sort);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When permission is already held, the result is delivered at once. Otherwise
        // PermissionActivity asks, and the answer returns as the PERMISSION_RESULT broadcast. Its
        // receiver is registered not exported, so only this app's own broadcasts reach it.
        PermissionRequester requester = new PermissionRequester(this, permissions, new PermissionListener(this));
        requester.handler = new Handler(Looper.getMainLooper());
        if (requester.checkPermissions()) {
            requester.notifyResult(true);
        } else {
            registerReceiver(requester.receiver, new IntentFilter("com.mitarix.android.PERMISSION_RESULT"), Context.RECEIVER_NOT_EXPORTED);
            startActivity(new Intent(this, PermissionActivity.class).putExtra("PERMISSIONS", permissions));
        }
    }

    /**
     * Reads the registration a purchase stored, so a paid app stays paid on the next start.
     */
    public void updateRegistrationState() {
        setPurchased(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_Registered", false));
    }

    public void refreshViews() {
        listAdapter.notifyDataSetChanged();
        // The subtitle counts the adapter's current rows, so after a search it shows the matches,
        // not the whole library.
        getSupportActionBar().setSubtitle(getString(R.string.count_song) + " " + listAdapter.getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn each time the screen comes back to the front.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap only toggles the check and opens nothing.
        if (listAdapter.selectMode) {
            listAdapter.toggleSelection(position);
            return;
        }
        Song song = (Song) listAdapter.getItem(position);
        Intent intent = new Intent(this, Mp3Activity.class);
        // A new Song with the same fields is passed, not the list's own instance.
        intent.putExtra("MP3INFO", new Song(song.path, song.getArtist(), song.getTitle(), song.getAlbum(),
                song.mediaId, song.artUri, song.thumbId, song.size, song.duration));
        // The index is taken from the full library list MediaLibrary.songs, not from the filtered
        // adapter position, and is -1 when the path is not there.
        intent.putExtra("MP3INDEX", DurationFormatter.indexOfPath(song.path, MediaLibrary.songs));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The first long-press both starts select mode and checks the row. A long-press on a row
        // that is already checked unchecks it.
        if (!listAdapter.selectMode) {
            listAdapter.setSelectMode(true);
        }
        listAdapter.toggleSelection(position);
        // Returning true consumes the long-press, so no click follows it.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Both menus are inflated into one, so the batch items are always present and runBatch
        // decides what a press does.
        getMenuInflater().inflate(R.menu.batch, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.main_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is handled the same way as each change of the text.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                searchFilter = query;
                // Any query switches to filter mode 3, the search over all songs, even on a screen
                // opened as an artist, album or folder view.
                SongListAdapter.filterMode = 3;
                listAdapter.filter(query);
                refreshViews();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer is closed first for every item, including items passed on to super.
        drawerLayout.closeDrawer(Gravity.START);
        switch (item.getItemId()) {
            case R.id.nav_songs:
                // The screen restarts with an empty FILTER and this one finishes, so list screens
                // do not pile up on the back stack.
                startActivity(new Intent(this, MainActivity.class).putExtra("FILTER", ""));
                finish();
                break;
            case R.id.nav_artists:
                openSortByArtist();
                break;
            case R.id.nav_albums:
                openSortByAlbum();
                break;
            case R.id.nav_folder:
                openSortByFolder();
                break;
            case R.id.action_rate:
                ConfirmDialog.show(this, getString(R.string.rate_text), getString(R.string.rate_title),
                        getString(R.string.rate_ok), getString(R.string.rate_cancel), new RateDialogListener(this));
                break;
            case R.id.action_batch_autotag:
            case R.id.action_batch_covers:
            case R.id.action_batch_lyrics:
            case R.id.action_batch_remove_covers:
            case R.id.action_batch_strip_tags:
            case R.id.action_batch_delete:
                // The six batch items share runBatch, which tells them apart by id.
                runBatch(item.getItemId());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Runs the batch of this menu item over the checked songs; without any, select mode starts.
     */
    public void runBatch(int itemId) {
        // Without select mode or any checked song, the press only starts select mode so songs can
        // be picked. A later press of the item runs the batch.
        if (!listAdapter.selectMode || SongListAdapter.selected.isEmpty()) {
            listAdapter.setSelectMode(true);
            return;
        }
        // While a batch is running, or when the trial check refuses, nothing changes and no flags
        // are set.
        if (taskRunning || !checkTrialLimit(false)) {
            return;
        }
        deleteMode = itemId == R.id.action_batch_delete;
        stripTagsMode = itemId == R.id.action_batch_strip_tags;
        removeCoversMode = itemId == R.id.action_batch_remove_covers;
        lyricsMode = itemId == R.id.action_batch_lyrics;
        coverArtMode = itemId == R.id.action_batch_covers;
        // The cover batch is flagged as auto-tag as well, and coverArtMode is true only for it.
        autoTagMode = itemId == R.id.action_batch_autotag || coverArtMode;
        runTask(new TagFilesTask(this, new ArrayList(), new ArrayList()));
    }
}
