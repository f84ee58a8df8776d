/* Part of the stand-in server (see StandInServer): the reference data the app only reads. */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.ok;
import static com.ixroria.chebangshifu.server.StandInServer.page;
import static com.ixroria.chebangshifu.server.StandInServer.rows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RefApi {

	static void register(final StandInServer s) {
		// type 0: the provinces; type 1: the cities of province cityid
		s.on("common", "citylist", r -> {
			JSONArray provinces = s.table("provinces");
			if (r.get("type").equals("0")) {
				return list(provinces);
			}
			JSONObject province = s.find("provinces", "id", r.get("cityid"));
			return list(province == null ? new JSONArray() : province.getJSONArray("cities"));
		});
		// type 1: the worker types (scopes); type 2: the classes of scope id
		s.on("common", "optionlist", r -> r.get("type").equals("1") ? list(s.table("scopes"))
				: list(rows(s, "classes", "scope", r.get("id"))));
		// the six good-at fields (type 1), or the detail fields of field id (type 2)
		s.on("common", "shanchangfields", r -> r.get("type").equals("1") ? list(s.table("scopes"))
				: list(rows(s, "classes", "scope", r.get("id"))));
		s.on("common", "workertype", r -> {
			JSONArray types = new JSONArray();
			for (int i = 0; i < s.table("scopes").length(); i++) {
				JSONObject scope = s.table("scopes").getJSONObject(i);
				types.put(new JSONObject().put("mid", scope.get("id")).put("title", scope.get("title"))
						.put("des", scope.get("des")));
			}
			return list(types);
		});
		s.on("common", "brand", r -> list(s.table("brands")));
		s.on("common", "shanchangcar", r -> list(s.table("brands")));
	}

	/** The whole list as one page. */
	static JSONObject list(JSONArray all) throws JSONException {
		return ok(page(all, 1, Math.max(1, all.length())));
	}
}
