/*
 * A list adapter that shows each JSON option as a row with its title and a tick image. The rows
 * come from setData, while the tick state is read by position from the shared
 * Constants.wenclassliststatus array. That array must have at least as many entries as the list
 * and be kept in step with it by whatever code toggles the options.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * OptionCheckbox 的选项格子：显示 title，Constants.wenclassliststatus 为 "1" 的打勾。
 */
public class OptionCheckboxAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	/**
	 * Private, so instances can only be made through getInstance.
	 */
	private OptionCheckboxAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	public static OptionCheckboxAdapter getInstance(Activity context) {
		return new OptionCheckboxAdapter(context);
	}

	// 品牌和擅长领域的选项都显示 title
	public void setData(ArrayList<JSONObject> list, String checkboxtype) {
		// The caller's list object itself is kept rather than a copy, so later changes to it show
		// on the next redraw.
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; the text and the image are both set on every call, so a reused
		// row never keeps an old tick.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.optioncheckbox_item, null);
		}
		((TextView) convertView.findViewById(R.id.item)).setText(list.get(position).optString("title"));
		((ImageView) convertView.findViewById(R.id.chooselogo)).setImageResource(
				"1".equals(Constants.wenclassliststatus[position]) ? R.drawable.danxuan_select : R.drawable.danxuan_nor);
		return convertView;
	}
}
