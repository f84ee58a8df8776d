/*
 * Lets the user pick one car brand from a server list, filtered by initial letter, and keeps the
 * pick in the file chebangyi/chepingpai_temp.ini rather than in the result intent. onCreate first
 * reads any saved pick into selectcheppai, then getUpdates fetches the full list into updates_che
 * on a worker thread, copies the entries whose letter field is "A" into updates_temp, and calls
 * updateList. updateList posts to the UI thread, where gethscrollview rebuilds the A–Z button bar
 * and a new ChePinpaiAdapter is set on the grid. Letter taps refilter updates_temp, and grid taps
 * rewrite the file, reload selectcheppai and redraw both views.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.FileUtils;
import com.ixroria.chebangshifu.client.util.HScrollView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//***************************选择品牌的列表*****************************//

public class OptionselectList extends SuperActivity {

    /**
     * Created with the activity on the UI thread, so runnables posted to it from the worker thread
     * in getUpdates run on the UI thread.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog; // 进展对话框
    private GridView che_gridView;
    private TextView submit;
    private ImageButton back;
    /**
     * updates_che holds every brand from the server; updates_temp holds only the entries for the
     * current letter and is the list that both the grid adapter and chelistener index.
     */
    private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
    private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
    private HScrollView hscrollview;
    private LinearLayout sortliner;

