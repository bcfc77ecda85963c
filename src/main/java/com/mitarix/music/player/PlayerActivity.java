/*
 * Shows the tracks passed in the intent, binds to MusicService and, once connected, hands it the
 * same list and starts playback from the first track. It implements MediaPlayerControl so that a
 * PlayerController, rebuilt for each track, can pause, start and seek the service's MediaPlayer
 * and read its position. The service reports back through local broadcasts: PLAY_NEW_TRACK
 * refreshes the title, the controller, the shuffle and repeat flags and the ongoing notification,
 * and SHOW_CONTROLER shows the controller again. Shuffle and repeat live in default shared
 * preferences and in static fields, so menu changes reach the service on the next new-track
 * broadcast. onCreate registers the receiver, onStart binds and starts the service once, and
 * onDestroy undoes both.
 */
package com.mitarix.music.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.LocalBroadcastManager.ReceiverRecord;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.MediaController;

import app.obtario.Analytics;
import app.player.PlayerController;
import app.player.SongAdapter;
import app.player.SongInfo;

import com.mitarix.music.MainActivity;
import com.mitarix.music.Mp3Activity;
import com.mitarix.music.R;
import com.mitarix.music.ObtaRioActivity;

import java.util.ArrayList;

public class PlayerActivity extends Analytics implements MediaController.MediaPlayerControl, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Static, so onCreateOptionsMenu reads the latest values; they are refreshed from preferences
     * in onPrepareOptionsMenu and on each new-track broadcast.
     */
    public static boolean shuffleMode;
    public static boolean repeatMode;
    /**
     * The same list object goes to the adapter in onCreate and to the service as its playlist, so
     * a list row and a service index name the same track.
     */
    public ArrayList<SongInfo> tracks = new ArrayList<>();
    public Intent serviceIntent;
    public MusicService musicService;
    public SongAdapter adapter;
    public ListView songList;
    public PlayerController controller;
    public LocalBroadcastManager broadcastManager = null;
    public String calledFrom;
    public String actionBarTitle;
    public String nowPlayingTitle;
    /**
     * Becomes true only once the connected service has a non-empty track list; until then the
     * MediaPlayerControl getters report 0 or false.
     */
    public boolean serviceBound = false;
    public boolean paused = false;
    public ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            musicService = binder.getService();
            invalidateOptionsMenu();
            // With no tracks, musicService is kept but nothing plays and serviceBound stays false.
            if (tracks.size() > 0) {
                musicService.playlist = tracks;
                serviceBound = true;
                if (pausedByUser) pausedByUser = false;
                // Every connection restarts from the first track.
                musicService.currentIndex = 0;
                musicService.playTrack();
                controller.show(0);
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    /**
     * Set by pause() and cleared by start and by the connect, tap, next and previous paths; while
     * paused isPlaying is false, so this flag keeps position and duration readable.
     */
    public boolean pausedByUser = false;
    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent by the service each time playTrack loads a track.
            if(intent.getAction().equals("com.mitarix.music.player.PLAY_NEW_TRACK")){
                if(musicService!=null) {
                    nowPlayingTitle = musicService.artist + " - " + musicService.title;
                    getSupportActionBar().setTitle(nowPlayingTitle);
                    // A new controller is built for each track, once the previous one is hidden.
                    controller.hide();
                    setupController();
                    controller.show(0);
                    // Rereads preferences for each track, with repeat defaulting to true, and
                    // pushes them into the service, so a menu change affects playNext from the
                    // next track on.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    shuffleMode = sharedPref.getBoolean("pref_Player_ShuffleMode", false);
                    repeatMode = sharedPref.getBoolean("pref_Player_RepeatMode", true);
                    musicService.shuffleMode = shuffleMode;
                    musicService.repeatMode = repeatMode;
                    showNotification(musicService.title, musicService.artist);
                }
            }
            // Sent by MusicService.showControls after pause, after start, and when a non-repeating
            // playlist runs off its end.
            if(intent.getAction().equals("com.mitarix.music.player.SHOW_CONTROLER")){
                if(musicService!=null) {
                    controller.show(0);
                }
            }
        }
    };

    // Method to show NOTIFICATION
    public void showNotification(String title, String artist) {
        // Posts the ongoing notification under id 2, so each track replaces the previous one and
        // onDestroy can cancel it. A tap opens MainActivity with PLAYER set to 1, through a task
        // stack built from resultIntent.
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setAction(Intent.ACTION_VIEW);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        resultIntent.putExtra("PLAYER", "1");
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26 on; creating the same id again for every track still
        // leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            String NOTIFICATION_CHANNEL_ID = "mitarix-01";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "mitarix", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The builder uses the same channel id as above; below API 26 the id is ignored and the
        // priority applies instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "mitarix-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentText(artist);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent2 =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        notificationBuilder.setContentIntent(resultPendingIntent2);
        notificationManager.notify(2, notificationBuilder.build());

    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // This needs isPlaying or a pause by the user; otherwise position and duration report 0.
        if (musicService != null && serviceBound && (musicService.isPlaying() || pausedByUser))
            return musicService.mediaPlayer.getCurrentPosition();
        else return 0;
    }

    @Override
    public int getDuration() {
        if (musicService != null && serviceBound && (musicService.isPlaying() || pausedByUser))
            return musicService.mediaPlayer.getDuration();
        else return 0;
    }

    @Override
    public boolean isPlaying() {
        if (musicService != null && serviceBound)
            return musicService.isPlaying();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reopens MainActivity without a filter and with the exit marker 2,
        // whatever the result code is.
        if (requestCode == 1) {
            Intent i1 = new Intent(this,
                    MainActivity.class);
            i1.putExtra("FILTER", "");
            i1.putExtra("SORT_TYPE", "0");
            i1.putExtra("PLAYER", "");
            i1.putExtra("EXITPLAYERACTIVITY", "2");
            startActivity(i1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so this activity is not finished here. Each known caller tag
        // starts the screen to return to, and an unknown tag does nothing.
        if(getIntent().hasExtra("CALLEDFROMACTIVTY")) {
            String caller = getIntent().getStringExtra("CALLEDFROMACTIVTY");

            if(caller.equals("MAINACTIVITY")) {

                // Restores the caller's filter and sort type only when a filter is set and the
                // service is not running; otherwise MainActivity opens unfiltered.
                if ((!MainActivity.currentFilter.isEmpty()) && (!isServiceRunning(MusicService.class))) {
                    String i = String.valueOf(MainActivity.currentSortType);
                    Intent i1 = new Intent(this, MainActivity.class);
                    i1.putExtra("FILTER", MainActivity.currentFilter);
                    i1.putExtra("SORT_TYPE", i);
                    i1.putExtra("PLAYER_PLAY", "");
                    i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i1);
                }else {
                    Intent i1 = new Intent(this, MainActivity.class);
                    i1.putExtra("FILTER", "");
                    i1.putExtra("PLAYER_PLAY", "");
                    i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i1);
                }
            }
            if(caller.equals("MP3ACTIVITY")) {
                // Needs a non-empty track list, since get(0) throws on an empty one.
                SongInfo track = tracks.get(0);
                Intent i = new Intent(
                        this,
                        Mp3Activity.class);
                i.putExtra("PLAYERINFO", track);
                i.putExtra("CALLED_FROM_PLAYER", "");
                startActivity(i);
            }
            if(caller.equals("SORTBYTAGACTIVITY_FOLDER")) {
                logEvent("PlayerFolderSongPlayed");
                Intent i = new Intent(this,
                        ObtaRioActivity.class);
                i.putExtra("TAGTYPE", "TAG_FOLDER");
                startActivity(i);
            }
            if(caller.equals("SORTBYTAGACTIVITY_ARTIST")) {
                logEvent("PlayerArtistSongPlayed");
                Intent i = new Intent(this,
                        ObtaRioActivity.class);
                i.putExtra("TAGTYPE", "TAG_ARTIST");
                startActivity(i);
            }
            if(caller.equals("SORTBYTAGACTIVITY_ALBUM")) {
                logEvent("PlayerAlbumSongPlayed");
                Intent i = new Intent(this,
                        ObtaRioActivity.class);
                i.putExtra("TAGTYPE", "TAG_ALBUM");
                startActivity(i);
            }
        } else {
            // Without a caller tag, back returns to MainActivity unfiltered.
            final Intent compIntent = new Intent(this,
                    MainActivity.class);
            compIntent.putExtra("FILTER", "");
            startActivity(compIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Replaces the empty default list; without this extra the screen lists nothing and the
        // service never receives a playlist.
        if (getIntent().hasExtra("MP3LIST")) {
            tracks = (ArrayList<SongInfo>) getIntent().getSerializableExtra("MP3LIST");
        }
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mitarix.music.player.PLAY_NEW_TRACK");
        filter.addAction("com.mitarix.music.player.SHOW_CONTROLER");
        // Register the receiver with the local broadcast manager for every action of the filter
        LocalBroadcastManager broadcastMgr = this.broadcastManager;
        BroadcastReceiver receiver = this.playbackReceiver;
        // One record is added to the receiver's list in receivers and to the list of each action
        // in actions, both under the lock on receivers. Running this twice for the same receiver
        // adds a second record to each list.
        synchronized (broadcastMgr.receivers) {
            // Mirrors LocalBroadcastManager.registerReceiver. The per-receiver list lets onDestroy
            // find every record, and the per-action lists are what sendBroadcast matches intents
            // against.
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = broadcastMgr.receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                broadcastMgr.receivers.put(receiver, filters);
            }
            filters.add(record);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> receivers = broadcastMgr.actions.get(action);
                if (receivers == null) {
                    receivers = new ArrayList<>(1);
                    broadcastMgr.actions.put(action, receivers);
                }
                receivers.add(record);
            }
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // nowPlayingTitle is still null here; a PLAYERACTIONBARTITLE extra or the first new-track
        // broadcast supplies the real title.
        getSupportActionBar().setTitle(nowPlayingTitle);
        adapter = new SongAdapter(this, tracks);
        songList = findViewById(R.id.song_list);
        songList.setAdapter(adapter);
        songList.setOnItemClickListener(this);
        songList.setOnItemLongClickListener(this);
        // Must come after songList is assigned, because setupController invalidates songList.
        setupController();
        controller.invalidate();

        if(getIntent().hasExtra("PLAYERACTIONBARTITLE")) {
            actionBarTitle = getIntent().getStringExtra("PLAYERACTIONBARTITLE");
            getSupportActionBar().setTitle(actionBarTitle);
        }
        if(getIntent().hasExtra("CALLEDFROMACTIVTY")) {
            calledFrom = getIntent().getStringExtra("CALLEDFROMACTIVTY");
            // Logs one analytics event for each known caller; any other value logs nothing.
            if(calledFrom.equals("SORTBYTAGACTIVITY_ARTIST")) {
                logEvent("PlayerArtistSongPlayed");
            } else if(calledFrom.equals("SORTBYTAGACTIVITY_ALBUM")) {
                logEvent("PlayerAlbumSongPlayed");
            } else if(calledFrom.equals("SORTBYTAGACTIVITY_FOLDER")) {
                logEvent("PlayerFolderSongPlayed");
            } else if(calledFrom.equals("MP3ACTIVITY")) {
                logEvent("PlayerMp3ActivityPlayed");
            } else if(calledFrom.equals("MAINACTIVITY")) {
                logEvent("PlayerMainActivityPlayed");
            }
        }

        View addView = findViewById(R.id.addView);
        // The banner container is shown only when ads are allowed and nothing has been purchased.
        if (adsAllowed && !purchased) {
            addView.setVisibility(View.VISIBLE);
        } else addView.setVisibility(View.GONE);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player, menu);
        // Reflects the static flags; onPrepareOptionsMenu reloads them from preferences before the
        // menu is displayed.
        menu.findItem(R.id.player_menu_shuffle).setChecked(shuffleMode);
        menu.findItem(R.id.player_menu_repeat).setChecked(repeatMode);

        return true;
    }

    @Override
    public void onDestroy() {

        // Same id 2 that showNotification posts under.
        if (notificationManager != null) notificationManager.cancel(2);
        // All teardown depends on the binding made in onStart, connected or not.
        if (serviceIntent != null) {
            unbindService(serviceConnection);
            LocalBroadcastManager broadcastMgr = this.broadcastManager;
            BroadcastReceiver receiver = this.playbackReceiver;
            synchronized (broadcastMgr.receivers) {
                // Mirrors unregisterReceiver: removing the receiver's entry yields every record it
                // registered, and each one is then removed from its action lists.
                ArrayList<ReceiverRecord> filters = broadcastMgr.receivers.remove(receiver);
                if (filters != null) {
                    for (int i = filters.size() - 1; i >= 0; i--) {
                        ReceiverRecord record = filters.get(i);
                        // Broadcasts already queued for delivery skip records marked dead.
                        record.dead = true;
                        for (int j = 0; j < record.filter.countActions(); j++) {
                            String action = record.filter.getAction(j);
                            ArrayList<ReceiverRecord> receivers = broadcastMgr.actions.get(action);
                            if (receivers != null) {
                                // Walks backwards so remove(k) does not shift entries that have
                                // not been visited yet.
                                for (int k = receivers.size() - 1; k >= 0; k--) {
                                    ReceiverRecord rcv = receivers.get(k);
                                    if (rcv.receiver == receiver) {
                                        rcv.dead = true;
                                        receivers.remove(k);
                                    }
                                }
                                // An action with no records left is dropped from actions.
                                if (receivers.size() <= 0) {
                                    broadcastMgr.actions.remove(action);
                                }
                            }
                        }
                    }
                }
            }
            // The service was also started, so unbinding alone leaves it running; stopService ends
            // it.
            stopService(serviceIntent);
            musicService = null;
        }
        finish();
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            logEvent("PlayerSongClicked");
            // position is a row in tracks, which is also the service playlist. If the service is
            // not connected, musicService is null and the catch turns the tap into a no-op.
            musicService.currentIndex = position;
            pausedByUser = false;
            musicService.mediaPlayer.stop();
            musicService.mediaPlayer.reset();
            musicService.playTrack();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        logEvent("PlayerMp3ActivityCalled");
        // Opens the detail screen for the pressed track; returning true keeps the long press from
        // also firing as a click.
        SongInfo track = tracks.get(position);
        Intent i = new Intent(this,
                Mp3Activity.class);
        i.putExtra("PLAYERINFO", track);
        startActivity(i);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
        switch (id) {
            case R.id.player_menu_shuffle:
                // Toggling shuffle either way also clears repeat, both in memory and in
                // preferences.
                shuffleMode = !item.isChecked();
                repeatMode = false;
                item.setChecked(shuffleMode);
                sharedPrefEdit.putBoolean("pref_Player_ShuffleMode", shuffleMode);
                sharedPrefEdit.putBoolean("pref_Player_RepeatMode", repeatMode);
                sharedPrefEdit.apply();
                break;
            case R.id.player_menu_repeat:
                // Repeat changes only the stored preference and the check mark; the static flag
                // and shuffle stay unchanged until the next refresh. While shuffle is on, playNext
                // ignores repeat.
                boolean repeatChecked = !item.isChecked();
                item.setChecked(repeatChecked);
                sharedPrefEdit.putBoolean("pref_Player_RepeatMode", repeatChecked);
                sharedPrefEdit.apply();
                break;
            case R.id.player_menu_exit:
                finish();
                Intent i1 = new Intent(this,
                        MainActivity.class);
                i1.putExtra("FILTER", "");
                i1.putExtra("SORT_TYPE", "0");
                i1.putExtra("PLAYER", "");
                i1.putExtra("EXITPLAYERACTIVITY", "");
                startActivity(i1);
                break;
        }
        // Every branch falls through to super, which returns false for these items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        if(menu!=null){
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
            // Reads with the same defaults as the receiver and writes them back, so after the
            // first menu display both values are stored explicitly.
            shuffleMode = sharedPref.getBoolean("pref_Player_ShuffleMode", false);
            repeatMode = sharedPref.getBoolean("pref_Player_RepeatMode", true);

            sharedPrefEdit.putBoolean("pref_Player_ShuffleMode", shuffleMode);
            sharedPrefEdit.putBoolean("pref_Player_RepeatMode", repeatMode);
            sharedPrefEdit.apply();

            menu.findItem(R.id.player_menu_shuffle).setChecked(shuffleMode);
            menu.findItem(R.id.player_menu_repeat).setChecked(repeatMode);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        showBannerAd(R.id.addView);
        if (paused) {
            paused = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Binds and starts the service once per activity instance; onDestroy tests
            // serviceIntent to decide whether teardown is needed. BIND_AUTO_CREATE creates the
            // service if needed, and startService keeps it alive after unbinding.
            if (serviceIntent == null) {
                serviceIntent = new Intent(this, MusicService.class);
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                startService(serviceIntent);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        // Hides the controller when the screen stops; the next new-track broadcast shows a fresh
        // one.
        controller.hide();
        super.onStop();
    }

    @Override
    public void pause() {
        // Marks the pause as the user's, so the play, next, previous, tap and connect paths know to
        // clear it.
        pausedByUser = true;
        MusicService service = musicService;
        // Needs a connected service; with musicService null this throws.
        service.mediaPlayer.pause();
        // Broadcasts SHOW_CONTROLER, and the receiver answers by showing the controller again.
        service.showControls();
    }

    @Override
    public void seekTo(int pos) {
        musicService.mediaPlayer.seekTo(pos);
    }

    @Override
    public void start() {
        pausedByUser = false;
        MusicService service = musicService;
        service.mediaPlayer.start();
        service.showControls();
    }

    public void setupController() {
        // Builds a fresh controller that uses this activity as its MediaPlayerControl. It runs in
        // onCreate and on every new track, so the receiver hides the old controller first.
        controller = new PlayerController(this);
        controller.setPrevNextListeners(new View.OnClickListener() {
            public void onClick(View v) {
                // Next follows the service's shuffle, repeat or linear rule and may end playback
                // at the end of a non-repeating list.
                musicService.playNext();
                if (pausedByUser) pausedByUser = false;
                controller.show(0);
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                // Previous ignores shuffle and repeat and always wraps: with 3 tracks, index 0
                // becomes -1 and then 2.
                musicService.currentIndex--;
                if (musicService.currentIndex < 0)
                    musicService.currentIndex = musicService.playlist.size() - 1;
                musicService.playTrack();
                if (pausedByUser) pausedByUser = false;
                controller.show(0);
            }
        });
        controller.setMediaPlayer(this);
        controller.setAnchorView(findViewById(R.id.frame));
        controller.setEnabled(true);
        controller.setActivated(true);
        songList.invalidate();
        controller.invalidate();
    }
}
