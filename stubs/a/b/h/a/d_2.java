// Stand-in for the support library's local broadcast manager (shrunk name d_2): in-process broadcasts
// delivered on the main thread.
package a.b.h.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class d_2 {
    private static final String TAG = "LocalBroadcastManager";
    private static d_2 instance;

    /** Records of each receiver. Callers lock on this map to change either map. */
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    /** Records of each action. */
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();

    private final Context appContext;
    private final Handler mainHandler;

    private d_2(Context context) {
        this.appContext = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /** The one instance for the process. */
    public static d_2 a(Context context) {
        synchronized (d_2.class) {
            if (instance == null) {
                Context app = context.getApplicationContext();
                instance = new d_2(app != null ? app : context);
            }
            return instance;
        }
    }

    /**
     * Sends the intent to every live receiver whose filter matches it; each onReceive runs later on the
     * main thread. Returns true when any receiver matched.
     */
    public boolean b(Intent intent) {
        ArrayList<c_2> matched = new ArrayList<>();
        synchronized (b) {
            String action = intent.getAction();
            ArrayList<c_2> records = action == null ? null : c.get(action);
            if (records == null) {
                return false;
            }
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            for (c_2 record : records) {
                if (record.d) {
                    continue;
                }
                int match = record.a.match(action, type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), TAG);
                if (match >= 0) {
                    matched.add(record);
                }
            }
        }
        for (c_2 record : matched) {
            mainHandler.post(() -> {
                // A receiver unregistered after sending does not get the intent.
                if (!record.d) {
                    record.b.onReceive(appContext, intent);
                }
            });
        }
        return !matched.isEmpty();
    }

    /** A registration: a filter and the receiver it routes to. */
    public static final class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        /** Set once the receiver is unregistered. */
        public volatile boolean d;

        public c_2(IntentFilter filter, BroadcastReceiver receiver) {
            this.a = filter;
            this.b = receiver;
        }
    }
}
