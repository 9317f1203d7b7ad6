/*
 * Stand-in for the native game engine, which can't be had here: Robolectric shadows of
 * GERenderer's native methods and of TTAudioThread's JAudioUpdate, registered in
 * robolectric.properties (shadows=). Each call is recorded in `calls` with its arguments; the
 * engine draws nothing and fills no sound, so the audio stays silent.
 */
package com.oblavio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeEngine {
	/** Each call that reached the engine, as its name and arguments, in order. */
	public static final List<String> calls = new CopyOnWriteArrayList<>();

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args)
			call.append(' ').append(arg);
		calls.add(call.toString());
	}

	@Implements(className = "com.oblavio.app.GERenderer")
	public static class ShadowGERenderer {
		@Implementation protected void nativeOnInput(int type, int id, float x, float y, float state) { record("nativeOnInput", type, id, x, y, state); }
		@Implementation protected void nativeSetDeviceID(String id, String model) { record("nativeSetDeviceID", id, model); }
		@Implementation protected void nativeDone() { record("nativeDone"); }
		@Implementation protected void nativeInit(String locale, int w, int h) { record("nativeInit", locale, w, h); }
		@Implementation protected void nativePause() { record("nativePause"); }
		@Implementation protected void nativeResize(int w, int h) { record("nativeResize", w, h); }
		@Implementation protected void nativeRender() { record("nativeRender"); }
		@Implementation protected void nativeRestoreGL() { record("nativeRestoreGL"); }
		@Implementation protected void nativeHandleKeyboard() { record("nativeHandleKeyboard"); }
		@Implementation protected void nativeBackPressed() { record("nativeBackPressed"); }
		@Implementation protected void nativeSetKeyboardText(String text, boolean password, boolean numbersOnly) { record("nativeSetKeyboardText", text, password, numbersOnly); }
		@Implementation protected void nativeIsWiFiConnected(boolean connected) { record("nativeIsWiFiConnected", connected); }
		@Implementation protected void nativeIsInternetConnected(boolean connected) { record("nativeIsInternetConnected", connected); }
	}

	@Implements(className = "com.oblavio.app.TTAudioThread")
	public static class ShadowTTAudioThread {
		@Implementation protected void JAudioUpdate(byte[] out, int size) { record("JAudioUpdate", size); }
	}
}
