/*
 * Process-wide static fields hold settings and session values shared across screens, and every
 * public builder goes through the private url helper. A builder picks a module m and an action a
 * and passes its arguments as alternating name/value pairs. url then writes serverurl, m, a and
 * the current sid, followed by each pair in argument order. sid is read at build time, so a URL
 * carries whatever sid holds at that moment. The builders only return strings; callers make the
 * requests.
 */
package com.ixroria.chebangshifu.client.util;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shared settings and state, and the request builders: each returns the full URL of one server
 * request, module and action, the session id and the call's parameters, URL-encoded.
 */
public class Constants {

	/** 服务器地址 */
	public static String serverurl = "http://127.0.0.1:8360/api";
	/** WAP 代理(host:port) */
	public static String Proxy_host = "127.0.0.1:8360";
	public static String Proxy_host_cmda = "127.0.0.1:8360";
	public static boolean Type_Moblie_Wap = false;
	/** 车帮管家页面 */
	public static String guanjiaIndex = "http://app.example/mobile/index.php";
	/** 淘金任务页面 */
	public static String taojinIndex = "http://taojin.example/dutycards/index.htm";
	public static String version = "1.0";

	public static Context context;
	/**
	 * Appended, encoded, to every URL from url; while it is "" the URL carries &sid= with no
	 * value.
	 */
	public static String sid = "";
	public static String name = "";
	public static int sfstatus = 0;
	public static int loginfeedback = 0;
	public static String message = "";
	public static String dutyid = "";
	public static String deviceinfo = "";
	public static String imei = "";
	public static String imsi = "";
	public static String channelid = "";
	public static String regusername = "";
	public static String reguserpass = "";
	public static boolean isedit = false;
	public static ArrayList<JSONObject> wenclasslists = new ArrayList<JSONObject>();
	public static String[] wenclassliststatus = new String[0];
	public static String city_provinceid = "";
	public static String city_provincename = "";
	public static String city_cityid = "";
	public static String city_cityname = "";

