/*
 * The base for one-shot form submissions: the constructor at once shows a cancelable progress
 * dialog, so it must be created on the main thread, and start calls send on a background thread.
 * The outcome is posted back through a Handler made on the constructing thread. Return code 0
 * gives the success toast and then done, any other code shows ApiAccessor.reqstrinfo, and an
 * exception gives a network-failure toast.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.ixroria.chebangshifu.client.api.ApiAccessor;

/**
 * 页面的提交(钱包、淘金、问答等): 等待框里发出请求, 返回 0 时提示 oktext 并执行 done(), 否则弹出 reqstrinfo; 请求失败时提示网络连接失败.
 */
abstract class Submit extends Thread
{
	private Activity context;
	private String oktext;
	/**
	 * Created with the object, so it is tied to the constructing thread's looper, and posted
	 * results run there.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	Submit(Activity context, String oktext)
	{
		this.context = context;
		this.oktext = oktext;
		progressDialog = ProgressDialog.show(context, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
	}

	abstract int send() throws Exception;

	abstract void done();

	@Override
	public void run()
	{
		try
		{
			// Only a return of 0 counts as success; any other int shows the failure alert.
			final int ret = send();
			handler.post(new Runnable()
			{
				public void run()
				{
					if(ret == 0)
					{
						Toast.makeText(context, oktext, Toast.LENGTH_SHORT).show();
						done();
					}
					else
					{
						alert(context);
					}
				}
			});
		}
		catch (Exception e)
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Runs on every path, right after the post, not after the posted Runnable has run.
		progressDialog.dismiss();
	}

	// 失败提示
	static void alert(Activity context)
	{
		new AlertDialog.Builder(context)
				.setTitle("温馨提示")
				.setMessage(ApiAccessor.reqstrinfo)
				.setPositiveButton("确 定", null).show();
	}
}
