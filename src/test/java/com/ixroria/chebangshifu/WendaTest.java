/*
 * Drives the question-and-answer screens under Robolectric and checks both what they show and what
 * the base class's server holds afterwards. A test usually signs in by mobile number with login,
 * starts or reaches an activity, clicks or types into its views, and polls with waitFor until
 * background loads reach the views, since results arrive asynchronously. Server rows are added,
 * and handlers replaced, before the screen that reads them is started, because the screens load
 * when they start. Later steps read server tables directly to confirm what a click stored.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.ui.BangdsList;
import com.ixroria.chebangshifu.client.ui.BangdyList;
import com.ixroria.chebangshifu.client.ui.CbgjIndex;
import com.ixroria.chebangshifu.client.ui.CheyHomeShow;
import com.ixroria.chebangshifu.client.ui.ErcodeScanActivity;
import com.ixroria.chebangshifu.client.ui.GaoShouShow;
import com.ixroria.chebangshifu.client.ui.MyTiwen;
import com.ixroria.chebangshifu.client.ui.Mywenda;
import com.ixroria.chebangshifu.client.ui.OptionselectList;
import com.ixroria.chebangshifu.client.ui.QuestioninproList;
import com.ixroria.chebangshifu.client.ui.SWendaList;
import com.ixroria.chebangshifu.client.ui.SearchWenDaHead;
import com.ixroria.chebangshifu.client.ui.TypeWendaList;
import com.ixroria.chebangshifu.client.ui.UserMore;
import com.ixroria.chebangshifu.client.ui.WenDaShow;
import com.ixroria.chebangshifu.client.ui.WendaCgList;
import com.ixroria.chebangshifu.client.ui.WendaGaoshouList;
import com.ixroria.chebangshifu.client.ui.WendaHome;
import com.ixroria.chebangshifu.client.ui.WendaTypeList;
import com.ixroria.chebangshifu.client.ui.WendaselectedCommand;
import com.ixroria.chebangshifu.client.ui.WendaselectedShow;
import com.ixroria.chebangshifu.server.StandInServer;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Counts asserted below that a test did not put in itself (a badge of 2, lists of 3 or 4 rows, 2
 * drafts, 3 keeps) come from the server's starting data, so changing that data means changing
 * these numbers.
 */
public class WendaTest extends AppTestBase {

	/** Signs in master 1 and opens the screen that a tile of the Q&A home starts. */
	private <T extends Activity> T fromHome(int tile, Class<T> screen) throws Exception {
		// Signing in comes before start here, unlike the first test, where the home is started
		// signed out and asks for the login screen.
		login("13800000001");
		WendaHome home = start(WendaHome.class);
		click(home, tile);
		return next(home, screen);
	}

