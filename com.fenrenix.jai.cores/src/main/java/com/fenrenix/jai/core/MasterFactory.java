package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 *
 * Factory that creates the master processor for the JAI annotations. 
 */
public class MasterFactory implements AnnotationProcessorFactory {
	/**
	 * Holds the processor created most recently.
	 */
	MasterProcessor MP = null;
	
	/*
	 * THIS is the crux of annotation processing, these Annotations
	 * are the internal definition of "native" annotation processing. 
	 */
	private static ArrayList<String> annotations = new ArrayList<String> ();
	
	public MasterFactory ()  {
		// Each name listed here needs a matching processor in MasterProcessor, or that annotation
		// is never handled.
		annotations.clear();
		annotations.add(LIB.class.getName());
		annotations.add(TIP.class.getName());
		annotations.add(DMS.class.getName());
	}
	
	/** 
	 * Returns the options that an annotation processor can support. We
	 * simply return an empty Collection.
	 */
	public Collection<String> supportedOptions() {
		// The processors read no -A options.
		return Collections.emptyList();
	}

	/** 
	 * Returns the type of annotations
	 */
	public Collection<String> supportedAnnotationTypes() {
		// Returns the shared static list itself, not a copy.
		return annotations;
	}

	/** 
	 * Creates the master processor for this environment
	 */
	public AnnotationProcessor getProcessorFor(
		Set<AnnotationTypeDeclaration> annotationDecls,
		AnnotationProcessorEnvironment env) {

		/* don't carry from one environment to the next */
		AnnotationSpecHolder.resetLists();
		// The shared spec lists are cleared first, so specs from a previous environment do not
		// leak into this run.
		MP = new MasterProcessor(env);
		return MP;
	}

}
