package se.calmelia.gnssviewer;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A holder of three values whose meaning depends on its code. Code 11 reads a log file: first is
 * the Context, second the file name and third the FileCallback told the object read. A UTM result
 * (code 0) holds the easting in first, the northing in second and the grid zone in third.
 */
public final class Triple {
    public final int code;
    public Object first;
    public Object second;
    public Object third;

    public Triple(Object first, Object second, Object third, int code) {
        this.code = code;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Code 11: reads one serialized object from the file and hands it to the callback, or null and
     * a non-zero status when the file is missing or unreadable.
     */
    public void readFile() {
        if (code != 11)
            return;
        FileCallback callback = (FileCallback) third;
        Object data;
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(((Context) first).openFileInput((String) second)))) {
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
