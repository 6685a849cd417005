/*
 * Worker thread for one launch: it first obtains the debugger from the launch manager, then
 * repeatedly drains a text-hover queue and a regular event queue. Hover events are handled first,
 * and another pending hover event is handled before any regular event. Each event goes to its own
 * handler or else to the handler the debug model supplies. Blocking events (isWaitForEvent) are
 * processed only after the dispatcher has latched them, and are released afterwards. When both
 * queues are empty the thread waits on its own monitor until notified; once fRunning is false the
 * loop ends, releases all blocked requests and cleans up. Static helpers post error dialogs and
 * status-line messages to the UI thread.
 */
package org.eclipse.cobol.debug.internal.core;

import org.eclipse.cobol.core.common.ICOBOLDebugModel;
import org.eclipse.cobol.core.debug.model.ICOBOLDebugEventHandler;
import org.eclipse.cobol.core.debug.model.ICOBOLDebugger;
import org.eclipse.cobol.core.debug.model.ICOBOLEvent;
import org.eclipse.cobol.core.debug.model.ICOBOLTextHoverEvent;
import org.eclipse.cobol.debug.core.COBOLDebugPlugin;
import org.eclipse.cobol.debug.internal.core.model.EventQueue;
import org.eclipse.cobol.debug.internal.core.model.Semaphore;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * This class acts as main osd thread The eventhandler retrieves the events form
 * the event queue and dispatches those events to the appropriate event
 * handlers The thread waits on itself while the event queue is empty.
 */

public class COBOLDebugEventHandlerThread extends Thread {
	private boolean fRunning;
	private ICOBOLDebugger fCobolDebugger = null;
	private EventQueue fEventQueue;
	private EventQueue fTextHoverEventQueue;
	/**
	 * Static, so the status line manager found by the first lookup is shared by all instances
	 * until cleanup clears it.
	 */
	private static IStatusLineManager fStatusMgr = null;
	private ICOBOLEvent fEvent;
	/**
	 * Set while an event is handled; after a regular event it stays true until the thread is about
	 * to wait.
	 */
	private boolean fIsBusy;
	private ILaunch fLaunch = null;
	private Semaphore fSemaphore = null;

	/**
	 * Only stores its arguments; the debugger is obtained later, on this thread, in run.
	 */
	public COBOLDebugEventHandlerThread(EventQueue eventQueue,
			EventQueue textHoverEventQueue, ILaunch launch, Semaphore semaphore)
			throws java.lang.UnsatisfiedLinkError, DebugException {
		super();
		fRunning = true;
		fEventQueue = eventQueue;
		fTextHoverEventQueue = textHoverEventQueue;
		fEvent = null;
		fIsBusy = false;
		fLaunch = launch;
		fSemaphore = semaphore;
	}

	/**
	 * This thread is registered with the launch manager before the debugger is requested. Any
	 * exception is logged and yields null.
	 */
	private ICOBOLDebugger initializeDebuggerVM() {
		ICOBOLDebugger debugger = null;
		try {
			// The semaphore is released once the debugger is obtained (or
			// has failed)

			COBOLDebugPlugin.getDefault().getCOBOLLaunchManager()
					.setCOBOLDebugEventHandlerThread(fLaunch, this);
			ICOBOLDebugModel model = COBOLDebugPlugin.getDefault()
					.getCOBOLLaunchManager().getDebugModel(fLaunch);
			debugger = model.getDebuggerVM();
			COBOLDebugPlugin.getDefault().getCOBOLLaunchManager()
					.setCOBOLDebuggerVM(fLaunch, debugger);
		} catch (Exception e) {
			COBOLDebugPlugin.logError(e);
		} finally {
			if (fSemaphore != null)
				fSemaphore.release();
		}

		fCobolDebugger = debugger;

		return debugger;
	}

