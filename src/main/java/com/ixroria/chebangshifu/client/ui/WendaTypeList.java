/*
 * Shows the option list for one scope, fetched with ApiAccessor.optionlistget and displayed
 * through OptionAdapter, with six tabs to switch scope. onCreate reads the "types" extra, shows
 * the top section only for types "2", wires the back button and the tabs, then starts the first
 * load for scope "1". getUpdates opens a progress dialog and fetches on a background thread.
 * updateList posts the rows to the UI thread, where they are shown only if scope still equals the
 * scope the load started with. Tab clicks write scope and scopename before reloading, and
 * updateList reads both; all of this happens on the UI thread.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the question categories of one scope to pick from; a tapped row is returned to the caller
 * (OptionAdapter). Six tabs each set a scope code and label, then reload the list for that scope.
 */
public class WendaTypeList extends SuperActivity {

    private ListView datalist;
    /**
     * Created while the activity is built on the main thread, so runnables posted from the loading
     * thread run on the main thread, where views may be changed.
     */
    private Handler handler = new Handler();
    private LinearLayout top;
    private ImageButton back;
    /**
     * scope and scopename start with the first tab's code and label. scope is the code sent to
     * optionlistget and the value each finished load is compared against.
     */
    private String scope = "1";
    private String scopename = "维保";
    /**
     * Keeps "2" unless the intent carries extras; it is sent with every load.
     */
    private String types = "2";
    private LinearLayout onelayout;
    private LinearLayout twolayout;
    private LinearLayout threelayout;
    private LinearLayout fourlayout;
    private LinearLayout fivelayout;
    private LinearLayout sixlayout;
    private TextView onetitle;
    private TextView twotitle;
    private TextView threetitle;
    private TextView fourtitle;
    private TextView fivetitle;
    private TextView sixtitle;
    private ProgressDialog progressDialog = null; // 进度条

