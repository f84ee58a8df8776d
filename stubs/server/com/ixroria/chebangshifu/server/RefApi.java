/* Part of the stand-in server (see StandInServer): the reference data the app only reads. */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.list;
import static com.ixroria.chebangshifu.server.StandInServer.rows;

import org.json.JSONArray;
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
		// type 1: the worker types, also the six good-at fields (scopes); type 2: the classes of scope id
		StandInServer.Handler classes = r -> r.get("type").equals("1") ? list(s.table("scopes"))
				: list(rows(s, "classes", "scope", r.get("id")));
		s.on("common", "optionlist", classes);
		s.on("common", "shanchangfields", classes);
		s.on("common", "workertype", r -> {
			JSONArray types = new JSONArray();
			for (int i = 0; i < s.table("scopes").length(); i++) {
				JSONObject scope = s.table("scopes").getJSONObject(i);
				types.put(new JSONObject().put("mid", scope.get("id")).put("title", scope.get("title"))
						.put("des", scope.get("des")));
			}
			return list(types);
		});
		StandInServer.Handler brands = r -> list(s.table("brands"));
		s.on("common", "brand", brands);
		s.on("common", "shanchangcar", brands);
	}
}
