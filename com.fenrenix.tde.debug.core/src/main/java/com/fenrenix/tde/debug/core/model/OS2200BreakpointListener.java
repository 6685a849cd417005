package com.fenrenix.tde.debug.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.debug.core.comm.OS2200DebugConnect;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.IBreakpointListener;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IBreakpointManagerListener;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.services.IDisposable;

/**
 * Breakpoint manage class
 * for debug.
 */
public class OS2200BreakpointListener implements
		IBreakpointListener, IBreakpointManagerListener, IDisposable  {


	/**
	 * Listener that mirrors Eclipse breakpoints onto the 2200 through the target's writer; bkpList
	 * holds only the breakpoints the 2200 accepted.
	 */
	OS2200DebugTarget uTarget;

	IBreakpointManager bkpMgr;

	OS2200DebugConnect osConn;
	
	/**
	 * Created by initBrkptSet, setAllBrkpts or removeAllBrkpts and set to null by dispose, so one
	 * of the first three must have run before any listener callback arrives.
	 */
	private ArrayList <IBreakpoint> bkpList;
	
	Hashtable <String, OS2200OmDescriptor> srcTbl;
	
	boolean bkpMgrEnabled;
	
	static final String CSource = "org.eclipse.cdt.debug.core.sourceHandle";
	static final String CBLSource = "org.eclipse.cobol.core.debug.sourceName";
	static final String CDbCore = "org.eclipse.cdt.debug.core";
	static final String CBLDb = "org.eclipse.cobol.debug";
	
	static final String OS2200Model = "com.fenrenix.tde.debug.os2200";

	static final String dbCoreId = "org.eclipse.debug.core.id";
	static final String dbEnabled = "org.eclipse.debug.core.enabled";
	static final String dbLineNum = "lineNumber";
	static final String osLineNum = "com.fenrenix.os2200.actual.line";
	static final String dbMessage = "message";
	
	/**
	 * Error code that the retry in setLineBreakpoint treats as success, because the 2200 already
	 * holds a breakpoint at that location.
	 */
	static final String alreadySet = "*E5302";
	
	/**
	 * Construct breakpoint manage for given debug target.
	 *
	 * @param myTarget the target.
	 *
	 */
	public OS2200BreakpointListener(OS2200DebugTarget myTarget) {
		uTarget = myTarget;
		bkpMgr = uTarget.getBreakpointManager();
		srcTbl = uTarget.gotSrcToOm();
		osConn = uTarget.debugConn;
	}
	
	/**
	 * Handles a breakpoint for target.
	 *
	 * @param breakpoint the breakpoint.
	 */
	public void breakpointAdded(IBreakpoint breakpoint) {

		// Only breakpoints not yet accepted are sent, so a breakpoint already set on the 2200 is
		// not set twice.
		if (!bkpList.contains(breakpoint)) {
			setOSBkpt(breakpoint);
		}
		
	}
	
	/**
	 * returns array list of breakpoints.
	 *
	 * @return array list of breakpoints.
	 */
	public ArrayList<IBreakpoint> getBkptList() {
		return bkpList;
	}
	
	/**
	 * Handles setting up a breakpoint on the 2200.
	 *
	 * @param brkpt the breakpoint.
	 */
	private void setOSBkpt(IBreakpoint brkpt) {
		OS2200CorePlugin.logger.debug("Setting Brkpt");
		
		try {
			Shell crntShell = OS2200FileInterface.UIActiveWindow().getShell();
			brkpt.isEnabled();
			IMarker bkMk = brkpt.getMarker();

			// Enablement is read from the marker with a default of false, so a marker without the
			// attribute is never sent.
			Boolean bkEn = (Boolean) bkMk.getAttribute(dbEnabled,false);

			if (bkEn) {
			
				if (brkpt instanceof OS2200Watchpoint) {
					setWatchpoint(brkpt, bkMk, crntShell);
				} else {
					setLineBreakpoint(brkpt, bkMk, crntShell);
				}
			}
			
 		} catch (Exception e) {
			// Failures are logged and not rethrown; a breakpoint that failed is simply left out of
			// bkpList.
			OS2200CorePlugin.logger.error("Internal Error", e);
	        OS2200CorePlugin.logger.info("error handling brkpt list", e);
 		}
	} // End of setOSBkpt
	
	/**
	 * Figures out the name to use for lookup; either the NativeName or the
	 * raw location
	 *
	 * @param memEntry debug file
	 */
	String getLookupName(IFile memEntry)
	{
		// Lookup key for srcTbl: NativeName "abc/def" becomes "abc.def", otherwise the raw
		// location "/x/Main.c" gives "main.c". The result is lowercased, so srcTbl keys must be
		// lowercase to match.
		ProjectProperties po = new ProjectProperties();
		String nName = po.getPropertyFor(memEntry, "NativeName");
		if (nName == null)
		{
			IPath rawp = memEntry.getRawLocation();
			nName = rawp.lastSegment();
		}
		else
		{
			nName = nName.replace('/', '.');
		}
		nName = nName.toLowerCase();
		return nName;
	}
	
	/**
	 * Sets breakpoint
	 *
	 * @param brkpt breakpoint
	 *
	 * @param bkMk breakpoint mark
	 *
	 * @param crntShell current shell
	 */
	void setLineBreakpoint(IBreakpoint brkpt, IMarker bkMk, Shell crntShell)
			throws Exception {
						
				// Markers without a debug model id are ignored.
				String bkTp = (String) bkMk.getAttribute(dbCoreId);

				if (bkTp != null) {

					IFile bkFl = (IFile) bkMk.getResource();
					
					// HACK 
					String flName = getLookupName(bkFl);					
					OS2200OmDescriptor uOMD = srcTbl.get(flName);

					// Files with no entry in srcTbl are skipped without error and are not tracked.
					if (uOMD != null) {
						// A missing line number attribute is sent as "0".
						String lnn = Integer.toString(bkMk.getAttribute(
								dbLineNum, 0));
						
						/*
						 * At times, the 2200 has translated the line number,
						 * so we don't know what to expect.
						 * If we get an error, we will set a new breakpoint
						 * with the line number returned by the 2200, and
						 * write the new line number in the breakpoint
						 * attribute osLineNum.
						 *
						 */

						// HACK - test if it is already set 
						// Specified location is already the subject of a
						// breakpoint.

						osConn.setLastErrorMessage("");
						WriterTo2200 writMan = uTarget.getAvailableWriter();
						// An empty reply means the 2200 accepted the line as given.
						String eMsg = writMan.setBrkpt(uOMD.getOmEltDesc(),uOMD.getOmName(),lnn);
																
						if (!eMsg.equals("")) {
							// look to see if the 2200 gave a message that includes the
							// a line number:
							
							/*
							 * Indicates line requested.
							 */
							int lnInd = eMsg.indexOf(lnn);

							// The 2200 may move the breakpoint and name the line in its reply. The
							// new line runs from the match of the requested number to the next
							// space, e.g. requested "12" and reply "... 125 ..." gives "125".
							if (lnInd > 0) {
								int nSpace = eMsg.indexOf(" ", lnInd);
								if (nSpace > 0) {
									osConn.setLastErrorMessage("");
									String newLnn = eMsg.substring(lnInd, nSpace).trim();
									
									/*
									 * Attempt to fix the %5302 - line 
									 * already with the requested location
									 * all ready has a breakpoint.
									 */
									String nEmsg = writMan.setBrkpt(uOMD.getOmEltDesc(),uOMD.getOmName(),newLnn);

									// osLineNum records the line the 2200 actually holds;
									// removeOSBkpt sends that line, not the editor line.
									if (nEmsg.equals("") || nEmsg.indexOf(alreadySet) >= 0) {

										bkMk.setAttribute(osLineNum,newLnn);
										
										/* Succesful break so far
										 * 
										 */
										bkpList.add(brkpt);
									
									} else { 

										/*
										 * 	Remove the current the breakpoint if
										 *  there were errors.
										 */
										
										OS2200CorePlugin.logger
												.debug("error altering brkpt "+ nEmsg);
										
										// Deleting the marker fires breakpointRemoved, but the
										// breakpoint is not in bkpList, so no removal is sent to
										// the 2200.
										bkpMgr.removeBreakpoint(brkpt, true);
										// The error dialog appears only if a shell was found when
										// setting began.
										if (crntShell != null) {
											MessageDialog
													.openError(
															OS2200FileInterface.UIActiveWindow().getShell(),
															Messages.getString("OS2200BreakpointListener_0"), //$NON-NLS-1$
															Messages.getString("OS2200BreakpointListener_1") //$NON-NLS-1$
																	+ removeMsgHead(nEmsg));
										}
							
									}
									
								} else {
									/*
									 * Remove the current the breakpoint if
									 * there were errors.
									 */
									OS2200CorePlugin.logger
											.debug("error adding brkpt "+eMsg);
									
									bkpMgr.removeBreakpoint(brkpt, true);
									if (crntShell != null) {
										MessageDialog
												.openError(
														OS2200FileInterface.UIActiveWindow().getShell(),
														Messages.getString("OS2200BreakpointListener_0"), //$NON-NLS-1$
														Messages.getString("OS2200BreakpointListener_1") //$NON-NLS-1$
																+ removeMsgHead(eMsg));
									}								
								}	
							} else { // eMsg contained no line number

								// This case is recognised by message text, not by alreadySet, and
								// is treated as success on the requested line.
								if (eMsg.indexOf("Specified location is already the subject of a breakpoint")>= 0) {
									/*
									 * HACK 
									 */
									bkMk.setAttribute(osLineNum,lnn);
									
									/*
									 * Succesful break so far
									 */
									 bkpList.add(brkpt);
									
								}  else {

									bkpMgr.removeBreakpoint(brkpt, true);
									if (crntShell != null) {
										MessageDialog
												.openError(
														OS2200FileInterface.UIActiveWindow().getShell(),
														Messages.getString("OS2200BreakpointListener_0"), //$NON-NLS-1$
														Messages.getString("OS2200BreakpointListener_1") //$NON-NLS-1$
																+ removeMsgHead(eMsg));
									}								
								}

							}
						
						} else {
							/*
							 * Set attribute, since no error from 
							 * 2200.
							 */
							bkMk.setAttribute(osLineNum,lnn);
							
							/*
							 * Succesful break so far
							 */
							bkpList.add(brkpt);

						}
						
					}				
				}
		
	} // end of setLineBreakpoint
	
	/**
	 * Sets watchpoint
	 *
	 * @param brkpt watchPoint
	 *
	 * @param bkMk breakpoint mark
	 *
	 * @param crntShell current shell
	 */	
	void setWatchpoint(IBreakpoint brkpt, IMarker bkMk, Shell crntShell)
			throws Exception {

		// Only this model's watchpoints, attached to a project with the same name as the target's
		// project, are sent.
		String bkTp = bkMk.getAttribute(dbCoreId,"generic");
		if (bkTp.equals(OS2200Model) && brkpt instanceof OS2200Watchpoint) {
			IResource res = bkMk.getResource();
			if (res instanceof IProject) {
				IProject prj = (IProject) res;
				if (prj.getName().equals(uTarget.getProject().getName())) {

					String varName = (String) bkMk
							.getAttribute("com.fenrenix.tde.debug.core.variableName");
					String omELt = (String) bkMk
							.getAttribute("com.fenrenix.tde.debug.core.omElt");
					String omName = (String) bkMk
							.getAttribute("com.fenrenix.tde.debug.core.omPart");

					// The trap id is stored on the marker before the trap is set, because
					// removeWatchPoint parses it back to clear the trap.
					int trapID = uTarget.getNextTrapId();
					String trapId = Integer.toString(trapID);
					bkMk.setAttribute("com.fenrenix.tde.debug.core.trapNumber",
							trapId);

					String blockNum = (String) bkMk
							.getAttribute("com.fenrenix.tde.debug.core.blockNum");
					// A missing or non-numeric block number throws here; setOSBkpt catches it and
					// the watchpoint is not tracked.
					int blkNum = Integer.parseInt(blockNum);

					WriterTo2200 writMan = uTarget
							.getAvailableWriter();
					writMan.setVariableTrap(varName, trapID, omELt, omName,
							blkNum);
					
					/*
					 * If we are here the WatchVariable was successfully set
					 * without 2200 errors.  Add the watchpoint trap to variable
					 * and add to breakpoint list 
					 */
					
					OS2200Watchpoint osw = (OS2200Watchpoint) brkpt;
					OS2200Variable osvar = osw.getVariable();
					if (osvar != null) {
						osvar.setWatchpointToggle(true);
					}					

					bkpList.add(brkpt);

				}
			}
		}
	} // end setWatchpoint

	/**
	 * Needs the trapNumber attribute written by setWatchpoint; without it parseInt throws and
	 * removeOSBkpt logs the error.
	 */
	void removeWatchPoint(OS2200Watchpoint wpoint, IMarker bkMk)
			throws Exception {
		String bkTp = bkMk.getAttribute(
				"org.eclipse.debug.core.id", "generic");
		if (bkTp.equals("com.fenrenix.tde.debug.os2200")) {
			IResource res = bkMk.getResource();
			if (res instanceof IProject) {
				IProject prj = (IProject) res;
				if (prj.getName().equals(uTarget.getProject().getName())) {
					String trapId = (String) bkMk
							.getAttribute("com.fenrenix.tde.debug.core.trapNumber");
					int trapID = Integer.parseInt(trapId);

					WriterTo2200 writMan = uTarget
							.getAvailableWriter();
					writMan.removeTrapChange(trapID);
					
					/*
					 * Remove watchpoint completed, now remove from 
					 * breakpoint list and remove watchpoint toggle
					 * from Variable
					 */
					if (bkpList.contains(wpoint)) {
						bkpList.remove(wpoint);
					}
					/*
					 * Now lets unset the watchpoint in the variable				 
					 */
					
					OS2200Watchpoint wp = wpoint;
					OS2200Variable osvar = wp.getVariable();
					if (osvar != null) {
						osvar.setWatchpointToggle(false);
					}
					
				}
			}
		}
	} // Remove watch point
	
	/**
	 * Adds the breakpoint unless an equal one is already tracked.
	 */
	public void addToArray(IBreakpoint bkIn) {
		Iterator iterator = bkpList.iterator();
		while (iterator.hasNext()) {
			IBreakpoint bkpt = (IBreakpoint) iterator.next();
			if (bkpt.equals(bkIn)) return;
		}
		bkpList.add(bkIn);
	}
	
	/**
	 * Drops everything through the first "21 ", e.g. "X21 bad line" gives "bad line"; a message
	 * without it is returned unchanged.
	 */
	String removeMsgHead(String orgMsg) {
		int end21 = orgMsg.indexOf("21 ");
		if (end21 >= 0) {
			return orgMsg.substring(end21+3);
		}
		return orgMsg;			
	} 
	
	/**
	 * dispose for manager
	 */	
	public void dispose() {
		// Listener callbacks dereference these fields, so this listener must already be removed
		// from the breakpoint manager.
		uTarget = null;
		bkpMgr = null;
		bkpList = null;
	}

	/**
	 * Handles removing a breakpoint on the 2200.
	 *
	 * @param brkpt the breakpoint.
	 */
	private void removeOSBkpt(IBreakpoint brkpt) {

		OS2200CorePlugin.logger.debug("Removing Brkpt");
		try {

			IMarker bkMk = brkpt.getMarker();

			Boolean attribute = (Boolean) bkMk
					.getAttribute("org.eclipse.debug.core.enabled");
			String bkTp = (String) bkMk
					.getAttribute("org.eclipse.debug.core.id");
			
			if (bkTp != null) {
				OS2200CorePlugin.logger.debug("Breakpoint type removing breakpoint " + bkTp);
				if (brkpt instanceof OS2200Watchpoint) {
					removeWatchPoint((OS2200Watchpoint) brkpt, bkMk);
				} else {
					IFile bkFl = (IFile) bkMk.getResource();
					
					// HACK
					String flName = getLookupName(bkFl);		
					OS2200OmDescriptor uOMD = srcTbl.get(flName);

					// Prefers the line the 2200 accepted and falls back to the marker line number.
					String lnn = (String) bkMk
							.getAttribute("com.fenrenix.os2200.actual.line");
					if (lnn == null) {
						Integer lni = (Integer) bkMk.getAttribute(dbLineNum);
						lnn = lni.toString();
					}
					WriterTo2200 writMan = uTarget
							.getAvailableWriter();
					writMan.removeBrkpt(uOMD.getOmEltDesc(),
							uOMD.getOmName(), lnn);

					if (bkpList.contains(brkpt)) {
						bkpList.remove(brkpt);
					}
				}
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Internal Error", e);
	        OS2200CorePlugin.logger.info("error handling brkpt list", e);
		}
	} // End of remove breakpoint
	
	public void initBrkptSet() {
			
		OS2200CorePlugin.logger.debug("Initializing Brkpts");
		/*
		 * First check if breakpoint manager is enabled.  If it is we need
		 * to find all current breakpoints and set them using the OS2200
		 */
		try {
			
			// Breakpoints are sent only when the manager is enabled; the list is made either way,
			// so the listener callbacks can use it.
			bkpMgrEnabled = bkpMgr.isEnabled();
			bkpList = new ArrayList<IBreakpoint>();
			
			if (bkpMgrEnabled) {
				IBreakpoint[] bkArry = bkpMgr.getBreakpoints();
				OS2200CorePlugin.logger.debug("bkArray length"
						+ bkArry.length);
				for (IBreakpoint brkpt : bkArry) {
					String tp = bkpMgr.getTypeName(brkpt);
					setOSBkpt(brkpt);
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Internal Error", e);
	        OS2200CorePlugin.logger.info("error handling brkpt list", e);
		}
	}
	
	void setAllBrkpts() {
		OS2200CorePlugin.logger.debug("setting all brkpts");
		
		try {
			// A fresh list, since nothing is set on the 2200 when the manager becomes enabled.
			bkpList = new ArrayList<IBreakpoint>();
			IBreakpoint[] bkArry = bkpMgr.getBreakpoints();
			OS2200CorePlugin.logger.debug("set all bkpts bkArray length"
						+ bkArry.length);
			for (IBreakpoint brkpt : bkArry) {
				String tp = bkpMgr.getTypeName(brkpt);
				setOSBkpt(brkpt);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Internal Error", e);
	        OS2200CorePlugin.logger.info("error handling brkpt list", e);
		}
	} // end of set all breakpoints
	
	void removeAllBrkpts() {
		OS2200CorePlugin.logger.debug("setting all brkpts");
		
		try {
			// The list is emptied first, and every breakpoint in the manager is sent a removal,
			// whether or not the 2200 held it.
			bkpList = new ArrayList <IBreakpoint>();
			IBreakpoint[] bkArry = bkpMgr.getBreakpoints();
			OS2200CorePlugin.logger.debug(
					"remove all bkpts bkArray length" + bkArry.length);
			for (IBreakpoint brkpt : bkArry) {
				String tp = bkpMgr.getTypeName(brkpt);
				removeOSBkpt(brkpt);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Internal Error", e);
	        OS2200CorePlugin.logger.info("error handling brkpt list", e);
		}
	} // end of remove all breakpoints
	
	
	/**
	 * Keeps the 2200 in step with the enabled flag: a disabled manager removes every tracked
	 * breakpoint regardless of its own state.
	 */
	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		
		try {
			boolean bkEn = breakpoint.isEnabled();
			boolean bkMgEn = bkpMgr.isEnabled();

			if (bkMgEn) {
				/*
				 * If list contained breakpoint but not enabled, remove.
				 * If list not contained breakpoint, but is enabled, add.
				 */
				if (bkpList.contains(breakpoint) && !bkEn) {
					removeOSBkpt(breakpoint);
				}
				if (!bkpList.contains(breakpoint) && bkEn) {
					setOSBkpt(breakpoint);
				
				}
				
			} else {
				if (bkpList.contains(breakpoint)) {
					removeOSBkpt(breakpoint);
				}
			}

		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Error handling breakpoint change", e);
	        OS2200CorePlugin.logger.info("Error handling breakpoint change", e);
		}

	}
	
	public void breakpointManagerEnablementChanged(final boolean enabled) {
		/*
		 * This changes the breakpoint settings, either all breakpoints
		 * are set or all breakpoints are removed.
		 */
		if (enabled) {
			setAllBrkpts();
		} else {
			removeAllBrkpts();
		}

	}

	/**
	 * Only tracked breakpoints are removed on the 2200, so one dropped after a 2200 error is not
	 * sent again.
	 */
	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		/*
		 * If list contains breakpoint
		 */
		if (bkpList.contains(breakpoint)) {
			removeOSBkpt(breakpoint);
		}
	}
}
