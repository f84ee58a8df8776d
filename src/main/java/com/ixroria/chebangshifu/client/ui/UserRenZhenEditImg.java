/*
 * Lets the user view and replace up to four picture slots on a form. On creation a background
 * thread fetches the user record through ApiAccessor, then posts thumbnail downloads for its
 * stored files to the main thread through handler. Tapping a slot stores its number in
 * displayorder and opens a gallery-or-camera chooser. onActivityResult puts the chosen bytes into
 * the static ApiAccessor.filesbuffer and starts imagesupload, which on success shows myBitmap in
 * the slot named by displayorder. Because displayorder, myBitmap and mContent are shared between
 * these steps, the slot and the picture must both be set before the upload runs.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRenZhenEditImg extends SuperActivity {
	private ImageButton back;
	private ImageDownloader imageDownloader;
	/**
	 * Created with the activity, so it posts to the main thread; both worker threads use it for
	 * every dialog, toast and view change.
	 */
	private Handler handler = new Handler();
	// a request that failed says so
	private Runnable failed = new Runnable() {
		public void run() {
			Toast.makeText(UserRenZhenEditImg.this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	};
	private ProgressDialog progressDialog = null;
	private RelativeLayout zhengshuimages1line, zhengshuimages2line,
			zhengshuimages3line, zhengshuimages4line;
	private ImageView zhengshuimages1, zhengshuimages2, zhengshuimages3,
			zhengshuimages4;
	/**
	 * mContent and myBitmap hold the newly picked picture from onActivityResult until updateinfo
	 * shows it and sets both back to null.
	 */
	private byte[] mContent;
	private Bitmap myBitmap;
	private String zhengshuimages1url;
	private String zhengshuimages2url;
	private String zhengshuimages3url;
	private String zhengshuimages4url = "";
	private JSONObject userinfo = null;
	/**
	 * Slot number "1" to "4", sent with the upload and read again afterwards to choose which
	 * ImageView gets the new picture.
	 */
	private String displayorder = "1";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userrenzheneditimg);
		Constants.context = UserRenZhenEditImg.this;
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		imageDownloader = new ImageDownloader(UserRenZhenEditImg.this);
		zhengshuimages1line = (RelativeLayout) findViewById(R.id.zhengshuimages1line);
		zhengshuimages2line = (RelativeLayout) findViewById(R.id.zhengshuimages2line);
		zhengshuimages3line = (RelativeLayout) findViewById(R.id.zhengshuimages3line);
		zhengshuimages4line = (RelativeLayout) findViewById(R.id.zhengshuimages4line);
		zhengshuimages1 = (ImageView) findViewById(R.id.zhengshuimages1);
		zhengshuimages2 = (ImageView) findViewById(R.id.zhengshuimages2);
		zhengshuimages3 = (ImageView) findViewById(R.id.zhengshuimages3);
		zhengshuimages4 = (ImageView) findViewById(R.id.zhengshuimages4);
		zhengshuimages1line.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				displayorder = "1";
				imagesselect();
			}
		});
		zhengshuimages2line.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				displayorder = "2";
				imagesselect();
			}
		});
		zhengshuimages3line.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				displayorder = "3";
				imagesselect();
			}
		});
		zhengshuimages4line.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				displayorder = "4";
				imagesselect();
			}
		});
		// The fetch runs on its own thread, so the buffer is cleared while it is still in flight;
		// this keeps bytes left by an earlier screen from being uploaded here.
		getUpdates();
		ApiAccessor.filesbuffer = null;
	}

	private void imagesselect() {
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(UserRenZhenEditImg.this)
				.setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Item 1 is the camera entry and uses request code 1, while item 0 opens
						// the gallery picker with code 0; onActivityResult branches on these same
						// codes.
						if (item == 1) {
							Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 捕获图片,这个图片的意图是启动照相机进行拍照
							startActivityForResult(getImageByCamera, 1);
						} else {
							Intent getImage = new Intent(Intent.ACTION_PICK, null);
							getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(getImage, 0);
						}
					}
				}).create();
		dlg.show();
	}

	/* 获取网络信息 */
	private void getUpdates() {
		progressDialog = ProgressDialog.show(UserRenZhenEditImg.this, "请稍等...", "获取数据中...",
				true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// A null record shows a notice dialog, and a thrown exception posts the failed
					// toast; either way the progress dialog is dismissed.
					userinfo = ApiAccessor.getwendainform("1");
					if (userinfo != null) {
						updateInfo();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(UserRenZhenEditImg.this)
										.setTitle("温馨提示")
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(failed);
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/* 加载已上传的证书图片 */
	private void updateInfo() {
		// Called from the worker thread, so parsing and view updates are posted to the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray alistarray = new JSONArray(userinfo.getString("usefile"));
					// Only indices 0 to 3 match a slot, and later entries are skipped. A savepath
					// of 5 characters or fewer leaves its slot unchanged. For example, "/u/a.jpg"
					// (8 characters) in entry 0 loads "/u/a.jpg.thumb.jpg" into the first slot. A
					// missing "usefile" or "savepath" throws JSONException, which silently ends
					// the loop and leaves the remaining slots as they are.
					for (int i = 0; i != alistarray.length(); i++) {
						if (i == 0 && alistarray.getJSONObject(i).getString("savepath").length() > 5) {
							zhengshuimages1url = alistarray.getJSONObject(i).getString("savepath");
							imageDownloader.download(zhengshuimages1url + ".thumb.jpg", zhengshuimages1);
						}
						if (i == 1 && alistarray.getJSONObject(i).getString("savepath").length() > 5) {
							zhengshuimages2url = alistarray.getJSONObject(i).getString("savepath");
							imageDownloader.download(zhengshuimages2url + ".thumb.jpg", zhengshuimages2);
						}
						if (i == 2 && alistarray.getJSONObject(i).getString("savepath").length() > 5) {
							zhengshuimages3url = alistarray.getJSONObject(i).getString("savepath");
							imageDownloader.download(zhengshuimages3url + ".thumb.jpg", zhengshuimages3);
						}
						if (i == 3 && alistarray.getJSONObject(i).getString("savepath").length() > 5) {
							zhengshuimages4url = alistarray.getJSONObject(i).getString("savepath");
							imageDownloader.download(zhengshuimages4url + ".thumb.jpg", zhengshuimages4);
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * 图片服资源器上传的处理
	 */
	private void imagesupload() {
		progressDialog = ProgressDialog.show(UserRenZhenEditImg.this, "请稍等...",
				"图片正在处理中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The file name is the current time with the colons removed, so 14:05:09 gives
					// "140509.jpg". A result of 0 counts as success; any other value shows
					// the server's message from ApiAccessor.reqstrinfo instead.
					if(ApiAccessor.uploadrenzpic(new SimpleDateFormat ("HH:mm:ss")
				    .format(new Date()).replace(":", "")+".jpg",displayorder)==0){
						// Only a result of 0 reaches here; the shared flag marks the user's data
						// as changed before the new picture is shown.
						Constants.isedit=true;//设置编辑信息已更改为true
						updateinfo();						
					}else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(UserRenZhenEditImg.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(failed);
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null or cancelled result, as from a cancelled picker or camera, skips the upload
		// entirely, and so does a picture that cannot be read: the upload would send the bytes
		// left in ApiAccessor.filesbuffer by an earlier one.
		if (data != null && resultCode == RESULT_OK) {
			if (requestCode == 0) {
				try {
					// Gallery path: the full content stream is read into bytes and stored in the
					// shared buffer, then decoded for display. A file that BitmapFactory cannot
					// decode still stays in the buffer, but myBitmap becomes null.
					super.onActivityResult(requestCode, resultCode, data);
					Uri originalUri = data.getData();
					ContentResolver resolver = getContentResolver();
					mContent = readStream(resolver
							.openInputStream(Uri.parse(originalUri.toString())));
					ApiAccessor.filesbuffer = mContent;
					myBitmap = getPicFromBytes(mContent, null);
				} catch (Exception e) {
					System.out.println(e.getMessage());
					return;
				}
			} else if (requestCode == 1) {
				try {
					super.onActivityResult(requestCode, resultCode, data);
					// The camera path returns a Bitmap in the "data" extra rather than a file, so
					// it is re-encoded as JPEG at quality 100. This gives the upload bytes in the
					// same form as the gallery path.
					myBitmap = (Bitmap) data.getExtras().get("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					mContent = baos.toByteArray();
					ApiAccessor.filesbuffer = mContent;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}imagesupload();
		}
	}
	/* 显示刚上传的图片 */
	private void updateinfo() {
		// Runs on the main thread after a successful upload; a displayorder outside "1" to "4"
		// changes no view but still clears the held picture.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(displayorder.equals("1")){
					zhengshuimages1.setImageBitmap(myBitmap);
				}else if(displayorder.equals("2")){
					zhengshuimages2.setImageBitmap(myBitmap);
				}else if(displayorder.equals("3")){
					zhengshuimages3.setImageBitmap(myBitmap);
				}else if(displayorder.equals("4")){
					zhengshuimages4.setImageBitmap(myBitmap);
				}
				mContent = null;
				myBitmap = null;
			}
		});
	}
	/**
	 * Null bytes give null; null options fall back to default decoding. BitmapFactory itself
	 * returns null for data it cannot decode.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, so an empty stream yields a
	 * zero-length array. It closes the input stream as well, and read errors propagate to the
	 * caller, where onActivityResult catches them and returns without uploading.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}
}
