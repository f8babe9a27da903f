// Stand-in for AndroidX ShareCompat.IntentBuilder (androidx.core.app), under the shrunk name the
// code uses (code 1 is the share builder, the only one used): b is the ACTION_SEND intent being
// built, g the streams to share, b() starts the chooser.
package androidx.appcompat.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.util.ArrayList;

public class m4 {
    private final Context context;
    public Intent b = new Intent(Intent.ACTION_SEND);
    public ArrayList<Uri> g;

    public m4(Context context, int code) {
        this.context = context;
    }

    /** Puts the streams into the intent, with read permission, and starts a chooser for it. */
    public void b() {
        if (g != null && !g.isEmpty()) {
            if (g.size() > 1) {
                b.setAction(Intent.ACTION_SEND_MULTIPLE);
                b.putParcelableArrayListExtra(Intent.EXTRA_STREAM, g);
            } else {
                b.putExtra(Intent.EXTRA_STREAM, g.get(0));
            }
            ClipData clip = ClipData.newRawUri(null, g.get(0));
            for (int i = 1; i < g.size(); i++) {
                clip.addItem(new ClipData.Item(g.get(i)));
            }
            b.setClipData(clip);
            b.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(b, null));
    }
}
