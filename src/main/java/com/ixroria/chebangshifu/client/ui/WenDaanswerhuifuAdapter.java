/*
 * Builds a row from each JSONObject and loads the avatar through ImageDownloader. For type
 * "answer" it casts its context to WenDaShow and compares the row's uid and that screen's
 * wendainfo with the signed-in uid to decide which buttons show. Every press is routed back into
 * WenDaShow: like and accept go through caozuo, edit through editanswer, and the reply button
 * through load(id). Other types show only name, date, content and avatar.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 回答、回复和评论的行：头像、名字、时间、内容。type "answer" 是 WenDaShow 的回答，另有满意标记和
 * 点赞、回复、采纳(提问者)、编辑(自己的回答)；"huifu" 是回答下的回复；"selected" 是精选文章的评论。
 */
public class WenDaanswerhuifuAdapter extends ArrayAdapter<JSONObject> {
	LayoutInflater inflater;
	Activity context;
	String type;
	private final ImageDownloader imageDownloader;

	public WenDaanswerhuifuAdapter(Activity context, ArrayList<JSONObject> list, String type) {
		super(context, R.layout.wendaanswerhuifu_row, list);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = type;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.wendaanswerhuifu_row, null);
		final JSONObject u = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(u.optString("name"));
		((TextView) row.findViewById(R.id.dateline)).setText(u.optString("date"));
		((TextView) row.findViewById(R.id.content)).setText(u.optString("content"));
		// Avatar strings of five characters or fewer, an empty one included, are not downloaded.
		if (u.optString("avatar").length() > 5)
			imageDownloader.download(u.optString("avatar"), (ImageView) row.findViewById(R.id.user_icon));
		if (type.equals("answer")) {
			// Type "answer" works only with a WenDaShow context; the cast fails for any other
			// activity.
			final WenDaShow show = (WenDaShow) context;
			final String id = u.optString("id");
			// A row counts as the user's own answer when its uid equals the signed-in uid; a
			// missing uid reads as 0.
			boolean mine = u.optInt("uid") == ApiAccessor.user_req.uid;
			row.findViewById(R.id.actions).setVisibility(View.VISIBLE);
			// manyi 1 marks the answer the asker accepted.
			if (u.optInt("manyi") == 1)
				row.findViewById(R.id.manyi).setVisibility(View.VISIBLE);
			// 问题未解决时，提问者可采纳别人的回答
			if (!mine && show.wendainfo.optInt("uid") == ApiAccessor.user_req.uid && show.wendainfo.optInt("state") == 0)
				row.findViewById(R.id.caina).setVisibility(View.VISIBLE);
			if (mine)
				row.findViewById(R.id.edit).setVisibility(View.VISIBLE);
			((TextView) row.findViewById(R.id.zan)).setText("赞(" + u.optString("upcount") + ")");
			((TextView) row.findViewById(R.id.huifu)).setText("回复(" + u.optString("replies") + ")");
			// One listener serves all four buttons. Any view other than zan, caina or edit, which
			// means the reply button, fetches this answer's replies into a dialog.
			OnClickListener click = new OnClickListener() {
				public void onClick(View v) {
					if (v.getId() == R.id.zan)
						show.caozuo("zan", id, "");
					else if (v.getId() == R.id.caina)
						show.caozuo("manyi", id, "");
					else if (v.getId() == R.id.edit)
						show.editanswer(u);
					else
						show.load(id);
				}
			};
			row.findViewById(R.id.zan).setOnClickListener(click);
			row.findViewById(R.id.caina).setOnClickListener(click);
			row.findViewById(R.id.edit).setOnClickListener(click);
			row.findViewById(R.id.huifu).setOnClickListener(click);
		}
		return row;
	}
}
