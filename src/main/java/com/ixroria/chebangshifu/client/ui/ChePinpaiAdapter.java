/*
 * Grid adapter for brand cells. Each cell shows its JSON item's title. The item whose id equals
 * selectid gets the hover background and white text.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 品牌格子：品牌名，id 等于 selectid 的品牌标为选中。
 */
public class ChePinpaiAdapter extends ArrayAdapter<JSONObject> {
	LayoutInflater inflater;
	String selectid;

	public ChePinpaiAdapter(Activity context, ArrayList<JSONObject> list, String selectid) {
		super(context, R.layout.selectbreandgridviewitem, list);
		this.inflater = LayoutInflater.from(context);
		this.selectid = selectid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is ignored, so cells that are not
		// selected keep the layout's default look without being reset.
		View cell = inflater.inflate(R.layout.selectbreandgridviewitem, null);
		TextView text = (TextView) cell.findViewById(R.id.text);
		text.setText(getItem(position).optString("title"));
		// optString gives "" for a missing id, so no item matches a non-empty selectid by
		// accident.
		if (getItem(position).optString("id").equals(selectid)) {
			cell.setBackgroundResource(R.drawable.wdwt09_hover);
			text.setTextColor(Color.WHITE);
		}
		return cell;
	}
}
