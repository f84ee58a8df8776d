/*
 * Looks up the child views of one reward row. Each getter calls findViewById on the base view the
 * first time it is asked and returns the cached view on later calls.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class RewardListWrapper {
	View base;

	/**
	 * base is the inflated rewardlist_row; every getter searches inside it.
	 */
	RewardListWrapper(View base) {
		this.base = base;
	}

	TextView list_dates;
	TextView selectid;
	LinearLayout line_select;
	LinearLayout list_details;

	TextView getList_dates() {
		if (list_dates == null) {
			list_dates = (TextView) base.findViewById(R.id.list_dates);
		}
		return list_dates;
	}
	
	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return selectid;
	}
	
	LinearLayout getLineselect() {
		if (line_select == null) {
			line_select = (LinearLayout) base.findViewById(R.id.line_select);
		}
		return line_select;
	}
	
	LinearLayout getList_details() {
		if (list_details == null) {
			list_details = (LinearLayout) base.findViewById(R.id.list_details);
		}
		return list_details;
	}

}