    /**
     * Rows of the last load that was shown; updateList replaces this list rather than appending to
     * it.
     */
    private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wendatypelist);

        // Points the shared Constants.context at this activity, replacing whatever was stored
        // there before.
        Constants.context = WendaTypeList.this;

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // Runs whenever there are any extras, and casts the "types" value to String; that
                // value then decides the top section below and goes with every request.
                types = (String) getIntent().getSerializableExtra("types");

            }
        }

        top = (LinearLayout) findViewById(R.id.top);
        // The top section is shown only for types "2"; any other value hides it.
        if(types.equals("2")){
            top.setVisibility(View.VISIBLE);
        }else{
            top.setVisibility(View.GONE);
        }

        datalist = (ListView) findViewById(R.id.data_list);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The tab labels are set in code. Each label matches the scopename that its tab's listener
        // sets, and that scopename is what OptionAdapter receives.
        onetitle = (TextView) findViewById(R.id.onetitle);
        onetitle.setText("维保");
        twotitle = (TextView) findViewById(R.id.twotitle);
        twotitle.setText("驾车");
        threetitle = (TextView) findViewById(R.id.threetitle);
        threetitle.setText("保险");
        fourtitle = (TextView) findViewById(R.id.fourtitle);
        fourtitle.setText("维权");
        fivetitle = (TextView) findViewById(R.id.fivetitle);
        fivetitle.setText("买车");
        sixtitle = (TextView) findViewById(R.id.sixtitle);
        sixtitle.setText("产品");
        onelayout = (LinearLayout) findViewById(R.id.onelayout);
        onelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The chosen tab gets the blue text colour 0xff0085C9 and the highlighted
                // background, and the other five get grey 0xff777777 text and tab_guide_round.
                // Each of the six listeners repeats this pattern for its own tab.
                onetitle.setTextColor(0xff0085C9);
                twotitle.setTextColor(0xff777777);
                threetitle.setTextColor(0xff777777);
                fourtitle.setTextColor(0xff777777);
                fivetitle.setTextColor(0xff777777);
                sixtitle.setTextColor(0xff777777);
                onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                twolayout.setBackgroundResource(R.drawable.tab_guide_round);
                threelayout.setBackgroundResource(R.drawable.tab_guide_round);
                fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
                fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
                sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
                // Scope codes do not follow tab order: tabs one to six send "1", "4", "5", "8",
                // "2" and "3".
                scope = "1";
                scopename = "维保";
                // scope must be set before reload, because getUpdates captures the current scope
                // as the tab for the load.
                reload();
            }

        });
        twolayout = (LinearLayout) findViewById(R.id.twolayout);
        twolayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onetitle.setTextColor(0xff777777);
                twotitle.setTextColor(0xff0085C9);
                threetitle.setTextColor(0xff777777);
                fourtitle.setTextColor(0xff777777);
                fivetitle.setTextColor(0xff777777);
                sixtitle.setTextColor(0xff777777);
                onelayout.setBackgroundResource(R.drawable.tab_guide_round);
                twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                threelayout.setBackgroundResource(R.drawable.tab_guide_round);
                fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
                fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
                sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
                scope = "4";
                scopename = "驾车";
                reload();
            }

        });
        threelayout = (LinearLayout) findViewById(R.id.threelayout);
        threelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onetitle.setTextColor(0xff777777);
                twotitle.setTextColor(0xff777777);
                threetitle.setTextColor(0xff0085C9);
                fourtitle.setTextColor(0xff777777);
                fivetitle.setTextColor(0xff777777);
                sixtitle.setTextColor(0xff777777);
                onelayout.setBackgroundResource(R.drawable.tab_guide_round);
                twolayout.setBackgroundResource(R.drawable.tab_guide_round);
                threelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
                fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
                sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
                scope = "5";
                scopename = "保险";
                reload();
            }

        });
        fourlayout = (LinearLayout) findViewById(R.id.fourlayout);
        fourlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onetitle.setTextColor(0xff777777);
                twotitle.setTextColor(0xff777777);
                threetitle.setTextColor(0xff777777);
                fourtitle.setTextColor(0xff0085C9);
                fivetitle.setTextColor(0xff777777);
                sixtitle.setTextColor(0xff777777);
                onelayout.setBackgroundResource(R.drawable.tab_guide_round);
                twolayout.setBackgroundResource(R.drawable.tab_guide_round);
                threelayout.setBackgroundResource(R.drawable.tab_guide_round);
                fourlayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
                sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
                scope = "8";
                scopename = "维权";
                reload();
            }

        });
        fivelayout = (LinearLayout) findViewById(R.id.fivelayout);
        fivelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onetitle.setTextColor(0xff777777);
                twotitle.setTextColor(0xff777777);
                threetitle.setTextColor(0xff777777);
                fourtitle.setTextColor(0xff777777);
                fivetitle.setTextColor(0xff0085C9);
                sixtitle.setTextColor(0xff777777);
                onelayout.setBackgroundResource(R.drawable.tab_guide_round);
                twolayout.setBackgroundResource(R.drawable.tab_guide_round);
                threelayout.setBackgroundResource(R.drawable.tab_guide_round);
                fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
                fivelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
                scope = "2";
                scopename = "买车";
                reload();
            }

        });
        sixlayout = (LinearLayout) findViewById(R.id.sixlayout);
        sixlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onetitle.setTextColor(0xff777777);
                twotitle.setTextColor(0xff777777);
                threetitle.setTextColor(0xff777777);
                fourtitle.setTextColor(0xff777777);
                fivetitle.setTextColor(0xff777777);
                sixtitle.setTextColor(0xff0085C9);
                onelayout.setBackgroundResource(R.drawable.tab_guide_round);
                twolayout.setBackgroundResource(R.drawable.tab_guide_round);
                threelayout.setBackgroundResource(R.drawable.tab_guide_round);
                fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
                fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
                sixlayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                scope = "3";
                scopename = "产品";
                reload();
            }

        });
        // First load, for the default scope "1" and the types value taken from the intent.
        getUpdates();
    }

    /**
     * 获取问答列表
     */
    private void getUpdates() {

        // Each call opens a new indeterminate dialog and stores it in progressDialog, replacing
        // the reference to any dialog from an earlier load.
        progressDialog = ProgressDialog.show(WendaTypeList.this,
                "请稍等...", "获取数据列表中...", true);

        // Cancelling only closes the dialog; the background load still runs and its result is
        // still delivered to updateList.
        progressDialog.setCancelable(true);

        // The network call runs off the UI thread. Every view change is posted through handler.
        // The tab is taken when the load starts; a reply for a tab left since is dropped.
        final String tab = scope;
        new Thread() {
            public void run() {
                try {

                    // Each load keeps its own rows; they replace updates_che when they are shown.
                    final ArrayList<JSONObject> rows = ApiAccessor.optionlistget(tab, types);
                    // Both branches hand the rows to updateList, so an empty reply clears the
                    // shown list; only the empty case also posts the notice.
                    if (rows.size() > 0) {
                        updateList(rows, tab);

                    } else {
                        // The empty list replaces the rows of the previous scope.
                        updateList(rows, tab);
                        handler.post(new Runnable() {
                            public void run() {
                                // The notice is posted without the scope check that updateList
                                // makes, so it appears even if another tab has been chosen since
                                // the load began.
                                new AlertDialog.Builder(WendaTypeList.this)
                                        .setMessage(
                                                "对不起,暂无相关信息!")
                                        .setPositiveButton(
                                                "确 定",
                                                null).show();
                            }
                        });
                    }

                } catch (Exception e) {

                    // The catch covers a failing optionlistget call among other errors; the toast
                    // is posted through handler because this code runs off the UI thread.
                    progressDialog.dismiss();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(WendaTypeList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                // Runs after both the normal path and the catch, so the dialog is dismissed in
                // either case.
                progressDialog.dismiss();
            }
        }.start();
    }

    /**
     * 更新问答列表
     */
    private void updateList(final ArrayList<JSONObject> rows, final String tab) {

        handler.post(new Runnable() {
            public void run() {
                // Example: tapping 维保 starts a load with tab "1", and tapping 驾车 then sets scope
                // "4" and starts another. If the "1" reply arrives last, "1" does not equal "4"
                // and that reply is dropped, so the list matches the selected tab.
                if (!tab.equals(scope)) {
                    return;
                }
                // A new OptionAdapter is built for each load that is shown. Here scope equals tab,
                // so scope and scopename describe these rows.
                updates_che = rows;
                datalist.setAdapter(new OptionAdapter(WendaTypeList.this, updates_che, scope, scopename));

            }
        });
    }

    /**
     * 重新加载问答列表
     */
    private void reload() {

        // Does not empty the list first. It only starts a new load, and the old rows stay until
        // its result sets a new adapter.
        getUpdates();

    }

}
