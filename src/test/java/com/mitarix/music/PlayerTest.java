/*
 * Drives PlayerActivity and MusicService on Robolectric's ShadowMediaPlayer, starting playback
 * from a song row's play button, a group's play icon or the editor's play item. Before each test,
 * media info is registered for content URIs 1 to 4 and one MusicService is created. Its binder is
 * handed to the shadow application, so every PlayerActivity binds to that same instance, and the
 * asserts read its fields directly. The helpers start or press, then wait until the service
 * reports playing, and compare the player's data source and the action bar title. The last test
 * calls playNext on hand-set playlist, index and random fields to cover the plain, repeat,
 * shuffle, completion and error paths.
 */
package com.mitarix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;

import app.player.SongInfo;

import com.mitarix.music.player.MusicService;
import com.mitarix.music.player.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The player, from its three starts, on Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {
    /**
     * A song's data source is this prefix plus its media id, which matches both the MediaInfo
     * entries registered in setUpPlayer and the comparison in playing.
     */
    static final String MEDIA = "content://media/external/audio/media/";
    /**
     * The single service every test binds to and inspects, created anew before each test.
     */
    MusicService service;

    @Before
    public void setUpPlayer() {
        // MediaInfo(180000, 0) gives each track a 180 s duration and a preparation delay of 0, so
        // prepare completes without the clock moving. Advancing by 180001 ms later passes a
        // track's end.
        for (int id = 1; id <= 4; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(MEDIA + id)),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // the host side of bindService: the service that answers the player's binding
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        // Set before any activity starts, so the screens the tests build read it as true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_showPlayerIcon", true).commit();
        // the local broadcast stand-in is one per process: drop players of earlier tests
        LocalBroadcastManager.getInstance(app).receivers.clear();
        LocalBroadcastManager.getInstance(app).actions.clear();
    }

    /**
     * Checks that the Intent targets PlayerActivity, runs it through setup and blocks until the
     * service plays, so callers can assert on the current track at once.
     */
    ActivityController<PlayerActivity> play(Intent intent) {
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        waitFor(() -> service.isPlaying());
        return c;
    }

    void press(PlayerActivity p, String button) {
        // MediaController's buttons carry framework ids, so the name (next, prev) is looked up in
        // the system resources. Because press then waits for playback, pause is clicked directly
        // in the second test.
        p.controller.findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).performClick();
        waitFor(() -> service.isPlaying());
    }

    void playing(PlayerActivity p, int id, String title) {
        // Compares the shadow player's data source with MEDIA plus the id, and the action bar
        // title in the form artist - title.
        assertEquals(DataSource.toDataSource(app, Uri.parse(MEDIA + id)), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(title, p.getActionBar().getTitle().toString());
    }

    @Test
    public void songRowPlayButtonPlaysWithNotificationAndMenuModesReachServiceAtNextTrack() {
        MainActivity main = startMain(null);
        // Row 3 of the main list is the song with media id 3, as playing checks below.
        View button = main.listAdapter.getView(3, null, MainActivity.listView).findViewById(R.id.player_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        PlayerActivity p = play(shadowOf(main).getNextStartedActivity()).get();
        playing(p, 3, "Quillmore Echo - Lantern Steps");
        assertTrue(p.controller.isShowing());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 2, with the song title as content title and
        // the artist as content text.
        Notification n = shadowOf(nm).getNotification(2);
        assertEquals("Lantern Steps", shadowOf(n).getContentTitle().toString());
        assertEquals("Quillmore Echo", shadowOf(n).getContentText().toString());

        // Repeat is on before any menu choice is made.
        assertTrue(service.repeatMode);
        RoboMenu menu = new RoboMenu(p);
        p.onCreateOptionsMenu(menu);
        p.onPrepareOptionsMenu(menu);
        p.onOptionsItemSelected(menu.findItem(R.id.player_menu_shuffle));
        // Choosing shuffle unchecks repeat. Choosing repeat afterwards sets both preferences, but
        // the service keeps its own flags until the next track is requested, when both become
        // true.
        p.onPrepareOptionsMenu(menu); // the menu is opened again
        assertFalse(menu.findItem(R.id.player_menu_repeat).isChecked()); // shuffle cleared repeat
        p.onOptionsItemSelected(menu.findItem(R.id.player_menu_repeat));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("pref_Player_ShuffleMode", false));
        assertTrue(prefs.getBoolean("pref_Player_RepeatMode", false));
        assertFalse(service.shuffleMode);
        press(p, "next");
        assertTrue(service.shuffleMode);
        assertTrue(service.repeatMode);
    }

    @Test
    public void pauseKeepsTheTimesEachTrackShowsOneControllerAndAnEndedTrackPlaysTheNext() {
        // EMULATE makes calls in a state the real MediaPlayer rejects behave as on a device
        // instead of throwing.
        shadowOf(service.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        MainActivity main = startMain(null);
        main.listAdapter.getView(3, null, MainActivity.listView).findViewById(R.id.player_button).performClick();
        PlayerActivity p = play(shadowOf(main).getNextStartedActivity()).get();
        // After 5 s of play, pause keeps the position at or past 5000 ms, and the duration still
        // reports the registered 180000.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        p.controller.findViewById(Resources.getSystem().getIdentifier("pause", "id", "android")).performClick();
        assertFalse(service.isPlaying());
        assertTrue(p.getCurrentPosition() >= 5000);
        assertEquals(180000, p.getDuration());

        // Keeps the first controller, so the test can show that moving to the next track hides it
        // and shows a new one, leaving one visible.
        MediaController first = p.controller;
        press(p, "next");
        assertFalse(first.isShowing());
        assertTrue(p.controller.isShowing());
        ShadowSystemClock.advanceBy(Duration.ofMillis(180001)); // the track ends: the next one plays
        waitFor(() -> service.isPlaying());
    }

    @Test
    public void groupPlayButtonQueuesTheGroupForNextPreviousTapAndLongPress() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing thumbnail decodes to null
        startMain(null);
        // Waits until the thumbnail of album id 2 is in the cache, so row 1's cover is created
        // from that file while row 0 falls back to R.mipmap.manage.
        waitFor(() -> new File(app.getCacheDir(), "albumthumbs/2").exists());
        ObtaRioActivity artists = Robolectric.buildActivity(ObtaRioActivity.class,
                new Intent(app, ObtaRioActivity.class).putExtra("TAGTYPE", "TAG_ARTIST")).setup().get();
        ListView groups = artists.sortList;
        // Group 0's play icon queues that artist's two songs, media ids 1 and 2.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.playericon).performClick();
        PlayerActivity p = play(shadowOf(artists).getNextStartedActivity()).get();
        View row = p.adapter.getView(1, null, p.songList);
        assertEquals("Seven Gates Down", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
        assertEquals("0:09", ((TextView) row.findViewById(R.id.song_duration)).getText().toString());
        Bitmap cover = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.cover)).getDrawable()).getBitmap();
        assertTrue(shadowOf(cover).getCreatedFromPath().endsWith("/albumthumbs/2"));
        row = p.adapter.getView(0, null, p.songList);
        cover = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.cover)).getDrawable()).getBitmap();
        assertEquals(R.mipmap.manage, shadowOf(cover).getCreatedFromResId());
        playing(p, 1, "Dessa Marrowlight - Kettle Song");
        press(p, "next");
        playing(p, 2, "Dessa Marrowlight - Seven Gates Down");
        press(p, "next"); // repeat is on by default: wraps
        playing(p, 1, "Dessa Marrowlight - Kettle Song");
        press(p, "prev"); // previous always wraps
        playing(p, 2, "Dessa Marrowlight - Seven Gates Down");
        // Tapping row 0 plays media id 1 again.
        shadowOf(p.songList).performItemClick(0);
        waitFor(() -> service.isPlaying());
        playing(p, 1, "Dessa Marrowlight - Kettle Song");

        // A long press on row 1 opens Mp3Activity, and building it from that Intent sets the
        // static selectedSong to the row's song.
        p.songList.getOnItemLongClickListener().onItemLongClick(p.songList, null, 1, 0);
        Robolectric.buildActivity(Mp3Activity.class, shadowOf(p).getNextStartedActivity()).setup();
        assertEquals("Seven Gates Down", Mp3Activity.selectedSong.getTitle());
    }

    @Test
    public void editorPlayGoesBackToEditorExitsToMainAndLeavingStopsService() {
        MainActivity main = startMain(null);
        shadowOf(MainActivity.listView).performItemClick(0); // the editor
        Mp3Activity editor = Robolectric.buildActivity(Mp3Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The editor's play item starts the player on the edited song, media id 1.
        shadowOf(editor).clickMenuItem(R.id.action_play);
        ActivityController<PlayerActivity> c = play(shadowOf(editor).getNextStartedActivity());
        PlayerActivity p = c.get();
        playing(p, 1, "Dessa Marrowlight - Kettle Song");

        // Back starts Mp3Activity again, with the playing SongInfo in PLAYERINFO and the
        // CALLED_FROM_PLAYER extra.
        p.onBackPressed();
        Intent back = shadowOf(p).getNextStartedActivity();
        assertEquals(Mp3Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, ((SongInfo) back.getSerializableExtra("PLAYERINFO")).mediaId);
        assertTrue(back.hasExtra("CALLED_FROM_PLAYER"));

        // Exit finishes the player and starts MainActivity. Destroying it afterwards clears the
        // notifications, unbinds its connection and stops MusicService.
        shadowOf(p).clickMenuItem(R.id.player_menu_exit);
        assertTrue(p.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        c.destroy();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(p.serviceConnection));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void playNextModesCompletionAndError() {
        // Three entries with media ids 1 to 3 at indexes 0 to 2.
        service.playlist = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            service.playlist.add(new SongInfo("/m/" + id + ".mp3", id, "t" + id, "a", "", "1000"));
        }
        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
        // Index 2 is the last entry.
        service.currentIndex = 2;
        service.playNext(); // plain: past the end resets to the first track without playing
        assertEquals(0, service.currentIndex);
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        // From index 0 the next call moves to index 1, whose media id is 2, so the data source is
        // MEDIA plus 2.
        service.playNext();
        waitFor(() -> service.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(MEDIA + 2)), player.getDataSource());

        // Repeat wraps from index 2 back to 0 and plays. Passing the track's end then moves to
        // index 1.
        service.repeatMode = true;
        service.currentIndex = 2;
        service.playNext(); // repeat wraps and plays
        waitFor(() -> service.isPlaying());
        assertEquals(0, service.currentIndex);
        ShadowSystemClock.advanceBy(Duration.ofMillis(180001)); // the track ends: next one plays
        waitFor(() -> service.currentIndex == 1 && service.isPlaying());

        player.invokeErrorListener(1, 0); // an error resets without advancing
        assertEquals(1, service.currentIndex);
        assertFalse(service.isPlaying());

        service.shuffleMode = true; // shuffle wins over repeat
        List<Integer> bounds = new ArrayList<>();
        // Records each bound and always returns 2. The single bound 3 shows nextInt was called
        // once, with the playlist size, and the returned 2 becomes the index.
        service.random = new Random() {
            @Override
            public int nextInt(int bound) {
                bounds.add(bound);
                return 2;
            }
        };
        service.playNext();
        waitFor(() -> service.isPlaying());
        assertEquals(Arrays.asList(3), bounds);
        assertEquals(2, service.currentIndex);
    }
}
