/*
 * Second registration step, which collects a worker's profile: name, city, worker type, good
 * fields, repair models and an introduction. Each row opens a picker activity with its own request
 * code. onActivityResult then reads the choice back, either from the result extras (worker type)
 * or from shared static lists and fields in Constants (city, good fields, repair models). The
 * picked good fields and repair models are turned into comma-joined id strings. Those strings and
 * the text fields pass a chain of checks and are then sent by ApiAccessor.regrenzhen on a worker
 * thread. A return of 0 opens UserRegSucess.
 */
package com.ixroria.chebangshifu.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.ui.CityList;
import com.ixroria.chebangshifu.client.ui.OptionCheckbox;
import com.ixroria.chebangshifu.client.ui.UserRenZhenEditImg;
import com.ixroria.chebangshifu.client.ui.WendaTypeList;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegShen extends SuperActivity {
	
	private ImageButton back;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private EditText introduction;
	private TextView city;
	private TextView goodfieldname;
	
	
	private TextView repairmodels;
	private EditText name;
	private TextView comment;
	
	/**
	 * Starts as "1" and is replaced by the classid extra from the worker-type picker. It is passed
	 * as "type" to both OptionCheckbox pickers and to regrenzhen.
	 */
	private String workertype = "1";
	/**
	 * Comma-joined keys of the picked good fields. It stays empty until that picker returns
	 * RESULT_OK.
	 */
	private String strint_goodfield = "";
	/**
	 * Comma-joined ids of the picked repair models, built by loadrepairmodels.
	 */
	private String strint_carlist = "";
	private TextView worktype;
	
	private RelativeLayout cityline;
	private RelativeLayout worktypeline;
	private RelativeLayout goodfieldnameline;
	private RelativeLayout imgline;
	private RelativeLayout repairmodelsline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userregshen);
		Constants.context = this;
		
		introduction = (EditText) findViewById(R.id.introduction);
		name = (EditText) findViewById(R.id.name);
		city = (TextView) findViewById(R.id.city);
        repairmodels = (TextView) findViewById(R.id.repairmodels);
        goodfieldname = (TextView) findViewById(R.id.goodfieldname);
        
        city = (TextView) findViewById(R.id.city);
        worktype = (TextView) findViewById(R.id.worktype);
        repairmodels = (TextView) findViewById(R.id.repairmodels);
        goodfieldname = (TextView) findViewById(R.id.goodfieldname);
        introduction = (EditText) findViewById(R.id.introduction);
        
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {	
				finish();
			}
		});
        
        cityline = (RelativeLayout) findViewById(R.id.cityline);
        worktypeline = (RelativeLayout) findViewById(R.id.worktypeline);
        goodfieldnameline = (RelativeLayout) findViewById(R.id.goodfieldnameline);
        imgline = (RelativeLayout) findViewById(R.id.imgline);
        repairmodelsline = (RelativeLayout) findViewById(R.id.repairmodelsline);
        
        
        // One listener serves all five rows and picks the target by comparing the clicked view
        // with each row. Each row uses its own request code, which onActivityResult matches.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View item) {
            	if(cityline.equals(item)){//城市
        			Intent intent = new Intent(UserRegShen.this, CityList.class);
        			intent.putExtra("city_id", "");
        			intent.putExtra("type", "0");
        			startActivityForResult(intent, 21);
        		}else if(repairmodelsline.equals(item)){//维修车型
        			Intent i = new Intent(UserRegShen.this, OptionCheckbox.class);
        			i.putExtra("type", workertype);
        			i.putExtra("checkboxtype", "repairmodels");
        			startActivityForResult(i, 400);
        		}else if(imgline.equals(item)){//认证信息
        			Intent i = new Intent(UserRegShen.this, UserRenZhenEditImg.class);
        			startActivityForResult(i,27);
        		}else if(goodfieldnameline.equals(item)){//擅长领域
        			Intent i = new Intent(UserRegShen.this, OptionCheckbox.class);
        			i.putExtra("type", workertype);
        			i.putExtra("checkboxtype", "goodfieldname");
        			startActivityForResult(i, 300);
        		}else if(worktypeline.equals(item)){//师傅类型
        			Intent intent = new Intent(UserRegShen.this, WendaTypeList.class);
        			intent.putExtra("types", "1");
        			startActivityForResult(intent, 200);
        		}
            }
        };
        cityline.setOnClickListener(clickListener);
        repairmodelsline.setOnClickListener(clickListener);
        goodfieldnameline.setOnClickListener(clickListener);
        imgline.setOnClickListener(clickListener);
        worktypeline.setOnClickListener(clickListener);
        
        
        comment = (TextView) findViewById(R.id.comment);
        comment.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {	
				
				// A character class of ASCII and full-width punctuation. A single match anywhere
				// rejects the name, so "张三!" fails here.
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			    Pattern p = Pattern.compile(regEx);
			    Matcher m = p.matcher(name.getText().toString());	
			    
				if(m.find()){
					Toast toast = Toast.makeText(UserRegShen.this,"姓名不允许输入特殊符号！", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
				}else if(name.getText().toString().length() == 0 || name.getText().toString().length() > 5){
					Toast toast = Toast.makeText(UserRegShen.this,"姓名不能为空且不能超过五个汉字！", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
				}else if(city.getText().toString().length() < 1){
					Toast toast = Toast.makeText(UserRegShen.this,"请选择所在城市！", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
				}else if(worktype.getText().toString().length() < 1){
					Toast toast = Toast.makeText(UserRegShen.this,"请选择师傅类型！", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
				}else if(goodfieldname.getText().toString().length() < 1){
					Toast toast = Toast.makeText(UserRegShen.this,"请选择擅长领域！", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
				}else if(introduction.getText().toString().length() < 5){
					Toast toast = Toast.makeText(UserRegShen.this,"请概述您的工作经历、擅长领域等信息，字数在20-200字之间。", Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
				}else{
					doReg();
				}

			}
		});
        

	}
	
	private void doReg() {
		progressDialog = ProgressDialog.show(UserRegShen.this, "请稍等...","数据提交中...", true);
		new Thread() {
			public void run() {
				try {
					int ret = 0;

					// The city ids are read from Constants rather than from this screen. The
					// good-field and car lists go as the comma-joined strings built in the load
					// methods.
					ret = ApiAccessor.regrenzhen("2",
							name.getText().toString(),
							workertype,
							strint_goodfield,
							strint_carlist,
							Constants.city_provinceid,
							Constants.city_cityid,
							introduction.getText().toString());
					if (ret == 0) {
						
						Intent i = new Intent(UserRegShen.this, UserRegSucess.class);
						UserRegShen.this.startActivity(i);
						UserRegShen.this.finish();
					} else {
						handler.post(new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(UserRegShen.this);
								builder.setMessage(ApiAccessor.reqstrinfo);
								builder.setPositiveButton("确 定", null);
								builder.show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(UserRegShen.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}
	
	/**
	 * Walks Constants.wenclasslists in step with the Constants.wenclassliststatus array and keeps
	 * the entries whose status is "1". Each kept title is appended to the label and each id to
	 * strint_carlist. Example: if entries with ids 3 and 7 and titles A and B are marked, the
	 * results are "A,B" and "3,7".
	 */
	private void loadrepairmodels(){
		if(Constants.wenclasslists != null){
			repairmodels.setText("");
			strint_carlist = "";
        	for (int i = 0; i < Constants.wenclasslists.size(); i++) {
        		boolean status_hv =  Constants.wenclassliststatus[i].equals("1");
        		if(status_hv){
        			try {
        				JSONObject json = Constants.wenclasslists.get(i);
						// An empty strint_carlist marks the first kept entry, so no leading comma
						// is written.
						if(strint_carlist.length() == 0){
							repairmodels.setText(json.getString("title"));
							strint_carlist = json.getString("id");
						}else{
							repairmodels.setText(repairmodels.getText().toString() + "," + json.getString("title"));
							strint_carlist = strint_carlist + "," + json.getString("id");
						}
					} catch (JSONException e) {
						
					}
        		}
        	}
		}
	}
	
	/**
	 * Same walk as loadrepairmodels, but it reads the "value" field for the label and the "key"
	 * field for strint_goodfield.
	 */
	private void loadgoodfieldname(){
		if(Constants.wenclasslists != null){
			goodfieldname.setText("");
			strint_goodfield = "";
        	for (int i = 0; i < Constants.wenclasslists.size(); i++) {
        		boolean status_hv =  Constants.wenclassliststatus[i].equals("1");
        		if(status_hv){
        			try {
        				JSONObject json = Constants.wenclasslists.get(i);
						if(strint_goodfield.length() == 0){
							goodfieldname.setText(json.getString("value"));
							strint_goodfield = json.getString("key");
						}else{
							goodfieldname.setText(goodfieldname.getText().toString() + "," + json.getString("value"));
							strint_goodfield = strint_goodfield + "," + json.getString("key");
						}
					} catch (JSONException e) {
						
					}
        		}
        	}
		}
	}
	
	
    /**
     * Results that are not RESULT_OK change nothing. Code 27 (the image screen) has no branch
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 300 and 400 rebuild their label and id string from the shared lists in Constants,
		// not from the result Intent.
		if (requestCode == 300  && resultCode == RESULT_OK) {//擅长领域
			this.loadgoodfieldname();
		}
		if (requestCode == 400  && resultCode == RESULT_OK) {//维修车型
			this.loadrepairmodels();
		}

		if (requestCode == 200 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			workertype = bundle.getString("classid");
			worktype.setText(bundle.getString("classname"));
		}
		if (requestCode == 21 && resultCode == RESULT_OK) {
			// The city name comes from Constants and is parsed as HTML before it is shown.
			city.setText(Html.fromHtml(Constants.city_cityname));
		}
    }
}
