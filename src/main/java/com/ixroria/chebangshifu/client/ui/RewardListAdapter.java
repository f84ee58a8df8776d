/*
 * Adapts the reward rows for RewardList. Each row is a JSONObject. Its "list_dates" string fills
 * the row header. Its "list_details" value is parsed as a JSON array, and each element becomes a
 * layout_list_content view with "daytime" and "title", appended to the row's details container. A
 * RewardListWrapper finds the row's child views, and the row's position is written into its
 * selectid text.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardListAdapter extends ArrayAdapter {
	Activity context;
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;
	/**
	 * These fields hold the views of whichever row getView bound last; each call overwrites them,
	 * so they carry no per-row state.
	 */
	JSONObject u;
	TextView selectid;
	TextView list_dates;
	LinearLayout line_select;
	LinearLayout list_details;

	public RewardListAdapter(Activity context, ArrayList<JSONObject> Updates) {
		super(context, R.layout.rewardlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
	}

	/**
	 * Counts the caller's list directly, so rows RewardList appends to that same list are counted
	 * on the next layout pass.
	 */
	public int getCount() {
		return updates.size();
	}

	public Object getItem(int position) {
		return updates.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and every row is inflated fresh. Because of this, detail views
		// appended below never pile up on a reused row.
		View row = inflater.inflate(R.layout.rewardlist_row, null);

		RewardListWrapper wrapper = new RewardListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);

		u = updates.get(position);
		list_dates = wrapper.getList_dates();
		line_select = wrapper.getLineselect();
		list_details = wrapper.getList_details();
		try {
			list_dates.setText(u.getString("list_dates"));
			// The value is read as text and parsed, so each element must be an object with
			// "daytime" and "title" keys.
			JSONArray jsonArray = new JSONArray(u.getString("list_details"));
			for (int i = 0; i != jsonArray.length(); i++) {
				JSONObject listjson = jsonArray.getJSONObject(i);
				View viewlist = context.getLayoutInflater().inflate(R.layout.layout_list_content, null);
				TextView tv_time = (TextView) viewlist.findViewById(R.id.tv_time);
				TextView tv_title = (TextView) viewlist.findViewById(R.id.tv_title);
				tv_time.setText(listjson.getString("daytime"));
				tv_title.setText(listjson.getString("title"));
				list_details.addView(viewlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));

		return row;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}
}
