/*
 * Asks the lookup service for the albums of a song's artist. For each album whose cover downloads,
 * it builds a DetailedSong that keeps the song's path and title and takes the album's artist, name
 * and cover.
 */
package app.obtario.core.billing;

import android.graphics.Bitmap;

import app.billing.DurationFormatter;
import app.billing.TagLookupClient;
import app.media.DetailedSong;
import app.media.MediaLibrary;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the albums of a song's artist on the lookup service, each with its cover.
 */
public class CoverFinder {

    public List<DetailedSong> fetchMoreCovers(DetailedSong song) throws Exception {
        List<DetailedSong> covers = new ArrayList<>();
        String answer = TagLookupClient.get(TagLookupClient.baseUrl(MediaLibrary.instance.context)
                + "albums?artist=" + TagLookupClient.encode(song.getArtist()));
        // With no answer from the service, the caller gets an empty list and no exception.
        if (answer == null) {
            return covers;
        }
        JSONArray albums = new JSONArray(answer);
        for (int i = 0; i < albums.length(); i++) {
            // getJSONObject and getString throw on a missing key, which ends the whole search with
            // an exception to the caller.
            JSONObject album = albums.getJSONObject(i);
            // Each cover is a separate download, and albums whose cover fails are skipped, so the
            // list can be shorter than the answer.
            Bitmap cover = DurationFormatter.loadCover(album.getString("cover"));
            if (cover != null) {
                DetailedSong result = new DetailedSong(song.path, album.getString("artist"), song.getTitle());
                result.setAlbum(album.getString("album"));
                result.coverArt = cover;
                covers.add(result);
            }
        }
        return covers;
    }
}
