/*
 * Stand-in for Scoreloop's user: the player on this device.
 */
package com.scoreloop.client.android.core.model;

public class User {
	private final String mDisplayName;

	public User(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
