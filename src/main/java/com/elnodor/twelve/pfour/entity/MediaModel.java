/*
 * A mutable record filled through setters, then sent between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must read and write the ten fields in exactly the same order and
 * with the same types. A field added to one and not the other shifts every later value.
 */
package com.elnodor.twelve.pfour.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One picture, video or audio file. Two models are equal when their paths are equal, so copies
 * that came through a Parcel still match the loaded items.
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    /**
     * Formatted length, e.g. "03:25".
     */
    private String duration;
    /**
     * Length in milliseconds.
     */
    private long durationV;
    /**
     * size is the display text and sizeV the raw value. Each has its own setter, so the two agree
     * only if both are set.
     */
    private String size;
    private long sizeV;
    private String mimeType;
    /**
     * 0 image, 1 audio, 2 video.
     */
    private int flag;
    private int width;
    private int height;

    /**
     * Empty model for setter-based filling; every number starts at 0, which makes flag mean image
     * until it is set.
     */
    public MediaModel() {
    }

    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        duration = in.readString();
        durationV = in.readLong();
        size = in.readString();
        sizeV = in.readLong();
        mimeType = in.readString();
        flag = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Used by Intent and Bundle readers, and by createTypedArrayList in PickerMediaParameter.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeLong(durationV);
        dest.writeString(size);
        dest.writeLong(sizeV);
        dest.writeString(mimeType);
        dest.writeInt(flag);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Changes only the text; durationV keeps its old value.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Sets both forms together, e.g. 205000 ms with "03:25".
     */
    public void setDuration(long durationV, String duration) {
        this.durationV = durationV;
        this.duration = duration;
    }

    public long getDurationV() {
        return durationV;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;
        // Objects.equals treats two null paths as equal, so two models without a path count as the
        // same item.
        return Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash comes only from path, and is 0 when path is null.
        return Objects.hashCode(path);
    }
}
