/*
 * Robolectric tests that drive the master's personal screens against the server object held by the
 * base class. They cover the profile and certified-name edits, avatar upload, settings, feedback
 * and password change, the SMS share counter, the coupon page, card-code scanning and the polling
 * message service. Each test signs in with login, opens screens with start or follows them with
 * next, then checks both the widgets and the server's tables. Several tests also read static
 * client state that the screens share, such as ApiAccessor.user_req, ApiAccessor.reqstrinfo and
 * Constants.dutyid.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.MianReceiver;
import com.ixroria.chebangshifu.client.MianService;
import com.ixroria.chebangshifu.client.Settingss;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.ui.*;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.client.util.FileUtils;
import com.ixroria.chebangshifu.server.StandInServer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mobiles map to seeded users by their last digit: 13800000001 is uid 1, shown as 张师傅 in 北京, and
 * 13800000002 is uid 2, nicknamed 小李 and certified as 李师傅.
 */
public class MeTest extends AppTestBase {

	/** The me page after a login, as the bottom tab opens it. */
	private UserMore me(String mobile) throws Exception {
		// The login must come first, because UserMore started without a session hands off to Login
		// for a result, as the first test checks.
		login(mobile);
		return start(UserMore.class);
	}

	/**
	 * Taps a row, follows to the RenZhenEdit_Info editor it opens, enters the text and saves. The
	 * editor is returned unfinished so the caller can retype after a validation toast, or pass it
	 * to back.
	 */
	private RenZhenEdit_Info edit(Activity info, int row, String text) {
		click(info, row);
		RenZhenEdit_Info edit = next(info, RenZhenEdit_Info.class);
		type(edit, R.id.content, text);
		click(edit, R.id.save);
		return edit;
	}

	/**
	 * Camera captures return their thumbnail as a Bitmap under the "data" extra, so this builds a
	 * result in that shape for receiveResult.
	 */
	private Intent picture(Bitmap bitmap) {
		return new Intent().putExtra("data", bitmap);
	}

