/*
 * Forwards navigation drawer selections to the main activity's options-menu handler, so drawer
 * items and menu items share one dispatch and return the same consumed result.
 */
package app.obtario;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.mitarix.music.MainActivity;

public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
	public final MainActivity activity;
	
	public NavigationItemListener ( MainActivity activity ) {
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		return activity.onOptionsItemSelected(item);
	}
}
