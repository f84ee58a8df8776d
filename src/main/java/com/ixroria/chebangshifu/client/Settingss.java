/*
 * Full-screen settings page with a single checkbox for message reminders, stored as the text "on"
 * or "off" in chebangyi_shifu/sysmessage.ini, the same file MianService checks before each poll.
 */
package com.ixroria.chebangshifu.client;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.util.FileUtils;

public class Settingss extends SuperActivity {
	private Button cancelButton;
	private String setting_sysmessage = "";
	private String setting_sysmessagestr = "";
	private CheckBox settingscheckbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);
        settingscheckbox = (CheckBox) findViewById(R.id.settingscheckbox);
        // 读取保存的提醒设置 "on"/"off"
        setting_sysmessage = new FileUtils().readString("chebangyi_shifu/", "sysmessage.ini");
        // Any value other than "off" shows as checked, which matches MianService, where only "off"
        // stops the reminders.
        if(setting_sysmessage.equals("on")){
        	settingscheckbox.setChecked(true);
        }else if(setting_sysmessage.equals("off")){
        	settingscheckbox.setChecked(false);
        }else{
        	settingscheckbox.setChecked(true);
        }
        
        
        settingscheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Each toggle rewrites the file at once, so the service's next poll sees the new
				// choice without a restart.
				if (settingscheckbox.isChecked()) {
					setting_sysmessagestr = "on";
				} else {
					setting_sysmessagestr = "off";
				}
				FileUtils fileutils = new FileUtils();
				fileutils.writeString("chebangyi_shifu/", "sysmessage.ini",setting_sysmessagestr);
			}
		});
        
        
      //返回触发事件
        cancelButton = (Button) findViewById(R.id.lxbutton);
        cancelButton.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v) {
				finish();	
			}	
		});
	}
}
