/*
 * Binds bank-card rows held as JSONObjects and lets the user pick one of them as the card to use.
 * getView fills each row and writes the row's position into its selectid text view. Tapping a row
 * reads that position back to find the card's "id", and paysetcard sends it through
 * ApiAccessor.paysetcard on a background thread while a progress dialog is shown. A result of 0
 * restarts MyCardList and finishes the current activity, so the list is reloaded. Any other result
 * shows ApiAccessor.reqstrinfo in an alert.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardListAdapter extends ArrayAdapter
{
	private ProgressDialog progressDialog = null;
	private Handler handler = new Handler(); 
	
	Activity context;
    LayoutInflater inflater;	
    ArrayList<JSONObject> updates;
    
    /**
     * These view fields and u are overwritten on every getView call, so they only ever refer to
     * the row built last.
     */
    TextView beneficiary;
    TextView bankname;
    TextView bank;
    ImageView selecticon;
    
	RelativeLayout layout;
	
	TextView selectid;
	
	JSONObject u;
	
	public MyCardListAdapter(Activity context, ArrayList<JSONObject> Updates) 
	{
		super(context, R.layout.mycardlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		
		// convertView is ignored and a new row is inflated each time.
		row = inflater.inflate(R.layout.mycardlist_row, null);
		
		MyCardListWrapper wrapper = new MyCardListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
	
        u = updates.get(position);
        
		beneficiary = wrapper.getBeneficiary();
		bankname = wrapper.getBankname();
		bank = wrapper.getBank();
		layout = wrapper.getLayout();
		selecticon = wrapper.getSelecticon();
		
		layout.setOnClickListener(new LinearLayout.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// Depends on the tapped layout's parent being a LinearLayout whose first child is
				// the selectid TextView; otherwise the casts throw.
				TextView selectid = (TextView)((LinearLayout)v.getParent()).getChildAt(0);
			    if(selectid!=null)
			    {
			    	try 
			    	{
			    		// The position text is parsed back to an index; a JSONException from a
			    		// card without "id" is swallowed and the tap has no effect.
			    		cardid = updates.get(Integer.parseInt((String) selectid.getText())).getString("id");
			    		paysetcard();
					} 
			    	catch (JSONException e) 
			    	{
					}
			    }
			}
		});
		
		try 
		{
			beneficiary.setText(u.getString("beneficiary"));
			bankname.setText(u.getString("bankname"));
			bank.setText(u.getString("bank"));
			// A "check" value of 1 shows the select icon; any other value hides it. A missing key
			// throws and leaves the remaining fields unset.
			if(u.getInt("check") == 1)
			{
            	selecticon.setVisibility(View.VISIBLE);
            }
            else
            {
            	selecticon.setVisibility(View.GONE);
            }
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		selectid = wrapper.getSelectid();
	    selectid.setText(Integer.toString(position));
	    
		return (row);
	}
	
	/**
	 * Set by the click handler right before paysetcard runs; the worker thread reads it from this
	 * field.
	 */
	String cardid;
	
	private void paysetcard()
	{
		progressDialog = ProgressDialog.show(context, "请稍等...", "正在提交数据...", true);
	    // The dialog can be cancelled, but cancelling does not stop the request.
	    progressDialog.setCancelable(true);
	    new Thread()
		{
		   @Override public void run()
		   {
		       try
		       {
		    	   if(ApiAccessor.paysetcard(cardid) ==  0)
		    	   {
		    		   updateinfo();
		    	   }
		    	   else
		    	   {
		    		   handler.post(new Runnable()
		               {
		                  public void run()
		                  {
		                	  // no dialog on a screen the user has left meanwhile
		                	  if (context.isFinishing()) return;
		                	  new AlertDialog.Builder(context)
				                  .setTitle("温馨提示")
				                  .setMessage(ApiAccessor.reqstrinfo)
				                  .setPositiveButton("确 定", null).show();
		                  }
		               });
		    	   }
		       } 
		       catch (Exception e) 
		       {
		    	   progressDialog.dismiss();
		    	   handler.post(new Runnable()
		    	   {
		    		   public void run()
		    		   {
		    			   Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		    		   }
		    	   });
		       }
		       progressDialog.dismiss();
		   }
		}.start();
	}
	
	private void updateinfo()
	{
      handler.post(new Runnable()
      {
         public void run()
         {
			// Restarting MyCardList and finishing this activity reloads the list, so it shows the
			// new selection.
			context.startActivity(new Intent(context, MyCardList.class));
			context.finish();
         }
      });
	}
	
	/**
	 * Every row counts as enabled, so rows take touches and the list draws dividers between all of
	 * them.
	 */
	public boolean areAllItemsEnabled() 
    {       
          return true;  
    }
	
	public boolean isEnabled(int position) 
	{       
	     return true;  
	}
}
