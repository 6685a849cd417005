/*
 * Builds a plain BIS client class from a single text template. The constructor stores the
 * connection settings, target package, class name, project and jar location, and derives the Java
 * project from the given project. readInTemplates loads the template into strClassContent.
 * modifyMods runs the superclass step and then substitutes each %-placeholder with its setting, so
 * the template must be read first.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;

/* 
Class implements a BIS module
*/
public class BISBuildModule extends BuildModule {
	String serverName;
	String port;
	String site;
	String locale;
	String charSet;
	String blockSize;
	String userId;
	String password;
	String department;
	/**
	 * File name of the BIS resource-adapter jar.
	 */
	public static final String bisRaJar = "bisra.jar";
	final static String bisTemplate = "bis-plain-class-template.txt";

	public BISBuildModule( String sName, String prt, String ste, String lcl, String cSet, String bSize, String uId, String pWd,
			String dept, IPackageFragment pf, String clName, String jarLoc, IProject iProj) {
		OS2200CorePlugin.logger.debug("");
		serverName = sName;
		port = prt;
		site = ste;
		locale = lcl;
		charSet = cSet;
		blockSize = bSize;
		userId = uId;
		password = pWd;
		department = dept;
		packFrag = pf;
		newClassName = clName;
		pMod = iProj;
		jMod = JavaCore.create(iProj);
		jarLocation = jarLoc;
	}
		
	void modifyMods() {
		super.modifyMods();
    	OS2200CorePlugin.logger.debug("");
    	// String.replace swaps every occurrence, and a null setting throws NullPointerException
    	// here.
    	strClassContent = strClassContent.replace("%sname", serverName);
    	strClassContent = strClassContent.replace("%port",port );
    	strClassContent = strClassContent.replace("%site", site);
    	strClassContent = strClassContent.replace("%locale", locale);
    	strClassContent = strClassContent.replace("%charset", charSet);
    	strClassContent = strClassContent.replace("%blocksize", blockSize);
    	strClassContent = strClassContent.replace("%userid", userId);
    	strClassContent = strClassContent.replace("%password", password);
    	strClassContent = strClassContent.replace("%dept", department);
	}
	
    void readInTemplates() {
    	OS2200CorePlugin.logger.debug("");
    	//only the plain class template is read; the superclass templates are not used
     	strClassContent = readInTemplate(bisTemplate);
       }
    
}
