/*
 * Gives one list row's child views by id, looking each one up in the row only on first request and
 * keeping it in a field for later calls. An adapter builds it around an inflated row view. Each
 * getter checks its field for null, searches base with findViewById and returns the cached view. A
 * lookup that finds nothing leaves the field null, so the next call searches again.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class CbgjIndexListWrapper 
{
	TextView name;
	TextView brand;
	TextView address;
	ImageView daren_num;
	ImageView grade;
	ImageView workertype;
	ImageView sex;
	ImageView user_icon;
	TextView selectid;
	RelativeLayout line_select;
	/**
	 * The row view every getter searches; set once by the constructor and never changed.
	 */
	View base;
	
	CbgjIndexListWrapper (View base)
    {
        this.base=base;
    }
    
    ImageView getUser_icon()
    {
    	// A null field means the view has not been found yet, so only the first call for a row
    	// pays for the search.
    	if(user_icon==null)
    	{
    		user_icon=(ImageView)base.findViewById(R.id.user_icon);
    	}
        return(user_icon);
    }
    
    ImageView getSex()
    {
    	if(sex==null)
    	{
    		sex = (ImageView)base.findViewById(R.id.sex);
    	}
        return(sex);
    }
    
    ImageView getWorkertype()
    {
    	if(workertype==null)
    	{
    		workertype = (ImageView)base.findViewById(R.id.workertype);
    	}
        return(workertype);
    }
    
    ImageView getGrade()
    {
    	if(grade==null)
    	{
    		grade = (ImageView)base.findViewById(R.id.grade);
    	}
        return(grade);
    }
    
    ImageView getDaren_num()
    {
    	if(daren_num==null)
    	{
    		daren_num = (ImageView)base.findViewById(R.id.daren_num);
    	}
        return(daren_num);
    }
    
    TextView getAddress()
    {
    	if(address==null)
    	{
    		address = (TextView)base.findViewById(R.id.address);
    	}
        return(address);
    }
    
    TextView getBrand()
    {
    	if(brand==null)
    	{
    		brand = (TextView)base.findViewById(R.id.brand);
    	}
        return(brand);
    }
    
    TextView getName()
    {
    	if(name==null)
    	{
    		name = (TextView)base.findViewById(R.id.name);
    	}
        return(name);
    }
    TextView getSelectid()
    {
    	if(selectid==null)
    	{
    		selectid = (TextView)base.findViewById(R.id.selectid);
    	}
        return(selectid);
    }
    /**
     * Getter name differs from its field, line_select; callers must use getLineselect.
     */
    RelativeLayout getLineselect()
    {
    	if(line_select==null)
    	{
    		line_select = (RelativeLayout)base.findViewById(R.id.line_select);
    	}
        return(line_select);
    }
}
