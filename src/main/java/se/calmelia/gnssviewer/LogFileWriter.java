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
    public final Context context;
    public final ArrayList list;
    public final String fileName;
    public final FileCallback callback;

    public LogFileWriter(Context context, ArrayList list, String fileName, FileCallback callback) {
        this.context = context;
        this.list = list;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        File temp = new File(context.getFilesDir(), fileName + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(list);
        } catch (IOException e) {
            temp.delete();
            callback.onResult(null, 1);
            return;
        }
        if (temp.renameTo(context.getFileStreamPath(fileName)))
            callback.onResult(list, 0);
        else
            callback.onResult(null, 1);
    }
}
