/*
 * Builds the New part of a view's context menu: a submenu of COBOL source wizards found in the
 * new-wizard extension point, plus an add-source action and a new-file action. The constructor
 * creates every action once and registers each with the view's selection provider. Each time the
 * menu is built, the submenu is added only for a single selected source folder or source file, and
 * the two fixed actions are always appended.
 */
package org.eclipse.cobol.ui.views.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IViewPart;

public class NewActionGroup extends ViewsActionGroup {

	private AddSourceFileAction fSourceAction = null;

	private MenuManager fAddNewCOBOLFile = null;
	
	private Action stdCOBOLSource = null;
	
	private NewAction fNewAction = null;

	private IViewPart fViewPart = null;

	public NewActionGroup(IViewPart viewPart, String id) {
		super(viewPart,id);
		fViewPart = viewPart;
		fAddNewCOBOLFile = new MenuManager(Messages.getString("New")); //$NON-NLS-1$
		// The assignment inside the call makes the field and the registered listener the same
		// object, so the action appended to the menu gets the selection updates.
		registerSelectionListener(getSelectionProvider(),
				fSourceAction = new AddSourceFileAction(viewPart.getSite()));
		registerSelectionListener(getSelectionProvider(),
				fNewAction = new NewAction(viewPart.getSite()));
		
		// Runs last because each contributed action is built from the site of fViewPart, which is
		// set above.
		getListOfCOBOLSourceCOntribution(fAddNewCOBOLFile);
	}

	/**
	 * Fill the Context menu with all the source artifacts Create New sub menu
	 * 
	 * @param manager
	 */
	public void fillContextMenu(IMenuManager manager) {
		super.fillContextMenu(manager);
		// The selection is read when the menu is built, so the submenu shows or hides on each
		// right-click while its entries stay fixed from construction.
		if(isVisible()){
			appendToGroup(manager, fAddNewCOBOLFile);
		}
		appendToGroup(manager, fSourceAction);
		appendToGroup(manager, fNewAction);
	}
	
	/**
	 * Return true if menu has to be visible
	 */
	private boolean isVisible(){
		TreeElement element = getSelectedElement();
		if(element != null && 
			(SelectionAction.isSourceFolder(element) || SelectionAction.isSourceFile(element))){
			return true;
		}
		return false;
	}
	
	/**
	 * Fill the Context menu with list of COBOL Source Creation Wizard
	 * 
	 * @param menumanager
	 */
	private void getListOfCOBOLSourceCOntribution(MenuManager menumanager){
		// Process all the COBOL Source Creation Wizard Configuration Element
		ArrayList sourceContributors = new ArrayList(10);
		IConfigurationElement[] configelements = Platform.getExtensionRegistry()
		.getConfigurationElementsFor("org.eclipse.ui.newWizards"); //$NON-NLS-1$
		for (int i=0; configelements != null && i< configelements.length; i++){
			String wizardAttributeName = "";
			wizardAttributeName = configelements[i].getName();
			if(wizardAttributeName != null && wizardAttributeName.equalsIgnoreCase("wizard")){ //$NON-NLS-1$
				IConfigurationElement[] elements = new IConfigurationElement[]{configelements[i]};
				for(int j=0; elements != null && j< elements.length; j++){
					// All elements of the declaring extension are scanned, so an extension that
					// declares wizards A and B is scanned twice. The first pass adds A and B, and
					// the second pass finds both already present through isExists.
					IExtension extension = elements[j].getDeclaringExtension();
					IConfigurationElement[] newwizardelements = extension.getConfigurationElements();
					for(int k=0;newwizardelements != null &&  k<newwizardelements.length;k++){
						wizardAttributeName = newwizardelements[k].getName();
						if(wizardAttributeName != null && wizardAttributeName.equalsIgnoreCase("wizard")){ //$NON-NLS-1$
							String categoryname = newwizardelements[k].getAttribute("category"); //$NON-NLS-1$
							String name = "";
							String classname = "";
							// Only wizards in the Source subcategory of the COBOL project category
							// become entries, compared ignoring case.
							if(categoryname != null && categoryname.equalsIgnoreCase("org.eclipse.cobol.ui.wizards.projectmanagement.cobolProjectCategory/org.eclipse.cobol.ui.wizards.projectmanagement.cobolProjectCategory.Source")){ //$NON-NLS-1$
								name = newwizardelements[k].getAttribute("name"); //$NON-NLS-1$
								classname = newwizardelements[k].getAttribute("class"); //$NON-NLS-1$
								NewCOBOLContributorSourceAction contributor = null;
								if(!isExists(sourceContributors, name)){
									sourceContributors.add(contributor = new NewCOBOLContributorSourceAction(fViewPart.getSite(),name,classname,newwizardelements[k]));
									registerSelectionListener(getSelectionProvider(), contributor);
								}
							}							
						}
					}					
				}
			}
		}
		
		// Sort the actions
		Collections.sort(sourceContributors, new ActionComparator());
		
		// Add the actions to the menu
		for (int i=0; i<sourceContributors.size();i++){
			menumanager.add((NewCOBOLContributorSourceAction)sourceContributors.get(i));
		}
	}
	
	/**
	 * Return true if there is any duplicate action
	 */
	private boolean isExists(ArrayList sourceContributors, String name){
		// A null name ends the loop at once with false, so unnamed wizards are never treated as
		// duplicates. Names are matched against each action's toString, ignoring case.
		for(int i=0; name != null && i<sourceContributors.size();i++){
			if(name.equalsIgnoreCase(((NewCOBOLContributorSourceAction)sourceContributors.get(i)).toString())){
				return true;
			}
		}
		return false;
	}
	
}
