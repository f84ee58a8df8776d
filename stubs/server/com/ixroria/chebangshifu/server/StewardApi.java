/* Part of the stand-in server (see StandInServer): the steward (车帮管家) lists, the car owners'
 * insurance files, advice, and the application as exclusive master. */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.find;
import static com.ixroria.chebangshifu.server.StandInServer.list;
import static com.ixroria.chebangshifu.server.StandInServer.newest;
import static com.ixroria.chebangshifu.server.StandInServer.now;
import static com.ixroria.chebangshifu.server.StandInServer.ok;
import static com.ixroria.chebangshifu.server.StandInServer.page;
import static com.ixroria.chebangshifu.server.StandInServer.signedIn;
import static com.ixroria.chebangshifu.server.StandInServer.where;

import com.ixroria.chebangshifu.server.StandInServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StewardApi {

	static final int SIZE = 10;

	static void register(final StandInServer s) {
		// messages from the car owners the master looks after, newest first
		s.on("cbgj", "glists", r -> {
			int me = signedIn(r).getInt("uid");
			JSONArray all = new JSONArray();
			for (JSONObject m : newest(where(s, "cbgj_msgs", null, null))) {
				if (caredBy(s, m.get("uid"), me)) {
					all.put(owner(s, m.get("uid")).put("title", m.getString("title")));
				}
			}
			return ok(page(all, r.getInt("page", 1), SIZE));
		});

		// the car owners themselves
		s.on("cbgj", "ulists", r -> {
			int me = signedIn(r).getInt("uid");
			JSONArray all = new JSONArray(), files = s.table("cbgj_owners");
			for (int i = 0; i < files.length(); i++) {
				Object uid = files.getJSONObject(i).get("uid");
				if (caredBy(s, uid, me)) {
					JSONObject u = s.user(uid);
					all.put(owner(s, uid).put("addr", u.optString("province") + " " + u.optString("cityname"))
							.put("brand", u.optString("carclass")).put("sex", u.optInt("sex"))
							.put("daxie_logo", PeopleApi.total(s, uid, "daxie")).put("ask_logo", PeopleApi.total(s, uid, "haowen"))
							.put("daren_logo", PeopleApi.total(s, uid, "credit")));
				}
			}
			return ok(page(all, r.getInt("page", 1), SIZE));
		});

		s.on("cbgj", "advadd", r -> {
			int me = signedIn(r).getInt("uid");
			s.table("cbgj_advice").put(new JSONObject().put("id", s.nextId("cbgj_advice", "id"))
					.put("uid", r.getInt("uid", 0)).put("mid", me).put("content", r.get("content"))
					.put("datetime", now("yyyy-MM-dd HH:mm")));
			return ok(null);
		});

		// the owner's car and insurance file, with its insurance items
		s.on("cbgj", "userinfo", r -> {
			signedIn(r);
			JSONObject file = find(s, "cbgj_owners", "uid", r.get("uid"), "该车主还没有车险资料");
			JSONObject info = owner(s, file.get("uid")).put("carclass", s.user(file.get("uid")).optString("carclass"));
			for (String k : new String[] { "plate", "insurer", "expire", "premium" }) {
				info.put(k, file.optString(k));
			}
			return ok(info.put("lists", new JSONArray(newest(where(s, "cbgj_items", "uid", r.get("uid"))))));
		});

		s.on("cbgj", "detitems", r -> {
			signedIn(r);
			return ok(find(s, "cbgj_items", "kdetlistid", r.get("kdetlistid"), "该险种不存在"));
		});

		// an owner's advice, underwriting items (read without paging: all on one page) and fault alarms
		for (String[] list : new String[][] { { "advicelist", "cbgj_advice" }, { "kuangrelist", "cbgj_kuangre" },
				{ "caralarmlist", "cbgj_alarms" } }) {
			s.on("cbgj", list[0], r -> {
				signedIn(r);
				JSONArray all = new JSONArray(newest(where(s, list[1], "uid", r.get("uid"))));
				return list[0].equals("kuangrelist") ? list(all) : ok(page(all, r.getInt("page", 1), SIZE));
			});
		}

		// 1: may apply as exclusive master; 2: is one
		s.on("cbgj", "checksfstatus", r -> {
			return ok(new JSONObject().put("sfstatus", signedIn(r).optInt("sfstatus")));
		});

		// an application waits for review (shstatus 0) and can be made once
		s.on("cbgj", "settingshifu", r -> {
			int me = signedIn(r).getInt("uid");
			if (s.find("cbgj_apply", "uid", me) != null) {
				throw new Refused(-1, "您已提交过专属师傅申请，请等待审核结果");
			}
			s.table("cbgj_apply").put(new JSONObject().put("uid", me).put("vlaue", r.get("vlaue"))
					.put("date", now("yyyy-MM-dd HH:mm")).put("shstatus", 0));
			return ok(new JSONObject().put("shstatus", 0).put("msg", "申请已提交"));
		});
	}

	/** Whether the owner is looked after by the master (his file lists the master in mids). */
	static boolean caredBy(StandInServer s, Object uid, int mid) throws JSONException {
		JSONObject file = s.find("cbgj_owners", "uid", uid);
		return file != null && PeopleApi.has(file.getString("mids"), mid + "");
	}

	/** uid, username and avatar of a car owner. */
	static JSONObject owner(StandInServer s, Object uid) throws JSONException {
		JSONObject u = s.user(uid);
		return new JSONObject().put("uid", u.getInt("uid")).put("username", u.optString("name"))
				.put("avatar", u.optString("avatar"));
	}
}
