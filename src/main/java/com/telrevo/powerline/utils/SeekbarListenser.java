/*
 * Implements SeekBar.OnSeekBarChangeListener with all three callbacks empty, so a subclass can
 * override only the ones it needs.
 */
package com.telrevo.powerline.utils;

import android.widget.SeekBar;

public class SeekbarListenser implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar,
                                  int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
