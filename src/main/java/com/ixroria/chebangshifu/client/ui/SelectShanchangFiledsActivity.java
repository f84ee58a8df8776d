/*
 * Lets the user pick detail items under one top-level category chosen by the teacher_type intent
 * extra, and returns the picks to the caller. A background thread fetches the top-level list and
 * six detail lists through ApiAccessor. updateUI then runs on the main thread via mHandler and
 * turns these into goodatFields and, through chooseData, into detailArrayList, selectstatus and
 * recordmap, which all share positions with the grid. Grid taps toggle selectstatus and recordmap.
 * The commit button joins the selected titles and ids, each list led by the top-level entry, into
 * comma-separated strings and passes them back with setResult.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.bean.GoodatField;
import com.ixroria.chebangshifu.client.bean.GoodatFieldsecond;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectShanchangFiledsActivity extends SuperActivity implements OnClickListener,OnItemClickListener{
	GridView mGridView;
	Gridviewadapter mGridviewadapter;
	TextView mcummitButton;
	ProgressBar mprogressBar;
	/**
	 * Built while the activity is constructed on the main thread, so Runnables posted from the
	 * loader thread run on the main thread.
	 */
	Handler mHandler=new Handler();
	/**
	 * Guards updateUI so goodatFields and the adapter are built at most once.
	 */
	boolean firstRun=true;
	private  LayoutParams mLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	private  LayoutParams FFlayoutParams=new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT);
    private String teacher_type="";
	/**
	 * type and id are the arguments of the first request; type becomes "2" once that request
	 * returns, so each later request uses type "2".
	 */
	private String type="1";
	private String id="1";
	/**
	 * mshanchangfield holds the top-level entries; mshanchangdetails holds one detail list per
	 * request, in request order.
	 */
	ArrayList<JSONObject> mshanchangfield=new ArrayList<JSONObject>();
	ArrayList<ArrayList<JSONObject>> mshanchangdetails=new ArrayList<ArrayList<JSONObject>>();
	ArrayList<GoodatField> goodatFields=new ArrayList<GoodatField>();
	ArrayList<GoodatFieldsecond> goodatFieldseconds=new ArrayList<GoodatFieldsecond>();
	/**
	 * Current grid contents; the adapter is given this same list object, so chooseData's clear and
	 * refill show after notifyDataSetChanged.
	 */
	private ArrayList<GoodatFieldsecond> detailArrayList=new ArrayList<GoodatFieldsecond>();
	TextView mtextView1;
	TextView mtextView2;
	TextView mtextView3;
	TextView mtextView4;
	TextView mtextView5;
	TextView mtextView6;
	ImageButton mbackButton;
  /**
   * Built by chooseData: each starts with the top-level entry's title or id and a comma, and
   * onClick appends the selected items to it.
   */
  private 	StringBuffer goodatfildtitle; 
  private 	StringBuffer goodatfildId;
  /**
   * One "0" or "1" flag per detailArrayList position; it stays empty until chooseData fills it,
   * and onClick skips the commit while it is empty.
   */
  private String[] selectstatus=new String[0];
	/**
	 * Same selection state as selectstatus, as booleans, read by the adapter to choose each cell's
	 * background.
	 */
	private Map<Integer, Boolean> recordmap=new HashMap<Integer, Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.selectshanchangfields);
		// Publishes this activity through the shared static Constants.context field.
		Constants.context=this;
		Intent teacherIntent=getIntent();
		// teacher_type picks whose detail list is shown; see the mapping in updateUI.
		teacher_type=teacherIntent.getStringExtra("teacher_type");
		init();
		// init must find the views before getdata starts, because the loader thread's call to
		// updateUI uses mGridView and mcummitButton.
		WaitDataUpdate();
		getdata();
	}
    private void init(){
    mGridView=(GridView) findViewById(R.id.gridview4fields);
    mcummitButton=(TextView) findViewById(R.id.cummit);
    mbackButton=(ImageButton) findViewById(R.id.back);
    mbackButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
    }
	/**
	 * Builds a centred horizontal row holding a progress spinner and a loading label in a new
	 * LinearLayout.
	 */
	private void WaitDataUpdate(){
		LinearLayout mFlinearLayout=new LinearLayout(this);
		mFlinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mprogressBar=new ProgressBar(this);
		mprogressBar.setPadding(0, 0, 15, 0);
		mFlinearLayout.addView(mprogressBar, mLayoutParams);
		TextView mtextView=new TextView(this);
		mtextView.setText("加载中...");
		mtextView.setGravity(Gravity.CENTER_VERTICAL);
		mFlinearLayout.addView(mtextView, FFlayoutParams);
		mFlinearLayout.setGravity(Gravity.CENTER);
	}
	 /**
	  * Runs all seven requests on a new Thread, off the main thread, then hands the results to
	  * updateUI.
	  */
	 private void getdata(){
			new Thread(){
				public void run(){
					
					// first request loads the top-level fields, the rest load the details per field
					for(int i=0;i<7;i++){
					try {
						// Worked example: the loop calls shanchangfiledsget("1","1"), then
						// ("2","1") through ("2","5"), then ("2","8"), so mshanchangdetails
						// indexes 0 to 5 hold the details for ids 1 to 5 and 8.
						if(i==0){
							mshanchangfield= ApiAccessor.shanchangfiledsget(type, id);
							type="2";
						}else {
							
						if(i==6){
							mshanchangdetails.add( ApiAccessor.shanchangfiledsget(type, Integer.toString(8)));
						}else {
							
							mshanchangdetails.add(ApiAccessor.shanchangfiledsget(type, Integer.toString(i)));
						}
						}
					} catch (Exception e) {
						// If the first request fails, mshanchangfield stays empty and type stays
						// "1" for the detail requests; updateUI then builds nothing because its
						// size check fails.
						e.printStackTrace();
						// a failed detail request keeps its place with an empty list
						if(i!=0){
							mshanchangdetails.add(new ArrayList<JSONObject>());
						}
					}
				}
				// Reached once, after all seven requests, whether they succeeded or not.
				updateUI();
					for(int i=0;i<mshanchangfield.size();i++){
					Log.i("selectshanchangfiled",mshanchangfield.get(i)+"---------");
					}
					for(int i=0;i<mshanchangdetails.size();i++){
						Log.i("selectshanchangfiled",""+mshanchangdetails.get(i));
					}
			}
			}.start();
		}
		 /**
		  * The Runnable runs on the main thread; the commit listener is attached only once loading
		  * ends, so taps before that do nothing.
		  */
		 private void updateUI(){
           mHandler.post(new Runnable(){

			@Override
			public void run() {
				// Only the first run with a non-empty top-level list builds state; it reads
				// entries 0 to 5 in order, so goodatFields index k pairs with mshanchangdetails
				// index k.
				if(firstRun&&mshanchangfield.size()>0){
					firstRun=false;
					goodatFields.add(new GoodatField(mshanchangfield.get(0).optString("title"),mshanchangfield.get(0).optString("id")));
					goodatFields.add(new GoodatField(mshanchangfield.get(1).optString("title"),mshanchangfield.get(1).optString("id")));
					goodatFields.add(new GoodatField(mshanchangfield.get(2).optString("title"),mshanchangfield.get(2).optString("id")));
					goodatFields.add(new GoodatField(mshanchangfield.get(3).optString("title"),mshanchangfield.get(3).optString("id")));
					goodatFields.add(new GoodatField(mshanchangfield.get(4).optString("title"),mshanchangfield.get(4).optString("id")));
					goodatFields.add(new GoodatField(mshanchangfield.get(5).optString("title"),mshanchangfield.get(5).optString("id")));
					if(mGridviewadapter==null){
	                mGridviewadapter=new Gridviewadapter();	
	                Log.i("cummit", "run111111");
	                // The five listed teacher_type values select entries 0 to 4; any other value
	                // selects entry 5, the list fetched with id 8.
	                if(teacher_type.equals("维保")){
		                chooseData(0, teacher_type);  
		                }else if(teacher_type.equals("买车")){
		                chooseData(1, teacher_type);  
		                }else if(teacher_type.equals("产品")){
		                chooseData(2, teacher_type);
		                }else if(teacher_type.equals("驾车")){
		                chooseData(3, teacher_type);  
		                }else if(teacher_type.equals("保险")){
		                chooseData(4, teacher_type);
		                }else {
		                chooseData(5, teacher_type);}
	                mGridView.setOnItemClickListener(SelectShanchangFiledsActivity.this); 
					// chooseData has already filled detailArrayList, selectstatus and recordmap,
					// so the adapter sees matching positions from its first draw.
					mGridviewadapter.setlist(detailArrayList);
				mGridView.setAdapter(mGridviewadapter);
				}
				} 
			}
		 });
		 mcummitButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cummit:
			// When selectstatus is empty, the commit is skipped and, since the break sits inside
			// this if, control falls through to the default branch.
			if(selectstatus.length>0){
		for(int i=0;i<selectstatus.length;i++){
		     if(selectstatus[i].equals("1")){
		    	 // Positions in selectstatus match detailArrayList, since both are filled together
		    	 // in chooseData.
		    	 goodatfildtitle.append(detailArrayList.get(i).getTitle()+",");
		     goodatfildId.append(detailArrayList.get(i).getId()+",");
		     }
		}
		     Log.i("selectshanchangfiled", goodatfildtitle.toString());
		     Log.i("selectshanchangfiled", goodatfildId.toString());
		     // only the top-level field prefix present means nothing was selected
		     if(goodatfildtitle.length()<=3){
		    	 Toast.makeText(this,"请选择至少一个擅长领域" ,Toast.LENGTH_SHORT).show();
		     }else {
			Intent intent=new Intent();
			// Drops the trailing comma: with top-level title T and selected items a and b, the
			// buffer holds "T,a,b," and the extra becomes "T,a,b".
			intent.putExtra("title",goodatfildtitle.substring(0,goodatfildtitle.length()-1));
			intent.putExtra("id", goodatfildId.substring(0,goodatfildId.length()-1));
			// Result code 3 carries the joined title and id strings back to the calling activity.
			SelectShanchangFiledsActivity.this.setResult(3, intent);
			finish();
			Log.i("goodatfild", goodatfildtitle.toString());
			Log.i("goodatfild", goodatfildId.toString());
		     }
		     break;
	         }
		default:
		// Re-binds the adapter to detailArrayList and redraws, but only when the list has entries.
		if(detailArrayList.size()>=1){
	    mGridviewadapter.setlist(detailArrayList);
	    mGridviewadapter.notifyDataSetChanged();
	     }
		break;
		}
	}
	/**
	 * Resets the six text views to a white background and black text.
	 */
	private void clearbackground(){
		mtextView1.setBackgroundColor(Color.WHITE);
		mtextView2.setBackgroundColor(Color.WHITE);
		mtextView3.setBackgroundColor(Color.WHITE);
		mtextView4.setBackgroundColor(Color.WHITE);
		mtextView5.setBackgroundColor(Color.WHITE);
		mtextView6.setBackgroundColor(Color.WHITE);
		mtextView1.setTextColor(Color.BLACK);
		mtextView2.setTextColor(Color.BLACK);
		mtextView3.setTextColor(Color.BLACK);
		mtextView4.setTextColor(Color.BLACK);
		mtextView5.setTextColor(Color.BLACK);
		mtextView6.setTextColor(Color.BLACK);
	}
   /**
    * Rebuilds the grid state for top-level entry textviewNumber: its detail items, one "0" flag
    * and one false map entry per item, and the two result buffers seeded with that entry's title
    * and id plus a comma.
    */
   private void chooseData(int textviewNumber,String teachertype){
	   goodatfildtitle=null;
	   goodatfildId=null;
	  detailArrayList.clear();
	   ArrayList<JSONObject> dArrayList;
	   // Both lists need at least one entry; otherwise detailArrayList stays cleared, the buffers
	   // stay null and selectstatus and recordmap keep their old contents.
	   if(mshanchangdetails.size()>=1&&goodatFields.size()>=1){
	   dArrayList=mshanchangdetails.get(textviewNumber);
  	   for(int i=0;i<dArrayList.size();i++){
  		   detailArrayList.add(new GoodatFieldsecond(dArrayList.get(i).optString("title"), dArrayList.get(i).optString("id")));
  	   }
  	   for(int i=0;i<detailArrayList.size();i++){
  		   Log.i("detailArrayList", detailArrayList.get(i).getId()+"");
  		   Log.i("detailArrayList", detailArrayList.get(i).getTitle()+"");
  	   }
  	   selectstatus=new String[detailArrayList.size()];
  	   goodatfildtitle=new StringBuffer();
  	   goodatfildtitle.append(goodatFields.get(textviewNumber).getTitle()+",");
  	   goodatfildId=new StringBuffer();
  	   goodatfildId.append(goodatFields.get(textviewNumber).getId()+",");
       // Every position gets a map entry because getView unboxes recordmap.get(position) directly.
       for(int i=0;i<detailArrayList.size();i++){
    	   recordmap.put(i, false);
  	   }
       for(int i=0;i<selectstatus.length;i++){
    	   selectstatus[i]="0";
    	   System.out.println(selectstatus[i]);
       }
	   }
   }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		 // position indexes selectstatus, so the grid must show detailArrayList exactly as
		 // chooseData filled it.
		 if(selectstatus[position].equals("1")){
			 selectstatus[position]="0";
			 recordmap.put(position, false);
	         }else{
	        	 selectstatus[position]="1";
	        	 recordmap.put(position, true);
	         }
         // Redraws so getView picks up the new recordmap value for the tapped cell.
         mGridviewadapter.notifyDataSetChanged();
	}
	/**
	 * Grid adapter whose cells show detail titles, each with a selected or unselected background
	 * taken from the outer recordmap.
	 */
	private class Gridviewadapter extends BaseAdapter{
		ArrayList<GoodatFieldsecond> updateArrayList=new ArrayList<GoodatFieldsecond>();
		/**
		 * Keeps the passed list object itself, so later changes to that list appear after
		 * notifyDataSetChanged.
		 */
		public void setlist(ArrayList<GoodatFieldsecond> newlist){
			updateArrayList=newlist;
		}
		@Override
		public int getCount() {
			return updateArrayList.size();
		}
		@Override
		public String getItem(int position) {
			return updateArrayList.get(position).getTitle();
		}
		@Override
		public long getItemId(int position) {
			// Row ids are just the positions.
			return  position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell on every call, so each redraw reflects the current recordmap
			// state.
			View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.selectshanchangitem, null);
			TextView textView=(TextView) view.findViewById(R.id.item);
			RelativeLayout background=(RelativeLayout) view.findViewById(R.id.background);
		    textView.setText(getItem(position));
			 if(recordmap.get(position)){
			 background.setBackgroundResource(R.drawable.selectitem);
		    }else {
		    	background.setBackgroundResource(R.drawable.unselectitem);
		    }
			textView.setTextColor(Color.BLACK);
			return view;
		}}

}
