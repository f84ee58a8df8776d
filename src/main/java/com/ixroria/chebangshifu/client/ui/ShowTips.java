/*
 * Shows the message held in ApiAccessor.reqstrinfo and sets up the buttons according to the code
 * in Constants.loginfeedback. The back button always closes the screen. Depending on the code, the
 * action button closes it or reopens CertificationMsgActivity to continue, and the call button may
 * offer a phone call.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

public class ShowTips extends SuperActivity{
	TextView mshowtext;
	ImageButton mImageButton;
	TextView mAction;
	TextView mCall;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.showtips);

		mshowtext=(TextView) findViewById(R.id.textshow);
		mImageButton=(ImageButton) findViewById(R.id.back);
		mImageButton.setOnClickListener(new Finish());
		mAction=(TextView) findViewById(R.id.iknow);
		mCall=(TextView) findViewById(R.id.call);
		mshowtext.setText(ApiAccessor.reqstrinfo);
		// Codes -9 and -7 make the action button close the screen, and -9 also shows the call
		// button; -8 and -6 relabel it to continue certification; any other code leaves the action
		// button without a listener.
		switch (Constants.loginfeedback) {
			case -9:
				mCall.setVisibility(View.VISIBLE);
				mCall.setOnClickListener(new Call());
				mAction.setOnClickListener(new Finish());
				break;
			case -8:
				mAction.setText("继续申请认证");
				mAction.setOnClickListener(new Continue());
				break;
			case -7:
					mAction.setOnClickListener(new Finish());
					mAction.setText("我知道了");
					break;
			case -6:
				mAction.setText("继续申请认证");
				mAction.setOnClickListener(new Continue());
				break;
		default:
			break;
		}
		

	}
	   class Finish implements OnClickListener{
		   @Override
		   public void onClick(View v) {
			   finish();
		   }
	   }
	   class Continue implements OnClickListener{
		   @Override
		   public void onClick(View v) {

			   Intent intent=new Intent(ShowTips.this,CertificationMsgActivity.class);
			   // Passes isContinue=1 to CertificationMsgActivity, then closes this screen.
			   intent.putExtra("isContinue",1 );
			   startActivity(intent);
			   finish();
		   }
	   }
	   class Call implements OnClickListener{
		   @Override
		   public void onClick(View v) {
			   Intent intent=new Intent();
			   // ACTION_CALL dials the fixed number directly and needs the CALL_PHONE permission
			   // on Android.
			   intent.setAction(Intent.ACTION_CALL);
			   intent.setData(Uri.parse("tel:"+"4000-123-456"));
			   startActivity(intent);
		   }
	   }
}
