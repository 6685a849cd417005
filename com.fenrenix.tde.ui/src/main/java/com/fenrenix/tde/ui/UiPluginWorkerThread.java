/*
 * Runnable that checks one project. For a project with the OS2200 nature it connects, derives a
 * host share path from a preference named after the project, and records the result in the
 * IS_CONNECTED persistent property. Other projects are only logged. Exceptions are logged and
 * swallowed.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.PlatformUI;

public class UiPluginWorkerThread implements Runnable
{

	private IProject proj = null;

	public UiPluginWorkerThread(IProject proj)
	{
		this.proj = proj;
	}

	public void run()
	{
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		try
		{
			if (proj.hasNature("com.fenrenix.tde.core.OS2200")) //$NON-NLS-1$
			{

				long status = OS2200ProjectUpdate.connectOS2200(proj, false);
				if (OS2200CorePlugin.logger.isInfoEnabled())
				{
					OS2200CorePlugin.logger.info(" The Project "
									+ proj.getName() + " has "
									+ "com.fenrenix.tde.core.OS2200"
									+ " and authentication returned status,  "
									+ status);
				}
				String value = PlatformUI.getPreferenceStore().getString(
						proj.getName());
				// Host name is the text before the first "#", e.g. "h1#rest" gives "h1". A value
				// without "#", including an empty one, makes substring throw; the catch below logs
				// it and the property is left unchanged.
				String hostname = value.substring(0, value.indexOf("#")); //$NON-NLS-1$
				// Prefixes two separators, giving \\h1\share on Windows, built from the host and
				// the project's share name.
				String configRootPath = File.separator + File.separator
						+ hostname + File.separator
						+ OS2200ProjectUpdate.getShareName(proj);

				File file = TDECoreUtilities.toHostFile(configRootPath);
				// "True" only when connectOS2200 returned 0 and the share path exists; every other
				// case writes "False".
				if (status == 0 && file.exists())
					proj.setPersistentProperty(
							OS2200ArchitectureConstant.IS_CONNECTED, "True"); //$NON-NLS-1$
				else
					proj.setPersistentProperty(
							OS2200ArchitectureConstant.IS_CONNECTED, "False"); //$NON-NLS-1$
			}
			else
			{
				if (OS2200CorePlugin.logger.isInfoEnabled())
				{
					OS2200CorePlugin.logger.info(" The Project "
									+ proj.getName() + " has java nature.");
				}
			}
		}
		catch (CoreException e)
		{
			OS2200CorePlugin.logger.error(e);
		}
		catch (Exception exp)
		{
			OS2200CorePlugin.logger.error(exp);
		}

	}

}
