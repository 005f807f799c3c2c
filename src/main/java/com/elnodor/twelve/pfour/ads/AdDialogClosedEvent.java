/*
 * Empty marker event, posted when interstitial loading is skipped.
 */
package com.elnodor.twelve.pfour.ads;

public class AdDialogClosedEvent {
}
