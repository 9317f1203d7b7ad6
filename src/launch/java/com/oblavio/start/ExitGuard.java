package com.oblavio.start;

import java.security.Permission;

/**
 * Refuses System.exit while installed, so that the app's process exit is seen without ending the
 * run. It stands outside the packages that Robolectric instruments, which a SecurityManager must.
 */
public class ExitGuard extends SecurityManager {
	public int m_nExits = 0;

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		m_nExits++;
		System.out.println("process exit (" + status + ")");
		throw new SecurityException("exit " + status);
	}
}
