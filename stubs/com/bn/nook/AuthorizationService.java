/*
 * Stand-in for the B&N device's app authorisation service, which can't be had here. Like the
 * device's, it answers each authorisation request with a response broadcast to the asking
 * class; here the answer is always 0 (refused). The device registers it, not the app.
 */
package com.bn.nook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AuthorizationService extends BroadcastReceiver {
	public static final String ACTION_REQUEST = "com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_REQUEST";

	@Override
	public void onReceive(Context context, Intent request) {
		Intent response = new Intent("com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE."
				+ request.getStringExtra("com.bn.nook.intent.extra.APP_CLASS"));
		response.putExtra("com.bn.nook.intent.extra.APP_AUTHORIZATION", 0);
		context.sendBroadcast(response);
	}
}
