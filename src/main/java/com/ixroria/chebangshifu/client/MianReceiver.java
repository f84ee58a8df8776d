/*
 * Starts MianService with a package-bound action intent whenever a broadcast it is registered for
 * arrives, so message polling resumes.
 */
package com.ixroria.chebangshifu.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MianReceiver extends  BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {
		//启动提醒服务
		Intent serviceIntent = new Intent("com.ixroria.chebangshifu.client.MianService");
		serviceIntent.setPackage(context.getPackageName()); // 服务的 Intent 须指明应用
		context.startService(serviceIntent);
		
	}

	
}
