/*
 * Tests first-run onboarding and the main song list through AppTestBase, which provides app,
 * samples, startMain and waitFor. The slider test checks the paging, and that a second launch
 * skips straight to the main screen. List rows are rendered through the adapter with no recycled
 * view. The last test registers AlbumCursorsProvider before the main screen starts, so it can
 * rename a sample and blank a size in the MediaStore. Afterwards it checks that the albums cursors
 * the app opened were closed.
 */
package com.mitarix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.media.Song;
import app.obtario.SongListAdapter;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding and the song list, from the launcher on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunPagesThroughSlidesThenOpensMainScreen() {
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class).setup().get();
        // Three dots for three slides; two clicks reach index 2, the last, where the next button
        // reads start and skip is hidden.
        assertEquals(3, slider.dotsLayout.getChildCount());
        slider.btnNextClick(null);
        slider.btnNextClick(null);
        assertEquals(2, slider.viewPager.getCurrentItem());
        assertEquals(slider.getString(R.string.slider_start), slider.nextButton.getText().toString());
        assertEquals(View.GONE, slider.skipButton.getVisibility());
        slider.btnNextClick(null);
        assertTrue(slider.isFinishing());
        Intent next = shadowOf(slider).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // A second launch finishes at once and forwards to the main screen, so the finished first
        // run outlives the first activity.
        SliderActivity again = Robolectric.buildActivity(SliderActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenListsTheLibrarySorted() {
        MainActivity main = startMain(null);
        // Four samples give the subtitle of count_song followed by " 4".
        assertEquals(main.getString(R.string.count_song) + " 4", main.getActionBar().getSubtitle().toString());
        // Row 0 after sorting, inflated fresh because convertView is null.
        View row = main.listAdapter.getView(0, null, MainActivity.listView);
        assertEquals("Dessa Marrowlight", ((TextView) row.findViewById(R.id.artist)).getText().toString());
        String sizeDuration = ((TextView) row.findViewById(R.id.size_duration)).getText().toString();
        // Duration, then size with one decimal, for instance "0:03 - 12.5 KB".
        assertTrue(sizeDuration, sizeDuration.matches("0:0\\d - \\d+\\.\\d KB"));
    }

    /** The MediaStore stand-in, keeping each albums cursor that it hands out. */
    public static class AlbumCursorsProvider extends MediaStoreProvider {
        /**
         * Static so the test can reach the cursors of whatever instance Robolectric creates; the
         * test clears it before use.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Cursor cursor = super.query(uri, projection, selection, args, sort);
            // Only album queries are recorded, and the same cursor is returned, so a close by the
            // app shows up here.
            if (uri.getPath().contains("/albums")) {
                cursors.add(cursor);
            }
            return cursor;
        }
    }

    @Test
    public void upperCaseExtensionsAndMissingSizesAreListedAndAlbumQueriesClosed() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing thumbnail decodes to null
        // Same folder with an upper-case name and extension; the rename is asserted, since a
        // lookup below matches this exact path.
        File upper = new File(samples.get(3).getParentFile(), "SEVEN_GATES_DOWN.MP3");
        assertTrue(samples.get(3).renameTo(upper));
        AlbumCursorsProvider.cursors.clear();
        // Registered under media before startMain, so the main screen's queries go through the
        // recording subclass.
        Robolectric.setupContentProvider(AlbumCursorsProvider.class, "media");
        // Sets _size to NULL on kettle_song's row only.
        ContentValues noSize = new ContentValues();
        noSize.putNull("_size");
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, noSize,
                "_display_name=?", new String[] {"kettle_song.mp3"});

        MainActivity main = startMain(null);
        assertEquals(main.getString(R.string.count_song) + " 4", main.getActionBar().getSubtitle().toString());
        // Both start at -1 and keep the last matching index: kettle matches by name suffix, gates
        // by the full upper-case path.
        int kettle = -1, gates = -1;
        for (int i = 0; i < SongListAdapter.items.size(); i++) {
            String path = SongListAdapter.items.get(i).path;
            kettle = path.endsWith("kettle_song.mp3") ? i : kettle;
            gates = path.equals(upper.getPath()) ? i : gates;
        }
        View row = main.listAdapter.getView(kettle, null, MainActivity.listView);
        String sizeDuration = ((TextView) row.findViewById(R.id.size_duration)).getText().toString();
        // With no size the text stops after the separator, as in "0:04 - ".
        assertTrue(sizeDuration, sizeDuration.matches("0:0\\d - "));
        // the cover embedded in the upper-case file becomes its thumbnail
        Song song = SongListAdapter.items.get(gates);
        // The thumbnail file appears in the cache once extracted; rendering the row again then
        // loads it into song.albumArt.
        waitFor(() -> new File(app.getCacheDir(), "albumthumbs/" + song.mediaId).exists());
        main.listAdapter.getView(gates, null, MainActivity.listView);
        assertTrue(song.albumArt != null);
        // Serializing must not throw NotSerializableException, even now that albumArt is set.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(song);
        // At least four album queries are expected, and the app must have closed every one.
        waitFor(() -> AlbumCursorsProvider.cursors.size() >= 4
                && AlbumCursorsProvider.cursors.stream().allMatch(Cursor::isClosed));
    }
}
