package com.Mellatix.AutoDialer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordService extends Service implements MediaRecorder.OnInfoListener,
		MediaRecorder.OnErrorListener {
	private MediaRecorder recorder = null;
	private boolean isRecording = false;
	private File recording = null;
	private static final int RECORDING_NOTIFICATION_ID = 1;

	private File makeOutputFile() {

		File sampleDir = new File(Environment.getExternalStorageDirectory()
				.toString() + Utility.DEFAULT_STORAGE_LOCATION);
		System.out.println("path before = " + sampleDir.getAbsolutePath());
		if (!sampleDir.exists()) {
			try {
				sampleDir.mkdirs();
			} catch (Exception e) {
				System.out
						.println("RecordService::makeOutputFile unable to create directory "
								+ sampleDir + ": " + e.getMessage());
				Toast.makeText(
						this.getApplicationContext(),
						"CallRecorder was unable to create the directory "
								+ sampleDir + " to store recordings: " + e,
						Toast.LENGTH_LONG).show();
				return null;
			}
		} else {
			if (!sampleDir.canWrite()) {
				System.out
						.println("RecordService::makeOutputFile does not have write permission for directory: "
								+ sampleDir);
				Toast.makeText(
						this.getApplicationContext(),
						"CallRecorder does not have write permission for the directory directory "
								+ sampleDir + " to store recordings",
						Toast.LENGTH_LONG).show();
				return null;
			}
		}

		Context context = getApplicationContext();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String mobilename = sp.getString(Utility.PREF_MOBILE, "");

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String user = prefs.getString(Utility.PREFS_USERNAME, "NA");

		String formattedDate = new SimpleDateFormat("yy-MM-dd_HH-mm-ss_")
				.format(new Date());
		String prefix = user + "_" + mobilename + "_" + formattedDate;
		System.out.println("prefix=" + prefix);

		try {
			File outputFile = File.createTempFile(prefix, ".3gp", sampleDir);

			System.out.println("ff path=" + outputFile.getAbsolutePath());

			return outputFile;
		} catch (IOException e) {
			System.out
					.println("RecordService::makeOutputFile unable to create temp file in "
							+ sampleDir + ": " + e.getMessage());
			Toast.makeText(
					this.getApplicationContext(),
					"CallRecorder was unable to create temp file in "
							+ sampleDir + ": " + e, Toast.LENGTH_LONG).show();
			return null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		recorder = new MediaRecorder();
		System.out.println("onCreate created MediaRecorder object");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out
				.println("RecordService::onStartCommand called while isRecording:"
						+ isRecording);

		if (isRecording) {
			return;
		}
		Context context = getApplicationContext();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean pref_record_enabled = sp.getBoolean(
				Utility.PREFS_CALLRECORD, false);
		System.out.println("onStart PREFS_CALLRECORD=" + pref_record_enabled);

		if (!pref_record_enabled) {
			System.out
					.println("RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
			return;
		}
		recording = makeOutputFile();

		if (recording == null) {
			recorder.release();
			recorder = new MediaRecorder();
		} else {
			try {
				// Strip the random temp-file suffix to get the final recording path
				String name = recording.getAbsolutePath().substring(
						recording.getAbsolutePath().lastIndexOf("_"),
						recording.getAbsolutePath().indexOf(".3gp"));
				name = name.trim();
				String newfilenamepath = recording.getAbsolutePath().replace(
						name, "");

				System.out.println(name + "===new file name replace=="
						+ newfilenamepath);

				recorder.reset();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				recorder.setOutputFile(newfilenamepath);
				System.out.println("set file: " + newfilenamepath);

				SharedPreferences sp1 = PreferenceManager
						.getDefaultSharedPreferences(context);

				SharedPreferences.Editor editorupdate = sp1.edit();

				editorupdate.putString(Utility.PREF_FILE_NAME,
						new File(newfilenamepath).getName());

				editorupdate.putString(Utility.PREF_FILE_PATH,
						newfilenamepath);

				editorupdate.commit();

				recorder.setOnInfoListener(this);
				recorder.setOnErrorListener(this);
				try {
					recorder.prepare();
					System.out.println("recorder.prepare() returned");
					recorder.start();
					isRecording = true;
					System.out.println("recorder.start() returned");
				} catch (IOException e) {
					System.out
							.println("RecordService::onStart() IOException attempting recorder.prepare()\n");
					Toast.makeText(
							this.getApplicationContext(),
							"CallRecorder was unable to start recording: "
									+ e.getMessage(), Toast.LENGTH_LONG).show();
					recorder.release();
					recorder = new MediaRecorder();
					return;
				}
			} catch (Exception ex) {
				Toast.makeText(
						this.getApplicationContext(),
						"CallRecorder was unable to start recording: " + ex,
						Toast.LENGTH_LONG).show();
				System.out.println("RecordService::onStart "
						+ "caught unexpected exception" + ex.getMessage());
				recorder.release();
				recorder = new MediaRecorder();
			}
		}

		// Remove the temp file; the recorder writes to the renamed path
		try {

			File file = new File(recording.getAbsolutePath());
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("temp file not deleted======");
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recorder != null) {
			System.out
					.println("RecordService::onDestroy calling recorder.release()");
			isRecording = false;
			recorder.release();
		}
	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		System.out
				.println("RecordService got MediaRecorder onInfo callback with what: "
						+ what + " extra: " + extra);

		isRecording = false;

	}

	@Override
	public void onError(MediaRecorder recorder, int what, int extra) {
		// ensure proper release of media recorder
		System.out
				.println("RecordService got MediaRecorder onError callback with what: "
						+ what + " extra: " + extra);
		isRecording = false;
		recorder.release();
	}

}
