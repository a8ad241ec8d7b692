package com.renvalin.trainalert.util;

import android.widget.Toast;

/**
 * Keeps the toast on screen, so that a screen can cancel it when it goes.
 */
public class ToastMaster {
    private static Toast sToast = null;

    public static void setToast(Toast toast) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = null;
    }
}
