/*
 * Stand-in for Scoreloop's achievements screen: the awards achieved on this device.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the recorded award identifiers as plain text, first achieved first.
 */
public class AchievementsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("Achievements");
		for (String award : ScoreloopManagerSingleton.get().getAchievedAwards())
			text.append("\nAchieved: ").append(award);
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
