// Stand-in for AndroidX ContextCompat.getDrawable (androidx.core.content.ContextCompat):
// the framework's Context.getDrawable.
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableLoader {
    private DrawableLoader() {
    }

    public static Drawable load(Context context, int id) {
        return context.getDrawable(id);
    }
}
