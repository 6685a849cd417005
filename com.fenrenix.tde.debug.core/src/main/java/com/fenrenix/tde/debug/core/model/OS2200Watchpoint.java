/*
 * Creates a watchpoint for a variable and stores it as a workspace marker that carries the
 * variable name, trap number, OM element and part, and block number. It then registers the
 * watchpoint with the Eclipse breakpoint manager and with the target's breakpoint listener.
 * varName is the key that OS2200Variable compares with a segmented name, and setVariable rebinds
 * the watchpoint to a newer variable object for that name. The access and modification flags are
 * plain fields that the constructor sets to true.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IWatchpoint;

/**
 * Implements a watchpoint as a special breakpoint.
 */
public class OS2200Watchpoint extends Breakpoint implements IWatchpoint
{

	private boolean access;
	private boolean modification;

	public static final String VariableName = "VariableName";

	private String varName;
	private OS2200Variable variable;

    public static final String WatchPoint = "com.fenrenix.tde.debug.core.os2200WatchpointMarker";
    public static final String VarNameKey = "com.fenrenix.tde.debug.core.variableName";
    public static final String TrapNumKey = "com.fenrenix.tde.debug.core.trapNumber";
    public static final String OmElt = "com.fenrenix.tde.debug.core.omElt";
    public static final String OmPart = "com.fenrenix.tde.debug.core.omPart";
    public static final String BlockNum = "com.fenrenix.tde.debug.core.blockNum";
    private OS2200DebugTarget dbTarget;

	/**
	 * Marker creation, attribute setup and registration run as one workspace operation. Every
	 * failure is logged; a CoreException from that operation is thrown as a DebugException.
	 */
	public OS2200Watchpoint(final OS2200Variable varb, final IResource resource, final String variableName, final int trapId,final String omElt,final String omPart,final String blockNum,
			                final Map attributes ) throws DebugException
    {
        // The target is stored before the workspace operation runs, because addToBreakpointManager
        // inside it uses dbTarget to reach the breakpoint listener.
        variable = varb;
        dbTarget = (OS2200DebugTarget) varb.getDebugTarget();
        // The caller's map is filled in place, not copied.
        final Map attrs = attributes;
        IWorkspaceRunnable wr = new IWorkspaceRunnable()
        {
            public void run(IProgressMonitor monitor) throws CoreException
            {
            	try
            	{
					// The marker must exist first, because setEnabled, setPersisted and
					// ensureMarker below all act on it.
					setMarker(resource.createMarker(OS2200Watchpoint.WatchPoint));
	            	attrs.put(OS2200Watchpoint.VarNameKey, variableName);
	                 attrs.put(OS2200Watchpoint.TrapNumKey, Integer.toString(trapId));
	                 attrs.put(IBreakpoint.ID, getModelIdentifier());
	                 attrs.put(OS2200Watchpoint.OmElt, omElt);
	                 attrs.put(OS2200Watchpoint.OmPart, omPart);
	                 attrs.put(OS2200Watchpoint.BlockNum, blockNum );
	                 attrs.put(IBreakpoint.PERSISTED,new Boolean(true));
	                 attrs.put(IBreakpoint.ENABLED,new Boolean(true));
	                 // These write ENABLED and PERSISTED to the marker at once; setAttributes
	                 // below writes the same values again from attrs.
	                 setEnabled(true);
                     setPersisted(true);
	                 varName = variableName;
	                 OS2200Watchpoint.this.setModification(true);
	                 OS2200Watchpoint.this.setAccess(true);
	                 // If the attribute write fails, the error is only logged and registration
	                 // still goes ahead.
	                 try
			   		 {
						ensureMarker().setAttributes(attrs);
	            	 }// end try
	                 catch (Exception ex)
	                 {
	                	 OS2200CorePlugin.logger.error(ex.getMessage(), ex);
	                 } // end catch
	        		 // Registration comes last, after the marker holds its attributes.
	        		 addToBreakpointManager();
            	} // end try
                catch (CoreException ce)
                {
        			OS2200CorePlugin.logger.error(ce.getMessage(), ce);
        			// The CoreException is rethrown so that the workspace run passes it out to the
        			// outer catch, which turns it into a DebugException.
        			throw ce;
                } // end catch
                catch (Exception ex)
                {
                	// Any other failure is logged and swallowed, so construction carries on
                	// without throwing.
                	OS2200CorePlugin.logger.error(ex.getMessage(), ex);
                } // end catch
            } // end run
        }; // end class
        try
        {
			ResourcesPlugin.getWorkspace().run(wr, null);
        } // end try
        catch (CoreException ce)
        {
			OS2200CorePlugin.logger.error(ce.getMessage(), ce);
			throw new DebugException(ce.getStatus());
        } // end catch
        catch (Exception ex)
        {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
        } // end catch
   } // end constructor

	/**
	 * @see org.eclipse.debug.core.model.IWatchpoint#isAccess()
	 */
	public boolean isAccess() throws CoreException
	{
		return this.access;
	}

	/**
	 * @see org.eclipse.debug.core.model.IWatchpoint#isModification()
	 */
	public boolean isModification() throws CoreException
	{
		return this.modification;
	}

	/**
	 * @see org.eclipse.debug.core.model.IWatchpoint#setAccess(boolean)
	 */
	public void setAccess(boolean A) throws CoreException
	{
		// Only the field is set; the marker is not updated.
		this.access = A;

	}

	/**
	 * @see org.eclipse.debug.core.model.IWatchpoint#setModification(boolean)
	 */
	public void setModification(boolean M) throws CoreException
	{
		this.modification = M;

	}

	/**
	 * @see org.eclipse.debug.core.model.IWatchpoint#supportsAccess()
	 */
	public boolean supportsAccess()
	{
		return true;
	}

	/**
	 * @see org.eclipse.debug.core.model.IWatchpoint#supportsModification()
	 */
	public boolean supportsModification()
	{
		return true;
	}

	@Override
	public String getModelIdentifier()
	{
		// This is the same identifier that OS2200WatchExpressionDelegate checks before it
		// evaluates an expression.
		return "com.fenrenix.tde.debug.os2200";
	} // end getModelIdentifier

    public void setVariable(OS2200Variable varSet)
	{
	  // OS2200Variable.checkIfBrkpt calls this when a newly created variable object has the same
	  // segmented name as this watchpoint.
	  variable =  varSet;
	} // end setVariable

	protected void addToBreakpointManager() throws CoreException
	{
		DebugPlugin debugPlugin= DebugPlugin.getDefault();
		// Adding to the Eclipse manager is skipped when the debug plugin or its manager is
		// missing, but the target's listener is always updated, so dbTarget must be non-null.
		if (debugPlugin != null && debugPlugin.getBreakpointManager() != null)
		{
			debugPlugin.getBreakpointManager().addBreakpoint(this);
		} // end if
		dbTarget.getBreakpointListener().addToArray(this);
	}

	protected OS2200Variable getVariable()
	{
		return variable;
	} // end getVariable

	public void setVariableName(String varname)
	{
		// The in-memory name is changed even if the marker write below fails.
		varName = varname;
		try
		{
			this.setAttribute(VarNameKey, this.varName);
		} // end try

		catch (CoreException e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		} // end catch
	} // end setVariableName

	public String getVariableName()
	{
		// Returns the in-memory field, not the marker attribute; it stays null until the workspace
		// operation has set it.
		return this.varName;
	} // end getVariableName

} // end class
