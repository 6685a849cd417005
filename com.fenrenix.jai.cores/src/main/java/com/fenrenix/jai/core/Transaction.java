/*
 * Annotation with three optional string attributes: name, view and classname.
 */
package com.fenrenix.jai.core;

public @interface Transaction {
	String name() default ""; 
	String view() default ""; // ViewObject Name
	String classname() default "";
}