	public void run() {

		// Without a debugger, run returns at once, skipping releaseAll and cleanup.
		if (initializeDebuggerVM() == null) {
			return;
		}

		while (fRunning) {
			try {
				while ((fEventQueue != null && fEventQueue.getTopEvent() != null)
						|| ((fTextHoverEventQueue != null && fTextHoverEventQueue
								.getTopEvent() != null))) {

					// Hover events take priority: after one is handled, the continue re-enters the
					// loop while more hover events remain, before any regular event is taken.
					if (((fEvent = (ICOBOLEvent) fTextHoverEventQueue
							.getTopEvent()) != null)
							&& fEvent instanceof ICOBOLTextHoverEvent) {
						// Removed before processing, so a failing handler does not leave it
						// queued. Hover events skip the semaphore wait and release used by
						// handleEvent.
						fTextHoverEventQueue.removeEvent(fEvent);
						fIsBusy = true;
						try {
							if (fEvent.getHandler() != null) {
								// call back to the handler to process the event
								fEvent.getHandler().processEvent(fEvent);
							} else {
								ICOBOLDebugEventHandler eventHandler = null;
								if ((eventHandler = getDebugEventHandler(fEvent)) != null) {
									eventHandler.processEvent(fEvent);
								}
							}
						} catch (Exception e) {

							COBOLDebugPlugin.logError(e);
						}
						fIsBusy = false;
						if ((fTextHoverEventQueue.getTopEvent()) != null) {
							continue;
						}
					}

					// Retrieve the next event from the queue
					fEvent = (ICOBOLEvent) fEventQueue.getTopEvent();

					// An empty regular queue sends control back to the loop condition, which exits
					// once the hover queue is also empty.
					if (fEvent == null) {
						continue;
					}

					// remove the event from the queue before handling the event
					fEventQueue.removeEvent(fEvent);
					fIsBusy = true;
					handleEvent(fEvent);
					fIsBusy = true;
					fEvent = null;

				}

				// Waiting state - blocked on event queue
				try {

					// Waits only when both queues are empty and the thread is still running. It
					// resumes only when something notifies this thread object.
					synchronized (this) {
						if (fEventQueue.getTopEvent() == null
								&& (fTextHoverEventQueue == null || fTextHoverEventQueue
										.getTopEvent() == null) && fRunning) {
							fIsBusy = false;
							wait();
						}
					}
				} catch (InterruptedException ex) {
					// The exception goes to the debugger on the UI thread, the current event is
					// released, and the loop goes on while fRunning holds.
					messageHandling(ex);
					release(fEvent);
				} catch (NullPointerException e) {
					messageHandling(e);
					release(fEvent);
				}
			} catch (Exception e) {
				messageHandling(e);
				release(fEvent);
			}
		}
		releaseAll();
		cleanup();
	}

	/**
	 * Empties and drops both queues, lets the debugger clean up, releases the semaphore again and
	 * nulls the references.
	 */
	public void cleanup() {

		if (fEventQueue != null) {
			fEventQueue.removeAllEvents();
			fEventQueue = null;
		}

		if (fCobolDebugger != null) {
			fCobolDebugger.cleanup();
			fCobolDebugger = null;
		}

		if (fLaunch != null) {
			fLaunch = null;
		}

		if (fSemaphore != null) {
			fSemaphore.release();
			fSemaphore = null;
		}

		if (fStatusMgr != null) {
			fStatusMgr = null;
		}

		if (fTextHoverEventQueue != null) {
			fTextHoverEventQueue.removeAllEvents();
			fTextHoverEventQueue = null;
		}

		if (fEvent != null) {
			fEvent = null;
		}
	}

	public boolean isRunning() {
		return fRunning;
	}

	public void setRunning(boolean running) {
		fRunning = running;
	}

	/**
	 * Blocked requests are released first so their callers are not left waiting. Only the regular
	 * queue is emptied here; the watch variables are then cleared and the running flag dropped.
	 */
	public void terminate() {

		releaseAll();

		fEventQueue.removeAllEvents();
		COBOLDebugPlugin.getCOBOLVariableManager().clear();
		fRunning = false;

	}

	/**
	 * The order is: wait until the dispatcher has latched the event, process it, then release it.
	 * Exceptions are caught, so release still runs when processing fails.
	 */
	private void handleEvent(ICOBOLEvent event) {
		try {
			if (event.getHandler() != null) {
				// call back to the handler to process the event
				waitTillSemaphoreAddition(event);
				event.getHandler().processEvent(event);
			} else {
				ICOBOLDebugEventHandler eventHandler = null;
				if ((eventHandler = getDebugEventHandler(event)) != null) {
					waitTillSemaphoreAddition(event);
					eventHandler.processEvent(event);
				}
			}
		} catch (Exception e) {

			messageHandling(e);
		}
		// This a Blocking request, then this should be decremented for ever
		// request that we taken off

		release(event);
	}

	/**
	 * waitTillSemaphoreAddition: this will wait till the event which is
	 * currently being handled is latched into the semaphore.
	 */

