package app.obtario;

import java.io.Serializable;

public class TagEntry implements Serializable {
    public String album;
    public String artist;
    public String genre;
    public String label;
    public String title;
    public String year;

    /**
     * The four strings fill label, title, artist and album in that order. genre and year stay
     * null.
     */
    public TagEntry(String entry1, String entry2, String entry3, String entry4) {
        this.label = entry1;
        this.title = entry2;
        this.artist = entry3;
        this.album = entry4;
    }

    /**
     * Type 1 fills title, artist and album. Type 2 puts the first string in both genre and title,
     * then fills album and year. Any other type leaves every field null.
     */
    public TagEntry(String entry1, String entry2, String entry3, int type) {
        if (type == 1) {
            this.title = entry1;
            this.artist = entry2;
            this.album = entry3;
        } else if (type == 2) {
            this.genre = entry1;
            this.title = entry1;
            this.album = entry2;
            this.year = entry3;
        }
    }
}
