package com.fenrenix.jai.core;

/**
 * The annotation used to specify the os2200.jar and j2ee.jar to the build path.
 * If a path is specified,  add the lib to the classpath
 */

public @interface LIB {
	/**
	 * Build path of the OS 2200 lib to be added to the classpath.
	 * @return  Full path of the os2200.jar
	 */
		public abstract String OS2200Path() default "";	

	/**
	 * Path of the j2ee.jar to be added to the classpath.
	 * @return  full pathname of j2ee.jar
	 */
	public abstract String J2EEPath() default "";	

}
