// Stand-in for the support library's AppCompatActivity: a plain framework Activity that
// uses the framework action bar and forwards lifecycle calls to its support fragments.
package android.support.v7.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class AppCompatActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Never null here, unlike the support library, which returns null when the activity has no
     * action bar; calls on this wrapper then do nothing.
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentManager.dispatchResume();
    }

    @Override
    public void onPause() {
        fragmentManager.dispatchPause();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragmentManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (fragmentManager.dispatchContextItemSelected(item)) {
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
