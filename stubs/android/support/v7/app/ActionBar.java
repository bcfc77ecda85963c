// Stand-in for the support library's ActionBar: a thin wrapper that hands each call on to the
// activity's framework action bar (set from a Toolbar); calls do nothing while there is none.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {

    private final Activity activity;

    public ActionBar(Activity activity) {
        this.activity = activity;
    }

    private android.app.ActionBar bar() {
        return activity.getActionBar();
    }

    /** Sets the title. */
    public void u(CharSequence title) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    /** Sets the subtitle. */
    public void s(CharSequence subtitle) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setSubtitle(subtitle);
        }
    }

    /** setDisplayHomeAsUpEnabled. */
    public void n(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** setHomeButtonEnabled. */
    public void m(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    /** setDisplayShowTitleEnabled. */
    public void o(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(enabled);
        }
    }
}
