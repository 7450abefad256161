/*
 * Drives a phone-dialing loop from one Activity: a fetch posted to the main Handler asks the
 * configured server for the next number and contact details, shows them, runs a reading countdown
 * and then places the call with the saved prefix. When the activity resumes after a call with the
 * stored key set to CALL, PostTask polls the call log for the outgoing entry and reports its
 * duration and status to the server, optionally with a chosen status key, remark and audio file
 * name. It then offers scheduling, starts an auto-redial countdown, or asks whether to call next.
 * State is shared through default SharedPreferences (current number, fetch time, outgoing number,
 * dial mode, reading seconds) and static lists, and each post of callAgainRunner after a call
 * first clears PREF_OUTGOING and PREF_MOBILE. Audio files in the storage folder go to an FTP
 * server on demand or through MyService after a connected call, and an SMS flow sends server
 * templates or a custom message by server request or from the SIM.
 */
package com.Mellatix.AutoDialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single Activity holding the dialing loop, its dialogs and its background tasks; the inner
 * classes read and write its fields directly, so dialogs and AsyncTasks share the same counters,
 * flags and preference keys.
 */
public class main extends Activity {

	/**
	 * Static reference to the running activity, assigned in onCreate; adapters, dialogs and
	 * preference lookups throughout the class use it, so it must be set before any of them run.
	 */
	private static Context cont;
	/**
	 * Status keys for a connected call, shown in the remark dialog's spinner; cleared and refilled
	 * from the server each time that dialog opens.
	 */
	private static List<String> successKey = new ArrayList<String>();
	/**
	 * Status keys for a call with zero duration, filled the same way as successKey when the remark
	 * dialog opens for a failed call.
	 */
	private static List<String> failKey = new ArrayList<String>();
	/**
	 * SMS choices for the template dialog: index 0 is always the custom-message entry added by
	 * getSMSListmethod and server templates follow it; the send handler and the adapter treat
	 * index 0 specially, so that order must be kept.
	 */
	private static List<SmsBean> smsbeanlist = new ArrayList<SmsBean>();
	/**
	 * Shows the call-log summary of the last handled call, or a no-record message when none
	 * matched.
	 */
	private TextView call;

	/**
	 * Account user, password and base URL, read from preferences in getSMSListmethod and onResume
	 * and reread by the SMS send handlers; server URLs are built as urll followed by a Utility
	 * path and these values.
	 */
	private String pw = "", us = "", urll = "";
	/**
	 * Created with the activity, so its runnables run on the main thread; all fetch scheduling,
	 * retries and cancellation go through this handler.
	 */
	private Handler hand = new Handler();
	/**
	 * Kept as fields so later code can dismiss an earlier instance before building a new one, and
	 * so onPause and onDestroy can dismiss the about dialog.
	 */
	private Dialog aboutDialog, settingsDialog, remarkDialog, callNextDialog,
			scheduleDialog, smsTemplateDialog;
	private Button btnstart, btnstop, buttonmc, buttoncd;
	private ListView listView1;
	private ScrollView scrollView1;
	private MultiColumnList listadap;
	private SmsTemplateAdapter adaptermsg;
	private ImageView imagesett, imageabt;
	private TextView txtdetsec;
	private Button buttonadddetsec;
	/**
	 * Reading countdown that precedes each dial; it is replaced, not resumed, when seconds are
	 * added.
	 */
	protected CountDownTimer aCounterread;
	/**
	 * Prefix choices by position: 0 stores an empty prefix, 1 to 3 store the label shown, and 4
	 * reveals a field for a custom prefix; the settings save handler depends on these positions.
	 */
	private String[] preficsarray = { "None", "+91", "91", "0", "Custom" };
	/**
	 * Dial mode positions: 0 is manual, where the user is asked before the next call, and 1 is
	 * automatic, where a countdown triggers the next fetch.
	 */
	private String[] modearray = { "Manual", "Automatic" };

	/**
	 * Outcome of the call being reported, "success" or "fail", set in PostTask from the call-log
	 * duration and read again by the remark dialog's submit handler.
	 */
	private String stat = "";
	/**
	 * secadd is the time left in milliseconds on the next-call countdown, secaddread the time left
	 * on the reading countdown, and finalreadsec the configured reading time in milliseconds; tick
	 * callbacks write the time left back so added seconds extend from where the count stands.
	 */
	long secadd = 0, secaddread = 0, finalreadsec = 0;
	/**
	 * True only while the reading countdown is ticking; the add-seconds button does nothing unless
	 * it is set.
	 */
	boolean timerbool = false;
	Timer timer;
	TimerTask timerTask;
    /**
     * FTP connection shared by the settings test and Uploadtask; each replaces it with a new
     * client, and disconnectServerNorm closes whichever one is current.
     */
    FTPClient clientnorm;
	/**
	 * Next-call countdown shown in the auto-redial dialog.
	 */
	private CountDownTimer aCounter;

	/**
	 * Keeps one call from being reported twice: the fetch methods reset it to false, PostTask sets
	 * it true after handling a call, and onResume only starts a report while it is false.
	 */
	boolean entrydata = false;
	/**
	 * Runs the first fetch of a session; Start posts it and clickcallmethod reposts it every 10
	 * seconds while the server returns no number. Exceptions are caught so a failed fetch does not
	 * end the activity.
	 */
	Runnable callRunner = new Runnable() {

		@Override
		public void run() {
			try {
				clickcallmethod();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Builds the main screen: finds the views, shows the configured reading time, fills the
	 * contact list when the multi-column preference is on, attaches the about, settings, Start and
	 * Stop handlers, then loads SMS templates and makes sure the audio folder exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.maincall);
		// Must come before the rest, since handlers and adapters below use cont.
		cont = this;
		try {
			// Lifts the main-thread restrictions, which the FTP connect in the settings save
			// handler and the blocking helper calls made from click handlers and Handler callbacks
			// rely on; any failure to apply it is only printed.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.permitAll().build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		call = (TextView) findViewById(R.id.call);

		btnstart = (Button) findViewById(R.id.button1);
		btnstop = (Button) findViewById(R.id.button2);
		buttonmc = (Button) findViewById(R.id.buttonmc);
		buttoncd = (Button) findViewById(R.id.buttoncd);
		buttonadddetsec = (Button) findViewById(R.id.buttonadddetsec);
		txtdetsec = (TextView) findViewById(R.id.txtdetsec);
		listView1 = (ListView) findViewById(R.id.listView1);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		imageabt = (ImageView) findViewById(R.id.imageabt);
		imagesett = (ImageView) findViewById(R.id.imagesett);
		ImageView imagebonrix = (ImageView) findViewById(R.id.imagebonrix);

		// Starts an endless back-and-forth slide of that image.
		imageSlideAnimation(imagebonrix);

		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The multi-column contact view defaults to on when the preference was never saved.
		boolean ischeck = sharedPrefs.getBoolean(Utility.PREFS_MULTICOL, true);
		// Stored as whole seconds; kept here in milliseconds.
		finalreadsec = sharedPrefs.getInt(Utility.PREF_READ_SECOND, 0) * 1000;
		long millis = finalreadsec;
		// Splits milliseconds into clock fields: 3725000 ms gives 1 h, 2 min and 5 s, shown as
		// 01:02:05; hours wrap at 24.
		long seconds = (millis / 1000) % 60;
		long minutes = (millis / (1000 * 60)) % 60;
		long hours = (millis / (1000 * 60 * 60)) % 24;

		String time = ((hours < 10 ? "0" : "") + hours + ":"
				+ (minutes < 10 ? "0" : "") + minutes + ":"
				+ (seconds < 10 ? "0" : "") + seconds);

		txtdetsec.setText(time);

		// The reading countdown starts from the full configured time.
		secaddread = finalreadsec;

		System.out.println("read sec=" + secaddread);

		// Extends a running reading countdown by the configured reading time: 30 configured
		// seconds with 12000 ms left restart it at 42000 ms. With no countdown running, the press
		// does nothing.
		buttonadddetsec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int sec = sharedPrefs.getInt(Utility.PREF_READ_SECOND, 0);
				finalreadsec = sec * 1000;

				if (aCounterread != null) {
					if (timerbool) {
						aCounterread.cancel();
						// secaddread holds the time left from the last tick, so the extension adds
						// to what remains rather than to the original length.
						secaddread = secaddread + finalreadsec;

						// createCountDownTimerRead reads secaddread for its length, so the field
						// must be updated before this call.
						createCountDownTimerRead(secaddread);
					}

				}

			}
		});

		// Both adapter branches below build the same adapter; the list is filled whenever the
		// header and field lists exist, even when they are empty.
		if (ischeck) {
			listView1.setVisibility(View.VISIBLE);
			buttonmc.setVisibility(View.VISIBLE);
			buttoncd.setVisibility(View.VISIBLE);
			if (Utility.arrayheader != null && Utility.arrayfield != null) {
				if (Utility.arrayheader.size() > 0
						&& Utility.arrayfield.size() > 0) {

					listadap = new MultiColumnList(cont, Utility.arrayheader,
							Utility.arrayfield);
					listView1.setAdapter(listadap);
					listadap.notifyDataSetChanged();
				} else {

					listadap = new MultiColumnList(cont, Utility.arrayheader,
							Utility.arrayfield);
					listView1.setAdapter(listadap);
					listadap.notifyDataSetChanged();
				}
			}

		} else {
			// With the preference off, the list and its two toggle buttons are hidden.
			listView1.setVisibility(View.GONE);
			buttonmc.setVisibility(View.GONE);
			buttoncd.setVisibility(View.GONE);
		}

