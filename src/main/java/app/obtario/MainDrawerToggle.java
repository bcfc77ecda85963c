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
	 * The close and open handlers mirror each other. Close passes 0.0F and the open description,
	 * open passes 1.0F and the close description, and each sets the description only when the
	 * drawer indicator is enabled.
	 */
	@Override
    public void onDrawerClosed(View drawerView) {
		setPosition(0.0F);
		if ( drawerIndicatorEnabled ) {
			delegate.setActionBarDescription(openDrawerContentDescRes);
		}
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1.0F);
        if ( drawerIndicatorEnabled ) {
            delegate.setActionBarDescription(closeDrawerContentDescRes);
        }
    }
}
