package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.actions.OpenFileAction;
import com.fenrenix.tde.ui.handler.COBOLErrorsObject;
import com.fenrenix.tde.ui.utils.ActiveEditorFilePath;
import com.fenrenix.tde.ui.utils.COBOLRulesEngine;
import com.fenrenix.tde.ui.utils.OpenElement;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.preferences.ConfigureCOBOLRulesConstants;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists COBOL rule violations for the active editor's file. It has a root node for the file, one
 * child per rule showing its priority, and one grandchild per violation written as
 * "lineNumber::sourceLine".
 */
public class COBOLErrorsView extends ViewPart {

	private Tree                 tree = null;
	private Vector<Node>         nodes = new Vector<Node>();
	private COBOLEditor          editor = null;
	private StyledText           styledTextObject = null;
	/**
	 * Static, so the most recently created view instance replaces the viewer seen by every other
	 * user of this field.
	 */
	public static TreeViewer     treeViewer = null;
	private COBOLRulesEngine     ruleEngine = null;


	/**
	 * This method is called by Eclipse when View Part is loaded and displayed. Here the entire UI is designed.
	 */
	public void createPartControl(Composite parent){

		tree = new Tree(parent,SWT.BORDER);
		treeViewer = new TreeViewer(tree);
		treeViewer.setContentProvider(new MyTreeContentProvider());
		treeViewer.setLabelProvider(new MyLabelProvider());
		// Must come after the viewer is created, because cleanview refreshes treeViewer.
		cleanview();
		loadTree();


		tree.addSelectionListener(new SelectionListener(){
			/**
			 * This is the important method which is called when the user selects and error for a particular line for which
			 * we want to navigate to the line in the relevant COBOL source file of which the below format is used 
			 * <LineNumber>::<SourceLine>
			 */
			public void widgetSelected(SelectionEvent e) {
				if((((IStructuredSelection)treeViewer.getSelection()).isEmpty())){
					return;
				}
				try {


					IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					Widget selectedWidget = e.item;
					if(selectedWidget instanceof TreeItem){
						TreeItem item =(TreeItem)selectedWidget;
						String text = item.getText();
						// Only violation rows contain "::". Clicking the file row or a rule row
						// does nothing.
						if(!text.contains("::")) //$NON-NLS-1$
							return;
						// The displayed number is 1-based and the document calls are 0-based, so
						// "12::..." selects document line 11.
						int lineNum = Integer.parseInt(text.split("::")[0].trim()); //$NON-NLS-1$
						COBOLErrorsObject object1 = ruleEngine.getCOBOLErrorsObject();

						if(object1 == null){
							// Display a message box saying that the file is already deleted and we cannot 
							// navigate to the error in the file
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("COBOLErrorsView.fileMissing"), Messages.getString("COBOLErrorsView.fileDeleted")); //$NON-NLS-1$ $NON-NLS-2$
							return;
						}
						//      The elemented is already open in the UI so do not need to open it again just get the object
						if(OpenElement.isElementOpen(object1.getEdiPart(), activePage)){

						} else { // Element is not open 

							//  Call the OpenElement method which will check for the object type and open the same
							object1 = openElement(object1, activePage);
							if (object1 == null){
								return;
							}

							//  Downcast the object to COBOLEditor object which allows us to perform the operations 
							// like navigation to the line requested
							editor = (COBOLEditor)object1.getEdiPart();

						}
						//   Get the offset of the line to which the caret has to be moved
						int offset = editor.getDocumentProvider().getDocument(ruleEngine.getCOBOLErrorsObject().getEdiPart().getEditorInput()).getLineOffset(lineNum -1);
						//   Get the StyledTextObject which allows us to perform operations on the source file
						styledTextObject = editor.getCurrentSourceViewer().getTextWidget();
						//   Move the caret to get requested line and select
						editor.selectAndReveal(offset,styledTextObject.getLine(lineNum-1).length());
					}
				} catch (Exception e1) {
					//if the file has already been deleted then it throws an Exception
					OS2200CorePlugin.logger.error(e1.getMessage(),e1);
					// Any failure, such as a deleted file or a line beyond the document end, shows
					// this same generic dialog.
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("Title.error"), Messages.getString("COBOLErrorsView.errorinDisplay")); //$NON-NLS-1$ $NON-NLS-2$

				} 
			}//widgetselected ends
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		tree.setSize(300,200);
	}


	/**
	 * Appends to nodes. Without a cleanview first, earlier roots stay in the tree.
	 */
	public void loadTree(){
		String filePath = ActiveEditorFilePath.getActiveEditorFilePath();
		if(filePath !=null){
			//creating title node
			Node node = new Node(filePath,null);
			nodes.add(node);
			//Building tree with required nodes
			buildTree(node);

			// Set the Input (this can be called again and again whenever new data comes.
			treeViewer.setInput(nodes);

			// The root just built has no rule children, so a second top-level row saying nothing
			// was found is added. This only checks the new root when nodes was empty before.
			if(tree.getItems()[0].getItems().length == 0){

				nodes.add(new Node(Messages.getString("COBOLErrorsHandler.noErrorsChecked"),null)); //$NON-NLS-1$
				treeViewer.setInput(nodes);
				treeViewer.refresh();
			}
		}
	}



