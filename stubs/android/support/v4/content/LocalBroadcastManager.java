// Stand-in for the support library's LocalBroadcastManager: in-process broadcasts delivered on the
// main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalBroadcastManager {
    private static final String TAG = "LocalBroadcastManager";
    private static LocalBroadcastManager instance;

    /** Records of each receiver. Callers lock on this map to change either map. */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    /** Records of each action. */
    public final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();

    private final Context appContext;
    private final Handler mainHandler;

    private LocalBroadcastManager(Context context) {
        this.appContext = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /** The one instance for the process. */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (instance == null) {
                Context app = context.getApplicationContext();
                instance = new LocalBroadcastManager(app != null ? app : context);
            }
            return instance;
        }
    }

    /**
     * Sends the intent to every live receiver whose filter matches it; each onReceive runs later on the
     * main thread. Returns true when any receiver matched.
     */
    public boolean sendBroadcast(Intent intent) {
        ArrayList<ReceiverRecord> matched = new ArrayList<>();
        synchronized (receivers) {
            String action = intent.getAction();
            ArrayList<ReceiverRecord> records = action == null ? null : actions.get(action);
            if (records == null) {
                return false;
            }
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            for (ReceiverRecord record : records) {
                if (record.dead) {
                    continue;
                }
                int match = record.filter.match(action, type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), TAG);
                if (match >= 0) {
                    matched.add(record);
                }
            }
        }
        for (ReceiverRecord record : matched) {
            mainHandler.post(() -> {
                // A receiver unregistered after sending does not get the intent.
                if (!record.dead) {
                    record.receiver.onReceive(appContext, intent);
                }
            });
        }
        return !matched.isEmpty();
    }

    /** A registration: a filter and the receiver it routes to. */
    public static final class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        /** Set once the receiver is unregistered. */
        public volatile boolean dead;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
