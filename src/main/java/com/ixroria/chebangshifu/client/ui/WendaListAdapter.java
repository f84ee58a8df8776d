/*
 * Builds one question-list row per JSON object, with the row layout chosen by the type string.
 * "dslist_1" and "dslist_2" show a coloured HTML line with name and money. Any other type shows
 * asker, answer count, scope, model and date. Each row loads its avatar, opens a profile screen
 * from the icon and a detail screen from the row body, passing asktype along.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WendaListAdapter extends ArrayAdapter {
	LayoutInflater inflater;
	Activity context;
	ArrayList<JSONObject> updates;
	/**
	 * These view fields and u are overwritten on every getView call, so they only ever refer to
	 * the row built last.
	 */
	TextView title,qusername,dateline;
	TextView answers,scopename,selectid,selectid2;
	ImageView user_icon;
	RelativeLayout layout;
	JSONObject u;
	String asktype;
	private final ImageDownloader imageDownloader; 
	String type; 

	public WendaListAdapter(Activity context, ArrayList<JSONObject> Updates,String type,String asktype) {
		super(context, R.layout.wendalist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		imageDownloader = new ImageDownloader(context);
		this.type = type;
		this.asktype=asktype;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a fresh row with new listeners and no
		// recycled view state.
		View row = inflater.inflate(R.layout.wendalist_row, null);
		WendaListWrapper wrapper = new WendaListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		u = updates.get(position);
		
		title = wrapper.getTitle();
		qusername = wrapper.getQusername();
		dateline = wrapper.getDateLine();
		answers = wrapper.getAnswers();
		scopename = wrapper.getScopename();
		user_icon = wrapper.getUser_icon();	
		// The click handler uses the captured position. A usertype of "4" opens GaoShouShow; any
		// other value, including a missing one, opens CheyHomeShow with the uid.
		user_icon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent all = new Intent();
				if(!updates.get(position).optString("usertype").equals("4"))
					all.setClass(context, CheyHomeShow.class);
				else all.setClass(context, GaoShouShow.class);
				Log.i("zhuye", "个人主页 = " + updates.get(position));
				all.putExtra("uid", updates.get(position).optString("uid"));
				context.startActivity(all);
			
			}
			
		});
		layout = wrapper.getLayout();
		layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The row index is read back as text from the first child of the clicked layout's
				// parent, which is filled in at the end of getView. The text "7", for example,
				// selects updates.get(7). A parse failure or a missing fid is swallowed by the
				// catch, and nothing opens.
				TextView selectid2 = (TextView)((LinearLayout)v.getParent()).getChildAt(0);
				
				if(selectid2 != null) {
					try{
						Intent all = new Intent(context, WenDaShow.class);
						all.putExtra("fid", updates.get(Integer.parseInt((String)selectid2.getText())).getString("fid"));
						all.putExtra("asktype", asktype);
						Log.i("tuijian", "fid = " + updates.get(Integer.parseInt((String)selectid2.getText())).getString("fid"));
						context.startActivity(all);
					}catch(Exception e) {
						;
					}
				}
			}
			
		});
		
		try {
			if(type.equals("dslist_1")) {
				qusername.setText(Html.fromHtml("<font color=#0086cb>" + u.getString("name") + "</font><font color=#777777>  获赏，打赏</font><font color=#000000>" + u.getString("money") + "</font><font color=#777777>元" + "</font>"));
				title.setText(u.getString("title"));
				scopename.setText(u.getString("addtime"));
				}
			else if(type.equals("dslist_2")) {
				qusername.setText(Html.fromHtml("<font color=#0086cb>" + u.getString("name") + "</font><font color=#777777>  打赏，获得</font><font color=#000000>" + u.getString("money") + "</font><font color=#777777>元" + "</font>"));
				title.setText(u.getString("title"));
				scopename.setText(u.getString("addtime"));
				}
		    else {
		    	qusername.setText(u.getString("qusername") + "  提问");
				title.setText(u.getString("title"));
				answers.setText("(" + u.getString("answers") + ") 回答");
				scopename.setText(u.getString("scopename") + " | " + u.getString("modelsname"));
				dateline.setText(u.getString("qdate"));
		    }
		    // A URL of five characters or fewer skips the download, and the icon keeps its layout
		    // default. A missing key in any getString above throws, leaving the later fields
		    // unset.
		    if (u.getString("avatar").length() > 5)
		        imageDownloader.download(u.getString("avatar"), user_icon);
		      	      
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the try block, so both index views still get the position even when the JSON
		// lacks a field.
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		selectid2 = wrapper.getSelectid2();
		selectid2.setText(Integer.toString(position));
		
		return row;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
