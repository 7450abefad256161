/*
 * Drives the dialer screen end to end against the call-centre stub. It covers fetching and showing
 * a contact, the read countdown and call intent, the screen's buttons, the outgoing-call receiver,
 * the report dialogs after successful and failed calls, and the automatic and manual moves to the
 * next contact. Most tests log in through DialerTestBase, press Start, replay a call with
 * phoneCall, then act on whichever dialog appears. They check the requests the stub received, the
 * toasts and the started intents. Time is moved with passSeconds, so countdowns run with no real
 * waiting.
 */
package com.Mellatix.AutoDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import callcentre.CallCentreStub;

public class DialingTest extends DialerTestBase {

	@Test
	public void startFetchesTheContactCountsDownAndDials() {
		// The prefix preference is put in front of the number, as the expected tel:+919876543210
		// shows.
		prefs.edit().putString(Utility.PREFICS_CODE_PREFERENCE, "+91").commit();
		main dialer = startCountdown(3).get();

		ListView rows = dialer.findViewById(R.id.listView1);
		// Demo's first contact shows three header and field rows from the stub's data: row 1 has
		// an empty field, and row 2 shows Product with Home Loan.
		assertEquals(3, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("City - ", ((TextView) row.findViewById(R.id.textheader)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.textfield)).getText().toString());
		row = rows.getAdapter().getView(2, null, rows);
		assertEquals("Product - ", ((TextView) row.findViewById(R.id.textheader)).getText().toString());
		assertEquals("Home Loan", ((TextView) row.findViewById(R.id.textfield)).getText().toString());
		// A read time of 3 seconds shows as 00:00:03 before any time has passed.
		assertEquals("00:00:03", text(dialer, R.id.txtdetsec));

		// After exactly those three seconds, the dialer starts the call intent.
		passSeconds(3);
		Intent call = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+919876543210", call.getDataString());
	}

