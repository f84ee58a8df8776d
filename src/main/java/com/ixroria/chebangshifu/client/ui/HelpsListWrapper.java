/*
 * Holds one list row's root view and looks up its child views lazily: each getter searches by id
 * on its first call, caches the result in a field and returns the cached view after that, so
 * repeated calls skip the findViewById walk.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class HelpsListWrapper
{
	 TextView name = null;  
     TextView dates = null;
     TextView title = null;
     TextView infodes = null;
     TextView selectid = null;
     ImageView user_icon = null; 
     RelativeLayout layout = null;
       
     /**
      * Root of the row; every lookup searches only beneath it, so it must be the inflated view
      * that holds these ids.
      */
     View base;  
     
	 HelpsListWrapper(View base) 
     {  
         this.base = base;  
     } 
	 
     /**
      * If the id is not found the field stays null, so the next call searches again and this
      * getter can return null.
      */
     TextView getName() 
     {  
         if (name == null) 
         {  
             name = (TextView) base.findViewById(R.id.name);
         }  
         return (name);  
     }  
     
     TextView getDates()
     {  
         if (dates == null) 
         {  
             dates = (TextView) base.findViewById(R.id.dates);
         }  
         return (dates);  
     }     
     
     TextView getTitle()
     {  
         if (title == null) 
         {  
             title = (TextView) base.findViewById(R.id.title);
         }  
         return (title);  
     }
     
     TextView getInfodes()
     {  
         if (infodes == null) 
         {  
             infodes = (TextView) base.findViewById(R.id.infodes);
         }  
         return (infodes);  
     }
     
     TextView getSelectid()
     {  
         if (selectid == null) 
         {  
             selectid = (TextView) base.findViewById(R.id.selectid);
         }  
         return selectid;  
     }
     
     ImageView getUser_icon()
     {  
         if (user_icon == null) 
         {  
             user_icon = (ImageView) base.findViewById(R.id.user_icon);
         }  
         return user_icon;  
     } 
     
     RelativeLayout getLayout()
     {  
         if (layout == null) 
         {  
        	 layout = (RelativeLayout) base.findViewById(R.id.layout);
         }  
         return layout;  
     } 
}
