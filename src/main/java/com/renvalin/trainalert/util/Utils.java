package com.renvalin.trainalert.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Utils {
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
