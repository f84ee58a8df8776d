/*
 * Part of the stand-in server (see StandInServer): the Q&A module. questions (state 0 open, 1 solved
 * by a satisfying answer; mid the master asked, 0 for none), answers, replies, likes, keeps
 * (sctype 1 a question, 3 a featured article), drafts (an answer saved for later), articles (the
 * featured articles, with ups: the users who liked one) and their comments.
 */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.find;
import static com.ixroria.chebangshifu.server.StandInServer.is;
import static com.ixroria.chebangshifu.server.StandInServer.list;
import static com.ixroria.chebangshifu.server.StandInServer.now;
import static com.ixroria.chebangshifu.server.StandInServer.ok;
import static com.ixroria.chebangshifu.server.StandInServer.page;
import static com.ixroria.chebangshifu.server.StandInServer.rows;
import static com.ixroria.chebangshifu.server.StandInServer.signedIn;

import com.ixroria.chebangshifu.server.StandInServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WendaApi {

	interface Match {
		boolean of(JSONObject q) throws Exception;
	}

	static void register(final StandInServer s) {
		// the questions put to this master that it has not answered
		s.on("wenda", "home", r -> {
			final Object uid = signedIn(r).get("uid");
			return ok(new JSONObject().put("askednum", questions(s, q -> waiting(s, q, uid)).length()));
		});
		// asktype 1 问我, 2 推荐 (the scope of the user's worker type), 4 回答, 5 提问, otherwise 待回答
		s.on("wenda", "list", r -> {
			final JSONObject me = signedIn(r);
			final String uid = r.get("uid").equals("") ? me.optString("uid") : r.get("uid");
			final String a = r.get("asktype");
			return ok(page(questions(s, q -> a.equals("1") ? is(q, "mid", uid)
					: a.equals("2") ? is(q, "scope", me.optString("workertype")) && !is(q, "uid", uid)
					: a.equals("4") ? rows(s, "answers", "fid", q.get("fid"), "uid", uid).length() > 0
					: a.equals("5") ? is(q, "uid", uid)
					: waiting(s, q, uid)), r.getInt("page", 1), 10));
		});
		// read without paging: all on one page
		s.on("wenda", "search", r -> {
			final String keywords = r.get("keywords");
			return list(questions(s, q -> q.getString("title").contains(keywords)
					|| q.getString("content").contains(keywords)));
		});
		// the open questions the master has answered
		s.on("wenda", "questioninpro", r -> {
			final Object uid = signedIn(r).get("uid");
			return list(questions(s, q -> is(q, "state", 0) && rows(s, "answers", "fid", q.get("fid"), "uid", uid).length() > 0));
		});
		s.on("wenda", "detail", r -> {
			JSONObject me = signedIn(r);
			JSONObject q = question(s, r.get("fid"));
			JSONArray answers = new JSONArray();
			JSONArray all = rows(s, "answers", "fid", q.get("fid"));
			for (int i = 0; i < all.length(); i++) {
				answers.put(answer(s, all.getJSONObject(i)));
			}
			JSONObject info = page(answers, r.getInt("page", 1), 10);
			JSONObject draft = rows(s, "drafts", "uid", me.get("uid"), "fid", q.get("fid")).optJSONObject(0);
			return ok(row(s, q).put("pagetotal", info.get("pagetotal")).put("lists", info.get("lists"))
					.put("draft", draft == null ? "" : draft.get("content")));
		});
		s.on("wenda", "add", r -> {
			JSONObject me = signedIn(r);
			if (r.get("classid").equals("")) {
				throw new Refused(-1, "请选择问题分类");
			}
			int mid = r.getInt("mid", 0);
			s.table("questions").put(new JSONObject().put("fid", s.nextId("questions", "fid")).put("uid", me.get("uid"))
					.put("mid", mid).put("scope", r.get("scope")).put("classid", r.get("classid"))
					.put("carclass", r.get("carclass")).put("title", r.get("title")).put("content", r.get("content"))
					.put("qdate", now("yyyy-MM-dd HH:mm")).put("state", 0));
			if (mid > 0) {
				s.notify(mid, "新的提问", me.optString("name") + "向您提问：" + r.get("title"));
			}
			return ok(null);
		});
		s.on("wenda", "answer", r -> {
			JSONObject me = signedIn(r);
			JSONObject q = question(s, r.get("fid"));
			s.table("answers").put(new JSONObject().put("id", s.nextId("answers", "id")).put("fid", q.get("fid"))
					.put("uid", me.get("uid")).put("content", r.get("content")).put("date", now("yyyy-MM-dd HH:mm"))
					.put("manyi", 0).put("iszj", r.getInt("iszj", 0)));
			// the answer given, its draft goes
			JSONArray drafts = s.table("drafts");
			for (int i = drafts.length() - 1; i >= 0; i--) {
				if (is(drafts.getJSONObject(i), "uid", me.get("uid")) && is(drafts.getJSONObject(i), "fid", q.get("fid"))) {
					drafts.remove(i);
				}
			}
			return ok(null);
		});
		s.on("wenda", "answeredit", r -> {
			JSONObject a = find(s, "answers", "id", r.get("id"), "该回答不存在");
			if (!is(a, "uid", signedIn(r).get("uid"))) {
				throw new Refused(-1, "只能编辑自己的回答");
			}
			a.put("content", r.get("content"));
			return ok(null);
		});
		s.on("wenda", "manyi", r -> {
			JSONObject q = question(s, r.get("fid"));
			if (!is(q, "uid", signedIn(r).get("uid"))) {
				throw new Refused(-1, "只有提问者才能采纳答案");
			}
			JSONObject a = find(s, "answers", "id", r.get("aid"), "该回答不存在");
			a.put("manyi", 1);
			q.put("state", 1);
			s.notify(a.getInt("uid"), "回答被采纳", "您对“" + q.getString("title") + "”的回答被采纳为满意答案");
			return ok(null);
		});
		s.on("wenda", "dianzan", r -> {
			JSONObject me = signedIn(r);
			JSONObject a = find(s, "answers", "id", r.get("aid"), "该回答不存在");
			if (rows(s, "likes", "aid", a.get("id"), "uid", me.get("uid")).length() > 0) {
				throw new Refused(-1, "您已经赞过了");
			}
			s.table("likes").put(new JSONObject().put("aid", a.get("id")).put("uid", me.get("uid")));
			return ok(null);
		});
		s.on("wenda", "ansdetail", r -> {
			JSONObject info = answer(s, find(s, "answers", "id", r.get("id"), "该回答不存在"));
			JSONArray lists = rows(s, "replies", "aid", info.get("id"));
			for (int i = 0; i < lists.length(); i++) {
				lists.put(i, by(s, new JSONObject(lists.getJSONObject(i).toString())));
			}
			return ok(info.put("lists", lists));
		});
		s.on("wenda", "ansreply", r -> {
			JSONObject a = find(s, "answers", "id", r.get("id"), "该回答不存在");
			s.table("replies").put(new JSONObject().put("id", s.nextId("replies", "id")).put("aid", a.get("id"))
					.put("uid", signedIn(r).get("uid")).put("content", r.get("content")).put("date", now("yyyy-MM-dd HH:mm")));
			return ok(null);
		});
		// sctype 1 a question, 3 a featured article
		s.on("wenda", "keep", r -> {
			JSONObject me = signedIn(r);
			if (rows(s, "keeps", "fid", r.get("fid"), "uid", me.get("uid"), "sctype", r.get("sctype")).length() > 0) {
				throw new Refused(-1, "您已经收藏过了");
			}
			s.table("keeps").put(new JSONObject().put("fid", r.getInt("fid", 0)).put("uid", me.get("uid"))
					.put("sctype", r.getInt("sctype", 1)));
			return ok(null);
		});
		// the user's draft of question linkid
		s.on("wenda", "baksave", r -> {
			JSONObject me = signedIn(r);
			JSONObject draft = rows(s, "drafts", "uid", me.get("uid"), "fid", r.get("linkid")).optJSONObject(0);
			if (draft == null) {
				draft = new JSONObject().put("id", s.nextId("drafts", "id")).put("uid", me.get("uid"))
						.put("fid", question(s, r.get("linkid")).get("fid"));
				s.table("drafts").put(draft);
			}
			draft.put("content", r.get("content")).put("date", now("yyyy-MM-dd HH:mm"));
			return ok(null);
		});
		s.on("wenda", "cglist", r -> {
			JSONArray drafts = rows(s, "drafts", "uid", signedIn(r).get("uid"));
			JSONArray lists = new JSONArray();
			for (int i = drafts.length() - 1; i >= 0; i--) {
				JSONObject d = drafts.getJSONObject(i);
				lists.put(new JSONObject(d.toString()).put("title", question(s, d.getString("fid")).get("title")));
			}
			return ok(page(lists, r.getInt("page", 1), 10));
		});
		// the featured articles of a scope, newest first, each page grouped by date
		s.on("wenda", "selectedlist", r -> {
			java.util.List<JSONObject> sorted = StandInServer.where(s, "articles", "scope", r.get("scope"));
			sorted.sort((x, y) -> y.optString("addtime").compareTo(x.optString("addtime")));
			JSONObject info = page(new JSONArray(sorted), r.getInt("page", 1), 10);
			JSONObject lists = new JSONObject();
			JSONArray dates = new JSONArray();
			for (int i = 0; i < info.getJSONArray("lists").length(); i++) {
				JSONObject n = info.getJSONArray("lists").getJSONObject(i);
				String date = n.getString("addtime").substring(0, 10);
				if (!lists.has(date)) {
					lists.put(date, new JSONArray());
					dates.put(new JSONObject().put("strdate", date));
				}
				lists.getJSONArray(date).put(new JSONObject().put("cnewsid", n.get("id")).put("title", n.get("title"))
						.put("content", n.get("content")).put("picture", n.optString("picture")));
			}
			return ok(info.put("lists", lists).put("list_dates", dates));
		});
		s.on("wenda", "selecteddetail", r -> {
			JSONObject n = find(s, "articles", "id", r.get("id"), "该文章不存在");
			JSONArray comments = rows(s, "comments", "cnewsid", n.get("id"));
			for (int i = 0; i < comments.length(); i++) {
				comments.put(i, by(s, new JSONObject(comments.getJSONObject(i).toString())));
			}
			return ok(new JSONObject().put("title", n.get("title")).put("content", n.get("content"))
					.put("shareurl", "http://app.example/mobile/index.php?m=default&c=news&id=" + n.get("id"))
					.put("addtime", n.get("addtime")).put("upcount", n.optInt("upcount")).put("sharecnt", n.optInt("sharecnt"))
					.put("commcnt", comments.length()).put("crtcnt", rows(s, "keeps", "fid", n.get("id"), "sctype", 3).length())
					.put("data", new JSONObject().put("lists", comments)));
		});
		s.on("wenda", "selectedreply", r -> {
			JSONObject n = find(s, "articles", "id", r.get("cnewsid"), "该文章不存在");
			s.table("comments").put(new JSONObject().put("id", s.nextId("comments", "id")).put("cnewsid", n.get("id"))
					.put("pid", r.get("pid")).put("uid", signedIn(r).get("uid")).put("content", r.get("content"))
					.put("date", now("yyyy-MM-dd HH:mm")));
			return ok(null);
		});
		// type 2: a like of article cnewsid
		s.on("wenda", "carmandowith", r -> {
			JSONObject me = signedIn(r);
			JSONObject n = find(s, "articles", "id", r.get("cnewsid"), "该文章不存在");
			if (!n.has("ups")) {
				n.put("ups", new JSONArray());
			}
			for (int i = 0; i < n.getJSONArray("ups").length(); i++) {
				if (n.getJSONArray("ups").get(i).equals(me.get("uid"))) {
					throw new Refused(-1, "您已经赞过了");
				}
			}
			n.getJSONArray("ups").put(me.get("uid"));
			n.put("upcount", n.optInt("upcount") + 1);
			return ok(null);
		});
	}

	static JSONObject question(StandInServer s, String fid) throws Exception {
		return find(s, "questions", "fid", fid, "该问题不存在");
	}

	/** A question put to master uid that it has not answered. */
	static boolean waiting(StandInServer s, JSONObject q, Object uid) throws JSONException {
		return is(q, "mid", uid) && rows(s, "answers", "fid", q.get("fid"), "uid", uid).length() == 0;
	}

	/** The rows of the questions that match, newest first, with the fields the lists show. */
	static JSONArray questions(StandInServer s, Match match) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("questions");
		for (int i = all.length() - 1; i >= 0; i--) {
			if (match.of(all.getJSONObject(i))) {
				found.put(row(s, all.getJSONObject(i)));
			}
		}
		return found;
	}

	static JSONObject row(StandInServer s, JSONObject q) throws JSONException {
		JSONObject scope = s.find("scopes", "id", q.get("scope"));
		JSONObject brand = s.find("brands", "id", q.get("carclass"));
		JSONObject row = by(s, new JSONObject().put("fid", q.get("fid")).put("uid", q.get("uid")).put("title", q.get("title"))
				.put("content", q.get("content")).put("qdate", q.get("qdate")).put("state", q.get("state"))
				.put("answers", rows(s, "answers", "fid", q.get("fid")).length())
				.put("scopename", scope == null ? "" : scope.get("title")).put("modelsname", brand == null ? "" : brand.get("title")));
		return row.put("qusername", row.get("name"));
	}

	static JSONObject answer(StandInServer s, JSONObject a) throws JSONException {
		return by(s, new JSONObject(a.toString()).put("upcount", rows(s, "likes", "aid", a.get("id")).length())
				.put("replies", rows(s, "replies", "aid", a.get("id")).length()));
	}

	/** Adds the name, avatar and usertype of the row's author (uid). */
	static JSONObject by(StandInServer s, JSONObject row) throws JSONException {
		JSONObject u = s.user(row.get("uid"));
		return row.put("name", u == null ? "" : u.optString("name")).put("avatar", u == null ? "" : u.optString("avatar"))
				.put("usertype", u == null ? 0 : u.optInt("usertype"));
	}
}
