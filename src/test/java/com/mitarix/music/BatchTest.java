/*
 * Drives the batch actions through the main screen: songs are checked by long-press and taps, a
 * batch menu item is clicked, and the test waits for the batch to end. It then reads the tags back
 * from the files, the MediaStore rows and the list, and checks the toasts and dialogs. The trial
 * test seeds the stored pref_count and follows it across the limit.
 */
package com.mitarix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import app.media.ArtworkManager;
import app.media.DetailedSong;
import app.media.Song;
import app.obtario.SongListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Batch actions from the main list's select mode and the trial limit.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchTest extends AppTestBase {

    /** Long-presses the first named song, taps the others, then picks the batch menu item. */
    static void batch(MainActivity main, int item, String... files) {
        // The first file is checked by long-press, which starts select mode, and the others by
        // taps. A repeated name would uncheck itself, and the size assertion below would catch
        // that.
        for (int i = 0; i < files.length; i++) {
            int row = row(main, files[i]);
            if (i == 0) {
                main.onItemLongClick(MainActivity.listView, null, row, 0);
            } else {
                main.onItemClick(MainActivity.listView, null, row, 0);
            }
        }
        assertEquals(files.length, SongListAdapter.selected.size());
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(item));
        // Both conditions must hold: the task has finished and select mode has ended. waitFor
        // fails the test after 15 seconds.
        waitFor(() -> !MainActivity.taskRunning && !main.listAdapter.selectMode);
    }

    static int row(MainActivity main, String file) {
        for (int i = 0; i < main.listAdapter.getCount(); i++) {
            // Matching is by file-name suffix, and -1 is returned when no row has that file.
            if (((Song) main.listAdapter.getItem(i)).path.endsWith(file)) {
                return i;
            }
        }
        return -1;
    }

    String path(String file) {
        // get() throws when no sample has that name.
        return samples.stream().filter(f -> f.getName().equals(file)).findFirst().get().getPath();
    }

    String album(String file) {
        // Looks up the MediaStore row by its _data path and gives null when the row is gone, as
        // after a delete.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"album"}, "_data=?", new String[]{path(file)}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void autoTagBatchFillsTagsCoversAndLyricsAndUpdatesLists() {
        MainActivity main = startMain(null);
        // A long-press puts the row's check box on screen.
        main.onItemLongClick(MainActivity.listView, null, 0, 0);
        View row = main.listAdapter.getView(0, null, MainActivity.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.check).getVisibility());
        // Select mode is left before batch(), so its long-press starts select mode afresh.
        main.listAdapter.setSelectMode(false);

        batch(main, R.id.action_batch_autotag, "moth_radio.mp3", "kettle_song.mp3");
        // The toast for file 1 names Kettle Song, even though moth_radio.mp3 was checked first.
        assertTrue(ShadowToast.showedToast("Processing 1 of 2: Dessa Marrowlight - Kettle Song"));
        assertTrue(ShadowToast.showedToast("2 files processed"));
        DetailedSong moth = ArtworkManager.readTrackInfo(path("moth_radio.mp3"));
        assertEquals("Night Orchard", moth.getAlbum());
        assertEquals("2021", moth.getYear());
        assertNotNull(moth.coverArt);
        assertTrue(moth.getCopyright().startsWith("Tune the moth radio low"));
        DetailedSong kettle = ArtworkManager.readTrackInfo(path("kettle_song.mp3"));
        assertNotNull(kettle.coverArt);
        assertTrue(kettle.getCopyright().startsWith("The kettle sings"));
        // The new album must reach the MediaStore row and the list row too, not only the file.
        assertEquals("Night Orchard", album("moth_radio.mp3"));
        assertEquals("Night Orchard", ((Song) main.listAdapter.getItem(row(main, "moth_radio.mp3"))).getAlbum());
    }

    @Test
    public void coverLyricsRemoveCoverAndStripBatches() {
        MainActivity main = startMain(null);
        batch(main, R.id.action_batch_covers, "lantern_steps.mp3");
        DetailedSong lantern = ArtworkManager.readTrackInfo(path("lantern_steps.mp3"));
        assertNotNull(lantern.coverArt);
        assertEquals("", lantern.getCopyright());

        batch(main, R.id.action_batch_lyrics, "moth_radio.mp3");
        assertTrue(ShadowToast.showedToast("Adding lyrics 1 of 1: Quillmore Echo - Moth Radio"));
        assertTrue(ArtworkManager.readTrackInfo(path("moth_radio.mp3")).getCopyright().startsWith("Tune"));

        batch(main, R.id.action_batch_remove_covers, "seven_gates_down.mp3");
        assertNull(ArtworkManager.readTrackInfo(path("seven_gates_down.mp3")).coverArt);

        batch(main, R.id.action_batch_strip_tags, "kettle_song.mp3");
        DetailedSong kettle = ArtworkManager.readTrackInfo(path("kettle_song.mp3"));
        // Stripping leaves artist, title and album all empty, and the list then shows "<unknown>"
        // as the album.
        assertEquals("", kettle.getArtist() + kettle.getTitle() + kettle.getAlbum());
        assertEquals("<unknown>", ((Song) main.listAdapter.getItem(row(main, "kettle_song.mp3"))).getAlbum());
        assertTrue(ShadowToast.showedToast("1 files processed"));
    }

    @Test
    public void deleteBatchInArtistViewRemovesOnlyTheChosenSong() {
        // An artist view: FILTER is the artist name, SORT_TYPE "0", and the same name is the
        // title.
        Intent artist = new Intent(app, MainActivity.class).putExtra("FILTER", "Dessa Marrowlight")
                .putExtra("SORT_TYPE", "0").putExtra("ACTION_BAR_TITLE", "Dessa Marrowlight");
        MainActivity main = startMain(artist);
        // This artist has two songs in the samples.
        assertEquals(2, main.listAdapter.getCount());
        batch(main, R.id.action_batch_delete, "kettle_song.mp3");
        assertTrue(ShadowToast.showedToast("1 files deleted"));
        assertFalse(new File(path("kettle_song.mp3")).exists());
        // The file and its MediaStore row are both gone, and the remaining song moves up to row 0.
        assertNull(album("kettle_song.mp3"));
        assertEquals(1, main.listAdapter.getCount());
        assertEquals(0, row(main, "seven_gates_down.mp3"));
    }

    @Test
    public void trialLetsTwentyFiveFilesThroughThenOffersPro() {
        // The counter starts at 24, and three songs are checked.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_count", 24).commit();
        MainActivity main = startMain(null);
        batch(main, R.id.action_batch_lyrics, "kettle_song.mp3", "seven_gates_down.mp3", "moth_radio.mp3");
        // a stored 24 lets the 25th file through, a stored 25 stops the batch before the next file
        assertEquals(26, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_count", 0));
        assertTrue(ShadowToast.showedToast("2 files processed"));
        assertEquals("", ArtworkManager.readTrackInfo(path("moth_radio.mp3")).getCopyright());
        // The dialog that stopped the batch is still showing, and cancel closes it.
        Dialog stopped = ShadowDialog.getLatestDialog();
        assertTrue(stopped.isShowing());
        stopped.findViewById(R.id.cancel).performClick();

        // the next batch is refused at once, with the dialog shown before any task could run
        main.onItemLongClick(MainActivity.listView, null, row(main, "seven_gates_down.mp3"), 0);
        // One song is checked, so runBatch gets as far as the trial check.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_batch_remove_covers));
        Dialog refused = ShadowDialog.getLatestDialog();
        // A new dialog is shown, and select mode is still on because the batch never ran.
        assertTrue(refused != stopped && refused.isShowing() && main.listAdapter.selectMode);
        // Confirming the dialog opens BillingActivity.
        refused.findViewById(R.id.ok).performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
