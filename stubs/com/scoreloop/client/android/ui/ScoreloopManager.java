/*
 * Stand-in for Scoreloop's manager, in memory on this device: the user's answer to the terms of
 * service, the achievements and the awards achieved.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.core.model.User;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the terms answer and the achieved awards only in memory, so they are lost with the process
 * and nothing is sent to a server; achievements count as loaded only after the terms are accepted.
 */
public class ScoreloopManager {
	private final Context mContext;
	private final Session mSession = new Session(new User("Player"));
	private final Set<String> mAchievedAwards = new LinkedHashSet<String>();
	private boolean mAchievementsLoaded = false;

	ScoreloopManager(Context context) {
		mContext = context.getApplicationContext();
	}

	private boolean accepted() {
		return mSession.getUsersTermsOfService().getStatus() == TermsOfService.Status.ACCEPTED;
	}

	/** Asks unless already accepted; the answer is recorded and handed on. */
	public void askUserToAcceptTermsOfService(Activity activity, final Continuation<Boolean> continuation) {
		if (accepted()) {
			continuation.withValue(true, null);
			return;
		}
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean bAccepted = which == DialogInterface.BUTTON_POSITIVE;
				mSession.getUsersTermsOfService().setStatus(bAccepted ? TermsOfService.Status.ACCEPTED : TermsOfService.Status.REJECTED);
				continuation.withValue(bAccepted, null);
			}
		};
		new AlertDialog.Builder(activity)
			.setTitle("Terms of service")
			.setMessage("Accept the Scoreloop terms of service to use leaderboards and achievements?")
			.setPositiveButton("Accept", answer)
			.setNegativeButton("Decline", answer)
			.setCancelable(false)
			.show();
	}

	/** Tells whether the user rejected the terms; the answer is known, so nothing is asked. */
	public boolean userRejectedTermsOfService(Continuation<Boolean> continuation) {
		// The continuation is ignored; this only reads the stored answer.
		return mSession.getUsersTermsOfService().getStatus() == TermsOfService.Status.REJECTED;
	}

	/** Loads only after acceptance: the continuation gets null before, true after. */
	public void loadAchievements(Continuation<Boolean> continuation) {
		Boolean loaded = null;
		if (accepted()) {
			mAchievementsLoaded = true;
			loaded = true;
		}
		if (continuation != null)
			continuation.withValue(loaded, null);
	}

	public boolean hasLoadedAchievements() {
		return mAchievementsLoaded;
	}

	public Achievement getAchievement(String awardIdentifier) {
		return new Achievement(new Award(awardIdentifier));
	}

	/**
	 * submitNow is ignored; a repeated identifier is stored once and keeps its first position.
	 */
	public void achieveAward(String awardIdentifier, boolean showToast, boolean submitNow) {
		mAchievedAwards.add(awardIdentifier);
		if (showToast)
			Toast.makeText(mContext, "Achievement unlocked: " + awardIdentifier, Toast.LENGTH_SHORT).show();
	}

	public Set<String> getAchievedAwards() {
		return mAchievedAwards;
	}

	public Session getSession() {
		return mSession;
	}

	public void showWelcomeBackToast(long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, "Welcome back, " + mSession.getUser().getDisplayName(), Toast.LENGTH_SHORT).show();
			}
		}, delay);
	}
}
