/*
 * Robolectric tests for the steward screens, reached from UserMore's bottom bar after a login.
 * They cover the steward index with its messages and owners tabs, an owner's insurance page with
 * its underwriting and alarm lists, the advice list, the web-based steward page with its popup
 * menu, and the exclusive master's list. Helpers chain the navigation so each test starts where it
 * needs to: tab opens the index, home waits for two message rows, ownersTab switches tabs, and
 * ownerInfo and ownerList go one and two screens deeper. Tests add table rows or replace handlers
 * with server.on to produce paging, missing fields and refusals, and they stop the server to check
 * the network failure message.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.chebangshifu.client.JavaScriptObject;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.ui.CbgJUserInfo;
import com.ixroria.chebangshifu.client.ui.CbgjAdviceList;
import com.ixroria.chebangshifu.client.ui.CbgjCaralarmList;
import com.ixroria.chebangshifu.client.ui.CbgjIndex;
import com.ixroria.chebangshifu.client.ui.CbgjIndexWorkerActivity;
import com.ixroria.chebangshifu.client.ui.CbgjKuangreList;
import com.ixroria.chebangshifu.client.ui.CbgjTiaoKuan;
import com.ixroria.chebangshifu.client.ui.Cjbjshengou;
import com.ixroria.chebangshifu.client.ui.UserMore;
import com.ixroria.chebangshifu.client.ui.WebViews;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StewardTest extends AppTestBase {

	private int icon(View row, int id) {
		// Badges are compared by the resource id their background drawable was created from.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The steward tab, opened from UserMore's bottom bar after a login. */
	private CbgjIndex tab(String mobile) throws Exception {
		login(mobile);
		UserMore more = start(UserMore.class);
		click(more, R.id.guanjialayout);
		return next(more, CbgjIndex.class);
	}

	/** Master 1's steward home, once its messages tab shows. */
	private CbgjIndex home() throws Exception {
		CbgjIndex home = tab("13800000001");
		// The two rows are the two seeded messages.
		waitFor(() -> rows(home, R.id.cbgjindex_list) == 2);
		return home;
	}

	private void ownersTab(CbgjIndex home) {
		click(home, R.id.twolayout);
		// Both tabs fill the same ListView, so a count of 2 alone could still be the messages; a
		// non-empty address in row 0 shows that the owners have replaced them.
		waitFor(() -> rows(home, R.id.cbgjindex_list) == 2 && rowText(home, R.id.cbgjindex_list, 0, R.id.address).length() > 0);
	}

	/** The insurance page of the first owner (王车主, uid 3), opened from the owners tab. */
	private CbgJUserInfo ownerInfo() throws Exception {
		CbgjIndex home = home();
		ownersTab(home);
		// Owner rows open through their line_select child.
		row(home, R.id.cbgjindex_list, 0).findViewById(R.id.line_select).performClick();
		CbgJUserInfo info = next(home, CbgJUserInfo.class);
		waitFor(() -> text(info, R.id.name).equals("王车主"));
		return info;
	}

	/** One of the owner's lists, opened from his insurance page, once it shows its two rows. */
	private <T extends Activity> T ownerList(int button, Class<T> screen) throws Exception {
		CbgJUserInfo info = ownerInfo();
		click(info, button);
		T list = next(info, screen);
		// Both lists have two rows seeded for uid 3.
		waitFor(() -> rows(list, R.id.data_list) == 2);
		return list;
	}

	private Cjbjshengou stewardPage(String mobile) throws Exception {
		// For the accounts used here, the steward index itself starts Cjbjshengou, which is taken
		// as the next screen.
		return next(tab(mobile), Cjbjshengou.class);
	}

	private void menu(Cjbjshengou page, int item) {
		click(page, R.id.btn_show_ordered);
		// The menu lives in a PopupWindow, found through the application's shadow as the latest
		// one shown.
		ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsv_content);
		// The item view is built from the adapter so the click reaches the row's own line_select
		// listener.
		l.getAdapter().getView(item, null, l).findViewById(R.id.line_select).performClick();
	}

	/** Messages 问题3 to 问题last from 刘车主 (uid 8), after the two seeded ones. */
	private void messages(int last) throws Exception {
		// Ids start at 3 to follow the two seeded messages, so messages(12) gives twelve in all.
		for (int i = 3; i <= last; i++) {
			server.table("cbgj_msgs").put(new JSONObject().put("id", i).put("uid", 8).put("title", "问题" + i));
		}
	}

	/** A failed load shows its message and closes the list's progress. */
	private void failed(Activity list, String message) {
		waitForToast(message);
		// Both checks must hold: a list that toasts but keeps its progress showing fails here.
		assertEquals(View.GONE, list.findViewById(R.id.progresslayout).getVisibility());
	}

	@Test
	public void stewardHomeListsMessagesAndOwners() throws Exception {
		// exactly 300, 1900 and 4800 fall in the upper band; 4800 and more is the fifth icon.
		// The totals come from the points table, as on CheyHomeShow (王车主 has 10 daxie, 10 haowen, 2 credit seeded).
		String[] add = {"3 daxie 290", "3 haowen 4790", "3 credit 1898", "8 daxie 5000"};
		// Each entry is "uid kind value". With the seeded totals: daxie 10+290=300, haowen
		// 10+4790=4800 and credit 2+1898=1900, all three on band bounds; uid 8's daxie is 5000.
		for (String p : add) {
			String[] f = p.split(" ");
			server.table("points").put(new JSONObject().put("uid", Integer.parseInt(f[0])).put("kind", f[1])
					.put("daytime", "2024-05-06 10:00").put("title", "测试").put("value", Integer.parseInt(f[2])));
		}
		CbgjIndex home = home();
		assertEquals("王车主", rowText(home, R.id.cbgjindex_list, 0, R.id.name));
		assertEquals("车险下月到期，续保怎么选更划算？", rowText(home, R.id.cbgjindex_list, 0, R.id.brand));
		row(home, R.id.cbgjindex_list, 1).findViewById(R.id.line_select).performClick();
		// Message row 1 is from uid 8, so its advice list opens with uid 8.
		assertEquals("8", started(home, CbgjAdviceList.class).getStringExtra("uid"));

		ownersTab(home);
		View wang = row(home, R.id.cbgjindex_list, 0);
		assertEquals("大众 朗逸", ((TextView) wang.findViewById(R.id.brand)).getText().toString());
		// Following the sums above: daxie 300 gives the second daxie icon, haowen 4800 the fifth
		// haowen icon and credit 1900 the fourth credit icon. On owner rows these sit in views
		// with the ids workertype, grade and daren_num.
		assertEquals(R.drawable.daxieicon2, icon(wang, R.id.workertype));
		assertEquals(R.drawable.haowenicon_5, icon(wang, R.id.grade));
		assertEquals(R.drawable.weiwangiocn_4, icon(wang, R.id.daren_num));
		// Row 1 is uid 8, whose 5000 daxie gives the fifth daxie icon.
		assertEquals(R.drawable.daxieicon5, icon(row(home, R.id.cbgjindex_list, 1), R.id.workertype));
		wang.findViewById(R.id.line_select).performClick();
		assertEquals("3", started(home, CbgJUserInfo.class).getStringExtra("uid"));
	}

	@Test
	public void adviceIsListedAndAdded() throws Exception {
		CbgjIndex home = home();
		// Row 0 is the message from uid 3, so the advice concerns that owner.
		row(home, R.id.cbgjindex_list, 0).findViewById(R.id.line_select).performClick();
		CbgjAdviceList advice = next(home, CbgjAdviceList.class);
		waitFor(() -> rows(advice, R.id.data_list) == 2);
		assertEquals("出险记录少，可以向保险公司争取更低的折扣。", rowText(advice, R.id.data_list, 0, R.id.content));
		click(advice, R.id.comment);
		// Sending with an empty text only shows a toast and adds no row.
		waitForToast("请输入建议内容.");
		type(advice, R.id.advicetxt, "下次保养时顺便检查刹车片。");
		click(advice, R.id.comment);
		waitFor(() -> rows(advice, R.id.data_list) == 3);
		// New advice goes to the top of the list.
		assertEquals("下次保养时顺便检查刹车片。", rowText(advice, R.id.data_list, 0, R.id.content));
		JSONObject added = server.find("cbgj_advice", "content", "下次保养时顺便检查刹车片。");
		// The stored record ties the advice to owner uid 3 and to the logged-in master uid 1.
		assertEquals(3, added.getInt("uid"));
		assertEquals(1, added.getInt("mid"));
	}

	@Test
	public void ownerInfoShowsInsuranceAndOpensItsLists() throws Exception {
		CbgJUserInfo info = ownerInfo();
		assertEquals("京A12345", text(info, R.id.plate));
		assertEquals("平安保险", text(info, R.id.insurer));
		assertEquals(2, rows(info, R.id.data_list));
		ListView items = info.findViewById(R.id.data_list);
		items.performItemClick(row(info, R.id.data_list, 0), 0, 0);
		// An item click shows its details in an AlertDialog; appending "" turns the CharSequence
		// title into a String for equals.
		waitFor(() -> "车损险".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + ""));
		assertEquals("保额12.8万元，含不计免赔。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(info, R.id.kuangre);
		// Both list buttons pass the owner's uid 3 on.
		assertEquals("3", started(info, CbgjKuangreList.class).getStringExtra("uid"));
		click(info, R.id.caralarm);
		assertEquals("3", started(info, CbgjCaralarmList.class).getStringExtra("uid"));
	}

	@Test
	public void underwritingListShowsItsTypes() throws Exception {
		CbgjKuangreList list = ownerList(R.id.kuangre, CbgjKuangreList.class);
		// Each underwriting row joins the insurance type and its status in one text.
		assertEquals("车损险 待核保：需补充行驶证照片", rowText(list, R.id.data_list, 0, R.id.content));
		assertEquals("交强险 核保通过", rowText(list, R.id.data_list, 1, R.id.content));
	}

	@Test
	public void alarmListShowsTimesAndContents() throws Exception {
		CbgjCaralarmList list = ownerList(R.id.caralarm, CbgjCaralarmList.class);
		assertEquals("2024-05-19 17:40", rowText(list, R.id.data_list, 0, R.id.time));
		assertEquals("胎压报警：左前轮1.8bar", rowText(list, R.id.data_list, 0, R.id.content));
	}

	@Test
	public void stewardPageLoadsWithTheSidAndItsMenu() throws Exception {
		CbgjIndex tab = tab("13800000002");
		Constants.sfstatus = 0;// a stale value: the page asks the server again
		Cjbjshengou page = next(tab, Cjbjshengou.class);
		String sid = ApiAccessor.user_req.sid;
		WebView web = page.findViewById(R.id.infowebView);
		// The page URL carries the session id taken from the login's request object.
		assertEquals("http://app.example/mobile/index.php?sid=" + sid, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("myObj") instanceof JavaScriptObject);
		// The wait for sfstatus to reach 1 comes before the menu opens, because the menu's first
		// item is read afterwards.
		waitFor(() -> Constants.sfstatus == 1);
		click(page, R.id.btn_show_ordered);
		ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsv_content);
		waitFor(() -> "申请专属师傅".equals(((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.txt_name)).getText().toString()));
		menu(page, 1);
		// Menu items 1 and 2 load their pages into the same WebView, each with the sid appended.
		assertEquals(Constants.guanjiaIndex + "?m=default&c=user&a=my_order&sid=" + sid, shadowOf(web).getLastLoadedUrl());
		menu(page, 2);
		assertEquals(Constants.guanjiaIndex + "?m=default&c=myprofix&a=profix_index&sid=" + sid, shadowOf(web).getLastLoadedUrl());
		menu(page, 3);
		Intent share = started(page, ShareList.class);
		// Item 3 does not load a page; it starts ShareList with the index URL, type 1 and a title.
		assertEquals(Constants.guanjiaIndex + "?sid=" + sid, share.getStringExtra("shareurl"));
		assertEquals(1, share.getIntExtra("type", 0));
		assertEquals("分享", share.getStringExtra("titletxt"));
		click(page, R.id.myimagebutton);
		started(page, UserMore.class);
		// The bottom-bar button returns to UserMore and finishes this page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void applicationAsExclusiveMasterIsRecordedOnce() throws Exception {
		Cjbjshengou page = stewardPage("13800000002");
		menu(page, 0);
		CbgjTiaoKuan terms = next(page, CbgjTiaoKuan.class);
		click(terms, R.id.urltxt);
		// Menu item 0 opens the terms, whose link starts WebViews with the URL as the urls extra.
		assertEquals("http://www.autoservice.example/info/appzsshifu/uid/xxx.htm", started(terms, WebViews.class).getStringExtra("urls"));
		click(terms, R.id.ok_button);
		waitFor(() -> terms.findViewById(R.id.message).getVisibility() == View.VISIBLE);
		assertEquals("您的申请已提交，我们将会在三个工作日内审核并短信通知您，敬请留意。", text(terms, R.id.messagetitle));
		// Accepting stores an application for uid 2 with shstatus 0.
		assertEquals(0, server.find("cbgj_apply", "uid", 2).getInt("shstatus"));
		click(terms, R.id.ok_button);
		// A second accept adds nothing and only shows a dialog.
		dialog("您已提交过专属师傅申请，请等待审核结果");
	}

	@Test
	public void exclusiveMasterListPagesAndReloadsFromPageOne() throws Exception {
		// Twelve messages give a first page of ten and more to follow.
		messages(12);
		ApiAccessor.pagetotal = 1;// left by an earlier list
		Cjbjshengou page = stewardPage("13800000009");
		menu(page, 0);
		// The worker list is built from the intent the page started, and the controller is kept so
		// the list can be paused and resumed later.
		ActivityController<CbgjIndexWorkerActivity> c = Robolectric.buildActivity(CbgjIndexWorkerActivity.class,
				started(page, CbgjIndexWorkerActivity.class)).setup();
		CbgjIndexWorkerActivity w = c.get();
		ListView list = w.findViewById(R.id.cbgjindex_list);
		// Ten rows plus a footer mean that more pages remain.
		waitFor(() -> rows(w, R.id.cbgjindex_list) == 10 && list.getFooterViewsCount() == 1);
		// Row 0 holds the highest id, so the list runs newest first.
		assertEquals("问题12", rowText(w, R.id.cbgjindex_list, 0, R.id.brand));
		// The first visible item 1 plus 10 visible items reaches the total of 11; coming to rest
		// there asks for the next page.
		w.onScroll(list, 1, 10, 11);
		w.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// After the next page the footer is removed and the empty background stays hidden.
		waitFor(() -> rows(w, R.id.cbgjindex_list) == 11 && list.getFooterViewsCount() == 0);
		assertEquals(View.GONE, w.findViewById(R.id.norbglayout).getVisibility());
		c.pause().resume();
		// Pausing and resuming reloads from page one, so the list returns to ten rows with its
		// footer.
		waitFor(() -> rows(w, R.id.cbgjindex_list) == 10 && list.getFooterViewsCount() == 1);
		assertEquals("问题12", rowText(w, R.id.cbgjindex_list, 0, R.id.brand));
	}

	@Test
	public void stewardPageOpensOutsideLinksElsewhereAndAsksBeforeLeaving() throws Exception {
		Cjbjshengou page = stewardPage("13800000002");
		WebView web = page.findViewById(R.id.infowebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String own = Constants.guanjiaIndex + "?m=default&c=index&a=index";
		// Both kinds of link return true, so the WebView never follows a link itself; the client
		// loads pages of its own site explicitly.
		assertTrue(client.shouldOverrideUrlLoading(web, own));
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		// a page of another site goes to the browser, not to the view that holds myObj
		String outside = "http://www.news.example/article/1.htm";
		assertTrue(client.shouldOverrideUrlLoading(web, outside));
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		Intent browse = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + outside, browse.getAction() + " " + browse.getDataString());

		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		// A key other than back leaves the latest dialog as it was.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = dialog("您确认要退出路友问答系统?");
		// Back only asks, and the page finishes after the positive button.
		assertFalse(page.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(page::isFinishing);
	}

	@Test
	public void stewardHomeAddsPagesOnTheUiThreadFollowsTheLastTabAndReportsFailures() throws Exception {
		messages(12);
		CbgjIndex home = tab("13800000001");
		laterPageFails(home, R.id.cbgjindex_list, 10, 1);
		// After the failing page is retried, all 12 messages show; row 11, the last, is a seeded
		// message, since the list runs from the highest id down.
		waitFor(() -> rows(home, R.id.cbgjindex_list) == 12);
		assertEquals("刹车有异响，需要马上去店里看吗？", rowText(home, R.id.cbgjindex_list, 11, R.id.brand));

		// back to the messages while the owners load: the messages show
		click(home, R.id.twolayout);
		click(home, R.id.onelayout);
		// Ten rows headed by 问题12 are the messages' first page, so a late owners reply did not
		// replace them.
		waitFor(() -> rows(home, R.id.cbgjindex_list) == 10 && rowText(home, R.id.cbgjindex_list, 0, R.id.brand).equals("问题12"));

		// an owner with no address on file still opens
		server.on("cbgj", "ulists", r -> StandInServer.ok(StandInServer.page(new JSONArray()
				.put(new JSONObject().put("uid", 3).put("username", "王车主").put("avatar", "")), 1, 10)));
		click(home, R.id.twolayout);
		// Waiting for exactly one row tells the replaced reply apart from the two seeded owners.
		waitFor(() -> rows(home, R.id.cbgjindex_list) == 1 && rowText(home, R.id.cbgjindex_list, 0, R.id.name).equals("王车主"));
		row(home, R.id.cbgjindex_list, 0).findViewById(R.id.line_select).performClick();
		assertEquals("3", started(home, CbgJUserInfo.class).getStringExtra("uid"));

		server.stop();
		// With the server stopped, going back to the messages tab shows the network failure
		// message.
		click(home, R.id.onelayout);
		failed(home, "网络连接失败");
	}

	@Test
	public void exclusiveMasterListLoadsEachPageOnceFollowsTheTabAndReportsFailures() throws Exception {
		// Twenty-two messages give three pages of ten.
		messages(22);
		login("13800000009");
		CbgjIndexWorkerActivity w = start(CbgjIndexWorkerActivity.class);
		// page 2 fails once; the footer comes to rest twice while it loads again
		laterPageFails(w, R.id.cbgjindex_list, 10, 2);
		ListView list = w.findViewById(R.id.cbgjindex_list);
		waitFor(() -> rows(w, R.id.cbgjindex_list) == 20 && list.getFooterViewsCount() == 1);
		assertEquals("问题13", rowText(w, R.id.cbgjindex_list, 9, R.id.brand));
		// Rows 9 and 10 meet at the page boundary, 问题13 then 问题12, so page 2 follows page 1 with
		// nothing repeated or skipped.
		assertEquals("问题12", rowText(w, R.id.cbgjindex_list, 10, R.id.brand));

		// the owners tab is chosen while page 3 loads
		w.onScroll(list, 11, 10, 21);
		w.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		click(w, R.id.twolayout);
		// The owners row stays, so the page 3 reply did not overwrite the owners tab.
		waitFor(() -> rows(w, R.id.cbgjindex_list) == 1 && rowText(w, R.id.cbgjindex_list, 0, R.id.address).equals("上海 上海"));

		server.on("cbgj", "glists", r -> {
			throw new StandInServer.Refused(-1, "管家服务暂停，请稍后再试");
		});
		click(w, R.id.onelayout);
		// A refusal shows the server's own message as the toast.
		failed(w, "管家服务暂停，请稍后再试");
		server.stop();
		click(w, R.id.twolayout);
		// A stopped server gives the network failure message on the owners tab too.
		failed(w, "网络连接失败");
	}

	@Test
	public void ownerListsAddPagesOnTheUiThreadAndReportFailures() throws Exception {
		for (int i = 3; i <= 12; i++) {
			// Alarms with ids 3 to 12 get minutes 13 to 22; with the two seeded ones, uid 3 has 12
			// alarms over two pages.
			server.table("cbgj_alarms").put(new JSONObject().put("id", i).put("uid", 3).put("datetime", "2024-05-20 09:" + (10 + i))
					.put("content", "报警" + i));
		}
		CbgJUserInfo info = ownerInfo();
		click(info, R.id.caralarm);
		CbgjCaralarmList alarms = next(info, CbgjCaralarmList.class);
		laterPageFails(alarms, R.id.data_list, 10, 1);
		waitFor(() -> rows(alarms, R.id.data_list) == 12);
		// Row 10, the first of page two, is a seeded alarm.
		assertEquals("胎压报警：左前轮1.8bar", rowText(alarms, R.id.data_list, 10, R.id.content));
		// the underwriting list comes whole, whatever page count the alarms left
		click(info, R.id.kuangre);
		CbgjKuangreList whole = next(info, CbgjKuangreList.class);
		waitFor(() -> rows(whole, R.id.data_list) > 0);
		// No footer is added, so this list does not page.
		assertEquals(0, ((ListView) whole.findViewById(R.id.data_list)).getFooterViewsCount());

		server.stop();
		click(info, R.id.kuangre);
		CbgjKuangreList kuangre = next(info, CbgjKuangreList.class);
		// With the server stopped, each list shows one failure toast.
		failed(kuangre, "网络连接失败");
		click(info, R.id.caralarm);
		CbgjCaralarmList failed = next(info, CbgjCaralarmList.class);
		// A toast count of 2 shows that the alarm list reported its failure after the underwriting
		// list.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.GONE, failed.findViewById(R.id.progresslayout).getVisibility());
	}
}
