/*
 * Shared setup for the Robolectric tests. Before each test it starts a CallCentreStub with port 0
 * and its DATA file, then reads the port that stub reports through url(). It also empties
 * Utility's header and field lists, grants every PermissionEnum permission and installs an
 * in-memory call log; after each test it stops the stub. The helpers build on one another:
 * waitUntil polls while idling the main looper, nextStarted and waitForDialog wait through it,
 * login drives the real login screen and then the dialer, and phoneCall replays the phone's
 * broadcasts, recording and call-log row in order.
 */
package com.Mellatix.AutoDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import callcentre.CallCentreStub;

/** Starts the call-centre stand-in for each test and plays the phone's part around the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class DialerTestBase {

	protected CallCentreStub stub;
	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void startStub() throws Exception {
		stub = new CallCentreStub(0, CallCentreStub.DATA);
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// These lists are static on Utility and outlive a test, so they are emptied before the
		// next login fills them again.
		Utility.arrayheader.clear();
		Utility.arrayfield.clear();
		for (PermissionEnum permission : PermissionEnum.values()) {
			shadowOf(app).grantPermissions(permission.toString());
		}
		// Sends CallLog queries and inserts to PhoneCallLog, so the rows that phoneCall inserts
		// are the ones the app reads back.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new PhoneCallLog());
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	protected String url() {
		return "http://127.0.0.1:" + stub.port();
	}

	/** Lets the main looper and background work run until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		// At most 500 polls, each followed by a 20 ms sleep, which is roughly ten seconds plus
		// idling time before the test fails; the sleep lets work on other threads progress between
		// idles.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static void passSeconds(long seconds) {
		// Moves the main looper's clock forward and runs every delayed message due in that span,
		// so countdowns of whole seconds finish with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static Intent nextStarted(Activity activity) {
		// Peeks first so that waiting does not consume the intent, then takes it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in on the login screen with its own Login button and starts the dialer it opens. */
	protected ActivityController<main> login(String user, String password) {
		MarketviewMain login = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		((EditText) login.findViewById(R.id.txtUserId)).setText(user);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		((EditText) login.findViewById(R.id.txtUrl)).setText(url());
		login.findViewById(R.id.btnLoginOK).performClick();
		Intent next = nextStarted(login);
		// The dialer is built from the intent the login screen started, extras included. The first
		// GetSMSList request to reach the stub is used as the sign that the dialer has finished
		// starting up.
		ActivityController<main> dialer = Robolectric.buildActivity(main.class, next).setup();
		waitUntil(() -> stub.received().stream().anyMatch(r -> r.startsWith("GetSMSList")));
		return dialer;
	}

	/** Waits for the report or next dialog that holds the given view. */
	protected static Dialog waitForDialog(int viewId) {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Presses Start and expects the contact to be dialled at once (read seconds 0). */
	protected static void dial(ActivityController<main> dialer) {
		dialer.get().findViewById(R.id.button1).performClick();
		// One idle runs the click handler and any zero-delay posts, so the next started activity
		// must already be the call intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_CALL, shadowOf(dialer.get()).getNextStartedActivity().getAction());
	}

	protected static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	/**
	 * Plays a whole call as the phone does: the outgoing number, off-hook (starting the recording
	 * service that the receiver asks for, and recording), a call-log row, idle.
	 */
	protected void phoneCall(ActivityController<main> dialer, String number, int seconds) {
		// The dialer is paused while the call runs. It is resumed only after the idle broadcast
		// and the call-log row, so on its return it sees a finished call.
		dialer.pause();
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// The receiver asks for RecordService only when recording is enabled; with no such
		// request, nothing is recorded.
		Intent record = shadowOf(app).getNextStartedService();
		if (record != null) {
			Robolectric.buildService(RecordService.class, record).create().startCommand(0, 1);
			// The file is written at the path read from PREF_FILE_PATH after the service has
			// started.
			writeRecording(prefs.getString(Utility.PREF_FILE_PATH, ""));
		}
		ContentValues row = new ContentValues();
		row.put(CallLog.Calls.NUMBER, number);
		row.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		// Uses the system clock for DATE; the provider keeps the row as given and returns it ahead
		// of older rows.
		row.put(CallLog.Calls.DATE, System.currentTimeMillis());
		row.put(CallLog.Calls.DURATION, seconds);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		dialer.resume();
	}

	/** What the microphone writes: Robolectric's MediaRecorder writes no file. */
	protected static File writeRecording(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			// Writes the file's own name as its content, so the file exists and is not empty.
			Files.write(file.toPath(), file.getName().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	protected void phoneState(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected long requests(String name) {
		// Matching the name plus a space means that a request whose name merely begins with the
		// same letters is not counted.
		return stub.received().stream().filter(r -> r.startsWith(name + " ")).count();
	}

	protected String lastRequest(String name) {
		// Keeps the last match in the order the stub received requests, and fails the test if
		// there was none.
		String last = null;
		for (String r : stub.received()) {
			if (r.startsWith(name + " ")) {
				last = r;
			}
		}
		assertNotNull(name + " was not sent", last);
		return last;
	}

	/** The phone's call log, newest first. */
	static class PhoneCallLog extends ContentProvider {
		/**
		 * Rows are kept in insertion order; query walks them backwards and ignores projection,
		 * selection, arguments and sort order.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = rows.size() - 1; i >= 0; i--) {
				ContentValues row = rows.get(i);
				// Each cursor row holds only number, type, date and duration, read from the stored
				// values by column name.
				cursor.addRow(new Object[] {row.get(columns[0]), row.get(columns[1]), row.get(columns[2]), row.get(columns[3])});
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
