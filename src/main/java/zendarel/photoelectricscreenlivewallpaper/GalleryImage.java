/*
 * Two stateless helpers. uriToFilePath parses a stored intent string back into its data URI and
 * turns it into a file path, reading the media store's DATA column for content URIs.
 * imageFilePathToBitmap decodes a path in two passes: the first reads only the bounds, and the
 * second decodes pixels at a power-of-two sample size chosen from them.
 */
package zendarel.photoelectricscreenlivewallpaper;

import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Turns the gallery's pick into a file path, and an image file into a bitmap.
 */
public class GalleryImage {

	/**
	 * uriName is the gallery result's Intent.toUri(0): the picked image's URI, followed by a
	 * "#Intent;...;end" part when that intent carries flags or extras. Returns null when the URI
	 * names no file.
	 */
	public static String uriToFilePath(Context context, String uriName) {
		Uri uri;
		try {
			// parseUri also accepts a bare URI, so a plain content string works. A malformed
			// string gives null rather than an exception.
			uri = Intent.parseUri(uriName, 0).getData();
		} catch (URISyntaxException e) {
			return null;
		}
		if (uri == null)
			return null;
		// A file URI already holds the path, so no query is made.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return uri.getPath();
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
			return null;

		// Only content URIs get this far. A provider without a DATA column gives column -1, and
		// the method returns null.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null)
			return null;
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column < 0 || !cursor.moveToFirst())
				return null;
			return cursor.getString(column);
		} finally {
			// The cursor is closed in finally, so the early null returns don't leak it.
			cursor.close();
		}
	}

	/**
	 * Decodes the file, sampled down by halves while the halved longer side stays at least
	 * maxSize. Returns null when the file can't be decoded.
	 */
	public static Bitmap imageFilePathToBitmap(Context context, String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass allocates no pixels. An unreadable file leaves the width or height
		// not positive, which is rejected just below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;

		int longer = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Example: a 4000x3000 image with maxSize 1000. 4000/2 = 2000 ≥ 1000, so the size becomes
		// 2; 4000/4 = 1000 ≥ 1000, so it becomes 4; 4000/8 = 500 stops the loop. The decode comes
		// out near 1000x750. A maxSize of 0 or less keeps a size of 1.
		while (maxSize > 0 && longer / (options.inSampleSize * 2) >= maxSize)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
