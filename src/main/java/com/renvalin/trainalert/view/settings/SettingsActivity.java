package com.renvalin.trainalert.view.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.renvalin.trainalert.R;

/**
 * The settings screen; what it stores is read through PrefUtils.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
