/*
 * Immutable reply from the picker; requestCode lets a screen that launches several pickers tell
 * the replies apart. resultData is the list given to the constructor, not a copy.
 */
package com.elnodor.twelve.pfour.entity;

import java.util.ArrayList;

/**
 * What the media picker returned: whether something was picked, the request code of the launch
 * and the picked items.
 */
public class PickerMediaResult {
    private final boolean picker;
    private final int requestCode;
    private final ArrayList<MediaModel> resultData;

    public PickerMediaResult(boolean picker, int requestCode, ArrayList<MediaModel> resultData) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    public boolean isPicker() {
        return picker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
