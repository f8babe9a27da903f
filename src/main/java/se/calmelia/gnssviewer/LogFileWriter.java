package se.calmelia.gnssviewer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Writes a list to a private file as one serialized object and tells the callback: the list and
 * 0, or null and 1 when writing failed. It writes a temporary file and renames it over the file,
 * so the old file stays whole until the new one is complete.
 */
public final class LogFileWriter implements Runnable {
    public final Context a;
    public final ArrayList b;
    public final String c;
    public final FileCallback d;

    public LogFileWriter(Context a, ArrayList b, String c, FileCallback d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public void run() {
        File temp = new File(a.getFilesDir(), c + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(b);
        } catch (IOException e) {
            temp.delete();
            d.onResult(null, 1);
            return;
        }
        if (temp.renameTo(a.getFileStreamPath(c)))
            d.onResult(b, 0);
        else
            d.onResult(null, 1);
    }
}
