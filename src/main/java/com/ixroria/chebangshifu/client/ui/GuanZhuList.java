/*
 * Loads the followed-user pages through guanzhulistget with "guanzhulist", passing PeopleList's
 * type, uid and the page number.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 关注的人：当前用户的，或 extra uid 的。 */
public class GuanZhuList extends PeopleList {

	public GuanZhuList() {
		super("关注", "还没有关注任何人", false);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.guanzhulistget("shifu", "guanzhulist", type, uid, page);
	}
}
