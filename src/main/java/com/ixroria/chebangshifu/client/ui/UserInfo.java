/*
 * Shows the user's profile (icon, account name, nickname, email, sex, birth date) and lets each
 * field be edited. On create it loads the icon and fetches the profile on a worker thread, then
 * sends a -2 message to mHandler so that updateInfo fills the views on the UI thread. Nickname,
 * email and account edits go to RenZhenEdit_Info, and icon changes go to UsericonOption. Their
 * results come back in onActivityResult under request code 100 or 200, and the sex picker's result
 * comes back under code 31 and is uploaded by doSubmit. A picked birth date is uploaded at once by
 * doSubmitbirth, and the type field chooses which upload doSubmit performs.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取基本信息
 * @category UserInfo
 */
public class UserInfo extends SuperActivity {

	private ImageDownloader imageDownloader;  //图片加载器
	private Handler handler 			   = new Handler();
	private ProgressDialog progressDialog  = null;
	private TextView birth;  
	private TextView sex;
	private TextView email;
	private TextView niname;
	private ImageButton back;
	private TextView useraccount;
	private ImageView useraccountmore;
	private RelativeLayout usericon;
	private RelativeLayout ninameline;  
	private RelativeLayout useraccountline;   //用户账号
	private RelativeLayout birthline;
	private RelativeLayout sexline;
	private RelativeLayout emailline;
	