	private void waitTillSemaphoreAddition(ICOBOLEvent event) {
		// Polls every 500 ms. Non-blocking events and launches without a dispatcher return at
		// once, and an interrupt ends the wait silently.
		if (event != null) {
			if (event.isWaitForEvent()) {
				COBOLDebugRequestEventDispatcher dispatcher = COBOLDebugPlugin
						.getDefault().getCOBOLLaunchManager()
						.getEventDispatcher(fLaunch);
				if (dispatcher != null) {
					try {
						while (!dispatcher.isEventAddedToSemaphore(event)) {
							Thread.sleep(500);
						}
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Runs through asyncExec so it can be called from this worker thread. It falls back to the
	 * display's active shell when there is no workbench shell.
	 */
	public void showDialog(final String title, final String message) {
		if (Display.getDefault() == null)
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (COBOLDebugPlugin.getDefault() == null)
					return;
				Shell shell = COBOLDebugPlugin.getActiveWorkbenchShell();
				if (shell == null) {
					shell = Display.getDefault().getActiveShell();
				}
				if (shell != null) {
					try {
						MessageDialog.openError(shell, title, message);
					} catch (Exception pie) {
						COBOLDebugPlugin.logError(pie);
					}
				}

			}

		});
	}

	/**
	 * Only a DebugException is shown. ERROR severity opens a dialog and sets the status error
	 * text; any other severity sets a plain status message. Other exception types are ignored.
	 */
	public void showMessage(String title, Exception exception) {
		if (exception != null) {
			if (exception instanceof DebugException) {
				if (((DebugException) exception).getStatus().getSeverity() == IStatus.ERROR) {
					showDialog(title, exception.getLocalizedMessage());
					setDebugStatusErrorMessage(exception.getLocalizedMessage());
				} else {
					setDebugStatusMessage(exception.getLocalizedMessage());
				}
			}
		}
	}

	public static void setDebugStatusErrorMessage(final String message) {
		if (Display.getDefault() == null)
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (COBOLDebugPlugin.getDefault() == null)
					return;

				IWorkbenchWindow window = COBOLDebugPlugin
						.getActiveWorkbenchWindow();
				if (window == null) {
					return;
				}

				try {
					// The first lookup caches the manager from the active editor's action bar
					// contributor. A missing page or editor raises a NullPointerException, which
					// is dropped, and the message is not shown.
					if (fStatusMgr == null) {
						EditorActionBarContributor contributor = (EditorActionBarContributor) window
								.getActivePage().getActiveEditor()
								.getEditorSite().getActionBarContributor();
						fStatusMgr = contributor.getActionBars()
								.getStatusLineManager();
					}
					fStatusMgr.setErrorMessage(null);
					fStatusMgr.setErrorMessage(message);

				} catch (NullPointerException ne) {
				} catch (Exception pie) {
					COBOLDebugPlugin.logError(pie);
				}

			}

		});
	}

	public static void setDebugStatusMessage(final String message) {
		if (Display.getDefault() == null)
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (COBOLDebugPlugin.getDefault() == null)
					return;

				IWorkbenchWindow window = COBOLDebugPlugin
						.getActiveWorkbenchWindow();
				if (window == null) {
					return;
				}

				try {
					if (fStatusMgr == null) {
						EditorActionBarContributor contributor = (EditorActionBarContributor) window
								.getActivePage().getActiveEditor()
								.getEditorSite().getActionBarContributor();
						fStatusMgr = contributor.getActionBars()
								.getStatusLineManager();
					}
					fStatusMgr.setMessage(null);
					fStatusMgr.setMessage(message);
				} catch (NullPointerException ne) {
				} catch (Exception pie) {
					COBOLDebugPlugin.logError(pie);
				}
			}
		});
	}

	public boolean isBusy() {
		return fIsBusy;
	}

	/**
	 * Only blocking events hold a dispatcher slot, so only they are released.
	 */
	private void release(ICOBOLEvent event) {

		if (event != null && event.isWaitForEvent()) {
			COBOLDebugRequestEventDispatcher eventdispatch = COBOLDebugPlugin
					.getDefault().getCOBOLLaunchManager()
					.getEventDispatcher(fLaunch);
			if (eventdispatch != null) {
				eventdispatch.release(event);
			}
		}

		return;

	}

	/**
	 * Frees every request the launch's dispatcher still holds; used on terminate and when the loop
	 * ends.
	 */
	private void releaseAll() {

		COBOLDebugRequestEventDispatcher eventdispatch = COBOLDebugPlugin
				.getDefault().getCOBOLLaunchManager()
				.getEventDispatcher(fLaunch);
		if (eventdispatch != null) {
			eventdispatch.releaseAll();
		}
		return;
	}

	private void messageHandling(final Exception e) {

		// fCobolDebugger is read when the runnable runs, so an exception arriving after cleanup
		// has nulled the debugger is dropped.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (fCobolDebugger != null) {
					fCobolDebugger.exceptionHandling(e);
				}
			};
		});
	}

	/**
	 * Returns null when the launch has no debug model or the model has no handler for the event.
	 */
	private ICOBOLDebugEventHandler getDebugEventHandler(ICOBOLEvent event) {
		ICOBOLDebugEventHandler eventHandler = null;

		ICOBOLDebugModel model = COBOLDebugPlugin.getDefault()
				.getCOBOLLaunchManager().getDebugModel(fLaunch);

		if (model != null) {
			eventHandler = model.getDebugEventHandler(event);
		}

		return eventHandler;
	}
}
