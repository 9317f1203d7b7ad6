/*
 * Tests the game screen that Main starts when expansion and licensing are off, through the same
 * engine bridge the native code uses. Most checks read NativeEngine.calls, where each native call
 * is recorded as its name followed by its arguments. Private state is read through AppTestBase's
 * reflection helpers. The remaining checks drive activity lifecycle, input events and sensors
 * through Robolectric.
 */
package com.oblavio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblavio.start.ExitGuard;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/** The game screen, its views and the engine's bridge. */
public class GameTest extends AppTestBase {
	private static boolean paused(Object mixer) throws Exception {
		return (Boolean) get(mixer, "m_bPaused");
	}

	@Test
	public void keysReachVolumeAndEngine() {
		Main main = startMain().get();
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Volume up and then down moves the music stream by one step, 3 to 4 and back to 3.
		int volume = 3;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back goes to the engine as nativeBackPressed, and the activity neither finishes nor
		// moves to the back.
		assertEquals(Arrays.asList("nativeBackPressed"), engine.subList(engine.size() - 1, engine.size()));
		assertFalse(main.isFinishing());
		assertFalse(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void backBeforeGameViewMovesTaskToBack() {
		Main.ENABLE_LICENSE_SERVER = 1; // the game waits for the licence check
		// With licence mode 1 and only create run, there is no game view yet, so back moves the
		// task to the back.
		Main main = org.robolectric.Robolectric.buildActivity(Main.class).create().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void keyboardShowsTextAndHandsTypingToEngine() throws Exception {
		startMain();
		// showKeyboard with true selects all of "abc", from 0 to 3, and sets the number input
		// type.
		call("showKeyboard", "abc", true);
		GEKeyboardView keyboard = Main.m_KeyboardView;
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		assertEquals("abc", keyboard.getText().toString());
		assertEquals(0, keyboard.getSelectionStart());
		assertEquals(3, keyboard.getSelectionEnd());
		assertEquals(InputType.TYPE_CLASS_NUMBER, keyboard.getInputType());
		assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());

		engine.clear();
		// Replacing the selection with "42" reaches the engine with numbersOnly true, because the
		// input type is numeric.
		keyboard.getText().replace(0, 3, "42");
		assertEquals(Arrays.asList("nativeSetKeyboardText 42 false true"), engine);

		call("showKeyboard", "name", false);
		engine.clear();
		// After showKeyboard with false, the appended text reaches the engine with numbersOnly
		// false.
		keyboard.append("x");
		assertEquals(Arrays.asList("nativeSetKeyboardText namex false false"), engine);

		call("hideKeyboard");
		assertEquals(View.GONE, keyboard.getVisibility());
		assertFalse(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
	}

	@Test
	public void audioResumesAfterFocusAndResumeHeldOver100Frames() throws Exception {
		ActivityController<Main> controller = startMain();
		GERenderer renderer = Main.m_GLView.m_Renderer;
		Object mixer = get(renderer, "m_AudioMixer");
		// Pausing pauses the mixer and the engine.
		controller.pause();
		assertTrue(paused(mixer));
		assertTrue(engine.contains("nativePause"));
		controller.resume();
		// Resumed without window focus: 200 frames render nothing and the mixer stays paused.
		controller.windowFocusChanged(false);
		for (int i = 0; i < 200; i++)
			renderer.onDrawFrame(null);
		assertTrue(paused(mixer));
		assertFalse(engine.contains("nativeRender"));

		// Once focus returns, the mixer stays paused through 100 more frames and resumes on the
		// 101st.
		controller.windowFocusChanged(true);
		for (int i = 0; i < 100; i++)
			renderer.onDrawFrame(null);
		assertTrue(paused(mixer));
		renderer.onDrawFrame(null);
		assertFalse(paused(mixer));

		engine.clear();
		// Destroy reaches the engine as nativeDone. Launching again without resetDevice must still
		// produce a game view.
		controller.pause().stop().destroy();
		assertTrue(engine.contains("nativeDone"));
		startMain(); // launched again in the same process
		assertNotNull(Main.m_GLView);
	}

	@Test
	public void surfaceCallsInitResizeAndRenderInOrder() {
		startMain();
		GERenderer renderer = Main.m_GLView.m_Renderer;
		engine.clear();
		// Expected order: init with the language and the renderer's screen size, restore GL,
		// resize to the new size, handle the keyboard, then render.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("nativeInit en " + renderer.GetScreenWidth() + " " + renderer.GetScreenHeight(),
				"nativeRestoreGL", "nativeResize 800 480", "nativeHandleKeyboard", "nativeRender"), engine);
	}

	@Test
	public void touchesAndSensorsReachEngine() throws Exception {
		// The sensors are added before startMain so that the game view's onResume finds them to
		// register.
		SensorManager sensors = app.getSystemService(SensorManager.class);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		startMain();
		GERenderer renderer = Main.m_GLView.m_Renderer;
		long now = SystemClock.uptimeMillis();
		Main.m_GLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		// The recorded fields are action 0 (down), pointer id 0, x, y and pressure 1.0.
		assertTrue(engine.contains("nativeOnInput 0 0 10.0 20.0 1.0"));

		// a two-finger move reaches the engine once for each finger, with its id
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			fingers[i].id = 5 + i;
			at[i].x = 30 * i;
			at[i].pressure = 1;
		}
		engine.clear();
		// Two pointers, with ids 5 and 6, at x 0 and 30. Action 2 is a move.
		Main.m_GLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(Arrays.asList("nativeOnInput 2 5 0.0 0.0 1.0", "nativeOnInput 2 6 30.0 0.0 1.0"), engine);

		// a quarter turn about z: roll 0, pitch 0, azimuth -pi/2
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(new float[] { 0, 0, 0.7071068f }).build());
		float[] rpy = new float[3];
		// GetRPY fills the given array in roll, pitch, azimuth order.
		call("GetRPY", rpy);
		assertArrayEquals(new float[] { 0, 0, (float) -Math.PI / 2 }, rpy, 1e-5f);

