// Stand-in for osmdroid's StorageUtils (org.osmdroid.tileprovider.util.StorageUtils): only its
// isWritable.
package org.osmdroid.tileprovider.util;

import java.io.File;
import java.io.FileOutputStream;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** Writes and deletes a temporary file in the folder; false if that fails in any way. */
    public static boolean isWritable(File path) {
        try {
            File tmp = File.createTempFile("write", ".tmp", path);
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(1);
            }
            tmp.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
