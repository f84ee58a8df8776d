/*
 * Grid adapter that shows up to four images given as path strings, plus a trailing add tile while
 * fewer than four are present. getCount reserves one cell beyond the list and getView draws that
 * cell as the add icon. Entries starting with "http" load through ImageFetcher, while the others
 * are decoded from local storage by Utils.getSmallBitmap. The list passed in is kept as is, so
 * addItem and the caller share it.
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

/**
 * 图片九宫格，继承BaseAdapter
 *
 */
public class PhotoGridViewAdapter extends BaseAdapter {
    private static final String TAG = "PhotoGridViewAdapter";
    LayoutInflater inflater;
    List<String> list;// 数据集合
    Activity mContext;

    public PhotoGridViewAdapter(Activity context, List<String> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
    }

    /**
     * Only appends; the grid shows the new item once the caller calls notifyDataSetChanged.
     */
    public void addItem(String path) {
        list.add(path);
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<String> getItem() {
        return list;
    }

    @Override
    public int getCount() {
        // 设置最多显示数量4个
        return list.size() == 4 ? 4 : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Recycled rows keep their ViewHolder in the tag, so the ImageView lookup runs once per
        // inflated view.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_upload, null);
            vh.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The cell just past the last path is the add tile.
        if (position == list.size()) {
            vh.img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_add));
            if (position == 4) {
                vh.img.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(list.get(position))) {
            // Only the first four characters are compared, so https addresses also go through
            // ImageFetcher.
            if ("http".equals(list.get(position).substring(0, 4))) {
                Log.e(TAG, "网页");
                ImageFetcher imageFetcher = new ImageFetcher(mContext, 80);
                imageFetcher.loadImage(list.get(position), vh.img);
            } else {
                Log.e(TAG, "本地");
                Bitmap bitmap = Utils.getSmallBitmap(list.get(position));
                vh.img.setImageBitmap(bitmap);
            }
        }
        return convertView;
    }

    /**
     * ViewHolder，缓存item中的控件
     */
    class ViewHolder {
        ImageView img;
    }
}
