// Stand-in for the support library's ActionBarDrawerToggle: puts a navigation icon on the
// toolbar that opens and closes the drawer, and swaps the icon's content description.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    /** Sets the description of the drawer indicator. */
    public static class Delegate {
        private final Activity activity;
        private final Toolbar toolbar;

        Delegate(Activity activity, Toolbar toolbar) {
            this.activity = activity;
            this.toolbar = toolbar;
        }

        public void setActionBarDescription(int resId) {
            if (toolbar != null) {
                toolbar.setNavigationContentDescription(resId);
            } else if (activity.getActionBar() != null) {
                activity.getActionBar().setHomeActionContentDescription(resId);
            }
        }
    }

    public Delegate delegate;
    /** Whether the indicator is enabled. */
    public boolean drawerIndicatorEnabled = true;
    /** Description resource while the drawer is closed (action: open). */
    public int openDrawerContentDescRes;
    /** Description resource while the drawer is open (action: close). */
    public int closeDrawerContentDescRes;

    private final DrawerLayout drawerLayout;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.delegate = new Delegate(activity, toolbar);
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        if (toolbar != null) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
        delegate.setActionBarDescription(drawerLayout.isDrawerOpen(Gravity.START)
                ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    private void toggle() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /** Sets the indicator position: 0 closed, 1 open; the plain icon has none to show. */
    public void setPosition(float position) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