	/** A row of a server table, for the waits (which cannot throw). */
	private JSONObject find(String table, String key, Object value) {
		try {
			return server.find(table, key, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int size(String table) {
		// optJSONArray gives null for a table that is missing or not an array, so such a table
		// counts as 0 rows instead of throwing.
		return server.data.optJSONArray(table) == null ? 0 : server.data.optJSONArray(table).length();
	}

	/**
	 * fid is the question's id, uid the asker and mid the one it is put to; scope "1", classid
	 * "11" and state 0 are fixed, state 0 being the value that marking an answer satisfying later
	 * turns into 1.
	 */
	private JSONObject question(int fid, int uid, int mid, String title) throws Exception {
		return new JSONObject().put("fid", fid).put("uid", uid).put("mid", mid).put("scope", "1").put("classid", "11")
				.put("carclass", "").put("title", title).put("content", "").put("qdate", "2024-06-01 08:00").put("state", 0);
	}

	@Test
	public void homeLogsInShowsTheBadgeAndOpensEveryTile() throws Exception {
		// Started signed out, the home asks for Login with request code 21; signing in and handing
		// back RESULT_OK for that same intent makes it load the badge.
		WendaHome home = start(WendaHome.class);
		IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(21, login.requestCode);
		login("13800000001");
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
		// littlereddot turning visible marks that the badge data has arrived, and askednum is then
		// expected to read 2 for master 1.
		waitFor(() -> home.findViewById(R.id.littlereddot).getVisibility() == View.VISIBLE);
		assertEquals("2", text(home, R.id.askednum));

		// Pairs of view id and the activity its click must start, read two at a time: 17 pairs, so
		// i runs 0, 2, … 32. The six wendatype tiles all go to TypeWendaList and both wendamy and
		// tuijian to SWendaList, so only the class started is checked, not the extras that tell
		// them apart.
		Object[] tiles = { R.id.searchliner, SearchWenDaHead.class, R.id.qcodeliner, ErcodeScanActivity.class,
				R.id.gaoshoulinear, WendaGaoshouList.class, R.id.kuaiwen, MyTiwen.class, R.id.shifubangdang, BangdsList.class,
				R.id.cheyoubangdang, BangdyList.class, R.id.wendamy, SWendaList.class, R.id.questioninpro, QuestioninproList.class,
				R.id.tuijian, SWendaList.class, R.id.wendatype_wx, TypeWendaList.class, R.id.wendatype_jc, TypeWendaList.class,
				R.id.wendatype_bx, TypeWendaList.class, R.id.wendatype_wq, TypeWendaList.class, R.id.wendatype_mc, TypeWendaList.class,
				R.id.wendatype_cp, TypeWendaList.class, R.id.mylayout, UserMore.class, R.id.guanjialayout, CbgjIndex.class };
		for (int i = 0; i < tiles.length; i += 2) {
			click(home, (Integer) tiles[i]);
			started(home, (Class<?>) tiles[i + 1]);
		}

		// A second home receives the back key; the positive button of its confirmation dialog must
		// make it finish.
		WendaHome again = start(WendaHome.class);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = dialog("");
		assertEquals("您确认要退出车帮师傅系统?", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(again::isFinishing);
	}

	@Test
	public void questionListsPageAndOpenQuestionsAndProfiles() throws Exception {
		// Twelve questions, fid 100 to 111, all put to master 1; only the last (i == 11) is asked
		// by user 2, the rest by user 3, so the two profile links below lead to different screens.
		for (int i = 0; i < 12; i++) {
			server.table("questions").put(question(100 + i, i == 11 ? 2 : 3, 1, "问题" + i));
		}
		SWendaList list = fromHome(R.id.wendamy, SWendaList.class);
		assertEquals("问我", text(list, R.id.title));
		// 15 questions put to master 1: a page of 10 with the footer, then the rest when scrolled to it
		waitFor(() -> rows(list, R.id.wenda_list) == 10);
		ListView l = list.findViewById(R.id.wenda_list);
		assertEquals(1, l.getFooterViewsCount());
		// onScroll(view, first, visible, total) with 1 + 10 = 11 = total puts the last item, the
		// footer after 10 rows, on screen; the idle state that follows is what should load page 2.
		list.onScroll(l, 1, 10, 11);
		list.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list, R.id.wenda_list) == 15);
		// The question put last is expected at row 0, so the list is expected newest first.
		assertEquals("问题11", rowText(list, R.id.wenda_list, 0, R.id.title));

		// Which profile opens depends on the asker: row 0, asked by user 2, opens GaoShouShow, and
		// row 1, asked by user 3, opens CheyHomeShow, each with the asker's uid as a string.
		row(list, R.id.wenda_list, 0).findViewById(R.id.user_icon).performClick();
		assertEquals("2", started(list, GaoShouShow.class).getStringExtra("uid"));
		row(list, R.id.wenda_list, 1).findViewById(R.id.user_icon).performClick();
		assertEquals("3", started(list, CheyHomeShow.class).getStringExtra("uid"));
		// Opening the question hands its fid (111) as a string, with asktype 1, to WenDaShow.
		row(list, R.id.wenda_list, 0).findViewById(R.id.layout).performClick();
		Intent show = started(list, WenDaShow.class);
		assertEquals("111", show.getStringExtra("fid"));
		assertEquals("1", show.getStringExtra("asktype"));

		// a car owner's answers, as CheyHomeShow opens them: none
		SWendaList none = start(SWendaList.class, new Intent().putExtra("uid", "8").putExtra("asktype", "4"));
		waitFor(() -> none.findViewById(R.id.norbglayout).getVisibility() == View.VISIBLE);
		assertEquals("回答", text(none, R.id.title));
	}

	@Test
	public void questionPageAnswersEditsRepliesLikesCollectsAndMarksSatisfying() throws Exception {
		// Question 9 is asked by user 1 and put to user 2, who signs in next and answers it.
		server.table("questions").put(question(9, 1, 2, "刹车异响怎么回事"));
		login("13800000002");
		SWendaList list = start(SWendaList.class, new Intent().putExtra("asktype", "1"));
		waitFor(() -> rows(list, R.id.wenda_list) == 4);
		row(list, R.id.wenda_list, 0).findViewById(R.id.layout).performClick();
		WenDaShow show = next(list, WenDaShow.class);
		waitFor(() -> "刹车异响怎么回事".equals(text(show, R.id.title)));
		// With the box empty, the answer click must only toast; nothing is posted until there is
		// text.
		click(show, R.id.answer);
		waitForToast("请输入回答内容");
		type(show, R.id.answercontent, "先检查刹车片");
		click(show, R.id.answer);
		// After a post the answer count reads (1) and the box is cleared.
		waitFor(() -> rows(show, R.id.data_list) == 1);
		assertEquals("(1) 回答", text(show, R.id.answers));
		assertEquals("", text(show, R.id.answercontent));
		JSONObject answer = server.find("answers", "fid", 9);
		assertEquals(2, answer.getInt("uid"));

		// The edit link reloads the answer's text into the same box; the next answer click then
		// must change that answer's stored content, which is polled on the row found above.
		row(show, R.id.data_list, 0).findViewById(R.id.edit).performClick();
		assertEquals("先检查刹车片", text(show, R.id.answercontent));
		type(show, R.id.answercontent, "先检查刹车片和刹车盘");
		click(show, R.id.answer);
		waitFor(() -> "先检查刹车片和刹车盘".equals(answer.optString("content")));

		// After the first like shows 赞(1), a second like by the same user must be refused with a
		// dialog.
		row(show, R.id.data_list, 0).findViewById(R.id.zan).performClick();
		waitFor(() -> "赞(1)".equals(rowText(show, R.id.data_list, 0, R.id.zan)));
		row(show, R.id.data_list, 0).findViewById(R.id.zan).performClick();
		assertEquals("您已经赞过了", shadowOf(dialog("")).getMessage());
		dialog("").dismiss();

		// The reply dialog holds its own answercontent field; after posting, the row shows one
		// reply, and opening huifu again lists it.
		row(show, R.id.data_list, 0).findViewById(R.id.huifu).performClick();
		AlertDialog reply = dialog("");
		((EditText) reply.findViewById(R.id.answercontent)).setText("谢谢关注");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "回复(1)".equals(rowText(show, R.id.data_list, 0, R.id.huifu)));
		row(show, R.id.data_list, 0).findViewById(R.id.huifu).performClick();
		ListView replies = dialog("").findViewById(R.id.data_list);
		assertEquals("谢谢关注", ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.content)).getText().toString());
		dialog("").dismiss();

