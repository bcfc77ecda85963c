/*
 * Orders TagEntry objects by title, ignoring case, so "abc" sorts before "Bcd". Every entry
 * compared needs a non-null title.
 */
package app.obtario;

import com.mitarix.music.ObtaRioActivity;

import java.util.Comparator;

public class TitleComparator implements Comparator {
    public final ObtaRioActivity activity;

    public TitleComparator(ObtaRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((TagEntry) first).title.compareToIgnoreCase(((TagEntry) second).title);
    }
}
