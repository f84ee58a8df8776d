/*
 * Stores the last login and one on/off setting in the private SharedPreferences file "localuser".
 * Each getter reads one key and falls back to a default. updateUser writes all four keys in one
 * commit.
 */
package com.ixroria.chebangshifu.client.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last login (username, password, user id) and the notification setting.
 */
public class LocalAccessor {

	private final SharedPreferences prefs;

	private LocalAccessor(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("localuser", Context.MODE_PRIVATE);
	}

	public static LocalAccessor getInstance(Context context) {
		return new LocalAccessor(context);
	}

	public String getusername() {
		return prefs.getString("username", "");
	}

	public String getpassword() {
		return prefs.getString("password", "");
	}

	/**
	 * Reads the key "setting_bluetooth", which is the same key updateUser writes. It returns "on"
	 * when nothing has been saved yet.
	 */
	public String getsetting_sysmessage() {
		return prefs.getString("setting_bluetooth", "on");
	}

	public void updateUser(String username, String password, int userid, String setting_sysmessage) {
		prefs.edit().putString("username", username).putString("password", password)
				.putInt("userid", userid).putString("setting_bluetooth", setting_sysmessage).commit();
	}
}
