/*
 * Shows one user's profile, chosen by the "uid" intent extra. onCreate wires the back, speed and
 * follow controls, then getUpdates fetches the profile JSON on a worker thread. On success,
 * updateInfo posts to the main-thread handler, which binds the views, fills text and icons from
 * the JSON fields and attaches click handlers that open other screens with either the intent's uid
 * or the response's own "uid" (shifuid). sendgzus sends a follow request on its own thread and
 * reports the result through gzusinfo, failed or an alert. mobile and shifuid are written inside
 * updateInfo's runnable and read later by the click handlers it registers.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class GaoShouShow extends SuperActivity {

	private ImageButton back;
	private LinearLayout linerspeed, incomelinear, fansylinear, 
			upcountlinear, attentionlinear, telliner, quesliner, linerhelps,
			linerdaren_num, okcountlinear;
	public String reqstrinfo = "";
	/**
	 * Created with the activity on the main thread, so every runnable posted here runs on the main
	 * thread; worker threads reach the views only through it.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Stays null until getUpdates' worker thread assigns the API result; updateInfo is reached
	 * only after a non-null check.
	 */
	private JSONObject gaoshouinfo = null;
	/**
	 * Stays empty when the intent has no extras; passed unchanged to gaoshouinfoget and wendagzus.
	 */
	private String uid = "";
	/**
	 * Empty until updateInfo reads "mobile"; while empty, a tap on the phone row does nothing.
	 */
	private String mobile = "";
	private ImageView user_icon, sex, degree, sf_con_type,
			sf_jb_type, daren_num_type;
	private TextView name, goodfield, chexings, cityname, 
			daren_num, introduction ,income, okcount, fansy, upcount, speed,
			helps;
	private ImageDownloader imageDownloader;
	/**
	 * Filled from the response's "uid" via optString, which gives "" for a missing key; null until
	 * updateInfo runs.
	 */
	private String shifuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置窗口特征：左上角的图片、标题、进度指示条都不会显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gaoshoushow);
		// Replaces whatever Context the static Constants.context held with this activity.
		Constants.context = this;
		imageDownloader = new ImageDownloader(this);
		
		// 得到uid
		
		if (getIntent()
				!= null && getIntent().getExtras() != null) {
			
			
			
			// If extras exist but lack "uid", this yields null and overwrites the empty default; a
			// non-String value would throw ClassCastException on the cast.
			uid = (String) getIntent().getSerializableExtra(
					"uid");
			Log.i("zhuye", "得到uid = " + uid);
		}
				
		//返回按扭
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							finish();
					
					     }
				  });
		linerspeed = (LinearLayout)findViewById(R.id.linerspeed);
		// updateInfo later sets an identical listener on this same view, replacing this one.
		linerspeed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GaoShouShow.this, SpeedInfo.class);
				startActivity(i);
			}
		});
		
		//关注
		attentionlinear = (LinearLayout)findViewById(R.id.attentionlinear);
		attentionlinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow request is sent with the intent's uid.
				sendgzus();	
			}
		});
		
		// 获取更新数据
		getUpdates();
	}
	
	/**
	 * 获取更新数据
	 */
	private void getUpdates() {
		// Shown on the main thread before the worker starts; the indeterminate dialog covers the
		// screen until the request ends.
		progressDialog = ProgressDialog.show(GaoShouShow.this, "请稍等...",
				"数据获取...", true);
		new Thread() {

			@Override
			public void run() {
				try {

					// Network call runs off the main thread; any exception thrown here, or by
					// updateInfo's posting, lands in the catch below.
					gaoshouinfo = ApiAccessor.gaoshouinfoget(uid);
					// A non-null result is handed to updateInfo, which only posts work; a null
					// result shows a "no information" alert instead.
					if (gaoshouinfo != null) {

						// 更新显示信息
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(GaoShouShow.this)
										.setTitle("温馨提示")
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton(
												"确 定",
												null).show();
							}
						});

					}
				} catch (Exception e) {
					progressDialog.dismiss();
					failed();
				}
				// Runs after both the normal path and the catch, so the dialog is closed whether
				// the request succeeded, returned null or threw.
				progressDialog.dismiss();
			}
		}.start();
	}
	
	/**
	 * 更新显示页面
	 */
	private void updateInfo() {
		// All view lookups and writes happen inside this runnable, so they execute on the main
		// thread.
		handler.post(new Runnable() {
			public void run() {
				user_icon= (ImageView)findViewById(R.id.user_icon);
				sex = (ImageView)findViewById(R.id.sex);
				name = (TextView)findViewById(R.id.name);
				goodfield  = (TextView)findViewById(R.id.goodfield);
				chexings  = (TextView)findViewById(R.id.chexings);
				cityname  = (TextView)findViewById(R.id.cityname);
				sf_con_type  = (ImageView)findViewById(R.id.sf_con_type);
				degree  = (ImageView)findViewById(R.id.degree);
				sf_jb_type  = (ImageView)findViewById(R.id.sf_jb_type);
				daren_num_type  = (ImageView)findViewById(R.id.daren_num_type);
				daren_num  = (TextView)findViewById(R.id.daren_num);
				income  = (TextView)findViewById(R.id.income);
				okcount  = (TextView)findViewById(R.id.okcount);
				fansy  = (TextView)findViewById(R.id.fansy);
				upcount  = (TextView)findViewById(R.id.upcount);
				speed  = (TextView)findViewById(R.id.speed);
				helps  = (TextView)findViewById(R.id.helps);
				introduction  = (TextView)findViewById(R.id.introduction);
				incomelinear   = (LinearLayout)findViewById(R.id.incomelinear);
				linerdaren_num   = (LinearLayout)findViewById(R.id.linerdaren_num);
				linerhelps   = (LinearLayout)findViewById(R.id.linerhelps);
				fansylinear   = (LinearLayout)findViewById(R.id.fansylinear);
				okcountlinear   = (LinearLayout)findViewById(R.id.okcountlinear);
				upcountlinear   = (LinearLayout)findViewById(R.id.upcountlinear);
				telliner   = (LinearLayout)findViewById(R.id.telliner);
				attentionlinear   = (LinearLayout)findViewById(R.id.attentionlinear);
				quesliner = (LinearLayout)findViewById(R.id.quesliner);
				try {
					// optString returns "" for a missing key, so shifuid is never null once this
					// line runs; the getString calls below throw instead.
					shifuid = gaoshouinfo.optString("uid");
					// Each getString or getInt throws JSONException on a missing key; the first
					// one aborts every later text, icon and listener step because the catch is
					// empty.
					name.setText(gaoshouinfo.getString("name"));
					mobile = gaoshouinfo.getString("mobile");
					goodfield.setText(gaoshouinfo.getString("goodfieldname"));
					chexings.setText(gaoshouinfo.getString("chexings"));
					introduction.setText(gaoshouinfo.getString("introduction"));
					daren_num.setText( gaoshouinfo.getString("daren_num"));
					income.setText(gaoshouinfo.getString("imoneynum"));
					okcount.setText(gaoshouinfo.getString("okcount"));
					fansy.setText(gaoshouinfo.getString("fansy"));
					upcount.setText(gaoshouinfo.getString("upcount"));
					speed.setText(gaoshouinfo.getString("speed"));
					helps.setText(gaoshouinfo.getString("helps"));
					// Only strings longer than five characters are downloaded; an empty or shorter
					// value leaves user_icon as the layout shows it.
					if (gaoshouinfo.getString("avatar").length() > 5)
						imageDownloader.download(gaoshouinfo.getString("avatar"),
								user_icon);
					// 0 hides the icon, 1 and 2 pick male and female images; any other value keeps
					// the view visible with its layout image.
					if (gaoshouinfo.getInt("sex") == 0) {
						sex.setVisibility(View.GONE);
					} else {
						if (gaoshouinfo.getInt("sex") == 1) {
							sex.setImageResource(R.drawable.male_icon);
						} else if (gaoshouinfo.getInt("sex") == 2) {
							sex.setImageResource(R.drawable.female_icon);
						}
					}

					// Handled workertype values are 1, 2, 3, 4, 5 and 8; others, such as 6, leave
					// the background unchanged.
					if (gaoshouinfo.getInt("workertype") == 1) {
						sf_con_type.setBackgroundResource(R.drawable.wx_sf);
					} else if (gaoshouinfo.getInt("workertype") == 4) {
						sf_con_type.setBackgroundResource(R.drawable.jc_sf);
					} else if (gaoshouinfo.getInt("workertype") == 5) {
						sf_con_type.setBackgroundResource(R.drawable.bx_sf);
					} else if (gaoshouinfo.getInt("workertype") == 8) {
						sf_con_type.setBackgroundResource(R.drawable.wq_sf);
					} else if (gaoshouinfo.getInt("workertype") == 2) {
						sf_con_type.setBackgroundResource(R.drawable.mc_sf);
					} else if (gaoshouinfo.getInt("workertype") == 3) {
						sf_con_type.setBackgroundResource(R.drawable.cp_sf);
					}

					// 0 hides the badge, 1 shows it; other values keep its layout visibility.
					if (gaoshouinfo
							.getInt("iszs") == 0) {
						sf_jb_type.setVisibility(View.GONE);
					} else if (gaoshouinfo
							.getInt("iszs") == 1) {
						sf_jb_type.setVisibility(View.VISIBLE);
					}

					// Only degrees 1 to 4 set an image; anything else keeps the layout default.
					if (gaoshouinfo
							.getInt("degree") == 1) {
						degree.setImageResource(R.drawable.shifutype1);
					} else if (gaoshouinfo
							.getInt("degree") == 2) {
						degree.setImageResource(R.drawable.shifutype2);
					} else if (gaoshouinfo
							.getInt("degree") == 3) {
						degree.setImageResource(R.drawable.shifutype3);
					} else if (gaoshouinfo
							.getInt("degree") == 4) {
						degree.setImageResource(R.drawable.shifutype4);
					}

					// Tiers are half-open ranges: under 300 gives icon 1, 300–799 icon 2, 800–1899
					// icon 3, 1900–4799 icon 4, 4800–13099 icon 5; e.g. 1000 passes the first two
					// tests and sets icon 3, while 13100 or more sets nothing. getInt also throws
					// on a non-numeric value.
					if (gaoshouinfo
							.getInt("daren_num") < 300) {
						daren_num_type
								.setImageResource(R.drawable.weiwangiocn_1);
					} else if (gaoshouinfo
							.getInt("daren_num") >= 300
							&& gaoshouinfo
									.getInt("daren_num") < 800) {
						daren_num_type
								.setImageResource(R.drawable.weiwangiocn_2);
					} else if (gaoshouinfo
							.getInt("daren_num") >= 800
							&& gaoshouinfo
									.getInt("daren_num") < 1900) {
						daren_num_type
								.setImageResource(R.drawable.weiwangiocn_3);
					} else if (gaoshouinfo
							.getInt("daren_num") >= 1900
							&& gaoshouinfo
									.getInt("daren_num") < 4800) {
						daren_num_type
								.setImageResource(R.drawable.weiwangiocn_4);
					} else if (gaoshouinfo
							.getInt("daren_num") >= 4800
							&& gaoshouinfo
									.getInt("daren_num") < 13100) {
						daren_num_type
								.setImageResource(R.drawable.weiwangiocn_5);
					}
					// Set after the icon block, so a JSONException there leaves the city blank and
					// registers no click handlers.
					cityname.setText(gaoshouinfo.getString("cityname"));
					
					
					
					
					/*
					 * 跳转点击事件
					 */
					incomelinear = (LinearLayout)findViewById(R.id.incomelinear);
					// These ids were already looked up above; the fields receive the same views
					// again.
					linerhelps = (LinearLayout)findViewById(R.id.linerhelps);
					fansylinear = (LinearLayout)findViewById(R.id.fansylinear);
					okcountlinear = (LinearLayout)findViewById(R.id.okcountlinear);
					upcountlinear = (LinearLayout)findViewById(R.id.upcountlinear);
					linerspeed = (LinearLayout)findViewById(R.id.linerspeed);
					
					
					
					
					/*
					 * 跳转addOnClickListener
					 */
					linerhelps.setOnClickListener(new OnClickListener() {
						// Opens HelpsList with the intent's uid, not shifuid.
						@Override
						public void onClick(View v) {
							Intent i = new Intent(GaoShouShow
									.this, HelpsList.class);
							i.putExtra("uid", uid);
							startActivity(i);
							
						}
					});
					
					// Registered after shifuid is assigned, so CreditList gets the response's uid.
					linerdaren_num.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(GaoShouShow.this, CreditList.class);
							i.putExtra("uid", shifuid);
							startActivity(i);
						}
					});
					
					/*
					 * 打赏列表
					 */
					incomelinear.setOnClickListener(new OnClickListener() {
						// MoneyList receives the intent's uid plus a title and type "1".
						@Override
						public void onClick(View v) {

							Intent i = new Intent(GaoShouShow
									.this, MoneyList.class);
							i.putExtra("uid", uid);
							i.putExtra("titles", "打赏");
							i.putExtra("type", "1");
							startActivity(i);
							
						}
					});
					
					
					/*
					 * 粉丝跳转
					 */
					fansylinear.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent i = new Intent(GaoShouShow
									.this, FansyList.class);
							// shifuid comes from optString before this listener exists, so the log
							// message is never null.
							Log.e("TAG", shifuid);
							i.putExtra("uid", shifuid);
							i.putExtra("type", "1");
							startActivity(i);
							
						}
					});
					

					
					/*
					 * 问答跳转
					 */
					okcountlinear.setOnClickListener(new OnClickListener() {
						// SWendaList gets shifuid with asktype "4".
						@Override
						public void onClick(View v) {

							Intent i = new Intent(GaoShouShow
									.this, SWendaList.class);
							i.putExtra("uid", shifuid);
							i.putExtra("asktype", "4");
							startActivity(i);
							
						}
					});
					/*
					 * 得赞跳转
					 */
					upcountlinear.setOnClickListener(new OnClickListener() {
						// ZansList is keyed by shifuid.
						@Override
						public void onClick(View v) {

							Intent i = new Intent(GaoShouShow
									.this, ZansList.class);
							i.putExtra("uid", shifuid);
							startActivity(i);
							
						}
					});
					
					/*
					 * 接修速度跳转
					 */
					
					
					linerspeed.setOnClickListener(new OnClickListener() {
						// Replaces the equivalent listener set in onCreate on this same view.
						@Override
						public void onClick(View v) {
							Intent i = new Intent(GaoShouShow.this, SpeedInfo.class);
							startActivity(i);
						}
					});
					
					
					/*
					 * 电话监听
					 */
					telliner.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty number skips the confirmation dialog entirely.
							if (mobile.length() > 0
									) {

								new AlertDialog.Builder(
										GaoShouShow.this).setMessage("拨打该电话?")
										.setPositiveButton("确 定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														// Hyphens are stripped before dialing, e.g. "12-34"
														// becomes "tel:1234"; ACTION_CALL places the call
														// directly and needs the CALL_PHONE permission.
														Uri uri = Uri
																.parse("tel:"
																		+ mobile
																				.replaceAll(
																						"-",
																						""));
														Intent it = new Intent(
																Intent.ACTION_CALL, uri);
														startActivity(it);
													}
												}) 
										.setNegativeButton("取 消",
												new DialogInterface.OnClickListener() {

													// Does nothing; the dialog closes through the
													// button's default behavior.
													@Override
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

													}
												}).show();
							}
						}
					});
					
					/*
					 * 向该师傅提问
					 */
					quesliner.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent i = new Intent(GaoShouShow
									.this, MyTiwen.class);
							// MyTiwen reads the target under the key "mid", not "uid".
							i.putExtra("mid", shifuid);
							startActivity(i);
							
						}
					});

				} catch (JSONException e) {

				}
				
			}
		});
	}
	
	/**
	 * 关注
	 */
	private void sendgzus() {

		// Cancelable, so the user can dismiss it while the request runs; the worker thread keeps
		// going and dismisses it again at the end.
		progressDialog = ProgressDialog.show(
				this, "请稍等...", "数据提交中...",
				true);
		progressDialog.setCancelable(true);
		new Thread() {

			@Override
			public void run() {
				try {
					// Status 0 takes the success path; any other value shows
					// ApiAccessor.reqstrinfo as it stands when the posted runnable runs.
					int status = ApiAccessor.wendagzus(uid, "0");
					if(status == 0){
						gzusinfo();
					}else{
						
						handler.post(new Runnable() {
							public void run() {
								// 错误提示
								new AlertDialog.Builder(GaoShouShow.this)
										.setTitle("温馨提示")
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null)
										.show();
							}
						});
					}
									
				} catch (Exception e) {
					// Dismissed here and again after the catch, so the dialog closes on every
					// path.
					progressDialog.dismiss();
					failed();
				}
				progressDialog.dismiss();
			}
		}.start();
	}
	
	
	/**
	 * Called from a worker thread when its request fails.
	 */
	private void failed() {
		// Posted so the Toast is built on the main thread; Toast.makeText on a worker thread
		// without a Looper throws.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(GaoShouShow.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Called from sendgzus' worker thread on status 0; posts a success message to the main thread.
	 */
	private void gzusinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast toast=Toast.makeText(GaoShouShow.this, " 已成功关注！",
						Toast.LENGTH_SHORT);   
				// Zero offsets place the message at the exact center of the screen.
				toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
			}
		});
	}
	
}
