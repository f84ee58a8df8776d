/*
 * Robolectric tests of master certification. They fill in and submit the certification form with
 * its pickers and photos, continue an earlier application, view submitted data, open a fields
 * picker when one area fails to load, and change certified data one row at a time. Private helpers
 * open pickers, tap their grids and hand results back under a request code, and feed gallery or
 * camera photos into the form's grid. Each test checks screen texts and what the test server
 * stored; several stop the server to reach failure paths.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.UserReg;
import com.ixroria.chebangshifu.client.ui.ApplyMasterVerify;
import com.ixroria.chebangshifu.client.ui.CertificationMsgActivity;
import com.ixroria.chebangshifu.client.ui.CheckUserInfo;
import com.ixroria.chebangshifu.client.ui.ChooseWorkerTypeActivity;
import com.ixroria.chebangshifu.client.ui.CityList;
import com.ixroria.chebangshifu.client.ui.IntroductionActivity;
import com.ixroria.chebangshifu.client.ui.OptionCheckbox;
import com.ixroria.chebangshifu.client.ui.SelectGoodBrandActivity;
import com.ixroria.chebangshifu.client.ui.SelectShanchangFiledsActivity;
import com.ixroria.chebangshifu.client.ui.ShowTips;
import com.ixroria.chebangshifu.client.ui.UserMore;
import com.ixroria.chebangshifu.client.ui.UserRenZhen;
import com.ixroria.chebangshifu.client.ui.UserRenZhenEditImg;
import com.ixroria.chebangshifu.client.ui.WendaHome;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CertTest extends AppTestBase {

	/** Hands a picker's result back to the screen that asked for it. */
	private void back(Activity caller, int requestCode, Activity picker) {
		// Delivers the picker's own result code and intent under the caller's request code, then
		// idles the main looper so the caller's result handling runs before the next check.
		shadowOf(caller).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a list or grid to get its adapter, then taps its items. */
	private void tap(Activity screen, int id, int... positions) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		// Taps wait until the adapter has at least one row, since the rows arrive asynchronously.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int position : positions) {
			list.performItemClick(null, position, position);
		}
		// Gives work posted by the taps 100 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens a picker from a row, taps items of its list, confirms and hands the result back. */
	private void choose(Activity caller, int row, Class<? extends Activity> picker, int list, int ok, int requestCode,
			int... items) {
		click(caller, row);
		Activity screen = next(caller, picker);
		tap(screen, list, items);
		click(screen, ok);
		back(caller, requestCode, screen);
	}

	private void submitRefused(CertificationMsgActivity form, String toast) {
		// A submit with a field missing only shows a toast; each step of the first test clears one
		// refusal and meets the next.
		click(form, R.id.txt_submit);
		waitForToast(toast);
	}

	/** Adds a photo through the form's grid: the gallery (item 0) or the camera (item 1). */
	private void addPhoto(CertificationMsgActivity form, int item, Intent data) {
		// Taps the last cell of the grid, the one after the photos; e.g. with one photo loaded the
		// count is 2 and position 1 is tapped.
		tap(form, R.id.gridview_photo, ((GridView) form.findViewById(R.id.gridview_photo)).getCount() - 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The request the chooser started is answered with RESULT_OK and the given data, under
		// that request's own code.
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		// Removes the same start from the plain started queue, so later next() calls do not pick
		// it up.
		shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A JPEG picked from the gallery. */
	private Intent gallery() throws Exception {
		// A real 60x40 JPEG in a temp file, returned as a file Uri so the form can read it by
		// path.
		File picture = File.createTempFile("gallery", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return new Intent().setData(Uri.fromFile(picture));
	}

	/** Waits for a CityList's rows and picks one. */
	private void pickRow(CityList screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.city_list);
		// The row must already be a laid-out child, so the index counts visible children, not
		// adapter positions.
		waitFor(() -> list.getChildCount() > row);
		// The click goes to the row's select view, not to the row itself.
		list.getChildAt(row).findViewById(R.id.line_select).performClick();
	}

	/** Starts the stand-in server again, with the same data, after a test stopped it. */
	private void restart() throws Exception {
		// A new free port is taken, so the shared server URL is pointed at it again.
		Constants.serverurl = "http://127.0.0.1:" + server.start(0) + "/api";
	}

	private Intent camera() {
		// A camera result carries a small bitmap in the data extra instead of a file Uri.
		return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void newMasterSendsTheFormAndCanLogIn() throws Exception {
		// registered in the app with the SMS code sent (AccountTest sends it): UserReg then opens the form
		server.smsCodes.put("13900000009", "246810");
		Login start = start(Login.class);
		click(start, R.id.login_reg);
		UserReg reg = next(start, UserReg.class);
		type(reg, R.id.username_field, "13900000009");
		type(reg, R.id.password_field, "123456");
		type(reg, R.id.fupasswordField, "123456");
		type(reg, R.id.regsmstxt, "246810");
		click(reg, R.id.reg_button);
		// After registration the certification form opens straight away.
		CertificationMsgActivity form = next(reg, CertificationMsgActivity.class);
		// the photo tip wraps its content
		assertEquals(-2, ShadowDialog.getLatestDialog().getWindow().getAttributes().height);
		// Each refusal names the first thing still missing, in the form's order: name, area, type,
		// fields, brand, photo.
		submitRefused(form, "当前姓名未填写");
		type(form, R.id.txt_name, "周师傅");
		submitRefused(form, "当前未选择所在地区");

		// province, then city: the province screen hands its caller on to the city screen
		click(form, R.id.ll_area);
		CityList provinces = next(form, CityList.class);
		pickRow(provinces, 2);
		// The province screen sets no result of its own.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(provinces).getResultCode());
		CityList cities = next(provinces, CityList.class);
		// With FLAG_ACTIVITY_FORWARD_RESULT the city screen answers the form directly, which is
		// why the result below is taken from cities under the form's city request code.
		assertTrue((cities.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		pickRow(cities, 1);
		back(form, CertificationMsgActivity.CITY_LIST_REQUEST_CODE, cities);
		// The area text joins province and city with a space.
		assertEquals("广东 深圳", text(form, R.id.txt_area));
		submitRefused(form, "当前未选择师傅类型");

		choose(form, R.id.ll_teacher_type, ChooseWorkerTypeActivity.class, R.id.grid, R.id.text_determine,
				CertificationMsgActivity.TEACHER_TYPE_REQUEST_CODE, 0);
		assertEquals("维保", text(form, R.id.txt_teacher_type));
		submitRefused(form, "当前未选择擅长领域");

		choose(form, R.id.ll_good_at_field, SelectShanchangFiledsActivity.class, R.id.gridview4fields, R.id.cummit,
				CertificationMsgActivity.SELECT_SHAN_CHANG_FILEDS, 0, 1);
		assertEquals("发动机,变速箱", text(form, R.id.txt_good_at_field));
		// With this worker type a brand is required, so the brand refusal comes before the photo
		// one.
		submitRefused(form, "您选择的是维保师傅类型，擅长品牌必须选择至少一项");

		click(form, R.id.ll_brand);
		SelectGoodBrandActivity brands = next(form, SelectGoodBrandActivity.class);
		ListView sections = (ListView) brands.findViewById(R.id.listview4brandselect);
		waitFor(() -> sections.getAdapter() != null);
		// Brand sections are list rows, each with its own grid; the grid is built through the
		// adapter and clicked at the position equal to its section, so the stored repairmodels end
		// up holding two ids.
		for (int section = 0; section < 2; section++) {
			// A: 奥迪; B: 宝马 奔驰 本田
			((GridView) sections.getAdapter().getView(section, null, sections).findViewById(R.id.gridviewshowbrand))
					.performItemClick(null, section, section);
		}
		click(brands, R.id.cummit);
		back(form, CertificationMsgActivity.SELECT_GOOD_BRAND, brands);
		submitRefused(form, "请上传至少一张图片");

		click(form, R.id.ll_introduce);
		IntroductionActivity intro = next(form, IntroductionActivity.class);
		// The introduction is filled only by tapping usermodel, so the 96-character length checked
		// at the end comes from it.
		click(intro, R.id.usermodel);
		click(intro, R.id.text_determine);
		back(form, CertificationMsgActivity.INTROUCE_REQUEST_CODE, intro);

		// Photos need mounted storage; the gallery and camera uploads each confirm with their own
		// message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addPhoto(form, 0, gallery());
		dialog("上传文件成功");
		// Waits for the first upload's progress dialog to close before the second pick.
		waitFor(this::idle);
		addPhoto(form, 1, camera());
		dialog("上传图片成功");
		waitFor(this::idle);
		// Each upload adds one row to the photos table.
		assertEquals(2, server.table("photos").length());
		click(form, R.id.txt_submit);
		// sent from a worker thread: nothing opens until its reply is posted back
		assertNull(shadowOf(form).getNextStartedActivity());
		ApplyMasterVerify sent = next(form, ApplyMasterVerify.class);
		JSONObject u = server.find("users", "mobile", "13900000009");
		assertEquals("ok", u.getString("cert"));
		// Checks name, city, worker type, field ids and field names in one string; 11 and 12 are
		// the ids of the two fields tapped.
		assertEquals("周师傅 深圳 1 11,12 发动机,变速箱", u.getString("name") + " " + u.getString("cityname") + " "
				+ u.getInt("workertype") + " " + u.getString("goodfield") + " " + u.getString("goodfieldname"));
		// Compared as sets, so the order of the brand ids is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("1", "3")), new HashSet<String>(Arrays.asList(u.getString("repairmodels").split(","))));
		assertEquals(96, u.getString("introduction").length());
		// Submitting also stores a message row for the user.
		assertEquals("认证通知", server.find("messages", "uid", u.getInt("uid")).getString("title"));
		// The confirmation shows Constants.message, which holds the name entered on the form.
		assertEquals(Constants.message, text(sent, R.id.textshow));
		assertTrue(Constants.message.contains("周师傅"));
		click(sent, R.id.iknow);
		next(sent, Login.class);
		Login login = loginWith("13900000009", "123456");
		// Login finishes only after its worker is done; WendaHome must then be the screen it
		// started.
		waitFor(() -> login.isFinishing() && idle());
		started(login, WendaHome.class);
	}

	@Test
	public void continuedApplicationKeepsItsTypeAndPhotos() throws Exception {
		// Gives user 6 an earlier application without brands: a place, worker type 5 and one
		// field.
		server.user(6).put("provinceid", "2").put("province", "上海").put("cityid", "201").put("cityname", "上海")
				.put("workertype", 5).put("goodfield", "51").put("goodfieldname", "车险理赔").put("introduction", "理赔");
		// One stored photo with its file kept on the server, so the form shows that photo plus the
		// add cell, a count of 2.
		server.table("photos").put(new JSONObject().put("uid", 6).put("displayorder", 1)
				.put("savepath", server.store("renzheng/6.jpg", new byte[] { 1 })));
		Login login = loginWith("13800000006", "123456");
		ShowTips tips = next(login, ShowTips.class);
		click(tips, R.id.iknow);
		CertificationMsgActivity form = next(tips, CertificationMsgActivity.class);
		// The saved data loads after the form opens; worker type 5 shows as 保险 once it is in.
		waitFor(() -> text(form, R.id.txt_teacher_type).equals("保险"));
		assertEquals(2, ((GridView) form.findViewById(R.id.gridview_photo)).getCount());

		// the good-at picker opens the loaded type's fields
		click(form, R.id.ll_good_at_field);
		SelectShanchangFiledsActivity fields = next(form, SelectShanchangFiledsActivity.class);
		tap(fields, R.id.gridview4fields);
		// The first field listed belongs to the type loaded from the server, not to one picked on
		// the form.
		assertEquals("车险理赔", ((GridView) fields.findViewById(R.id.gridview4fields)).getAdapter().getItem(0));

		// without a card the camera photo is refused and does not block the submit
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		addPhoto(form, 1, camera());
		waitForToast("未找到存储卡，无法存储照片！");
		// nor does a camera photo whose upload fails
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera photo below then fails at connection.
		server.stop();
		addPhoto(form, 1, camera());
		waitForToast("网络连接失败");
		// Back on a new port with the same data, so the submit reaches it.
		restart();
		ShadowToast.reset();
		// 保险 needs no brand
		click(form, R.id.txt_submit);
		next(form, ApplyMasterVerify.class);
		// The application is stored although both later photos failed: the earlier photo and the
		// loaded fields are enough.
		assertEquals("ok", server.user(6).getString("cert"));
		// The loaded city id is kept, since the area was never picked again.
		assertEquals("201", server.user(6).getString("cityid"));
	}

	@Test
	public void submittedInformationShowsTheBrandRowOnlyWithBrands() throws Exception {
		// login() signs in through ApiAccessor without opening any screen.
		login("13800000001");
		server.table("photos").put(new JSONObject().put("uid", 1).put("displayorder", 1)
				.put("savepath", server.store("renzheng/1.jpg", new byte[] { 1 })));
		UserMore more = start(UserMore.class);
		click(more, R.id.usershenline);
		CheckUserInfo info = next(more, CheckUserInfo.class);
		waitFor(() -> text(info, R.id.txt_name).equals("张师傅"));
		// The area text puts two spaces between province and city; the brand row lists brand
		// names.
		assertEquals("北京  北京 维保 发动机,变速箱 奥迪,奔驰", text(info, R.id.txt_area) + " " + text(info, R.id.txt_teacher_type)
				+ " " + text(info, R.id.txt_good_at_field) + " " + text(info, R.id.txt_brand));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_brand).getVisibility());
		assertEquals(1, ((GridView) info.findViewById(R.id.gridview_photo)).getCount());

		// a 保险 master with good-at fields and no brands
		login("13800000002");
		// Signed in as a second master in the same test; the screen is opened directly.
		CheckUserInfo other = start(CheckUserInfo.class);
		waitFor(() -> text(other, R.id.txt_name).equals("李师傅"));
		assertEquals(View.VISIBLE, other.findViewById(R.id.ll_good_at_field).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.ll_brand).getVisibility());

		// a reply with no photo array, for a master without photos, on this page and on the form
		server.on("user", "userinfo", r -> StandInServer.ok(new JSONObject().put("username", "李师傅")));
		// The userinfo handler stays replaced for the rest of this test.
		CheckUserInfo bare = start(CheckUserInfo.class);
		waitFor(() -> text(bare, R.id.txt_name).equals("李师傅"));
		// The read-only page shows no cells at all.
		assertEquals(0, ((GridView) bare.findViewById(R.id.gridview_photo)).getCount());
		// isContinue 1 makes the form load the user's saved data.
		CertificationMsgActivity form = start(CertificationMsgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CertificationMsgActivity.class).putExtra("isContinue", 1));
		waitFor(() -> text(form, R.id.txt_name).equals("李师傅"));
		// The form still shows its add cell, so its count is 1.
		assertEquals(1, ((GridView) form.findViewById(R.id.gridview_photo)).getCount());
	}

	@Test
	public void fieldsPickerShowsItsAreaWhenAnotherFailsToLoad() throws Exception {
		// the 买车 fields' reply does not parse; the others answer as before
		server.on("common", "shanchangfields", r -> {
			JSONArray rows = new JSONArray();
			// type 1 asks for the areas, taken from the scopes table; any other type asks for one
			// area's fields, taken from the classes table and filtered by scope.
			JSONArray all = server.table(r.get("type").equals("1") ? "scopes" : "classes");
			for (int i = 0; i < all.length(); i++) {
				if (r.get("type").equals("1") || all.getJSONObject(i).getString("scope").equals(r.get("id"))) {
					rows.put(all.get(i));
				}
			}
			// Only area id 2 gets a reply without a list; every other request gets its rows as a
			// list.
			return r.get("id").equals("2") ? new JSONObject().put("info", "") : StandInServer.list(rows);
		});
		// 维权, the last area
		SelectShanchangFiledsActivity fields = start(SelectShanchangFiledsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectShanchangFiledsActivity.class).putExtra("teacher_type", "维权"));
		// The picker is started from the teacher_type extra alone, not from the form.
		tap(fields, R.id.gridview4fields);
		// The last area's first field still loads, despite the failed area before it.
		assertEquals("质量纠纷", ((GridView) fields.findViewById(R.id.gridview4fields)).getAdapter().getItem(0));
	}

	@Test
	public void certifiedDataChangesOneRowAtATime() throws Exception {
		login("13800000001");
		CheckUserInfo info = start(CheckUserInfo.class);
		click(info, R.id.renzhenline);
		UserRenZhen change = next(info, UserRenZhen.class);
		// Waits for the current certified data to fill the change screen.
		waitFor(() -> text(change, R.id.name).equals("张师傅"));
		assertEquals("北京 维保 发动机,变速箱", text(change, R.id.city) + " " + text(change, R.id.worktype) + " "
				+ text(change, R.id.goodfieldname));

		click(change, R.id.cityline);
		CityList provinces = next(change, CityList.class);
		pickRow(provinces, 2);
		CityList cities = next(provinces, CityList.class);
		pickRow(cities, 2);
		// The city result goes back under request code 21, and the change is sent as soon as it
		// arrives.
		back(change, 21, cities);
		waitForToast("保存成功.");
		// The server holds the new city, and the screen marks the change as awaiting review.
		assertEquals("东莞 变更资料审核中", server.user(1).getString("cityname") + " " + text(change, R.id.statustxt));

		// the fields of the master's type, none ticked at first
		choose(change, R.id.goodfieldnameline, OptionCheckbox.class, R.id.option_gridView, R.id.comment, 300, 2);
		// Item 2 of OptionCheckbox was ticked and confirmed under code 300; its flag in the shared
		// wenclassliststatus array is now "1".
		assertEquals("1", Constants.wenclassliststatus[2]);
		// A second toast means the field change saved after the city change.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("保养 13 保养", text(change, R.id.goodfieldname) + " " + server.user(1).getString("goodfield") + " "
				+ server.user(1).getString("goodfieldname"));

		click(change, R.id.imgline);
		UserRenZhenEditImg photos = next(change, UserRenZhenEditImg.class);
		Intent picked = gallery();
		// The picked file's size is kept, to compare with the copies the server stores.
		long size = new File(picked.getData().getPath()).length();
		click(photos, R.id.zhengshuimages2line);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The pick goes straight to onActivityResult with request code 0.
		shadowOf(photos).callOnActivityResult(0, Activity.RESULT_OK, picked);
		// Constants.isedit turns true once the upload is done.
		waitFor(() -> Constants.isedit);
		JSONObject slot = server.find("photos", "uid", 1);
		// The second photo slot is stored with displayorder 2.
		assertEquals(2, slot.getInt("displayorder"));
		// Takes the stored name from after /files/ in the saved path.
		String name = slot.getString("savepath").substring(slot.getString("savepath").indexOf("/files/") + 7);
		// Both stored copies have the picked file's length.
		assertEquals(size, server.files.get(name + ".48.jpg").length);
		assertEquals(size, server.files.get(name + ".thumb.jpg").length);
		// a cancelled pick, or a picture that cannot be read, sends nothing (not the last picture again)
		click(photos, R.id.zhengshuimages3line);
		shadowOf(photos).callOnActivityResult(0, Activity.RESULT_CANCELED, picked);
		// A Uri to a file that does not exist.
		Intent gone = new Intent().setData(Uri.fromFile(new File(picked.getData().getPath() + ".gone")));
		shadowOf(photos).callOnActivityResult(0, Activity.RESULT_OK, gone);
		waitFor(this::idle);
		// Neither result put anything in slot 3.
		assertNull(server.find("photos", "displayorder", 3));
		// a refused upload shows the server's message
		Constants.sid = "";
		// With the session id cleared, the server refuses the upload.
		click(photos, R.id.zhengshuimages1line);
		shadowOf(photos).callOnActivityResult(0, Activity.RESULT_OK, picked);
		dialog("请先登录");

		// a change that cannot be sent says so
		click(change, R.id.cityline);
		provinces = next(change, CityList.class);
		pickRow(provinces, 0);
		cities = next(provinces, CityList.class);
		pickRow(cities, 0);
		// The server stops after the city is picked, so only the save of this change fails.
		server.stop();
		back(change, 21, cities);
		waitForToast("网络连接失败");
		// and keeps the city that is stored
		assertEquals("东莞", text(change, R.id.city));
	}
}
