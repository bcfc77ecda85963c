/*
 * Exercises the browse screens under Robolectric and checks what the list adapters hold after each
 * user action. Most tests start MainActivity first, then build ObtaRioActivity with a TAGTYPE
 * extra, and follow each click by reading the Intent the shadow activity recorded and building the
 * next activity from it. The helpers reach the toolbar's search view and read row texts, so each
 * test can assert counts and labels. Some tests rewrite a tag, add files or empty the music
 * folder, then register MediaStoreProvider again so the next screens read the changed library.
 */
package com.mitarix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ImageButton;
import android.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.billing.DurationFormatter;
import app.media.Song;
import app.player.SongInfo;

import host.MediaStoreProvider;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Permission and empty list, search, drawer, artist / album / folder screens, rate.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestBase {

    /**
     * Builds ObtaRioActivity and runs its full setup lifecycle with the tag type in the TAGTYPE
     * extra. The tests pass TAG_ARTIST, TAG_ALBUM or TAG_FOLDER, and the rows they then read show
     * artists, albums or folders.
     */
    ObtaRioActivity startGroups(String tagType) {
        return Robolectric.buildActivity(ObtaRioActivity.class,
                new Intent(app, ObtaRioActivity.class).putExtra("TAGTYPE", tagType)).setup().get();
    }

    /**
     * The toolbar menu must already hold the main_search item: findItem would give null and
     * getActionView would then throw a NullPointerException.
     */
    static SearchView searchView(android.app.Activity activity) {
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.main_search).getActionView();
    }

    /**
     * The id must name a TextView inside the given row, or the cast throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void permissionIsAskedAndOnlyAGrantLoadsTheList() {
        // Denying both storage permissions first stops MainActivity from reading the library, so
        // it starts PermissionActivity, and the test takes that Intent from the shadow.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(refused).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The results array holds one entry per requested permission, and -1 is
        // PackageManager.PERMISSION_DENIED. The dialog finishes and the refused screen keeps zero
        // rows.
        dialog.onRequestPermissionsResult(1, ask.getStringArrayExtra("PERMISSIONS"), new int[]{-1, -1});
        waitFor(() -> dialog.isFinishing());
        assertEquals(0, refused.listAdapter.getCount());

        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        ask = shadowOf(granted).getNextStartedActivity();
        // The grants are made before the result is delivered, so any check the app makes after the
        // 0 results (PERMISSION_GRANTED) sees real grants. The list fills asynchronously, so the
        // test waits for four rows instead of asserting at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, ask.getStringArrayExtra("PERMISSIONS"), new int[]{0, 0});
        waitFor(() -> granted.listAdapter.getCount() == 4);
    }

    @Test
    public void emptyLibraryShowsTheEmptyView() throws Exception {
        // Points the provider at a freshly made empty folder and registers it again under the
        // media authority, so the next MainActivity queries a library with no songs.
        MediaStoreProvider.musicDir = folder.newFolder("Empty");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, main.listAdapter.getCount());
    }

    @Test
    public void searchNarrowsToArtistTitleOrAlbumAndClearingRestores() {
        MainActivity main = startMain(new Intent());
        SearchView search = searchView(main);
        // setQuery with submit false filters as the text changes. The uppercase query finds the
        // same two songs as the lowercase quill used later, so matching ignores case. Across the
        // queries the counts are 2, 2 and 1, and the empty query restores all 4.
        search.setQuery("QUILL", false);
        assertEquals(2, main.listAdapter.getCount());
        search.setQuery("copper", false);
        assertEquals(2, main.listAdapter.getCount());
        search.setQuery("moth", false);
        assertEquals(1, main.listAdapter.getCount());
        search.setQuery("", false);
        assertEquals(4, main.listAdapter.getCount());
    }

    @Test
    public void drawerOpensTheGroupScreens() {
        MainActivity main = startMain(new Intent());
        // Leaves a filter on this screen, so the last step shows that the main screen reached from
        // the drawer starts unfiltered with four songs.
        searchView(main).setQuery("quill", false);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The drawer's navigation icon has no id here, so each ImageButton child of the toolbar is
        // clicked. The next assert shows one of them opened the drawer at the start edge.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        ViewGroup nav = main.findViewById(R.id.nav_view);
        // Entry i is the TAGTYPE expected from nav child i. Slot 0 is null because child 0 opens
        // MainActivity, which is checked after the loop.
        String[] types = {null, "TAG_ARTIST", "TAG_ALBUM", "TAG_FOLDER"};
        for (int i = 1; i < 4; i++) {
            nav.getChildAt(i).performClick();
            assertEquals(types[i], shadowOf(main).getNextStartedActivity().getStringExtra("TAGTYPE"));
        }
        nav.getChildAt(0).performClick();
        assertEquals(4, startMain(shadowOf(main).getNextStartedActivity()).listAdapter.getCount());
    }

    @Test
    public void artistRowsCountSongsAndOpenTheArtistsSongs() {
        startMain(new Intent());
        ObtaRioActivity artists = startGroups("TAG_ARTIST");
        assertEquals(2, artists.adapter.getCount());
        // A null convertView makes getView inflate a fresh row, here for position 1, the second of
        // the two artist groups.
        View row = artists.adapter.getView(1, null, artists.sortList);
        assertEquals("Quillmore Echo", text(row, R.id.artistname));
        assertEquals("2 songs", text(row, R.id.songcount));

        // Clicking the row starts MainActivity limited to that artist: two songs, with the artist
        // name as the action bar title.
        artists.onItemClick(artists.sortList, row, 1, 0);
        MainActivity songs = startMain(shadowOf(artists).getNextStartedActivity());
        assertEquals(2, songs.listAdapter.getCount());
        assertEquals("Quillmore Echo", songs.getActionBar().getTitle().toString());

        SearchView search = searchView(artists);
        // The group screen has its own search view, which filters the artist rows down to 1, and
        // to 0 for a name no artist has.
        search.setQuery("dessa", false);
        assertEquals(1, artists.adapter.getCount());
        search.setQuery("nobody", false);
        assertEquals(0, artists.adapter.getCount());

        // The album menu item starts the album groups, and Back starts MainActivity as a new
        // Intent.
        artists.onOptionsItemSelected(new RoboMenuItem(R.id.nav_albums));
        assertEquals("TAG_ALBUM", shadowOf(artists).getNextStartedActivity().getStringExtra("TAGTYPE"));
        artists.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(artists).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAlbumNameSharedByTwoArtistsGivesTwoRows() throws Exception {
        // Rewrites the album tag of the second sample on disk and commits it. The provider is then
        // registered again so the library is read anew.
        AudioFile kettle = AudioFileIO.read(samples.get(1));
        kettle.getTag().setField(FieldKey.ALBUM, "Paper Harbour");
        kettle.commit();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        startMain(new Intent());
        ObtaRioActivity albums = startGroups("TAG_ALBUM");
        // Rows are matched on album and artist together, because the same album name can appear in
        // more than one row. The matching index is kept for the click after the loop.
        int dessa = -1;
        for (int i = 0; i < albums.adapter.getCount(); i++) {
            View row = albums.adapter.getView(i, null, albums.sortList);
            if (text(row, R.id.albumname).equals("Paper Harbour") && text(row, R.id.artistname).equals("Dessa Marrowlight")) {
                dessa = i;
                assertEquals("1 song", text(row, R.id.songcount));
                // The play icon starts the player with MP3LIST holding only this row's songs,
                // which is one.
                row.findViewById(R.id.playericon).performClick();
                assertEquals(1, ((ArrayList<SongInfo>) shadowOf(albums).getNextStartedActivity().getSerializableExtra("MP3LIST")).size());
            }
        }
        // Passes no row view, only the position found in the loop, and the songs screen then lists
        // just Kettle Song.
        albums.onItemClick(albums.sortList, null, dessa, 0);
        MainActivity songs = startMain(shadowOf(albums).getNextStartedActivity());
        assertEquals(1, songs.listAdapter.getCount());
        assertEquals("Kettle Song", ((Song) songs.listAdapter.getItem(0)).getTitle());
    }

    @Test
    public void folderRowsSumSizesAndOpenOnlyThatFolder() throws Exception {
        // Adds a copy of sample 0 in a live subfolder inside QuillmoreEcho, and a copy of sample 1
        // in a sibling folder whose name only begins with QuillmoreEcho. The asserts below show
        // the sibling is kept out of that folder's row.
        File live = new File(musicDir, "QuillmoreEcho/live/encore.mp3");
        live.getParentFile().mkdirs();
        Files.copy(samples.get(0).toPath(), live.toPath());
        File sibling = new File(musicDir, "QuillmoreEcho Live/cold_tea.mp3");
        sibling.getParentFile().mkdirs();
        Files.copy(samples.get(1).toPath(), sibling.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        startMain(new Intent());
        ObtaRioActivity folders = startGroups("TAG_FOLDER");
        // The four folder rows now include the two added folders.
        assertEquals(4, folders.adapter.getCount());
        View quill = folders.adapter.getView(1, null, folders.sortList);
        assertEquals(new File(musicDir, "QuillmoreEcho").getPath(), text(quill, R.id.artistname));
        // The row counts 2 songs, but its size sums three files and its play icon queues three
        // songs. The count covers songs directly in the folder, while size and playback include
        // the live subfolder.
        assertEquals("2 songs", text(quill, R.id.songcount));
        // If sample 0 were 1000 bytes and sample 2 were 500, the expected text would be
        // formatSize(2500): two copies of sample 0 plus sample 2.
        long bytes = samples.get(0).length() * 2 + samples.get(2).length();
        assertEquals(DurationFormatter.formatSize(bytes), text(quill, R.id.totalsize));
        quill.findViewById(R.id.playericon).performClick();
        assertEquals(3, ((ArrayList<SongInfo>) shadowOf(folders).getNextStartedActivity().getSerializableExtra("MP3LIST")).size());

        // Opening the folder lists only its two direct songs, not the one in live.
        folders.onItemClick(folders.sortList, quill, 1, 0);
        MainActivity songs = startMain(shadowOf(folders).getNextStartedActivity());
        assertEquals(2, songs.listAdapter.getCount());
    }

    @Test
    @Config(shadows = SdCardAndIngestTest.AppDirPerVolume.class)
    public void withTwoStorageVolumesFoldersOutsideThemAreListed() {
        // Registers two external storage volumes through ShadowEnvironment, together with the
        // AppDirPerVolume shadow from SdCardAndIngestTest. The folder screen still lists two
        // folders, and row 1 gives the full path of QuillmoreEcho.
        ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.addExternalDir("1234-ABCD");
        startMain(new Intent());
        ObtaRioActivity folders = startGroups("TAG_FOLDER");
        assertEquals(2, folders.adapter.getCount());
        View row = folders.adapter.getView(1, null, folders.sortList);
        assertEquals(new File(musicDir, "QuillmoreEcho").getPath(), text(row, R.id.artistname));
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNoneAndLaterStoresTheTime() {
        MainActivity main = startMain(new Intent());
        // The first OK on the rate dialog starts a view Intent on the store's details URI for this
        // package.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("market://details?id=com.mitarix.music", shadowOf(main).getNextStartedActivity().getDataString());

        // From here Robolectric's application shadow rejects Intents that no registered activity
        // resolves, so the same OK now ends in the rate_error toast.
        shadowOf(app).checkActivities(true);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(main.getString(R.string.rate_error), ShadowToast.getTextOfLatestToast());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        // Cancel stores a positive remind interval in the android_rate_pref_file preferences.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(main.getSharedPreferences("android_rate_pref_file", 0).getLong("android_rate_remind_interval", 0) > 0);
    }
}
