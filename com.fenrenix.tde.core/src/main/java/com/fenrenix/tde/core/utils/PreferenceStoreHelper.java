/*
 * Reports whether proposed element names should be upper case, from a persistent property on the
 * workspace root, logging the first value read once.
 */
package com.fenrenix.tde.core.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class PreferenceStoreHelper {
	static boolean logged = false;
	
	/**
	 * Answer the current case preference setting for proposed element name.
	 */
	public static boolean elementInUpperCase() {		
		boolean elementCase = true;
		
		try {
          // Boolean.valueOf yields false for an unset property or any text but "true", so the
          // starting value of true is kept only after a CoreException.
          elementCase = Boolean.valueOf(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.caseStatus));
          if (!logged) {
        	  OS2200CorePlugin.logger.debug("  elementCase  " + elementCase);
        	  logged = true;
          }
        } catch (CoreException e) {
            OS2200CorePlugin.logger.error(e.getMessage(), e);
        }
        return elementCase;
	}
}
