/*
 * Shows the logged-in user's profile page and serves as a hub that opens other screens. onCreate
 * binds the views and sends every tap through one shared click listener, then calls loginstatus.
 * loginstatus loads the avatar from ApiAccessor.user_req and starts getUpdates, which fetches the
 * profile JSON on a worker thread while a progress dialog is shown. getUpdates hands the result to
 * updateInfo, which fills the views on the UI thread through the shared handler. onResume sends
 * the user to Login when there is no session, onActivityResult reloads the profile after an edit
 * flagged in Constants.isedit, and the Back key asks for confirmation before closing.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.client.util.imageFetcher.ImageFetcher;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserMore extends SuperActivity {
	private TextView cityname;
	private ImageView user_icon,sf_con_type,degree,sf_jb_type,sex;
	private TextView fansy,okcount,income,speed,helps,upcount,name;
	public String reqstrinfo="";
	/**
	 * Created while the activity is being built on the UI thread, so runnables that getUpdates'
	 * worker thread posts here run where views may be touched.
	 */
	private Handler handler = new Handler();
	private LinearLayout guanjialayout,userstliner,xtmessageliner,wendalayout;
	private ImageButton guanjiaimagebutton,wendaimagebutton;
	/**
	 * Replaced on each getUpdates call and dismissed by that call's worker thread once the fetch
	 * ends.
	 */
	private ProgressDialog progressDialog=null;
	private ImageDownloader imageDownloader;
	/**
	 * Written by the worker thread in getUpdates and read by updateInfo's runnable on the UI
	 * thread; it stays null until a fetch succeeds.
	 */
	private JSONObject myfrofilesjson=null;
	private RelativeLayout user_icon_liner;
	private RelativeLayout usershenline,bangdan,cheybangdan, wenda,tuiguang,location,
	qianbaoline,mycoupon,share_center;//taojin
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.usermore);
		Constants.context = this;
		
		// Used only in onActivityResult to redraw the avatar after an edit.
		imageDownloader=new ImageDownloader(this);
		
		sf_con_type = (ImageView) findViewById(R.id.sf_con_type);
		degree = (ImageView) findViewById(R.id.degree);
		sf_jb_type = (ImageView) findViewById(R.id.sf_jb_type);
		sex=(ImageView) findViewById(R.id.sex);
		cityname=(TextView) findViewById(R.id.cityname);
		
		guanjialayout=(LinearLayout) findViewById(R.id.guanjialayout);
		wendalayout=(LinearLayout) findViewById(R.id.wendalayout);
		xtmessageliner=(LinearLayout) findViewById(R.id.xtmessageliner);
		guanjiaimagebutton=(ImageButton) findViewById(R.id.guanjiaimagebutton);
		wendaimagebutton=(ImageButton) findViewById(R.id.wendaimagebutton);
		user_icon_liner=(RelativeLayout) findViewById(R.id.user_icon_liner);
		usershenline=(RelativeLayout) findViewById(R.id.usershenline);
		location=(RelativeLayout) findViewById(R.id.location);
		share_center=(RelativeLayout) findViewById(R.id.share_center);		
		userstliner=(LinearLayout) findViewById(R.id.userstliner);
		bangdan=(RelativeLayout) findViewById(R.id.bangdan);
		cheybangdan=(RelativeLayout) findViewById(R.id.cheybangdan);
		wenda=(RelativeLayout) findViewById(R.id.wenda);
		tuiguang=(RelativeLayout) findViewById(R.id.tuiguang);
		qianbaoline=(RelativeLayout) findViewById(R.id.qianbaoline);
		mycoupon=(RelativeLayout) findViewById(R.id.mycoupon);
		
		name=(TextView)findViewById(R.id.name);
		
		// One listener serves every tappable view. onClick compares the tapped view against each
		// field in turn; View does not override equals, so this is an identity check. A view
		// registered below but missing from this chain would do nothing.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(wendalayout.equals(v)|| wendaimagebutton.equals(v)){
					Intent i = new Intent(UserMore.this, WendaHome.class); 
	                startActivity(i);
	                // WendaHome and CbgjIndex replace this screen by finishing it. The other
	                // entries leave it on the back stack.
	                finish();
				}else if(xtmessageliner.equals(v)){
					Intent i = new Intent(UserMore.this, XtMessageList.class); 
	                startActivity(i);
				}else if(guanjialayout.equals(v) || guanjiaimagebutton.equals(v)){
					Intent i = new Intent(UserMore.this, CbgjIndex.class); 
                    startActivity(i);
                    finish();
				}else if(user_icon_liner.equals(v)){
					Intent i=new Intent(UserMore.this,UserInfo.class);
					// Request code 21 is the same one onResume uses for Login. onActivityResult
					// ignores the code and checks Constants.isedit instead.
					UserMore.this.startActivityForResult(i, 21);		
				}else if(qianbaoline.equals(v)){
					Intent i=new Intent(UserMore.this,MyPurse.class);
					UserMore.this.startActivity(i);		
				}else if(usershenline.equals(v)){
					Intent intent=new Intent();
					intent.setClass(UserMore.this, CheckUserInfo.class);
					UserMore.this.startActivity(intent);
				}else if(bangdan.equals(v)){
					Intent i=new Intent(UserMore.this,BangdsList.class);
					UserMore.this.startActivity(i);		
				}else if(cheybangdan.equals(v)){
					Intent i=new Intent(UserMore.this,BangdyList.class);
					UserMore.this.startActivity(i);		
				}else if(wenda.equals(v)){
					Intent i=new Intent(UserMore.this,Mywenda.class);
					UserMore.this.startActivity(i);		
				}else if(tuiguang.equals(v)){
					Intent i=new Intent(UserMore.this,TaoJingHome.class);
					UserMore.this.startActivity(i);		
				}else if(location.equals(v)){
					Intent i=new Intent(UserMore.this,UserOptions.class);
					UserMore.this.startActivity(i);		
				}else if(share_center.equals(v)){
					Intent i=new Intent(UserMore.this,ShareList.class);
					UserMore.this.startActivity(i);		
				}else if(mycoupon.equals(v)){//for taojin
					Intent i=new Intent(UserMore.this,WebViews.class);
					Log.e("UserMore", "解码--------http://taojin.example/dutycards/index.htm/sid=");
					Log.e("UserMore", "家吗------http://taojin.example/dutycards/index.htm/sid=");
					// The current user's sid is URL-encoded and appended after "/sid/" to
					// Constants.taojinIndex, and WebViews receives it under the extra "urls".
					// ApiAccessor.user_req must be non-null at this point.
					i.putExtra("urls", Constants.taojinIndex+"/sid/"+URLEncoder.encode(ApiAccessor.user_req.sid));
					UserMore.this.startActivity(i);		
				}else if(userstliner.equals(v)){//========================退出登录
					// Logout clears the shared session state (user, sid, loading and auto-login
					// flags) before opening WendaHome, so any screen that checks
					// ApiAccessor.user_req, such as onResume here, sees no session.
					ApiAccessor.user_req = null;
					Constants.sid = "";
					ApiAccessor.loading = false;
					ApiAccessor.isautologin = false;
					Intent intent=new Intent();
					intent.setClass(UserMore.this, WendaHome.class);
					UserMore.this.startActivity(intent);
					UserMore.this.finish();
				}
			}       
        };
        
        // Only the rows and buttons registered here react to taps. Display views such as name, sex
        // and degree get no listener.
        user_icon_liner.setOnClickListener(onClickListener);
        userstliner.setOnClickListener(onClickListener);
        usershenline.setOnClickListener(onClickListener);
        location.setOnClickListener(onClickListener);
        share_center.setOnClickListener(onClickListener);
        bangdan.setOnClickListener(onClickListener);
        cheybangdan.setOnClickListener(onClickListener);
        tuiguang.setOnClickListener(onClickListener);
        wenda.setOnClickListener(onClickListener);
        qianbaoline.setOnClickListener(onClickListener);
        xtmessageliner.setOnClickListener(onClickListener);
        wendalayout.setOnClickListener(onClickListener);
        guanjialayout.setOnClickListener(onClickListener);
        wendaimagebutton.setOnClickListener(onClickListener);
        guanjiaimagebutton.setOnClickListener(onClickListener);
        mycoupon.setOnClickListener(onClickListener);
        // Runs once per onCreate; later reloads come from onActivityResult.
        loginstatus();
	}
	/**
	 * Shows a cancelable spinner, then calls ApiAccessor.gaoshouinfoget with an empty argument off
	 * the UI thread. A non-null result goes to updateInfo, null shows a "no related information"
	 * dialog, and any exception shows a "network connection failed" toast.
	 */
	private void getUpdates(){
		progressDialog = ProgressDialog.show(this,
				"请稍等...", "数据获取...", true);
		// Back then closes the spinner but does not stop the thread, so a result that arrives
		// later is still applied to the views.
		progressDialog.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					myfrofilesjson=ApiAccessor.gaoshouinfoget("");
					if(myfrofilesjson != null){
						Log.i("userinfo", myfrofilesjson.toString());
						updateInfo();
					}else{
						// Dialogs must be built on the UI thread, hence the post through the
						// handler.
						handler.post(new Runnable() {
							public void run() {
								// no dialog on a screen the user has left meanwhile
								if (isFinishing()) return;
								new AlertDialog.Builder(UserMore.this).setMessage(
									"对不起,暂无相关信息!").setPositiveButton(
									"确 定", null).show();
							}
						});
					}
				} catch (Exception e) { 
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(UserMore.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}
	
	/**
	 * Maps codes from myfrofilesjson to views. sex 0 hides the icon, 1 picks male and 2 picks
	 * female. iszs "0" hides sf_jb_type and "1" shows it. degree 1 to 4 picks shifutype1 to
	 * shifutype4. For a missing key, optInt gives 0 and optString gives "", so a missing sex hides
	 * the icon while a missing iszs or degree leaves that view unchanged.
	 */
	private void updateInfo(){
    	handler.post(new Runnable() { 
    		@Override
    		public void run() { 
    			try {
    				Log.i("userinfo", "填写资料");
    				name.setText(myfrofilesjson.optString("name"));
    				cityname.setText(myfrofilesjson.optString("cityname"));
    				if(myfrofilesjson.optInt("sex") == 0){
    					sex.setVisibility(View.GONE);
    				}else if(myfrofilesjson.optInt("sex") == 1){
    					sex.setImageResource(R.drawable.male_icon);
    				}else if(myfrofilesjson.optInt("sex") == 2){
    					sex.setImageResource(R.drawable.female_icon);
    				}
    				// The scope codes, as GaoShouShow: 1 维保, 2 买车, 3 产品, 4 驾车, 5 保险, 8 维权.
    				// Any other value keeps the layout's default image.
    				if(myfrofilesjson.optInt("workertype") == 1){
    					sf_con_type.setImageResource(R.drawable.wx_sf);
    				}else if(myfrofilesjson.optInt("workertype") == 2){
    					sf_con_type.setImageResource(R.drawable.mc_sf);
    				}else if(myfrofilesjson.optInt("workertype") == 3){
    					sf_con_type.setImageResource(R.drawable.cp_sf);
    				}else if(myfrofilesjson.optInt("workertype") == 4){
    					sf_con_type.setImageResource(R.drawable.jc_sf);
    				}else if(myfrofilesjson.optInt("workertype") == 5){
    					sf_con_type.setImageResource(R.drawable.bx_sf);
    				}else if(myfrofilesjson.optInt("workertype") == 8){
    					sf_con_type.setImageResource(R.drawable.wq_sf);
    				}
    				if(myfrofilesjson.optString("iszs").equals("0")){
    					sf_jb_type.setVisibility(View.GONE);
    				}else if(myfrofilesjson.optString("iszs").equals("1")){
    					sf_jb_type.setVisibility(View.VISIBLE);
    				}
    				Log.i("userinfo", "degree= "+myfrofilesjson.optInt("degree"));
    				if(myfrofilesjson.optInt("degree") == 1){
    					degree.setImageResource(R.drawable.shifutype1);
    				}else if(myfrofilesjson.optInt("degree") == 2){
    					degree.setImageResource(R.drawable.shifutype2);
    				}else if(myfrofilesjson.optInt("degree") == 3){
    					degree.setImageResource(R.drawable.shifutype3);
    				}else if(myfrofilesjson.optInt("degree") == 4){
    					degree.setImageResource(R.drawable.shifutype4);
    				}
    				
    			} catch (Exception e) { 
    				// Any failure while filling the views is only printed, which can leave them
    				// partly filled.
    				e.printStackTrace();
    			}
    		}
    	});
	}
	
	
	/**
	 * Binds the avatar view. When a user is logged in and the icon URL is longer than five
	 * characters, it loads that URL through ImageFetcher. It starts the profile fetch whether or
	 * not a user exists.
	 */
	public void loginstatus(){
		user_icon = (ImageView) findViewById(R.id.avatar);	
		if(ApiAccessor.user_req != null){
			if(ApiAccessor.user_req.icon.length() > 5){
				ImageFetcher imageFetcher=new ImageFetcher(this, 50);
				imageFetcher.loadImage(ApiAccessor.user_req.icon, user_icon);
			}
		} 	   
	    getUpdates();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(Constants.isedit){
			Constants.isedit = false;
			// ApiAccessor.user_req must be non-null here.
			if(ApiAccessor.user_req.icon.length() > 5){
				// Appending the current time as HHmmss makes the URL differ from the one used
				// before, so the changed avatar is fetched again; for example, 14:05:09 gives
				// icon?140509.
				imageDownloader.download(ApiAccessor.user_req.icon+"?"+new SimpleDateFormat("HH:mm:ss").format(new Date()).replace(":", ""), user_icon);//原头像
			}
			getUpdates();
		}
	}
	
	@Override
	public void onResume(){
		// Checked on every resume, so coming back without a session opens Login again, with the
		// same request code 21 that UserInfo uses.
		if(ApiAccessor.user_req == null){			 
			Intent i=new Intent(this,Login.class);
    		this.startActivityForResult(i, 21);			    
	     }  
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the system does not close the screen; exit asks first.
		boolean returnVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 是否按下返回键
			exit();
			returnVal = true;
		} else {
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}

	/**
	 * Asks for confirmation. Confirming resets ApiAccessor.loading and finishes the activity
	 * without clearing the user session, while cancelling only closes the dialog.
	 */
	public void exit() {
		new AlertDialog.Builder(this)
				.setMessage("您确认要退出车帮师傅系统?")
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ApiAccessor.loading = false;								
								finish(); // 销毁Activity
							}
						})
				.setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

}
