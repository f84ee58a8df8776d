package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class WenDaanswerhuifuAdapter extends ArrayAdapter<JSONObject> {

	public WenDaanswerhuifuAdapter(Activity context, ArrayList<JSONObject> list, String type) {
		super(context, 0, list);
	}
}
