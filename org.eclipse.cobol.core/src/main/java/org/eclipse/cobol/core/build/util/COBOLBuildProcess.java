/*
 * An Ant process that keeps its terminated state in its own flag. terminate sets the flag and
 * fires a TERMINATE debug event, isTerminated reports the flag, and canTerminate returns its
 * inverse, so canTerminate turns false after the first terminate.
 */
package org.eclipse.cobol.core.build.util;

import java.util.Map;

import org.eclipse.ant.internal.launching.launchConfigurations.AntProcess;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

public class COBOLBuildProcess extends AntProcess {

	boolean isTerminated = false;
	
	
	public COBOLBuildProcess(String label, ILaunch launch, Map attributes)
	{
		
		super(label, launch, attributes);		
		
		// Shows the build file path from the "antlocation" entry as the process command line; this
		// is null if the map has no such entry.
		setAttribute(IProcess.ATTR_CMDLINE, (String)attributes.get("antlocation"));		
	}
	
	public void terminate()
	{
		super.terminate();

		isTerminated=true;

		// The event is skipped when the debug plugin is not running.
		if (DebugPlugin.getDefault()!=null)
			DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
		
		
	}
	
	public boolean isTerminated()
	{
		return isTerminated;
	}
	
	public boolean canTerminate()
	{
		return !isTerminated;
	}
	
}
