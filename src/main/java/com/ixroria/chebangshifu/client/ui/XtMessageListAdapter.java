/*
 * Turns each JSONObject in the list into a newly inflated xtmessagelist_row. A missing field shows
 * as empty text because optString returns "" for it.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 系统消息列表: 每行显示标题、内容和日期
 */
public class XtMessageListAdapter extends ArrayAdapter<JSONObject> {
	LayoutInflater inflater;

	public XtMessageListAdapter(Activity context, ArrayList<JSONObject> list) {
		super(context, R.layout.xtmessagelist_row, list);
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used; each call inflates a new row.
		View row = inflater.inflate(R.layout.xtmessagelist_row, null);
		JSONObject u = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(u.optString("title"));
		((TextView) row.findViewById(R.id.content)).setText(u.optString("content"));
		((TextView) row.findViewById(R.id.dates)).setText(u.optString("date"));
		return row;
	}
}
