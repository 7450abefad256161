/*
 * Login screen for the dialer. It reads a user id, password and server URL, sends them as a GET
 * request on a background thread, and reacts to a comma-separated reply. A successful reply stores
 * several things in default shared preferences: the credentials, an FTP host and port derived from
 * the URL, and optional dial-mode settings. It then opens main and finishes. The static userid,
 * password and lhurl fields are filled by the click listeners before logindwnldrsp runs, and are
 * read again when the reply arrives. On start it also checks connectivity, restores remembered
 * credentials, animates two images and requests runtime permissions through PermissionManager,
 * which reports back through result.
 */
package com.Mellatix.AutoDialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements FullCallback so the activity can pass itself to PermissionManager.callback in
 * askRequiredPermissions.
 */
public class MarketviewMain extends Activity implements FullCallback {

	private EditText edtuserid, edtpassword, edturl;
	private CheckBox rmpswchb;

	private Button btnlogin, btnloginDemo;
	private ImageView imgabt;
	/**
	 * Static so the values typed on the last login click stay readable from the reply handler and
	 * from saveLoginDetails; each click overwrites them.
	 */
	public static String userid, imei, password, lhurl;

	/**
	 * Held in a field so onPause and onDestroy can dismiss it; each click on the about image
	 * replaces it with a new dialog.
	 */
	private Dialog aboutDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		try {
			// Relaxes the StrictMode policy of the main thread so disk or network access on it is
			// not flagged; the login request itself runs on a separate thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				}
		catch (Exception e) { e.printStackTrace(); }

		boolean isExit = getIntent().getBooleanExtra("EXIT", false);
		// An EXIT extra of true closes this screen and sends the task to the background; the rest
		// of onCreate still runs, because finish does not return early.
		if (isExit) { super.finish(); moveTaskToBack(true); }

		edtuserid = (EditText) findViewById(R.id.txtUserId);
		edtpassword = (EditText) findViewById(R.id.txtPassword);
		edturl = (EditText) findViewById(R.id.txtUrl);

		btnlogin = (Button) findViewById(R.id.btnLoginOK);
		btnloginDemo = (Button) findViewById(R.id.btnLogindemo);

		rmpswchb = (CheckBox) findViewById(R.id.chkbxSave);
		imgabt = (ImageView) findViewById(R.id.imageabt);

		ImageView myImage = (ImageView) findViewById(R.id.imagebonrix);
		// Must run after the views are found, since it writes remembered values into them.
		relode();

		
		imageSlideAnimation(myImage);
		// Failures while asking are only printed, so the screen still comes up.
		try { askRequiredPermissions(); } catch (Exception e) { e.printStackTrace(); }
		
		
//imgabt Onclick

		imgabt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutDialog = new Dialog(MarketviewMain.this);
				// The dim flag darkens the activity behind the dialog; requestWindowFeature must
				// come before setContentView, or Android throws.
				aboutDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View aboutView = layoutInflater.inflate(R.layout.about, null);

				aboutDialog.setContentView(aboutView);
				aboutView.setBackgroundColor(Color.WHITE);

				// Set after setContentView so the dialog fills the screen instead of wrapping the
				// about layout.
				aboutDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				aboutDialog.show();

				ImageView myImage = (ImageView) aboutView.findViewById(R.id.imagerotate);
				rotate(360, myImage);

			}
		});
		
		

		//logindemoonclick
		btnloginDemo.setOnClickListener(new View.OnClickListener() {



			public void onClick(View v) {

				
				// Fixed demo credentials mean the blank check below always passes; only the URL
				// comes from the user.
				edtuserid.setText("demo");
				edtpassword.setText("demo");
				
				userid = edtuserid.getText().toString().trim();
				password = edtpassword.getText().toString().trim();
				lhurl = edturl.getText().toString().trim();

				// Inputs are trimmed first, so a user id or password made only of spaces counts as
				// blank.
				if (userid.equalsIgnoreCase("") || userid.length() <= 0 || password.equalsIgnoreCase("")
						|| password.length() <= 0) {
					new AlertDialog.Builder(MarketviewMain.this).
							setTitle("Login Error!")
							.setMessage("Username/Password should not be blank!!!.").
							setPositiveButton("OK", null).show();
				} else {
					// The value demo contains no characters that need escaping, so it is appended
					// as is.
					String cmd = userid + "&password=" + password;

					String urllogin = lhurl + Utility.LOGIN + cmd;
					logindwnldrsp(urllogin);
				}
			}

		});

		//loginonclick
		btnlogin.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {

				userid = edtuserid.getText().toString().trim();
				password = edtpassword.getText().toString().trim();
				lhurl = edturl.getText().toString().trim();

				if (userid.equalsIgnoreCase("") || userid.length() <= 0 || password.equalsIgnoreCase("")
						|| password.length() <= 0) {
					new AlertDialog.Builder(MarketviewMain.this).
							setTitle("Login Error!")
							.setMessage("Username/Password should not be blank!!!.").
							setPositiveButton("OK", null).show();
				} else {
					// URL-encoding keeps characters such as & or = in the values from splitting
					// the query; for example, the password a&b becomes a%26b.
					String cmd = URLEncoder.encode(userid) + "&password=" + URLEncoder.encode(password);

					// The request URL is the typed server address, then Utility.LOGIN, then the
					// encoded user id and password parameter.
					String urllogin = lhurl + Utility.LOGIN + cmd;
					logindwnldrsp(urllogin);
				}
			}

		});




	}


	

	//set rotate
	private void rotate(float degree, ImageView imageView) {
		// Pivots at the view's centre (0.5 of its own width and height) and turns from 0 to the
		// given degree, here one full turn every three seconds.
		final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		rotateAnim.setDuration(3000);
		rotateAnim.setFillAfter(true);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(rotateAnim);
	}


	//image slide animation


	private void imageSlideAnimation(ImageView imageView) {

		// Moves the view from 100 px left to 100 px right of its layout position; REVERSE swings
		// it back, so one full cycle takes six seconds.
		TranslateAnimation animation = new TranslateAnimation(-100.0f, 100.0f, 0.0f, 0.0f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setFillAfter(true);
		imageView.startAnimation(animation);


	}


	
	// check internet and restore remembered login
	private void relode() {

		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network means no connection at all; the alert only warns, and the screen
		// stays usable.
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		if (!isConnected) {
			new AlertDialog.Builder(MarketviewMain.this).
					setTitle("Error!").setMessage("Intenet connection is not available.")
					.setPositiveButton("OK", null).show();
		}


		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Fields are restored only when saveLoginDetails set the remember flag; removeLoginDetails
		// sets it false, so credentials rewritten after login are ignored here.
		boolean flag = prefs.getBoolean(Utility.PREFS_REMEMBER, false);
		if (flag) {
			String username = prefs.getString(Utility.PREFS_USERNAME, null);
			String password = prefs.getString(Utility.PREFS_PASSWORD, null);
			String url = prefs.getString(Utility.PREFS_URL, null);

			// Both the user name and the password must be non-null; the URL may be missing and is
			// written as is.
			if (username != null && password != null) {
				edtuserid.setText(username);
				edtpassword.setText(password);
				edturl.setText(url);

				rmpswchb.setChecked(true);

			}
		}

	}

	

	@Override
	protected void onResume() {
		super.onResume();
		 
		// Clears PREF_KEY to an empty string on every return to this screen, then reruns relode,
		// so the connectivity check and field restore happen on each resume as well as in
		// onCreate.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MarketviewMain.this);
		Editor edit = prefs.edit();
		edit.putString(Utility.PREF_KEY, "");
		edit.commit();
		
	
		
		relode();
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dismissing here keeps an open about dialog from outliving the activity window.
		if (aboutDialog != null && aboutDialog.isShowing()) {
			aboutDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (aboutDialog != null && aboutDialog.isShowing()) {
			aboutDialog.dismiss();
		}
	}

	/**
	 * Clears the remember flag and blanks the stored user name, password and URL with a
	 * synchronous commit.
	 */
	protected void removeLoginDetails() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Editor editor = prefs.edit();
		editor.putBoolean(Utility.PREFS_REMEMBER, false);
		editor.putString(Utility.PREFS_USERNAME, "");
		editor.putString(Utility.PREFS_PASSWORD, "");
		editor.putString(Utility.PREFS_URL, "");
		editor.commit();
	}

	/**
	 * Stores whatever the static fields hold at this moment, so it must run after a login click
	 * has set them.
	 */
	protected void saveLoginDetails() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Editor editor = prefs.edit();
		editor.putBoolean(Utility.PREFS_REMEMBER, true);
		editor.putString(Utility.PREFS_USERNAME, userid);
		editor.putString(Utility.PREFS_PASSWORD, password);
		editor.putString(Utility.PREFS_URL, lhurl);
		editor.commit();
	}

	/**
	 * Shows a blocking progress dialog, runs the GET on a new thread and hands the reply back
	 * through a Handler; both reply branches dismiss the progress dialog.
	 */
	protected void logindwnldrsp(String urllogin) {

		
		final ProgressDialog progressDialog = ProgressDialog.show(MarketviewMain.this, "Login!!!", "Please Wait...");

		Thread loginThread = new Thread() {

			// Built while the Thread object is constructed on the calling UI thread, so the
			// no-argument Handler binds to that thread's looper and handleMessage can touch views.
			private Handler loginHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						String chkloginmessage = msg.getData().getString("text").trim();
						// Html.fromHtml strips markup and entities from the server reply before it
						// is parsed.
						chkloginmessage = Html.fromHtml(chkloginmessage).toString().trim();
						
						
						String[] message_sp = chkloginmessage.split(",");
						
					
						// The expected reply has four comma-separated fields: status, mode,
						// seconds and overwrite flag, as in True,Auto,10,True. Any other count,
						// including the single field Error set on a failed request, goes to the
						// error dialog.
						if(message_sp.length == 4) {	
						
						

						String overwritePermi = message_sp[3].trim();
						String modefromurl = message_sp[1].trim();
						String seconfromurl = message_sp[2].trim();
						String loginStatus = message_sp[0].trim();

						progressDialog.dismiss();

						// Success is any status that contains True, case-sensitive.
						if (loginStatus.contains("True")) {

							try {
								String ipport = lhurl.replaceAll("http://", "").trim();
								System.out.println("ipport==" + ipport);
								if (ipport.contains(":")) {

									String ip = ipport.substring(0, ipport.indexOf(":")).trim();
									String port = ipport.substring(ipport.indexOf(":") + 1, ipport.length()).trim();
									System.out.println("before ip==" + ip + "\nport==" + port);
							
									// Port 8191 is special-cased to 8393; every other port is
									// incremented by one.
									if (port.equalsIgnoreCase("8191")) {
										port = "8393";
										System.out.println("newport==" + port);
									} else {
										// A port that is not a plain number, such as 8080/app when
										// the URL has a path, makes parseInt throw; the catch
										// below skips the FTP settings and login continues.
										int p = Integer.parseInt(port) + 1;
										port = "" + p;
										System.out.println("newport==" + port);
									}

									SharedPreferences prefs = PreferenceManager
											.getDefaultSharedPreferences(MarketviewMain.this);
									Editor edit = prefs.edit();

									edit.putString(Utility.PREFERENCE_FTP_IP, ip);
									edit.putString(Utility.PREFERENCE_FTP_PORT, port);
									edit.commit();
								}

							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("error to get ip port for FTP");
							}

							Toast.makeText(MarketviewMain.this, "Welcome to Sample Auto Dialer - Call Center",
									Toast.LENGTH_SHORT).show();
							
							
							// removeLoginDetails commits before the editor below rewrites user
							// name, password and URL, so those values are always stored; only the
							// remember flag decides whether relode restores them.
							if (rmpswchb.isChecked())
								saveLoginDetails();
							else
								removeLoginDetails();

							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MarketviewMain.this);

							Editor editor = prefs.edit();
							editor.putString(Utility.PREFS_USERNAME, userid);
							editor.putString(Utility.PREFS_PASSWORD, password);
							editor.putString(Utility.PREFS_URL, lhurl);

							// over write pref
							editor.putString(Utility.LOGIN_PREF_OVERWRITE, overwritePermi);
							// Mode and seconds settings are written only when the fourth field is
							// True; otherwise the earlier values stay.
							if(overwritePermi.equalsIgnoreCase("True")) {
								
								
								// Manual stores spinner index 0 with a 5 second default; any other
								// mode stores index 1.
								if(modefromurl.equalsIgnoreCase("Manual")) {
									
									editor.putInt(Utility.PREF_SPINNER_MANAUTO, 0);
									editor.putString(Utility.PREF_AUTO_SECOND,"5");

									
								}else {
									
									editor.putInt(Utility.PREF_SPINNER_MANAUTO, 1);
									
									// Empty, non-numeric or below-5 seconds fall back to "5": for
									// example, 3 gives 5, while 12 is kept as 12.
									if(seconfromurl.length() <= 0) {
										editor.putString(Utility.PREF_AUTO_SECOND,"5");

									}else {
										
										
										try {
											int sec = Integer.parseInt(seconfromurl);
											
											if(sec <= 4) {
												editor.putString(Utility.PREF_AUTO_SECOND,"5");

											}else {
												editor.putString(Utility.PREF_AUTO_SECOND,seconfromurl);

											}
											
										} catch (Exception e) {
											e.printStackTrace();
											editor.putString(Utility.PREF_AUTO_SECOND,"5");

										}
										
										
										
									}
									
									
								}
							
								
							}
							

							// A single commit covers the credentials, the overwrite flag and the
							// mode settings.
							editor.commit();

							// Fields are blanked before finish and startActivity replace this
							// screen with main.
							edtpassword.setText("");
							edtuserid.setText("");
							edturl.setText("");
							rmpswchb.setChecked(false);

							finish();
							Intent i = new Intent(MarketviewMain.this, main.class);
							startActivity(i);
						} else {
							// The progress dialog was already dismissed above; the cleaned reply
							// is shown as the error text.
							new AlertDialog.Builder(MarketviewMain.this)
									.setMessage("Error!!\n" + chkloginmessage).setPositiveButton("OK", null).show();
						}
						
					}else {
						
						progressDialog.dismiss();
						new AlertDialog.Builder(MarketviewMain.this).setMessage("Error!!\n" + chkloginmessage).setPositiveButton("OK", null)
								.show();
						
						
						
						
					}
						
						
					}
				}
			};

			@Override
			public void run() {
				Message msg = Message.obtain();
				// The handler acts only on code 2.
				msg.what = 2;

				try {
					String s = CustomHttpClient.executeHttpGet(urllogin);
					Bundle b = new Bundle();
					b.putString("text", s);
					msg.setData(b);
				} catch (Exception e) {
					// Any failure becomes the text Error, which splits into one field and so shows
					// as a failed login.
					Bundle b = new Bundle();
					b.putString("text", "Error");
					msg.setData(b);
					e.printStackTrace();
				}
				// The message is sent on both paths, so the progress dialog is dismissed even when
				// the request throws.
				loginHandler.sendMessage(msg);
			}
		};
		loginThread.start();
	}

	private void askRequiredPermissions() {
		try {

			// Asks only if any of the nine permissions is missing, and only on Android 6.0 (M) and
			// above, where runtime requests exist; below that nothing is requested.
			if (!PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_CONTACTS)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.CALL_PHONE)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.PROCESS_OUTGOING_CALLS)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.WRITE_EXTERNAL_STORAGE)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_EXTERNAL_STORAGE)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_CALL_LOG)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.SEND_SMS)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.RECORD_AUDIO)
					|| !PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_PHONE_STATE)
			
			) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					final ArrayList<PermissionEnum> inpts = new ArrayList<>();
					inpts.add(PermissionEnum.READ_CONTACTS);
					inpts.add(PermissionEnum.CALL_PHONE);
					inpts.add(PermissionEnum.PROCESS_OUTGOING_CALLS);
					inpts.add(PermissionEnum.WRITE_EXTERNAL_STORAGE);
					inpts.add(PermissionEnum.READ_EXTERNAL_STORAGE);
					inpts.add(PermissionEnum.READ_CALL_LOG);
					inpts.add(PermissionEnum.SEND_SMS);
					inpts.add(PermissionEnum.RECORD_AUDIO);
					inpts.add(PermissionEnum.READ_PHONE_STATE);

					
					
					// askagain routes re-asks through showDialog first; because this activity is
					// the callback, the final lists arrive in result.
					PermissionManager.with(MarketviewMain.this).permissions(inpts).askagain(true)
							.askagainCallback(new AskagainCallback() {
								@Override
								public void showRequestPermission(UserResponse response) {
									showDialog(response);
								}
							}).callback(this).ask();
				}
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Forwards the system result to PermissionManager so it can build the lists it passes to
		// result.
		PermissionManager.handleResult(requestCode, permissions, grantResults);
		System.out.println("permission==" + PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_CONTACTS)
				+ "==" + PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.CALL_PHONE) + "=="
				+ PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.PROCESS_OUTGOING_CALLS) + "=="
				+ PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.WRITE_EXTERNAL_STORAGE) + "=="
				+ PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_EXTERNAL_STORAGE) + "=="
				+ PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_CALL_LOG) + "=="
				+ PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.SEND_SMS) + "=="
				+ PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.RECORD_AUDIO)
				+ "=="
				+ PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_PHONE_STATE)
				);

		if (PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_CONTACTS)
				&& PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.CALL_PHONE)
				&& PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.PROCESS_OUTGOING_CALLS)
				&& PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.WRITE_EXTERNAL_STORAGE)
				&& PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_EXTERNAL_STORAGE)
				&& PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_CALL_LOG)
				&& PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.SEND_SMS)
				&& PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.RECORD_AUDIO)
			
			) {
			PermissionUtils.isGranted(MarketviewMain.this, PermissionEnum.READ_PHONE_STATE);
		}
	}

	/**
	 * The user's choice goes back through response.result: true for allow, false for cancel.
	 */
	private void showDialog(final AskagainCallback.UserResponse response) {
		try {
			new AlertDialog.Builder(this).setTitle(getString(R.string.allowpermission))
					.setMessage(getString(R.string.permissionmsg))
					.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							response.result(true);
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							response.result(false);
						}
					}).show();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void result(ArrayList<PermissionEnum> permissionGranted, ArrayList<PermissionEnum> permissionDenied,
			ArrayList<PermissionEnum> permissionDeniedForEver, ArrayList<PermissionEnum> permissionAsked) {

		boolean permissionAskedbool = !(permissionAsked.isEmpty());
		boolean permissionDeniedbool = !(permissionDenied.isEmpty());

		// The prompt appears only when this round asked for something and at least one permission
		// was denied. Allow calls askRequiredPermissions again, so the cycle repeats until all are
		// granted or the user cancels.
		if (permissionAskedbool && permissionDeniedbool) {
			String dialogMsg = getString(R.string.permisscancel) + getString(R.string.app_name);

			try {
				new AlertDialog.Builder(this).setTitle(getString(R.string.allowpermission)).setMessage(dialogMsg)

						.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								askRequiredPermissions();
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} catch (Exception ignored) {
			}
		}
	}
}
