/*
 * A PeopleList ranking page; each page of the board comes from carmanbdlistget with board type "1"
 * and the requested page number.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 师傅榜：帮助问题最多的师傅(总榜)。 */
public class BangdsList extends PeopleList {

	public BangdsList() {
		super("帮到的师傅", "暂无榜单", false);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.carmanbdlistget("shifu", "bdlist", "1", "0", page);
	}
}
