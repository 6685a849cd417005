/*
 * Static registry of annotation specs that keeps root specs in a second list. addSpec records a
 * spec only while testOn is set. resetLists must have run before that, because both lists start as
 * null.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;

public class AnnotationSpecHolder {

	public static ArrayList<AnnotationSpec> AnnotationSpecs;
	public static ArrayList<AnnotationSpec> AnnotationSpecRoots;
	public static boolean testOn = false;
	
	


	/**
	 * Replaces both lists with empty ones, dropping every spec registered so far.
	 */
	public static void resetLists() {
		AnnotationSpecs = null;
		AnnotationSpecRoots = null;
		AnnotationSpecs = new ArrayList<AnnotationSpec>();
		AnnotationSpecRoots = new ArrayList<AnnotationSpec>();
	}
	
	public static void addSpec(AnnotationSpec specIn) {
		OS2200CorePlugin.logger.debug("Entering addSpec run");
		if (testOn) {
			AnnotationSpecs.add(specIn);
			if (specIn.root) {
				AnnotationSpecRoots.add(specIn);
			}
		}
	}
}
