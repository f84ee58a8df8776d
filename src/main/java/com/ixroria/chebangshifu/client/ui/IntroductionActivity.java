/*
 * Lets the user edit a free-text introduction and hands it back to the calling activity. The
 * starting text comes from the "introduction" extra. The confirm view trims the text and accepts
 * it only when its length is from 50 to 180, returning it in the "content" extra with result code
 * 5. A toggle fills the editor with a template or clears it, and back closes the keyboard and
 * finishes without setting a result.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;

public class IntroductionActivity extends SuperActivity implements
		OnClickListener {

	private ImageButton mBack;
	private TextView mText_determine;
	private EditText mContent;
	private RelativeLayout mMaintop;
	private TextView mUseModel;
	private boolean mUseModelcheck=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_introduction_activity);
		bindViews();

		if (this.getIntent() != null) {
			// getStringExtra gives null when the extra is absent, and setText shows null as empty
			// text.
			mContent.setText(this.getIntent().getStringExtra("introduction"));
		}
	}
	private void bindViews() {
		mMaintop = (RelativeLayout) findViewById(R.id.maintop);
		mBack=(ImageButton) findViewById(R.id.back);
		mText_determine=(TextView) findViewById(R.id.text_determine);
		mContent=(EditText) findViewById(R.id.content);
		mUseModel=(TextView) findViewById(R.id.usermodel);
		mUseModel.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mText_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state rather than only hiding it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.text_determine:
			String word = mContent.getText().toString().trim();
			if(!TextUtils.isEmpty(word)){
				// Lengths count the trimmed text: 49 characters is rejected, 50 and 180 are
				// accepted, 181 is rejected.
				if(word.length()<50){
					Toast.makeText(this, "当前输入文字小于50个字", Toast.LENGTH_SHORT).show();
				}else if(word.length()>180){
					Toast.makeText(this, "当前输入文字大于180个字", Toast.LENGTH_SHORT).show();
				}else{
				Intent intent = new Intent();
				intent.putExtra("content", word);
				// The result code is 5, not RESULT_OK, so the caller's onActivityResult has to
				// test for 5.
				setResult(5, intent);
				finish();
				}
			}else{
				Toast.makeText(this, "当前未输入文本信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.usermodel:
			// mUseModelcheck records which label the toggle shows; switching it off empties the
			// editor, discarding any edits made to the template.
			if (mUseModelcheck) {
				mUseModelcheck = false;
				mUseModel.setText("引用模板");
				mContent.setText("");
			} else {
				mUseModelcheck = true;
				mUseModel.setText("取消引用");
				mContent.setText("本人从事XXX岗位X年，就职于XXXXXX(公司)XXX（职位）。曾任职于XXX公司XXX（岗位）。擅长工作类型（保养/改装/汽车销售/汽车贷款、保险、上牌/理赔/查勘/驾驶培训等工作）………");
			}

			break;
		}
	}

}
