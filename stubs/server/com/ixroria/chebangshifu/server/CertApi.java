/* Part of the stand-in server (see StandInServer): the master's certification, its data and photos. */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.ok;
import static com.ixroria.chebangshifu.server.StandInServer.signedIn;
import static com.ixroria.chebangshifu.server.StandInServer.where;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CertApi {

	static void register(final StandInServer s) {
		// the application (stype 2): stored and approved at once, since the review is not rebuilt
		s.on("user", "regrenzhen", r -> {
			JSONObject u = signedIn(r);
			MeApi.city(s, u, r.get("city"));
			// the good-at ids begin with the chosen field's own id, which is no class and is dropped
			String[] fields = names(s, "classes", r.get("goodfield"));
			String[] brands = names(s, "brands", r.get("chexings"));
			u.put("name", r.get("name")).put("workertype", r.getInt("workertype", 0))
					.put("goodfield", fields[0]).put("goodfieldname", fields[1])
					.put("repairmodels", brands[0]).put("repairmodelsname", brands[1])
					.put("introduction", r.get("introduction")).put("cert", "ok");
			s.notify(u.getInt("uid"), "认证通知", "您的师傅认证资料已审核通过");
			return ok(new JSONObject().put("message", u.getString("name") + "，您的认证资料已提交并审核通过，请登录"));
		});

		// the submitted data as the application form and CheckUserInfo read it
		s.on("user", "userinfo", r -> {
			JSONObject u = signedIn(r);
			JSONObject scope = s.find("scopes", "id", u.optString("workertype"));
			return ok(new JSONObject().put("username", u.optString("name"))
					.put("provinceid", u.optString("provinceid")).put("province", u.optString("province"))
					.put("cityid", u.optString("cityid")).put("city", u.optString("cityname"))
					.put("workertypeid", scope == null ? "" : scope.getString("id"))
					.put("workertype", scope == null ? "" : scope.getString("title"))
					.put("goodfieldid", u.optString("goodfield")).put("goodfieldname", u.optString("goodfieldname"))
					.put("repairmodelsid", u.optString("repairmodels")).put("repairmodels", u.optString("repairmodelsname"))
					.put("introduction", u.optString("introduction")).put("usefile", photos(s, u.getInt("uid"))));
		});

		// a photo: raw bytes into slot displayorder (UserRenZhenEditImg), or a multipart file from
		// the application form, whose builder always says "1": that one is added after the others
		s.on("user", "uploadrenzpic", r -> {
			JSONObject u = signedIn(r);
			int uid = u.getInt("uid");
			boolean multipart = new String(r.body, 0, Math.min(2, r.body.length), "ISO-8859-1").equals("--");
			byte[] bytes = multipart ? StandInServer.multipartFile(r.body) : r.body;
			JSONArray mine = photos(s, uid);
			int order = multipart ? (mine.length() == 0 ? 1 : mine.getJSONObject(mine.length() - 1).getInt("displayorder") + 1)
					: r.getInt("displayorder", 1);
			JSONObject photo = null;
			for (int i = 0; i < mine.length(); i++) {
				if (mine.getJSONObject(i).getInt("displayorder") == order) {
					photo = mine.getJSONObject(i);
				}
			}
			if (photo == null) {
				photo = new JSONObject().put("uid", uid).put("displayorder", order);
				s.table("photos").put(photo);
			}
			String name = "renzheng/" + uid + "_" + order + "_" + s.files.size() + ".jpg";
			photo.put("savepath", s.store(name, bytes));
			// the screens ask for two thumbnail names of the same photo
			s.store(name + ".48.jpg", bytes);
			s.store(name + ".thumb.jpg", bytes);
			return ok(null);
		});
	}

	/** The user's rows of the photos table (the screens read savepath), by displayorder. */
	static JSONArray photos(StandInServer s, int uid) throws JSONException {
		java.util.List<JSONObject> mine = where(s, "photos", "uid", uid);
		mine.sort((a, b) -> a.optInt("displayorder") - b.optInt("displayorder"));
		return new JSONArray(mine);
	}

	/** The known ids of a comma list and their titles: {"1,3", "奥迪,奔驰"}. */
	static String[] names(StandInServer s, String table, String ids) throws JSONException {
		StringBuilder known = new StringBuilder(), titles = new StringBuilder();
		for (String id : ids.split(",")) {
			JSONObject row = s.find(table, "id", id.trim());
			if (row != null) {
				known.append(known.length() > 0 ? "," : "").append(row.getString("id"));
				titles.append(titles.length() > 0 ? "," : "").append(row.getString("title"));
			}
		}
		return new String[] { known.toString(), titles.toString() };
	}
}
