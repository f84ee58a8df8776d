/*
 * Extends PeopleList with a worker-type filter. load asks for the master list with the selected
 * worktype, and tapping a type hides the drop-down and calls reload. The type list is fetched from
 * the server when the filter button is pressed while none are cached. An entry "全部" with an empty
 * id is put first, and the entries stay in types for later presses.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.adapter.ShuaiXzadapter;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.bean.Mastertype;

import java.util.ArrayList;

import org.json.JSONObject;

/** 找高手：师傅列表(extra type)，"筛选"按技工类型过滤，行打开师傅主页。 */
public class WendaGaoshouList extends PeopleList {
	/**
	 * Empty until a type is picked, so the first load sends an empty worktype.
	 */
	private String worktype = "";
	private ListView typelist;
	private ShuaiXzadapter shuaiXzadapter = new ShuaiXzadapter();
	private ArrayList<Mastertype> types = new ArrayList<Mastertype>();

	public WendaGaoshouList() {
		super("找高手", "没有找到相关师傅", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typelist = (ListView) findViewById(R.id.typelist);
		typelist.setAdapter(shuaiXzadapter);
		typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The value returned for the tapped entry becomes the filter, and the list is
				// hidden before reloading.
				worktype = shuaiXzadapter.setClicked(position);
				typelist.setVisibility(View.GONE);
				reload();
			}
		});
		View shuaixuan = findViewById(R.id.shuaixuan);
		shuaixuan.setVisibility(View.VISIBLE);
		shuaixuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The filter button toggles the list. Only while types is empty does it go to the
				// server, and the list then appears when that fetch completes.
				if (typelist.getVisibility() == View.VISIBLE) {
					typelist.setVisibility(View.GONE);
				} else if (types.isEmpty()) {
					getTypes();
				} else {
					typelist.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	ArrayList<JSONObject> load(String page) throws Exception {
		return ApiAccessor.carmanlistget(type, "", worktype, "", "", "", page);
	}

	/** 取技工类型，前面加"全部" */
	private void getTypes() {
		new Thread() {
			public void run() {
				try {
					// The network call runs on a worker thread, and the result is applied through
					// the handler from PeopleList.
					final ArrayList<JSONObject> list = ApiAccessor.getChooseWorkerType("0");
					handler.post(new Runnable() {
						public void run() {
							// types is cleared first, so a repeated fetch does not duplicate
							// entries.
							types.clear();
							types.add(new Mastertype("", "全部"));
							for (JSONObject json : list) {
								types.add(new Mastertype(json.optString("mid"), json.optString("title")));
							}
							shuaiXzadapter.setdata(types);
							shuaiXzadapter.notifyDataSetChanged();
							typelist.setVisibility(View.VISIBLE);
						}
					});
				} catch (Exception e) {
					// On failure nothing is shown and types stays empty, so the next press of the
					// filter button tries again.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
