/*
 * Runs a workspace build of one project as a debug launch. launch registers the launch with
 * LogViewHelper and hands off to buildProject. buildProject reads the "project" and "buildtype"
 * attributes, finds the project under the workspace root, creates a COBOLBuildProcess with
 * Ant-process attributes, and registers that process with LogViewHelper and the launch. It then
 * builds the project synchronously. Whether the build returns or throws CoreException, a UI-thread
 * runnable then terminates the first process and the stored launcher and refreshes the Debug view.
 */
package org.eclipse.cobol.core.build.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.views.launch.LaunchView;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.externaltools.internal.program.launchConfigurations.ProgramLaunchDelegate;

public class COBOLBuildLaunchDelegate extends ProgramLaunchDelegate  {

	
	public COBOLBuildLaunchDelegate(){		
	}

	/**
	 * Launches the build of the project named in the configuration
	 */
	
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor ) throws CoreException {
			
		
			// Stored before the build so that the cleanup runnable in buildProject can terminate
			// it through LogViewHelper.getLauncher().
			LogViewHelper.getDefault().setLauncher(launch);
						
			buildProject(configuration,launch);		
			

	}
	
	/**
	 * Build the project, tracked by an ant process 
	 * @throws CoreException 
	 */
	public void buildProject(final ILaunchConfiguration configuration, final ILaunch launch) throws CoreException
	{
		// Get the attributes of new build process from this run configuration
		String projectName= configuration.getAttribute("project",(java.lang.String)null);
		
		// Defaults to IncrementalProjectBuilder.INCREMENTAL_BUILD when the configuration has no
		// buildtype attribute; the value goes unchanged to IProject.build.
		int kind =configuration.getAttribute("buildtype", IncrementalProjectBuilder.INCREMENTAL_BUILD);
		
		COBOLBuildProcess fProcess;
		
		String msg="Can not build, project is missing or invalid";
		// abort always throws, so a missing project name ends the method here.
		if (projectName==null)
			abort(msg,null,0);
		
		IResource resource;
		MultiStatus status = new MultiStatus(CorePlugin.getPluginId(), IStatus.OK, "A problem occurred running the external tool.", null);
		
		if(!status.isOK())
			throw new CoreException(status);

		// findMember returns null when no member of the workspace root has this name, and abort
		// then reports that case with the same message.
		resource = CorePlugin.getWorkspace().getRoot().findMember(projectName);

		if (resource==null)
		{
			abort(msg,null,0);
		}
		else
		{

			// When the resource is not a project, the method returns without building and without
			// throwing.
			if (resource instanceof IProject )
			{
				try {

					// Get a new process ID.
					long timeStamp=System.currentTimeMillis();
					
					// The current time in milliseconds, as decimal text, becomes the id shared by
					// the process attributes and LogViewHelper.
					String idStamp=Long.toString(timeStamp);
				
				
					// Build the process attributes that will be used to set up this new build process.
					Map attributes=new HashMap();
				
					attributes.put(IProcess.ATTR_PROCESS_TYPE, "org.eclipse.ant.ui.antProcess");
					
					attributes.put("antprocessid", idStamp);
				
					// Project-relative path of the build file; for a project named MyApp this is
					// "MyApp/build.xml". COBOLBuildProcess copies it into its command-line
					// attribute.
					attributes.put("antlocation", ((IProject)resource).getName() + "/build.xml");
				
					fProcess = new COBOLBuildProcess(CommonBuildUtil.renderProcessLabel(Messages.getString("COBOL_Builder_Process")), launch, attributes);
				
					// The process and its id are registered with LogViewHelper before the build
					// starts, so both are set while it runs.
					LogViewHelper.getDefault().setAntProcess(fProcess);
					
					
					LogViewHelper.getDefault().setProcessID(idStamp);
					
					
					// The build call that follows blocks until the project build finishes. The
					// cleanup terminates the launch's first process, which is expected to be this
					// one.
					launch.addProcess(fProcess);
					
					
					
					((IProject)resource).build(kind, new NullProgressMonitor());
							
				} catch (CoreException e) {
					// Build failures are logged, not rethrown, so launch completes normally and
					// the cleanup still runs.
					CorePlugin.logError(e);
				}finally
				{
						// Queued on the SWT UI thread because it touches workbench windows and
						// views. It runs after the build call has returned or thrown.
						Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							try {
								// Terminating the process sets its flag and fires a TERMINATE
								// debug event (see COBOLBuildProcess); then the launcher stored by
								// launch is terminated.
								launch.getProcesses()[0].terminate();
								LogViewHelper.getDefault().getLauncher().terminate();
								
								// The window, page and view may each be null; the refresh runs
								// only when the Debug view is open and is a LaunchView.
								IWorkbenchWindow window=DebugUIPlugin.getActiveWorkbenchWindow();
								if(window!=null)
								{
									IWorkbenchPage page=window.getActivePage();
									if(page!=null)
									{
										IViewPart viewPart=page.findView(IDebugUIConstants.ID_DEBUG_VIEW);
										if(viewPart!=null)
										{
											if(viewPart instanceof LaunchView)
											{
												((LaunchView)viewPart).getViewer().refresh();
											}
										}
									}
								}
								
							} catch (DebugException e) {
								// A termination failure is only logged, and the view refresh is
								// skipped because the exception leaves the block first.
								CorePlugin.logError(e);
							}
							
						}
					});
					
				}
				return;
			}
		}	
		
	}
	
	/**
	 * Always throws a CoreException with ERROR severity, this plugin's id, the given code, message
	 * and cause; it never returns normally.
	 */
	protected void abort(String message, Throwable exception, int code) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, CorePlugin.getPluginId(), code, message, exception));
	}

}
