/*
 * Annotation processor for DMS annotations that checks the annotation's path attributes and, when
 * timestamps show generated output is stale, regenerates classes from an XML schema. doTheWork
 * walks each root spec and compares the annotated source file, the compiled marker class and the
 * first generated file, and only then runs DoWork. DoWork shows a progress dialog and loads a
 * class-builder jar in its own class loader to write classes into the output folder. It then
 * optionally runs an Ant build.xml left there, refreshes the project and schedules a full build.
 * The static fields lastErrorBuild and building are shared by every instance and gate when another
 * build may start.
 */
package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.Declaration;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.Bundle;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Constructor binds the processor to DMS.class, and makeRoot declares the four string attributes
 * that every other method reads through AnnotationSpec.getStringValue.
 */
public class DMSProcessor extends JAIAnnotationProcessor  {

	/**
	 * Attribute holding the path of the XML schema file; errors about the schema or the build are
	 * reported at this attribute's source position.
	 */
	static final String  schema = "schemaxml";
	
	/**
	 * Attribute naming a folder, taken relative to the project, that receives the generated
	 * output.
	 */
	static final String  opPath = "dmsfolder";
	
	/**
	 * Attribute holding the class-builder jar path, either absolute or starting with an Eclipse
	 * classpath variable name.
	 */
	static final String dmsClassBuildJarPath ="dmsclassbuildjar";
	
	/**
	 * Attribute holding the DMS jar, added to the project classpath in doTheWork and to the Ant
	 * classpath in DoWork.
	 */
	static final String dmsJarPath = "dmsjar";
	
	/**
	 * Name of a string-substitution value variable; its value is parsed as an int and subtracted
	 * from a millisecond timestamp in doTheWork.
	 */
	static final String delayVariable = "com.fenrenix.jai.core.delayTimeDMS";
	
	/**
	 * Both file names start with the platform separator, so plain concatenation onto the output
	 * folder's OS path yields a child path.
	 */
	static final String antBuildFile = File.separator + "build.xml";
	
	static final String antListenerFile = File.separator + "msgBuild.txt";
	
	/**
	 * Listener class name handed to AntRunner.addBuildListener in setMessageFile.
	 */
	static final String antListnerName = "com.fenrenix.log.AntBuildListen";
	
    /**
     * Millisecond time of the latest failed class build or Ant run; doTheWork starts a build only
     * if the relevant file changed after this time, so a failure is not retried until something
     * newer appears.
     */
    static long lastErrorBuild = 0L;
    
    /**
     * True while the build operation runs; doTheWork will not start another build while it is set.
     * Being static, it is shared by all processor instances.
     */
    static boolean building = false;
	
	String bigMsg ;
	
	static final String dmsHeader = "dmsSchemaSubschema";
	
	static final String idDiv = "identificationDivision";
	
	/**
	 * Tag of the XML element whose first child's text getSSName returns as the subschema name.
	 */
	static final String ssNameTag = "subschemaName";
	
	/**
	 * Jar names looked up under lib/ in the org.apache.ant bundle by addAntJars; names that are
	 * not found are left out of the Ant classpath.
	 */
	static String[] antJarList = {"ant.jar","ant-nodeps.jar","ant-apache-oro.jar","ant-jai.jar",
		"ant-junit.jar","ant-jsch.jar","ant-weblogic.jar","ant-antlr.jar","ant-launcher.jar",
		"ant-netrexx.jar","ant-trax.jar","ant-apache-bsf.jar","ant-jmf.jar","ant-jdepend.jar",
		"ant-swing.jar","ant-starteam.jar","ant-commons-net.jar","ant-stylebook.jar"};

	/**
	 * Set by checkIsSource to the matching source classpath entry, or to null when none matches.
	 */
	IClasspathEntry  DMSClassSrcEntry = null;
	
	public DMSProcessor (AnnotationProcessorEnvironment env) {
		super(env);
		rootClass = DMS.class;
	}

