/*
 * A launch for build runs that acts like the standard Launch, except that it never reports debug
 * targets and never allows disconnecting. The other overrides only pass through to Launch.
 */
package org.eclipse.cobol.core.build.util;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ISourceLocator;

public class COBOLBuildLaunch extends Launch
{

	/**
	 * @param launchConfiguration
	 * @param mode
	 * @param locator
	 */
	
	public COBOLBuildLaunch(ILaunchConfiguration launchConfiguration,
			String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isDisconnected() {
		return super.isDisconnected();
	}
	/**
	 * {@inheritDoc}
	 */
	public IDebugTarget[] getDebugTargets() {
		// A new empty array is returned on each call, so callers see no debug targets even if some
		// were added to the underlying Launch.
		IDebugTarget[] noDebugTarget={};
		
		return noDebugTarget;
	}
	/**
	 * {@inheritDoc}
	 */
	public boolean canDisconnect() {
		// Because this is always false, the debug UI cannot offer disconnect for a build launch.
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ILaunchConfiguration getLaunchConfiguration() {
		return super.getLaunchConfiguration();
	}
	
}
