/*
 * Runs a single MediaPlayer over a playlist of SongInfo that the bound client assigns directly
 * through public fields. playTrack resets the player, points it at the current track's MediaStore
 * URI, prepares it asynchronously and sends a local PLAY_NEW_TRACK broadcast. playNext chooses the
 * next index by shuffle, repeat or linear order, and onCompletion chains into it, so a playlist
 * advances without the client. Clients reach the instance through MusicBinder. The playlist must
 * be assigned before playNext runs, because that method reads its size outside any try block.
 */
package com.mitarix.music.player;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.player.MusicPreparedListener;
import app.player.SongInfo;

import java.util.ArrayList;
import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
                                                        MediaPlayer.OnErrorListener,
                                                     MediaPlayer.OnCompletionListener
{
    /**
     * Created and configured in onCreate and released in onUnbind, after which it must not be used
     * again.
     */
    public MediaPlayer mediaPlayer; //media player
    public ArrayList<SongInfo> playlist;
    /**
     * Index into playlist of the track that playTrack loads; playNext and the client both move it.
     */
    public int currentIndex; //current position
    public final IBinder binder = new MusicBinder();

    /**
     * Copied from the current SongInfo by playTrack, so clients can read them when the new-track
     * broadcast arrives.
     */
    public String artist="";
    public String title="";

    /**
     * Pushed in by the client on each new-track broadcast; playNext checks shuffle before repeat,
     * so shuffle wins when both are true.
     */
    public boolean shuffleMode = false;
    public boolean repeatMode = false;
    public Random random;

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void playNext() {
        // Shuffle may pick the current index again, and nextInt throws on an empty playlist, so
        // shuffle needs at least one track.
        mediaPlayer.stop();
        if(shuffleMode){
            currentIndex = random.nextInt(playlist.size());
            playTrack();
        }else if(repeatMode){
            // Wraps from last to first: with 3 tracks, index 2 becomes 0, and any lower index just
            // advances by one.
            if(currentIndex >= (playlist.size()-1)) currentIndex =0;
            else currentIndex++;
            playTrack();
        }else{
            currentIndex++;
            // Without repeat, running off the end stops playback: with 3 tracks, index 2 becomes
            // 3, which is greater than 2, so the player is reset, the index rewinds to 0 and only
            // SHOW_CONTROLER is sent.
            if (currentIndex > (playlist.size() - 1)) {
                mediaPlayer.reset();
                currentIndex =0;
                showControls();
            }else{
                playTrack();
            }
        }
    }

    public void playTrack() {
        try {

            mediaPlayer.reset();
            int index = currentIndex;
            // An index at or past the end leaves the player reset and sends no broadcast.
            if (playlist.size()>index) {
                SongInfo playSong = playlist.get(currentIndex);
                artist = playSong.artist;
                title = playSong.title;
                long songId = playSong.mediaId;
                // Appends the MediaStore id to the external audio table URI, which is what
                // setDataSource resolves.
                Uri trackUri = ContentUris.withAppendedId(
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        songId);
                try {
                    mediaPlayer.setDataSource(getApplicationContext(), trackUri);
                } catch (Exception e) {
                    Log.e("MUSIC SERVICE", "Error setting data source", e);
                }
                // Returns at once; the prepared listener is told when the track is ready.
                mediaPlayer.prepareAsync();
                Intent playerIntent = new Intent("com.mitarix.music.player.PLAY_NEW_TRACK");
                LocalBroadcastManager.getInstance(this).sendBroadcast(playerIntent);
            }
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "General error", e);
        }
    }

    public final void showControls(){
        Intent i = new Intent("com.mitarix.music.player.SHOW_CONTROLER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    //the MediaPlayer is initialised in the onCreate method
    @Override
    public void onCreate() {
        //create the service
        super.onCreate();
        //initialize position
        currentIndex = 0;
        random = new Random();

        //create player
        mediaPlayer = new MediaPlayer();
        //set wake mode
        mediaPlayer.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        Intent startIntent = new Intent("com.mitarix.music.player.PLAY_NEW_TRACK");
        LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);
        // Replaces the earlier setOnPreparedListener(this), so preparation is reported to
        // MusicPreparedListener rather than to onPrepared here.
        mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
    }

    //stops the playback of the player and releases its resources.
    @Override
    public boolean onUnbind(Intent intent) {
        mediaPlayer.stop();
        mediaPlayer.release();
        // Returning false means the system will not call onRebind for later clients.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reset returns the player to idle; returning false reports the error as unhandled, so
        // MediaPlayer also calls onCompletion.
        mp.reset();
        return false;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only a track whose position got past 0 advances the playlist. The player is stopped,
        // not reset, since playNext stops it again.
        if(mediaPlayer.getCurrentPosition()>0){
            mp.stop();
            playNext();
        }
    }

}
