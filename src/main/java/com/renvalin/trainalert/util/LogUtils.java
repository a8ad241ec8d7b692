/*
 * Builds log tags with a "TA-" prefix capped at the platform tag length, and wraps
 * android.util.Log so each message is written only when its level is enabled for the tag. Callers
 * make a tag once with makeLogTag and pass it to the LOG methods. Debug messages are also written
 * whenever Config.DEBUG is true, and formatTime gives a fixed-locale timestamp for log text.
 */
package com.renvalin.trainalert.util;

import android.util.Log;

import com.renvalin.trainalert.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class to log and track debug info and errors
 */
public class LogUtils {
    private static final String LOG_PREFIX = "TA-";// Train Alert
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * On older Android releases Log.isLoggable throws IllegalArgumentException for tags longer
     * than 23 characters.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * Returns the given string prefixed with LOG_PREFIX, truncating it if
     * needed so the whole tag stays within MAX_LOG_TAG_LENGTH (23)
     */
    public static String makeLogTag(String str) {

        // Names of up to 20 characters are kept whole, so a 20-character name gives a 23-character
        // tag. Longer names keep their first 19 characters, so a 25-character name gives a
        // 22-character tag.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(final String tag, String message) {
        // Config.DEBUG skips the per-tag level check, so debug builds log without changing the
        // tag's level.
        if (Config.DEBUG || isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void LOGV(final String tag, String message) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public static void LOGI(final String tag, String message) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, message);
        }
    }

    public static void LOGE(final String tag, String message) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message);
        }
    }

    public static void LOGE(final String tag, String message, Exception e) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, e);
        }
    }

    public static void LOGW(final String tag, String message) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
        }
    }

    public static void LOGWTF(final String tag, String message) {
        // WTF messages are gated at the ERROR level.
        if (isLoggable(tag, Log.ERROR)) {
            Log.wtf(tag, message);
        }
    }

    public static String formatTime(long time) {
        // Locale.US keeps English day names on any device, e.g. "14:05:09.123/Mon". A new
        // formatter on each call means no instance is shared between threads.
        return new SimpleDateFormat("HH:mm:ss.SSS/E", Locale.US).format(new Date(time));
    }

    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
}
