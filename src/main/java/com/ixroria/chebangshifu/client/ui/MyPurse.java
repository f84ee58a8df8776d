/*
 * Wallet screen; onResume reloads everything, so the data refreshes whenever the user comes back.
 * getInfo fetches the balance reply and, while no pay password is set, fetches the security
 * questions once. updateInfo then shows either the cash-out form or the set-password form.
 * getUpdates loads bill pages: page 1 replaces the rows, later pages append, and the loading
 * footer is attached only while pages remain. When scrolling comes to rest with the footer as the
 * last visible item, the next page is requested, and canload allows only one request at a time.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的钱包: 余额, 按日期分组的账单(分页), 提现到默认银行卡; 还没有支付密码时先设置(密保问题和答案).
 * 奖励、银行卡和修改支付密码从这里进入.
 */
public class MyPurse extends SuperActivity implements AbsListView.OnScrollListener
{
	private Handler handler = new Handler();
	private TextView money, total, cash, cardname;
	private EditText moneyfield, paypassfield, answerfield, password1field, password2field;
	private LinearLayout cashlayout, setpasslayout, progresslayout, norbglayout, loadingLayout;
	private Spinner questionspinner;
	private ListView datalist;
	/**
	 * Latest wallet reply. It becomes null after a null fetch, which updateInfo turns into the
	 * shared alert.
	 */
	private JSONObject myinfo = null;
	/**
	 * Fetched only while ispass is 0 and the list is empty. Its order matches questionspinner.
	 */
	private ArrayList<JSONObject> questions = new ArrayList<JSONObject>();
	/**
	 * All bill rows loaded so far, across pages.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	/**
	 * The page being requested or last loaded; reload sets it back to 1.
	 */
	public int pageid = 1;
	/**
	 * Position of the last visible list item, updated only while more pages remain.
	 */
	private int lastItem = 0;
	/**
	 * False while a page request is running, so a second request is not started.
	 */
	private boolean canload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypurse);

		money = (TextView)findViewById(R.id.money);
		total = (TextView)findViewById(R.id.total);
		cash = (TextView)findViewById(R.id.cash);
		cardname = (TextView)findViewById(R.id.cardname);
		moneyfield = (EditText)findViewById(R.id.moneyfield);
		paypassfield = (EditText)findViewById(R.id.paypassfield);
		answerfield = (EditText)findViewById(R.id.answerfield);
		password1field = (EditText)findViewById(R.id.password1field);
		password2field = (EditText)findViewById(R.id.password2field);
		cashlayout = (LinearLayout)findViewById(R.id.cashlayout);
		setpasslayout = (LinearLayout)findViewById(R.id.setpasslayout);
		progresslayout = (LinearLayout)findViewById(R.id.progresslayout);
		norbglayout = (LinearLayout)findViewById(R.id.norbglayout);
		questionspinner = (Spinner)findViewById(R.id.questionspinner);
		datalist = (ListView)findViewById(R.id.data_list);
		// Inflated once, then removed and added as pages remain.
		loadingLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.purse_footer, null);
		datalist.setOnScrollListener(this);

		View.OnClickListener clicklistener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.back:
					finish();
					break;
				case R.id.rewardline:
					startActivity(new Intent(MyPurse.this, RewardList.class));
					break;
				case R.id.cardline:
					startActivity(new Intent(MyPurse.this, MyCardList.class));
					break;
				case R.id.passline:
					startActivity(new Intent(MyPurse.this, RePayPassword.class));
					break;
				case R.id.cashbutton:
					// 提现到默认银行卡, 金额和支付密码由服务器检查
					new Submit(MyPurse.this, "提现申请已提交")
					{
						int send() throws Exception
						{
							// The card id comes from the last wallet reply held in myinfo. The
							// amount and password are sent as typed.
							return ApiAccessor.paygetcash("1", myinfo.optString("cardid"), moneyfield.getText().toString(),
									"", paypassfield.getText().toString());
						}

						void done()
						{
							moneyfield.setText("");
							paypassfield.setText("");
							reload();
						}
					}.start();
					break;
				case R.id.setpassbutton:
					// 第一次设置支付密码
					new Submit(MyPurse.this, "支付密码设置成功")
					{
						int send() throws Exception
						{
							// The old-password arguments are empty. Both new entries are sent as
							// typed, along with the chosen question's id and the answer; the
							// spinner position indexes questions.
							return ApiAccessor.paypwdset("0", "", "", password1field.getText().toString(),
									password2field.getText().toString(),
									questions.get(questionspinner.getSelectedItemPosition()).optString("id"),
									answerfield.getText().toString());
						}

						void done()
						{
							// The reload fetches ispass again, which decides which form is shown.
							reload();
						}
					}.start();
					break;
				}
			}
		};
		// One listener serves all six controls, and the switch tells them apart by id.
		for (int id : new int[] { R.id.back, R.id.rewardline, R.id.cardline, R.id.passline, R.id.cashbutton, R.id.setpassbutton })
		{
			findViewById(id).setOnClickListener(clicklistener);
		}
	}

	@Override
	protected void onResume()
	{
		// onResume also runs on first open, since it follows onCreate, so onCreate needs no load
		// of its own.
		super.onResume();
		// 从银行卡、找回支付密码等页面回来时刷新
		reload();
	}

	private void reload()
	{
		// Page 1 makes getUpdates clear the rows before adding the reply.
		pageid = 1;
		getInfo();
		getUpdates();
	}

	// 钱包数据: 余额, 是否已设支付密码, 默认银行卡
	private void getInfo()
	{
		new Thread()
		{
			@Override public void run()
			{
				try
				{
					final JSONObject info = ApiAccessor.paymoneyget();
					// Questions are only needed for the set-password form, so they are fetched
					// only when ispass is 0 and none are loaded yet.
					if(info != null && info.optInt("ispass") == 0 && questions.size() == 0)
					{
						questions = ApiAccessor.paygetpasswt();
					}
					handler.post(new Runnable()
					{
						public void run()
						{
							// Assigned on the main thread, where updateInfo and the click handlers
							// read it.
							myinfo = info;
							updateInfo();
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		}.start();
	}

	private void updateInfo()
	{
		if(myinfo == null)
		{
			Submit.alert(this);
			return;
		}
		money.setText(myinfo.optString("money") + "元");
		// An empty cardname means no card is bound.
		cardname.setText(myinfo.optString("cardname").length() > 0 ? "提现到 " + myinfo.optString("cardname") : "您还没有绑定银行卡");
		boolean ispass = myinfo.optInt("ispass") == 1;
		cashlayout.setVisibility(ispass ? View.VISIBLE : View.GONE);
		setpasslayout.setVisibility(ispass ? View.GONE : View.VISIBLE);
		if(!ispass)
		{
			// Rebuilt on every reload while ispass is 0, which resets the chosen question to the
			// first.
			MyCardList.titles(questionspinner, questions);
		}
	}

	// 账单: 第一页替换列表, 以后的页追加
	private void getUpdates()
	{
		// Page 1 hides the footer and shows the full-screen progress view.
		if(pageid == 1)
		{
			datalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// If a request is already running, this call loads nothing.
		if(canload)
		{
			canload = false;
			new Thread()
			{
				@Override public void run()
				{
					try
					{
						// pageid is read here, on the worker thread, when the request is built.
						final ArrayList<JSONObject> rows = ApiAccessor.zhangdlistget("pay", "zhangdlist", Integer.toString(pageid));
						handler.post(new Runnable()
						{
							public void run()
							{
								if(pageid == 1)
								{
									updates_che.clear();
								}
								// Row count before appending, used for the scroll position. For
								// example, with 20 old rows and 20 new ones, the selection goes to
								// index 19, the last old row.
								int old = updates_che.size();
								updates_che.addAll(rows);
								progresslayout.setVisibility(View.GONE);
								norbglayout.setVisibility(updates_che.size() == 0 ? View.VISIBLE : View.GONE);
								// Removed and then re-added only while pageid < pagetotal, so at
								// most one footer shows. For example, page 2 of 3 keeps it and
								// page 3 of 3 drops it.
								datalist.removeFooterView(loadingLayout);
								if(pageid < ApiAccessor.pagetotal)
								{
									datalist.addFooterView(loadingLayout);
								}
								// Each time a new adapter is set over the whole list, which resets
								// the scroll; the setSelection below restores the position.
								datalist.setAdapter(new RewardListAdapter(MyPurse.this, updates_che));
								datalist.setSelection(old - 1);
								total.setText(ApiAccessor.totalstr);
								cash.setText(ApiAccessor.cashstr);
								canload = true;
							}
						});
					}
					catch (Exception e)
					{
						handler.post(new Runnable()
						{
							public void run()
							{
								progresslayout.setVisibility(View.GONE);
								pageid = ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
								canload = true;
								Toast.makeText(MyPurse.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// With the footer at the end, this equals updates_che.size() when the footer is visible.
		// For example, with 20 rows plus the footer and positions 12 to 20 visible, 12 + 9 - 1 =
		// 20.
		if(pageid < ApiAccessor.pagetotal)
			lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	// 停在"加载中..."上时取下一页
	public void onScrollStateChanged(AbsListView v, int state)
	{
		// Needs the footer in view, scrolling stopped, more pages left and no request running.
		if(lastItem == updates_che.size() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pageid < ApiAccessor.pagetotal && canload)
		{
			pageid++;
			getUpdates();
		}
	}
}
