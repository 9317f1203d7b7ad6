/*
 * Stand-in for Samsung Apps licensing. The service can't be had here, so every check is refused
 * on the UI thread: with error 11 when the device has no network connection, else with error 21
 * (no licence for this app).
 */
package com.samsung.zirconia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class Zirconia {
	public static final int ERROR_NO_NETWORK = 11;
	public static final int ERROR_NOT_LICENSED = 21;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LicenseCheckListener mListener;
	private int mError = 0;

	public Zirconia(Context context) {
		mContext = context;
	}

	/** The service's self-test of its stored values; the stand-in stores none. */
	public void doVariablesTest() {
	}

	public void setLicenseCheckListener(LicenseCheckListener listener) {
		mListener = listener;
	}

	public void checkLicense(boolean useCache, boolean checkOnline) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		mError = (network != null && network.isConnected()) ? ERROR_NOT_LICENSED : ERROR_NO_NETWORK;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.licenseCheckedAsInvalid();
			}
		});
	}

	public int getError() {
		return mError;
	}
}
