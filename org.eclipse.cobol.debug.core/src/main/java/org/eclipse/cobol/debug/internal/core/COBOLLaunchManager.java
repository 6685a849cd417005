/*
 * Keeps per-launch state in three maps keyed by the ILaunch and guarded by the manager's lock.
 * Entries come from the setters or, for dispatchers, from the first request, and all three are
 * dropped together when the debug plug-in reports that the launch was removed.
 */
package org.eclipse.cobol.debug.internal.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.core.common.ICOBOLDebugModel;
import org.eclipse.cobol.core.debug.model.ICOBOLDebugger;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchListener;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * The state of each COBOL launch: its event handler thread, debugger and event dispatcher.
 */
public class COBOLLaunchManager {

	private final Map fEventHandlerThreads = new HashMap();

	private final Map fDebuggers = new HashMap();

	private final Map fEventDispatchers = new HashMap();

	public COBOLLaunchManager() {
		// DebugPlugin.getDefault() must be non-null when the manager is built.
		DebugPlugin.getDefault().getLaunchManager().addLaunchListener(new ILaunchListener() {
			public void launchAdded(ILaunch launch) {
			}

			public void launchChanged(ILaunch launch) {
			}

			public void launchRemoved(ILaunch launch) {
				removeLaunch(launch);
			}
		});
	}

	/**
	 * Called only from launchRemoved, so a launch that is never removed keeps its entries.
	 */
	private synchronized void removeLaunch(ILaunch launch) {
		fEventHandlerThreads.remove(launch);
		fDebuggers.remove(launch);
		fEventDispatchers.remove(launch);
	}

	public synchronized void setCOBOLDebugEventHandlerThread(ILaunch launch, COBOLDebugEventHandlerThread thread) {
		fEventHandlerThreads.put(launch, thread);
	}

	public synchronized void setCOBOLDebuggerVM(ILaunch launch, ICOBOLDebugger debugger) {
		fDebuggers.put(launch, debugger);
	}

	/**
	 * The debug model of the launch: its first debug target that is a COBOL debug model, or null.
	 */
	public ICOBOLDebugModel getDebugModel(ILaunch launch) {
		// Reads the launch and not the maps, so it takes no lock; a null launch gives null.
		IDebugTarget[] targets = launch == null ? new IDebugTarget[0] : launch.getDebugTargets();
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] instanceof ICOBOLDebugModel) {
				return (ICOBOLDebugModel) targets[i];
			}
		}
		return null;
	}

	/**
	 * Creates at most one dispatcher per launch: repeated calls return the same object until the
	 * launch is removed. A null launch gets null and not a dispatcher.
	 */
	public synchronized COBOLDebugRequestEventDispatcher getEventDispatcher(ILaunch launch) {
		if (launch == null) {
			return null;
		}
		COBOLDebugRequestEventDispatcher dispatcher = (COBOLDebugRequestEventDispatcher) fEventDispatchers.get(launch);
		if (dispatcher == null) {
			dispatcher = new COBOLDebugRequestEventDispatcher();
			fEventDispatchers.put(launch, dispatcher);
		}
		return dispatcher;
	}
}
