/*
 * Shows the account options screen: a back button and six rows, all routed through one shared
 * click listener. The account row logs out by clearing the session in ApiAccessor and Constants,
 * opens Login and calls MainApplication.clearActivity. The version row starts a UmengUpdateAgent
 * check, and the remaining rows open their own screens. getversion queries the server for a newer
 * version on a worker thread and shows the outcome in a dialog through the UI-thread handler.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.Settingss;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.app.MainApplication;
import com.ixroria.chebangshifu.client.util.Constants;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UserOptions extends SuperActivity {

	private ImageButton back;
	/**
	 * Created during construction on the UI thread, so getversion's worker thread posts its
	 * dialogs through it.
	 */
	private Handler handler = new Handler();
	private RelativeLayout repassline,banbenline,appinfoline,fangkuiline,zhanghaoline,settingsline;
	/**
	 * Holds the update link from getversion; an empty string means there is no newer version.
	 */
	public String reqstrinfo="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.useroptions);
		// Publishes this screen as the shared context in Constants, as UserMore does when it
		// opens.
		Constants.context = this;
		
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserOptions.this.finish();
			}
		}); 
		
		zhanghaoline=(RelativeLayout) findViewById(R.id.zhanghaoline);
		
		banbenline=(RelativeLayout) findViewById(R.id.banbenline);
        
        repassline=(RelativeLayout) findViewById(R.id.repassline);
        
        appinfoline=(RelativeLayout) findViewById(R.id.appinfoline);
        
        fangkuiline=(RelativeLayout) findViewById(R.id.fangkuiline);
        
        settingsline=(RelativeLayout) findViewById(R.id.settingsline);
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zhanghaoline.equals(v)){
					
					// Clears the same session state as UserMore's logout, but sends the user to
					// Login instead of WendaHome. It calls MainApplication.clearActivity before
					// finishing this screen.
					ApiAccessor.user_req = null;
		    		Constants.sid = "";
		    		ApiAccessor.loading = false;
		    		ApiAccessor.isautologin = false;
		    		Intent intent=new Intent();
					intent.setClass(UserOptions.this, Login.class);
		    		UserOptions.this.startActivity(intent);
		    		MainApplication.clearActivity();
		    		finish();
					
				}else if(banbenline.equals(v)){
					 // The listener is attached after update() is called. Only status 1 is
					 // handled, with a "no new version at present" toast; other statuses show
					 // nothing here.
					 UmengUpdateAgent.setUpdateCheckConfig(false);
					 UmengUpdateAgent.update(UserOptions.this);
					 UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

					 @Override
					 public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
					     switch (updateStatus) {
					     case 1:
					    	 Toast.makeText(UserOptions.this,"目前没有新版本更新",Toast.LENGTH_SHORT).show();
					     break;
					     }
					 }
					 });
				}else if(repassline.equals(v)){
					Intent i=new Intent(UserOptions.this,RePassword.class);
					UserOptions.this.startActivity(i);
				}else if(fangkuiline.equals(v)){
					Intent i=new Intent(UserOptions.this,UserFankui.class);
					UserOptions.this.startActivity(i);
				}else if(appinfoline.equals(v)){
					Intent i=new Intent(UserOptions.this,AboutActivity.class);
					UserOptions.this.startActivity(i);
				}else if(settingsline.equals(v)){
					Intent i=new Intent(UserOptions.this,Settingss.class);
					UserOptions.this.startActivity(i);
				}
			}
		};
		// Each row matches exactly one branch in onClick, so the order of registration does not
		// matter.
		zhanghaoline.setOnClickListener(onClickListener);	
		banbenline.setOnClickListener(onClickListener);
        repassline.setOnClickListener(onClickListener);
        appinfoline.setOnClickListener(onClickListener);
        fangkuiline.setOnClickListener(onClickListener);
        settingsline.setOnClickListener(onClickListener);
	}

	/**
	 * Calls ApiAccessor.getversion with Constants.version off the UI thread, and any exception
	 * leaves reqstrinfo as it was. A non-empty result is treated as a URL: the confirm button
	 * opens it with ACTION_VIEW. An empty result shows a "no upgradable version" dialog.
	 */
	private void getversion() {		
		new Thread() {
			@Override
			public void run() {
				try {
					reqstrinfo = ApiAccessor.getversion(Constants.version);
				} catch (Exception e) {
					
				}
				if(reqstrinfo.length() > 0){
					// Dialogs must be built on the UI thread, so both outcomes are posted through
					// the handler.
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(UserOptions.this).setMessage(
									"发现软件新版本,是否升级到最新版本?").setPositiveButton(
									"确 定", new DialogInterface.OnClickListener() { 
										public void onClick(DialogInterface dialog,int whichButton) { 
											Uri uri = Uri.parse(reqstrinfo); 
											Intent it = new Intent(Intent.ACTION_VIEW, uri); 
											UserOptions.this.startActivity(it); 
										}
									}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
										}
									}).show();
						}
					});
				}else{
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(UserOptions.this).setMessage(
									" 目前没有可升级的版本!").setPositiveButton("确定", null)
									.show();
						}
					});
				}				
			}
		}.start();
	}
}
