/*
 * Recognizes a music file by sending its audio length in seconds to the lookup service, and keeps
 * the answer in static fields that every caller shares. lookup resets all of them first, so an
 * unmatched or failed call never leaves an earlier song's tags in place. Callers read the fields
 * after lookup returns.
 */
package app.obtario;

import android.content.Context;
import android.graphics.Bitmap;

import app.billing.TagLookupClient;

import org.jaudiotagger.audio.AudioFileIO;
import org.json.JSONObject;

import java.io.File;

/**
 * Recognition of a music file by the lookup service, which matches the length of its audio. The
 * result is kept in the static fields: resultCode 0 found, 1 not found, -1 failed; the fields are
 * "" when unknown.
 */
public class Track {
    public static final Track instance = new Track();

    public static int resultCode;
    public static String statusCode;
    public static String artist = "";
    public static String album = "";
    public static String title = "";
    public static String year = "";
    public static String genre = "";
    public static String composer = "";
    public static String trackNumber = "";
    public static String coverUrl = "";
    public static Bitmap coverArt;

    public void lookup(Context context, String path) {
        // The chained assignment sets all eight text fields to "", and resultCode is -1 until an
        // outcome is known.
        artist = album = title = year = genre = composer = trackNumber = coverUrl = "";
        coverArt = null;
        resultCode = -1;
        statusCode = null;
        try {
            // The track length from jaudiotagger is in whole seconds, so a 3:25 file queries
            // "recognize?duration=205".
            int seconds = AudioFileIO.read(new File(path)).getAudioHeader().getTrackLength();
            String answer = TagLookupClient.get(TagLookupClient.baseUrl(context) + "recognize?duration=" + seconds);
            // get returns null both for a non-200 answer and for a failed connection, so either
            // one counts as not found (1), not as failed.
            if (answer == null) {
                resultCode = 1;
                statusCode = "NOT_FOUND";
                return;
            }
            JSONObject result = new JSONObject(answer);
            // optString gives "" for a missing key, which keeps the "" for unknown rule.
            artist = result.optString("artist");
            album = result.optString("album");
            title = result.optString("title");
            year = result.optString("year");
            genre = result.optString("genre");
            composer = result.optString("composer");
            trackNumber = result.optString("track");
            coverUrl = result.optString("cover");
            resultCode = 0;
            statusCode = "OK";
        } catch (Exception e) {
            // resultCode stays at the -1 set above, and the message itself may be null.
            statusCode = e.getMessage();
        }
    }
}
