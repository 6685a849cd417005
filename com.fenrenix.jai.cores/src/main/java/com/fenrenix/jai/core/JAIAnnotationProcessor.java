package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Filer;
import com.sun.mirror.apt.Messager;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.Declaration;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

/**
 * The purpose of this class is to generically process annotations. A
 * subclass is instantiated for each annotation type; it gathers the
 * annotations of that type, checks them for errors and does the work
 * they call for.
 */
public class JAIAnnotationProcessor implements AnnotationProcessor {

	/* set from the environment passed in */
	AnnotationProcessorEnvironment _env = null;
	Messager _msgr = null;
	/**
	 * the rootClass for this annotation processor. Needed
	 * explicitly to determine if the annotation processed is
	 * for this annotation
	 */
	public Class rootClass = null;

	/**
	 * a list of this class's annotations.
	 */
	ArrayList<AnnotationSpec> myRoots = new ArrayList<AnnotationSpec>();
	/**
	 * The class name of the JDT annotation value implementation.
	 */
	static final String aimp = "org.eclipse.jdt.apt.core.internal.declaration.AnnotationValueImpl";
	/**
	 * A string representing the package to be used for all AnnotationSpec's.
	 */
	static final String packageName = "gencodepackage";
	
	/**
	 * The messager is cached once here, so a later setEnv on another object does not change where
	 * this processor reports.
	 */
	public JAIAnnotationProcessor(AnnotationProcessorEnvironment env) {
		_env = env;
		_msgr = _env.getMessager();
	}

	/**
	 * called by the mainLoop after the creation of this instance.
	 */
	public void process() {
	}

	/**
	 * call this, with this class's annotation, to gather all the annotations.
	 * @param annotationClass - The annotation this processor will gather
	 * @return A boolean indicating if all the annotations found were good
	 */
	public boolean extractAnnotes(Class annotationClass) {
		// Gathers every use of annotationClass into myRoots, one spec per annotation. The base
		// makeRoot returns null, so only a subclass that overrides it can get through the loop.
		OS2200CorePlugin.logger.debug("enter extract annotes");
		Messager messager = _env.getMessager();
		boolean goodtogo = true;

		AnnotationTypeDeclaration annoDecl = (AnnotationTypeDeclaration) _env
				.getTypeDeclaration(annotationClass.getName());
		Collection<Declaration> annotatedTypes = _env
				.getDeclarationsAnnotatedWith(annoDecl);

		/* short circuit if none found */
		if (annotatedTypes.size() == 0) {
			// Finding no annotations also returns false, the same value as a bad annotation;
			// myRoots stays empty.
			return false;
		}
		for (Declaration decl : annotatedTypes) {
			Collection<AnnotationMirror> mirrors = decl.getAnnotationMirrors();

			// A declaration can carry several annotations; only those of the type being gathered
			// are handled.
			for (AnnotationMirror mirror : mirrors) {
				AnnotationTypeDeclaration atd = mirror.getAnnotationType()
						.getDeclaration();
				/* for each , call specific handle annotation */
				if (atd.equals(annoDecl)) {
					/* make the root for this annotation. */
					AnnotationSpec spec = makeRoot(); 
					spec.classDecl = decl;
					// Once goodtogo is false, the && skips handleAnnotation for every later
					// mirror, and none of them is added to myRoots.
					goodtogo = goodtogo && handleAnnotation(mirror, messager,
							spec);

					if (goodtogo) {
						myRoots.add(spec);
					}
				}
			}
		}
		return goodtogo;
	}

