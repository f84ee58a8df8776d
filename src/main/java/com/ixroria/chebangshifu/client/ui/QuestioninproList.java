/*
 * Shows a list fetched from the server by ApiAccessor.questioninproget. onCreate wires the back
 * button and calls getUpdates, which shows a cancelable progress dialog and runs the request on a
 * worker thread. A non-empty result goes to updateList, which posts to the UI thread and sets a
 * QuestioninproListAdapter over updates_che. An empty result shows a no-data alert and an
 * exception shows a failure toast, both posted through handler.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class QuestioninproList extends SuperActivity {

    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null; // 进展对话框
    /**
     * The fetch result replaces this list wholesale, and the adapter wraps that same list.
     */
    private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
    private ListView datalist;
    private ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.questioninprolist);

        datalist = (ListView) findViewById(R.id.data_list);

        // Stores this activity in the shared static Constants.context before the request starts.
        Constants.context = this;
        back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                finish();
            }
        });

        getUpdates(); // 取得要显示的数据列表
    }

    /**
     * 获取要显示的数据列表
     */
    private void getUpdates()
    {
        //显示进展对话框
        progressDialog = ProgressDialog.show(
                QuestioninproList.this,
                "请稍等...",
                "获取数据列表中...",
                true);
        // Cancelling only closes the dialog; the request thread keeps running and may still fill
        // the list.
        progressDialog.setCancelable(true);

        new Thread() {
            public void run() {
                try {
                    // 获取列表
                    updates_che =
                            ApiAccessor.questioninproget();

                    // Non-empty results go to the list, and an empty one gets the alert below
                    // instead.
                    if(updates_che.size()>0){
                        updateList(); // 取得数据,重载列表
                    }
                    else {
                        handler.post(
                            new Runnable() {
                                public void run() {
                                    //显示暂无信息的提示
                                    new android.app.AlertDialog.Builder(QuestioninproList.this)
                                        .setMessage("对不起,暂无相关信息!")
                                        .setPositiveButton("确 定", null)
                                        .show();
                                }
                            });
                    }
                } catch (Exception e) {
                    progressDialog.dismiss(); //取消对话框
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(QuestioninproList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Reached after success, an empty result and a failure alike, so the dialog is
                // closed on every path.
                progressDialog.dismiss(); //取消对话框
                return;
            }
        }.start();
    }

    /**
     * 显示查询到的列表
     */
    private void updateList() {
        // Posted because this is called from the worker thread and the adapter must be set on the
        // UI thread.
        handler.post(
                new Runnable() {
                    public void run() {
                        datalist.setAdapter(
                                new QuestioninproListAdapter(QuestioninproList.this,
                                        updates_che));
                    }
                });
    }
}
