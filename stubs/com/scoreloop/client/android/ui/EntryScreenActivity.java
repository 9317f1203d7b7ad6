/*
 * Stand-in for Scoreloop's dashboard entry screen: shows the user and the answer to the terms.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Session;

public class EntryScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session session = ScoreloopManagerSingleton.get().getSession();
		TextView view = new TextView(this);
		view.setText("Scoreloop\nUser: " + session.getUser().getDisplayName()
				+ "\nTerms of service: " + session.getUsersTermsOfService().getStatus());
		setContentView(view);
	}
}