	private void buildTree(Node root){
		// Building the tree required data is fetched from ruleEngine
		try{
			ruleEngine = new COBOLRulesEngine();
			ruleEngine.beginRulesEngine();
			editor = (COBOLEditor)ruleEngine.getCOBOLErrorsObject().getEdiPart();
			String label="";
			int lineNum=0;
			// Display Data
			IPreferenceStore store = PlatformUI.getPreferenceStore();
			styledTextObject = editor.getCurrentSourceViewer().getTextWidget();
			// The key is an index into ConfigureCOBOLRulesConstants.RULES. The value holds 0-based
			// line numbers of the violations.
			Iterator<Map.Entry<Integer,List<Integer>>> iter = ruleEngine.getErrorData().entrySet().iterator();
			Map.Entry<Integer,List<Integer>> entry;
			while(iter.hasNext()){
				entry = null;
				entry = iter.next();

				// User has set priority for rule
				String purlevel = store.getString(ConfigureCOBOLRulesConstants.RULES[entry.getKey()]);
				// An empty string means the user never set a priority, so the rule's default
				// priority is used.
				if(purlevel.isEmpty()){
					// If priority for rule is not set by user then get default priority
					purlevel = ConfigureCOBOLRulesConstants.DEFAULTRULEMAP.get(ConfigureCOBOLRulesConstants.RULES[entry.getKey()]);
				}
				Node parentNode;
				//   Creating a new node for a particular rule 
				parentNode = new Node(ConfigureCOBOLRulesConstants.RULES[entry.getKey()]+" : Priority - "+purlevel,root);//$NON-NLS-1$
				List<Integer> vector = entry.getValue();

				for(int i = 0;i<vector.size();i++){
					// The text comes from the editor widget, so each row shows the current editor
					// contents of that line.
					label = styledTextObject.getLine(vector.get(i));
					// adding 1 to the line number as rulesEngines gives the line numbers from 0
					lineNum = vector.get(i)+1;
					label = lineNum+"::"+label; //$NON-NLS-1$

					// Creating a child node to the earlier created node
					new Node(label,parentNode);
				}
			}
		}catch(Exception e){
			// On failure the root stays in nodes with whatever children were built before the
			// error, followed by an error row.
			OS2200CorePlugin.logger.error(e.getMessage(),e);
			new Node(Messages.getString("COBOLErrorsView.errorinDisplay"),root); //$NON-NLS-1$
		}
	}



	public void setFocus() {

	}


