/*
 * Part of the stand-in server (see StandInServer): the wallet (balance, bills, withdrawal, pay
 * password, bank cards), tip records, rewards and the gold tasks. Tips and rewards come from the
 * seed data; the balance is what they bring in less the withdrawals booked in the ledger.
 */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.find;
import static com.ixroria.chebangshifu.server.StandInServer.list;
import static com.ixroria.chebangshifu.server.StandInServer.newest;
import static com.ixroria.chebangshifu.server.StandInServer.ok;
import static com.ixroria.chebangshifu.server.StandInServer.page;
import static com.ixroria.chebangshifu.server.StandInServer.rows;
import static com.ixroria.chebangshifu.server.StandInServer.signedIn;
import static com.ixroria.chebangshifu.server.StandInServer.where;

import com.ixroria.chebangshifu.server.StandInServer.Refused;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MoneyApi {

	/** The reward kinds in the order the app adds them up, with their names and units. */
	static final String[][] KINDS = { { "cash", "现金", "元" }, { "card", "充值卡", "张" }, { "flow", "流量", "M" },
			{ "fare", "话费", "元" }, { "coupon", "优惠券", "张" } };

	static void register(final StandInServer s) {
		// type 1: the tips uid gave, type 2: the tips uid got (uid "" is the signed-in user)
		s.on("shifu", "moneylist", r -> {
			int uid = PeopleApi.who(s, r).getInt("uid");
			boolean given = !r.get("type").equals("2");
			JSONArray all = new JSONArray();
			double cash = 0;
			for (JSONObject t : newest(where(s, "tips", given ? "from" : "to", uid))) {
				JSONObject other = s.user(t.get(given ? "to" : "from"));
				JSONObject q = s.find("questions", "fid", t.get("fid"));
				cash += t.getDouble("money");
				all.put(new JSONObject().put("fid", t.get("fid")).put("uid", other.get("uid"))
						.put("usertype", other.get("usertype")).put("name", other.optString("name"))
						.put("avatar", other.optString("avatar")).put("money", money(t.getDouble("money")))
						.put("title", q == null ? "" : q.optString("title")).put("addtime", t.get("date")));
			}
			return ok(page(all, r.getInt("page", 1), 10).put("total", all.length()).put("cash", money(cash)));
		});

		s.on("shifu", "rewardlist", r -> {
			List<JSONObject> rewards = newest(where(s, "rewards", "uid", signedIn(r).getInt("uid")));
			JSONObject sums = new JSONObject();
			List<JSONObject> entries = new ArrayList<JSONObject>();
			for (JSONObject w : rewards) {
				String[] kind = kind(w.getString("kind"));
				sums.put(kind[0], sums.optDouble(kind[0], 0) + w.getDouble("val"));
				entries.add(entry(w.getString("date"), w.getString("title") + " " + kind[1] + number(w.getDouble("val")) + kind[2]));
			}
			JSONObject rw = new JSONObject();
			for (String[] kind : KINDS) {
				rw.put(kind[0], new JSONObject().put("name", kind[1]).put("val", number(sums.optDouble(kind[0], 0)) + kind[2]));
			}
			return ok(byDate(entries, "date", r.getInt("page", 1)).put("list_rw", rw));
		});

		s.on("pay", "zhangdlist", r -> {
			double in = 0, out = 0;
			List<JSONObject> entries = new ArrayList<JSONObject>();
			for (JSONObject b : bills(s, signedIn(r).getInt("uid"))) {
				double m = b.getDouble("money");
				in += Math.max(m, 0);
				out -= Math.min(m, 0);
				entries.add(entry(b.getString("date"), b.getString("title") + " " + (m > 0 ? "+" : "") + money(m) + "元"));
			}
			return ok(byDate(entries, "strdate", r.getInt("page", 1)).put("cashin", money(in)).put("cashout", money(out)));
		});

		s.on("pay", "paymoney", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONObject card = null;
			for (JSONObject c : where(s, "cards", "uid", uid)) {
				card = c.optInt("check") == 1 ? c : card;
			}
			return ok(new JSONObject().put("money", money(balance(s, uid)))
					.put("ispass", s.find("paypass", "uid", uid) == null ? 0 : 1).put("cardid", card == null ? "" : card.get("id"))
					.put("cardname", card == null ? "" : card.getString("bankname") + " 尾号" + tail(card.getString("bank"))));
		});

		// withdrawal to one of the user's cards, booked in the ledger (no payment service)
		s.on("pay", "getcash", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONObject pass = payPass(s, uid);
			if (!pass.getString("password").equals(r.get("password"))) {
				throw new Refused(-2, "支付密码不正确");
			}
			JSONObject card = s.find("cards", "id", r.get("aid"));
			if (card == null || card.getInt("uid") != uid) {
				throw new Refused(-3, "请先绑定银行卡");
			}
			double amount;
			try {
				amount = Double.parseDouble(r.get("money"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (!(amount > 0)) {
				throw new Refused(-4, "请输入正确的提现金额");
			}
			if (amount > balance(s, uid) + 0.001) {
				throw new Refused(-5, "提现金额超过可用余额");
			}
			s.table("ledger").put(new JSONObject().put("id", s.nextId("ledger", "id")).put("uid", uid)
					.put("cardid", card.get("id")).put("money", -amount).put("title", "提现到" + card.getString("bankname"))
					.put("date", StandInServer.now("yyyy-MM-dd HH:mm")));
			return ok(null);
		});

		s.on("pay", "getpasswt", r -> list(s.table("payquestions")));

		// type 0: the first pay password with its question; type 1: a change, checked by the old one
		s.on("pay", "pwdset", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONObject pass = s.find("paypass", "uid", uid);
			if (r.get("type").equals("1")) {
				if (!payPass(s, uid).getString("password").equals(r.get("oldpassword"))) {
					throw new Refused(-2, "旧支付密码不正确");
				}
				AccountApi.checkPasswords(r.get("password1"), r.get("password2"));
				pass.put("password", r.get("password1"));
				return ok(null);
			}
			if (pass != null) {
				throw new Refused(-1, "您已设置过支付密码");
			}
			AccountApi.checkPasswords(r.get("password1"), r.get("password2"));
			if (s.find("payquestions", "id", r.get("questionid")) == null) {
				throw new Refused(-3, "请选择密保问题");
			}
			if (r.get("answer").trim().isEmpty()) {
				throw new Refused(-4, "请输入问题答案");
			}
			s.table("paypass").put(new JSONObject().put("uid", uid).put("password", r.get("password1"))
					.put("questionid", r.get("questionid")).put("answer", r.get("answer").trim()));
			return ok(null);
		});

		// type 0: the user's question; type 1: login password (authstr) and answer clear the pay password
		s.on("pay", "findpass", r -> {
			JSONObject u = signedIn(r);
			JSONObject pass = payPass(s, u.getInt("uid"));
			if (r.get("type").equals("0")) {
				return ok(new JSONObject().put("title", s.find("payquestions", "id", pass.get("questionid")).getString("title")));
			}
			if (!u.getString("password").equals(r.get("authstr"))) {
				throw new Refused(-2, "车帮密码不正确");
			}
			if (!pass.getString("answer").equals(r.get("password").trim())) {
				throw new Refused(-3, "问题答案不正确");
			}
			JSONArray t = s.table("paypass");
			for (int i = t.length() - 1; i >= 0; i--) {
				if (t.getJSONObject(i) == pass) {
					t.remove(i);
				}
			}
			return ok(null);
		});

		s.on("pay", "bankclass", r -> list(s.table("banks")));

		s.on("pay", "iclist", r -> list(new JSONArray(where(s, "cards", "uid", signedIn(r).getInt("uid")))));

		// the default card (check 1) for withdrawals
		s.on("pay", "setcard", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONObject card = s.find("cards", "id", r.get("cardid"));
			if (card == null || card.getInt("uid") != uid) {
				throw new Refused(-1, "银行卡不存在");
			}
			for (JSONObject c : where(s, "cards", "uid", uid)) {
				c.put("check", c == card ? 1 : 0);
			}
			return ok(null);
		});

		// binds a card; the user's first card becomes the default
		s.on("pay", "icard", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONObject bank = s.find("banks", "id", r.get("bankid"));
			if (bank == null) {
				throw new Refused(-1, "请选择开户银行");
			}
			if (r.get("beneficiary").trim().isEmpty()) {
				throw new Refused(-2, "请输入持卡人姓名");
			}
			if (!r.get("bank").matches("\\d{16,19}")) {
				throw new Refused(-3, "请输入正确的银行卡号");
			}
			if (s.find("cards", "bank", r.get("bank")) != null) {
				throw new Refused(-4, "该银行卡已绑定");
			}
			s.table("cards").put(new JSONObject().put("id", s.nextId("cards", "id")).put("uid", uid)
					.put("bankname", bank.getString("title"))
					.put("beneficiary", r.get("beneficiary").trim()).put("bank", r.get("bank"))
					.put("check", where(s, "cards", "uid", uid).isEmpty() ? 1 : 0));
			return ok(null);
		});

		// the gold tasks, with the user's part in each
		s.on("taojin", "dutylist", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONArray duties = new JSONArray();
			for (int i = 0; i < s.table("duties").length(); i++) {
				duties.put(duty(s, s.table("duties").getJSONObject(i), uid));
			}
			return list(duties);
		});

		// the gold earned: each task taken, its shares times the gold a share brings
		s.on("taojin", "golds", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONArray golds = new JSONArray();
			for (JSONObject take : newest(where(s, "dutytakes", "uid", uid))) {
				JSONObject d = duty(s, s.find("duties", "id", take.get("dutyid")), uid);
				golds.put(new JSONObject().put("title", d.get("title")).put("shares", d.get("shares"))
						.put("golds", d.getInt("shares") * d.getInt("golds")));
			}
			return list(golds);
		});

		s.on("taojin", "dutyitem", r -> ok(duty(s, findDuty(s, r), signedIn(r).getInt("uid"))));

		s.on("taojin", "duyget", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONObject d = duty(s, findDuty(s, r), uid);
			if (d.getInt("taken") == 1) {
				throw new Refused(-2, "您已领取过该任务");
			}
			s.table("dutytakes").put(new JSONObject().put("dutyid", d.get("id")).put("uid", uid)
					.put("date", StandInServer.now("yyyy-MM-dd HH:mm")));
			return ok(null);
		});

		// what ShareList sends for a task the user has taken
		s.on("taojin", "dutyfx", r -> {
			int uid = signedIn(r).getInt("uid");
			JSONObject d = duty(s, findDuty(s, r), uid);
			if (d.getInt("taken") == 0) {
				throw new Refused(-3, "请先领取任务");
			}
			return ok(new JSONObject().put("title", d.get("title")).put("description", d.get("content"))
					.put("extinfo", "车帮师傅推荐").put("linkmsg", "车帮师傅淘金任务：" + d.get("title") + " ")
					.put("shareurl", "http://taojin.example/dutycards/duty" + d.get("id") + ".htm?uid=" + uid));
		});
	}

	/** The user's money moves, newest first: tips got, cash rewards and the ledger. */
	static List<JSONObject> bills(StandInServer s, int uid) throws JSONException {
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject t : where(s, "tips", "to", uid)) {
			bills.add(entry(t.getString("date"), "打赏收入").put("money", t.getDouble("money")));
		}
		for (JSONObject w : where(s, "rewards", "uid", uid)) {
			if (w.getString("kind").equals("cash")) {
				bills.add(entry(w.getString("date"), w.getString("title")).put("money", w.getDouble("val")));
			}
		}
		for (JSONObject l : where(s, "ledger", "uid", uid)) {
			bills.add(entry(l.getString("date"), l.getString("title")).put("money", l.getDouble("money")));
		}
		bills.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		return bills;
	}

	static double balance(StandInServer s, int uid) throws JSONException {
		double sum = 0;
		for (JSONObject b : bills(s, uid)) {
			sum += b.getDouble("money");
		}
		return sum;
	}

	static JSONObject entry(String date, String title) throws JSONException {
		return new JSONObject().put("date", date).put("title", title);
	}

	/**
	 * A page of dated entries as the app's dated lists read it: list_dates [{key: day}] and
	 * list_details {day: [{daytime, title}]}, ten days a page.
	 */
	static JSONObject byDate(List<JSONObject> entries, String key, int page) throws JSONException {
		JSONArray days = new JSONArray();
		JSONObject details = new JSONObject();
		for (JSONObject e : entries) {
			String day = e.getString("date").substring(0, 10);
			if (!details.has(day)) {
				days.put(day);
				details.put(day, new JSONArray());
			}
			details.getJSONArray(day).put(new JSONObject().put("daytime", e.getString("date").substring(11))
					.put("title", e.getString("title")));
		}
		JSONObject info = page(days, page, 10);
		JSONArray dates = new JSONArray();
		JSONObject shown = new JSONObject();
		for (int i = 0; i < info.getJSONArray("lists").length(); i++) {
			String day = info.getJSONArray("lists").getString(i);
			dates.put(new JSONObject().put(key, day));
			shown.put(day, details.get(day));
		}
		info.remove("lists");
		return info.put("list_dates", dates).put("list_details", shown);
	}

	static JSONObject payPass(StandInServer s, int uid) throws Exception {
		return find(s, "paypass", "uid", uid + "", "您还没有设置支付密码");
	}

	static JSONObject findDuty(StandInServer s, StandInServer.Request r) throws Exception {
		return find(s, "duties", "id", r.get("dutyid"), "任务不存在");
	}

	/** A task with the user's part: taken (0/1), shares (the user's) and allshares (everyone's). */
	static JSONObject duty(StandInServer s, JSONObject d, int uid) throws JSONException {
		Object id = d.get("id");
		return new JSONObject(d.toString()).put("taken", rows(s, "dutytakes", "uid", uid, "dutyid", id).length() > 0 ? 1 : 0)
				.put("shares", rows(s, "dutyshares", "dutyid", id, "uid", uid).length())
				.put("allshares", rows(s, "dutyshares", "dutyid", id).length());
	}

	static String[] kind(String name) {
		for (String[] kind : KINDS) {
			if (kind[0].equals(name)) {
				return kind;
			}
		}
		return KINDS[0];
	}

	static String money(double m) {
		return String.format("%.2f", m);
	}

	/** A reward amount: whole numbers without decimals. */
	static String number(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
	}

	static String tail(String bank) {
		return bank.substring(Math.max(0, bank.length() - 4));
	}
}