		// Shows a full-screen about dialog with a spinning image; it is kept in aboutDialog so a
		// fetch or a lifecycle change can close it.
		imageabt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aboutDialog = new Dialog(cont);
				aboutDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.about, null);
				aboutDialog.setContentView(view);
				view.setBackgroundColor(Color.WHITE);
				aboutDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				aboutDialog.show();

				ImageView imagerot = (ImageView) view
						.findViewById(R.id.imagerotate);
				// One full turn about the image centre, repeating forever.
				rotate(360, imagerot);

			}
		});

		// Opens the settings dialog: loads the saved flags, prefix, dial mode and reading seconds
		// into its controls, then attaches handlers for FTP setup, the audio file list, save and
		// close.
		imagesett.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				settingsDialog = new Dialog(cont);
				settingsDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.alertstatus, null);
				settingsDialog.setContentView(view);
				view.setBackgroundColor(Color.WHITE);
				settingsDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				settingsDialog.show();
				// Back cannot close it; only Save, Close, or the FTP and file buttons dismiss it.
				settingsDialog.setCancelable(false);

				final CheckBox chkboxremarkdlg = (CheckBox) view
						.findViewById(R.id.chkboxremarkdlg);
				final CheckBox chkboxscheduledlg = (CheckBox) view
						.findViewById(R.id.chkboxscheduledlg);
				final CheckBox chkboxcallrecord = (CheckBox) view
						.findViewById(R.id.chkboxcallrecord);
				final CheckBox chkboxautoupload = (CheckBox) view
						.findViewById(R.id.chkboxautoupload);

				// Defaults when never saved: remark dialog on; schedule dialog, call recording and
				// auto upload off.
				boolean ischeckdlg = sharedPrefs.getBoolean(
						Utility.PREFS_REMARK_DIALOG, true);
				
				boolean ischeckschdlg = sharedPrefs.getBoolean(
						Utility.PREFS_SCHEDULE_DIALOG, false);

				boolean ischeckcallrec = sharedPrefs.getBoolean(
						Utility.PREFS_CALLRECORD, false);
				boolean ischeckupload = sharedPrefs.getBoolean(
						Utility.PREFS_AUTOUPLOAD, false);

				chkboxremarkdlg.setChecked(ischeckdlg);
				chkboxscheduledlg.setChecked(ischeckschdlg);
				chkboxcallrecord.setChecked(ischeckcallrec);
				chkboxautoupload.setChecked(ischeckupload);

				Button btnsave = (Button) view.findViewById(R.id.btnsavealert);
				final Button btncalllog = (Button) view
						.findViewById(R.id.btncalllog);
				Button btnstall = (Button) view.findViewById(R.id.btnftpsetting);
				Button btnclose = (Button) view
						.findViewById(R.id.btncancelalert);

				final Spinner spinprefics = (Spinner) view
						.findViewById(R.id.spinprefics);
				final EditText edtcustome = (EditText) view
						.findViewById(R.id.edtcustome);
				final Spinner spindialmode = (Spinner) view
						.findViewById(R.id.spindialmode);
				final EditText edtcustomesec = (EditText) view
						.findViewById(R.id.edtcustomesec);
				final EditText edtreadsectimer = (EditText) view
						.findViewById(R.id.edtreadsectimer);
				// Both extra fields start hidden; the spinner listeners show them when Custom
				// prefix or automatic mode is chosen.
				edtcustome.setVisibility(View.GONE);
				edtcustomesec.setVisibility(View.GONE);
				
				System.out.println("before spinner");
				
				ArrayAdapter<String> aa = new ArrayAdapter<String>(cont,
						R.layout.spinner, preficsarray);
				aa.setDropDownViewResource(R.layout.spinnertitle);
				spinprefics.setAdapter(aa);
				aa.notifyDataSetChanged();
				
				ArrayAdapter<String> aa1 = new ArrayAdapter<String>(cont,
						R.layout.spinner, modearray);
				aa1.setDropDownViewResource(R.layout.spinnertitle);
				spindialmode.setAdapter(aa1);
				aa1.notifyDataSetChanged();
				
				System.out.println("after spinner");
				
				SharedPreferences sharepref = PreferenceManager
						.getDefaultSharedPreferences(cont);
				// Selections are restored before the listeners are attached; the spinner reports
				// its initial selection once laid out, which reveals the extra field when the
				// saved choice needs it.
				int spinpos = sharepref.getInt(Utility.SPIN_POS_PREFERENCE, 0);
				// Only fills the field; the save handler parses the field text again.
				final int readsec = sharepref.getInt(Utility.PREF_READ_SECOND, 0);
				edtreadsectimer.setText(""+readsec);
				final String preficscd = sharepref.getString(Utility.PREFICS_CODE_PREFERENCE, "");
				spinprefics.setSelection(spinpos);

				int dialmode = sharepref.getInt(Utility.PREF_SPINNER_MANAUTO, 0);
				// The auto-redial delay is stored as text, with "5" as the default when none was
				// saved.
				final String autoseconds = sharepref.getString(Utility.PREF_AUTO_SECOND, "5");
				spindialmode.setSelection(dialmode);

				System.out.println("spinner set position");
				
				spindialmode.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						System.out.println("spinner pos==" + position);

						// Position 1 is automatic mode, which needs a delay; the field is refilled
						// with the saved value each time it appears, so unsaved edits are
						// replaced.
						if (position == 1) {
							edtcustomesec.setVisibility(View.VISIBLE);
							edtcustomesec.setText(""+autoseconds);
						} else {
							edtcustomesec.setVisibility(View.GONE);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});
				
				// When this stored flag is "True", the dial mode and delay controls are disabled,
				// so the saved values cannot be changed here.
				String sc = sharepref.getString(Utility.LOGIN_PREF_OVERWRITE, "False");
				
				if(sc.equalsIgnoreCase("True")){
					spindialmode.setEnabled(false);
					edtcustomesec.setEnabled(false);
					edtcustomesec.setFocusableInTouchMode(true);
				}

				spinprefics.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						System.out.println("spinner pos==" + position);

						// Position 4 is Custom; the saved prefix text is placed in the field.
						if (position == 4) {
							edtcustome.setVisibility(View.VISIBLE);
							edtcustome.setText("" + preficscd);
						} else {
							edtcustome.setVisibility(View.GONE);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});
				
				// FTP settings: the settings dialog closes first and a separate dialog edits
				// server, port, user and password, falling back to the Utility defaults when
				// nothing was saved.
				btnstall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						try {
							settingsDialog.dismiss();
						} catch (Exception e) {
						}
						
						final Dialog ftpDialog = new Dialog(cont);
						ftpDialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND,
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						ftpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View ftpView = inflater.inflate(R.layout.ftpsetting, null);
						ftpDialog.setContentView(ftpView);
						ftpView.setBackgroundColor(Color.WHITE);
						ftpDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						ftpDialog.show();

						final EditText edtftpip = (EditText) ftpView.findViewById(R.id.edtftpip);
						final EditText edtftpport = (EditText) ftpView.findViewById(R.id.edtftpport);
						final EditText edtftpuser = (EditText) ftpView.findViewById(R.id.edtftpuser);
						final EditText edtftppassword = (EditText) ftpView.findViewById(R.id.edtftppassword);
						Button btnsave = (Button) ftpView.findViewById(R.id.btnftpsave);
						Button btncloe = (Button) ftpView.findViewById(R.id.btnftpcancel);

						SharedPreferences sharepref1 = PreferenceManager
								.getDefaultSharedPreferences(cont);
						String strftpip = sharepref1.getString(Utility.PREFERENCE_FTP_IP, Utility.FTP_IP);
						String strftpport = sharepref1.getString(Utility.PREFERENCE_FTP_PORT, Utility.FTP_PORT);
						String strftpuser = sharepref1.getString(Utility.PREFERENCE_FTP_USER, Utility.FTP_USER);
						String strftppassword = sharepref1.getString(Utility.PREFERENCE_FTP_PASSWORD, Utility.FTP_PASSWORD);

						edtftpip.setText("" + strftpip);
						edtftpport.setText("" + strftpport);
						edtftpuser.setText("" + strftpuser);
						edtftppassword.setText("" + strftppassword);


						btnsave.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

								// Checks run in order and only the first failure is flagged; a
								// server entry of five characters or fewer, such as "1.2.3", is
								// refused, and the other fields only need to be non-empty.
								String strftpip = edtftpip.getText().toString().trim();
								String strftpport = edtftpport.getText().toString().trim();
								String strftpuser = edtftpuser.getText().toString().trim();
								String strftppassword = edtftppassword.getText().toString().trim();
								
								if (strftpip.length() <= 5){
									edtftpip.setError("Invalid Server IP.");
								} else if (strftpport.length() <= 0) {
									edtftpport.setError("Invalid Port.");
								} else if (strftpuser.length() <= 0) {
									edtftpuser.setError("Invalid User Name.");
								} else if (strftppassword.length() <= 0) {
									edtftppassword.setError("Invalid Password.");
								} else {

									// Values are saved before the connection test, so they are
									// kept even when the test fails.
									SharedPreferences sharepref = PreferenceManager
											.getDefaultSharedPreferences(main.this);
									Editor editor = sharepref.edit();
									editor.putString(Utility.PREFERENCE_FTP_IP, strftpip);
									editor.putString(Utility.PREFERENCE_FTP_PORT, strftpport);
									editor.putString(Utility.PREFERENCE_FTP_USER, strftpuser);
									editor.putString(Utility.PREFERENCE_FTP_PASSWORD, strftppassword);

									System.out.println(strftpip + "\n" + strftpport
											+ "\n" + strftpuser);

									editor.commit();
									
									try {
										// A non-numeric port throws here and lands in the catch
										// below, which shows the access error after the values are
										// already saved.
										int intport = Integer.parseInt(strftpport);
										System.out.println("intport==" + intport);
										// Test connection on the main thread: connects, logs in,
										// switches to binary passive mode and lists the working
										// directory.
										clientnorm = new FTPClient();
										clientnorm.connect(strftpip, intport);
										boolean status = clientnorm.login(strftpuser, strftppassword);
										if (status) {
											Toast.makeText(cont, "Server connect successfully.", Toast.LENGTH_LONG)
													.show();
											clientnorm.setFileType(FTP.BINARY_FILE_TYPE);
											clientnorm.enterLocalPassiveMode();

											clientnorm.changeWorkingDirectory("./");
											FTPFile[] files = clientnorm.listFiles();
											List<String> listfolder = new ArrayList<String>();

											for (FTPFile ftpFile : files) {
												System.out.println(ftpFile.getName());
												listfolder.add(ftpFile.getName());
											}

											try {
												// Creates the remote audio folder, which Uploadtask
												// later changes into, only when the listing lacks
												// it.
												if (!listfolder.contains("audio")) {
													clientnorm.makeDirectory("audio");
												} 
											} catch (Exception e) {
												e.printStackTrace();
												System.out.println("error to create folder");
											}
												
										} else {
											// keep the dialog open so the settings can be corrected
											Toast.makeText(cont,"You Can Not Access Server.\nPlease Check Internet Connection or User Name/Password.", Toast.LENGTH_LONG).show();
											// A refused login returns early and skips the dismiss
											// below, so the FTP dialog stays open for correction.
											disconnectServerNorm();
											return;
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(cont,"You Can Not Access Server.\nPlease Check Internet Connection or User Name/Password.", Toast.LENGTH_LONG).show();
									}
								
								// Reached after a successful test or an exception; the session is
								// closed before the dialog.
								disconnectServerNorm();

									try {
										ftpDialog.dismiss();
									} catch (Exception e) {
									}

								}
							
							}
						});

						btncloe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									ftpDialog.dismiss();
								} catch (Exception e) {
								}

							}
						});

					}
				});
				
				// Lists the files in the audio folder and offers to upload them; the folder is
				// created first so there is something to list.
				btncalllog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						try {
							settingsDialog.dismiss();
						} catch (Exception e) {
						}
						
						final Dialog callLogDialog = new Dialog(cont);
						callLogDialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND,
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						callLogDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View callLogView = inflater.inflate(R.layout.call_log, null);
						callLogDialog.setContentView(callLogView);
						callLogView.setBackgroundColor(Color.WHITE);
						callLogDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						callLogDialog.show();

						ListView listView = (ListView) callLogView.findViewById(R.id.play_file_list);
						Button btnback = (Button) callLogView.findViewById(R.id.btnback);
						Button btnupload = (Button) callLogView.findViewById(R.id.btnupload);
						
						// Creates the folder when missing and warns when it cannot be written.
						makeOutputFile();


						List<String> listAudiofile = getAllAudioFiles();

						System.out.println("listAudiofile=="
								+ listAudiofile.size());

						ArrayAdapter<String> aa71 = new ArrayAdapter<String>(
								cont, R.layout.spinnertitle, listAudiofile);
						listView.setAdapter(aa71);
						aa71.notifyDataSetChanged();
						
						// Closes the list and starts the upload, which checks again that the
						// folder still holds files.
						btnupload.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {

								try {
									callLogDialog.dismiss();
								} catch (Exception e) {
								}
								uploadAudioFiles();
								
							}
						});

						btnback.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								try {
									callLogDialog.dismiss();
								} catch (Exception e) {
								}

							}
						});
					
					}
				});

				// Saves all settings. The reading-seconds field must be non-empty; prefix, dial
				// mode, reading time and delay go in one commit and the four check boxes in a
				// second, then the main screen is refreshed.
				btnsave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						String strreadsec = edtreadsectimer.getText().toString().trim();
						

						if (strreadsec.length() <= 0){
							edtreadsectimer.setError("Invalid Seconds.");
						} else {

							int readsec = Integer.parseInt(strreadsec);
							

							int spinpos = spinprefics.getSelectedItemPosition();
							int dialmode = spindialmode.getSelectedItemPosition();

							SharedPreferences sharepref = PreferenceManager
									.getDefaultSharedPreferences(cont);
							Editor editor = sharepref.edit();
							editor.putInt(Utility.SPIN_POS_PREFERENCE, spinpos);
							editor.putInt(Utility.PREF_SPINNER_MANAUTO, dialmode);

							editor.putInt(Utility.PREF_READ_SECOND, readsec);
							
							// Automatic mode stores the delay text only when it parses to 5 or
							// more; empty, smaller or non-numeric input stores "5", so "3" becomes
							// "5" and "12" stays "12". Manual mode resets it to "5".
							if (dialmode == 1) {
								String strcustomeautosec = edtcustomesec.getText().toString().trim();

								if (strcustomeautosec.length() <= 0) {
									editor.putString(Utility.PREF_AUTO_SECOND, "5");
								} else {

									try {
										int intcount = Integer.parseInt(strcustomeautosec);

										if (intcount <= 4) {
											editor.putString(Utility.PREF_AUTO_SECOND, "5");
										} else {
											editor.putString(Utility.PREF_AUTO_SECOND, ""+ strcustomeautosec);
										}
									} catch (Exception e) {
										e.printStackTrace();
										editor.putString(Utility.PREF_AUTO_SECOND, "5");
									}
								}
							} else {
								editor.putString(Utility.PREF_AUTO_SECOND, "5");
							}

							// The stored prefix is empty for None, the typed text for Custom, and
							// the spinner label otherwise, e.g. position 1 stores "+91".
							if (spinpos == 0) {
								editor.putString(Utility.PREFICS_CODE_PREFERENCE, "");
							} else if (spinpos == 4) {
								String strprefics = edtcustome.getText().toString().trim();
								editor.putString(Utility.PREFICS_CODE_PREFERENCE, "" + strprefics);
							} else {
								String strprefics = preficsarray[spinpos];
								editor.putString(Utility.PREFICS_CODE_PREFERENCE, "" + strprefics);
							}

							editor.commit();
							
							boolean chkckdlg = chkboxremarkdlg.isChecked();
							boolean chkckcallrec = chkboxcallrecord.isChecked();
							boolean chkckupload = chkboxautoupload.isChecked();
							boolean chkcksch = chkboxscheduledlg.isChecked();
							
							SharedPreferences sharepref1 = PreferenceManager
									.getDefaultSharedPreferences(cont);
							Editor editor1 = sharepref1.edit();
							editor1.putBoolean(Utility.PREFS_REMARK_DIALOG, chkckdlg);
							editor1.putBoolean(Utility.PREFS_CALLRECORD, chkckcallrec);
							editor1.putBoolean(Utility.PREFS_AUTOUPLOAD, chkckupload);
							editor1.putBoolean(Utility.PREFS_SCHEDULE_DIALOG, chkcksch);


							editor1.commit();

							try {
								settingsDialog.dismiss();
							} catch (Exception e) {
							}

							// Re-applies the multi-column preference to the main screen, as
							// onCreate does.
							boolean ischeck = sharedPrefs.getBoolean(
									Utility.PREFS_MULTICOL, true);
							
							if (ischeck) {
								listView1.setVisibility(View.VISIBLE);
								buttonmc.setVisibility(View.VISIBLE);
								buttoncd.setVisibility(View.VISIBLE);
								if (Utility.arrayheader != null
										&& Utility.arrayfield != null) {
									if (Utility.arrayheader.size() > 0
											&& Utility.arrayfield.size() > 0) {

										listadap = new MultiColumnList(cont,
												Utility.arrayheader,
												Utility.arrayfield);
										listView1.setAdapter(listadap);
										listadap.notifyDataSetChanged();
									} else {

										listadap = new MultiColumnList(cont,
												Utility.arrayheader,
												Utility.arrayfield);
										listView1.setAdapter(listadap);
										listadap.notifyDataSetChanged();
									}
								}

							} else {
								listView1.setVisibility(View.GONE);
								buttonmc.setVisibility(View.GONE);
								buttoncd.setVisibility(View.GONE);
							}

						}
					}
				});

				btnclose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							settingsDialog.dismiss();
						} catch (Exception e) {
						}
					}
				});

			}
		});

		// This button and the next switch between the multi-column list and the scroll view.
		buttonmc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				listView1.setVisibility(View.VISIBLE);
				scrollView1.setVisibility(View.GONE);
			}
		});

		buttoncd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				listView1.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
			}
		});

		// Stops the loop: removes both pending fetch runnables, cancels both countdowns and resets
		// the reading display; onDestroy and the Exit choice run this same handler.
		btnstop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hand.removeCallbacks(callRunner);
				hand.removeCallbacks(callAgainRunner);

				if (aCounter != null) {
					aCounter.cancel();
				}

				if (aCounterread != null) {
					aCounterread.cancel();
				}

				secadd = 0;
				secaddread = 0;
				txtdetsec.setText("00:00:00");
				timerbool = false;
			}
		});

		// Removes any pending fetch before posting callRunner, so repeated taps do not queue
		// several fetches.
		btnstart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hand.removeCallbacks(callRunner);
				hand.removeCallbacks(callAgainRunner);
				hand.post(callRunner);

			}
		});

		// The template fetch runs in the background; makeOutputFile then makes sure the audio
		// folder exists.
		getSMSListmethod();

		makeOutputFile();
	}
	
	/**
	 * Logs out and disconnects the current clientnorm, which one of its users must already have
	 * created; connection and I/O errors are printed and not passed on, so callers need no
	 * handling of their own.
	 */
	private void disconnectServerNorm(){
		try {
        	clientnorm.logout();
        	clientnorm.disconnect();
		} catch (FTPConnectionClosedException e) {
			System.out.println(e);
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the names of the entries in the audio folder, or an empty list when external storage
	 * is not mounted. The filter adds each name as it is offered and then rejects it, so the array
	 * File.list returns is ignored; order follows the file system listing.
	 */
	private List<String> getAllAudioFiles() {

		final List<String> filelis = new ArrayList<String>();	
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			
			String outpath = Environment.getExternalStorageDirectory()
	                .toString();
			File f1 = new File(outpath + Utility.DEFAULT_STORAGE_LOCATION);
            // Creates the folder when missing; it has no effect when the folder exists.
            f1.mkdir();

			File  fs = new File(Environment.getExternalStorageDirectory()
						.toString() + Utility.DEFAULT_STORAGE_LOCATION);

			// the filter only collects the names
			fs.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir1, String name1) {
					filelis.add(name1);
					System.out.println("get audio file === " + name1);
					return false;
				}
			});

		}

		return filelis;

	}

	/**
	 * Foreground upload: warns when the folder is empty, otherwise runs Uploadtask with its
	 * progress dialog.
	 */
	private void uploadAudioFiles() {

		List<String> listAudiofile = getAllAudioFiles();

		if (listAudiofile.size() <= 0) {

			Toast.makeText(cont, "There is no any Audio Files are available in Folder.", Toast.LENGTH_SHORT).show();
		} else {

			try {
				new Uploadtask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same emptiness check as uploadAudioFiles, but hands the upload to MyService, without a
	 * progress dialog; used after a connected call when auto upload is on.
	 */
	private void uploadAudioFilesBack() {

		List<String> listAudiofile = getAllAudioFiles();

		if (listAudiofile.size() <= 0) {

			Toast.makeText(cont, "There is no any Audio Files are available in Folder.", Toast.LENGTH_SHORT).show();

		} else {

			try {
				System.out.println("upload service run=========");
				startService(new Intent(cont, MyService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Creates the audio folder, with any missing parents, when it does not exist, and warns with a
	 * toast when an existing folder is not writable.
	 */
	private void makeOutputFile() {
		final File f1 = new File(Environment.getExternalStorageDirectory().toString()
				+ Utility.DEFAULT_STORAGE_LOCATION);

		if (!f1.exists()) {
			try {
				f1.mkdirs();
			} catch (Exception e) {
				System.out
						.println("RecordService::makeOutputFile unable to create directory "
								+ f1 + ": " + e.getMessage());
				Toast.makeText(
						getApplicationContext(),
						"CallRecorder was unable to create the directory " + f1
								+ " to store recordings: " + e,
						Toast.LENGTH_LONG).show();
			}
		} else if (!f1.canWrite()) {
			System.out
					.println("RecordService::makeOutputFile does not have write permission for directory: "
							+ f1);
			Toast.makeText(
					getApplicationContext(),
					"CallRecorder does not have write permission for the directory directory "
							+ f1 + " to store recordings", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Starts the reading countdown that precedes a dial. Its length comes from the field
	 * secaddread, not the parameter, so callers set secaddread first. Each tick shows the time
	 * left, stores it in secaddread and sets timerbool; at the end the display resets and the call
	 * is placed.
	 */
	protected void createCountDownTimerRead(long milli) {

		aCounterread = new CountDownTimer(secaddread, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				long millis = millisUntilFinished;
				long seconds = (millis / 1000) % 60;
				long minutes = (millis / (1000 * 60)) % 60;
				long hours = (millis / (1000 * 60 * 60)) % 24;

				String time = ((hours < 10 ? "0" : "") + hours + ":"
						+ (minutes < 10 ? "0" : "") + minutes + ":"
						+ (seconds < 10 ? "0" : "") + seconds);

				txtdetsec.setText(time);
				secaddread = millisUntilFinished;
				timerbool = true;

			}

			@Override
			public void onFinish() {
				secaddread = 0;
				txtdetsec.setText("00:00:00");
				timerbool = false;
				SharedPreferences sharepref = PreferenceManager
						.getDefaultSharedPreferences(cont);
				String strmob = sharepref.getString(Utility.PREF_MOBILE, "");
				String strprefics = sharepref.getString(Utility.PREFICS_CODE_PREFERENCE, "");
				System.out.println("----------" + strprefics);
				System.out.println("------" + strmob);

				// Neither the fetch's "Empty" marker nor a value cleared after a call leads to a
				// dial.
				if (!(strmob.equalsIgnoreCase("Empty") || strmob
						.equalsIgnoreCase(""))) {
					// CallReceiver is enabled just before the call; PostTask disables it again
					// after checking the call log.
					ComponentName cName = new ComponentName(main.this,
							CallReceiver.class);
					getPackageManager().setComponentEnabledSetting(cName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);

					 // The stored prefix is put in front as it is, e.g. prefix "0" and number
					 // "12345" dial tel:012345.
					 Intent callIntent = new
					 Intent(Intent.ACTION_CALL,Uri.parse("tel:"+strprefics+strmob));
					 startActivity(callIntent);

				}
			}

		}.start();

	}

	/**
	 * Slides the image from 150 px left to 150 px right of its place over 3 seconds, reversing
	 * endlessly.
	 */
	private void imageSlideAnimation(ImageView imagebonrix) {

		TranslateAnimation anim = new TranslateAnimation(-150, 150, 0, 0);
		anim.setDuration(3000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setFillAfter(true);
		imagebonrix.startAnimation(anim);

	}

	/**
	 * Turns the image from 0 to the given degrees about its centre every 3 seconds, repeating
	 * forever; the about dialog passes 360 for full turns.
	 */
	private void rotate(float degree, ImageView img) {

		RotateAnimation rotate = new RotateAnimation(0, degree,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(3000);
		rotate.setFillAfter(true);
		rotate.setRepeatCount(Animation.INFINITE);
		img.startAnimation(rotate);
	}

	/**
	 * Shows contact details as "header - value" rows, pairing the header and field lists by index.
	 * The adapter holds the given lists themselves, so clearing and refilling Utility's lists
	 * changes what an attached adapter shows.
	 */
	class MultiColumnList extends BaseAdapter {
		private List<String> arrayh;
		private List<String> arrayf;

		private LayoutInflater inflater;

		public MultiColumnList(Context cont1, List<String> ah, List<String> af) {
			this.arrayh = ah;
			this.arrayf = af;

			inflater = (LayoutInflater) cont1
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The row count follows the header list, so the field list must be at least as long for
		 * getView to find a value at each index.
		 */
		@Override
		public int getCount() {
			return arrayh.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item object; only positions are used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when one is given and keeps its two text views in a ViewHolder
		 * tag, so findViewById runs only when a row is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listviewmulticol, null);
				holder = new ViewHolder();

				holder.txtheader = (TextView) convertView
						.findViewById(R.id.textheader);
				holder.txtfield = (TextView) convertView
						.findViewById(R.id.textfield);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// E.g. header "Name" and field "Ann" show "Name - " and "Ann".
			holder.txtheader.setText(arrayh.get(position) + " - ");
			holder.txtfield.setText("" + arrayf.get(position));

			return convertView;

		}

		public class ViewHolder {
			public TextView txtheader;
			public TextView txtfield;
		}

	}

	/**
	 * Resets the template list to the single custom entry, then starts SmsListTask on urll plus
	 * GETSMSLIST with the <usr> and <pas> placeholders replaced by the URL-encoded user and
	 * password; templates are appended when the task finishes.
	 */
	private void getSMSListmethod() {

		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(cont);
		
		us = sharedPrefs.getString(Utility.PREFS_USERNAME, "demo");
		pw = sharedPrefs.getString(Utility.PREFS_PASSWORD, "demo");
		urll = sharedPrefs.getString(Utility.PREFS_URL, "");
		
		// URL-encoding also turns characters such as $ into escapes, which keeps replaceAll from
		// reading them as group references in the replacement text.
		String getsms = Utility.GETSMSLIST.replaceAll("<usr>",
				URLEncoder.encode(us)).replaceAll("<pas>",
				URLEncoder.encode(pw));


		// Clearing first keeps repeated calls from duplicating templates.
		smsbeanlist.clear();
		
		// Index 0 is the custom-message entry, with id 0 and unchecked.
		SmsBean sb = new SmsBean();
		sb.setSmsid(0);
		sb.setSmstitle("Custom Title");
		sb.setSmsmsg("Custom Message");
		sb.setCheck(false);
		smsbeanlist.add(sb);
		
		// Runs asynchronously, so smsbeanlist holds only the custom entry until the task
		// completes.
		new SmsListTask().execute(urll + getsms);
		
		System.out.println("url sms==" + urll + getsms);

	}

	/** The user and password for a request's query, each URL-encoded. */
	private String credentials() {
		// E.g. user "a b" and password "x&y" give "a+b&password=x%26y".
		return URLEncoder.encode(us) + "&password=" + URLEncoder.encode(pw);
	}

	/**
	 * Fetches the next contact on the main thread. The reply's non-empty trimmed lines go into
	 * Utility.arrayreply; the first is saved as PREF_MOBILE with the fetch time in PREF_DATE, the
	 * second and third are comma-separated headers and fields. With no lines it stores "Empty",
	 * shows a toast and reposts itself in 10 s; otherwise it stops retrying, refreshes the list
	 * and starts the reading countdown that ends in the dial.
	 */
	private void clickcallmethod() {

		// Reset so the next onResume after this number's call is allowed to report it.
		entrydata = false;
		System.out.println("on clickcallmethod entrydata==========" + entrydata);
		System.out.println("===========enter in clickcallmethod=====");

		String rawstring = credentials();
		// The URL is urll, then the GETPHNO path, then the encoded credentials.
		String url = urll + Utility.GETPHNO + rawstring;
		String response = "";

		// A failed request leaves the response empty, which is then handled as no number.
		try {
			response = CustomHttpClient.executeHttpGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("Response=" + response);

		Utility.arrayreply.clear();
		// Both carriage return and newline act as delimiters, so a reply with CRLF line ends or
		// blank lines yields only its non-empty lines.
		StringTokenizer tk1 = new StringTokenizer(response, "\n\r");
		while (tk1.hasMoreTokens()) {
			String temp = tk1.nextToken().trim();
			Utility.arrayreply.add(temp);
		}

		long mills = System.currentTimeMillis();

		SharedPreferences sharepref = PreferenceManager
				.getDefaultSharedPreferences(cont);
		Editor editor = sharepref.edit();

		// PREF_DATE marks when this number was fetched; PostTask later reports the seconds since
		// then.
		editor.putLong(Utility.PREF_DATE, mills);
		// Writing and then rereading the preference below is how the no-number case is detected.
		editor.putString(Utility.PREF_MOBILE, Utility.arrayreply.isEmpty() ? "Empty" : Utility.arrayreply.get(0));
		editor.commit();

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(cont);
		String strmob = sharedPrefs.getString(Utility.PREF_MOBILE, "");
		if (strmob.equalsIgnoreCase("Empty")) {

			Toast.makeText(cont, "Mobile No. not available.", Toast.LENGTH_SHORT)
					.show();

			// Retries until a number arrives or Stop removes the runnable.
			hand.postDelayed(callRunner, 10000);
		} else {
			hand.removeCallbacks(callRunner);

			// A fetched number closes the full-screen about dialog so the details are visible.
			if (aboutDialog != null && aboutDialog.isShowing()) {
				try {
					aboutDialog.dismiss();
				} catch (Exception e) {
				}
			}

			// Details need all three lines; with only a number, the previous list contents stay.
			if (Utility.arrayreply.size() > 2) {

				Utility.arrayheader.clear();
				Utility.arrayfield.clear();

				String strheader = Utility.arrayreply.get(1);
				String strfield = Utility.arrayreply.get(2);

				// Headers are split with StringTokenizer, which drops empty entries, while fields
				// use split with limit -1, which keeps them: "A,,B" gives headers [A, B] but
				// "1,,2" gives fields [1, "", 2].
				StringTokenizer tk2 = new StringTokenizer(strheader, ",");
				while (tk2.hasMoreTokens()) {
					String temp = tk2.nextToken().trim();
					Utility.arrayheader.add(temp);
				}

				for (String temp : strfield.split(",", -1)) {
					Utility.arrayfield.add(temp.trim());
				}

				listadap = new MultiColumnList(cont, Utility.arrayheader,
						Utility.arrayfield);
				listView1.setAdapter(listadap);
				listadap.notifyDataSetChanged();

			}

			SharedPreferences sharedPrefs1 = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Reread so a reading time saved in settings since the last call applies.
			finalreadsec = sharedPrefs1.getInt(Utility.PREF_READ_SECOND, 0) * 1000;
			secaddread = finalreadsec;
			createCountDownTimerRead(finalreadsec);

		}

	}

	// ------------------ code for time and date ------------------------------

	static final int DATE_DIALOG_ID = 0;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog for the schedule dialogs' date and
	 * time pickers.
	 */
	static final int TIME_DIALOG_ID = 1;

	/**
	 * Point at the date and time fields of the schedule dialog built last; the picker callbacks
	 * write into them.
	 */
	protected TextView editTextdate, editTexttime;

	/**
	 * Picker state: onCreateDialog seeds the pickers from these, the schedule dialogs set them to
	 * the current date and time, and the callbacks store the user's choice.
	 */
	private int hour, minute;

	private int mYear, mMonth, mDay;

	/**
	 * Shows the chosen time on a 12-hour clock: 13:05 shows "01:05 PM", 12:30 shows "12:30 PM",
	 * and 00:15 shows "00:15 AM", since hours below 12 are padded as they are.
	 */
	private TimePickerDialog.OnTimeSetListener TimePickerCallback = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

			hour = hourOfDay;
			minute = minuteOfHour;

			if (hour >= 12) {

				editTexttime.setText("" + pad(hour == 12 ? 12 : hour - 12) + ":" + pad(minute)
						+ " PM");

			} else {

				editTexttime.setText("" + pad(hour) + ":" + pad(minute) + " AM");
			}

		}

	};

	/**
	 * Shows the chosen date as month/day/year; monthOfYear starts at 0, so month 0 and day 5 show
	 * "01/05/" followed by the year.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			editTextdate.setText("" + pad(mMonth + 1) + "/" + pad(mDay) + "/"
					+ mYear);
		}
	};

	/** Create the date or time picker dialog */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the picker for each id, seeded from the stored date or time; the time picker uses
		// a 12-hour display, and an unknown id yields null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth,
					mDay);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(cont, TimePickerCallback, hour, minute,
					false);
		}
		return null;
	}

	/**
	 * Two-digit text for clock parts: 7 gives "07", 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Same as callRunner but for every fetch after a call: runs againcallmethod and catches its
	 * exceptions.
	 */
	Runnable callAgainRunner = new Runnable() {

		@Override
		public void run() {
			try {
				againcallmethod();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens a non-cancelable countdown of f seconds before the next fetch, e.g. f = 5 starts at
	 * 5000 ms. Skip and the countdown's end clear the call's numbers and post callAgainRunner;
	 * Stop Timer clears them with no next fetch; the add button gives 10 more seconds; the other
	 * stop button also finishes the activity and opens MarketviewMain with an EXIT extra.
	 */
	public void timerMethod(long f) {
		final Dialog countdownDialog = new Dialog(cont);
		countdownDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		countdownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View countdownView = inflater.inflate(R.layout.callseconds, null);
		countdownDialog.setContentView(countdownView);
		countdownView.setBackgroundColor(Color.WHITE);
		countdownDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		countdownDialog.show();
		// Back cannot close it, so one of its buttons or the countdown's end must.
		countdownDialog.setCancelable(false);

		final Button btnhrs = (Button) countdownView.findViewById(R.id.btnhours);
		final Button btnmin = (Button) countdownView.findViewById(R.id.btnminutes);
		final Button btnsec = (Button) countdownView.findViewById(R.id.btnseconds);
		Button btnstop = (Button) countdownView.findViewById(R.id.btnstophandler);
		Button btnskip = (Button) countdownView.findViewById(R.id.btnskiptimer);
		Button btnstop1 = (Button) countdownView.findViewById(R.id.btnstoptimer);
		Button btnadd = (Button) countdownView.findViewById(R.id.btnaddseconds);

		// secadd is in milliseconds from here on, and createCountDownTimer reads it for its
		// length.
		secadd = f;

		secadd = secadd * 1000;

		createCountDownTimer(secadd, btnhrs, btnmin, btnsec, countdownDialog);

		btnskip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aCounter != null) {
					aCounter.cancel();
				}
				try {
					countdownDialog.dismiss();
				} catch (Exception e) {
				}

				hand.removeCallbacks(callRunner);
				hand.removeCallbacks(callAgainRunner);

				SharedPreferences sharepref = PreferenceManager
						.getDefaultSharedPreferences(cont);
				Editor editor = sharepref.edit();
				// Clearing both numbers keeps onResume and the post-call tasks from treating the
				// finished call as current.
				editor.putString(Utility.PREF_OUTGOING, "");
				editor.putString(Utility.PREF_MOBILE, "");
				editor.commit();

				hand.post(callAgainRunner);

			}
		});

		btnstop1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aCounter != null) {
					aCounter.cancel();
				}
				try {
					countdownDialog.dismiss();
				} catch (Exception e) {
				}

				hand.removeCallbacks(callRunner);
				hand.removeCallbacks(callAgainRunner);

				SharedPreferences sharepref = PreferenceManager
						.getDefaultSharedPreferences(cont);
				Editor editor = sharepref.edit();
				editor.putString(Utility.PREF_OUTGOING, "");
				editor.putString(Utility.PREF_MOBILE, "");
				editor.commit();

			}
		});

		btnadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Adds to the time left, e.g. 3000 ms left becomes 13000 ms, then restarts the
				// countdown from there.
				secadd = secadd + (10 * 1000);

				if (aCounter != null) {
					aCounter.cancel();
				}
				createCountDownTimer(secadd, btnhrs, btnmin, btnsec,
						countdownDialog);
			}
		});

		btnstop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aCounter != null) {
					aCounter.cancel();
				}

				try {
					countdownDialog.dismiss();
				} catch (Exception e) {
				}

				hand.removeCallbacks(callRunner);
				hand.removeCallbacks(callAgainRunner);
				SharedPreferences sharepref = PreferenceManager
						.getDefaultSharedPreferences(cont);
				Editor editor = sharepref.edit();
				editor.putString(Utility.PREF_OUTGOING, "");
				editor.putString(Utility.PREF_MOBILE, "");
				editor.commit();

				// finish runs before the new activity starts; CLEAR_TOP brings an existing
				// MarketviewMain forward and removes activities above it.
				finish();
				Intent i = new Intent(cont, MarketviewMain.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("EXIT", true);
				startActivity(i);
			}
		});

	}

	/**
	 * Starts the next-call countdown. As with the reading countdown, its length comes from secadd,
	 * not mills. Each tick writes hours, minutes and seconds to the three buttons and the time
	 * left back to secadd; the end dismisses the dialog, clears the call's numbers and posts
	 * callAgainRunner.
	 */
	private void createCountDownTimer(long mills, final Button btnhrs, final Button btnmin,
			final Button btnsec, final Dialog viewdialog) {

		aCounter = new CountDownTimer(secadd, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				long millis = millisUntilFinished;
				long seconds = (millis / 1000) % 60;
				long minutes = (millis / (1000 * 60)) % 60;
				long hours = (millis / (1000 * 60 * 60)) % 24;

				// Each button shows one padded field, e.g. 65000 ms shows 00, 01 and 05.
				String time1 = ((hours < 10 ? "0" : "") + hours);
				btnhrs.setText(time1);
				String time2 = ((minutes < 10 ? "0" : "") + minutes);
				btnmin.setText(time2);
				String time3 = ((seconds < 10 ? "0" : "") + seconds);
				btnsec.setText(time3);

				secadd = millisUntilFinished;

			}

			@Override
			public void onFinish() {

				try {
					viewdialog.dismiss();
				} catch (Exception e) {
				}

				// Pending fetches are removed first so only one callAgainRunner is queued.
				hand.removeCallbacks(callRunner);
				hand.removeCallbacks(callAgainRunner);

				SharedPreferences sharepref = PreferenceManager
						.getDefaultSharedPreferences(cont);
				Editor editor = sharepref.edit();
				editor.putString(Utility.PREF_OUTGOING, "");
				editor.putString(Utility.PREF_MOBILE, "");
				editor.commit();

				hand.post(callAgainRunner);
			}

		}.start();

	}

	/**
	 * Second and later fetches, the same as clickcallmethod except that retries and cancellation
	 * use callAgainRunner; the two must change together when the reply format changes.
	 */
	protected void againcallmethod() {

		entrydata = false;
		System.out.println("on againcallmethod entrydata==========" + entrydata);
		System.out.println("againcallmethod run=========");

		String rawstring = credentials();
		String url = urll + Utility.GETPHNO + rawstring;
		String response = "";

		try {
			response = CustomHttpClient.executeHttpGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("Response=" + response);

		Utility.arrayreply.clear();
		StringTokenizer tk1 = new StringTokenizer(response, "\n\r");
		while (tk1.hasMoreTokens()) {
			String temp = tk1.nextToken().trim();
			Utility.arrayreply.add(temp);
		}

		long mills = System.currentTimeMillis();

		SharedPreferences sharepref = PreferenceManager
				.getDefaultSharedPreferences(cont);
		Editor editor = sharepref.edit();

		editor.putLong(Utility.PREF_DATE, mills);
		editor.putString(Utility.PREF_MOBILE, Utility.arrayreply.isEmpty() ? "Empty" : Utility.arrayreply.get(0));
		editor.commit();

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(cont);
		String strmob = sharedPrefs.getString(Utility.PREF_MOBILE, "");
		if (strmob.equalsIgnoreCase("Empty")) {

			Toast.makeText(cont, "Mobile No. not available.", Toast.LENGTH_SHORT)
					.show();

			// Polls again in 10 s while the server has no number.
			hand.postDelayed(callAgainRunner, 10000);
		} else {
			hand.removeCallbacks(callAgainRunner);

			if (aboutDialog != null && aboutDialog.isShowing()) {
				try {
					aboutDialog.dismiss();
				} catch (Exception e) {
				}
			}

			if (Utility.arrayreply.size() > 2) {

				Utility.arrayheader.clear();
				Utility.arrayfield.clear();

				String strheader = Utility.arrayreply.get(1);
				String strfield = Utility.arrayreply.get(2);

				StringTokenizer tk2 = new StringTokenizer(strheader, ",");
				while (tk2.hasMoreTokens()) {
					String temp = tk2.nextToken().trim();
					Utility.arrayheader.add(temp);
				}

				for (String temp : strfield.split(",", -1)) {
					Utility.arrayfield.add(temp.trim());
				}

				listadap = new MultiColumnList(cont, Utility.arrayheader,
						Utility.arrayfield);
				listView1.setAdapter(listadap);
				listadap.notifyDataSetChanged();

			}

			SharedPreferences sharedPrefs1 = PreferenceManager
					.getDefaultSharedPreferences(this);
			finalreadsec = sharedPrefs1.getInt(Utility.PREF_READ_SECOND, 0) * 1000;
			secaddread = finalreadsec;
			createCountDownTimerRead(finalreadsec);

		}
	}

	/**
	 * Closes the about dialog when leaving the screen; pending runnables and countdowns keep
	 * running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (aboutDialog != null && aboutDialog.isShowing()) {
			try {
				aboutDialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Stops the loop and closes the about dialog when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop the pending fetches and the countdowns, as the Stop button does
		btnstop.callOnClick();
		if (aboutDialog != null && aboutDialog.isShowing()) {
			try {
				aboutDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rereads the account values, then handles a finished call. Only when PREF_KEY is "CALL",
	 * PREF_OUTGOING holds a number and entrydata is false does it clear the key, re-enable
	 * CallReceiver and start PostTask; it then starts PostTaskUpload, or with auto upload off
	 * deletes the file named in PREF_FILE_PATH.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("on resume");
		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(cont);
		us = sharedPrefs.getString(Utility.PREFS_USERNAME, "demo");
		pw = sharedPrefs.getString(Utility.PREFS_PASSWORD, "demo");
		urll = sharedPrefs.getString(Utility.PREFS_URL, "");
		System.out.println("url=" + urll + "--us--" + us);

		String strkey = sharedPrefs.getString(Utility.PREF_KEY, "");
		System.out.println("on resume key=" + strkey);

		if (strkey != null && !strkey.equalsIgnoreCase("")) {
			if (strkey.equals("CALL")) {

				final String strmobno = sharedPrefs.getString(Utility.PREF_OUTGOING, "");
				if (strmobno != null && strmobno.length() > 0) {
					System.out.println("prepare for new call============");
					ComponentName cName = new ComponentName(main.this,
							CallReceiver.class);
					getPackageManager().setComponentEnabledSetting(cName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);

					System.out.println("on resume entrydata==========" + entrydata);
					// entrydata is true once PostTask has handled this call, so a later resume
					// before the next fetch skips it.
					if (entrydata == false) {

						SharedPreferences sharepref = PreferenceManager
								.getDefaultSharedPreferences(main.this);
						Editor editor = sharepref.edit();
						// Clearing the key first keeps a second resume from starting the report
						// again.
						editor.putString(Utility.PREF_KEY, "");
						editor.commit();

						new PostTask().execute("");

						final SharedPreferences sharedPrefs1 = PreferenceManager
								.getDefaultSharedPreferences(cont);
						boolean ischeck = sharedPrefs1.getBoolean(
								Utility.PREFS_AUTOUPLOAD, false);

						if (ischeck) {
							System.out.println("=====start on resume for upload file=========");
							new PostTaskUpload().execute("");

						} else {

							System.out.println("fail  enter onresume delete file===========");

							try {
								SharedPreferences sharepref1 = PreferenceManager
										.getDefaultSharedPreferences(cont);
								String strfilepath = sharepref1.getString(
										Utility.PREF_FILE_PATH, "");

								System.out.println("onresume filepath=="
										+ strfilepath);

								// Paths of four characters or fewer are treated as no file.
								if (strfilepath.length() > 4) {

									File f = new File(strfilepath);
									f.delete();
								}

							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("temp file not deleted======");
							}

						}

					}

				} else {
					System.out.println("onresume not get mobile no========");
				}

			}
		}

	}

	/**
	 * Scans the call log newest first and returns a summary of the latest outgoing call to exactly
	 * pheno, or an empty string. Its four parts are comma-separated, each label ending in ":-",
	 * which is what PostTask and PostTaskUpload split on, e.g. "Phone Number:- 12345, Call Type:-
	 * OUTGOING, Call Date:- ..., Call duration in sec:- 42" with a newline before each label.
	 */
	private String getCallDetails(String pheno) {
		System.out.println("call details==" + 1);

		StringBuffer sb = new StringBuffer();
		Cursor managedCursor = managedQuery(CallLog.Calls.CONTENT_URI, null,
				null, null, CallLog.Calls.DATE + " DESC");

		if (managedCursor != null) {
			try {

				int number = managedCursor
						.getColumnIndex(CallLog.Calls.NUMBER);
				int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
				int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
				int duration = managedCursor
						.getColumnIndex(CallLog.Calls.DURATION);
				// b limits the result to the first match, which is the newest because rows are
				// sorted by date descending.
				int b = 1;

				while (managedCursor.moveToNext()) {

					String phNumber = managedCursor.getString(number);
					String callType = managedCursor.getString(type);
					String callDate = managedCursor.getString(date);
					Date callDayTime = new Date(Long.valueOf(callDate));
					String callDuration = managedCursor.getString(duration);
					String dir = null;
					int dircode = Integer.parseInt(callType);

					switch (dircode) {
					case CallLog.Calls.OUTGOING_TYPE:
						dir = "OUTGOING";
						break;

					case CallLog.Calls.INCOMING_TYPE:
						dir = "INCOMING";
						break;

					case CallLog.Calls.MISSED_TYPE:
						dir = "MISSED";
						break;
					}
					// The match ignores case but is otherwise exact, so a number logged with
					// another prefix or spacing is not found.
					if (phNumber.equalsIgnoreCase(pheno)) {
						if (dir.equalsIgnoreCase("OUTGOING")) {
							if (b == 1) {
								sb.append("\nPhone Number:- " + phNumber
										+ ", \nCall Type:- " + dir
										+ ", \nCall Date:- " + callDayTime
										+ ", \nCall duration in sec:- "
										+ callDuration);

								b = b + 1;
								System.out.println("call details==" + b
										+ "---" + sb.toString());
							}
						}
					}
				}
				// Below API 14 the cursor is closed here; on later levels it is left to the
				// activity, which manages cursors obtained through managedQuery.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					managedCursor.close();
				}
			} catch (Exception e) {
				System.out.println("get calldetails error----");
			}

		}

		return sb.toString();
	}

	/**
	 * Back and Home open the exit-or-background dialog instead of their default action; other keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showdialog();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			showdialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exit stops the loop through the Stop handler, clears PREF_KEY so a later resume does not
	 * report a call, finishes, and opens MarketviewMain with an EXIT extra; Background moves the
	 * task behind others while countdowns and pending runnables keep running.
	 */
	void showdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exit/Background???")
				.setMessage("Do you want to Exit from Application?\nor\nRunning Application in Background?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						hand.removeCallbacks(callRunner);
						hand.removeCallbacks(callAgainRunner);
						// stop the countdowns too, as the Stop button does
						btnstop.callOnClick();

						SharedPreferences sharepref = PreferenceManager
								.getDefaultSharedPreferences(main.this);
						Editor editor = sharepref.edit();
						editor.putString(Utility.PREF_KEY, "");
						editor.commit();

						finish();
						Intent i = new Intent(cont, MarketviewMain.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
					}
				})
				.setNegativeButton("Background", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						moveTaskToBack(true);
					}
				});
		builder.create().show();
	}

	/**
	 * Reports a finished call. doInBackground polls the call log until the summary for
	 * PREF_OUTGOING contains PREF_MOBILE, then disables CallReceiver; onPostExecute picks one of
	 * three reporting paths from PREFS_STATUS and PREFS_REMARK_DIALOG, each sending SENDRESPONSE
	 * and then moving to scheduling, auto-redial or a call-next prompt.
	 */
	private class PostTask extends AsyncTask<String, Integer, String> {

		String resp = "";

		@Override
		protected String doInBackground(String... params) {
			System.out.println("====PostTask===doInBackground===");
			// Up to four attempts about a second apart give the system time to write the call-log
			// entry; an entry that appears after 2 s is found on about the third try.
			for (int i = 0; i < 4; i++) {
				try {
					SharedPreferences sharedPrefs1 = PreferenceManager
							.getDefaultSharedPreferences(cont);
					String strmobno = sharedPrefs1.getString(Utility.PREF_OUTGOING, "");
					String strmob = sharedPrefs1.getString(Utility.PREF_MOBILE, "");

					// With no outgoing number recorded yet, the attempt only waits.
					if (strmobno != null && strmobno.length() > 0) {

						resp = getCallDetails(strmobno);

						// contains is a substring test, so "12345" matches a logged "+9112345",
						// and an empty PREF_MOBILE matches any summary.
						if (resp.contains("" + strmob)) {
							
							System.out.println("resp===" + resp+"----"+strmob);
							break;

						} else {
							Thread.sleep(1000);
						}
					} else {
						Thread.sleep(1000);

					}

				} catch (InterruptedException e) {
					e.printStackTrace();

				}
			}

			// Disabled whether or not a match was found.
			ComponentName cName = new ComponentName(main.this,
					CallReceiver.class);
			getPackageManager().setComponentEnabledSetting(cName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			return "All Done!";
		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("==start===PostTask=====onPostExecute====");

			// Pending fetches are cleared so the next fetch is started only by the path chosen
			// below.
			hand.removeCallbacks(callRunner);
			hand.removeCallbacks(callAgainRunner);

			SharedPreferences sharedPrefs1 = PreferenceManager
					.getDefaultSharedPreferences(cont);
			final String strmob = sharedPrefs1.getString(Utility.PREF_MOBILE,
					"");

			// Without a matching summary the call is not reported and no fetch is left pending.
			if (resp.contains("" + strmob)) {

				call.setText(resp);

				final boolean ischeck = sharedPrefs1.getBoolean(
						Utility.PREFS_STATUS, true);

				// PREFS_STATUS off: the call is reported at once with only the duration-based
				// status, without the remark dialog.
				if (ischeck == false) {

					ArrayList<String> alist = new ArrayList<String>();

					// Splits the summary on commas and keeps the text after each ":-", giving
					// number, type, date and duration at indexes 0 to 3, e.g. "Call duration in
					// sec:- 0" puts "0" at index 3.
					StringTokenizer tk = new StringTokenizer(resp, ",");

					while (tk.hasMoreTokens()) {
						String mobileno = tk.nextToken().trim();
						int findex = mobileno.indexOf(":-");
						int flen = mobileno.length();
						String strmndt = mobileno.substring(findex + 2, flen)
								.trim();

						alist.add(strmndt);

					}

					final String strduration = alist.get(3);

					stat = "";

					// A zero-second call counts as failed, anything else as success.
					if (strduration.equalsIgnoreCase("0")) {
						stat = "fail";
					} else {
						stat = "success";
					}

					long currmills = System.currentTimeMillis();

					long mills = sharedPrefs1.getLong(Utility.PREF_DATE,
							currmills);

					// Seconds from the fetch to now, 0 when no fetch time was saved; a fetch 95400
					// ms ago reports 95.
					int simplesec = (int) ((currmills - mills) / 1000);

					// The number is sent without "+", so "+9112345" becomes "9112345".
					String rawstring = credentials() + "&mobileno=" + alist.get(0)
							.replace("+", "").trim() + "&duration=" + simplesec
							+ "&callduration=" + alist.get(3) + "&status="
							+ stat;

					if (stat.equalsIgnoreCase("success")) {

						SharedPreferences sharepref1 = PreferenceManager
								.getDefaultSharedPreferences(cont);
						String filename = sharepref1.getString(
								Utility.PREF_FILE_NAME, "");

						// Only a stored file name longer than four characters adds the status
						// text, remark and file name to the report.
						if (filename.length() > 4) {
							rawstring = credentials()
									+ "&mobileno=" + alist.get(0).replace("+", "")
											.trim() + "&duration=" + simplesec
									+ "&callduration=" + alist.get(3)
									+ "&status=" + stat + "&statusstr=" + stat
									+ "&remark=" + stat + "&afilename="
									+ filename;
						}

					}

					String url = urll + Utility.SENDRESPONSE + rawstring;
					// Only spaces are escaped; other characters go into the URL as they are.
					url = url.replace(" ", "%20");
					String resp1 = "";

					try {

						System.out.println("ur==" + url);

						resp1 = CustomHttpClient.executeHttpGet(url);
						System.out.println("sendresp==" + resp1);

						Toast.makeText(main.this, resp1 + "", Toast.LENGTH_LONG)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Marks this call handled so onResume does not report it again.
					entrydata = true;
					System.out.println("on end===PostTask=====11111 entrydata==========" + entrydata);

					if (stat.equalsIgnoreCase("success")) {

						// Connected call: offer to schedule a follow-up for this number.
						scheduleNoStatus(alist.get(0).replace("+", "").trim());

					} else {

						SharedPreferences sharedPrefs11 = PreferenceManager
								.getDefaultSharedPreferences(cont);

						int dialmode = sharedPrefs11.getInt(
								Utility.PREF_SPINNER_MANAUTO, 0);
						String autoseconds = sharedPrefs11.getString(
								Utility.PREF_AUTO_SECOND, "5");

						System.out.println("mode=" + dialmode);

						// Automatic mode waits the saved delay, at least 5 s, before fetching, so
						// a stored "3" still gives 5; manual mode asks first.
						if (dialmode == 1) {

							long f = Long.parseLong(autoseconds);

							if (f <= 4) {
								f = 5;
							}

							timerMethod(f);
						} else {

							manualCallNoStatus();
						}

					}

				} else {

					entrydata = true;
					System.out.println("on end===PostTask=====2222 entrydata==========" + entrydata);

					// Status on: with the remark dialog enabled the user picks a status key and
					// writes a remark before the report is sent; otherwise the report is sent
					// automatically in the else branch.
					final SharedPreferences sharedPrefs1111 = PreferenceManager
							.getDefaultSharedPreferences(cont);
					boolean ischeckdlg1 = sharedPrefs1111.getBoolean(
							Utility.PREFS_REMARK_DIALOG, true);

					if (ischeckdlg1 == true) {

						// Dismisses an earlier remark dialog if there is one; with a null field
						// the call throws and is ignored.
						try {
							remarkDialog.dismiss();
						} catch (Exception e) {
						}

						// dialog to choose a status key and enter a remark
						remarkDialog = new Dialog(cont);
						remarkDialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND,
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						remarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View remarkView = inflater.inflate(R.layout.alertresponse,
								null);
						remarkDialog.setContentView(remarkView);
						remarkView.setBackgroundColor(Color.WHITE);
						remarkDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						remarkDialog.show();
						remarkDialog.setCancelable(false);

						Button btnsucess = (Button) remarkView.findViewById(R.id.btnyesresp);
						final Button btnsendsms = (Button) remarkView.findViewById(R.id.btnyesrespsms);
						TextView txtkey = (TextView) remarkView.findViewById(R.id.textViewkey);
						TextView textViewresponse = (TextView) remarkView.findViewById(R.id.textViewresponse);
						final Spinner spinnerKey = (Spinner) remarkView.findViewById(R.id.spinnerkey);
						final EditText editTextremark = (EditText) remarkView.findViewById(R.id.editTextremark);

						textViewresponse.setText("" + resp);

						// Both key lists are cleared for this call; only the one matching the
						// outcome is filled.
						successKey.clear();
						failKey.clear();
						final ArrayList<String> alist = new ArrayList<String>();

						StringTokenizer tk = new StringTokenizer(resp, ",");

						while (tk.hasMoreTokens()) {
							String mobileno = tk.nextToken().trim();
							int findex = mobileno.indexOf(":-");
							int flen = mobileno.length();
							String strmndt = mobileno.substring(findex + 2,flen).trim();

							alist.add(strmndt);

						}

						String strduration = alist.get(3);

						String strtempfile = "";

						long currmills = System.currentTimeMillis();

						long mills = sharedPrefs1.getLong(Utility.PREF_DATE,
								currmills);

						// Taken now, so the reported duration runs to when the dialog opened, not
						// to when it is submitted.
						final int simplesec = (int) ((currmills - mills) / 1000);

						final String rawstring = credentials();
						final String successkey = urll + Utility.GETSUCCESSKEY
								+ rawstring;
						final String failkey = urll + Utility.GETFAILKEY
								+ rawstring;

						stat = "";

						// Failed calls get the keys from GETFAILKEY and connected calls those from
						// GETSUCCESSKEY, each read as one comma-separated reply; a failed request
						// leaves the spinner empty.
						if (strduration.equalsIgnoreCase("0")) {
							stat = "fail";

							txtkey.setText("Failer Status : ");
							try {

								strtempfile = CustomHttpClient
										.executeHttpGet(failkey);

							} catch (Exception e) {
								e.printStackTrace();
							}

							StringTokenizer tk1 = new StringTokenizer(
									strtempfile, ",");
							while (tk1.hasMoreTokens()) {
								String temp = tk1.nextToken().trim();
								failKey.add(temp);
							}

							ArrayAdapter<String> aa = new ArrayAdapter<String>(
									cont,
									android.R.layout.simple_spinner_item,
									failKey);
							aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinnerKey.setAdapter(aa);

						} else {
							stat = "success";
							txtkey.setText("Success Status : ");

							try {

								strtempfile = CustomHttpClient
										.executeHttpGet(successkey);

							} catch (Exception e) {
								e.printStackTrace();
							}

							StringTokenizer tk1 = new StringTokenizer(
									strtempfile, ",");
							while (tk1.hasMoreTokens()) {
								String temp = tk1.nextToken().trim();
								successKey.add(temp);
							}

							ArrayAdapter<String> aa = new ArrayAdapter<String>(
									cont,
									android.R.layout.simple_spinner_item,
									successKey);
							aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinnerKey.setAdapter(aa);

						}

						// Opens the template list for sending SMS to the outgoing number while the
						// remark dialog stays open.
						btnsendsms.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								smsTemplateDialog = new Dialog(cont);
								smsTemplateDialog.getWindow()
										.setFlags(
												WindowManager.LayoutParams.FLAG_DIM_BEHIND,
												WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								smsTemplateDialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View viewsc = inflater.inflate(
										R.layout.smstemplatlist, null);
								smsTemplateDialog.setContentView(viewsc);
								viewsc.setBackgroundColor(Color.WHITE);
								smsTemplateDialog.getWindow().setLayout(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								smsTemplateDialog.show();
								smsTemplateDialog.setCancelable(false);

								Button btnsend = (Button) viewsc
										.findViewById(R.id.btnsmstempsend);
								Button btncancel = (Button) viewsc
										.findViewById(R.id.btnsmstempcancel);
								ListView listsms = (ListView) viewsc
										.findViewById(R.id.listsmstemplate);

								// The adapter writes check flags straight into the shared
								// smsbeanlist entries, so selections persist between openings
								// until getSMSListmethod rebuilds the list.
								adaptermsg = new SmsTemplateAdapter(cont,
										smsbeanlist);
								listsms.setAdapter(adaptermsg);
								adaptermsg.notifyDataSetChanged();

								btncancel
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												try {
													smsTemplateDialog
															.dismiss();
												} catch (Exception e) {
												}

											}
										});

								btnsend.setOnClickListener(new View.OnClickListener() {

											// Ids of the checked templates, rebuilt on each press.
											List<String> smsidarray = new ArrayList<String>();

											@Override
											public void onClick(View view) {

												smsidarray.clear();

												List<SmsBean> listsms = new ArrayList<SmsBean>();
												int customid = 0;
												
												// A checked index 0 sets customid to 10 as the
												// marker for the custom message; other checked
												// entries add their id and bean. With only index 0
												// checked, smsidarray stays empty and only the
												// custom dialog follows.
												for (int i = 0; i < smsbeanlist
														.size(); i++) {
													if (smsbeanlist.get(i)
															.isCheck()) {
														
														if(i == 0){
															customid = 10;
														} else {

															SmsBean sb1 = smsbeanlist.get(i);
															int id = smsbeanlist.get(i).getSmsid();
															smsidarray.add(""	+ id);
															listsms.add(sb1);
														}
														

													}

												}
												
												// Without the custom entry at least one template
												// must be checked; with it, sending proceeds even if
												// no template is.
												if(!(customid == 10)){
													if (smsidarray.size() <= 0) {

														Toast.makeText(cont,"Please select any Message to Send SMS.", Toast.LENGTH_LONG).show();
														
													} else {

														try {
															smsTemplateDialog.dismiss();
														} catch (Exception e) {
														}
														sendSMSDialog(customid,	smsidarray, listsms);

													}
													
													
												} else {

													try {
														smsTemplateDialog.dismiss();
													} catch (Exception e) {
													}
													sendSMSDialog(customid,	smsidarray, listsms);
												}
												
											}

											// Shows the template dialog when any template was
											// chosen, chaining to the custom dialog after it sends
											// when customid is 10; with only the custom entry, the
											// custom dialog opens directly.
											private void sendSMSDialog(final int customid,final List<String> smsidarray,final List<SmsBean> listsms) {
												
												if(smsidarray.size() > 0){
													sendDefaultSMS(smsidarray,customid,listsms);
												} else if(customid == 10){
													sendCustomeSMS();
												}
												
												
											}

											// Lists the outgoing number, template count and
											// titles, and offers two ways to send: one server
											// request with all template ids, or one SIM message
											// per template. Either way, when customid is 10 the
											// custom-message dialog follows.
											private void sendDefaultSMS(final List<String> smsidarray,final int customid,final List<SmsBean> listsms) {

												final Dialog viewdia = new Dialog(cont);
												viewdia.getWindow()
														.setFlags(
																WindowManager.LayoutParams.FLAG_DIM_BEHIND,
																WindowManager.LayoutParams.FLAG_DIM_BEHIND);
												viewdia
														.requestWindowFeature(Window.FEATURE_NO_TITLE);
												LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
												View viewsc = inflater
														.inflate(
																R.layout.sendsmsdialog,
																null);
												viewdia
														.setContentView(viewsc);
												viewsc
														.setBackgroundColor(Color.WHITE);
												viewdia
														.getWindow()
														.setLayout(
																LayoutParams.MATCH_PARENT,
																LayoutParams.MATCH_PARENT);
												viewdia.show();

												TextView txtview = (TextView) viewsc
														.findViewById(R.id.txtsendsmsdetails);
												Button mobsend = (Button) viewsc
														.findViewById(R.id.btnsendviaweb);
												Button btnsim = (Button) viewsc
														.findViewById(R.id.btnsendviasim);

												SharedPreferences shrepref = PreferenceManager
														.getDefaultSharedPreferences(cont);
												final String mblname = shrepref
														.getString(
																Utility.PREF_OUTGOING,
																"");

												String title = "";

												// Builds lines such as "Title1 = <first title>" in
												// the order of the checked entries.
												for (int i = 0; i < listsms
														.size(); i++) {
													title += "Title"
															+ (i + 1)
															+ " = "
															+ listsms.get(i)
																	.getSmstitle()
															+ "\n";
												}

												String txt = "Outgoing Mob = "
														+ mblname
														+ "\nTotal Default MSG = "
														+ (smsidarray.size())
														+ "\n"
														+ title;

												txtview.setText("" + txt);

												mobsend.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {

														// List text such as "[3, 7]" becomes "3,7" before it
														// is encoded into <smsid>.
														String smsidnew = smsidarray
																.toString()
																.replace(
																		"[",
																		"")
																.replace(
																		"]",
																		"")
																.replace(
																		" ",
																		"");

														// Account values are reread, so the request uses the
														// latest saved user, password and URL.
														SharedPreferences sharedPrefs = PreferenceManager
																.getDefaultSharedPreferences(cont);

														us = sharedPrefs
																.getString(
																		Utility.PREFS_USERNAME,
																		"demo");
														pw = sharedPrefs
																.getString(
																		Utility.PREFS_PASSWORD,
																		"demo");
														urll = sharedPrefs
																.getString(
																		Utility.PREFS_URL,
																		"");

														String sendsms = Utility.SENDSMS
																.replaceAll(
																		"<usr>",
																		URLEncoder
																				.encode(us))
																.replaceAll(
																		"<pas>",
																		URLEncoder
																				.encode(pw))
																.replaceAll(
																		"<smsid>",
																		URLEncoder
																				.encode(smsidnew))
																.replaceAll(
																		"<mob>",
																		URLEncoder
																				.encode(mblname));

														System.out
																.println("url sms=="
																		+ urll
																		+ sendsms);
														String responseString = "";
														try {

															responseString = CustomHttpClient
																	.executeHttpGet(urll
																			+ sendsms);

														} catch (Exception e) {
															e
																	.printStackTrace();
															// On failure the toast shows this fixed text instead
															// of a server reply.
															responseString = "Error to send Message.";
														}

														try {
															viewdia
																	.dismiss();
														} catch (Exception e) {
														}

														Toast
																.makeText(
																		cont,
																		"" + responseString,
																		Toast.LENGTH_LONG)
																.show();
														
														if(customid == 10){
															sendCustomeSMS();
														}

													}
												});

												btnsim
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View v) {

																try {
																	viewdia
																			.dismiss();
																} catch (Exception e) {
																}

																// Counts messages handed to SmsManager without an
																// exception, not messages delivered.
																int ctr = 0;
																for (int i = 0; i < listsms
																		.size(); i++) {

																	String sendmessage = listsms
																			.get(
																					i)
																			.getSmsmsg();
																	try {
																		sendSMS(
																				mblname,
																				sendmessage);
																		ctr = ctr + 1;
																	} catch (Exception e) {
																		e
																				.printStackTrace();
																	}

																}
																Toast
																		.makeText(
																				cont,
																				"Total SMS send = "
																						+ ctr,
																				Toast.LENGTH_LONG)
																		.show();

																if(customid == 10){
																	sendCustomeSMS();
																}
															}
														});

											}

											// Sends one text through the default SmsManager with
											// no sent or delivery callbacks; the message is not
											// divided into parts here.
											private void sendSMS(String mob,
													String msg) {

												SmsManager sm = SmsManager
														.getDefault();
												sm
														.sendTextMessage(
																mob, null,
																msg, null,
																null);

											}

											// Shows the saved custom title and message for the
											// outgoing number and sends the message either by a
											// server request through SENDSMSDIFF, with <usr>,
											// <pas>, <msg> and <mob> replaced by URL-encoded
											// values, or directly from the SIM.
											private void sendCustomeSMS() {

												final Dialog viewdia = new Dialog(cont);
												viewdia
														.getWindow()
														.setFlags(
																WindowManager.LayoutParams.FLAG_DIM_BEHIND,
																WindowManager.LayoutParams.FLAG_DIM_BEHIND);
												viewdia
														.requestWindowFeature(Window.FEATURE_NO_TITLE);
												LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
												View viewsc = inflater
														.inflate(
																R.layout.sendsmsdialog,
																null);
												viewdia
														.setContentView(viewsc);
												viewsc
														.setBackgroundColor(Color.WHITE);
												viewdia
														.getWindow()
														.setLayout(
																LayoutParams.MATCH_PARENT,
																LayoutParams.MATCH_PARENT);
												viewdia.show();

												TextView txtview = (TextView) viewsc
														.findViewById(R.id.txtsendsmsdetails);
												Button mobsend = (Button) viewsc
														.findViewById(R.id.btnsendviaweb);
												Button btnsim = (Button) viewsc
														.findViewById(R.id.btnsendviasim);

												SharedPreferences shrepref = PreferenceManager
														.getDefaultSharedPreferences(cont);
												final String mblname = shrepref
														.getString(
																Utility.PREF_OUTGOING,
																"");
												// Title and message are the values saved by the
												// custom-message editor in SmsTemplateAdapter; both
												// are empty until something is saved.
												String customTitle = shrepref.getString(Utility.PREF_CUSTOM_TITLE, "");
												final String msgdet = shrepref.getString(Utility.PREF_CUSTOM_MESSAGE, "");
												
												String txt = "Outgoing Mob = "
														+ mblname
														+ "\nTotal Custom MSG = 1\nTitle = "+customTitle+"\nMSG = "+msgdet;

												txtview.setText("" + txt);

												mobsend.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {

														SharedPreferences sharedPrefs = PreferenceManager
																.getDefaultSharedPreferences(cont);

														us = sharedPrefs
																.getString(
																		Utility.PREFS_USERNAME,
																		"demo");
														pw = sharedPrefs
																.getString(
																		Utility.PREFS_PASSWORD,
																		"demo");
														urll = sharedPrefs
																.getString(
																		Utility.PREFS_URL,
																		"");

														String sendsms = Utility.SENDSMSDIFF
																.replaceAll(
																		"<usr>",
																		URLEncoder
																				.encode(us))
																.replaceAll(
																		"<pas>",
																		URLEncoder
																				.encode(pw))
																.replaceAll(
																		"<msg>",
																		URLEncoder
																				.encode(msgdet))															
																.replaceAll(
																		"<mob>",
																		URLEncoder
																				.encode(mblname));

														System.out
																.println("url sms=="
																		+ urll
																		+ sendsms);
														String responseString = "";
														try {

															responseString = CustomHttpClient
																	.executeHttpGet(urll
																			+ sendsms);

														} catch (Exception e) {
															e
																	.printStackTrace();
															responseString = "Error to send Message.";
														}

														try {
															viewdia
																	.dismiss();
														} catch (Exception e) {
														}

														Toast
																.makeText(
																		cont,
																		"" + responseString,
																		Toast.LENGTH_LONG)
																.show();

													}
												});

												btnsim
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View v) {

																try {
																	viewdia
																			.dismiss();
																} catch (Exception e) {
																}

																try {
																	sendSMS(
																			mblname,
																			msgdet);
																	// The success toast only means sendTextMessage
																	// returned without throwing.
																	Toast
																			.makeText(
																					cont,
																					"Send SMS Successfully.",
																					Toast.LENGTH_LONG)
																			.show();
																} catch (Exception e) {
																	e
																			.printStackTrace();
																}

															}
														});

											}

										});

							}
						});

						// Submits the report with the chosen key: failed calls send the key as
						// statusstr, connected calls also send the URL-encoded remark and a file
						// name, the stored name when longer than four characters or the literal
						// "filename" otherwise. Failed calls then go to auto-redial or the
						// call-next prompt, connected calls to the schedule dialog.
						btnsucess.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								hand.removeCallbacks(callRunner);
								hand.removeCallbacks(callAgainRunner);

								// An empty key list leaves no selection, which is sent as an empty
								// key.
								final String key = spinnerKey.getSelectedItem() == null ? ""
										: spinnerKey.getSelectedItem().toString();
								final String remark = editTextremark
										.getText().toString().trim();

								String url = "";

								if (stat.equalsIgnoreCase("fail")) {
									url = urll + Utility.SENDRESPONSE
											+ credentials() + "&mobileno="
											+ alist.get(0).replace("+", "").trim()
											+ "&duration=" + simplesec
											+ "&callduration="
											+ alist.get(3) + "&status="
											+ stat + "&statusstr=" + key;

								} else {

									SharedPreferences sharepref = PreferenceManager
											.getDefaultSharedPreferences(cont);
									String filename = sharepref
											.getString(
													Utility.PREF_FILE_NAME,
													"");

									if (filename.length() > 4) {

										url = urll
												+ Utility.SENDRESPONSE
												+ credentials() + "&mobileno="
												+ alist.get(0).replace("+", "").trim()
												+ "&duration=" + simplesec
												+ "&callduration="
												+ alist.get(3) + "&status="
												+ stat + "&statusstr="
												+ key + "&remark="
												+ URLEncoder.encode(remark)
												+ "&afilename="
												+ filename;

									} else {
										url = urll
												+ Utility.SENDRESPONSE
												+ credentials() + "&mobileno="
												+ alist.get(0).replace("+", "").trim()
												+ "&duration=" + simplesec
												+ "&callduration="
												+ alist.get(3) + "&status="
												+ stat + "&statusstr="
												+ key + "&remark="
												+ URLEncoder.encode(remark)
												+ "&afilename=filename";
									}

								}

								// Spaces in the unencoded parts, such as a key, become %20.
								url = url.replace(" ", "%20");
								String resp1 = "";

								try {

									System.out.println("ur==" + url);

									resp1 = CustomHttpClient
											.executeHttpGet(url);
									System.out.println("sendresp==" + resp1);

									Toast.makeText(main.this,
											resp1 + "",
											Toast.LENGTH_LONG).show();

								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									remarkDialog.dismiss();
								} catch (Exception e) {
								}

								if (stat.equalsIgnoreCase("fail")) {

									SharedPreferences sharedPrefs11 = PreferenceManager
											.getDefaultSharedPreferences(cont);

									int dialmode = sharedPrefs11
											.getInt(
													Utility.PREF_SPINNER_MANAUTO,
													0);
									String autoseconds = sharedPrefs11
											.getString(
													Utility.PREF_AUTO_SECOND,
													"5");

									System.out.println("mode="
											+ dialmode);

									if (dialmode == 1) {

										long f = Long
												.parseLong(autoseconds);

										if (f <= 4) {
											f = 5;
										}

										timerMethod(f);
									} else {

										failmethodforwithoutsch();

									}

								} else {

									callScheduleDialog(alist.get(0).replace("+", "").trim());
								}

							}

							// Asks whether to call the next number now: Yes clears the call's
							// numbers and posts callAgainRunner, No clears them and leaves nothing
							// pending until Start is pressed.
							private void failmethodforwithoutsch() {
								try {
									callNextDialog.dismiss();
								} catch (Exception e) {
								}

								callNextDialog = new Dialog(cont);
								callNextDialog
										.getWindow()
										.setFlags(
												WindowManager.LayoutParams.FLAG_DIM_BEHIND,
												WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								callNextDialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View callNextView = inflater
										.inflate(
												R.layout.alertresponsewithoutstatus,
												null);
								callNextDialog.setContentView(callNextView);
								callNextView.setBackgroundColor(Color.WHITE);
								callNextDialog
										.getWindow()
										.setLayout(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
								callNextDialog.show();
								callNextDialog.setCancelable(false);

								Button btncallnow = (Button) callNextView
										.findViewById(R.id.btnyesrespwithout);
								Button btncallLater = (Button) callNextView
										.findViewById(R.id.btnnorespwithout);
								TextView textViewresponse = (TextView) callNextView
										.findViewById(R.id.textresponsewithout);

								// Hidden here, unlike manualCallNoStatus, which shows the call
								// summary.
								textViewresponse.setVisibility(View.GONE);

								btncallnow
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(
													View v) {

												try {
													callNextDialog
															.dismiss();
												} catch (Exception e) {
												}

												hand.removeCallbacks(callRunner);
												hand.removeCallbacks(callAgainRunner);

												SharedPreferences sharepref = PreferenceManager
														.getDefaultSharedPreferences(cont);
												Editor editor = sharepref
														.edit();
												editor
														.putString(
																Utility.PREF_OUTGOING,
																"");
												editor
														.putString(
																Utility.PREF_MOBILE,
																"");
												editor
														.commit();

												hand.post(callAgainRunner);

											}
										});

								btncallLater
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(
													View v) {

												try {
													callNextDialog
															.dismiss();
												} catch (Exception e) {
												}

												hand.removeCallbacks(callAgainRunner);
												hand.removeCallbacks(callRunner);
												SharedPreferences sharepref = PreferenceManager
														.getDefaultSharedPreferences(cont);
												Editor editor = sharepref
														.edit();
												editor
														.putString(
																Utility.PREF_OUTGOING,
																"");
												editor
														.putString(
																Utility.PREF_MOBILE,
																"");
												editor
														.commit();

											}
										});

							}
						});

					} else {
						
						// Status on but remark dialog off: the call is reported at once with the
						// outcome used as status, status text and, for connected calls, the
						// remark.
						ArrayList<String> alist = new ArrayList<String>();

						StringTokenizer tk = new StringTokenizer(resp, ",");

						while (tk.hasMoreTokens()) {
							String mobileno = tk.nextToken().trim();
							int findex = mobileno.indexOf(":-");
							int flen = mobileno.length();
							String strmndt = mobileno.substring(findex + 2,
									flen).trim();

							alist.add(strmndt);

						}

						String strduration = alist.get(3);

						long currmills = System.currentTimeMillis();

						long mills = sharedPrefs1.getLong(Utility.PREF_DATE,
								currmills);

						int simplesec = (int) ((currmills - mills) / 1000);

						stat = "";

						if (strduration.equalsIgnoreCase("0")) {
							stat = "fail";
						} else {
							stat = "success";
						}

						String rawstring = credentials();

						String url = "";
						if (stat.equalsIgnoreCase("fail")) {

							url = urll + Utility.SENDRESPONSE + rawstring
									+ "&mobileno=" + alist.get(0).replace("+", "").trim()
									+ "&duration=" + simplesec
									+ "&callduration=" + alist.get(3)
									+ "&status=" + stat + "&statusstr="
									+ stat;

						} else {

							SharedPreferences sharepref = PreferenceManager
									.getDefaultSharedPreferences(cont);
							String filename = sharepref.getString(
									Utility.PREF_FILE_NAME, "");

							if (filename.length() > 4) {

								url = urll + Utility.SENDRESPONSE
										+ rawstring + "&mobileno="
										+ alist.get(0).replace("+", "").trim()
										+ "&duration=" + simplesec
										+ "&callduration=" + alist.get(3)
										+ "&status=" + stat + "&statusstr="
										+ stat + "&remark=" + stat
										+ "&afilename=" + filename;

							} else {
								url = urll + Utility.SENDRESPONSE
										+ rawstring + "&mobileno="
										+ alist.get(0).replace("+", "").trim()
										+ "&duration=" + simplesec
										+ "&callduration=" + alist.get(3)
										+ "&status=" + stat + "&statusstr="
										+ stat + "&remark=" + stat
										+ "&afilename=filename";
							}

						}

						url = url.replace(" ", "%20");
						String resp1 = "";

						try {

							System.out.println("ur==" + url);

							resp1 = CustomHttpClient
									.executeHttpGet(url);
							System.out.println("sendresp==" + resp1);

							Toast.makeText(main.this, resp1 + "",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// From here it continues the same way as after the remark dialog.
						if (stat.equalsIgnoreCase("fail")) {

							SharedPreferences sharedPrefs11 = PreferenceManager
									.getDefaultSharedPreferences(cont);

							int dialmode = sharedPrefs11.getInt(
									Utility.PREF_SPINNER_MANAUTO, 0);
							String autoseconds = sharedPrefs11.getString(
									Utility.PREF_AUTO_SECOND, "5");

							System.out.println("mode=" + dialmode);

							if (dialmode == 1) {

								long f = Long.parseLong(autoseconds);

								if (f <= 4) {
									f = 5;
								}

								timerMethod(f);
							} else {

								failmethodforwithoutsch();

							}

						} else {

							callScheduleDialog(alist.get(0).replace("+", "").trim());
						}

					}

				}

			} else {
				call.setText("No record found!!!");
			}
			
			System.out.println("==end===PostTask=====onPostExecute====");
		}

		/**
		 * Offers to schedule a follow-up for strmob after a connected call reported without the
		 * status dialog. Yes needs the schedule box checked and a date over five and a time over
		 * four characters, then sends SCHEDULEKEY with them; after Yes succeeds, or after No, it
		 * goes on to auto-redial or, in manual mode, manualCallNoStatus.
		 */
		private void scheduleNoStatus(final String strmob) {

			try {
				scheduleDialog.dismiss();
			} catch (Exception e) {
			}

			scheduleDialog = new Dialog(cont);
			scheduleDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			scheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View scheduleView = inflater.inflate(R.layout.alertschedule, null);
			scheduleDialog.setContentView(scheduleView);
			scheduleView.setBackgroundColor(Color.WHITE);
			scheduleDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			scheduleDialog.show();
			scheduleDialog.setCancelable(false);

			Button btnsucess = (Button) scheduleView
					.findViewById(R.id.btnyesschedule);
			Button btnfail = (Button) scheduleView.findViewById(R.id.btnnoschedule);
			TextView textmobileno = (TextView) scheduleView
					.findViewById(R.id.textmobileno);
			final TextView texterror = (TextView) scheduleView
					.findViewById(R.id.texterror);
			// These fields are shared with the picker callbacks, so each new schedule dialog
			// reassigns them.
			editTextdate = (EditText) scheduleView.findViewById(R.id.editTextdate);
			editTexttime = (EditText) scheduleView.findViewById(R.id.editTexttime);

			final TableRow tableRowdate = (TableRow) scheduleView
					.findViewById(R.id.tableRowdate);
			final TableRow tableRowtime = (TableRow) scheduleView
					.findViewById(R.id.tableRowtime);

			final CheckBox chkboxschedule = (CheckBox) scheduleView
					.findViewById(R.id.chkboxschedule);

			textmobileno.setText("" + "Mobile No. : " + strmob);

			texterror.setText("");

			// Seeds the date picker state with today's date.
			Calendar cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);

			btnsucess.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (chkboxschedule.isChecked()) {

						String strdate = editTextdate.getText().toString()
								.trim();
						String strtime = editTexttime.getText().toString()
								.trim();

						// Only lengths are checked: an empty or partial entry is refused, while
						// any text long enough, such as "07:30 AM" for the time, passes.
						if ((strdate.length() > 5)
								&& (strtime.length() > 4) && strdate != null
								&& strtime != null) {

							String rawstring = credentials()
									+ "&mobileno=" + strmob + "&schdate="
									+ strdate + "&schtime=" + strtime;
							String urll1 = urll + Utility.SCHEDULEKEY
									+ rawstring;
							String resp = "";

							// Only spaces are escaped, so "07:30 PM" is sent as "07:30%20PM" and
							// the date's slashes go as they are.
							urll1 = urll1.replace(" ", "%20");

							try {

								resp = CustomHttpClient.executeHttpGet(urll1);

							} catch (Exception e) {
								e.printStackTrace();
							}

							Toast.makeText(cont, "" + resp, Toast.LENGTH_SHORT)
									.show();

							try {
								scheduleDialog.dismiss();
							} catch (Exception e) {
							}

							SharedPreferences sharedPrefs11 = PreferenceManager
									.getDefaultSharedPreferences(cont);

							int dialmode = sharedPrefs11.getInt(
									Utility.PREF_SPINNER_MANAUTO, 0);
							String autoseconds = sharedPrefs11.getString(
									Utility.PREF_AUTO_SECOND, "5");

							System.out.println("mode=" + dialmode);

							if (dialmode == 1) {

								long f = Long.parseLong(autoseconds);

								if (f <= 4) {
									f = 5;
								}

								timerMethod(f);
							} else {

								manualCallNoStatus();
							}

						} else {

							texterror.setText("Please select Date & Time.");

						}

					} else {
						texterror.setText("Please select schedule.");

					}
				}
			});

			btnfail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						scheduleDialog.dismiss();
					} catch (Exception e) {
					}

					SharedPreferences sharedPrefs11 = PreferenceManager
							.getDefaultSharedPreferences(cont);

					int dialmode = sharedPrefs11.getInt(
							Utility.PREF_SPINNER_MANAUTO, 0);
					String autoseconds = sharedPrefs11.getString(
							Utility.PREF_AUTO_SECOND, "5");

					System.out.println("mode=" + dialmode);

					if (dialmode == 1) {

						long f = Long.parseLong(autoseconds);

						if (f <= 4) {
							f = 5;
						}

						timerMethod(f);
					} else {

						manualCallNoStatus();
					}
				}
			});

			// Toggling the box shows or hides the date and time rows and clears any error text.
			chkboxschedule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					texterror.setText("");

					if (chkboxschedule.isChecked()) {

						tableRowdate.setVisibility(View.VISIBLE);
						tableRowtime.setVisibility(View.VISIBLE);

					} else {
						tableRowdate.setVisibility(View.GONE);
						tableRowtime.setVisibility(View.GONE);
					}

				}
			});

			editTextdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					texterror.setText("");

					/** Display Date picker dialog */

					showDialog(DATE_DIALOG_ID);

				}
			});

			editTexttime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					texterror.setText("");

					// Seeds the time picker state with the current time before asking for the
					// dialog.
					Calendar c = Calendar.getInstance();
					hour = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);

					/** Display Time picker dialog */
					showDialog(TIME_DIALOG_ID);
				}
			});

		}

		/**
		 * Manual-mode prompt after a report without the status dialog: shows the call summary and
		 * asks whether to call next; Yes clears the call's numbers and posts callAgainRunner, No
		 * clears them and stops. Unlike the other prompt it can be closed with Back, which leaves
		 * the numbers set and nothing pending.
		 */
		private void manualCallNoStatus() {
			try {
				callNextDialog.dismiss();
			} catch (Exception e) {
			}

			// open call dialog without remark

			callNextDialog = new Dialog(cont);
			callNextDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			callNextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View callNextView = inflater.inflate(
					R.layout.alertresponsewithoutstatus, null);
			callNextDialog.setContentView(callNextView);
			callNextView.setBackgroundColor(Color.WHITE);
			callNextDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			callNextDialog.show();

			Button btnyes = (Button) callNextView.findViewById(R.id.btnyesrespwithout);
			Button btnno = (Button) callNextView.findViewById(R.id.btnnorespwithout);
			TextView textViewresponse = (TextView) callNextView
					.findViewById(R.id.textresponsewithout);

			textViewresponse.setText("" + resp);

			btnyes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						callNextDialog.dismiss();
					} catch (Exception e) {
					}

					hand.removeCallbacks(callRunner);
					hand.removeCallbacks(callAgainRunner);

					SharedPreferences sharepref = PreferenceManager
							.getDefaultSharedPreferences(cont);
					Editor editor = sharepref.edit();
					editor.putString(Utility.PREF_OUTGOING, "");
					editor.putString(Utility.PREF_MOBILE, "");
					editor.commit();

					hand.post(callAgainRunner);

				}
			});

			btnno.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						callNextDialog.dismiss();
					} catch (Exception e) {
					}

					hand.removeCallbacks(callAgainRunner);
					hand.removeCallbacks(callRunner);
					SharedPreferences sharepref = PreferenceManager
							.getDefaultSharedPreferences(cont);
					Editor editor = sharepref.edit();
					editor.putString(Utility.PREF_OUTGOING, "");
					editor.putString(Utility.PREF_MOBILE, "");
					editor.commit();

				}
			});

		}

		/**
		 * Schedule prompt after the remark dialog; same checks and request as scheduleNoStatus,
		 * but in manual mode it moves on to failmethodforwithoutsch, which hides the call summary.
		 */
		private void callScheduleDialog(final String strmob) {
			
			try {
				scheduleDialog.dismiss();
			} catch (Exception e) {
			}

			scheduleDialog = new Dialog(cont);
			scheduleDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			scheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View scheduleView = inflater.inflate(R.layout.alertschedule, null);
			scheduleDialog.setContentView(scheduleView);
			scheduleView.setBackgroundColor(Color.WHITE);
			scheduleDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			scheduleDialog.show();
			scheduleDialog.setCancelable(false);

			Button btnsucess = (Button) scheduleView
					.findViewById(R.id.btnyesschedule);
			Button btnfail = (Button) scheduleView.findViewById(R.id.btnnoschedule);
			TextView textmobileno = (TextView) scheduleView
					.findViewById(R.id.textmobileno);
			final TextView texterror = (TextView) scheduleView
					.findViewById(R.id.texterror);
			editTextdate = (EditText) scheduleView.findViewById(R.id.editTextdate);
			editTexttime = (EditText) scheduleView.findViewById(R.id.editTexttime);

			final TableRow tableRowdate = (TableRow) scheduleView
					.findViewById(R.id.tableRowdate);
			final TableRow tableRowtime = (TableRow) scheduleView
					.findViewById(R.id.tableRowtime);

			final CheckBox chkboxschedule = (CheckBox) scheduleView
					.findViewById(R.id.chkboxschedule);

			textmobileno.setText("" + "Mobile No. : " + strmob);

			texterror.setText("");

			Calendar cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);

			btnsucess.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (chkboxschedule.isChecked()) {

						String strdate = editTextdate.getText().toString()
								.trim();
						String strtime = editTexttime.getText().toString()
								.trim();

						if ((strdate.length() > 5)
								&& (strtime.length() > 4) && strdate != null
								&& strtime != null) {

							String rawstring = credentials()
									+ "&mobileno=" + strmob + "&schdate="
									+ strdate + "&schtime=" + strtime;
							String urll1 = urll + Utility.SCHEDULEKEY
									+ rawstring;
							String resp = "";

							urll1 = urll1.replace(" ", "%20");

							try {

								resp = CustomHttpClient.executeHttpGet(urll1);

							} catch (Exception e) {
								e.printStackTrace();
							}

							Toast.makeText(cont, "" + resp, Toast.LENGTH_SHORT)
									.show();

							try {
								scheduleDialog.dismiss();
							} catch (Exception e) {
							}

							SharedPreferences sharedPrefs11 = PreferenceManager
									.getDefaultSharedPreferences(cont);

							int dialmode = sharedPrefs11.getInt(
									Utility.PREF_SPINNER_MANAUTO, 0);
							String autoseconds = sharedPrefs11.getString(
									Utility.PREF_AUTO_SECOND, "5");

							System.out.println("mode=" + dialmode);

							if (dialmode == 1) {

								long f = Long.parseLong(autoseconds);

								if (f <= 4) {
									f = 5;
								}

								timerMethod(f);
							} else {

								failmethodforwithoutsch();
							}

						} else {

							texterror.setText("Please select Date & Time.");

						}

					} else {
						texterror.setText("Please select schedule.");

					}
				}
			});

			btnfail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						scheduleDialog.dismiss();
					} catch (Exception e) {
					}
					
					SharedPreferences sharedPrefs11 = PreferenceManager
							.getDefaultSharedPreferences(cont);

					int dialmode = sharedPrefs11.getInt(
							Utility.PREF_SPINNER_MANAUTO, 0);
					String autoseconds = sharedPrefs11.getString(
							Utility.PREF_AUTO_SECOND, "5");

					System.out.println("mode=" + dialmode);

					if (dialmode == 1) {

						long f = Long.parseLong(autoseconds);

						if (f <= 4) {
							f = 5;
						}

						timerMethod(f);
					} else {

						failmethodforwithoutsch();
					}
				}
			});

			chkboxschedule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					texterror.setText("");

					if (chkboxschedule.isChecked()) {

						tableRowdate.setVisibility(View.VISIBLE);
						tableRowtime.setVisibility(View.VISIBLE);

					} else {
						tableRowdate.setVisibility(View.GONE);
						tableRowtime.setVisibility(View.GONE);
					}

				}
			});

			editTextdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					texterror.setText("");

					/** Display Date picker dialog */

					showDialog(DATE_DIALOG_ID);

				}
			});

			editTexttime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					texterror.setText("");

					Calendar c = Calendar.getInstance();
					hour = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);

					/** Display Time picker dialog */
					showDialog(TIME_DIALOG_ID);
				}
			});

		}
		
		/**
		 * Non-cancelable call-next prompt without the call summary, used by the automatic report
		 * path and the schedule prompt; its buttons act like those of the copy inside the remark
		 * dialog's submit handler.
		 */
		private void failmethodforwithoutsch() {
			try {
				callNextDialog.dismiss();
			} catch (Exception e) {
			}

			// open call dialog without remark

			callNextDialog = new Dialog(cont);
			callNextDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			callNextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View callNextView = inflater.inflate(
					R.layout.alertresponsewithoutstatus, null);
			callNextDialog.setContentView(callNextView);
			callNextView.setBackgroundColor(Color.WHITE);
			callNextDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			callNextDialog.show();
			callNextDialog.setCancelable(false);

			Button btnyes = (Button) callNextView.findViewById(R.id.btnyesrespwithout);
			Button btnno = (Button) callNextView.findViewById(R.id.btnnorespwithout);
			TextView textViewresponse = (TextView) callNextView
					.findViewById(R.id.textresponsewithout);

			textViewresponse.setVisibility(View.GONE);

			btnyes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						callNextDialog.dismiss();
					} catch (Exception e) {
					}

					hand.removeCallbacks(callRunner);
					hand.removeCallbacks(callAgainRunner);

					SharedPreferences sharepref = PreferenceManager
							.getDefaultSharedPreferences(cont);
					Editor editor = sharepref.edit();
					editor.putString(Utility.PREF_OUTGOING, "");
					editor.putString(Utility.PREF_MOBILE, "");
					editor.commit();

					hand.post(callAgainRunner);

				}
			});

			btnno.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						callNextDialog.dismiss();
					} catch (Exception e) {
					}

					hand.removeCallbacks(callAgainRunner);
					hand.removeCallbacks(callRunner);
					SharedPreferences sharepref = PreferenceManager
							.getDefaultSharedPreferences(cont);
					Editor editor = sharepref.edit();
					editor.putString(Utility.PREF_OUTGOING, "");
					editor.putString(Utility.PREF_MOBILE, "");
					editor.commit();

				}
			});

		}
	}
	
	/**
	 * Runs after a call when auto upload is on: polls the call log as PostTask does, then deletes
	 * the saved file when the call lasted 0 s, or starts MyService through uploadAudioFilesBack
	 * otherwise. It does not touch CallReceiver or the server report.
	 */
	private class PostTaskUpload extends AsyncTask<String, Integer, String> {

		String resp = "";

		@Override
		protected String doInBackground(String... params) {

			for (int i = 0; i < 4; i++) {
				try {

					SharedPreferences sharedPrefs1 = PreferenceManager
							.getDefaultSharedPreferences(cont);
					String strmobno = sharedPrefs1.getString(
							Utility.PREF_OUTGOING, "");
					String strmob = sharedPrefs1.getString(
							Utility.PREF_MOBILE, "");

					if (strmobno != null && strmobno.length() > 0) {

						resp = getCallDetails(strmobno);

						if (resp.contains("" + strmob)) {
							break;

						} else {
							Thread.sleep(1000);
						}
					} else {
						Thread.sleep(1000);

					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			System.out.println("=====end on resume for loop mobile no=========");

			return "All Done!";
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				// An empty summary means the call was not found, and nothing is deleted or
				// uploaded.
				if (!resp.equalsIgnoreCase("")) {

					ArrayList<String> alist = new ArrayList<String>();

					StringTokenizer tk = new StringTokenizer(resp, ",");

					while (tk.hasMoreTokens()) {
						String mobileno = tk.nextToken().trim();
						int findex = mobileno.indexOf(":-");
						int flen = mobileno.length();
						String strmndt = mobileno.substring(findex + 2, flen)
								.trim();

						alist.add(strmndt);

					}

					// Index 3 is the duration part of getCallDetails' summary.
					String strduration = alist.get(3);

					if (strduration.equalsIgnoreCase("0")) {

						System.out.println("fail  enter onresume delete file===========");

						try {
							SharedPreferences sharepref1 = PreferenceManager
									.getDefaultSharedPreferences(cont);
							String strfilepath = sharepref1.getString(
									Utility.PREF_FILE_PATH, "");

							System.out.println("onresume filepath=="
									+ strfilepath);

							// Paths of four characters or fewer are treated as no file.
							if (strfilepath.length() > 4) {

								File f = new File(strfilepath);
								f.delete();
							}

						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("temp file not deleted======");
						}

					} else {
						System.out.println("success   enter onresume uploadfile========");

						uploadAudioFilesBack();

					}

				}

			} catch (Exception e) {
				// Any exception while handling the summary, such as one with fewer than four
				// parts, still leads to the background upload.
				uploadAudioFilesBack();
				System.out.println("exception success enter onresume uploadfile========");
			}

		}

	}
	
	/**
	 * Fetches the template list in the background and appends one SmsBean per JSON object, built
	 * from its Sid, Slabel and Stext fields, after the custom entry. When given several URLs, only
	 * the last response is kept.
	 */
	private class SmsListTask extends AsyncTask<String, Void, String> {
		String response = "";

		@Override
		protected String doInBackground(String... urls) {

			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
					response = "";
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {


			try {

				// An empty or non-JSON reply throws here, and a missing field throws partway
				// through; the catch then trims the list back to the custom entry at index 0
				// instead of keeping a partial list.
				JSONArray ja = new JSONArray(result);

				for (int i = 0; i < ja.length(); i++) {
					
					JSONObject jb = ja.getJSONObject(i);
					SmsBean sb = new SmsBean();

					int sid = jb.getInt("Sid");
					String stit = jb.getString("Slabel");
					String stext = jb.getString("Stext");

					sb.setSmsid(sid);
					sb.setSmstitle(stit);
					sb.setSmsmsg(stext);
					sb.setCheck(false);
					
					smsbeanlist.add(sb);
					
				}

			} catch (Exception e) {
				e.printStackTrace();
				smsbeanlist.subList(1, smsbeanlist.size()).clear();
			}

		}
	}
	
	/**
	 * Lists templates with a check box each; checking writes straight into the SmsBean, and
	 * checking the first row opens an editor for the custom title and message saved in
	 * preferences.
	 */
	class SmsTemplateAdapter extends BaseAdapter {
		private List<SmsBean> arrayh;
		private Context cont1;
		private LayoutInflater inflater;

		public SmsTemplateAdapter(Context cont1, List<SmsBean> ah) {
			this.cont1 = cont1;
			this.arrayh = ah;

			inflater = (LayoutInflater) cont1
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrayh.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are reused; the holder keeps the three views so findViewById runs only on
			// inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row, null);
				holder = new ViewHolder();

				holder.txtheader = (TextView) convertView
						.findViewById(R.id.txtsmstitle);
				holder.txtfield = (TextView) convertView
						.findViewById(R.id.txtsmsmsg);

				holder.checkBoxcont = (CheckBox) convertView.findViewById(R.id.checkBoxcont);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// sb is captured for each bind, so the listener set below updates the bean now shown
			// in this row.
			final SmsBean sb = arrayh.get(position);
			holder.txtheader.setText(""+sb.getSmstitle());
			holder.txtfield.setText(""+sb.getSmsmsg());
			
			// The old listener is removed before setChecked so restoring a recycled row's state
			// does not fire it against another row's bean.
			holder.checkBoxcont.setOnCheckedChangeListener(null);
			holder.checkBoxcont.setChecked(sb.isCheck());

			holder.checkBoxcont
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							
							sb.setCheck(isChecked);
							
							// Only checking row 0 opens the editor; unchecking it just clears the
							// flag.
							if (position == 0) {
								if (isChecked) {
									
									final Dialog viewdia = new Dialog(cont1);
									viewdia.getWindow()
											.setFlags(
													WindowManager.LayoutParams.FLAG_DIM_BEHIND,
													WindowManager.LayoutParams.FLAG_DIM_BEHIND);
									viewdia
											.requestWindowFeature(Window.FEATURE_NO_TITLE);
									LayoutInflater inflater = (LayoutInflater) cont1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									View viewsc = inflater
											.inflate(
													R.layout.customesms,
													null);
									viewdia
											.setContentView(viewsc);
									viewsc
											.setBackgroundColor(Color.WHITE);
									viewdia
											.getWindow()
											.setLayout(
													LayoutParams.MATCH_PARENT,
													LayoutParams.WRAP_CONTENT);
									viewdia.show();
									
									Button btnsave = (Button) viewsc.findViewById(R.id.btncustsave);
									Button btncust = (Button) viewsc.findViewById(R.id.btncustcancel);
									final EditText edttitle = (EditText) viewsc.findViewById(R.id.edtcusttitle);
									final EditText edtmessage = (EditText) viewsc.findViewById(R.id.edtcustmessage);
									
									SharedPreferences sharepref = PreferenceManager
											.getDefaultSharedPreferences(cont1);
									
									String strtit = sharepref.getString(Utility.PREF_CUSTOM_TITLE, "");
									String strmsg = sharepref.getString(Utility.PREF_CUSTOM_MESSAGE, "");
									
									edttitle.setText(""+strtit);
									edtmessage.setText(""+strmsg);
									
									btncust.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											try {
												viewdia.dismiss();
											} catch (Exception e) {
											}
											
										}
									});
									
									btnsave.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											String strtit2 = edttitle.getText().toString().trim();
											String strmsg2 = edtmessage.getText().toString().trim();
											
											// Title and message each need at least two characters
											// after trimming; the editor stays open until both do
											// or Cancel is pressed, and the row stays checked
											// either way.
											if(strtit2.length() <= 1){
												Toast.makeText(cont1, "Enter valid Title.", Toast.LENGTH_LONG).show();
											} else if(strmsg2.length() <= 1){
												Toast.makeText(cont1, "Enter valid Message", Toast.LENGTH_LONG).show();
											} else {
											
												SharedPreferences sharepref = PreferenceManager
														.getDefaultSharedPreferences(cont1);
												Editor editor = sharepref.edit();
												editor.putString(Utility.PREF_CUSTOM_TITLE, strtit2);
												editor.putString(Utility.PREF_CUSTOM_MESSAGE, strmsg2);
												
												editor.commit();
												
												try {
													viewdia.dismiss();
												} catch (Exception e) {
												}
											}
											
										}
									});
									
								}
							}
							
						}
					});

			return convertView;

		}

		public class ViewHolder {
			public TextView txtheader;
			public TextView txtfield;
			CheckBox checkBoxcont;
		}

	}
	
	
	/**
	 * Uploads each file in the audio folder to the audio folder on the saved FTP server behind a
	 * progress dialog. Each upload first deletes a remote file of the same name, and the local
	 * file is deleted only when storeFile reports success. The result is "yes" once the loop ends,
	 * or "no" on any exception, which stops the remaining files.
	 */
	private class Uploadtask extends AsyncTask<String, Void, String> {
		/**
		 * Built with the task, so each run needs a new task instance, as AsyncTask also requires.
		 */
		final ProgressDialog progressDialog = new ProgressDialog(main.this,
				R.style.MyTheme);

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Uploading Audio...");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			return upload();
		}

		private String upload() {
			String result = "";

			try {
				// The file list is read once; files added during the upload wait for the next run.
				List<String> listaudiofile = getAllAudioFiles();
				
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
				String strftpip = sharedPrefs.getString(Utility.PREFERENCE_FTP_IP, Utility.FTP_IP);
				String strftpport = sharedPrefs.getString(Utility.PREFERENCE_FTP_PORT, Utility.FTP_PORT);
				String strftpuser = sharedPrefs.getString(Utility.PREFERENCE_FTP_USER, Utility.FTP_USER);
				String strftppassword = sharedPrefs.getString(Utility.PREFERENCE_FTP_PASSWORD, Utility.FTP_PASSWORD);
				
				int intport = Integer.parseInt(strftpport);
				
				clientnorm = new FTPClient();
				clientnorm.connect(strftpip, intport);
				// A refused login is turned into an exception so it ends in the "no" path.
				if (!clientnorm.login(strftpuser, strftppassword)) {
					throw new IOException("FTP login failed");
				}
				clientnorm.setFileType(FTP.BINARY_FILE_TYPE);
				clientnorm.enterLocalPassiveMode();
				
				clientnorm.changeWorkingDirectory("./");
				FTPFile[] files = clientnorm.listFiles();
				List<String> listfolder = new ArrayList<String>();

				for (FTPFile ftpFile : files) {
					System.out.println(ftpFile.getName());
					listfolder.add(ftpFile.getName());
				}

				try {
					if (!listfolder.contains("audio")) {
						clientnorm.makeDirectory("audio");
					} 
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("error to create folder");
				}

				// Uploads go into the audio folder, which the step above creates when missing.
				clientnorm.changeWorkingDirectory("./audio");
				String workdir = clientnorm.printWorkingDirectory();
				System.out.println("dir path3=" + workdir);
				
				
				
				for (int i = 0; i < listaudiofile.size(); i++) {
					
					String audiopath = Environment.getExternalStorageDirectory()
							.toString()
							+ Utility.DEFAULT_STORAGE_LOCATION + "/" + listaudiofile.get(i);
					
					System.out.println(i + "=filepath=" + audiopath);
					
					// replace an existing remote file of the same name
					for (FTPFile ftpFile : clientnorm.listFiles()) {
						System.out.println(ftpFile.getName());
						String fname = ftpFile.getName();
						if (ftpFile.getName().equals(listaudiofile.get(i))) {
							clientnorm.deleteFile(fname);
						}
					}
					
					File audiofile = new File(audiopath);
					System.out.println("file can ready to inputstream=====");
					FileInputStream audioinputString = new FileInputStream(audiofile);
					boolean status1;
					// The stream is closed even when storeFile throws.
					try {
						status1 = clientnorm.storeFile(listaudiofile.get(i),audioinputString);
					} finally {
						audioinputString.close();
					}
					if(status1){
						audiofile.delete();
					}
					
				}

				// Also reached when some storeFile calls returned false; those local files stay
				// for the next run.
				result = "yes";
				
				disconnectServerNorm();

			} catch (Exception e) {
				e.printStackTrace();
				result = "no";
				try {
					clientnorm.disconnect();
				} catch (Exception ex) {
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Nothing is shown for "no"; only the printed stack trace records the failure.
			progressDialog.dismiss();

			if (result.equalsIgnoreCase("yes")) {
				Toast.makeText(cont, "Audio Files successfully uploaded...",
						Toast.LENGTH_LONG).show();
			}

		}
	}
	

}
