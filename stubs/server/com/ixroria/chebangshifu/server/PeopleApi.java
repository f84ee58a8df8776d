/* Part of the stand-in server (see StandInServer): profiles, follows, people lists, points records, rankings. */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.find;
import static com.ixroria.chebangshifu.server.StandInServer.is;
import static com.ixroria.chebangshifu.server.StandInServer.list;
import static com.ixroria.chebangshifu.server.StandInServer.ok;
import static com.ixroria.chebangshifu.server.StandInServer.page;
import static com.ixroria.chebangshifu.server.StandInServer.rows;
import static com.ixroria.chebangshifu.server.StandInServer.where;

import com.ixroria.chebangshifu.server.StandInServer.Refused;
import com.ixroria.chebangshifu.server.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PeopleApi {

	static final int SIZE = 10;

	static void register(final StandInServer s) {
		s.on("shifu", "gaoshouinfo", r -> {
			JSONObject u = who(s, r);
			Object uid = u.get("uid");
			JSONObject info = copy(u, "name avatar mobile goodfieldname introduction cityname", "uid sex workertype iszs degree");
			int helped = helps(s, uid).length();
			return ok(figures(s, u, info).put("chexings", u.optString("repairmodelsname"))
					.put("okcount", helped).put("helps", helped).put("upcount", zans(s, uid).length())
					.put("fansy", where(s, "follows", "fuid", uid).size()).put("ifansy", where(s, "follows", "uid", uid).size())
					.put("crtcnt", collects(s, uid).length()).put("imoneynum", where(s, "tips", "from", uid).size())
					.put("moneynum", where(s, "tips", "to", uid).size()).put("speed", speed(s, uid)));
		});
		s.on("shifu", "cheyhomeshow", r -> {
			JSONObject u = who(s, r);
			Object uid = u.get("uid");
			JSONObject info = copy(u, "name avatar cityname carclass", "mobilecheck iscar sex").put("isopen", u.optString("isopen", "0"));
			return ok(figures(s, u, info).put("shifus", where(s, "follows", "uid", uid).size())
					.put("moneynum", where(s, "tips", "from", uid).size()).put("huidas", where(s, "answers", "uid", uid).size()));
		});
		s.on("shifu", "gzus", r -> {
			JSONObject me = StandInServer.signedIn(r);
			JSONObject u = find(s, "users", "uid", r.get("uid"), "该用户不存在");
			if (is(u, "uid", me.get("uid"))) {
				throw new Refused(-2, "不能关注自己");
			}
			if (rows(s, "follows", "uid", me.get("uid"), "fuid", u.get("uid")).length() > 0) {
				throw new Refused(-3, "您已经关注过TA了");
			}
			s.table("follows").put(new JSONObject().put("uid", me.get("uid")).put("fuid", u.get("uid")));
			return ok(null);
		});
		// whom the user follows, and who follows the user
		s.on("shifu", "guanzhulist", r -> follows(s, r, "uid", "fuid"));
		s.on("shifu", "fanslist", r -> follows(s, r, "fuid", "uid"));
		s.on("shifu", "zanslist", r -> ok(page(zans(s, who(s, r).get("uid")), r.getInt("page", 1), SIZE)));
		s.on("shifu", "helpslist", r -> ok(page(helps(s, who(s, r).get("uid")), r.getInt("page", 1), SIZE)));
		s.on("wenda", "collectlist", r -> ok(page(collects(s, who(s, r).get("uid")), r.getInt("page", 1), SIZE)));
		s.on("shifu", "creditlist", r -> points(s, r, "credit"));
		s.on("shifu", "haowenlist", r -> points(s, r, "haowen"));
		s.on("shifu", "daxielist", r -> points(s, r, "daxie"));
		// certified masters, filtered by city, worker type, good-at field, brand and name
		s.on("shifu", "carmanlist", r -> {
			JSONArray all = new JSONArray();
			for (JSONObject u : where(s, "users", "usertype", 4)) {
				if (u.optString("cert").equals("ok") && !u.optBoolean("locked") && has(u.optString("cityid"), r.get("city"))
						&& has(u.optString("workertype"), r.get("worktype")) && has(u.optString("goodfield"), r.get("goodfield"))
						&& has(u.optString("repairmodels"), r.get("brand")) && u.optString("name").contains(r.get("keyword"))) {
					all.put(person(u).put("infodes", "帮助 " + helps(s, u.get("uid")).length()));
				}
			}
			return ok(page(all, r.getInt("page", 1), SIZE));
		});
		// type 1: masters by the questions they answered; type 2: car owners by their answered questions,
		// all time (the app sends cycle 0). The app reads it unpaged: all on one page.
		s.on("shifu", "bdlist", r -> {
			boolean masters = r.get("type").equals("1");
			List<JSONObject> board = new ArrayList<JSONObject>();
			for (JSONObject u : where(s, "users", "usertype", masters ? 4 : 1)) {
				List<Object> fids = new ArrayList<Object>();
				for (JSONObject a : where(s, "answers", null, null)) {
					JSONObject q = s.find("questions", "fid", a.get("fid"));
					Object by = masters ? a.get("uid") : q == null ? null : q.get("uid");
					if (is(u, "uid", by) && !fids.contains(a.get("fid"))) {
						fids.add(a.get("fid"));
					}
				}
				if (fids.size() > 0) {
					board.add(person(u).put("num", fids.size()));
				}
			}
			board.sort((a, b) -> b.optInt("num") - a.optInt("num"));
			JSONArray all = new JSONArray();
			for (JSONObject p : board) {
				all.put(p.put("infodes", "第" + (all.length() + 1) + "名 · " + (masters ? "帮助了" : "得到帮助")
						+ p.optInt("num") + "次"));
			}
			return list(all);
		});
	}

	/** The user named by the "uid" parameter, or the signed-in user when it is empty. */
	static JSONObject who(StandInServer s, Request r) throws Exception {
		return r.get("uid").isEmpty() ? StandInServer.signedIn(r) : find(s, "users", "uid", r.get("uid"), "该用户不存在");
	}

	/** The user's texts and numbers under their own names ("" and 0 when absent). */
	static JSONObject copy(JSONObject u, String texts, String numbers) throws JSONException {
		JSONObject info = new JSONObject();
		for (String key : texts.split(" ")) {
			info.put(key, u.optString(key));
		}
		for (String key : numbers.split(" ")) {
			info.put(key, u.optInt(key));
		}
		return info;
	}

	/** Whether the comma list holds the id; an empty id matches all. */
	static boolean has(String list, String id) {
		return id.isEmpty() || ("," + list + ",").contains("," + id + ",");
	}

	/** One person row: the profile screens' uid and usertype, and the texts of helpslist_row. */
	static JSONObject person(JSONObject u) throws JSONException {
		return new JSONObject().put("uid", u.get("uid")).put("usertype", u.optInt("usertype"))
				.put("name", u.optString("name")).put("avatar", u.optString("avatar")).put("dates", u.optString("cityname"))
				.put("title", u.optString(u.optInt("usertype") == 4 ? "goodfieldname" : "carclass")).put("infodes", "");
	}

	/** The points totals and the count of questions asked. */
	static JSONObject figures(StandInServer s, JSONObject u, JSONObject info) throws JSONException {
		Object uid = u.get("uid");
		return info.put("daren_num", total(s, uid, "credit")).put("asknum", total(s, uid, "haowen"))
				.put("daxie_num", total(s, uid, "daxie")).put("tiwens", where(s, "questions", "uid", uid).size());
	}

	static int total(StandInServer s, Object uid, String kind) throws JSONException {
		int total = 0;
		for (JSONObject p : where(s, "points", "uid", uid)) {
			total += p.getString("kind").equals(kind) ? p.getInt("value") : 0;
		}
		return total;
	}

	/** The user's points of one kind by date, newest first (as the wallet's dated lists), and their total. */
	static JSONObject points(StandInServer s, Request r, String kind) throws Exception {
		Object uid = who(s, r).get("uid");
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (JSONObject p : where(s, "points", "uid", uid)) {
			if (p.getString("kind").equals(kind)) {
				entries.add(MoneyApi.entry(p.getString("daytime"), p.getString("title") + " +" + p.getInt("value")));
			}
		}
		entries.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		return ok(MoneyApi.byDate(entries, "strdate", r.getInt("page", 1)).put("daren_num", total(s, uid, kind)));
	}

	/** Questions the user answered, one row each with the asker and the user's answer. */
	static JSONArray helps(StandInServer s, Object uid) throws JSONException {
		JSONArray all = new JSONArray();
		List<Object> fids = new ArrayList<Object>();
		for (JSONObject a : where(s, "answers", "uid", uid)) {
			JSONObject q = s.find("questions", "fid", a.get("fid"));
			if (q != null && !fids.contains(a.get("fid"))) {
				fids.add(a.get("fid"));
				all.put(about(s, q, s.user(q.get("uid")), a));
			}
		}
		return all;
	}

	/** Likes on the user's answers, one row each with the liker and the question. */
	static JSONArray zans(StandInServer s, Object uid) throws JSONException {
		JSONArray all = new JSONArray();
		for (JSONObject a : where(s, "answers", "uid", uid)) {
			JSONObject q = s.find("questions", "fid", a.get("fid"));
			for (JSONObject like : where(s, "likes", "aid", a.get("id"))) {
				if (q != null && s.user(like.get("uid")) != null) {
					all.put(about(s, q, s.user(like.get("uid")), a));
				}
			}
		}
		return all;
	}

	/** A helpslist_row row about a question: a person, the question's title and an answer; it opens the question. */
	static JSONObject about(StandInServer s, JSONObject q, JSONObject u, JSONObject a) throws JSONException {
		return new JSONObject().put("fid", q.get("fid")).put("name", u == null ? "" : u.optString("name"))
				.put("avatar", u == null ? "" : u.optString("avatar")).put("title", q.optString("title"))
				.put("infodes", a.optString("content")).put("dates", a.optString("date"));
	}

	/** The questions the user collected (keeps of sctype 1), in the Q&A module's list rows. */
	static JSONArray collects(StandInServer s, Object uid) throws Exception {
		return WendaApi.questions(s, q -> rows(s, "keeps", "fid", q.get("fid"), "uid", uid, "sctype", 1).length() > 0);
	}

	/** The people on the other side of the user's follows, all on one page (the app reads them unpaged). */
	static JSONObject follows(StandInServer s, Request r, String key, String other) throws Exception {
		JSONArray all = new JSONArray();
		for (JSONObject f : where(s, "follows", key, who(s, r).get("uid"))) {
			if (s.user(f.get(other)) != null) {
				all.put(person(s.user(f.get(other))));
			}
		}
		return list(all);
	}

	/** The repair speed: the average time from a question to the user's answer to it. */
	static String speed(StandInServer s, Object uid) throws JSONException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long sum = 0;
		int n = 0;
		for (JSONObject a : where(s, "answers", "uid", uid)) {
			try {
				JSONObject q = s.find("questions", "fid", a.get("fid"));
				sum += f.parse(a.getString("date")).getTime() - f.parse(q.getString("qdate")).getTime();
				n++;
			} catch (Exception e) {
				// an answer without its question or with a date of another form is left out
			}
		}
		long minutes = n == 0 ? 0 : sum / n / 60000;
		return n == 0 ? "暂无" : minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时";
	}
}
