package org.eclipse.cobol.debug.internal.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.eclipse.cobol.debug.core.COBOLDebugPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Debug-model process for a COBOL runtime. It holds the label, the launch, the streams and the
 * termination flag. Attributes live in a raw HashMap, which is why unchecked warnings are
 * suppressed.
 */
@SuppressWarnings("unchecked")
public class COBOLRuntimeProcess extends PlatformObject implements IProcess {

	/**
	 * The debug target this process is contained in or <code>null</code> if it has been
	 * unregistered.
	 */
	private IDebugTarget fDebugTarget;

	/**
	 * Set to null by cleanup, so getStreamsProxy can return null after the streams are released.
	 */
	private COBOLStreamsProxy fStreamsProxy;

	/**
	 * The label for this process
	 */
	private String fName;

	/**
	 * The termination state of this process. 
	 * <code>true</code> indicates this process has been terminated.
	 */
	protected boolean fTerminated;

	/**
	 * A table of client-defined attributes.
	 */
	private HashMap fAttributes;
	
	/**
	 * Names are from the runtime's side. inStream feeds the runtime's input and is written here;
	 * outStream and errStream carry its output and are read here.
	 */
	private OutputStream inStream;
	
	private InputStream outStream;

	private InputStream errStream;
	
	 /**
	 * Launch associated with this process
	 */
	private ILaunch fLaunch;

	/**
	 * Private no-argument constructor; a launch and a label are always required.
	 */
	private COBOLRuntimeProcess() {
	}
	
	/**
	 * A process without streams. Its proxy has no monitors, so writing to it always throws
	 * IOException.
	 */
	public COBOLRuntimeProcess(ILaunch launch, String name){
		fName = name;
	    fLaunch = launch;
	    fTerminated = false;
		fStreamsProxy = new COBOLStreamsProxy();
		// Registration comes last so that every field is set before the launch sees this process.
		launch.addProcess(this);
	}
	   

    public COBOLRuntimeProcess(ILaunch launch, OutputStream inStream, InputStream outStream, InputStream errStream, String name){
    	fName = name;     
		this.inStream = inStream;		
		this.outStream = outStream;
		this.errStream = errStream;
		
	    fLaunch = launch;
	    fTerminated = false;
		// The proxy reads the streams through the getters, so the three fields must be assigned
		// before this line.
		fStreamsProxy = new COBOLStreamsProxy(this);
		launch.addProcess(this);
	}
    
	/**
	 * Releases the streams and forgets the debug target once the launch is removed.
	 */
	public void cleanWhenLaunchRemoved() {
		cleanup();
		fDebugTarget = null;
    }

	/**
	 * Closes the streams proxy and the process streams, ignoring close failures.
	 */
	public void cleanup() {
		if(fStreamsProxy != null){
		  try
		  {	  		  
		    fStreamsProxy.close();
		  }
		  catch (IOException e)
		  {}		
		  // Nulling each field after closing lets cleanup run more than once without closing
		  // anything twice.
		  fStreamsProxy = null;
		}
		
		if(errStream != null){
		    try {
				errStream.close();
			} catch (IOException e) {
			}
			errStream = null;
		}
		
		if(inStream != null){
			try {
				inStream.close();
			} catch (IOException e) {
			}
			inStream = null;
		}
		
		if(outStream != null){
			try {
				outStream.close();
			} catch (IOException e) {
			}
			outStream = null;
		}
	}

	/*
	 * @see IProcess#canTerminate()
	 */
	public boolean canTerminate() {
		return !fTerminated;
	}

	protected InputStream getErrorStream() {
		return errStream;
	}
	

	protected InputStream getInputStream() {
		return outStream;
	}
	
	protected OutputStream getOutputStream() {
		return inStream;
	}

	/*
	 * @see IProcess#getLabel()
	 */
	public String getLabel() {
		return fName;
	}

	/*
	 * @see IProcess#getLaunch()
	 */
	public ILaunch getLaunch() {
		return fLaunch;
	}
	
