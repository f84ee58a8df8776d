/*
 * Takes a photo with the camera app and decodes a QR code from the returned bitmap with ZXing. It
 * then shows what the server replies for the decoded text. onCreate opens the camera straight away
 * by clicking its own scan button. onActivityResult decodes on the main thread, then queries on a
 * worker thread behind a cancelable dialog and posts the result text to the view.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import org.json.JSONObject;

/**
 * 扫一扫: 拍照识别二维码, 二维码里是服务器的请求地址, 显示其回复
 */
public class ErcodeScanActivity extends SuperActivity {
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ercodescan);
		result = (TextView) findViewById(R.id.result);
		OnClickListener onClickListener = new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.back) {
					finish();
				} else {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				}
			}
		};
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.scan).setOnClickListener(onClickListener);
		// This programmatic click starts the capture as soon as the screen opens.
		findViewById(R.id.scan).performClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Also returns here when the user backs out of the camera.
		if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
			return;
		}
		// No EXTRA_OUTPUT was given, so the camera app returns a small thumbnail bitmap under
		// "data", and that thumbnail is what gets decoded.
		final String text = decode((Bitmap) data.getExtras().get("data"));
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据获取...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				String show = text; // 不是本服务器的地址时显示其文字
				try {
					JSONObject info = ApiAccessor.scanecodeget(text);
					// What is shown, in order: the reply's message when there is info, the shared
					// reqstrinfo when the reply is null, and the raw decoded text when the call
					// throws.
					show = info != null ? info.optString("message") : ApiAccessor.reqstrinfo;
				} catch (Exception e) {
				}
				final String shown = show;
				handler.post(new Runnable() {
					public void run() {
						result.setText(shown);
					}
				});
				progressDialog.dismiss();
			}
		}.start();
	}

	/** 识别图片中的二维码, 没有时返回 null */
	private String decode(Bitmap bitmap) {
		// getPixels writes one ARGB int per pixel, row by row, with stride w. For example, a
		// 160x120 thumbnail fills 19200 ints.
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// HybridBinarizer turns the luminance into black and white. QRCodeReader throws when
			// it finds no code, and that exception becomes null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
