package app.obtario;

import android.support.design.widget.Snackbar;

import com.mitarix.music.MainActivity;

/**
 * Progress lines of a batch, shown on the main screen; callable from the batch thread.
 */
public class ProgressMessage {

    public static void show(String format, Object[] args) {
        Snackbar.make(MainActivity.listView, String.format(format, args), Snackbar.LENGTH_SHORT).show();
    }
}