		// Collecting adds a keeps row of sctype 1 for fid 9, bringing that table to 3 rows; caina
		// stays hidden for user 2, the answerer, and is shown to user 1 below.
		click(show, R.id.wendascang);
		waitFor(() -> size("keeps") == 3);
		assertEquals(1, server.find("keeps", "fid", 9).getInt("sctype"));
		assertEquals(View.GONE, row(show, R.id.data_list, 0).findViewById(R.id.caina).getVisibility());

		// the asker marks the answer satisfying; the master gets a message
		login("13800000001");
		// Signed in as the asker, user 1 clicks caina; it must give way to manyi, set the
		// question's state to 1 and leave a message for user 2 titled 回答被采纳.
		WenDaShow mine = start(WenDaShow.class, new Intent().putExtra("fid", "9"));
		waitFor(() -> rows(mine, R.id.data_list) == 1);
		row(mine, R.id.data_list, 0).findViewById(R.id.caina).performClick();
		waitFor(() -> row(mine, R.id.data_list, 0).findViewById(R.id.manyi).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(mine, R.id.data_list, 0).findViewById(R.id.caina).getVisibility());
		assertEquals(1, server.find("questions", "fid", 9).getInt("state"));
		assertEquals(2, server.find("messages", "title", "回答被采纳").getInt("uid"));

