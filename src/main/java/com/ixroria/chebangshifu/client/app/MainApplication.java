package com.ixroria.chebangshifu.client.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * Keeps the open screens so that a switch of account can close them all.
 */
public class MainApplication extends Application {

	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有已打开的界面 */
	public static void clearActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
