/*
 * Helpers for the photo screens. One checks that external storage is mounted. Another turns a
 * picked image Uri into a file path, either straight from a file Uri or through the media store.
 * The last decodes a file at a power-of-two sample size, so large photos load at reduced size.
 */
package com.ixroria.chebangshifu.client.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Storage card and picture helpers for the photo screens.
 */
public class Utils {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 取得图片的文件路径(Android4.4以上) */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return UrigetFile(context, uri);
	}

	/** 从媒体库取得图片的文件路径 */
	public static String UrigetFile(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/** 按 480x800 采样读取图片，减少内存占用 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again still leaves at least 480 wide and 800 high; e.g.
		// 3000x4000 goes 1, 2, 4 and stops, since 8 would give 375 wide, so it decodes near
		// 750x1000.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
