/*
 * Initializes the Scoreloop manager singleton once when the application process starts, then
 * begins loading achievements. On termination the singleton is destroyed.
 */
package com.oblavio.app;

import android.app.Application;

import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class ScoreloopApplication extends Application {
	private static final String GAME_SECRET = "YOUR_GAME_SECRET";

	@Override
	public void onCreate() {
	    super.onCreate();
	    ScoreloopManagerSingleton.init(this, GAME_SECRET);
	    // The continuation tells apart three outcomes: null, loaded and not usable. It acts on
	    // none of them, so later code checks hasLoadedAchievements itself.
	    ScoreloopManagerSingleton.get().loadAchievements(new Continuation<Boolean>() {
	        @Override
	        public void withValue(final Boolean achievementsLoaded, final Exception exception) {
	            if (achievementsLoaded == null) {
	                // Term of services have not been accepted
	            } else if (achievementsLoaded) {
	                // Achievements were loaded successfully
	            } else {
	                // Cached achievements could not be used
	            }
	        }
	    });
	}

	@Override
	public void onTerminate() {
	    super.onTerminate();
	    ScoreloopManagerSingleton.destroy();
	}
}
