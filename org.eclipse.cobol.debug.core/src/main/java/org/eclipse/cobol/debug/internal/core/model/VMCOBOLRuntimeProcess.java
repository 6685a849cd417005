/*
 * A COBOLRuntimeProcess with a fixed localized label, whose termination state follows the launch's
 * debug target rather than only its own flag. terminated first asks that target to terminate, then
 * marks this process terminated and closes its streams through cleanup; terminate() inherited from
 * the base class reaches this override.
 */
package org.eclipse.cobol.debug.internal.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.cobol.debug.internal.core.COBOLDebugUtil;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Represents the VM COBOL runtime process on a target
 */
public class VMCOBOLRuntimeProcess extends COBOLRuntimeProcess {

	
	public VMCOBOLRuntimeProcess(ILaunch launch) {
		super(launch, COBOLDebugUtil.renderProcessLabel(Messages.getString("VMCOBOLRuntimeProcess.process.name")));//$NON-NLS-1$
	}
	
	public VMCOBOLRuntimeProcess(ILaunch launch, OutputStream inStream, InputStream outStream, InputStream errStream){
		super(launch, inStream, outStream, errStream, COBOLDebugUtil.renderProcessLabel(Messages.getString("VMCOBOLRuntimeProcess.process.name")));
	}
	
	public void setTerminate(boolean flag) {
		this.fTerminated = flag;
	}
	
	/**
	 * Terminates the launch's debug target, then marks this process terminated
	 * and releases its streams.
	 */
		protected void terminated() {
			// The target comes from the launch, not from the field set by setTarget. A
			// DebugException shows an error dialog, and this process is still marked terminated
			// and cleaned up.
			if(getLaunch().getDebugTarget() != null){
				try{
					getLaunch().getDebugTarget().terminate();				
				}catch(DebugException de){
					MessageDialog.openError(null, Messages.getString("TerminationFailedError.label"), Messages.getString("TerminationFailedError.text")); //$NON-NLS-1$ //$NON-NLS-2$					
				}
			}
			
			fTerminated = true;
			cleanup();
		}
	
	public boolean isTerminated() {
	        // When the launch has a target, that target's state overwrites fTerminated on every
	        // call, so a value set through setTerminate lasts only while the launch has no target.
	        if(getLaunch().getDebugTarget() != null){
				fTerminated = getLaunch().getDebugTarget().isTerminated();
			}			
			return fTerminated;
		}
}
