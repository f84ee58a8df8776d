/*
 * Gets image bytes either from a gallery pick or from the bitmap the camera returns, puts them in
 * the shared ApiAccessor.filesbuffer, and uploads them under a file name built from the time. On
 * success it refreshes ApiAccessor.user_req.icon from the profile, sets Constants.isedit and
 * finishes with RESULT_OK. A non-zero upload code shows ApiAccessor.reqstrinfo, and an exception
 * shows nothing.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 修改头像: 从相册选取(请求 0)或拍照(请求 1), 上传后以 RESULT_OK 返回
 */
public class UsericonOption extends SuperActivity {
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usericonoption);
		// One listener serves all three views by id; any id other than the two picker rows, which
		// here is the back button, finishes the screen.
		OnClickListener onClickListener = new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.photoline) {
					Intent getImage = new Intent(Intent.ACTION_PICK, null);
					getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(getImage, 0);
				} else if (v.getId() == R.id.cameraline) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				} else {
					finish();
				}
			}
		};
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.photoline).setOnClickListener(onClickListener);
		findViewById(R.id.cameraline).setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result returns before upload, so nothing is sent.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			if (requestCode == 0) {
				// The picked image is read from its content URI through
				// UserRenZhenEditImg.readStream.
				ApiAccessor.filesbuffer = UserRenZhenEditImg.readStream(getContentResolver().openInputStream(data.getData()));
			} else {
				// 相机只返回 "data" 中的小图
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, baos);
				ApiAccessor.filesbuffer = baos.toByteArray();
			}
		} catch (Exception e) {
			// If reading or compressing throws, the assignment never happens, so upload is skipped
			// and filesbuffer keeps its previous value.
			return;
		}
		upload();
	}

	private void upload() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "图片正在处理中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The name is the current time as HHmmss plus .jpg, so 14:05:09 gives
					// "140509.jpg"; filesbuffer is set before upload is called, and this call
					// itself gets only the name.
					if (ApiAccessor.uploadavatar(new SimpleDateFormat("HHmmss").format(new Date()) + ".jpg") == 0) {
						// 新头像的地址从资料中取回
						JSONObject info = ApiAccessor.getwendainform("1");
						if (info != null) {
							ApiAccessor.user_req.icon = info.optString("avatar");
						}
						// isedit is set even when the profile fetch returned null and the icon was
						// not updated.
						Constants.isedit = true;
						handler.post(new Runnable() {
							public void run() {
								// setResult comes before finish, so the caller receives RESULT_OK.
								setResult(RESULT_OK);
								finish();
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(UsericonOption.this).setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
				}
				// Reached after success, a failure code or an exception, so the dialog closes in
				// every case.
				progressDialog.dismiss();
			}
		}.start();
	}
}
