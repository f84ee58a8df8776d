/*
 * A PeopleList page for uid whose rows come from datalistget with "shifu" and "helpslist" and the
 * requested page.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 师傅帮助过的问题，行打开问答详情。 */
public class HelpsList extends PeopleList {

	public HelpsList() {
		super("帮助", "还没有帮助过车友", true);
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.datalistget("shifu", "helpslist", uid, page);
	}
}
