/*
 * Hosts a web-based service page in a WebView, with a native bottom bar and a pop-up menu whose
 * first entry depends on a server-reported status. onCreate builds the start URL from the session
 * sid, configures the WebView, wires the bottom tabs and the pop-up, then fetches the status on a
 * worker thread; onResume fetches it again. The fetched value is stored in Constants.sfstatus and
 * the menu is rebuilt on the UI thread through handler, because the worker thread must not touch
 * views. Menu taps either load pages of the same site into the WebView or open other activities.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.JavaScriptObject;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.api.BaseAuthenicationHttpClient;
import com.ixroria.chebangshifu.client.popupwindow.Menutbl;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Cjbjshengou extends SuperActivity {
	private static final String TAG = "Cjbjshengou";
	private WebView infowebView;
	private String contentsurl; 
	private RelativeLayout maintop;
	private RelativeLayout progressview;
	// popup
	private LinearLayout btnShowOrdered;
	LinearLayout rl_nonet;
	TextView txt_refrest;

	private View llyPopView;
	private ListView lsvContent;
	private ListContentAdapter mListContentAdapter;

	private PopupWindow mPopupwinow = null;
	List<Menutbl> mMenus;
	private LinearLayout mylayout;
	private LinearLayout wendalayout;
	private ImageButton wendaimagebutton;
	private ImageButton myimagebutton;

	/**
	 * Request code passed to startActivityForResult when the first menu entry opens CbgjTiaoKuan.
	 */
	final int isshenqing = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjshengou);
		// The start page URL carries the current session sid, and its host later decides which
		// links stay inside the WebView.
		Constants.context = this;
		contentsurl = "http://app.example/mobile/index.php?sid=" + ApiAccessor.user_req.sid;

		// initweb runs before rl_nonet and txt_refrest are looked up; its client callbacks only
		// fire after onCreate returns, by which time both fields are set.
		initview();
		initweb(contentsurl);

		wendalayout = (LinearLayout) findViewById(R.id.wendalayout);
		mylayout = (LinearLayout) findViewById(R.id.mylayout);

		wendaimagebutton = (ImageButton) findViewById(R.id.wendaimagebutton);
		myimagebutton = (ImageButton) findViewById(R.id.myimagebutton);
		txt_refrest= (TextView)findViewById(R.id.txt_refrest);
		
		rl_nonet=(LinearLayout)findViewById(R.id.rl_nonet);

		// Each tab area and its icon share this listener; the current activity is finished after
		// starting the target, so switching tabs does not stack instances.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wendalayout.equals(v) || wendaimagebutton.equals(v)) {
					Intent i = new Intent(Cjbjshengou.this, WendaHome.class);
					startActivity(i);
					Cjbjshengou.this.finish();
				} else if (mylayout.equals(v) || myimagebutton.equals(v)) {
					Intent i = new Intent(Cjbjshengou.this, UserMore.class);
					startActivity(i);
					Cjbjshengou.this.finish();

				}

			}
		};
		wendalayout.setOnClickListener(clickListener);
		mylayout.setOnClickListener(clickListener);
		wendaimagebutton.setOnClickListener(clickListener);
		myimagebutton.setOnClickListener(clickListener);

		// initUI must run before initData, because initData attaches the adapter to lsvContent,
		// which initUI inflates from the pop-up layout.
		initUI();
		initData();
		setListener();
		
		// onResume also calls requestdata, so on first launch the status is fetched twice; later
		// returns to this screen refresh it once.
		this.requestdata();

	}

	/**
	 * Queries the status on a background thread; a null result shows ApiAccessor.reqstrinfo in a
	 * dialog posted to the UI thread, while exceptions are dropped without feedback.
	 */
	private void requestdata() {

		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = ApiAccessor
							.checksfstatus(Constants.sid);
					if (jsonObject != null) {
						resolveJsonString(jsonObject);
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(Cjbjshengou.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}

				} catch (Exception e) {

				}
			}
		}.start();

	}

	// 处理获得json
	private void resolveJsonString(JSONObject jsonObject) {

		// optInt yields 0 when "sfstatus" is missing, which initData treats like any value other
		// than 1.
		Log.i("cjbjshengou", "sfstatus = " + jsonObject.optInt("sfstatus"));
		Constants.sfstatus = jsonObject.optInt("sfstatus");
		// 菜单第一项按新的状态重建
		handler.post(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});

	}
	

	/**
	 * Created on the main thread with the activity, so posted runnables and messages run there;
	 * only what == -1, sent by applyMaster, is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				showTips((JSONObject) msg.obj);
				break;
			}
		};
	};

	// 申请师傅
	private void applyMaster() {
		// Sends the apply request built by Constants.settingshifuparamsdata("1") and hands the
		// parsed reply to showTips through a what = -1 message, since toasts and activity starts
		// belong on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {

					String result = BaseAuthenicationHttpClient.doRequest(Constants.settingshifuparamsdata("1"), "");

					JSONObject object = new JSONObject(result);
					Log.i("guanjia", object.toString());

					Message msg = new Message();
					msg.what = -1;
					msg.obj = object;
					handler.sendMessage(msg);
					Log.e(TAG, "数据------" + object);

				} catch (Exception e) {

					e.printStackTrace();

				}
			}
		}.start();
	}

	// 初始化view
	private void initview() {
		maintop = (RelativeLayout) findViewById(R.id.maintop);
		progressview = (RelativeLayout) findViewById(R.id.progressview);
	}

	// 初始化web

	private void initweb(String weburl) {

		infowebView = (WebView) findViewById(R.id.infowebView);
		WebSettings webSettings = infowebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		// 背景色透明
		infowebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// 添加javascript接口
		infowebView.addJavascriptInterface(new JavaScriptObject(Cjbjshengou.this),
				"myObj");

		// The page load is started before the WebViewClient and WebChromeClient are attached.
		infowebView.loadUrl(contentsurl);

		infowebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.e(TAG, "url:" + url);
				// Any new navigation hides the no-network overlay left by an earlier error.
				rl_nonet.setVisibility(View.GONE);
				
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					// 只在本页打开管家站点的页面(页面可调用myObj)，站外地址交给系统浏览器
					if (Uri.parse(contentsurl).getHost().equals(Uri.parse(url).getHost())) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				} else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView webview, String url,
					Bitmap favicon) {
				Log.i(TAG, "-MyWebViewClient->onPageStarted()--");
				super.onPageStarted(webview, url, favicon);
			}

			@Override
			public void onPageFinished(WebView webview, String url) {
				Log.i(TAG, "-MyWebViewClient->onPageFinished()--");
				super.onPageFinished(webview, url);
			}

			@Override
			public void onReceivedError(final WebView view, int errorCode,
					String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log
						.i(TAG, "-MyWebViewClient->onReceivedError()--\n"
								+ " errorCode=" + errorCode + " \n"
								+ "description=" + description + " \n"
								+ "failingUrl=" + failingUrl);
				rl_nonet.setVisibility(View.VISIBLE);
				
				txt_refrest.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rl_nonet.setVisibility(View.GONE);
						view.loadUrl(failingUrl);
						
					}
				});
				
			}

		});

		infowebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressview.setVisibility(View.GONE);
					infowebView.setVisibility(View.VISIBLE);
					if (infowebView.getUrl().contains(
							"http://app.example/mobile/index.php?sid")) {
						maintop.setVisibility(View.VISIBLE);

					} else if (infowebView
							.getUrl()
							.contains(
									"http://app.example/mobile/index.php?m=default&c=index&a=index")) {
						maintop.setVisibility(View.VISIBLE);
					} else {
						maintop.setVisibility(View.GONE);
					}

				} else {
					progressview.setVisibility(View.VISIBLE);
					infowebView.setVisibility(View.GONE);
				}

			}

		});

	}

	// 拦截按钮事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only with no history left does it ask to exit, and
		// both cases consume the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && infowebView.canGoBack()) {
			// 返回到webview历史访问页面
			infowebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 弹出退出确认框
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		new AlertDialog.Builder(Cjbjshengou.this).setTitle("温馨提示")
				.setMessage("您确认要退出路友问答系统?")
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears the shared loading flag before finishing.
						ApiAccessor.loading = false;
						Cjbjshengou.this.finish();
					}
				}).setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * Binds the pop-up menu; behaviour is chosen by list position, so initData must keep entries
	 * in the order 0 to 3. setMenus must be called before the adapter is attached, or getCount
	 * fails on a null list.
	 */
	class ListContentAdapter extends BaseAdapter {

		private List<Menutbl> menus;
		int shstatus = 100;
		String msg = "";

		public ListContentAdapter() {

		}

		public void setdate() {

		}

		public List<Menutbl> getMenus() {
			return menus;
		}

		public void setMenus(List<Menutbl> menus) {
			this.menus = menus;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A recycled row already carries its ViewHolder in its tag, so lookups happen only for
			// newly inflated rows.
			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(Cjbjshengou.this).inflate(
						R.layout.pop_list_item, null);

				holder = new ViewHolder();
				holder.txtName = (TextView) view.findViewById(R.id.txt_name);
				holder.icon = (ImageButton) view.findViewById(R.id.btnDel);
				holder.line_select = (LinearLayout) view
						.findViewById(R.id.line_select);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			holder.txtName.setText("" + menus.get(position).getName());

			// 根据位置显示控件图片
			if (position == 0) {

				holder.icon
						.setBackgroundResource(R.drawable.ofm_collect_icon_shenqing);
			} else if (position == 1) {
				holder.icon
						.setBackgroundResource(R.drawable.ofm_collect_icon_dingdan);

			} else if (position == 2) {

				holder.icon
						.setBackgroundResource(R.drawable.ofm_collect_icon_shouyi);

			} else if (position == 3) {

				holder.icon
						.setBackgroundResource(R.drawable.ofm_collect_icon_fenxiang);

			}

			// The listener is reset on every bind so it captures the position this row currently
			// shows.
			holder.line_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == 0) {

						// The label was chosen from sfstatus in initData: "回到专属师傅" for any status
						// but 1, so this branch opens the worker page and the next one handles
						// status 1.
						if (menus.get(position).getName().equals("回到专属师傅")) {
							Intent intent = new Intent(Cjbjshengou.this,
									CbgjIndexWorkerActivity.class);
							startActivity(intent);

						} else if (Constants.sfstatus == 1) {
							Intent i = new Intent(Cjbjshengou.this,
									CbgjTiaoKuan.class);
							startActivityForResult(i, Cjbjshengou.this.isshenqing);
						}
					} else if (position == 1) {
						infowebView.loadUrl(Constants.guanjiaIndex+"?m=default&c=user&a=my_order"
								+ "&sid=" + ApiAccessor.user_req.sid);

					} else if (position == 2) {

						infowebView.loadUrl(Constants.guanjiaIndex+"?m=default&c=myprofix&a=profix_index"
								+ "&sid=" + ApiAccessor.user_req.sid);

					} else if (position == 3) {
						Intent intent = new Intent(Cjbjshengou.this,
								ShareList.class);
						intent
								.putExtra("shareurl", Constants.guanjiaIndex+"?sid="
										+ ApiAccessor.user_req.sid);
						intent
								.putExtra("extinfo", "路友管家，会省钱挣钱的安全管家");
						intent.putExtra("title", "路友管家，会省钱挣钱的安全管家");
						intent
								.putExtra("description",
										"尊享管家服务，专配路友盒子，稳得驾驶收益。用管家，有惊喜！");
						intent
								.putExtra("linkmsg",
										"尊享管家服务，专配路友盒子，稳得驾驶收益。用管家，有惊喜！");
						intent.putExtra("titletxt", "分享");
						intent.putExtra("type", 1);
						startActivity(intent);

					}

					// mPopupwinow is non-null here because this list only appears inside the
					// pop-up created in setListener.
					mPopupwinow.dismiss();

				}

			});

			return view;
		}

	}

	/**
	 * Rebuilds the four entries and attaches a new adapter each call; entry 0's label follows
	 * Constants.sfstatus, so calling this after the status changes refreshes it.
	 */
	private void initData() {
		mMenus = new ArrayList<Menutbl>();
		Menutbl menutbl = new Menutbl();
		menutbl.setId(0);
		if (Constants.sfstatus == 1)
			menutbl.setName("申请专属师傅");
		else
			menutbl.setName("回到专属师傅");
		mMenus.add(menutbl);

		menutbl = new Menutbl();
		menutbl.setId(1);
		menutbl.setName("我的管家订单");
		mMenus.add(menutbl);

		menutbl = new Menutbl();
		menutbl.setId(2);
		menutbl.setName("我的管家收益");
		mMenus.add(menutbl);

		menutbl = new Menutbl();
		menutbl.setId(3);
		menutbl.setName("分享路友管家");
		mMenus.add(menutbl);

		// 创建adapter
		mListContentAdapter = new ListContentAdapter();
		mListContentAdapter.setMenus(mMenus);
		lsvContent.setAdapter(mListContentAdapter);
	}

	/**
	 * Caches a row's views in its tag; line_select is the clickable area the adapter binds.
	 */
	class ViewHolder {
		public TextView txtName;
		public ImageButton icon;
		private LinearLayout line_select;

	}

	private void showTips(JSONObject jsonObject) {
		// Example: errCode 0 with info.shstatus 1 toasts info.msg; -3 or -4 toasts errMessage; -5
		// opens CbgjTiaoKuan; other codes do nothing.
		int errcode = jsonObject.optInt("errCode");
		if (errcode == 0) {
			JSONObject infObject = jsonObject.optJSONObject("info");
			int shstatus = infObject.optInt("shstatus");
			String msg = infObject.optString("msg");

			if (shstatus == 1) {
				Toast.makeText(Cjbjshengou.this, msg, Toast.LENGTH_SHORT).show();
			}
		} else if (errcode == -3 || errcode == -4) {
			String errMessage = jsonObject.optString("errMessage");
			Toast.makeText(Cjbjshengou.this, errMessage, Toast.LENGTH_SHORT).show();
		} else if (errcode == -5) {
			Intent i = new Intent(Cjbjshengou.this, CbgjTiaoKuan.class);
			startActivity(i);
		}
	}

	// popup初始化
	private void initUI() {

		btnShowOrdered = (LinearLayout) findViewById(R.id.btn_show_ordered);
		// The pop-up content is inflated once with no parent and reused each time the pop-up
		// opens.
		llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view,
				null);

		lsvContent = (ListView) llyPopView.findViewById(R.id.lsv_content);

	}

	// popup监听
	private void setListener() {

		btnShowOrdered.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The PopupWindow is created on first tap and reused; it is focusable and gets a
				// transparent background so taps outside it can dismiss it.
				if (mPopupwinow == null) {

					mPopupwinow = new PopupWindow(llyPopView,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupwinow.setBackgroundDrawable(new ColorDrawable(
							Color.TRANSPARENT));
				}
				mPopupwinow.showAsDropDown(btnShowOrdered, 0, 0);
			}
		});

	}

	@Override
	protected void onResume() {
		// Refetches the status whenever this screen returns, such as after CbgjTiaoKuan closes, so
		// the menu reflects any change.
		super.onResume();
		this.requestdata();
	}

}
