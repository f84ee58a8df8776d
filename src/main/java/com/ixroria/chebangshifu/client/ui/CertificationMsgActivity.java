/*
 * Collects a certification form (name, area, type, field, brands, introduction and at least one
 * photo) and sends it through ApiAccessor. onCreate binds the views and shows a tip dialog. When
 * the launching intent carries a non-zero isContinue, it also loads saved values with getData.
 * Each row opens a picker activity under its own request code, and onActivityResult writes the
 * returned titles to the screen and the ids into workertype, goodfield and chexings; sendMsgSubmit
 * posts these together with the area ids held in Constants. Photos from the camera or gallery are
 * saved to external storage, added to the grid and uploaded at once on a worker thread, with
 * results passed back to the UI through handler.
 */
package com.ixroria.chebangshifu.client.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.client.util.ImageFactory;
import com.ixroria.chebangshifu.client.util.Utils;
import com.ixroria.chebangshifu.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificationMsgActivity extends SuperActivity implements
		View.OnClickListener {
	private static final String TAG = "CertificationMsgActivity";

	private ImageButton mBack;

	private LinearLayout mLl_name, mLl_area, mLl_teacher_type,
			mLl_good_at_field, mLl_brand, mLl_introduce;
	private TextView mTxt_submit, mTxt_area, mTxt_teacher_type,
			mTxt_good_at_field, mTxt_brand, mTxt_introduce;
	private EditText mTxt_name;
	private MyGridView mGridview_photo;

	/**
	 * Created on the main thread when the activity is constructed, so every Runnable posted from
	 * the worker threads runs on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	// a request that failed says so
	private Runnable failed = new Runnable() {
		public void run() {
			Toast.makeText(CertificationMsgActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Used to derive the copy of each photo that is written to disk, and to log bitmap sizes
	 * before and after.
	 */
	ImageFactory factory;

	/**
	 * Shows the paths in list; getData replaces it with a new adapter over the same list object
	 * once the saved profile arrives.
	 */
	PhotoGridViewAdapter gridViewAdapter;

	/**
	 * Request codes that onActivityResult switches on, one per picker; together with the two photo
	 * codes below they must stay distinct.
	 */
	public static final int CITY_LIST_REQUEST_CODE = 1;
	public static final int TEACHER_TYPE_REQUEST_CODE = 2;
	public static final int SELECT_SHAN_CHANG_FILEDS = 3;
	public static final int SELECT_GOOD_BRAND = 4;
	public static final int INTROUCE_REQUEST_CODE = 5;

	// 拍照和相册
	public static final int PHOTO_REQUEST_CODE = 17;
	public static final int CAMER_REQUEST_CODE = 18;

	private ProgressDialog progressDialog = null;

	private boolean uploadingpic = false;

	/**
	 * Ids of the chosen type, field and brands; these are what sendMsgSubmit sends, while the text
	 * views only show titles. chexings holds the brand ids joined by commas.
	 */
	String workertype = "";
	String goodfield = "";
	String chexings = "";

	/**
	 * Photo paths shown in the grid: server paths loaded by getData and local file paths of photos
	 * taken or picked here.
	 */
	List<String> list = new ArrayList<String>();

	public String IMAGE_FILE_NAME; // 图片存放位置名字
	public String IMAGE_FILE_NAME_ONE; // 图片存放位置名字

	/**
	 * Filesystem path of the last gallery pick, resolved in onActivityResult from the returned
	 * URI.
	 */
	String path = "";
	/**
	 * PNG bytes of the last photo handed to uploadShifuRenzheng; written from the upload thread.
	 */
	private byte[] imgbyte;

	/**
	 * Non-zero when the launching intent passes isContinue, which makes onCreate prefill the form
	 * from the server; 0 when the extra is absent.
	 */
	int iscontinue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_certification);

		// Stores this activity in the static Constants, which also carries the area ids and names
		// shared with the area picker and with submit.
		Constants.context = this;
		factory = new ImageFactory();

		iscontinue = getIntent().getIntExtra("isContinue", 0);

		bindViews();
		// The tip dialog appears on every creation, before any data loads, and is dismissed by
		// tapping its txt_click view.
		showTipDialog();

		if (iscontinue != 0) {
			getData();
		}
	}

	Dialog dialog;
	TextView txt_click;

	private void showTipDialog() {

		dialog = new Dialog(this, R.style.dialogs);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The width is 80% of the display width, e.g. 1080 px gives 864, and the height wraps the
		// content. The layout is set after show() so it applies to the created window.
		dialog.getWindow().setLayout((int) (getWindowManager()

		.getDefaultDisplay().getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.layout_dialog_photo_tip);

		txt_click = (TextView) dialog.findViewById(R.id.txt_click);

		txt_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

	}

	/**
	 * Fetches the saved profile on a worker thread behind a cancelable progress dialog, then posts
	 * a Runnable that copies the info object into the views and the id fields.
	 */
	private void getData() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", false);
		progressDialog.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					String result = ApiAccessor.getUserInfo("1");

					progressDialog.dismiss();
					Log.e(TAG, "result:" + result);

					final JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("errCode");

					// Only errCode 0 fills the form; any other code leaves it empty, and a failed
					// request or a parse error also says so.
					if (code == 0) {
						final JSONObject object = jsonObject.optJSONObject("info");

						handler.post(new Runnable() {
							public void run() {
								// Area ids go into Constants, where sendMsgSubmit reads them, so a
								// prefilled form can be submitted without opening the area picker
								// again.
								Constants.city_provinceid = object.optString(
										"provinceid");
								Constants.city_cityid = object.optString(
										"cityid");

								// The id fields take the *id keys, while the text views below show
								// the matching names.
								workertype = object.optString("workertypeid");
								goodfield = object.optString("goodfieldid");
								chexings = object.optString("repairmodelsid");

								mTxt_name.setText(object.optString("username"));
								mTxt_area.setText(object.optString("province")
										+ "  "
										+ object.optString("city"));
								mTxt_teacher_type.setText(object.optString(
										"workertype"));
								// 擅长领域和品牌的规则按师傅类型
								teacher_type = object.optString("workertype");
								Log.e(TAG,
										"id----"
												+ object.optString(
														"workertypeid"));

								// The field and brand rows are revealed only when a type was
								// loaded; choosing a type later in onActivityResult reveals them
								// as well.
								if (!TextUtils.isEmpty(object.optString(
										"workertype"))) {
									mLl_good_at_field
											.setVisibility(View.VISIBLE);
									mLl_brand.setVisibility(View.VISIBLE);
								}

								mTxt_good_at_field.setText(object.optString(
										"goodfieldname"));
								mTxt_brand.setText(object.optString(
										"repairmodels"));

								mTxt_introduce.setText(object.optString(
										"introduction"));

								JSONArray photoarry = object
										.optJSONArray("usefile");

								// a worker with no photos may have no array at all
								for (int j = 0; photoarry != null && j < photoarry.length(); j++) {
									JSONObject jsob = photoarry
											.optJSONObject(j);

									// Each entry's savepath is appended to the shared list after
									// any paths already in it.
									list.add(jsob.optString("savepath"));
									Log.e("TAG",
											"--------"
													+ jsob.optString("savepath"));
								}
								
								// A fresh adapter over the same list replaces the one from
								// bindViews so that the loaded paths are drawn.
								gridViewAdapter = new PhotoGridViewAdapter(
										CertificationMsgActivity.this, list);
								mGridview_photo.setAdapter(gridViewAdapter);
								
								
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					handler.post(failed);
				}
			}
		}.start();
	}

	/**
	 * Looks up every view, attaches an adapter over list and routes taps: grid cells go to the
	 * picker or the delete dialog, rows and buttons go to onClick.
	 */
	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mLl_name = (LinearLayout) findViewById(R.id.ll_name);
		mTxt_name = (EditText) findViewById(R.id.txt_name);
		mLl_area = (LinearLayout) findViewById(R.id.ll_area);
		mTxt_area = (TextView) findViewById(R.id.txt_area);
		mLl_teacher_type = (LinearLayout) findViewById(R.id.ll_teacher_type);
		mTxt_teacher_type = (TextView) findViewById(R.id.txt_teacher_type);
		mLl_good_at_field = (LinearLayout) findViewById(R.id.ll_good_at_field);
		mTxt_good_at_field = (TextView) findViewById(R.id.txt_good_at_field);
		mLl_brand = (LinearLayout) findViewById(R.id.ll_brand);
		mTxt_brand = (TextView) findViewById(R.id.txt_brand);
		mGridview_photo = (MyGridView) findViewById(R.id.gridview_photo);
		mLl_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
		mTxt_introduce = (TextView) findViewById(R.id.txt_introduce);
		mTxt_submit = (TextView) findViewById(R.id.txt_submit);

		gridViewAdapter = new PhotoGridViewAdapter(this, list);
		mGridview_photo.setAdapter(gridViewAdapter);

		mGridview_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A position equal to list.size(), one past the last photo, opens the source
				// dialog; with two photos, position 2 adds one, while 0 or 1 asks to delete that
				// photo.
				if (position == list.size()) {
					imagesselect();
				} else {
					new AlertDialog.Builder(CertificationMsgActivity.this)
							.setTitle("提示").setMessage("是否确认删除该图片?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Removes by position from the adapter's items and redraws; no
									// ApiAccessor call is made, so only the local grid changes.
									gridViewAdapter.getItem()
											.remove(position);
									gridViewAdapter.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", null).create().show();
				}
			}
		});

		mBack.setOnClickListener(this);
		mLl_area.setOnClickListener(this);
		mLl_teacher_type.setOnClickListener(this);
		mLl_good_at_field.setOnClickListener(this);
		mLl_brand.setOnClickListener(this);
		mLl_introduce.setOnClickListener(this);
		mTxt_submit.setOnClickListener(this);
	}

	/**
	 * Each row starts its picker for a result, the back button asks before finishing, and submit
	 * runs the checks in sendMsgSubmit.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new AlertDialog.Builder(this).setTitle("温情提示")
					.setMessage("您的资料还没提交，确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).show();

			break;
		case R.id.ll_area:
			Intent intent = new Intent(this, CityList.class);
			intent.putExtra("city_id", "");
			intent.putExtra("type", "0");
			startActivityForResult(intent, CITY_LIST_REQUEST_CODE);
			break;

		case R.id.ll_teacher_type:
			Intent intent1 = new Intent(this, ChooseWorkerTypeActivity.class);
			startActivityForResult(intent1, TEACHER_TYPE_REQUEST_CODE);
			break;

		case R.id.ll_good_at_field:
			Intent intent2 = new Intent(this,
					SelectShanchangFiledsActivity.class);
			// The field picker receives the current type title, so its choices can follow the
			// type; before any type is set this is an empty string.
			intent2.putExtra("teacher_type", teacher_type);
			startActivityForResult(intent2, SELECT_SHAN_CHANG_FILEDS);
			break;

		case R.id.ll_brand:
			Intent intent4 = new Intent(this, SelectGoodBrandActivity.class);
			startActivityForResult(intent4, SELECT_GOOD_BRAND);
			break;

		case R.id.ll_introduce:
			Intent intent3 = new Intent(this, IntroductionActivity.class);
			// The shown text is handed to the editor unless it is blank or exactly 21 characters
			// long, in which case the editor opens without it; the reply arrives under content.
			if (!mTxt_introduce.getText().toString().trim().equals("")
					&& mTxt_introduce.getText().length() != 21) {
				intent3.putExtra("introduction", mTxt_introduce.getText()
						.toString());
			}

			startActivityForResult(intent3, INTROUCE_REQUEST_CODE);
			break;

		case R.id.txt_submit:
			sendMsgSubmit();
			break;
		}
	}

	/**
	 * Title of the chosen type, kept equal to mTxt_teacher_type by onActivityResult and getData;
	 * the brand rule in sendMsgSubmit and the field picker read it.
	 */
	private String teacher_type = "";

	/**
	 * Checks the form in order (name, area, type, field, brand, photos, no upload running) and
	 * shows a toast for the first gap only. When all checks pass, it sends the text fields and ids
	 * on a worker thread. Photos are not sent here, because each one was uploaded when it was
	 * added.
	 */
	public void sendMsgSubmit() {
		// 当前姓名是否填写
		if (!TextUtils.isEmpty(mTxt_name.getText().toString())) {
			if (!TextUtils.isEmpty(mTxt_area.getText().toString())) {
				if (!TextUtils.isEmpty(mTxt_teacher_type.getText().toString())) {
					if (!TextUtils.isEmpty(mTxt_good_at_field.getText()
							.toString())) {
						// The brand may be empty only when teacher_type is one of the three listed
						// types. teacher_type is set when a type is chosen here or loaded by getData.
						if ((TextUtils.isEmpty(mTxt_brand.getText().toString()) && (teacher_type
								.equals("驾车")
								|| teacher_type.equals("保险") || teacher_type
									.equals("维权")))
								|| !TextUtils.isEmpty(mTxt_brand.getText()
										.toString())) {
							// At least one path must be in the grid, whether it was loaded from
							// the server or added here.
							if (gridViewAdapter.getItem().size() >= 1) {

								// Both photo paths set this flag before their upload thread starts
								// and clear it when the upload ends, so submitting is blocked
								// while an upload runs.
								if (uploadingpic) {
									Toast.makeText(CertificationMsgActivity.this,
											"图片正在上传", Toast.LENGTH_SHORT).show();
									return;
								}

								// The texts are read on the UI thread before the worker starts,
								// because the worker must not touch views.
								final String name = mTxt_name.getText().toString();
								final String introduction = mTxt_introduce.getText().toString();
								progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
								new Thread() {
									public void run() {
										try {
											// Status 0 opens ApplyMasterVerify and closes this screen. Any
											// other status shows ApiAccessor.reqstrinfo; an exception says that
											// the request failed.
											final int status = ApiAccessor.regrenzhen("2", name,
													CertificationMsgActivity.this.workertype, CertificationMsgActivity.this.goodfield,
													CertificationMsgActivity.this.chexings, Constants.city_provinceid, Constants.city_cityid,
													introduction);
											handler.post(new Runnable() {
												public void run() {
													if (status == 0) {
														Log.i("json", "要跳转");
														Intent intent = new Intent(
																CertificationMsgActivity.this,
																ApplyMasterVerify.class);
														startActivity(intent);
														CertificationMsgActivity.this.finish();
													} else {
														Toast.makeText(CertificationMsgActivity.this,
																ApiAccessor.reqstrinfo, Toast.LENGTH_SHORT)
																.show();
													}
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
											handler.post(failed);
										}
										// Reached after the call whether it returned or threw, so
										// the progress dialog closes in both cases.
										progressDialog.dismiss();
									}
								}.start();

							} else {
								Toast.makeText(CertificationMsgActivity.this,
										"请上传至少一张图片", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									CertificationMsgActivity.this,
									"您选择的是" + teacher_type + "师傅类型，擅长品牌必须选择至少一项",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(CertificationMsgActivity.this,
								"当前未选择擅长领域", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CertificationMsgActivity.this,
							"当前未选择师傅类型", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CertificationMsgActivity.this, "当前未选择所在地区",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(CertificationMsgActivity.this, "当前姓名未填写", Toast.LENGTH_SHORT).show();
		}
	}

	// 选择图片
	private void imagesselect() {
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(CertificationMsgActivity.this)
				.setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// item为所选的方式：1为拍照，其余为相册
						if (item == 1) {
							// No output URI is supplied, so the camera returns only a small bitmap
							// in the data extra.
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							startActivityForResult(intentFromCapture,
									CAMER_REQUEST_CODE);
						} else {
							// 在相册里面选取图片
							Intent getImage = new Intent(Intent.ACTION_PICK,
									null);
							getImage.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(getImage, PHOTO_REQUEST_CODE);
						}
					}
				}).create();

		dlg.show();
	}

	/**
	 * 获取照片名称
	 */
	protected String getImagefile() {
		// Builds the name from the current time to the second, so two calls within the same second
		// return the same name and a later save then writes over the earlier file.
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d1 = new Date(time);
		String path = format.format(d1);
		Log.e("msg", path);

		return path + ".jpg";// 比如:"20140325120000.jpg"
	}

	/**
	 * Applies each picker's reply to the form and, for the two photo codes, saves, shows and
	 * uploads the image. A reply with null data leaves the form unchanged for every code except
	 * the area.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CITY_LIST_REQUEST_CODE:

			// 显示省份和城市名称(选了城市才有 RESULT_OK)
			if (resultCode == RESULT_OK) {
				// The area names are read from Constants rather than from data, and Html.fromHtml
				// turns the joined text into styled text before it is shown.
				mTxt_area.setText(Html.fromHtml(Constants.city_provincename + "  "
						+ Constants.city_cityname));
			}

			break;

		case TEACHER_TYPE_REQUEST_CODE:// 选择师傅类型

			if (data != null) {
				workertype = data.getStringExtra("typeid");
				mTxt_teacher_type.setText(data.getStringExtra("title"));
				// teacher_type is copied from the shown title so that the brand rule and the field
				// picker see the new type. The field title is cleared, so submit is refused until
				// a field is picked again.
				teacher_type = mTxt_teacher_type.getText().toString();

				mLl_good_at_field.setVisibility(View.VISIBLE);
				mLl_brand.setVisibility(View.VISIBLE);

				mTxt_good_at_field.setText("");
			}
			break;

		case SELECT_SHAN_CHANG_FILEDS:// 选择擅长领域 返回

			if (data != null) {
				// The first three characters of the returned title are dropped; for example, a
				// six-character title keeps its last three.
				mTxt_good_at_field.setText(data.getStringExtra("title")
						.substring(3, data.getStringExtra("title").length()));
				goodfield = data.getStringExtra("id");
			}

			break;

		case SELECT_GOOD_BRAND: // 选择擅长品牌

			if (data != null) {
				ArrayList<String> tlist = data
						.getStringArrayListExtra("title");
				ArrayList<String> idlist = data.getStringArrayListExtra("id");
				// Titles and ids are each joined with a comma after every item, and the last comma
				// is cut; ["A", "B"] gives "A,B," and then "A,B".
				StringBuffer tsb = new StringBuffer();

				for (int i = 0; i < tlist.size(); i++) {
					Log.i("json", tlist.get(i));
					tsb.append(tlist.get(i)).append(",");

				}
				StringBuffer idsb = new StringBuffer();
				for (int i = 0; i < idlist.size(); i++) {
					Log.i("json", idlist.get(i));
					idsb.append(idlist.get(i)).append(",");
				}
				mTxt_brand.setText(tsb.substring(0, tsb.length() - 1));
				chexings = idsb.substring(0, idsb.length() - 1);
				Log.i("json", "chexings = " + chexings);
			}
			break;

		case INTROUCE_REQUEST_CODE: // 写简介
			if (data != null) {
				mTxt_introduce.setText(data.getStringExtra("content"));
			}
			break;

		case CAMER_REQUEST_CODE: // 拍照
			// A camera reply is handled only when it carries extras and external storage is
			// present; otherwise nothing is saved or added.
			if (data != null) {
				if (data.getExtras() != null) {
					if (Utils.hasSdcard()) {
						uploadingpic = true;

						Bundle bundle = data.getExtras();
						final Bitmap bitmap = (Bitmap) bundle.get("data");// 缩略图
						Log.e(TAG, "压缩前:" + factory.getBitmapSize(bitmap));

						// The ratio result is the bitmap written to disk, while the upload below
						// encodes the original thumbnail.
						Bitmap mbitmap = factory.ratio(bitmap, bitmap.getWidth(), bitmap.getHeight());
						Log.e(TAG, "压缩后:" + factory.getBitmapSize(mbitmap));
						

						FileOutputStream outStream = null;
						IMAGE_FILE_NAME = getImagefile();// 记录图片名称

						// 把照片存到CheBang文件夹
						(new File(Environment.getExternalStorageDirectory()
								+ "/IxroRia")).mkdirs();

						// Saved in the IxroRia folder on external storage under a fresh timestamp
						// name; this path becomes the grid entry and is also passed to the upload
						// call.
						final File imageFile = new File(
								Environment.getExternalStorageDirectory()
										+ "/IxroRia", getImagefile());
						// If the file cannot be opened, the error is only logged and the path is
						// still added to the grid.
						try {
							outStream = new FileOutputStream(imageFile);
							mbitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									outStream);
						} catch (FileNotFoundException e) {
							e.printStackTrace();

						} finally {
							if (outStream != null) {
								try {
									outStream.flush();
									outStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
						

						// The photo appears in the grid before its upload finishes, and it stays
						// listed if the upload then fails.
						gridViewAdapter.addItem(imageFile.toString());
						gridViewAdapter.notifyDataSetChanged();

						progressDialog = ProgressDialog.show(CertificationMsgActivity.this, "请稍等...", "数据提交中...", true);
						progressDialog.setCancelable(true);
						new Thread() {
							@SuppressLint("SimpleDateFormat")
							@Override
							public void run() {

								// Encoding to PNG happens on the worker thread, which keeps that
								// work off the UI thread.
								imgbyte = Bitmap2Bytes(bitmap);

								try {

									String str = ApiAccessor
											.uploadShifuRenzheng(
													imageFile.toString(),
													imgbyte);

									Log.e(TAG, "str---" + str);
									final JSONObject object = new JSONObject(str);
									int code = object.optInt("errCode");

									// errCode 0 shows a success dialog, and any other code shows
									// the server's errMessage. uploadingpic is cleared on the
									// success, error and exception paths alike, so submit is
									// unblocked even after a failed upload.
									if (code == 0) {

										handler.post(new Runnable() {

											@Override
											public void run() {

												new AlertDialog.Builder(
														CertificationMsgActivity.this)
														.setMessage("上传图片成功")
														.setPositiveButton("确 定",
																null).show();
											}
										});

									} else {
										handler.post(new Runnable() {
											@Override
											public void run() {

												new AlertDialog.Builder(
														CertificationMsgActivity.this)
														.setMessage(
																object.optString("errMessage") + "")
														.setPositiveButton("确 定",
																null).show();
											}
										});
									}
									uploadingpic = false;
								} catch (Exception e) {
									progressDialog.dismiss();
									uploadingpic = false;
									handler.post(failed);
								}
								progressDialog.dismiss();
							}
						}.start();
					} else {
						Toast.makeText(this, "未找到存储卡，无法存储照片！",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;

		case PHOTO_REQUEST_CODE:
			
			Log.e(TAG, "文件路径");
			
			// A gallery reply without a content URI is ignored.
			if (data != null && data.getData() != null) {

				
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 如果在Android4.4以上，将不是真实的URI,是假的
					path = Utils.getImageAbsolutePath(this, data.getData());//获得路径
				} else {
					path = Utils.UrigetFile(this, data.getData());
				}
				 
				
				Log.e(TAG, "文件路径" + path); 

				// getSmallBitmap loads the picked file from path; its result is both the source of
				// the saved copy and the bitmap whose PNG bytes are uploaded.
				final Bitmap bitmapOne = Utils.getSmallBitmap(path);

				Log.e(TAG, "压缩前:" + factory.getBitmapSize(bitmapOne));

				Bitmap mbitmap = factory.ratio(bitmapOne, bitmapOne.getWidth(), bitmapOne.getHeight());

				Log.e(TAG, "压缩后:" + factory.getBitmapSize(mbitmap));

				FileOutputStream outStream = null;
				IMAGE_FILE_NAME_ONE = getImagefile();// 记录图片名称

				// 把照片存到CheBang文件夹
				(new File(Environment.getExternalStorageDirectory() + "/IxroRia")).mkdirs();

				final File photofile = new File(Environment.getExternalStorageDirectory() + "/IxroRia", getImagefile());
				try {
					outStream = new FileOutputStream(photofile);
					mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();

				} finally {
					if (outStream != null) {
						try {
							outStream.flush();
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
	
				gridViewAdapter.addItem(photofile.toString());
				gridViewAdapter.notifyDataSetChanged();

				Utils.getSmallBitmap(path);

				// On this path the flag is set only after the file is saved and added to the grid,
				// just before the dialog and the upload thread start.
				uploadingpic = true;
				progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
				progressDialog.setCancelable(true);
				new Thread() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void run() {

						imgbyte = Bitmap2Bytes(bitmapOne);

						try {

							// Uses the same upload call and result handling as the camera path,
							// with the saved copy's path as the name.
							String str = ApiAccessor.uploadShifuRenzheng(photofile.toString(), imgbyte);
							JSONObject jsonObject = new JSONObject(str);
							final int code = jsonObject.optInt("errCode");

							if (code == 0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										new AlertDialog.Builder(CertificationMsgActivity.this)
												.setMessage("上传文件成功")
												.setPositiveButton("确 定", null)
												.show();
									}
								});

							} else {
								final JSONObject fjsonObject = jsonObject;
								handler.post(new Runnable() {
									@Override
									public void run() {
										new AlertDialog.Builder(CertificationMsgActivity.this)
												.setMessage(fjsonObject.optString("errMessage"))
												.setPositiveButton("确 定", null)
												.show();
									}
								});
							}
							uploadingpic = false;
						} catch (Exception e) {
							progressDialog.dismiss();
							uploadingpic = false;
							handler.post(failed);
						}
						progressDialog.dismiss();
					}
				}.start();
			}

			break;
		}

		// resultCode is checked only for the area request: the other pickers return data only when
		// something was chosen.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Encodes the whole bitmap as PNG into memory; PNG is lossless, so the quality value of 100
	 * has no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key shows the same leave-confirmation dialog as the back button, and returning
		// true stops the default finish; any other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("温情提示")
					.setMessage("您的资料还没提交，确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
