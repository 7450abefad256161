/*
 * Robolectric tests of call recording and of uploading recordings by FTP, run against a real
 * Apache FtpServer. Before each test a free port is picked, the server is started on it with the
 * app's own FTP account and an empty temporary home, and external storage is marked mounted; after
 * each test the server is stopped. Results are checked in three places: the FTP home folder, the
 * local recordings folder and the shared preferences. Logins, calls and polling come from
 * DialerTestBase helpers.
 */
package com.Mellatix.AutoDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import callcentre.CallCentreStub;

public class RecordingUploadTest extends DialerTestBase {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private FtpServer ftp;
	private int ftpPort;
	private File ftpHome;
	private File recordings;

	@Before
	public void startFtp() throws Exception {
		// Binding port 0 lets the system choose a free port; the socket is closed straight away so
		// FtpServer can bind the same number.
		try (ServerSocket free = new ServerSocket(0)) {
			ftpPort = free.getLocalPort();
		}
		ftpHome = temp.newFolder("ftp");
		// Utility's FTP user and password are used so the app's default settings can log in
		// without editing.
		ftp = CallCentreStub.startFtp(ftpPort, ftpHome, Utility.FTP_USER, Utility.FTP_PASSWORD);
		// Code that checks the storage state then sees external storage as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		recordings = new File(Environment.getExternalStorageDirectory(), "MellatixAutoDialer");
	}

	@After
	public void stopFtp() {
		// Stopping releases the port and server threads, so the next test starts its own server
		// cleanly.
		ftp.stop();
	}

