package com.fenrenix.jai.core;

/**
 * Marks a class that describes a TIP connection: the processor generates a connection class for
 * the host and port, and one transaction class for each transaction.
 */
public @interface TIP {
	String host() default "";
	int port() default 0;
	String classname() default "";
	String factory() default "";
	Transaction[] transactions() default {};
}
