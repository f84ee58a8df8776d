/* Part of the stand-in server (see StandInServer): log in, register, SMS codes, lost password. */
package com.ixroria.chebangshifu.server;

import static com.ixroria.chebangshifu.server.StandInServer.fail;
import static com.ixroria.chebangshifu.server.StandInServer.ok;

import com.ixroria.chebangshifu.server.StandInServer.Refused;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class AccountApi {

	static final int MAX_WRONG = 5;

	static void register(final StandInServer s) {
		final Map<String, String> codes = s.smsCodes;
		final Set<String> verified = new HashSet<String>();

		s.on("user", "login", r -> {
			JSONObject u = s.find("users", "mobile", r.get("username"));
			if (u != null && u.optInt("wrong") >= MAX_WRONG) {
				return fail(-2, "密码错误次数超过5次禁止登陆，请联系管理员");
			}
			if (u == null || !u.getString("password").equals(r.get("password"))) {
				if (u != null) {
					u.put("wrong", u.optInt("wrong") + 1);
				}
				return fail(-1, "用户名或密码不正确");
			}
			u.put("wrong", 0);
			if (u.getInt("usertype") != 4) {
				return fail(-3, "你不能登录车帮师傅版");
			}
			String cert = u.getString("cert");
			if (u.optBoolean("locked")) {
				return fail(-9, "您的账号已被锁定，请联系客服");
			} else if (cert.equals("none")) {
				return fail(-6, "您还没有提交认证资料，请继续申请认证").put("sid", s.newSid(u));
			} else if (cert.equals("refused")) {
				return fail(-8, "您的认证申请未通过，请修改资料后重新提交").put("sid", s.newSid(u));
			} else if (cert.equals("review")) {
				return fail(-7, "您的认证资料正在审核中，请耐心等待");
			}
			return ok(new JSONObject().put("uid", u.getInt("uid")).put("username", u.getString("mobile"))
					.put("message", "登录成功").put("sid", s.newSid(u)).put("usertype", u.getInt("usertype"))
					.put("avatar", u.optString("avatar")).put("open", u.optInt("open"))
					.put("sfname", u.optString("name")).put("sfstatus", u.optInt("sfstatus")));
		});

		s.on("user", "classsms", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new Refused(-1, "请输入正确手机号!");
			}
			boolean registered = s.find("users", "mobile", mobile) != null;
			if (r.get("type").equals("1") && registered) {
				throw new Refused(-2, "该手机号已注册");
			}
			if (!r.get("type").equals("1") && !registered) {
				throw new Refused(-3, "该手机号未注册");
			}
			String code = s.newCode();
			codes.put(mobile, code);
			System.out.println("[SMS] " + mobile + " 验证码 " + code);
			return ok(null);
		});

		s.on("user", "reg", r -> {
			String mobile = r.get("username");
			checkCode(codes, mobile, r.get("code"));
			checkPasswords(r.get("password1"), r.get("password2"));
			if (s.find("users", "mobile", mobile) != null) {
				throw new Refused(-2, "该手机号已注册");
			}
			JSONObject u = new JSONObject().put("uid", s.nextId("users", "uid")).put("mobile", mobile)
					.put("password", r.get("password1")).put("usertype", 4).put("name", "").put("cert", "none")
					.put("open", 0).put("sfstatus", 1).put("avatar", "");
			s.table("users").put(u);
			codes.remove(mobile);
			return ok(new JSONObject().put("sid", s.newSid(u)).put("param", String.valueOf(r.getInt("step", 1) + 1)));
		});

		s.on("user", "changemoble", r -> {
			checkCode(codes, r.get("mobile"), r.get("code"));
			verified.add(r.get("mobile"));
			return ok(null);
		});

		s.on("user", "findpwd", r -> {
			String mobile = r.get("mobile");
			JSONObject u = s.find("users", "mobile", mobile);
			if (u == null || !verified.contains(mobile)) {
				throw new Refused(-1, "请先验证手机号");
			}
			checkPasswords(r.get("Password1"), r.get("Password2"));
			u.put("password", r.get("Password1")).put("wrong", 0);
			verified.remove(mobile);
			codes.remove(mobile);
			return ok(null);
		});
	}

	static void checkCode(Map<String, String> codes, String mobile, String code) throws Refused {
		if (!code.equals(codes.get(mobile))) {
			throw new Refused(-4, "手机验证码不正确");
		}
	}

	static void checkPasswords(String password1, String password2) throws Refused {
		if (password1.length() < 6 || password1.length() > 15) {
			throw new Refused(-5, "密码不符(长度为6~15位)");
		}
		if (!password1.equals(password2)) {
			throw new Refused(-6, "两次输入的密码不一致");
		}
	}
}
