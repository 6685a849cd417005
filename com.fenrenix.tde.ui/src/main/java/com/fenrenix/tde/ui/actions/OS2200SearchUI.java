/*
 * Provides the search dialog page that looks for text in OS 2200 files, in files selected in the
 * project or OFCS views, in the active editor or in every open editor, and shows the hits in
 * OS2200SearchView. createControl builds the widgets and restores the history and expand settings
 * from the "OS2200SearchDialog" settings section. performAction copies the widget state into
 * boolean fields, normalises the pattern with setSearchString, then on the UI thread resets the
 * view through enableOS2200SearchView and schedules one Job for the chosen scope. Each job loads a
 * file into the shared wholecontent array and calls startSearchOperation, which gathers matching
 * lines and sends them to the view in batches through addNodeForSearch. Files skipped as too
 * large, unreadable or failing are collected in three lists and reported together by
 * infoAftersearchFinish.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.cdt.internal.ui.util.ExternalEditorInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/********************************************************************************
 * Description : This class helps in Searching a text in OS 2200 files and editors.
 ********************************************************************************/
public class OS2200SearchUI extends DialogPage implements ISearchPage
{
	/**
	 * Text of the text selection handed over by the search container in setContainer;
	 * createControl uses it as the initial search text.
	 */
	private String selected;

	/**
	 * Static so that the static setBallonTooltip can position the tooltip relative to it; its
	 * items are the search history saved by storeValues.
	 */
	private static Combo inputCombo;
	/**
	 * Read-only combo holding "1", "2" and "3"; its text gives the number of context lines and its
	 * index is persisted as EXPANDLEVEL.
	 */
	private Combo noOfLineCombo;
	private Label tmpLb;

	/**
	 * One entry per matching line, formatted as "<1-based line number>: <line text>"; emptied by
	 * cleanData after every flush to the view.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Filled only when isExpand is set: one list of context lines per entry in list, in the same
	 * order.
	 */
	private List<List> listDetail = new ArrayList<List>();
	/**
	 * Name of the file currently being searched, used in progress messages, result headers and
	 * searchDetailMap keys.
	 */
	private String eltName;

	private Button caseSensitiveBtn;
	private Button openEditorBtn;
	/**
	 * Result view resolved or opened by enableOS2200SearchView before any search runs.
	 */
	OS2200SearchView eView = null;

	private Button wholeWordBtn;
	private Button noOfLineBtn;
	private Button selectResourceBtn;
	private Group scopeGroup;

	/**
	 * Pattern actually matched: upper-cased unless case sensitive, and with wildcards converted
	 * when regular expressions are on. searchedStringInput keeps the text as typed for headers and
	 * progress messages.
	 */
	private String searchedString;
	private String searchedStringInput;
	private Button regExpBtn;
	/**
	 * Snapshots of the check boxes taken by setUserSelection on the UI thread, so the job threads
	 * never have to touch the SWT widgets.
	 */
	private Boolean isCaseSensitive = false;
	private Boolean isregExp = false;
	private Boolean isMatchWholeWord = false;
	private Boolean isExpand = false;
	private Boolean isSelectedResource = false;
	/**
	 * Character conversion chosen in the OFCS view; compared with the Japanese setting to decide
	 * whether file text is decoded as LETSJ. Starts empty so the comparison works when no OFCS
	 * view is open.
	 */
	private String charConv = "";

	/**
	 * Number of context lines shown on each side of a hit when isExpand is set.
	 */
	int numberOfLine;

	/**
	 * Active page of the first workbench window, set in enableOS2200SearchView and used to find
	 * editors and views.
	 */
	private IWorkbenchPage pg = null;
	/**
	 * A field rather than a local because the Runnable passed to syncExec in
	 * searchFromAllOpenEditors reads editors[loop], and a changing local variable could not be
	 * captured there.
	 */
	private int loop = 0;
	/**
	 * Lines of the file being searched; written by each job per file and read by
	 * startSearchOperation and addInSearchList.
	 */
	private String[] wholecontent = null;
	/**
	 * Hits counted since the last flush to the view; reset after each batch.
	 */
	private int noOfSearch;
	private String filePath = null;
	/**
	 * Files gathered for an OFCS-view search, and the IFile list of a project search.
	 */
	private static List<Object> listOfElement;
	private HashSet<IFile> listOfIFile;
	/**
	 * Comma-separated paths of the files or directories selected in the OFCS view.
	 */
	private String selectedPath = null;

	/**
	 * Text describing where the search ran, passed with every result to the view and to the
	 * not-found header.
	 */
	private static String scope;
	/**
	 * Keys inside the "OS2200SearchDialog" dialog settings section: history, expand check box and
	 * expand combo index.
	 */
	private final String SEARCHLIST = "Search List";
	private final String ISEXPANDCHECK = "Expand Check";
	private final String EXPANDLEVEL = "Expand Level";
	private IDialogSettings workbenchSettings = null;
	private IDialogSettings configServerSection = null;

	/**
	 * Incremented once per search; checkSession keeps this search's number and is passed with
	 * every showSearchResult call, tagging each result with the search that produced it.
	 */
	private static int session = 0;
	private int checkSession = 0;
	private final String OS2200_View_ID ="com.fenrenix.tde.ui.views.OS2200View";
	/**
	 * Message of the exception thrown by getListofElementFromDir on cancel;
	 * searchWhichLinkedWithOFCS compares against it to tell a cancel from other failures.
	 */
	private final String CancelOprration ="operation canceled";
    private boolean isSelectedAllOpenEditor;

	/**
	 * Maps each result header label to the OS2200SearchObject of its file; filled in
	 * addNodeForSearch.
	 */
	public static HashMap<String ,Object> searchDetailMap = new HashMap<String, Object>();
	private Thread OS2200Search = null;
	private Job searchjob = null;
	private OS2200FileEditorInput OS2200EdiInput = null;
	/**
	 * When list reaches this many entries, they are sent to the view as one node and a new batch
	 * is started.
	 */
	private final int MAXSEARCH = 500;

	/**
	 * Static, like parentShell, so that static setBallonTooltip and the display filter listener
	 * can reach it.
	 */
	private static ToolTip infoToolTip;
	private static Shell parentShell;
	private List<String> bigFileList = new ArrayList<String>();
	private List<String> accessDeniedFileList = new ArrayList<String>();
	private List<String> errorFileList = new ArrayList<String>();
	/**
	 * Share state read from the OFCS view; passed to OS2200FileInterface.getPath when building the
	 * paths shown in the error report.
	 */
	private int shareState = 0;

	/**
	 * How the file of a hit is opened; the search methods pick LinkedToProject for FileEditorInput
	 * and project files, LinkedToOFCS for OS2200FileEditorInput and OFCS files, and LocalFile for
	 * FileStoreEditorInput and ExternalEditorInput.
	 */
	public enum OpenEditorType 
	{
		LinkedToProject,  //Type Linked
		LinkedToOFCS,		//TYPE OFE
		LocalFile,			//TYPE ExternalFile
		None
	};

	// Hides the tool tip on mouse or key input.
	Listener sellListener = new Listener()
	{
		public void handleEvent(Event event)
		{
			infoToolTip.setVisible(false);
		}
	};

	public OS2200SearchUI()
	{

	}

