/*
 * Shows car brands grouped by initial letter and lets the user pick up to eight of them, returning
 * their titles and ids to the caller. onCreate binds the views, then a background thread fetches
 * the brand JSON, turns it into GoodatCar objects and groups titles into totallist by letter, then
 * posts adapter creation back to the main thread. SelectGoodBrandAdapter draws one row per letter,
 * each holding a Gridviewadapter grid of titles. Tapping a title toggles its entry in recordmap,
 * and the commit button turns the true entries into the result.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.bean.GoodatCar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SelectGoodBrandActivity extends SuperActivity {
	ListView mListView;
	GridView mGridView;
	ImageButton mImageButton;
	SelectGoodBrandAdapter mSelectGoodBrandAdapter;
	/**
	 * Created during field initialisation on the main thread, so runnables posted from the worker
	 * thread run where views may be touched.
	 */
	Handler mHandler = new Handler();
	/**
	 * Holds 22 section headers with no E, I, U or V; its indexes are the keys of totallist and the
	 * row positions of mListView.
	 */
	String[] letters = {"A","B","C","D","F","G","H","J","K","L","M","N","O","P","Q","R","S","T","W","X","Y","Z"};
	Map<Integer, ArrayList<String>> totallist = new HashMap<Integer, ArrayList<String>>();
	private String type = "0";
	private String carclassid = "0";
	private ArrayList<JSONObject> mshanchangcar = new ArrayList<JSONObject>();			//数据列表
	private ArrayList<GoodatCar> mcargroup = new ArrayList<GoodatCar>();
	private ArrayList<String> cummitCartitle = new ArrayList<String>(new HashSet<String>());				//车的品牌名
	private ArrayList<String> cummitCarid = new ArrayList<String>(new HashSet<String>());					//车的品牌id
	TextView mcummit;
	/**
	 * Selection state keyed by brand title: true means selected, false means toggled off, and
	 * absent means never tapped. Two brands with the same title share one entry.
	 */
	Map<String, Boolean> recordmap = new HashMap<String, Boolean>();
	//初始化数据,单独开一个方法负责获取数据

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectgoodbrandactivity);
		init();
		// Runs after init so that mListView exists when updateUI posts the adapter.
		getdata();
	}
	private void getdata(){
		Thread thread = new Thread(){
			public void run(){
				try {
					// If this call throws, mshanchangcar keeps its empty initial list, so the
					// loops add nothing and the list still shows 22 empty sections.
					mshanchangcar = ApiAccessor.shanchangcarget(type, carclassid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int i = 0; i < mshanchangcar.size(); i++) {
					JSONObject jsonObject = mshanchangcar.get(i);
					mcargroup.add(new GoodatCar(jsonObject.optString("title"), jsonObject.optString("letter"), jsonObject.optString("id")));
				}
				// Rebuilds one title list per letter, under keys 0 to 21 matching letters. Brands
				// whose letter matches no entry are dropped.
				for (int j = 0; j < letters.length; j++) {
					ArrayList<String> titlelist = new ArrayList<String>();
					for (int i = 0; i < mcargroup.size(); i++) {
						if(letters[j].equals(mcargroup.get(i).getLetter())){
							GoodatCar goodatCar = mcargroup.get(i);
							titlelist.add(goodatCar.getTitle());
						}
					}
					totallist.put(j, titlelist);
				}
				// Called only after totallist is fully built, so the adapter never sees a
				// half-filled map.
				updateUI();
			}
		};
		thread.start();
	}
	private void updateUI() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A new adapter is built here rather than in init, so getCount reads the finished
				// totallist.
				mSelectGoodBrandAdapter = new SelectGoodBrandAdapter();
				mListView.setAdapter(mSelectGoodBrandAdapter);
				mListView.setDividerHeight(0);
			}
		});
	}
	private void init() {
		mListView = (ListView) findViewById(R.id.listview4brandselect);
		mGridView = (GridView) findViewById(R.id.cartype);
		mImageButton = (ImageButton) findViewById(R.id.back);
		mImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		});
		mGridView.setAdapter(new CartypeAdapter());
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Grid positions map to section indexes in letters, so these targets must change
				// whenever letters changes. Position 0 (热门) does nothing. For example, HIJK jumps to 6
				// (H), OPQR to 12 (O), STUV to 16 (S) and WXYZ to 18 (W).
				switch (position) {
				case 1:
					mListView.setSelection(0);
					break;
				case 2:
					mListView.setSelection(3);
					break;
				case 3:
					mListView.setSelection(6);
					break;
				case 4:
					mListView.setSelection(9);
					break;
				case 5:
					mListView.setSelection(12);
					break;
				case 6:
					mListView.setSelection(16);
					break;
				case 7:
					mListView.setSelection(18);
					break;
				default:
					break;
				}
			}
		});
		// Each press of the commit button rebuilds the result from recordmap.
		mcummit = (TextView) findViewById(R.id.cummit);
		mcummit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only keys whose value is true are collected, so brands toggled back off
						// are left out.
						Set<String> cummitset= recordmap.keySet();
						Iterator<String> iterator = cummitset.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							if(recordmap.get(key)){
								cummitCartitle.add(key);
							}
						}
						Log.i("car", recordmap.toString());
						ArrayList<String> cummitcartitle = new ArrayList<String>(new HashSet<String>(cummitCartitle));				//将cummittitle去重
						// Walks the undeduplicated list, so a title collected by an earlier press
						// adds its id again; the HashSet copy on the next step collapses these
						// repeats.
						for(int i = 0; i < cummitCartitle.size(); i++){
							for (int j = 0; j < mcargroup.size(); j++) {
								// Matches by title, so every brand sharing a selected title adds
								// its id, and the id list can be longer than the title list.
								if((mcargroup.get(j).getTitle()).equals(cummitCartitle.get(i))){
									cummitCarid.add(mcargroup.get(j).getId());
								}
							}
						}
						ArrayList<String> cummitcarid = new ArrayList<String>(new HashSet<String>(cummitCarid));
						// Both lists must hold at least one entry; with nothing selected, the size
						// check fails and the hint toast is shown.
						if(cummitcartitle.size()>=1 && cummitcarid.size()>=1){
							// For example, nine selected titles give a size of 9, which is over 8.
							// The accumulating field lists are then reset, the limit toast is
							// shown and the activity stays open.
							if(cummitcartitle.size()>8 || cummitcarid.size()>8){
								Log.i("car", "cummitCartitle = " + cummitCartitle.toString());
								Log.i("car", "cummitCarid = " + cummitCarid.toString());
								cummitCartitle = new ArrayList<String>();
								cummitCarid = new ArrayList<String>();
								Toast.makeText(SelectGoodBrandActivity.this,"最多只能选择8个品牌",Toast.LENGTH_SHORT).show();
							}else{
								Log.i("car", cummitcartitle.toString());
								Log.i("car", cummitcarid.toString());
								Intent data = new Intent();
								data.putStringArrayListExtra("title", cummitcartitle);
								data.putStringArrayListExtra("id", cummitcarid);
								// Result code 4 carries the deduplicated titles under "title" and
								// the ids under "id".
								setResult(4, data);
								finish();
							}
						}else{
							Log.i("selectgoodband", "cummitcartitle.size = " + cummitcartitle.size() + "cummitcarid.size  = " + cummitcarid.size());
							Toast.makeText(SelectGoodBrandActivity.this,"请至少选择一个品牌",Toast.LENGTH_SHORT).show();
						}
					}
					
				});
	}
	/**
	 * Outer list adapter, with one row per letter section. Each row pairs the letter header with a
	 * grid of that letter's titles.
	 */
	class SelectGoodBrandAdapter extends BaseAdapter {
		Gridviewadapter mGridviewadapter;
		ArrayList<String> bufferList;
		@Override
		public int getCount() {
			// Equals the 22 letter keys once loading finishes, and setData relies on this to index
			// letters by position.
			return totallist.size();
		}
		@Override
		public GoodatCar getItem(int position) {return null;}
		@Override
		public long getItemId(int position) {return position;}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholeder viewholeder;
			if(convertView==null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectbranditem, null);
				viewholeder = new Viewholeder();
				viewholeder.textView = (TextView) convertView.findViewById(R.id.index);
				viewholeder.gridView = (GridView) convertView.findViewById(R.id.gridviewshowbrand);
				convertView.setTag(viewholeder);
			}else {
				viewholeder = (Viewholeder) convertView.getTag();
			}
			setData(viewholeder,position);
			return convertView;
		}
		
		private void setData(Viewholeder viewholeder, int position) {
			viewholeder.textView.setText(letters[position]);
			// A new grid adapter is made on each bind. The click listener captures this final
			// instance, so taps resolve titles from the list currently shown in that row.
			final Gridviewadapter mGridviewadapter = new Gridviewadapter();
			mGridviewadapter.setlist(totallist.get(position));
			viewholeder.gridView.setAdapter(mGridviewadapter);
			viewholeder.gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view,int gridviewposition, long id) {
					// The toggle has three states: an absent title becomes true, true becomes
					// false and false becomes true. notifyDataSetChanged then redraws the grid so
					// the colour follows the new state.
					if(recordmap.get(mGridviewadapter.getItem(gridviewposition))!=null){
						if(recordmap.get(mGridviewadapter.getItem(gridviewposition))){
							Log.i("recordmap", "变false");
							recordmap.put(mGridviewadapter.getItem(gridviewposition), false);
						}else{
							Log.i("recordmap", "变true");
							recordmap.put(mGridviewadapter.getItem(gridviewposition), true);
						}
					}else{
						Log.i("recordmap", "put in recordmap");
						recordmap.put(mGridviewadapter.getItem(gridviewposition), true);
					}
					 mGridviewadapter.notifyDataSetChanged();
				}
			});
		}
		private class Viewholeder{
			TextView textView;
			GridView gridView;
		}
	}
	/**
	 * Inner grid adapter showing one letter's titles and colouring each by its recordmap state.
	 */
	private class Gridviewadapter extends BaseAdapter{
		ArrayList<String> gridviewArrayList = new ArrayList<String>();
		public void setlist(ArrayList<String> newArrayList){
			// Keeps a reference to the list from totallist instead of copying its entries.
			gridviewArrayList = newArrayList;
		}
		@Override
		public int getCount() {return gridviewArrayList.size();}
		@Override
		public String getItem(int position) {return gridviewArrayList.get(position);}
		@Override
		public long getItemId(int position) {return position;}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholeder viewholeder;
			if(convertView==null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectbreandgridviewitem, null);
				  viewholeder = new Viewholeder();
				  viewholeder.textView = (TextView) convertView.findViewById(R.id.text);
				  viewholeder.linearLayout = (LinearLayout) convertView.findViewById(R.id.gridviewitem);
				  convertView.setTag(viewholeder);
			}else {
				  viewholeder = (Viewholeder) convertView.getTag();
			}
			setdata(viewholeder,position);
				return convertView;
		}
		private void setdata(Viewholeder viewholeder, int position) {
			viewholeder.textView.setText(getItem(position));
			// A selected title is shown in orange and a deselected one in black. A title missing
			// from recordmap keeps whatever colour its view already has.
			if(recordmap.get(getItem(position)) != null){
				if(recordmap.get(getItem(position))){
					Log.i("recordmap", "变色");
					viewholeder.textView.setTextColor(0xffff9900);
				}else{
					Log.i("recordmap", "不变色");
					viewholeder.textView.setTextColor(0xff000000);
				}
			}
		}
		
		private class Viewholeder{
			TextView textView;
			LinearLayout linearLayout;
		}
		
	}

	/**
	 * Jump bar for the section list, with eight fixed labels. Their positions are the cases
	 * handled by the grid click listener in init, so the labels and those targets must stay in
	 * step.
	 */
	class CartypeAdapter extends BaseAdapter{
		ArrayList<String> cartypeArrayList = new ArrayList<String>();
		public CartypeAdapter() {
			cartypeArrayList.add("热门");
			cartypeArrayList.add("ABC");
			cartypeArrayList.add("DEFG");
			cartypeArrayList.add("HIJK");
			cartypeArrayList.add("LMN");
			cartypeArrayList.add("OPQR");
			cartypeArrayList.add("STUV");
			cartypeArrayList.add("WXYZ");
		}
		@Override
		public int getCount() {
			return cartypeArrayList.size();
		}

		@Override
		public String getItem(int position) {
			return cartypeArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call with no recycling; only the label text is set.
			View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartype, null);
			TextView  textView = (TextView)view.findViewById(R.id.item);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.background);
			textView.setText(getItem(position));
			return view;
		}
		
	}

}
