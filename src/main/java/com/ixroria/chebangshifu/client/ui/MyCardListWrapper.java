/*
 * Holds one card-list row's root view and finds its child views only when first asked: each getter
 * looks up its view by id on the first call, caches it in a field and returns the cached view from
 * then on. MyCardListAdapter creates one for each row it inflates and stores it as the row's tag.
 */
package com.ixroria.chebangshifu.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;

public class MyCardListWrapper
{
	 TextView beneficiary = null;  
     TextView bankname = null;
     TextView bank = null;
     ImageView selecticon = null; 
     TextView selectid = null;
     RelativeLayout layout = null;
       
     /**
      * Lookups search only below this root, so it must be the inflated row layout that contains
      * these ids.
      */
     View base;  
     
     MyCardListWrapper(View base) 
     {  
         this.base = base;  
     } 
	 
     TextView getBeneficiary() 
     {  
         if (beneficiary == null) 
         {  
             beneficiary = (TextView) base.findViewById(R.id.beneficiary);
         }  
         return (beneficiary);  
     }  
     
     TextView getBankname()
     {  
         if (bankname == null) 
         {  
             bankname = (TextView) base.findViewById(R.id.bankname);
         }  
         return (bankname);  
     }     
     
     TextView getBank()
     {  
         if (bank == null) 
         {  
             bank = (TextView) base.findViewById(R.id.bank);
         }  
         return (bank);  
     }
     
     ImageView getSelecticon()
     {  
         if (selecticon == null) 
         {  
             selecticon = (ImageView) base.findViewById(R.id.selecticon);
         }  
         return selecticon;  
     }
     
     RelativeLayout getLayout()
     {  
         if (layout == null) 
         {  
             layout = (RelativeLayout) base.findViewById(R.id.layout);
         }  
         return layout;  
     }
     
     /**
      * If the id is missing the field stays null, so every call searches again and returns null.
      */
     TextView getSelectid()
     {  
         if (selectid == null) 
         {  
             selectid = (TextView) base.findViewById(R.id.selectid);
         }  
         return selectid;  
     }
}
