/*
 * Runs one permission request through a builder. with() replaces a single static instance bound to
 * an activity, the setters fill its list, flags and callbacks, and ask() requests only the
 * permissions not yet granted. The activity must pass its result to the static handleResult, which
 * forwards it to that latest instance. Answers are matched back to constants and split into three
 * lists, which are either offered to the ask-again callback for another round or reported to the
 * full callback.
 */
package com.Mellatix.AutoDialer;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks for the permissions not yet granted and sorts the answer that onRequestPermissionsResult
 * hands to handleResult: granted, denied (a rationale would be shown) and denied forever.
 */
public class PermissionManager {

	/**
	 * Only the builder made by the most recent with() call receives results; an earlier one is
	 * dropped.
	 */
	private static PermissionManager instance;

	private Activity activity;
	private ArrayList<PermissionEnum> permissions = new ArrayList<PermissionEnum>();
	private boolean askagain;
	private AskagainCallback askagainCallback;
	private FullCallback fullCallback;

	public static PermissionManager with(Activity activity) {
		instance = new PermissionManager();
		instance.activity = activity;
		return instance;
	}

	public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
		this.permissions = permissions;
		return this;
	}

	public PermissionManager askagain(boolean askagain) {
		this.askagain = askagain;
		return this;
	}

	public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
		this.askagainCallback = askagainCallback;
		return this;
	}

	public PermissionManager callback(FullCallback fullCallback) {
		this.fullCallback = fullCallback;
		return this;
	}

	public void ask() {
		ask(permissions);
	}

	private void ask(ArrayList<PermissionEnum> list) {
		ArrayList<String> notGranted = new ArrayList<String>();
		for (PermissionEnum permission : list) {
			if (!PermissionUtils.isGranted(activity, permission)) {
				notGranted.add(permission.toString());
			}
		}
		if (notGranted.isEmpty()) {
			// With nothing left to ask, every listed permission is reported as granted at once and
			// no system dialog appears.
			report(new ArrayList<PermissionEnum>(list), new ArrayList<PermissionEnum>(),
					new ArrayList<PermissionEnum>());
		} else {
			activity.requestPermissions(notGranted.toArray(new String[0]),
					PermissionConstant.KEY_PERMISSION);
		}
	}

	public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
		if (instance != null && requestCode == PermissionConstant.KEY_PERMISSION) {
			instance.sort(permissions, grantResults);
		}
	}

	private void sort(String[] answered, int[] grantResults) {
		final ArrayList<PermissionEnum> granted = new ArrayList<PermissionEnum>();
		final ArrayList<PermissionEnum> denied = new ArrayList<PermissionEnum>();
		final ArrayList<PermissionEnum> deniedForever = new ArrayList<PermissionEnum>();
		// answered and grantResults are read index by index, so they must be the same length; a
		// name that matches no constant goes into no list.
		for (int i = 0; i < answered.length; i++) {
			for (PermissionEnum permission : PermissionEnum.values()) {
				if (!permission.toString().equals(answered[i])) {
					continue;
				}
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					granted.add(permission);
				} else if (activity.shouldShowRequestPermissionRationale(answered[i])) {
					denied.add(permission);
				} else {
					deniedForever.add(permission);
				}
			}
		}
		if (askagain && !denied.isEmpty() && askagainCallback != null) {
			askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
				@Override
				public void result(boolean request) {
					if (request) {
						// Asks again only for the denied permissions; that round's answer comes
						// back through handleResult and is sorted on its own.
						ask(denied);
					} else {
						report(granted, denied, deniedForever);
					}
				}
			});
		} else {
			report(granted, denied, deniedForever);
		}
	}

	private void report(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
			ArrayList<PermissionEnum> deniedForever) {
		if (fullCallback != null) {
			// The full requested list is passed as well, so the callback sees everything asked for
			// even when a retry covered only part of it.
			fullCallback.result(granted, denied, deniedForever, permissions);
		}
	}
}
