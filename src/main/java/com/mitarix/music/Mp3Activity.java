/*
 * Hosts a tag editor for one song, shown as three pager tabs (artwork, basic fields, lyrics).
 * onCreate picks the song from the intent, reads its tags from the file into the static
 * editedTags, and keeps a separate copy in originalTags to detect changes. Menu actions run
 * background lookups (autoTag) or other tasks, and saveTags writes the edits, updates the library
 * lists and triggers media scans. The static isWorking flag is set while a task runs and blocks
 * every other action. "Save next" restarts the activity on the following library song and passes
 * the result through static fields.
 */
package com.mitarix.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.obtario.Analytics;
import app.obtario.SongListAdapter;
import app.obtario.LyricsToggleTask;
import app.obtario.Track;
import app.obtario.SaveTagsTask;
import app.obtario.core.TagFragment;
import app.media.ArtworkManager;
import app.media.DetailedSong;
import app.media.MediaFileScanner;
import app.media.MediaLibrary;
import app.media.Song;
import app.player.SongInfo;
import app.billing.DurationFormatter;
import app.billing.TabPagerAdapter;
import app.billing.TagLookupClient;
import app.billing.task.BackgroundTask;

import com.astuetz.PagerSlidingTabStrip;
import com.mitarix.music.player.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Mp3Activity extends Analytics {

    public TabPagerAdapter pagerAdapter;
    public PagerSlidingTabStrip tabStrip;

    public ViewPager viewPager;
    public Toolbar toolbar;

    /**
     * Save outcome code read by showSaveResult: 0 written, 1 unchanged, -1 write error, -2 artist
     * or title missing, -3 the writer returned -2. It is static, so a restarted instance can still
     * show the result of the save that caused the restart.
     */
    public static int saveResult = 0;
    /**
     * Static, so a "save next" restart reopens on the same tab the user was on.
     */
    public static int currentPage = 0;
    /**
     * These are static, so they outlive this instance, and a recreated activity
     * (savedInstanceState set) keeps using them instead of rereading the file.
     */
    public static Song selectedSong = null;
    public static DetailedSong editedTags = null;
    public static DetailedSong originalTags = null;
    public static TagLookupClient tagClient = new TagLookupClient();
    public static Context appContext = null;
    /**
     * Set in onCreateOptionsMenu. onOptionsItemSelected and onPrepareOptionsMenu use it
     * afterwards.
     */
    public static MenuItem progressItem = null;
    /**
     * True from a task's onStart to its onFinish. While set, menu actions, saves and back
     * navigation only show a "still working" snackbar.
     */
    public static boolean isWorking = false;
    public static View rootView = null;
    /**
     * Position of the song in MediaLibrary.songs. It defaults to 0 when the intent has no
     * MP3INDEX. Save next uses it to pick the following song.
     */
    public int songIndex = -1;
    public Activity hostActivity;
    public boolean openedPlayer = false;
    /**
     * Cleared when an auto-tag run starts and when a save finishes. Set when the lookup returns an
     * artist, or when the type 1 fallback cover lookup runs.
     */
    public boolean tagsChanged = false;
    public boolean tagsSaved = false;

    /**
     * Shows "title - artist" in the action bar when neither tag contains "<unknown>" and the
     * artist is not empty. For title X and artist Y that gives "X - Y". If either tag contains
     * "<unknown>", the display name is shown instead. The subtitle is always the file name. A null
     * song or missing action bar throws inside the try, so nothing changes.
     */
    public final void showSongTitle(Song song) {
        try {
            if (song.getArtist() != null && song.getTitle() != null
                    && song.getFileName() != null) {
                if (!song.getArtist().contains("<unknown>") && !song.getTitle().contains("<unknown>")){
                    // With an empty artist that is not "<unknown>", the title is left as it was,
                    // and only the subtitle is set.
                    if (!song.getArtist().isEmpty()) {

                        getSupportActionBar().setTitle(song.getTitle() + " - " + song.getArtist());

                    }
                } else {
                    getSupportActionBar().setTitle(song.getDisplayName());
                }
                getSupportActionBar().setSubtitle(song.getFileName());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3);
        hostActivity = this;


        appContext = getApplicationContext();

        rootView = getWindow().getDecorView().findViewById(android.R.id.content);


        // MP3INFO wins over PLAYERINFO. The player path is matched against MediaLibrary.songs, and
        // its position there is the index for save next. Without a match there is no song.
        if (getIntent().hasExtra("MP3INFO")) {
            selectedSong = (Song) getIntent().getSerializableExtra("MP3INFO");
        } else if (getIntent().hasExtra("PLAYERINFO")) {

            SongInfo playerTrack = (SongInfo) getIntent().getSerializableExtra("PLAYERINFO");

            int position = DurationFormatter.indexOfPath(playerTrack.path, MediaLibrary.songs);


            if (position != -1) {
                selectedSong = MediaLibrary.songs.get(position);
                getIntent().putExtra("MP3INDEX", position);
            } else {
                selectedSong = null;
            }


        }


        // Read after the PLAYERINFO branch, which may have stored the matched position under
        // MP3INDEX.
        songIndex = getIntent().getIntExtra("MP3INDEX", 0);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);


        // Shows the library song's tags first. The refresh path below shows the reread file tags
        // again.
        showSongTitle(selectedSong);



        // Static, so it may still be true from an earlier instance. Resetting it here unblocks the
        // menu.
        isWorking = false;

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);


        if (selectedSong != null) {
            addTab(R.string.mp3_artwork, new ArtworkFragment());
            addTab(R.string.mp3_basic, new BasicFragment());
            addTab(R.string.mp3_lyrics, new LyricsFragment());


            tabStrip = findViewById(R.id.tabs);
            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);

            // For a fresh launch this is 0 or the tab last used by any instance, because
            // currentPage is static.
            viewPager.setCurrentItem(currentPage);

            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // A "save next" restart sets REFRESH_ACTIVITY to "1", and the tags are then reread
            // from the new file. The result of the save that caused the restart is shown either
            // way. A recreated activity (savedInstanceState set) keeps the static tags and edits.
            if (getIntent().hasExtra("REFRESH_ACTIVITY")) {
                if (getIntent().getStringExtra("REFRESH_ACTIVITY").equals("1") && savedInstanceState == null) {
                    resetTags();


                    // Rereads the tags of the new song from its file. The art URI comes from the
                    // library entry instead.
                    editedTags = ArtworkManager.readTrackInfo(selectedSong.path);
                    editedTags.artUri = selectedSong.artUri;
                    // originalTags is a separate object built field by field, so later edits to
                    // editedTags leave it untouched and the equals check in saveTags can spot
                    // changes. Album artist is copied separately because the constructor does not
                    // take it.
                    originalTags = new DetailedSong(editedTags.path, editedTags.getArtist(), editedTags.getTitle(), editedTags.getAlbum(), editedTags.getYear(),
                            editedTags.getGenre(), editedTags.getComposer(), editedTags.getComment(), editedTags.getDiscNumber(),
                            editedTags.getTrackNumber(), editedTags.getBitrate(), editedTags.getCopyright(), editedTags.coverArt);
                    originalTags.albumArtist = editedTags.getAlbumArtist();


                }
                // saveResult was set by the previous instance before it restarted this one.
                showSaveResult(rootView, saveResult);

                showSongTitle(editedTags);

            } else if (savedInstanceState == null) {


                resetTags();

                // Same initial read as the refresh branch, used for a first launch without
                // REFRESH_ACTIVITY.
                editedTags = ArtworkManager.readTrackInfo(selectedSong.path);
                editedTags.artUri = selectedSong.artUri;
                originalTags = new DetailedSong(editedTags.path, editedTags.getArtist(), editedTags.getTitle(), editedTags.getAlbum(), editedTags.getYear(),
                        editedTags.getGenre(), editedTags.getComposer(), editedTags.getComment(), editedTags.getDiscNumber(),
                        editedTags.getTrackNumber(), editedTags.getBitrate(), editedTags.getCopyright(), editedTags.coverArt);
                originalTags.albumArtist = editedTags.getAlbumArtist();

            }

        } else {
            // Without a song there are no tabs and nothing to edit.
            finish();
        }


        // Storage access is requested with code 0 on every fresh or recreated start.
        // showSaveResult also uses code 0 after a -3 save result.
        requestStorageAccess(0);
    }

    public final void resetTags() {
        // Replaces both static tag objects with blank ones that have no cover, dropping the
        // previous song's data.
        editedTags = new DetailedSong("", "", "", "", "", "", "", "", "", "", "", "", null);
        originalTags = new DetailedSong("", "", "", "", "", "", "", "", "", "", "", "", null);
    }

    /**
     * Tabs are added in a fixed order (artwork 0, basic 1, lyrics 2). The other methods rely on
     * that order when they call getItem with those indices and cast the result.
     */
    public final void addTab(int resId, TagFragment fragment) {
        pagerAdapter.mPageFragment.add(fragment);
        pagerAdapter.mPageTitles.add(pagerAdapter.mContext.getString(resId));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mp3, menu);
        super.onCreateOptionsMenu(menu);
        progressItem = menu.findItem(R.id.miActionProgress);
        // Keeps the progress item in step with a task that may still be running when the menu is
        // created.
        progressItem.setVisible(isWorking);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        progressItem.setVisible(isWorking);

        if (!isWorking) {

            // Index 0 is the artwork tab, as set up by addTab in onCreate.
            final ArtworkFragment artworkTab = (ArtworkFragment) pagerAdapter.getItem(0);

            switch (item.getItemId()) {

                case R.id.action_search_missing_tags:

                    // The lyrics page has no tag fields, so switch back to the artwork page
                    if (viewPager.getCurrentItem() == 2) {
                        viewPager.setCurrentItem(0);
                    }

                    // Type 0 fills every tag field it can from the lookup, not only the cover.
                    autoTag(0);

                    logEvent("Mp3ActivityAutotag");


                    break;

                case R.id.action_get_cover_arts:

                    viewPager.setCurrentItem(0);
                    // Type 1 fetches only artwork, so the artwork tab is shown first.
                    autoTag(1);

                    logEvent("Mp3ActivityGetCoverArt");

                    break;

                case R.id.action_play:

                    ArrayList<SongInfo> tracks = new ArrayList<>();
                    // Long.parseLong throws NumberFormatException when mediaId is not a decimal
                    // number. That exception is not caught here.
                    tracks.add(new SongInfo(selectedSong.path, Long.parseLong(selectedSong.mediaId), selectedSong.getTitle(),
                            selectedSong.getArtist(), "", selectedSong.duration));

                    final Intent playerIntent = new Intent(Mp3Activity.this, PlayerActivity.class);
                    playerIntent.putExtra("MP3LIST", tracks);
                    playerIntent.putExtra("PLAYERACTIONBARTITLE", "");
                    playerIntent.putExtra("CALLEDFROMACTIVTY", "MP3ACTIVITY");
                    // CLEAR_TOP removes any activities above an existing player in the task, so
                    // only one player stays on the stack.
                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(playerIntent);
                    finish();
                    // Lets onBackPressed skip the fragment removal and tag reset.
                    openedPlayer = true;

                    logEvent("Mp3ActivityPlayer");

                    break;

                case R.id.action_remove_covers:

                    viewPager.setCurrentItem(0);

                    runTask(new SaveTagsTask(Mp3Activity.this, new ArrayList<>()));


                    logEvent("Mp3ActivityRemoveCoverArt");


                    break;

                case R.id.cover_fetch_more_from_web:


                    viewPager.setCurrentItem(0);

                    artworkTab.fetchMoreCoversFromWeb();

                    logEvent("Mp3ActivitySearchForArtistAlbums");



                    break;

                case R.id.action_add_lyrics:

                    viewPager.setCurrentItem(2);
                    runTask(new LyricsToggleTask(Mp3Activity.this));

                    logEvent("Mp3ActivityAddLyrics");

                    break;

                case R.id.cover_select_from_storage:
                    viewPager.setCurrentItem(0);

                    artworkTab.chooseCoverFromStorage();


                    logEvent("Mp3ActivityAddImageFromStorage");

                    break;

                default:
                    break;
            }

        } else {
            // While a task runs, every menu choice is refused with the same message.
            Snackbar.make(rootView, R.string.mp3_autotag_still_working, Snackbar.LENGTH_LONG).show();
            logEvent("Mp3ActivityWaiting");
        }

        // Always returns the base result, so the home/up item is still handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // invalidateOptionsMenu in the task callbacks leads here. It rebuilds the menu from the
        // XML, so items hidden while working come back once isWorking is false.
        if (isWorking) {
            progressItem.setVisible(isWorking);
            menu.findItem(R.id.action_search_missing_tags).setVisible(false);
            menu.findItem(R.id.cover_fetch_more_from_web).setVisible(false);
            menu.findItem(R.id.cover_select_from_storage).setVisible(false);
            menu.findItem(R.id.action_play).setVisible(false);
            menu.findItem(R.id.action_add_lyrics).setVisible(false);
            menu.findItem(R.id.action_remove_covers).setVisible(false);
            menu.findItem(R.id.action_get_cover_arts).setVisible(false);
        } else {
            progressItem.setVisible(isWorking);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Opened from the player, back goes to the main screen with an empty filter. This runs
        // even while a task is working.
        if (getIntent().hasExtra("CALLED_FROM_PLAYER")) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("FILTER", "");
            startActivity(mainIntent);
            finish();
            return;
        }

        if (!openedPlayer) {
            if (isWorking) {
                Snackbar.make(rootView, R.string.mp3_autotag_still_working, Snackbar.LENGTH_LONG).show();
                logEvent("Mp3ActivityWaitingExitActivity");
            } else {
                isWorking = false;
                invalidateOptionsMenu();

                try {
                    // Explicitly removes the three tab fragments from their fragment manager
                    // before leaving. Any failure, such as a tab that was never added, is ignored.
                    Fragment artworkTab = pagerAdapter.getItem(0);
                    Fragment basicTab = pagerAdapter.getItem(1);
                    Fragment lyricsTab = pagerAdapter.getItem(2);

                    FragmentTransaction artworkTransaction = artworkTab.getFragmentManager().beginTransaction();
                    artworkTransaction.remove(artworkTab);
                    artworkTransaction.commit();

                    FragmentTransaction basicTransaction = basicTab.getFragmentManager().beginTransaction();
                    basicTransaction.remove(basicTab);
                    basicTransaction.commit();

                    FragmentTransaction lyricsTransaction = lyricsTab.getFragmentManager().beginTransaction();
                    lyricsTransaction.remove(lyricsTab);
                    lyricsTransaction.commit();
                } catch (Exception ignored) {

                }

                // The static tags would otherwise outlive this activity and carry the last song's
                // data.
                resetTags();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Redraws the artwork, basic and lyrics tabs after editedTags has changed. Errors from missing
     * tabs are ignored.
     */
    public void refreshFragments() {

        try {
            final ArtworkFragment artworkTab = (ArtworkFragment) pagerAdapter.getItem(0);
            final BasicFragment basicTab = (BasicFragment) pagerAdapter.getItem(1);


            artworkTab.loadFields();
            basicTab.loadFields();
            ((LyricsFragment) pagerAdapter.getItem(2)).loadFields();

        } catch (Exception ignored) {

        }


    }

    /**
     * Mode 0 saves and stays on this song.
     */
    public void onClickSaveTag(View view) {
        if (!isWorking) {
            saveTags(0);
        } else {
            Snackbar.make(rootView, R.string.mp3_autotag_still_working, Snackbar.LENGTH_LONG).show();
            logEvent("Mp3ActivitySave");
        }

    }

    /**
     * Mode 1 saves and then reopens the activity on the next library song.
     */
    public void onClickSaveNext(View view) {
        if (!isWorking) {
            saveTags(1);
        } else {
            Snackbar.make(rootView, R.string.mp3_autotag_still_working, Snackbar.LENGTH_LONG).show();
            logEvent("Mp3ActivitySaveNext");
        }


    }


    /**
     * Copies the tab fields into editedTags, then writes them in a background task and updates the
     * library when the write succeeds. mode 0 shows the result here. mode 1 restarts on the next
     * song, which shows the result. Both buttons stay disabled until the task finishes or fails to
     * start.
     */
    public void saveTags(final int mode) {
        tagsSaved = false;
        // Reset before each save, so a code left over from an earlier save is never shown.
        saveResult = 0;

        if (!isWorking) {


            final Button saveTag = findViewById(R.id.save);
            final Button saveNext = findViewById(R.id.save_next);

            final MediaLibrary library = MediaLibrary.instance;

            // Each tab writes its edited values back before the change check below. If a tab is
            // missing, the remaining ones are skipped.
            try {
                ((TagFragment) pagerAdapter.getItem(0)).saveFields();
                ((TagFragment) pagerAdapter.getItem(1)).saveFields();
                ((TagFragment) pagerAdapter.getItem(2)).saveFields();



            } catch (Exception ignored) {

            }


            saveTag.setEnabled(false);
            saveNext.setEnabled(false);

            // Unchanged tags give code 1. The write below still runs, and its success path leaves
            // this 1 in place, so the user sees "not changed" rather than "saved".
            if (editedTags.equals(originalTags)) {
                saveResult = 1;
            }


            // Filled on the background thread and read in onFinish. It holds the rebuilt Song for
            // each file whose tags or cover were written.
            final List<Song> changedSongs = new ArrayList<>();

            try {
                runTask(new BackgroundTask() {

                    @Override
                    public void onStart() {

                        // Blocks the menu, back and both save buttons until onFinish clears it.
                        isWorking = true;
                        invalidateOptionsMenu();

                    }

                    @Override
                    public void doInBackground() {

                        try {

                            // Both artist and title must be non-empty, or nothing is written and
                            // the code is -2.
                            if (!editedTags.getArtist().isEmpty() && !editedTags.getTitle().isEmpty()) {
                                new ArtworkManager(hostActivity);
                                // Mode 0 writes the edited song's own file. Only a 0 result counts
                                // as success.
                                int result = ArtworkManager.writeTrackInfo(editedTags.path, editedTags, 0);
                                if (result == 0) {
                                    if (editedTags.coverArt != null) {
                                        // Apply the new artwork to every song of the same artist and album
                                        if (changeCoverAlbum) {

                                                // Matching trims both sides and ignores case. For
                                                // example, "Some Artist " matches "some artist".
                                                String artistName = editedTags.getArtist().trim();
                                                String albumName = editedTags.getAlbum().trim();



                                                List<Song> songs = MediaLibrary.songs;

                                                for (int i = 0; i < songs.size(); i++) {
                                                    String songArtist = songs.get(i).getArtist().trim();
                                                    String songAlbum = songs.get(i).getAlbum().trim();


                                                    if (artistName.equalsIgnoreCase(songArtist) && albumName.equalsIgnoreCase(songAlbum)) {
                                                        new ArtworkManager(hostActivity);
                                                        // Mode 1 applies the edited cover to each other
                                                        // matching file. Only files written successfully are
                                                        // added to changedSongs.
                                                        int coverResult = ArtworkManager.writeTrackInfo(songs.get(i).path, editedTags, 1);

                                                        if (coverResult == 0) {
                                                            library.saveAlbumArt(songs.get(i), songs.get(i).artUri, editedTags.coverArt, false);
                                                            Song song = songs.get(i);

                                                            Song updatedMediaInfo = new Song(song.path, song.getArtist(), song.getTitle(), song.getAlbum()
                                                                    , song.mediaId, song.artUri, song.thumbId, song.size, song.duration, editedTags.coverArt);

                                                            changedSongs.add(updatedMediaInfo);
                                                        }

                                                    }


                                                }



                                        }

                                    }

                                    // The library entry keeps the original duration, and its ids
                                    // and size come from selectedSong.
                                    library.updateSongTags(editedTags.path, editedTags.getArtist(), editedTags.getTitle(), editedTags.getAlbum(), editedTags.getYear(), editedTags.getTrackNumber(), selectedSong.duration);
                                    library.saveAlbumArt(selectedSong, selectedSong.artUri, editedTags.coverArt, false);
                                    Song updatedMediaInfo = new Song(editedTags.path, editedTags.getArtist(), editedTags.getTitle(), editedTags.getAlbum(), selectedSong.mediaId, selectedSong.artUri, selectedSong.thumbId, selectedSong.size, selectedSong.duration, editedTags.coverArt);
                                    changedSongs.add(updatedMediaInfo);


                                } else if (result == -2) {
                                    // The writer's -2 is turned into code -3, which showSaveResult
                                    // answers with a storage access request.
                                    saveResult = -3;
                                } else if (result == -1) {
                                    // Any other nonzero result leaves saveResult as set before,
                                    // either 0 or 1.
                                    saveResult = -1;
                                }

                            } else {
                                saveResult = -2;
                            }


                        } catch (Exception e) {
                            // Any exception during writing, such as a null tag field, counts as a
                            // write error.
                            saveResult = -1;
                        }

                    }


                    @Override
                    public void onFinish() {
                        isWorking = false;
                        invalidateOptionsMenu();
                        saveTag.setEnabled(true);
                        saveNext.setEnabled(true);

                        if (mode == 0) {
                            // Shown in place only for mode 0. For mode 1 the restarted instance
                            // shows it from the static saveResult.
                            showSaveResult(rootView, saveResult);
                        } else if (mode == 1) {
                            // Restart this activity with the next song of the list
                            finish();
                            // hostActivity is this activity, so this is its own intent. The extras
                            // below change it in place, and the same intent is started again.
                            final Intent nextIntent = hostActivity.getIntent();
                            int nextIndex = songIndex + 1;

                            int size = 0;
                            try {
                                size = MediaLibrary.songs.size();
                            } catch (Exception ignored) {

                            }

                            // Wraps past the last song to the first. With 10 songs and songIndex
                            // 9, nextIndex becomes 10 and then 0.
                            if (nextIndex == size) {
                                nextIndex = 0;
                            }

                            Song mp3Info = MediaLibrary.songs.get(nextIndex);

                            // The next song is passed without cover art. The restarted instance
                            // reads its tags, including any cover, from the file.
                            nextIntent.putExtra("MP3INFO", new Song(mp3Info.path, mp3Info.getArtist(), mp3Info.getTitle(), mp3Info.getAlbum()
                                    , mp3Info.mediaId, mp3Info.artUri, mp3Info.thumbId, mp3Info.size, mp3Info.duration));
                            nextIntent.putExtra("MP3INDEX", nextIndex);

                            // Makes the new instance reread tags and show this save's result.
                            nextIntent.putExtra("REFRESH_ACTIVITY", "1");
                            // Zero animations make the restart look like an in-place refresh.
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);

                        }


                        // Each changed song replaces the entry with the same path in both library
                        // lists. Paths not found in a list are skipped.
                        for (int i = 0; i < changedSongs.size(); i++) {
                            int position = DurationFormatter.indexOfPath(changedSongs.get(i).path, MediaLibrary.songs);
                            if (position != -1) {
                                MediaLibrary.songs.set(position, changedSongs.get(i));
                            }


                            int fullListPosition = DurationFormatter.indexOfPath(changedSongs.get(i).path, library.getSongs());
                            if (fullListPosition != -1) {
                                library.getSongs().set(fullListPosition, changedSongs.get(i));
                            }


                        }


                        String[] files = new String[changedSongs.size()];

                        for (int i = 0; i < changedSongs.size(); i++) {
                            files[i] = changedSongs.get(i).path;

                            File file = new File(files[i]);
                            // Each changed file is rescanned through MediaFileScanner and also
                            // announced by a scan broadcast, so the system media database picks up
                            // the new tags.
                            new MediaFileScanner(appContext, file);

                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            scanIntent.setData(Uri.fromFile(file));
                            sendBroadcast(scanIntent);


                        }

                        // Song lists are refreshed after every successful write. The auto-tag
                        // flag is cleared after every save.
                        if (!changedSongs.isEmpty()) {
                            refreshSongList(true);
                            refreshSongList(false);

                        }

                        tagsChanged = false;


                    }
                });
            } catch (Exception ignored) {
                // runTask itself failed, so onFinish will not run. Restore the idle state it would
                // have set.
                isWorking = false;
                invalidateOptionsMenu();
                saveTag.setEnabled(true);
                saveNext.setEnabled(true);
                saveResult = -1;
            }

        } else {
            Snackbar.make(rootView, R.string.mp3_autotag_still_working, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Only code 0 sets tagsSaved, and only codes 0 and 1 call showInterstitialAd. Code -3 also
     * requests storage access with request code 0.
     */
    public final void showSaveResult(final View rootView, final int result) {
        // Code 0: saved.
        if (result == 0) {
            Snackbar.make(rootView, R.string.main_autotagged_file_saved, Snackbar.LENGTH_SHORT).show();
            tagsSaved = true;
            logEvent("Mp3ActivityTagsModifiedSucessfully");

            showInterstitialAd();


        } else if (result == 1) {
            // Code 1: nothing changed, so no snackbar is shown. The event is logged and the
            // interstitial ad shown as for a save.
            logEvent("Mp3ActivityTagsWereNotChanged");

            showInterstitialAd();

        } else if (result == -1) {
            // Code -1: write error.
            Snackbar.make(rootView, R.string.edit_savetag_error, Snackbar.LENGTH_LONG).show();
            logEvent("Mp3ActivityCanNotSaveTagError");
        } else if (result == -2) {
            // Code -2: artist or title missing.
            Snackbar.make(rootView, R.string.edit_missing_artist_title, Snackbar.LENGTH_LONG).show();
            logEvent("Mp3ActivityMissingArtistTitleError");
        } else if (result == -3) {

            Snackbar.make(rootView, R.string.edit_savetag_error, Snackbar.LENGTH_LONG).show();


            requestStorageAccess(0);

            logEvent("Mp3ActivityExternalSDCardError");


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is shown on every resume, including the one after a save-next restart.
        showBannerAd(R.id.addView);
    }


    /**
     * Type 0 fills all tag fields from the lookup, and type 1 fills only the artwork.
     */
    public void autoTag(final int type) {


        // Runs a tag lookup for the selected song off the UI thread, then reloads the tabs with
        // the result.
        runTask(new BackgroundTask() {


            @Override
            public void onFinish() {

                isWorking = false;
                invalidateOptionsMenu();
                // The background step may replace editedTags with a new object, so the tabs reload
                // their fields from it here.
                refreshFragments();


            }


            @Override
            public void onStart() {

                tagsChanged = false;
                isWorking = true;
                invalidateOptionsMenu();


            }


            @Override
            public void doInBackground() {
                try {

                    // Lookup results are read back from Track's static fields below.
                    Track.instance.lookup(appContext, selectedSong.path);

                    // A lookup counts as answered only when statusCode is set and resultCode is
                    // not -1.
                    boolean flag = Track.statusCode != null && Track.resultCode != -1;


                    // Without an artist in the result nothing is copied. Each field is copied only
                    // when non-empty, so blank lookup fields keep the current values.
                    if (flag && !Track.artist.isEmpty()) {
                        tagsChanged = true;
                        if (type == 0) {


                            if (!Track.artist.isEmpty()) {
                                editedTags.artist = Track.artist;
                            }
                            if (!Track.album.isEmpty()) {
                                editedTags.setAlbum(Track.album);
                            }
                            if (!Track.title.isEmpty()) {
                                editedTags.title = Track.title;
                            }
                            if (!Track.year.isEmpty()) {
                                editedTags.setYear(Track.year);
                            }
                            if (!Track.genre.isEmpty()) {
                                editedTags.setGenre(Track.genre);
                            }
                            if (!Track.trackNumber.isEmpty()) {
                                editedTags.setTrackNumber(Track.trackNumber);
                            }
                            if (!Track.coverUrl.isEmpty()) {
                                // The cover is loaded from the returned URL into
                                // editedTags.coverArt.
                                editedTags.coverArt = DurationFormatter.loadCover(Track.coverUrl);
                            }
                        } else if (type == 1) {

                            if (!Track.coverUrl.isEmpty()) {
                                editedTags.coverArt = DurationFormatter.loadCover(Track.coverUrl);
                            }


                        }
                    }

                    if (flag) {
                        // && binds tighter than ||, so the autoTag setting alone triggers this lookup,
                        // even for type 1.
                        if (editedTags.getCopyright().isEmpty() && type == 0 || autoTag) {
                            editedTags = tagClient.fetchLyrics(editedTags, false, 3);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Runs even when the first block failed, using whatever editedTags holds by then.
                try {
                    // The lookup may overwrite the copyright, so the old value is restored afterwards
                    String oldCopyright = editedTags.getCopyright();

                    if (!editedTags.getArtist().isEmpty() && !editedTags.getTitle().isEmpty()) {
                        // Type 0 with still no cover tries the second lookup form to get one.
                        if (editedTags.coverArt == null && type == 0) {
                            editedTags = tagClient.fetchLyrics(editedTags, true, 1);
                            editedTags.setCopyright(oldCopyright);
                            editedTags.getFileName();
                        }
                        if (editedTags.getCopyright().isEmpty() && editedTags.coverArt != null && type == 0) {

                            editedTags = tagClient.fetchLyrics(editedTags, false, 3);
                            editedTags.setCopyright(oldCopyright);
                            editedTags.getFileName();


                        }

                        // For type 1, when the first lookup gave no cover URL, the fallback runs
                        // and tagsChanged is set whatever it returns.
                        if (Track.coverUrl.isEmpty() && type == 1) {
                            editedTags = tagClient.fetchLyrics(editedTags, true, 1);
                            tagsChanged = true;
                            editedTags.getFileName();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Puts the library's current entries into the main list's shown songs (current) or its full
     * list, matched by path.
     */
    public void refreshSongList(boolean current) {
        List<Song> list = current ? SongListAdapter.items : SongListAdapter.allItems;
        for (int i = 0; i < list.size(); i++) {
            // Entries whose path is not in MediaLibrary.songs keep their old object.
            int index = DurationFormatter.indexOfPath(list.get(i).path, MediaLibrary.songs);
            if (index != -1) {
                list.set(i, MediaLibrary.songs.get(index));
            }
        }
    }
}
