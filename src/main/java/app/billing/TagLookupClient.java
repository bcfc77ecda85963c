package app.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import app.media.DetailedSong;
import app.media.MediaLibrary;

import com.mitarix.music.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the lookup service for covers and lyrics. The service address is the
 * pref_LookupUrl setting, by default the lookup_base_url string.
 */
public class TagLookupClient {

    public static String baseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_LookupUrl", context.getString(R.string.lookup_base_url));
    }

    /**
     * The body of a GET, or null when the service has no answer.
     */
    public static byte[] download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return in.readAllBytes();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The body of a GET as text, or null.
     */
    public static String get(String url) {
        byte[] body = download(url);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * With cover set, fetches the song's cover (kind 1); otherwise its lyrics (kind 3). The song
     * keeps what it had when the service has nothing.
     */
    public DetailedSong fetchLyrics(DetailedSong song, boolean cover, int kind) {
        String query = "?artist=" + encode(song.getArtist()) + "&title=" + encode(song.getTitle());
        String base = baseUrl(MediaLibrary.instance.context);
        if (cover) {
            Bitmap artwork = DurationFormatter.loadCover(base + "cover" + query);
            if (artwork != null) {
                song.coverArt = artwork;
            }
        } else {
            String lyrics = get(base + "lyrics" + query);
            if (lyrics != null) {
                song.setCopyright(lyrics);
            }
        }
        return song;
    }
}
