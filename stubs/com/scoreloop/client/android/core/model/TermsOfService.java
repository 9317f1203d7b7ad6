/*
 * Stand-in for Scoreloop's terms of service: the user's answer, unknown until asked.
 */
package com.scoreloop.client.android.core.model;

public class TermsOfService {
	public enum Status {
		UNKNOWN, ACCEPTED, REJECTED
	}

	private Status mStatus = Status.UNKNOWN;

	public Status getStatus() {
		return mStatus;
	}

	public void setStatus(Status status) {
		mStatus = status;
	}
}
