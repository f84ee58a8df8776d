/*
 * A subclass of SWendaList that supplies the paging request and the row adapter for one category.
 * getlist passes the scope extra and the page to ApiAccessor.selectedlistget, and getadapter wraps
 * the rows in WendaSelectedListAdapter. onCreate only sets the header title after the base setup.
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
 * 一个分类(scope, 标题 title)的精选文章，按日期分组分页，点一行打开 WendaselectedShow。
 */
public class TypeWendaList extends SWendaList {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected ArrayList<JSONObject> getlist(String page) throws Exception {
		// The scope is read from the intent again on every page request.
		return ApiAccessor.selectedlistget(getIntent().getStringExtra("scope"), page);
	}

	@Override
	protected ListAdapter getadapter(ArrayList<JSONObject> list) {
		return new WendaSelectedListAdapter(this, list);
	}
}
