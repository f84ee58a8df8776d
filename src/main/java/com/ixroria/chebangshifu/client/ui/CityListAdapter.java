/*
 * Turns the JSON objects that CityList fetched, each read for "id" and "name", into clickable
 * rows, inflating a fresh row on every call. Each row writes its own position as text into its
 * selectid view. The click handlers read that text back to find the matching JSON item. Chosen
 * values travel through static fields in Constants, not through intent extras.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * every row is built by type: a province row ("0") opens a new CityList at city level in its place,
 * and a city row ("1") stores the choice in Constants and closes with RESULT_OK to the caller.
 */
public class CityListAdapter extends ArrayAdapter{ 
	
    /**
     * Expected to be "0" or "1"; any other value gives a row with only its position text and no
     * click handler.
     */
    String type = "";
	/**
	 * These view fields are overwritten on every getView call and hold the views of the row built
	 * last.
	 */
	TextView value;
    TextView selectid;
    ImageView normal;
	RelativeLayout line_select;
	LayoutInflater inflater;
	Activity context;
	ArrayList<JSONObject> updates;
	/**
	 * The JSON item for the row being built.
	 */
	JSONObject u;

	public CityListAdapter(Activity context, ArrayList<JSONObject> Updates,
			String type) {
		// The list also goes to ArrayAdapter, but count and items come from the overrides below.
		super(context, R.layout.citylist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
		this.type = type;
		
	}

	@Override
	public int getCount() {
		return updates.size();
	}

	@Override
	public Object getItem(int position) {
		return updates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CityListWrapper wrapper = null;
		// convertView is ignored, so each call inflates a new row and wrapper.
		View row = inflater.inflate(R.layout.citylist_row, null);
		wrapper = new CityListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		u = updates.get(position);
		value = wrapper.getValue();	
		line_select = wrapper.getLineselect();
		normal = wrapper.getNormal();
		if (type.equals("0")) {
		try {
			// A missing "name" leaves the row text blank and logs the exception.
			value.setText(u.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		line_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// the first child of the row holds the item position as text
				TextView selectid = (TextView) ((LinearLayout) v.getParent())
						.getChildAt(0);
				if (selectid != null) {
				try {
					Intent all = new Intent(context, CityList.class);
					// Example: tapping row 3 finds the text "3", parseInt gives 3, and the id and
					// name of updates.get(3) go into Constants. A missing key throws
					// JSONException, which is swallowed, so no new screen starts.
					Constants.city_provinceid = updates.get(Integer.parseInt((String) selectid.getText())).getString("id");
					Constants.city_provincename = updates.get(Integer.parseInt((String) selectid.getText())).getString("name");
					
					all.putExtra("city_id", updates.get(Integer.parseInt((String) selectid.getText())).getString("id"));
					all.putExtra("type", "1");
					// this province-level screen closes without a result; the new city-level screen
					// reports its result to this screen's caller.
					all.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					// Started before finish so that the forwarded result reaches the original
					// caller.
					context.startActivity(all);		
					context.finish();	
				} catch (JSONException e) {}
				}

			}
		});					
		
		}else if (type.equals("1")) {
			try {
				value.setText(u.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// city rows hide the normal image.
			normal.setVisibility(View.GONE);
			line_select.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TextView selectid = (TextView) ((LinearLayout) v.getParent())
							.getChildAt(0);
					if (selectid != null) {
					try {
						// The result intent carries no data; the chosen city exists only in these
						// Constants fields.
						Constants.city_cityid = updates.get(Integer.parseInt((String) selectid.getText())).getString("id");
						Constants.city_cityname = updates.get(Integer.parseInt((String) selectid.getText())).getString("name");
						Intent intent = new Intent();
						context.setResult(Activity.RESULT_OK, intent);
						context.finish();
					} catch (JSONException e) {}
					}

				}
			});
		}
		// Written before the row is returned, so any later click finds the position text in place.
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		
		
		return row;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Every row reports itself enabled, so all rows can be tapped.
		return true;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return true;
	}

}
