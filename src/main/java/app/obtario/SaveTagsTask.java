/*
 * Removes embedded album art and then puts the changed Song objects back into the library lists.
 * Analytics.changeCoverAlbum picks the mode. When it is off, only the edited song is affected.
 * When it is on, every song in MediaLibrary.currentSongs with the edited song's artist and album
 * is affected. doInBackground sets Mp3Activity.isWorking and removes the art through
 * ArtworkManager. In batch mode it also adds each song whose art was removed to the caller's songs
 * list. onFinish clears the flag, nulls the cover fields and refreshes the fragments. It then
 * replaces the entries with matching paths in MediaLibrary.currentSongs and in the library's full
 * song list.
 */
package app.obtario;

import com.mitarix.music.Mp3Activity;

import app.billing.DurationFormatter;
import app.billing.task.BackgroundTask;
import app.media.ArtworkManager;
import app.media.MediaLibrary;
import app.media.Song;

import java.util.List;

public class SaveTagsTask extends BackgroundTask {
    public final Mp3Activity activity;
    /**
     * This list is supplied by the caller, and batch mode appends to it each song whose cover was
     * removed. Because it is a raw List, its elements are cast to Song wherever they are read.
     */
    public final List songs;

    public SaveTagsTask(Mp3Activity activity, List songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public void onFinish() {
        Mp3Activity.isWorking = false;
        activity.invalidateOptionsMenu();
        Mp3Activity.selectedSong.albumArt = null;
        Mp3Activity.editedTags.coverArt = null;
        activity.refreshFragments();

        // Single mode writes back only when Analytics.changed is set. An indexOfPath result of -1
        // leaves that list untouched.
        if (!Analytics.changeCoverAlbum && Analytics.changed) {
            int idx = DurationFormatter.indexOfPath(Mp3Activity.selectedSong.path, MediaLibrary.currentSongs);
            if (idx != -1 && MediaLibrary.currentSongs.size() > 0) {
                MediaLibrary.currentSongs.set(idx, Mp3Activity.selectedSong);
            }

            idx = DurationFormatter.indexOfPath(Mp3Activity.selectedSong.path, MediaLibrary.instance.getSongs());
            if (idx != -1) {
                MediaLibrary.instance.getSongs().set(idx, Mp3Activity.selectedSong);
            }
        } else if (Analytics.changeCoverAlbum) {
            // Batch mode: each song gathered in doInBackground replaces the entry with the same
            // path, in both currentSongs and the library list.
            for (int i = 0; i < songs.size(); ++i) {
                int idx = DurationFormatter.indexOfPath(((Song) songs.get(i)).path, MediaLibrary.currentSongs);
                if (idx != -1 && MediaLibrary.currentSongs.size() > 0) {
                    MediaLibrary.currentSongs.set(idx, (Song) songs.get(i));
                }

                idx = DurationFormatter.indexOfPath(((Song) songs.get(i)).path, MediaLibrary.instance.getSongs());
                if (idx != -1) {
                    MediaLibrary.instance.getSongs().set(idx, (Song) songs.get(i));
                }
            }
        }
    }

    @Override
    public void doInBackground() {
        Mp3Activity.isWorking = true;
        activity.invalidateOptionsMenu();

        if (!Analytics.changeCoverAlbum) {
            new ArtworkManager(Mp3Activity.appContext);
            final boolean removed =
                    ArtworkManager.removeAlbumArt(Mp3Activity.editedTags.path);

            // Both the editor's tags and the selected song lose their cover only when the file's
            // art was actually removed.
            if (removed) {
                Mp3Activity.editedTags.coverArt = null;
                Mp3Activity.selectedSong.albumArt = null;

                MediaLibrary.instance.saveAlbumArt(
                        Mp3Activity.selectedSong, Mp3Activity.selectedSong.artUri, null, true);

                Analytics.changed = true;
            }
        } else if (Analytics.changeCoverAlbum) {
            List<Song> current = MediaLibrary.currentSongs;
            for (int i = 0; i < current.size(); ++i) {
                // Artist and album are trimmed and compared ignoring case, so " Abba " matches
                // "ABBA".
                String editedArtist = Mp3Activity.editedTags.getArtist().trim();
                String editedAlbum = Mp3Activity.editedTags.getAlbum().trim();
                String currentArtist = current.get(i).getArtist().trim();
                String currentAlbum = current.get(i).getAlbum().trim();

                // batch mode: every song of the same artist and album loses its cover
                if (editedArtist.equalsIgnoreCase(currentArtist) && editedAlbum.equalsIgnoreCase(currentAlbum)) {
                    new ArtworkManager(Mp3Activity.appContext);
                    final boolean removed = ArtworkManager.removeAlbumArt(current.get(i).path);
                    if (removed) {
                        MediaLibrary.instance.saveAlbumArt(current.get(i), current.get(i).artUri, null, true);
                        current.get(i).albumArt = null;
                        songs.add(current.get(i));
                    }
                }
                // This is set on every pass of the loop, matched or not, so any non-empty
                // currentSongs marks a change.
                Analytics.changed = true;
            }
        }
    }
}
