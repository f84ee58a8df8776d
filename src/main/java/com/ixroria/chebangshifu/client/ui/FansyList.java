/*
 * Loads follower pages through guanzhulistget with "fanslist", passing PeopleList's type, uid and
 * the page number.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 粉丝：关注当前用户(或 extra uid)的人。 */
public class FansyList extends PeopleList {

	public FansyList() {
		super("粉丝", "还没有粉丝", false);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.guanzhulistget("shifu", "fanslist", type, uid, page);
	}
}