	/**
	 * params must have an even length, because an odd count makes params[i + 1] throw
	 * ArrayIndexOutOfBoundsException. m, a and the parameter names are appended raw and only
	 * values go through Uri.encode, so names must already be URL-safe. Example: url("wenda",
	 * "cglist", "page", "2") with sid "ab c" gives serverurl followed by
	 * ?m=wenda&a=cglist&sid=ab%20c&page=2.
	 */
	private static String url(String m, String a, String... params) {
		StringBuilder url = new StringBuilder(serverurl).append("?m=").append(m).append("&a=").append(a)
				.append("&sid=").append(Uri.encode(sid));
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(Uri.encode(params[i + 1]));
		}
		return url.toString();
	}

	/**
	 * Both credentials go as encoded values. sid is appended here too, holding whatever the field
	 * has at the time.
	 */
	public static String loginparamsdata(String username, String password) {
		return url("user", "login", "username", username, "password", password);
	}

	/**
	 * All five pairs are always written, so an unused one goes as an empty value; for example, a
	 * password2 of "" yields &password2=.
	 */
	public static String regparamsdata(String step, String username, String password1, String password2, String code) {
		return url("user", "reg", "step", step, "username", username, "password1", password1, "password2", password2, "code", code);
	}

	/**
	 * Without flag no flag parameter is written at all; the overload below only appends &flag=
	 * after mobile.
	 */
	public static String classsmsgetparamsdata(String type, String mobile) {
		return url("user", "classsms", "type", type, "mobile", mobile);
	}

	public static String classsmsgetparamsdata(String type, String mobile, String flag) {
		return url("user", "classsms", "type", type, "mobile", mobile, "flag", flag);
	}

	public static String getChangemoble(String mobile, String code) {
		return url("user", "changemoble", "mobile", mobile, "code", code);
	}

	/**
	 * The names Password1 and Password2 keep their capitals because names go into the URL
	 * verbatim.
	 */
	public static String sendChangePassWord(String mobile, String Password1, String Password2) {
		return url("user", "findpwd", "mobile", mobile, "Password1", Password1, "Password2", Password2);
	}

	public static String setingpwdparamsdata(String pwd, String newpwd) {
		return url("user", "setingpwd", "pwd", pwd, "newpwd", newpwd);
	}

	public static String wendainformparamsdata(String type) {
		return url("user", "inform", "type", type);
	}

	/**
	 * vlaues is the parameter name as sent; changing the spelling here changes the request.
	 */
	public static String renzheninformeditparamsdata(String type, String vlaues) {
		return url("user", "informedit", "type", type, "vlaues", vlaues);
	}

	public static String renzhenbirtheditparamsdata(String birthyear, String birthmonth, String birthday) {
		return url("user", "birthedit", "birthyear", birthyear, "birthmonth", birthmonth, "birthday", birthday);
	}

	public static String sendpmparamsdata(String type, String content, String contact) {
		return url("user", "sendpm", "type", type, "content", content, "contact", contact);
	}

	public static String uploadavatarparamsdata(String filename) {
		return url("user", "uploadavatar", "filename", filename);
	}

	public static String uploadrenzpicparamsdata(String filename, String displayorder) {
		return url("user", "uploadrenzpic", "filename", filename, "displayorder", displayorder);
	}

	/**
	 * Eight pairs written in argument order, each value encoded, so Chinese names or an
	 * introduction with spaces or & reach the server intact.
	 */
	public static String regrenzhenparamsdata(String stype, String name, String workertype, String goodfield, String chexings, String province, String city, String introduction) {
		return url("user", "regrenzhen", "stype", stype, "name", name, "workertype", workertype, "goodfield", goodfield, "chexings", chexings, "province", province, "city", city, "introduction", introduction);
	}

	public static String getUserInfodata(String type) {
		return url("user", "userinfo", "type", type);
	}

	public static String sysmessageparamsdata(String uid) {
		return url("user", "sysmessage", "uid", uid);
	}

	public static String versionparamsdata(String version) {
		return url("user", "version", "version", version);
	}

	public static String citylistparamsdata(String type, String cityid) {
		return url("common", "citylist", "type", type, "cityid", cityid);
	}

	public static String optionlistparamsdata(String id, String type) {
		return url("common", "optionlist", "id", id, "type", type);
	}

	/**
	 * No parameters beyond m, a and sid.
	 */
	public static String brandparamsdata() {
		return url("common", "brand");
	}

	public static String shanchangcar(String type, String carclassid) {
		return url("common", "shanchangcar", "type", type, "carclassid", carclassid);
	}

	public static String shanchangfields(String type, String id) {
		return url("common", "shanchangfields", "type", type, "id", id);
	}

	public static String ChooseWorkerType(String type) {
		return url("common", "workertype", "type", type);
	}

	public static String getwendauserhomeparamsdata() {
		return url("wenda", "home");
	}

	/**
	 * Six filters in one request; an empty argument is still written as name= rather than left
	 * out.
	 */
	public static String wendalistparamsdata(String asktype, String scope, String classid, String uid, String page, String scopetype) {
		return url("wenda", "list", "asktype", asktype, "scope", scope, "classid", classid, "uid", uid, "page", page, "scopetype", scopetype);
	}

	public static String wendadetailparamsdata(String fid, String page, String asktype) {
		return url("wenda", "detail", "fid", fid, "page", page, "asktype", asktype);
	}

	/**
	 * fid is the question, and iszj is sent as given.
	 */
	public static String wendaanswerparamsdata(String iszj, String fid, String content) {
		return url("wenda", "answer", "iszj", iszj, "fid", fid, "content", content);
	}

	/**
	 * id names the answer being changed rather than the question.
	 */
	public static String wendaanswereditparamsdata(String id, String type, String content) {
		return url("wenda", "answeredit", "id", id, "type", type, "content", content);
	}

	/**
	 * Carries both the question fid and the answer aid whose accepted state is set by manyi.
	 */
	public static String wendaUpdateManYigetparamsdata(String fid, String aid, String manyi) {
		return url("wenda", "manyi", "fid", fid, "aid", aid, "manyi", manyi);
	}

	public static String wendareplyparamsdata(String fid, String content, String filesid) {
		return url("wenda", "reply", "fid", fid, "content", content, "filesid", filesid);
	}

	public static String ansdetailparamsdata(String id) {
		return url("wenda", "ansdetail", "id", id);
	}

	public static String ansreplyparamsdata(String id, String content) {
		return url("wenda", "ansreply", "id", id, "content", content);
	}

	/**
	 * Eight pairs; title and content are free text and are encoded like every other value.
	 */
	public static String wendaddparamsdata(String fid, String mid, String scope, String classid, String carclass, String title, String content, String id) {
		return url("wenda", "add", "fid", fid, "mid", mid, "scope", scope, "classid", classid, "carclass", carclass, "title", title, "content", content, "id", id);
	}

	/**
	 * linkid and faqcgid both go even when empty.
	 */
	public static String baksaveparamsdata(String type, String faqcgid, String content, String linkid, String sort) {
		return url("wenda", "baksave", "type", type, "faqcgid", faqcgid, "content", content, "linkid", linkid, "sort", sort);
	}

	public static String wendacglistparamsdata(String page) {
		return url("wenda", "cglist", "page", page);
	}

	public static String wendasearchparamsdata(String searchtype, String keywords, String page) {
		return url("wenda", "search", "searchtype", searchtype, "keywords", keywords, "page", page);
	}

	/**
	 * fid plus two type fields, sctype and type, each passed through unchanged.
	 */
	public static String wendakeepparamsdata(String fid, String sctype, String type) {
		return url("wenda", "keep", "fid", fid, "sctype", sctype, "type", type);
	}

	public static String dianzandataparamsdata(String aid, String type) {
		return url("wenda", "dianzan", "aid", aid, "type", type);
	}

	public static String wendamyselfparamsdata() {
		return url("wenda", "myself");
	}

	public static String questioninproparamsdata() {
		return url("wenda", "questioninpro");
	}

	public static String collectlistparamsdata(String uid, String page) {
		return url("wenda", "collectlist", "uid", uid, "page", page);
	}

	public static String uploadfilesparamsdata(String type, String addclass, String filename) {
		return url("wenda", "uploadfiles", "type", type, "addclass", addclass, "filename", filename);
	}

	public static String selectedlisparamsdata(String scope, String page) {
		return url("wenda", "selectedlist", "scope", scope, "page", page);
	}

	public static String wendaselecteddetailparamsdata(String id) {
		return url("wenda", "selecteddetail", "id", id);
	}

	/**
	 * pid is written even when empty, giving &pid=.
	 */
	public static String wendaselectedreplyparamsdata(String cnewsid, String pid, String content) {
		return url("wenda", "selectedreply", "cnewsid", cnewsid, "pid", pid, "content", content);
	}

	public static String carmandowithparamsdata(String type, String id, String cnewsid) {
		return url("wenda", "carmandowith", "type", type, "id", id, "cnewsid", cnewsid);
	}

	public static String gaoshouinfogetparamsdata(String uid) {
		return url("shifu", "gaoshouinfo", "uid", uid);
	}

	public static String cheyhomeshowgetparamsdata(String uid) {
		return url("shifu", "cheyhomeshow", "uid", uid);
	}

	public static String gaoshoutailgetparamsdata(String type, String mid) {
		return url("shifu", "gaoshoutail", "type", type, "mid", mid);
	}

	public static String wendagzusparamsdata(String uid, String type) {
		return url("shifu", "gzus", "uid", uid, "type", type);
	}

	/**
	 * Seven filters, always all present; page comes last.
	 */
	public static String carmanlistaramsdata(String type, String city, String worktype, String goodfield, String brand, String keyword, String page) {
		return url("shifu", "carmanlist", "type", type, "city", city, "worktype", worktype, "goodfield", goodfield, "brand", brand, "keyword", keyword, "page", page);
	}

	public static String creditlistparamsdata(String uid, String page) {
		return url("shifu", "creditlist", "uid", uid, "page", page);
	}

	public static String haowenlistparamsdata(String uid, String page) {
		return url("shifu", "haowenlist", "uid", uid, "page", page);
	}

	public static String daxielistparamsdata(String uid, String page) {
		return url("shifu", "daxielist", "uid", uid, "page", page);
	}

	public static String moneylistparamsdata(String uid, String type, String page) {
		return url("shifu", "moneylist", "uid", uid, "type", type, "page", page);
	}

	public static String rewardlistparamsdata(String page) {
		return url("shifu", "rewardlist", "page", page);
	}

	/**
	 * m and a come from the caller, so one builder serves several list actions that share the
	 * type, uid and page parameters.
	 */
	public static String guanzhulistparamsdata(String m, String a, String type, String uid, String page) {
		return url(m, a, "type", type, "uid", uid, "page", page);
	}

	/**
	 * Four-argument form writes uid then page; the overload below puts type between them.
	 */
	public static String datalistparamsdata(String m, String a, String uid, String page) {
		return url(m, a, "uid", uid, "page", page);
	}

	public static String datalistparamsdata(String m, String a, String uid, String type, String page) {
		return url(m, a, "uid", uid, "type", type, "page", page);
	}

	/**
	 * Caller-chosen module and action with type, cycle and page.
	 */
	public static String carmanbdlistgetparamsdata(String m, String a, String type, String cycle, String page) {
		return url(m, a, "type", type, "cycle", cycle, "page", page);
	}

	public static String paymoneygetparamsdata() {
		return url("pay", "paymoney");
	}

	public static String payfindpassparamsdata(String type, String authstr, String password) {
		return url("pay", "findpass", "type", type, "authstr", authstr, "password", password);
	}

	public static String payicardparamsdata(String type, String bankid, String beneficiary, String bankname, String bank, String code) {
		return url("pay", "icard", "type", type, "bankid", bankid, "beneficiary", beneficiary, "bankname", bankname, "bank", bank, "code", code);
	}

	public static String paysetcardparamsdata(String cardid) {
		return url("pay", "setcard", "cardid", cardid);
	}

	public static String paygetpasswtparamsdata() {
		return url("pay", "getpasswt");
	}

	public static String bankclassparamsdata() {
		return url("pay", "bankclass");
	}

	public static String payiclistparamsdata() {
		return url("pay", "iclist");
	}

	/**
	 * Seven pairs, three of them password values, all encoded alike.
	 */
	public static String paypwdsetparamsdata(String type, String cbpassword, String oldpassword, String password1, String password2, String questionid, String answer) {
		return url("pay", "pwdset", "type", type, "cbpassword", cbpassword, "oldpassword", oldpassword, "password1", password1, "password2", password2, "questionid", questionid, "answer", answer);
	}

	/**
	 * money is passed as a string and encoded as is, so its format is up to the caller.
	 */
	public static String paygetcashparamsdata(String type, String aid, String money, String code, String password) {
		return url("pay", "getcash", "type", type, "aid", aid, "money", money, "code", code, "password", password);
	}

	/**
	 * Only page besides m and a, both chosen by the caller.
	 */
	public static String zhangdlistparamsdata(String m, String a, String page) {
		return url(m, a, "page", page);
	}

	public static String dutyitemparamsdata(String dutyid) {
		return url("taojin", "dutyitem", "dutyid", dutyid);
	}

	public static String taojinsharecountparamsdata(String dutyid) {
		return url("taojin", "sharecount", "dutyid", dutyid);
	}

	public static String duygetparamsdata(String dutyid, String type) {
		return url("taojin", "duyget", "dutyid", dutyid, "type", type);
	}

	public static String dutyfxparamsdata(String dutyid) {
		return url("taojin", "dutyfx", "dutyid", dutyid);
	}

	/**
	 * Builds exactly the same URL as taojinglistgoldsgetparamsdata; the two differ only in name.
	 */
	public static String taojinglistgetparamsdata(String m, String a) {
		return url(m, a);
	}

	public static String taojinglistgoldsgetparamsdata(String m, String a) {
		return url(m, a);
	}

	/**
	 * Paged list for any module and action the caller names.
	 */
	public static String cbgjindexlistparamsdata(String m, String a, String page) {
		return url(m, a, "page", page);
	}

	public static String cbgjkuangrelistparamsdata(String uid, String page) {
		return url("cbgj", "kuangrelist", "uid", uid, "page", page);
	}

	public static String cbgjcaralarmlistparamsdata(String uid, String page) {
		return url("cbgj", "caralarmlist", "uid", uid, "page", page);
	}

	public static String cbgjadvicelistparamsdata(String uid, String page) {
		return url("cbgj", "advicelist", "uid", uid, "page", page);
	}

	/**
	 * content is free text and goes through the same encoding as every value.
	 */
	public static String cbgjadvaddgetparamsdata(String uid, String content) {
		return url("cbgj", "advadd", "uid", uid, "content", content);
	}

	public static String cbgjdetitemsparamsdata(String kdetlistid) {
		return url("cbgj", "detitems", "kdetlistid", kdetlistid);
	}

	public static String cbgjuserinfoparamsdata(String uid) {
		return url("cbgj", "userinfo", "uid", uid);
	}

	public static String checksfstatusgetparamsdata(String sfsid) {
		return url("cbgj", "checksfstatus", "sfsid", sfsid);
	}

	/**
	 * vlaue is the parameter name as sent, spelled as written here.
	 */
	public static String settingshifuparamsdata(String vlaue) {
		return url("cbgj", "settingshifu", "vlaue", vlaue);
	}
}
