/*
 * Wraps the client's server calls: each method asks a Constants builder for a request string,
 * sends it through BaseAuthenicationHttpClient, parses the JSON reply and returns an errCode, the
 * reply's info object, a list of row objects or the raw text. A reply counts as successful when
 * its integer errCode is 0; on any other value the method copies errMessage into the static
 * reqstrinfo, which the caller reads right after a failing result and which the next failing call
 * overwrites. List requests go through shared parsers (jsonlistget and its variants), which also
 * write page counts and summary text into static fields such as pagetotal, num, incomestr,
 * totalstr and cashstr, so a screen must read those straight after its own call. JEException from
 * the transport is rethrown unchanged, and a reply that is not valid JSON throws JSONException
 * from the parse. Uploads take their bytes from the filesbuffer field, which must be filled first,
 * or from an explicit byte array.
 */
package com.ixroria.chebangshifu.client.api;

import android.util.Log;

import com.ixroria.chebangshifu.client.model.JEException;
import com.ixroria.chebangshifu.client.model.User;
import com.ixroria.chebangshifu.client.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so all callers share one copy of the state below, and each
 * request overwrites what the one before it left.
 */
public class ApiAccessor {

	/**
	 * Written from the uid of a successful login reply in verify; it stays -1 until then, and a
	 * failed login does not reset it.
	 */
	public static int userid= -1;
	public static String username="";
	public static boolean isautologin = true;
	public static String sessionid="";
	/**
	 * The User built by the last successful verify; a failed login keeps the earlier value.
	 */
	public static User user_req = null;
	/**
	 * Holds errMessage from the most recent failed reply. Methods write it only on failure and
	 * never clear it on success, so its text means something only right after a call returned a
	 * non-zero code or null.
	 */
	public static String reqstrinfo="";
	/**
	 * Filled from the top-level url field of a failed login reply, and only there.
	 */
	public static String loginurl = "";
	public static boolean loading = false;
	/**
	 * Page count of the last paged list reply. The paged parsers reset it to 1 before each
	 * request, so it reads 1 after an exception or an error reply; a successful reply without
	 * pagetotal gives 0 through optInt.
	 */
	public static int pagetotal = 1;

	/**
	 * A list page that failed to load: returns the page before it and keeps pagetotal, which the
	 * request reset to 1, at least at the failed page, so the footer's next rest asks for it again.
	 * Page 1 stays 1.
	 */
	public static int pagefailed(int page) {
		// Example: page 3 fails after the request reset pagetotal to 1, so pagetotal becomes
		// max(1, 3) = 3 and 2 is returned; a later load of page 3 is then still within range.
		if (page > 1) {
			pagetotal = Math.max(pagetotal, page);
			page--;
		}
		return page;
	}
	/**
	 * Item count from the num field of several paged replies; the same parsers that reset
	 * pagetotal reset this to 0.
	 */
	public static int num = 0;
	/**
	 * Summary text for the detail lists: jsonrewardlistget appends to it, while jsoncreditlistget,
	 * jsonchaowenlistget and jsondaxielistget replace it with a label plus daren_num.
	 */
	public static String incomestr="";
	/**
	 * Set by jsonmoneylistget from total and by jsonzhangdlistget from cashin, each with a fixed
	 * suffix appended.
	 */
	public static String totalstr="";
	/**
	 * Set by jsonmoneylistget from cash and by jsonzhangdlistget from cashout, each with a fixed
	 * suffix appended.
	 */
	public static String cashstr="";
	/**
	 * Bytes sent by uploadfiles, uploadavatar(String) and uploadrenzpic. None of them sets it, so
	 * the caller must fill it before calling, and it keeps the same bytes afterwards.
	 */
	public static byte[] filesbuffer = null;
	
	public static String datestr="";
	
	/**
	 * Set from info.param when userreg succeeds; an error reply leaves the earlier value in place.
	 */
	public static String param="";
	
	/**
	 * Sends the login request and returns the server errCode, 0 meaning success, rather than
	 * throwing on a refused login. On success it copies the info fields into a new User, stores it
	 * in user_req and userid, and writes sid, name and sfstatus into Constants; on failure it
	 * writes loginfeedback, reqstrinfo, loginurl and sid instead.
	 */
	public static int verify(String username,String password) throws Exception {
		
		
 		// The builder's string is trimmed before sending, which every builder-based request method
 		// here also does.
 		String datapost = Constants.loginparamsdata(username,password).trim();
 		String jsonString = null;
 		
 		try {
 			// A JEException goes on to the caller, so a failed request is never parsed. Every
 			// request method in this class follows the same pattern.
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		User user = new User();
		JSONObject json = new JSONObject(jsonString);
		// optInt returns 0 when errCode is absent or not a number, so a reply without the field
		// takes the success branch; every method in this class reads errCode the same way.
		int errCode = json.optInt("errCode");
		if(errCode==0)
		{
			// Unlike the methods that reparse optString("info"), this accepts info only as a
			// nested JSON object.
			JSONObject info = json.optJSONObject("info");
			user.uid = info.optInt("uid");
			user.username = info.optString("username");
			user.Message = info.optString("message");
			user.sid = info.optString("sid");
			user.usertype = info.optInt("usertype");
			user.icon = info.optString("avatar");
			user.open = info.optInt("open");
			Constants.sid = info.optString("sid");
			Constants.name = info.optString("sfname");
			Constants.sfstatus = info.optInt("sfstatus");
			Log.i("login", "登录成功name = " + Constants.name);
			Log.i("login", "登录成功Constants.name = " + Constants.name);
			// user_req and userid change only on this path, a successful login.
			user_req = user;
			userid = user.uid;
		}else {
			// loginfeedback keeps the failing errCode for code elsewhere to inspect.
			Constants.loginfeedback = errCode;
			Log.i("errcode", "errCode" + errCode);
			reqstrinfo = json.optString("errMessage");
			// Math.min keeps the cut in range: a 20-character message yields its first 8
			// characters, a 5-character one yields all 5.
			Constants.name = reqstrinfo.substring(0, Math.min(8, reqstrinfo.length()));
			// On failure loginurl and sid are read from the top level of the reply, not from an
			// info object.
			loginurl = json.optString("url");
			Constants.sid = json.optString("sid");
			user.sid = json.optString("sid");
			Constants.name = json.optString("name");
			Log.i("login", "登录失败Constants.name = " + Constants.name);
		}
		
		Log.i("login", "登录-----------");
		
 		return errCode;
	}
	
	
	/**
	 * Sends one registration step chosen by the step argument and returns errCode. On success it
	 * stores info.sid in Constants.sid and info.param in the param field for the caller to read;
	 * on failure only reqstrinfo changes.
	 */
	public static int userreg(String step,String username,String password1,String password2,String code) throws Exception {
		
		
 		String datapost = Constants.regparamsdata(step,username,password1,password2,code).trim();
 		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");

 		} catch (JEException e1) {
 			throw e1;
 		}
		JSONObject json = new JSONObject(jsonString);

		int errCode = json.optInt("errCode");
		if(errCode==0)
		{
			JSONObject info = json.optJSONObject("info");
			Constants.sid = info.optString("sid");
			param = info.optString("param");
		}else {
			reqstrinfo = json.optString("errMessage");
			Log.i("json", reqstrinfo + " ");
		}
		
 		return errCode;
	}
	
