package com.velroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

	/**
	 * Longest side, in pixels, of a resized photo.
	 */
	private static final int MAX_SIDE = 1280;

	private static final int JPEG_QUALITY = 80;

	/**
	 * Writes a scaled-down JPEG copy of the photo into the application folder named by the string
	 * resource dirResId (under external storage when it is mounted, else under the app's files) and
	 * returns its path. A photo that cannot be read or written comes back as the original path.
	 */
	public static String resizePhoto(Context context, String path, int dirResId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return path;
		}
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIDE) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longest,
					bitmap.getHeight() * MAX_SIDE / longest, true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}

		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File dir = new File(root, context.getString(dirResId));
		File out = new File(dir, "resize_" + System.currentTimeMillis() + "_" + new File(path).getName().hashCode() + ".jpg");
		FileOutputStream stream = null;
		try {
			if (!dir.exists() && !dir.mkdirs()) {
				return path;
			}
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			bitmap.recycle();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
