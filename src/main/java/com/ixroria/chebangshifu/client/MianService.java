/*
 * Background service that polls for system messages for the logged-in user and shows each one as a
 * notification. Each onStart rereads the uid from chebangyi_shifu/usertemp.ini, cancels any
 * pending poll and schedules the first one after 10 s. The task then reschedules itself every 60 s
 * on the main-thread handler. A tick makes no request when no uid is stored or sysmessage.ini
 * holds "off", the switch Settingss writes; otherwise it fetches on a new thread and notifies with
 * the returned "message" text.
 */
package com.ixroria.chebangshifu.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.client.util.FileUtils;

import org.json.JSONObject;

public class MianService extends Service {
	
	private static final String TITLE = "车帮师傅提醒";
	public static final boolean flag = true; // 标志唯一
	private Handler taskHandler = new Handler();// 任务处理
	String userid = "";
	/**
	 * Incremented after each notification, so each new message gets a new id and does not replace
	 * the previous one.
	 */
	private int notifyid = 0;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Constants.context = this;
		userid = new FileUtils().readString("chebangyi_shifu/", "usertemp.ini");
		// 再次启动时不另起一个轮询
		taskHandler.removeCallbacks(mTask);
		taskHandler.postDelayed(mTask, 10000);
	}
	
	@Override
	public void onDestroy() {
		// 服务停止时轮询也停止，再次启动时 onStart 重新开始
		taskHandler.removeCallbacks(mTask);
		super.onDestroy();
	}
	
	private Runnable mTask = new Runnable() {

		@Override
		public void run() {
			// 消息提醒设置为 "off" 时不提醒
			if(userid.length()>0 && !"off".equals(new FileUtils().readString("chebangyi_shifu/", "sysmessage.ini")))
			{
				sysmessage();
			}
			// Rescheduling happens whether or not a request was made, so a change to the reminder
			// setting is picked up on a later tick without restarting the service.
			taskHandler.postDelayed(mTask, 1000*60);
		}
	};
	private void sysmessage() {
		new Thread() {
			public void run() {
				try {
					// A null result means nothing to show; any exception, including a missing
					// "message" key, drops only this poll and the next tick tries again.
					JSONObject  meassagejson = ApiAccessor.sysmessage(userid);
					if (meassagejson!=null) {
						setNotify(TITLE, meassagejson.getString("message"));
					}
				} catch (Exception e) {				
				}
			}
		}.start();
	}
	
	/**
	 * 创建提示
	 * @param content  信息
	 */
	private void setNotify(String title,String content) {
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		/** 实例化通知，设置图标等等 */
		Notification notification = new Notification(R.drawable.notificationicon_small, TITLE, System.currentTimeMillis());
		/** 还可以通过Notification.defaults属性设置震动，LED灯或者提示音等等 */
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.ledARGB=0xff0000ff;
		notification.ledOnMS=5000;
		// 实例化自定义布局
		RemoteViews rv = new RemoteViews(this.getPackageName(), R.layout.notify_content);
		// 设置图片,从remoteRiew中找到ImageView控件并设置显示图片
		rv.setImageViewResource(R.id.iv_icon, R.drawable.notificationicon_big);
		// 设置文本 ,从remoteRiew 中找到相应的TextView或Button,并设置显示内容
		rv.setTextViewText(R.id.tv_content, content);
		rv.setTextViewText(R.id.tv_title, title);
		// 指定个性化视图
		notification.contentView = rv;	
		// 指定内容意图
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);		
		notificationManager.notify(notifyid, notification);	
		notifyid++;
	}
}
