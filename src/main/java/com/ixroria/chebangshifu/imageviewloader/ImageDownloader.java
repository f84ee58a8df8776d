/*
 * Fetches a URL on a new thread, decodes it through the overridable decode, and posts the bitmap
 * to the view's UI thread.
 */
package com.ixroria.chebangshifu.imageviewloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from a URL off the UI thread and sets it on an ImageView.
 */
public class ImageDownloader {

	public ImageDownloader(Context context) {
	}

	public void download(final String url, final ImageView imageView) {
		// The tag records the latest URL asked for this view, so when a view is reused, the reply
		// for its older URL is dropped when it arrives.
		imageView.setTag(url);
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = decode(in);
					in.close();
					imageView.post(new Runnable() {
						public void run() {
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// 图片加载失败时保留原图
				}
			}
		}.start();
	}

	protected Bitmap decode(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}
}
