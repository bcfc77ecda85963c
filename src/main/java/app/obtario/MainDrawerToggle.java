package app.obtario;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mitarix.music.MainActivity;

public class MainDrawerToggle extends ActionBarDrawerToggle {
public final MainActivity mainActivity;
	
	public MainDrawerToggle (MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
	
		this.mainActivity = mainActivity;
	}

	/**
	 * The close and open handlers mirror each other. Close passes 0.0F and f, open passes 1.0F and
	 * g, and each sets the description only when e is set.
	 */
	@Override
    public void onDrawerClosed(View drawerView) {
		a(0.0F);
		if ( e ) {
			a.setActionBarDescription(f);
		}
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a(1.0F);
        if ( e ) {
            a.setActionBarDescription(g);
        }
    }
}
