package com.ixroria.chebangshifu.client;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class ShareList extends SuperActivity  implements IWXAPIEventHandler {
	public int type; // 分享类型，0 时链接后附加用户id
	
	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;  

	private TextView titles;
	private ImageButton back;
	private String extinfo = "车帮师傅推荐";
	private String title = "做好车友师傅，就用车帮师傅吧";
	private String description = "解车友疑难，获多重收益。做中国好师傅！";
	// 邀请地址在应用的服务器上；type 0 时后附用户id
	public String shareurl = Constants.serverurl + "?m=share&a=invite&uid=";
	private String titletxt = "会员推广";
	private SMSContentObserver smsContentObserver;
    private int originalSMScount = 0;//存放短信总数
    /**
     * Reset on each SMS click and set by the observer after the first outbox body it judges, so
     * one click yields at most one message to mHandler.
     */
    private boolean hassend = false;
	/**
	 * Built from the default title and description when the instance is created, so overriding
	 * only title or description by extras leaves the shared text unchanged; pass linkmsg to change
	 * it.
	 */
	public String linkmsg = title + "，" + description + " ";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.sharelist);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		// With no extras at all, getExtras() is null and every default stays.
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			// 缺少的项保留默认值
			type = getIntent().getIntExtra("type", 0);
			extinfo = extra("extinfo", extinfo);
			title = extra("title", title);
			description = extra("description", description);
			shareurl = extra("shareurl", shareurl);
			titletxt = extra("titletxt", titletxt);
			linkmsg = extra("linkmsg", linkmsg);
			Log.i("sharelist", "type = "+type+"extinfo="+extinfo+"title="+title+"description = "+description+"shareurl = "+shareurl+"titletxt = "+titletxt+"linkmsg = "+linkmsg);
		}
		//发送给微信朋友
		findViewById(R.id.weixinuser).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
							WXWebpageObject webpage = new WXWebpageObject();
							// Example: with type 0 and uid 42 the link is shareurl followed by 42;
							// any other type sends shareurl as it is.
							if(type != 0){
								webpage.webpageUrl = shareurl;
							}else{
								webpage.webpageUrl = shareurl+ApiAccessor.user_req.uid;
							}
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = linkmsg;
							msg.description = linkmsg;
							Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
							msg.thumbData = Util.bmpToByteArray(thumb, true);  // 设置缩略图
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// Each request gets its own transaction string, "webpage" followed by
							// the current milliseconds.
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
					}
				});
		//发送到朋友圈
		findViewById(R.id.weixinline).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						WXWebpageObject webpage = new WXWebpageObject();
							if(type != 0){
								webpage.webpageUrl = shareurl;
							}else{
								webpage.webpageUrl = shareurl+ApiAccessor.user_req.uid;
							}
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = linkmsg;
						msg.description = linkmsg;
						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						msg.thumbData = Util.bmpToByteArray(thumb, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						// Same message as the chat button; only the scene differs, posting it to
						// the timeline.
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}
				});
		//短信发送
		findViewById(R.id.tosms).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						hassend = false;
						// Passing mHandler makes onChange run on the main thread, and the observer
						// reports back through that same handler.
						smsContentObserver = new SMSContentObserver(ShareList.this, mHandler, null, "某关键词");
						getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,smsContentObserver);
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if(type !=  0){
							sendIntent.putExtra("sms_body",linkmsg+shareurl);
						}else{
							sendIntent.putExtra("sms_body",linkmsg+shareurl+ApiAccessor.user_req.uid);
						}
						startActivity(sendIntent);
					}
				});

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		titles = (TextView) findViewById(R.id.title);
		titles.setText(titletxt);
	}
	/**
	 * Uses hasExtra rather than a null check, so a key present with a null value replaces the
	 * default with null.
	 */
	private String extra(String key, String dflt) {
		return getIntent().hasExtra(key) ? getIntent().getStringExtra(key) : dflt;
	}
	/**
	 * A null type yields just the milliseconds.
	 */
	private String buildTransaction(final String type) {  
	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}  
	@Override  
	public void onReq(BaseReq req) {  
	}  
	@Override  
	public void onResp(BaseResp resp) {  
		int result = 0;  
	
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();  
	}

	/**
	 * 短信发送结果处理
	 */

    private Handler mHandler = new Handler() {  
        public void handleMessage(Message msg) { 
                // what is 1 only when the outbox body held the keyword; the 0 sent for any other
                // body is ignored here.
                if (msg.what == 1) {//短信发送成功触发事件
                	Log.i("contentresolver", "分享成功");
                	// The report is skipped only when dutyid is the empty string.
                	if(!"".equals(Constants.dutyid)){
                		// 网络请求在工作线程; 返回 info 即成功
                		new Thread() {
                			public void run() {
                				try {
									if(ApiAccessor.sharetaojincountget(Constants.dutyid) != null){
										Log.i("contentresolver", "分享提交成功");
									}else{
										Log.i("contentresolver", "分享提交失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
                			}
                		}.start();
                	}
                }
        }  
    };  

    /**
     * 监听短信数据库
     *
     */
    public class SMSContentObserver extends ContentObserver {  
        private Handler mHandler;  
        private Context mContext;  
        /**
         * Keyword that must appear in the outbox body for the send to count as a share.
         */
        private String observerContent = "车帮";
        Object obj = new Object();
        public SMSContentObserver(Context context, Handler handler, String address,String content) {  
                super(handler);  
                this.mContext = context;  
                mHandler = handler; 
            }  
        private boolean isGoing = false;  
        @Override  
        public void onChange(boolean selfChange) { 
                // Queries the outbox with no selection or sort order, and only the first row of
                // the result is examined.
                Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/outbox"), null,null, null, null);  
                String address = null;
                String smsContent = null;//短信内容
                if (cursor.getCount() > 0) {  
                        if (cursor.moveToNext()) {
                        	smsContent = cursor.getString(cursor.getColumnIndex("body"));
                        	System.out.println("smsContent = "+smsContent);
                        }
                        // Once a body has been judged, hassend keeps later onChange calls for the
                        // same click from sending another message.
                        if(smsContent != null && !hassend){
                            if (smsContent.contains(observerContent)) {
                            	Log.i("contentresolver", "包含有车帮两个字");
                            	hassend = true;
                                	Message msg = mHandler.obtainMessage();  
                                	msg.obj  = address;  
                                	msg.what = 1;  
                                	msg.sendToTarget();
                                
                            } else {
                            	Message msg = mHandler.obtainMessage();
                            	hassend = true;
                				msg.what = 0;
                				msg.sendToTarget();
							}
                        }
                        
                }  
                cursor.close();
        }  
    } 
    
    /**
     * 注销短信监听
     */
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where SMS sharing was never started, so no observer was
        // registered.
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
            smsContentObserver = null;
        }
    }
}
