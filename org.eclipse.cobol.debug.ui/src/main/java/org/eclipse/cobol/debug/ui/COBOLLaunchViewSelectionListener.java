/*
 * Keeps the COBOL debug model's active target, thread and stack frame in step with what is
 * selected in the platform Debug view. Constructing an instance stores it in a static field and
 * registers it on the Debug view's page through a blocking call on the UI thread. Each later
 * selection goes through selectionChanged to setActiveDebugElements, which works out the target,
 * thread and frame. It then goes to setDebugModelElements, which pushes them into the debug model
 * of that target's launch. shutdown unregisters the listener and clears the static field, so
 * getLaunchViewSelectorListener returns null afterwards.
 */
package org.eclipse.cobol.debug.ui;

import org.eclipse.cobol.core.common.ICOBOLDebugModel;
import org.eclipse.cobol.core.debug.model.ICOBOLDebugElement;
import org.eclipse.cobol.core.debug.model.ICOBOLDebugTarget;
import org.eclipse.cobol.core.debug.model.ICOBOLStackframe;
import org.eclipse.cobol.core.debug.model.ICOBOLThread;
import org.eclipse.cobol.debug.core.COBOLDebugPlugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 
 * Selection listener used by the Debug view.
 */
public class COBOLLaunchViewSelectionListener implements ISelectionListener {
	/**
	 * Set by each constructor and cleared by shutdown; addSelectionListener registers whatever
	 * instance this holds when its runnable runs, which is the most recently constructed one.
	 */
	private static COBOLLaunchViewSelectionListener fCOBOLLaunchViewSelectionListener = null;

	/**
	 * Constructor for COBOLLaunchViewSelectionListener
	 */
	public COBOLLaunchViewSelectionListener() {
		super();
		// Must come before addSelectionListener, because the registration passes this static field
		// rather than this.
		fCOBOLLaunchViewSelectionListener = this;
		addSelectionListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selections of other kinds are ignored, so the debug model's active elements stay as they
		// were.
		if (selection instanceof IStructuredSelection)
			setActiveDebugElements((IStructuredSelection) selection);

	}

	/**
	 * addSelectionListener
	 * 
	 * <p>
	 * Registers this listener with the Debug view on the UI thread.
	 */
	public void addSelectionListener() {
		// syncExec blocks the caller until registration has run on the UI thread; if the Debug
		// view is not open in the active page, or any link in the chain is null, nothing is
		// registered.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (DebugUIPlugin.getDefault() != null) {
					IWorkbenchWindow window = DebugUIPlugin
							.getActiveWorkbenchWindow();
					if (window != null) {
						IWorkbenchPage page = window.getActivePage();
						if (page != null) {
							IViewPart viewPart = page
									.findView("org.eclipse.debug.ui.DebugView");
							if (viewPart != null) {
								if (viewPart.getSite() != null) {
									if (viewPart.getSite().getPage() != null) {
										viewPart
												.getSite()
												.getPage()
												.addSelectionListener(
														"org.eclipse.debug.ui.DebugView",
														fCOBOLLaunchViewSelectionListener);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Only a single-element selection is acted on; empty or multi-element selections change
	 * nothing. A stack frame yields all three elements, a thread yields itself, its target and its
	 * top frame, and a target yields itself with null thread and frame.
	 */
	protected void setActiveDebugElements(IStructuredSelection ssel) {
		ICOBOLStackframe frame = null;
		ICOBOLThread thread = null;
		ICOBOLDebugTarget target = null;
		if (ssel.size() == 1) {
			Object input = ssel.getFirstElement();
			if (input instanceof ICOBOLDebugElement) {
				if (input instanceof ICOBOLStackframe) {
					frame = (ICOBOLStackframe) input;
					target = frame.getCOBOLDebugTarget();
					thread = frame.getCOBOLThread();
					setDebugModelElements(target, thread, frame);
					return;
				} else if (input instanceof ICOBOLThread) {
					thread = (ICOBOLThread) input;
					target = (ICOBOLDebugTarget) thread.getDebugTarget();
					try {
						// If the top frame cannot be read, the target and thread are still made
						// active, with a null frame.
						frame = (ICOBOLStackframe) thread.getTopStackFrame();
					} catch (DebugException e) {
						frame = null;
					}
					setDebugModelElements(target, thread, frame);
					return;
				} else if (input instanceof ICOBOLDebugTarget) {
					target = (ICOBOLDebugTarget) input;
					setDebugModelElements(target, null, null);
					return;
				}
			}
			// Reached for a single element that is not a frame, thread or target; with a null
			// target, setDebugModelElements leaves the model untouched.
			setDebugModelElements(null, null, null);
		}
	}

	/**
	 * setDebugModelElements
	 * 
	 * <p>
	 * Once the selection changes, set the active debug model elements
	 * 
	 * @param target
	 * @param thread
	 * @param frame
	 */
	protected void setDebugModelElements(ICOBOLDebugTarget target,
			ICOBOLThread thread, ICOBOLStackframe frame) {
		// Without a target nothing changes; with one, thread and frame are set even when null,
		// which clears any earlier active thread or frame.
		if (target != null) {
			ICOBOLDebugModel debugModel = COBOLDebugPlugin.getDefault()
					.getCOBOLLaunchManager().getDebugModel(target.getLaunch());
			if (debugModel != null) {
				debugModel.setActiveDebugTarget(target);
				debugModel.setActiveThread(thread);
				debugModel.setActiveStackframe(frame);
			}
		}
	}

	public COBOLLaunchViewSelectionListener getLaunchViewSelectorListener() {
		return fCOBOLLaunchViewSelectionListener;
	}

	public void shutdown() {
		removeSelectionListener();
		fCOBOLLaunchViewSelectionListener = null;
	}
	/**
	 * removeSelectionListener
	 * 
	 * <p>
	 * Unregisters this listener from the Debug view unless the workbench is closing.
	 */
	public void removeSelectionListener() {
		if (COBOLDebugUIPlugin.getDefault() != null) {
			// While the workbench is closing, removal is skipped entirely.
			if (COBOLDebugUIPlugin.getDefault().getWorkbench().isClosing()) {
				return;
			}
			IWorkbenchWindow window = COBOLDebugUIPlugin
					.getActiveWorkbenchWindow();
			if (window != null) {
				IWorkbenchPage page = window.getActivePage();
				if (page != null) {
					IViewPart viewPart = page
							.findView("org.eclipse.debug.ui.DebugView");
					if (viewPart != null) {
						if (viewPart.getSite() != null) {
							if (viewPart.getSite().getPage() != null) {
								viewPart
										.getSite()
										.getPage()
										.removeSelectionListener(
												"org.eclipse.debug.ui.DebugView",
												this);
							}
						}
					}
				}
			}
		}
	}
}
