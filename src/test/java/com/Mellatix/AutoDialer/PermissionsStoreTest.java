/*
 * Robolectric tests for runtime permissions on the login screen, for how PermissionManager sorts
 * an answer into granted, denied and denied-forever lists, for the GcmMessageDataSource message
 * store, and for the PermissionUtils helpers. Permission state is set on the shadowed application
 * in `app`. Answers are fed straight to onRequestPermissionsResult or handleResult, with no system
 * dialog involved. The click helper checks the newest AlertDialog's message, presses a button and
 * then drains the main looper, so each step sees the work the previous click posted.
 */
package com.Mellatix.AutoDialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsStoreTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginScreenAsksForMissingPermissionsAndAsksAgainWhenRefused() {
		// Granted before launch so the request can be checked to leave out a permission the app
		// already holds.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		// setup() runs the activity through create, start and resume, so the request made at
		// startup is already recorded by the shadow.
		MarketviewMain login = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
		assertEquals(PermissionConstant.KEY_PERMISSION, asked.requestCode);
		assertEquals(8, asked.requestedPermissions.length);
		assertFalse(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));

		// With a rationale to show, a refusal of CALL_PHONE counts as an ordinary denial, which is
		// what leads to the explanation dialog below; the second test shows that a refusal without
		// a rationale counts as denied forever.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
		// Every requested permission except CALL_PHONE is granted, so CALL_PHONE is the only one
		// still missing when the answer is handled.
		for (String permission : asked.requestedPermissions) {
			if (!permission.equals(Manifest.permission.CALL_PHONE)) {
				shadowOf(app).grantPermissions(permission);
			}
		}
		// A new int array is all zeros and PERMISSION_GRANTED is 0, so all eight answers read as
		// granted except index 0.
		int[] answers = new int[8];
		answers[0] = PackageManager.PERMISSION_DENIED;
		// Pins the denied answer to CALL_PHONE; with another request order, index 0 would refuse a
		// different permission.
		assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
		// Accepting the explanation asks again for CALL_PHONE alone, not for all eight.
		click(login.getString(R.string.permissionmsg), DialogInterface.BUTTON_POSITIVE);
		String[] callPhone = {Manifest.permission.CALL_PHONE};
		assertArrayEquals(callPhone, shadowOf(login).getLastRequestedPermission().requestedPermissions);

		login.onRequestPermissionsResult(PermissionConstant.KEY_PERMISSION, callPhone, new int[] {PackageManager.PERMISSION_DENIED});
		// Declining the explanation after the second refusal brings up a further dialog, whose
		// positive button still asks for CALL_PHONE again.
		click(login.getString(R.string.permissionmsg), DialogInterface.BUTTON_NEGATIVE);
		click("Some permissions were refused. Allow them to use Mellatix AutoDialer", DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(callPhone, shadowOf(login).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void answerIsSortedIntoGrantedDeniedAndDeniedForever() {
		// The activity is built but not created, so only PermissionManager asks here and the login
		// screen's own startup request stays out of the way.
		MarketviewMain activity = Robolectric.buildActivity(MarketviewMain.class).get();
		// SEND_SMS shows a rationale and RECORD_AUDIO does not, so of the two refusals below
		// SEND_SMS is expected as denied and RECORD_AUDIO as denied forever.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
		List<List<PermissionEnum>> reported = new ArrayList<List<PermissionEnum>>();
		ArrayList<PermissionEnum> asked = new ArrayList<PermissionEnum>(Arrays.asList(
				PermissionEnum.CALL_PHONE, PermissionEnum.SEND_SMS, PermissionEnum.RECORD_AUDIO));
		// The callback appends its four lists in order; the assertion follows with no looper idle,
		// so the callback is expected to run inside handleResult.
		PermissionManager.with(activity).permissions(asked).askagain(false)
				.callback((granted, denied, deniedForever, all) -> reported.addAll(Arrays.asList(granted, denied, deniedForever, all)))
				.ask();
		PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION,
				new String[] {Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals(Arrays.asList(Arrays.asList(PermissionEnum.CALL_PHONE), Arrays.asList(PermissionEnum.SEND_SMS),
				Arrays.asList(PermissionEnum.RECORD_AUDIO), asked), reported);
	}

	@Test
	public void messageStoreSavesReadsAndDeletes() {
		GcmMessageDataSource store = new GcmMessageDataSource(app);
		store.open();
		store.save("2026-12-01", "09:00", "start");
		store.save("2026-12-01", "17:30", "end");
		store.save("2026-12-02", "09:05", "start");
		List<GcmMessage> all = store.get(null, null);
		// The newest insert comes first; these rows are also in date-then-time descending order,
		// so the test does not tell the two orders apart.
		assertEquals(Arrays.asList("09:05", "17:30", "09:00"), times(all));
		assertEquals("2026-12-02", all.get(0).getCwdate());
		// The selection uses SQLite's ? placeholder; only the two rows of the first date match, in
		// the same order as before.
		assertEquals(Arrays.asList("17:30", "09:00"), times(store.get("cwdate=?", new String[] {"2026-12-01"})));

		store.deletemsg(all.get(0).getCwid());
		assertEquals(Arrays.asList("17:30", "09:00"), times(store.get(null, null)));
		// Removes every row whose start/end field is end, here only the 17:30 one.
		store.deleteallmsg("cwstartend=?", new String[] {"end"});
		assertEquals(Arrays.asList("09:00"), times(store.get(null, null)));
		store.deleteall();
		assertTrue(store.get(null, null).isEmpty());
		store.close();
	}

	@Test
	public void permissionHelpersCheckAndOpenTheAppSettings() {
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		assertTrue(PermissionUtils.isGranted(app, PermissionEnum.SEND_SMS));
		assertFalse(PermissionUtils.isGranted(app, PermissionEnum.SEND_SMS, PermissionEnum.RECORD_AUDIO));
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		assertTrue(PermissionUtils.isGranted(app, PermissionEnum.SEND_SMS, PermissionEnum.RECORD_AUDIO));

		PermissionUtils.openApplicationSettings(app, app.getPackageName());
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.Mellatix.AutoDialer", settings.getDataString());
	}

	/**
	 * Asserting the message first makes the test fail on the wrong dialog instead of pressing a
	 * button on it; idling afterwards runs what the click posted, such as a new request or dialog.
	 */
	private static void click(String message, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> times(List<GcmMessage> messages) {
		List<String> times = new ArrayList<String>();
		for (GcmMessage message : messages) {
			times.add(message.getCwtime());
		}
		return times;
	}
}