	/**
	 * Renders text as a 200 by 200 QR image with one pixel per matrix cell: set cells are opaque
	 * black and the rest opaque white.
	 */
	private Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// BitMatrix.get takes x then y, the same order setPixel uses, so the image is not
				// transposed.
				bitmap.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		return bitmap;
	}

	/**
	 * Rethrows any failure unchecked, so conditions passed to waitFor can read server users
	 * without declaring exceptions.
	 */
	private JSONObject user(int uid) {
		try {
			return server.user(uid);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Counts the notifications posted so far, through Robolectric's shadow of the notification
	 * service.
	 */
	private int notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void mePageShowsTheProfileAndLogsOut() throws Exception {
		login("13800000001");
		// The worker type is changed on the server before UserMore starts, so its first load
		// already sees 4.
		server.user(1).put("workertype", 4);
		UserMore me = start(UserMore.class);
		waitFor(() -> text(me, R.id.name).equals("张师傅"));
		assertEquals("北京", text(me, R.id.cityname));
		// 驾车 (4) shows its own badge, as on GaoShouShow
		assertEquals(me.getDrawable(R.drawable.jc_sf).getConstantState(),
				((android.widget.ImageView) me.findViewById(R.id.sf_con_type)).getDrawable().getConstantState());
		click(me, R.id.location);
		next(me, UserOptions.class);
		click(me, R.id.userstliner);
		next(me, WendaHome.class);
		// By now the session is cleared, so the fresh UserMore below forwards to Login instead of
		// showing the profile.
		assertNull(ApiAccessor.user_req);
		UserMore again = start(UserMore.class);
		assertEquals(Login.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void profileEditsAreStoredAndShownOnTheNextLoad() throws Exception {
		UserMore me = me("13800000002");
		click(me, R.id.user_icon_liner);
		UserInfo info = next(me, UserInfo.class);
		waitFor(() -> text(info, R.id.niname).equals("小李"));
		// Once the editor closes, the profile shows the saved nickname without a reload.
		back(info, edit(info, R.id.ninameline, "李大师"));
		assertEquals("李大师", text(info, R.id.niname));
		// An address without @ is refused with a toast, and the editor stays open for the second
		// try below.
		RenZhenEdit_Info email = edit(info, R.id.emailline, "li at example");
		waitForToast("账号不为邮箱或格式不正确");
		type(email, R.id.content, "li@example.com");
		click(email, R.id.save);
		back(info, email);
		back(info, edit(info, R.id.useraccountline, "li@example.cn"));
		assertEquals("li@example.cn", text(info, R.id.useraccount));
		// only the sex picker's code 2 means 女
		info.onActivityResult(200, 2, null);
		assertEquals("男", text(info, R.id.sex));
		click(info, R.id.sexline);
		OptionSex sex = next(info, OptionSex.class);
		// Radio1 is the choice stored on the server as sex 2, which later reloads as 女.
		click(sex, R.id.Radio1);
		click(sex, R.id.lxbutton);
		back(info, sex);
		waitFor(() -> user(2).optInt("sex") == 2);
		click(info, R.id.birthline);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero based, so month 2 here is shown as month 3 after the reload.
		// Only the year is checked on the server.
		date.updateDate(1990, 2, 5);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "1990".equals(user(2).optString("birthyear")));

		// A fresh UserInfo reads every field back from the server, which shows that each edit was
		// stored and not only displayed.
		UserInfo reload = start(UserInfo.class);
		waitFor(() -> text(reload, R.id.niname).equals("李大师"));
		assertEquals("1990-3-5", text(reload, R.id.birth));
		assertEquals("li@example.com", text(reload, R.id.email));
		assertEquals("女", text(reload, R.id.sex));
		assertEquals("li@example.cn", text(reload, R.id.useraccount));
	}

	@Test
	public void certifiedNameIsEditedAsUserRenZhenAsks() throws Exception {
		login("13800000002");
		UserRenZhen change = start(UserRenZhen.class);
		waitFor(() -> text(change, R.id.name).equals("李师傅"));
		// A lone space counts as empty input and gets the 请输入内容! toast.
		RenZhenEdit_Info edit = edit(change, R.id.nameline, " ");
		waitForToast("请输入内容!");
		type(edit, R.id.content, "李明");
		click(edit, R.id.save);
		back(change, edit);
		// Saving a certified name sets the user's status to 2 on the server. The screen then shows
		// the pending-review text next to the new name.
		assertEquals("李明 变更资料审核中", text(change, R.id.name) + " " + text(change, R.id.statustxt));
		assertEquals("李明 2", server.user(2).getString("name") + " " + server.user(2).getInt("status"));
	}

	@Test
	public void avatarIsUploadedAndShown() throws Exception {
		UserMore me = me("13800000001");
		click(me, R.id.user_icon_liner);
		UserInfo info = next(me, UserInfo.class);
		click(info, R.id.usericon);
		UsericonOption option = next(info, UsericonOption.class);
		click(option, R.id.cameraline);
		Intent camera = shadowOf(option).getNextStartedActivity();
		// Choosing the camera row fires an image-capture intent. The QR bitmap used as its result
		// is just image content here.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(option).receiveResult(camera, Activity.RESULT_OK, picture(qr("avatar")));
		back(info, option);
		String icon = server.user(1).getString("avatar");
		// The server's avatar path and the session's icon must agree, and the file named by the
		// path's last segment must be stored.
		assertEquals(icon, ApiAccessor.user_req.icon);
		assertTrue(server.files.containsKey(icon.substring(icon.lastIndexOf('/') + 1)));
		assertEquals(icon, info.findViewById(R.id.user_icon).getTag());
		info.finish();
		back(me, info);
		// The me page's avatar tag is the icon path followed by a '?' and a suffix.
		assertTrue(((String) me.findViewById(R.id.avatar).getTag()).startsWith(icon + "?"));
	}

	@Test
	public void settingsSwitchCheckChangePasswordFeedbackAbout() throws Exception {
		UserMore me = me("13800000002");
		click(me, R.id.location);
		UserOptions options = next(me, UserOptions.class);
		click(options, R.id.banbenline);
		waitForToast("目前没有新版本更新");
		click(options, R.id.appinfoline);
		assertEquals("版本 V1.0", text(next(options, AboutActivity.class), R.id.version));

		click(options, R.id.fangkuiline);
		UserFankui fankui = next(options, UserFankui.class);
		// 太短 has two characters, so the length check fails. The ten-character sentence that
		// follows passes, which leaves only the missing contact.
		type(fankui, R.id.content, "太短");
		click(fankui, R.id.comment);
		waitForToast("至少需要一句话描述(大于6字).");
		type(fankui, R.id.content, "回答列表有时加载很慢");
		click(fankui, R.id.comment);
		waitForToast("请留下您的联系方式.");
		type(fankui, R.id.contact, "13800000002");
		click(fankui, R.id.comment);
		waitForToast(" 数据提交成功！");
		assertEquals("回答列表有时加载很慢", server.find("feedbacks", "uid", 2).getString("content"));

		click(options, R.id.repassline);
		RePassword repass = next(options, RePassword.class);
		type(repass, R.id.passwordfield, "1234567");
		type(repass, R.id.newpasswordfield, "654321");
		type(repass, R.id.fupasswordField, "654321");
		click(repass, R.id.comment);
		// The server's refusal text for the wrong old password lands in ApiAccessor.reqstrinfo.
		waitFor(() -> "旧密码不正确".equals(ApiAccessor.reqstrinfo));
		type(repass, R.id.passwordfield, "123456");
		click(repass, R.id.comment);
		waitForToast(" 成功修改密码！");

		// Switching account clears the session and finishes both settings and the me page. After
		// that, the new password 654321 verifies with result 0.
		click(options, R.id.zhanghaoline);
		next(options, Login.class);
		assertNull(ApiAccessor.user_req);
		assertTrue(options.isFinishing() && me.isFinishing());
		assertEquals(0, ApiAccessor.verify("13800000002", "654321"));
	}

	@Test
	public void notificationSettingIsKeptAndSilencesTheService() throws Exception {
		// An empty messages table keeps seeded messages out of the counts and delivery flags.
		server.data.put("messages", new JSONArray());
		UserMore me = me("13800000001");
		click(me, R.id.location);
		UserOptions options = next(me, UserOptions.class);
		click(options, R.id.settingsline);
		Settingss settings = next(options, Settingss.class);
		CheckBox box = settings.findViewById(R.id.settingscheckbox);
		assertTrue(box.isChecked());
		box.setChecked(false);
		// A second Settingss instance reads the stored state, so the unchecked box outlasts its
		// view.
		assertFalse(((CheckBox) start(Settingss.class).findViewById(R.id.settingscheckbox)).isChecked());

		// The same file write comes before every MianService start in these tests.
		new FileUtils().writeString("chebangyi_shifu/", "usertemp.ini", "1");
		server.notify(1, "新问题", "车友向您提问");
		Robolectric.buildService(MianService.class).create().startCommand(0, 1);
		// 70 s of looper time passes the 60 s poll interval. The message must still be
		// undelivered, so the switch stops delivery and does not merely hide the notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		// A short real-time wait gives any delivery still running time to land, so a zero count is
		// not just an early read.
		Thread.sleep(500);
		assertEquals(0, notifications());
		assertFalse(server.find("messages", "uid", 1).getBoolean("delivered"));
	}

	@Test
	public void systemMessagesArePaged() throws Exception {
		server.data.put("messages", new JSONArray());
		// Twelve messages go to uid 1 and one to uid 2. The list must hold only the twelve, newest
		// first.
		for (int i = 1; i <= 12; i++) {
			server.notify(1, "消息" + i, "内容" + i);
		}
		server.notify(2, "别人的", "别人的");
		UserMore me = me("13800000001");
		click(me, R.id.xtmessageliner);
		XtMessageList list = next(me, XtMessageList.class);
		ListView rows = list.findViewById(R.id.data_list);
		// The first page holds ten rows, plus one footer for loading more.
		waitFor(() -> rows(list, R.id.data_list) == 10 && rows.getFooterViewsCount() == 1);
		assertEquals("消息12", rowText(list, R.id.data_list, 0, R.id.title));
		assertEquals("内容12", rowText(list, R.id.data_list, 0, R.id.content));
		// Scrolling so the last of 11 items is visible (ten rows plus the footer) and then going
		// idle asks for the next page, which adds the remaining two.
		list.onScroll(rows, 0, 11, 11);
		list.onScrollStateChanged(rows, 0);
		waitFor(() -> rows(list, R.id.data_list) == 12);
	}

	@Test
	public void messageServiceStartsAtBootAndPollsOnce() throws Exception {
		server.data.put("messages", new JSONArray());
		new FileUtils().writeString("chebangyi_shifu/", "usertemp.ini", "1");
		Context app = RuntimeEnvironment.getApplication();
		// The boot broadcast starts the service by its action name, not by an explicit class.
		new MianReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.ixroria.chebangshifu.client.MianService", start.getAction());
		server.notify(1, "认证通过", "您的认证已通过");
		server.notify(1, "新问题", "车友向您提问");
		// started twice: still one poll every 60 s
		Robolectric.buildService(MianService.class, start).create().startCommand(0, 1).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After 10 s only one of the two messages has been delivered: the first, while the second
		// waits for the next poll.
		waitFor(() -> notifications() == 1);
		// Waiting a little longer confirms that the second start did not add an extra poll.
		Thread.sleep(500);
		assertEquals(1, notifications());
		assertTrue(server.table("messages").getJSONObject(0).getBoolean("delivered"));
		assertFalse(server.table("messages").getJSONObject(1).getBoolean("delivered"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After 60 s more, the second poll delivers the second message.
		waitFor(() -> notifications() == 2);
	}

	/** The SMS outbox, holding one sent message. */
	public static class Outbox extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns one row with a body column whatever is asked. Registered under the authority
		 * sms, it lets ShareList find a sent message once the outbox change is signalled.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			cursor.addRow(new Object[] { "车帮师傅推荐 1" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void smsShareIsCounted() throws Exception {
		// Duty 1 exists and is the current duty, so a detected SMS share is booked against it.
		server.table("duties").put(new JSONObject().put("id", 1).put("title", "分享赚金币"));
		Constants.dutyid = "1";
		UserMore me = me("13800000001");
		click(me, R.id.share_center);
		ShareList share = next(me, ShareList.class);
		assertEquals("会员推广", text(share, R.id.title));
		click(share, R.id.weixinuser);
		click(share, R.id.weixinline);
		click(share, R.id.tosms);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("做好车友师傅，就用车帮师傅吧，解车友疑难，获多重收益。做中国好师傅！ " + Constants.serverurl + "?m=share&a=invite&uid=1",
				sms.getStringExtra("sms_body"));
		// Only registering the provider and signalling the outbox change makes ShareList count the
		// share, so dutyshares appears after this.
		Robolectric.setupContentProvider(Outbox.class, "sms");
		share.getContentResolver().notifyChange(Uri.parse("content://sms/outbox"), null);
		waitFor(() -> server.data.has("dutyshares"));
		assertEquals(1, server.find("dutyshares", "uid", 1).getInt("dutyid"));
		// extras without a title keep the default one
		ShareList other = start(ShareList.class, new Intent().putExtra("type", 1).putExtra("shareurl", "http://s/"));
		assertEquals("会员推广", text(other, R.id.title));
	}

	@Test
	public void couponsPageLoadsItsUrl() throws Exception {
		UserMore me = me("13800000001");
		click(me, R.id.mycoupon);
		WebViews page = next(me, WebViews.class);
		// The coupon page loads the index with the session's sid appended as a path segment.
		assertEquals(Constants.taojinIndex + "/sid/" + ApiAccessor.user_req.sid,
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		click(page, R.id.back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void scannedCardCodeShowsTheMaster() throws Exception {
		login("13800000002");
		WendaHome home = start(WendaHome.class);
		click(home, R.id.qcodeliner);
		ErcodeScanActivity scan = next(home, ErcodeScanActivity.class);
		Intent camera = shadowOf(scan).getNextStartedActivity();
		// The card code for uid 1 shows name, city and worker type. The one for uid 3 gives the
		// unrecognised text, and a blank bitmap has no code at all.
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, picture(qr(Constants.serverurl + "?m=user&a=card&uid=1")));
		waitFor(() -> text(scan, R.id.result).equals("张师傅 北京 维保师傅"));
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, picture(qr(Constants.serverurl + "?m=user&a=card&uid=3")));
		waitFor(() -> text(scan, R.id.result).equals("无法识别的二维码"));
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, picture(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitForToast("未识别到二维码");
	}

	@Test
	public void stoppedMessageServiceStopsPollingUntilStartedAgain() throws Exception {
		server.data.put("messages", new JSONArray());
		new FileUtils().writeString("chebangyi_shifu/", "usertemp.ini", "1");
		server.notify(1, "认证通过", "您的认证已通过");
		server.notify(1, "新问题", "车友向您提问");
		// The first instance is destroyed right after it starts. If it still polled, the second
		// message would also be delivered within the 10 s checked below.
		Robolectric.buildService(MianService.class).create().startCommand(0, 1).destroy();
		Robolectric.buildService(MianService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> notifications() == 1);
		Thread.sleep(500);
		assertFalse(server.table("messages").getJSONObject(1).getBoolean("delivered"));
	}

	@Test
	public void messagePagesComeInOnTheUiThreadOnceEach() throws Exception {
		server.data.put("messages", new JSONArray());
		for (int i = 1; i <= 25; i++) {
			server.notify(1, "消息" + i, "内容" + i);
		}
		login("13800000001");
		XtMessageList list = start(XtMessageList.class);
		// 25 messages load newest first in pages of ten, so row 10 holds 消息15, which is 25 minus
		// 10.
		pages(list, R.id.data_list, 25);
		assertEquals("消息15", rowText(list, R.id.data_list, 10, R.id.title));
	}

	@Test
	public void failedRequestsAreReported() throws Exception {
		login("13800000002");
		UserInfo info = start(UserInfo.class);
		waitFor(() -> text(info, R.id.niname).equals("小李"));
		// With the server stopped, each request must end in the reported failure: the birthday
		// save, the password change and the message list, whose progress layout is then hidden.
		server.stop();
		click(info, R.id.birthline);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		failed();
		RePassword repass = start(RePassword.class);
		type(repass, R.id.passwordfield, "123456");
		type(repass, R.id.newpasswordfield, "654321");
		type(repass, R.id.fupasswordField, "654321");
		click(repass, R.id.comment);
		failed();
		XtMessageList list = start(XtMessageList.class);
		failed();
		assertEquals(View.GONE, list.findViewById(R.id.progresslayout).getVisibility());
	}

	@Test
	public void aScreenLeftBeforeAnEmptyProfileShowsNoDialog() throws Exception {
		CountDownLatch left = new CountDownLatch(1);
		// The gaoshouinfo reply is held until the test has left UserMore, and then it is refused
		// with a message.
		server.on("shifu", "gaoshouinfo", r -> {
			left.await();
			throw new StandInServer.Refused(-1, "资料暂缺");
		});
		UserMore me = me("13800000001");
		// the user cancels the progress dialog and leaves before the reply comes
		ShadowDialog.getLatestDialog().cancel();
		click(me, R.id.wendalayout);
		left.countDown();
		waitFor(() -> "资料暂缺".equals(ApiAccessor.reqstrinfo));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Only progress dialogs may have been shown. The late refusal must not open an alert for a
		// screen already left.
		assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));
	}
}