	/**
	 * The && short-circuits, so an unset attribute reports only the NoPath error and checkExists
	 * never receives a null or empty path.
	 */
	public boolean checkThePath(String libName, AnnotationSpec thisSpec) {
		boolean goodtogo = true;
		goodtogo = goodtogo && checkIsSet(libName, thisSpec);
		goodtogo = goodtogo && checkExists(libName, thisSpec);
		return goodtogo;
	}
	/**
	 * Same pattern as checkThePath: the source-folder lookup runs only when the attribute is set.
	 */
	public boolean checkSourceFolder(String srcPath, AnnotationSpec thisSpec) {
		boolean goodtogo = true;
		goodtogo = goodtogo && checkIsSet(srcPath, thisSpec);
		goodtogo = goodtogo && checkIsSource(srcPath, thisSpec);
		return goodtogo;
	}
	/**
	 * Returns the last-modified time of bin/os2200annotepkg/<DMSClassName>.class on disk.
	 * File.lastModified gives 0L when that file does not exist, so a never-built project compares
	 * as oldest.
	 */
	long lastAnnoteFileBuild(IProject projon) {
		IFolder fld = projon.getFolder("bin");
		if (fld != null) {
			IFolder fldp = fld.getFolder("os2200annotepkg");
			if (fldp != null) {
				IFile fle = fldp.getFile(DMSClassProject.DMSClassName + ".class");
				if (fle != null) {
					File fleF = fle.getRawLocation().toFile();
					return fleF.lastModified();
				}
			}
		}
		return 0L;
	}
	/**
	 * Parses the schema file and returns the trimmed text of the first child of the single
	 * subschemaName element, e.g. "<subschemaName> ABC </subschemaName>" gives "ABC". Parse and
	 * DOM errors are logged, reported at the schema attribute and give null, as do more than one
	 * such element and an element with no child.
	 */
	String getSSName(IPath ssPath, AnnotationSpec onSpec) {
		OS2200CorePlugin.logger.debug("");
		try {
			File tbleFile = ssPath.toFile();
			DocumentBuilderFactory dbf =
				DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the schema file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db;

			db = dbf.newDocumentBuilder();

			Document doc = db.parse(tbleFile);
			doc.getDocumentElement().normalize();

			NodeList nl = doc.getElementsByTagName(ssNameTag);
			// Two or more subschemaName elements are an error because the name would be ambiguous.
			if (nl.getLength() > 1) {
				OS2200CorePlugin.logger.debug("returning nul ss Name");
				_msgr.printError(onSpec.getSourcePosition(schema) ,
						 com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_0"));
				return null;
			}
			// With no subschemaName element, item(0) is null, the instanceof test fails and the
			// method returns null without reporting an error.
			Node ni = nl.item(0);
			if (ni instanceof Element) {
				Element elC = (Element) ni;
				Node fc = elC.getFirstChild();
				String nname = (fc == null) ? null : fc.getNodeValue();
				if (nname != null) { return nname.trim();}
			} 
		} catch (DOMException e) {
			OS2200CorePlugin.logger.error("error Getting ssName", e);
			_msgr.printError(onSpec.getSourcePosition(schema) ,
					e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			OS2200CorePlugin.logger.error("error Getting ssName", e);
			_msgr.printError(onSpec.getSourcePosition(schema) ,
					e.getLocalizedMessage());
		} catch (SAXException e) {
			OS2200CorePlugin.logger.error("error Getting ssName", e);
			_msgr.printError(onSpec.getSourcePosition(schema) ,
					e.getLocalizedMessage());
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("error Getting ssName", e);
			_msgr.printError(onSpec.getSourcePosition(schema) ,
					e.getLocalizedMessage());
		}
		OS2200CorePlugin.logger.debug("returning nul ss Name");
		return null;
	}

	/**
	 * Finds the project of the annotated declaration and looks for the attribute value among the
	 * Java project's source classpath entries. It keeps the match in DMSClassSrcEntry for later
	 * use and reports an error when there is none.
	 */
	public boolean checkIsSource(String srcPath, AnnotationSpec thisSpec) {
		OS2200CorePlugin.logger.debug("");
		Declaration decl = thisSpec.classDecl;
		String srcPVal = thisSpec.getStringValue(srcPath);
		IProject iProj = JavaClasspathHandler.findProject(decl);
		IJavaProject jProj = JavaCore.create(iProj);
		DMSClassSrcEntry = JavaClasspathHandler.findSrcInClasspath(jProj,srcPVal);
		if (DMSClassSrcEntry == null) {
			String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_5"), srcPVal);
			_msgr.printError(thisSpec.getSourcePosition(srcPath), msga);
			return false;
		}
		return true;
	}

	/**
	 * Validates the schema, class-build jar and DMS jar attributes in that order and stops at the
	 * first failure; the output-folder attribute is not checked here.
	 */
	@Override
	public boolean checkForErrors(AnnotationSpec thisSpec, ArrayList <JAIAnnotationProcessor> anProcLoop) {
		OS2200CorePlugin.logger.debug("");
		boolean goodtogo = true;
		
		goodtogo = goodtogo && checkThePath(schema, thisSpec);
		goodtogo = goodtogo && checkThePath(dmsClassBuildJarPath, thisSpec);
		goodtogo = goodtogo && checkThePath(dmsJarPath, thisSpec);
		return goodtogo;
	}
	/**
	 * Check that the path field has an entry
	 * @param libName String name of field in annotation
	 * @param thisSpec AnnotationSpec corresponding to annotation
	 * @return boolean true if entry in the path field, else false
	 */
	public boolean checkIsSet(String libName, AnnotationSpec thisSpec) {
		OS2200CorePlugin.logger.debug("checkIsSet: " + libName);
		String thePath = thisSpec.getStringValue(libName);
		// Both null and the empty string count as unset.
		if ((thePath != null) && (!thePath.equals(""))) { return true;}
		String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("NoPath"), libName);
		_msgr.printError(thisSpec.getSourcePosition(libName),
				msga);
		return false;
	}
	

	/**
	 * An absolute path must exist on disk. Otherwise the first segment must be a bound classpath
	 * variable, and the path resolved by JavaClasspathHandler.cvToAbs must exist. For example,
	 * "MYVAR/lib/a.jar" fails with PathNotThere if MYVAR is unbound or if the resolved file is
	 * missing. Every failure reports at the attribute's source position and returns false.
	 */
	public boolean checkExists(String libName, AnnotationSpec thisSpec) {
		OS2200CorePlugin.logger.debug("checkExists: " + libName);
		String thePath = thisSpec.getStringValue(libName);
		IPath pth = new Path(thePath);
		boolean isab = pth.isAbsolute();
		if (isab) {
			File theFile = new File(thePath);
			if (!theFile.exists()) {
				String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("PathNotThere"), thePath);
				_msgr.printError(thisSpec.getSourcePosition(libName),
						msga);
				return false;
			}
		} else {
			String cpvar = pth.segment(0);
			IPath cpabs = JavaCore.getClasspathVariable(cpvar);
			if (cpabs == null) {
				String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("PathNotThere"), thePath);
				_msgr.printError(thisSpec.getSourcePosition(libName),
						msga);
				return false;
			}
			IPath rPath = JavaClasspathHandler.cvToAbs(pth);
			File theFile = new File(rPath.toPortableString());
			if (!theFile.exists()) {
				String msga = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("PathNotThere"), thePath);
				_msgr.printError(thisSpec.getSourcePosition(libName),
						msga);
				return false;
			}		
		}
		return true;
	}


	@Override
	public AnnotationSpec makeRoot() {

		// Each of the four entries is a String attribute defaulting to the empty string, which
		// checkIsSet treats as unset.
		AnnotationSpec mannoteSpec =  new AnnotationSpec("DMS",true,"DMS",LIB.class);
		mannoteSpec.addSpecEntry(schema,String.class.getSimpleName(),String.class,"");
		mannoteSpec.addSpecEntry(opPath,String.class.getSimpleName(),String.class,"");
		mannoteSpec.addSpecEntry(dmsClassBuildJarPath,String.class.getSimpleName(),String.class,"");
		mannoteSpec.addSpecEntry(dmsJarPath,String.class.getSimpleName(),String.class,"");
		return mannoteSpec;
	}
	/**
	 * Looks for a direct child folder named "com" in the output folder, then searches it for the
	 * first generated file of the subschema and returns that file's local timestamp. It returns 0L
	 * when either is absent, so any source time counts as newer. It returns Long.MAX_VALUE when
	 * members() throws, for example on a missing output folder, which makes both timestamp tests
	 * in doTheWork fail.
	 */
	long getFirstGeneratedFileStamp(IFolder oFld, String ssName) {
		try {
			IFolder sFold = null;
			IResource []rss = oFld.members();
			for (IResource resource:rss) {
				if (resource instanceof IFolder) {
					if (resource.getName().equals("com")) {
						sFold = (IFolder) resource;
					}
				}
			}
			if (sFold == null) { return 0L; }
			IFile iFl = findFirstFile(sFold, ssName);
			if (iFl == null) { return 0L;}
			return iFl.getLocalTimeStamp();
		} catch (CoreException e) {
			return Long.MAX_VALUE;
		} 
		
	}
	/**
	 * Depth-first search: if this folder's name equals ssName ignoring case, its first file member
	 * in members() order is returned. Otherwise, or when that folder holds no files, each
	 * subfolder is searched in turn and the first non-null result wins. For example,
	 * com/x/ABC/Gen.java with ssName "abc" yields Gen.java. CoreException is logged and gives
	 * null.
	 */
	IFile findFirstFile(IFolder oFld, String ssName) {
		try {
			IFile resBack = null;
			IResource[] rs = oFld.members();
			if (oFld.getName().equalsIgnoreCase(ssName)) {
				for (int rsInd = 0; rsInd < rs.length; rsInd++) {
					if (rs[rsInd] instanceof IFile) {
						return (IFile)  rs[rsInd];
					}
				}
			}
			for (int rsInd = 0; rsInd < rs.length; rsInd++) {
				if (rs[rsInd] instanceof IFolder) {
					resBack = findFirstFile((IFolder) rs[rsInd], ssName);
					if (resBack != null) {return resBack;}
				}
			} 
			return resBack;
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.info("error looking for first generated file",ce);
			return null;
		}
		
	}
	/**
	 * For each root spec it cleans the bin folder and adds the DMS jar to the classpath. It then
	 * reads the delay and the three timestamps, resolves the subschema name and runs DoWork only
	 * when the output is stale and no build is in progress. Specs whose subschema name cannot be
	 * read are skipped.
	 */
	@Override
	public void doTheWork() {
		OS2200CorePlugin.logger.debug("DMSProcessor doTheWork");
		try {
			Iterator<AnnotationSpec>  dmsIt = myRoots.iterator();
			while (dmsIt.hasNext()) {
				AnnotationSpec onSpec = dmsIt.next();
				Declaration decl = onSpec.classDecl;
				File annoteFile = onSpec.specSrcPos.file();
				IProject projon = JavaClasspathHandler.findProject(decl);
				// Runs for every spec before the staleness check, whether or not a build follows.
				cleanBinFolder(projon);
				String fldrName = onSpec.getStringValue(opPath);
				String dmsJar = onSpec.getStringValue(dmsJarPath );
				IJavaProject jProjon = JavaCore.create(projon);
				IPath jrPath = new Path(dmsJar);
				// An absolute jar path is added as a library entry; otherwise the path is added as
				// a classpath-variable entry.
				if (jrPath.isAbsolute()) {
					JavaClasspathHandler.addLibToClasspath(dmsJar, jProjon, "dmsra.jar");				
				} else {
					JavaClasspathHandler.addVarToClasspath(dmsJar, jProjon, "dmsra.jar");				
				}

				IFolder opFld = projon.getFolder(fldrName);
				// If the variable is undefined or its value is not an integer, the exception
				// reaches the outer catch, which logs it and stops processing every remaining
				// spec.
				IValueVariable delayVal = VariablesPlugin.getDefault().getStringVariableManager().getValueVariable(delayVariable); //$NON-NLS-1$
				String dVal = delayVal.getValue();
				int delayTime = Integer.parseInt(dVal);
				// lastBuild comes from the compiled marker class; lastMod comes from the source
				// file holding the annotation.
				long lastBuild = lastAnnoteFileBuild(projon);
				long lastMod = annoteFile.lastModified();
				String schemaName = onSpec.getStringValue(schema);
				IPath ssPath = new Path(schemaName);
				String ssName = getSSName(ssPath, onSpec);
				if (ssName != null) {
					long lastTime = getFirstGeneratedFileStamp(opFld,ssName);
					OS2200CorePlugin.logger.debug("DMS build checking to see if we will run." +
							"lastMod: " + lastMod +
							", lastTime: " + lastTime +
							", lastErrorBuild: " + lastErrorBuild +
							", lastBuild: " + lastBuild +
							", delayTime: " + delayTime);
					// Builds when the annotated source is newer than the generated file and than
					// the last failure. Example: lastMod 5000, lastTime 4000, lastErrorBuild 4500
					// gives a build. Also builds when the marker class, less the delay, is newer
					// than the generated file and the last failure. Example: lastBuild 10000,
					// delay 2000, lastTime 7000 gives 8000 > 7000 and a build. A busy build blocks
					// both.
					if (  
							((lastMod > lastTime && lastErrorBuild < lastMod)
							|| (lastBuild - delayTime > lastTime && lastErrorBuild < lastBuild)) 
							&& projon != null && building == false) {
						OS2200CorePlugin.logger.debug("DMSBuild: going to do the build");
						DoWork doit = new DoWork(projon,onSpec,annoteFile);
						// run is called on this thread, and DoWork's syncExec blocks until the
						// dialog's operation finishes, so specs are built one after another.
						doit.run();
					}
				}
				// Cleared after each spec so that a build which ended without clearing the flag
				// itself does not block the next spec.
				building = false;
			} // while dmsIt.hasNext
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Internal Error",e);
			OS2200CorePlugin.logger.info("Error doing DMS",e);
			building = false;
		}
	} 
	
	/**
	 * Holds the project, spec and annotated file for one build. run shows a ProgressMonitorDialog
	 * on the active workbench window's shell and runs operation inside it.
	 */
	private class DoWork implements Runnable {
        private IProject projon;
        AnnotationSpec onSpec;
        File annoteFile;
        DoWork(IProject project, AnnotationSpec inSpec, File annoteFileIn) { 
        	projon = project; 
        	onSpec = inSpec;
        	annoteFile = annoteFileIn;
        }
        
        @Override
        public void run() {	
            try {            	            	
            	IWorkbenchWindow ww = OS2200FileInterface.UIActiveWindow();
            	Shell shell = ww.getShell();
            	Display dd = Display.getDefault();
                IRunnableContext context = new ProgressMonitorDialog(shell); 
                // The dialog is run on the UI thread. Forking (true) puts operation on a worker
                // thread, and false makes it non-cancelable.
                dd.syncExec(new Runnable() {
                  @Override
                  public void run() {
                     try { 

						context.run(true,false,operation);
					} catch (InvocationTargetException e) {
                    	OS2200CorePlugin.logger.warn("Exception from DoClear",e);
					} catch (InterruptedException e) {
                    	OS2200CorePlugin.logger.warn("Exception from DoClear",e);
					}
                  }
                });                
            } catch (Exception ce) {
            	OS2200CorePlugin.logger.warn("Exception from DoClear",ce);
            }
        }
        
        /**
         * 0 before the class builder runs, 1 after it succeeds and -1 after it fails; only a value
         * above 0 lets refresh, Ant and rebuild proceed.
         */
        private int buildDone = 0;
        
        /**
         * Marks building, resolves the class-builder jar and runs the builder on the UI thread. On
         * success it refreshes and saves the project, runs the Ant build.xml if one was generated,
         * refreshes again and schedules a full build. Any exception is logged and clears building.
         */
        private IRunnableWithProgress operation = new IRunnableWithProgress() {
    		public void run(final IProgressMonitor m) {
    			OS2200CorePlugin.logger.debug("");
    			try {
    				building = true;
    		    	Display dd = Display.getDefault();
					String schemaName = onSpec.getStringValue(schema);
					String fldrName = onSpec.getStringValue(opPath);
					String classBuildJarRaw = onSpec.getStringValue(dmsClassBuildJarPath);
					String dmsJar = onSpec.getStringValue(dmsJarPath );

					String classBuildJar = classBuildJarRaw;
					IPath jrPath = new Path(classBuildJar);
					// A relative path starts with a classpath variable: its value replaces the
					// first segment. For example, "CBVAR/lib/cb.jar" with CBVAR bound to /opt/cb
					// becomes "/opt/cb/lib/cb.jar". An unbound variable makes the append throw,
					// and the outer catch logs it and clears building.
					if (!jrPath.isAbsolute()) {
						IPath endSet = jrPath.removeFirstSegments(1);
						String cpv = jrPath.segment(0);
						IPath cpvPth = JavaCore.getClasspathVariable(cpv);
						IPath flabs = cpvPth.append(endSet);
						classBuildJar = flabs.toPortableString();
					}
					// The path string becomes a file URI and then a URL, the form URLClassLoader
					// needs.
					URI cbUri = URIUtil.toURI(classBuildJar);
					URL cbUrl = cbUri.toURL();

					IFolder opFld = projon.getFolder(fldrName);
					// The folder's file-system location is what the class builder receives as its
					// output directory and where build.xml is later looked for.
					IPath rLoc = opFld.getRawLocation();
					String opFolder = rLoc.toOSString();
					// Final copies so the anonymous UI-thread runnable below can capture them.
					final String schemaF = schemaName;
					final String opFolderF = opFolder;
					final IProgressMonitor mF = m;
					final URL cbUrlF = cbUrl;
					m.setTaskName(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_20")); //$NON-NLS-1$
					// syncExec blocks this worker thread until the class builder has finished, so
					// buildDone is settled before it is tested below.
					dd.syncExec(new Runnable() {
						@Override
						public void run() {
							Calendar cal = Calendar.getInstance();    	            
							// try-with-resources closes the loader after generation. A failure
							// while closing lands in the IOException branch, which leaves
							// buildDone as already set, so a finished generation still counts as
							// success.
							try (URLClassLoader cl = new URLClassLoader(new URL[] {cbUrlF})) {
								// The builder is found only by name and signature: a (String
								// schema, String outputFolder) constructor,
								// setFileOverwriteAbility(boolean) called with true before
								// generateCustomClasses(). Any of these missing ends in the
								// NoSuchMethodException or ClassNotFoundException branches.
								Class<?> cBuilder = cl.loadClass("com.fenrenix.os2200.dms.classBuilder.ClassBuilder");
								Method sfo = cBuilder.getMethod("setFileOverwriteAbility", boolean.class);
								Method gcc = cBuilder.getMethod("generateCustomClasses" );
				    	        Constructor<?> cBC = cBuilder.getConstructor(new Class[] {String.class, String.class} );
							    Object cBO = cBC.newInstance(new Object[] {schemaF, opFolderF} );
							    sfo.invoke(cBO, new Object[] {true});
							    mF.subTask(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_25"));
						    	OS2200CorePlugin.logger.debug("starting class builder");
						    	gcc.invoke(cBO);
						    	OS2200CorePlugin.logger.debug("finished with Class building");
						    	mF.subTask(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_1"));
						    	buildDone = 1;
							} catch (SecurityException e) {
								// Each failure branch marks buildDone -1, records the failure time
								// in lastErrorBuild and reports at the schema attribute, so
								// doTheWork will not retry until a file is newer than this moment.
								buildDone = -1;
								OS2200CorePlugin.logger.error("error running class build",e);
								lastErrorBuild = cal.getTimeInMillis();
				            	_msgr.printError(onSpec.getSourcePosition(schema) ,e.getLocalizedMessage());

							} catch (IllegalArgumentException e) {
								buildDone = -1;
								OS2200CorePlugin.logger.error("error running class build",e);
								lastErrorBuild = cal.getTimeInMillis();
				            	_msgr.printError(onSpec.getSourcePosition(schema) ,e.getLocalizedMessage());

							} catch (ClassNotFoundException e) {
								buildDone = -1;
								OS2200CorePlugin.logger.error("error running class build",e);
								lastErrorBuild = cal.getTimeInMillis();
				            	_msgr.printError(onSpec.getSourcePosition(schema) ,e.getLocalizedMessage());

							} catch (NoSuchMethodException e) {
								buildDone = -1;
								OS2200CorePlugin.logger.error("error running class build",e);
								lastErrorBuild = cal.getTimeInMillis();
				            	_msgr.printError(onSpec.getSourcePosition(schema) ,e.getLocalizedMessage());

							} catch (InstantiationException e) {
								buildDone = -1;
								OS2200CorePlugin.logger.error("error running class build",e);
								lastErrorBuild = cal.getTimeInMillis();
				            	_msgr.printError(onSpec.getSourcePosition(schema) ,e.getLocalizedMessage());

							} catch (IllegalAccessException e) {
								buildDone = -1;
								OS2200CorePlugin.logger.error("error running class build",e);
								lastErrorBuild = cal.getTimeInMillis();
				            	_msgr.printError(onSpec.getSourcePosition(schema) ,e.getLocalizedMessage());

							} catch (IOException e) {
								OS2200CorePlugin.logger.error("error closing class build loader",e);
							} catch (InvocationTargetException e1) {
				            	// The reflective call wraps the builder's own exception, so the
				            	// cause is what gets logged and reported.
				            	Throwable targ = e1.getCause();
								buildDone = -1;
								OS2200CorePlugin.logger.error("error running class build",targ);
								lastErrorBuild = cal.getTimeInMillis();
				            	_msgr.printError(onSpec.getSourcePosition(schema) ,targ.getLocalizedMessage());

							}
							
						}
					});
					// After a failed generation, building stays true here and is cleared by
					// doTheWork once run returns.
					if (buildDone > 0) {
						m.subTask(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_2")); //$NON-NLS-1$
				    	OS2200CorePlugin.logger.debug("Class builder done -- finished sleeping");
				    	final IJavaProject jProj = JavaCore.create(projon);
						final IProject projF = projon;
						dd.syncExec(new Runnable() {
							@Override
							public void run() { 
								OS2200CorePlugin.logger.debug("about to refresh");
								try {
									// Refresh so the workspace sees the newly generated files
									// before the Java project is saved.
									projF.refreshLocal(IProject.DEPTH_INFINITE,mF);
								} catch (CoreException e) {
									OS2200CorePlugin.logger.error("error doing refresh of project",e);
								}
							}
						});
						jProj.save(m, true);
						m.subTask(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_3")); //$NON-NLS-1$

						// The Ant step runs only when the class builder left a build.xml in the
						// output folder.
						String buildFile = opFolder + antBuildFile;
						if (checkFileExists(buildFile)) {
							File bldFile = new File(buildFile);
							
							// The DMS jar path is resolved from a classpath variable in the same
							// way as the class-builder jar above.
							String dmsJarUsed = dmsJar;
							IPath dmjrPath = new Path(dmsJar);
							if (!dmjrPath.isAbsolute()) {
								IPath endSet = dmjrPath.removeFirstSegments(1);
								String cpv = dmjrPath.segment(0);
								IPath cpvPth = JavaCore.getClasspathVariable(cpv);
								IPath flabs = cpvPth.append(endSet);
								dmsJarUsed = flabs.toPortableString();
							}

							URI dmsUri = URIUtil.toURI(dmsJarUsed);
							URL dmsUrl = dmsUri.toURL();
							URL toolsU = getToolsJarEntry();
							// Ant's classpath starts with the tools jar and the DMS jar, followed
							// by each bundled Ant jar that was found.
							URL[] mU = addAntJars(toolsU,dmsUrl);
							// Without a tools.jar or classes.zip the Ant step is skipped, an error
							// is reported and the time is recorded as a failed build.
							if (toolsU != null) {
								AntRunner ar = new AntRunner();
								ar.setBuildFileLocation(buildFile);
								ar.setCustomClasspath(mU);
								
								// The message file and listener must be registered before ar.run
								// so the listener is in place for the whole build.
								setMessageFile(ar,opFolder);
								String opPth = opFld.getFullPath().toString();
								m.subTask(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_26") + "\n" + NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_28"), opPth)); //$NON-NLS-1$

								try {
									OS2200CorePlugin.logger.debug("starting ANT build");
									ar.run(m);
								} catch (Exception e) {
									_msgr.printError(onSpec.getSourcePosition(schema), e.getLocalizedMessage());
									Calendar cal = Calendar.getInstance();
									lastErrorBuild = cal.getTimeInMillis();
								}

							} else {
								_msgr.printError(onSpec.getSourcePosition(schema),
										com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_4")); //$NON-NLS-1$
								Calendar cal = Calendar.getInstance();
								lastErrorBuild = cal.getTimeInMillis();
							}
							
						} // buildFile exists
		                
						// Second refresh picks up whatever the Ant run wrote into the project.
						dd.syncExec(new Runnable() {
							@Override
							public void run() {
								OS2200CorePlugin.logger.debug("about to refresh");
								try {
									projF.refreshLocal(IProject.DEPTH_INFINITE,mF);
								} catch (CoreException e) {
									OS2200CorePlugin.logger.error("error doing refresh of project",e);
								}
							}
						});
						// The build running this compiles none of the classes written: build the
						// project again once it ends.
						Job.create(projF.getName(), (IProgressMonitor jm) -> projF.build(IncrementalProjectBuilder.FULL_BUILD, jm)).schedule();
						lastAnnoteFileBuild(projon);
						// Cleared here only on the success path; the catch below clears it when an
						// exception escapes.
						building = false;
					} // buildDone > 0
    			} catch (Exception ee) {
    				OS2200CorePlugin.logger.error("error generating classes",ee);
    				building = false;
    			}
    		}
    	};        
    }
	/**
	 * Deletes three fixed file names from the project's bin folder directly on disk, bypassing the
	 * workspace API. Names are matched as written, so on a case-sensitive file system only
	 * upper-case files go. Missing files and a missing bin folder are skipped, and any exception
	 * is logged and swallowed.
	 */
	private void cleanBinFolder(IProject projon) {
		try {
				OS2200CorePlugin.logger.debug("");
				String[] filesTobeDeleted = {"BUILD.XML", "JDSSJB.JAR", "MSGBUILD.TXT"};
				String projPath = projon.getLocation().toOSString() + File.separator + "bin";
				
				File filePath = new File(projPath);
				File file = null;
				
				if(filePath.exists()) {
					for(int i=0;i<filesTobeDeleted.length;i++) {
						file = new File(filePath.getAbsolutePath() + File.separator + filesTobeDeleted[i]);
						if(file.exists()) {
							boolean deleted = file.delete();
							OS2200CorePlugin.logger.debug("Deleting " + file.getAbsolutePath() + " sucessful? " + deleted);
						}
						file = null;
					}
				} // if bin folder
				
				projPath = null;
				filePath = null;
				file = null;		
				
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}
		
	}
	/**
	 * Builds Ant's custom classpath. The tools and DMS URLs always fill the first two places, even
	 * when null. Index uI from 2 maps to antJarList[uI-2], so every listed name is tried, and
	 * names not found in the Ant bundle are dropped. For example, with 18 names and 3 missing, the
	 * result holds 17 URLs.
	 */
	URL[] addAntJars(URL toolsU, URL dmsUrl) {
		List lstURL = new ArrayList(antJarList.length + 2);
		URL[] mU = new URL[antJarList.length + 2];
		lstURL.add(toolsU);
		lstURL.add(dmsUrl);
		Bundle antBundle = Platform.getBundle("org.apache.ant");
		for (int uI = 2; uI < mU.length; uI++) {
			URL antUr = FileLocator.find(antBundle, new Path("lib/" + antJarList[uI-2]), null);
			if (antUr != null) {
				lstURL.add(antUr);
			}
		}
		URL []mURL = new URL[lstURL.size()];
		for (int i = 0; i < lstURL.size(); i++) {
			mURL[i] = (URL) lstURL.get(i);
		}
		return mURL;
	}
	
	/**
	 * Add a BuildLister to ar to write message to opFolder
	 * @param ar
	 * @param opFolder
	 */
	void setMessageFile(AntRunner ar, String opFolder) {
		try {
			// FileWriter replaces any earlier message file with a fresh start line holding the
			// current date.
			String opMsgFile = opFolder + antListenerFile;
			FileWriter fw = new FileWriter(opMsgFile);
			Calendar cl = Calendar.getInstance();
			Date dt = cl.getTime();
			String dtt = dt.toString();
			String startMsg = NLS.bind(com.fenrenix.os2200.i18nSupport.Messages.getString("DMSProcessor_AntStartBuild"),dtt); //$NON-NLS-1$
			fw.write(startMsg);
			fw.close();
			Map <String, String> mp = new Hashtable<String, String>();
			// The message file's path is passed to the build as user property OPLOC. If writing
			// the file fails, neither the property nor the listener is added, but Ant still runs.
			mp.put("OPLOC", opMsgFile); //$NON-NLS-1$
			ar.addUserProperties(mp);
			ar.addBuildListener(antListnerName);
		} catch (IOException ioe) {
			OS2200CorePlugin.logger.error("Internal Error",ioe);
			OS2200CorePlugin.logger.info("Error setting up Ant Listener\n" + ioe);
		}		
	}
	

    /**
     * Looks for tools.jar first under the running JVM's java.home, then under JAVA_HOME read
     * through the env_var dynamic variable. It returns null when neither holds tools.jar or
     * classes.zip, and a CoreException from the variable lookup also gives null.
     */
    public URL getToolsJarEntry() {
    	OS2200CorePlugin.logger.debug("");
        IPath path = new Path (System.getProperty("java.home")); //$NON-NLS-1$
        URL entry = getToolsJarEntry(path);
        if (entry == null) {	
            IDynamicVariable variable = VariablesPlugin.getDefault().getStringVariableManager().getDynamicVariable("env_var"); //$NON-NLS-1$
            String javaHome = null;
            try {
                if (variable != null) {
                    javaHome = variable.getValue("JAVA_HOME"); //$NON-NLS-1$
                }
                if (javaHome != null) {
                    path = new Path (javaHome);
                    entry = getToolsJarEntry(path);     
                }
            }
            catch (CoreException e) {
            }
        }
        return entry;
        
    }
    
    
    /**
     * A trailing "jre" segment, compared ignoring case, is dropped so a JRE inside a JDK maps to
     * the JDK. It checks lib/tools.jar, then lib/classes.zip; for example "/usr/jdk/jre" is
     * checked as "/usr/jdk/lib/tools.jar".
     */
    public URL getToolsJarEntry(IPath javaHomePath) {
    	OS2200CorePlugin.logger.debug(javaHomePath.toOSString());
        if ("jre".equalsIgnoreCase(javaHomePath.lastSegment())) { //$NON-NLS-1$
            javaHomePath = javaHomePath.removeLastSegments(1);
        }
        javaHomePath = javaHomePath.append("lib").append("tools.jar"); //$NON-NLS-1$ //$NON-NLS-2$
        File tools = javaHomePath.toFile();
        if (!tools.exists()) {
            javaHomePath = javaHomePath.removeLastSegments(1);
            javaHomePath = javaHomePath.append("classes.zip"); //$NON-NLS-1$
            tools = javaHomePath.toFile();
            if (!tools.exists()) {
                return null;
            }
        }
        try {
        	return new URL("file:///" + tools.getAbsolutePath()); //$NON-NLS-1$
        }
        catch (MalformedURLException e) {
        }
        return null;
    }
    
    
	/**
	 * Converts through IPath so the string is read as a platform file path before checking
	 * existence.
	 */
	boolean checkFileExists(String filePath) {
		OS2200CorePlugin.logger.debug(filePath);
		IPath fPath = new Path(filePath);
		File fFile = fPath.toFile();
		return fFile.exists();		
	}



}
