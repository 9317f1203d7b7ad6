/*
 * Stand-in for the Play APK-expansion downloader library's download service. Google Play's
 * download can't be had and its licence check always refuses, so the service reports the
 * download as failed for want of a licence when a client connects or asks to continue, and
 * paused when asked to pause.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service {
	public static final String EXTRA_PENDING_INTENT = "EPI";

	private Messenger mClient;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
					mClient = msg.replyTo;
					report(IDownloaderClient.STATE_FAILED_UNLICENSED);
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
					report(IDownloaderClient.STATE_FAILED_UNLICENSED);
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
					report(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
					break;
				default: // the download flags: nothing is downloaded, over any network
					break;
			}
		}
	});

	private void report(int state) {
		if (mClient == null)
			return;
		try {
			mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}
}
