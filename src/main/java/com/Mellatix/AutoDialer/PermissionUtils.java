package com.Mellatix.AutoDialer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean isGranted(Context c, PermissionEnum permissionEnum) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(c, permissionEnum.toString())
                == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean isGranted(Context c, PermissionEnum... permissionEnums) {
        for (PermissionEnum permissionEnum : permissionEnums) {
            if (!isGranted(c, permissionEnum)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds an intent that opens the given package's details page in the system settings.
     */
    public static Intent openApplicationSettings(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            return intent;
        }
        return new Intent();
    }

    public static void openApplicationSettings(Context c, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            c.startActivity(PermissionUtils.openApplicationSettings(packageName));
        }
    }


}
