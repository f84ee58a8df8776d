/*
 * Robolectric tests of the account screens, run against the local test server the base class
 * starts. They cover welcome to login, login refusals and remembering the user, registration with
 * an SMS code, the master profile form, requests that fail at connection, password reset, and the
 * tips shown after login. Each test types into fields and clicks views, then polls the main looper
 * for toasts, started screens or server records, since the app's requests run on worker threads.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.UserReg;
import com.ixroria.chebangshifu.client.UserRegShen;
import com.ixroria.chebangshifu.client.UserRegSucess;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.api.LocalAccessor;
import com.ixroria.chebangshifu.client.ui.CertificationMsgActivity;
import com.ixroria.chebangshifu.client.ui.ForgetPassWordActivity;
import com.ixroria.chebangshifu.client.ui.ShowTips;
import com.ixroria.chebangshifu.client.ui.WelcomeActivity;
import com.ixroria.chebangshifu.client.ui.WendaHome;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.client.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	@Test
	public void welcomeLeadsToLogin() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// next fails on a timeout, or when the screen started is some other class.
		click(welcome, R.id.enter);
		next(welcome, Login.class);
	}

	@Test
	public void loginOpensHomeAndIsRemembered() {
		// The login request runs on a worker thread; next waits until WendaHome is started.
		Login login = loginWith("13800000001", "123456");
		next(login, WendaHome.class);
		// The session is kept in three places, and all must agree: the temp file, the static
		// userid and the local store's user name.
		assertEquals("1", new FileUtils().readString("chebangyi_shifu/", "usertemp.ini"));
		assertEquals(1, ApiAccessor.userid);
		assertEquals("13800000001", LocalAccessor.getInstance(login).getusername());
		// the next start fills the fields and logs in by itself
		next(start(Login.class), WendaHome.class);
	}

	@Test
	public void loginRefusalsShowTheirToasts() {
		loginWith("", "123456");
		waitForToast("用户名和密码不能为空!");
		loginWith("13800000003", "123456");
		waitForToast("你不能登录车帮师傅版");
		// Five wrong passwords in a row on one account; after them, even the right password gets
		// the lock message.
		for (int i = 0; i < 5; i++) {
			loginWith("13800000002", "wrong!");
			waitForToast("用户名或密码不正确");
			// Without a reset, the next identical toast would match the old one at once instead of
			// the new failure.
			org.robolectric.shadows.ShadowToast.reset();
		}
		loginWith("13800000002", "123456");
		waitForToast("密码错误次数超过5次禁止登陆，请联系管理员");
	}

	@Test
	public void registerSendsTheCodeAndOpensCertification() throws Exception {
		Login login = start(Login.class);
		click(login, R.id.login_reg);
		// Built from the intent Login started, and the controller is kept, so the screen can be
		// destroyed later in the test.
		ActivityController<UserReg> screen = Robolectric.buildActivity(UserReg.class, started(login, UserReg.class)).setup();
		UserReg reg = screen.get();
		type(reg, R.id.username_field, "13900000009");
		// a second tap before the countdown shows sends nothing
		click(reg, R.id.regsmsbutton);
		click(reg, R.id.regsmsbutton);
		// A pause before polling for the code the server recorded for this number.
		Thread.sleep(500);
		waitFor(() -> server.smsCodes.containsKey("13900000009"));
		type(reg, R.id.password_field, "abcdef");
		// The confirmation differs in its last letter, to draw the mismatch reply, which the app
		// stores in ApiAccessor.reqstrinfo.
		type(reg, R.id.fupasswordField, "abcdeg");
		type(reg, R.id.regsmstxt, server.smsCodes.get("13900000009"));
		click(reg, R.id.reg_button);
		// the confirmation is checked by the server now that it is sent
		waitFor(() -> "两次输入的密码不一致".equals(ApiAccessor.reqstrinfo));
		type(reg, R.id.fupasswordField, "abcdef");
		click(reg, R.id.reg_button);
		next(reg, CertificationMsgActivity.class);
		assertEquals(4, server.find("users", "mobile", "13900000009").getInt("usertype"));
		// the countdown ends with the screen
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the countdown after destroy, waits 1.5 s and idles again; an unchanged title shows
		// that no tick ran after the screen ended.
		String countdown = text(reg, R.id.regsmstitle);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(countdown, text(reg, R.id.regsmstitle));
	}

	/** The master's profile form, filled in (the pickers' choices as they leave them). */
	private UserRegShen profileForm() {
		// The province and city ids go straight into the shared Constants, next to the typed city
		// name.
		UserRegShen form = start(UserRegShen.class);
		type(form, R.id.name, "周师傅");
		Constants.city_provinceid = "1";
		Constants.city_cityid = "101";
		type(form, R.id.city, "北京");
		type(form, R.id.worktype, "维保");
		type(form, R.id.goodfieldname, "发动机");
		type(form, R.id.introduction, "十年维修经验，擅长发动机");
		return form;
	}

	@Test
	public void profileFormIsSent() throws Exception {
		// certification not sent: the refusal still opens a session
		assertEquals(-6, ApiAccessor.verify("13800000004", "123456"));
		// The form is sent under the session the refused verify left open.
		UserRegShen form = profileForm();
		click(form, R.id.comment);
		next(form, UserRegSucess.class);
		assertEquals("周师傅", server.find("users", "uid", 4).getString("name"));
	}

	@Test
	public void requestsThatFailOnTheWayAreShown() throws Exception {
		// With the server stopped, every request below fails at connection: login, register, SMS
		// code and profile submit.
		server.stop();
		loginWith("13800000001", "123456");
		waitForToast("网络连接失败");
		// No progress dialog may stay open after the failure.
		assertTrue(idle());

		// Built without an intent, since nothing started it here.
		ActivityController<UserReg> screen = Robolectric.buildActivity(UserReg.class).setup();
		UserReg reg = screen.get();
		type(reg, R.id.username_field, "13900000009");
		type(reg, R.id.password_field, "abcdef");
		type(reg, R.id.fupasswordField, "abcdef");
		type(reg, R.id.regsmstxt, "123456");
		// Reset before each tap, so waitForToast sees this tap's failure toast and not the earlier
		// identical one.
		ShadowToast.reset();
		click(reg, R.id.reg_button);
		waitForToast("网络连接失败");
		ShadowToast.reset();
		click(reg, R.id.regsmsbutton);
		waitForToast("网络连接失败");
		screen.destroy();

		UserRegShen form = profileForm();
		ShadowToast.reset();
		click(form, R.id.comment);
		waitForToast("网络连接失败");
	}

	@Test
	public void forgottenPasswordIsReplacedWithTheSmsCode() throws Exception {
		Login login = start(Login.class);
		click(login, R.id.login_repass);
		ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
		type(forget, R.id.username_field, "13800000002");
		click(forget, R.id.regsmsbutton);
		// The code is read back from the server's smsCodes map for this number.
		waitForToast("验证码已发送");
		type(forget, R.id.regsmstxt, server.smsCodes.get("13800000002"));
		type(forget, R.id.password_field, "654321");
		type(forget, R.id.fupasswordField, "654321");
		click(forget, R.id.reg_button);
		// The screen finishes once the new password is accepted.
		waitFor(forget::isFinishing);
		// The old password no longer verifies; the new one returns 0, the success value that
		// login() in the base class expects.
		assertEquals(-1, ApiAccessor.verify("13800000002", "123456"));
		assertEquals(0, ApiAccessor.verify("13800000002", "654321"));
	}

	@Test
	public void loginTipsLeadBackToCertificationOrClose() {
		// Three accounts reach ShowTips with different tips: continue certification, a plain
		// close, and one with the call button visible.
		Login login = loginWith("13800000004", "123456");
		ShowTips tips = next(login, ShowTips.class);
		assertEquals("继续申请认证", text(tips, R.id.iknow));
		assertEquals("您还没有提交认证资料，请继续申请认证", text(tips, R.id.textshow));
		click(tips, R.id.iknow);
		// The continue button starts the form with isContinue 1; the 0 default would show that the
		// extra is missing.
		assertEquals(1, started(tips, CertificationMsgActivity.class).getIntExtra("isContinue", 0));

		tips = next(loginWith("13800000005", "123456"), ShowTips.class);
		assertEquals("我知道了", text(tips, R.id.iknow));
		click(tips, R.id.iknow);
		// For this account the button only closes the tips.
		assertTrue(tips.isFinishing());

		tips = next(loginWith("13800000007", "123456"), ShowTips.class);
		assertEquals(View.VISIBLE, tips.findViewById(R.id.call).getVisibility());
	}
}
