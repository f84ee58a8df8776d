package com.ixroria.chebangshifu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixroria.chebangshifu.server.StandInServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, hosted by Robolectric (README: the start command): the stand-in server on its
 * default port, then the launcher screen of the manifest, twice (a first and a later start), each
 * time printing the screens that show and their visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.DEFAULT_PORT);
		try {
			launch("first start");
			launch("later start");
		} finally {
			server.stop();
		}
	}

	/** Opens the launcher screen, lets its 1.5 s splash pass and opens the screen it leads to. */
	static Activity launch(String which) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = open(intent);
		System.out.println(which + ": " + describe(screen));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Activity next = open(shadowOf(screen).getNextStartedActivity());
		System.out.println("  then: " + describe(next));
		return next;
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String describe(Activity screen) {
		StringBuilder texts = new StringBuilder(screen.getClass().getSimpleName()).append(" |");
		collect(screen.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(' ').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