    FileUtils fileutils = new FileUtils();
    /**
     * One button is built per entry, in this order, each time gethscrollview runs.
     */
    final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    /**
     * Letter whose button is highlighted; it is empty until getUpdates sets it to "A", and a tap
     * changes it only when that letter has at least one brand.
     */
    private String letter = "";
    /**
     * Id of the brand saved in the file, or empty when none is saved; the adapter receives it and
     * chelistener compares taps against it.
     */
    private String selectcheppai = "";
    private String chepingpai_temp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.optionselectlist);

        che_gridView = (GridView) findViewById(R.id.che_gridView);
        // Reads the saved pick before the list loads, so the first adapter already has
        // selectcheppai.
        loadchepingpai();

        back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // Neither intent carries data.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        submit = (TextView)findViewById(R.id.comment);
        submit.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // Neither result carries the chosen brand; it stays in the file written by
                // chelistener.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        getUpdates(); // 取得要显示的数据列表
    }

    //***************利用滚动属性HScrollView**************//
    private void gethscrollview(){
        // Runs on the UI thread from updateList and rebuilds the whole letter bar on each call, so
        // the highlight follows letter.
        hscrollview = (HScrollView)findViewById(R.id.hscrollview);
        this.sortliner=(LinearLayout)findViewById(R.id.sortliner);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); //需要滚动的内容
        // Without this, each call would append another 26 buttons after the old ones.
        sortliner.removeAllViews();
        for(int i=0;i<letters.length;i++){
            LinearLayout line=new LinearLayout(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            Button sort=new Button(this);
            if(letters[i].equals(letter)) {
                sort.setBackgroundResource(R.drawable.wdwt09_hover);
                sort.setTextColor(Color.WHITE);
            }
            else {
                sort.setBackgroundResource(R.drawable.che_hscroll_bg);
                sort.setTextColor(Color.BLACK);
            }
            sort.setText(letters[i]);
            sort.setTextSize(15);
            sort.setHeight(30);
            sort.setWidth(30);
            sort.setPadding(0,0,0,0);
            TextView text=new TextView(this);
            text.setTextSize(14);
            text.setText("  ");
            line.addView(sort);
            line.addView(text);
            // Each button sits in its own horizontal row, with a two-space TextView after it as a
            // gap.
            sortliner.addView(line,i,lp);
            sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button letterbutton = (Button) v;
                    try {
                        // The filtered list is rebuilt from scratch on every tap rather than added
                        // to.
                        updates_temp.clear();
                        for(int i=0;i!=updates_che.size();i++){
                            if(updates_che.get(i).optString("letter").equals(letterbutton.getText().toString())){
                                updates_temp.add(updates_che.get(i));
                                // Set only inside a match, so a letter with no brands, e.g. "X"
                                // when no entry has letter "X", empties the grid but leaves the
                                // highlight on the previous letter.
                                letter = letterbutton.getText().toString();
                            }
                        }
                        // Also redraws the bar, which moves the highlight to the tapped letter.
                        updateList(); // 取得数据,重载列表
                    } catch (Exception e) {

                    }
                }
            });
        }
        // The scroll callbacks only log the position; they do not change the list.
        hscrollview.setOnScrollListener(new HScrollView.OnScrollListener1() {

            @Override
            public void onScroll() {
                Log.d("tao", "在中间滑动");
            }

            @Override
            public void onRight() {
                Log.d("tao", "滑动到了最右边");

            }

            @Override
            public void onLeft() {
                Log.d("tao", "滑动到了最左边");
            }
        });

    }


    /**
     * 获取要显示的数据列表
     */
    private void getUpdates()
    {
        //显示进展对话框
        progressDialog = ProgressDialog.show(
                OptionselectList.this,
                "请稍等...",
                "获取数据列表...",
                true);
        // Cancelling only hides the dialog; the worker thread keeps running and still fills the
        // grid.
        progressDialog.setCancelable(true);

        new Thread() {
            public void run() {
                try {
                    // 获取品牌列表
                    updates_che =
                            ApiAccessor.homebrand();

                    // An empty list shows no grid and no message; only the dialog is closed.
                    if(updates_che.size()>0){
                        for(int i=0;i!=updates_che.size();i++){
                            // With a non-empty list the first screen opens on "A", whether or not
                            // any brand has that letter.
                            letter = "A";
                            if(updates_che.get(i).optString("letter").equals("A")){
                                updates_temp.add(updates_che.get(i));
                            }
                        }
                        updateList(); // 取得数据,重载列表
                    }
                } catch (Exception e) {
                    // Any exception from the fetch or the filtering ends here, with the toast
                    // posted to the UI thread.
                    progressDialog.dismiss(); //取消对话框
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(OptionselectList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                progressDialog.dismiss(); //取消对话框
                return;
            }
        }.start();
    }

    /**
     * 显示查询到的列表
     */
    private void updateList() {
        // Posted even when called from the UI thread, because getUpdates calls it from the worker
        // thread and views may only be built on the UI thread.
        handler.post(
                new Runnable() {
                    public void run() {
                        gethscrollview();
                        // A fresh adapter is built each time from updates_temp and the current
                        // selectcheppai, so the grid shows the new filter and selection.
                        che_gridView.setAdapter(
                                new ChePinpaiAdapter(OptionselectList.this,
                                        updates_temp, selectcheppai));
                        che_gridView.setOnItemClickListener(chelistener);
                    }
                });
    }

    public AdapterView.OnItemClickListener chelistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            try {
                // position indexes updates_temp, the same list the current adapter was built from.
                JSONObject json = updates_temp.get(position);
                // Tapping a different brand saves its whole JSON; tapping the selected one clears
                // both the file and selectcheppai, so a second tap deselects.
                if(!json.getString("id").equals(selectcheppai)){
                    fileutils.writeString("chebangyi/","chepingpai_temp.ini",json.toString());
                }
                else {
                    selectcheppai = "";
                    fileutils.writeString("chebangyi/","chepingpai_temp.ini","");
                }
                // Reloads selectcheppai from the file, which is how a new pick's id reaches the
                // next adapter.
                loadchepingpai();
                updateList(); // 取得数据,重载列表

            } catch (JSONException e) {
            }
        }
    };

    private void loadchepingpai(){
        chepingpai_temp = fileutils.readString("chebangyi/","chepingpai_temp.ini");
        // Short contents, such as the empty string written on deselect, are skipped and leave
        // selectcheppai as it is; contents that fail to parse are ignored the same way.
        if(chepingpai_temp.length()>10){
            try {
                JSONObject json = new JSONObject(chepingpai_temp);
                selectcheppai = json.getString("id");
            } catch (JSONException e) {}
        }
    }
}
