// Stand-in for the lookup web service's music database: a tiny invented catalogue.
package host;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks tracks up in a fixed list of five by a linear scan and returns the first hit, or null if
 * none matches. Names match only when both are non-null, after trimming and ignoring case.
 * byDuration prefers an exact match, so byDuration(8) finds no exact match and then returns the
 * 7-second track, because it comes before the 9-second one.
 */
public final class Catalogue {
    public record Track(String artist, String title, String album, int year, String genre,
                        String composer, int track, int seconds, int color, String lyrics) {}

    public static final int RED = 0xD0342C, GREEN = 0x2E9E44, BLUE = 0x2F55D4;

    public static final List<Track> TRACKS = List.of(
        new Track("Quillmore Echo", "Lantern Steps", "Paper Harbour", 2019, "Indie",
            "Tobin Quillmore", 1, 3, RED,
            "Count the lanterns down the stair\n"
            + "Every step a paper prayer\n"
            + "Hold the light and climb with me"),
        new Track("Quillmore Echo", "Salt on the Rails", "Paper Harbour", 2019, "Indie",
            "Tobin Quillmore", 2, 4, RED,
            "Salt on the rails and rust on the wheel\n"
            + "The harbour hums what the sailors feel\n"
            + "Ride it out till the tide turns real"),
        new Track("Quillmore Echo", "Moth Radio", "Night Orchard", 2021, "Electronic",
            "Ines Varrow", 1, 7, BLUE,
            "Tune the moth radio low\n"
            + "Static blooms where the orchards grow\n"
            + "Signals drift and the night says so"),
        new Track("Dessa Marrowlight", "Kettle Song", "Copper Fields", 2017, "Folk",
            "Dessa Marrowlight", 1, 5, GREEN,
            "The kettle sings before the dawn\n"
            + "The copper fields are cold and drawn\n"
            + "Pour a cup and carry on"),
        new Track("Dessa Marrowlight", "Seven Gates Down", "Copper Fields", 2017, "Folk",
            "Dessa Marrowlight", 3, 9, GREEN,
            "Seven gates down by the river bend\n"
            + "Each one latched by an absent friend\n"
            + "Open them slow, it is not the end"));

    private Catalogue() {}

    static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    /** Exact whole-second match first, otherwise a track within one second. */
    public static Track byDuration(int seconds) {
        for (int slack = 0; slack <= 1; slack++) {
            for (Track t : TRACKS) {
                if (Math.abs(t.seconds() - seconds) == slack) return t;
            }
        }
        return null;
    }

    public static Track byTitle(String artist, String title) {
        for (Track t : TRACKS) {
            if (same(t.artist(), artist) && same(t.title(), title)) return t;
        }
        return null;
    }

    public static Track byAlbum(String artist, String album) {
        for (Track t : TRACKS) {
            if (same(t.artist(), artist) && same(t.album(), album)) return t;
        }
        return null;
    }

    /** The first track of each distinct album of the artist. */
    public static List<Track> albums(String artist) {
        List<Track> out = new ArrayList<>();
        for (Track t : TRACKS) {
            if (same(t.artist(), artist) && byAlbum(artist, t.album()) == t) out.add(t);
        }
        return out;
    }
}
