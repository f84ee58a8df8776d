/*
 * Picture loader that shrinks each downloaded bitmap, keeping its aspect ratio, until its longer
 * side is at most size pixels; loadImage only hands the URL to the inherited download.
 */
package com.ixroria.chebangshifu.client.util.imageFetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.io.InputStream;

/**
 * Loads a picture from a URL into an ImageView, scaled to at most size x size pixels.
 */
public class ImageFetcher extends ImageDownloader {

	private final int size;

	public ImageFetcher(Context context, int size) {
		super(context);
		this.size = size;
	}

	public void loadImage(String url, ImageView imageView) {
		download(url, imageView);
	}

	@Override
	protected Bitmap decode(InputStream in) {
		Bitmap bitmap = super.decode(in);
		if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size) {
			return bitmap;
		}
		// e.g. size 200 and an 800x400 bitmap: scale 0.25 gives 200x100; neither side drops below
		// 1 pixel.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
