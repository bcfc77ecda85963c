/*
 * Carries a permission outcome to the main activity. When granted, it refreshes the registration
 * state, loads album art only if no search filter is set and nothing is loading, runs a list
 * refresh task and shows a banner. A denied result does nothing.
 */
package app.obtario;

import com.mitarix.music.MainActivity;
import com.mitarix.music.R;

/**
 * Posted on the requester's handler. The callback must be a MainActivity.PermissionListener, or
 * the cast fails.
 */
public class ResultNotifier implements Runnable {
    public final boolean granted;
    public final PermissionRequester requester;

    public ResultNotifier(PermissionRequester requester, boolean granted) {
        this.requester = requester;
        this.granted = granted;
    }

    @Override
    public void run() {
        PermissionRequester.PermissionCallback callback = this.requester.callback;
        MainActivity mainActivity = ((MainActivity.PermissionListener) callback).activity;
        if (this.granted) {
            // An exception stops the remaining steps and is swallowed.
            try {
                mainActivity.updateRegistrationState();
                if (MainActivity.searchFilter.isEmpty() && !mainActivity.loading) {
                    mainActivity.loadAlbumArt(1);
                }
                mainActivity.runTask(new RefreshListTask(mainActivity));
                mainActivity.showBannerAd(R.id.addView);
            } catch (Exception e) {
            }
        }
    }
}
