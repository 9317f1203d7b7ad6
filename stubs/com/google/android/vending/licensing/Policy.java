/*
 * Stand-in for Google Play licensing's policy type (the licence server can't be had here).
 */
package com.google.android.vending.licensing;

public interface Policy {
	/** The server's answer that this user holds no licence for the app. */
	int NOT_LICENSED = 0x0231;
}
