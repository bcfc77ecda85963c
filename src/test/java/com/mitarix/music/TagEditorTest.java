/*
 * Drives Mp3Activity the way a user does. open taps a row of the main list and builds the editor
 * from the intent that tap started. Tests then type into boxes on the pager's pages and click
 * save, menu items and dialogs, and check the file with jaudiotagger. Several results are read
 * from static fields of Mp3Activity, namely saveResult, isWorking, editedTags and selectedSong,
 * which tests wait on or reset. Fetched lyrics are compared with Catalogue entries, and two
 * shadows record the page and the print job in the print test.
 */
package com.mitarix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.text.Editable;
import android.text.TextWatcher;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.ArtworkManager;
import app.media.DetailedSong;
import app.media.MediaLibrary;
import app.media.Song;
import app.obtario.ArtworkDialog;
import app.obtario.SongListAdapter;
import app.player.SongInfo;

import host.Catalogue;
import host.LookupServer;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The tag editor opened by a tap in the song list; its tabs, save, save next, auto-tag,
 * covers, lyrics and print.
 */
@RunWith(RobolectricTestRunner.class)
public class TagEditorTest extends AppTestBase {

    /** The song list's tap on the file, then the editor from the intent the tap started. */
    Mp3Activity open(String name) {
        MainActivity main = startMain(null);
        int row = 0;
        // Walks rows until a path ends with the name; the name has to be present, since the loop
        // has no other bound.
        while (!((Song) main.listAdapter.getItem(row)).path.endsWith(name)) {
            row++;
        }
        // The tap passes only the row position, with no view and id 0.
        main.onItemClick(MainActivity.listView, null, row, 0);
        return started(main);
    }

