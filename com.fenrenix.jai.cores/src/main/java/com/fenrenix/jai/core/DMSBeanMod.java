package com.fenrenix.jai.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Adds a DMS resource adapter connection to a session bean; the DMS templates also take the
 * database name, invoke and impart keys, fetch lock and queuing settings.
 */
public class DMSBeanMod extends BeanMod {

	private final String[][] dbValues;

	public DMSBeanMod(IProject theProj, IPath thePath, String theBeanName, IFile theBeanFile, String jndiIn,
			boolean setCreds, String userIDIn, String passwordIn, String dbName, String invokeKey, String impartKey,
			String fetchLock, String queuing, String jarLoc) {
		super(theProj, thePath, theBeanName, theBeanFile, jndiIn, setCreds, userIDIn, passwordIn, jarLoc);
		dbValues = new String[][] { { "%dbname", dbName }, { "%invokekey", invokeKey }, { "%impartkey", impartKey }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "%fetchlock", fetchLock }, { "%queuing", queuing }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "%userid", setCreds ? userIDIn : "" }, { "%password", setCreds ? passwordIn : "" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		annoteTemplate = "DMSAnnoteTemplate.txt"; //$NON-NLS-1$
		createTemplate = "DMSCreateTemplate.txt"; //$NON-NLS-1$
		closeTemplate = "CloseTemplate.txt"; //$NON-NLS-1$
		setContextTemplate = "SetContextTemplate.txt"; //$NON-NLS-1$
		unsetContextTemplate = "UnsetContextTemplate.txt"; //$NON-NLS-1$
		localDataItems = "DMSLocalDataItems.txt"; //$NON-NLS-1$
		theImports.add("com.fenrenix.dms.*"); //$NON-NLS-1$
	}

	@Override
	protected void alterTemplates() {
		super.alterTemplates();
		for (String[] value : dbValues) {
			templatesReplace(value[0], value[1] == null ? "" : value[1]); //$NON-NLS-1$
		}
	}
}
