/*
 * Exercises the Scoreloop calls made by the application and by Main, reaching Main's methods by
 * name through call(...) and answering the terms-of-service dialog by clicking its buttons. All
 * tests read the manager from ScoreloopManagerSingleton. Its session records the terms status, the
 * submitted scores and the awards, which the tests read back. The tests also fix an order the code
 * needs: a score is dropped until the terms are accepted. An award is dropped until, in addition,
 * the achievements are loaded by opening a screen.
 */
package com.oblavio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.AchievementsScreenActivity;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManager;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Scoreloop calls of the application and of the engine. */
public class ScoreloopTest extends AppTestBase {
	private ScoreloopManager manager() {
		return ScoreloopManagerSingleton.get();
	}

	/** Answers the terms-of-service dialog that is showing. */
	private void answer(boolean accept) {
		// Treats the latest dialog as the terms dialog and requires it to be showing, so calling
		// this when the code asked nothing fails the test.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(accept ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/**
	 * Returns the class name of the next activity started and removes it from Robolectric's queue,
	 * so each start is seen once; null if none was started.
	 */
	private String nextActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Reads m_bPaused of the renderer's audio mixer; opening a Scoreloop screen is expected to set
	 * it.
	 */
	private boolean audioPaused() throws Exception {
		return (Boolean) get(get(Main.m_GLView.m_Renderer, "m_AudioMixer"), "m_bPaused");
	}

	@Test
	public void applicationInitsAtStartAndDestroysOnTerminate() {
		// The manager exists as soon as the application starts, with status UNKNOWN, and
		// onTerminate destroys it so that get() throws.
		assertEquals(TermsOfService.Status.UNKNOWN, manager().getSession().getUsersTermsOfService().getStatus());
		assertFalse(manager().hasLoadedAchievements());
		app.onTerminate();
		assertThrows(IllegalStateException.class, ScoreloopManagerSingleton::get);
	}

	@Test
	public void termsOfServiceAnswerIsRecordedOnly() throws Exception {
		startMain();
		// scoreloopTOS only records the answer: accepting opens no screen and loads no
		// achievements.
		call("scoreloopTOS");
		answer(true);
		assertEquals(TermsOfService.Status.ACCEPTED, manager().getSession().getUsersTermsOfService().getStatus());
		assertNull(nextActivity());
		assertFalse(manager().hasLoadedAchievements());
	}

	@Test
	public void dashboardOpensOnlyAfterAcceptance() throws Exception {
		startMain();
		call("launchDashboard");
		// Refusing at launchDashboard opens nothing and leaves the audio playing.
		answer(false);
		assertNull(nextActivity());
		assertFalse(audioPaused());

		call("launchDashboard"); // rejected: asked again
		answer(true);
		// Acceptance opens EntryScreenActivity, loads the achievements and pauses the audio.
		assertEquals(EntryScreenActivity.class.getName(), nextActivity());
		assertTrue(manager().hasLoadedAchievements());
		assertTrue(audioPaused());
	}

	@Test
	public void leaderboardsAndAchievementsOpenAfterAnyAnswer() throws Exception {
		startMain();
		call("scoreloopLeaderboards");
		// Leaderboards and achievements screens open whatever the answer, including a refusal.
		answer(false);
		assertEquals(LeaderboardsScreenActivity.class.getName(), nextActivity());
		assertTrue(audioPaused());
		call("scoreloopAchievements");
		answer(true);
		assertEquals(AchievementsScreenActivity.class.getName(), nextActivity());
		call("scoreloopAchievements"); // accepted: not asked again
		assertEquals(AchievementsScreenActivity.class.getName(), nextActivity());
	}

	@Test
	public void helloShowsWelcomeBackToast() throws Exception {
		startMain();
		call("scoreloopHello");
		assertEquals("Welcome back, " + manager().getSession().getUser().getDisplayName(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void achievementAwardedOnlyWhenAcceptedAndLoaded() throws Exception {
		startMain();
		// "first" comes before any answer and "second" after acceptance but before loading, so
		// both are dropped.
		call("unlockAchievement", "first");
		call("scoreloopTOS");
		answer(true);
		call("unlockAchievement", "second"); // accepted, not loaded
		assertTrue(manager().getAchievedAwards().isEmpty());
		// Already accepted, so launchDashboard asks nothing and only loads the achievements;
		// "third" is then awarded and the call returns "hmm".
		call("launchDashboard");
		assertEquals("hmm", call("unlockAchievement", "third"));
		assertEquals("[third]", manager().getAchievedAwards().toString());
	}

	@Test
	public void scoreSubmittedInModeOfLevelWhenAccepted() throws Exception {
		startMain();
		// 900 is sent before acceptance and is dropped.
		call("setScoreForLeaderboard", 900, 1);
		// The list is fetched once and checked after later calls, so the session is expected to
		// add to this same list.
		List<Score> scores = manager().getSession().getScores();
		assertTrue(scores.isEmpty());
		call("launchDashboard");
		answer(true);
		call("setScoreForLeaderboard", 1500, 3);
		assertEquals(1, scores.size());
		assertEquals(1500.0, scores.get(0).getResult(), 0);
		// The second argument, level 3, becomes the score's mode.
		assertEquals(Integer.valueOf(3), scores.get(0).getMode());
	}
}
