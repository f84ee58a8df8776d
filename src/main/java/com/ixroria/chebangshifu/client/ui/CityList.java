/*
 * Runs a two-level place picker that first lists provinces and then, when relaunched by
 * CityListAdapter with type "1", lists the cities of one province. The level and province id come
 * from the launching intent. getUpdates fetches the matching list through ApiAccessor.citylistget
 * on a worker thread, and updateList hands it to a new CityListAdapter on the main thread; row
 * taps are handled there. Constants.context is set to this activity when it is created.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityList extends SuperActivity {

	private ListView citylist;
	private Handler handler = new Handler();
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ProgressDialog progressDialog = null;
	private ImageButton back ;
	private String type="0";// "0" = provinces, "1" = cities of a province
	private String city_id = "";// selected province id

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylist);		
		citylist = (ListView) findViewById(R.id.city_list);
		Constants.context = this; 
		// The adapter passes "1" with the chosen province id; the first launch supplies the level
		// itself.
		type = (String) getIntent().getSerializableExtra("type");
		
		city_id = (String) getIntent().getSerializableExtra("city_id");
		back= (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// At city level the on-screen back button reloads provinces in this same screen
				// instead of closing it.
				if(type.equals("1")){
					type = "0";
					getUpdates();
				}else{
					Intent intent = new Intent();
					CityList.this.setResult(Activity.RESULT_CANCELED, intent);
					CityList.this.finish();
				}
			}
		});	
		getUpdates();	
	}

	/**
	 * fetches on a worker thread; all UI work goes through handler, which belongs to the main
	 * thread. An empty result only shows a notice and leaves the current list in place; a failed
	 * request says so and leaves it too.
	 */
	private void getUpdates() {
		// Cancelable so the user can dismiss it while waiting; dismissing it does not stop the
		// worker thread.
		progressDialog = ProgressDialog.show(CityList.this, "\u8bf7\u7a0d\u7b49...","\u83b7\u53d6\u6570\u636e\u5217\u8868\u4e2d...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Replaces the whole list field from the worker thread; the adapter built on
					// the main thread reads this field.
					updates_che = ApiAccessor.citylistget(type, city_id);
					if (updates_che.size() > 0) {
						updateList();
					}else{
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(CityList.this).setTitle("\u6e29\u99a8\u63d0\u793a").setMessage("\u5bf9\u4e0d\u8d77,\u6682\u65e0\u76f8\u5173\u4fe1\u606f!").setPositiveButton("\u786e \u5b9a", null).show();
							}
						});

					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(CityList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Reached after success, an empty result and a failure alike, since the catch
				// block does not return.
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// A new adapter is built for each load so that it picks up the current type.
				citylist.setAdapter(new CityListAdapter(CityList.this,
						updates_che, type));
			}
		});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always cancels, even at city level, unlike the on-screen back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			CityList.this.setResult(Activity.RESULT_CANCELED, intent);
			CityList.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
