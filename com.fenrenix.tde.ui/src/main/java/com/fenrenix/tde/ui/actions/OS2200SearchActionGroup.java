package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;

/**
 * This class is used to implement Open Extend File search page
 * on Main Menu Search
 * 
 *
 */
public class OS2200SearchActionGroup extends BaseActionGroup {
	
	/**
	 * Created in makeActions with no window, so when it runs from the menu, runWithEvent picks the
	 * active window.
	 */
	private OS2200SearchAction os2200SearchAction;	
	
	public OS2200SearchActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	/**
	 * Creates and initializes the actions of this action group.
	 * @param site the site of the action group.
	 */
	/* non Java-doc
	 * @see BaseActionGroup#makeActions(org.eclipse.ui.IWorkbenchSite)
	 */
	void makeActions(IWorkbenchSite site) {
		os2200SearchAction = new OS2200SearchAction();
		// The menu text is replaced by the same localized string used as the tooltip.
		os2200SearchAction.setText(Messages.getString("OpenExtFileSearchPageAction.1"));
	}

	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		// Added after the base group's entries, so it appears last in the context menu.
		menu.add(os2200SearchAction);
	}
	
	
	@Override
	public void updateActionBars() {
		super.updateActionBars();
	}

	/* non Java-doc
	 * @see ActionGroup#fillActionBars(org.eclipse.ui.IActionBars)
	 */	
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
	}

}
