/*
 * Fills two hooks of SWendaList: getlist fetches one page of the user's saved answer drafts, and
 * getadapter wraps the rows in QuestioninproListAdapter.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 聊聊找答案：我存下的回答草稿(分页)，每行是问题标题和草稿内容，点一行打开它的问题。
 */
public class WendaCgList extends SWendaList {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set after the parent's onCreate, which must already have set a layout holding
		// R.id.title.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("聊聊找答案");
	}

	@Override
	protected ArrayList<JSONObject> getlist(String page) throws Exception {
		return ApiAccessor.wendacglistget(page);
	}

	@Override
	protected ListAdapter getadapter(ArrayList<JSONObject> list) {
		return new QuestioninproListAdapter(this, list);
	}
}
