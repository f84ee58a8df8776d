/*
 * Adapts a list of JSON objects, each with "title" and "id", into rows of a pick list. Every row
 * shows the title and also holds its own position in a hidden-purpose text view. Tapping a row
 * reads that position back, puts the chosen item's title and id plus the scope values given to the
 * constructor into a RESULT_OK intent, and finishes the host activity.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionAdapter extends ArrayAdapter
{
	Activity context;
	LayoutInflater inflater;
	/**
	 * The same list passed to the ArrayAdapter constructor; getCount and getItem read it directly.
	 */
	ArrayList<JSONObject> updates;
	/**
	 * These fields are overwritten on every getView call and only hold the row built most
	 * recently.
	 */
	JSONObject u;
	String scopename;
	String scopeid;
	TextView value;
	RelativeLayout line_select;
	ImageView normal;
	TextView selectid;

	public OptionAdapter(Activity context, ArrayList<JSONObject> Updates,
			String scopeid, String scopename) 
	{
		super(context, R.layout.citylist_row, Updates);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		this.scopename = scopename;
		this.scopeid = scopeid;
	}

	@Override
	public int getCount() 
	{
		return updates.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return updates.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row is inflated on every call and convertView is never reused.
		View row = inflater.inflate(R.layout.citylist_row, null);
		CityListWrapper wrapper = new CityListWrapper(row);
		row.setTag(wrapper);

		row.setClickable(true);

		u = updates.get(position);
		value = wrapper.getValue();
		line_select = wrapper.getLineselect();
		normal = wrapper.getNormal();
		normal.setVisibility(View.GONE);
		try 
		{
			value.setText(u.getString("title"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		// The handler does not capture position; it recovers it from the row. line_select's parent
		// must be a LinearLayout whose child 0 is the position text view. Example: row 3 has its
		// text set to "3", which parses to 3 and selects updates.get(3).
		line_select.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) 
			{
				// the row's first child holds the item position
				LinearLayout par = (LinearLayout) arg0.getParent();
				TextView text = (TextView) par.getChildAt(0);
				if (text != null) 
				{
					try {
						Intent all = new Intent();
						all.putExtra("classname", updates.get(Integer.parseInt((String) text.getText())).getString("title"));
						all.putExtra("classid", updates.get(Integer.parseInt((String) text.getText())).getString("id"));
						all.putExtra("scopename", scopename);
						all.putExtra("scope", scopeid);

						// The result intent carries classname, classid, scopename and scope, and
						// finishing returns it to the caller.
						context.setResult(Activity.RESULT_OK, all);
						context.finish();
					} catch (JSONException e) {
					}
				}
			}
		});
		selectid = wrapper.getSelectid();
		// This text is what the click handler parses back into an index.
		selectid.setText(Integer.toString(position));

		return row;

	}

	@Override
	public boolean areAllItemsEnabled() 
	{
		return true;
	}

	@Override
	public boolean isEnabled(int position) 
	{
		return true;
	}
}
