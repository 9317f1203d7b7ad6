/*
 * Tests Main with expansion files switched on. Before each test the download service is built and
 * its binder registered, so that Main's binding reaches it. Each test starts Main and checks
 * either the download screen or, when the file is already present, the game view. obb() writes a
 * file of a given size at this package's path for main expansion file version 4.
 */
package com.oblavio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.RandomAccessFile;

/** The expansion file check, the download service stand-in and the download screen. */
public class ExpansionTest extends AppTestBase {
	private Main main;

	@Before
	public void bindDownloadService() {
		// JUnit runs the base class's reset first, so this has to be set here or the reset would
		// leave it at 0.
		Main.ENABLE_APK_EXPANSION = 1;
		GEDownloaderService service = Robolectric.buildService(GEDownloaderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GEDownloaderService.class), service.onBind(new Intent()));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void obb(long size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.oblavio.app/main.4.com.oblavio.app.obb");
		file.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(size);
		}
	}

	/**
	 * With no file, Main starts the service and shows the refused state. Tapping resume stays
	 * refused, a downloading state turns the button into pause, and tapping pause shows paused by
	 * request.
	 */
	@Test
	public void missingFileShowsRefusedDownloadThatFollowsService() {
		main = startMain().get();
		assertEquals(GEDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(Main.m_GLView);
		assertEquals(app.getString(com.google.android.vending.expansion.downloader.R.string.state_failed_unlicensed), text(R.id.statusText));
		assertEquals(View.GONE, main.findViewById(R.id.downloaderDashboard).getVisibility());
		assertEquals(app.getString(R.string.text_button_resume), text(R.id.pauseButton));

		main.findViewById(R.id.pauseButton).performClick(); // resume: refused again
		idle();
		assertEquals(app.getString(R.string.text_button_resume), text(R.id.pauseButton));
		main.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		assertEquals(app.getString(R.string.text_button_pause), text(R.id.pauseButton));
		main.findViewById(R.id.pauseButton).performClick();
		idle();
		assertEquals(app.getString(com.google.android.vending.expansion.downloader.R.string.state_paused_by_request), text(R.id.statusText));
		assertEquals(app.getString(R.string.text_button_resume), text(R.id.pauseButton));

		main.findViewById(R.id.wifiSettingsButton).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void fileOfRightSizeStartsGameAndOtherSizeDoesNot() throws Exception {
		// A file of this size starts the game with no download service. A second launch in the
		// same test needs resetDevice called by hand and the switch set again, and a 1000-byte
		// file keeps the game view null.
		obb(88632898);
		startMain();
		assertNotNull(Main.m_GLView);
		assertNull(shadowOf(app).getNextStartedService());

		resetDevice();
		Main.ENABLE_APK_EXPANSION = 1;
		obb(1000);
		startMain();
		assertNull(Main.m_GLView);
	}

	@Test
	public void progressShowsPercentFractionSpeedAndTime() {
		main = startMain().get();
		// Worked numbers: 50 KB of 200 KB is 25%. 51200 bytes is 0.0488 MB, shown as 0.05, and
		// 204800 bytes is 0.195 MB, shown as 0.20. A speed of 0.5 shows as 500.00 KB/s. 90000 ms
		// remaining is 1:30.
		main.onDownloadProgress(new DownloadProgressInfo(200 * 1024, 50 * 1024, 90000, 0.5f));
		assertEquals("25%", text(R.id.progressAsPercentage));
		assertEquals("0.05MB / 0.20MB", text(R.id.progressAsFraction));
		assertEquals("500.00 KB/s", text(R.id.progressAverageSpeed));
		assertEquals("Time remaining: 1:30", text(R.id.progressTimeRemaining));
	}

	@Test
	public void cellularStateShowsMessageAndResumeOverCellularHidesIt() {
		main = startMain().get();
		// Needing cellular permission hides the dashboard and shows the approval panel; resume
		// over cellular hides the panel again.
		main.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		assertEquals(View.VISIBLE, main.findViewById(R.id.approveCellular).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.downloaderDashboard).getVisibility());
		main.findViewById(R.id.resumeOverCellular).performClick();
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.approveCellular).getVisibility());
	}

	@Test
	public void completionLaunchesGameOnce() {
		main = startMain().get();
		main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		GEGLSurfaceView game = Main.m_GLView;
		assertNotNull(game);
		// A second completion must not build another game view, so the same instance is still in
		// place.
		main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertSame(game, Main.m_GLView);
	}
}
