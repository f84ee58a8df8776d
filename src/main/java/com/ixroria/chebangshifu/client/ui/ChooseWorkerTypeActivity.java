/*
 * Shows a grid of worker types fetched from the API and returns the chosen one to the calling
 * screen. getData fetches on a worker thread, then on the UI thread replaces the list, makes a
 * fresh selectstatus array and builds the adapter. Tapping a cell lets the adapter update that
 * array. Confirming reads the array back from the adapter and returns mid and title with result
 * code 2.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseWorkerTypeActivity extends SuperActivity implements
		OnClickListener {
	private static final String TAG = "ChooseWorkerTypeActivity";

	private RelativeLayout mMaintop;

	private ImageButton mBack;

	private TextView mText_determine;

	private GridView mGrid;

	/**
	 * onClick treats a non-empty list as the sign that the data and adapter have arrived.
	 */
	ArrayList<JSONObject> chooseWorkerList = new ArrayList<JSONObject>();
	
	ChooseWorkerTypeAdapter mWorkerTypeAdapter ;
	
	Handler handler = new Handler();

	/**
	 * There is one slot per type: 0 means not selected, and 1 means selected, the value onClick
	 * checks.
	 */
	private int[] selectstatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这种方式隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_choose_worker_type);
		
		Constants.context = this;
		
		bindViews();
	}

	private void bindViews() {
		mMaintop = (RelativeLayout) findViewById(R.id.maintop);
		mBack = (ImageButton) findViewById(R.id.back);
		mText_determine = (TextView) findViewById(R.id.text_determine);
		mGrid = (GridView) findViewById(R.id.grid);

		mBack.setOnClickListener(this);
		mText_determine.setOnClickListener(this);

		// Before the data arrives the grid has no adapter and no cells, so the click listener
		// below cannot reach a null mWorkerTypeAdapter.
		getData();
		
		mGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter decides which slots become 1; the grid is redrawn to show the
				// change.
				mWorkerTypeAdapter.selection(position);
				mWorkerTypeAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getData() {
		new Thread() {
			public void run() {
				try {
					// If this call throws, chooseWorkerList stays the empty initial list and no
					// adapter is ever set. The list is set with its adapter, on the UI thread, so a
					// confirm never finds the one without the other.
					final ArrayList<JSONObject> types = ApiAccessor.getChooseWorkerType("0");
					
					handler.post(new Runnable() {
						public void run() {
							chooseWorkerList = types;
							selectstatus = new int[chooseWorkerList.size()];
							for(int i = 0; i < selectstatus.length; i++){
								selectstatus[i] = 0;
							}
							
							mWorkerTypeAdapter = new ChooseWorkerTypeAdapter(ChooseWorkerTypeActivity.this, chooseWorkerList, selectstatus);
							mGrid.setAdapter(mWorkerTypeAdapter);
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.text_determine:
			int ischeck = 0;
			// An empty list means the fetch has failed or is not done, and then the adapter is
			// null, so confirming does nothing.
			if (chooseWorkerList.size() != 0) {
				for(int i =0;i < mWorkerTypeAdapter.getselectstatus().length;i++){
					if(mWorkerTypeAdapter.getselectstatus()[i] == 1){
						ischeck = 1;
					}
				}
				if(ischeck == 1){
					for(int i =0;i < mWorkerTypeAdapter.getselectstatus().length;i++){
						if(mWorkerTypeAdapter.getselectstatus()[i] == 1){
							Intent intent = new Intent();
							intent.putExtra("typeid", chooseWorkerList.get(i).optString("mid"));
							intent.putExtra("title", chooseWorkerList.get(i).optString("title"));
							// The caller receives result code 2, with typeid taken from "mid";
							// optString gives "" for a missing key.
							setResult(2, intent);
							finish();
						}	
					}
				}else {
					// This toast appears only when types are loaded but no slot holds 1.
					Toast.makeText(ChooseWorkerTypeActivity.this, "当前用户未选择师傅类型", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

}
