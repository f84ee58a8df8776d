/*
 * Supplies the rows of a list of worker types built from JSON objects, each row showing the item's
 * "title" plus a fixed suffix, its "des" text and an icon taken by position from a fixed array of
 * six drawables. The caller marks one position through selection(), and getView then paints that
 * row with the highlight background. While drawing, getView also writes 1 or 0 for the row into
 * the selectstatus array, which the caller passed in and reads back through getselectstatus. The
 * array therefore reflects only rows drawn since the selection last changed.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseWorkerTypeAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Activity mContext;
	ArrayList<JSONObject> list;
	/**
	 * -1 matches no position, so no row is highlighted until selection() is called.
	 */
	int select=-1;
	/**
	 * Indexed directly by row position, so row i takes the i-th drawable.
	 */
	int[] icon ={ R.drawable.wx_sf,R.drawable.mc_sf,R.drawable.cp_sf,R.drawable.jc_sf, R.drawable.bx_sf, R.drawable.wq_sf };
	/**
	 * One slot per row, shared with the caller: 1 for the selected row, 0 for the others, written
	 * as rows are drawn.
	 */
	int[] selectstatus;
	/**
	 * Screen width and height in pixels, read once in the constructor.
	 */
	int width ; 
	int height ; 
	public ChooseWorkerTypeAdapter(Activity context,
			ArrayList<JSONObject> chooseWorkerList,int[] selectstatus) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		list = chooseWorkerList;
		this.selectstatus=selectstatus;
		DisplayMetrics metric = new DisplayMetrics(); 
	     context.getWindowManager().getDefaultDisplay().getMetrics(metric); 

	     width = metric.widthPixels;   
	     height = metric.heightPixels; 
	}
	/**
	 * Returns the same array that was passed to the constructor, not a copy.
	 */
	public int[] getselectstatus(){
		return selectstatus;
	}
	/**
	 * Only stores the position; the highlight and selectstatus change when getView next runs for
	 * the affected rows.
	 */
	public void selection(int selection){
		select=selection;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		ViewHolder holder ;
		// A recycled view already carries its ViewHolder as its tag, so the child views are looked
		// up only on first inflation.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.view_item_choose_teacher_type, null);
			holder.mrl_broder = (RelativeLayout) view.findViewById(R.id.rl_broder);
			holder.mImg_icon = (ImageView) view.findViewById(R.id.img_icon);
			holder.mText_title = (TextView) view.findViewById(R.id.text_title);
			holder.mText_content = (TextView) view.findViewById(R.id.text_content);
			holder.mImg_select = (ImageView) view.findViewById(R.id.img_select);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();	
		}
		
		if(list.size()!=0){
			for (int j = 0; j < list.size(); j++) {
				holder.mText_title.setText(list.get(position).optString("title")+"\u5e08\u5085");		
				holder.mText_content.setText(list.get(position).optString("des"));	
				holder.mImg_icon.setBackgroundResource(icon[position]);		
			}
				// highlight the selected item and record its state
				if(select==position){
					holder.mrl_broder.setBackgroundResource(R.drawable.selectitemone);
					// Example: with select=2, drawing row 2 sets selectstatus[2]=1, and drawing
					// row 0 sets selectstatus[0]=0.
					selectstatus[position]=1;
				}else{
					holder.mrl_broder.setBackgroundResource(R.color.white);
					
					selectstatus[position]=0;
				}
		}
		return view;
	}
	
	class ViewHolder {
		private ImageView mImg_icon,mImg_select;
		private TextView mText_title, mText_content;
		private RelativeLayout mrl_broder;
	}

}
