// Stand-in for AndroidX FileProvider.SimplePathStrategy (androidx.core.content): the authority of
// a FileProvider and its named roots, each a canonical folder.
package content;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SharedPathRoots {
    public final String authority;
    public final Map<String, File> roots = new HashMap<>();

    public SharedPathRoots(String authority) {
        this.authority = authority;
    }
}
