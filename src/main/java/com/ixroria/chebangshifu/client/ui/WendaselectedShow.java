/*
 * Shows one question-and-answer item, chosen by the "id" intent extra, together with its replies.
 * onCreate builds a header view holding the title, the counters and a WebView for HTML content,
 * then calls getUpdates. getUpdates fetches the detail on a worker thread; updateInfo fills the
 * header and parses the reply rows, and updateList attaches the header and an adapter to the
 * ListView. A successful like or favourite request goes through updateinfo, which calls getUpdates
 * again, so the whole page reloads. The comment screen reloads it the same way when it returns
 * RESULT_OK.
 */
package com.ixroria.chebangshifu.client.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class WendaselectedShow extends SuperActivity {

	private ListView datalist;
	/**
	 * Created during construction on the main thread, so every Runnable posted to it runs on the
	 * UI thread; worker threads use it for all view changes.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private TextView title, time, content, upcount, sharenum, commentnum,
			favoritenum;

	private ImageButton back;
	private LinearLayout wendacomment, wendadianzan, wendashare, wendascang;
	/**
	 * onCreate overwrites the "0" default with the "id" extra. titleMsg and shareurl stay null
	 * until updateInfo runs, so sharing before the first load passes null extras.
	 */
	private String id = "0", type,titleMsg,shareurl;
	private JSONObject wendainfo = null;
	/**
	 * Reply rows for the adapter; each successful parse replaces the list rather than clearing it.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private LinearLayout wendaselectedshowhead = null;
	WebView webview;
	private ImageDownloader imageDownloader;
	private ImageView picture;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendaselectedshow);
		id = this.getIntent().getStringExtra("id");
		Constants.context = WendaselectedShow.this;
		imageDownloader = new ImageDownloader(WendaselectedShow.this);
		datalist = (ListView) findViewById(R.id.data_list);
		// Inflated with no parent so it can serve as a list header; it is kept in a field so
		// updateList can detach it and attach it again on every reload.
		wendaselectedshowhead = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.wendaselectedshowhead, null);
		webview = (WebView) wendaselectedshowhead.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(false);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.getSettings().setLoadWithOverviewMode(false);
		webview.setWebViewClient(new MyWebViewClient());
		time = (TextView) wendaselectedshowhead.findViewById(R.id.time);
		content = (TextView) wendaselectedshowhead.findViewById(R.id.content);
		title = (TextView) wendaselectedshowhead.findViewById(R.id.title);
		picture = (ImageView) wendaselectedshowhead
				.findViewById(R.id.picture);
		upcount = (TextView) wendaselectedshowhead.findViewById(R.id.upcount);
		sharenum = (TextView) wendaselectedshowhead.findViewById(R.id.sharenum);
		commentnum = (TextView) wendaselectedshowhead
				.findViewById(R.id.commentnum);
		favoritenum = (TextView) wendaselectedshowhead
				.findViewById(R.id.favoritenum);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WendaselectedShow.this.finish();
			}
		});
		wendacomment = (LinearLayout) findViewById(R.id.wendacomment);
		wendacomment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaselectedShow.this,
						WendaselectedCommand.class);
				i.putExtra("cnewsid", id);
				i.putExtra("pid", "");
				// The request code 200 is what onActivityResult checks before reloading.
				startActivityForResult(i, 200);
			}
		});

		wendashare = (LinearLayout) findViewById(R.id.wendashare);
		wendashare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WendaselectedShow.this,
						ShareList.class);
				intent.putExtra("shareurl", shareurl);
				intent.putExtra("extinfo", "车帮管家，会省钱挣钱的安全管家");
				intent.putExtra("title", titleMsg);
				intent.putExtra("description", titleMsg);
				intent.putExtra("linkmsg", titleMsg);
				intent.putExtra("titletxt", "分享");
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		wendascang = (LinearLayout) findViewById(R.id.wendascang);
		wendascang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				scangdata();
			}
		});
		wendadianzan = (LinearLayout) findViewById(R.id.wendadianzan);
		wendadianzan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sets the operation code that caozuodata sends to the server.
				type = "2";
				caozuodata();
			}
		});
		getUpdates();
	}

	/**
	 * Posted to the UI thread. optString gives "" for a missing key, but getString throws; the
	 * first throw skips the remaining fields and the reply parse, and updateList still runs with
	 * whatever updates_che already holds.
	 */
	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {
				try {
					titleMsg = wendainfo.optString("title");
					shareurl = wendainfo.optString("shareurl");
					title.setText(wendainfo.getString("title"));
					// The HTML from "content" is rendered with no base URL.
					webview.loadDataWithBaseURL(null, wendainfo.getString("content"), "text/html", "utf-8", null);
					time.setText(wendainfo.getString("addtime"));
					upcount.setText(wendainfo.getString("upcount"));
					sharenum.setText(wendainfo.getString("sharecnt"));
					commentnum.setText(wendainfo.getString("commcnt"));
					favoritenum.setText(wendainfo.getString("crtcnt"));
					
					// "data" is read in string form and parsed as an object, and its "lists" entry
					// is parsed again as an array, one row per element. If "data" is empty, the
					// previous rows are kept.
					if (wendainfo.getString("data").length() > 0) {
						JSONObject jsondata = new JSONObject(wendainfo.getString(
								"data"));
						updates_che = new ArrayList<JSONObject>();
						if (jsondata.getString("lists").length() > 0) {
							JSONArray alistarray = new JSONArray(jsondata
									.getString("lists"));
							for (int i = 0; i != alistarray.length(); i++) {
								updates_che.add(alistarray.getJSONObject(i));
							}
						}
					}
				} catch (JSONException e) {
				}
				updateList();
			}
		});
	}

	private void getUpdates() {
		// The dialog is cancelable, so the user can dismiss it while the fetch goes on; a later
		// reload opens a new dialog and replaces the field.
		progressDialog = ProgressDialog.show(WendaselectedShow.this, "请稍等...",
				"获取数据中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					wendainfo = ApiAccessor.getwendaselecteddetail(id);
					// A null result shows a "no information" alert and leaves the page unfilled.
					// An exception goes to failed, which shows a toast.
					if (wendainfo != null) {
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaselectedShow.this)
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					failed();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// Removing the header before adding it keeps repeated reloads from stacking copies
				// of the header above the list.
				datalist.removeHeaderView(wendaselectedshowhead);
				datalist.addHeaderView(wendaselectedshowhead);
				datalist
						.setAdapter(new WenDaanswerhuifuAdapter(
								WendaselectedShow.this, updates_che,
								"selected"));
			}
		});
	}

	/**
	 * Sends type with id in both id positions. A return of 0 counts as success; any other value
	 * shows the server message held in ApiAccessor.reqstrinfo.
	 */
	private void caozuodata() {
		progressDialog = ProgressDialog.show(WendaselectedShow.this, "请稍等...",
				"数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					if (ApiAccessor.carmandowith(type, id, id) == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaselectedShow.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					failed();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Same flow as caozuodata, but it calls wendakeep with the fixed arguments "3" and "0".
	 */
	private void scangdata() {
		progressDialog = ProgressDialog.show(WendaselectedShow.this, "请稍等...",
				"数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					if (ApiAccessor.wendakeep(id, "3", "0") == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaselectedShow.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					failed();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/** Called from a worker thread when its request fails. */
	private void failed() {
		// The toast is posted because this runs on a worker thread and the toast must be shown
		// from the UI thread.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(WendaselectedShow.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posted to the UI thread. It shows a centred success toast, then refetches the item so the
	 * counters show the change.
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(WendaselectedShow.this, " 操作成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				getUpdates();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the comment screen started with code 200, and only when it returns RESULT_OK,
		// causes a reload; every other result is ignored.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			getUpdates();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
