package com.Mellatix.AutoDialer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;

public class MyService extends Service {
	FTPClient clientnorm;
	Context con;

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		con = this;
		System.out.println("==========onStartCommand service run=========");

		try {
			new PostTaskUploadfile().execute("");
		} catch (Exception e) {
			System.out.println("error in myservice==========");
			e.printStackTrace();
		}

		System.out.println("start sticky call=================");

		return START_STICKY;
	}

	private class PostTaskUploadfile extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				List<String> fnamelist = getAllAudioFiles();

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(con);

				String ips = prefs.getString(Utility.PREFERENCE_FTP_IP,
						Utility.FTP_IP);
				String ports = prefs.getString(Utility.PREFERENCE_FTP_PORT,
						Utility.FTP_PORT);
				String users = prefs.getString(Utility.PREFERENCE_FTP_USER,
						Utility.FTP_USER);
				String passs = prefs.getString(Utility.PREFERENCE_FTP_PASSWORD,
						Utility.FTP_PASSWORD);

				int port = Integer.parseInt(ports);

				clientnorm = new FTPClient();
				clientnorm.connect(ips, port);
				clientnorm.login(users, passs);

				clientnorm.setFileType(FTP.BINARY_FILE_TYPE);

				clientnorm.enterLocalPassiveMode();
				clientnorm.changeWorkingDirectory("./");

				FTPFile[] ffiles = clientnorm.listFiles();
				List<String> remf = new ArrayList<String>();

				for (FTPFile file : ffiles) {
					System.out.println(file.getName());
					remf.add(file.getName());
				}

				try {
					if (!remf.contains("audio")) {
						clientnorm.makeDirectory("audio");
					}

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("error to create folder");
				}

				clientnorm.changeWorkingDirectory("./audio");

				String dir3 = clientnorm.printWorkingDirectory();
				System.out.println("dir path3=" + dir3);

				for (int j = 0; j < fnamelist.size(); j++) {

					String newfname = fnamelist.get(j);

					String uploadfilepath = Environment
							.getExternalStorageDirectory().toString()
							+ Utility.DEFAULT_STORAGE_LOCATION + "/"
							+ newfname;

					System.out.println(j + "=filepath=" + uploadfilepath);

					// Remove any remote file with the same name before uploading
					for (FTPFile file : clientnorm.listFiles()) {
						System.out.println(file.getName());
						String fname = file.getName();

						if (file.getName().equals(fnamelist.get(j))) {
							clientnorm.deleteFile(fname);
						}

					}

					File f = new File(uploadfilepath);

					FileInputStream fin = new FileInputStream(f);
					boolean success1;
					try {
						success1 = clientnorm.storeFile(newfname, fin);
					} finally {
						fin.close();
					}

					if (success1) {
						f.delete();
					}

					System.out.println(j + "==auto done upload=====");

				}

				try {
					clientnorm.logout();
					clientnorm.disconnect();
				} catch (FTPConnectionClosedException ex) {
					System.out.println(ex);
				} catch (IOException ex) {
					System.out.println(ex);
					ex.printStackTrace();
				}

				System.out.println("=====auto disconeect ftp=====");

			} catch (Exception e) {
				e.printStackTrace();
				try {
					clientnorm.disconnect();
				} catch (Exception ex) {
				}
			}
			stopSelf();
			return "All Done!";
		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("===========" + result + "=================");
		}
	}

	private List<String> getAllAudioFiles() {
		final List<String> fname = new ArrayList<String>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String path = Environment.getExternalStorageDirectory().toString();
			new File(path + Utility.DEFAULT_STORAGE_LOCATION).mkdir();

			File f = new File(Environment.getExternalStorageDirectory()
					.toString() + Utility.DEFAULT_STORAGE_LOCATION);

			// The filter only collects the names; nothing is accepted
			f.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					fname.add(filename);
					System.out.println("get audio file === " + filename);
					return false;
				}
			});

		}
		return fname;

	}

}