	/**
	 * checks this annotation, given the rootClass. Note that
	 * this processor does not know how to handle every 
	 * annotation.
	 * @param mirror - the entry point
	 * @param messager - The messager
	 * @param spec  - the Annotation Spec holding this annotation
	 * @return A boolean indicating if all the annotations found were good
	 */
	public boolean handleAnnotation(AnnotationMirror mirror,
			Messager messager, AnnotationSpec spec) {
		OS2200CorePlugin.logger.debug("enter handle annotation");
		boolean goodtogo = true;
		try {
			// The mirror API returns only the elements written in the source, not defaults, so an
			// omitted element leaves its spec entry unset.
			Map<AnnotationTypeElementDeclaration, AnnotationValue> valueMap = mirror
					.getElementValues();
			Set<Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue>> valueSet = valueMap
					.entrySet();
			/* for each entry in the map that we find, validate it */
			spec.specSrcPos = mirror.getPosition(); 
			for (Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue> annoKeyValue : valueSet) {

				/* each of the names that follows is unique for each annotation type */
				AnnotationValue annoValue = annoKeyValue.getValue();
				String eltName = annoKeyValue.getKey().getSimpleName();

				/* collect the values, and return. Validation occurs in driver */
				if (spec.findElement(eltName)) {
					Object obVal = annoValue.getValue(); 
					Class vClass = obVal.getClass(); 
					Class eClass = spec.getClass(eltName);
					// The runtime class of the value must equal the class registered in the spec
					// exactly. Otherwise the value is ignored silently; int values arrive boxed as
					// Integer.
					if (vClass.equals(eClass)) {
						/* set the value and postion  */
						spec.setSourcePosition( eltName, annoValue.getPosition());
						/* it's a string, set it directly */
						if (vClass.equals(String.class)) {
							 spec.setValue(eltName, obVal);
							 OS2200CorePlugin.logger.debug("set String " + eltName + " " + obVal);
						}

						/* it is an integer, set it directly */
						if (vClass.equals(Integer.class)) {
							 spec.setValue(eltName, obVal);
						}
						/* other class types can be added as needed */
						/*
						 * array list; it can be an array of annotations, or
						 * primitive types
						 */
						if (vClass.equals(ArrayList.class)) {
							// An empty array sets nothing. Only the first element is looked at to
							// decide whether the array holds annotations or plain values.
							ArrayList arVal = (ArrayList) obVal;
							if (arVal.size() > 0) {
								Object firstElement = arVal.get(0);
								AnnotationValue firstValue = (AnnotationValue) firstElement;
								Object firstInnerValue = firstValue.getValue(); 
								if (firstInnerValue instanceof AnnotationMirror) {
									/*
									 * This will fail if there are any sub annotations in an array, that
									 * don't have any values.
									 */
									ArrayList<AnnotationSpec> vlArray = new ArrayList<AnnotationSpec>(); 
									 // The list is stored before it is filled, so the spec holds
									 // the same list that the loop below appends to.
									 spec.setValue(eltName, vlArray); /* set the value */
									Iterator anIt = arVal.iterator();
									while (anIt.hasNext()) {
										AnnotationValue avIt = (AnnotationValue) anIt
												.next();
										AnnotationMirror mrVal = (AnnotationMirror) avIt.getValue();  
										AnnotationTypeDeclaration tt = mrVal
												.getAnnotationType()
												.getDeclaration();
										String ttnm = tt.getSimpleName();
										// The base annoteSpecMaker returns null, so nested
										// annotations need a subclass that overrides it.
										AnnotationSpec anValue = annoteSpecMaker(ttnm);
										// After the first failure, the remaining sub-annotations
										// are neither handled nor added.
										goodtogo = goodtogo
												&& handleAnnotation(mrVal,
														messager, anValue); //recurse on the sub anotation
										if (goodtogo) {
											vlArray.add(anValue);
										}
									}
								} else {
									 // Plain-value arrays are stored as the list of
									 // AnnotationValue wrappers, not as unwrapped values.
									 spec.setValue(eltName, arVal);
								}
							}
						}
					}
				}
			}
			
			
		} catch (Throwable trw) {
			// Any Throwable, including a NullPointerException from a missing spec, ends processing
			// of this mirror and returns false.
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", trw);

			/* give feed back on bad press. */
			OS2200CorePlugin.logger.info("error processing annotation", trw);
			goodtogo = false;
		}
		return goodtogo;
	}

	/**
	 * call this to check for errors global to a project. Calls checkForErrors
	 * for each AnnotationSpec found in myRoots.
	 */
	public boolean checkForErrorsLoop(
			ArrayList<JAIAnnotationProcessor> anProcLoop) {
		boolean goodtogo = true;
		Iterator<AnnotationSpec> asAR = myRoots.iterator();
		while (asAR.hasNext()) {
			AnnotationSpec asIt = asAR.next();
			// Short-circuits, so checkForErrors is not called for the specs after the first
			// failure. An empty myRoots returns true.
			goodtogo = goodtogo && checkForErrors (asIt, anProcLoop);
		}
		return goodtogo;
	}
	
	/**
	 * checks a single AnnotationSpec for errors; the default version returns false.
	 * @param thisSpec - The annotation to check for errors
	 * @param anProcLoop - All the annotation processors
	 * @return boolean indicating if this anntoation was good
	 */
	public boolean checkForErrors(AnnotationSpec thisSpec,  ArrayList<JAIAnnotationProcessor> anProcLoop) {return false;}

	/**
	 * return a new AnnotationSpec for this annotationType
	 * @param annoteName - The name of the annotationSpec to return
	 * @return - A new AnnotationSpec
	 */
	public AnnotationSpec annoteSpecMaker(String annoteName) {
		return null;
	}
	
	/**
	 * creates a new instance of an spec specific to this annotation
	 * (basically masks the static contructor of annotationspec )
	 */
	public AnnotationSpec makeRoot () {
		return null;
	}

	/**
	 * do the work for this annotation; default does nothing. 
	 */
	public void doTheWork() {}
	
