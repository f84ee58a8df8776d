/*
 * Binds a list of JSON rows to rows inflated from cbgjkuangretlist_row, choosing the fields by
 * type. A type ending in "kuangre" hides the icon and shows "typedes" in grey HTML font. A type
 * ending in "caralarm" shows "datetime" and "content". Each row also gets its position written
 * into a selectid text view, and every item reports itself enabled.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.text.Html;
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

public class CbgjKuangretListAdapter extends ArrayAdapter
{
	Activity context;
	LayoutInflater inflater;
	/**
	 * Holds whichever row getView bound last; it is overwritten on every call.
	 */
	JSONObject update;
	ArrayList<JSONObject> updates;
	String type;
	TextView time;
	TextView content;
	ImageView icons;
	RelativeLayout layout;
	
	TextView fidids;
	TextView selectid;
	

	public CbgjKuangretListAdapter(Activity context, ArrayList<JSONObject> Updates, String type)
	{
        super(context, R.layout.cbgjkuangretlist_row, Updates);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.updates = Updates;
        this.type=type;
	}
	
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		// A new row and wrapper are built on every call; convertView is not reused.
		View row = inflater.inflate(R.layout.cbgjkuangretlist_row, null);
		CbgjKuangretListWrapper wrapper = new CbgjKuangretListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		
		update = updates.get(position);
		
		time=wrapper.getTime();
		content=wrapper.getContent();
		icons=wrapper.getIcons();
		
		layout=wrapper.getLayout();
		layout.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{		
				LinearLayout parent1 = (LinearLayout)v.getParent();
				TextView selectid=(TextView)parent1.getChildAt(0);
			}
		});
		
		try 
		{
			// endsWith matches any type with this suffix; a type matching neither leaves the texts
			// as the layout defines them.
			if(type.endsWith("kuangre"))
			{
				icons.setVisibility(View.GONE);
				content.setText(Html.fromHtml("<font color=#555555>" + update.getString("typedes") + "</font>"));	
			}
			else if(type.endsWith("caralarm"))
			{
				time.setText(update.getString("datetime"));
				content.setText(update.getString("content"));
			}
		} 
		catch (JSONException e) 
		{			
			e.printStackTrace();
		}	
				
	    selectid=wrapper.getSelectid();
	    // The row's position in updates, kept as text in the row.
	    selectid.setText(Integer.toString(position));
	    
		return row;
	}
	
	public boolean isEnabled(int position)
	{
		return true;
	}	
	
	public boolean areAllItemsEnabled()
	{
		return true;
	} 
}
