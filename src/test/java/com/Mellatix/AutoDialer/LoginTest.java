/*
 * Tests the way into the dialer. It covers splash to login screen, a good login storing the
 * settings the stub returns, a password that needs URL encoding, refused and offline logins, the
 * demo button, and remembering a login. Each test shares DialerTestBase's stub and helpers, waits
 * for the next started activity after a login, and checks preferences, dialogs or the requests the
 * stub received.
 */
package com.Mellatix.AutoDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import callcentre.CallCentreStub;

public class LoginTest extends DialerTestBase {

	@Test
	public void launcherShowsSplashThenTheLoginScreen() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// A touch on the splash moves on to the login screen and finishes the splash.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = nextStarted(splash);
		assertTrue(splash.isFinishing());
		MarketviewMain login = Robolectric.buildActivity(MarketviewMain.class, next).setup().get();
		assertTrue(login.findViewById(R.id.txtUserId) instanceof EditText);
		assertTrue(login.findViewById(R.id.btnLoginOK).isShown());
	}

	@Test
	public void goodLoginStoresModeSecondsAndFtpThenOpensTheDialer() {
		login("agent1", "secret1");
		assertEquals("Welcome to Sample Auto Dialer - Call Center", ShadowToast.getTextOfLatestToast());
		// agent1's settings from the stub are read back from preferences: mode 1, 8 seconds,
		// overwrite True, and an FTP address at the stub's host on its port plus one.
		assertEquals("agent1", prefs.getString(Utility.PREFS_USERNAME, ""));
		assertEquals(url(), prefs.getString(Utility.PREFS_URL, ""));
		assertEquals(1, prefs.getInt(Utility.PREF_SPINNER_MANAUTO, 0));
		assertEquals("8", prefs.getString(Utility.PREF_AUTO_SECOND, ""));
		assertEquals("True", prefs.getString(Utility.LOGIN_PREF_OVERWRITE, ""));
		assertEquals("127.0.0.1", prefs.getString(Utility.PREFERENCE_FTP_IP, ""));
		assertEquals(String.valueOf(stub.port() + 1), prefs.getString(Utility.PREFERENCE_FTP_PORT, ""));
	}

	@Test
	public void passwordWithUrlCharactersAndAPortEndingIn9() throws Exception {
		File data = File.createTempFile("callcentre", ".txt");
		data.deleteOnExit();
		List<String> lines = new ArrayList<String>(Files.readAllLines(CallCentreStub.DATA.toPath()));
		// Adds a user whose password holds &, +, a space and #, and whose mode and seconds differ
		// from agent1's.
		lines.addAll(Arrays.asList("user|sam|a&b+c #d|Manual|10|False", "contact|sam|9811122233|Name|Sam Roy"));
		Files.write(data.toPath(), lines);
		CallCentreStub first = stub;
		// Ports are tried from 40009 in steps of ten, so each port tried ends in 9. A
		// BindException just moves on to the next port, until a new stub replaces the first one.
		for (int port = 40009; stub == first; port += 10) {
			try {
				stub = new CallCentreStub(port, data);
			} catch (BindException e) {
			}
		}
		first.stop();
		ActivityController<main> dialer = login("sam", "a&b+c #d");
		// The FTP port is still the stub's port plus one, so it ends in 0, for example 40009 + 1 =
		// 40010.
		assertEquals(String.valueOf(stub.port() + 1), prefs.getString(Utility.PREFERENCE_FTP_PORT, ""));
		dial(dialer);
		// The stub's record of the request shows the password exactly as it was typed.
		assertEquals("GetMobile {password=a&b+c #d, username=sam}", lastRequest("GetMobile"));
	}

	@Test
	public void refusedBlankAndOfflineLoginsShowTheirDialogs() {
		MarketviewMain login = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		((EditText) login.findViewById(R.id.txtUserId)).setText("demo");
		((EditText) login.findViewById(R.id.txtUrl)).setText(url());
		login.findViewById(R.id.btnLoginOK).performClick();
		assertEquals("Login Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		((EditText) login.findViewById(R.id.txtPassword)).setText("wrong");
		login.findViewById(R.id.btnLoginOK).performClick();
		// The stub refuses the wrong password. The message is waited for because the answer
		// arrives after the click returns, and no username is saved.
		waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error!!"));
		assertEquals("Error!!\nInvalid username or password.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", prefs.getString(Utility.PREFS_USERNAME, ""));

		// With no active network, creating the login screen is enough to show the no-connection
		// message.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MarketviewMain.class).setup();
		assertEquals("Intenet connection is not available.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void demoButtonLogsInAsDemo() {
		MarketviewMain login = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		((EditText) login.findViewById(R.id.txtUrl)).setText(url());
		// The demo button authenticates with username demo and password demo.
		login.findViewById(R.id.btnLogindemo).performClick();
		assertEquals(main.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("Authenticate {password=demo, username=demo}", lastRequest("Authenticate"));
		assertEquals("demo", prefs.getString(Utility.PREFS_USERNAME, ""));
	}

	@Test
	public void rememberedLoginIsFilledInOnTheNextStartAndUntickedClearsIt() {
		MarketviewMain login = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		((EditText) login.findViewById(R.id.txtUrl)).setText(url());
		((CheckBox) login.findViewById(R.id.chkbxSave)).setChecked(true);
		login.findViewById(R.id.btnLogindemo).performClick();
		nextStarted(login);
		MarketviewMain again = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		assertEquals("demo", ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
		assertEquals(url(), ((EditText) again.findViewById(R.id.txtUrl)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.chkbxSave)).isChecked());

		((CheckBox) again.findViewById(R.id.chkbxSave)).setChecked(false);
		again.findViewById(R.id.btnLoginOK).performClick();
		nextStarted(again);
		MarketviewMain third = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		assertEquals("", ((EditText) third.findViewById(R.id.txtUserId)).getText().toString());
		assertEquals("demo", prefs.getString(Utility.PREFS_USERNAME, ""));
	}
}
