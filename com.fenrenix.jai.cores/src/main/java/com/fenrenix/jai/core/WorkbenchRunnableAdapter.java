/*
 * Adapts an IWorkspaceRunnable to a progress container. The container calls run, which executes
 * the runnable through IWorkspace.run under the rule, turning cancellation into
 * InterruptedException and a CoreException into InvocationTargetException for the caller to
 * unwrap. When the container forks a thread it first calls threadChange, which moves the rule to
 * that thread only if transfer was requested.
 */
package com.fenrenix.jai.core;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.IThreadListener;

/**
 * Runs a workspace operation under a scheduling rule from a wizard's progress container. With
 * transfer set, the rule moves to the thread that runs the operation.
 */
public class WorkbenchRunnableAdapter implements IRunnableWithProgress, IThreadListener {

	private final IWorkspaceRunnable runnable;
	private final ISchedulingRule rule;
	private final boolean transfer;

	public WorkbenchRunnableAdapter(IWorkspaceRunnable runnable, ISchedulingRule rule) {
		this(runnable, rule, false);
	}

	public WorkbenchRunnableAdapter(IWorkspaceRunnable runnable, ISchedulingRule rule, boolean transfer) {
		this.runnable = runnable;
		this.rule = rule;
		this.transfer = transfer;
	}

	@Override
	public void threadChange(Thread thread) {
		if (transfer) {
			// Hands the rule the current thread holds to the thread that will run the operation;
			// without transfer, IWorkspace.run in that thread acquires the rule on its own.
			Job.getJobManager().transferRule(rule, thread);
		}
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// AVOID_UPDATE asks the workspace to hold back intermediate resource change
			// notifications while the runnable works.
			ResourcesPlugin.getWorkspace().run(runnable, rule, IWorkspace.AVOID_UPDATE, monitor);
		} catch (OperationCanceledException e) {
			// Cancellation becomes InterruptedException, which progress containers treat as a
			// cancel rather than an error.
			throw new InterruptedException(e.getMessage());
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}
}
