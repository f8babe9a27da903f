// Stand-in for AndroidX ShareCompat.IntentBuilder (androidx.core.app.ShareCompat): mIntent is the
// ACTION_SEND intent being built, mStreams the streams to share, startChooser() starts the chooser.
package androidx.core.app;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.util.ArrayList;

public final class ShareCompat {
    private ShareCompat() {
    }

    public static class IntentBuilder {
        private final Context context;
        public Intent mIntent = new Intent(Intent.ACTION_SEND);
        public ArrayList<Uri> mStreams;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        /** Puts the streams into the intent, with read permission, and starts a chooser for it. */
        public void startChooser() {
            if (mStreams != null && !mStreams.isEmpty()) {
                if (mStreams.size() > 1) {
                    mIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mStreams);
                } else {
                    mIntent.putExtra(Intent.EXTRA_STREAM, mStreams.get(0));
                }
                ClipData clip = ClipData.newRawUri(null, mStreams.get(0));
                for (int i = 1; i < mStreams.size(); i++) {
                    clip.addItem(new ClipData.Item(mStreams.get(i)));
                }
                mIntent.setClipData(clip);
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(Intent.createChooser(mIntent, null));
        }
    }
}
