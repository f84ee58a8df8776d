/*
 * Wraps one inflated citylist_row and finds each child view by id on its first request, caching it
 * in a field so later calls skip the lookup.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class CityListWrapper{  
	
   
	TextView value;
	TextView selectid;
	ImageView normal;
	RelativeLayout line_select;
	View base;
	
	/**
	 * base must be the inflated row, since every getter searches inside it.
	 */
	CityListWrapper(View base) {
		this.base = base;
	}

	TextView getValue() {
		// Looked up only while the field is still null; after that the cached view is returned.
		if(value == null) value =(TextView)base.findViewById(R.id.value);
		return value;
	}
	
	TextView getSelectid() {
		if(selectid == null) selectid =(TextView)base.findViewById(R.id.selectid);
		return selectid;
	}
	
	ImageView getNormal() {
		if(normal == null) normal =(ImageView)base.findViewById(R.id.normal);
		return normal;
	}
	
	RelativeLayout getLineselect() {
		if(line_select == null) line_select =(RelativeLayout)base.findViewById(R.id.line_select);
		return line_select;
	}
	
	
	
}
