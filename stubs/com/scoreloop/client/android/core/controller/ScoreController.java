/*
 * Stand-in for Scoreloop's score controller: a submitted score is kept in the session on this
 * device, and the observer is told.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(Score score) {
		ScoreloopManagerSingleton.get().getSession().getScores().add(score);
		mObserver.requestControllerDidReceiveResponse(this);
	}
}
