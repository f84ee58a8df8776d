package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.server.StandInServer;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh stand-in server on a free port, with the app's shared state as
 * a new start of the app has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		Constants.serverurl = "http://127.0.0.1:" + server.start(0) + "/api";
		Constants.sid = "";
		Constants.dutyid = "";
		ApiAccessor.user_req = null;
		ApiAccessor.userid = -1;
		ApiAccessor.loading = false;
		ApiAccessor.isautologin = true;
		// the device is on Wi-Fi
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		connectivity.setActiveNetworkInfo(wifi);
	}

	@After
	public void stopServer() {
		// a worker thread that ends after its test would close its progress dialog in the next one
		waitFor(this::idle);
		server.stop();
	}

	/** Signs in through the app's own login call, as Login does. */
	protected void login(String mobile) throws Exception {
		assertEquals(0, ApiAccessor.verify(mobile, "123456"));
	}

	/** No progress dialog is up: the screens' worker threads are over. */
	protected boolean idle() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/** Runs the main looper until the condition holds (the app's requests run on threads). */
	protected void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Waits for the screen that the given one starts next, and opens it with its intent. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		return start(expected, started(from, expected));
	}

	/** Hands the result of a finished screen back to the one that started it. */
	protected void back(Activity caller, Activity screen) {
		waitFor(screen::isFinishing);
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Logs in through the login screen. */
	protected Login loginWith(String mobile, String password) {
		Login login = start(Login.class);
		type(login, R.id.username_field, mobile);
		type(login, R.id.password_field, password);
		click(login, R.id.login_button);
		return login;
	}

	protected void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	protected void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next screen the given one starts, without opening it. */
	protected Intent started(Activity from, Class<?> expected) {
		final Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (expected != null) {
			assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		}
		return intent[0];
	}

	/** Waits for a dialog (not a progress one) whose message holds the text. */
	protected AlertDialog dialog(String text) {
		AlertDialog[] shown = new AlertDialog[1];
		waitFor(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(shown[0] instanceof ProgressDialog)
				&& shown[0].isShowing() && String.valueOf(shadowOf(shown[0]).getMessage()).contains(text));
		return shown[0];
	}

	/** Row i of a list (after its header) as the adapter draws it. */
	protected View row(Activity screen, int list, int i) {
		ListView l = screen.findViewById(list);
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** The rows of a list, headers and footers aside; -1 before it has an adapter. */
	protected int rows(Activity screen, int list) {
		ListView l = screen.findViewById(list);
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	protected String rowText(Activity screen, int list, int i, int id) {
		return ((TextView) row(screen, list, i).findViewById(id)).getText().toString();
	}

	/** Waits for the message of a failed request, and forgets it. */
	protected void failed() {
		waitFor(() -> idle() && ShadowToast.showedToast("网络连接失败"));
		ShadowToast.reset();
	}

	/**
	 * Brings a list of the given rows to rest on its footer (rests times); the next page is added
	 * only when the UI thread runs.
	 */
	protected void toFooter(Activity screen, int id, int shown, int rests) throws Exception {
		ListView list = screen.findViewById(id);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) screen;
		waitFor(() -> rows(screen, id) == shown && list.getFooterViewsCount() == 1);
		scroll.onScroll(list, 1, shown, shown + 1);
		for (int i = 0; i < rests; i++) {
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		Thread.sleep(500);
		assertEquals(shown, rows(screen, id));
	}

	/**
	 * The page after the shown rows fails (nothing listens on the port asked); the footer stays and
	 * the next rests on it (rests times) ask for that page again. The caller waits for its rows.
	 */
	protected void laterPageFails(Activity screen, int id, int shown, int rests) throws Exception {
		String url = Constants.serverurl;
		try (ServerSocket closed = new ServerSocket(0)) {
			Constants.serverurl = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
		}
		toFooter(screen, id, shown, 1);
		failed();
		Constants.serverurl = url;
		toFooter(screen, id, shown, rests);
	}

	/**
	 * Pages 2 and 3 of a list: page 2 fails once and comes when the footer next rests on it (twice
	 * while it loads); no page is skipped.
	 */
	protected void pages(Activity screen, int id, int all) throws Exception {
		laterPageFails(screen, id, 10, 2);
		toFooter(screen, id, 20, 1);
		waitFor(() -> rows(screen, id) == all);
	}
}
