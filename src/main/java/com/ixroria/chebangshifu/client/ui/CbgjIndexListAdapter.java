/*
 * Array adapter that builds one row for each JSONObject in the list CbgjIndex gives it; types
 * chooses which fields are shown and which screen a tap opens. getView inflates cbgjindexlist_row,
 * reaches the row's views through CbgjIndexListWrapper, and writes the row position into the
 * selectid TextView, which the click listener reads back to find the JSONObject. For "glists" only
 * avatar, name and title are shown, and a tap opens CbgjAdviceList. For "ulists" address, brand,
 * sex and three level icons are filled, and a tap opens CbgJUserInfo. Both screens receive the
 * row's "uid".
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CbgjIndexListAdapter extends ArrayAdapter {
	Activity context;
	ArrayList<JSONObject> updates;
	LayoutInflater inflater;
	/**
	 * item and the view fields below are overwritten on every getView call and only hold the row
	 * being built at that moment.
	 */
	JSONObject item;
	ImageView user_icon,sex,workertype,grade,daren_num;//头像,性别,daxie_logo图标,ask_logo图标,daren_logo图标。
	TextView name,brand,address,selectid;//Name用户名,brand品牌,selectid行对应的数组下标。
	RelativeLayout line_select;
	/**
	 * Compared with "glists" and "ulists"; any other value leaves the type-specific views as
	 * inflated, and a tap opens nothing.
	 */
	String types;//判断列表显示出的内容
	private final ImageDownloader imageDownloader;
	public CbgjIndexListAdapter(Activity context,ArrayList<JSONObject> Updates,String type)
	{

		// Updates is the activity's own list, not a copy, so the row count follows whatever the
		// activity keeps in it.
		super(context,R.layout.cbgjindexlist_row,Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
		imageDownloader = new ImageDownloader(context);
		this.types=type;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {				
		View row = inflater.inflate(R.layout.cbgjindexlist_row, null);	
		CbgjIndexListWrapper wrapper = new CbgjIndexListWrapper(row);
		row.setTag(wrapper);		
		row.setClickable(true);
		
		item = updates.get(position);
		
		// 设置比较字段属性
		// The position is set first, so a row whose JSON lacks a key still opens on a tap.
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));//行位置的第几个。
		
		try
		{
			//设置选中事件 ,父布局的第一个子控件为存放行位置的TextView。
			line_select = wrapper.getLineselect();
			line_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取值时所对应的列表位置的id编号值，以便启动另外一个activity时，显示相关的正文内容
							TextView selectid = (TextView) ((LinearLayout) v.getParent()).getChildAt(0);
							if (null != selectid) {

								try {
									if(types.equals("glists")){
										Intent all = new Intent(CbgjIndexListAdapter.this.context,CbgjAdviceList.class);
										// For example, the text "3" selects updates.get(3), and
										// that row's "uid" goes into the intent; a row missing
										// "uid" ends in the JSONException catch, and no screen
										// opens.
										all.putExtra("uid", updates.get(Integer.parseInt((String)selectid.getText())).getString("uid"));//车主ID
										CbgjIndexListAdapter.this.context.startActivity(all);
									}else if(types.equals("ulists")){
										Intent all = new Intent(CbgjIndexListAdapter.this.context,CbgJUserInfo.class);
										all.putExtra("uid", updates.get(Integer.parseInt((String)selectid.getText())).getString("uid"));//车主ID
										CbgjIndexListAdapter.this.context.startActivity(all);
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
			});
			
			user_icon = wrapper.getUser_icon();
			
			// 判断头像
			if (item.getString("avatar").length() > 5) {
				imageDownloader.download(item.getString("avatar"), user_icon);
			}
			name = wrapper.getName();
			name.setText(item.getString("username"));
			
			brand = wrapper.getBrand();//车的品牌
			address = wrapper.getAddress();//车的地点
			sex = wrapper.getSex();
			workertype = wrapper.getWorkertype();
			grade = wrapper.getGrade();
			daren_num = wrapper.getDaren_num();
			
			if (types.equals("glists")) {//如果是消息列表数据
				// The title is wrapped in a grey font tag and parsed as HTML, so any markup inside
				// the title is rendered too.
				brand.setText(Html.fromHtml("<font color=#888888>"+item.getString("title")+"</font>"));
				address.setVisibility(View.GONE);
				sex.setVisibility(View.GONE);
				workertype.setVisibility(View.GONE);
				grade.setVisibility(View.GONE);
				daren_num.setVisibility(View.GONE);
			}else if (types.equals("ulists")) {//如果是车主列表数据
				address.setText(item.getString("addr"));
				brand.setText(item.getString("brand"));
				// 判断性别
				if (item.getInt("sex") == 0) {
					sex.setVisibility(View.GONE);
				} else if (item.getInt("sex") == 1) {
					sex.setImageResource(R.drawable.male_icon);
				} else if (item.getInt("sex") == 2) {
					sex.setImageResource(R.drawable.female_icon);
				}
				
				// 根据daxie_logo设置等级图标。
				if (item.getInt("daxie_logo") < 300) {
					workertype.setBackgroundResource(R.drawable.daxieicon1);
				} else if (item.getInt("daxie_logo") >= 300
						&& item.getInt("daxie_logo") < 800) {
					workertype.setBackgroundResource(R.drawable.daxieicon2);
				} else if (item.getInt("daxie_logo") >= 800
						&& item.getInt("daxie_logo") < 1900) {
					workertype.setBackgroundResource(R.drawable.daxieicon3);
				} else if (item.getInt("daxie_logo") >= 1900
						&& item.getInt("daxie_logo") < 4800) {
					workertype.setBackgroundResource(R.drawable.daxieicon4);
				} else if (item.getInt("daxie_logo") >= 4800) {
					workertype.setBackgroundResource(R.drawable.daxieicon5);
				}

				// 根据ask_logo设置等级图标。
				if (item.getInt("ask_logo") < 300) {
					grade.setBackgroundResource(R.drawable.haowenicon_1);
				} else if (item.getInt("ask_logo") >= 300
						&& item.getInt("ask_logo") < 800) {
					grade.setBackgroundResource(R.drawable.haowenicon_2);
				} else if (item.getInt("ask_logo") >= 800
						&& item.getInt("ask_logo") < 1900) {
					grade.setBackgroundResource(R.drawable.haowenicon_3);
				} else if (item.getInt("ask_logo") >= 1900
						&& item.getInt("ask_logo") < 4800) {
					grade.setBackgroundResource(R.drawable.haowenicon_4);
				} else if (item.getInt("ask_logo") >= 4800) {
					grade.setBackgroundResource(R.drawable.haowenicon_5);
				}

				// 根据daren_logo设置等级图标。
				if (item.getInt("daren_logo") < 300) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_1);
				} else if (item.getInt("daren_logo") >= 300
						&& item.getInt("daren_logo") < 800) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_2);
				} else if (item.getInt("daren_logo") >= 800
						&& item.getInt("daren_logo") < 1900) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_3);
				} else if (item.getInt("daren_logo") >= 1900
						&& item.getInt("daren_logo") < 4800) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_4);
				} else if (item.getInt("daren_logo") >= 4800) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_5);
				}
			}
			
		}catch(JSONException e)
	    {
			
	    }

		return row;
	}
}
