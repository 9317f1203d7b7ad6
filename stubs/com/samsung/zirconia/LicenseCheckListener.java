/*
 * Stand-in for Samsung Apps licensing's answer listener (the service can't be had here).
 */
package com.samsung.zirconia;

public interface LicenseCheckListener {
	void licenseCheckedAsValid();

	void licenseCheckedAsInvalid();
}