	/**
	 * 获取支付页面数据
	 * @return
	 * @throws Exception
	 */
	public static JSONObject paymoneyget() throws Exception {
		
		
 		// Returns the info object on errCode 0 and null otherwise, with the reason left in
 		// reqstrinfo; every JSONObject-returning method that follows keeps this contract.
 		String datapost = Constants.paymoneygetparamsdata().trim();
 		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			// info is read with optString and parsed again, so it may arrive as a nested object
 			// (optString yields its JSON text) or as a string holding JSON. A missing info yields
 			// an empty string, which the JSONObject constructor rejects with JSONException.
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
		
 		return info;
	}
	
	/**
	 * Uses the same request builder as payfindpass but returns the info object instead of the
	 * errCode.
	 */
	public static JSONObject getpayfindpass(String type,String authstr,String password) throws Exception {
		
		
 		String datapost = Constants.payfindpassparamsdata(type,authstr,password).trim();
 		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
		
 		return info;
	}
	
	/**
	 * 提现绑定银行卡
	 * @param type
	 * @param bankid
	 * @param beneficiary
	 * @param bankname
	 * @param bank
	 * @param code
	 * @return
	 * @throws Exception 
	 */
	public static int payicard(String type,String bankid,String beneficiary,String bankname,String bank,String code) throws Exception {
		
		
 		// Returns errCode only: nothing from a successful reply is kept, and on failure reqstrinfo
 		// receives errMessage. The other int-returning request methods below follow this shape
 		// unless noted.
 		String datapost = Constants.payicardparamsdata(type,bankid,beneficiary,bankname,bank,code).trim();
 		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
 		return errCode;
	}
	
	
	/**
	 * 车满档提现
	 * @param type
	 * @param id
	 * @param cnewsid
	 * @return
	 * @throws Exception 
	 */
	public static int carmandowith(String type,String id,String cnewsid) throws Exception {
		
		
 		// Same errCode-only handling; the three arguments go to the builder unchanged.
 		String datapost = Constants.carmandowithparamsdata(type,id,cnewsid).trim();
 		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
 		return errCode;
	}
	
	
	/**
	 * 重新验证
	 * @param type
	 * @param bankid
	 * @param beneficiary
	 * @param bankname
	 * @param bank
	 * @param code
	 * @return
	 * @throws Exception 
	 */
	public static int repaypass(String type,String bankid,String beneficiary,String bankname,String bank,String code) throws Exception {
		
		
 		// Builds its request with payicardparamsdata, the same builder and argument order that
 		// payicard uses.
 		String datapost = Constants.payicardparamsdata(type,bankid,beneficiary,bankname,bank,code).trim();
 		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
 		return errCode;
	}
	
	
	/**
	 * 设置银行卡
	 * @param cardid
	 * @return
	 * @throws Exception 
	 */
	public static int paysetcard(String cardid) throws Exception {
		
		
 		// A single card id goes to the builder, and only errCode comes back.
 		String datapost = Constants.paysetcardparamsdata(cardid).trim();
 		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
 		return errCode;
	}
	
	
	public static JSONObject dutyitemget(String dutyid) throws Exception {
		
		
 		// Fetches by dutyid and returns info or null, like paymoneyget.
 		String datapost = Constants.dutyitemparamsdata(dutyid).trim();
 		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
		
 		return info;
	}
	
	
	/**
	 * 获取分享领取的淘金币数量
	 * @param dutyid
	 * @return
	 * @throws Exception
	 */
	public static JSONObject sharetaojincountget(String dutyid) throws Exception {
		
		
 		// On failure the errMessage is also written to the log under the sharetime tag.
 		String datapost = Constants.taojinsharecountparamsdata(dutyid).trim();
 		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");

 		if(errCode==0)
		{
 			info = new JSONObject( json.optString("info"));

		
		}else {
			reqstrinfo = json.optString("errMessage");
			Log.i("sharetime", reqstrinfo);
		}
		
 		return info;
	}
	
	/**
	 * 我的界面数据
	 * @return
	 * @throws Exception
	 */
	public static JSONObject wendamyselfget() throws Exception {
		
		
 		// Takes no arguments; the builder supplies the whole request.
 		String datapost = Constants.wendamyselfparamsdata().trim();
 		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
		
 		return info;
	}
	
	
	public static JSONObject scanecodeget(String url) throws Exception {
		
		
 		// The url argument is sent as the whole request string, without a Constants builder and
 		// without trimming, so the caller must pass a complete request.
 		String datapost = url;
 		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
		
 		return info;
	}
	
