/*
 * Stand-in for Google Play licensing's obfuscator type, which the policy takes.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
