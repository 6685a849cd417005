package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.Declaration;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.PlatformUI;

/**
 * Runs three passes: gather all annotations, check all of them, and do the work only if every
 * check passed.
 */
public class MasterProcessor  implements AnnotationProcessor {

	
	/* what NEEDS to get set */
	AnnotationProcessorEnvironment _env = null; 

	/**
	 * An Array List of this routine's annotation processors
	 */
	ArrayList<JAIAnnotationProcessor> anProcessor = null;

	
	public MasterProcessor (AnnotationProcessorEnvironment env) {
		_env = env;
		anProcessor =  new ArrayList<JAIAnnotationProcessor>();
		// Processors run in list order in every pass, so LIB's classpath work comes before TIP and
		// DMS.
		anProcessor.add(new LIBProcessor(_env ));
		anProcessor.add(new TIPProcessor(_env ));
		anProcessor.add(new DMSProcessor(_env ));
	}
	

	/** 
	 * Replaces the environment of this processor.
	 */
	public void setEnv(AnnotationProcessorEnvironment env) {
		_env = env;
	}
	
	public void process() {
		Iterator<JAIAnnotationProcessor> anIt =  anProcessor.iterator();
		
		/* first collects all the annotations: these are now found for all the JAI.os2200 annotations. */
		while (anIt.hasNext()) {
			JAIAnnotationProcessor onAP = anIt.next();
			// The result is ignored; a bad annotation shows up only as a spec missing from
			// myRoots.
			onAP.extractAnnotes(onAP.rootClass);
		}
		
		/* next pass thru all the JAI annotations and check for internal errors in each */
		anIt =  anProcessor.iterator();
		boolean goodtogo = true, newgood = true; 
		while (anIt.hasNext()) {
			JAIAnnotationProcessor onAP = anIt.next();
			// newgood is computed before the &&, so every processor's check runs and all errors
			// get reported.
			newgood   = onAP.checkForErrorsLoop(anProcessor);
			goodtogo = goodtogo && newgood ;
		}

		/* last pass,  finally do the actual work */
		if (goodtogo) {
			// A single failed check anywhere skips all the work.
			anIt =  anProcessor.iterator();
			while (anIt.hasNext()) {
				JAIAnnotationProcessor onAP = anIt.next();
				onAP.doTheWork();	
				
				//And just one more specialized piece of workspace refresh code.
				if (onAP instanceof com.fenrenix.jai.core.DMSProcessor){
					// Projects holding DMS annotations are refreshed right after DMSProcessor's
					// work.
					final List<AnnotationSpec> lst = ((DMSProcessor)onAP).myRoots;
					
					//Refresh the project of each DMS annotation
					Iterator<AnnotationSpec> it = lst.iterator();
					while(it.hasNext()){
						final AnnotationSpec onSpec = it.next();
						Declaration decl = onSpec.classDecl;
						final IProject projon = JavaClasspathHandler.findProject(decl);
				        // The refresh runs on the UI thread and blocks until it finishes; depth 2
				        // refreshes the whole project.
				        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){

							public void run() {
								try {
									projon.refreshLocal(2, new NullProgressMonitor());
								} catch (CoreException e) {
									OS2200CorePlugin.logger.error(e.getMessage(), e);
								}
							}});
					}
				}
			}
		}
	}
}
