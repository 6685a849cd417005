/*
 * A compare command that works both as a JFace Action and as a workbench window action delegate.
 * Both entry points pass control to the same OS2200CompareUtils object, which is created in the
 * constructor. The delegate methods for selection changes, init and dispose do nothing, so the
 * action keeps no state about the window or its selection.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**************************************************************************
 * This is the OS2200CompareAction class. This class creates a compare action.
 * 
 *************************************************************************/
public class OS2200CompareAction extends Action implements
		IWorkbenchWindowActionDelegate {

	private OS2200CompareUtils compareUtils = null;

	public OS2200CompareAction() {
		super(Messages.getString("OFCSView.compare")); //$NON-NLS-1$
		OS2200CorePlugin.logger.debug("");
		ImageDescriptor imgDesc = AbstractUIPlugin
				.imageDescriptorFromPlugin("com.fenrenix.tde.ui",
						"icons/compare-16.png"); //$NON-NLS-1$
		this.setImageDescriptor(imgDesc);
		this.setToolTipText(Messages.getString("OFCSView.compare")); //$NON-NLS-1$
		// Field initializers run first, so the field is still null here and a helper is created
		// for every new action.
		if (compareUtils == null) {
			compareUtils = new OS2200CompareUtils();
		}
	}

	/**
	 * This is the delegate entry point; runWithEvent below is the Action entry point, and both
	 * call compare() in the same way.
	 */
	@Override
	public void run(IAction action) {
		OS2200CorePlugin.logger.debug("");
		compareUtils.compare();
	}

	@Override
	public void runWithEvent(Event event) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		compareUtils.compare();
	}

	/**
	 * The selection is ignored; OS2200CompareActionGroup decides when the action is offered.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {

	}
}
