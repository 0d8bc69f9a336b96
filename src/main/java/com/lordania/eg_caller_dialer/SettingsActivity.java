/*
 * Shows the preference screen defined in the preferences XML resource; the framework writes its
 * values to the default SharedPreferences.
 */
package com.lordania.eg_caller_dialer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings kept in the default SharedPreferences: the 12-hour time format of the call logs.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
