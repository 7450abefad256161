/*
 * Robolectric tests of the SMS template dialogs after a call, of the settings dialog and how its
 * saved values drive dialing, of a dial mode locked by the login, and of the About dialog.
 * Settings and About are opened by tapWord, which sends real touch events to the centre of the
 * word label over an image. Whatever view is on top at that point gets the tap, as with a finger.
 * Server traffic is checked through the requests and lastRequest helpers, and each step that posts
 * work is followed by idling the main looper.
 */
package com.Mellatix.AutoDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SmsSettingsTest extends DialerTestBase {

	@Test
	public void smsTemplatesAreSentViaWebAndViaSim() {
		ActivityController<main> dialer = login("demo", "demo");
		dial(dialer);
		phoneCall(dialer, "9876543210", 42);
		// The SMS button sits in the dialog shown after the 42-second call, so the test waits for
		// that dialog first.
		View smsButton = waitForDialog(R.id.btnyesrespsms).findViewById(R.id.btnyesrespsms);

		// openTemplates waits until the template list has been requested, so the list is loaded
		// before the button is pressed.
		Dialog templates = openTemplates(smsButton);
		templates.findViewById(R.id.btnsmstempsend).performClick();
		assertEquals("Please select any Message to Send SMS.", ShadowToast.getTextOfLatestToast());
		// Ticking the first row opens the custom-message dialog, which checks the title and then
		// the message before it saves and closes.
		tick(templates, 0);
		Dialog custom = latestDialog();
		EditText title = custom.findViewById(R.id.edtcusttitle);
		EditText message = custom.findViewById(R.id.edtcustmessage);
		custom.findViewById(R.id.btncustsave).performClick();
		assertEquals("Enter valid Title.", ShadowToast.getTextOfLatestToast());
		title.setText("Visit");
		custom.findViewById(R.id.btncustsave).performClick();
		assertEquals("Enter valid Message", ShadowToast.getTextOfLatestToast());
		message.setText("See you at 5 pm");
		custom.findViewById(R.id.btncustsave).performClick();
		assertFalse(custom.isShowing());
		// Row 2 is a stored template; the details below count only stored templates, so the custom
		// message is not part of "Total Default MSG = 1".
		tick(templates, 2);
		templates.findViewById(R.id.btnsmstempsend).performClick();

		Dialog send = latestDialog();
		assertEquals("Outgoing Mob = 9876543210\nTotal Default MSG = 1\nTitle1 = Offer\n",
				((TextView) send.findViewById(R.id.txtsendsmsdetails)).getText().toString());
		// The web send passes template ids, and row 2's template has id 2.
		send.findViewById(R.id.btnsendviaweb).performClick();
		assertEquals("SendSMS {password=demo, ids=2, mobileno=9876543210, username=demo}", lastRequest("SendSMS"));
		// A second dialog then sends the custom text, and the toast shows the server's reply.
		latestDialog().findViewById(R.id.btnsendviaweb).performClick();
		assertEquals("SMS sent to 9876543210: See you at 5 pm", ShadowToast.getTextOfLatestToast());

		// After reopening with row 1 ticked, the SIM send reports two messages, and the second SIM
		// dialog sends the custom text saved earlier.
		templates = openTemplates(smsButton);
		tick(templates, 1);
		templates.findViewById(R.id.btnsmstempsend).performClick();
		latestDialog().findViewById(R.id.btnsendviasim).performClick();
		assertEquals("Total SMS send = 2", ShadowToast.getTextOfLatestToast());
		assertEquals("9876543210", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		latestDialog().findViewById(R.id.btnsendviasim).performClick();
		assertEquals("See you at 5 pm", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void settingsAreShownSavedAndDriveTheDialing() {
		main dialer = login("demo", "demo").get();
		Dialog settings = openSettings(dialer);
		assertTrue(((CheckBox) settings.findViewById(R.id.chkboxremarkdlg)).isChecked());
		((CheckBox) settings.findViewById(R.id.chkboxcallrecord)).setChecked(true);
		// Prefix choice 4 shows the field for a custom prefix.
		select(settings, R.id.spinprefics, 4);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.edtcustome).getVisibility());
		((EditText) settings.findViewById(R.id.edtcustome)).setText("0091");
		// Dial mode 1 shows the seconds field, which starts at 5.
		select(settings, R.id.spindialmode, 1);
		EditText autoSeconds = settings.findViewById(R.id.edtcustomesec);
		assertEquals("5", autoSeconds.getText().toString());
		autoSeconds.setText("3");
		EditText readSeconds = settings.findViewById(R.id.edtreadsectimer);
		readSeconds.setText("");
		// An empty reading time is refused with an error on its field.
		settings.findViewById(R.id.btnsavealert).performClick();
		assertEquals("Invalid Seconds.", readSeconds.getError().toString());
		readSeconds.setText("2");
		settings.findViewById(R.id.btnsavealert).performClick();

		assertFalse(settings.isShowing());
		assertTrue(prefs.getBoolean(Utility.PREFS_CALLRECORD, false));
		assertEquals("0091", prefs.getString(Utility.PREFICS_CODE_PREFERENCE, ""));
		assertEquals(1, prefs.getInt(Utility.PREF_SPINNER_MANAUTO, 0));
		assertEquals("5", prefs.getString(Utility.PREF_AUTO_SECOND, ""));
		settings = openSettings(dialer);
		assertEquals(4, ((Spinner) settings.findViewById(R.id.spinprefics)).getSelectedItemPosition());
		((CheckBox) settings.findViewById(R.id.chkboxcallrecord)).setChecked(false);
		// Cancel closes without saving, so call recording stays on from the earlier save.
		settings.findViewById(R.id.btncancelalert).performClick();
		assertTrue(prefs.getBoolean(Utility.PREFS_CALLRECORD, false));

		// The call starts two seconds after the press, matching the reading time of 2 saved above:
		// nothing is started after one second. The number gets the saved prefix 0091 in front.
		dialer.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		passSeconds(1);
		assertNull(shadowOf(dialer).getNextStartedActivity());
		passSeconds(1);
		assertEquals("tel:00919876543210", shadowOf(dialer).getNextStartedActivity().getDataString());
	}

	@Test
	public void dialModeIsLockedWhenTheLoginSetsIt() {
		// For this account the login sets the dial mode, so tapping the spinner opens no popup and
		// the seconds field is disabled and shows 8.
		Dialog settings = openSettings(login("agent1", "secret1").get());
		Spinner mode = settings.findViewById(R.id.spindialmode);
		tap(mode, 1, 1);
		// Spinner keeps its dropdown in the private mPopup field, read by reflection to see
		// whether the tap opened it.
		assertFalse(((ListPopupWindow) ReflectionHelpers.getField(mode, "mPopup")).isShowing());
		assertFalse(settings.findViewById(R.id.edtcustomesec).isEnabled());
		assertEquals("8", ((EditText) settings.findViewById(R.id.edtcustomesec)).getText().toString());
	}

	@Test
	public void aboutOpensFromTheLoginScreenAndTheDialer() {
		MarketviewMain login = Robolectric.buildActivity(MarketviewMain.class).setup().get();
		tapWord(login, R.id.imageabt, "About");
		assertNotNull(latestDialog().findViewById(R.id.imagerotate).getAnimation());
		// Clearing the recorded dialogs keeps the second check from passing on the first About
		// dialog.
		ShadowDialog.reset();
		tapWord(login("demo", "demo").get(), R.id.imageabt, "About");
		assertNotNull(latestDialog().findViewById(R.id.imagerotate).getAnimation());
	}

	/** Taps the screen where the word laid over the image stands, as a finger does. */
	private static void tapWord(Activity activity, int imageId, String word) {
		// The label is taken as the second child of the image's parent and its text is asserted,
		// so a layout change fails here instead of tapping the wrong spot.
		TextView label = (TextView) ((ViewGroup) activity.findViewById(imageId).getParent()).getChildAt(1);
		assertEquals(word, label.getText().toString());
		int[] at = new int[2];
		label.getLocationInWindow(at);
		// Taps the label's centre in window coordinates; for example, a label at (100, 40) sized
		// 80 by 20 is tapped at (140, 50).
		tap(activity.getWindow().getDecorView(), at[0] + label.getWidth() / 2f, at[1] + label.getHeight() / 2f);
	}

	/**
	 * DOWN and UP at one point, 50 ms apart and with the same down time, form a single tap; View
	 * posts the click, so the looper is idled to run it.
	 */
	private static void tap(View view, float x, float y) {
		long at = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog openTemplates(View smsButton) {
		waitUntil(() -> requests("GetSMSList") > 0);
		smsButton.performClick();
		Dialog templates = latestDialog();
		ListView list = templates.findViewById(R.id.listsmstemplate);
		// The ListView gets no layout pass, so populateItems makes it create its row views before
		// rows are counted or clicked.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		return templates;
	}

	private static void tick(Dialog templates, int row) {
		ListView list = templates.findViewById(R.id.listsmstemplate);
		list.getChildAt(row).findViewById(R.id.checkBoxcont).performClick();
	}

	private static Dialog openSettings(main dialer) {
		tapWord(dialer, R.id.imagesett, "Settings");
		return latestDialog();
	}

	/**
	 * The selection listener runs from the main looper, so idling makes its effects visible, such
	 * as the custom prefix field.
	 */
	private static void select(Dialog dialog, int spinner, int position) {
		((Spinner) dialog.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
