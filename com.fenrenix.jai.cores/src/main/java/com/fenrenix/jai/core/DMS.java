package com.fenrenix.jai.core;

/**
 * Marks a class that describes a DMS schema: the processor builds the DMS classes of the schema
 * into the output folder.
 */
public @interface DMS {
	String schemaxml() default "";
	String dmsfolder() default "";
	String dmsclassbuildjar() default "";
	String dmsjar() default "";
}
