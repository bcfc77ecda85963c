// Stand-in for the support library's FragmentManager: one per AppCompatActivity, holding the
// added fragments in order and passing the activity's lifecycle calls on to them.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    final Activity activity;
    final List<Fragment> added = new ArrayList<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** A copy of the added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    public void dispatchResume() {
        for (Fragment fragment : getFragments()) {
            if (fragment.manager == this && !fragment.resumed) {
                fragment.performResume();
            }
        }
    }

    public void dispatchPause() {
        for (Fragment fragment : getFragments()) {
            if (fragment.manager == this && fragment.resumed) {
                fragment.performPause();
            }
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Returns true as soon as one fragment handles the item. */
    public boolean dispatchContextItemSelected(MenuItem item) {
        for (Fragment fragment : getFragments()) {
            if (fragment.onContextItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
