package com.oblavio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bn.nook.AuthorizationService;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** The licence checks' stand-ins refuse, and Main's dialogs follow. */
public class LicenceTest extends AppTestBase {
	/**
	 * Returns the dialog created last, cast to AlertDialog; with no dialog it returns null, so
	 * callers then fail with a NullPointerException.
	 */
	private AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Passes only if the latest dialog is showing and both its title and its message equal the
	 * given string resources, compared as text.
	 */
	private void assertDialog(int title, int body) {
		assertTrue(dialog().isShowing());
		assertEquals(app.getString(title), shadowOf(dialog()).getTitle().toString());
		assertEquals(app.getString(body), shadowOf(dialog()).getMessage().toString());
	}

	/**
	 * Runs idle() after the click so that whatever the click posted has run before the next
	 * assertion.
	 */
	private void tap(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void googlePlayRefusalShowsUnlicensedDialogAndQuitFinishes() {
		Main.ENABLE_LICENSE_SERVER = 1;
		Main main = startMain().get();
		assertDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		// With value 1 the refusal leaves no game view, and the positive button quits by finishing
		// Main.
		assertNull(Main.m_GLView);
		tap(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void googlePlayOtherReasonAndErrorDialogs() throws Exception {
		Main.ENABLE_LICENSE_SERVER = 1;
		Main main = startMain().get();
		// Takes the callback from Main's m_LicenseCheckerCallback so the test can feed it answers
		// without a checker.
		LicenseCheckerCallback callback = (LicenseCheckerCallback) get(main, "m_LicenseCheckerCallback");
		// Clears the dialog shown at start, so the next assertions see only the dialogs these
		// calls show.
		ShadowAlertDialog.reset();
		// A refusal with reason 0x0123 gives the alternative body, unlike the plain body shown at
		// start.
		callback.dontAllow(0x0123);
		assertDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body_alt);
		// Error code 3 maps to the NOT_MARKET_MANAGED body, while 42 falls to the UNKNOWN body.
		callback.applicationError(3);
		assertDialog(R.string.error_title, R.string.error_body_NOT_MARKET_MANAGED);
		callback.applicationError(42);
		assertDialog(R.string.error_title, R.string.error_body_UNKNOWN);
	}

	@Test
	public void samsungRefusalShowsUnlicensedDialog() {
		Main.ENABLE_LICENSE_SERVER = 2;
		startMain();
		assertDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
	}

	@Test
	public void samsungWithoutNetworkOffersConnectThenRefuses() {
		// With no active network, value 2 first offers the connect dialog instead of checking.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Main.ENABLE_LICENSE_SERVER = 2;
		Main main = startMain().get();
		assertDialog(R.string.connect_dialog_title, R.string.connect_dialog_body);
		tap(AlertDialog.BUTTON_POSITIVE); // Connect: checks again
		assertDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		// Unlike Quit, the refusal after Connect leaves Main running.
		assertFalse(main.isFinishing());
	}

	@Test
	public void barnesAndNobleRefusalShowsUnlicensedDialog() {
		app.registerReceiver(new AuthorizationService(), new IntentFilter(AuthorizationService.ACTION_REQUEST));
		Main.ENABLE_LICENSE_SERVER = 3;
		startMain();
		// The first broadcast is Main's request; the response action ends with the APP_CLASS it
		// names, here "Main".
		Intent request = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("Main", request.getStringExtra("com.bn.nook.intent.extra.APP_CLASS"));
		assertEquals("com.oblavio.app", request.getStringExtra("com.bn.nook.intent.extra.APP_PACKAGE"));
		assertDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		assertNull(Main.m_GLView);
	}

	@Test
	public void barnesAndNobleCachedAuthorisationLaunchesGame() throws Exception {
		// A BNConfig.dat file in the files directory holding DEVICE_ID stands for an earlier
		// authorisation, so Main launches the game without broadcasting any request.
		try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "BNConfig.dat"))) {
			out.write(DEVICE_ID);
		}
		Main.ENABLE_LICENSE_SERVER = 3;
		startMain();
		assertNotNull(Main.m_GLView);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void barnesAndNobleAuthorisedAnswerCachesAndLaunches() throws Exception {
		Main.ENABLE_LICENSE_SERVER = 3;
		startMain();
		// No service is registered here, so the request goes unanswered and the game waits for the
		// response this test sends.
		assertNull(Main.m_GLView);
		// The action suffix ".Main" matches the APP_CLASS of the request, and APP_AUTHORIZATION 1
		// grants.
		app.sendBroadcast(new Intent("com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE.Main")
				.putExtra("com.bn.nook.intent.extra.APP_AUTHORIZATION", 1));
		idle();
		assertNotNull(Main.m_GLView);
		// The grant writes DEVICE_ID to BNConfig.dat, which the cached-authorisation path reads on
		// a later start.
		assertEquals(DEVICE_ID, new String(Files.readAllBytes(new File(app.getFilesDir(), "BNConfig.dat").toPath())));
	}
}
