/*
 * Moves the selected resources, handing the move to the workbench project-move action when that
 * action accepts the selection. Otherwise it runs the inherited resource move and then selects the
 * moved resources in the viewer. updateSelection gives each selection change to the project-move
 * action first, so that action's enabled state is current when run() checks it.
 */
package com.fenrenix.tde.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.MoveProjectAction;

public class MoveAction extends MoveResourceAction {
    
    private StructuredViewer viewer;
    private MoveProjectAction moveProjectAction;

    public MoveAction(Shell owner, StructuredViewer viewer) {
        super(owner);
        this.viewer = viewer;
        this.moveProjectAction = new MoveProjectAction(owner);
    }

    /*
     * Allow moving projects separately from the Move Resource action;
     * to achieve this override the run method of the Move Resource action
     */

    public void run() {
        // The project move takes priority, so a selection it accepts never goes through the
        // resource-move path or changes the viewer selection.
        if (moveProjectAction.isEnabled()) {
            moveProjectAction.run();
        } else {
            super.run();
            // The list holds workspace paths recorded by the move; it is null if no move has
            // recorded anything yet.
            List destinations = getDestinations();
            if (destinations != null && !destinations.isEmpty()) {
               // Selection of the destinations to the new location
               final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
               List list = new ArrayList();
               Iterator i = destinations.iterator();
               while (i.hasNext()) {
                   IPath path = (IPath)i.next();
                   // A path with no member in the workspace is dropped, so the new selection holds
                   // only resources that exist.
                   IResource resource = root.findMember(path);
                   if (resource != null) {
                       list.add(resource);
                   }
               }
               StructuredSelection ss = new StructuredSelection(list);
               viewer.setSelection(ss, true);
            }
        }
    }

    protected boolean updateSelection(IStructuredSelection selection) {
        // This call must come before isEnabled below, or the check would use the enabled state
        // from the previous selection.
        moveProjectAction.selectionChanged(selection);
        // The selection is accepted when either action accepts it, and refused only when both
        // refuse it.
        if (!super.updateSelection(selection) && !moveProjectAction.isEnabled()) {
            return false;
        }
        return true;
    }

}
