/*
 * Shows a profile statistics screen. onCreate looks up the text views and tappable rows, wires
 * each row to open another list activity, and then calls getUpdates. getUpdates fetches one JSON
 * object on a worker thread and stores it in myfrofilesjson. updateInfo then posts to the UI
 * thread and copies that object's fields into the text views. The Handler created with the
 * activity is the only route back to the UI thread; both the alert and the toast also go through
 * it.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class Mywenda extends SuperActivity 
{
	public String reqstrinfo = "";
	/**
	 * Created while the activity is constructed on the main thread, so every Runnable posted to it
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private ImageButton back;
	/**
	 * Written by the worker thread in getUpdates and read later by the Runnable that updateInfo
	 * posts; it stays null when the API returns nothing.
	 */
	private JSONObject myfrofilesjson = null;
	private RelativeLayout user_icon_liner;
	private RelativeLayout usershenline;
	private RelativeLayout jifenxinxiline;
	private LinearLayout incomelinear, linerhelps, fansylinear, okcountlinear, upcountlinear, linerdaren_num, linerspeed;
	private ImageDownloader imageDownloader;
	private ImageView user_icon, daren_num_icon, daxie_num_icon, asknum_num_icon;
	private TextView cityname, income, okcount, fansy, upcount, speed, helps,
			name, daren_num, daxie_num, asknum, tiwens, dasuan, guanzhu,
			shouchuang;
	private RelativeLayout bangdan, mycoupon, wenda, cheybangdan, location,
			share_center, tuiguang,qianbaoline,wendacgline;
	private ImageView sex, sf_jb_type, sf_con_type, degree;
	private LinearLayout xtmessageliner, daxielinear, asknumlinear, tiwensline,
			followersline, crtcntline, dnumline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mywenda);

		// Records this activity in the shared static Constants.context field.
		Constants.context = this;

		jifenxinxiline = (RelativeLayout) findViewById(R.id.jifenxinxiline);
		wendacgline = (RelativeLayout) findViewById(R.id.wendacgline);
		
		name = (TextView) findViewById(R.id.name);
		cityname = (TextView) findViewById(R.id.cityname);
		
		asknum = (TextView) findViewById(R.id.asknum);
		daxie_num = (TextView) findViewById(R.id.daxie_num);
		daren_num = (TextView) findViewById(R.id.daren_num);

		income = (TextView) findViewById(R.id.income);
		okcount = (TextView) findViewById(R.id.okcount);
		fansy = (TextView) findViewById(R.id.fansy);
		upcount = (TextView) findViewById(R.id.upcount);
		speed = (TextView) findViewById(R.id.speed);
		helps = (TextView) findViewById(R.id.helps);

		tiwens = (TextView) findViewById(R.id.tiwens);
		dasuan = (TextView) findViewById(R.id.dasuan);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		shouchuang = (TextView) findViewById(R.id.shouchuang);

		daren_num_icon = (ImageView) findViewById(R.id.daren_num_icon);
		daxie_num_icon = (ImageView) findViewById(R.id.daxie_num_icon);
		asknum_num_icon = (ImageView) findViewById(R.id.asknum_num_icon);

		tiwensline = (LinearLayout) findViewById(R.id.tiwensline);
		followersline = (LinearLayout) findViewById(R.id.followersline);
		crtcntline = (LinearLayout) findViewById(R.id.crtcntline);
		dnumline = (LinearLayout) findViewById(R.id.dnumline);
		daxielinear = (LinearLayout) findViewById(R.id.daxielinear);
		asknumlinear = (LinearLayout) findViewById(R.id.asknumlinear);

		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new Finish());

		// One listener serves eight views and tells them apart by comparing the clicked view with
		// each field in turn; a registered view that matches no branch does nothing. Example:
		// tapping dnumline opens MoneyList with type "1", while incomelinear, which has its own
		// listener, opens MoneyList with type "2".
		View.OnClickListener clicklistener = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent;
				if (tiwensline.equals(v)) 
				{
					intent = new Intent(Mywenda.this, SWendaList.class);
					// The "asktype" extra chooses which list to show: "5" here, "4" from
					// okcountlinear and "6" for CollectListActivity.
					intent.putExtra("asktype", "5");
					startActivity(intent);
				} 
				else if (followersline.equals(v)) 
				{
					intent = new Intent(Mywenda.this, GuanZhuList.class);
					startActivity(intent);
				} 
				else if (crtcntline.equals(v)) 
				{
					intent = new Intent(Mywenda.this, CollectListActivity.class);
					intent.putExtra("asktype", "6");
					startActivity(intent);
				}
				else if (jifenxinxiline.equals(v)) 
				{
					intent = new Intent(Mywenda.this, RewardList.class);
					startActivity(intent);
				}
				else if (dnumline.equals(v)) 
				{
					intent = new Intent(Mywenda.this, MoneyList.class);
					intent.putExtra("titles", "打赏");
					intent.putExtra("type", "1");
					startActivity(intent);
				}
				else if (wendacgline.equals(v)) 
				{
					intent = new Intent(Mywenda.this, WendaCgList.class);
					startActivity(intent);
				}
				else if (daxielinear.equals(v)) 
				{
					intent = new Intent(Mywenda.this, DaXieList.class);
					startActivity(intent);
				}
				else if (asknumlinear.equals(v)) 
				{
					intent = new Intent(Mywenda.this, HaoWenList.class);
					startActivity(intent);
				}
			}
		};
		// Registered only after every view compared inside the listener has been looked up, so
		// none of those fields is still null when a click arrives.
		daxielinear.setOnClickListener(clicklistener);
		asknumlinear.setOnClickListener(clicklistener);
		tiwensline.setOnClickListener(clicklistener);
		followersline.setOnClickListener(clicklistener);
		crtcntline.setOnClickListener(clicklistener);
		jifenxinxiline.setOnClickListener(clicklistener);
		dnumline.setOnClickListener(clicklistener);
		wendacgline.setOnClickListener(clicklistener);

		incomelinear = (LinearLayout) findViewById(R.id.incomelinear);
		linerhelps = (LinearLayout) findViewById(R.id.linerhelps);
		fansylinear = (LinearLayout) findViewById(R.id.fansylinear);
		okcountlinear = (LinearLayout) findViewById(R.id.okcountlinear);
		upcountlinear = (LinearLayout) findViewById(R.id.upcountlinear);
		linerdaren_num = (LinearLayout) findViewById(R.id.linerdaren_num);
		linerspeed = (LinearLayout) findViewById(R.id.linerspeed);

		// Each of these rows gets its own anonymous listener instead of the shared one.
		linerhelps.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Mywenda.this, HelpsList.class);
				startActivity(intent);
			}
		});
		linerdaren_num.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Mywenda.this, CreditList.class);
				startActivity(intent);
			}
		});
		incomelinear.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Mywenda.this, MoneyList.class);
				intent.putExtra("titles", "获赏");
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		fansylinear.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Mywenda.this, FansyList.class);
				startActivity(intent);
			}
		});
		okcountlinear.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Mywenda.this, SWendaList.class);
				intent.putExtra("asktype", "4");
				startActivity(intent);
			}
		});
		upcountlinear.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Mywenda.this, ZansList.class);
				startActivity(intent);
			}
		});
		linerspeed.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Mywenda.this, SpeedInfo.class);
				startActivity(intent);
			}
		});
		
		// Started last, after all listeners are attached, so the rows already respond while the
		// data is loading.
		getUpdates();
	}

	private void getUpdates() 
	{
		// Indeterminate dialog that the user can cancel; cancelling only hides it and does not
		// stop the worker thread.
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据获取...", true);
		progressDialog.setCancelable(true);
		new Thread() 
		{
			public void run() 
			{
				try 
				{
					// The API call runs on this worker thread, not the UI thread, with an empty
					// string as its argument.
					myfrofilesjson = ApiAccessor.gaoshouinfoget("");
					if (myfrofilesjson != null) 
					{
						// A non-null result is rendered through updateInfo; a null result shows an
						// alert instead.
						updateInfo();
					}
					else 
					{
						// Dialogs must be built on the UI thread, so the alert is posted through
						// the handler.
						handler.post(new Runnable() 
						{
							public void run() 
							{
								new AlertDialog.Builder(
										Mywenda.this).setMessage("对不起,暂无相关信息!").setPositiveButton("确 定",null).show();
							}
						});
					}
				}
				catch (Exception e)
				{
					progressDialog.dismiss();
					handler.post(new Runnable() 
					{
						public void run() 
						{
							Toast.makeText(Mywenda.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Reached after both the normal path and the catch block, so the dialog is
				// dismissed however the fetch ended.
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Click listener for the header back button; it just closes this activity.
	 */
	class Finish implements View.OnClickListener 
	{
		Finish() {
		}

		public void onClick(View v) 
		{
			finish();
		}
	}

	/**
	 * Views can only be changed on the UI thread, so all updates are posted. getString throws
	 * JSONException for a missing key, and the empty catch stops at the first missing key.
	 * Example: if "speed" is absent, name through upcount are filled and every later view keeps
	 * its layout text.
	 */
	private void updateInfo() 
	{
		handler.post(new Runnable() 
		{
			public void run() 
			{
				try
				{
					name.setText(myfrofilesjson.getString("name"));
					cityname.setText(myfrofilesjson.getString("cityname"));
					income.setText(myfrofilesjson.getString("imoneynum"));
					okcount.setText(myfrofilesjson.getString("okcount"));
					fansy.setText(myfrofilesjson.getString("fansy"));
					upcount.setText(myfrofilesjson.getString("upcount"));
					speed.setText(myfrofilesjson.getString("speed"));
					helps.setText(myfrofilesjson.getString("helps"));

					asknum.setText(myfrofilesjson.getString("asknum"));
					daren_num.setText(myfrofilesjson.getString("daren_num"));
					daxie_num.setText(myfrofilesjson.getString("daxie_num"));

					// income was first set from "imoneynum" above and is overwritten here from
					// "moneynum", so "moneynum" is what it finally shows; dasuan is the view that
					// shows "imoneynum".
					income.setText(myfrofilesjson.getString("moneynum"));
					okcount.setText(myfrofilesjson.getString("okcount"));
					fansy.setText(myfrofilesjson.getString("fansy"));
					upcount.setText(myfrofilesjson.getString("upcount"));
					speed.setText(myfrofilesjson.getString("speed"));
					helps.setText(myfrofilesjson.getString("helps"));

					tiwens.setText(myfrofilesjson.getString("tiwens"));
					dasuan.setText(myfrofilesjson.getString("imoneynum"));
					guanzhu.setText(myfrofilesjson.getString("ifansy"));
					shouchuang.setText(myfrofilesjson.getString("crtcnt"));
				} 
				catch (JSONException e){}
			}
		});
	}
}
