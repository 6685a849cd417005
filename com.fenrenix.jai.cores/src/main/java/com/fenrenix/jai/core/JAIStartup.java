package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.license.LicensePlugin;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

/**
 * Initialize the JAI.
 * Sets up the JREs through the Java classpath handler.
 */
public class JAIStartup implements IStartup {

	/**
	 * Eclipse calls this off the UI thread. Without a license nothing is set up.
	 */
	public void earlyStartup() {
		OS2200CorePlugin.logger.debug("");
		// Test license
		if(!LicensePlugin.checkLicense()){
			return;
		}
		
		Display dd = Display.getDefault();
		// syncExec runs setJREs on the UI thread and blocks startup until it is done.
		dd.syncExec(new Runnable() {

			public void run() {
				JavaClasspathHandler.setJREs();
				
			}			
			
		});
	
	
		
	}

}