	@Test
	public void emptyOrFailedQueueToastsAndRetriesInTenSeconds() {
		main dialer = login("demo", "demo").get();
		// Each press sends one GetMobile request, counted with requests(), and the latest toast
		// must be the not-available message.
		for (int i = 0; i < 4; i++) {
			dialer.findViewById(R.id.button1).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Mobile No. not available.", ShadowToast.getTextOfLatestToast());
		assertEquals(4, requests("GetMobile"));
		// Ten seconds later the dialer retries without a press, which makes a fifth request.
		passSeconds(10);
		assertEquals(5, requests("GetMobile"));

		// With the stub stopped the request fails. Toasts are reset first, so the toast checked
		// after the next ten seconds must be a new one.
		stub.stop();
		ShadowToast.reset();
		passSeconds(10);
		assertEquals("Mobile No. not available.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopAddAndViewButtons() {
		main dialer = startCountdown(5).get();
		// After buttonadddetsec and six seconds, which is more than the five read seconds, no call
		// has started and the display reads 00:00:04.
		dialer.findViewById(R.id.buttonadddetsec).performClick();
		passSeconds(6);
		assertNull(shadowOf(dialer).getNextStartedActivity());
		assertEquals("00:00:04", text(dialer, R.id.txtdetsec));

		// button2 zeroes the display, and no call comes even ten seconds later.
		dialer.findViewById(R.id.button2).performClick();
		assertEquals("00:00:00", text(dialer, R.id.txtdetsec));
		passSeconds(10);
		assertNull(shadowOf(dialer).getNextStartedActivity());

		// buttoncd and buttonmc swap which of the list view and the scroll view is visible.
		dialer.findViewById(R.id.buttoncd).performClick();
		assertEquals(View.GONE, dialer.findViewById(R.id.listView1).getVisibility());
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.scrollView1).getVisibility());
		dialer.findViewById(R.id.buttonmc).performClick();
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.listView1).getVisibility());
		assertEquals(View.GONE, dialer.findViewById(R.id.scrollView1).getVisibility());
	}

	@Test
	public void callReceiverSavesTheNumberAndMarksTheCall() {
		// Recording is switched on and PREF_KEY emptied, so the value the receiver writes can be
		// seen.
		prefs.edit().putBoolean(Utility.PREFS_CALLRECORD, true).putString(Utility.PREF_KEY, "").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "9876543210"));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver stores the dialled number under PREF_OUTGOING.
		assertEquals("9876543210", prefs.getString(Utility.PREF_OUTGOING, ""));

		phoneState(android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK);
		// Off-hook starts RecordService; idle then stops it and sets PREF_KEY to CALL.
		assertEquals(RecordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		phoneState(android.telephony.TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(shadowOf(app).getNextStoppedService().getComponent().getClassName().endsWith("RecordService"));
		assertEquals("CALL", prefs.getString(Utility.PREF_KEY, ""));

		// With recording off, off-hook starts no service.
		prefs.edit().putBoolean(Utility.PREFS_CALLRECORD, false).commit();
		phoneState(android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void successfulCallIsReportedWithKeyAndRemarkThenScheduled() {
		// A 42-second call is reported as a success; the zero-second calls in the other tests are
		// reported as failures.
		ActivityController<main> dialer = dialFirstContact("demo");
		phoneCall(dialer, "9876543210", 42);
		Dialog report = waitForDialog(R.id.spinnerkey);
		assertTrue(text(dialer.get(), R.id.call).contains("Phone Number:- 9876543210"));
		assertEquals("Success Status : ", ((TextView) report.findViewById(R.id.textViewkey)).getText().toString());
		Spinner keys = report.findViewById(R.id.spinnerkey);
		// The stub supplies three success keys, and the one at index 2, Sale Closed, is sent as
		// statusstr.
		assertEquals(3, keys.getCount());
		keys.setSelection(2);
		((EditText) report.findViewById(R.id.editTextremark)).setText("wants a visit");
		report.findViewById(R.id.btnyesresp).performClick();

		String sent = lastRequest("CallDetails");
		assertTrue(sent, sent.contains("mobileno=9876543210") && sent.contains("callduration=42")
				&& sent.contains("status=success") && sent.contains("statusstr=Sale Closed")
				&& sent.contains("remark=wants a visit"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Call details saved: 9876543210"));

		// Saving the report opens the schedule dialog. Send checks first that the box is ticked,
		// then that a date and time are set.
		Dialog schedule = latestDialog();
		View send = schedule.findViewById(R.id.btnyesschedule);
		send.performClick();
		assertEquals("Please select schedule.", text(schedule, R.id.texterror));
		schedule.findViewById(R.id.chkboxschedule).performClick();
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.tableRowdate).getVisibility());
		send.performClick();
		assertEquals("Please select Date & Time.", text(schedule, R.id.texterror));

		// The pickers are driven through their own dialogs. Months count from 0, so 2027, 0, 15 is
		// sent as 01/15/2027, and 12, 30 is sent as 12:30 PM.
		schedule.findViewById(R.id.editTextdate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2027, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		schedule.findViewById(R.id.editTexttime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(12, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		send.performClick();
		sent = lastRequest("Schedule");
		assertTrue(sent, sent.contains("schdate=01/15/2027") && sent.contains("schtime=12:30 PM"));
		assertEquals("Call-back scheduled: 9876543210 on 01/15/2027 at 12:30 PM", ShadowToast.getTextOfLatestToast());
		// After scheduling, the ask-next dialog is showing, recognised by its btnyesrespwithout
		// button.
		assertTrue(latestDialog().findViewById(R.id.btnyesrespwithout).isShown());
	}

	@Test
	public void failedCallWithoutRemarkDialogIsReportedByTheApp() {
		// With the remark dialog turned off, the app reports the zero-second call as fail by
		// itself and never asks the stub for fail keys.
		prefs.edit().putBoolean(Utility.PREFS_REMARK_DIALOG, false).commit();
		ActivityController<main> dialer = dialFirstContact("demo");
		phoneCall(dialer, "9876543210", 0);
		waitUntil(() -> requests("CallDetails") > 0);
		String sent = lastRequest("CallDetails");
		assertTrue(sent, sent.contains("status=fail") && sent.contains("statusstr=fail") && sent.contains("callduration=0"));
		assertEquals(0, requests("GetFailKey"));
	}

	@Test
	public void failedKeyRequestStillReportsTheCall() throws Exception {
		ActivityController<main> dialer = dialFirstContact("demo");
		int port = stub.port();
		// The stub is stopped during the call, so the fail-key request fails, yet the report
		// dialog still opens. The stub is started again on the same port before saving, so the
		// report is received.
		stub.stop();
		phoneCall(dialer, "9876543210", 0);
		Dialog report = waitForDialog(R.id.spinnerkey);
		stub = new CallCentreStub(port, CallCentreStub.DATA);
		report.findViewById(R.id.btnyesresp).performClick();
		// The toast lists the number, fail, 0 s, and then an empty last part.
		assertEquals("Call details saved: 9876543210, fail, 0 s, ", ShadowToast.getTextOfLatestToast());
		assertTrue(latestDialog().findViewById(R.id.btnyesrespwithout).isShown());
	}

	@Test
	public void automaticModeCountsDownAndDialsTheNextContact() {
		// Automatic mode is spinner index 1, with 2 seconds in PREF_AUTO_SECOND.
		prefs.edit().putInt(Utility.PREF_SPINNER_MANAUTO, 1).putString(Utility.PREF_AUTO_SECOND, "2").commit();
		ActivityController<main> dialer = dialFirstContact("demo");
		Dialog next = reportFailedCall(dialer);
		next.findViewById(R.id.btnaddseconds).performClick();
		// After btnaddseconds, the second GetMobile has not been sent at 14 seconds but has been
		// sent at 15.
		passSeconds(14);
		assertEquals(1, requests("GetMobile"));
		passSeconds(1);
		assertEquals(2, requests("GetMobile"));
		// The second contact, 9123456780, is dialled with no prefix.
		assertEquals("tel:9123456780", shadowOf(dialer.get()).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void automaticModeSkipAndStopButtons() {
		prefs.edit().putInt(Utility.PREF_SPINNER_MANAUTO, 1).putString(Utility.PREF_AUTO_SECOND, "2").commit();
		ActivityController<main> dialer = dialFirstContact("demo");
		Dialog next = reportFailedCall(dialer);
		// At 360 by 640 dp, each of the four buttons may wrap only between words; native graphics
		// mode gives the real text layout this needs.
		for (int id : new int[] {R.id.btnskiptimer, R.id.btnaddseconds, R.id.btnstoptimer, R.id.btnstophandler}) {
			assertShowsWholeWords(next.findViewById(id));
		}
		// Skip dials the next contact at once.
		next.findViewById(R.id.btnskiptimer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:9123456780", shadowOf(dialer.get()).getNextStartedActivity().getDataString());

		next = reportFailedCall(dialer);
		// Stopping the timer keeps the count at two GetMobile requests, even ten seconds later.
		next.findViewById(R.id.btnstoptimer).performClick();
		passSeconds(10);
		assertEquals(2, requests("GetMobile"));

		// Start is pressed again to reach a third call. The stop-handler button then sends an
		// intent with EXIT set, and the login screen built from that intent finishes itself.
		dialer.get().findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next = reportFailedCall(dialer);
		next.findViewById(R.id.btnstophandler).performClick();
		Intent exit = shadowOf(dialer.get()).getNextStartedActivity();
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertTrue(Robolectric.buildActivity(MarketviewMain.class, exit).setup().get().isFinishing());
	}

	@Test
	public void manualModeAsksAndYesDialsTheNextContact() {
		ActivityController<main> dialer = dialFirstContact("demo");
		Dialog ask = reportFailedCall(dialer);
		// In manual mode, the dialog's Yes button dials the next contact.
		ask.findViewById(R.id.btnyesrespwithout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:9123456780", shadowOf(dialer.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void backKeyOffersExitOrBackground() {
		main dialer = startCountdown(3).get();
		// Back brings up the Exit/Background dialog. Its positive button finishes the dialer and
		// starts the login screen with an intent on which that screen finishes at once. The
		// pending countdown places no call afterwards.
		dialer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit/Background???", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialer.isFinishing());
		Intent exit = shadowOf(dialer).getNextStartedActivity();
		assertEquals(MarketviewMain.class.getName(), exit.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(MarketviewMain.class, exit).setup().get().isFinishing());
		passSeconds(5);
		assertNull(shadowOf(dialer).getNextStartedActivity());
	}

	@Test
	public void destroyedDialerPlacesNoCall() {
		ActivityController<main> dialer = startCountdown(3);
		// With the dialer destroyed during its countdown, no call starts when the three seconds
		// pass.
		dialer.pause().stop().destroy();
		passSeconds(5);
		assertNull(shadowOf(dialer.get()).getNextStartedActivity());
	}

	/** Logs in as demo and presses Start: the contact is shown and the read countdown runs. */
	private ActivityController<main> startCountdown(int readSeconds) {
		// The read time is set before the dialer is created, so the dialer starts with this
		// countdown length.
		prefs.edit().putInt(Utility.PREF_READ_SECOND, readSeconds).commit();
		ActivityController<main> dialer = login("demo", "demo");
		dialer.get().findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialer;
	}

	private ActivityController<main> dialFirstContact(String user) {
		ActivityController<main> dialer = login(user, user);
		dial(dialer);
		return dialer;
	}

	/** A call that nobody answered, reported with the first fail key; returns the dialog that follows. */
	private Dialog reportFailedCall(ActivityController<main> dialer) {
		// Resetting first means latestDialog can return only a dialog opened after this call.
		ShadowDialog.reset();
		// The number the dialer saved in PREF_MOBILE is replayed with zero seconds, so the call
		// counts as failed.
		phoneCall(dialer, prefs.getString(Utility.PREF_MOBILE, ""), 0);
		Dialog report = waitForDialog(R.id.spinnerkey);
		assertEquals("Failer Status : ", ((TextView) report.findViewById(R.id.textViewkey)).getText().toString());
		report.findViewById(R.id.btnyesresp).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first fail key from the stub is Busy, so the fail status is sent as Busy.
		assertTrue(lastRequest("CallDetails").contains("statusstr=Busy"));
		return latestDialog();
	}

	/** Each line that the button draws is one or more whole words of its text. */
	private static void assertShowsWholeWords(Button button) {
		Layout layout = button.getLayout();
		// Padding the text with spaces lets a line made of whole words match as " part " even when
		// it holds the first or last word.
		String words = " " + layout.getText() + " ";
		for (int line = 0; line < layout.getLineCount(); line++) {
			// Each line is cut from the layout's text by its start and end offsets, then trimmed
			// of the space where it wrapped.
			String part = layout.getText().subSequence(layout.getLineStart(line), layout.getLineEnd(line)).toString().trim();
			assertTrue(button.getText() + " shows " + part, !part.isEmpty() && words.contains(" " + part + " "));
		}
	}

	private static String text(main activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