	/**
	 * 获取设置密码问题列表
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> paygetpasswt() throws Exception {
		// Lists without paging go through jsonlistnopageget, which leaves pagetotal and num as an
		// earlier call left them.
		String datapost = Constants.paygetpasswtparamsdata().trim();
 		return jsonlistnopageget(datapost);
		
		
	}
	
	/**
	 * 获取绑定银行列表
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> bankclass() throws Exception {
		String datapost = Constants.bankclassparamsdata().trim();
 		return jsonlistnopageget(datapost);
		
		
	}
	
	/**
	 * 获取已绑定银行卡
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> payiclistget() throws Exception {
		String datapost = Constants.payiclistparamsdata().trim();
 		return jsonlistnopageget(datapost);
		
		
	}
	
	
	/***
	 * 参保卡车险列表
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> cbgjindexlist(String m,String a,String page) throws Exception {
    	
 		// Paged list: jsonlistget resets pagetotal and then reads it from the reply.
 		String datapost = Constants.cbgjindexlistparamsdata(m,a,page).trim();
		return jsonlistget(datapost);
		
		
	}
	
	
	/**
	 * 系统消息获取
	 * @param m
	 * @param a
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> sysmsglistget(String m,String a,String page) throws Exception {
    	
 		// Uses the same builder and parser as cbgjindexlist, so which list comes back depends only
 		// on the m and a values the caller passes.
 		String datapost = Constants.cbgjindexlistparamsdata(m,a,page).trim();
		return jsonlistget(datapost);
		
		
	}
	
	/**
	 * 参保卡车险核保首页
	 * @param uid
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> cbgjkuangrelist(String uid,String page) throws Exception {
    	
 		// The page value still goes to the builder and so to the server.
 		String datapost = Constants.cbgjkuangrelistparamsdata(uid,page).trim();
		// Takes a page argument but the reply is the whole list, one page.
		pagetotal = 1;
		return jsonlistnopageget(datapost);
		
		
	}
	
	
	/**
	 * 保险管家车险跟进档案列表
	 * @param uid
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> cbgjcaralarmlist(String uid,String page) throws Exception {
    	
 		// Paged list parsed by jsonlistget, which updates pagetotal.
 		String datapost = Constants.cbgjcaralarmlistparamsdata(uid,page).trim();
		return jsonlistget(datapost);
		
		
	}
	
	/***
	 * 参保卡车险建议详情
	 * @return
	 * @throws Exception
	 */
	public static JSONObject cbgjadvicelist(String uid,String page) throws Exception {
    	
 		// Takes a page argument but returns the info object, not a list, and does not touch
 		// pagetotal.
 		String datapost = Constants.cbgjadvicelistparamsdata(uid,page).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
		
 		return info;
	}
	
	
	
	
	
	/**
	 * 修改手机号
	 * @param mobile
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public static JSONObject Changemoble(String mobile,String code) throws Exception
	{
		// Returns the whole parsed reply without checking errCode or setting reqstrinfo, so the
		// caller reads errCode and errMessage from the object itself.
		String datapost = Constants.getChangemoble(mobile,code).trim();
		String jsonString = null;
	
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e) {
 			throw e;
		}

		return new JSONObject(jsonString);
	
 		
	}
	
	public static JSONObject sendChangePassWord(String mobile,String Password1,String Password2) throws Exception
	{
		
		// Same handling as Changemoble: the full reply comes back unchecked and reqstrinfo is left
		// alone.
		String datapost = Constants.sendChangePassWord(mobile,Password1,Password2).trim();
		String jsonString = null;
	
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e) {
 			throw e;
		}
		return new JSONObject(jsonString);
	
 		
	}
	
	
	
	/**
	 * 推荐精选信息
	 * @param scope
	 * @param page
	 * @return
	 * @throws Exception 
	 */
	public static ArrayList<JSONObject> selectedlistget(String scope,String page) throws Exception {
    	
 		String datapost = Constants.selectedlisparamsdata(scope,page).trim();
		// jsonselectedlistget flattens date-grouped entries into one list and updates pagetotal
		// and num.
		return jsonselectedlistget(datapost);
		
		
	}
	
	/**
	 * 技工列表
	 * @param type
	 * @param city
	 * @param worktype
	 * @param goodfield 擅长领域
	 * @param brand 车系
	 * @param keyword 关键字
	 * @param page 当前页
	 * @return
	 */
	
