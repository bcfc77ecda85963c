package app.obtario;

import com.mitarix.music.MainActivity;
import com.mitarix.music.MainActivity$PermissionListener;
import com.mitarix.music.R;

/**
 * Posted on the requester's handler. The callback must be a MainActivity$PermissionListener, or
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
        boolean z = this.granted;
        MainActivity mainActivity = ((MainActivity$PermissionListener) callback).this$0;
        // A denial does nothing. On grant, mode 1 reloads the list only when the search filter is
        // empty and no load is running, then a refresh task runs. Any exception skips the
        // remaining steps.
        if (z) {
            try {
                mainActivity.updateRegistrationState();
                if (MainActivity.searchFilter.isEmpty() && !((MainActivity$PermissionListener) callback).this$0.loading) {
                    ((MainActivity$PermissionListener) callback).this$0.loadAlbumArt(1);
                }
                ((MainActivity$PermissionListener) callback).this$0.runTask(new RefreshListTask(((MainActivity$PermissionListener) callback).this$0));
                ((MainActivity$PermissionListener) callback).this$0.showBannerAd(R.id.addView);
            } catch (Exception e) {
            }
        }
    }
}
