/*
 * A PeopleList page of collected questions for uid, loaded with collectlistget. Rows are shown
 * through WendaListAdapter, which is given an empty string and the "asktype" extra.
 */
package com.ixroria.chebangshifu.client.ui;

import android.widget.ListAdapter;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 收藏的问题(extra asktype "6")，行打开问答详情。 */
public class CollectListActivity extends PeopleList {

	public CollectListActivity() {
		super("收藏", "还没有收藏任何问题", true);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.collectlistget(uid, page);
	}

	@Override
	ListAdapter adapter(ArrayList<JSONObject> rows) {
		return new WendaListAdapter(this, rows, "", getIntent().getStringExtra("asktype"));
	}
}
