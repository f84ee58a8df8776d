/*
 * A CreditList variant with its own title and empty-list text. Its rows come from haowenlistget,
 * while the adapter and header stay as in CreditList.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 好问记录，显示同威望记录。 */
public class HaoWenList extends CreditList {

	public HaoWenList() {
		super("好问", "还没有好问记录");
	}

	@Override
	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.haowenlistget(uid, page);
	}
}
