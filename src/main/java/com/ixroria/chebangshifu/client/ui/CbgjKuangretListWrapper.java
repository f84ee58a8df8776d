/*
 * Gives the child views of one alarm or notice row by id, looking each up in the row only on first
 * request and caching it in a field. The adapter creates one per inflated row and reads time,
 * content, icons, layout and selectid from it.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class CbgjKuangretListWrapper
{
	TextView time;
	TextView content;
	ImageView icons;
	RelativeLayout layout;
	TextView selectid;
	View base;
	
	CbgjKuangretListWrapper (View base)
    {
        this.base=base;
    }
    
	TextView getTime()
    {
    	// A null field means not yet found, so the search repeats until findViewById returns a
    	// view.
    	if(time==null)
    	{
    		time = (TextView)base.findViewById(R.id.time);
    	}
        return(time);
    }
	
	TextView getContent()
    {
    	if(content==null)
    	{
    		content = (TextView)base.findViewById(R.id.content);
    	}
        return(content);
    }
	
	ImageView getIcons()
    {
    	if(icons==null)
    	{
    		icons = (ImageView)base.findViewById(R.id.icons);
    	}
        return(icons);
    }
	
	RelativeLayout getLayout()
    {
    	if(layout==null)
    	{
    		layout = (RelativeLayout)base.findViewById(R.id.layout);
    	}
        return(layout);
    }
    
	TextView getSelectid()
	{
		if(selectid==null)
		{
			selectid = (TextView)base.findViewById(R.id.selectid);
		}
		return(selectid);
	}
}