		// a question page that cannot load says so
		server.stop();
		start(WenDaShow.class, new Intent().putExtra("fid", "9"));
		failed();
	}

	@Test
	public void askingPicksCategoryAndCarAndReachesTheMaster() throws Exception {
		// User 2 asks; mid 1 in the extra names master 1 as the one asked.
		login("13800000002");
		// as GaoShouShow opens it for master 1
		MyTiwen ask = start(MyTiwen.class, new Intent().putExtra("mid", "1"));
		click(ask, R.id.typelayout);
		WendaTypeList types = next(ask, WendaTypeList.class);
		// Opened from the ask screen, the category list shows its top bar and 3 rows; picking row
		// 0 returns scopename 维保, which the ask screen joins with a class name as 维保 发动机.
		assertEquals(View.VISIBLE, types.findViewById(R.id.top).getVisibility());
		waitFor(() -> rows(types, R.id.data_list) == 3);
		row(types, R.id.data_list, 0).findViewById(R.id.line_select).performClick();
		assertEquals("维保", shadowOf(types).getResultIntent().getStringExtra("scopename"));
		back(ask, types);
		assertEquals("维保 发动机", text(ask, R.id.typename));

		click(ask, R.id.chexinglayout);
		OptionselectList brands = next(ask, OptionselectList.class);
		// Waits for 26 children in sortliner before clicking the first view inside child 3; the
		// grid must then hold a single item.
		waitFor(() -> ((LinearLayout) brands.findViewById(R.id.sortliner)).getChildCount() == 26);
		((LinearLayout) ((LinearLayout) brands.findViewById(R.id.sortliner)).getChildAt(3)).getChildAt(0).performClick();
		GridView grid = brands.findViewById(R.id.che_gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		// The clicked item is marked by its text turning opaque white (0xFFFFFFFF); comment then
		// returns the choice, shown as 大众.
		waitFor(() -> ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text)).getCurrentTextColor() == 0xFFFFFFFF);
		click(brands, R.id.comment);
		back(ask, brands);
		assertEquals("大众", text(ask, R.id.chexing));

		// Submit checks the title before the content: each empty field gets its own toast, and
		// only with both filled does the screen finish.
		click(ask, R.id.submit);
		waitForToast("请输入问题标题");
		type(ask, R.id.titles, "空调不制冷");
		click(ask, R.id.submit);
		waitForToast("请输入问题内容");
		type(ask, R.id.content, "开了空调只出热风");
		click(ask, R.id.submit);
		waitFor(ask::isFinishing);
		JSONObject q = server.find("questions", "title", "空调不制冷");
		// Expected as uid 2 (the asker), mid 1 (from the extra), scope 1 and classid 11 (the
		// category picked) and carclass 5 (the brand picked), joined with spaces so one assert
		// covers all five.
		assertEquals("2 1 1 11 5", q.get("uid") + " " + q.get("mid") + " " + q.get("scope") + " " + q.get("classid") + " " + q.get("carclass"));
		// A message titled 新的提问 goes to user 1, whose badge, 2 in the first test, must now read 3.
		assertEquals(1, server.find("messages", "title", "新的提问").getInt("uid"));

		// the master asked sees one more in its badge
		login("13800000001");
		WendaHome home = start(WendaHome.class);
		waitFor(() -> "3".equals(text(home, R.id.askednum)));
	}

	@Test
	public void searchListsTheMatchingQuestions() throws Exception {
		SearchWenDaHead search = fromHome(R.id.searchliner, SearchWenDaHead.class);
		// Searching with no keyword only toasts; 保 then must match 4 questions, the first of them
		// fid 8.
		click(search, R.id.search);
		waitForToast("请输入搜索关键词");
		type(search, R.id.keywords, "保");
		click(search, R.id.search);
		waitFor(() -> rows(search, R.id.data_list) == 4);
		assertEquals("维修厂需要买什么保险", rowText(search, R.id.data_list, 0, R.id.title));
		row(search, R.id.data_list, 0).findViewById(R.id.layout).performClick();
		assertEquals("8", started(search, WenDaShow.class).getStringExtra("fid"));
	}

	@Test
	public void draftsAreListedResumedAndSaved() throws Exception {
		login("13800000001");
		Mywenda my = start(Mywenda.class);
		click(my, R.id.wendacgline);
		WendaCgList drafts = next(my, WendaCgList.class);
		// Two drafts are expected for master 1; resuming row 0 must fill the answer box with its
		// saved text.
		waitFor(() -> rows(drafts, R.id.wenda_list) == 2);
		assertEquals("卡罗拉多久做一次保养", rowText(drafts, R.id.wenda_list, 0, R.id.title));
		row(drafts, R.id.wenda_list, 0).findViewById(R.id.line_select).performClick();
		WenDaShow show = next(drafts, WenDaShow.class);
		waitFor(() -> "首保一般换机油和机滤，".equals(text(show, R.id.answercontent)));
		type(show, R.id.answercontent, "首保一般换机油和机滤，再查底盘。");
		click(show, R.id.baksave);
		// baksave must write the edited text back to draft 2, the one resumed; find is used
		// because the wait's lambda cannot throw.
		waitFor(() -> "首保一般换机油和机滤，再查底盘。".equals(find("drafts", "id", 2).optString("content")));
		// answered, the draft goes
		click(show, R.id.answer);
		waitFor(() -> size("drafts") == 1);
	}

	@Test
	public void questionsInProgressOpenTheirPage() throws Exception {
		QuestioninproList list = fromHome(R.id.questioninpro, QuestioninproList.class);
		waitFor(() -> rows(list, R.id.data_list) == 3);
		assertEquals("发动机故障灯亮了还能开吗", rowText(list, R.id.data_list, 0, R.id.title));
		// Row 1 is opened rather than row 0, so fid 5 shows the clicked row's own id is passed.
		row(list, R.id.data_list, 1).findViewById(R.id.line_select).performClick();
		assertEquals("5", started(list, WenDaShow.class).getStringExtra("fid"));
	}

	@Test
	public void featuredArticlesAreGroupedCommentedLikedCollectedAndShared() throws Exception {
		// The wx tile opens the list titled 維保 grouping by date: rows 0 and 2 show different dates
		// while row 1 hides its date header, so a header is expected only where a new date starts.
		TypeWendaList list = fromHome(R.id.wendatype_wx, TypeWendaList.class);
		assertEquals("维保", text(list, R.id.title));
		waitFor(() -> rows(list, R.id.wenda_list) == 3);
		assertEquals("2024-05-03", rowText(list, R.id.wenda_list, 0, R.id.dates));
		assertEquals(View.GONE, row(list, R.id.wenda_list, 1).findViewById(R.id.dateslayout).getVisibility());
		assertEquals("2024-05-02", rowText(list, R.id.wenda_list, 2, R.id.dates));
		row(list, R.id.wenda_list, 0).findViewById(R.id.line_select).performClick();
		WendaselectedShow show = next(list, WendaselectedShow.class);
		waitFor(() -> "夏季空调保养要点".equals(text(show, R.id.title)));
		assertEquals("2", text(show, R.id.commentnum));

		// Comments are written on WendaselectedCommand; back on the article, the count must go
		// from 2 to 3 and the list show 3 rows.
		click(show, R.id.wendacomment);
		WendaselectedCommand command = next(show, WendaselectedCommand.class);
		click(command, R.id.comment);
		waitForToast("请输入评论内容");
		type(command, R.id.content, "学到了");
		click(command, R.id.comment);
		back(show, command);
		waitFor(() -> "3".equals(text(show, R.id.commentnum)) && rows(show, R.id.data_list) == 3);

		// Like and collect update their counters in place (upcount to 13, favoritenum to 1), and
		// share starts ShareList.
		click(show, R.id.wendadianzan);
		waitFor(() -> "13".equals(text(show, R.id.upcount)));
		click(show, R.id.wendascang);
		waitFor(() -> "1".equals(text(show, R.id.favoritenum)));
		click(show, R.id.wendashare);
		started(show, ShareList.class);
	}

	@Test
	public void homeOpensOnAMobileNetworkThatNamesNoAccessPoint() throws Exception {
		// Wi-Fi is set disconnected and a connected mobile network made active. The mobile
		// NetworkInfo is built only from its states, type, subtype 0 and availability, so it
		// carries no extra info such as an access-point name; the home must still load the badge
		// of 2.
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
				true, NetworkInfo.State.CONNECTED);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		connectivity.setActiveNetworkInfo(mobile);
		login("13800000001");
		WendaHome home = start(WendaHome.class);
		waitFor(() -> "2".equals(text(home, R.id.askednum)));
	}

	@Test
	public void questionListLoadsEveryPageOnceAndReportsAFailedOne() throws Exception {
		// 25 questions, three pages; page 2 comes once the test lets it
		JSONArray all = new JSONArray();
		for (int i = 0; i < 25; i++) {
			all.put(new JSONObject().put("qusername", "王车主").put("title", "问题" + i));
		}
		CountDownLatch page2 = new CountDownLatch(1);
		// Replaces the list handler for the rest of the test: page defaults to 1, and a request
		// for page 2 blocks on the latch, holding the list mid-load until countDown.
		server.on("wenda", "list", r -> {
			if (r.getInt("page", 1) == 2) {
				page2.await();
			}
			return StandInServer.ok(StandInServer.page(all, r.getInt("page", 1), 10));
		});
		SWendaList list = fromHome(R.id.wendamy, SWendaList.class);
		waitFor(() -> rows(list, R.id.wenda_list) == 10);
		ListView l = list.findViewById(R.id.wenda_list);
		// Same footer-in-view scroll as above; the second idle event arrives while page 2 is held
		// and must not start another request, and row 10 reading 问题10 checks that page 2 was
		// appended once, right after page 1.
		list.onScroll(l, 1, 10, 11);
		list.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// stopped at the footer again while page 2 is on its way
		list.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		page2.countDown();
		// the rows shown change on the UI thread only
		Thread.sleep(500);
		assertEquals(10, rows(list, R.id.wenda_list));
		waitFor(() -> rows(list, R.id.wenda_list) == 20);
		assertEquals("问题10", rowText(list, R.id.wenda_list, 10, R.id.title));

		// page 3 fails, and comes when the footer next rests on it
		laterPageFails(list, R.id.wenda_list, 20, 1);
		waitFor(() -> rows(list, R.id.wenda_list) == 25);
	}
}
