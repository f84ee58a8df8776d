/*
 * A PeopleList page of credit records for uid, drawn by RewardListAdapter. Once the list is shown,
 * the daren_num header is made visible with ApiAccessor.incomestr rendered as HTML. DaXieList and
 * HaoWenList extend it; they pass their own texts through the package constructor and override
 * only load.
 */
package com.ixroria.chebangshifu.client.ui;

import android.text.Html;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 威望记录，按日期分组(RewardListAdapter)，上方显示总值 ApiAccessor.incomestr。好问、答谢记录同样显示。
 */
public class CreditList extends PeopleList {

	public CreditList() {
		this("威望", "还没有威望记录");
	}

	CreditList(String titles, String nortitle) {
		super(titles, nortitle, true);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.creditlistget(uid, page);
	}

	@Override
	ListAdapter adapter(ArrayList<JSONObject> rows) {
		return new RewardListAdapter(this, rows);
	}

	@Override
	void shown() {
		TextView daren_num = (TextView) findViewById(R.id.daren_num);
		daren_num.setText(Html.fromHtml(ApiAccessor.incomestr));
		daren_num.setVisibility(View.VISIBLE);
	}
}