	@Test
	public void recordServiceRecordsTheMicToTheNamedFileAndSavesItsName() throws Exception {
		prefs.edit().putBoolean(Utility.PREFS_CALLRECORD, true).putString(Utility.PREFS_USERNAME, "demo")
				.putString(Utility.PREF_MOBILE, "9876543210").commit();
		recordings.getParentFile().mkdirs();
		Files.write(recordings.toPath(), new byte[0]); // a file where the folder goes: this start records nothing
		// startId 1 here and 2 below both go to the same service instance, as two start commands
		// would.
		ServiceController<RecordService> started = Robolectric.buildService(RecordService.class).create().startCommand(0, 1);
		// The blocked first start stores no file name.
		assertEquals("", prefs.getString(Utility.PREF_FILE_NAME, ""));
		// Removing the blocking file lets the second start create the folder.
		recordings.delete();
		RecordService service = started.startCommand(0, 2).get();
		String name = prefs.getString(Utility.PREF_FILE_NAME, "");
		// The name joins the username, the mobile number and two groups of three two-digit fields,
		// and its .3gp extension matches the THREE_GPP format checked below.
		assertTrue(name, name.matches("demo_9876543210_\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.3gp"));
		assertEquals(new File(recordings, name).getAbsolutePath(), prefs.getString(Utility.PREF_FILE_PATH, ""));
		// The recorder is read from the service's private field so its shadow can report how it
		// was configured.
		MediaRecorder recorder = ReflectionHelpers.getField(service, "recorder");
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadowOf(recorder).getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, shadowOf(recorder).getAudioEncoder());
		assertEquals(prefs.getString(Utility.PREF_FILE_PATH, ""), shadowOf(recorder).getOutputPath());
		// Under Robolectric the shadow recorder writes no audio, so the folder is empty even
		// though the output path is set.
		assertEquals(0, recordings.list().length);
	}

	@Test
	public void ftpSettingsCheckSaveAndConnect() {
		main dialer = login("demo", "demo").get();
		Dialog settings = openSettings(dialer);
		settings.findViewById(R.id.btnftpsetting).performClick();
		Dialog dialog = latestDialog();
		EditText ip = dialog.findViewById(R.id.edtftpip);
		EditText port = dialog.findViewById(R.id.edtftpport);
		EditText password = dialog.findViewById(R.id.edtftppassword);
		assertEquals("127.0.0.1", ip.getText().toString());
		assertEquals(Utility.FTP_USER, ((EditText) dialog.findViewById(R.id.edtftpuser)).getText().toString());

		// "1.2" fails the IP check and an empty port fails the port check; each error is shown on
		// its own field.
		ip.setText("1.2");
		dialog.findViewById(R.id.btnftpsave).performClick();
		assertEquals("Invalid Server IP.", ip.getError().toString());
		ip.setText("127.0.0.1");
		port.setText("");
		dialog.findViewById(R.id.btnftpsave).performClick();
		assertEquals("Invalid Port.", port.getError().toString());

		port.setText(String.valueOf(ftpPort));
		password.setText("wrong");
		dialog.findViewById(R.id.btnftpsave).performClick();
		// A failed login shows the error toast and keeps the dialog open for another try.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Can Not Access Server."));
		assertTrue(dialog.isShowing());

		password.setText(Utility.FTP_PASSWORD);
		dialog.findViewById(R.id.btnftpsave).performClick();
		assertEquals("Server connect successfully.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(String.valueOf(ftpPort), prefs.getString(Utility.PREFERENCE_FTP_PORT, ""));
		// A successful save connects, stores the port, closes the dialog and leaves an audio
		// folder in the FTP home, the folder that uploads go to.
		assertTrue(new File(ftpHome, "audio").isDirectory());
	}

	@Test
	public void callLogListsRecordingsAndUploadReplacesRemoteFilesAndDeletesLocalOnes() throws Exception {
		main dialer = login("demo", "demo").get();
		// The port preference points the app at this test's server.
		prefs.edit().putString(Utility.PREFERENCE_FTP_PORT, String.valueOf(ftpPort)).commit();
		openSettings(dialer).findViewById(R.id.btncalllog).performClick();
		latestDialog().findViewById(R.id.btnupload).performClick();
		assertEquals("There is no any Audio Files are available in Folder.", ShadowToast.getTextOfLatestToast());

		writeRecording(recordings + "/a.3gp");
		writeRecording(recordings + "/b.3gp");
		new File(ftpHome, "audio").mkdirs();
		// The remote a.3gp starts with other content, so the later check shows that the upload
		// replaced it.
		Files.write(new File(ftpHome, "audio/a.3gp").toPath(), "old".getBytes(StandardCharsets.UTF_8));
		// The call log is reopened so its list is built again and sees both new files.
		openSettings(dialer).findViewById(R.id.btncalllog).performClick();
		Dialog log = latestDialog();
		assertEquals(2, ((ListView) log.findViewById(R.id.play_file_list)).getAdapter().getCount());
		log.findViewById(R.id.btnupload).performClick();
		// The upload completes outside the click's call stack, so the test polls for the success
		// toast.
		waitUntil(() -> "Audio Files successfully uploaded...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("a.3gp", read(new File(ftpHome, "audio/a.3gp")));
		assertEquals("b.3gp", read(new File(ftpHome, "audio/b.3gp")));
		// Uploaded recordings are deleted locally.
		assertEquals(0, recordings.list().length);
	}

	@Test
	public void successfulCallUploadsThroughMyServiceElseTheRecordingIsDeleted() throws Exception {
		prefs.edit().putBoolean(Utility.PREFS_CALLRECORD, true).putBoolean(Utility.PREFS_AUTOUPLOAD, true)
				.putBoolean(Utility.PREFS_REMARK_DIALOG, false).commit();
		ActivityController<main> dialer = login("demo", "demo");
		prefs.edit().putString(Utility.PREFERENCE_FTP_PORT, String.valueOf(ftpPort)).commit();
		dial(dialer);
		// A 30-second call is expected to count as successful, so its recording is handed to
		// MyService.
		phoneCall(dialer, "9876543210", 30);
		Intent upload = waitForService(MyService.class);
		// Robolectric records started services instead of running them, so the test builds
		// MyService from the captured intent and starts it itself.
		Robolectric.buildService(MyService.class, upload).create().startCommand(0, 1);
		File uploaded = new File(ftpHome, "audio/" + prefs.getString(Utility.PREF_FILE_NAME, ""));
		waitUntil(() -> uploaded.exists() && recordings.list().length == 0);
		// The call report sent to the server must name the uploaded file.
		assertTrue(lastRequest("CallDetails").contains("afilename=" + uploaded.getName()));

		dial(dialer);
		// A zero-length call is expected to count as failed, and its recording is then deleted.
		phoneCall(dialer, "9123456780", 0);
		File failed = new File(prefs.getString(Utility.PREF_FILE_PATH, ""));
		waitUntil(() -> !failed.exists());

		// With auto upload off, the recording of even a 20-second call neither stays on disk nor
		// reaches the server.
		prefs.edit().putBoolean(Utility.PREFS_AUTOUPLOAD, false).commit();
		dial(dialer);
		phoneCall(dialer, "9000012345", 20);
		File notUploaded = new File(prefs.getString(Utility.PREF_FILE_PATH, ""));
		assertFalse(notUploaded.exists());
		assertFalse(new File(ftpHome, "audio/" + notUploaded.getName()).exists());
	}

	/**
	 * Polls the started-service queue and discards intents for other services until one for the
	 * given class turns up; the one-element array lets the lambda hand the match back.
	 */
	private Intent waitForService(Class<?> service) {
		Intent[] started = new Intent[1];
		waitUntil(() -> {
			Intent next = shadowOf(app).getNextStartedService();
			while (next != null && !next.getComponent().getClassName().equals(service.getName())) {
				next = shadowOf(app).getNextStartedService();
			}
			started[0] = next;
			return next != null;
		});
		return started[0];
	}

	/**
	 * Clicks the settings image directly instead of tapping by coordinates.
	 */
	private Dialog openSettings(main dialer) {
		dialer.findViewById(R.id.imagesett).performClick();
		return latestDialog();
	}


	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
