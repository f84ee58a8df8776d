/*
 * Lets the user pick one of two sex strings with a pair of radio buttons. The "sex_id" extra sets
 * which button starts checked. The radio listener keeps sex_id current, and the OK button finishes
 * with result code 1 or 2. The back key is swallowed, so the OK button is the only way out.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;

public class OptionSex extends SuperActivity
{
	private Button okButton;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio0, mRadio1;
	private String sex_id;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.optionsex);
		// Must not be null, because it is dereferenced without a check at both the OK click and
		// the initial check below.
		sex_id = (String) this.getIntent().getSerializableExtra("sex_id");
		okButton = (Button) findViewById(R.id.lxbutton);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The result codes are the custom values 1 and 2 rather than RESULT_OK. If sex_id
				// matches neither string, setResult is never called and the caller receives the
				// default RESULT_CANCELED.
				if (sex_id.equals("男")) setResult(1, intent);
				else if(sex_id.equals("女")) setResult(2, intent);
				finish();
			}
		});
		mRadioGroup = (RadioGroup) findViewById(R.id.sextype);
		mRadio0 = (RadioButton) findViewById(R.id.Radio0);
		mRadio1 = (RadioButton) findViewById(R.id.Radio1);

		if (sex_id.equals("男")) mRadio0.setChecked(true);
		else if (sex_id.equals("女")) mRadio1.setChecked(true);


		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						// Updates the value that the OK handler reads when it picks the result
						// code.
						if (checkedId == mRadio0.getId()) sex_id = "男";
						if (checkedId == mRadio1.getId()) sex_id = "女";
					}
				});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) //监控/拦截/屏蔽返回键
		{
			// Returning true consumes the key before the default handling, so the activity never
			// finishes from the back button.
			return true;
		}
		else return super.onKeyDown(keyCode, event);
	}
}
