/*
 * Stand-in for Scoreloop's manager singleton (Scoreloop can't be had here; the stand-in keeps
 * its state in memory on this device).
 */
package com.scoreloop.client.android.ui;

import android.content.Context;

public class ScoreloopManagerSingleton {
	private static ScoreloopManager sManager;

	public static void init(Context context, String gameSecret) {
		sManager = new ScoreloopManager(context);
	}

	public static ScoreloopManager get() {
		if (sManager == null)
			throw new IllegalStateException("ScoreloopManagerSingleton.init() was not called, or destroy() was");
		return sManager;
	}

	public static void destroy() {
		sManager = null;
	}
}
