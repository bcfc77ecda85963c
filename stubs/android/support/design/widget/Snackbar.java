// Stand-in for the design library's Snackbar: shows its text as a Toast, posted to the main
// looper so it can be shown from background threads too.
package android.support.design.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a Toast instead of the library's bar, and any duration but LENGTH_SHORT, even a
 * millisecond count, becomes Toast.LENGTH_LONG.
 */
public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private Snackbar(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(contextOf(view), text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        Context context = contextOf(view);
        return new Snackbar(context, context.getResources().getText(resId), duration);
    }

    private static Context contextOf(View view) {
        if (view == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return view.getContext();
    }

    public void show() {
        final int length = duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, length).show();
            }
        });
    }
}
