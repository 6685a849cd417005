/*
 * Builds the Dependency view's context menu and action bars by combining seven action subgroups,
 * each tied to the view and a menu group id. Calls to setContext, fillContextMenu, fillActionBars
 * and dispose go first to the base ActionGroup and then to each subgroup in the order they were
 * added. After the subgroups, the context menu also gets object contributions from the workbench
 * for the current selection. createStandardGroups supplies the named separators whose ids match
 * those passed to the subgroups.
 */
package org.eclipse.cobol.ui.views.dependency;

import org.eclipse.cobol.ui.views.actions.BuildActionGroup;
import org.eclipse.cobol.ui.views.actions.GoToActionGroup;
import org.eclipse.cobol.ui.views.actions.NewActionGroup;
import org.eclipse.cobol.ui.views.actions.OpenActionGroup;
import org.eclipse.cobol.ui.views.actions.PropertyActionGroup;
import org.eclipse.cobol.ui.views.actions.RefreshActionGroup;
import org.eclipse.cobol.ui.views.actions.ResourceActionGroup;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.cobol.ui.views.common.TreeElementContributorResourceAdapter;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IContributorResourceAdapter;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.internal.ObjectActionContributorManager;

/**
 * Responsible to fill the context menu and the toolbar for the Dependency view
 */
public class DependencyViewActionGroup extends ActionGroup
{

	/**
	 * Holds the subgroups in the order they were added; it is null before the first addGroup and
	 * again after dispose.
	 */
	private ActionGroup[] fActionGroups= null;
	private DependencyView fView= null;
	
	public DependencyViewActionGroup(DependencyView view) {
		fView= view;
		addGroup(new NewActionGroup(fView, "group.new"));		
		addGroup(new BuildActionGroup(fView, "group.build"));		
		addGroup(new OpenActionGroup(fView, "group.open"));		
		addGroup(new GoToActionGroup(fView, "group.goto"));		
		addGroup(new ResourceActionGroup(fView, "group.resource"));		
		addGroup(new RefreshActionGroup(fView, "group.refresh"));		
		addGroup(new PropertyActionGroup(fView, "group.properties"));
		}
	

	public void addGroup(ActionGroup group) {
		if (fActionGroups == null) {
			fActionGroups= new ActionGroup[] { group };
		} else {
			// The array grows by exactly one slot per call and the old entries are copied in
			// order, so the new group is always the last one called.
			ActionGroup[] newGroups= new ActionGroup[fActionGroups.length + 1];
			System.arraycopy(fActionGroups, 0, newGroups, 0, fActionGroups.length);
			newGroups[fActionGroups.length]= group;
			fActionGroups= newGroups;
		}
	
	}
	
	public void setContext(ActionContext context) {
		super.setContext(context);
		// The null check is inside the loop condition, so after dispose all delegating loops
		// simply do nothing.
		for (int i= 0; fActionGroups != null && i < fActionGroups.length; i++) {
			fActionGroups[i].setContext(context);
		}
	}

	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		for (int i= 0; fActionGroups != null && i < fActionGroups.length; i++) {
			fActionGroups[i].fillContextMenu(menu);
		}
		// Object contributions are appended after all subgroups have filled the menu, so they come
		// after the subgroups' entries.
		addObjectActions(menu);
	}

	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
		for (int i= 0; fActionGroups != null && i < fActionGroups.length; i++) {
			fActionGroups[i].fillActionBars(actionBars);
		}
	}

	public void dispose() {
		super.dispose();
		
		for (int i= 0; fActionGroups != null && i < fActionGroups.length; i++) {
			fActionGroups[i].dispose();
		}
		
		// Clearing both references lets the view and the subgroups be released, and makes any
		// later calls skip the subgroups.
		fActionGroups= null;
		fView= null;	
	}
	
	/**
	 * Creates the context menu groups.
	 */
	public void createStandardGroups(IMenuManager mgr) {
		// Separators are added only to a non-null, empty menu, so calling this twice on the same
		// manager does not duplicate the groups.
		if (mgr == null || !mgr.isEmpty()) {
			return;
		}
		mgr.add(new Separator("group.new"));
		mgr.add(new Separator("group.open"));
		mgr.add(new Separator("group.goto"));
		mgr.add(new Separator("group.inherits"));
		mgr.add(new Separator("group.resource"));
		mgr.add(new Separator("group.build"));
		mgr.add(new Separator("group.insert"));
		mgr.add(new Separator("group.refresh"));
		mgr.add(new Separator("additions"));
		mgr.add(new Separator("group.properties"));
	}
		
	/**
	 * Looks only at the first selected element. If that element is a TreeElement with a
	 * contributor resource adapter that maps it to no resource, the method returns and adds no
	 * object contributions at all.
	 */
	private void addObjectActions(IMenuManager mgr) {
		ISelectionProvider selProvider= fView.getViewSite().getSelectionProvider();
		if (selProvider != null) {
			Object selectedItem = ((StructuredSelection)selProvider.getSelection()).getFirstElement();
			if((selectedItem != null) && (selectedItem instanceof TreeElement))
			{
				if(((TreeElement)selectedItem).getAdapter(IContributorResourceAdapter.class) != null)
				{
					TreeElementContributorResourceAdapter contributor = (TreeElementContributorResourceAdapter) ((TreeElement)selectedItem).getAdapter(IContributorResourceAdapter.class);
					IResource resource = contributor.getAdaptedResource((IAdaptable)selectedItem);
					if(resource == null)
						return;
				}
			}
			// A separator is appended only when the workbench manager reports that it contributed
			// at least one action, so an empty separator is never added.
			if (ObjectActionContributorManager.getManager().contributeObjectActions(fView, mgr, selProvider, new java.util.HashSet<>())) {
				mgr.add(new Separator());
			}
		}
	}
	
	
	
}
