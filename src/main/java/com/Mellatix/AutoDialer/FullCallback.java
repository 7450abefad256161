package com.Mellatix.AutoDialer;

import java.util.ArrayList;

/**
 * Reports a permission request's outcome as granted, denied, denied-forever and asked lists.
 */
public interface FullCallback
{
	void result(ArrayList<PermissionEnum> permissionGranted,ArrayList<PermissionEnum> permissionDenied,ArrayList<PermissionEnum> permissionDeniedForever,ArrayList<PermissionEnum> permissionAsked);
}
