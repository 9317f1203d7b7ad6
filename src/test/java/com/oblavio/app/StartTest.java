/*
 * Tests the entry screen, PermissionRequestActivity, and the start of Main. At launch the activity
 * first deals with the draw-over-apps permission: if overlays are allowed it starts
 * ServicePDALIFE, otherwise it opens the overlay settings and acts on their result. It then checks
 * READ_EXTERNAL_STORAGE, starting Main when the permission is granted, or explaining and asking
 * after a tap. Each test sets ShadowSettings.setCanDrawOverlays before launch() because the
 * activity decides at start. The last test checks Main's view tree and the setup of its renderer,
 * GERenderer.
 */
package com.oblavio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.pdalife.modmenu.ServicePDALIFE;
import com.selvenor.externalreadpermissionhelper.PermissionRequestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The start, the storage permission and the game launch. */
public class StartTest extends AppTestBase {
	/**
	 * setup() creates, starts and resumes the activity; idle() then runs what it posted.
	 */
	private PermissionRequestActivity launch() {
		PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Gives the class of the next started activity or, for an intent without a component such as a
	 * settings screen, its action; null if none, and the intent is removed from the queue.
	 */
	private String nextActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
	}

	@Test
	public void overlayAllowedStartsMenuService() {
		ShadowSettings.setCanDrawOverlays(true);
		launch();
		assertEquals(ServicePDALIFE.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void overlaySettingsAnswerStartsServiceOrCloses() {
		// Without overlay permission the activity opens the overlay settings for its own package.
		ShadowSettings.setCanDrawOverlays(false);
		PermissionRequestActivity refused = launch();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		assertEquals("package:com.oblavio.app", settings.getDataString());
		// The result code is CANCELED in both cases here, so the outcome depends only on whether
		// overlays can be drawn when the result arrives.
		shadowOf(refused).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(refused.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Draw over other app permission not available"));
		// The refusal finishes the activity with a toast and starts no service.
		assertNull(shadowOf(app).getNextStartedService());

		PermissionRequestActivity allowed = launch();
		ShadowSettings.setCanDrawOverlays(true); // allowed there; the settings screen gives no OK result
		// getNextStartedActivity both supplies the second settings intent and removes it from the
		// queue.
		shadowOf(allowed).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(ServicePDALIFE.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void grantedPermissionOpensMain() {
		ShadowSettings.setCanDrawOverlays(true);
		// With storage permission already granted, launch goes straight to Main.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		launch();
		assertEquals(Main.class.getName(), nextActivity());
	}

	@Test
	public void tapAsksPermissionAndAnswersLead() {
		ShadowSettings.setCanDrawOverlays(true);
		PermissionRequestActivity activity = launch();
		// Without the permission nothing starts until the user taps.
		assertNull(nextActivity());
		View message = activity.findViewById(R.id.message), settings = activity.findViewById(R.id.settings);
		assertEquals(app.getString(R.string.permissionExplanationMessage), ((android.widget.TextView) message).getText().toString());
		// The explanation shows while the settings button stays invisible.
		assertEquals(View.INVISIBLE, settings.getVisibility());

		((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, request.requestedPermissions);
		// Removes the system prompt from the queue, so later checks see only what the activity
		// starts.
		nextActivity(); // the system's prompt

		int[] denied = { PackageManager.PERMISSION_DENIED };
		// A denial while a rationale should be shown keeps the explanation and the hidden button.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
		assertEquals(app.getString(R.string.permissionExplanationMessage), ((android.widget.TextView) message).getText().toString());
		assertEquals(View.INVISIBLE, settings.getVisibility());

		// A denial without a rationale, as Android reports once asking again is off, shows the
		// denied message and enables the settings button.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
		assertEquals(app.getString(R.string.permissionsDeniedMessage), ((android.widget.TextView) message).getText().toString());
		assertTrue(settings.isShown() && settings.isEnabled());
		// The button opens the app's details settings.
		settings.performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.oblavio.app", details.getDataString());
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // allowed in the settings
		// On return the permission is checked again, whatever the result code, so Main starts.
		shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
		assertEquals(Main.class.getName(), nextActivity());

		// A granted answer to the request also starts Main.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Main.class.getName(), nextActivity());
	}

	@Test
	public void mainShowsGameViewWithHiddenKeyboard() throws Exception {
		// The default locale is JVM-wide, so the finally block restores US for the tests that
		// follow.
		Locale.setDefault(Locale.FRENCH);
		try {
			Main main = startMain().get();
			assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			// Main's content holds m_Views, with the game view at index 0 and the keyboard view at
			// 1; the keyboard starts invisible.
			assertSame(Main.m_Views, ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
			assertSame(Main.m_GLView, Main.m_Views.getChildAt(0));
			assertSame(Main.m_KeyboardView, Main.m_Views.getChildAt(1));
			assertEquals(View.INVISIBLE, Main.m_KeyboardView.getVisibility());
			GERenderer renderer = Main.m_GLView.m_Renderer;
			// The renderer takes its width from the display metrics and its rotation from the
			// default display.
			assertEquals(main.getResources().getDisplayMetrics().widthPixels, renderer.GetScreenWidth());
			assertEquals(main.getWindowManager().getDefaultDisplay().getRotation(), renderer.m_DisplayRotation);
			assertEquals("fr", get(renderer, "m_strLocale"));
			// The engine record must show nativeSetDeviceID with DEVICE_ID and the device model.
			assertTrue(engine.contains("nativeSetDeviceID " + DEVICE_ID + " " + android.os.Build.MODEL));
			assertNotNull(get(renderer, "m_AudioMixer"));

			Locale.setDefault(Locale.JAPANESE);
			// A renderer built under a Japanese default gets "en", so that locale falls back to
			// English.
			assertEquals("en", get(new GERenderer(main, 1, 1), "m_strLocale"));
		} finally {
			Locale.setDefault(Locale.US);
		}
	}
}
