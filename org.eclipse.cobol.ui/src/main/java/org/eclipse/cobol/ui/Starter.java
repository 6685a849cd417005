/*
 * Runs once after the workbench starts: it seeds the COBOL editor preference defaults, sets up the
 * control-character preferences and attaches listeners to the workbench. The listeners are
 * registered inside a progress dialog that cannot be cancelled and is opened on the UI thread
 * through syncExec. A perspective listener turns the "os2200.contributions" activity on or off to
 * match the current perspective. A shutdown listener reads two command toggle states to decide
 * whether to close all editors and disconnect mapped network drives, then closes editors whose
 * input is an OS2200FileEditorInput; getDriveList and isHostPresent read "net use" output and keep
 * only paths on known hosts.
 */
package org.eclipse.cobol.ui;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.RuntimeExec;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.commands.ICommandService;

/**
 * The initializer class for the COBOL plug-in
 * 
 */
@SuppressWarnings("restriction")
public class Starter implements IStartup {
	/**
	 * Looked up when the instance is built, so a workbench must already exist at that point; both
	 * shutdown helpers read command toggle states through it.
	 */
	private final ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
	/**
	 * Starter plug-in to perform initializations after the workbench has
	 * started up
	 */
	public void earlyStartup() {

		// Initialize the COBOL editor preference defaults
		COBOLBasePreferencePage.initDefaults(CorePlugin.getDefault()
				.getPreferenceStore());

		// Takes the first open window, so at least one window must exist when earlyStartup runs;
		// the perspective listener is attached only to this window.
		final IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
				.getWorkbenchWindows()[0];

		IPreferenceStore pref = PlatformUI.getPreferenceStore();
		// getString returns an empty string for a key that is absent or blank, so "~" is written
		// only in those cases and a value the user set is kept.
		if (pref.getString("ControlChar").length() == 0){
			pref.setValue("ControlChar", "~");
			try {
				((IPersistentPreferenceStore) pref).save();
			} catch (IOException e1) {
			}
		}
		// Writes back the value getBoolean reports and saves again; an IOException from either
		// save is ignored, so a failed write is lost silently.
		pref.setValue("EnableControlChar", pref.getBoolean("EnableControlChar"));
		try {
			((IPersistentPreferenceStore) pref).save();
		} catch (IOException e1) {
		}
	// earlyStartup is not called on the UI thread, so syncExec moves the dialog onto the UI thread
	// and blocks until the registration below has finished.
	Display.getDefault().syncExec(
            new Runnable() {
	            public void run() {
	            	IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell()); 
                    try { 
                        // Run on another thread waiting until it is finished 
                        context.run(true, false, new IRunnableWithProgress() { 
                            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {                         							
								// The task length is unknown, so the dialog shows an indeterminate
								// bar for the short time the registration takes.
								monitor.beginTask("Finalizing Acme plugins . . . ", IProgressMonitor.UNKNOWN);//$NON-NLS-1$
								workbenchWindow.addPerspectiveListener(new PerspectiveAdapter() {
									@Override
									public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescriptor) {
										super.perspectiveActivated(page, perspectiveDescriptor);
										hideOS2200Menu(perspectiveDescriptor);
									}

									@Override
									public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
											IWorkbenchPartReference partRef, String changeId) {
										
										hideOS2200Menu(perspective);
										
									}									
								});								

							    IWorkbench fenrenixCoreWorkbench = PlatformUI.getWorkbench(); 
								// Registered on the workbench itself, so the shutdown checks run
								// once for the whole application, not once per window.
								fenrenixCoreWorkbench.addWorkbenchListener(new IWorkbenchListener() {
								    public boolean preShutdown(IWorkbench workbench, boolean forced) 
								    {
								    	// When this static flag is set, both cleanup steps are
								    	// skipped and shutdown goes ahead at once.
								    	if(OS2200FileInterface.forceRestart){
								    		return true;
								    	}
								    	// Runs before closeOFCSOpenEditors; if the close-all
								    	// toggle is on, every editor is already closed by then and
								    	// the second step finds nothing left to close.
								    	closeOpenEditorsOnExit();

								    	closeOFCSOpenEditors();

								        return true;    // return false to abort the shutdown
								    }
								public void postShutdown(IWorkbench workbench){
								}
								});
							}										
						});												
					} catch (Exception e) {						
						// Any failure while running the dialog is only logged, so startup
						// continues without the listeners.
						CBDTUiPlugin.logError(e); 
					} 
				} 
			});	
	}
    /**
     * Disconnects the mapped drives of known hosts when the
     * corresponding preference is enabled.
     */
    protected void disconnectMapDriveOnExit(){
		try{
			Command disConnectMapDriveCommand = service.getCommand("com.fenrenix.jai.core.DisMapDriveAtExitCmd");
			State disConnectMapDriveState = disConnectMapDriveCommand.getState("org.eclipse.ui.commands.toggleState");
			// The toggle state holds a Boolean, which is cast and compared here; if the state is
			// missing, the exception is caught and logged below.
			if((Boolean)disConnectMapDriveState.getValue() == true){
				List<String> l = getDriveList();
				if((l != null) && (l.size() > 0)){
					Iterator<String> it = l.iterator(); 
					while(it.hasNext()){
						String path = it.next();
						// A path is disconnected only if isHostPresent finds its host in the known
						// list and the path is not empty.
						if((isHostPresent(path)) && (path != null) && (path.length() > 0)){
							RuntimeExec runtimeExecobj = RuntimeExec.getRuntimeExecInst();
							if(runtimeExecobj.disConnectMapDrive(path)){
								CBDTUiPlugin.logTraceMessage(path+" disconnected successfully.");
							}else{
								CBDTUiPlugin.logTraceMessage(path+" was not disconnected. Please try manually to delete this drive.");
								// A warning dialog opens for each path that fails, so several
								// failures produce several dialogs in a row.
								MessageDialog.openWarning(Display.getDefault().getActiveShell(),"Issue with restarting Eclispe","Please delete the mapped drive manually and restart eclipse.");
							}
						}
					}
				}
			}
		}catch (Exception none) {
			CBDTUiPlugin.logError(none);
		}
	}
	
	/**
	 * For implementation of Close Open Editors and Disconnect Mapped Drive on Exit preferences
	 * 
	 */
	protected void closeOpenEditorsOnExit(){
		try{
			Command CloseOpenEditorsOnExitCommand = service.getCommand(
					"com.fenrenix.jai.core.CloseOpenEditorsOnExitCmd");
			State CloseOpenEditorsOnExitState = CloseOpenEditorsOnExitCommand.getState
					("org.eclipse.ui.commands.toggleState"); 		
	
			if((Boolean)CloseOpenEditorsOnExitState.getValue() == true){
				IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// Passing true asks the user to save any dirty editor before it is closed.
				activePage.closeEditors(activePage.getEditorReferences(), true);
			}
			
			Command disConnectMapDriveCommand = service.getCommand("com.fenrenix.jai.core.DisMapDriveAtExitCmd");
			State disConnectMapDriveState = disConnectMapDriveCommand.getState("org.eclipse.ui.commands.toggleState");
			// Does the same drive disconnection as disconnectMapDriveOnExit, here as the second
			// half of the shutdown cleanup.
			if((Boolean)disConnectMapDriveState.getValue() == true){
				List<String> l = getDriveList();
				if((l != null) && (l.size() > 0)){
					Iterator<String> it = l.iterator(); 
					while(it.hasNext()){
						String path = it.next();
						if((isHostPresent(path)) && (path != null) && (path.length() > 0)){
							RuntimeExec runtimeExecobj = RuntimeExec.getRuntimeExecInst();
							if(runtimeExecobj.disConnectMapDrive(path)){
								CBDTUiPlugin.logTraceMessage(path+" disconnected successfully.");
							}else{
								CBDTUiPlugin.logTraceMessage(path+" was not disconnected. Please try manually to delete this drive.");
								MessageDialog.openWarning(Display.getDefault().getActiveShell(),"Issue with restarting Eclispe","Please delete the mapped drive manually and restart eclipse.");
							}
						}
					}
				}
			}		
		}catch (Exception none) {
			CBDTUiPlugin.logError(none);
		}
	}
	
	
	// Checks whether the host part of a UNC path is one of the known host names
	private boolean isHostPresent(String path){
		List<String> hostNames = null;
		String hostName = null;
		try{
			hostNames = OS2200FileInterface.getHostNames();
			// The host is the text between the first "\\" and the next backslash. For example,
			// "\\srv\share" and "\\srv\a\b" both give "srv".
			hostName = path.substring((path.indexOf("\\\\")+2),path.indexOf("\\",path.indexOf("\\\\")+2));
		}catch(Exception e){
			CBDTUiPlugin.logError(e);
		}
		// If getHostNames succeeds but the substring throws, the error is logged and hostName
		// stays null, so the check asks whether the list contains null.
		return hostNames.contains(hostName);
	}
	
	// Collects the remote paths listed in the output of "net use"
	private List<String> getDriveList(){
		List<String> l = null;
		try {
			RuntimeExec runtime = RuntimeExec.getRuntimeExecInst();
			// "net use" is the Windows command that lists network connections; its captured
			// standard output is what the loop below parses.
			runtime.executeCMD("net use");
			String outPut = runtime.getOut();
	
			l = new ArrayList<String>();
			// Each pass cuts the output at the next "OK" or "DISCONNECTED" status and keeps the text
			// up to "Microsoft Windows Network" as one trimmed entry. A line such as "OK Z: \\srv\share Microsoft
			// Windows Network" yields "Z: \\srv\share".
			while(outPut.contains("OK") || outPut.contains("DISCONNECTED")){
				int okIdx = outPut.indexOf("OK");
				int disIdx = outPut.indexOf("DISCONNECTED");
				// Picks whichever status comes first. For "DISCONNECTED Y: \\a\b ... OK Z: ..."
				// disIdx is 0 and okIdx is larger, so isOk is false and the cut starts at
				// DISCONNECTED.
				boolean isOk = okIdx >= 0 && (disIdx < 0 || okIdx < disIdx);
				outPut = outPut.substring(isOk ? okIdx : disIdx);
				// If no "Microsoft Windows Network" follows the status, indexOf returns -1 and
				// substring throws; the catch logs it and the list keeps only the entries found so
				// far.
				String drivePath = outPut.substring((isOk ? "OK".length() : "DISCONNECTED".length()), outPut.indexOf("Microsoft Windows Network"));
				drivePath = drivePath.trim();
				CBDTUiPlugin.logTraceMessage(drivePath+" to be disconncted.");
				l.add(drivePath);
				// Moves past the entry just read. The remaining text starts at "Microsoft Windows
				// Network", which holds no status word, so the same entry is never read twice.
				outPut = outPut.substring(outPut.indexOf("Microsoft Windows Network"));
			}
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		}
		// Returns null only when a failure happens before the list is created; both callers check
		// for null before looping.
		return l;
	}
	private void hideOS2200Menu(IPerspectiveDescriptor perspectiveDescriptor) {
		try {
			IWorkbenchActivitySupport  workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport();
			IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
			// The set is copied so entries can be added or removed; add and remove return true
			// only when the set changes, so setEnabledActivityIds is called only on a real change.
			Set enabledActivityIds = new HashSet(activityManager.getEnabledActivityIds());
			
			// The perspective id is compared without regard to case; every other perspective
			// removes the activity, so its menus appear only in the matching one.
			if (!perspectiveDescriptor.getId().equalsIgnoreCase("com.fenrenix.tde.OS2200Perspective")){
				if (enabledActivityIds.remove("os2200.contributions")){
					workbenchActivitySupport.setEnabledActivityIds(enabledActivityIds);
				}
			} else {
				if (enabledActivityIds.add("os2200.contributions")){
					workbenchActivitySupport.setEnabledActivityIds(enabledActivityIds);
				}
			}
		}
		catch(Exception exception)
		{
			CBDTUiPlugin.logError(exception);
		}
	}
	/**
	 * Closes only the editors in the active page of the active window; editors in other windows
	 * stay open.
	 */
	private void closeOFCSOpenEditors() {
	    try{
	    	IWorkbench workbench = PlatformUI.getWorkbench();
	    	IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
	    	if(iworkbenchWindow != null)
	    	{
	    	   IWorkbenchPage page  = iworkbenchWindow.getActivePage();
	    	   if(page != null)
	    	   {
		    	   IEditorReference[] editorRef =  page.getEditorReferences();
		    	   IEditorInput input = null;
		    	   List<IEditorReference> ofcsList = new ArrayList<IEditorReference>(50);

		    	   for (int i = 0; i < editorRef.length; i++)
		    	   {
		    		  input = editorRef[i].getEditorInput();
		    		  // Only editors whose input is an OS2200FileEditorInput are collected; every
		    		  // other editor stays open.
		    		  if(input instanceof OS2200FileEditorInput)
		    		  {
		    			 ofcsList.add(editorRef[i]);
		    		  }
		    	   }
		    	   IEditorReference[] toCloseEditorRef = ofcsList.toArray(new IEditorReference[ofcsList.size()]);
		    	   // Passing true lets the user save each dirty editor first; an empty array
		    	   // closes nothing.
		    	   page.closeEditors(toCloseEditorRef, true);
	    	   }
	    	}
		}
	    catch(Exception e)
		{
	    	CBDTUiPlugin.logError(e);
		}
	}
}
