/*
 * Robolectric tests for the master's wallet and gold tasks, driven through the same base helpers
 * as the other screen tests. They cover the balance and bill list, withdrawal, setting, changing
 * and resetting the pay password, the tip and reward lists, bank cards, gold tasks and sharing.
 * Most tests enter through rows on UserMore, then check both the views and the server tables
 * ledger, paypass, cards, dutytakes and dutyshares. The expected figures come from seeded data:
 * uid 1 has pay password 111111 and two cards, while uid 2 has no pay password.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.client.ui.HuiyuanTuig_Cy;
import com.ixroria.chebangshifu.client.ui.MoneyList;
import com.ixroria.chebangshifu.client.ui.MyCardList;
import com.ixroria.chebangshifu.client.ui.MyPurse;
import com.ixroria.chebangshifu.client.ui.Mywenda;
import com.ixroria.chebangshifu.client.ui.RePayPassword;
import com.ixroria.chebangshifu.client.ui.RewardList;
import com.ixroria.chebangshifu.client.ui.SendSuccess;
import com.ixroria.chebangshifu.client.ui.TaoJingHome;
import com.ixroria.chebangshifu.client.ui.UserMore;
import com.ixroria.chebangshifu.client.ui.WjPayPass;

import org.json.JSONObject;
import org.junit.Test;

public class MoneyTest extends AppTestBase {

	/** Signs in and opens the wallet from UserMore's row, once its figures are shown. */
	private MyPurse purse(String mobile) throws Exception {
		login(mobile);
		UserMore more = start(UserMore.class);
		click(more, R.id.qianbaoline);
		MyPurse purse = next(more, MyPurse.class);
		// Tests read both figures right away, so both must be filled before returning.
		waitFor(() -> text(purse, R.id.money).length() > 0 && text(purse, R.id.total).length() > 0);
		return purse;
	}

	/**
	 * The promotion row on UserMore opens TaoJingHome for uid 1.
	 */
	private TaoJingHome taojin() throws Exception {
		login("13800000001");
		UserMore more = start(UserMore.class);
		click(more, R.id.tuiguang);
		return next(more, TaoJingHome.class);
	}

	/**
	 * Fills in the amount and pay password and submits. Callers then expect a dialog for a refusal
	 * or a toast for success.
	 */
	private void withdraw(MyPurse purse, String money, String password) {
		type(purse, R.id.moneyfield, money);
		type(purse, R.id.paypassfield, password);
		click(purse, R.id.cashbutton);
	}

	@Test
	public void walletShowsBalanceAndBillsByDate() throws Exception {
		MyPurse purse = purse("13800000001");
		// tips 5 + 10 + 6 and a cash reward of 20, less a withdrawal of 15
		assertEquals("26.00元", text(purse, R.id.money));
		// The total of 41 is all income, 5 + 10 + 6 + 20. The cash of 15 is what was withdrawn,
		// and the balance is 41 minus 15, which is 26.
		assertEquals("41.00元", text(purse, R.id.total));
		assertEquals("15.00元", text(purse, R.id.cash));
		assertEquals("提现到 中国工商银行 尾号3445", text(purse, R.id.cardname));
		ListView bills = purse.findViewById(R.id.data_list);
		// There are five bill days, newest first. Each is a JSON object holding its date and its
		// detail text.
		assertEquals(5, bills.getAdapter().getCount());
		JSONObject day = (JSONObject) bills.getAdapter().getItem(0);
		assertEquals("2024-05-06", day.getString("list_dates"));
		assertTrue(day.getString("list_details").contains("提现到中国工商银行 -15.00元"));
	}

	@Test
	public void withdrawalIsCheckedAndBooked() throws Exception {
		MyPurse purse = purse("13800000001");
		// 111111 is the right password, so 30 is refused only because it exceeds the 26.00
		// balance.
		withdraw(purse, "30", "111111");
		dialog("提现金额超过可用余额");
		withdraw(purse, "20", "222222");
		dialog("支付密码不正确");
		withdraw(purse, "20", "111111");
		waitForToast("提现申请已提交");
		// After the withdrawal of 20, the balance drops from 26 to 6 and cash rises from 15 to 35.
		waitFor(() -> text(purse, R.id.money).equals("6.00元") && text(purse, R.id.cash).equals("35.00元"));
		// The ledger's second row is the new entry. It is stored as a negative sum against card id
		// 1.
		JSONObject booked = server.table("ledger").getJSONObject(1);
		assertEquals(-20, booked.getDouble("money"), 0.001);
		assertEquals(1, booked.getInt("cardid"));
	}

	@Test
	public void walletSetsTheFirstPayPassword() throws Exception {
		MyPurse purse = purse("13800000002");
		// User 2 has no pay password, so the set-password form shows and the withdrawal form stays
		// hidden.
		waitFor(() -> purse.findViewById(R.id.setpasslayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, purse.findViewById(R.id.cashlayout).getVisibility());
		Spinner questions = purse.findViewById(R.id.questionspinner);
		assertEquals(3, questions.getCount());
		// Spinner position 2 of the three questions is stored as questionid "3".
		questions.setSelection(2);
		type(purse, R.id.answerfield, "实验小学");
		type(purse, R.id.password1field, "123123");
		type(purse, R.id.password2field, "123124");
		click(purse, R.id.setpassbutton);
		// Mismatched entries are refused in a dialog, and nothing is stored.
		dialog("两次输入的密码不一致");
		type(purse, R.id.password2field, "123123");
		click(purse, R.id.setpassbutton);
		waitForToast("支付密码设置成功");
		waitFor(() -> purse.findViewById(R.id.cashlayout).getVisibility() == View.VISIBLE);
		JSONObject pass = server.find("paypass", "uid", 2);
		assertEquals("123123", pass.getString("password"));
		assertEquals("3", pass.getString("questionid"));
		assertEquals("实验小学", pass.getString("answer"));
	}

	@Test
	public void payPasswordIsChangedWithTheOldOne() throws Exception {
		MyPurse purse = purse("13800000001");
		click(purse, R.id.passline);
		RePayPassword change = next(purse, RePayPassword.class);
		// 000000 is not the current pay password, but 111111 is.
		type(change, R.id.passwordfield, "000000");
		type(change, R.id.newpasswordfield, "654321");
		type(change, R.id.fupasswordField, "654321");
		click(change, R.id.comment);
		dialog("旧支付密码不正确");
		type(change, R.id.passwordfield, "111111");
		click(change, R.id.comment);
		SendSuccess done = next(change, SendSuccess.class);
		assertEquals("支付密码修改成功", text(done, R.id.title).trim());
		assertEquals("请牢记您车帮钱包的支付密码", text(done, R.id.content).trim());
		assertEquals("654321", server.find("paypass", "uid", 1).getString("password"));
	}

	@Test
	public void forgottenPayPasswordIsClearedAndAskedAgain() throws Exception {
		MyPurse purse = purse("13800000001");
		click(purse, R.id.passline);
		RePayPassword change = next(purse, RePayPassword.class);
		click(change, R.id.wjrepaypass);
		WjPayPass find = next(change, WjPayPass.class);
		// Resetting shows the stored security question. A wrong answer is refused, while the right
		// one deletes the pay password row, so the wallet then asks for a new one.
		waitFor(() -> text(find, R.id.typetitle).equals("您的出生地是？"));
		type(find, R.id.passwrod, "123456");
		type(find, R.id.typetxt, "上海");
		click(find, R.id.comment);
		dialog("问题答案不正确");
		type(find, R.id.typetxt, "北京");
		click(find, R.id.comment);
		next(find, SendSuccess.class);
		assertNull(server.find("paypass", "uid", 1));
		MyPurse again = purse("13800000001");
		waitFor(() -> again.findViewById(R.id.setpasslayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tipRecordsOfTheSignedInMaster() throws Exception {
		login("13800000001");
		Mywenda mine = start(Mywenda.class);
		click(mine, R.id.incomelinear);
		MoneyList tips = next(mine, MoneyList.class);
		ListView rows = tips.findViewById(R.id.money_list);
		// without a uid extra the list is the signed-in master's, not the user "null"'s
		waitFor(() -> rows.getAdapter() != null);
		// Three tips of 5, 10 and 6 give the count 3次 and the sum 21.00元. The newest, worth 6.00,
		// comes first.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("3次", text(tips, R.id.total));
		assertEquals("21.00元", text(tips, R.id.cash));
		JSONObject last = (JSONObject) rows.getAdapter().getItem(0);
		assertEquals("刘车主", last.getString("name"));
		assertEquals("6.00", last.getString("money"));
		assertEquals("发动机故障灯亮了还能开吗", last.getString("title"));
	}

	@Test
	public void rewardsShowTheirSumsAndDays() throws Exception {
		MyPurse purse = purse("13800000001");
		click(purse, R.id.rewardline);
		RewardList rewards = next(purse, RewardList.class);
		ListView rows = rewards.findViewById(R.id.data_list);
		waitFor(() -> rows.getAdapter() != null);
		// The summary lists each reward kind with its own unit, one kind per line.
		assertEquals("现金:20元\n充值卡:1张\n流量:50M\n话费:10元\n优惠券:1张", text(rewards, R.id.daren_num).trim());
		// There are four reward days. The second holds two rewards, so its row shows two detail
		// children.
		assertEquals(4, rows.getAdapter().getCount());
		JSONObject day = (JSONObject) rows.getAdapter().getItem(1);
		assertEquals("2024-05-05", day.getString("list_dates"));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.list_details)).getChildCount());
	}

	@Test
	public void bankCardsAreBoundOnceAndOneIsTheDefault() throws Exception {
		MyPurse purse = purse("13800000001");
		click(purse, R.id.cardline);
		MyCardList cards = next(purse, MyCardList.class);
		ListView list = cards.findViewById(R.id.data_list);
		Spinner banks = cards.findViewById(R.id.bankspinner);
		waitFor(() -> list.getAdapter() != null && banks.getAdapter() != null);
		// Two cards are bound to begin with. Adding a new number makes three, and adding the same
		// number again is refused.
		assertEquals(2, list.getAdapter().getCount());
		// Spinner position 3 is 招商银行, the bank name the server stores for the new card.
		banks.setSelection(3);
		type(cards, R.id.beneficiaryfield, "张三");
		type(cards, R.id.bankfield, "6225880112345678");
		click(cards, R.id.addbutton);
		waitForToast("银行卡绑定成功");
		waitFor(() -> list.getAdapter().getCount() == 3);
		type(cards, R.id.beneficiaryfield, "张三");
		type(cards, R.id.bankfield, "6225880112345678");
		click(cards, R.id.addbutton);
		dialog("该银行卡已绑定");
		// tapping the new card makes it the default and reloads the screen
		list.getAdapter().getView(2, null, list).findViewById(R.id.layout).performClick();
		MyCardList reloaded = next(cards, MyCardList.class);
		ListView again = reloaded.findViewById(R.id.data_list);
		waitFor(() -> again.getAdapter() != null);
		// On the reloaded list the new card shows the selected mark. On the server only it has
		// check 1.
		assertEquals(View.VISIBLE, again.getAdapter().getView(2, null, again).findViewById(R.id.selecticon).getVisibility());
		assertEquals("招商银行", server.find("cards", "id", 3).getString("bankname"));
		assertEquals(1, server.find("cards", "id", 3).getInt("check"));
		assertEquals(0, server.find("cards", "id", 1).getInt("check"));
	}

	@Test
	public void goldTasksAreTakenAndShared() throws Exception {
		// Duty 1 gets three shares, two by uid 1 and one by uid 2, so uid 1's gold line counts two
		// shares.
		for (int uid : new int[] { 1, 1, 2 }) {
			server.table("dutyshares").put(new JSONObject().put("dutyid", 1).put("uid", uid));
		}
		TaoJingHome home = taojin();
		ListView duties = home.findViewById(R.id.dutylist);
		ListView golds = home.findViewById(R.id.goldlist);
		waitFor(() -> golds.getAdapter() != null);
		assertEquals(3, duties.getAdapter().getCount());
		// The gold list holds one line per task taken, two here, and it grows to three once the
		// third duty is taken.
		assertEquals(2, golds.getAdapter().getCount());
		assertEquals("推荐师傅加入车帮  分享2次, 得20金币", golds.getAdapter().getItem(1));
		assertEquals("我的金币：20", text(home, R.id.goldnum));
		// the third task is not taken yet: its page takes it
		duties.performItemClick(null, 2, 2);
		// Confirming the dialog takes the task on the server, recorded with uid 1.
		dialog("每次分享可得2金币").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("任务领取成功");
		assertEquals(1, server.find("dutytakes", "dutyid", 3).getInt("uid"));
		waitFor(() -> golds.getAdapter().getCount() == 3);
		// the first one is shared through ShareList, which reports back by Constants.dutyid
		duties.performItemClick(null, 0, 0);
		// Confirming here opens ShareList with Constants.dutyid already set to 1 and a share URL
		// carrying the duty id.
		dialog("我已分享2次, 共3次分享").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShareList share = next(home, ShareList.class);
		assertEquals("1", Constants.dutyid);
		assertEquals("任务分享", text(share, R.id.title));
		assertTrue(share.shareurl.contains("duty1"));
	}

	@Test
	public void memberPromotionSharesTheInvitation() throws Exception {
		TaoJingHome home = taojin();
		click(home, R.id.twolayout);
		HuiyuanTuig_Cy promote = next(home, HuiyuanTuig_Cy.class);
		click(promote, R.id.share_button);
		// ShareList reads the type as an int
		assertEquals(2, next(promote, ShareList.class).type);
	}

	@Test
	public void failedRequestsAreReported() throws Exception {
		login("13800000001");
		// Once the server is stopped, each request fails: the pay-password change, the tip list
		// and the reward list. The lists also hide their progress layout.
		server.stop();
		RePayPassword change = start(RePayPassword.class);
		type(change, R.id.passwordfield, "111111");
		type(change, R.id.newpasswordfield, "654321");
		type(change, R.id.fupasswordField, "654321");
		click(change, R.id.comment);
		failed();
		MoneyList tips = start(MoneyList.class, new Intent().putExtra("titles", "获赏").putExtra("type", "2"));
		failed();
		assertEquals(View.GONE, tips.findViewById(R.id.progresslayout).getVisibility());
		RewardList rewards = start(RewardList.class);
		failed();
		assertEquals(View.GONE, rewards.findViewById(R.id.progresslayout).getVisibility());
	}

	@Test
	public void tipRewardAndBillPagesComeInOnceEach() throws Exception {
		login("13800000001");
		// 18 more days of tips and of rewards: 21 tips, 22 reward days and 23 bill days, three pages each
		for (int day = 1; day <= 18; day++) {
			// Days 1 to 18 of one month at a fixed hour, so each reward forms its own day group.
			String date = String.format("2024-04-%02d 10:00", day);
			server.table("tips").put(new JSONObject().put("id", 100 + day).put("from", 3).put("to", 1).put("money", 1)
					.put("fid", 1).put("date", date));
			server.table("rewards").put(new JSONObject().put("id", 100 + day).put("uid", 1).put("kind", "cash").put("val", 1)
					.put("title", "每日奖励").put("date", date));
		}
		// The 3 seeded tips plus 18 make 21, the 4 reward days plus 18 make 22, and the 5 bill
		// days plus 18 make 23. Each list is paged through to that count.
		pages(start(MoneyList.class, new Intent().putExtra("titles", "获赏").putExtra("type", "2")), R.id.money_list, 21);
		pages(start(RewardList.class), R.id.data_list, 22);
		pages(start(MyPurse.class), R.id.data_list, 23);
	}
}
