package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class XtMessageListAdapter extends ArrayAdapter<JSONObject> {

	public XtMessageListAdapter(Activity context, ArrayList<JSONObject> list) {
		super(context, 0, list);
	}
}
