/*
 * Counts uses of the app in a private preferences file and, on each show() call, picks whether the
 * rate prompt or the share prompt is due, then posts a delayed task that lays a popout over the
 * activity's content view. Whether a prompt is due combines its own keys (its name plus "_next",
 * "_never", "_wait") with the shared use count, the install age and the last crash time. The crash
 * time is written by a process-wide uncaught-exception handler that the constructor installs.
 * setRate and setShare must be called before show(), or that prompt is never due. Tapping the
 * message acts and retires the prompt, while closing applies its RetryPolicy, and both fade the
 * popout out and remove it.
 */
package com.renvalin.discreterateshare;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A discreet prompt, laid over the top of an activity's content, that asks the user to rate the
 * app or to share it once the app has been used often and long enough. Uses are counted in
 * SharedPreferences; a crash pauses the prompts, and 'Not now' moves the next prompt by its
 * RetryPolicy.
 */
public class AppShareRate {
    /**
     * Every key, the shared ones and those built from a prompt's name, lives in this one file, so
     * separate AppShareRate objects in a process see the same counts.
     */
    private static final String PREFS_NAME = "discreterateshare";
    private static final String KEY_USES = "uses";
    private static final String KEY_LAST_USE = "last_use";
    /**
     * Reads as 0 until a crash is recorded.
     */
    private static final String KEY_LAST_CRASH = "last_crash";

    /**
     * The app whose crashes are recorded.
     */
    private static Context sAppContext;

    private final Activity mActivity;
    private final SharedPreferences mPrefs;
    private final AppShareRateTheme mTheme;
    private final long mMinInterval;
    private final long mDelay;
    private final long mPauseAfterCrash;
    /**
     * Stays null until setRate is called, and a null prompt is never due.
     */
    private Prompt mRate;
    private Prompt mShare;

    /**
     * @param minInterval the least time between two counted uses
     * @param delay the time from a use to its prompt
     * @param pauseAfterCrash the time after a crash during which no prompt shows
     */
    public AppShareRate(Activity activity, AppShareRateTheme theme, long minInterval, long delay,
            long pauseAfterCrash) {
        mActivity = activity;
        mPrefs = prefs(activity);
        mTheme = theme;
        mMinInterval = minInterval;
        mDelay = delay;
        mPauseAfterCrash = pauseAfterCrash;
        // Later constructions only refresh the stored context, because the handler check in
        // recordCrashes stops a second handler being added.
        recordCrashes(activity.getApplicationContext());
    }

    public AppShareRate setRate(int initialCount, long installedSinceMillis, RetryPolicy policy) {
        mRate = new Prompt("rate", R.string.dsc_rs_rate_message, initialCount, installedSinceMillis,
                policy);
        return this;
    }

    public AppShareRate setShare(int initialCount, long installedSinceMillis, RetryPolicy policy) {
        mShare = new Prompt("share", R.string.dsc_rs_share_message, initialCount,
                installedSinceMillis, policy);
        return this;
    }

