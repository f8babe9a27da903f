// Stand-in for AndroidX ContextCompat (androidx.core.content.ContextCompat): getDrawable,
// checkSelfPermission, getSystemService and startForegroundService handed to the framework.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // Always calls the API 26 method, whereas AndroidX calls startService below API 26.
        context.startForegroundService(intent);
    }
}
