package com.ixroria.chebangshifu.client.util;

import android.graphics.Bitmap;

/**
 * Resizes pictures before they are saved and uploaded.
 */
public class ImageFactory {

	/** 图片占用的字节数 */
	public int getBitmapSize(Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	/** 按比例缩放图片，使其不超过 pixelW x pixelH */
	public Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
		float scale = Math.min(1f, Math.min(pixelW / image.getWidth(), pixelH / image.getHeight()));
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), true);
	}
}
