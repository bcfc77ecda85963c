package app.obtario;

import com.mitarix.music.ObtaRioActivity;

import java.util.Comparator;

/**
 * Orders TagEntry objects by folder, ignoring case. Every entry compared needs a non-null folder.
 */
public class GenreComparator implements Comparator {
    public final ObtaRioActivity activity;

    public GenreComparator(ObtaRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((TagEntry) first).folder.compareToIgnoreCase(((TagEntry) second).folder);
    }
}
