/*
 * Changes the payment password. Input is checked on the UI thread before any request: the old
 * password must be at least six characters, and the new one must equal its repeat and also be at
 * least six characters. repass calls ApiAccessor.paypwdset on a worker thread. A result of 0 opens
 * SendSuccess with a title and message and closes this screen, any other result shows
 * ApiAccessor.reqstrinfo in an alert, and an exception shows a failure toast. A separate link
 * opens WjPayPass for a forgotten password.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

public class RePayPassword extends SuperActivity {

    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null; // 进展对话框
    private ImageButton back;
    private Button comment;
    private EditText password;
    private EditText newpassword;
    private EditText newpasswordfu;
    private TextView wjrepaypass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.repaypassword);

        // Stores this activity in the shared static Constants.context.
        Constants.context = this;
        back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                finish();
            }
        });

        wjrepaypass = (TextView)findViewById(R.id.wjrepaypass);
        comment = (Button)findViewById(R.id.comment);
        password = (EditText)findViewById(R.id.passwordfield);
        newpassword = (EditText)findViewById(R.id.newpasswordfield);
        newpasswordfu = (EditText)findViewById(R.id.fupasswordField);
        comment.setOnClickListener(new View.OnClickListener(){ //检测密码
            public void onClick(View v)
            {
                // Only lengths under six are rejected, e.g. "12345" stops here with a toast and no
                // request is sent.
                if(password.getText().toString().length()<6){
                    Toast toast = Toast.makeText(RePayPassword.this,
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
                    Toast toast = Toast.makeText(RePayPassword.this,
                            "新密码为空或密码与重复密码不符,请重新输入(长度为6~15位).",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        wjrepaypass.setOnClickListener(new View.OnClickListener() {//密码忘记的处理
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so returning from WjPayPass comes back to it.
                Intent i = new Intent(RePayPassword.this,WjPayPass.class);
                startActivity(i);
            }
        });

    }

    // 密码重置
    private void repass() {
        // Cancelling only hides the dialog; the request still runs and its result is still
        // handled.
        progressDialog = ProgressDialog.show(RePayPassword.this,"请稍等...", "密码修改中...",true);
        progressDialog.setCancelable(true);

        new Thread(){
            @Override
            public void run() {
                try {
                    // The repeat is sent as well as being checked locally above; the literal and
                    // empty arguments are passed as they stand, and only a result of 0 counts as
                    // success.
                    int result = ApiAccessor.paypwdset("1", "", password.getText().toString(),
                            newpassword.getText().toString(), newpasswordfu.getText().toString(), "","");
                    if(result==0){
                        updateinfo();
                    }
                    else{
                        handler.post(new Runnable(){
                            public void run() {
                                // no dialog on a screen the user has left meanwhile
                                if (isFinishing()) return;
                                new android.app.AlertDialog.Builder(RePayPassword.this)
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
                            Toast.makeText(RePayPassword.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Runs on every path, including success, where updateinfo has already posted the
                // switch to SendSuccess.
                progressDialog.dismiss(); //取消对话框
            }
        }.start();
    }

    //修改成功后的确认提示
    private void updateinfo() {
        handler.post(
                new Runnable() {
                    public void run() {
                        // Success is reported on a separate screen through the title and content
                        // extras, and finish removes this one so that back does not return to it.
                        Intent i = new Intent(RePayPassword.this,SendSuccess.class);
                        i.putExtra("title", " 支付密码修改成功 ");
                        i.putExtra("content", " 请牢记您车帮钱包的支付密码 ");
                        startActivity(i);
                        finish();
                    }
                });
    }
}
