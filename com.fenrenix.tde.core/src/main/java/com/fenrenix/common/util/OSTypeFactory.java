package com.fenrenix.common.util;

/**
 * Makes the registry reader for the running system.
 */
public class OSTypeFactory {

	/**
	 * @param osArch the JVM's os.arch; the "reg" command serves 32- and 64-bit JVMs alike
	 * @throws IllegalAccessException when no architecture is given
	 */
	public static RegistryUtil createInstance(String osArch) throws IllegalAccessException {
		if (osArch == null) {
			throw new IllegalAccessException("no os.arch");
		}
		return new RegistryUtil(System.getProperty("os.name", "").toLowerCase().startsWith("windows"));
	}
}
