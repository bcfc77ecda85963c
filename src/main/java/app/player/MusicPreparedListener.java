/*
 * Starts playback once the service's media player is prepared, then shows the playback controls.
 */
package app.player;

import android.media.MediaPlayer;

import com.mitarix.music.player.MusicService;

public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    public final MusicService service;

    public MusicPreparedListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    	// The service's mediaPlayer is started rather than mp, so it must be the player this
    	// listener was registered on.
    	service.mediaPlayer.start();
    	service.showControls();
    }
}
