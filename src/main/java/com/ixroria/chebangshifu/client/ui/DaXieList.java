/*
 * A CreditList variant with its own title and empty-list text. Its rows come from danxielistget,
 * while the adapter and header stay as in CreditList.
 */
package com.ixroria.chebangshifu.client.ui;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/** 答谢记录，显示同威望记录。 */
public class DaXieList extends CreditList {

	public DaXieList() {
		super("答谢", "还没有答谢记录");
	}

	@Override
	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.danxielistget(uid, page);
	}
}
