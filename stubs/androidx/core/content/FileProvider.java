// Stand-in for AndroidX FileProvider (androidx.core.content.FileProvider): a ContentProvider that
// shares files under the roots named in its android.support.FILE_PROVIDER_PATHS meta-data
// (files-path and cache-path), read-only. getPathStrategy gives the roots of an authority as a
// SimplePathStrategy; the app builds the URIs itself.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AndroidX's attachInfo rejects an exported provider or one without grantUriPermissions; this stub
 * does not override it, so neither is checked.
 */
public class FileProvider extends ContentProvider {
    private static final Map<String, SimplePathStrategy> cache = new HashMap<>();

    /** The authority of a FileProvider and its named roots, each a canonical folder. */
    public static class SimplePathStrategy {
        public final String mAuthority;
        public final Map<String, File> mRoots = new HashMap<>();

        public SimplePathStrategy(String authority) {
            this.mAuthority = authority;
        }
    }

    /** The roots of the provider with this authority, read once from its paths file. */
    public static SimplePathStrategy getPathStrategy(Context context, String authority) {
        synchronized (cache) {
            SimplePathStrategy strategy = cache.get(authority);
            if (strategy == null) {
                try {
                    strategy = parsePaths(context, authority);
                } catch (IOException | XmlPullParserException e) {
                    throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS", e);
                }
                cache.put(authority, strategy);
            }
            return strategy;
        }
    }

    private static SimplePathStrategy parsePaths(Context context, String authority)
            throws IOException, XmlPullParserException {
        SimplePathStrategy strategy = new SimplePathStrategy(authority);
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser in = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        if (in == null) {
            throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
        }
        int type;
        while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            File base = null;
            if ("files-path".equals(in.getName())) {
                base = context.getFilesDir();
            } else if ("cache-path".equals(in.getName())) {
                base = context.getCacheDir();
            }
            // Tags other than files-path and cache-path are skipped silently here; AndroidX also
            // maps root-path and the external path tags.
            if (base != null) {
                String path = in.getAttributeValue(null, "path");
                File root = path != null ? new File(base, path) : base;
                strategy.mRoots.put(in.getAttributeValue(null, "name"), root.getCanonicalFile());
            }
        }
        in.close();
        return strategy;
    }

    /** The file a content URI names: its first segment is the root, the rest the path in it. */
    private File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int splitIndex = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));
        File root = getPathStrategy(getContext(), uri.getAuthority()).mRoots.get(tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file;
        try {
            file = new File(root, path).getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + uri);
        }
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        // Every requested column is kept, with unknown ones left null, while AndroidX drops any
        // column other than the display name and size.
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = getFileForUri(uri);
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(lastDot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode but "r" throws here; AndroidX also opens files for writing with modes such as
        // "w" or "rw".
        if (!"r".equals(mode)) {
            throw new SecurityException("Only reading is allowed: " + uri);
        }
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX deletes the named file and returns 1 or 0 instead of throwing.
        throw new UnsupportedOperationException("No external deletes");
    }
}
