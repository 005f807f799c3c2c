// Part of the small working replacement of the range bar (com.jaygoo.widget, RangeSeekBar): one thumb with the text
// shown above it.
package com.jaygoo.widget;

public class SeekBar {
    final RangeSeekBar owner;
    float value;
    String indicatorText;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        owner.invalidate();
    }
}
