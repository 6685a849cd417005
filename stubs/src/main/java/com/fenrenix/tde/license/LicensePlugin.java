/*
 * Stand-in for the licence service of the OS 2200 plug-ins, which is not part of this project.
 * There is no licence service here: the check always refuses.
 */
package com.fenrenix.tde.license;

public class LicensePlugin {

	private LicensePlugin() {
	}

	/** Always false: no licence can be had from this stand-in. */
	public static boolean checkLicense() {
		return false;
	}
}
