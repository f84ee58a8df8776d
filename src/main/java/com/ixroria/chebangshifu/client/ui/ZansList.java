/*
 * Supplies PeopleList with one page of likes received by uid, fetched as the shifu zanslist data
 * list.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 得到的赞：谁赞了哪个问题的回答。 */
public class ZansList extends PeopleList {

	public ZansList() {
		super("得赞", "还没有获得赞", true);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.datalistget("shifu", "zanslist", uid, page);
	}
}