		// With display rotation 1, a reading of (1, 2, 3) is stored as (2, -1, -3).
		renderer.m_DisplayRotation = 1;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
		assertArrayEquals(new float[] { 2, -1, -3 }, (float[]) get(renderer, "m_fAccel"), 0f);
		// With rotation 4, a new reading leaves the stored values as they were.
		renderer.m_DisplayRotation = 4;
		renderer.SetAccelerometer(5, 5, 5);
		assertArrayEquals(new float[] { 2, -1, -3 }, (float[]) get(renderer, "m_fAccel"), 0f);
	}

	@Test
	public void filesAnswerFromAssetsAndFolders() throws Exception {
		Main main = startMain().get();
		// A missing file gives size 0 and loads 0 bytes.
		assertEquals(0L, call("FileSize", "missing.dat"));
		assertEquals(0, call("LoadFile", "missing.dat", new byte[4]));
		// data.bin is read from the test assets folder on disk, to compare with what the bridge
		// loads from assets.
		byte[] data = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/test/assets/data.bin"));
		byte[] read = new byte[data.length];
		assertEquals((long) data.length, call("FileSize", "data.bin"));
		assertEquals(data.length, call("LoadFile", "data.bin", read));
		assertArrayEquals(data, read);
		assertEquals(main.getApplicationInfo().sourceDir, call("GetAPKPath"));
		// The expansion path is empty until expansion is on, then ends in the version 4 obb path.
		// The patch path stays empty.
		assertEquals("", call("GetExpansionPath"));
		Main.ENABLE_APK_EXPANSION = 1;
		assertTrue(((String) call("GetExpansionPath")).endsWith("/Android/obb/com.oblavio.app/main.4.com.oblavio.app.obb"));
		assertEquals("", call("GetPatchPath"));
		assertEquals(main.getFilesDir().toString(), call("GetSDCardPath"));
		assertEquals(main.getFilesDir().toString(), call("GetAppPath"));
	}

	@Test
	public void browserAndNetworkAnswers() throws Exception {
		startMain();
		// Opening the browser starts an ACTION_VIEW activity carrying the given address.
		call("LaunchBrowser", "http://localhost/help");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/help", view.getDataString());

		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		assertEquals(true, call("isConnected"));
		// The Wi-Fi and internet queries report through native calls, so their answers are checked
		// in the engine record rather than as return values.
		call("isWiFiConnected");
		call("isInternetConnected");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(false, call("isConnected"));
		call("isWiFiConnected");
		call("isInternetConnected");
		// The last three records are the first internet answer, true, then the Wi-Fi and internet
		// answers, both false, after both networks were cleared.
		assertEquals(Arrays.asList("nativeIsInternetConnected true", "nativeIsWiFiConnected false", "nativeIsInternetConnected false"), engine.subList(engine.size() - 3, engine.size()));
	}

	@Test
	public void exitGameDestroysMixerAndClosesGame() throws Exception {
		startMain();
		Object mixer = Main.m_GLView.m_Renderer;
		Object audio = get(mixer, "m_AudioMixer");
		SecurityManager previous = System.getSecurityManager();
		ExitGuard guard = new ExitGuard();
		// The guard counts the exit. The previous manager is restored in finally so later tests do
		// not run under the guard.
		System.setSecurityManager(guard);
		try {
			call("exitGame");
		} finally {
			System.setSecurityManager(previous);
		}
		// After exitGame the audio thread is gone, the static views are cleared, the engine has
		// seen nativeDone, and one exit was recorded.
		assertNull(get(audio, "m_audioThread"));
		assertNull(Main.m_GLView);
		assertNull(Main.m_Views);
		assertTrue(engine.contains("nativeDone"));
		assertEquals(1, guard.m_nExits);
	}

	@Test
	public void mixerStreamsEngineAudioThroughAudioTrack() throws Exception {
		TTAudioMixer mixer = new TTAudioMixer();
		mixer.Resume(); // before the thread has made its track
		TTAudioThread thread = (TTAudioThread) get(mixer, "m_audioThread");
		AudioTrack track = null;
		// Polls every 10 ms, for at most 500 tries (about 5 s), until the audio thread has made
		// its track and the track is playing.
		for (int i = 0; i < 500 && (track == null || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING); i++) {
			Thread.sleep(10);
			track = (AudioTrack) get(thread, "m_audioTrack");
		}
		// The track is 22050 Hz, mono, 16-bit PCM.
		assertEquals(22050, track.getSampleRate());
		assertEquals(1, track.getChannelCount());
		assertEquals(android.media.AudioFormat.ENCODING_PCM_16BIT, track.getAudioFormat());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		mixer.Pause();
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
		mixer.Resume();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		mixer.Stop();
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
		mixer.Destroy();
		thread.join(5000);
		assertFalse(thread.isAlive());
		// Once Destroy has run, Resume no longer restarts the track.
		mixer.Resume(); // dropped after Destroy
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
	}
}
