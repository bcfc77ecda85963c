/*
 * Runs a batch job over the songs selected in MainActivity's list. Static mode flags on
 * MainActivity pick what is done to each file: stripping tags, deleting the file, removing covers,
 * adding lyrics or auto-tagging. onStart takes a partial wake lock and keeps the screen on.
 * doInBackground walks the sorted selection while MainActivity.taskRunning stays true. It collects
 * rebuilt Song objects in songsToUpdate and deleted ones in deletedSongs. onFinish releases the
 * lock, writes those lists back into MediaLibrary.currentSongs, the adapter and the data manager,
 * requests media scans and shows a count in a snackbar. A declined trial check stops the loop and
 * brings up a limit dialog.
 */
package app.obtario;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.support.design.widget.Snackbar;
import android.view.WindowManager;

import app.billing.DurationFormatter;
import app.billing.FileUtils;
import app.billing.TagLookupClient;
import app.billing.task.BackgroundTask;
import app.media.ArtworkManager;
import app.media.DetailedSong;
import app.media.MediaFileScanner;
import app.media.MediaLibrary;
import app.media.Song;

import com.mitarix.music.MainActivity;
import com.mitarix.music.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TagFilesTask extends BackgroundTask {
    public final MainActivity activity;
    /**
     * The delete branch fills this with each song whose file was removed, and onFinish takes those
     * entries out of the lists.
     */
    public final List deletedSongs;
    /**
     * This list is supplied by the caller and receives a rebuilt Song for each file whose tags
     * were written in auto-tag mode. onFinish writes those songs back and requests a media scan
     * for each of their paths.
     */
    public final List songsToUpdate;
    /**
     * The sorted selection is taken once at the start of doInBackground, and the loop index counts
     * into it.
     */
    public List songs;

    public boolean keepScreenOn = true;
    /**
     * Set when checkTrialLimit declines. onFinish then shows the batch limit dialog.
     */
    public boolean limitReached = false;
    /**
     * Set during the second lookup pass and cleared at the end of the auto-tag branch or in the
     * per-file catch. While it is set, the first auto-tag pass needs Analytics.autoTag to run.
     */
    public boolean lyricsMissing = false;

    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    /**
     * Counts every file the loop starts, in any mode and whether or not it succeeds. This is the
     * number shown in the auto-tag message.
     */
    public int processedCount = 0;
    /**
     * Counts only deletions that succeeded.
     */
    public int deletedCount = 0;

    public TagFilesTask(MainActivity activity, List deletedSongs, List songsToUpdate) {
        powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The lock is created here, acquired in onStart and released in onFinish.
        // PARTIAL_WAKE_LOCK keeps the CPU running while the batch works.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "MitarixApp::MyWakelockTag");

        this.activity = activity;
        this.deletedSongs = deletedSongs;
        this.songsToUpdate = songsToUpdate;
    }

    @Override
    public void onStart() {
        keepScreenOn = true;
        // Acquired with no timeout, so the lock is held until the release in onFinish.
        wakeLock.acquire();
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onFinish() {
        try {
            // Teardown comes first in the try, so a failure in the write-back below still leaves
            // the lock released and the screen flag cleared.
            wakeLock.release();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            MainActivity.endSelectMode(activity);
            MainActivity.taskRunning = false;

            // Each rebuilt song replaces the entry with the same path. The index found in
            // currentSongs is reused for allItems and items, so those lists must keep
            // currentSongs' order. items.set is wrapped because the filtered list may be shorter.
            for (int i = 0; i < songsToUpdate.size(); ++i) {
                int idx = DurationFormatter.indexOfPath(((Song) songsToUpdate.get(i)).path, MediaLibrary.currentSongs);
                if (idx != -1 && MediaLibrary.currentSongs.size() > 0) {
                    MediaLibrary.currentSongs.set(idx, (Song) songsToUpdate.get(i));
                    activity.listAdapter.allItems.set(idx, (Song) songsToUpdate.get(i));

                    try {
                        activity.listAdapter.items.set(idx, (Song) songsToUpdate.get(i));
                    } catch (Exception e) {}
                }

                // The data manager's list gets its own path lookup.
                idx = DurationFormatter.indexOfPath(((Song) songsToUpdate.get(i)).path, activity.dataManager.getSongs());
                if (idx != -1 && activity.dataManager.getSongs().size() > 0) {
                    activity.dataManager.getSongs().set(idx, (Song) songsToUpdate.get(i));
                }

                Analytics.changed = true;
            }

            String message;
            if (!MainActivity.deleteMode) {
                message = String.valueOf(processedCount) + " " + activity.getString(R.string.main_autotagged_files);
            } else {
                // Deleted entries are removed by index from currentSongs and allItems, but from
                // items by object. A failure on items is ignored.
                for (int i = 0; i < deletedSongs.size(); ++i) {
                    int idx = DurationFormatter.indexOfPath(((Song) deletedSongs.get(i)).path, MediaLibrary.currentSongs);
                    if (idx != -1 && MediaLibrary.currentSongs.size() > 0) {
                        MediaLibrary.currentSongs.remove(idx);
                        activity.listAdapter.allItems.remove(idx);
                        try {
                            activity.listAdapter.items.remove(deletedSongs.get(i));
                        } catch (Exception e) {}
                        activity.listAdapter.notifyDataSetChanged();
                    }

                    Analytics.changed = true;
                }
                // For example, 3 deletions give "3 " followed by the main_deleted_files text.
                message = String.valueOf(deletedCount) + " " + activity.getString(R.string.main_deleted_files);
            }

            // For each updated path, a scan is requested both through MediaFileScanner and through
            // an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast. Deleted files are not scanned.
            String[] list = new String[songsToUpdate.size()];
            for (int i = 0; i < songsToUpdate.size(); ++i) {
                list[i] = ((Song) songsToUpdate.get(i)).path;
                File file = new File(list[i]);
                new MediaFileScanner(MainActivity.appContext, file);
                Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                activity.sendBroadcast(it);
            }

            Snackbar.make(MainActivity.listView, message, Snackbar.LENGTH_LONG).show();
            if (limitReached) {
                activity.showBatchLimitDialog(activity.getString(R.string.batch_limit_title));
            }

            // Any exception in onFinish is swallowed, and the teardown at the top has run by then.
            activity.refreshViews();
        } catch (Exception e) {}
    }

    @Override
    public void doInBackground() {
        // Set before the loop and checked on every pass. onCancel or a declined checkTrialLimit
        // clears it, which stops the batch at the next file.
        MainActivity.taskRunning = true;
        // The selection is read once here, while the delete branch reads it again for each file.
        songs = activity.listAdapter.sortedSelected();
        // One client is shared across all files.
        final TagLookupClient client = new TagLookupClient();
        String path;
        for (int i = 0; i < songs.size() && MainActivity.taskRunning; ++i) {
            try {
                Song song = (Song) songs.get(i);
                path = song.path;
                // The count is taken before the mode is checked, so files that fail or are skipped
                // are counted too.
                processedCount++;

                // Precedence: stripTagsMode, then deleteMode, then removeCoversMode,
                // lyricsMode and autoTagMode.
                if (MainActivity.stripTagsMode) {
                    // The album becomes "<unknown>" only when stripping reports success, but the
                    // in-memory cover is dropped either way. Stripped songs are not added to
                    // songsToUpdate.
                    if (MainActivity.stripId3Tags(activity, (Song) songs.get(i))) {
                        song.setAlbum("<unknown>");
                    }
                    song.albumArt = null;
                    ProgressMessage.show(activity.getString(R.string.main_processing_file_format),
                            new Object[]{i + 1, songs.size(), ((Song) songs.get(i)).getDisplayName()});
                } else

                if (!MainActivity.deleteMode) {
                    if (MainActivity.removeCoversMode) {
                        ProgressMessage.show(activity.getString(R.string.main_processing_file_format),
                                new Object[]{i + 1, songs.size(), ((Song) songs.get(i)).getDisplayName()});

                        new ArtworkManager(MainActivity.appContext);
                        // The library copy of the art is cleared only when removal from the file
                        // succeeded. Songs handled here are not added to songsToUpdate.
                        final boolean removed = ArtworkManager.removeAlbumArt(song.path);

                        if (removed) {
                            MediaLibrary.instance.saveAlbumArt(
                                    song, song.artUri, null, true);
                            song.albumArt = null;
                        }
                    } else

                    if (MainActivity.lyricsMode && MainActivity.taskRunning) {
                        // Tags are read from the file, the lookup runs with (false, 3), and the
                        // result is written back with mode 2. These songs are not added to
                        // songsToUpdate, so onFinish does not scan them.
                        DetailedSong info = ArtworkManager.readTrackInfo(path);
                        ProgressMessage.show(activity.getString(R.string.main_addlyrics_file_format),
                                new Object[]{i + 1, songs.size(), ((Song) songs.get(i)).getDisplayName()});

                        client.fetchLyrics(info, false, 3);
                        new ArtworkManager(MainActivity.appContext);
                        ArtworkManager.writeTrackInfo(path, info, 2);

                        if (!info.getCopyright().isEmpty() && !activity.checkTrialLimit(true)) {
                            MainActivity.taskRunning = false;
                            limitReached = true;
                            break;
                        }
                    } else

                    if (MainActivity.autoTagMode && MainActivity.taskRunning) {
                        DetailedSong info = ArtworkManager.readTrackInfo(path);

                        // The first pass runs only for files that have artist and title but no
                        // cover. Analytics.autoTag makes it run whenever artist and title are present.
                        boolean enableAutoTag = (!info.getArtist().isEmpty() && !info.getTitle().isEmpty() &&
                                info.coverArt == null && MainActivity.taskRunning && !lyricsMissing) || Analytics.autoTag;

                        // Artist and title must both be non-empty here too, so Analytics.autoTag
                        // cannot start a lookup on a file that lacks either.
                        if (enableAutoTag && !info.getArtist().isEmpty() && !info.getTitle().isEmpty()) {
                            ProgressMessage.show(activity.getString(R.string.main_processing_file_format),
                                    new Object[]{i + 1, songs.size(), ((Song) songs.get(i)).getDisplayName()});

                            // The (true, 1) lookup runs only when there is no cover, unless
                            // autoTag forces it.
                            if (info.coverArt == null || Analytics.autoTag) {
                                info = client.fetchLyrics(info, true, 1);
                            }

                            boolean acceptLimits = (info.getCopyright().isEmpty() && info.coverArt != null) || Analytics.autoTag;
                            if (acceptLimits && !MainActivity.coverArtMode) {
                                info = client.fetchLyrics(info, false, 3);
                            }

                            // Writing is skipped if taskRunning was cleared meanwhile, for example
                            // by onCancel, but the trial check below still runs.
                            if (MainActivity.taskRunning) {
                                new ArtworkManager(MainActivity.appContext);
                                // Tags are written to the file with mode 0, and any cover goes to
                                // the library, followed by the tags. The rebuilt Song keeps the
                                // original media id, art uri, thumb id, size and duration.
                                ArtworkManager.writeTrackInfo(path, info, 0);

                                if (info.coverArt != null) {
                                    MediaLibrary.instance.saveAlbumArt(song, song.artUri, info.coverArt, false);
                                }

                                MediaLibrary.instance.updateSongTags(path, info.getArtist(), info.getTitle(),
                                        info.getAlbum(), info.getYear(), info.getTrackNumber(), song.duration);

                                Song updated = new Song(info.path, info.getArtist(), info.getTitle(),
                                        info.getAlbum(), song.mediaId, song.artUri, song.thumbId,
                                        song.size, song.duration, info.coverArt);

                                songsToUpdate.add(updated);
                            }

                            if (!info.getCopyright().isEmpty() || info.coverArt != null) {
                                if (!activity.checkTrialLimit(true)) {
                                    MainActivity.taskRunning = false;
                                    limitReached = true;
                                    break;
                                }
                            }
                        }

                        if (MainActivity.lyricsMode) {
                            continue;
                        }

                        // Second pass: a lookup by file runs when any of artist, title, album or
                        // cover is still missing, or always under Analytics.autoTag.
                        if (info.getArtist().isEmpty() || info.getTitle().isEmpty() ||
                                info.getAlbum().isEmpty() || info.coverArt == null || Analytics.autoTag) {

                            // lyricsMissing stays set until the end of this iteration, or until
                            // an exception ends it.
                            lyricsMissing = true;
                            ProgressMessage.show(activity.getString(R.string.main_processing_file_format),
                                    new Object[]{i + 1, songs.size(), ((Song) songs.get(i)).getDisplayName()});

                            // Track keeps the lookup result in static fields that the rest of this
                            // pass reads, and an empty Track.artist means no match.
                            Track.instance.lookup(MainActivity.appContext, info.path);

                            if (Track.artist.isEmpty()) {
                                Analytics.logEvent("FoundTrackNot_L");
                            } else if (!Track.coverUrl.isEmpty()) {
                                // The cover is downloaded only when a match came with a cover URL.
                                Track.coverArt = DurationFormatter.loadCover(Track.coverUrl);
                                Analytics.logEvent("FoundTrack_L");
                            }

                            // Under autoTag, with no cover from Track, the (true, 1) lookup runs
                            // as a fallback.
                            if (Analytics.autoTag && Track.coverArt == null) {
                                info = client.fetchLyrics(info, true, 1);
                            }

                            if (!Track.artist.isEmpty()) {
                                if (MainActivity.coverArtMode || MainActivity.autoTagMode) {
                                    if (Track.coverArt != null) {
                                        info.coverArt = Track.coverArt;
                                    }
                                    // A downloaded cover is charged against the trial at once. If
                                    // the check declines, the loop stops before this file is
                                    // written.
                                    if (Track.coverArt != null && !activity.checkTrialLimit(true)) {
                                        MainActivity.taskRunning = false;
                                        limitReached = true;
                                        break;
                                    }
                                }

                                // With Analytics.autoTag, every non-empty field from the lookup
                                // overwrites the file's tag. Without it, only empty tags are
                                // filled.
                                if (Analytics.autoTag) {
                                    if (MainActivity.autoTagMode) {
                                        if (!Track.artist.isEmpty()) info.artist = Track.artist;
                                        if (!Track.album.isEmpty()) info.setAlbum(Track.album);
                                        if (!Track.title.isEmpty()) info.title = Track.title;
                                        if (!Track.year.isEmpty()) info.setYear(Track.year);
                                        if (!Track.genre.isEmpty()) info.setGenre(Track.genre);
                                        if (!Track.composer.isEmpty()) info.setComposer(Track.composer);
                                        if (Track.coverArt != null) info.coverArt = Track.coverArt;
                                    }
                                    if (MainActivity.coverArtMode && Track.coverArt != null) {
                                        info.coverArt = Track.coverArt;
                                    }
                                } else if (!Analytics.autoTag) {
                                    if (MainActivity.autoTagMode) {
                                        // Example: a file tagged only with a title gets artist,
                                        // album, year, genre, composer and cover from Track and
                                        // keeps its own title.
                                        if (info.getArtist().isEmpty()) info.artist = Track.artist;
                                        if (info.getAlbum().isEmpty()) info.setAlbum(Track.album);
                                        if (info.getTitle().isEmpty()) info.title = Track.title;
                                        if (info.getYear().isEmpty()) info.setYear(Track.year);
                                        if (info.getGenre().isEmpty()) info.setGenre(Track.genre);
                                        if (info.getComposer().isEmpty()) info.setComposer(Track.composer);
                                        if (info.coverArt == null) info.coverArt = Track.coverArt;
                                    }
                                    if (MainActivity.coverArtMode && info.coverArt == null) {
                                        info.coverArt = Track.coverArt;
                                    }
                                }

                                if (info.getCopyright().isEmpty() || Analytics.autoTag) {
                                    info = client.fetchLyrics(info, false, 3);
                                }

                                if (MainActivity.taskRunning) {
                                    new ArtworkManager(MainActivity.appContext);
                                    // This write follows the same order as the first pass: file
                                    // tags, library cover, library tags, then the rebuilt Song.
                                    ArtworkManager.writeTrackInfo(path, info, 0);

                                    if (info.coverArt != null) {
                                        MediaLibrary.instance.saveAlbumArt(song, song.artUri, info.coverArt, false);
                                    }

                                    MediaLibrary.instance.updateSongTags(path, info.getArtist(), info.getTitle(),
                                            info.getAlbum(), info.getYear(), info.getTrackNumber(), song.duration);

                                    Song updated = new Song(info.path, info.getArtist(), info.getTitle(),
                                            info.getAlbum(), song.mediaId, song.artUri, song.thumbId,
                                            song.size, song.duration, info.coverArt);

                                    songsToUpdate.add(updated);
                                }

                                // Here a cover from Track counts against the trial even when it
                                // was not copied into info.
                                if (!info.getCopyright().isEmpty() || Track.coverArt != null || info.coverArt != null) {
                                    if (!activity.checkTrialLimit(true)) {
                                        MainActivity.taskRunning = false;
                                        limitReached = true;
                                        break;
                                    }
                                }
                            }
                        }
                        lyricsMissing = false;
                    }
                } else {
                    // The delete branch uses the same index i on a fresh sortedSelected, so the
                    // selection must not change during the batch. Only deletions that succeed are
                    // recorded, counted and removed from the library.
                    ArrayList<Song> items = (ArrayList<Song>) activity.listAdapter.sortedSelected();
                    try {
                        Song current = items.get(i);
                        FileUtils utils = new FileUtils(MainActivity.appContext);
                        if (utils.deleteFile(current.path)) {
                            deletedSongs.add(items.get(i));
                            MediaLibrary.instance.deleteSong(current.path);
                            ProgressMessage.show(activity.getString(R.string.main_deleting_file_format),
                                    new Object[]{i + 1, items.size(), path});
                            deletedCount++;
                        }
                    } catch (Exception e) {
                        // a failed deletion ends the whole batch
                        return;
                    }
                }
            } catch (Exception e) {
                // A failure on one file is swallowed and the loop moves on. lyricsMissing is reset
                // so the next file starts clear.
                lyricsMissing = false;
            }
        }
    }

    @Override
    public void onCancel() {
        // Clearing the flag stops doInBackground before its next file, and also at the taskRunning
        // checks inside the lyrics and auto-tag branches.
        MainActivity.taskRunning = false;
    }
}
