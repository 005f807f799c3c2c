/*
 * Immutable row for the large-file list; size is a ready-made display string, not a byte count.
 */
package com.elnodor.twelve.pfour.entity;

/**
 * A large file found on the device: name, path and formatted size.
 */
public class LargeFileModel {
    private String name;
    private String path;
    private String size;

    public LargeFileModel(String name, String path, String size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }
}
