/*
 * Multi-select grid of options. It loads the items on a worker thread from one of two API calls,
 * chosen by the "checkboxtype" extra. It then resets the shared Constants.wenclassliststatus array
 * to one "0" per item and publishes the list as Constants.wenclasslists. Each tap flips the status
 * string at that position and refreshes the adapter. The selection stays in Constants; submit
 * returns RESULT_OK and back returns RESULT_CANCELED, and neither adds extras.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OptionCheckbox extends SuperActivity
{
	private GridView option_gridView;
	OptionCheckboxAdapter moptionCheckboxAdapter;
	static Map<Integer, Boolean> Map = new HashMap<Integer, Boolean>();

	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private String type = "1";
	private String checkboxtype = "repairmodels";
	private ImageButton back;
	private TextView submit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.optioncheckbox);
		option_gridView = (GridView) findViewById(R.id.option_gridView);

		// Replaces the field defaults. A missing extra leaves null, and checkboxtype.equals in
		// getUpdates then throws inside its try, which ends in the failure toast.
		type = (String) this.getIntent().getSerializableExtra("type");
		checkboxtype = (String) this.getIntent().getSerializableExtra("checkboxtype");

		back = (ImageButton) findViewById(R.id.back);// 头部返回按钮
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		submit = (TextView) findViewById(R.id.comment);
		submit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				// The intent has no extras; the toggled states are still held in
				// Constants.wenclassliststatus.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		option_gridView.setOnItemClickListener(listener);
		getUpdates();
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id)
		{
			// position indexes the status array built in getUpdates, which has the same length as
			// the list. "0" becomes "1" and any other value becomes "0". Example: tapping position
			// 2 twice goes "0" → "1" → "0".
			if (Constants.wenclassliststatus[position].equals("0")) Constants.wenclassliststatus[position] = "1";
			else Constants.wenclassliststatus[position] = "0";
			System.out.println();
			updateList();
		}
	};

	private void getUpdates()
	{
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据列表...",
				true);
		progressDialog.setCancelable(true);
		new Thread()
		{
			public void run()
			{
				try
				{
					// For any other checkboxtype, updates_che keeps its previous value, which
					// starts as an empty list.
					if(checkboxtype.equals("goodfieldname"))
					{
						updates_che = ApiAccessor.optionlistget(type, "2");
					}
					else if(checkboxtype.equals("repairmodels"))
					{
						updates_che = ApiAccessor.homebrand();
					}
					// On an empty list the previous status array and list stay in place.
					if (updates_che.size() > 0)
					{
						Log.e("OptionCheckbox", "数据:" + updates_che.get(0).toString());
						// Every item starts unselected; the array is rebuilt to the new list's
						// size, so indexes from an earlier load do not carry over.
						Constants.wenclassliststatus = null;
						Constants.wenclassliststatus = new String[updates_che.size()];
						for (int i = 0; i != updates_che.size(); i++)
						{
							Constants.wenclassliststatus[i] = "0";
						}
						Constants.wenclasslists = updates_che;
						// Called from the worker thread; updateList posts the adapter work to the
						// UI thread.
						updateList();
					}
				}
				catch (Exception e)
				{
					progressDialog.dismiss();
					handler.post(new Runnable()
					{
						public void run()
						{
							Toast.makeText(OptionCheckbox.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateList()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				// The adapter is obtained on the first post through getInstance. Later posts hand
				// it the same list again and call notifyDataSetChanged to redraw the toggled
				// states.
				if (moptionCheckboxAdapter == null)
				{
					moptionCheckboxAdapter = OptionCheckboxAdapter.getInstance(OptionCheckbox.this);
					moptionCheckboxAdapter.setData(updates_che, checkboxtype);
					option_gridView.setAdapter(moptionCheckboxAdapter);
				}
				else
				{
					moptionCheckboxAdapter.setData(updates_che, checkboxtype);
					moptionCheckboxAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
