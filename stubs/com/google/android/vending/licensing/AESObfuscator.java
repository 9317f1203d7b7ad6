/*
 * Stand-in for Google Play licensing's obfuscator of the cached licence answer. The stand-in
 * checker caches nothing, so there is nothing to obfuscate.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
