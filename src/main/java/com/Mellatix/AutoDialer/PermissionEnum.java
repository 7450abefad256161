/*
 * Ties each constant to the platform permission string given at construction, so code that
 * compares against names from the platform, such as the answers in a permission result, must match
 * on toString() rather than name(), since the two differ.
 */
package com.Mellatix.AutoDialer;

import android.Manifest;

/**
 * The runtime permissions the app asks for; toString() gives the android.permission name.
 */
public enum PermissionEnum {

	READ_CONTACTS(Manifest.permission.READ_CONTACTS),
	CALL_PHONE(Manifest.permission.CALL_PHONE),
	PROCESS_OUTGOING_CALLS(Manifest.permission.PROCESS_OUTGOING_CALLS),
	WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
	READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
	READ_CALL_LOG(Manifest.permission.READ_CALL_LOG),
	SEND_SMS(Manifest.permission.SEND_SMS),
	RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
	READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE);

	private final String permission;

	PermissionEnum(String permission) {
		this.permission = permission;
	}

	@Override
	public String toString() {
		return permission;
	}
}
