/*
 * Loads the current worker's certification profile and shows it read-only, with a grid of the
 * uploaded photos. onCreate calls bindViews before getData because the runnable posted by getData
 * writes into the bound views and into list, the same list object the grid's Checkuserinfoadapter
 * holds. getData fetches ApiAccessor.getUserInfo on a background thread, parses the JSON there,
 * and posts the view updates to the UI thread through handler. It also copies the province and
 * city ids into static fields of Constants. Tapping the certification row opens UserRenZhen to
 * change the data, and back finishes.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUserInfo extends SuperActivity implements View.OnClickListener {

	private ImageButton mBack;
	private EditText mTxt_name;
	private TextView mTxt_area;
	private TextView mTxt_teacher_type;
	private LinearLayout mLl_good_at_field;
	private TextView mTxt_good_at_field;
	private LinearLayout mLl_brand;
	private TextView mTxt_brand;
	private MyGridView mGridview_photo;
	private LinearLayout mLl_introduce;
	private TextView mTxt_introduce;
	private Handler handler = new Handler();

	/**
	 * Built first in bindViews over an empty list and replaced in getData once photo paths have
	 * been added.
	 */
	Checkuserinfoadapter gridViewAdapter;
	List<String> list = new ArrayList<String>();
	/**
	 * These three hold id strings copied from the reply's info object.
	 */
	String workertype = "";
	String goodfield = "";
	String chexings = "";
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checkuserinfo);
		bindViews();
		getData();
	}

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		findViewById(R.id.renzhenline).setOnClickListener(this);

		mTxt_name = (EditText) findViewById(R.id.txt_name);
		mTxt_area = (TextView) findViewById(R.id.txt_area);
		mTxt_teacher_type = (TextView) findViewById(R.id.txt_teacher_type);

		mLl_good_at_field = (LinearLayout) findViewById(R.id.ll_good_at_field);
		mTxt_good_at_field = (TextView) findViewById(R.id.txt_good_at_field);

		mLl_brand = (LinearLayout) findViewById(R.id.ll_brand);
		mTxt_brand = (TextView) findViewById(R.id.txt_brand);

		mGridview_photo = (MyGridView) findViewById(R.id.gridview_photo);

		mLl_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
		mTxt_introduce = (TextView) findViewById(R.id.txt_introduce);

		gridViewAdapter = new Checkuserinfoadapter(CheckUserInfo.this, list);
		mGridview_photo.setAdapter(gridViewAdapter);
	}

	// 获取师傅资料详细信息
	private void getData() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", false);
		// Back can dismiss the dialog, but the worker thread keeps running and still posts its
		// updates.
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {

				try {
					String result = ApiAccessor.getUserInfo("1");
					// Dismissed from the worker thread as soon as the call returns, before
					// parsing; the catch branch also dismisses it, on the UI thread.
					progressDialog.dismiss();

					Log.e("CertificationMsgActivity", "result:" + result);

					// A null or non-JSON result throws here and is caught below, leaving the
					// fields empty and saying that the request failed.
					JSONObject jsonObject = new JSONObject(result);
					// optInt yields 0 when errCode is missing, so a reply holding only an info
					// object counts as success; a non-zero code leaves the screen empty with no
					// message.
					if (jsonObject.optInt("errCode") == 0) {
						final JSONObject object = jsonObject
								.optJSONObject("info");

						handler.post(new Runnable() {
							public void run() {

								// The province and city ids go into static fields of Constants,
								// where they outlive this activity.
								Constants.city_provinceid = object
										.optString("provinceid");
								Constants.city_cityid = object
										.optString("cityid");

								workertype = object.optString("workertypeid");
								goodfield = object.optString("goodfieldid");
								chexings = object.optString("repairmodelsid");

								// 姓名
								mTxt_name.setText(object.optString("username"));
								// 城市
								mTxt_area.setText(object.optString("province")
										+ "  " + object.optString("city"));
								// 老师类型
								mTxt_teacher_type.setText(object
										.optString("workertype"));

								// The good-at row depends on workertype being non-empty, and the
								// brand row on repairmodels; both rows stay hidden otherwise.
								if (!TextUtils.isEmpty(object
										.optString("workertype"))) {
									// 擅长领域
									mLl_good_at_field.setVisibility(View.VISIBLE);
								}
								if (!TextUtils.isEmpty(object
										.optString("repairmodels"))) {
									// 品牌
									mLl_brand.setVisibility(View.VISIBLE);
								}
								mTxt_good_at_field.setText(object
										.optString("goodfieldname"));
								mTxt_brand
										.setText(object.optString("repairmodels"));
								// 介绍
								if (object
										.optString("introduction")
										.equals("请概述工作经历，擅长领域，50字至180字")
										|| object.optString("introduction")
												.trim().isEmpty()) {
									mLl_introduce.setVisibility(View.GONE);
								} else {
									mTxt_introduce.setText(object
											.optString("introduction"));
								}

								// Each entry's savepath is appended to the shared list. A missing
								// savepath adds "", which the adapter leaves blank; a worker with no
								// photos may have no array at all.
								JSONArray photoarry = object
										.optJSONArray("usefile");
								// The list is never cleared, so each run of this loop appends
								// after any earlier paths; here getData runs only once, from
								// onCreate.
								for (int i = 0; photoarry != null && i < photoarry.length(); i++) {
									JSONObject jsob = photoarry
											.optJSONObject(i);
									list.add(jsob.optString("savepath"));
									Log.e("TAG",
											"--------"
													+ jsob.optString("savepath"));
								}

								// A fresh adapter over the same list is set on the grid so that it
								// lays out the appended paths; the log line records the resulting
								// cell count.
								gridViewAdapter = new Checkuserinfoadapter(
										CheckUserInfo.this, list);

								Log.i("checkuserinfo", "图片数量"
										+ gridViewAdapter.getCount());

								mGridview_photo.setAdapter(gridViewAdapter);
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(CheckUserInfo.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

			};
		}.start();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			CheckUserInfo.this.finish();
			break;
		case R.id.renzhenline:
			// 变更认证资料
			startActivity(new Intent(this, UserRenZhen.class));
			break;
		}

	}
}
