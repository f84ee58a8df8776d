/*
 * Part of the stand-in server (see StandInServer): the "me" screens: profile and its edits,
 * birthday, avatar, password, feedback, system messages, share counts of gold tasks, and the
 * master's card code read by the scan screen.
 */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.fail;
import static com.ixroria.chebangshifu.server.StandInServer.newest;
import static com.ixroria.chebangshifu.server.StandInServer.ok;
import static com.ixroria.chebangshifu.server.StandInServer.page;
import static com.ixroria.chebangshifu.server.StandInServer.signedIn;
import static com.ixroria.chebangshifu.server.StandInServer.where;

import com.ixroria.chebangshifu.server.StandInServer.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

class MeApi {

	static void register(final StandInServer s) {
		// the profile (UserInfo) and the certified data (UserRenZhen, UserRenZhenEditImg)
		s.on("user", "inform", r -> {
			JSONObject u = signedIn(r);
			JSONObject scope = s.find("scopes", "id", u.opt("workertype"));
			return ok(PeopleApi.copy(u, "birthyear birthmonth birthday email username niname avatar name cityname "
					+ "repairmodelsname goodfieldname introduction", "sex status").put("workertype", u.optString("workertype"))
					.put("workertypename", scope == null ? "" : scope.getString("title"))
					.put("usefile", CertApi.photos(s, u.getInt("uid"))));
		});

		s.on("user", "informedit", r -> {
			JSONObject u = signedIn(r);
			String type = r.get("type"), value = r.get("vlaues");
			if (type.matches("niname|email|username|name|introduction")) {
				u.put(type, value);
			} else if (type.equals("sex") || type.equals("workertype")) {
				u.put(type, r.getInt("vlaues", 0));
			} else if (type.equals("goodfieldname")) {
				String[] fields = CertApi.names(s, "classes", value);
				u.put("goodfield", fields[0]).put("goodfieldname", fields[1]);
			} else if (type.equals("repairmodels")) {
				String[] brands = CertApi.names(s, "brands", value);
				u.put("repairmodels", brands[0]).put("repairmodelsname", brands[1]);
			} else if (type.equals("city")) {
				city(s, u, value);
			} else {
				throw new Refused(-1, "未知的资料项");
			}
			if (!type.matches("niname|email|username|sex")) {
				// a change of the certified data waits for review
				u.put("status", 2);
			}
			return ok(null);
		});

		s.on("user", "birthedit", r -> {
			signedIn(r).put("birthyear", r.get("birthyear")).put("birthmonth", r.get("birthmonth"))
					.put("birthday", r.get("birthday"));
			return ok(null);
		});

		s.on("user", "setingpwd", r -> {
			JSONObject u = signedIn(r);
			if (!u.getString("password").equals(r.get("pwd"))) {
				throw new Refused(-1, "旧密码不正确");
			}
			AccountApi.checkPasswords(r.get("newpwd"), r.get("newpwd"));
			u.put("password", r.get("newpwd"));
			return ok(null);
		});

		s.on("user", "sendpm", r -> {
			JSONObject u = signedIn(r);
			s.table("feedbacks").put(new JSONObject().put("id", s.nextId("feedbacks", "id")).put("uid", u.getInt("uid"))
					.put("type", r.get("type")).put("content", r.get("content")).put("contact", r.get("contact"))
					.put("date", StandInServer.now("yyyy-MM-dd HH:mm")));
			return ok(null);
		});

		// the body is the picture itself; each upload gets a new address
		s.on("user", "uploadavatar", r -> {
			JSONObject u = signedIn(r);
			if (r.body.length == 0) {
				throw new Refused(-1, "请选择图片");
			}
			u.put("avatar", s.store("avatar" + u.getInt("uid") + "_" + System.currentTimeMillis() + ".jpg", r.body));
			return ok(null);
		});

		// polled by the message service with the uid alone: the oldest message not yet delivered
		s.on("user", "sysmessage", r -> {
			JSONArray messages = s.table("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (m.optInt("uid") == r.getInt("uid", -1) && !m.optBoolean("delivered")) {
					m.put("delivered", true);
					return ok(new JSONObject().put("message", m.getString("content")));
				}
			}
			return fail(-1, "暂无新消息");
		});

		// the user's messages, newest first
		s.on("shifu", "sysmsg", r -> ok(page(new JSONArray(newest(where(s, "messages", "uid", signedIn(r).get("uid")))), r.getInt("page", 1), 10)));

		// a share of gold task dutyid (the duties table belongs to the wallet part)
		s.on("taojin", "sharecount", r -> {
			JSONObject u = signedIn(r);
			JSONObject duty = MoneyApi.findDuty(s, r);
			s.table("dutyshares").put(new JSONObject().put("dutyid", duty.get("id")).put("uid", u.getInt("uid")));
			return ok(null);
		});

		// a master's card code holds the address of this request: <server>?m=user&a=card&uid=<uid>
		s.on("user", "card", r -> {
			JSONObject u = s.user(r.get("uid"));
			if (u == null || u.getInt("usertype") != 4) {
				throw new Refused(-1, "无法识别的二维码");
			}
			JSONObject scope = s.find("scopes", "id", u.opt("workertype"));
			return ok(new JSONObject().put("message", u.optString("name") + " "
					+ u.optString("cityname") + (scope == null ? "" : " " + scope.getString("title") + "师傅")));
		});
	}

	static void city(StandInServer s, JSONObject u, String cityid) throws Exception {
		for (int i = 0; i < s.table("provinces").length(); i++) {
			JSONObject province = s.table("provinces").getJSONObject(i);
			for (int j = 0; j < province.getJSONArray("cities").length(); j++) {
				JSONObject city = province.getJSONArray("cities").getJSONObject(j);
				if (city.getString("id").equals(cityid)) {
					u.put("provinceid", province.getString("id")).put("province", province.getString("name"))
							.put("cityid", cityid).put("cityname", city.getString("name"));
					return;
				}
			}
		}
		throw new Refused(-1, "请选择所在城市");
	}
}
