package com.fenrenix.tde.plus.editor;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Plus line breakpoint.
 */
public class PlusLineBreakpoint extends LineBreakpoint {

	//Marker and breakpoint IDs
	public static final String PlusLineBreakpointMarker = "com.fenrenix.tde.plus.plusLineBreakpointMarker";
	
	public static final String Plus_Line_Breakpoint = "com.fenrenix.tde.plus.plusLineBreakpoint";
	private IFile fileBreak;
	private int breakLine;
	
	/**
	 * Holds the resource's full workspace path in OS form; for example, /proj/a.plus is stored as
	 * \proj\a.plus on Windows. Lookups compare against this exact string.
	 */
	static final String SOURCE_NAME = "com.fenrenix.tde.plus.sourceName";
	static final String HIT_COUNT = "com.fenrenix.tde.plus.debug.hitCount";
	
	/**
	 * Default constructor is required for the breakpoint manager
	 * to re-create persisted breakpoints. After instantiating a breakpoint,
	 * the <code>setMarker(...)</code> method is called to restore
	 * this breakpoint's attributes.
	 */
	public PlusLineBreakpoint() {
	}

	public PlusLineBreakpoint(IResource resource, int lineNumber, int charStart, int charEnd, boolean enabled, Map attributes) throws DebugException {
		// Marker creation, attribute setup and registration run as one workspace operation, so
		// resource listeners see one batched change instead of a marker that has no attributes
		// yet.
		IWorkspaceRunnable wr =  new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				// Marker failures are logged and rethrown, so this constructor reports them as a
				// DebugException. If createMarker or setAttributes fails, nothing is registered.
				try
				{
					// create the marker.....
					setMarker(resource.createMarker(PlusLineBreakpointMarker));

					// set the attributes of the marker.....
					addLineBreakpointAttributes(attributes, getModelIdentifier(), enabled, lineNumber, charStart, charEnd, resource.getFullPath().toOSString(), 0);

					// apply the attributes to the marker.
					try
					{
						// This writes the caller's own map, which was filled in place just above.
						// The caller sees every added key after the constructor returns.
						ensureMarker().setAttributes(attributes);
					}
					catch(Exception e)
					{
						OS2200CorePlugin.logger.error("FenrenixInternalError", e);
						OS2200CorePlugin.logger.error("Error creating Plus Breakpoint", e);
						throw e;
					}

					// Registration comes last so the manager only receives a breakpoint whose
					// marker already carries its attributes.
					addToBreakpointManager();					
				}
				catch(CoreException ce)
				{
					OS2200CorePlugin.logger.error("FenrenixInternalError", ce);
					OS2200CorePlugin.logger.error("Error creating Plus Breakpoint", ce);
					throw ce;
				}
				catch(Exception e)
				{
					OS2200CorePlugin.logger.error("FenrenixInternalError", e);
					OS2200CorePlugin.logger.error("Error creating Plus Breakpoint", e);
				}
			}
		};

		try
		{
			ResourcesPlugin.getWorkspace().run(wr, null);
		}
		catch(CoreException ce)
		{
			OS2200CorePlugin.logger.error("FenrenixInternalError", ce);
			OS2200CorePlugin.logger.error("Error creating Plus Breakpoint", ce);
			throw new DebugException(ce.getStatus());
		}
		catch(Exception e)
		{
			OS2200CorePlugin.logger.error("FenrenixInternalError", e);
			OS2200CorePlugin.logger.error("Error creating Plus Breakpoint", e);
		}
	}
	
	public String getModelIdentifier() {
		return "com.fenrenix.tde.debug.os2200";
	}

	public String getSourceName()
	{
		try
		{
			// Any failure, including a missing marker or a non-String attribute, yields an empty
			// string rather than an exception.
			if(ensureMarker() == null)
			{
				return "";
			}
			return (String) ensureMarker().getAttribute(SOURCE_NAME);
		}
		catch(Exception e)
		{
			OS2200CorePlugin.logger.error("FenrenixInternalError", e);
			return "";
		}
	}
	
	/**
	 * Adds this breakpoint to the breakpoint manager, if one is available.
	 */
	protected void addToBreakpointManager() throws CoreException {
		DebugPlugin debugPlugin = DebugPlugin.getDefault();
		// Without a debug plug-in or a breakpoint manager, the breakpoint exists only as a marker.
		if(debugPlugin != null && debugPlugin.getBreakpointManager() != null)
		{
			debugPlugin.getBreakpointManager().addBreakpoint(this);
		}
	}
    
	/**
     * Add this breakpoint's attributes to the given map
	 * @param attributes the attribute map describing the line breakpoint
	 * @param modelIdentifier
	 * @param enabled the enabled setting of the breakpoint
	 * @param lineNumber the line number for this breakpoint
	 * @param charStart the source range start for the breakpoint
	 * @param charEnd the source range end for the breakpoint
	 * @param sourceName the path name to the resource that the breakpoint is in
	 * @param hitCount the target hitCount to set for the breakpoint
	 */
    public void addLineBreakpointAttributes(Map attributes, String modelIdentifier, boolean enabled, int lineNumber, int charStart, int charEnd, String sourceName, int hitCount) {
        attributes.put(IBreakpoint.ID, modelIdentifier);
        // Marker attributes accept only String, Integer and Boolean values, so primitives are
        // boxed.
        attributes.put(IBreakpoint.ENABLED, new Boolean(enabled));
        attributes.put(IMarker.LINE_NUMBER, new Integer(lineNumber));
        attributes.put(IMarker.CHAR_START, new Integer(charStart));
        attributes.put(IMarker.CHAR_END, new Integer(charEnd));
        attributes.put(IBreakpoint.PERSISTED, new Boolean(true));
        attributes.put(SOURCE_NAME, new String(sourceName));
        attributes.put(HIT_COUNT, new Integer(hitCount));
        try
        {
        	// setPersisted writes to the current marker, so this must run after setMarker.
        	// Persisted breakpoints are rebuilt through the no-argument constructor.
        	setPersisted(true);
        }
        catch (CoreException e)
        {
        	OS2200CorePlugin.logger.error("FenrenixInternalError", e);
        }
    }
      
    /**
     * Looks up the marker of the given line breakpoint.
     * 
	 * @param sourceName the path name to the resource that the breakpoint is in
     * @param lineNumber the line number to check for an existing breakpoint at
     * 
     * @return the marker if it exists, null otherwise
     * @throws CoreException in the case that an error occurs
     *         accessing marker resources
     */
    public static IMarker findLineBreakpointMarker(String sourceName, int lineNumber) throws CoreException {
		String modelId = 	"com.fenrenix.tde.debug.os2200";
		String markerType = PlusLineBreakpointMarker;
		
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		// Only breakpoints registered under this model id are scanned. The checks below narrow
		// them to Plus line breakpoint markers.
		IBreakpoint breakpoints[] = manager.getBreakpoints(modelId);
		
		for(int i = 0; i < breakpoints.length; i++)
		{
			if(breakpoints[i] instanceof PlusLineBreakpoint)
			{
				PlusLineBreakpoint breakpoint = (PlusLineBreakpoint)breakpoints[i];
				try
				{
					// A match needs the same marker type, an exactly equal (case-sensitive) source
					// name and the same line. The first match wins.
					if(breakpoint.getMarker().getType().equals(markerType))
					{
						if(breakpoint.getSourceName().equals(sourceName))
						{
							if(breakpoint.getLineNumber() == lineNumber)
							{
								return breakpoint.getMarker();
							}
						}
					}
				}
				catch(CoreException ce)
				{
					// An error on one breakpoint is logged and the scan moves on to the next one.
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", ce);
				}
				catch(NullPointerException npe)
				{
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", npe);
				}
			}
		}
		// Returned when nothing matches, including when no breakpoints are registered.
		return null;
	}

    /**
     * Checks for the existence of the given line breakpoint marker.
     * 
	 * @param sourceName the path name to the resource that the breakpoint is in
     * @param lineNumber the line number to check for an existing breakpoint at
     * 
     * @return true if the marker exists, false otherwise
     * @throws CoreException in the case that an error occurs
     *         accessing marker resources
     */
    public static boolean lineBreakpointExists(String sourceName, int lineNumber) throws CoreException {
		// This is the same search as findLineBreakpointMarker, but it reports only whether a
		// match exists.
		String modelId = 	"com.fenrenix.tde.debug.os2200";
		String markerType = PlusLineBreakpointMarker;
		
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		IBreakpoint breakpoints[] = manager.getBreakpoints(modelId);
		
		for(int i = 0; i < breakpoints.length; i++)
		{
			if(breakpoints[i] instanceof PlusLineBreakpoint)
			{
				PlusLineBreakpoint breakpoint = (PlusLineBreakpoint)breakpoints[i];
				try
				{
					if(breakpoint.getMarker().getType().equals(markerType))
					{
						if(breakpoint.getSourceName().equals(sourceName))
						{
							if(breakpoint.getLineNumber() == lineNumber)
							{
								return true;
							}
						}
					}
				}
				catch(CoreException ce)
				{
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", ce);
				}
				catch(NullPointerException npe)
				{
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", npe);
				}
			}
		}
		return false;
	}
}
