// Stand-in for the support library's ContextCompat: static helpers handed on to the Context.
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
