package app.obtario;

import java.io.Serializable;

public class TagEntry implements Serializable {
    public String songCount;
    public String artUri;
    public String folder;
    public String label;
    public String title;
    public String totalSize;

    /**
     * The four strings fill label, title, artUri and songCount in that order. folder and
     * totalSize stay null.
     */
    public TagEntry(String label, String title, String artUri, String songCount) {
        this.label = label;
        this.title = title;
        this.artUri = artUri;
        this.songCount = songCount;
    }

    /**
     * Type 1 fills title, artUri and songCount. Type 2 puts the first string in both folder and
     * title, then fills songCount and totalSize. Any other type leaves every field null.
     */
    public TagEntry(String entry1, String entry2, String entry3, int type) {
        if (type == 1) {
            this.title = entry1;
            this.artUri = entry2;
            this.songCount = entry3;
        } else if (type == 2) {
            this.folder = entry1;
            this.title = entry1;
            this.songCount = entry2;
            this.totalSize = entry3;
        }
    }
}
