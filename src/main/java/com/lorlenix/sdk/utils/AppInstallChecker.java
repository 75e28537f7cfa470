package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    /**
     * True when the app packageName is installed (and visible to this app).
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
