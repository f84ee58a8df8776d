/*
 * Collects the comment text, rejects whitespace-only input with a centered toast, and sends the
 * text with the cnewsid and pid intent extras through a Submit whose done() sets the result and
 * closes the screen.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

/**
 * 写精选文章 cnewsid 的评论(pid 为回复的评论，空为直接评论)；发表成功返回 RESULT_OK，文章页重新加载。
 */
public class WendaselectedCommand extends SuperActivity {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android refuses the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendaselectedcommand);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WendaselectedCommand.this.finish();
			}
		});
		findViewById(R.id.comment).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed both here and when sent, so the check and the sent text
				// agree.
				if (content.getText().toString().trim().length() == 0) {
					Toast toast = Toast.makeText(WendaselectedCommand.this, "请输入评论内容", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					comment();
				}
			}
		});
	}

	private void comment() {
		new Submit(this, "评论成功") {
			// The extras are read when the request is built, not when the screen opens.
			int send() throws Exception {
				return ApiAccessor.wendaselectedreply(getIntent().getStringExtra("cnewsid"), getIntent().getStringExtra("pid"),
						content.getText().toString().trim());
			}

			void done() {
				// RESULT_OK is set only in done; backing out leaves the default cancelled result,
				// so the article page does not reload.
				setResult(RESULT_OK);
				WendaselectedCommand.this.finish();
			}
		}.start();
	}
}
