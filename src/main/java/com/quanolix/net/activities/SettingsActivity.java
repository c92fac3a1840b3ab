/*
 * Shows the preference screen built from the XML resource; the platform saves each edit, and
 * NMService hears the change through its own preference listener.
 */
package com.quanolix.net.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.quanolix.net.R;

/**
 * Speaker volume and microphone gain (res/xml/preferences.xml), kept in the default
 * SharedPreferences under "speaker_volume" and "mic_gain" as 0-100.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
