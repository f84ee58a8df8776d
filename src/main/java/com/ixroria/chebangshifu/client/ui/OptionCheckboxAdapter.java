package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class OptionCheckboxAdapter extends BaseAdapter {

	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	public static OptionCheckboxAdapter getInstance(Activity context) {
		return new OptionCheckboxAdapter();
	}

	public void setData(ArrayList<JSONObject> list, String checkboxtype) {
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
		return null;
	}
}
