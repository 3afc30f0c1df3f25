package renrelor.life.healthreport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Stand-in for the phone's gallery (the MediaStore images provider, authority "media"), which
 * Robolectric does not have. Its pictures are the files in the external Pictures folder; the
 * picture with _id n is the n-th file there by name. It answers a query with the columns a
 * picker's caller reads (_id, _data, _display_name) and opens a picture's file for reading.
 * Register it with Robolectric.setupContentProvider(GalleryStandIn.class, "media").
 */
public class GalleryStandIn extends ContentProvider {
	private static File[] pictures() {
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static File picture(Uri uri) throws FileNotFoundException {
		File[] files = pictures();
		long id = ContentUris.parseId(uri);
		if (id < 1 || id > files.length) {
			throw new FileNotFoundException(uri.toString());
		}
		return files[(int) id - 1];
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {Media._ID, Media.DATA, Media.DISPLAY_NAME});
		File[] files = pictures();
		boolean one = !uri.getLastPathSegment().equals("media");
		for (int i = 0; i < files.length; i++) {
			if (!one || ContentUris.parseId(uri) == i + 1) {
				cursor.addRow(new Object[] {i + 1, files[i].getPath(), files[i].getName()});
			}
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(picture(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the gallery is read here only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the gallery is read here only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the gallery is read here only");
	}
}
