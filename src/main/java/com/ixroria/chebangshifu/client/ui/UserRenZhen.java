/*
 * Shows a worker's certification profile and lets each field be changed and saved on its own.
 * getUpdates fetches the profile on a background thread, and updateInfo fills the views through
 * handler on the UI thread. Tapping a row opens an editor or picker activity with a request code.
 * onActivityResult applies the result to that row, records the old value with keep, sets type and
 * contentstr, and calls doSubmit, which restores the row if the save fails. Picker results come
 * back partly through static Constants fields rather than intent extras.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRenZhen extends SuperActivity {
	/**
	 * Created while the activity is being constructed on the main thread, so everything posted to
	 * it runs on the UI thread.
	 */
	private Handler handler = new Handler();// 消息传递
	// a request that failed says so
	private Runnable failed = new Runnable() {
		public void run() {
			Toast.makeText(UserRenZhen.this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Shared by the fetch and the submit; each call replaces it with a new dialog.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the fetch thread and read later by the runnable that updateInfo posts.
	 */
	private JSONObject userinfo = null;
	private ImageView zhengshuimages1, zhengshuimages2, zhengshuimages3, zhengshuimages4;
	private String zhengshuimages1url, zhengshuimages2url, zhengshuimages3url;
	private String zhengshuimages4url = "";
	private ImageDownloader imageDownloader;
	private ImageButton back;
	private TextView statustxt, name, city, repairmodels, goodfieldname, introduction, worktype;
	private RelativeLayout imgline, nameline, cityline, repairmodelsline, goodfieldnameline, worktypeline, introductionline;
	/**
	 * Passed as "type" to the option pickers, so it must hold the current worker type; the profile
	 * and the type picker replace this default.
	 */
	private String workertype = "1";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userrenzhen);
		Constants.context = this;
		imageDownloader = new ImageDownloader(this);

		statustxt = (TextView) findViewById(R.id.statustxt);
		name = (TextView) findViewById(R.id.name);
		city = (TextView) findViewById(R.id.city);
		worktype = (TextView) findViewById(R.id.worktype);
		repairmodels = (TextView) findViewById(R.id.repairmodels);
		goodfieldname = (TextView) findViewById(R.id.goodfieldname);
		introduction = (TextView) findViewById(R.id.introduction);

		zhengshuimages1 = (ImageView) findViewById(R.id.zhengshuimages1);
		zhengshuimages2 = (ImageView) findViewById(R.id.zhengshuimages2);
		zhengshuimages3 = (ImageView) findViewById(R.id.zhengshuimages3);
		zhengshuimages4 = (ImageView) findViewById(R.id.zhengshuimages4);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserRenZhen.this.finish();
			}
		});

		nameline = (RelativeLayout) findViewById(R.id.nameline);
		cityline = (RelativeLayout) findViewById(R.id.cityline);
		worktypeline = (RelativeLayout) findViewById(R.id.worktypeline);
		goodfieldnameline = (RelativeLayout) findViewById(R.id.goodfieldnameline);
		imgline = (RelativeLayout) findViewById(R.id.imgline);
		introductionline = (RelativeLayout) findViewById(R.id.introductionline);
		repairmodelsline = (RelativeLayout) findViewById(R.id.repairmodelsline);

		// One listener serves every row and tells them apart by the tapped view. Each row has its
		// own request code for onActivityResult: 21 city, 400 repair models, 27 images, 300 good
		// field and 200 worker type, while name and introduction share 100.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (cityline.equals(v)) {
					Intent intent = new Intent(UserRenZhen.this, CityList.class);
					intent.putExtra("city_id", "");
					intent.putExtra("type", "0");
					startActivityForResult(intent, 21);
				} else if (repairmodelsline.equals(v)) {
					Intent i = new Intent(UserRenZhen.this, OptionCheckbox.class);
					i.putExtra("type", workertype);
					i.putExtra("checkboxtype", "repairmodels");
					startActivityForResult(i, 400);
				} else if (imgline.equals(v)) {
					Intent i = new Intent(UserRenZhen.this, UserRenZhenEditImg.class);
					startActivityForResult(i, 27);
				} else if (goodfieldnameline.equals(v)) {
					Intent i = new Intent(UserRenZhen.this, OptionCheckbox.class);
					i.putExtra("type", workertype);
					i.putExtra("checkboxtype", "goodfieldname");
					startActivityForResult(i, 300);
				} else if (worktypeline.equals(v)) {
					Intent intent = new Intent(UserRenZhen.this, WendaTypeList.class);
					intent.putExtra("types", "1");
					startActivityForResult(intent, 200);
				} else if (nameline.equals(v)) {
					Intent intent = new Intent(UserRenZhen.this, RenZhenEdit_Info.class);
					intent.putExtra("type", "name");
					// The current text goes along so the editor starts from it; the result's
					// "type" extra says which of the two rows was edited.
					intent.putExtra("content", name.getText().toString());
					startActivityForResult(intent, 100);
				} else if (introductionline.equals(v)) {
					Intent intent = new Intent(UserRenZhen.this, RenZhenEdit_Info.class);
					intent.putExtra("type", "introduction");
					intent.putExtra("content", introduction.getText().toString());
					startActivityForResult(intent, 100);
				}
			}
		};
		cityline.setOnClickListener(clickListener);
		repairmodelsline.setOnClickListener(clickListener);
		goodfieldnameline.setOnClickListener(clickListener);
		imgline.setOnClickListener(clickListener);
		worktypeline.setOnClickListener(clickListener);
		nameline.setOnClickListener(clickListener);
		introductionline.setOnClickListener(clickListener);
		// Called last, so every view field is bound before updateInfo can post work that uses
		// them.
		getUpdates();
	}

	/**
	 * Fetches the profile on a worker thread. All view changes go through handler so they run on
	 * the UI thread. The dialog is dismissed whether the fetch succeeds, returns null or throws,
	 * and a throw says that the request failed.
	 */
	private void getUpdates() {
		progressDialog = ProgressDialog.show(UserRenZhen.this, "请稍等...", "获取数据中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					userinfo = ApiAccessor.getwendainform("1");
					if (userinfo != null) {
						// updateInfo only posts to the UI thread, so the dialog may be dismissed
						// before the views are filled.
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(UserRenZhen.this).setTitle("温馨提示").setMessage("对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(failed);
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {
				try {
					// Clears the flag so that returning from the image editor (27) triggers a
					// refetch only if the editor sets it again.
					Constants.isedit = false;
					// Html.fromHtml renders any markup or entities in the server text instead of
					// showing them raw.
					name.setText(Html.fromHtml(userinfo.getString("name")));
					city.setText(Html.fromHtml(userinfo.getString("cityname")));
					repairmodels.setText(Html.fromHtml(userinfo.getString("repairmodelsname")));
					goodfieldname.setText(Html.fromHtml(userinfo.getString("goodfieldname")));
					introduction.setText(Html.fromHtml(userinfo.getString("introduction")));
					worktype.setText(Html.fromHtml(userinfo.getString("workertypename")));
					// Only -2, 2 and 1 set a status text; any other value leaves statustxt as it
					// was.
					if (userinfo.getInt("status") == -2) {
						statustxt.setText("变更资料已拒绝");
					} else if (userinfo.getInt("status") == 2) {
						statustxt.setText("变更资料审核中");
					} else if (userinfo.getInt("status") == 1) {
						statustxt.setText("变更资料已通过");
					}
					workertype = userinfo.getString("workertype");
					// Only the last character is tested, so "13" hides the two option rows just as
					// "3" does. submitinfo repeats this test, and the two must stay in step.
					if (workertype.endsWith("3") || workertype.endsWith("4") || workertype.endsWith("5") || workertype.endsWith("8")) {
						goodfieldnameline.setVisibility(View.GONE);
						repairmodelsline.setVisibility(View.GONE);
					} else {
						goodfieldnameline.setVisibility(View.VISIBLE);
						repairmodelsline.setVisibility(View.VISIBLE);
					}

					// "usefile" holds a JSON array encoded as a string. Entries 0 to 3 fill the
					// four image views in order, and later entries are ignored. An entry whose
					// savepath is 5 characters or shorter leaves its view untouched. The thumbnail
					// URL is the path plus ".48.jpg".
					JSONArray alistarray = new JSONArray(userinfo.getString("usefile"));
					for (int i = 0; i != alistarray.length(); i++) {
						if (i == 0) {
							if (alistarray.getJSONObject(i).getString("savepath").length() > 5) {
								zhengshuimages1url = alistarray.getJSONObject(i).getString("savepath");
								imageDownloader.download(zhengshuimages1url + ".48.jpg", zhengshuimages1);
							}
						}
						if (i == 1) {
							if (alistarray.getJSONObject(i).getString("savepath").length() > 5) {
								zhengshuimages2url = alistarray.getJSONObject(i).getString("savepath");
								imageDownloader.download(zhengshuimages2url + ".48.jpg", zhengshuimages2);
							}
						}
						if (i == 2) {
							if (alistarray.getJSONObject(i).getString("savepath").length() > 5) {
								zhengshuimages3url = alistarray.getJSONObject(i).getString("savepath");
								imageDownloader.download(zhengshuimages3url + ".48.jpg", zhengshuimages3);
							}
						}
						if (i == 3) {
							if (alistarray.getJSONObject(i).getString("savepath").length() > 5) {
								zhengshuimages4url = alistarray.getJSONObject(i).getString("savepath");
								imageDownloader.download(zhengshuimages4url + ".48.jpg", zhengshuimages4);
							}
						}
					}
				} catch (JSONException ex) {
				}
			}
		});
	}

	/**
	 * The field name and value that the next doSubmit sends; they are set just before each call.
	 */
	private String type = "", contentstr = "";

	/**
	 * The row being saved and the worker type as they stood before the pick; a save that fails or
	 * is refused puts them back.
	 */
	private TextView edited;
	private CharSequence before;
	private String typebefore;
	/**
	 * Runs only on the UI thread: it is either posted through handler or called inside a posted
	 * runnable.
	 */
	private Runnable unsaved = new Runnable() {
		public void run() {
			edited.setText(before);
			workertype = typebefore;
		}
	};

	/**
	 * Must run before the row's text changes, otherwise before would capture the new value instead
	 * of the old one.
	 */
	private void keep(TextView row) {
		edited = row;
		before = row.getText();
		typebefore = workertype;
	}

	private void doSubmit() {
		progressDialog = ProgressDialog.show(UserRenZhen.this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// 0 means the server accepted the change. Any other code restores the row and
					// shows the server's message from ApiAccessor.reqstrinfo.
					if (ApiAccessor.renzheninformedit(type, contentstr) == 0) {
						submitinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								unsaved.run();
								new AlertDialog.Builder(UserRenZhen.this).setTitle("温馨提示").setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					// Posted before failed, so the row is already restored when the toast appears.
					handler.post(unsaved);
					handler.post(failed);
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void submitinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(UserRenZhen.this, "保存成功.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// After a successful save the status shows the same text as status 2.
				statustxt.setText("变更资料审核中");
				if (workertype.endsWith("3") || workertype.endsWith("4") || workertype.endsWith("5") || workertype.endsWith("8")) {
					goodfieldnameline.setVisibility(View.GONE);
					repairmodelsline.setVisibility(View.GONE);
				} else {
					goodfieldnameline.setVisibility(View.VISIBLE);
					repairmodelsline.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private String classid = "";

	/**
	 * Joins the title and id of each entry whose wenclassliststatus is "1". For example, if
	 * entries 0 and 2 are checked with ids "4" and "9", classid becomes "4,9" and the row shows
	 * both titles separated by commas. wenclassliststatus must be at least as long as
	 * wenclasslists.
	 */
	private void loadrepairmodels() {
		// If the picker left the list null, nothing changes and nothing is saved.
		if (Constants.wenclasslists != null) {
			keep(repairmodels);
			repairmodels.setText("");
			classid = "";
			for (int i = 0; i < Constants.wenclasslists.size(); i++) {
				boolean status = Constants.wenclassliststatus[i].equals("1");
				try {
					if (status) {
						JSONObject json = Constants.wenclasslists.get(i);
						if (classid.length() == 0) {
							repairmodels.setText(json.getString("title"));
							classid = json.getString("id");
						} else {
							repairmodels.setText(repairmodels.getText().toString() + "," + json.getString("title"));
							classid = classid + "," + json.getString("id");
						}
					}
				} catch (JSONException e) {
				}
			}
			type = "repairmodels";
			contentstr = classid;
			doSubmit();
		}
	}

	/**
	 * Same steps as loadrepairmodels but for the good-field row and field name; both methods share
	 * classid.
	 */
	private void loadgoodfieldname() {
		if (Constants.wenclasslists != null) {
			keep(goodfieldname);
			goodfieldname.setText("");
			classid = "";
			for (int i = 0; i < Constants.wenclasslists.size(); i++) {
				boolean status = Constants.wenclassliststatus[i].equals("1");
				try {
					if (status) {
						JSONObject json = Constants.wenclasslists.get(i);
						if (classid.length() == 0) {
							goodfieldname.setText(json.getString("title"));
							classid = json.getString("id");
						} else {
							goodfieldname.setText(goodfieldname.getText().toString() + "," + json.getString("title"));
							classid = classid + "," + json.getString("id");
						}
					}
				} catch (JSONException e) {
				}
			}
			type = "goodfieldname";
			contentstr = classid;
			doSubmit();
		}
	}

	/**
	 * Each request code is checked on its own. A result other than RESULT_OK does nothing, except
	 * for 27.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 300 && resultCode == RESULT_OK) {
			loadgoodfieldname();
		}
		if (requestCode == 400 && resultCode == RESULT_OK) {
			loadrepairmodels();
		}
		if (requestCode == 200 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The picked type replaces workertype, so later option pickers are opened with the new
			// type; a save that fails or is refused puts the old one back.
			keep(worktype);
			// The picker returns the new type as "classid" and its label as "classname".
			workertype = bundle.getString("classid");
			worktype.setText(bundle.getString("classname"));
			type = "workertype";
			contentstr = workertype;
			doSubmit();
		}
		if (requestCode == 21 && resultCode == RESULT_OK) {
			keep(city);
			// The chosen city comes from static Constants fields set by the picker, not from data.
			city.setText(Html.fromHtml(Constants.city_cityname));
			type = "city";
			contentstr = Constants.city_cityid;
			doSubmit();
		}
		// Checked whatever the result code, and refetches the profile only when the flag is set.
		if (requestCode == 27) {
			if (Constants.isedit) {
				getUpdates();
			}
		}
		// These results update the row and the status text without a doSubmit here. The
		// introduction is set as plain text, while the name is passed through Html.fromHtml.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle.getString("type").equals("introduction")) {
				introduction.setText(bundle.getString("content"));
			} else if (bundle.getString("type").equals("name")) {
				name.setText(Html.fromHtml(bundle.getString("content")));
			}
			statustxt.setText("变更资料审核中");
		}
	}
}
