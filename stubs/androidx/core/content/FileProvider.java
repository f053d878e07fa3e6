/*
 * Stand-in for androidx.core.content.FileProvider (AndroidX core library), which is not available
 * to this build. It is the provider the manifest declares: it reads its roots from the
 * android.support.FILE_PROVIDER_PATHS meta-data xml (only <external-path> is used by this app),
 * hands out content:// uris for files under them, and serves those files to the receiving app
 * (openFile, query for display name and size, getType).
 */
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
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
	/**
	 * Only <external-path> is read, and any other tag is skipped; AndroidX also maps root-path,
	 * files-path, cache-path, external-files-path, external-cache-path and external-media-path.
	 */
	private static final String TAG_EXTERNAL = "external-path";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_PATH = "path";

	private static final String[] COLUMNS = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

	/** Roots of each authority, read once from its meta-data xml. */
	private static final HashMap<String, HashMap<String, File>> sRoots = new HashMap<String, HashMap<String, File>>();

	private HashMap<String, File> mRoots;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		// Unlike AndroidX, which throws SecurityException when the provider is exported or does
		// not grant uri permissions, this stub checks neither.
		super.attachInfo(context, info);
		mRoots = getRoots(context, info.authority.split(";")[0]);
	}

	/**
	 * Returns content://authority/<root name>/<path below the root> for a file under one of the
	 * roots; throws IllegalArgumentException for any other file.
	 */
	public static Uri getUriForFile(Context context, String authority, File file) {
		HashMap<String, File> roots = getRoots(context, authority);
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}

		// The root with the longest path that holds the file wins.
		Map.Entry<String, File> mostSpecific = null;
		for (Map.Entry<String, File> root : roots.entrySet()) {
			String rootPath = root.getValue().getPath();
			if (belongsToRoot(path, rootPath)
					&& (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length())) {
				mostSpecific = root;
			}
		}
		if (mostSpecific == null) {
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		}

		String rootPath = mostSpecific.getValue().getPath();
		if (rootPath.endsWith("/")) {
			path = path.substring(rootPath.length());
		} else {
			path = path.substring(rootPath.length() + 1);
		}
		path = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(path, "/");
		return new Uri.Builder().scheme("content").authority(authority).encodedPath(path).build();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		File file = getFileForUri(uri);
		if (projection == null) {
			projection = COLUMNS;
		}

		String[] cols = new String[projection.length];
		Object[] values = new Object[projection.length];
		int i = 0;
		for (String col : projection) {
			if (OpenableColumns.DISPLAY_NAME.equals(col)) {
				cols[i] = OpenableColumns.DISPLAY_NAME;
				values[i++] = file.getName();
			} else if (OpenableColumns.SIZE.equals(col)) {
				cols[i] = OpenableColumns.SIZE;
				values[i++] = file.length();
			}
		}

		String[] outCols = new String[i];
		Object[] outValues = new Object[i];
		System.arraycopy(cols, 0, outCols, 0, i);
		System.arraycopy(values, 0, outValues, 0, i);

		MatrixCursor cursor = new MatrixCursor(outCols, 1);
		cursor.addRow(outValues);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		File file = getFileForUri(uri);

		int lastDot = file.getName().lastIndexOf('.');
		if (lastDot >= 0) {
			String extension = file.getName().substring(lastDot + 1);
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (mime != null) {
				return mime;
			}
		}
		return "application/octet-stream";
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
		File file = getFileForUri(uri);
		return file.delete() ? 1 : 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = getFileForUri(uri);
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	private File getFileForUri(Uri uri) {
		String path = uri.getEncodedPath();

		int splitIndex = path.indexOf('/', 1);
		String tag = Uri.decode(path.substring(1, splitIndex));
		path = Uri.decode(path.substring(splitIndex + 1));

		File root = mRoots.get(tag);
		if (root == null) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}

		File file = new File(root, path);
		try {
			file = file.getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		if (!belongsToRoot(file.getPath(), root.getPath())) {
			throw new SecurityException("Resolved path jumped beyond configured root");
		}
		return file;
	}

	private static boolean belongsToRoot(String filePath, String rootPath) {
		return filePath.equals(rootPath) || filePath.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/');
	}

	private static HashMap<String, File> getRoots(Context context, String authority) {
		synchronized (sRoots) {
			HashMap<String, File> roots = sRoots.get(authority);
			if (roots == null) {
				try {
					roots = parseRoots(context, authority);
				} catch (Exception e) {
					throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
				}
				sRoots.put(authority, roots);
			}
			return roots;
		}
	}

	private static HashMap<String, File> parseRoots(Context context, String authority) throws Exception {
		HashMap<String, File> roots = new HashMap<String, File>();

		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
		if (in == null) {
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
		}

		int type;
		while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && TAG_EXTERNAL.equals(in.getName())) {
				String name = in.getAttributeValue(null, ATTR_NAME);
				String path = in.getAttributeValue(null, ATTR_PATH);
				if (TextUtils.isEmpty(name)) {
					throw new IllegalArgumentException("Name must not be empty");
				}
				File target = Environment.getExternalStorageDirectory();
				if (path != null) {
					target = new File(target, path);
				}
				roots.put(name, target.getCanonicalFile());
			}
		}
		in.close();
		return roots;
	}
}
