/*
 * Shows the terms for applying as an exclusive worker and submits the application when the confirm
 * button is tapped. onCreate fills the two terms texts and wires three clicks: the link row opens
 * WebViews with a page address in the "urls" extra, back finishes the activity, and confirm calls
 * sendapply, which calls apply. apply runs ApiAccessor.settingshifu on a background thread. A
 * non-null reply goes to updateInfo, which swaps the terms layout for a message panel on the UI
 * thread, while a null reply shows ApiAccessor.reqstrinfo in an alert.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车帮管家条款
 */
public class CbgjTiaoKuan extends SuperActivity {

	private ImageButton back;
	private TextView title, content,urltxt;
	private LinearLayout tiaokuan;
	private RelativeLayout message;
	private TextView messagetitle;
	private ImageView messageimg;
	private Button ok_button;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * worker thread in apply run on the UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the worker thread in apply and read later by the runnable that updateInfo posts.
	 */
	private JSONObject jsoninfo = null;
	private String titlestr="车帮管家专属师傅是专为车帮管家VIP会员提供一对一咨询服务的车帮师傅，包括电话咨询、车况诊断、用车建议、保险理赔等综合性咨询服务。 \n";
	private String contentstr=" 1.已注册的维保类车帮师傅。\n 2.在汽车维修领域工作三年以上的从业人员。\n 3.要求相关经验丰富，为人积极热情。";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjtiaokuan);
		// Stores this activity in the static Constants.context field.
		Constants.context=this;
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		urltxt=(TextView)findViewById(R.id.urltxt);
		tiaokuan = (LinearLayout) findViewById(R.id.tiaokuan);
		message = (RelativeLayout) findViewById(R.id.message);
		messagetitle = (TextView) findViewById(R.id.messagetitle);
		messageimg = (ImageView) findViewById(R.id.messageimg);
		
		title.setText(titlestr);
		content.setText(contentstr);
		urltxt.setText("了解更多");
		urltxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(CbgjTiaoKuan.this,WebViews.class);
				i.putExtra("urls", "http://www.autoservice.example/info/appzsshifu/uid/xxx.htm");
				startActivity(i);
			}
		});
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CbgjTiaoKuan.this.finish();
			}
		});

		ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendapply();
			}
		});
	}

	// 点击同意按钮提交申请
	private void sendapply() {
		apply();
	}

	// 申请车帮管家
	private void apply() {

		// The dialog is indeterminate and is dismissed from the worker thread at the end of run,
		// whichever branch was taken.
		progressDialog = ProgressDialog.show(this, "请稍等...", "申请提交中...", true);
		new Thread() {
			public void run() {
				try {
					jsoninfo = ApiAccessor.settingshifu("1");
					if (jsoninfo != null) {
						updateInfo();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(CbgjTiaoKuan.this)
										.setTitle("温馨提示")
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();

	}

	private void updateInfo() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// The panel swap happens before shstatus is read, so a reply with no shstatus
					// still hides the terms and shows the message panel, and the JSONException is
					// dropped.
					tiaokuan.setVisibility(View.GONE);
					message.setVisibility(View.VISIBLE);

					// Only status 0 sets the image and text; any other status shows the panel with
					// whatever content the layout already holds.
					if (jsoninfo.getInt("shstatus") == 0) {
						messageimg.setImageResource(R.drawable.face2_03);
						messagetitle
								.setText("您的申请已提交，我们将会在三个工作日内审核并短信通知您，敬请留意。");
					}
				} catch (JSONException e) {

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean stop = true;
		switch (keyCode) {

		// Back finishes the activity and returns true to consume the key; any other key returns
		// the superclass result.
		case (KeyEvent.KEYCODE_BACK): {
			this.finish();
		}
		break;

		default:
			stop = super.onKeyDown(keyCode, event);
			break;
		}
		return stop;
	}
}
