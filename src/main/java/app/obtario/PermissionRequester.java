/*
 * Rechecks a set of runtime permissions when a matching broadcast arrives and reports the result
 * through a ResultNotifier posted on handler. The receiver accepts a broadcast whose "PERMISSIONS"
 * string-array extra equals this requester's array, stores the combined check in granted and posts
 * the notifier. handler is not set by the constructor, so it must be assigned before a broadcast
 * arrives or notifyResult is called.
 */
package app.obtario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

public class PermissionRequester {
    public Context context;
    /**
     * Starts true and is overwritten only by a matching broadcast.
     */
    public boolean granted;
    public Handler handler;
    public String[] permissions;
    public PermissionReceiver receiver;
    public PermissionCallback callback;

    public interface PermissionCallback {
    }

    public class PermissionReceiver extends BroadcastReceiver {
        public PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters on the first broadcast it gets, even when the arrays do not
            // match.
            if (context != null) {
                context.unregisterReceiver(PermissionRequester.this.receiver);
            }
            // Arrays.equals needs the same strings in the same order.
            if (Arrays.equals(intent.getStringArrayExtra("PERMISSIONS"), PermissionRequester.this.permissions)) {
                boolean allGranted = PermissionRequester.this.checkPermissions();
                PermissionRequester.this.granted = allGranted;
                PermissionRequester.this.handler.post(new ResultNotifier(PermissionRequester.this, allGranted));
            }
        }
    }

    public PermissionRequester(Context context, String[] permissions, PermissionCallback callback) {
        this.granted = true;
        this.receiver = new PermissionReceiver();
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * Posting instead of running directly makes the callback run on the handler's thread.
     */
    public final void notifyResult(boolean value) {
        this.handler.post(new ResultNotifier(this, value));
    }

    /**
     * Returns true only when every permission is granted. An empty permissions array gives true.
     */
    public boolean checkPermissions() {
        boolean hasPermissions = true;
        for (String permission : this.permissions) {
            hasPermissions &= ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermissions;
    }
}
