/*
 * A dialog preference that stores an integer from 0 to 100 picked on a seek bar.
 * android:defaultValue seeds the value, or 100 if it is absent. Opening the dialog replaces the
 * value with the persisted one, slider moves update it, and only a positive close writes it back
 * with persistInt.
 */
package com.quanolix.net.activities;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    int seekValue = 100;
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        // Reads defaultValue from the android namespace. The current value is the fallback, so 100
        // stays when the attribute is missing.
        seekValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", seekValue);
    }

    private void initAttributes(Context context, AttributeSet attrs){
    }

    @Override
    protected View onCreateDialogView(){

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(10,10,10,10);

        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        // Reloading from storage on each open discards slider positions left over from an earlier
        // cancelled dialog.
        seekValue = getPersistedInt(seekValue);
        seekBar.setProgress(seekValue);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar);

        return layout;
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        seekValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", seekValue);

    }

    @Override
    public void onDialogClosed(boolean positiveResult){
        if(positiveResult){
            // On cancel nothing is written, so the stored value keeps its previous number.
            persistInt(seekValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Reads the bar's progress, which matches the progress argument, so every change,
        // including programmatic ones, is kept.
        seekValue = seekBar.getProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
