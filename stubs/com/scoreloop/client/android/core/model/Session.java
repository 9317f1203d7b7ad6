/*
 * Stand-in for Scoreloop's session: the user, the user's answer to the terms of service, and
 * the scores submitted on this device.
 */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private final User mUser;
	private final TermsOfService mTermsOfService = new TermsOfService();
	private final List<Score> mScores = new ArrayList<Score>();

	public Session(User user) {
		mUser = user;
	}

	public User getUser() {
		return mUser;
	}

	public TermsOfService getUsersTermsOfService() {
		return mTermsOfService;
	}

	public List<Score> getScores() {
		return mScores;
	}
}
