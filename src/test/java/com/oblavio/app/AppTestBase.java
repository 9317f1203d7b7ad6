/*
 * Gives every app test the same starting point. Before each test it clears the engine's call
 * record, resets Main's static flags, game view and feature switches, and stores a fixed
 * ANDROID_ID. Main's static fields outlive a test's activity, so this reset separates tests that
 * run in one process. The helpers reach private fields and GERenderer methods by reflection, then
 * drain the main looper so that work they posted has run before the assertions.
 */
package com.oblavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.oblavio.engine.NativeEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** Resets Main's static state and the engine's record, and gives the device an ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String DEVICE_ID = "a1b2c3d4e5f60718";
	/**
	 * The same list that NativeEngine records into, so clearing it here clears the engine's
	 * record.
	 */
	static final List<String> engine = NativeEngine.calls;
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetDevice() throws Exception {
		engine.clear();
		// Private statics are reset by reflection because Main does not expose them.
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
		// Looks only on the target's own class, so a field declared in a superclass is not found.
		return field(target.getClass(), name).get(target);
	}

	/** Calls a method of the engine's bridge as the engine does, private ones included. */
	static Object call(String name, Object... args) throws Exception {
		// The first method matching the name and argument count is used. Argument types are not
		// checked, so a mismatched value fails inside invoke.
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
}
