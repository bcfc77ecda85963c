/*
 * Orders TagEntry objects by label, ignoring case, so "abc" sorts before "Bcd". Every entry
 * compared needs a non-null label.
 */
package app.obtario;

import com.mitarix.music.ObtaRioActivity;

import java.util.Comparator;

public class LabelComparator implements Comparator {
    public final ObtaRioActivity activity;

    public LabelComparator(ObtaRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((TagEntry) first).label.compareToIgnoreCase(((TagEntry) second).label);
    }
}
