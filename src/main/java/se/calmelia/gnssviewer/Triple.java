package se.calmelia.gnssviewer;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A holder of three values whose meaning depends on its code. Code 11 reads a log file: b is the
 * Context, c the file name and d the FileCallback told the object read. A UTM result (code 0)
 * holds the easting in b, the northing in c and the grid zone in d.
 */
public final class Triple {
    public final int a;
    public Object b;
    public Object c;
    public Object d;

    public Triple(Object b, Object c, Object d, int a) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /**
     * Code 11: reads one serialized object from the file and hands it to the callback, or null and
     * a non-zero status when the file is missing or unreadable.
     */
    public void f() {
        if (a != 11)
            return;
        FileCallback callback = (FileCallback) d;
        Object data;
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(((Context) b).openFileInput((String) c)))) {
            data = in.readObject();
        } catch (FileNotFoundException e) {
            callback.onResult(null, 1);
            return;
        } catch (IOException | ClassNotFoundException e) {
            callback.onResult(null, 2);
            return;
        }
        callback.onResult(data, 0);
    }
}
