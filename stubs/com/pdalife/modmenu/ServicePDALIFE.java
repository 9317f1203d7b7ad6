/*
 * Stand-in for the floating overlay menu service and its native library MemoryPDALIFE, which
 * can't be had here. It starts and stops like the real service and draws nothing.
 */
package com.pdalife.modmenu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServicePDALIFE extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
