/*
 * Backs a single-choice list of Mastertype entries, each row showing the type name and a selected
 * or unselected marker taken from the entry's choose flag. setClicked clears every flag, marks the
 * tapped entry, redraws the list and returns that entry's type id, so at most one row is marked
 * after a click.
 */
package com.ixroria.chebangshifu.client.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.bean.Mastertype;

import java.util.ArrayList;

public class ShuaiXzadapter extends BaseAdapter {
	/**
	 * The list given to setdata is held by reference, so choose flags changed here are also seen
	 * by whoever passed it in.
	 */
	ArrayList<Mastertype> mlist = new ArrayList<Mastertype>();
	public void setdata(ArrayList<Mastertype> list) {
		mlist=list;
	}
	public String getMastertypeId(int position) {
		return mlist.get(position).getTypeid();
	}
	
	public String setClicked(int position) {
		Log.i("shuaixuan", "点击了"+position);
		// A position outside the list throws IndexOutOfBoundsException, but only after all flags
		// are cleared.
		clearMark();
		
		mlist.get(position).setIschoose(true);
		this.notifyDataSetChanged();
		return getMastertypeId(position);
	}
	
	public void clearMark() {
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setIschoose(false);
		}
	}
	@Override
	public int getCount() {
		
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 Viewholder holder = null ;

		if (convertView==null) {
			// Only a freshly inflated row builds a holder; recycled rows reuse the one stored in
			// their tag.
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.shuaixzitem, parent, false);
		 holder = new Viewholder();
		holder.typetext=(TextView) convertView.findViewById(R.id.workertype);
		holder.ischooseimageView=(ImageView) convertView.findViewById(R.id.chooselogo);
		convertView.setTag(holder);	
		
		}
		holder=(Viewholder) convertView.getTag();
		 holder.typetext.setText(mlist.get(position).getTypename());
		 // Both branches set the image because a recycled row may still show the previous item's
		 // marker.
		 if (mlist.get(position).isIschoose()) {
			 holder.ischooseimageView.setImageResource(R.drawable.danxuan_select);
			 
		}else {
			holder.ischooseimageView.setImageResource(R.drawable.danxuan_nor);
		}
		return convertView;
	}
	
	private class Viewholder{
		TextView typetext;
		ImageView ischooseimageView;
		
	}

}
