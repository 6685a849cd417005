/*
 * Specialises BeanMod for BIS. The constructor swaps in BIS template file names and adds the BIS
 * imports. The overridden hooks read three extra templates, fill in the connection line, and add
 * three more methods to the bean type. readInTemplates must fill strAcquireDB before
 * alterTemplates rewrites it, and addNewMethods inserts the finished text afterwards.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaModelException;

/*
Modifies a Bean
Then specializes to a BIS Bean
*/


public class BISBeanMod extends BeanMod {
	String ncConnectionLine = "     connection = connectionFactory.getConnection();";
	/**
	 * replaceForAcquireDB fills in %userid, %password and %department when credentials are to be
	 * set.
	 */
	String credConnectionLine = "     connection = connectionFactory.getConnection(\"%userid\",\"%password\",\"%department\");";
 
	String strAcquireDB;
	String strAccessSet;
	String strReleaseDBConnection;
	private static final String AcquireDB = "BISAcquireDBConnection.txt";
	private static final String AccessDS = "BISAccessDataset.txt";
	private static final String ReleaseDB = "BISReleaseDBConnection.txt";

	public BISBeanMod(IProject theProj, IPath thePath, String theBeanName, IFile theBeanFile, String jndiIn, 
			boolean setCreds, String userIDIn, String passwordIn, String deptIn, String jarLoc) {
		super( theProj,  thePath,  theBeanName,  theBeanFile,  jndiIn, 
				 setCreds,  userIDIn,  passwordIn, jarLoc);
		
		// dept is set here because the superclass constructor takes the credentials but not the
		// department.
		dept = deptIn;
		annoteTemplate = "BisAnnoteTemplate.txt";
		createTemplate = "BISCreateTemplate.txt"; 
		closeTemplate = "CloseTemplate.txt";
		setContextTemplate = "SetContextTemplate.txt";
		unsetContextTemplate = "UnsetContextTemplate.txt";
		localDataItems = "BISLocalDataItems.txt";
		theImports.add("com.fenrenix.bis.*");
		theImports.add("com.fenrenix.bis.impl.*");
	}
	
    protected void addNewMethods() {
    	OS2200CorePlugin.logger.debug("");
     	super.addNewMethods();
    	try {
    		// A null sibling appends each method to the type, and force true lets creation go
    		// ahead even if a method with the same signature already exists.
    		compType.createMethod(strAccessSet, null, true, pm);
    		compType.createMethod(strAcquireDB, null, true, pm);
    		compType.createMethod(strReleaseDBConnection, null, true, pm);
    	}
    	catch (JavaModelException je) {
    		// A failure on one method skips the rest, and only the message text is logged, not the
    		// exception.
    		OS2200CorePlugin.logger.error("Fenrenix Internal Error");
     		OS2200CorePlugin.logger.info("Error adding new mods" + je.getMessage());
     		}
    }
    
    void replaceForAcquireDB() {
    	// With user u1, password p1 and department d1, %connectionline becomes connection =
    	// connectionFactory.getConnection("u1","p1","d1"); otherwise it becomes the no-argument
    	// call.
    	if (credsToSet) {
    		String connector = credConnectionLine.replace("%userid",userId);
    		connector = connector.replace("%password",password);
    		connector = connector.replace("%department",dept);
    		strAcquireDB = strAcquireDB.replace("%connectionline",connector);
    	} else {
    		strAcquireDB = strAcquireDB.replace("%connectionline",ncConnectionLine);
    	}
    }
 
    protected void alterTemplates() {
    	OS2200CorePlugin.logger.debug("");
	 	super.alterTemplates();
	   	replaceForAcquireDB();
    }
    
    protected void readInTemplates() {
    	OS2200CorePlugin.logger.debug("");
     	super.readInTemplates();
    	strAcquireDB = readInTemplate(AcquireDB);
    	strAccessSet = readInTemplate(AccessDS);
    	strReleaseDBConnection = readInTemplate(ReleaseDB);
    }
}
