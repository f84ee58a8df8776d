/*
 * A PeopleList ranking page; each page of the board comes from carmanbdlistget with board type "2"
 * and the requested page number.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 车友榜：得到帮助最多的车友(总榜)。 */
public class BangdyList extends PeopleList {

	public BangdyList() {
		super("帮到的车友", "暂无榜单", false);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.carmanbdlistget("shifu", "bdlist", "2", "0", page);
	}
}
