/*
 * A plain message with public fields describing the saved file, all set in the constructor.
 */
package com.elnodor.twelve.pfour.entity;

/**
 * Posted when a recording has been saved.
 */
public class RecordEvent {
    public String name;
    public String path;
    /**
     * Formatted length, e.g. "00:12".
     */
    public String duration;

    public RecordEvent(String name, String path, String duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }
}
