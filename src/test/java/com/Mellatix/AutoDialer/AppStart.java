/*
 * Works through a cold start under Robolectric. Started activities are only recorded, never run,
 * so each step polls the splash or the screen for its next started intent and builds that activity
 * by hand from the intent. Between polls it sleeps so that work on other threads can progress,
 * then idles the main looper so posted messages run. Output goes to standard out through print,
 * which walks each screen's view tree. Whether the login step runs depends only on the user
 * property; password and url are read without a check.
 */
package com.Mellatix.AutoDialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of a start, as the phone does it: the manifest's launcher intent, the splash, then
 * the screen that the splash opens, whose fields and buttons it prints. Given -Duser, -Dpassword and
 * -Durl it types them and presses Login as an agent would, then prints the screen that opens. It
 * checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		System.out.println("Started " + launch.getComponent().getShortClassName() + ", showing splash");
		Intent next = null;
		// This loop has no pass limit: it runs until the splash starts some activity.
		while (next == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// The recorded intent names the class but does not create it, so the class is loaded by
		// name and built with the intent as its launch intent.
		Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(opened, next).setup().get();
		System.out.println("Splash opened " + next.getComponent().getShortClassName() + ":");
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		if (System.getProperty("user") == null) {
			return;
		}
		((EditText) screen.findViewById(R.id.txtUserId)).setText(System.getProperty("user"));
		((EditText) screen.findViewById(R.id.txtPassword)).setText(System.getProperty("password"));
		((EditText) screen.findViewById(R.id.txtUrl)).setText(System.getProperty("url"));
		screen.findViewById(R.id.btnLoginOK).performClick();
		// At most 100 passes of 100 ms, about ten seconds. next still holds the splash's intent at
		// first and is replaced only by a non-null started intent, so the loop ends as soon as
		// main is started.
		for (int i = 0; i < 100 && (next.getComponent() == null || !next.getComponent().getClassName().equals(main.class.getName())); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(screen).getNextStartedActivity();
			next = started != null ? started : next;
		}
		// Any other outcome is treated as a refused login, and the message of the latest alert
		// dialog is printed.
		if (!next.getComponent().getClassName().equals(main.class.getName())) {
			System.out.println("Login stayed on the login screen: "
					+ shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			return;
		}
		screen = Robolectric.buildActivity(main.class, next).setup().get();
		System.out.println("Login opened " + next.getComponent().getShortClassName() + ":");
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	/**
	 * Depth-first walk. Text views, which include edit texts and buttons, print their text, and
	 * edit texts also print any hint. Other leaf views print their content description if they
	 * have one. Groups print nothing themselves and pass the same indent to their children, so the
	 * output is one flat list.
	 */
	private static void print(View view, String indent) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = view instanceof EditText && text.getHint() != null ? " (hint: " + text.getHint() + ")" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\"" + hint);
		} else if (!(view instanceof ViewGroup)) {
			CharSequence about = view.getContentDescription();
			System.out.println(indent + view.getClass().getSimpleName() + (about != null ? " \"" + about + "\"" : ""));
		} else {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
