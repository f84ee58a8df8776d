/*
 * Splash screen that chooses the next screen from a flag kept in private preferences. When isFrist
 * reads 0, as it does before anything has been stored, the flag is set to 1 and WelcomeActivity
 * opens after 1.5 s; otherwise Login opens after the same delay. In both branches the activity
 * finishes itself before starting the next one, so Back from there does not return to it.
 */
package com.ixroria.chebangshifu.client;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.ui.WelcomeActivity;
import com.ixroria.chebangshifu.client.util.Constants;

public class FristActivity extends Activity {
	private static final String SETTING_SHARE_PERFENCES_FILE_NAME= "com.ixroria.chebangshifu.client.setting_prefences";

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_frist);
		Constants.context = this;
		SharedPreferences sp = this.getSharedPreferences(SETTING_SHARE_PERFENCES_FILE_NAME, MODE_PRIVATE);
		Log.e("FristActivity", "数据:"+sp.getInt("isFrist", 0));
		if (sp.getInt("isFrist", 0) == 0) {//第一次启动
			// commit() writes synchronously, so the flag is stored before the delayed switch fires
			// and the next launch takes the other branch.
			sp.edit().putInt("isFrist", 1).commit();
			mHandler.postDelayed(new Runnable() {
				public void run() {						
					finish();
					startActivity(new Intent(FristActivity.this, WelcomeActivity.class));
				}
			}, 1500);
		} else {//不是第一次启动
			mHandler.postDelayed(new Runnable() {
				public void run() {						
					finish();					
					startActivity(new Intent(FristActivity.this, Login.class));
				}
			}, 1500);
		}

	}
}
