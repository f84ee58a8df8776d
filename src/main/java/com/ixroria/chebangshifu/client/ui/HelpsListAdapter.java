/*
 * Builds each row from one JSON item. Text fields come straight from the item, the avatar loads
 * through ImageDownloader, and a click on the row's layout starts WenDaShow, GaoShouShow or
 * CheyHomeShow from the adapter's Activity. updates is the same list given to the super
 * constructor, so row positions index it directly.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * helpslist_row 的行：头像、名字、日期、标题、说明。带 fid 的行打开问答详情，其余的打开此人的主页
 * (usertype "4" 师傅，其他车友)。
 */
public class HelpsListAdapter extends ArrayAdapter<JSONObject> {
	private Activity context;
	private ArrayList<JSONObject> updates;
	private LayoutInflater inflater;
	private ImageDownloader imageDownloader;

	public HelpsListAdapter(Activity context, ArrayList<JSONObject> Updates) {
		super(context, R.layout.helpslist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row and wrapper are built on every call; convertView is not reused.
		View row = inflater.inflate(R.layout.helpslist_row, null);
		HelpsListWrapper wrapper = new HelpsListWrapper(row);
		JSONObject u = updates.get(position);
		wrapper.getName().setText(u.optString("name"));
		wrapper.getDates().setText(u.optString("dates"));
		wrapper.getTitle().setText(u.optString("title"));
		wrapper.getInfodes().setText(u.optString("infodes"));
		// Only avatar strings longer than 5 characters are fetched. Shorter or empty ones leave
		// the layout's default icon.
		if (u.optString("avatar").length() > 5)
			imageDownloader.download(u.optString("avatar"), wrapper.getUser_icon());
		wrapper.getLayout().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Looked up again at click time using the captured position.
				JSONObject item = updates.get(position);
				Intent intent;
				// has only checks that the key exists, so an item with an empty fid still opens
				// WenDaShow with an empty fid.
				if (item.has("fid")) {
					intent = new Intent(context, WenDaShow.class);
					intent.putExtra("fid", item.optString("fid"));
					intent.putExtra("asktype", "");
				} else {
					// usertype is compared as a string. A missing value reads as "" and opens
					// CheyHomeShow.
					intent = new Intent(context, item.optString("usertype").equals("4") ? GaoShouShow.class : CheyHomeShow.class);
					intent.putExtra("uid", item.optString("uid"));
				}
				context.startActivity(intent);
			}
		});
		return row;
	}
}
