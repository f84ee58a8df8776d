/*
 * Home screen of the question-and-answer section. onCreate builds the layout, starts the top image
 * flow and gives each entry view a listener that starts another activity, some with string extras.
 * On first entry, guarded by the static ApiAccessor.loading flag, it checks the network, stores
 * SIM, device and channel data in static Constants fields and asks the Umeng agent for updates;
 * confirming exit clears that flag. onResume then either opens Login for request code 21 or
 * fetches the user's home data on a background thread. The result is posted back through the
 * shared Handler to show the askednum badge.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.widget.CircleFlowIndicator;
import com.ixroria.chebangshifu.widget.IndexHomeAdapter;
import com.ixroria.chebangshifu.widget.ViewFlow;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class WendaHome extends SuperActivity {
	private LinearLayout  cheyoubangdang,shifubangdang;
	private LinearLayout  tuijian, wendatype_jc, wendatype_wx,wendatype_mc,wendatype_cp,wendatype_wq,wendatype_bx;
	private LinearLayout searchliner,qcodeliner;
	private LinearLayout guanjialayout,mylayout;
	private ImageButton guanjiaimagebutton,myimagebutton;
	private LinearLayout gaoshoulinear;
	private LinearLayout kuaiwen;
	private ViewFlow topviewFlow;
	private RelativeLayout wendamy,questioninpro;
	/**
	 * Shown on the UI thread in getUpdates and dismissed from its worker thread, so it is shared
	 * between the two.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the worker thread in getUpdates and read later, inside the Runnable that
	 * updateInfo posts to the UI thread.
	 */
	private JSONObject wendauserinfo = null;
	public String reqstrinfo="";
	private TextView askednum;
	private LinearLayout littlereddot;

	/**
	 * Built in a field initializer, which runs on the main thread, so every Runnable posted to it
	 * runs where views may be touched.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android rejects it once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendahome);
	
		// Runs after setContentView, because the findViewById calls inside it need the inflated
		// layout.
		initviewFlow();

		searchliner=(LinearLayout)findViewById(R.id.searchliner);
		searchliner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,SearchWenDaHead.class);
				startActivity(i);
			}
		});
		
		qcodeliner=(LinearLayout)findViewById(R.id.qcodeliner);
		qcodeliner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,ErcodeScanActivity.class);
				startActivity(i);
			}
		});
		
		
		//底部调整
		guanjialayout=(LinearLayout)findViewById(R.id.guanjialayout);
		mylayout=(LinearLayout)findViewById(R.id.mylayout);
		guanjiaimagebutton=(ImageButton)findViewById(R.id.guanjiaimagebutton);
		myimagebutton=(ImageButton)findViewById(R.id.myimagebutton);
		// A single listener serves four views, picking the target by comparing v with each field.
		// A tab's layout and its image button lead to the same screen. finish() removes this
		// screen, so back from the new tab does not return here.
		OnClickListener bottomClickListener = new OnClickListener() { 
			@Override
			public void onClick(final View v) {
				if(guanjialayout.equals(v)||guanjiaimagebutton.equals(v)) {
					Intent i = new Intent(WendaHome.this,CbgjIndex.class);
					startActivity(i);
					WendaHome.this.finish();
				}else if(mylayout.equals(v)||myimagebutton.equals(v)){
					Intent i = new Intent(WendaHome.this,UserMore.class);
					startActivity(i);
					WendaHome.this.finish();
				}
			}
		};
		
		guanjialayout.setOnClickListener(bottomClickListener);
		mylayout.setOnClickListener(bottomClickListener);
		guanjiaimagebutton.setOnClickListener(bottomClickListener);
		myimagebutton.setOnClickListener(bottomClickListener);
		
		gaoshoulinear=(LinearLayout)findViewById(R.id.gaoshoulinear);
		gaoshoulinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,WendaGaoshouList.class);
				i.putExtra("type", "1");
				startActivity(i);

			}
		});
		
		kuaiwen=(LinearLayout)findViewById(R.id.kuaiwen);
		kuaiwen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,MyTiwen.class);
				startActivity(i);

			}
		});
		
		//帮到的师傅
		shifubangdang=(LinearLayout)findViewById(R.id.shifubangdang);
		shifubangdang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,BangdsList.class);
				startActivity(i);

			}
		});
		
		//帮到的车友
		cheyoubangdang=(LinearLayout)findViewById(R.id.cheyoubangdang);
		cheyoubangdang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,BangdyList.class);
				startActivity(i);

			}
		});
		
		
		//我的问答
		wendamy=(RelativeLayout)findViewById(R.id.wendamy);
		wendamy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				//我的问答 传递参数     1为我的问答   2为热点推荐
				Intent i = new Intent(WendaHome.this,SWendaList.class);
				i.putExtra("asktype", "1");
				startActivity(i);

			}
		});

		
		//处理中的问答
		questioninpro=(RelativeLayout)findViewById(R.id.questioninpro);
		questioninpro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,QuestioninproList.class);
				startActivity(i);

			}
		});

		
		
		//热点推荐
		tuijian=(LinearLayout)findViewById(R.id.tuijian);
		tuijian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,SWendaList.class);
				i.putExtra("asktype", "2");
				startActivity(i);

			}
		});
		//保养维修
		wendatype_wx=(LinearLayout)findViewById(R.id.wendatype_wx);
		wendatype_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,TypeWendaList.class);
				i.putExtra("scope", "1");
				i.putExtra("title", "维保");
				startActivity(i);

			}
		});
		
		
		//驾车
        wendatype_jc=(LinearLayout)findViewById(R.id.wendatype_jc);
        wendatype_jc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,TypeWendaList.class);
				i.putExtra("scope", "4");
				i.putExtra("title", "驾车");
				startActivity(i);

			}
		});
      
        
        //车险
        wendatype_bx=(LinearLayout)findViewById(R.id.wendatype_bx);
        wendatype_bx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,TypeWendaList.class);
				i.putExtra("scope", "5");
				i.putExtra("title", "保险");
				startActivity(i);

			}
		});
		
		
		
		
		
		//维权
        wendatype_wq=(LinearLayout)findViewById(R.id.wendatype_wq);
        wendatype_wq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,TypeWendaList.class);
				i.putExtra("scope", "8");
				i.putExtra("title", "维权");
				startActivity(i);

			}
		});
        
        
     
        
        
        //买车后服务
        wendatype_mc=(LinearLayout)findViewById(R.id.wendatype_mc);
        wendatype_mc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,TypeWendaList.class);
				i.putExtra("scope", "2");
				i.putExtra("title", "买车");
				startActivity(i);

			}
		});
    
        
        
        //产品质量
        wendatype_cp=(LinearLayout)findViewById(R.id.wendatype_cp);
        wendatype_cp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent i = new Intent(WendaHome.this,TypeWendaList.class);
				i.putExtra("scope", "3");
				i.putExtra("title", "产品");
				startActivity(i);

			}
		});
        
        
		
		//仅在首次进入时检查网络并检查更新
		if(!ApiAccessor.loading){
			checkNetworkInfo();
			
			//友盟更新部分开始
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.update(WendaHome.this);
			// The listener is registered after update() has been called, and every case in its
			// switch is empty, so the result leaves no trace here.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						 
						break;
					case 1: // has no update
					 
						break;
					case 2: // none wifi
						 
						break;
					case 3: // time out
						 
						break;
					}
				}
			});
			
			// Set only after the checks have run, so a later onCreate in the same process skips
			// them.
			ApiAccessor.loading = true;
		}

	}
	  //顶部滚动图片
	private void initviewFlow() {
		// The ViewFlow is given its adapter, side buffer, indicator, time span and starting
		// selection before startAutoFlowTimer begins the automatic scrolling.
		topviewFlow = (ViewFlow) findViewById(R.id.viewflow);
		topviewFlow.setAdapter(new IndexHomeAdapter(this));
		topviewFlow.setmSideBuffer(3); 
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		topviewFlow.setFlowIndicator(indic);
		topviewFlow.setTimeSpan(4500);
		topviewFlow.setSelection(3000); //设置初始位置
		topviewFlow.startAutoFlowTimer(); //启动自动播放
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		new AlertDialog.Builder(WendaHome.this)
		.setMessage("您确认要退出车帮师傅系统?")
		.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Clearing the flag before finish() makes the next launch run the network, device
				// and update checks again. The negative button only closes the dialog.
				ApiAccessor.loading = false;
				finish();
			}
		})
		.setNegativeButton("取 消",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
			}
		}).show();
	}
	
	
	/**
	 * The no-network dialog opens the wireless settings with request code 12; onActivityResult
	 * ignores that code. When a network is available and Wi-Fi is neither connected nor
	 * connecting, the mobile APN is checked. An APN of "abcWAP" lowercases to "abcwap", ends with
	 * "wap" and sets Type_Moblie_Wap; nothing here sets it back to false.
	 */
	private void checkNetworkInfo() { 
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo netInfo = conMan.getActiveNetworkInfo(); 
		if (netInfo != null&&netInfo.isAvailable()){
			NetworkInfo.State wifi =  conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 

			if(wifi ==NetworkInfo.State.CONNECTED  || wifi ==NetworkInfo.State.CONNECTING){ 

			}else{
				NetworkInfo mobNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// A mobile network need not name its access point (no extra info).
				if(null != mobNetInfo && null != mobNetInfo.getExtraInfo()){
					String apn = mobNetInfo.getExtraInfo().toLowerCase();
					if(apn.endsWith("wap"))
						Constants.Type_Moblie_Wap = true;
				}
			}
		} else {
			new AlertDialog.Builder(WendaHome.this)
			.setTitle("温馨提示").setMessage("当前无可用网络连接,请设置网络连接！")
			.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivityForResult(intent, 12);
				}
			}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { }
			}).show();
		}  

		// Runs on both branches, after the WAP flag may have been set, which MncType relies on.
		MncType();
	}
	/**
	 * Stores the IMSI, IMEI, channel id and device info in Constants, then checks the first five
	 * digits of the IMSI. Only the "46003" branch changes anything: it switches Proxy_host to the
	 * cmda host, and only when checkNetworkInfo has already set the WAP flag. A null IMSI skips
	 * the checks but still stores everything else.
	 */
	private void MncType() {
		TelephonyManager telManager= (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		String imsi = telManager.getSubscriberId();	
		Constants.imsi = telManager.getSubscriberId();
		Constants.imei = telManager.getDeviceId();
		Constants.channelid = getChannel(this);  
		getDeviceinfo();
		if (imsi!=null){
			if(imsi.startsWith("46000") || imsi.startsWith("46002")|| imsi.startsWith("46007")){ 
			}else if(imsi.startsWith("46001")){ 
			}else if(imsi.startsWith("46003")){ 
				if(Constants.Type_Moblie_Wap){ 
					Constants.Proxy_host = Constants.Proxy_host_cmda;
				}
			}
		}
	}

	private void getversion(){
		new Thread(){
			public void run(){
				UmengUpdateAgent.update(WendaHome.this);  
			}
		}.start();
	}
	/**
	 * The static Build fields are read through reflection; for static fields Field.get ignores the
	 * instance passed in. The result is a JSON string with manufacturer, model, version, device
	 * and display keys. A 1080 by 1920 screen gives "1080x1920". Any exception leaves
	 * Constants.deviceinfo as it was.
	 */
	private void getDeviceinfo(){
		try {
			Field version_field=Build.VERSION.class.getField("SDK_INT");
			int version = (Integer)version_field.get(new Build.VERSION());

			Field manu_field = Build.class.getField("MANUFACTURER");
			String manufacturer = (String)manu_field.get(new Build());

			Field model_field = Build.class.getField("MODEL");
			String model = (String)model_field.get(new Build());

			Field device_field = Build.class.getField("DEVICE");
			String device = (String)device_field.get(new Build());

			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			JSONObject paramsObject=new JSONObject();
			paramsObject.put("manufacturer",manufacturer);
			paramsObject.put("model",model);
			paramsObject.put("version",version);
			paramsObject.put("device",device);
			paramsObject.put("display",dm.widthPixels + "x" + dm.heightPixels);
			Constants.deviceinfo = paramsObject.toString();
		} catch (Exception e) {
		}
	}
	public String getChannel(Context ctx) {
		 // The default is returned when the manifest has no "app_key" meta-data. It is also
		 // returned on any exception, including a null metaData bundle.
		 String CHANNELID="00000000";
		 try {
		 ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
		 Object value = ai.metaData.get("app_key");
		 if (value != null) {
		 CHANNELID = value.toString();
		 }
		 } catch (Exception e) {
		 }
		 return CHANNELID;
		 }
	
	//获取数据
		private void getUpdates() {
			// The dialog appears on the UI thread before the worker starts, and the user may
			// cancel it. A non-null result reaches the badge through updateInfo, and null posts an
			// alert. An exception dismisses the dialog and posts a "network failed" toast.
			progressDialog = ProgressDialog.show(WendaHome.this, "请稍等...", "获取数据中...", true);
			progressDialog.setCancelable(true);
			new Thread() {
				public void run() {
					try {
						wendauserinfo = ApiAccessor.getwendauserhome();
						if (wendauserinfo!= null) {
							updateInfo();
						} else {
							handler.post(new Runnable() {
								public void run() {
									new AlertDialog.Builder(
											WendaHome.this).setTitle(
											"温馨提示").setMessage(
											"对不起,暂无相关信息!").setPositiveButton(
											"确 定", null).show();
								}
							});
						}
					} catch (Exception ex) {
						progressDialog.dismiss();
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(WendaHome.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
					// Reached after both the success and the null paths, so the dialog closes once
					// the fetch has finished.
					progressDialog.dismiss();
				}
			}.start();
		}
		//更新
		private void updateInfo() {
			// Views may only be changed on the UI thread, so the work is posted. It reads whatever
			// wendauserinfo holds when the Runnable runs.
			handler.post(new Runnable() {
				public void run() {
					askednum=(TextView)findViewById(R.id.askednum);		
					littlereddot=(LinearLayout)findViewById(R.id.littlereddot);

					try {
						// optString returns "" for a missing key, so a missing count hides the dot
						// just like "0". A value of "3" shows the dot with 3 in it.
						String tipsString=wendauserinfo.optString("askednum");
						if(tipsString.equals("")||tipsString==null||tipsString.equals("0")){
							littlereddot.setVisibility(View.GONE);
						}else{
							littlereddot.setVisibility(View.VISIBLE);
							askednum.setText(tipsString);
						}		

					} catch (Exception e) {

					}
				}
			});
		}
		
		
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request code 21 (the login onResume opens) is handled. With a user request present
			// the badge is refreshed; otherwise the first-entry checks are re-armed.
			if (requestCode == 21) {
				// Reached after Login returns, and onResume runs again afterwards.
				if (ApiAccessor.user_req != null) {
					getUpdates();
				} else {
					ApiAccessor.loading = false;
				}
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Also runs right after onCreate, so the badge is fetched on entry and on every return
			// to this screen. No session leads to the login screen first, as in UserMore.
			if(ApiAccessor.user_req == null){
				Intent i=new Intent(this,Login.class);
				// Login's result comes back to onActivityResult with code 21.
				this.startActivityForResult(i, 21);
			}else{
				getUpdates();
			}
		}

}
