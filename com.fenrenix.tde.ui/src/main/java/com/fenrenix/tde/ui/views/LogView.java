/*
 * Shows a log file, located under the workspace root through a message key, as read-only text in a
 * TextViewer. createPartControl reads the file once into the Document. It then registers a
 * Find/Replace action as the global FIND handler and adds listeners that refresh that action when
 * the text or selection changes. createActions relies on init having stored the view site first.
 * getAdapter exposes the viewer's find-replace target and text widget, which the FindReplaceAction
 * works on.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.console.ConsoleResourceBundleMessages;
import org.eclipse.ui.internal.console.IConsoleHelpContextIds;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.IUpdate;

/**
*
* This class represents the View for the Log File
*/
public class LogView extends ViewPart {

	private TextViewer viewer;

	private Document document = new Document();

	/**
	 * Maps action ids to actions; setGlobalAction fills it, and the listeners and updateAction
	 * read it.
	 */
	protected Map fGlobalActions= new HashMap();

	/**
	 * Ids of actions to refresh on each selection change; each id is looked up in fGlobalActions.
	 */
	protected ArrayList fSelectionActions= new ArrayList();

	/**
	 * Set in init and needed by createActions to reach the action bars.
	 */
	private IViewSite viewSite;

	/**
	 * 
	 * The Constructor
	 */
	public LogView() {
	}
	/**
	 * The createPartControl implementation of IWorkbenchPart.
	 */
	public void createPartControl(Composite parent) {
		OS2200CorePlugin.logger.debug("Inside createPartControl Method");
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// Example: a workspace root of /ws and a relative path of logs/x.log give /ws/logs/x.log.
		IPath path = root.getLocation().append(
				new Path(Messages
						.getString("MailLogInfoHandler.logfile.sourcepath")));  //$NON-NLS-1$
		viewer = new TextViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL |GridData.VERTICAL_ALIGN_FILL);
		viewer.getControl().setLayoutData(data);
		// Read-only, so only the find part of Find/Replace can change anything.
		viewer.setEditable(false);
		// The document is attached before loading, so the set call in setDocumentData appears
		// directly in the viewer.
		viewer.setDocument(document);
		try {
			setDocumentData(path);
			IFindReplaceTargetExtension target = (IFindReplaceTargetExtension) viewer
					.getFindReplaceTarget();
			createActions();
			viewer.addSelectionChangedListener(selectionChangedListener);
			viewer.addTextListener(textListener);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Error while setting the data to the document:"+e.getMessage());  //$NON-NLS-1$
			e.printStackTrace();
		}
	}

	/**
	 * A missing file is logged and the document is left with its current content, which is empty
	 * on first load.
	 */
	private void setDocumentData(IPath path) throws CoreException {
		OS2200CorePlugin.logger.debug("Inside set document data Method");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path.toString());
		} catch (FileNotFoundException e1) {
			OS2200CorePlugin.logger.error("Error while creating the input Stream:"+e1.getMessage());  //$NON-NLS-1$
			e1.printStackTrace();
		}
		if (fis != null) {
			document.set(convertStreamToString(fis));
		}
	}

	/**
	 * Reads line by line and appends "\n" after each line. CRLF endings therefore become LF, and a
	 * last line gets a newline. Example: "a\r\nb" becomes "a\nb\n". The default charset is used.
	 * On a read error the text read so far is returned, and the stream is closed in every case.
	 */
	public static String convertStreamToString(InputStream is) {
		OS2200CorePlugin.logger.debug("Inside convert stream to string Method");
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n"); //$NON-NLS-1$
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Error while reading the file:"+e.getMessage());  //$NON-NLS-1$
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				OS2200CorePlugin.logger.error("Error while closing the file:"+e.getMessage());  //$NON-NLS-1$
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Logs the focus request; nothing else is done.
	 */
	public void setFocus() {
		// The text widget does not take focus here.
		OS2200CorePlugin.logger.debug("Inside setfocus method");
	}
	/**
	 * The listener interested in selection changes.
	 */
	private ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			updateSelectionDependentActions();
		}
	};
	
	/**
	 * 
	 * The listener interested in changes in the text.
	 */
	private ITextListener textListener = new ITextListener() {

		public void textChanged(TextEvent event) {
			// Re-enables or disables Find/Replace after the text changes; it is null until
			// createActions has run, hence the check.
			IUpdate findReplaceAction = (IUpdate)fGlobalActions.get(ActionFactory.FIND.getId());
			if (findReplaceAction != null)
				findReplaceAction.update();
			
		}
		
	};
	
	/**
	 * Updates the selection dependent actions.
	 */
	protected void updateSelectionDependentActions() {
		Iterator iterator= fSelectionActions.iterator();
		while (iterator.hasNext())
			updateAction((String)iterator.next());
	}


	/**
	 * Updates the specified selection dependent action.
	 */
	protected void updateAction(String actionId) {
		// Ids with no action, or with an action that is not IUpdate, are ignored.
		IAction action= (IAction) fGlobalActions.get(actionId);
		if (action instanceof IUpdate) 
			((IUpdate) action).update();		
	}

	/**
	 * Creates the Find-Replace action
	 */
	protected void createActions() {
		IActionBars actionBars = this.viewSite.getActionBars();
		ResourceBundle bundle = ConsoleResourceBundleMessages.getBundle();
		
		// Labels come from the console bundle under keys with the "find_replace_action_" prefix;
		// passing this part lets the action find its target through getAdapter.
		FindReplaceAction findReplace= new FindReplaceAction(bundle, "find_replace_action_", this);  //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(findReplace, IConsoleHelpContextIds.CONSOLE_FIND_REPLACE_ACTION);
		setGlobalAction(actionBars,ActionFactory.FIND.getId(), findReplace);
		
		actionBars.updateActionBars();
	}
	
	/**
	 * Sets the global action handlers.
	 */
	protected void setGlobalAction(IActionBars actionBars, String actionID, IAction action) {
		// Stored in the map before it is registered, so the listeners can find it by id.
		fGlobalActions.put(actionID, action);
		actionBars.setGlobalActionHandler(actionID, action);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class required) {
		// Other adapter types return null rather than the ViewPart default.
		if (IFindReplaceTarget.class.equals(required)) {
			return viewer.getFindReplaceTarget();
		}
		if (Widget.class.equals(required)) {
			return viewer.getTextWidget();
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite, org.eclipse.ui.IMemento)
	 */
	@Override
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		super.init(site, memento);
		// The workbench calls init before createPartControl, so viewSite is set by the time
		// createActions uses it.
		this.viewSite=site;
	}
}