    static Mp3Activity started(Activity from) {
        // getNextStartedActivity consumes the intent, so each call returns the next activity
        // started, here the editor.
        return Robolectric.buildActivity(Mp3Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static <T extends View> T box(Mp3Activity mp3, int page, int id) {
        // Goes through the pager adapter's fragment for the page, so a box on any page is found
        // while that page's view exists; the result is cast unchecked to the caller's type.
        return mp3.pagerAdapter.getItem(page).getView().findViewById(id);
    }

    static String text(Mp3Activity mp3, int page, int id) {
        return ((TextView) box(mp3, page, id)).getText().toString();
    }

    static Drawable cover(Mp3Activity mp3) {
        return ((ImageView) box(mp3, 0, R.id.coverImg)).getDrawable();
    }

    static boolean placeholder(Mp3Activity mp3) {
        // True when the cover drawable came from the album mipmap, meaning the editor has no cover
        // to show.
        return shadowOf(cover(mp3)).getCreatedFromResId() == R.mipmap.album;
    }

    /** A tap on the tab strip's tab. */
    static void tab(Mp3Activity mp3, int position) {
        ((ViewGroup) mp3.tabStrip.getChildAt(0)).getChildAt(position).performClick();
    }

    static void save(Mp3Activity mp3) {
        mp3.findViewById(R.id.save).performClick();
        // The button is enabled again when the background save ends, so saveResult and the file
        // can be read once this returns.
        waitFor(() -> mp3.findViewById(R.id.save).isEnabled());
    }

    File file(String name) {
        // Searches only the written samples; a name not among them throws NoSuchElementException.
        return samples.stream().filter(f -> f.getName().equals(name)).findFirst().get();
    }

    static Tag tag(File f) throws Exception {
        return AudioFileIO.read(f).getTag();
    }

    String toast(int resId) {
        return app.getString(resId);
    }

    @Test
    public void songTapShowsEachTagInItsOwnBox() throws Exception {
        AudioFile file = AudioFileIO.read(file("lantern_steps.mp3"));
        Tag tag = file.getTag();
        // Values, fields and boxes are aligned by index, so tags[i] goes into keys[i] and must
        // appear in boxes[i].
        String[] tags = {"1999", "Pop", "7", "Ana Lint", "Various", "2"};
        FieldKey[] keys = {FieldKey.YEAR, FieldKey.GENRE, FieldKey.TRACK, FieldKey.COMPOSER, FieldKey.ALBUM_ARTIST, FieldKey.DISC_NO};
        int[] boxes = {R.id.yearEdit, R.id.genreEdit, R.id.trackEdit, R.id.composerEdit, R.id.albumArtistEdit, R.id.discnumberEdit};
        for (int i = 0; i < keys.length; i++) {
            tag.setField(keys[i], tags[i]);
        }
        // Committed before the editor opens, so it loads these values from the file.
        file.commit();

        Mp3Activity mp3 = open("lantern_steps.mp3");
        ViewGroup tabs = (ViewGroup) mp3.tabStrip.getChildAt(0);
        int[] titles = {R.string.mp3_artwork, R.string.mp3_basic, R.string.mp3_lyrics};
        // Tab order is artwork, basic, lyrics, that is pages 0, 1 and 2.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(mp3.getString(titles[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The title reads "title - artist" and the subtitle is the file name; the placeholder
        // means this sample has no embedded cover.
        assertEquals("Lantern Steps - Quillmore Echo", mp3.getActionBar().getTitle().toString());
        assertEquals("lantern_steps.mp3", mp3.getActionBar().getSubtitle().toString());
        assertTrue(placeholder(mp3));
        // Page 0 shows year, genre and album as text; page 1 holds the editable boxes checked
        // below.
        assertEquals("1999", text(mp3, 0, R.id.txtYear));
        assertEquals("Pop", text(mp3, 0, R.id.txtGenre));
        assertEquals("Paper Harbour", text(mp3, 0, R.id.txtAlbum));
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(tags[i], text(mp3, 1, boxes[i]));
        }
    }

    @Test
    public void saveWritesEachBoxToItsOwnTagAndUpdatesTheLibrary() throws Exception {
        Mp3Activity mp3 = open("kettle_song.mp3");
        tab(mp3, 1);
        // Boxes, values and keys share indexes, so box i must end up in tag field keys[i].
        int[] boxes = {R.id.titleEdit, R.id.yearEdit, R.id.genreEdit, R.id.trackEdit, R.id.composerEdit,
                R.id.albumArtistEdit, R.id.discnumberEdit, R.id.commentEdit};
        String[] values = {"Kettle Song (Live)", "1999", "Pop", "4", "Ana Lint", "Various", "2", "take two"};
        for (int i = 0; i < boxes.length; i++) {
            ((TextView) box(mp3, 1, boxes[i])).setText(values[i]);
        }
        save(mp3);
        // 0 together with the saved toast means the file was written.
        assertEquals(0, Mp3Activity.saveResult);
        assertEquals(toast(R.string.main_autotagged_file_saved), ShadowToast.getTextOfLatestToast());

        Tag tag = tag(file("kettle_song.mp3"));
        FieldKey[] keys = {FieldKey.TITLE, FieldKey.YEAR, FieldKey.GENRE, FieldKey.TRACK, FieldKey.COMPOSER,
                FieldKey.ALBUM_ARTIST, FieldKey.DISC_NO, FieldKey.COMMENT};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], tag.getFirst(keys[i]));
        }
        // The MediaStore row for the path is updated too, with year and track stored as the typed
        // strings.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "year", "track"}, "_data=?", new String[]{file("kettle_song.mp3").getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(values[0], row.getString(0));
            assertEquals("1999", row.getString(1));
            assertEquals("4", row.getString(2));
        }
        // The library entry at the editor's index and the main list's shown and full lists all
        // carry the new title.
        assertEquals(values[0], MediaLibrary.songs.get(mp3.songIndex).getTitle());
        // the main list's rows, shown and full
        assertEquals(values[0], SongListAdapter.items.get(0).getTitle());
        assertEquals(values[0], SongListAdapter.allItems.get(0).getTitle());
    }

    @Test
    public void saveResultCodes() throws Exception {
        Mp3Activity mp3 = open("lantern_steps.mp3");
        File file = file("lantern_steps.mp3");
        ShadowToast.reset();
        // With nothing edited, the result is 1 and no toast is shown.
        save(mp3);
        assertEquals(1, Mp3Activity.saveResult);
        assertEquals(0, ShadowToast.shownToastCount());

        tab(mp3, 1);
        ((TextView) box(mp3, 1, R.id.albumArtistEdit)).setText("Various");
        // Changing only the album artist gives 0.
        save(mp3);
        assertEquals(0, Mp3Activity.saveResult);
        ((TextView) box(mp3, 1, R.id.artistEdit)).setText("");
        ((TextView) box(mp3, 1, R.id.yearEdit)).setText("1999");
        // An empty artist blocks the save with -2 and the missing-field toast, so the year typed
        // alongside never reaches the file, which still says 2019.
        save(mp3);
        assertEquals(-2, Mp3Activity.saveResult);
        assertEquals(toast(R.string.edit_missing_artist_title), ShadowToast.getTextOfLatestToast());
        assertEquals("2019", tag(file).getFirst(FieldKey.YEAR));

        ((TextView) box(mp3, 1, R.id.artistEdit)).setText("Quillmore Echo");
        // With the artist restored, the file is replaced by non-audio bytes; reading it fails and
        // the result is -1.
        Files.write(file.toPath(), "not audio".getBytes());
        ShadowToast.reset();
        save(mp3);
        assertEquals(-1, Mp3Activity.saveResult);
        assertEquals(toast(R.string.edit_savetag_error), ShadowToast.getTextOfLatestToast());

        // a file that can be neither written nor copied
        assertTrue(file.delete());
        ShadowToast.reset();
        save(mp3);
        // Codes as this test pins them: 1 unchanged, 0 saved, -2 artist or title missing, -1
        // unreadable file, -3 file gone.
        assertEquals(-3, Mp3Activity.saveResult);
        assertEquals(toast(R.string.edit_savetag_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveNextReopensOnTheNextSongFromLastToFirstOnTheSameTab() throws Exception {
        Mp3Activity mp3 = open("lantern_steps.mp3");
        // lantern_steps sorts last, so saving and moving to the next song has to wrap to index 0.
        assertEquals(MediaLibrary.songs.size() - 1, mp3.songIndex);
        tab(mp3, 1);
        ((TextView) box(mp3, 1, R.id.yearEdit)).setText("1999");
        // Save next writes the file, finishes this editor and starts another one.
        mp3.findViewById(R.id.save_next).performClick();
        waitFor(mp3::isFinishing);
        assertEquals("1999", tag(file("lantern_steps.mp3")).getFirst(FieldKey.YEAR));

        Mp3Activity next = started(mp3);
        // The next editor opens on the first song with its own year, on tab 1, and that tab is
        // selected.
        assertEquals(0, next.songIndex);
        assertEquals("Kettle Song - Dessa Marrowlight", next.getActionBar().getTitle().toString());
        assertEquals("2017", text(next, 1, R.id.yearEdit));
        assertEquals(1, next.viewPager.getCurrentItem());
        assertTrue(((ViewGroup) next.tabStrip.getChildAt(0)).getChildAt(1).isSelected());
        // The saved toast is posted, so the main looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast(R.string.main_autotagged_file_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatingTheEditorKeepsUnsavedEdits() {
        MainActivity main = startMain(null);
        main.onItemClick(MainActivity.listView, null, 0, 0);
        ActivityController<Mp3Activity> c = Robolectric.buildActivity(Mp3Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        tab(c.get(), 1);
        ((TextView) box(c.get(), 1, R.id.yearEdit)).setText("1999");
        // recreate tears the activity down and rebuilds it; the typed year has to survive without
        // being saved.
        c.recreate();
        assertEquals("1999", text(c.get(), 1, R.id.yearEdit));
    }

    @Test
    public void fromThePlayerATrackNotInTheLibraryClosesTheEditor() {
        startMain(null);
        // Cleared so the editor cannot fall back on an earlier selection; gone.mp3 was never
        // written or listed, so the editor finishes right after starting.
        Mp3Activity.selectedSong = null;
        SongInfo gone = new SongInfo(new File(musicDir, "gone.mp3").getPath(), 9, "Gone", "Nobody", "", "7000");
        Mp3Activity mp3 = Robolectric.buildActivity(Mp3Activity.class,
                new Intent(app, Mp3Activity.class).putExtra("PLAYERINFO", gone)).setup().get();
        assertTrue(mp3.isFinishing());
    }

    @Test
    public void autoTagFillsEmptyFieldsAndFetchesCoverAndLyricsThatSaveWrites() throws Exception {
        Mp3Activity mp3 = open("moth_radio.mp3");
        tab(mp3, 1);
        ((TextView) box(mp3, 1, R.id.commentEdit)).setText("demo");
        // The comment is typed and the tabs switched away and back before auto-tagging, which must
        // keep it.
        tab(mp3, 0);
        tab(mp3, 1);
        shadowOf(mp3).clickMenuItem(R.id.action_search_missing_tags);
        // Waits for the fetched cover to replace the placeholder before checking fields.
        waitFor(() -> !placeholder(mp3));
        // Empty fields get album, year, genre and track, while the typed comment is kept and album
        // artist stays empty.
        assertEquals("Night Orchard", text(mp3, 1, R.id.albumEdit));
        assertEquals("2021", text(mp3, 1, R.id.yearEdit));
        assertEquals("Electronic", text(mp3, 1, R.id.genreEdit));
        assertEquals("1", text(mp3, 1, R.id.trackEdit));
        assertEquals("demo", text(mp3, 1, R.id.commentEdit));
        assertEquals("", text(mp3, 1, R.id.albumArtistEdit));
        // The lyrics of Catalogue entry 2 must appear on page 2.
        String lyrics = Catalogue.TRACKS.get(2).lyrics();
        assertEquals(lyrics, text(mp3, 2, R.id.lyricsEdit));

        // After saving, the file holds the fetched album, the typed comment, the lyrics and a
        // cover.
        save(mp3);
        Tag tag = tag(file("moth_radio.mp3"));
        assertEquals("Night Orchard", tag.getFirst(FieldKey.ALBUM));
        assertEquals("demo", tag.getFirst(FieldKey.COMMENT));
        assertEquals(lyrics, tag.getFirst(FieldKey.LYRICS));
        assertNotNull(tag.getFirstArtwork());
    }

    @Test
    public void coverMenuGetsTheCoverAndSaveGivesItToTheWholeAlbum() throws Exception {
        Mp3Activity mp3 = open("kettle_song.mp3");
        assertTrue(placeholder(mp3));
        // The context-menu item fetches one cover, and the editor's bitmap is the very object
        // shown.
        mp3.onContextItemSelected(new RoboMenuItem(R.id.cover_fetch_from_web));
        waitFor(() -> !placeholder(mp3));
        assertSame(Mp3Activity.editedTags.coverArt, ((BitmapDrawable) cover(mp3)).getBitmap());

        save(mp3);
        // Save gives the cover, as JPEG, to both kettle_song and seven_gates_down, but not to
        // lantern_steps.
        for (String name : new String[]{"kettle_song.mp3", "seven_gates_down.mp3"}) {
            assertEquals(name, "image/jpeg", tag(file(name)).getFirstArtwork().getMimeType());
        }
        assertNull(tag(file("lantern_steps.mp3")).getFirstArtwork());
    }

    ArtworkDialog moreCovers(Mp3Activity mp3) {
        // Remembered so the wait ends only on a new dialog, and only after the fetch clears
        // isWorking.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(mp3).clickMenuItem(R.id.cover_fetch_more_from_web);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !Mp3Activity.isWorking);
        return (ArtworkDialog) ShadowDialog.getLatestDialog();
    }

    static String album(ArtworkDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.album)).getText().toString();
    }

    @Test
    public void moreCoversBrowseWrapsAndOkOrCoverTapAppliesWhileCancelLeaves() {
        Mp3Activity mp3 = open("lantern_steps.mp3");
        ArtworkDialog dialog = moreCovers(mp3);
        // Two results, with Paper Harbour shown first; previous from the first wraps to the last,
        // Night Orchard, and next from the last wraps back.
        assertEquals(2, dialog.results.size());
        assertEquals("Paper Harbour", album(dialog));
        dialog.findViewById(R.id.previous).performClick();
        assertEquals("Night Orchard", album(dialog));
        dialog.findViewById(R.id.next).performClick();
        assertEquals("Paper Harbour", album(dialog));
        // Cancel closes without touching editedTags, so the placeholder stays.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(Mp3Activity.editedTags.coverArt);
        assertTrue(placeholder(mp3));

        dialog = moreCovers(mp3);
        // next moves to result 1 and ok applies it to the shown cover.
        dialog.findViewById(R.id.next).performClick();
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertSame(dialog.results.get(1).coverArt, ((BitmapDrawable) cover(mp3)).getBitmap());

        dialog = moreCovers(mp3);
        // Tapping the shown cover applies result 0 at once, to both editedTags and the image.
        dialog.findViewById(R.id.cover).performClick();
        assertSame(dialog.results.get(0).coverArt, Mp3Activity.editedTags.coverArt);
        assertSame(dialog.results.get(0).coverArt, ((BitmapDrawable) cover(mp3)).getBitmap());
    }

    @Test
    public void coverFromStorageBecomesTheCoverAndAFailedReadSaysSo() throws Exception {
        Mp3Activity mp3 = open("lantern_steps.mp3");
        File image = folder.newFile("chosen.png");
        // A 30-pixel PNG for the first pick; the second pick names a file that was never written.
        Files.write(image.toPath(), LookupServer.png(0x336699, 30));
        File[] picks = {image, new File(folder.getRoot(), "gone.png")};
        // Each pick goes through the chooser intent and its result; the failed pick shows the
        // select-failed toast and leaves the first image, 30 wide, in place.
        for (File pick : picks) {
            shadowOf(mp3).clickMenuItem(R.id.cover_select_from_storage);
            Intent chooser = shadowOf(mp3).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(mp3).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast(R.string.cover_select_failed), ShadowToast.getTextOfLatestToast());
        Bitmap chosen = Mp3Activity.editedTags.coverArt;
        assertEquals(30, chosen.getWidth());
        assertSame(chosen, ((BitmapDrawable) cover(mp3)).getBitmap());
    }

    @Test
    public void removeCoversDropsTheEmbeddedPictureAndTheThumbnail() throws Exception {
        Mp3Activity mp3 = open("seven_gates_down.mp3");
        assertSame(Mp3Activity.editedTags.coverArt, ((BitmapDrawable) cover(mp3)).getBitmap());
        // A thumbnail named by the song's media id is created, so the removal can be seen to
        // delete it; mkdirs and createNewFile must both return true, so neither may exist yet.
        File thumbnail = new File(app.getCacheDir(), "albumthumbs/" + Mp3Activity.selectedSong.mediaId);
        assertTrue(thumbnail.getParentFile().mkdirs() && thumbnail.createNewFile());

        shadowOf(mp3).clickMenuItem(R.id.action_remove_covers);
        // Removal runs in the background; once the placeholder is back, the file has no artwork,
        // the thumbnail is gone and editedTags has no cover.
        waitFor(() -> placeholder(mp3));
        assertNull(tag(file("seven_gates_down.mp3")).getFirstArtwork());
        assertFalse(thumbnail.exists());
        assertNull(Mp3Activity.editedTags.coverArt);
    }

    @Test
    public void addLyricsShowsTheFetchedLyricsInTheLyricsTab() {
        Mp3Activity mp3 = open("kettle_song.mp3");
        shadowOf(mp3).clickMenuItem(R.id.action_add_lyrics);
        // The action switches to the lyrics tab at once, before the lyrics arrive.
        assertEquals(2, mp3.viewPager.getCurrentItem());
        // The listener is added after the click and records the thread of every change to the
        // lyrics box.
        List<Thread> writers = new ArrayList<>();
        ((TextView) box(mp3, 2, R.id.lyricsEdit)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                writers.add(Thread.currentThread());
            }

            public void afterTextChanged(Editable s) {}
        });
        String lyrics = Catalogue.TRACKS.get(3).lyrics();
        // The lyrics of Catalogue entry 3 must arrive, and the recorded list must equal the main
        // thread once, so there was exactly one change and it ran there.
        waitFor(() -> text(mp3, 2, R.id.lyricsEdit).equals(lyrics));
        // views belong to the main thread
        assertEquals(List.of(Looper.getMainLooper().getThread()), writers);
    }

    /** The page loads at once, and the shadow keeps what it was given. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * Holds the HTML of the last load; the print test resets it before use.
         */
        static String page;

        @Implementation
        protected void loadDataWithBaseURL(String url, String data, String type, String encoding, String history) {
            page = data;
            // Fires the success callbacks at once, so code waiting on the page load carries on,
            // then lets the shadow record the load as usual.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(url, data, type, encoding, history);
        }
    }

    /** The print service's side: keeps the job it is handed. */
    @Implements(PrintManager.class)
    public static class JobPrintManager {
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            // Keeps the job name and returns no PrintJob.
            job = name;
            return null;
        }
    }

    @Test
    @Config(shadows = {LoadingWebView.class, JobPrintManager.class})
    public void lyricsButtonPrintsTitleAndLyrics() {
        // Both static fields are reset, so a value from an earlier test cannot pass the checks.
        LoadingWebView.page = null;
        JobPrintManager.job = null;
        Mp3Activity mp3 = open("kettle_song.mp3");
        // The lyrics are typed on page 2, and the tabs are switched away and back before the
        // lyrics button is pressed.
        tab(mp3, 2);
        ((TextView) box(mp3, 2, R.id.lyricsEdit)).setText("Pour a cup\nand carry on");
        tab(mp3, 1);
        tab(mp3, 2);
        box(mp3, 2, R.id.fab_lyrics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page puts the title in h1 and the lyrics in one paragraph, each newline becoming <br
        // />.
        assertEquals("<html><body><h1>Kettle Song</h1><p>Pour a cup<br />and carry on</p></body></html>",
                LoadingWebView.page);
        // The job name is the app name followed by " Document".
        assertEquals(mp3.getString(R.string.app_name) + " Document", JobPrintManager.job);
    }

    @Test
    public void whileATaskRunsMenuAndBackShowStillWorking() {
        Mp3Activity mp3 = open("lantern_steps.mp3");
        ShadowToast.reset();
        // The click starts the background save, and isWorking is already true when it returns.
        mp3.findViewById(R.id.save).performClick();
        assertTrue(Mp3Activity.isWorking);
        // The menu action and back both arrive while the save runs: neither switches to the lyrics
        // tab nor finishes the editor, and after idling two toasts have been shown, the
        // still-working text among them.
        shadowOf(mp3).clickMenuItem(R.id.action_add_lyrics);
        mp3.onBackPressed();
        assertEquals(0, mp3.viewPager.getCurrentItem());
        assertFalse(mp3.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(toast(R.string.mp3_autotag_still_working)));
        // Waits for the save to end, so it does not run on past the test.
        waitFor(() -> !Mp3Activity.isWorking);
    }

    /** The smallest FLAC stream jaudiotagger reads: a STREAMINFO block and a little audio. */
    static File flac(File file) throws Exception {
        // allocate zero-fills, so every byte not put below, including the final 512, stays zero;
        // Files.write writes the whole backing array, not just up to the position.
        ByteBuffer b = ByteBuffer.allocate(8 + 34 + 512);
        b.put("fLaC".getBytes()).putInt(0x80000000 | 34).putShort((short) 4096).putShort((short) 4096).put(new byte[6]);
        b.putLong((44100L << 44) | (1L << 41) | (15L << 36) | 44100L);
        Files.write(file.toPath(), b.array());
        return file;
    }

    @Test
    public void writeTrackInfoEmbedsTheCoverInMp3AndFlac() throws Exception {
        // Constructed only for the constructor's effect; the instance is not kept, and the calls
        // below are static.
        new ArtworkManager(app);
        for (File file : new File[]{file("lantern_steps.mp3"), flac(folder.newFile("tone.flac"))}) {
            // The same steps for the MP3 sample and the FLAC file: read, set a 40x30 bitmap as
            // cover, write and expect 0.
            DetailedSong song = ArtworkManager.readTrackInfo(file.getPath());
            song.coverArt = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            assertEquals(0, ArtworkManager.writeTrackInfo(file.getPath(), song, 1));
            Artwork art = tag(file).getFirstArtwork();
            // Both formats get a JPEG picture with some data; the file name serves as the
            // assertion message.
            assertEquals(file.getName(), "image/jpeg", art.getMimeType());
            assertTrue(art.getBinaryData().length > 0);
        }
        // Writing the cover keeps the MP3's title.
        assertEquals("Lantern Steps", tag(file("lantern_steps.mp3")).getFirst(FieldKey.TITLE));
    }
}
