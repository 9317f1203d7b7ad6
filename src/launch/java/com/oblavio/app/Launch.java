/*
 * Drives the whole app as a single Robolectric test. start() prepares the simulated device from -D
 * options, launches the launcher activity, then runs each step named in the do option. After the
 * launch and after every step, settle() drains the main looper, follows the activities and system
 * screens that were started, answers permission prompts and prints what changed: toasts, engine
 * calls, music volume, dialogs and the top screen. The screens list records every activity built;
 * current() and permissionScreen() read it back. lastScreen, lastDialog, toasts, engineCalls and
 * volume hold what was last printed, so that only changes are printed again.
 */
package com.oblavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bn.nook.AuthorizationService;
import com.google.android.vending.expansion.downloader.Helpers;
import com.oblavio.engine.NativeEngine;
import com.oblavio.start.ExitGuard;
import com.selvenor.externalreadpermissionhelper.PermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the device's part under Robolectric. Robolectric has made the manifest's
 * application; this starts the launcher activity, answers the system's prompts from options,
 * follows each activity the app starts and prints what each screen shows. Then it makes the
 * user's, the system's and the engine's steps given in -Ddo, one after another.
 *
 *   mvn -q test -Dtest=Launch [-Doverlay=allowed|ok|refused] [-Dgrant=granted|yes|no|never] [-Dsettings=back|allow]
 *       [-Dlicense=0..3] [-Dexpansion=0|1] [-Dobb=SIZE] [-Dnetwork=on|off] [-Ddo="STEP;STEP"]
 *
 * Steps: tap TEXT (a button of the dialog or screen; "tap screen" taps the screen), key
 * back|volume_up|volume_down, touch X Y, tilt X Y Z (accelerometer), turn X Y Z (rotation
 * vector), type TEXT (into the shown keyboard), focus on|off, pause, resume, stop, destroy, rotate,
 * frames N (the GL thread's calls), network on|off, engine NAME ARG... (a call of the native
 * engine into GERenderer). It prints each call that reached the engine and the music volume.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every activity built so far, in the order started. Finished ones stay in the list, so
	 * current() walks it from the end to find the newest one still running.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * Text of the screen last printed. It is set to "closed" once no screen remains, and cleared
	 * after a denied permission so that the same screen prints again.
	 */
	private String lastScreen = "";
	/**
	 * The last dialog printed. The tap and key steps act on it while it is still showing.
	 */
	private Dialog lastDialog;
	/**
	 * How many toasts have been printed. It is compared with ShadowToast's running count so that
	 * each new toast is printed once.
	 */
	private int toasts;
	/**
	 * The permission request last answered. The shadow keeps returning its latest request, so this
	 * identity check stops the same request from being answered on every round.
	 */
	private ShadowActivity.PermissionsRequest answered;
	/**
	 * Set once the explanation screen has been tapped, so the automatic tap happens at most once
	 * per run.
	 */
	private boolean tapped;
	/**
	 * Whether the renderer has had its surface-created and surface-changed calls. rotate clears it
	 * so that the next frames step replays them.
	 */
	private boolean surface;
	/**
	 * The top screen seen in the previous settle round, kept so that its finishing can be printed
	 * once it is replaced.
	 */
	private ActivityController<? extends Activity> lastTop;
	/**
	 * Network infos captured on the first call to network(). Turning the network on restores
	 * exactly what the device had at the start.
	 */
	private NetworkInfo[] connected;
	/**
	 * Index into NativeEngine.calls of the next recorded call to print.
	 */
	private int engineCalls;
	/**
	 * Music volume last printed. start() seeds it with the mid volume it sets, so that volume is
	 * not printed as a change.
	 */
	private int volume;

	/**
	 * An unset property and an empty one both give the fallback; for example -Dgrant= behaves like
	 * grant=yes.
	 */
	private static String option(String name, String fallback) {
		String value = System.getProperty(name);
		return value == null || value.isEmpty() ? fallback : value;
	}

	/**
	 * Everything the app can see at launch is set before the launcher activity is built. Steps run
	 * only after the first settle, so they act on the screen the launch reached.
	 */
	@Test
	public void start() throws Exception {
		System.out.println("application: " + app.getClass().getName());
		// Robolectric's device has no ANDROID_ID; a real device has one
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d21b7e684");
		// Adds the two sensors so that getDefaultSensor returns them. The game view's registration
		// in onResume needs them, and so do the tilt and turn steps.
		SensorManager sensors = app.getSystemService(SensorManager.class);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		// Robolectric's device starts the music stream at 0; a phone has it at mid volume
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Integer division: a maximum of 15 would give 7.
		volume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// A non-numeric license or expansion option throws NumberFormatException here, before
		// anything is launched.
		Main.ENABLE_LICENSE_SERVER = Integer.parseInt(option("license", "0"));
		Main.ENABLE_APK_EXPANSION = Integer.parseInt(option("expansion", "0"));
		// Only "allowed" grants the overlay at start. "ok" and "refused" both start without it and
		// differ only when settle() answers the overlay settings screen.
		ShadowSettings.setCanDrawOverlays(option("overlay", "allowed").equals("allowed"));
		// Only "granted" grants storage before launch. "yes" lets the app ask first, and
		// answerPermission then allows it.
		if (option("grant", "yes").equals("granted"))
			shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		network(option("network", "on"));
		// In licence mode 3 a receiver for the authorization action is registered, so that the
		// broadcast the app sends has a receiver in this process.
		if (Main.ENABLE_LICENSE_SERVER == 3)
			app.registerReceiver(new AuthorizationService(), new IntentFilter(AuthorizationService.ACTION_REQUEST));
		if (Main.ENABLE_APK_EXPANSION == 1) {
			// the system binds the download service that the app asks for
			GEDownloaderService service = Robolectric.buildService(GEDownloaderService.class).create().get();
			// Registers the created service's binder, so that binding to this component connects
			// to this GEDownloaderService instance.
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GEDownloaderService.class), service.onBind(new Intent()));
			// With -Dobb=SIZE, a file of SIZE bytes is made at the path Helpers gives for the main
			// expansion file of version 4. setLength sizes the file without writing any data.
			String obb = option("obb", "");
			if (!obb.isEmpty()) {
				File file = new File(android.os.Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/" + Helpers.getExpansionAPKFileName(app, true, 4));
				// The obb folder has to be created first, because RandomAccessFile does not create
				// parent directories.
				file.getParentFile().mkdirs();
				try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
					raf.setLength(Long.parseLong(obb));
				}
				System.out.println("storage: " + file + " (" + obb + " bytes)");
			}
		}
		// While installed, ExitGuard turns System.exit into a printed line and a
		// SecurityException, so an exit by the app does not end the test JVM. The previous manager
		// is restored in finally, even when a step throws.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new ExitGuard());
		try {
			// The intent carries MAIN and LAUNCHER like a home-screen launch, but names
			// PermissionRequestActivity directly.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, PermissionRequestActivity.class);
			show(Robolectric.buildActivity(PermissionRequestActivity.class, launcher).setup());
			settle();
			// Steps are split on ";" and then on the first space only, so "type hello world" keeps
			// "hello world" as one argument. Blank steps are skipped.
			for (String step : option("do", "").split(";"))
				if (!step.trim().isEmpty()) {
					System.out.println("> " + step.trim());
					step(step.trim().split(" ", 2));
					// Settling after each step prints that step's effects before the next step
					// runs.
					settle();
				}
		} finally {
			System.setSecurityManager(previous);
		}
	}

	/** Turns the device's connection off, or back on as the device had it at the start. */
	private void network(String state) {
		// The infos are read only on the first call, while the device is as Robolectric made it.
		// Later "on" calls restore those objects rather than re-reading values that "off" has
		// cleared.
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		if (connected == null)
			connected = new NetworkInfo[] { cm.getActiveNetworkInfo(), cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) };
		// Any state other than "off" counts as on.
		boolean on = !state.equals("off");
		shadowOf(cm).setActiveNetworkInfo(on ? connected[0] : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? connected[1] : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on ? connected[2] : null);
	}

	/**
	 * Returns the newest screen that is not finishing, or null once every screen has finished or
	 * none was built.
	 */
	private ActivityController<? extends Activity> current() {
		for (int i = screens.size() - 1; i >= 0; i--)
			if (!screens.get(i).get().isFinishing())
				return screens.get(i);
		return null;
	}

	/** The launcher screen, which asks for both settings screens. */
	private Activity permissionScreen() {
		// Settings-screen results go to the newest PermissionRequestActivity even when another
		// screen is on top. If none was built, it falls back to current().
		for (int i = screens.size() - 1; i >= 0; i--)
			if (screens.get(i).get() instanceof PermissionRequestActivity)
				return screens.get(i).get();
		return current().get();
	}

	private void show(ActivityController<? extends Activity> controller) {
		screens.add(controller);
	}

	/** Runs what is queued, answers the system's prompts, follows started activities, prints. */
	private void settle() throws Exception {
		// Up to 50 rounds are run. A round that starts an activity, answers a permission or taps
		// the screen sets more and loops again, so the consequences are handled too. A quiet round
		// returns, and the cap ends screens that keep starting each other.
		for (int round = 0; round < 50; round++) {
			// Runs every queued main-looper task, including work posted by the previous round's
			// answers.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
			boolean more = false;
			Intent intent;
			// Started services are only printed. Binding is served by the registration made in
			// start().
			while ((intent = shadowOf(app).getNextStartedService()) != null)
				System.out.println("service started: " + intent.getComponent().getClassName());
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				more = true;
				ComponentName component = intent.getComponent();
				// Only activities of the app's own package are built as new screens. An intent
				// with no component, or one for another package, is printed and, for the two
				// settings actions, answered.
				if (component != null && component.getPackageName().equals(app.getPackageName())) {
					System.out.println("activity started: " + component.getClassName());
					// setup drives create, start and resume at once, so anything the new activity
					// starts is picked up by this same while loop.
					show(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup());
				} else {
					System.out.println("activity started: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
					// a settings screen answers RESULT_CANCELED when the user goes back, whatever was set
					if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
						// "allowed" and "ok" both end with the overlay allowed, and only "refused"
						// denies it. The result is RESULT_CANCELED either way, as from a back
						// press, so the app has to read the setting itself.
						boolean ok = !option("overlay", "allowed").equals("refused");
						ShadowSettings.setCanDrawOverlays(ok);
						System.out.println("system: drawing over other apps " + (ok ? "allowed" : "refused") + ", back");
						shadowOf(permissionScreen()).receiveResult(intent, Activity.RESULT_CANCELED, null);
					} else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
						// Only -Dsettings=allow grants storage from the app settings screen;
						// "back" returns with nothing changed.
						boolean allow = option("settings", "back").equals("allow");
						if (allow)
							shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
						System.out.println("system: app settings, " + (allow ? "storage allowed, " : "") + "back");
						shadowOf(permissionScreen()).receiveResult(intent, Activity.RESULT_CANCELED, null);
					}
				}
			}
			ActivityController<? extends Activity> top = current();
			// The finish is printed only for last round's top screen once it has been replaced and
			// is finishing.
			if (lastTop != null && lastTop != top && lastTop.get().isFinishing())
				System.out.println(lastTop.get().getClass().getSimpleName() + " finished");
			lastTop = top;
			if (top != null) {
				// Only the top screen's request is answered. Setting more makes the loop run again
				// and handle what the answer triggers.
				ShadowActivity.PermissionsRequest request = shadowOf(top.get()).getLastRequestedPermission();
				if (request != null && request != answered) {
					answered = request;
					more = true;
					answerPermission(top.get(), request);
				}
			}
			// Catches the printed count up to ShadowToast's total, one line per new toast.
			while (ShadowToast.shownToastCount() > toasts) {
				toasts++;
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// engineCalls steps through the shared call list, so each recorded call prints exactly
			// once and in order.
			while (NativeEngine.calls.size() > engineCalls)
				System.out.println("engine: " + NativeEngine.calls.get(engineCalls++));
			AudioManager audio = app.getSystemService(AudioManager.class);
			int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The volume is printed only when it differs from the last print, for example after a
			// volume key step.
			if (music != volume) {
				volume = music;
				System.out.println("music volume: " + volume + " of " + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog prints once, when it is new and showing. Showing the same dialog object
			// again does not reprint it.
			if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
				lastDialog = dialog;
				printDialog(dialog);
			}
			if (top != null) {
				String screen = describe(top.get());
				// The whole screen text is rebuilt every round but printed only when it differs
				// from the last print.
				if (!screen.equals(lastScreen)) {
					lastScreen = screen;
					System.out.print(screen);
				}
				// When the launcher shows its explanation text, one tap by the user is simulated.
				// Matching against the string resource keeps this check in step with the app's
				// wording.
				if (!tapped && top.get() instanceof PermissionRequestActivity && screen.contains(app.getString(R.string.permissionExplanationMessage))) {
					tapped = true;
					more = true;
					System.out.println("user: taps the screen");
					tapScreen(top.get());
				}
			} else if (!lastScreen.equals("closed")) {
				lastScreen = "closed";
				System.out.println("== no screen: the app has closed");
			}
			if (!more)
				return;
		}
	}

	/**
	 * "yes" and "granted" allow every requested permission. "no" denies with the rationale flag
	 * set, so the app may ask again. "never" denies with that flag cleared, as "don't ask again"
	 * does. Results are delivered straight to the activity's onRequestPermissionsResult.
	 */
	private void answerPermission(Activity activity, ShadowActivity.PermissionsRequest request) {
		String grant = option("grant", "yes");
		boolean yes = grant.equals("yes") || grant.equals("granted");
		System.out.println("system: asks for " + String.join(", ", request.requestedPermissions) + " -> "
				+ (yes ? "allow" : grant.equals("never") ? "deny, don't ask again" : "deny"));
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			if (yes)
				shadowOf(app).grantPermissions(request.requestedPermissions[i]);
			else
				shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], !grant.equals("never"));
			results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		}
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		// After a denial lastScreen is cleared, so the next round prints the screen even if it has
		// not changed.
		if (!yes)
			lastScreen = "";
	}

	/**
	 * Prints the title and, for an AlertDialog, its message and the visible buttons in positive,
	 * negative, neutral order. These button texts are what a tap step matches.
	 */
	private void printDialog(Dialog dialog) {
		System.out.println("== dialog: " + shadowOf(dialog).getTitle());
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			System.out.println("  message: " + shadowOf(alert).getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				Button button = alert.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE)
					System.out.println("  button: " + button.getText());
			}
		}
	}

	/**
	 * Renders the screen as text by walking the decor view tree depth first, in child order.
	 */
	private String describe(Activity activity) {
		StringBuilder out = new StringBuilder("== screen: " + activity.getClass().getSimpleName() + "\n");
		describe(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private void describe(View view, StringBuilder out) {
		// isShown checks every ancestor, so a view inside a hidden parent is marked hidden too.
		String hidden = view.isShown() ? "" : " (hidden)";
		// EditText and Button both extend TextView, so they must be tested before the plain
		// TextView case. Empty text views are skipped, and progress bars appear only while shown.
		if (view instanceof GEGLSurfaceView)
			out.append("  game view ").append(view.getWidth() + "x" + view.getHeight()).append(hidden).append("\n");
		else if (view instanceof EditText)
			out.append("  keyboard field: \"").append(((EditText) view).getText()).append("\"").append(hidden).append("\n");
		else if (view instanceof Button)
			out.append("  button: ").append(((Button) view).getText()).append(hidden).append("\n");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("  text: ").append(((TextView) view).getText()).append(hidden).append("\n");
		else if (view instanceof ProgressBar && view.isShown())
			out.append("  progress: ").append(((ProgressBar) view).getProgress()).append("/").append(((ProgressBar) view).getMax()).append("\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * Clicks the root of the activity's own layout, the first child of android.R.id.content, as a
	 * tap anywhere on the screen would.
	 */
	private void tapScreen(Activity activity) {
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	/**
	 * Runs one step on the current top screen. With no screen left, every step is refused.
	 */
	private void step(String[] step) throws Exception {
		String arg = step.length > 1 ? step[1] : "";
		ActivityController<? extends Activity> top = current();
		if (top == null) {
			System.out.println("  no screen");
			return;
		}
		switch (step[0]) {
			// A dialog that is still showing is tried first, and its button text must equal arg.
			// After that, any shown Button on the screen whose text contains arg is clicked,
			// because findViewsWithText matches case-insensitive substrings.
			case "tap":
				if (arg.equals("screen")) {
					tapScreen(top.get());
					return;
				}
				if (lastDialog != null && lastDialog.isShowing() && lastDialog instanceof AlertDialog)
					for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
						Button button = ((AlertDialog) lastDialog).getButton(which);
						if (button != null && button.getText().toString().equals(arg)) {
							button.performClick();
							return;
						}
					}
				List<View> found = new ArrayList<>();
				// The cast is valid because found was created as an ArrayList.
				top.get().getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, arg, View.FIND_VIEWS_WITH_TEXT);
				for (View view : found)
					if (view.isShown() && view instanceof Button) {
						view.performClick();
						return;
					}
				System.out.println("  no button \"" + arg + "\" shown");
				return;
			case "key":
				// Any word other than back or volume_up is sent as volume down, so "key volume"
				// lowers the volume.
				int code = arg.equals("back") ? KeyEvent.KEYCODE_BACK : arg.equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
				// A showing dialog gets the key first, as the focused window would.
				if (lastDialog != null && lastDialog.isShowing())
					lastDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				else
					top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				return;
			case "touch":
				String[] xy = arg.split(" ");
				long now = SystemClock.uptimeMillis();
				// Sends a down and then an up at the same point and time straight to the game
				// view. Main.m_GLView is null until the game screen exists.
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
					Main.m_GLView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
				return;
			case "tilt":
			case "turn":
				// tilt feeds the accelerometer and turn the rotation vector. Each needs three
				// numbers.
				String[] v = arg.split(" ");
				SensorManager sensors = app.getSystemService(SensorManager.class);
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(sensors.getDefaultSensor(step[0].equals("tilt") ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_ROTATION_VECTOR))
						.setValues(new float[] { Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]) }).build());
				return;
			case "type":
				EditText field = Main.m_KeyboardView;
				// Replaces the field's selection with arg, or inserts at the cursor when nothing
				// is selected. A position of -1 is clamped to 0. With "abc" fully selected, "type
				// 42" leaves "42".
				field.getText().replace(Math.max(field.getSelectionStart(), 0), Math.max(field.getSelectionEnd(), 0), arg);
				return;
			case "focus":
				// Any argument other than "on" takes the focus away.
				top.windowFocusChanged(arg.equals("on"));
				return;
			case "pause": top.pause(); return;
			case "resume": top.resume(); return;
			case "stop": top.stop(); return;
			case "destroy": top.destroy(); return;
			case "rotate":
				// Flips the orientation qualifier between port and land. The controller then
				// applies the configuration change and makes the activity visible again.
				RuntimeEnvironment.setQualifiers(app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "+port" : "+land");
				top.configurationChange().visible();
				// A rotation gives the game a new surface, so the next frames step makes the
				// surface calls again.
				surface = false;
				return;
			case "network":
				network(arg);
				return;
			case "frames":
				GERenderer renderer = Main.m_GLView.m_Renderer;
				// The first frames step, and the first after a rotation, calls surface-created and
				// surface-changed with the renderer's own screen size before drawing. The GL
				// arguments are null. For example, "frames 3" then draws three frames.
				if (!surface) {
					surface = true;
					renderer.onSurfaceCreated(null, null);
					renderer.onSurfaceChanged(null, renderer.GetScreenWidth(), renderer.GetScreenHeight());
				}
				for (int i = Integer.parseInt(arg); i > 0; i--)
					renderer.onDrawFrame(null);
				return;
			case "engine":
				engine(arg.split(" "));
				return;
			default:
				System.out.println("  unknown step");
		}
	}

	/** A call of the native engine into GERenderer, private methods included. */
	private void engine(String[] call) throws Exception {
		// A method is matched by name and argument count only, so among overloads with the same
		// count, whichever getDeclaredMethods lists first is used.
		for (Method method : GERenderer.class.getDeclaredMethods()) {
			if (!method.getName().equals(call[0]) || method.getParameterCount() != call.length - 1)
				continue;
			Object[] args = new Object[call.length - 1];
			Class<?>[] types = method.getParameterTypes();
			for (int i = 0; i < args.length; i++) {
				String value = call[i + 1];
				// Each argument is converted by parameter type. int and boolean are parsed, byte[]
				// and float[] become zero-filled arrays of the given length, and anything else is
				// passed as the string. For example, "engine GetRPY 3" passes a new float[3].
				args[i] = types[i] == int.class ? (Object) Integer.parseInt(value)
						: types[i] == boolean.class ? (Object) Boolean.parseBoolean(value)
						: types[i] == byte[].class ? new byte[Integer.parseInt(value)]
						: types[i] == float[].class ? new float[Integer.parseInt(value)] : value;
			}
			// Needed so that private bridge methods can be called.
			method.setAccessible(true);
			Object result = method.invoke(Main.m_GLView.m_Renderer, args);
			if (method.getReturnType() != void.class)
				System.out.println("  engine got: " + result);
			// float[] arguments are printed after the call because the engine fills them as
			// outputs, as GetRPY does.
			for (Object array : args)
				if (array instanceof float[])
					System.out.println("  engine got: " + Arrays.toString((float[]) array));
			return;
		}
		System.out.println("  no engine call " + call[0] + " with " + (call.length - 1) + " arguments");
	}
}
