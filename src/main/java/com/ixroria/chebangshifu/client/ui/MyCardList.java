/*
 * Lists the user's bound bank cards and binds a new one. getUpdates fetches the cards on a worker
 * thread, plus the bank list until that list is non-empty, then posts both to the UI. The bank
 * spinner is filled only once, so its positions index banks. The add button runs a Submit: send
 * posts the chosen bank's id and title with the holder and card number, and done clears both
 * fields and reloads.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的银行卡: 已绑定的卡(点一张设为默认, 见 MyCardListAdapter), 下面绑定新卡: 开户银行、持卡人、卡号.
 */
public class MyCardList extends SuperActivity
{
	private Handler handler = new Handler();
	private ListView cardlist;
	private Spinner bankspinner;
	private EditText beneficiaryfield, bankfield;
	/**
	 * Empty until the first bank fetch. Its order matches the spinner rows.
	 */
	private ArrayList<JSONObject> banks = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycardlist);

		cardlist = (ListView)findViewById(R.id.data_list);
		cardlist.setEmptyView(findViewById(R.id.nortitlelayout));
		bankspinner = (Spinner)findViewById(R.id.bankspinner);
		beneficiaryfield = (EditText)findViewById(R.id.beneficiaryfield);
		bankfield = (EditText)findViewById(R.id.bankfield);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.addbutton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new Submit(MyCardList.this, "银行卡绑定成功")
				{
					int send() throws Exception
					{
						// titles builds spinner row i from banks entry i, so the selected position
						// indexes straight into banks.
						JSONObject bank = banks.get(bankspinner.getSelectedItemPosition());
						return ApiAccessor.payicard("1", bank.optString("id"), beneficiaryfield.getText().toString(),
								bank.optString("title"), bankfield.getText().toString(), "");
					}

					void done()
					{
						beneficiaryfield.setText("");
						bankfield.setText("");
						getUpdates();
					}
				}.start();
			}
		});
		getUpdates();
	}

	// 已绑定的卡, 第一次还取银行列表
	private void getUpdates()
	{
		new Thread()
		{
			@Override public void run()
			{
				try
				{
					// Any exception here drops the whole update, cards and banks alike, and
					// nothing is shown.
					final ArrayList<JSONObject> cards = ApiAccessor.payiclistget();
					// Once banks holds entries, the bank request is skipped. An empty list is
					// requested again on the next update.
					if(banks.size() == 0)
					{
						banks = ApiAccessor.bankclass();
					}
					handler.post(new Runnable()
					{
						public void run()
						{
							cardlist.setAdapter(new MyCardListAdapter(MyCardList.this, cards));
							// Only the first post fills the spinner, so later reloads keep the
							// user's bank choice.
							if(bankspinner.getAdapter() == null)
							{
								titles(bankspinner, banks);
							}
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		}.start();
	}

	// 下拉框列出各项的 title(银行, 密保问题)
	static void titles(Spinner spinner, ArrayList<JSONObject> list)
	{
		// MyPurse uses this too, for security questions. Item i's title becomes row i, so a
		// selected position indexes back into list. A missing title shows as empty.
		String[] titles = new String[list.size()];
		for (int i = 0; i != list.size(); i++)
		{
			titles[i] = list.get(i).optString("title");
		}
		spinner.setAdapter(new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, titles));
	}
}
