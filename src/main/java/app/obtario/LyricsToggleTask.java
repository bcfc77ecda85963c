/*
 * Runs a lyrics lookup on the song being edited and then reloads the lyrics page. doInBackground
 * sets the shared Mp3Activity.isWorking flag and invalidates the options menu. onFinish clears the
 * flag, invalidates the menu again and reloads the fields of the pager item at position 2.
 */
package app.obtario;

import com.mitarix.music.LyricsFragment;
import com.mitarix.music.Mp3Activity;

import app.billing.TagLookupClient;
import app.billing.task.BackgroundTask;
import app.media.DetailedSong;

public class LyricsToggleTask extends BackgroundTask {
    public final Mp3Activity activity;

    public LyricsToggleTask(Mp3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Mp3Activity.isWorking = false;
        activity.invalidateOptionsMenu();

        // The lyrics page sits at position 2 of the pager. Its views are only touched here, on
        // the main thread.
        LyricsFragment fragment = (LyricsFragment) activity.pagerAdapter.getItem(2);
        try {
            // A failure in loadFields is ignored, so the flag and menu reset above still stand.
            fragment.loadFields();
        } catch (Exception exception) {}
    }

    @Override
    public void doInBackground() {
        Mp3Activity.isWorking = true;
        activity.invalidateOptionsMenu();

        // The return value of fetchLyrics is not kept, and clearLyrics acts on the shared
        // editedTags object. Any exception from either call is swallowed.
        try {
            DetailedSong info = Mp3Activity.editedTags;
            TagLookupClient client = new TagLookupClient();
            client.fetchLyrics(info, false, 3);
            info.clearLyrics();
        } catch (Exception exception) {}
    }
}
