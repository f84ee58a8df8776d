/*
 * An ArrayAdapter over JSON question rows that fills in each row's title and content and opens
 * WenDaShow with the row's fid when tapped. Each row stores its own position as text in a selectid
 * view, and the click handler reads that text back to find the item.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 处理中的问答(也是草稿)的行：标题和内容，点一行打开问题 fid。
 */
public class QuestioninproListAdapter extends ArrayAdapter<JSONObject> {
	LayoutInflater inflater;
	Activity context;
	ArrayList<JSONObject> updates;

	public QuestioninproListAdapter(Activity context, ArrayList<JSONObject> Updates) {
		super(context, R.layout.questioninprolist_row, Updates);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the wrapper and the listener are always bound
		// to this position.
		View row = inflater.inflate(R.layout.questioninprolist_row, null);
		QuestioninproListWrapper wrapper = new QuestioninproListWrapper(row);
		row.setTag(wrapper);
		wrapper.getTitle().setText(updates.get(position).optString("title"));
		wrapper.getContent().setText(updates.get(position).optString("content"));
		// The position is written as text because the click listener finds the item by parsing
		// this view, not by the captured position.
		wrapper.getSelectid().setText(Integer.toString(position));
		wrapper.getLineselect().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 行号在父布局的第一个子控件里
				TextView selectid = (TextView) ((LinearLayout) v.getParent()).getChildAt(0);
				Intent all = new Intent(context, WenDaShow.class);
				all.putExtra("fid", updates.get(Integer.parseInt(selectid.getText().toString())).optString("fid"));
				context.startActivity(all);
			}
		});
		return row;
	}
}
