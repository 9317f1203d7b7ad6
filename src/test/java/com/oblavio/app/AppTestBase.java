package com.oblavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Resets Main's static state, gives the device an ANDROID_ID and records what reaches the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowGERenderer.class)
public abstract class AppTestBase {
	static final String DEVICE_ID = "a1b2c3d4e5f60718";
	static final List<String> engine = new ArrayList<>();
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetDevice() throws Exception {
		engine.clear();
		field(Main.class, "m_bActivityCreated").set(null, false);
		field(Main.class, "m_bDownloadCompleted").set(null, false);
		Main.ENABLE_LICENSE_SERVER = 0;
		Main.ENABLE_APK_EXPANSION = 0;
		Main.m_GLView = null;
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	/** Calls a method of the engine's bridge as the engine does, private ones included. */
	static Object call(String name, Object... args) throws Exception {
		for (java.lang.reflect.Method m : GERenderer.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				Object result = m.invoke(Main.m_GLView.m_Renderer, args);
				idle();
				return result;
			}
		throw new NoSuchMethodException(name);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	ActivityController<Main> startMain() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		idle();
		return main;
	}

	@Implements(className = "com.oblavio.app.GERenderer")
	public static class ShadowGERenderer {
		@Implementation protected void nativeOnInput(int type, int id, float x, float y, float state) { engine.add("input " + type + " " + id + " " + x + " " + y); }
		@Implementation protected void nativeSetDeviceID(String id, String model) { engine.add("deviceId " + id); }
		@Implementation protected void nativeDone() { engine.add("done"); }
		@Implementation protected void nativeInit(String locale, int w, int h) { engine.add("init " + locale + " " + w + " " + h); }
		@Implementation protected void nativePause() { engine.add("pause"); }
		@Implementation protected void nativeResize(int w, int h) { engine.add("resize " + w + " " + h); }
		@Implementation protected void nativeRender() { engine.add("render"); }
		@Implementation protected void nativeRestoreGL() { engine.add("restoreGL"); }
		@Implementation protected void nativeHandleKeyboard() { engine.add("keyboard"); }
		@Implementation protected void nativeBackPressed() { engine.add("back"); }
		@Implementation protected void nativeSetKeyboardText(String text, boolean password, boolean numbersOnly) { engine.add("text " + text + " " + numbersOnly); }
		@Implementation protected void nativeIsWiFiConnected(boolean connected) { engine.add("wifi " + connected); }
		@Implementation protected void nativeIsInternetConnected(boolean connected) { engine.add("internet " + connected); }
	}
}
