/*
 * Stand-in for Scoreloop's achievement: the user's hold on an award.
 */
package com.scoreloop.client.android.core.model;

public class Achievement {
	private final Award mAward;

	public Achievement(Award award) {
		mAward = award;
	}

	public Award getAward() {
		return mAward;
	}
}