	/**
	 * Passes the page title to DialogPage.
	 */
	public OS2200SearchUI(String title) 
	{
		super(title);
	}
	/**
	 * The framework calls this method just before this wizard
	 * becomes visible.<br>
	 * This allows you to fill all contents/changes made to this dialog
	 * in the workspace.
	 * @return - value that specifies dialog should return OK
	 */
	public boolean performAction()
	{
		// An empty search text shows a balloon near the combo and returns false, which keeps the
		// dialog open.
		if(inputCombo.getText().length()==0)
		{
			setBallonTooltip(Messages.getString("OS2200SearchUI.15"));
			return false;
		}
		// Neither scope radio button is enabled, so there is nothing to search; the tooltip is
		// placed at the bottom-right corner of the scope group, converted to display coordinates.
		if(!openEditorBtn.getEnabled() && !selectResourceBtn.getEnabled())
		{
			infoToolTip.setMessage(Messages.getString("OS2200SearchUI.2"));
			infoToolTip.setLocation(scopeGroup.toDisplay(scopeGroup.getSize()));
			infoToolTip.setVisible(true);
			return false;
		}
		// A list left over from an earlier search is replaced with a new one; a null list stays
		// null.
		if(listOfElement != null)
		{
			listOfElement = new ArrayList<Object>();
		}

		// Must run before setSearchString, which reads isCaseSensitive and isregExp to decide how
		// to transform the text.
		setUserSelection();
		setSearchString(inputCombo.getText());
		searchedStringInput = inputCombo.getText();

		// The thread only posts the real work to the UI thread with asyncExec, so performAction
		// returns and storeValues runs before the search starts; each branch then schedules its
		// own Job.
		OS2200Search = new Thread(new Runnable()
		{
			public void run() 
			{
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						// Resets the view and the result and report lists; if the view cannot be
						// opened, nothing is searched.
						if(enableOS2200SearchView())
						{
							if(searchedString==null || searchedString.length()<=0)
							{
								return;
							}
							// A new session number for this search, copied into checkSession and
							// sent along with each result.
							session++;
							checkSession = session;
							//Search the selected resources
							if(isSelectedResource)
							{
								//OS2200Search from ofe to eclipse(Link from Project)
								if(OS2200SearchAction.selectedResource.name().equals("SelectedFromProject"))
								{
									scope = Messages.getString("OS2200SearchUI_3");
									searchWhichLinkedWithProject(searchedString);
								}
								// Search the files selected in the OFCS view
								else if(OS2200SearchAction.selectedResource.name().equals("SelectedFromOFCS"))
								{
									scope = Messages.getString("OS2200SearchUI_4");
									searchWhichLinkedWithOFCS(searchedString);								
								}
								else if(OS2200SearchAction.selectedResource.name().equals("CurrentEditor"))
								{
									// No scope is set here; currentEditorSearch sets it to the
									// quoted upper-cased file name.
									currentEditorSearch(pg,searchedString);
								}

							}
							//OS2200Search from all opeditors to eclipse
							else if(isSelectedAllOpenEditor)
							{
								scope = Messages.getString("OS2200SearchUI_5");
								searchFromAllOpenEditors(pg, searchedString);							
							}
							else
							{
								// Selected resources are off and all open editors are off, so the
								// user is told that no scope was chosen.
								MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("OS2200SearchUI.1"), Messages.getString("OS2200SearchUI.2"));
							}

						}
					}
				});
			}
		});
		OS2200Search.start();
		storeValues();
		return true;	
	}

	private void infoAftersearchFinish()
	{
		// Runs on the UI thread and blocks the calling job until it returns, including while the
		// modal information dialog is open.
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				// No result node was added during the search, so the view shows a not-found header
				// for the typed text and scope.
				if(OS2200SearchView.nodes.isEmpty())
				{
					new OS2200SearchView().setNoFoundHeader(searchedStringInput, scope);
				}

				if(!bigFileList.isEmpty() || (!accessDeniedFileList.isEmpty() || !errorFileList.isEmpty()))
				{
					// Each category lists at most its first three paths, followed by one extra
					// line when there are more; for example five large files give three paths and
					// the OS2200SearchUI_2 line.
					StringBuffer buff = new StringBuffer();
					buff.append(Messages.getString("OS2200SearchUI_0"));//$NON-NLS-2
					if(!bigFileList.isEmpty())
					{
						buff.append(Messages.getString("OS2200SearchUI_1"));//$NON-NLS-2
						for(int i = 0; 
								((i < bigFileList.size()) && 
										(i < 3)) ;i++)
						{
							buff.append("\t" + bigFileList.get(i) + "\n");//$NON-NLS-2
						}
						if(bigFileList.size() > 3)
						{
							buff.append("\t" + Messages.getString("OS2200SearchUI_2") + "\n");//$NON-NLS-3
						}
					}
					if(!accessDeniedFileList.isEmpty())
					{
						buff.append(Messages.getString("OS2200SearchUI_6"));//$NON-NLS-2
						for(int i = 0; 
								((i < accessDeniedFileList.size()) && 
										(i < 3)) ;i++)
						{
							buff.append("\t" + accessDeniedFileList.get(i) + "\n");//$NON-NLS-2
						}
						if(accessDeniedFileList.size() > 3)
						{
							buff.append("\t" + Messages.getString("OS2200SearchUI_2") + "\n");//$NON-NLS-3
						}
					}
					if(!errorFileList.isEmpty())
					{
						buff.append(Messages.getString("OS2200SearchUI_7"));//$NON-NLS-2
						for(int i = 0; 
								((i < errorFileList.size()) && 
										(i < 3)) ;i++)
						{
							buff.append("\t" + errorFileList.get(i) + "\n");//$NON-NLS-2
						}
						if(errorFileList.size() > 3)
						{
							buff.append("\t" + Messages.getString("OS2200SearchUI_2") + "\n");//$NON-NLS-3 
						}
					}
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
							Messages.getString("OS2200SearchUI.1"), 
							buff.toString());
				}
			}
		});
	}

	/**
	 * Search the wanted string from the current Open active editor.
	 * Get the wholecontent from the active editor
	 * Set all the data in maps according to creteria 
	 * Populate the created maps on the OS2200SearchView
	 */
	protected void currentEditorSearch(final IWorkbenchPage pg,final String stringSearch)
	{
		// pg is set by enableOS2200SearchView; without a page no job is scheduled.
		if(pg != null)
		{
			searchjob = new Job(Messages.getString("OS2200SearchUI.3"))//$NON-NLS-2
					{
				protected IStatus run(IProgressMonitor monitor)
				{
					monitor.beginTask(Messages.getString("OS2200SearchUI_8") + searchedStringInput + "..",IProgressMonitor.UNKNOWN); 
					// The active editor is taken when the job runs, not when the dialog closed.
					final IEditorPart part = pg.getActiveEditor();
					final OS2200SearchObject object ;
					IEditorInput modifiedInput = null;
					IEditorInput editorInput = part.getEditorInput();
					// Each supported input type records filePath and eltName, checks the file size
					// with MemChecker and builds an OS2200SearchObject with the matching
					// OpenEditorType; a too-large file is added to bigFileList, reported and the
					// job ends with CANCEL_STATUS.
					if(editorInput instanceof FileEditorInput)
					{
						filePath = ((FileEditorInput) editorInput).getFile().toString();
						eltName = ((FileEditorInput) editorInput).getName();
						if(!MemChecker.getInstance().isLargeFile(new File(((FileEditorInput) editorInput).getFile().getRawLocation().toOSString()), false))
						{
							modifiedInput = ((FileEditorInput)editorInput);
							object = new OS2200SearchObject(part, modifiedInput, ((FileEditorInput)editorInput).getFile(),OpenEditorType.LinkedToProject);
						}
						else
						{
							bigFileList.add(filePath);
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
					}
					else if(editorInput instanceof OS2200FileEditorInput)
					{
						OS2200FileEditorInput os2200Input = (OS2200FileEditorInput)editorInput;
						filePath = os2200Input.getPath().toOSString();
						eltName = os2200Input.getName();
						if(!MemChecker.getInstance().isLargeFile(new File(os2200Input.getPath().toOSString()), false))
						{
							modifiedInput = ((OS2200FileEditorInput)editorInput);
							object = new OS2200SearchObject(part, modifiedInput, ((OS2200FileEditorInput)editorInput).getFile(),OpenEditorType.LinkedToOFCS);
						}
						else
						{
							bigFileList.add(filePath);
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
					}
					else if(editorInput instanceof FileStoreEditorInput)
					{
						URI path =  ((FileStoreEditorInput) editorInput).getURI();
						File fileObj = new File(path.getPath());
						filePath = fileObj.getPath();
						eltName = fileObj.getName();
						if(!MemChecker.getInstance().isLargeFile(fileObj, false))
						{
							modifiedInput = ((FileStoreEditorInput)editorInput);
							object = new OS2200SearchObject(part, modifiedInput, fileObj, OpenEditorType.LocalFile);
						}
						else
						{
							bigFileList.add(filePath);
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
					}
					else if(editorInput instanceof ExternalEditorInput)
					{
						URI path =  ((ExternalEditorInput) editorInput).getURI();
						File fileObj = new File(path.getPath());
						filePath = fileObj.getPath();
						eltName = fileObj.getName();
						if(!MemChecker.getInstance().isLargeFile(fileObj, false))
						{
							modifiedInput = ((ExternalEditorInput)editorInput);
							object = new OS2200SearchObject(part, modifiedInput, fileObj, OpenEditorType.LocalFile);
						}
						else
						{
							bigFileList.add(filePath);
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
					}
					else if(editorInput instanceof OS2200NonExistingFileEditorInput)
					{
						Display.getDefault().syncExec(new Runnable()
						{
							public void run()
							{
								MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("OS2200SearchUI.1"),Messages.getString("OS2200SearchUI.4"));
							}
						});	
						infoAftersearchFinish();
						return Status.CANCEL_STATUS;
					}
					else
					{
						Display.getDefault().syncExec(new Runnable()
						{
							public void run()
							{
								MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("OS2200SearchUI.1"),Messages.getString("OS2200SearchUI.5"));
							}
						});	
						infoAftersearchFinish();
						return Status.CANCEL_STATUS;
					}
					monitor.subTask(Messages.getString("OS2200SearchUI_9")+ eltName);
					scope = "'" + eltName.toUpperCase() + "'";
					// The document is read on the UI thread from the editor's document provider,
					// so unsaved editor text is searched; carriage returns are always stripped
					// here, and a non-text editor gives an empty array and therefore no hits.
					Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							if(part instanceof ITextEditor)
							{
								ITextEditor textEditor = (ITextEditor)part;		
								IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
								wholecontent = document.get().replace("\r", "").split("\n");
							}
							else
							{
								wholecontent = new String[0];
							}
						}
					});
					monitor.subTask(Messages.getString("OS2200SearchUI_9") + eltName);
					startSearchOperation(stringSearch, object,monitor);
					infoAftersearchFinish();
					return Status.OK_STATUS;
				}
					};
					// setUser(true) marks the job as user-initiated so the workbench shows its
					// progress to the user.
					searchjob.setUser(true);
					searchjob.schedule();
		}
	}

	/**
	 * Search from the OFE editor for those files which linked from OFCS
	 * get the content of the OFE
	 * Set all the data in maps according to creteria 
	 * Populate the created maps on the OS2200SearchView and Open all the OFE editors
	 */
	protected void searchWhichLinkedWithOFCS(final String stringSearch)
	{
		// The OFCS view is read on the UI thread before the job starts; if the view is not open,
		// selectedPath, charConv and shareState keep their previous values.
		BusyIndicator.showWhile(Display.getDefault(),new Runnable()
		{
			public void run() 
			{
				OFCSView ofcsView = getOFEViewObject();
				if (ofcsView != null)
				{
					selectedPath = ofcsView.getSelectedFilePath(true);
					charConv = ofcsView.getCurrentCharConvSelection();
					shareState = ofcsView.getShareState();
				}
			}
		});

		searchjob = new Job(Messages.getString("OS2200SearchUI.3"))//$NON-NLS-2
				{
			protected IStatus run(IProgressMonitor monitor) 
			{
				monitor.beginTask(Messages.getString("OS2200SearchUI_10"), IProgressMonitor.UNKNOWN); //$NON-NLS-2
				// Each comma-separated path is either a file, added directly, or a directory,
				// expanded recursively into listOfElement.
				if(selectedPath != null && selectedPath.length() > 0)
				{
					File elementFile = null;
					listOfElement = new ArrayList<Object>();
					String[] sourcePathArr = selectedPath.split(",");
					for(int i = 0; i < sourcePathArr.length ; i++)
					{
						elementFile = new File(sourcePathArr[i]); 
						if(!elementFile.isDirectory())
						{
							listOfElement.add(elementFile);
						}									
						else
						{
							try
							{
								getListofElementFromDir(elementFile, monitor);
							} 
							catch (Exception e) 
							{
								// Only the cancel exception stops the job; any other failure while
								// expanding a directory is ignored and the next path is processed.
								if (e.getMessage().equals(CancelOprration)) 
								{
									return Status.CANCEL_STATUS;
								}
							}
						}
						if(monitor.isCanceled())
						{
							return Status.CANCEL_STATUS;
						}
					}									
				}
				// With no selected path listOfElement may be null; an empty list then means no
				// file is searched but the report still runs.
				final List<Object> elements = (listOfElement != null) ? listOfElement : new ArrayList<Object>();
				// Restarts the task with a known total so each searched file advances the progress
				// bar by one.
				monitor.beginTask(Messages.getString("OS2200SearchUI_8") + searchedStringInput + "..", elements.size()); //$NON-NLS-2
				for(int i=0;i<elements.size();i++)
				{
					final File file = new File(elements.get(i).toString());
					filePath = file.getAbsolutePath();
					eltName = file.getName();
					monitor.subTask(Messages.getString("OS2200SearchUI_12") + (i + 1) + " of " + elements.size() + ": " + eltName); //$NON-NLS-2
					//check for large file
					if(!MemChecker.getInstance().isLargeFile(file, false))
					{
						try 
						{
							// Under Japanese conversion the text is turned back into bytes with
							// the platform default charset and decoded as LETSJ; carriage returns
							// are kept on this path.
							if(charConv.equals(OS2200CharSetPlugin.JAPANESE))
							{
								String fileContent = OS2200FileInterface.readFile(filePath);
								wholecontent = new String(fileContent.getBytes(), "LETSJ").split("\n");
							}
							else if(isMatchWholeWord)
							{
								wholecontent = OS2200FileInterface.readFile(filePath).replace("\r", "").split("\n");
							}
							else
							{
								wholecontent = OS2200FileInterface.readFile(filePath).split("\n");
							}

							// Get the editor input object from the OFCS view
							Display.getDefault().syncExec(new Runnable()
							{
								public void run()
								{
									OFCSView ofcsView = getOFEViewObject();
									if (ofcsView != null) 
									{
										OS2200EdiInput = ofcsView.getFileEditorInput(file.toString());
									}
								}
							});
							OS2200SearchObject object = new OS2200SearchObject(null, OS2200EdiInput, file,OpenEditorType.LinkedToOFCS);
							startSearchOperation(stringSearch, object, monitor);
						}
						catch (FileNotFoundException e)
						{
							// The report shows the path produced by OS2200FileInterface.getPath
							// for the current share state rather than the local file path.
							accessDeniedFileList.add(OS2200FileInterface.getPath(filePath, shareState));
							OS2200CorePlugin.logger.info("OS 2200 Search :" + e.getMessage(),e);
						} catch (IOException e) 
						{
							errorFileList.add(OS2200FileInterface.getPath(filePath, shareState));
							OS2200CorePlugin.logger.error(e.getMessage(),e);
						}

						// Cancel and progress are checked only after files that were actually
						// read; large files skip both.
						if(monitor.isCanceled())
						{
							return Status.CANCEL_STATUS;
						}
						monitor.worked(1);
					}
					else
					{
						bigFileList.add(filePath);
						OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
					}
				}
				infoAftersearchFinish();
				return Status.OK_STATUS;
			}
				};
				searchjob.setUser(true);
				searchjob.schedule();
	}

	/**
	 * set Final list of File Objects recursively traverse to the subfolders 
	 * @param stringParent directory to traverse
	 * @param monitor progress monitor
	 * @throws Exception to track cancel operation of progress monitor
	 */
	private void getListofElementFromDir(File stringParent, IProgressMonitor monitor) throws Exception
	{
		// listFiles returns null when the path cannot be listed; that directory is reported as
		// access denied and skipped.
		if (stringParent.listFiles() != null) 
		{
			File[] listOfFilesObj = stringParent.listFiles();
			// Depth-first walk adding every file to the static listOfElement, which the caller
			// must create before calling.
			for (File objFile : listOfFilesObj) 
			{
				if (!objFile.isDirectory())
				{
					listOfElement.add(objFile);
					if(monitor.isCanceled())
					{
						// Throwing unwinds all recursion levels at once; the caller recognises the
						// cancel by the exception message.
						throw new Exception(CancelOprration);
					}
				}
				else 
				{
					getListofElementFromDir(objFile, monitor);
				}
			}
		} 	
		else
		{
			accessDeniedFileList.add(OS2200FileInterface.getPath(stringParent.getAbsolutePath(), shareState));
			OS2200CorePlugin.logger.info("OS 2200 Search :" + stringParent.getAbsolutePath());
		}
	}

	/**
	 * Called after each flush so the next batch starts with empty hit and context lists.
	 */
	protected void cleanData() 
	{
		list.clear();
		listDetail.clear();
	}
	/**
	 * Search from the project for those files which linked from OFCS
	 * get the content of the file
	 * Set all the data in maps according to creteria 
	 * Populate the created maps on the OS2200SearchView
	 */
	protected void searchWhichLinkedWithProject(final String stringSearch)
	{
		searchjob = new Job(Messages.getString("OS2200SearchUI_11"))//$NON-NLS-2
				{
			protected IStatus run(IProgressMonitor monitor)
			{			
				monitor.beginTask(Messages.getString("OS2200SearchUI_10"), IProgressMonitor.UNKNOWN);
				// The selection is read from the OS2200 project view when the job runs; null means
				// nothing is searched.
				listOfIFile = getListOfSelection();
				if(listOfIFile != null && listOfIFile.size()>0)
				{
					// The HashSet removes duplicate files and is copied into a list for indexed
					// access, so files are visited in set iteration order.
					final List<Object> elements = new ArrayList<Object>(listOfIFile);
					listOfElement = elements;
					monitor.beginTask("Searching for pattern: " + searchedStringInput + "..", listOfIFile.size()); //$NON-NLS-2
					for(int i=0;i<listOfIFile.size();i++)
					{
						if(elements.get(i) instanceof IFile)
						{
							final IFile file = ((IFile)elements.get(i));
							filePath = file.getFullPath().toOSString();
							eltName = file.getName();
							monitor.subTask(Messages.getString("OS2200SearchUI_12") + (i + 1) + Messages.getString("OS2200SearchUI_13") + listOfIFile.size() + ": " + eltName);
							//check for large file
							if(!MemChecker.getInstance().isLargeFile(new File(file.getRawLocation().toOSString()), false))
							{
								try 
								{
									//Names starting with a blank or files with character set conversion are decoded as LETSJ
									if(file.getName().startsWith(" ") || OS2200ProjectUpdate.hasCharConversion(file))
									{
										String fileContent = OS2200FileInterface.readFile(file.getLocation().toOSString());
										wholecontent = new String(fileContent.getBytes(), "LETSJ").split("\n");
									}
									else //Read the file as is
									{				
										if(isMatchWholeWord)
										{
											wholecontent = OS2200FileInterface.readFile(file.getLocation().toOSString()).replace("\r", "").split("\n");
										}
										else
										{
											wholecontent = OS2200FileInterface.readFile(file.getLocation().toOSString()).split("\n");
										}
									}

									// Project files carry no editor part or input; the result
									// object holds only the IFile.
									OS2200SearchObject object = new OS2200SearchObject(null, null, file,OpenEditorType.LinkedToProject);

									startSearchOperation(stringSearch, object, monitor);
								}
								catch (FileNotFoundException f1)
								{
									// Unlike the OFCS search, the report here shows the workspace
									// path of the file.
									accessDeniedFileList.add(filePath);
									OS2200CorePlugin.logger.info("OS 2200 Search :" + f1.getMessage());
								} catch (IOException e) 
								{
									errorFileList.add(filePath);
									OS2200CorePlugin.logger.error(e.getMessage(),e);
								}
								if(monitor.isCanceled())
								{
									return Status.CANCEL_STATUS;
								}
								monitor.worked(1);
							}
							else
							{
								bigFileList.add(filePath);
								OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
							}
						}
					}
				}

				infoAftersearchFinish();
				return Status.OK_STATUS;
			}

			/**
			 * Collect the files selected in the OS2200 project view.
			 *
			 * @return the selected files, or null if there is no selection
			 */
			protected HashSet<IFile> getListOfSelection()
			{
				// Returns null when there is no page, no OS2200 view, no tree selection or an
				// empty one; otherwise returns the collected files, which may be empty.
				if(pg != null)
				{
					IViewReference viewRef = pg.findViewReference(OS2200_View_ID);
					if (viewRef != null)
					{
						OS2200View oView = (OS2200View)viewRef.getView(true);
						if (oView != null)
						{
							IStructuredSelection selection = oView.getCurrentSel();
							if (selection instanceof TreeSelection) 
							{
								List<?> resultSetList = ((TreeSelection) selection).toList();
								if ((resultSetList != null) && (resultSetList.size() > 0))
								{
									listOfIFile = new HashSet<IFile>();
									for(int i = 0; i < resultSetList.size(); i++)										
									{
										// Files are added directly; other selected items are
										// expanded by getListOfIFile.
										if (resultSetList.get(i) instanceof IFile)
										{
											listOfIFile.add((IFile)resultSetList.get(i));
										}
										else
										{
											getListOfIFile(resultSetList.get(i));
										} 
									}									  
									return listOfIFile;
								}
							} 
							else
							{
								OS2200CorePlugin.logger.debug(Messages.getString("OpenExtFileSearchPageAction.logMsg4")); //$NON-NLS-2
							}
						}							
						OS2200CorePlugin.logger.debug(Messages.getString("OpenExtFileSearchPageAction.logMsg5")); //$NON-NLS-2
					}
				}
				return null;
			}

			// Expands only projects and OS2200WorkFile items, one level deep: folders among the
			// members are not entered, and files whose names end in ".project" or ".settings" are
			// skipped.
			private void getListOfIFile(Object object)
			{
				try
				{ 
					IResource[] resources = null;
					  if (object instanceof IProject)
					  {
						  resources = ((IProject)object).members();
					  }
					  else if (object instanceof OS2200WorkFile)
					  {
						  resources = ((OS2200WorkFile)object).members();
					  }
					  
					if (resources != null && (resources.length > 0))
					{
						for(int itemno=0; itemno < resources.length; itemno++)
						{
							if((resources[itemno] instanceof IFile) && (!resources[itemno].toString().toLowerCase().endsWith(".project")) && (!resources[itemno].toString().toLowerCase().endsWith(".settings"))) //$NON-NLS-2
							{
								listOfIFile.add((IFile)resources[itemno]);    						
							}
						}
					}
				}
				catch(CoreException e)
				{
					// A resource that cannot list its members is logged at debug level and
					// contributes no files.
					OS2200CorePlugin.logger.debug(e.getMessage(),e);
				}
			}
				};
				searchjob.setUser(true);
				searchjob.schedule();
	}

	private void setUserSelection()
	{
		isCaseSensitive = caseSensitiveBtn.getSelection();
		isregExp = regExpBtn.getSelection();
		isMatchWholeWord = wholeWordBtn.getSelection() ;
		isExpand = noOfLineBtn.getSelection(); 
		isSelectedResource = selectResourceBtn.getSelection();
		isSelectedAllOpenEditor = openEditorBtn.getSelection();
		// The combo is read-only with items 1 to 3, so its text parses to that many context lines.
		numberOfLine = Integer.parseInt(noOfLineCombo.getText());
	}

	/**
	 * Change the input serching text according to the filter (case sensitivity/ Regular expressions)
	 * @param searchStr -The search String
	 */
	public void setSearchString(String searchStr)
	{
		// The case-insensitive searches upper-case each line, so the pattern is upper-cased here
		// to match.
		if(!isCaseSensitive)
		{
			searchStr=searchStr.toUpperCase();
		}
		// In regular-expression mode the text is treated as a wildcard pattern: "." becomes
		// literal, "~" matches any run and "?" one character. Dots are escaped first so the dots
		// inserted for "~" and "?" stay wildcards. For example "a.b~c?" uncased becomes
		// "A\.B.*C.".
		if(isregExp)
		{
			if(searchStr.contains("."))
			{
				searchStr=searchStr.replace(".", "\\.");
			}
			if(searchStr.contains("~"))
			{
				searchStr=searchStr.replaceAll("(^[\\~]|[~])", ".*");
			}
			if(searchStr.contains("?"))
			{
				searchStr=searchStr.replaceAll("(^[\\?]|[?])", ".");
			}
		}
		this.searchedString = searchStr;
	}

	/**
	 * Search from all the open editors
	 * @param pg 
	 * @param stringSearch
	 */
	private void searchFromAllOpenEditors(final IWorkbenchPage pg, final String stringSearch) 
	{
		if(pg != null)
		{
			searchjob = new Job(Messages.getString("OS2200SearchUI_14"))//$NON-NLS-2
					{
				protected IStatus run(IProgressMonitor monitor)
				{
					// Editor references are taken once when the job starts; editors opened later
					// are not searched.
					final IEditorReference[] editors = pg.getEditorReferences();
					monitor.beginTask(Messages.getString("OS2200SearchUI_15") + searchedStringInput + "..", editors.length);
					for( loop=0; loop<editors.length; loop++ )
					{
						IEditorInput editorInput;
						OS2200SearchObject object = null;
						try
						{
							editorInput = editors[loop].getEditorInput();

							// Editors of an unsupported input type are skipped by the continue
							// below without a progress tick; a too-large file ends the job with
							// CANCEL_STATUS.
							if(editorInput instanceof FileEditorInput)
							{
								filePath = ((FileEditorInput) editorInput).getFile().toString();
								eltName = ((FileEditorInput) editorInput).getName();
								if(!MemChecker.getInstance().isLargeFile(new File(((FileEditorInput) editorInput).getFile().getRawLocation().toOSString()), false))
								{
									object = new OS2200SearchObject(null, editorInput,((FileEditorInput)editorInput).getFile(),OpenEditorType.LinkedToProject);
								}
								else
								{
									bigFileList.add(filePath);
									OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
									return Status.CANCEL_STATUS;
								}
							}
							else if(editorInput instanceof OS2200FileEditorInput)
							{
								OS2200FileEditorInput os2200Input = (OS2200FileEditorInput)editorInput;
								filePath = os2200Input.getPath().toOSString();
								eltName = os2200Input.getName();
								if(!MemChecker.getInstance().isLargeFile(new File(os2200Input.getPath().toOSString()), false))
								{	
									// OS2200 editors keep their editor part, restored if needed by
									// getEditor(true), in the result object; the other types store
									// no part.
									object = new OS2200SearchObject(editors[loop].getEditor(true), os2200Input, ((OS2200FileEditorInput)editorInput).getFile(),OpenEditorType.LinkedToOFCS);
								}
								else
								{
									bigFileList.add(filePath);
									OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
									return Status.CANCEL_STATUS;
								}
							}
							else if(editorInput instanceof FileStoreEditorInput)
							{
								URI path =  ((FileStoreEditorInput) editorInput).getURI();
								File fileObj = new File(path.getPath());
								filePath = fileObj.getPath();
								eltName = fileObj.getName();
								if(!MemChecker.getInstance().isLargeFile(fileObj, false))
								{
									object = new OS2200SearchObject(null, editorInput, fileObj, OpenEditorType.LocalFile);
								}
								else
								{
									bigFileList.add(filePath);
									OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
									return Status.CANCEL_STATUS;
								}
							}
							else if(editorInput instanceof ExternalEditorInput)
							{
								URI path =  ((ExternalEditorInput) editorInput).getURI();
								File fileObj = new File(path.getPath());
								filePath = fileObj.getPath();
								eltName = fileObj.getName();
								if(!MemChecker.getInstance().isLargeFile(fileObj, false))
								{
									object = new OS2200SearchObject(null, editorInput, fileObj, OpenEditorType.LocalFile);
								}
								else
								{
									bigFileList.add(filePath);
									OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath);
									return Status.CANCEL_STATUS;
								}
							}
							else
							{
								continue;
							}

							monitor.subTask(Messages.getString("OS2200SearchUI_12") + (loop + 1) + Messages.getString("OS2200SearchUI_13") + editors.length + ": " + eltName);
						} 
						catch (PartInitException e)
						{
							OS2200CorePlugin.logger.debug(e.getMessage(),e);
							continue;
						}
						// The editor is restored and its document read on the UI thread; reaching
						// here means object was set, since every unsupported case continues the
						// loop.
						Display.getDefault().syncExec(new Runnable()
						{
							public void run()
							{
								IEditorPart edPart = editors[loop].getEditor(true);
								if(edPart instanceof ITextEditor)
								{
									ITextEditor textEditor = (ITextEditor)edPart;


									IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
									if(isMatchWholeWord)
									{
										wholecontent = document.get().replace("\r", "").split("\n");
									}
									else
									{
										wholecontent = document.get().split("\n");
									}
								}
								else
								{
									wholecontent = new String[0];
								}
							}
						});
						startSearchOperation(stringSearch, object, monitor);
						if(monitor.isCanceled())
						{
							return Status.CANCEL_STATUS;
						}
						monitor.worked(1);
					}

					infoAftersearchFinish();
					return Status.OK_STATUS;
				}
					};
					searchjob.setUser(true);
					searchjob.schedule();		
		}
	}

	/**
	 * This function search for the String Argument passed to it.
	 * The result of the search is passed against the Object file passed to it as a parameter
	 * @param stringsearch  String that needs to be searched
	 * @param Sobject search object of the file in which the search will navigate
	 * @param monitor progress monitor
	 */
	private void startSearchOperation(String stringsearch, OS2200SearchObject Sobject, IProgressMonitor monitor)
	{
		// lineNo is the 0-based index of the line being tested; fechStartLine is where the current
		// batch of hits begins.
		int lineNo = 0;
		noOfSearch = 0;
		boolean flag=false;
		int fechStartLine = 0;

		// Four modes in order of precedence: regular expression, whole word, case-sensitive
		// substring and case-insensitive substring; each adds a hit through addInSearchList and
		// flushes a batch when list reaches MAXSEARCH.
		if(isregExp)
		{
			Pattern p;
			try
			{
				// An invalid pattern is logged and the file gives no hits.
				p = Pattern.compile(stringsearch);
			}
			catch (PatternSyntaxException e)
			{
				OS2200CorePlugin.logger.debug(e.getMessage(),e);
				return;
			}
			Matcher m = null;
			if(isCaseSensitive)
			{
				for(int i = 0; i < wholecontent.length; i++)
				{
					m = p.matcher(wholecontent[i]);
					if(m != null && m.find())
					{
						addInSearchList(wholecontent, lineNo, numberOfLine);
						noOfSearch++;
						if(list.size() >= MAXSEARCH)
						{					  
							flag=true;
							addNodeForSearch(fechStartLine, lineNo, Sobject, flag);
							fechStartLine = lineNo;
							noOfSearch=0;
							// After each batch the free memory is checked; if too low, the rest of
							// the file is recorded as skipped and searching stops.
							if(!isMemoryAvailable(fechStartLine))
							{
								return;
							}
						}
					}
					lineNo++;
					if(monitor.isCanceled())
					{
						return;
					}
				}
			}
			else
			{
				for(int i = 0; i < wholecontent.length; i++)
				{
					// Case-insensitive mode matches the upper-cased pattern from setSearchString
					// against the upper-cased line.
					m = p.matcher(wholecontent[i].toUpperCase());
					if(m != null && m.find())
					{
						addInSearchList(wholecontent, lineNo, numberOfLine);
						noOfSearch++;
						if(list.size() >= MAXSEARCH)
						{
							flag=true;
							addNodeForSearch(fechStartLine, lineNo, Sobject, flag);
							fechStartLine = lineNo;
							noOfSearch=0;
							if(!isMemoryAvailable(fechStartLine))
							{
								return;
							}
						}
					}
					lineNo++;
					if(monitor.isCanceled())
					{
						return;
					}
				}
			}
		}
		else if(isMatchWholeWord)
		{
			if(isCaseSensitive)
			{
				for(int i = 0; i < wholecontent.length; i++)
				{
					if(wholecontent[i].contains(stringsearch))
					{
						// A whole word is bounded only by spaces or the line ends: searching "X"
						// matches "CALL X" and "X" but not "CALL X," or a tab-separated X; the
						// outer contains test cheaply rules out most lines first.
						if(wholecontent[i].contains(" " + stringsearch + " ") || 
								wholecontent[i].endsWith(" " + stringsearch) ||
								wholecontent[i].startsWith(stringsearch + " ") ||
								wholecontent[i].equals(stringsearch))
						{
							addInSearchList(wholecontent, lineNo, numberOfLine);
							noOfSearch++;
							if(list.size() >= MAXSEARCH)
							{          			   
								flag=true;
								addNodeForSearch(fechStartLine, lineNo, Sobject, flag);
								fechStartLine = lineNo;
								noOfSearch=0;
								if(!isMemoryAvailable(fechStartLine))
								{
									return;
								}
							}
						}
					}
					lineNo++;
					if(monitor.isCanceled())
					{
						return;
					}
				}
			}
			else
			{
				for(int i = 0; i < wholecontent.length; i++)
				{
					if(wholecontent[i].toString().toUpperCase().contains(stringsearch))
					{
						if(wholecontent[i].toString().toUpperCase().contains(" " + stringsearch + " ") || 
								wholecontent[i].toString().toUpperCase().endsWith(" " + stringsearch) ||
								wholecontent[i].toString().toUpperCase().startsWith(stringsearch + " ") ||
								wholecontent[i].toString().toUpperCase().equals(stringsearch))
						{

							addInSearchList(wholecontent, lineNo, numberOfLine);
							noOfSearch++;
							if(list.size() >= MAXSEARCH)
							{          			   
								flag=true;
								addNodeForSearch(fechStartLine, lineNo, Sobject, flag);
								fechStartLine = lineNo;
								noOfSearch=0;
								if(!isMemoryAvailable(fechStartLine))
								{
									return;
								}
							}
						}
					}
					lineNo++;
					if(monitor.isCanceled())
					{
						return;
					}
				}
			}				
		}
		else if(isCaseSensitive)
		{
			for(int i = 0; i < wholecontent.length; i++)
			{
				if(wholecontent[i].contains(stringsearch))
				{
					addInSearchList(wholecontent, lineNo, numberOfLine);
					noOfSearch++;
					if(list.size()>= MAXSEARCH)
					{      			   
						flag = true;
						addNodeForSearch(fechStartLine, lineNo, Sobject, flag);
						fechStartLine = lineNo;
						noOfSearch=0;
						if(!isMemoryAvailable(fechStartLine))
						{
							return;
						}
					}
				}
				// Cancel is checked after every line; returning skips the final flush.
				lineNo++;
				if(monitor.isCanceled())
				{
					return;
				}
			}
		}
		else
		{
			for(int i = 0; i < wholecontent.length; i++)
			{
				if(wholecontent[i].toString().toUpperCase().contains(stringsearch))
				{
					addInSearchList(wholecontent, lineNo, numberOfLine);
					noOfSearch++;
					if(list.size() >= MAXSEARCH)
					{          			   
						flag=true;
						addNodeForSearch(fechStartLine, lineNo, Sobject, flag);
						fechStartLine = lineNo;
						noOfSearch=0;
						if(!isMemoryAvailable(fechStartLine))
						{
							return;
						}
					}
				}
				lineNo++;
				if(monitor.isCanceled())
				{
					return;
				}
			}
		}
		// Sends any remaining hits as a last node; a file with no hits adds nothing to the view.
		if(list.size() > 0)
		{
			addNodeForSearch(fechStartLine, lineNo, Sobject, flag);
		}
	}

	/**
	 * Check begining call for low memory scenario
	 *@param startline 
	 * @returns boolean
	 */
	private boolean isMemoryAvailable(int startline)
	{
		// On low memory the file path with the starting line is added to bigFileList, so it
		// appears in the large-file section of the final report.
		if(!MemChecker.getInstance().hasAtleast20MBFreeMemory())
		{
			bigFileList.add(filePath + Messages.getString("OS2200SearchUI_16") + startline + Messages.getString("OS2200SearchUI_17"));
			OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" + filePath + " from line number: " + startline + " onwords.");

			return false;
		}
		return true;
	}
	/**
	 * Add Parent node in search tree and insert all information to search view
	 * Store OS2200SearchObject in a Map
	 * @param startLine	Start line number from where Elements needs to be populated
	 * @param endLine	End line number till where Elements needs to be populated
	 * @param Sobject 	OS2200SearchObject object
	 * @param flag 		Boolean value to check whethere the called is a Fetch More call or a Fresh Search call
	 */
	private void addNodeForSearch(final int startLine,final int endLine,final OS2200SearchObject Sobject,final boolean flag )
	{
		// refresh the Search view from different thread.
		if(flag)
		{
			// The header labels a batch with its start and end line indexes, the path and the hit
			// count; the matching searchDetailMap key uses message OS2200SearchUI_20 in place of
			// OS2200SearchUI_18.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run() 
				{	
					eView.showSearchResult(eltName + Messages.getString("OS2200SearchUI_18") + startLine + Messages.getString("OS2200SearchUI_19") + endLine + ")[" + filePath + "]" + list.size(), list,listDetail, searchedString,searchedStringInput, noOfSearch, scope, isregExp, isCaseSensitive, isMatchWholeWord, checkSession);
				}
			});
			searchDetailMap.put(eltName + Messages.getString("OS2200SearchUI_20") + startLine + Messages.getString("OS2200SearchUI_19") + endLine + ")[" + filePath + "]" + list.size(),Sobject);
		}
		else
		{
			Display.getDefault().syncExec(new Runnable()
			{
				public void run() 
				{	
					// A single-batch file is labelled with name, path and hit count, and the same
					// text is the map key.
					eView.showSearchResult(eltName + "[" + filePath + "]" + list.size(), list,listDetail, searchedString,searchedStringInput, noOfSearch, scope, isregExp, isCaseSensitive, isMatchWholeWord, checkSession);
				}
			});
			searchDetailMap.put(eltName + "[" + filePath + "]" + list.size(),Sobject);
		}
		// Runs only after syncExec has returned, so the view call has finished with list and
		// listDetail before they are emptied.
		cleanData();
	}
	public void quickSearch(String stringSearch)
	{
		if(enableOS2200SearchView())
		{
			// Quick search uses the saved expand settings instead of dialog widgets: the stored
			// combo index plus one is the line count, so index 1 gives 2 lines; without saved
			// settings it expands 2 lines.
			workbenchSettings = UiPlugin.getDefault().getDialogSettings();
			configServerSection = workbenchSettings.getSection("OS2200SearchDialog");
			session++;
			checkSession = session;
			if (configServerSection != null)
			{
				isExpand = configServerSection.getBoolean(ISEXPANDCHECK);					
				numberOfLine = Integer.valueOf(configServerSection.getInt(EXPANDLEVEL) + 1);
			}
			else
			{
				isExpand = true;
				numberOfLine = 2;
			}
			this.searchedStringInput = stringSearch;
			// Resets the search action's resource selection so a later dialog does not start with
			// a stale selected-resource scope.
			OS2200SearchAction.isSelectedResourceEnable = false;
			OS2200SearchAction.selectedResource = OS2200SearchAction.Resource.None;
			// Always searches case-insensitively by upper-casing the text, and only in the active
			// editor.
			this.searchedString = stringSearch.toUpperCase();
			currentEditorSearch(pg, this.searchedString);
		}
	}

	private boolean enableOS2200SearchView()
	{
		try
		{
			// Always uses the first workbench window's active page; any failure, such as no
			// window, is logged at debug level and returns false.
			pg = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
			IViewReference viewRef = pg.findViewReference("com.fenrenix.tde.ui.actions.ExtSearchView");
			if (viewRef != null)
			{			
				eView = (OS2200SearchView)viewRef.getView(true);
			}
			//Quick Search from the OFE has to open the search view if it is not open
			if(eView == null)
			{
				// If the view is not open it is opened here, so a quick search from an editor
				// still has somewhere to show results.
				eView = (OS2200SearchView)pg.showView("com.fenrenix.tde.ui.actions.ExtSearchView");
			}
			if(eView != null)
			{
				pg.showView("com.fenrenix.tde.ui.actions.ExtSearchView");
				// Clears the view and the hit and report lists so results from an earlier search
				// do not mix with this one.
				eView.cleanview();
				list.clear();
				bigFileList.clear();
				accessDeniedFileList.clear();
				errorFileList.clear();
				return true;
			}
			else
			{
				OS2200CorePlugin.logger.error("Could not open the search View");
			}
		}
		catch(Exception ex)
		{
			OS2200CorePlugin.logger.debug(ex.getMessage(),ex);
		}
		return false;
	}

	/**
	 * Remove Listener when the this dialog box is disposed
	 */
	public void dispose()
	{
		// Removes the display filters added in createControl and clears isOS2200SearchEnable, so
		// the next createControl initiates the search action again.
		super.dispose();
		parentShell.getDisplay().removeFilter(SWT.MouseDown, sellListener);
		parentShell.getDisplay().removeFilter(SWT.KeyDown, sellListener);
		OS2200SearchAction.isOS2200SearchEnable = false;
	}

	/**
	 * Set all search related information in the two lists defined here 
	 *@param content 	Array of all text lines in the file in which search is navigated
	 *@param num		Line Number at which the string is found
	 *@param lines 		Number of lines to be displayed expanded
	 */
	private void addInSearchList(String[] content,int num, int lines )
	{
		if(isExpand)
		{
			List l = new ArrayList(lines*2+1);
			if(num>= lines)
			{
				for(int i = lines; i>0 ; i--)
				{
					// num-(i-1) is the 1-based number of content[num-i].
					l.add((num-(i-1)) +": "+content[num-i]);
				}
			}
			else
			{
				for(int i = num; i>0 ; i--)
				{
					l.add((num-(i-1)) +": "+content[num-i]);
				}
			}

			l.add((num+1)+": "+content[num]);
			if(num<content.length-lines)
			{
				for(int i=1; i<=lines;i++)
				{
					l.add((num+1+i) +": "+content[num+i]);
				}
			}
			else
			{
				for(int i=num+1; i<content.length;i++)
				{
					l.add((i+1) +": "+content[i]);
				}
			}
			listDetail.add(l);
		}
		// Always added, expanded or not, so list has one entry per hit.
		this.list.add((num+1)+": "+content[num]);		
	}

	public void setContainer(ISearchPageContainer container) 
	{
		// Only a text selection prefills the search text; other selections leave it unset.
		if(container.getSelection() instanceof TextSelection)
		{
			this.selected = ((TextSelection)container.getSelection()).getText();
		}	
	}

	public void createControl(Composite shell) 
	{
		//------------------------- Layout------------------------- 
		GridLayout mainLT = new GridLayout(2, false);
		mainLT.horizontalSpacing = 5;
		mainLT.verticalSpacing = 5;
		shell.setLayout(mainLT);

		GridData mainLD = new GridData();
		mainLD.horizontalSpan = 1;

		//------------------------- set Layout------------------------- 
		GridData tmpGridData2 = new GridData(GridData.FILL_HORIZONTAL);
		tmpGridData2.horizontalSpan = 2;

		GridData tmpGridData = new GridData(GridData.FILL_HORIZONTAL);
		tmpGridData.horizontalSpan = 1;

		GridData label5gd = new GridData();
		label5gd.widthHint = 125;
		label5gd.horizontalSpan = 1;

		// The shell is kept in a static field so dispose can remove the display filters added
		// below.
		parentShell = shell.getShell();
		workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		configServerSection = workbenchSettings.getSection("OS2200SearchDialog");

		// When the search action is not yet enabled, it is initiated for the active window before
		// the widgets are built.
		if(!OS2200SearchAction.isOS2200SearchEnable)
		{
			IWorkbenchWindow selWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			new OS2200SearchAction().initiateOS2200SearchDialog(selWindow, true);
		}

		infoToolTip = new ToolTip(shell.getShell(),SWT.BALLOON | SWT.ICON_INFORMATION);
		infoToolTip.setText("");
		// Auto-hide is off, so the balloon stays until sellListener hides it on the next mouse or
		// key press.
		infoToolTip.setAutoHide(false);

		//------------------------- Composite Creation------------------------- 
		Label stringLBL = new Label(shell, SWT.NONE);
		stringLBL.setText(Messages.getString("OS2200SearchUI.6"));//$NON-NLS-2
		stringLBL.setLayoutData(tmpGridData2);

		inputCombo = new Combo(shell, SWT.BORDER);

		if (configServerSection != null)
		{
			String[] str = configServerSection.getArray(SEARCHLIST);
			if (str != null)
			{
				for(int i=0; i < str.length; i++ )
				{
					inputCombo.add(str[i]);
				}
			}
		}

		inputCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if(selected!=null && selected.length()>0)
		{
			inputCombo.setText(selected);
		}
		else
		{
			// Without selected text the most recent history entry, at index 0, is shown.
			inputCombo.select(0);
		}
		caseSensitiveBtn = new Button(shell, SWT.CHECK);
		caseSensitiveBtn.setText(Messages.getString("OS2200SearchUI_21"));

		tmpLb = new Label(shell, SWT.NONE);
		tmpLb.setText(Messages.getString("OS2200SearchUI.7"));//$NON-NLS-2

		regExpBtn = new Button(shell, SWT.CHECK);
		regExpBtn.setText(Messages.getString("OS2200SearchUI.8"));

		tmpLb = new Label(shell, SWT.NONE);
		tmpLb.setText("");
		tmpLb.setLayoutData(tmpGridData2);

		wholeWordBtn = new Button(shell, SWT.CHECK);
		wholeWordBtn.setText(Messages.getString("OS2200SearchUI.9"));
		wholeWordBtn.setLayoutData(tmpGridData2);
		wholeWordBtn.addSelectionListener(wholeWordselectionListener);

		tmpLb = new Label(shell, SWT.NONE);
		tmpLb.setText("");
		tmpLb.setLayoutData(tmpGridData2);

		final Group thirdGroup = new Group(shell, SWT.NONE);
		GridLayout gridLayoutForlineGroup = new GridLayout(2, false);
		gridLayoutForlineGroup.numColumns = 2;
		thirdGroup.setLayout(gridLayoutForlineGroup);
		GridData gridDataForlineGroup = new GridData(GridData.FILL_HORIZONTAL);
		gridDataForlineGroup.horizontalSpan = 2;
		thirdGroup.setText(Messages.getString("OS2200SearchUI.10"));

		noOfLineBtn = new Button(thirdGroup, SWT.CHECK);
		noOfLineBtn.setText(Messages.getString("OS2200SearchUI.11"));
		noOfLineBtn.addSelectionListener(selectionListener);

		noOfLineCombo = new Combo(thirdGroup,SWT.BORDER| SWT.READ_ONLY);
		noOfLineCombo.add("1");
		noOfLineCombo.add("2");
		noOfLineCombo.add("3");

		if (configServerSection != null)
		{
			noOfLineBtn.setSelection(configServerSection.getBoolean(ISEXPANDCHECK));	
			// The stored value is the combo index, so index 1 selects "2" lines.
			noOfLineCombo.select(configServerSection.getInt(EXPANDLEVEL) );
			noOfLineCombo.setEnabled(configServerSection.getBoolean(ISEXPANDCHECK));
		}
		else
		{
			// Defaults when nothing was saved: expand on with two lines.
			noOfLineBtn.setSelection(true);
			noOfLineCombo.select(1);
		}

		tmpLb = new Label(shell, SWT.NONE);
		tmpLb.setText("");
		tmpLb.setLayoutData(tmpGridData2);

		scopeGroup = new Group(shell, SWT.NONE);
		GridLayout gridLayoutForSearchGroup = new GridLayout(2, true);
		gridLayoutForSearchGroup.numColumns = 2;
		scopeGroup.setLayout(gridLayoutForSearchGroup);
		GridData gridDataForSearchGroup = new GridData(GridData.FILL_HORIZONTAL);
		gridDataForSearchGroup.horizontalSpan = 2;
		scopeGroup.setText(Messages.getString("OS2200SearchUI.12"));

		selectResourceBtn = new Button(scopeGroup, SWT.RADIO);
		selectResourceBtn.setText(Messages.getString("OS2200SearchUI.13"));
		selectResourceBtn.setLayoutData(tmpGridData);
		// The radio buttons reflect the scopes the search action found available; open editors is
		// preselected only when selected resources is not available.
		if(OS2200SearchAction.isSelectedResourceEnable)
		{
			selectResourceBtn.setSelection(true);
			selectResourceBtn.setEnabled(true);
		}
		else
		{
			selectResourceBtn.setSelection(false);
			selectResourceBtn.setEnabled(false);
		}
		openEditorBtn = new Button(scopeGroup, SWT.RADIO);
		openEditorBtn.setText(Messages.getString("OS2200SearchUI.14"));
		openEditorBtn.setLayoutData(tmpGridData);

		if(OS2200SearchAction.isAllOpenEditorEnable)
		{
			if(OS2200SearchAction.isSelectedResourceEnable)
			{
				openEditorBtn.setSelection(false);
			}
			else
			{
				openEditorBtn.setSelection(true);
			}
			openEditorBtn.setEnabled(true);
		}
		else
		{
			openEditorBtn.setSelection(false);
			openEditorBtn.setEnabled(false);
		}	

		// Filters on the display see every mouse and key press in the application, not only those
		// on this page, so any such press hides the balloon.
		parentShell.getDisplay().addFilter(SWT.MouseDown, sellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, sellListener);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, "com.fenrenix.tde.ui.context_os2200_search");

		setControl(shell);
	}

	static void setBallonTooltip(String text)
	{
		infoToolTip.setMessage(text);
		// The position is taken from the combo's text selection range plus fixed offsets,
		// converted to display coordinates.
		infoToolTip.setLocation(inputCombo.toDisplay(inputCombo.getSelection().x+75, inputCombo.getSelection().y+20));
		infoToolTip.setVisible(true);
	}

	// Enables the line count combo only while the expand check box is selected.
	SelectionListener selectionListener = new SelectionListener() 
	{
		public void widgetSelected(SelectionEvent selectionevent)
		{
			if(noOfLineBtn.getSelection())
			{
				noOfLineCombo.setEnabled(true);
			}			
			else
			{
				noOfLineCombo.setEnabled(false);
			}
		}
		public void widgetDefaultSelected(SelectionEvent selectionevent)
		{
		}
	};

	/**
	 * Whole word and regular expression are exclusive: checking whole word clears and disables the
	 * regular-expression box, and unchecking only re-enables it.
	 */
	SelectionListener wholeWordselectionListener = new SelectionListener() 
	{
		public void widgetSelected(SelectionEvent selectionevent)
		{
			if(wholeWordBtn.getSelection())
			{
				regExpBtn.setSelection(false);
				regExpBtn.setEnabled(false);
			}			
			else
			{
				regExpBtn.setEnabled(true);
			}
		}
		public void widgetDefaultSelected(SelectionEvent selectionevent)
		{
		}
	};

	private void storeValues()
	{
		workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		configServerSection = workbenchSettings.getSection("OS2200SearchDialog");

		if(configServerSection == null)
		{
			configServerSection = workbenchSettings.addNewSection("OS2200SearchDialog");
		}

		// Saves the isExpand snapshot taken in setUserSelection and the index of the chosen line
		// count.
		configServerSection.put(ISEXPANDCHECK, isExpand);
		configServerSection.put(EXPANDLEVEL, noOfLineCombo.indexOf(noOfLineCombo.getText()));
		String str = inputCombo.getText();

		// The entered text is removed from the history if present and then put first, so it
		// appears once; at 10 entries the last one is dropped first. For example 10 entries plus a
		// new text still give 10.
		for (int i = 0; i < inputCombo.getItemCount(); i++)
		{
			if (str.equals(inputCombo.getItem(i)))
			{
				inputCombo.remove(i);
				break;
			}
		}
		if(inputCombo.getItemCount() < 10)
		{
			inputCombo.add(str, 0);
		}
		else
		{
			inputCombo.remove(9);
			inputCombo.add(str, 0);
		}
		configServerSection.put(SEARCHLIST, inputCombo.getItems());
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Puts the cursor in the search text each time the page is shown.
		inputCombo.setFocus();
	}

	private OFCSView getOFEViewObject()
	{ 
		// Looks only for an already open OFCS view in the first window's active page and does not
		// open one; returns null otherwise.
		IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		if (page != null)
		{
			// Show the view
			IViewReference viewRef = page.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			if (viewRef != null)
			{
				OFCSView ofcsView = null;
				ofcsView = (OFCSView)viewRef.getView(true);
				return ofcsView;
			}
		}
		return null;
	}
}
