/*
 * Shows a screen with two tab-like areas and a share button, where the second area's title is
 * colored green on its own background and the first is drawn black on a different one. Tapping the
 * first area opens TaoJingHome and finishes this activity, so the two screens replace each other
 * instead of stacking. The back button only finishes, and the share button opens ShareList with an
 * int "type" extra of 2.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.ShareList;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.util.Constants;

public class HuiyuanTuig_Cy extends SuperActivity
{
	private ImageButton back;
	
	private TextView onetitle;
	private LinearLayout onelayout;
	
	private TextView twotitle;
	private LinearLayout twolayout;
	
	private Button share_button;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.huiyuantuig_cy);
        
        // Stores this activity in the static Constants.context field, replacing whatever activity
        // stored itself there last.
        Constants.context = this;
        
        back = (ImageButton)this.findViewById(R.id.back);
        back.setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
        });
        
        onetitle = (TextView)this.findViewById(R.id.onetitle);
        onetitle.setText("师傅推广");
        twotitle = (TextView)this.findViewById(R.id.twotitle);
        twotitle.setText("车友推广");
        
        onelayout = (LinearLayout)this.findViewById(R.id.onelayout);
        onelayout.setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(HuiyuanTuig_Cy.this, TaoJingHome.class);
				HuiyuanTuig_Cy.this.startActivity(intent);
				HuiyuanTuig_Cy.this.finish();
			}
        });
        // No click listener is set on the second area, so tapping it does nothing on this screen.
        twolayout = (LinearLayout)this.findViewById(R.id.twolayout);
        
        onetitle.setTextColor(Color.BLACK);
        twotitle.setTextColor(0xFF228B22);
        onelayout.setBackgroundResource(R.drawable.tab_guide_round);
        twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
        
        share_button = (Button)this.findViewById(R.id.share_button);
        share_button.setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(HuiyuanTuig_Cy.this, ShareList.class);
				// Put as an int, so the receiving activity must read it with getIntExtra.
				intent.putExtra("type", 2);
				HuiyuanTuig_Cy.this.startActivity(intent);
			}
        });
    }
}
