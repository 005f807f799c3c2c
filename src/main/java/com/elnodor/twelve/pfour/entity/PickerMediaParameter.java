/*
 * Builds picker options with chained calls, e.g. new
 * PickerMediaParameter().video().max(9).requestCode(2), and ships them to the picker as a
 * Parcelable. With no calls it asks for one picture. min stays 1 unless a Parcel brings another
 * value.
 */
package com.elnodor.twelve.pfour.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Options for the media picker: type (1 images, 2 videos, else audio), how many may be picked,
 * the earlier picks and the request code the result is returned with.
 */
public class PickerMediaParameter implements Parcelable {
    private int type = 1;
    private int max = 1;
    private int min = 1;
    private int requestCode;
    private ArrayList<MediaModel> pickerData;

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        max = in.readInt();
        min = in.readInt();
        requestCode = in.readInt();
        // Same order as writeToParcel; a null list written by writeTypedList comes back as null.
        pickerData = in.createTypedArrayList(MediaModel.CREATOR);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(min);
        dest.writeInt(requestCode);
        // Items are written with MediaModel's own writeToParcel.
        dest.writeTypedList(pickerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each option method changes this object and returns it, so calls chain in any order; a later
     * picture() or video() wins.
     */
    public PickerMediaParameter picture() {
        this.type = 1;
        return this;
    }

    public PickerMediaParameter video() {
        this.type = 2;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up here until the
     * object is parcelled; null is allowed.
     */
    public PickerMediaParameter pickerData(ArrayList<MediaModel> pickerData) {
        this.pickerData = pickerData;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }
}
