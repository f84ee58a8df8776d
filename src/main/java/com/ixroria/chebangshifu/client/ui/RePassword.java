/*
 * Changes the login password. The confirm control checks the input on the UI thread: the old
 * password must be at least six characters, and the new one must equal its repeat and also be at
 * least six characters. repass then shows a cancelable progress dialog and calls
 * ApiAccessor.setingpwd on a worker thread. A result of 0 goes to updateinfo, which toasts success
 * and closes the screen, while any other result shows the server message from
 * ApiAccessor.reqstrinfo in an alert.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

public class RePassword extends SuperActivity {

    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null; // 进展对话框
    private ImageButton back;
    private TextView comment;
    private EditText password;
    private EditText newpassword;
    private EditText newpasswordfu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.repassword);

        // Stores this activity in the shared static Constants.context.
        Constants.context = this;
        back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                finish();
            }
        });

        comment = (TextView)findViewById(R.id.comment);
        password = (EditText)findViewById(R.id.passwordfield);
        newpassword = (EditText)findViewById(R.id.newpasswordfield);
        newpasswordfu = (EditText)findViewById(R.id.fupasswordField);
        comment.setOnClickListener(new View.OnClickListener(){ //检测密码
            public void onClick(View v)
            {
                // The check rejects only lengths under six, e.g. "12345" stops here with a toast
                // and no request is sent.
                if(password.getText().toString().length()<6){
                    Toast toast = Toast.makeText(RePassword.this,
                            "请正确输入旧密码(长度为6~15位).",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Both conditions must hold: "abcdef" with "abcdef" proceeds, while "abcdef" with
                // "abcdeg", or "abc" with "abc", gets the toast below.
                if(newpassword.getText().toString().equals(newpasswordfu.getText().toString())
                        && (newpassword.getText().toString().length()>=6)) {//如果两次密码相同
                    repass(); //密码重置
                } else {//密码为空或重复密码不符
                    Toast toast = Toast.makeText(RePassword.this,
                            "新密码为空或密码与重复密码不符,请重新输入(长度为6~15位).",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    // 密码重置
    private void repass() {
        // Cancelable, but cancelling only hides the dialog; the request still runs and its result
        // is still handled.
        progressDialog = ProgressDialog.show(RePassword.this,"请稍等...", "密码修改中...",true);
        progressDialog.setCancelable(true);

        new Thread(){
            @Override
            public void run() {
                try {
                    // Runs on the worker thread, and only a result of 0 counts as success.
                    int result = ApiAccessor.setingpwd(
                            password.getText().toString(), newpassword.getText().toString());
                    if(result==0){
                        updateinfo();
                    }
                    else{
                        // Any nonzero result shows ApiAccessor.reqstrinfo as the alert message.
                        handler.post(new Runnable(){
                            public void run() {
                                // no dialog on a screen the user has left meanwhile
                                if (isFinishing()) return;
                                new android.app.AlertDialog.Builder(RePassword.this)
                                        .setMessage(ApiAccessor.reqstrinfo)
                                        .setPositiveButton("确 定", null)
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception closes the dialog and says the request failed.
                    progressDialog.dismiss(); //取消对话框
                    handler.post(new Runnable(){
                        public void run() {
                            Toast.makeText(RePassword.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Runs on every path, including success, where updateinfo has already posted the
                // toast and finish.
                progressDialog.dismiss(); //取消对话框
            }
        }.start();
    }

    //修改成功后的确认提示
    private void updateinfo() {
        // The toast is shown before finish and stays visible after the activity closes.
        handler.post(
                new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(RePassword.this,
                                " 成功修改密码！",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        finish();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, even while a request is running; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
