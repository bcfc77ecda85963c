// Stand-in for the lookup web service (recognition, lyrics, covers, an artist's albums),
// answered from Catalogue on a local JDK HttpServer.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves Catalogue over HTTP on a loopback port the system picks, with one handler for every path.
 * /albums always answers with a JSON list, which may be empty. /recognize matches the duration
 * parameter, /lyrics matches artist and title, and /cover matches an album if one is given,
 * otherwise a title. An unknown path or no match gives 404 with no body. Cover links point back at
 * this server's own /cover, which returns a generated 120 by 120 PNG in one colour.
 */
public final class LookupServer {
    private final HttpServer server;

    private LookupServer(HttpServer server) {
        this.server = server;
    }

    public static LookupServer start() throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        HttpServer http = HttpServer.create(address, 0);
        LookupServer s = new LookupServer(http);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String artist = q.get("artist");
            Catalogue.Track t = null;
            if (path.equals("/albums")) {
                JSONArray albums = new JSONArray();
                for (Catalogue.Track a : Catalogue.albums(artist)) {
                    albums.put(new JSONObject().put("artist", a.artist()).put("album", a.album())
                        .put("cover", coverUrl(a)));
                }
                send(ex, "application/json; charset=utf-8", utf8(albums.toString()));
                return;
            } else if (path.equals("/recognize")) {
                t = Catalogue.byDuration(parseInt(q.get("duration")));
                if (t != null) {
                    send(ex, "application/json; charset=utf-8", utf8(new JSONObject()
                        .put("artist", t.artist()).put("title", t.title()).put("album", t.album())
                        .put("year", "" + t.year()).put("genre", t.genre())
                        .put("composer", t.composer()).put("track", "" + t.track())
                        .put("cover", coverUrl(t)).toString()));
                }
            } else if (path.equals("/lyrics")) {
                t = Catalogue.byTitle(artist, q.get("title"));
                if (t != null) send(ex, "text/plain; charset=utf-8", utf8(t.lyrics()));
            } else if (path.equals("/cover")) {
                t = q.containsKey("album") ? Catalogue.byAlbum(artist, q.get("album"))
                    : Catalogue.byTitle(artist, q.get("title"));
                if (t != null) send(ex, "image/png", png(t.color(), 120));
            }
            if (t == null) ex.sendResponseHeaders(404, -1);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String coverUrl(Catalogue.Track t) {
        return baseUrl() + "cover?artist=" + URLEncoder.encode(t.artist(), StandardCharsets.UTF_8)
            + "&album=" + URLEncoder.encode(t.album(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8).trim(),
                URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
        }
        return map;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            // A missing or non-numeric duration becomes -100, which is far from every catalogue
            // length, so /recognize finds nothing and answers 404.
            return -100;
        }
    }

    /** A size x size PNG filled with one RGB colour (0xRRGGBB). */
    public static byte[] png(int rgb, int size) {
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size)
            .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
