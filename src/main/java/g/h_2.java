package g;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import se.calmelia.gnssviewer.FileCallback;

/**
 * Writes a list to a private file as one serialized object and tells the callback: the list and
 * 0, or null and 1 after deleting the file when writing failed.
 */
public final class h_2 implements Runnable {
    public final Context a;
    public final ArrayList b;
    public final String c;
    public final FileCallback d;

    public h_2(Context a, ArrayList b, String c, FileCallback d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public void run() {
        try (ObjectOutputStream out = new ObjectOutputStream(a.openFileOutput(c, Context.MODE_PRIVATE))) {
            out.writeObject(b);
        } catch (IOException e) {
            a.deleteFile(c);
            d.onResult(null, 1);
            return;
        }
        d.onResult(b, 0);
    }
}