	public static ArrayList<JSONObject> carmanlistget(String type,String city,String worktype,String goodfield,String brand,String keyword,String page) throws Exception {
    	
		// All seven filters go to the builder; the reply is parsed by jsonlistget, so pagetotal
		// follows the result.
		String datapost = Constants.carmanlistaramsdata(type,city,worktype,goodfield,brand,keyword,page).trim();
		return jsonlistget(datapost);
		
		
	}
	
	
	/**
	 * 问答列表
	 * @param asktype
	 * @param scope
	 * @param classid
	 * @param uid
	 * @param page
	 * @param scopetype
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> wendalistget(String asktype,String scope,String classid,String uid,String page,String scopetype) throws Exception {
    	
 		String datapost = Constants.wendalistparamsdata(asktype,scope,classid,uid,page,scopetype).trim();
		return jsonlistget(datapost);
		
		
	}
	
	
	/**
	 * 点击筛选时,获取筛选的对应的车
	 * @param type
	 * @param carclassid
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> shanchangcarget(String type,String carclassid) throws Exception
	{
		Log.i("selectfiled", "准备请求数据");
		String datapost = Constants.shanchangcar(type,carclassid).trim();
		// Takes no page argument but still parses with jsonlistget, so pagetotal is reset and then
		// read from this reply.
		return jsonlistget(datapost);
	}
	
	/**
	 * 聊聊找答案获取
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> wendacglistget(String page) throws Exception {
    	
	
		String datapost = Constants.wendacglistparamsdata(page).trim();
		// Paged list parsed by jsonlistget.
		return jsonlistget(datapost);
		
		
	}
	
	
	public static ArrayList<JSONObject> shanchangfiledsget(String type,String id) throws Exception
	{
		Log.i("selectfiled", "准备请求数据");
		String datapost = Constants.shanchangfields(type,id).trim();
		// Same handling as shanchangcarget: no page argument, yet pagetotal is updated by
		// jsonlistget.
		return jsonlistget(datapost);
	}
	
	
	
	/**
	 * 选择技工类型
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> getChooseWorkerType(String type) throws Exception
	{
		String datapost = Constants.ChooseWorkerType(type).trim();
		// Parsed by jsonlistget, so this call also resets num and sets pagetotal.
		return jsonlistget(datapost);
	}
	
	/**
	 * 解决中问题
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> questioninproget() throws Exception
	{
		String datapost = Constants.questioninproparamsdata().trim();
		// No paging; pagetotal keeps its previous value.
		return jsonlistnopageget(datapost);
	}
	
	
	/**
	 * 问答搜索
	 * @param searchtype
	 * @param keywords
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> wendasearch(String searchtype,String keywords,String page) throws Exception {
    	
 		String datapost = Constants.wendasearchparamsdata(searchtype,keywords,page).trim();
		// Takes a page argument but parses with jsonlistnopageget, so pagetotal is not updated and
		// still holds what the last paged call left.
		return jsonlistnopageget(datapost);
		
		
	}
	
	
	public static ArrayList<JSONObject> guanzhulistget(String m,String a,String type,String uid,String page) throws Exception {
    	
 		String datapost = Constants.guanzhulistparamsdata(m,a,type,uid,page).trim();
		// The page argument reaches the builder, but pagetotal is not updated, as in wendasearch.
		return jsonlistnopageget(datapost);
		
		
	}
	
	
	public static ArrayList<JSONObject> zhangdlistget(String m,String a,String page) throws Exception {
    	
 		String datapost = Constants.zhangdlistparamsdata(m,a,page).trim();
		// jsonzhangdlistget also sets totalstr and cashstr from the reply's cashin and cashout.
		return jsonzhangdlistget(datapost);
		
		
	}

	public static ArrayList<JSONObject> moneylistget(String type,String uid,String page) throws Exception {
    	
 		String datapost = Constants.moneylistparamsdata(uid,type,page).trim();
		// jsonmoneylistget also fills num, totalstr and cashstr.
		return jsonmoneylistget(datapost);
		
		
	}
	
	public static ArrayList<JSONObject> creditlistget(String uid,String page) throws Exception {
    	
 		String datapost = Constants.creditlistparamsdata(uid,page).trim();
		// jsoncreditlistget replaces incomestr with its own summary line.
		return jsoncreditlistget(datapost);
		
		
	}
	
	public static ArrayList<JSONObject> rewardlistget(String page) throws Exception {
    	
 		String datapost = Constants.rewardlistparamsdata(page).trim();
		// jsonrewardlistget appends to incomestr rather than replacing it.
		return jsonrewardlistget(datapost);
		
		
	}
	
	public static ArrayList<JSONObject> haowenlistget(String uid,String page) throws Exception {
    	
 		String datapost = Constants.haowenlistparamsdata(uid,page).trim();
		// jsonchaowenlistget replaces incomestr, as jsoncreditlistget does.
		return jsonchaowenlistget(datapost);
		
		
	}
	
	public static ArrayList<JSONObject> danxielistget(String uid,String page) throws Exception {
    	
 		String datapost = Constants.daxielistparamsdata(uid,page).trim();
		// jsondaxielistget replaces incomestr, as jsoncreditlistget does.
		return jsondaxielistget(datapost);
		
		
	}
	
	
	
	/**
	 * 车满档记录
	 * @param m
	 * @param a
	 * @param type
	 * @param cycle
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> carmanbdlistget(String m,String a,String type,String cycle,String page) throws Exception {
    	
 		String datapost = Constants.carmanbdlistgetparamsdata(m,a,type,cycle,page).trim();
		// Takes a page argument but parses without paging, so pagetotal is not updated.
		return jsonlistnopageget(datapost);
		
		
	}

	
	public static ArrayList<JSONObject> datalistget(String m,String a,String uid,String page) throws Exception{
		
 		// The two datalistget overloads differ only in the extra type argument passed on to the
 		// builder; both parse with jsonlistget.
 		String datapost = Constants.datalistparamsdata(m,a,uid,page).trim();
		return jsonlistget(datapost);
	}
	
	public static ArrayList<JSONObject> datalistget(String m,String a,String uid,String type,String page) throws Exception{
		
 		String datapost = Constants.datalistparamsdata(m,a,uid,type,page).trim();
		return jsonlistget(datapost);
	}
	
	public static ArrayList<JSONObject> taojinglistget(String m,String a) throws Exception
	{
		// No paging; the m and a values choose the endpoint through the builder.
		String datapost = Constants.taojinglistgetparamsdata(m,a).trim();
		return jsonlistnopageget(datapost);
	}
	
	public static ArrayList<JSONObject> taojinglistgoldsget(String m,String a) throws Exception
	{
		Log.e("APi", "---------------------");
		String datapost = Constants.taojinglistgoldsgetparamsdata(m,a).trim();
		return jsonlistnopageget(datapost);
	}
	
	public static JSONObject uploadfiles(String type,String addclass,String filename) throws Exception {
		
			// Sends filesbuffer with the request, so the field must hold the bytes before this
			// call. Returns info on success and null on error.
			String datapost = Constants.uploadfilesparamsdata(type,addclass,filename).trim();
			String jsonString = null;
			JSONObject info = null;
			try {
				jsonString = BaseAuthenicationHttpClient.doRequest(datapost,filesbuffer);
			} catch (JEException e1) {
				throw e1;
			}
	 		JSONObject json = new JSONObject(jsonString);
	 		if(json.optInt("errCode")==0)
	 		{
	 			info = new JSONObject(json.optString("info"));
	 		}
	 		else{
	 			reqstrinfo = json.optString("errMessage");
	 		}
		
	 		return info;
		}
	
	
	public static int uploadavatar(String filename) throws Exception {
			
			// Also sends filesbuffer; only errCode comes back.
			String datapost = Constants.uploadavatarparamsdata(filename).trim();
			String jsonString = null;
			try {
				jsonString = BaseAuthenicationHttpClient.doRequest(datapost,filesbuffer);
			} catch (JEException e1) {
				throw e1;
			}
	 		JSONObject json = new JSONObject(jsonString);
	 		int errCode = json.optInt("errCode");
	 		if(errCode!=0)
	 		{
	 			reqstrinfo = json.optString("errMessage");
	 		}
		
	 		return errCode;
		}
	
		/**
		 * Takes the file name as the text after the last '/': "/a/b/c.jpg" gives "c.jpg", and a
		 * path with no '/' gives lastIndexOf -1, so the whole path becomes the name.
		 */
		public static int uploadavatar(String path,byte[] imgbyte) throws Exception {
			// 取路径中的文件名
			String filename = path.substring(path.lastIndexOf("/") + 1);
			Log.e("String",filename);
			String datapost = Constants.uploadavatarparamsdata(filename).trim();
			String jsonString = null;
			try {
				// Sends the path and the caller's bytes through doRequestShifu, so this overload
				// does not read filesbuffer.
				jsonString = BaseAuthenicationHttpClient.doRequestShifu(datapost,path,imgbyte);
			} catch (JEException e1) {
				throw e1;
			}
			JSONObject json = new JSONObject(jsonString);
			int errCode = json.optInt("errCode");
			if(errCode!=0)
			{
				reqstrinfo = json.optString("errMessage");
			}
			
			return errCode;
		}
		
	

public static int uploadrenzpic(String filename,String displayorder) throws Exception {
		
		// Sends filesbuffer along with the given display order; the caller fills the buffer first.
		String datapost = Constants.uploadrenzpicparamsdata(filename,displayorder).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,filesbuffer);
		} catch (JEException e1) {
			throw e1;
		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
 		{
 			reqstrinfo = json.optString("errMessage");
 		}
	
 		return errCode;
	}
	
	
	public static int cbgjadvadd(String uid,String content) throws Exception{
		// Errors go to reqstrinfo; a successful reply is not read beyond errCode.
		String datapost = Constants.cbgjadvaddgetparamsdata(uid,content).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
		
		return errCode;
	}
	
	
	public static int duyget(String dutyid,String type) throws Exception{
		
		// Failures are also logged under the reqstrinfo tag.
		String datapost = Constants.duygetparamsdata(dutyid,type).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
			Log.i("reqstrinfo", "reqstrinfo = " + reqstrinfo);
		}
		return errCode;
	}
	
	public static JSONObject duyfx(String dutyid) throws Exception {
		String datapost = Constants.dutyfxparamsdata(dutyid).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		// Logs the info object before returning it; on failure the log shows "null", since "" +
 		// null gives that text.
 		Log.i("sharelist", "" + info);
 		return info;
	}
	
	public static int dianzandata(String aid,String type) throws Exception{
		
		// Only errCode comes back; nothing from a successful reply is kept.
		String datapost = Constants.dianzandataparamsdata(aid,type).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
		return errCode;
	}
	
	public static int paypwdset(String type,String cbpassword,String oldpassword,String password1,String password2,String questionid,String answer) throws Exception
	{
		// All seven arguments go to the builder unchanged; this method does not inspect type or
		// choose among them.
		String datapost = Constants.paypwdsetparamsdata(type,cbpassword,oldpassword,password1,password2,questionid,answer).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	/**
	 * 车币提现
	 * @param type
	 * @param aid
	 * @param money
	 * @param code
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public static int paygetcash(String type,String aid,String money,String code,String password) throws Exception{
		
		// Only errCode comes back; the reason for a failure is in reqstrinfo.
		String datapost = Constants.paygetcashparamsdata(type,aid,money,code,password).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	
	/**
	 * 提交回答
	 * @param iszj
	 * @param fid
	 * @param content
	 * @return
	 * @throws Exception 
	 */
	public static int wendaanswer(String iszj,String fid,String content) throws Exception{
		
		// Only errCode comes back.
		String datapost = Constants.wendaanswerparamsdata(iszj,fid,content).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	/**
	 * 保险管家车险界面信息获取
	 * @param kdetlistid
	 * @return
	 * @throws Exception
	 */
	public static JSONObject cbgdetitems(String kdetlistid) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.cbgjdetitemsparamsdata(kdetlistid).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	
	/**
	 * 保险管家车险资料
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public static JSONObject cbgjuserinfo(String uid) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.cbgjuserinfoparamsdata(uid).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	/**
	 * 回答界面编辑回答内容重新提交
	 * @param id
	 * @param type
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static int wendaansweredit(String id,String type,String content) throws Exception{
		// Only errCode comes back.
		String datapost = Constants.wendaanswereditparamsdata(id,type,content).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	public static int wendaUpdateManYi(String fid,String aid,String manyi) throws Exception{
		// The three arguments go to the builder unchanged; only errCode comes back.
		String datapost = Constants.wendaUpdateManYigetparamsdata(fid,aid,manyi).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	
	public static JSONObject sysmessage(String uid) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.sysmessageparamsdata(uid).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	
	
	public static JSONObject getwendauserhome() throws Exception {
		// Takes no arguments; returns info or null.
		String datapost = Constants.getwendauserhomeparamsdata().trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	
	
	public static JSONObject getwendainform(String type) throws Exception {
		// Returns info or null; type only shapes the request.
		String datapost = Constants.wendainformparamsdata(type).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");

 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");

 		if(errCode==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	
	public static JSONObject settingshifu(String vlaue) throws Exception {
		// Returns info or null; the single value goes to the builder as is.
		String datapost = Constants.settingshifuparamsdata(vlaue).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}

 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	
	public static int renzheninformedit(String type,String vlaues) throws Exception {
		// Only errCode comes back.
		String datapost = Constants.renzheninformeditparamsdata(type,vlaues).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");

 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	
	public static int userbirthdateget(String birthyear,String birthmonth,String birthday) throws Exception {
		// Sends the three birth fields through renzhenbirtheditparamsdata and returns only
		// errCode; nothing is read back from a successful reply.
		String datapost = Constants.renzhenbirtheditparamsdata(birthyear,birthmonth,birthday).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	
	public static int sendpm(String type,String content,String contact) throws Exception {
		// Only errCode comes back.
		String datapost = Constants.sendpmparamsdata(type,content,contact).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	
	public static int wendareply(String fid,String content,String filesid) throws Exception {
		// filesid is passed through to the builder; no file bytes are sent by this method.
		String datapost = Constants.wendareplyparamsdata(fid,content,filesid).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	
	/**
	 * 推荐信息请求
	 * @param type
	 * @param mid
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getgaoshoutailget(String type,String mid) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.gaoshoutailgetparamsdata(type,mid).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	
	/**
	 * 请求问答详情数据
	 * @param fid
	 * @param page
	 * @param asktype
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getwendadetailget(String fid,String page,String asktype) throws Exception {
		// The page argument only shapes the request; the result is the info object, and pagetotal
		// is not touched.
		String datapost = Constants.wendadetailparamsdata(fid,page,asktype).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	public static JSONObject getansdetail(String id) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.ansdetailparamsdata(id).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	/**
	 * 精选详情数据
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getwendaselecteddetail(String id) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.wendaselecteddetailparamsdata(id).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	public static int setingpwd(String pwd,String newpwd) throws Exception {
		// Only errCode comes back.
		String datapost = Constants.setingpwdparamsdata(pwd,newpwd).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
 		{
 			reqstrinfo = json.optString("errMessage");
 		}
 		return errCode;
	}
	
	
	/**
	 * 城市列表
	 * @param type
	 * @param cityid
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<JSONObject> citylistget(String type,String cityid) throws Exception {
		// No paging; pagetotal keeps its previous value.
		String datapost = Constants.citylistparamsdata(type,cityid).trim();
		return jsonlistnopageget(datapost);
		
	}
	
	
	public static ArrayList<JSONObject> optionlistget(String id,String type) throws Exception {
		// No paging; pagetotal keeps its previous value.
		String datapost = Constants.optionlistparamsdata(id,type).trim();
		return jsonlistnopageget(datapost);
	}
	
	public static int classsmsget(String type,String mobile) throws Exception {
		// Two-argument form of classsmsgetparamsdata; forgetclasssmsget calls the overload that
		// also takes a flag.
		String datapost = Constants.classsmsgetparamsdata(type,mobile).trim();
		String jsonString = null;

 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	/**
	 * 找回密码时获取短信验证码
	 * @param type
	 * @param mobile
	 * @param flag
	 * @return
	 * @throws Exception
	 */
	public static int forgetclasssmsget(String type,String mobile,String flag) throws Exception {
		// Same as classsmsget except for the extra flag passed to the builder.
		String datapost = Constants.classsmsgetparamsdata(type,mobile,flag).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	public static String getversion(String version) throws Exception {
		String reqversioninfo = "";
		// Returns downurl only when errCode is 0 and info.new reads as "1", and "" otherwise. An
		// error reply also gives "", with reqstrinfo set, so an empty result alone does not tell
		// "no update" from a failure.
		String datapost = Constants.versionparamsdata(version).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			JSONObject info = json.optJSONObject("info");
 			// optString turns a numeric 1 into "1", so a number or a string in new both match;
 			// "0", 2 or a missing field do not.
 			if(info.optString("new").equals("1"))
 			{
 				reqversioninfo = info.optString("downurl");
 			}
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return reqversioninfo;
	}
	
	public static int wendakeep(String fid,String sctype,String type) throws Exception {
		// Only errCode comes back.
		String datapost = Constants.wendakeepparamsdata(fid,sctype,type).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	public static int wendagzus(String uid,String type) throws Exception {
		// Only errCode comes back.
		String datapost = Constants.wendagzusparamsdata(uid,type).trim();
		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
 		return errCode;
	}
	
	public static int payfindpass(String type,String authstr,String password) throws Exception {
 		// Uses the same builder as getpayfindpass but returns errCode instead of the info object.
 		String datapost = Constants.payfindpassparamsdata(type,authstr,password).trim();
 		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
 		return errCode;
	}
	
	/**
	 * 回复界面提交回复的内容
	 * @param id
	 * @param content
	 * @return
	 * @throws Exception 
	 */
	public static int ansreply(String id,String content) throws Exception {
 		// Only errCode comes back.
 		String datapost = Constants.ansreplyparamsdata(id,content).trim();
 		String jsonString = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
 		return errCode;
		
	}
	
	
	/**
	 * 精选界面评论提交
	 * @param cnewsid
	 * @param pid
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static int wendaselectedreply(String cnewsid,String pid,String content) throws Exception {
 		// Only errCode comes back.
 		String datapost = Constants.wendaselectedreplyparamsdata(cnewsid,pid,content).trim();
 		String jsonString = null;
 		
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		int errCode = json.optInt("errCode");
 		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
 		return errCode;
		
	}
	
	
	/**
	 * 问答提问
	 * @param fid
	 * @param mid
	 * @param scope
	 * @param classid
	 * @param carclass
	 * @param title
	 * @param content
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static int wendadd(String fid,String mid,String scope,String classid,String carclass,String title,String content,String id) throws Exception {
		// All eight fields go to the builder unchanged; only errCode comes back.
		String datapost = Constants.wendaddparamsdata(fid,mid,scope,classid,carclass,title,content,id).trim();
		String jsonString = null;
		
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(errCode!=0)
		{
			
			reqstrinfo = json.optString("errMessage");
		}
		
		return errCode;
		
	}

	public static int bak_save(String type,String faqcgid,String content,String linkid,String sort) throws Exception {
		// Only errCode comes back.
		String datapost = Constants.baksaveparamsdata(type,faqcgid,content,linkid,sort).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(errCode!=0)
		{
			reqstrinfo = json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * 认证注册
	 * @param stype 师傅类型
	 * @param name 名字
	 * @param workertype 技工类型
	 * @param goodfield 擅长领域
	 * @param chexings 车系
	 * @param province 省份
	 * @param city 城市
	 * @param introduction
	 * @return
	 * @throws Exception 
	 */
	public static int regrenzhen(String stype,String name,String workertype,String goodfield,String chexings,String province,String city,String introduction) throws Exception {
		// On success it keeps info.message in Constants.message for the caller; on failure
		// reqstrinfo gets errMessage, and both are logged.
		String datapost = Constants.regrenzhenparamsdata(stype,name,workertype,goodfield,chexings,province,city,introduction).trim();
		String jsonString = null;

		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(errCode==0)
		{
			JSONObject info = json.optJSONObject("info");
			Log.i("json", "info = " + info);
			String message = info.optString("message");
			Log.i("json", "message = " + message);
			Constants.message = message;
		}else{
			
			reqstrinfo = json.optString("errMessage");
			Log.i("json", "errMessage = " + reqstrinfo);
			
		}
		
		return errCode;
	}
	
	public static String uploadShifuRenzheng(String path,byte[] imgbyte) throws JSONException, JEException {
		// 取路径中的文件名
		String filename = path.substring(path.lastIndexOf("/") + 1);
		// The display order here is always "1", while uploadrenzpic takes it as an argument.
		String displayorder = "1";
		Log.e("String",filename);
		String datapost = Constants.uploadrenzpicparamsdata(filename,displayorder).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequestShifu(datapost,path,imgbyte);
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(errCode!=0) {
			reqstrinfo = json.optString("errMessage");
		}
		
		// Returns the raw reply text rather than errCode. The parse above only records errMessage
		// on failure.
		return jsonString;
	}

	/**
	 * 显示技工信息
	 * @param uid
	 * @return
	 * @throws Exception 
	 */
	public static JSONObject gaoshouinfoget(String uid) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.gaoshouinfogetparamsdata(uid).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	public static JSONObject cheyhomeshowget(String uid) throws Exception {
		// Returns info or null, like paymoneyget.
		String datapost = Constants.cheyhomeshowgetparamsdata(uid).trim();
		String jsonString = null;
 		JSONObject info = null;
 		try {
 			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
 		} catch (JEException e1) {
 			throw e1;
 		}
 		JSONObject json = new JSONObject(jsonString);
 		if(json.optInt("errCode")==0)
		{
 			info = new JSONObject( json.optString("info"));
		
		}else {
			reqstrinfo = json.optString("errMessage");
		}
 		return info;
	}
	
	/**
	 * Shared parser for paged lists. On errCode 0 it sets pagetotal from info and returns the
	 * elements of info.lists in order. Example: info {"pagetotal":4,"lists":[{...},{...}]} gives
	 * pagetotal 4 and a two-item list, while an error reply gives an empty list with pagetotal
	 * still 1. num is reset here but never set.
	 */
	public static ArrayList<JSONObject> jsonlistget(String datapost)
			throws Exception {
		String jsonString = null;
		// The reset comes before the request, so an exception from doRequest or the parse also
		// leaves pagetotal at 1; pagefailed works from that value.
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);

		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			// lists is parsed from its string form, like info; a missing lists yields "" and a
			// JSONException.
			JSONArray jsonArray = new JSONArray(info.optString("lists"));
			// The loop runs from 0 up to the array length, so an empty array yields an empty list.
			for (int i = 0; i != jsonArray.length(); i++) {
				// optJSONObject gives null for an element that is not an object, and that null
				// goes into the list as is.
				JSONObject itemjson = jsonArray.optJSONObject(i);
				ret.add(itemjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Like jsonlistget, but it also reads num and builds totalstr and cashstr from the reply.
	 */
	public static ArrayList<JSONObject> jsonmoneylistget(String datapost)
			throws Exception {
		String jsonString = null;
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			// optString yields "" for a missing total or cash, so the field then holds only its
			// suffix.
			totalstr = info.optString("total") + "次";
			cashstr = info.optString("cash") + "元";
			JSONArray jsonArray = new JSONArray(info.optString("lists"));
			for (int i = 0; i != jsonArray.length(); i++) {
				JSONObject itemjson = jsonArray.optJSONObject(i);
				ret.add(itemjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Parses a reward page: it sets pagetotal and num, appends the five list_rw entries to
	 * incomestr, and returns one row per date in list_dates, each row holding the date and that
	 * date's entry from list_details.
	 */
	public static ArrayList<JSONObject> jsonrewardlistget(String datapost)
			throws Exception {
		String jsonString = null;
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");

		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			
			Log.i("reword", "1");
			// list_rw is read as an object holding the cash, card, flow, fare and coupon objects,
			// each giving a name and a val.
			JSONObject list_rwjsonobject = info.optJSONObject("list_rw");
			
			JSONObject cashobject = list_rwjsonobject.optJSONObject("cash");
			// Appends to the current incomestr rather than replacing it, so text from earlier
			// calls stays in front; each successful call adds five "<br>name:val" pieces, e.g.
			// "<br>A:1" for name A and val 1.
			incomestr = incomestr + "<br>"+cashobject.optString("name") + ":" +cashobject.optString("val");
			
			JSONObject cardobject = list_rwjsonobject.optJSONObject("card");
			incomestr = incomestr + "<br>" + cardobject.optString("name") + ":" +cardobject.optString("val");
			
			JSONObject flowobject = list_rwjsonobject.optJSONObject("flow");
			incomestr = incomestr + "<br>" +flowobject.optString("name") + ":" +flowobject.optString("val");
			
			JSONObject fareobject = list_rwjsonobject.optJSONObject("fare");
			incomestr = incomestr + "<br>" +fareobject.optString("name") + ":" +fareobject.optString("val");
			
			JSONObject couponobject = list_rwjsonobject.optJSONObject("coupon");
			incomestr = incomestr + "<br>" + couponobject.optString("name") + ":" +couponobject.optString("val");
               
			// A list_details text shorter than 3 characters after trimming, such as "", "[]" or
			// "{}", counts as no data: the empty list comes back, with pagetotal, num and
			// incomestr already updated.
			if(info.optString("list_details").trim().length()<3) {
				Log.i("reword", "无数据");
				return ret;
			}else {
				

				// list_details maps each date string to that day's entries, and list_dates gives
				// the order of the rows.
				JSONObject list_details = new JSONObject(info.optString("list_details"));
				JSONArray list_dates = new JSONArray(info.optString("list_dates"));
				for (int i = 0; i != list_dates.length();i++) {
					JSONObject datejson = list_dates.optJSONObject(i)	;
					JSONObject rowjson = new JSONObject();
					try {
						// A date with no key in list_details gets an empty list_details string,
						// because optString returns "" for a missing key.
						rowjson.put("list_dates",datejson.optString("date"));
						if(datejson.optString("date")!="")
						{
							Log.i("reword", "date有数据");
							rowjson.put("list_details", list_details.optString(datejson.optString("date")));
						}
						
						
					} catch (JSONException e) {
						// A put failure is only printed, and the row is still added, possibly
						// without list_details.
						e.printStackTrace();
					}
					ret.add(rowjson);
				}
				
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Parses a credit page into one row per date. Example: list_dates [{"strdate":"d1"}] with
	 * list_details {"d1":[...]} gives a row {"list_dates":"d1","list_details":"[...]"}, where the
	 * details are JSON text that the caller parses itself.
	 */
	public static ArrayList<JSONObject> jsoncreditlistget(String datapost)
			throws Exception {
		String jsonString = null;
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			// Replaces incomestr with a fixed label followed by daren_num; a missing daren_num
			// leaves only the label.
			incomestr = "总威望值:" + info.optString("daren_num");
			
			JSONObject list_details = new JSONObject(info.optString("list_details"));
			JSONArray list_dates = new JSONArray(info.optString("list_dates"));
			for (int i = 0; i != list_dates.length();i++) {
				JSONObject datejson = list_dates.optJSONObject(i)	;
				JSONObject rowjson = new JSONObject();
				try {
					rowjson.put("list_dates",datejson.optString("strdate"));
					rowjson.put("list_details", list_details.optString(datejson.optString("strdate")));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ret.add(rowjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Same row building as jsoncreditlistget, keyed by strdate, with a different label written to
	 * incomestr.
	 */
	public static ArrayList<JSONObject> jsonchaowenlistget(String datapost)
			throws Exception {
		String jsonString = null;
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			incomestr = "总好问值:" + info.optString("daren_num");
			
			JSONObject list_details = new JSONObject(info.optString("list_details"));
			JSONArray list_dates = new JSONArray(info.optString("list_dates"));
			for (int i = 0; i != list_dates.length();i++) {
				JSONObject datejson = list_dates.optJSONObject(i)	;
				JSONObject rowjson = new JSONObject();
				try {
					rowjson.put("list_dates",datejson.optString("strdate"));
					rowjson.put("list_details", list_details.optString(datejson.optString("strdate")));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ret.add(rowjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Fetches the brand list with its own request and parse; it does not touch pagetotal or num.
	 */
	public static ArrayList<JSONObject> homebrand() throws Exception {
		String jsonString = null;
		String datapost = Constants.brandparamsdata().trim();
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			JSONArray jsonArray = new JSONArray(info.optString("lists"));
			for (int i = 0; i != jsonArray.length(); i++) {
				JSONObject itemjson = jsonArray.optJSONObject(i);
				ret.add(itemjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Same row building as jsoncreditlistget, keyed by strdate, with a different label written to
	 * incomestr.
	 */
	public static ArrayList<JSONObject> jsondaxielistget(String datapost)
			throws Exception {
		String jsonString = null;
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			incomestr = "总答谢值:" + info.optString("daren_num");
			
			JSONObject list_details = new JSONObject(info.optString("list_details"));
			JSONArray list_dates = new JSONArray(info.optString("list_dates"));
			for (int i = 0; i != list_dates.length();i++) {
				JSONObject datejson = list_dates.optJSONObject(i)	;
				JSONObject rowjson = new JSONObject();
				try {
					rowjson.put("list_dates",datejson.optString("strdate"));
					rowjson.put("list_details", list_details.optString(datejson.optString("strdate")));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ret.add(rowjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	
	/**
	 * Flattens date-grouped entries: each date in list_dates selects an array from info.lists, and
	 * the entries are appended in date order, with only the first entry of each group carrying its
	 * date in strdate.
	 */
	public static ArrayList<JSONObject> jsonselectedlistget(String datapost)
			throws Exception {
		String jsonString = null;
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			
			// Here the date map comes from info.lists, not from list_details, and each value must
			// be text of a JSON array, or the JSONArray constructor throws.
			JSONObject list_details = new JSONObject(info.optString("lists"));
			JSONArray list_dates = new JSONArray(info.optString("list_dates"));
			for (int i = 0; i != list_dates.length();i++) {
				JSONObject datejson = list_dates.optJSONObject(i)	;
				// Example: list_dates [{"strdate":"A"},{"strdate":"B"}] with lists
				// {"A":[x,y],"B":[z]} gives x with strdate "A", y with "", and z with "B".
				JSONArray detailsarry = new JSONArray(list_details.optString(datejson.optString("strdate")));
				for (int j = 0; j != detailsarry.length();j++) {
					JSONObject jsonsdetail = detailsarry.optJSONObject(j)	;
					// 每个日期分组只在第一条上标出日期
					if(j==0)
					{
						jsonsdetail.put("strdate",datejson.optString("strdate"));
					}else {
						jsonsdetail.put("strdate","");
					}
					
					// The entry objects from the reply are changed in place and added directly,
					// with no copies made.
					ret.add(jsonsdetail);
				}
				
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	
	
	/**
	 * Like jsoncreditlistget, but it also writes totalstr from cashin and cashstr from cashout,
	 * each with a fixed suffix.
	 */
	public static ArrayList<JSONObject> jsonzhangdlistget(String datapost)
			throws Exception {
		String jsonString = null;
		pagetotal = 1;
		num = 0;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			
			totalstr = info.optString("cashin") + "元";
			cashstr = info.optString("cashout") + "元";
			
			JSONObject list_details = new JSONObject(info.optString("list_details"));
			JSONArray list_dates = new JSONArray(info.optString("list_dates"));
			for (int i = 0; i != list_dates.length();i++) {
				JSONObject datejson = list_dates.optJSONObject(i)	;
				JSONObject rowjson = new JSONObject();
				try {
					rowjson.put("list_dates",datejson.optString("strdate"));
					rowjson.put("list_details", list_details.optString(datejson.optString("strdate")));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ret.add(rowjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Like jsonlistget but leaves pagetotal and num unchanged, so callers that pass a page still
	 * see the count from an earlier paged call.
	 */
	public static ArrayList<JSONObject> jsonlistnopageget(String datapost)
			throws Exception {
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
			throw e1;
		}
		JSONObject json = new JSONObject(jsonString);

		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if (json.optInt("errCode") == 0) {
			JSONObject info = new JSONObject(json.optString("info"));
			JSONArray jsonArray = new JSONArray(info.optString("lists"));
			for (int i = 0; i != jsonArray.length(); i++) {
				JSONObject itemjson = jsonArray.optJSONObject(i);

				ret.add(itemjson);
			}
		} else {
			reqstrinfo = json.optString("errMessage");
		}

		return ret;
	}
	
	/**
	 * Reads a whole file into memory in 1024-byte chunks. Exceptions are swallowed, so a missing
	 * file gives an empty array, and an empty result does not separate an empty file from a
	 * failure.
	 */
	public static byte[] read(String file) { 
	    ByteArrayOutputStream out = new ByteArrayOutputStream(); 
	    DataOutputStream data_out = new DataOutputStream(out); 
	    try { 
	    	FileInputStream in = new FileInputStream(file);  
	        // write in 1kb 
	        byte[] buffer = new byte[1024]; 
	        int read = 0; 
	        // read returns -1 at end of file; each pass copies only the count actually read, so a
	        // short last chunk writes no stale bytes from the buffer.
	        while ((read = in.read(buffer)) != -1) { 
	            data_out.write(buffer, 0, read); 
	        } 
	    } catch (FileNotFoundException e) { 
	    } catch (IOException e) { 
	    } 
	     
	    // 读取失败时返回已读到的部分（可能为空）
	    return out.toByteArray(); 
	}
	
	/**
	 * 用户信息
	 * @return
	 */
	public static String getUserInfo(String type) throws Exception{
 		// Returns the raw reply text with no errCode check, and reqstrinfo is not touched.
 		String datapost = Constants.getUserInfodata(type).trim();
 		return BaseAuthenicationHttpClient.doRequest(datapost,"");
	}
	
	
	public static ArrayList<JSONObject> collectlistget(String uid,String page) throws Exception {
		// Paged list parsed by jsonlistget, so pagetotal follows this reply.
		String datapost = Constants.collectlistparamsdata(uid,page).trim();
		return jsonlistget(datapost);
	}


	/**
	 * 检测技工的登录状态
	 * @param sid
	 * @return
	 * @throws Exception
	 */
	public static JSONObject checksfstatus(String sid) throws Exception {
		// Returns info only as a nested object: optJSONObject gives null for a string-valued info
		// even when errCode is 0.
		JSONObject info = null;
 		String datapost = Constants.checksfstatusgetparamsdata(sid).trim();
 		// Called without the catch-and-rethrow the other methods use; a JEException still passes
 		// to the caller the same way.
 		String jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode") == 0) {
			info =json.optJSONObject("info");
		}
		else {
			reqstrinfo = json.optString("errMessage");
		}
		return info;
	}
}
