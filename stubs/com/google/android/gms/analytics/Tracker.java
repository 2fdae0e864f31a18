/* Stand-in for Google Analytics' tracker (see GoogleAnalytics.java). */
package com.google.android.gms.analytics;

public class Tracker {
}