	/**
	 * return a new template list for a specific comp spec.
	 * @param mySpec - The SpecEntry we wish to build the template list for.
	 * @return The template list created from the mySpec.
	 */
	public Map<String,String> buildTempList(AnnotationSpec mySpec) {
		OS2200CorePlugin.logger.debug ("Entering buildTemplist ");
		// Entries with an empty templateToken or a null value are left out of the map.
		// templateToken must not be null.
		Map<String,String> tempArray = new HashMap<String,String>();
		/*
		 * These strings: token name and token, and the spec element name come 
		 * from elements directly connected with this spec.
		 */
		Hashtable <String, AnnotationSpec.SpecEntry> eList  = mySpec.ses ; 
		for (Map.Entry<String, AnnotationSpec.SpecEntry> ent: eList.entrySet()) {
			AnnotationSpec.SpecEntry onEnt = ent.getValue();
			if (!onEnt.templateToken.equals("")) {
				/* get the value and print, with token name, to map */ 
				if (onEnt.value != null) { 
					tempArray.put(onEnt.templateToken, onEnt.value.toString());
				}
			}
		}
		return tempArray;
	}
	
	
	/**
	 * buildCode. Combinations of spec, file to read, file to output, map of tokens and translations
	 * gets filled out and code is written.
	 * @param fileTempName - File holding the template file.
	 * @param fileOutName - File name to write to.
	 * @param tokValList - List holding the token and Values.
	*/
	public void buildCode (String fileTempName , String fileOutName, Map<String,String> tokValList) {
		OS2200CorePlugin.logger.debug ("Entering buildCode ");
		// readInTemplate returns null when reading fails with an IOException.
		String rawTemp = readInTemplate (fileTempName);
		String subTemp = substituteTokens (rawTemp,  tokValList);
		writeCode (subTemp, fileOutName);
	}
	
	/**
	 * Reads the named template resource, relative to this class.
	 * @param fileTempName - (A string) - The relative name of the file to read
	 * @return a string of the read in text.
	 */
	public String readInTemplate (String fileTempName) {
		OS2200CorePlugin.logger.debug (fileTempName);
		InputStream ff = null;
		try{
			
			// Relative names resolve against the package of the runtime class, so a subclass finds
			// templates beside itself.
			ff =this.getClass().getResourceAsStream(fileTempName);

			/* create the byte buffers */
			int count =ff.available();
			// available() is only an estimate. The 100 extra bytes give slack, and buffin grows
			// when the template is larger.
			byte[] buffin = new byte[count+100];
			OS2200CorePlugin.logger.debug ("count " + count + " " +  buffin.length);
			
			/* read in the buffer */
			int cntIn = 0; 
			int strt =0; 
			int countin = 0; 
		    // Reads until end of stream, appending at strt, so several short reads still fill the
		    // buffer in order.
		    while (cntIn != -1) {
		    	if (strt == buffin.length) {
		    		byte[] bigger = new byte[buffin.length * 2];
		    		System.arraycopy(buffin, 0, bigger, 0, strt);
		    		buffin = bigger;
		    	}
		    	cntIn = ff.read(buffin, strt, buffin.length-strt);
		    	OS2200CorePlugin.logger.debug ("cntIn " + cntIn);
				if (cntIn != -1) {
			    	countin += cntIn;
			    	strt += cntIn;
		    	}
		    } 
		    OS2200CorePlugin.logger.debug ("countin " + countin);
			
		   /* convert the read in bytes to a string  */
		    return new String(buffin,0, countin);
			
		} catch (IOException ioe) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", ioe);
		} finally {
			if (ff != null) {
				try {
					ff.close();
				} catch (IOException ce) {
				}
			}
		}
		return null;
	}
	
	
	/**
	 * substituteToken. Given a string, replace tokens as given in the map with the associated value
	 * @param rawString - String 
	 * @param tokList - Map of tokens
	 * @return substituted string
	 */
	public String substituteTokens(String rawString, Map<String, String> tokList) {
		OS2200CorePlugin.logger.debug ("Entering substituteTokens ");
		String outString = rawString;
		for (Map.Entry<String, String> ent : tokList.entrySet()) {
			// replace swaps every literal occurrence, with no regex. HashMap order is unspecified,
			// so if one value contains another token, the result depends on iteration order.
			outString = outString.replace(ent.getKey(), ent.getValue());
		}
		return outString;
	}
	
	/**
	 * write out the code to the file indicated
	 * @param chgdString - The string to write out
	 * @param outClassName - Resource to write to
	 */
	public void writeCode (String chgdString, String outClassName) {
		OS2200CorePlugin.logger.debug ("Entering writeCode " + outClassName);
		try {
			Filer flr= _env.getFiler();
			// Generated types go into package os2200gencode. outClassName is a simple type name.
			PrintWriter pw = flr.createSourceFile("os2200gencode." + outClassName);
			pw.print(chgdString);
			pw.flush();
			pw.close();
		} catch (IOException ioe) {
			// Failures are logged and swallowed; the caller gets no indication that nothing was
			// written.
			OS2200CorePlugin.logger.error(NLS.bind(
					"I/O error generating " + outClassName, ioe)); 
			OS2200CorePlugin.logger.info(NLS.bind(
					"I/O error generating " + outClassName, ioe));
		} catch (Exception ioe) {
			OS2200CorePlugin.logger.error(NLS.bind(
					"I/O error generating " + outClassName, ioe)); 
			OS2200CorePlugin.logger.info(NLS.bind(
					"I/O error generating " + outClassName, ioe));
		}
	}	
}
