// Stand-in for the support library's context helpers (shrunk name b_2); they hand on to the Context.
package a.b.h.a;

import android.content.Context;

import java.io.File;

public final class b_2 {
    private b_2() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkSelfPermission(permission);
    }

    /** The app-specific directories on every shared storage volume; an entry is null if its volume is not mounted. */
    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