    /**
     * Counts this use, then shows the prompt that is due, rate before share, after the delay.
     */
    public void show() {
        long now = System.currentTimeMillis();
        // The gap is measured from the last counted use, since KEY_LAST_USE only moves when a use
        // counts; with a one-hour interval, two opens ten minutes apart count once.
        if (now - mPrefs.getLong(KEY_LAST_USE, 0) >= mMinInterval) {
            // commit writes synchronously, so isDue below already sees the new count.
            mPrefs.edit().putInt(KEY_USES, mPrefs.getInt(KEY_USES, 0) + 1)
                    .putLong(KEY_LAST_USE, now).commit();
        }
        long sinceInstall = now - installTime();
        // Rate is tested first, so share shows only when rate is not due, and at most one prompt
        // is scheduled per call.
        final Prompt prompt = isDue(mRate, now, sinceInstall) ? mRate
                : isDue(mShare, now, sinceInstall) ? mShare : null;
        if (prompt != null) {
            // Posting to the main looper builds the popout on the UI thread mDelay milliseconds
            // later, whichever thread called show.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopout(prompt);
                }
            }, mDelay);
        }
    }

    private boolean isDue(Prompt prompt, long now, long sinceInstall) {
        // Example: with an initial count of 5 and no "_next" stored, the fifth counted use makes
        // the prompt due if it was not retired, the install is old enough and the crash pause has
        // passed.
        return prompt != null
                && !mPrefs.getBoolean(prompt.mName + "_never", false)
                && mPrefs.getInt(KEY_USES, 0) >= prompt.nextCount()
                && sinceInstall >= prompt.mInstalledSince
                && now - mPrefs.getLong(KEY_LAST_CRASH, 0) >= mPauseAfterCrash;
    }

    private long installTime() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0)
                    .firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Falling back to now makes sinceInstall 0, so any prompt with a positive
            // installedSince is not due.
            return System.currentTimeMillis();
        }
    }

    private void showPopout(final Prompt prompt) {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // The activity may have finished during the delay, and an existing container stops a
        // second popout from stacking on the first.
        if (mActivity.isFinishing() || content == null
                || content.findViewById(R.id.dsc_rs_main_container) != null) {
            return;
        }
        // Inflated against content for its layout parameters but not attached until addView below,
        // after styling.
        final View popout = LayoutInflater.from(mActivity).inflate(R.layout.dsc_rs_popout_view,
                content, false);
        // Any theme other than DARK gets the light look.
        boolean dark = mTheme == AppShareRateTheme.DARK;
        int background = dark ? R.drawable.selectable_button_dark : R.drawable.selectable_button_light;
        int textColor = dark ? Color.WHITE : Color.BLACK;
        TextView message = (TextView) popout.findViewById(R.id.dsc_rs_msg_view);
        TextView close = (TextView) popout.findViewById(R.id.dsc_rs_close);
        popout.setBackgroundResource(background);
        message.setBackgroundResource(background);
        close.setBackgroundResource(background);
        message.setTextColor(textColor);
        close.setTextColor(textColor);
        message.setText(prompt.mMessage);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompt.act();
                // After the user acts, the prompt is never shown again.
                prompt.never();
                hidePopout(content, popout);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves this prompt's next threshold forward instead of retiring it, unless the
                // policy is NONE.
                prompt.notNow();
                hidePopout(content, popout);
            }
        });
        content.addView(popout);
        Animator fadeIn = AnimatorInflater.loadAnimator(mActivity, R.anim.drs_fade_in_from_top);
        fadeIn.setTarget(popout);
        fadeIn.start();
    }

    private void hidePopout(final ViewGroup content, final View popout) {
        popout.setEnabled(false);
        Animator fadeOut = AnimatorInflater.loadAnimator(mActivity, R.anim.drs_fade_out_from_top);
        fadeOut.setTarget(popout);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only when the fade ends, so until then showPopout's
                // container check still finds it.
                content.removeView(popout);
            }
        });
        fadeOut.start();
    }

    /**
     * Static so the crash handler can reach the preferences with only the application context.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records the time of every crash of the app, then hands the crash on to the handler that
     * was there.
     */
    private static void recordCrashes(Context appContext) {
        // The handler outlives this object, so it reads this static application context rather
        // than holding the activity.
        sAppContext = appContext;
        final Thread.UncaughtExceptionHandler handedOn = Thread.getDefaultUncaughtExceptionHandler();
        // The marker interface identifies a handler installed here, so repeated constructions do
        // not wrap handler around handler.
        if (handedOn instanceof CrashRecorder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // commit stores the time before the earlier handler runs, which may end the
                // process.
                prefs(sAppContext).edit().putLong(KEY_LAST_CRASH, System.currentTimeMillis())
                        .commit();
                // Without an earlier handler, the crash is only recorded.
                if (handedOn != null) {
                    handedOn.uncaughtException(thread, ex);
                }
            }
        });
    }

    private interface CrashRecorder extends Thread.UncaughtExceptionHandler {
    }

    /**
     * The rate or the share prompt, its state kept in the preferences under its name.
     */
    private class Prompt {
        private final String mName;
        private final int mMessage;
        private final int mInitialCount;
        private final long mInstalledSince;
        private final RetryPolicy mPolicy;

        Prompt(String name, int message, int initialCount, long installedSince, RetryPolicy policy) {
            mName = name;
            mMessage = message;
            mInitialCount = initialCount;
            mInstalledSince = installedSince;
            mPolicy = policy;
        }

        /**
         * Until the first 'Not now', the threshold is the initial count.
         */
        int nextCount() {
            return mPrefs.getInt(mName + "_next", mInitialCount);
        }

        void act() {
            String packageName = mActivity.getPackageName();
            // Identity with mRate tells the prompts apart; any other prompt shares.
            if (this == mRate) {
                // The market URI opens the store listing for this app's own package.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } else {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT,
                        mActivity.getString(R.string.dsc_rs_share_app, packageName));
                mActivity.startActivity(Intent.createChooser(send, "Choose"));
            }
        }

        void never() {
            mPrefs.edit().putBoolean(mName + "_never", true).commit();
        }

        /**
         * INCREMENTAL waits the initial count of uses again, EXPONENTIAL twice the last wait, NONE
         * shows the prompt never again.
         */
        void notNow() {
            // The last wait, which defaults to the initial count before any 'Not now'.
            int wait = mPrefs.getInt(mName + "_wait", mInitialCount);
            switch (mPolicy) {
                case INCREMENTAL:
                    wait = mInitialCount;
                    break;
                case EXPONENTIAL:
                    // Example: with an initial count of 5, the first 'Not now' waits 10 uses and
                    // the second waits 20.
                    wait = wait * 2;
                    break;
                case NONE:
                    never();
                    return;
            }
            // The threshold counts from the current uses, so 7 uses with a wait of 10 give a next
            // count of 17.
            mPrefs.edit().putInt(mName + "_wait", wait)
                    .putInt(mName + "_next", mPrefs.getInt(KEY_USES, 0) + wait).commit();
        }
    }
}
