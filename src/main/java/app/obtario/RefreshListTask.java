/*
 * Reloads the song list behind MainActivity's adapter and redraws it. doInBackground asks the
 * adapter to load items from 0. onFinish rebuilds allItems from the loaded items, or from
 * MediaLibrary.currentSongs when none loaded, clears the selection and reapplies the shared search
 * filter. It then either shows the empty view or puts the song count in the action bar subtitle.
 */
package app.obtario;

import android.widget.BaseAdapter;

import app.billing.task.BackgroundTask;
import app.media.MediaLibrary;
import app.media.Song;

import com.mitarix.music.MainActivity;
import com.mitarix.music.R;

import java.util.List;

public class RefreshListTask extends BackgroundTask {
    public final MainActivity activity;

    public RefreshListTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFinish() {
        try {
            if (activity.listAdapter.items.size() > 0) {
                List<Song> songs = activity.listAdapter.items;

                // allItems is cleared before refilling, so it never holds stale entries alongside
                // the new ones.
                activity.listAdapter.allItems.clear();
                activity.listAdapter.allItems.addAll(songs);
                activity.listAdapter.selected.clear();
                activity.listAdapter.notifyDataSetChanged();
            } else {
                List<Song> songs = MediaLibrary.currentSongs;

                activity.listAdapter.allItems.clear();
                activity.listAdapter.allItems.addAll(songs);
                activity.listAdapter.selected.clear();
                activity.listAdapter.notifyDataSetChanged();
            }
        } catch (Exception exception) {}

        // The filter runs only after allItems is rebuilt, so it works on the freshly loaded list.
        if (!MainActivity.searchFilter.isEmpty()) {
            activity.listAdapter.filter(MainActivity.searchFilter);
        }

        BaseAdapter adapter = activity.listAdapter;
        if (adapter.getCount() == 0) {
            // The empty view is attached only when no search filter is active, so an empty search
            // result does not bring it up.
            if (MainActivity.searchFilter.isEmpty()) {
                MainActivity.listView.setEmptyView(activity.findViewById(R.id.emptyView));
            }
        } else {
            // For example, with 12 songs the subtitle is the count_song text, a space, then 12.
            String title = activity.getString(R.string.count_song) + " " + adapter.getCount();
            activity.getSupportActionBar().setSubtitle(title);
        }

        activity.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void doInBackground() {
        activity.listAdapter.loadItems(0);
    }
}
