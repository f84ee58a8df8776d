/*
 * Robolectric tests for the Q&A profile screens. Before each test, a set of questions, answers,
 * likes, kept questions and tips is written into the server's tables. Each test then logs in,
 * starts a screen, clicks tiles or rows, and checks the texts, icon resources and intent extras of
 * the screens that follow. The helpers chain the common steps: open clicks a tile, takes the next
 * started screen and waits for its data_list to reach a given row count, while texts joins several
 * TextViews with single spaces so one assertion covers a whole row. Tests that follow people read
 * the server's follows table back to check what was stored.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.chebangshifu.client.ui.BangdsList;
import com.ixroria.chebangshifu.client.ui.BangdyList;
import com.ixroria.chebangshifu.client.ui.CheyHomeShow;
import com.ixroria.chebangshifu.client.ui.CollectListActivity;
import com.ixroria.chebangshifu.client.ui.CreditList;
import com.ixroria.chebangshifu.client.ui.DaXieList;
import com.ixroria.chebangshifu.client.ui.FansyList;
import com.ixroria.chebangshifu.client.ui.GaoShouShow;
import com.ixroria.chebangshifu.client.ui.GuanZhuList;
import com.ixroria.chebangshifu.client.ui.HaoWenList;
import com.ixroria.chebangshifu.client.ui.HelpsList;
import com.ixroria.chebangshifu.client.ui.MyTiwen;
import com.ixroria.chebangshifu.client.ui.Mywenda;
import com.ixroria.chebangshifu.client.ui.RewardList;
import com.ixroria.chebangshifu.client.ui.SpeedInfo;
import com.ixroria.chebangshifu.client.ui.UserMore;
import com.ixroria.chebangshifu.client.ui.WenDaShow;
import com.ixroria.chebangshifu.client.ui.WendaGaoshouList;
import com.ixroria.chebangshifu.client.ui.WendaHome;
import com.ixroria.chebangshifu.client.ui.ZansList;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

public class PeopleTest extends AppTestBase {

	/** Q&A rows and tips of our own: master 1 answered questions 1 and 2, master 2 question 3. */
	@Before
	public void seed() throws Exception {
		// Question 2 is asked by uid 8 and questions 1 and 3 by uid 3, which gives the helps list
		// two different askers and the owner page uid 3's two questions.
		server.data.put("questions", new JSONArray("[{fid:1,uid:3,mid:1,scope:'1',classid:'11',carclass:'5',title:'Q1',"
				+ "content:'c',qdate:'2024-05-01 09:00',state:1},{fid:2,uid:8,mid:0,scope:'1',classid:'11',carclass:'6',"
				+ "title:'Q2',content:'c',qdate:'2024-05-02 10:00',state:0},{fid:3,uid:3,mid:0,scope:'5',classid:'51',"
				+ "carclass:'5',title:'Q3',content:'c',qdate:'2024-05-03 08:00',state:0}]"));
		// Each answer's fid points at a question: uid 1 answers twice and uid 2 once, which is the
		// 2 against 1 help count the counters, master page and rankings tests expect.
		server.data.put("answers", new JSONArray("[{id:1,fid:1,uid:1,content:'A1',date:'2024-05-01 09:30',manyi:1,iszj:0},"
				+ "{id:2,fid:2,uid:1,content:'A2',date:'2024-05-02 11:30',manyi:0,iszj:0},"
				+ "{id:3,fid:3,uid:2,content:'A3',date:'2024-05-03 09:00',manyi:0,iszj:0}]"));
		// Likes are keyed by answer id, and all three fall on uid 1's answers 1 and 2, which
		// matches the likes counter of 3 and the three rows of the likes list.
		server.data.put("likes", new JSONArray("[{aid:1,uid:3},{aid:1,uid:2},{aid:2,uid:8}]"));
		// Kept entries of uid 1: two with sctype 1 and one with sctype 3, while the collections
		// test expects only two rows.
		server.data.put("keeps", new JSONArray("[{fid:1,uid:1,sctype:1},{fid:2,uid:1,sctype:1},{fid:3,uid:1,sctype:3}]"));
		// Tips between users: uid 1 receives two of them and gives one.
		server.data.put("tips", new JSONArray("[{id:1,from:3,to:1,money:5,fid:1,date:'2024-05-01'},"
				+ "{id:2,from:8,to:1,money:10,fid:2,date:'2024-05-02'},{id:3,from:1,to:2,money:2,fid:3,date:'2024-05-03'}]"));
	}

	/**
	 * Logs in with the account whose follows are stored under uid 1, as the master page test
	 * shows, then starts the Q&A profile.
	 */
	private Mywenda mywenda() throws Exception {
		login("13800000001");
		return start(Mywenda.class);
	}

	/** Clicks the tile and waits for the list it opens to show so many rows. */
	private Activity open(Activity from, int tile, Class<? extends Activity> screen, int rows) {
		click(from, tile);
		// The wait inside list returns only once the row count matches, so the caller gets a
		// screen that is already filled.
		return list(next(from, screen), rows);
	}

	private String texts(View view, int... ids) {
		StringBuilder shown = new StringBuilder();
		for (int id : ids) {
			// Each id must name a TextView, or the cast fails. The space is added only before the
			// second and later texts, so "a", "b" and "c" give "a b c" with no leading space.
			shown.append(shown.length() > 0 ? " " : "").append(((TextView) view.findViewById(id)).getText());
		}
		return shown.toString();
	}

	private String texts(Activity screen, int... ids) {
		// Lookup starts at the content root, so the ids of the screen's own layout are searched.
		return texts(screen.findViewById(android.R.id.content), ids);
	}

	private <T extends Activity> T list(T screen, int n) {
		// The count must be exactly n, so a list that shows more rows than expected never ends the
		// wait.
		waitFor(() -> rows(screen, R.id.data_list) == n);
		return screen;
	}

	private View row(Activity screen, int position) {
		return row(screen, R.id.data_list, position);
	}

	private void clickRow(Activity screen, int position) {
		// The click goes to the row's layout child, not through the ListView's item click.
		row(screen, position).findViewById(R.id.layout).performClick();
	}

	private int icon(Activity screen, int id) {
		// Icons are compared by the resource id their drawable was created from, not by their
		// pixels.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void myWendaShowsTheCounters() throws Exception {
		login("13800000001");
		UserMore more = start(UserMore.class);
		click(more, R.id.wenda);
		Mywenda my = next(more, Mywenda.class);
		// The name appears once the profile has loaded, so the counters are read only after that.
		waitFor(() -> text(my, R.id.name).equals("张师傅"));
		// There are fourteen values in the order of the ids below; for example, helps 2 matches
		// uid 1's two answers, and upcount 3 matches the three likes on them.
		assertEquals("北京 2 2 3 3 2 2 2 1 0 110 12 20 1小时", texts(my, R.id.cityname, R.id.helps, R.id.okcount,
				R.id.upcount, R.id.fansy, R.id.guanzhu, R.id.shouchuang, R.id.income, R.id.dasuan, R.id.tiwens,
				R.id.daren_num, R.id.asknum, R.id.daxie_num, R.id.speed));
	}

	@Test
	public void masterPageFollowsCallsAndAsks() throws Exception {
		// An empty follows table makes the first follow the table's only row.
		server.data.put("follows", new JSONArray());
		login("13800000001");
		WendaGaoshouList masters = start(WendaGaoshouList.class, new Intent().putExtra("type", "1"));
		// Row 1 of the three masters is uid 2, whose data the page then shows.
		clickRow(list(masters, 3), 1);
		GaoShouShow page = next(masters, GaoShouShow.class);
		waitFor(() -> text(page, R.id.name).equals("李师傅"));
		assertEquals("上海 车险理赔 1 0", texts(page, R.id.cityname, R.id.goodfield, R.id.helps, R.id.fansy));
		// The type badge is checked by the resource its background was built from.
		assertEquals(R.drawable.bx_sf, shadowOf(page.findViewById(R.id.sf_con_type).getBackground()).getCreatedFromResId());
		click(page, R.id.attentionlinear);
		waitForToast(" 已成功关注！");
		// The follow is stored as the logged-in uid 1 following uid 2.
		assertEquals("[{\"uid\":1,\"fuid\":2}]", server.table("follows").toString());
		// A second click only shows a dialog about the existing follow, and the table keeps its
		// single row.
		click(page, R.id.attentionlinear);
		dialog("您已经关注过TA了");
		assertEquals(1, server.table("follows").length());

		click(page, R.id.linerdaren_num);
		// Each tile passes the master's uid 2 on, as uid for the credit list and as mid for the
		// questions list.
		assertEquals("2", started(page, CreditList.class).getStringExtra("uid"));
		click(page, R.id.quesliner);
		assertEquals("2", started(page, MyTiwen.class).getStringExtra("mid"));
		click(page, R.id.telliner);
		// The call asks first, and only the positive button starts the ACTION_CALL intent.
		dialog("拨打该电话?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started(page, null);
		assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getData());
	}

	@Test
	public void carOwnerPageShowsItsOwnCountsAndBadges() throws Exception {
		// These are uid 3's point totals: 800 also appears as the asknum count, and each total
		// sits on a value at which the badge icons are checked.
		server.data.put("points", new JSONArray("[{uid:3,kind:'credit',daytime:'2024-05-01 09:00',title:'t',value:300},"
				+ "{uid:3,kind:'haowen',daytime:'2024-05-01 09:00',title:'t',value:800},"
				+ "{uid:3,kind:'daxie',daytime:'2024-05-01 09:00',title:'t',value:1900}]"));
		login("13800000001");
		BangdyList board = start(BangdyList.class);
		// Row 0 of the owners board is uid 3, whose page opens next.
		clickRow(list(board, 2), 0);
		CheyHomeShow page = next(board, CheyHomeShow.class);
		// tiwens reaching 2, uid 3's two seeded questions, shows that the page has loaded.
		waitFor(() -> text(page, R.id.tiwens).equals("2"));
		assertEquals("王车主 车型: 大众 朗逸 800 1 0 2",
				texts(page, R.id.name, R.id.carclass, R.id.asknum, R.id.moneynum, R.id.huidas, R.id.shifus));
		// the band bounds are inclusive below
		assertEquals(R.drawable.weiwangiocn_2, icon(page, R.id.daren_num_icon));
		assertEquals(R.drawable.haowenicon_3, icon(page, R.id.asknum_num_icon));
		assertEquals(R.drawable.daxieicon4, icon(page, R.id.daxie_num_icon));
		// The follow is appended, so the last row of the follows table is read for fuid 3.
		click(page, R.id.guanzhulayout);
		waitForToast(" 已成功关注！");
		assertEquals(3, server.table("follows").getJSONObject(server.table("follows").length() - 1).getInt("fuid"));
	}

	@Test
	public void followListsOpenThePeoplesPages() throws Exception {
		Mywenda my = mywenda();
		// The two followed people are a master and an owner; the master's row opens the master
		// page with uid 2.
		Activity follows = open(my, R.id.followersline, GuanZhuList.class, 2);
		assertEquals("李师傅 刘车主", texts(row(follows, 0), R.id.name) + " " + texts(row(follows, 1), R.id.name));
		clickRow(follows, 0);
		assertEquals("2", started(follows, GaoShouShow.class).getStringExtra("uid"));
		Activity fans = open(my, R.id.fansylinear, FansyList.class, 3);
		assertEquals("王车主 大众 朗逸", texts(row(fans, 1), R.id.name, R.id.title));
		// Fans row 1 is an owner, so it starts the car owner page with uid 3 instead of the master
		// page.
		clickRow(fans, 1);
		assertEquals("3", started(fans, CheyHomeShow.class).getStringExtra("uid"));
		// a list that cannot load says so
		server.stop();
		click(my, R.id.fansylinear);
		next(my, FansyList.class);
		failed();
	}

	@Test
	public void likesAndHelpsOpenTheQuestions() throws Exception {
		Mywenda my = mywenda();
		Activity zans = open(my, R.id.upcountlinear, ZansList.class, 3);
		// Row 1 is the second like, from uid 2, shown with the question and answer it is on:
		// answer 1 of question 1.
		assertEquals("李师傅 Q1 A1", texts(row(zans, 1), R.id.name, R.id.title, R.id.infodes));
		Activity helps = open(my, R.id.linerhelps, HelpsList.class, 2);
		// Helps rows are questions that uid 1 answered; row 1 is question 2, asked by uid 8, and
		// its date is the answer's time rather than the question's.
		assertEquals("刘车主 Q2 2024-05-02 11:30", texts(row(helps, 1), R.id.name, R.id.title, R.id.dates));
		clickRow(helps, 1);
		// The row click passes the question id as a string.
		assertEquals("2", started(helps, WenDaShow.class).getStringExtra("fid"));
	}

	@Test
	public void pointsRecordsAreGroupedByDate() throws Exception {
		Mywenda my = mywenda();
		// The three point lists share one layout, and each shows its total in daren_num.
		List<Class<? extends Activity>> screens = Arrays.asList(CreditList.class, HaoWenList.class, DaXieList.class);
		String[] totals = {"总威望值:110", "总好问值:12", "总答谢值:20"};
		int[] tiles = {R.id.linerdaren_num, R.id.asknumlinear, R.id.daxielinear};
		Activity[] lists = new Activity[3];
		for (int i = 0; i < 3; i++) {
			// The credit list opens with three date groups, and the other two lists with two.
			lists[i] = open(my, tiles[i], screens.get(i), i == 0 ? 3 : 2);
			assertEquals(totals[i], text(lists[i], R.id.daren_num));
		}
		View newest = row(lists[0], 0);
		// Row 0 is the newest date group, and its entries are child views added to the
		// list_details LinearLayout, one per record.
		View details = ((LinearLayout) newest.findViewById(R.id.list_details)).getChildAt(0);
		assertEquals("2024-05-05 08:15 回答问题 +5", texts(newest, R.id.list_dates) + " " + texts(details, R.id.tv_time, R.id.tv_title));
	}

	@Test
	public void collectionsListTheKeptQuestions() throws Exception {
		Activity kept = open(mywenda(), R.id.crtcntline, CollectListActivity.class, 2);
		// Kept questions come newest first, Q2 then Q1, and the sctype 3 entry is not among them.
		assertEquals("Q2 Q1", texts(row(kept, 0), R.id.title) + " " + texts(row(kept, 1), R.id.title));
		clickRow(kept, 1);
		Intent show = started(kept, WenDaShow.class);
		// Row 1 is question 1, and both extras are passed as strings.
		assertEquals("1 6", show.getStringExtra("fid") + " " + show.getStringExtra("asktype"));
	}

	@Test
	public void pointsInfoRowOpensRewardList() throws Exception {
		Mywenda my = mywenda();
		click(my, R.id.jifenxinxiline);
		// This test only checks that RewardList is started.
		started(my, RewardList.class);
	}

	@Test
	public void speedTileOpensItsExplanation() throws Exception {
		Mywenda my = mywenda();
		click(my, R.id.linerspeed);
		SpeedInfo speed = next(my, SpeedInfo.class);
		click(speed, R.id.back);
		// The back view finishes the explanation screen.
		assertTrue(speed.isFinishing());
	}

	@Test
	public void mastersListFiltersByWorkerType() throws Exception {
		login("13800000001");
		WendaHome home = start(WendaHome.class);
		Activity masters = open(home, R.id.gaoshoulinear, WendaGaoshouList.class, 3);
		// Unfiltered, the list has all three masters, with the one with two helps first.
		assertEquals("张师傅 帮助 2", texts(row(masters, 0), R.id.name, R.id.infodes));
		click(masters, R.id.shuaixuan);
		ListView types = (ListView) masters.findViewById(R.id.typelist);
		waitFor(() -> types.getAdapter().getCount() == 7);
		// 全部, then the worker types in their order: 1 维保, 2 买车, 3 产品, 4 驾车, 5 保险
		types.performItemClick(null, 5, 5);
		assertEquals("李师傅", texts(row(list(masters, 1), 0), R.id.name));
		assertEquals(View.GONE, types.getVisibility());
	}

	@Test
	public void rankingsOrderByHelps() throws Exception {
		login("13800000001");
		WendaHome home = start(WendaHome.class);
		Activity masters = open(home, R.id.shifubangdang, BangdsList.class, 2);
		// Masters are ranked by help count, and each row's text gives the place and the number.
		assertEquals("张师傅 第1名 · 帮助了2次", texts(row(masters, 0), R.id.name, R.id.infodes));
		Activity owners = open(home, R.id.cheyoubangdang, BangdyList.class, 2);
		// Owners row 1 is second, with one help received.
		assertEquals("刘车主 第2名 · 得到帮助1次", texts(row(owners, 1), R.id.name, R.id.infodes));
	}
}
