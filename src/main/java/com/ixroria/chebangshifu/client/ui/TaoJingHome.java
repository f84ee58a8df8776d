/*
 * Loads the task list and the gold history each time the screen resumes, and shows them as plain
 * text rows with a computed gold total. Tapping a task fetches its details into a dialog. From
 * there, a task not yet taken is claimed through a Submit that reloads the lists on success, and a
 * taken task fetches share content and opens ShareList. Every network call runs on a worker thread
 * and posts its result to the main thread through handler, and duties, replaced on each load, maps
 * list positions back to task ids.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 推广淘金, "师傅推广"页: 淘金任务和已得金币. 点任务看详情, 领取任务或分享(分享由 ShareList 完成);
 * "车友推广"页是 HuiyuanTuig_Cy.
 */
public class TaoJingHome extends SuperActivity
{
	private Handler handler = new Handler();
	private ListView dutylist, goldlist;
	private TextView goldnum;
	/**
	 * Replaced only on the main thread, together with the adapter, so a tapped position indexes
	 * the list currently shown.
	 */
	private ArrayList<JSONObject> duties = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taojinghome);

		goldnum = (TextView)findViewById(R.id.goldnum);
		dutylist = (ListView)findViewById(R.id.dutylist);
		goldlist = (ListView)findViewById(R.id.goldlist);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		// Opening the other tab starts its activity and finishes this one, so the two are not
		// stacked.
		findViewById(R.id.twolayout).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(TaoJingHome.this, HuiyuanTuig_Cy.class));
				finish();
			}
		});
		dutylist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// false asks for the task details rather than the share content.
				getduty(duties.get(position).optString("id"), false);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 分享回来后金币会变
		getUpdates();
	}

	private void getUpdates()
	{
		new Thread()
		{
			@Override public void run()
			{
				try
				{
					// Both lists are fetched before anything is shown, so if either call throws,
					// the catch leaves the screen unchanged.
					final ArrayList<JSONObject> list = ApiAccessor.taojinglistget("taojin", "dutylist");
					final ArrayList<JSONObject> golds = ApiAccessor.taojinglistgoldsget("taojin", "golds");
					handler.post(new Runnable()
					{
						public void run()
						{
							duties = list;
							String[] rows = new String[list.size()];
							for (int i = 0; i != list.size(); i++)
							{
								JSONObject u = list.get(i);
								// Example: title "A", golds "5" and taken 1 give "A
								// 每次分享5金币(已领取)"; a missing taken field reads as 0, so there is no
								// suffix.
								rows[i] = u.optString("title") + "  每次分享" + u.optString("golds") + "金币"
										+ (u.optInt("taken") == 1 ? "(已领取)" : "");
							}
							dutylist.setAdapter(new ArrayAdapter<String>(TaoJingHome.this, android.R.layout.simple_list_item_1, rows));
							// The total sums each record's golds field, with optInt turning
							// missing or non-numeric values into 0; records of 5 and 12 show 17.
							int sum = 0;
							rows = new String[golds.size()];
							for (int i = 0; i != golds.size(); i++)
							{
								JSONObject u = golds.get(i);
								sum += u.optInt("golds");
								rows[i] = u.optString("title") + "  分享" + u.optString("shares") + "次, 得" + u.optString("golds") + "金币";
							}
							goldlist.setAdapter(new ArrayAdapter<String>(TaoJingHome.this, android.R.layout.simple_list_item_1, rows));
							goldnum.setText("我的金币：" + sum);
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		}.start();
	}

	// 取任务详情(dutyitemget) 或分享内容(duyfx)
	private void getduty(final String dutyid, final boolean fx)
	{
		new Thread()
		{
			@Override public void run()
			{
				try
				{
					// The fx flag picks which request is sent; both use the same thread and the
					// same main-thread handling.
					final JSONObject item = fx ? ApiAccessor.duyfx(dutyid) : ApiAccessor.dutyitemget(dutyid);
					handler.post(new Runnable()
					{
						public void run()
						{
							// A null reply counts as a refusal and shows ApiAccessor.reqstrinfo
							// through Submit.alert.
							if(item == null)
							{
								Submit.alert(TaoJingHome.this);
							}
							else if(fx)
							{
								share(dutyid, item);
							}
							else
							{
								showduty(dutyid, item);
							}
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		}.start();
	}

	// 任务详情: 未领取的可以领取, 已领取的可以分享
	private void showduty(final String dutyid, JSONObject item)
	{
		// Whether taken is 1 decides both the label of the positive button and what it does.
		final boolean taken = item.optInt("taken") == 1;
		new AlertDialog.Builder(this)
				.setTitle(item.optString("title"))
				.setMessage(item.optString("content") + "\n每次分享可得" + item.optString("golds") + "金币\n我已分享"
						+ item.optString("shares") + "次, 共" + item.optString("allshares") + "次分享")
				.setPositiveButton(taken ? "分享任务" : "领取任务", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(taken)
						{
							getduty(dutyid, true);
						}
						else
						{
							take(dutyid);
						}
					}
				})
				.setNegativeButton("关 闭", null).show();
	}

	private void take(final String dutyid)
	{
		new Submit(this, "任务领取成功")
		{
			int send() throws Exception
			{
				// "1" is the fixed second argument to duyget; Submit treats a return of 0 as
				// success.
				return ApiAccessor.duyget(dutyid, "1");
			}

			void done()
			{
				// Reloads the lists so the task row now shows as taken.
				getUpdates();
			}
		}.start();
	}

	// 记下任务号(ShareList 的短信分享按它报回), 打开 ShareList
	private void share(String dutyid, JSONObject info)
	{
		Constants.dutyid = dutyid;
		Intent intent = new Intent(this, ShareList.class);
		// type is sent as an int extra; the other extras are strings copied from the share content
		// with optString, so missing fields arrive as empty strings.
		intent.putExtra("type", 1);
		intent.putExtra("extinfo", info.optString("extinfo"));
		intent.putExtra("title", info.optString("title"));
		intent.putExtra("description", info.optString("description"));
		intent.putExtra("shareurl", info.optString("shareurl"));
		intent.putExtra("titletxt", "任务分享");
		intent.putExtra("linkmsg", info.optString("linkmsg"));
		startActivity(intent);
	}
}
