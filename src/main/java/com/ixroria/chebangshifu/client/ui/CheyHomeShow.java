/*
 * Shows one user's profile page and lets the viewer follow that user. onCreate reads the "uid"
 * extra, makes each stats tile open a list screen for that uid, and then calls getUpdates.
 * getUpdates fetches the profile JSON on a worker thread, and updateInfo posts the view updates
 * back through handler to the UI thread. The follow tile calls sendgzus, which posts its request
 * the same way and reports the outcome with gzusinfo. jsoninfo and progressDialog are shared
 * between the worker threads and the UI thread.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CheyHomeShow extends SuperActivity {

	private ImageButton back;
	/**
	 * Each of these layouts is a tap target wired in onCreate; all but guanzhulayout open a list
	 * activity.
	 */
	private RelativeLayout tiwenslayout, huidaslayout, shifuslayout, moneynumlayout,guanzhulayout, fanslayout;

	private LinearLayout linerdaren_num, daxielinear, asknumlinear;

	public String reqstrinfo = "";

	/**
	 * The handler is created while the activity is constructed on the main thread, so runnables
	 * posted from worker threads run on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * The worker thread in getUpdates assigns this before it calls updateInfo, so the posted
	 * runnable reads the fetched object.
	 */
	private JSONObject jsoninfo = null;

	/**
	 * This stays the empty string when the intent carries no extras, and it is passed unchanged to
	 * the fetch, the follow request and every child screen.
	 */
	private String uid = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cheyhomeshow);
		
		Constants.context = this;
		imageDownloader = new ImageDownloader(this);

		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			// The extra must have been stored as a String, or this cast throws.
			uid = (String) this.getIntent().getSerializableExtra("uid");
		}

		Log.i("checkuid", "uid = " + uid);

		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tiwenslayout = (RelativeLayout) this.findViewById(R.id.tiwenslayout);
		tiwenslayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, SWendaList.class);
				i.putExtra("uid", uid);
				// Both question tiles open SWendaList; only asktype differs, "5" here.
				i.putExtra("asktype", "5");
				startActivity(i);
			}
		});

		huidaslayout = (RelativeLayout) this.findViewById(R.id.huidaslayout);
		huidaslayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, SWendaList.class);
				i.putExtra("uid", uid);
				// The same list screen as the tile above, with asktype "4".
				i.putExtra("asktype", "4");
				startActivity(i);
			}
		});

		shifuslayout = (RelativeLayout) this.findViewById(R.id.shifuslayout);
		shifuslayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, GuanZhuList.class);
				i.putExtra("uid", uid);
				startActivity(i);
			}
		});

		moneynumlayout = (RelativeLayout) this.findViewById(R.id.moneynumlayout);
		moneynumlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, MoneyList.class);
				i.putExtra("uid", uid);
				// MoneyList receives a title and a type extra as well as the uid.
				i.putExtra("titles", "打赏");
				i.putExtra("type", "1");
				startActivity(i);
			}
		});

		linerdaren_num = (LinearLayout) this.findViewById(R.id.linerdaren_num);
		linerdaren_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, CreditList.class);
				i.putExtra("uid", uid);
				startActivity(i);
			}
		});

		guanzhulayout = (RelativeLayout) this.findViewById(R.id.guanzhulayout);
		// Unlike the other tiles, this one sends a follow request instead of opening a screen.
		guanzhulayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendgzus();
			}
		});

		daxielinear = (LinearLayout) this.findViewById(R.id.daxielinear);
		daxielinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, DaXieList.class);
				i.putExtra("uid", uid);
				startActivity(i);
			}
		});

		asknumlinear = (LinearLayout) this.findViewById(R.id.asknumlinear);
		asknumlinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, HaoWenList.class);
				i.putExtra("uid", uid);
				startActivity(i);
			}
		});

		fanslayout = (RelativeLayout) this.findViewById(R.id.fanslayout);
		fanslayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheyHomeShow.this, FansyList.class);
				i.putExtra("uid", uid);
				startActivity(i);
			}
		});

		// These icons must be found before getUpdates runs, because updateInfo's runnable sets
		// their images without looking them up.
		daren_num_icon = (ImageView) this.findViewById(R.id.daren_num_icon);
		daxie_num_icon = (ImageView) this.findViewById(R.id.daxie_num_icon);
		asknum_num_icon = (ImageView) this.findViewById(R.id.asknum_num_icon);

		// 更新统计数据
		getUpdates();
	}

	private void getUpdates() {
		// The dialog is shown on the UI thread before the worker starts, and the worker dismisses
		// it when it is done.
		progressDialog = ProgressDialog.show(CheyHomeShow.this, "请稍等...", "数据获取...", true);

		new Thread() {
			public void run() {
				try {
					// The network call runs off the main thread; a null result shows a notice in
					// place of profile data.
					jsoninfo = ApiAccessor.cheyhomeshowget(uid);
					if (jsoninfo != null) {
						// updateInfo only posts work, so the dialog can be dismissed before the
						// views are filled.
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(CheyHomeShow.this).setMessage("对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				// Reached on every path, including after the catch block.
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {

				// Views are looked up inside the posted runnable, so all lookups and updates
				// happen on the UI thread.
				user_icon = (ImageView) CheyHomeShow.this.findViewById(R.id.user_icon);
				sex = (ImageView) CheyHomeShow.this.findViewById(R.id.sex);
				name = (TextView) CheyHomeShow.this.findViewById(R.id.name);
				carclass = (TextView) CheyHomeShow.this.findViewById(R.id.carclass);
				mobilecheck = (ImageView) CheyHomeShow.this.findViewById(R.id.mobilecheck);
				iscar = (ImageView) CheyHomeShow.this.findViewById(R.id.iscar);
				isopen = (ImageView) CheyHomeShow.this.findViewById(R.id.isopen);
				cityname = (TextView) CheyHomeShow.this.findViewById(R.id.cityname);

				asknum = (TextView) CheyHomeShow.this.findViewById(R.id.asknum);
				daxie_num = (TextView) CheyHomeShow.this.findViewById(R.id.daxie_num);
				daren_num = (TextView) CheyHomeShow.this.findViewById(R.id.daren_num);

				tiwens = (TextView) CheyHomeShow.this.findViewById(R.id.tiwens);
				huidas = (TextView) CheyHomeShow.this.findViewById(R.id.huidas);
				shifus = (TextView) CheyHomeShow.this.findViewById(R.id.shifus);
				moneynum = (TextView) CheyHomeShow.this.findViewById(R.id.moneynum);

				// A missing key or a value that cannot be read as an int throws here; fields set
				// before that point keep their new values, and the rest keep what the layout
				// shows.
				try {
				name.setText(jsoninfo.getString("name"));

				// Only an avatar value longer than 5 characters is downloaded; shorter values
				// leave user_icon as it is.
				if (jsoninfo.getString("avatar").length() > 5) {
					imageDownloader.download(jsoninfo.getString("avatar"), user_icon);
				}

				cityname.setText(jsoninfo.getString("cityname"));

				// A value other than 0 or 1 leaves the visibility unchanged; the same holds for
				// iscar below.
				if (jsoninfo.getInt("mobilecheck") == 0) {
					mobilecheck.setVisibility(View.GONE);
				} else if (jsoninfo.getInt("mobilecheck") == 1) {
					mobilecheck.setVisibility(View.VISIBLE);
				}

				if (jsoninfo.getInt("iscar") == 0) {
					iscar.setVisibility(View.GONE);
				} else if (jsoninfo.getInt("iscar") == 1) {
					iscar.setVisibility(View.VISIBLE);
				}

				// isopen is compared as a string, so any value other than "0" shows the icon,
				// unlike the int checks around it.
				if (jsoninfo.getString("isopen").equals("0")) {
					isopen.setVisibility(View.GONE);
				} else {
					isopen.setVisibility(View.VISIBLE);
				}

				// 0 hides the icon, and 1 or 2 choose a drawable without changing visibility; any
				// other value leaves the view untouched.
				if (jsoninfo.getInt("sex") == 0) {
					sex.setVisibility(View.GONE);
				} else if (jsoninfo.getInt("sex") == 1) {
					sex.setImageResource(R.drawable.male_icon);
				} else if (jsoninfo.getInt("sex") == 2) {
					sex.setImageResource(R.drawable.female_icon);
				}

				// 车型等信息
				carclass.setText("车型: " + jsoninfo.getString("carclass"));

				// 达人星级设置,五星满分
				if (jsoninfo.getInt("daren_num") < 300) {
					// The bounds 300, 800, 1900 and 4800 start icon levels 2 to 5; level 5 has no
					// upper bound. For example, 1000 lies between 800 and 1900 and gets level 3.
					daren_num_icon.setImageResource(R.drawable.weiwangiocn_1);
				} else if (jsoninfo.getInt("daren_num") >= 300 && jsoninfo.getInt("daren_num") < 800) {
					daren_num_icon.setImageResource(R.drawable.weiwangiocn_2);
				} else if (jsoninfo.getInt("daren_num") >= 800 && jsoninfo.getInt("daren_num") < 1900) {
					daren_num_icon.setImageResource(R.drawable.weiwangiocn_3);
				} else if (jsoninfo.getInt("daren_num") >= 1900 && jsoninfo.getInt("daren_num") < 4800) {
					daren_num_icon.setImageResource(R.drawable.weiwangiocn_4);
				} else if (jsoninfo.getInt("daren_num") >= 4800) {
					daren_num_icon.setImageResource(R.drawable.weiwangiocn_5);
				}

				// 大写达人星级设置,五星满分
				if (jsoninfo.getInt("daxie_num") < 300) {
					daxie_num_icon.setImageResource(R.drawable.daxieicon1);
				} else if (jsoninfo.getInt("daxie_num") >= 300 && jsoninfo.getInt("daxie_num") < 800) {
					daxie_num_icon.setImageResource(R.drawable.daxieicon2);
				} else if (jsoninfo.getInt("daxie_num") >= 800 && jsoninfo.getInt("daxie_num") < 1900) {
					daxie_num_icon.setImageResource(R.drawable.daxieicon3);
				} else if (jsoninfo.getInt("daxie_num") >= 1900 && jsoninfo.getInt("daxie_num") < 4800) {
					daxie_num_icon.setImageResource(R.drawable.daxieicon4);
				} else if (jsoninfo.getInt("daxie_num") >= 4800) {
					daxie_num_icon.setImageResource(R.drawable.daxieicon5);
				}

				// 问达人星级设置,五星满分
				if (jsoninfo.getInt("asknum") < 300) {
					asknum_num_icon.setImageResource(R.drawable.haowenicon_1);
				} else if (jsoninfo.getInt("asknum") >= 300 && jsoninfo.getInt("asknum") < 800) {
					asknum_num_icon.setImageResource(R.drawable.haowenicon_2);
				} else if (jsoninfo.getInt("asknum") >= 800 && jsoninfo.getInt("asknum") < 1900) {
					asknum_num_icon.setImageResource(R.drawable.haowenicon_3);
				} else if (jsoninfo.getInt("asknum") >= 1900 && jsoninfo.getInt("asknum") < 4800) {
					asknum_num_icon.setImageResource(R.drawable.haowenicon_4);
				} else if (jsoninfo.getInt("asknum") >= 4800) {
					asknum_num_icon.setImageResource(R.drawable.haowenicon_5);
				}

				// getString returns these numbers as text, so the keys read as ints above are
				// shown as the server sent them.
				asknum.setText(jsoninfo.getString("asknum"));
				daren_num.setText(jsoninfo.getString("daren_num"));
				daxie_num.setText(jsoninfo.getString("daxie_num"));

				shifus.setText(jsoninfo.getString("shifus"));
				moneynum.setText(jsoninfo.getString("moneynum"));

				tiwens.setText(jsoninfo.getString("tiwens"));
				huidas.setText(jsoninfo.getString("huidas"));
				} catch (JSONException e) {
				}
			}
		});
	}

	// 提交关注
	private void sendgzus() {
		// Unlike the fetch dialog, this one can be cancelled, but the request thread keeps
		// running.
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// A reply code of 0 counts as success and shows the toast; any other code
					// shows the server message.
					int repcode = ApiAccessor.wendagzus(uid, "0");
					if (repcode == 0) {
						gzusinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								// ApiAccessor.reqstrinfo is read when the runnable runs on the UI
								// thread, not when the reply arrives.
								new AlertDialog.Builder(CheyHomeShow.this).setTitle("温馨提示").setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Posts a short confirmation toast, centred on screen, to the UI thread.
	 */
	private void gzusinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(CheyHomeShow.this, " 已成功关注！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}



	/**
	 * The icons are assigned in onCreate and the other views in updateInfo's runnable.
	 */
	private ImageView daren_num_icon, daxie_num_icon, asknum_num_icon;
	private ImageDownloader imageDownloader;
	private ImageView user_icon, iscar, mobilecheck, isopen;

	private ImageView sex;
	private TextView name, carclass;

	private TextView cityname, asknum, daxie_num, daren_num, moneynum;

	private TextView huidas, tiwens, shifus;
}