	/*
	 * @see ITerminate#isTerminated()
	 */
	public boolean isTerminated() {
		return fTerminated;
	}

	/*
	 * @see ITerminate#terminate()
	 */
	public void terminate() throws DebugException {
		terminated();
	}

	/**
	 * A stop request has been issued, actually stop this process. This method transitions
	 * this process to a "terminated" state, and fires an associated terminate event. 
	 */
	protected void terminated() {
		// Set first so that canTerminate reports false while the target is being terminated.
		fTerminated = true;		
		 if (fDebugTarget != null && !fDebugTarget.isTerminated()) {
                      try {
                           fDebugTarget.terminate();
                      } catch (DebugException e) {
                           COBOLDebugPlugin.logError(e);
                           // A failure is logged and shown on the UI thread, but termination still
                           // goes on to close the streams and fire the event.
                           Display.getDefault().asyncExec(new Runnable() {
                                public void run() {
                                     MessageDialog.openError(null, Messages.getString("TerminationFailedError.label"), Messages.getString("TerminationFailedError.text")); //$NON-NLS-1$ //$NON-NLS-2$
                                }
                           });
                      }
                 } 

		try {
			if (fStreamsProxy != null) {
				fStreamsProxy.close();
			}
		} catch (IOException e) {
			COBOLDebugPlugin.logError(e);
		}		

		fireTerminateEvent();
		// Cleared after the event so that listeners can still reach the target while handling it.
		fDebugTarget = null;
	}

	/*
	 * @see IProcess#getStreamsProxy()
	 */
	public IStreamsProxy getStreamsProxy() {
		return fStreamsProxy;
	}

	/**
	 * Fires a creation event for this process
	 */
	private void fireCreationEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.CREATE));
	}

	/**
	 * Fires the given debug events.
	 * 
	 * @param event debug event to fire
	 */
	private void fireEvent(DebugEvent event) {
		DebugPlugin manager = DebugPlugin.getDefault();
		// With no debug plug-in instance the event is dropped silently.
		if (manager != null) {
			manager.fireDebugEventSet(new DebugEvent[] { event });
		}
	}

	/**
	 * Fires a terminate event for this process
	 */
	private void fireTerminateEvent() {
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));
	}

	/**
	 * @see IProcess#setAttribute(String, String)
	 */
	public void setAttribute(String key, String value) {
		if (fAttributes == null) {
			// Created on first use; until then getAttribute returns null for every key.
			fAttributes = new HashMap(5);
		}
		fAttributes.put(key, value);
	}

	/**
	 * @see IProcess#getAttribute(String)
	 */
	public String getAttribute(String key) {
		if (fAttributes == null) {
			return null;
		}
		return (String) fAttributes.get(key);
	}

	/*
	 * @see IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {
		if (adapter.equals(IProcess.class)) {
			return this;
		}
		
		if (adapter.equals(IDebugTarget.class))
		{
			ILaunch launch = getLaunch();
			if (launch != null)
			{
				IDebugTarget[] targets = launch.getDebugTargets();
				for (int i = 0; i < targets.length; i++) {
					// Matches the target whose process is this one; returns null if there is none
					// or if there is no launch.
					if (equals(targets[i].getProcess())) {
						return targets[i];
					}
				}
				return null;
			}
			return null;
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * Sets the debug target this process is contained in. 
	 * 
	 * @param debugTarget debug target this process is contained in 
	 */
	public void setTarget(IDebugTarget debugTarget) {
		fDebugTarget = debugTarget;
	}

	/**
	 * Returns debug target this process is contained in.
	 * 
	 * @return debug target this process is contained in.
	 */
	public IDebugTarget getDebugTarget() {
		return fDebugTarget;
	}

	/**
	 * Exit value is always 0 once terminated. Before that it throws instead.
	 */
	public int getExitValue() throws DebugException {
		if (fTerminated)
			return 0;
		throw new DebugException(new Status(IStatus.ERROR, COBOLDebugPlugin.getDefault().getDescriptor().getUniqueIdentifier(),
				0, "Process not terminated", null));
	}
}
