/*
 * Collects a question's category, car model, title and body, then posts them through
 * ApiAccessor.wendadd inside a Submit worker. The category and car rows each open a picker for a
 * result, and onActivityResult copies the picked ids into scope, classid and carclass. Those
 * fields stay empty strings until something is picked, and the submit button only checks that
 * title and content are not blank.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问：分类(WendaTypeList)、车型(OptionselectList)、标题和内容。mid 是被提问的师傅，从首页进入时没有。
 */
public class MyTiwen extends SuperActivity {
	private TextView typename, chexing;
	private EditText titles, content;
	/**
	 * All four start as empty strings, so wendadd always gets non-null values even when there is
	 * no extra and no category or model was picked.
	 */
	private String mid = "", scope = "", classid = "", carclass = "";
	FileUtils fileutils = new FileUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytiwen);
		// The extra is read as a Serializable and cast, so the caller must have put a String.
		if (getIntent().hasExtra("mid"))
			mid = (String) getIntent().getSerializableExtra("mid");
		typename = (TextView) findViewById(R.id.typename);
		chexing = (TextView) findViewById(R.id.chexing);
		titles = (EditText) findViewById(R.id.titles);
		content = (EditText) findViewById(R.id.content);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MyTiwen.this.finish();
			}
		});
		findViewById(R.id.typelayout).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MyTiwen.this, WendaTypeList.class);
				// "2" is passed to the category picker as its types extra; what that value selects
				// is decided inside WendaTypeList.
				i.putExtra("types", "2");
				startActivityForResult(i, 1);
			}
		});
		findViewById(R.id.chexinglayout).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MyTiwen.this, OptionselectList.class), 2);
			}
		});
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The checks use trimmed text, so input of only spaces counts as empty; the title
				// is checked before the content, so only one toast shows at a time.
				if (titles.getText().toString().trim().length() == 0)
					showtoast("请输入问题标题");
				else if (content.getText().toString().trim().length() == 0)
					showtoast("请输入问题内容");
				else
					tiwen();
			}
		});
	}

	private void showtoast(String text) {
		Toast toast = Toast.makeText(MyTiwen.this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void tiwen() {
		// Submit shows its wait dialog in its constructor and calls send on its own thread; done
		// runs on the main thread only when send returns 0, and then closes this screen.
		new Submit(this, "提问成功") {
			int send() throws Exception {
				return ApiAccessor.wendadd("", mid, scope, classid, carclass, titles.getText().toString().trim(),
						content.getText().toString().trim(), "");
			}

			void done() {
				MyTiwen.this.finish();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the category picker; if the picker is cancelled, resultCode is not
		// RESULT_OK and earlier picks stay as they were.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			scope = data.getStringExtra("scope");
			classid = data.getStringExtra("classid");
			typename.setText(data.getStringExtra("scopename") + " " + data.getStringExtra("classname"));
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// 选中的品牌留在 chepingpai_temp.ini，取消选中时文件为空
			try {
				// If the file text is not a JSON object, or it lacks id or title, the
				// JSONException branch resets the model to unselected.
				JSONObject json = new JSONObject(fileutils.readString("chebangyi/", "chepingpai_temp.ini"));
				carclass = json.getString("id");
				chexing.setText(json.getString("title"));
			} catch (JSONException e) {
				carclass = "";
				chexing.setText("请选择车型");
			}
		}
	}
}
