/*
 * A view action that toggles a watch point on one selected debug variable. selectionChanged
 * decides whether the action is enabled. run repeats the same tree-selection checks on the
 * selection from getSelection, calls toggleWatchPoint and logs any DebugException. getSelection
 * falls back to the workbench window's current structured selection while fSelection is null.
 * evaluateCurrentSelection reads varView, so init must run before either method is called.
 */
package com.fenrenix.tde.debug.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.model.OS2200Variable;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

public class OS2200WatchPointDelegate implements IViewActionDelegate {

	IViewPart varView; 
	IStructuredSelection fSelection;
	
	public void init(IViewPart view) {
		
		varView = view;
		
		IStructuredSelection iss = evaluateCurrentSelection();
		if ( iss.isEmpty()){
			
		}
	}

	public void run(IAction action) {
		
		IStructuredSelection select = getSelection();
		if ( !select.isEmpty() && select instanceof IStructuredSelection ){
			if ( select instanceof TreeSelection){
				TreeSelection ts = (TreeSelection) select;
				if ( !ts.isEmpty() ){
					// Only a single-element selection is acted on; with two or more variables
					// selected, run does nothing.
					if ( ts.size() == 1){
						Object fo = ts.getFirstElement();
						if ( fo instanceof OS2200Variable){
							OS2200Variable osVar = (OS2200Variable) fo;
							try {
								osVar.toggleWatchPoint();

							} catch (DebugException e) {
								OS2200CorePlugin.logger.error(e.getMessage(), e);
							}
						}
					}
				}
			}
		}		
	}

	public void selectionChanged(IAction action, ISelection selection) {
		
		// Disabling first means that any failed check below leaves the action disabled; only a
		// single, non-local OS2200Variable in a tree selection turns it on.
		action.setEnabled(false);
		if ( !selection.isEmpty() && selection instanceof IStructuredSelection ){
			if ( selection instanceof TreeSelection){
				TreeSelection ts = (TreeSelection) selection;
				if ( !ts.isEmpty() ){
					if ( ts.size() == 1){
						Object fe = ts.getFirstElement();
						if ( fe instanceof OS2200Variable){
							OS2200Variable osv = (OS2200Variable) fe;
							if ( !osv.isLocal() ){
								action.setEnabled(true);
							}
						}
					}
				}
			}
		}
	}

	
		protected IStructuredSelection getSelection() {
			if (fSelection == null) {
				return evaluateCurrentSelection();
			}
			return fSelection;
		}
		/**
		 * Evaluates the current selection for this view part and creates the
		 * corresponding selection for this action.
		 */
		private IStructuredSelection evaluateCurrentSelection() {
			IWorkbenchWindow window= varView.getSite().getWorkbenchWindow();
			if (window != null) {
				ISelection selection= window.getSelectionService().getSelection();
				if (selection instanceof IStructuredSelection) {
					return (IStructuredSelection)selection;
				}
			}
			// Returned when there is no window or the selection is not structured, so callers can
			// call isEmpty without a null check.
			return StructuredSelection.EMPTY;
		}

}
