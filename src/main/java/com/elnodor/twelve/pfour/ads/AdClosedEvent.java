/*
 * Marker event with no data, posted when the ad prompt flow ends.
 */
package com.elnodor.twelve.pfour.ads;

public class AdClosedEvent {
}
