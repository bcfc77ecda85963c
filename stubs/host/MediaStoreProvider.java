// Stand-in for the device's MediaStore provider (authority "media"): audio, albums and albumart
// tables in an in-memory SQLite database, filled by scanning musicDir with jaudiotagger.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Register with Robolectric.setupContentProvider(MediaStoreProvider.class, "media") after setting
 * musicDir; each registration builds a fresh database from a new scan. The albumart table starts
 * empty (the app fills it per song id); albums.album_art points at a copy of the first embedded
 * cover found for that album, or is null.
 */
public class MediaStoreProvider extends ContentProvider {
    public static File musicDir;

    private static final List<String> EXTENSIONS =
        List.of("mp3", "flac", "ogg", "m4a", "wav", "wma", "mp4");
    private static final String UNKNOWN = "<unknown>";

    private SQLiteDatabase db;
    private final Map<String, Long> albumIds = new HashMap<>();
    private File artDir;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
            + " title TEXT, artist TEXT, album TEXT, album_id INTEGER, year INTEGER,"
            + " track INTEGER, duration INTEGER, _size INTEGER, is_music INTEGER DEFAULT 1,"
            + " mime_type TEXT)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT,"
            + " album_art TEXT)");
        db.execSQL("CREATE TABLE albumart (_id INTEGER PRIMARY KEY, _data TEXT)");
        if (musicDir != null) scan(musicDir);
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else if (EXTENSIONS.contains(extension(f.getName()))) {
                addFile(f);
            }
        }
    }

    private void addFile(File f) {
        String name = f.getName();
        String title = null, artist = null, album = null, year = null, track = null;
        long duration = 0;
        Artwork art = null;
        try {
            AudioFile af = AudioFileIO.read(f);
            AudioHeader header = af.getAudioHeader();
            if (header != null) duration = Math.round(header.getPreciseTrackLength() * 1000);
            Tag tag = af.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                year = tag.getFirst(FieldKey.YEAR);
                track = tag.getFirst(FieldKey.TRACK);
                art = tag.getFirstArtwork();
            }
        } catch (Exception e) {
            // unreadable file: indexed with defaults, as a device would
        }
        title = blank(title) ? name.substring(0, name.lastIndexOf('.')) : title;
        artist = blank(artist) ? UNKNOWN : artist;
        album = blank(album) ? UNKNOWN : album;

        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", title);
        v.put("artist", artist);
        v.put("album", album);
        v.put("album_id", albumId(album, artist, art));
        v.put("year", leadingNumber(year));
        v.put("track", leadingNumber(track));
        v.put("duration", duration);
        v.put("_size", f.length());
        v.put("is_music", 1);
        v.put("mime_type", mimeType(extension(name)));
        db.insert("audio", null, v);
    }

    private long albumId(String album, String artist, Artwork art) {
        String key = album + '\u0000' + artist;
        Long id = albumIds.get(key);
        if (id == null) {
            ContentValues v = new ContentValues();
            v.put("album", album);
            v.put("artist", artist);
            id = db.insert("albums", null, v);
            albumIds.put(key, id);
        }
        if (art != null && art.getBinaryData() != null) {
            try (Cursor c = db.rawQuery("SELECT album_art FROM albums WHERE _id=?", new String[] {String.valueOf(id)})) {
                if (c.moveToFirst() && c.isNull(0)) {
                    if (artDir == null) artDir = Files.createTempDirectory("albumart").toFile();
                    String ext = "image/png".equals(art.getMimeType()) ? ".png" : ".jpg";
                    File out = new File(artDir, "album_" + id + ext);
                    Files.write(out.toPath(), art.getBinaryData());
                    ContentValues v = new ContentValues();
                    v.put("album_art", out.getAbsolutePath());
                    db.update("albums", v, "_id=?", new String[] {String.valueOf(id)});
                }
            } catch (IOException e) {
                // keep album_art null
            }
        }
        return id;
    }

    /** Table name and optional id for content://media/<vol>/audio/<kind>[/<id>]. */
    private record Target(String table, String id, Uri base) {
        String where(String selection) {
            if (id == null) return selection;
            if (selection == null || selection.isEmpty()) return "_id=?";
            return "(" + selection + ") AND _id=?";
        }

        String[] args(String[] selectionArgs) {
            if (id == null) return selectionArgs;
            String[] in = selectionArgs == null ? new String[0] : selectionArgs;
            String[] out = Arrays.copyOf(in, in.length + 1);
            out[in.length] = id;
            return out;
        }
    }

    private static Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() >= 3 && s.size() <= 4 && s.get(1).equals("audio")
                && (s.get(0).equals("external") || s.get(0).equals("internal"))) {
            String table = switch (s.get(2)) {
                case "media" -> "audio";
                case "albums" -> "albums";
                case "albumart" -> "albumart";
                default -> null;
            };
            String id = s.size() == 4 ? s.get(3) : null;
            if (table != null && (id == null || id.matches("\\d+"))) {
                String base = "content://media/" + String.join("/", s.subList(0, 3));
                return new Target(table, id, Uri.parse(base));
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Target t = target(uri);
        return db.query(t.table(), projection, t.where(selection), t.args(selectionArgs),
            null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (t.id() != null) v.put("_id", Long.parseLong(t.id()));
        long id = db.insert(t.table(), null, v);
        return id < 0 ? null : ContentUris.withAppendedId(t.base(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        return db.update(t.table(), values, t.where(selection), t.args(selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        return db.delete(t.table(), t.where(selection), t.args(selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        Target t = target(uri);
        if (!t.table().equals("audio")) return null;
        if (t.id() == null) return "vnd.android.cursor.dir/audio";
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Opens the _data file of an albumart or audio row read-only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = target(uri);
        String path = null;
        if (t.id() != null && !t.table().equals("albums")) {
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (c.moveToFirst()) path = c.getString(0);
            }
        }
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static Integer leadingNumber(String s) {
        if (s == null) return null;
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) end++;
        return end == 0 || end > 9 ? null : Integer.valueOf(s.substring(0, end));
    }

    private static String mimeType(String ext) {
        return switch (ext) {
            case "mp3" -> "audio/mpeg";
            case "flac" -> "audio/flac";
            case "ogg" -> "audio/ogg";
            case "wav" -> "audio/x-wav";
            case "wma" -> "audio/x-ms-wma";
            default -> "audio/mp4";
        };
    }
}