	private ImageView imageView;
	/**
	 * Profile JSON written by the worker thread in getUpdates. updateInfo reads it only after the
	 * -2 message, which is sent only when this is non-null.
	 */
	private JSONObject userinfo = null;  
	private Calendar c = null;
	/**
	 * Lets the time picker append a time to the birth text only once per activity instance.
	 */
	private boolean isontime = false;   //判断是否点击时间
	/**
	 * Birth parts stored as strings with the month already 1-based, ready for userbirthdateget.
	 */
	private String birthyear;  //修改个人用户 birth
	private String birthmonth;
	private String birthday;
	private String sexsub;
	/**
	 * Chooses the branch in doSubmit: "birth" or "sex". Any other value makes doSubmit send
	 * nothing.
	 */
	private String type = "";
	/**
	 * Progress dialog used only for birth uploads. Any earlier one is dismissed before a new one
	 * is shown, so repeated date picks leave a single dialog.
	 */
	ProgressDialog	prodiglog;
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo);
		imageDownloader = new ImageDownloader(this);
		imageView 			= (ImageView) findViewById(R.id.user_icon);
		Constants.context 			= this;
		birth 	    	= (TextView) findViewById(R.id.birth);
		sex  		    = (TextView) findViewById(R.id.sex);
		email   		= (TextView) findViewById(R.id.email);
		niname   		= (TextView) findViewById(R.id.niname);
		useraccount		= (TextView) findViewById(R.id.useraccount);
		useraccountmore = (ImageView) findViewById(R.id.useraccountmore);
		back 			= (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserInfo.this.finish();
			}
		});
		usericon = (RelativeLayout) findViewById(R.id.usericon);
		usericon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    Intent i = new Intent(UserInfo.this, UsericonOption.class);
				// Request code 200 marks the icon result, which onActivityResult handles by
				// reloading the image.
				startActivityForResult(i,200);
			}
		});
		useraccountline  = (RelativeLayout) findViewById(R.id.useraccountline);
		ninameline  = (RelativeLayout) findViewById(R.id.ninameline);
		ninameline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, RenZhenEdit_Info.class);
				intent.putExtra("type", "niname");
				intent.putExtra("content", niname.getText().toString());
				// Nickname, email and account edits all use request code 100. The result's "type"
				// extra tells onActivityResult which view to update.
				startActivityForResult(intent,100);
			}
		});
		sexline  = (RelativeLayout) findViewById(R.id.sexline);
		sexline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(UserInfo.this, OptionSex.class);
				// Passes the current sex to the picker. Empty or unrecognised text defaults to
				// "男".
				if(sex.getText().toString().equals("男")){  
					intent.putExtra("sex_id", "男");  
				}else if(sex.getText().toString().equals("女")){
					intent.putExtra("sex_id", "女");
				}else{
					intent.putExtra("sex_id", "男"); 
				}
				startActivityForResult(intent,31);
				
			}
		});
		
		birthline = (RelativeLayout) findViewById(R.id.birthline);
		birthline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 // The picker opens on today's date. onDateSet receives a 0-based month, so month
				 // index 0 is stored and shown as "1". The text is updated and the upload starts
				 // with no confirm step.
				 c = Calendar.getInstance();  
	             dialog = new DatePickerDialog(  
	                     UserInfo.this,   
	                 
	                     new DatePickerDialog.OnDateSetListener() {  
	  
	                         public void onDateSet(DatePicker dp, int year,  
	                                 int month, int dayOfMonth) {  
	                         	
	                         	 birthyear = Integer.toString(year);
	             				 birthmonth = Integer.toString(month+1);
	             				 birthday = Integer.toString(dayOfMonth);	
	                        	 birth.setText(year + "-" + (month+1)+"-"+dayOfMonth);  
	                          	 type = "birth";
		           				 doSubmitbirth();
	                         }  
	                     },  
	                     c.get(Calendar.YEAR),   
	                     c.get(Calendar.MONTH),   
	                     c.get(Calendar.DATE)  
	             );     
	             dialog.show();
			}
		});
		emailline = (RelativeLayout) findViewById(R.id.emailline);
		emailline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, RenZhenEdit_Info.class);
				intent.putExtra("type", "email");
				intent.putExtra("content", email.getText().toString());
				startActivityForResult(intent,100);
			}
		});
		// Only icon URLs longer than five characters are loaded. The appended query is the current
		// time with colons removed, e.g. 14:03:07 gives "?140307", so the URL differs between
		// visits made at different seconds.
		if(ApiAccessor.user_req.icon.length()>5) {
			imageDownloader.download(ApiAccessor.user_req.icon+"?"+new SimpleDateFormat("HH:mm:ss").format(new Date()).replace(":", ""), imageView);
		}
		getUpdates();
		
		
	}// end Oncreate
    
	/**
	*获取用户基本信息
	*/
	private void getUpdates() {
		// Fetches the profile with argument "1" on a worker thread. A null result shows a "no
		// information" dialog, and a throw shows the network-failure toast. The progress dialog is
		// dismissed on the worker thread whichever way the call ends.
		progressDialog = ProgressDialog.show(UserInfo.this, "请稍等...","获取数据中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
		    public void run() {
		    	 try {
						    userinfo = ApiAccessor.getwendainform("1");
							if (userinfo != null) {
								// Hands the view update to mHandler because views may only be
								// changed on the UI thread.
								mHandler.sendEmptyMessage(-2);
							} else {
								handler.post(new Runnable() {
									public void run() {
										// no dialog on a screen the user has left meanwhile
										if (isFinishing()) return;
										new AlertDialog.Builder(UserInfo.this).setTitle("温馨提示")
										.setMessage("对不起,暂无相关信息!")
									 	.setPositiveButton("确 定", null)
										.show();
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
	 * Tells the user on the UI thread that a request failed.
	 */
	private void failed() {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(UserInfo.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Uploads birthyear, birthmonth and birthday. A return of 0 only logs, because the text was
	 * already set in onDateSet. Any other value shows ApiAccessor.reqstrinfo, and an exception
	 * shows the network toast.
	 */
	private void doSubmitbirth(){  
		if(prodiglog != null){
			     prodiglog.dismiss();
			     prodiglog.cancel();
			}
		 	prodiglog = ProgressDialog.show(UserInfo.this, "请稍等...","提交数据中...", true);
			prodiglog.setCancelable(true);
			new Thread() { 
				    public void run() {
				    	 try {
								if(ApiAccessor.userbirthdateget(birthyear,birthmonth,birthday)==0){  
								   prodiglog.dismiss();  
								   Log.e("UserInfo", "这里执行一次上传生日");
								}else{
								   prodiglog.dismiss(); 
								   handler.post(new Runnable() {
										public void run() {
											if (isFinishing()) return;
											new AlertDialog.Builder(UserInfo.this)
										    .setMessage(ApiAccessor.reqstrinfo)
						                   .setPositiveButton("确 定", null)
						                    .show();
										}
									});
								}
						} catch (Exception e) {
							 e.printStackTrace();           
							 prodiglog.dismiss();
							 failed();
						} 	 
				    }
				}.start();	
	            
	}	
	
	/**
	 * Runs the upload chosen by type on a worker thread. "birth" sends the stored date parts, and
	 * "sex" sends field "sex" with sexsub, which is "1" or "2".
	 */
	private void doSubmit(){  
		    	progressDialog = ProgressDialog.show(UserInfo.this, "请稍等...","提交数据中...", true);
				progressDialog.setCancelable(true);
				new Thread() { 
					    public void run() {
					    	 try {
					    			 if(type.equals("birth")){
					    				 if(ApiAccessor.userbirthdateget(birthyear,birthmonth,birthday)==0){
											   Log.e("UserInfo", "这里执行一次上传生日-----");
										 }else{
											   handler.post(new Runnable() {
													public void run() {
														if (isFinishing()) return;
														new AlertDialog.Builder(UserInfo.this)
													    .setMessage(ApiAccessor.reqstrinfo)
									                   .setPositiveButton("确 定", null)
									                    .show();
													}
												});
										 }
					    			 }else if(type.equals("sex")){
					    				 if(ApiAccessor.renzheninformedit("sex",sexsub)==0){
											   Log.e("UserInfo", "这里执行一次上传性别------");
										 }else{
											   handler.post(new Runnable() {
													public void run() {
														if (isFinishing()) return;
														new AlertDialog.Builder(UserInfo.this)
													    .setMessage(ApiAccessor.reqstrinfo)
									                   .setPositiveButton("确 定", null)
									                    .show();
													}
												});
										 }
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
	 * Builds the date or time picker into the shared dialog field and returns it. Any other id
	 * returns whatever dialog last held, which may be null. The date branch repeats the birthline
	 * listener's behaviour.
	 */
	protected Dialog onCreateDialog(int id) {  
         switch (id) {  
         case DATE_DIALOG: {  
        	 c = Calendar.getInstance();  
             dialog = new DatePickerDialog(  
                     UserInfo.this,   
                     new DatePickerDialog.OnDateSetListener() {  
                         public void onDateSet(DatePicker dp, int year,  
                                 int month, int dayOfMonth) {  
                         	 birthyear = Integer.toString(year);
             				 birthmonth = Integer.toString(month+1);
             				 birthday = Integer.toString(dayOfMonth);	
                        	 birth.setText(year + "-" + (month+1)+"-"+dayOfMonth);  
                          	 type = "birth";
		           				 doSubmitbirth();
                         }  
                     },  
                     c.get(Calendar.YEAR),   
                     c.get(Calendar.MONTH),   
                     c.get(Calendar.DATE)  
             );     
             break;
         }  
         case TIME_DIALOG: {  
        	 c = Calendar.getInstance();  
             dialog = new TimePickerDialog(  
                         UserInfo.this,   
                         new TimePickerDialog.OnTimeSetListener() {  
                             public void onTimeSet(TimePicker view, int hourOfDay,  
                                     int minute) {  
                            	 // Appends " hour:minute" without zero padding, so 9 and 5 give "
                            	 // 9:5". hourOfDay is 0–23 even though the picker is created in
                            	 // 12-hour mode.
                            	 if (!isontime) {
         							birth.setText(birth.getText() + " " + hourOfDay + ":" + minute);
         							isontime = true;
                            	 }
                             }  
                         },  
                         c.get(Calendar.HOUR_OF_DAY),  
                         c.get(Calendar.MINUTE),  
                         false     
                   
             );  
             break;
         }

         }  
         return dialog;  
  
     }   
	
	/**
	 * Copies the profile JSON into the views. A missing key throws JSONException, which is caught
	 * silently, so fields after that key are left as they were.
	 */
	private void updateInfo() {
		try {
			// The date is shown as year-month-day only when birthyear is non-empty. The parts are
			// joined as received, without padding.
			if(userinfo.getString("birthyear").length()>0){
				birth.setText(new StringBuilder(userinfo.getString("birthyear")).append("-")  
	                    .append(userinfo.getString("birthmonth")).append("-").append(userinfo.getString("birthday"))  
	            );  
			}
			email.setText(userinfo.getString("email"));
			
			// sex 0 clears the text, 1 shows 男 and 2 shows 女. Any other value leaves the text
			// unchanged.
			if(userinfo.getInt("sex")==0){
				sex.setText("");
			}else if(userinfo.getInt("sex")==1){
				sex.setText("男");
			}else if(userinfo.getInt("sex")==2){
				sex.setText("女");
			}
			// An existing username hides the arrow and the row gets no listener. Only an empty
			// username makes the row open the editor with empty content.
			if(userinfo.getString("username").length()>0){
				useraccountmore.setVisibility(View.GONE);
				useraccount.setText(userinfo.getString("username"));
			}else{
				useraccountline.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						Intent intent = new Intent(UserInfo.this, RenZhenEdit_Info.class);
						intent.putExtra("type", "username");
						intent.putExtra("content", ""); 
						startActivityForResult(intent,100);
					}
				});
			}
			niname.setText(userinfo.getString("niname"));
	    } catch (JSONException e) {}
	}
	
	/**
	 * Dispatches on request code. Code 100 updates the edited text view, code 200 reloads the
	 * icon, and code 31 applies the picker's result code as the new sex. Only RESULT_OK is
	 * accepted for codes 100 and 200.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if(bundle.getString("type").equals("username")){
				useraccount.setText(bundle.getString("content"));
			}else if(bundle.getString("type").equals("email")){
				// Email and nickname are parsed as HTML before display, while the username is
				// shown as plain text.
				email.setText(Html.fromHtml(bundle.getString("content")));
			}else if(bundle.getString("type").equals("niname")){
				niname.setText(Html.fromHtml(bundle.getString("content")));
			}
		}
		if(requestCode == 200 && resultCode == Activity.RESULT_OK ){
    		if(ApiAccessor.user_req.icon.length()>5) {
    			// Reloads without the time query added in onCreate.
    			imageDownloader.download(ApiAccessor.user_req.icon, imageView);
    		}
		}
		// Result 1 from the sex picker means male and is uploaded as "1", result 2 female as "2".
		if (requestCode == 31 && resultCode == 1) {  
            sex.setText("男"); 
            sexsub = "1";
            type = "sex";
            doSubmit();
        }else if(requestCode == 31 && resultCode == 2){  
        	sex.setText("女");
        	sexsub = "2";
            type = "sex";
            doSubmit();
        }
		
	}
	
	/**
	 * Created by a field initializer while the activity is constructed on the UI thread, so its
	 * messages run there. Only what -2 is handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				updateInfo();
				break;  
			}
		}
	};
	
	Dialog dialog = null;  
}
