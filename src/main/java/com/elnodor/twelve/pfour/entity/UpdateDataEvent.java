package com.elnodor.twelve.pfour.entity;

/**
 * Posted when a device has been connected.
 */
public class UpdateDataEvent {
}
