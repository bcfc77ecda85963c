/*
 * Sends a form-encoded POST on its own thread. run joins the pairs into name=value&name=value,
 * URL-encoding each part as UTF-8, writes that as the request body, then logs the response code.
 * The caller gets no result back; success and failure show only in the log.
 */
package app.billing;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts name/value pairs (name1, value1, name2, value2 ...) to url as a form.
 */
public class HttpPostThread extends Thread {
    public final String[] nameValuePairs;
    public final String url;

    public HttpPostThread(String[] nameValuePairs, String url) {
        this.nameValuePairs = nameValuePairs;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            StringBuilder form = new StringBuilder();
            // Entries are read two at a time, and an odd trailing name has no value and is
            // dropped, e.g. {"a","1","b"} gives "a=1".
            for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null value into the text "null" before it is encoded.
                form.append(URLEncoder.encode(nameValuePairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(nameValuePairs[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and its stream closed before getResponseCode, which then waits
            // for the server's answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            Log.i("HttpPostThread", url + " answered " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            // Any failure (URL, connect, write or response) ends in this warning, and the thread
            // then ends.
            Log.w("HttpPostThread", "post to " + url + " failed", e);
        }
    }
}
