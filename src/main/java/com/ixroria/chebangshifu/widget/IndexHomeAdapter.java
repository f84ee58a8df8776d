/*
 * Adapter that reports Integer.MAX_VALUE items over three banner drawables, so the position modulo
 * three picks the picture and a banner can keep advancing; it reuses convertView when one is
 * given.
 */
package com.ixroria.chebangshifu.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixroria.chebangshifu.R;

/**
 * The pictures of the home banner, repeated without end.
 */
public class IndexHomeAdapter extends BaseAdapter {

	private static final int[] images = { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3 };
	private final Context context;

	public IndexHomeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// e.g. position 7 gives images[1], the second banner; item ids are the raw positions.
		return images[position % images.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to ImageView, so this adapter's list must only hold
		// views made here.
		ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(images[position % images.length]);
		return imageView;
	}
}
