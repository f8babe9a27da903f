// Stand-in for osmdroid's StorageUtils.isWritable (org.osmdroid.tileprovider.util.StorageUtils),
// under the name MapFragment imports it by. The SWEREF 99 conversion itself is the app's own
// projection.Sweref99Converter.
package conversion;

import java.io.File;
import java.io.FileOutputStream;

public final class Sweref99Converter {
    private Sweref99Converter() {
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
