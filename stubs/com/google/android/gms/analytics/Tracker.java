/*
 * Stand-in for a Google Analytics tracker (an outside analytics service, not rebuilt). The app
 * only makes one and keeps it, so it has no members.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
