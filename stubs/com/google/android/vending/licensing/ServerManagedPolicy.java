/*
 * Stand-in for Google Play licensing's server-managed policy. The stand-in checker never
 * consults it: every answer is a refusal.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
