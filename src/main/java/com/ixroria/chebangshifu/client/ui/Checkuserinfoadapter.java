/*
 * Supplies the photo grid's cells from a list of image path strings, one cell per entry. The list
 * is held by reference, so entries added through addItem or by the caller land in the same list
 * and are read on the next getCount or getView call. getView reuses each cell's ImageView through
 * a ViewHolder tag. It loads addresses starting with "http" through ImageFetcher and other paths
 * through Utils.getSmallBitmap.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.util.Utils;
import com.ixroria.chebangshifu.client.util.imageFetcher.ImageFetcher;

import java.util.List;

public class Checkuserinfoadapter extends BaseAdapter {
	private static final String TAG = "PhotoGridViewAdapter";
	List<String> list;
	LayoutInflater inflater;
	Activity mContext;

	public Checkuserinfoadapter(Activity context, List<String> list) {
		super();

		this.inflater = LayoutInflater.from(context);

		this.list = list;
		this.mContext = context;
	}

	public void addItem(String path) {
		list.add(path);
	}

	public List<String> getItem() {
		return list;
	}

	@Override
	public int getCount() {
		// Both branches yield list.size(): a list of 4 gives 4, and a list of 2 gives 2.
		if (list.size() != 4) {
			return list.size();
		} else {
			return 4;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_upload, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (position == list.size()) {
			vh.img.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.icon_add));

			if (position == 4) {
				vh.img.setVisibility(View.GONE);
			}
		} else {
			// An empty path sets no image on the cell.
			if (!TextUtils.isEmpty(list.get(position))) {
				if ("http".equals(list.get(position).substring(0, 4))) {
					Log.e(TAG, "网页");
					// A new ImageFetcher is built for every bound cell and loads the address into
					// vh.img.
					ImageFetcher fetcher = new ImageFetcher(mContext, 80);
					fetcher.loadImage(list.get(position), vh.img);
				} else {
					Log.e(TAG, "本地");
					Bitmap bitmap = Utils.getSmallBitmap(list.get(position));
					vh.img.setImageBitmap(bitmap);
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}

}