	/** 
	 * This method should open the file associated with the COBOLErrorObject
	 * @param cobolObject
	 * @param activePage
	 * @return COBOLErrorObject having the part and input
	 */
	protected COBOLErrorsObject openElement(COBOLErrorsObject cobolObject, IWorkbenchPage activePage) {


		// Elements Deleted or renamed or edited, then Open Action not carried out. 
		// will show error to user

		if(cobolObject.getEditorType().equals(OpenEditorTypes.LinkedToProject)){
			//If EditorType is File object and Opening in Eclipse IDE
			IFile sFile = cobolObject.getIfile();
			// Falls back to the file behind the editor input when no IFile was recorded.
			if(sFile==null && cobolObject.getEdiInput() instanceof FileEditorInput){
				sFile = ((FileEditorInput)cobolObject.getEdiInput()).getFile();
			}
			IFile foundFile = sFile;
			if(sFile!=null){
				sFile = syncIFileWithProject(sFile);
			}
			if(sFile==null||!sFile.getLocation().toFile().exists()){
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
						Messages.getString("COBOLErrorsView.fileMissing"), //$NON-NLS-1$
						Messages.getString("COBOLErrorsView.fileDeleted", String.valueOf(foundFile))); //$NON-NLS-1$
				OS2200CorePlugin.logger.warn("file is null or does not exist"); //$NON-NLS-1$
				return null;
			}else{
				OpenFileAction openAction = new OpenFileAction(activePage);
				// If opening fails, the object comes back unchanged.
				if(openAction.initiateOpenElement(sFile)){

					// Assumes the editor opened just now is the active one.
					IEditorPart openedEditor = activePage.getActiveEditor();
					if(openedEditor!=null){
						IEditorInput editorInput = openedEditor.getEditorInput();	
						cobolObject = new COBOLErrorsObject(openedEditor,editorInput,sFile,cobolObject.getEditorType());
					}else{
						//file is not available in resources folder
						MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
								Messages.getString("COBOLErrorsView.fileMissing"), //$NON-NLS-1$
								Messages.getString("COBOLErrorsView.fileDeleted", sFile.toString())); //$NON-NLS-1$
						OS2200CorePlugin.logger.warn("editorPart is null"); //$NON-NLS-1$
						return null;
					}
				}
			}

		}else if(cobolObject.getEditorType().equals(OpenEditorTypes.LinkedToOFCS)){
			//If EditorType is File object and Opening in Eclipse IDE
			IWorkbenchPage iWbPage = null;
			File file = cobolObject.getFile();
			if(!file.exists()){
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
						Messages.getString("COBOLErrorsView.fileMissing"), //$NON-NLS-1$
						Messages.getString("COBOLErrorsView.fileDeleted",cobolObject.getFile().getName())); //$NON-NLS-1$ //$NON-NLS-2$
				OS2200CorePlugin.logger.warn("file does not exist"); //$NON-NLS-1$
				return null;
			}else{
				IEditorPart editorPart = null;
				// An explicit editor id opens in that editor. Otherwise OS2200FileInterface
				// chooses how to open it.
				if(cobolObject.getOS2200fileEdInput().getEditorid() !=null){

					editorPart = OS2200FileInterface.openFileInEditor(file, cobolObject.getOS2200fileEdInput());

				}else{

					editorPart = OS2200FileInterface.OpenAction(file,cobolObject.getOS2200fileEdInput());

				}
				// Like the other branches, this one returns null when no editor opened.
				if(editorPart == null){
					//file is not available in resources folder
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
							Messages.getString("Title.information"), //$NON-NLS-1$
							Messages.getString("COBOLErrorsView.unableToOpen",cobolObject.getFile().getName())); //$NON-NLS-1$
					OS2200CorePlugin.logger.warn("editor part is null"); //$NON-NLS-1$
					return null;
				}else{
					cobolObject = new COBOLErrorsObject(editorPart,cobolObject.getOS2200fileEdInput(),file,cobolObject.getEditorType());
				}
			}
		}else if(cobolObject.getEditorType().equals(OpenEditorTypes.LocalFile)){
			//If testcase object is File object and Opening in non-Eclipse IDE
			// it will open in default editor for non-COBOL external files
			File file = cobolObject.getFile();
			if(!file.exists()){
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
						Messages.getString("COBOLErrorsView.fileMissing"), //$NON-NLS-1$
						Messages.getString("COBOLErrorsView.fileDeleted",cobolObject.getFile().getName())); //$NON-NLS-1$ //$NON-NLS-2$
				OS2200CorePlugin.logger.warn("file does not exist"); //$NON-NLS-1$
				return null;
			}else{
				IFileStore fileStore = EFS.getLocalFileSystem().getStore(file.toURI());		

				try {
					IDE.openEditorOnFileStore(activePage,fileStore);
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);  
					return null;
				}
				// The editor input is carried over from the old object, not taken from the editor
				// just opened.
				cobolObject = new COBOLErrorsObject(activePage.getActiveEditor(),cobolObject.getEdiInput(),file,cobolObject.getEditorType());
			}
		}else{
			// Covers OpenEditorTypes.None and any other type, none of which can be opened.
			return null;
		}
		return cobolObject;
	}


	/**
	 * synchronization between IMainFramework file and member defined in project is done.
	 * 
	 * @param file
	 * @return the matching accessible file, or null
	 */
	private IFile syncIFileWithProject(IFile file){
		// A file still present at its project-relative path is returned as it is.
		if(file.getProject().findMember(file.getProjectRelativePath())!=null){
			return file;
		}
		try{
			try{
				IResource[] members= null;
				IProject ipproj = null;
				if(file.getProject() instanceof IProject){
					ipproj = file.getProject();
					members = ipproj.members();
				}
				if(members!=null&&members.length>0){
					for(int i=0;i<members.length;i++){
						if(members[i] instanceof IFile){
							// Matches names while ignoring the extension, in either direction. For
							// example, member "L/P/PROG.cbl" cut at its first dot gives
							// "L/P/PROG", which matches a file whose string is "L/P/PROG".
							if(members[i].toString().contains(".")){ //$NON-NLS-1$
								if(members[i].toString().replace(" ", "").substring(0,members[i].toString().replace(" ", "").indexOf(".")).equals(file.toString())){ //$NON-NLS-1$ //$NON-NLS-2$
									file = (IFile)members[i];
									break;
								}
							}
							if(file.toString().contains(".")){ //$NON-NLS-1$
								if(file.toString().replace(" ", "").substring(0,file.toString().replace(" ", "").indexOf(".")).equals(members[i].toString())){ //$NON-NLS-1$ //$NON-NLS-2$
									file = (IFile)members[i];
									break;
								}
							}
						}
					}
				}
			}catch(CoreException e){
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}catch(Throwable e){			
		}
		// Returns null whenever no accessible file was found, including after the lookup failed.
		if(file.isAccessible()){
			return file;
		}else{
			return null;
		}
	}

	/**
	 * clearing all the nodes in the cobolerrorsview
	 */
	public void cleanview(){
		nodes.clear();
		treeViewer.refresh();
	}

	/**
	 * Called by Eclipse when the view part is being disposed
	 */
	public void dispose(){
		// Only the engine from the most recent buildTree is held here, so that is the one
		// disposed.
		if(ruleEngine != null){
			ruleEngine.dispose();
		}
	}

	public enum OpenEditorTypes{
		LinkedToProject,
		LinkedToOFCS,
		LocalFile,
		None
	}

} //Ends COBOLErrorsView
