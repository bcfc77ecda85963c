/*
 * Loads the device's music list from MediaStore and keeps album-art thumbnails in three places: a
 * file under cacheDir/albumthumbs/<mediaId>, an in-memory LruCache keyed by the art URI string,
 * and the MediaStore albumart table. It also writes tag and artwork changes back. State is partly
 * static: the constructor publishes itself in instance, and loadSongs, getSongs and saveAlbumArt
 * each replace or edit currentSongs, so the latest of these calls decides what it holds. Several
 * methods catch every exception and return null or do nothing.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.LoadIntoTarget;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.util.Util;

import app.billing.DurationFormatter;
import app.billing.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaLibrary {
    /**
     * Set by every constructor call, so it refers to the library created last; ObtaRioAdapter
     * reaches the library through it.
     */
    public static MediaLibrary instance;
    /**
     * Holds the list last produced by loadSongs or handed out by getSongs; saveAlbumArt replaces
     * entries in it by path.
     */
    public static List<Song> currentSongs = null;
    /**
     * loadSongs appends each audio row's _ID to this base, giving the per-song art URI that also
     * serves as the memory-cache key.
     */
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Static and shared by all instances; getSongs hands out this list itself and makes
     * currentSongs point at it.
     */
    public static List<Song> songs = new ArrayList<Song>();
    public Context context;
    public LruCache<String, Bitmap> bitmapCache;

    /**
     * Read only by the constructor, so changing it later does not resize the cache. The limit is
     * 25,165,824 bytes; a 120x80 ARGB_8888 thumbnail costs 38,400 bytes, so about 655 of those
     * fit.
     */
    public int cacheSize = 1024 * 1024 * 24;     // 24mb

    /**
     * Constructor of <tt>MediaLibrary</tt>.
     * @param context
     */
    public MediaLibrary(Context context) {
        this.context = context;
        instance = this;

        // init memory cache
        this.bitmapCache = new LruCache<String, Bitmap>(this.cacheSize) {
            // Entries are weighed by byte count, so eviction keeps the total pixel memory under
            // cacheSize rather than capping the number of entries.
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Looks up the album's art file path in the Albums table, loads it at original size and scales
     * it to 120 pixels wide. Returns null when no album row matches or when anything fails,
     * including the image load.
     */
    public Bitmap loadAlbumArt(Long albumId) {
        try {
            ContentResolver res = context.getContentResolver();
            Cursor cursor = res.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                      new String[] { BaseColumns._ID, "album_art" },
                                      "_id=?",
                                      new String[] { String.valueOf(albumId) },
                                      null);
            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex("album_art"));
                cursor.close();

                // load the artwork synchronously through the image loader
                RequestManager loader = Glide.with(context);
                RequestBuilder request = new RequestBuilder(loader.glide, loader, Bitmap.class, loader.context);
                request.apply(RequestManager.BITMAP_OPTIONS);
                request.model = path;
                request.modelSet = true;
                // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the image is
                // not downsampled before the scaling below.
                RequestFutureTarget target = new RequestFutureTarget(request.glide.mainHandler, Integer.MIN_VALUE, Integer.MIN_VALUE);
                // Glide's into() must run on the main thread, so from a background thread the load
                // is posted to Glide's main handler; either way, get() below blocks until the
                // bitmap or an error arrives.
                if (Util.isOnBackgroundThread()) {
                    request.glide.mainHandler.post(new LoadIntoTarget(request, target));
                } else {
                    request.into(target, target);
                }

                Bitmap b = (Bitmap) target.get();
                // Height follows the aspect ratio at a fixed width of 120: a 600x400 image gives
                // 120 / 1.5 = 80, so the result is 120x80.
                Bitmap b2 = Bitmap.createScaledBitmap(b,
                        120,
                        (int) (120 / ((float) b.getWidth() / b.getHeight())),
                        true);

                return b2;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception exc) {

        }

        return null;
    }

    /**
     * getbitmap sets the artwork work. With 1, only the disk thumbnail is read. With 2, the code
     * also falls back to artwork read from the file itself and caches what it finds. Any other
     * value loads no art. The sorted result is also stored in currentSongs.
     */
    public List<Song> loadSongs(int getbitmap) {
        List<Song> theSongs = new ArrayList<Song> ();
        String[] mediaColumns = new String[] { BaseColumns._ID, MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID };

        Cursor musicCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                mediaColumns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                null);

        // The column positions read below follow the order of mediaColumns, so that array and
        // these indexes must change together.
        while (musicCursor.moveToNext()) {
            // create a record
            String id = musicCursor.getString(0);
            String artist = musicCursor.getString(1);
            String title = musicCursor.getString(2);
            String data = musicCursor.getString(3);
            String album = musicCursor.getString(4);
            String size = musicCursor.getString(5);
            String duration = musicCursor.getString(6);

            // only supported audio files are loaded, whatever the case of the extension
            String lowerCasePath = data.toLowerCase();
            if (!lowerCasePath.endsWith("mp3") &&
                !lowerCasePath.endsWith("flac") &&
                !lowerCasePath.endsWith("wma") &&
                !lowerCasePath.endsWith("wav") &&
                !lowerCasePath.endsWith("mp4") &&
                !lowerCasePath.endsWith("m4a") &&
                !lowerCasePath.endsWith("ogg")) {
                    continue;
            }

            // The art URI ends in the row's _ID, so its last path segment equals the thumbnail
            // file name under albumthumbs; ObtaRioAdapter uses that to find the file.
            Uri artUri = ContentUris.withAppendedId(sArtworkUri, Long.parseLong(id));
            Bitmap b = null;

            // fetch album cover from cache or file system or ID#3 tag
            if (getbitmap == 1 || getbitmap == 2) {
                // Decodes a thumbnail written by an earlier load or by saveAlbumArt; decodeFile
                // gives null when the file is absent, which leads to the fallback below.
                String pathToCacheFolder = this.context.getCacheDir().getPath() + "/albumthumbs/" + id;
                // load the thumb
                b = this.decodeFile(pathToCacheFolder);

                // if no cache, create it
                if (b == null) {
                    // read from ID#3 tag
                    if (b == null && getbitmap == 2) {
                        Song song = new Song(data, artist, title, album, id, artUri.toString(), id, size, duration, b);
                        ArtworkManager manager = new ArtworkManager(this.context);

                        // otherwise read album art from the song itself
                        b = manager.readArtwork(song);

                        // Found artwork goes to the memory cache under the art URI and to disk
                        // under the id, so the next call with mode 1 or 2 finds the file.
                        if (b != null) {
                            // save into cache for next use
                            cacheBitmap(artUri.toString(), b);

                            // write bitmap on disk
                            File cacheFolder = new File(this.context.getCacheDir().getPath() + "/albumthumbs/");
                            cacheFolder.mkdirs();

                            // filename
                            String cacheFile = this.context.getCacheDir().getPath() + "/albumthumbs/" + id;

                            // save the thumbnail
                            new FileUtils(this.context).saveThumbnail(cacheFile, b);
                        }
                    }
                }
            }

            try {
                if ("<unknown>".equals(title)) {
                    title = "<unknown>";
                } else {
                    if ("<unknown>".equals(artist)) {
                        artist = "<unknown>";
                    } else {
                        if ("<unknown>".equals(album)) {
                            album = "<unknown>";
                        }
                    }
                }

                // An exception while building or adding one song drops only that row, and the loop
                // continues.
                theSongs.add(new Song(data, artist, title, album, id, artUri.toString(), id, size, duration, b));
            } catch (Exception exc) {
                exc.getLocalizedMessage();
            }
        }

        musicCursor.close();

        // Sorts by artist, album and title joined without separators and compared ignoring case.
        // For example, "Abba"+"Gold" sorts after "ABBA"+"Arrival" because the fifth characters are
        // 'g' and 'a'. A null artist or album counts as "<unknown>" through Song's getters.
        Collections.sort(theSongs, new Comparator() {
            public int compare(Object o1, Object o2) {
                Song p1 = (Song) o1;
                Song p2 = (Song) o2;

                return (p1.getArtist() + p1.getAlbum() + p1.getTitle()).compareToIgnoreCase(p2.getArtist() + p2.getAlbum() + p2.getTitle());
            }
        });

        currentSongs = theSongs;
        return currentSongs;
    }
    
    public void deleteSong(String path) {
        try {
            // Single quotes are doubled so the path stays one SQL string literal: "/m/It's.mp3"
            // becomes _data='/m/It''s.mp3'.
            String where = MediaStore.MediaColumns.DATA + "='" + path.replaceAll("'", "''")
                    + "'";

            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    where, null);
        } catch (Exception exc) {

        }
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, and callers treat
     * that null as a cache miss.
     */
    public Bitmap decodeFile(String path) {
        try {
            // Decode the image as ARGB_8888
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            return BitmapFactory.decodeFile(path, options);
        } catch (Exception exc) {

        }

        return null;
    }

    /**
     * Stretches the image to 64x64 regardless of aspect ratio and caches it under the URI string.
     * Returns null on any failure, such as no image at that URI.
     */
    public Bitmap loadBitmapFromUri(String image) {
        try {
            // load bitmap from URI and put it to cache
            Bitmap b = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), Uri.parse(image));

            // scale
            Bitmap b2 = Bitmap.createScaledBitmap(b, 64, 64, true);

            // cache it
            synchronized (this.bitmapCache) {
                this.bitmapCache.put(image, b2);
            }

            return b2;
        } catch (Exception exc) {

        }

        return null;
    }

    /**
     * Replaces or removes one song's thumbnail. b is written to albumthumbs/<mediaId> and to the
     * memory cache under artUri. Unless isDelete is set, the albumart row for the id is recreated
     * to point at that file, and the song and its currentSongs entry are updated. With isDelete
     * set, the file, the row and the cache entry are removed. Both paths end with a rescan of the
     * song file, and any exception is printed and skips the remaining steps.
     */
    public void saveAlbumArt(Song song, String artUri, Bitmap b, Boolean isDelete) {
        try {
            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");

            // path
            File cacheFolder = new File(this.context.getCacheDir().getPath() + "/albumthumbs/");
            cacheFolder.mkdirs();

            // get the song id
            Long songId = Long.parseLong(song.mediaId);
            String destFile = (songId != null ? this.context.getCacheDir().getPath() + "/albumthumbs/" + song.mediaId : null);

            if (b != null) {
                FileUtils fu = new FileUtils(this.context);
                fu.saveThumbnail((songId != null ? destFile : null), b);

                // replace bitmap in cache
                this.bitmapCache.remove(artUri);
                this.bitmapCache.put(artUri, b);
            }

            // now add this uri to the media db
            if (songId != null && !isDelete) {
                ContentValues values = new ContentValues();
                values.put("_id", songId);
                values.put("_data", destFile);

                ContentResolver res = this.context.getContentResolver();

                // delete album art from content provider
                Uri uri = ContentUris.withAppendedId(artworkUri, songId);
                res.delete(uri, null, null);
                this.context.getContentResolver().insert(artworkUri, values);
                song.artUri = artUri;
                song.albumArt = b;

                // replace bitmap in cache
                this.bitmapCache.remove(artUri);
                this.bitmapCache.put(artUri, b);

                // update main playlist
                int insertedIndx = DurationFormatter.indexOfPath(song.path, MediaLibrary.currentSongs);

                if (insertedIndx != -1) {
                    MediaLibrary.currentSongs.set(insertedIndx, song);
                }
            }

            // delete
            if (isDelete) {
                // destFile is the same albumthumbs/<mediaId> path the save branch writes.
                File file = new File(destFile);
                if (file.exists()) {
                    file.delete();
                }

                ContentResolver res = this.context.getContentResolver();
                Uri uri = ContentUris.withAppendedId(artworkUri, songId);
                res.delete(uri, null, null);

                // remove from cache
                this.bitmapCache.remove(artUri);
            }

            // rescan the file
            File file = new File(song.path);
            // The MediaScanner constructor only connects; the scan and the disconnect follow in
            // its callbacks, so this returns before the rescan finishes.
            new MediaScanner(this.context, file);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void cacheBitmap(String aURI, Bitmap aImage) {
        synchronized (this.bitmapCache) {
            this.bitmapCache.put(aURI, aImage);
        }
    }

    /**
     * Replaces whatever loadSongs stored in currentSongs with the static songs list.
     */
    public List<Song> getSongs() {
        try {
            MediaLibrary.currentSongs = this.songs;
            return this.songs;
        } catch (Exception exc) {

        }

        return null;
    }

    /**
     * Writes title, artist, album, year and track to every MediaStore audio row whose _data equals
     * path. Null or empty values are written as "", except album, which becomes "<unknown>". An
     * empty duration leaves the stored one unchanged, and a failed update of one row is ignored.
     */
    public void updateSongTags(String path, String artist, String title, String album, String year, String track,
                               String duration) {
        File musicFile = new File(path);
        ContentResolver contentResolver = this.context.getContentResolver();
        String selection = "_data = ?";
        String[] musicProjection = {
          BaseColumns._ID,
          MediaStore.Audio.Media.ARTIST,
          MediaStore.Audio.Media.TITLE,
          MediaStore.Audio.Media.DATA,
          MediaStore.Audio.Media.ALBUM,
          MediaStore.Audio.Media.YEAR,
          MediaStore.Audio.Media.TRACK,
          MediaStore.Audio.Media.ALBUM_ID
        };

        Cursor musicCursor = this.context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicProjection, selection,
                        new String[] { path }, null);

        while (musicCursor.moveToNext()) {
            ContentValues values = new ContentValues();
            Long musicId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(BaseColumns._ID));
            // getContentUriForPath picks the internal or external audio table from the path, and
            // appending the row's _ID addresses that one track.
            Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(musicFile.getAbsolutePath()), musicId);

            // put values
            if (title != null && !title.isEmpty()) {
                values.put(MediaStore.Audio.AudioColumns.TITLE, title);
            } else {
                values.put(MediaStore.Audio.AudioColumns.TITLE, "");
            }

            if (artist != null && !artist.isEmpty()) {
                values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
            } else {
                values.put(MediaStore.Audio.AudioColumns.ARTIST, "");
            }

            if (album != null && !album.isEmpty()) {
                values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
            } else {
                values.put(MediaStore.Audio.AudioColumns.ALBUM, "<unknown>");
            }

            if (year != null && !year.isEmpty()) {
                values.put(MediaStore.Audio.AudioColumns.YEAR, year);
            } else {
                values.put(MediaStore.Audio.AudioColumns.YEAR, "");
            }

            if (track != null && !track.isEmpty()) {
                values.put(MediaStore.Audio.AudioColumns.TRACK, track);
            } else {
                values.put(MediaStore.Audio.AudioColumns.TRACK, "");
            }

            if (duration != null && !duration.isEmpty()) {
              values.put(MediaStore.Audio.AudioColumns.DURATION, duration);
            }

            try {
                contentResolver.update(trackUri, values, null, null);
            } catch (Exception exc) {

            }
        }

        musicCursor.close();
    }

    /**
     * Class to manage media scanner.
     *
     */
    public class MediaScanner implements MediaScannerConnectionClient {
        public MediaScannerConnection conn;
        public File mFile;

        /**
         * Constructor of <tt>MediaScanner</tt>.
         *
         * @param context
         * @param f  The file to be scanned.
         */
        public MediaScanner(Context context, File f) {
            // Each instance scans one file. connect() leads to onMediaScannerConnected, which
            // starts the scan, and onScanCompleted closes the connection, so scanFile never runs
            // before the connection exists.
            mFile = f;
            conn = new MediaScannerConnection(context, this);
            conn.connect();
        }

        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            conn.scanFile(mFile.getAbsolutePath(), null);
        }

        public void onScanCompleted(String arg0, Uri arg1) {
            conn.disconnect();
        }
    }
}
