/*
 * Stand-in for Scoreloop's leaderboards screen: the scores submitted on this device, by mode.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Score;

/**
 * Lists the submitted scores as text, with each result truncated, so 12.9 shows as 12.
 */
public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("Leaderboards");
		for (Score score : ScoreloopManagerSingleton.get().getSession().getScores())
			text.append("\nMode ").append(score.getMode()).append(": ").append(score.getResult().longValue());
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
