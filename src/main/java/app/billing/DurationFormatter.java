package app.billing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media.Song;

import java.util.List;
import java.util.Locale;

public class DurationFormatter {

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Bytes as "B", "KB", "MB" or "GB" with one decimal above bytes.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Position of the song with this path in the list, or -1.
     */
    public static int indexOfPath(String path, List<Song> songs) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Downloads and decodes the image at url; null when it cannot be had.
     */
    public static Bitmap loadCover(String url) {
        byte[] image = TagLookupClient.download(url);
        return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
