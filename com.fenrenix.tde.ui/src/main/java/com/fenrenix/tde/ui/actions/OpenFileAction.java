/*
 * Opens each selected workspace file in an editor, first downloading it from the host when it is
 * marked zero-KB, is uninitialized, or has a last-modified time of 1. run passes each file to
 * initiateOpenElement, which downloads if needed and then calls openFile. openFile rejects large
 * files and, for files without an extension, calls autoSelectEditor to infer a type and relink the
 * file under a name with that extension. openInternal then chooses an editor by extension and
 * size, and popUpEditor opens it on the UI thread and restores any saved problem markers. The
 * fields ifile and problemMarkers are overwritten per file, so these methods rely on handling one
 * file at a time in sequence.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ElementStateListener;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.dialogs.DialogUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Standard action for opening the selected file resources.
 * 
 */
public class OpenFileAction extends SelectionListenerAction {

	/**
	 * Pop-up id (value <code>"org.eclipse.ui.OpenFileAction"</code>).
	 */
	public static final String ID = "org.eclipse.ui.OpenFileAction"; //$NON-NLS-1$

	/**
	 * Editor to use when no explicit editor id is given; null means the workbench's default editor
	 * for the file.
	 */
	private IEditorDescriptor editorDescriptor;

	private IWorkbenchPage page;

	/**
	 * Set from OpenStrategy just before each open, so it reflects the preference at open time
	 * rather than at construction.
	 */
	private boolean activate;
	/**
	 * Size threshold of 5 * 1024 * 1024 = 5,242,880 bytes, used in both openInternal and
	 * autoSelectEditor to decide whether to ask before opening.
	 */
	private final long LIMITED_FILE_SIZE = 5 * 1024 * 1024;
	private final String ELT_EXT = "ELT";

	private Job job = null;
	
	/**
	 * Holds the resource that autoSelectEditor finds at the relinked path; it may be null when
	 * nothing exists there.
	 */
	IResource newResource = null;    

	protected static final String PERIOD = ".";
	private static final String NEWLINE_CHAR = "\n";
	private static final String SPACE_CHAR = " ";
	private static final String HOST_SHARE_PREFIX = "\\\\";
	private static final String OS2200_FILE_SEPARATOR = "\\";
	private static final String CIFS_SHARES = "/.cifs_shares";
	private static final String CIFSUT = "@Cifsut \n";
	protected static final String FWD_SLASH = "/";
	protected static final String ASTERISK = "*";
	protected static final String COBOL = "COB";
	protected static final String ELT = "ELT";
	protected static final String C = "C";
	protected static final String TXT = "TXT";

	/**
	 * Creates a new action for opening files.
	 * 
	 * @param page
	 *            the page
	 */
	public OpenFileAction(IWorkbenchPage page) {
		this(page, null);
		this.page = page;
	}

	/**
	 * Creates a new action for opening files with a specific editor.
	 * 
	 * @param page
	 *            the page
	 * @param editorDescriptor
	 *            a particular editor to be used to open the files, or
	 *            <code>null</code> if the default editor for the file should be
	 *            used
	 */
	public OpenFileAction(IWorkbenchPage page, IEditorDescriptor editorDescriptor) {
		super(IDEWorkbenchMessages.OpenSystemEditorAction_text);
		setText(editorDescriptor == null ? IDEWorkbenchMessages.OpenFileAction_text : editorDescriptor.getLabel());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "org.eclipse.ui.ide.open_file_action_context");
		setToolTipText(IDEWorkbenchMessages.OpenFileAction_toolTip);
		setId(ID);
		this.page = page;
		this.editorDescriptor = editorDescriptor;
		// Removes the first entry from this action's own mutable copy of
		// OS2200ProjectUpdate.eltTypes. Field initializers have already run once super returned,
		// so the list exists at this point.
		suppEditorTypes.remove(0);

	}

	/*
	 *  Opens the given file, first resolving its element type if it has no extension.
	 * */	
	private boolean openFile(IFile file) {

		OS2200CorePlugin.logger.debug("");
		if (file != null) {

			try {
				ifile = file;
				IProject project = ifile.getProject();
				// The returned property is not kept.
				OS2200ProjectUpdate.getProperties(project).getProperty("workFile");

				File filename = new File(ifile.getRawLocation().toOSString());
				// A large file ends the open with false and no further work.
				if(MemChecker.getInstance().isLargeFile(filename, true)){
					return false;				//File is too large.
				}

				//Before conversion save all the problem markers
				String fileExtn = ifile.getFileExtension();
				// Markers are saved before conversion because autoSelectEditor deletes this
				// resource and links a new one. popUpEditor copies the saved markers onto the
				// opened file.
				if ((ifile != null) && (fileExtn == null || fileExtn.length() == 0) &&
						ifile.getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
					problemMarkers = OS2200ProjectUpdate.saveMarkers(ifile);					
				}

				// Only a null extension triggers conversion. An empty extension still saves
				// markers but skips this step.
				if (fileExtn == null){
					ifile = autoSelectEditor(ifile, project);

					// autoSelectEditor returns the unchanged extensionless file when the user
					// cancels or the host is unreachable, and null when the relinked resource is
					// not found; both cases stop the open here.
					if( ifile == null || ifile.getFileExtension() == null ) {
						return false;
					}
				}

				// The location is resolved again because ifile may now be the new linked resource
				// with a different path.
				final File fileName = new File(ifile.getRawLocation().toOSString());
				OS2200CorePlugin.logger.debug(" opening File " + fileName.getName());
				if (!fileName.exists()) {						
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction_0"),
							fileName.getName() + Messages.getString("OpenFileAction_1"));
					return false;
				} else{
					return openInternal(ifile);
				}

			} catch (Exception e) {

				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.4"),
						Messages.getString("OpenFileAction.5"));
				OS2200CorePlugin.logger.error("Error Occurred while Opening the file." + e.getMessage(), e);
				return false;
			}
		} else
			return false;
	}

	/**
	 * Guesses the element type by scanning lines until the first match; the result defaults to ELT
	 * when nothing matches or reading fails.
	 */
	private String getEltType(IFile iFile){
		String fileType = ELT;
		File elementFile = iFile.getLocation().toFile();
		Scanner scanner = null;

		try {
			scanner = new Scanner(new FileReader(elementFile));
			while (scanner.hasNextLine()) {
				// convert all to upper case 
				String nextLine = scanner.nextLine();
				String currLine = nextLine.toUpperCase();
				// Remove extra blank spaces in between characters
				currLine = currLine.replaceAll(" +", " ");

				// The C markers are matched case-sensitively on the raw line, and they are tested
				// before the COBOL check on each line.
				if (nextLine.indexOf("#include ")>=0 ||
					nextLine.indexOf("#define ") >=0 ||
					nextLine.indexOf("#ifndef ") >=0 ||
					nextLine.indexOf("typedef struct ")>=0){
					fileType = "C";
					break;
				}
				
				// The COBOL check uses the upper-cased line with runs of spaces collapsed. For
				// example, "  identification   division." becomes " IDENTIFICATION DIVISION." and
				// yields COB.
				if (currLine.indexOf("IDENTIFICATION DIVISION.") >= 0 ||
					currLine.indexOf("IDENTIFICATION DIVISION .") >= 0 ){
					fileType = "COB";
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// If the FileReader constructor threw, scanner is still null, and the resulting
				// NullPointerException is absorbed by the empty catch.
				scanner.close();
			} catch (Exception e) {
			}
		}

		return fileType;
	}
	
	/*
	 * Openinternal is called from Openfile method to open the file
	 * 
	 */
	private boolean openInternal(IFile iFile) {
		try {
			// Refreshes first so that getContents sees the current file on disk instead of failing
			// on an out-of-sync resource; a refresh failure is only logged.
			iFile.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		} catch (final CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}

		OS2200CorePlugin.logger.debug("");
		try {
			IFile file = iFile;
			String targetContextFileExtension = file.getFileExtension();
			// These extensions open in the default editor whatever their size, with no
			// confirmation.
			if (targetContextFileExtension.equalsIgnoreCase(ELT_EXT) || 
				targetContextFileExtension.equalsIgnoreCase("C")     || 
				targetContextFileExtension.equalsIgnoreCase("H")     || 
				targetContextFileExtension.equalsIgnoreCase("ASM")   ||
				targetContextFileExtension.equalsIgnoreCase("FOR")   ){
				
				popUpEditor(file, null);
				return true;
			} else {

				InputStream openFileInputStream = file.getContents();
				// The size comes from the content stream's channel; the channel and stream are
				// both closed before any editor is opened.
				FileChannel openFileChannel = ((FileInputStream) openFileInputStream).getChannel();
				long fileLength = openFileChannel.size();
				openFileChannel.close();
				openFileChannel = null;

				openFileInputStream.close();
				openFileInputStream = null;
				OS2200CorePlugin.logger.debug("Opening file : " + file.getName() + " of size " + fileLength + " bytes");
				// Files under 5,242,880 bytes open normally. Larger files open only after
				// confirmation, and then with the UDTEditor id instead of the default editor.
				if (fileLength < LIMITED_FILE_SIZE) {
					popUpEditor(file, null);
					return true;
				} else {
					if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.6"),
							Messages.getString("OpenFileAction.7"))) {
						popUpEditor(file, "com.fenrenix.os2200.editor.UDTEditor");
						return true;
					} else {
						OS2200CorePlugin.logger.debug("User cancelled to open " + file.getName() + " with Text Editor.");
						return false;
					}
				}
			}
		} catch (Exception ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
			return false;
		}
	}

	public void run() {

		// iterate over current selection and open each file
		Iterator<?> itr = getSelectedResources().iterator();
		// The list is rebuilt on each run and ends up holding only the files that actually opened.
		iFileList =  new ArrayList<IFile>(); 
		while (itr.hasNext()) {
			IResource target = (IResource) itr.next();
			if (target instanceof IFile) {
				ifile = (IFile) target;
				if (initiateOpenElement(ifile)) {
					iFileList.add(ifile);
				}
			}
		}

		//Execute this logic only when atleast one file has been enqueued.
		if ((iFileList == null) || (iFileList.size() <= 0)) {
			return;
		}
		
		// Each opened file then has its sync state updated in the background. A file still at
		// last-modified time 1 is skipped, as is one with no raw location.
		for (final IFile eltPath : iFileList) {

			final IPath filePath = eltPath.getRawLocation();
			if (filePath == null) {
				OS2200CorePlugin.logger.warn("In updating element is getting file parameter as a 'null'");
				continue; // with for next file so that the rest may be taken
							// care of!
			}

			File file = new File(filePath.toOSString());
			// A last modified date of 1 means the downloaded element
			// has not been updated completely.
			if (file.lastModified() != 1 ) {
				// run in background thread and do no break the pick-up cycle.
				new Thread(Messages.getString("OpenFileAction_2")) { //$NON-NLS-1$

					// The thread only checks the project nature; updateProjectTreeIcon itself
					// posts the real work to the UI thread.
					public void run() {
						try {
							// Update the sync state and tree icon of OS2200 project files
							if( eltPath.getProject().hasNature("com.fenrenix.tde.core.OS2200") ) {
								updateProjectTreeIcon(eltPath);
							}  
						} catch (Exception e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage() + e);
						}
					}

				}.start();
			}
		}
	}

	/**
	 * Initializing to open element method.
	 * 
	 * @param file the element to open
	 * @return true if the element was opened
	 */
	public boolean initiateOpenElement(final IFile file) {

		if (file == null) {
			OS2200CorePlugin.logger.error("In initialized download element is getting file parameter as a 'null'");
			return false;
		}
		OS2200CorePlugin.logger.debug("Inside initiate open element method: " + file.getName());
		boolean openFileFlag = false;
		ifile = file;
		// The default of "True" is replaced by the persistent property. If reading it throws, the
		// value stays "True" and the file takes the download path below.
		String zeroKBFile = "True";
		final File downloadedElement = new File(ifile.getRawLocation().toOSString());
		try {
			zeroKBFile = ifile.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
			// A zero-KB entry that is flagged as a directory is deleted from the project after
			// informing the user, and it is never opened.
			if( zeroKBFile != null && zeroKBFile.equals("True") ) {
				String isDirectory = ifile.getPersistentProperty(OS2200ArchitectureConstant.IS_DIRECTORY);
				if( isDirectory != null && isDirectory.equals("True") ) {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("information"), Messages.getString("OpenFileAction.13", ifile.getName()));
					ifile.delete(true, null);
					OS2200CorePlugin.logger.info("'" + ifile.getName() + "' is a Directory.\nIt will be removed from your project tree.");
					return false;
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Error whiling getting Persistent Property: " + ifile.getName() + e.getMessage(), e);
		}
		
		
		// A download is needed when any one of these holds: zero-KB flag, uninitialized file, or a
		// last-modified time of 1.
		if( (zeroKBFile != null && zeroKBFile.equals("True"))           ||
			TDECoreUtilities.isUnInitializedFile(ifile)                 ||
			/** Initiate ELEMENT download if any of the above applies */
			downloadedElement.lastModified() == 1) {

			try {
				OS2200CorePlugin.logger.debug("element is uninitialize: " +file.getName());
				IProject project = ifile.getProject();

				// A result of 0 is treated as a live host connection; any other value reports the
				// network as unavailable.
				if(OS2200ProjectUpdate.connectOS2200(project, false) == 0){
					// network is up, download the element
					String warnIfLocked = TDECoreUtilities.getInstance().downloadingUnInitializedElement(ifile, true);

					// An empty string means the download finished without a lock warning.
					// Otherwise the text is the lock message, which is handed to
					// ExclusiveFileLockChecker, and the file is skipped.
					if (warnIfLocked.length()==0) {

						openFileFlag = openFile(ifile);

					} else {

						// the file is locked: let the user decide
						ExclusiveFileLockChecker.HandleForExclusiveFileHold(
								warnIfLocked,
								OS2200ProjectUpdate.getProperties(project).getProperty("workFile"), ifile.getName(), warnIfLocked);
						openFileFlag = false; // bypassing this file and process the next one
					}

				}else{
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.4"),
					Messages.getString("OpenFileAction.11"));
					OS2200CorePlugin.logger.error("Network not available: Unable to open the element "+ file.getName() 
					+" as it is not downloaded yet.");
					openFileFlag = false;
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error("Error Opening file " + file.getName() + e.getMessage());
				openFileFlag = false;
			}
		} else {
			openFileFlag = openFile(ifile);
		}
		
		return openFileFlag;
	}

	/**
	 * Updates the sync state and project tree icon of the given file.
	 * @param file
	 */
	private void updateProjectTreeIcon(final IFile file) {
		// Runs on the UI thread, as the project tree is refreshed.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {
					if(file == null)
						return;
					OS2200CorePlugin.logger.debug("Inside update project tree icon method: " + file.getName());
					IPath filePath = file.getRawLocation();
					IProject project = file.getProject();
					final File eltPath = new File(filePath.toOSString());
					// When connected, the code makes sure a FileInfo entry is cached, then sets
					// SYNC_FILE from a physical comparison with the host copy.
					if( OS2200ProjectUpdate.connectOS2200(project, false) == 0){
						//If there's no fileinfo in the TDECoreUtilities. Add into FileInfo 
						FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(eltPath.toString());
						if(fileInfo == null){
							String cachePath = TDECoreUtilities.getCIFSPathFromFilePath(filePath.toOSString());
							if(cachePath == null){
								OS2200CorePlugin.logger.error("Cache Path Error: " +filePath.toOSString());
								return;
							}
							File cacheFile = new File(cachePath);

							// The cache entry records the local path, the CIFS cache path, and the
							// last-modified times of both the local file and the host file.
							fileInfo = new FileInfo( eltPath.getPath(), cacheFile.getPath(), eltPath.lastModified(), TDECoreUtilities.toHostFile(cachePath).lastModified());
							TDECoreUtilities.getInstance().addFileInfo(fileInfo);
						}
						// mark the file in sync only if it is physically in sync
						if(TDECoreUtilities.isPhysicallyInSync(eltPath)) {
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
						} else {
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
						}
					}else{
						// When offline, only the cached local timestamp is compared. A mismatch
						// marks the file out of sync, while a match leaves SYNC_FILE unchanged.
						FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(eltPath.toString());
						if(fileInfo == null){
							OS2200CorePlugin.logger.error("File Info Not found: " +filePath.toOSString());
							return;
						}
						long lastModifiedTStamp = fileInfo.getLocalFileLastModTimestamp();

						// set the out-of-sync property.
						if(eltPath.lastModified() != lastModifiedTStamp) {
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");														
						}

					}
					//refresh the corresponding file from project tree locally
					getViewObject().getViewer().refresh(file, true);
				} catch (Exception e) {
					OS2200CorePlugin.logger.error("Error updating project tree icon " + file.getName() +  e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Returns the OS2200View of the active page, or null if there is none.
	 * @return
	 */	
	private static OS2200View getViewObject() {
		IWorkbenchWindow window0 = PlatformUI.getWorkbench()
		.getWorkbenchWindows()[0];
		IWorkbenchPage activePage = window0.getActivePage();
		if (activePage != null) {
			IViewReference ref = activePage
			.findViewReference("com.fenrenix.tde.ui.views.OS2200View");
			if (ref != null) {
				IViewPart part = null;
				part = ref.getView(true);
				return (OS2200View) part;
			}
		}
		return null;
	}	

	/**
	 * Opens the give file in editor.
	 * 
	 * @param file
	 */
	private void popUpEditor(final IFile file, final String editorID) {
		OS2200CorePlugin.logger.debug("");
		// syncExec makes the caller wait until the editor has opened, so the true results returned
		// by openInternal come after the open attempt.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {

					IEditorPart iePart = null;
					activate = OpenStrategy.activateOnOpen();
					// An explicit editorID takes precedence; otherwise the constructor's
					// editorDescriptor is used, and otherwise the IDE default for the file.
					if (editorID == null) {
						if (editorDescriptor == null) {
							iePart = IDE.openEditor(page, file, activate);
						} else {
							iePart = page.openEditor(new FileEditorInput(file), editorDescriptor.getId(), activate);
						}
					} else {
						iePart = IDE.openEditor(page, file, editorID);
					}
					
					// Text editors get the shared element-state listener registered on their
					// document provider.
					if ( iePart instanceof AbstractTextEditor ) {
						((AbstractTextEditor)iePart).getDocumentProvider().addElementStateListener(ElementStateListener.SHARED);
					}
					
					if((problemMarkers != null) && (problemMarkers.size() > 0) &&
						file.getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
						OS2200ProjectUpdate.copyMarks(problemMarkers, file);
					}
					
					// Cleared after every open so that markers saved for one file cannot be copied
					// onto the next.
					problemMarkers = null;

				} catch (PartInitException e) {
					DialogUtil.openError(page.getWorkbenchWindow().getShell(), IDEWorkbenchMessages.OpenFileAction_openFileShellTitle,
							e.getMessage(), e);
					OS2200CorePlugin.logger.error(e);
				} catch (CoreException ce) {
					OS2200CorePlugin.logger.error(ce);
				}
			}
		});
	}

	private IFile ifile = null;

	private List<IFile> iFileList;

	IPreferenceStore ips = PlatformUI.getPreferenceStore();

	ArrayList<String> outOfSyncElementList = null;

	private Map<String, IFile> eltListMap = new HashMap<String, IFile>();
	
	HashMap<String, String> getCIFSListMap = new HashMap<String, String>();

	private List suppEditorTypes = new ArrayList<String>(Arrays.asList(OS2200ProjectUpdate.eltTypes));
	
	private ArrayList<Map> problemMarkers = null;
		
	
	/**
	 * Returns the text after the first space on the first line that starts with origElementName
	 * plus a space, cut after its first period. For example, "ABC  X.ABC/C" yields "ABC/C". It
	 * returns null when no line matches.
	 */
	private String getQSFName( String listQS, String origElementName ){
		String newElementName = null;
		if( listQS.contains(origElementName ) ){
			for( String line : listQS.split( NEWLINE_CHAR ) ){
				final String newLine = line.trim();
				if( !newLine.startsWith( origElementName + SPACE_CHAR ) )
					continue;
				newElementName = newLine.substring( newLine.indexOf( " " ) ).trim();
				if( newElementName.contains( "." ) )
					newElementName = newElementName.substring( newElementName.indexOf( "." ) + 1 );
				break;
			}
			}

			return newElementName;
	}
	
	private IFile autoSelectEditor(IFile iFile, IProject project) {

		// Files with no character conversion setting are recorded as "<NONE>".
		String useInputCS = OS2200ProjectUpdate.getCharConversion( iFile );
		if( useInputCS == null )
			  useInputCS = "<NONE>";
		
		// The element-name map is parsed lazily, the first time it is found empty.
		if( OS2200FileInterface.elementNameMap.isEmpty() ){
			OS2200FileInterface.parseElementType();
		}

		String type = "";
		String origElementName = iFile.getName();

		// For names not in the map, the type is guessed from content if the file is under the size
		// limit. For larger files, confirming uses ELT, and cancelling returns the file unchanged.
		if( !OS2200FileInterface.elementNameMap.containsKey( origElementName ) ){

			try
			{
				File elementFile = new File( iFile.getRawLocation().toOSString() );
				final long fileLength = elementFile.length();
				long maxLength = LIMITED_FILE_SIZE;
				if( (int)fileLength < maxLength ){
					type = getEltType( iFile );

				} else
				{
					if( MessageDialog.openConfirm( Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.6"), Messages.getString("OpenFileAction.7") ) )
					{
						type = ELT_EXT;
					} else
					{
						OS2200CorePlugin.logger.debug( "User cancelled to open " + iFile.getName() + " with Text Editor." );
						return iFile;
					}
				}
			}
			catch( final Exception e )
			{
				OS2200CorePlugin.logger.warn( e.getMessage(), e );
			}

		} else {
			String itemType = OS2200FileInterface.elementNameMap.get( origElementName );
			// A mapped type is used only if it is COB, C or ELT. Any other type leaves type empty,
			// so the new name ends in a bare period.
			if( itemType != null && ( itemType.equals( COBOL ) || itemType.equals( C ) || itemType.equals( ELT ) ) )
				type = itemType;
		}

		// For example, PROG with type COB becomes PROG.COB.
		String newElementName = origElementName + "." + type;
		final String fileName = new File( iFile.getRawLocation().toOSString() ).getName();
		String cifsFullFileName = origElementName;
		String archElementName = "";
		String cifsOnlyElementName = fileName;
		String archiveExtension = "";

		if( cifsOnlyElementName != null )
		{
			// An on-disk name such as "A.B" splits into element "A" and extension "B", and its
			// CIFS name becomes "A/B". Without a period, the whole name is the element and the
			// extension is empty.
			if( cifsOnlyElementName.contains( PERIOD ) )
			{
				cifsFullFileName = cifsOnlyElementName.replace( PERIOD, FWD_SLASH );
				archElementName = cifsOnlyElementName.substring( 0, cifsOnlyElementName.indexOf( PERIOD ) );
				archiveExtension = cifsOnlyElementName.substring( cifsOnlyElementName.indexOf( PERIOD ) + 1 );
			}
			else
				archElementName = cifsOnlyElementName;
		}

		// If either part is not a legal element name, the real CIFS name is looked up in a host
		// directory listing, which requires a connection.
		if( !( OS2200FileInterface.legalOS2200EltName( archElementName ) &&
				OS2200FileInterface.legalOS2200EltName( archiveExtension ) ) )
		{
			try {
				final long getResult = OS2200ProjectUpdate.connectOS2200( project, false );
				if( getResult != 0 ){				
					MessageDialog.openError( Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.4"), Messages.getString("OpenFileAction.12") );
					OS2200CorePlugin.logger.error( "Network is not available. Therefore, unable to extract the native-name for " + archElementName + "." );
					return iFile;
				}
				String listQS = getCIFSList(project);
				if( cifsOnlyElementName != null && listQS != null )
					cifsFullFileName = getQSFName( listQS.toUpperCase(), cifsOnlyElementName.toUpperCase() );
				else
					cifsFullFileName = null;
			} catch ( Exception e ) {
				OS2200CorePlugin.logger.error( e.getMessage(), e );
				return iFile;
			}
		}
		
		
		// The original resource is deleted and replaced by a link under the new name. Delete or
		// link failures are only logged, so findMember may then return null.
		if( cifsOnlyElementName != null && cifsFullFileName != null )
		{
			final ElementSelectionObject elementTypeObject = new ElementSelectionObject( cifsOnlyElementName, newElementName, type, cifsFullFileName, useInputCS );
			final ArrayList<ElementSelectionObject> elementTypeList = new ArrayList<ElementSelectionObject>();
			elementTypeList.add( elementTypeObject );
			final IPath newPath = project.getFullPath().append( newElementName );
			try {
			    iFile.delete(IResource.FORCE, new NullProgressMonitor());
			    OS2200ProjectUpdate.addLinks( project, elementTypeList, new NullProgressMonitor() );
			}
			catch( final OperationCanceledException e )
			{
				OS2200CorePlugin.logger.warn( e.getMessage(), e );
			}
			catch( final CoreException e )
			{
				OS2200CorePlugin.logger.warn( e.getMessage(), e );
			}

			newResource = ResourcesPlugin.getWorkspace().getRoot().findMember( newPath );
			iFile = (IFile)newResource;
		}
		else
		{
			MessageDialog.openInformation( Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction_3"), Messages.getString("OpenFileAction_4") );
		}

		return iFile;
	}
	
	/**
	 * Returns the host directory listing text, or null on any failure. The session is logged out
	 * in finally only if it was actually established.
	 */
	private String getCIFSList( IProject project ){
		
		String sessionRet = null;
		try {
			Properties prop = OS2200ProjectUpdate.getProperties( project );
			String hostId = prop.getProperty("hostID");
			String cifsHostId = LoginAccount.getLoginAccount( hostId ).getHostAccount().getCifsHostId();		
			String cifsDevice =  OS2200FileInterface.getCIFSDir(prop);
			final String share = OS2200ProjectUpdate.getShareName( prop );
			final OS2200ProjectUpdate.Share shareState = OS2200ProjectUpdate.getShareState( prop );
			sessionRet = OS2200FileInterface.establishSession(prop);

			// An empty trimmed reply from establishSession means the session is up.
			if( (sessionRet!= null) && (sessionRet.trim().length() == 0)){
				String BackSlash = OS2200_FILE_SEPARATOR;
				final String fullCIFSPath = HOST_SHARE_PREFIX + cifsHostId + BackSlash + share + BackSlash;
				String cifsPathUnix = "";
				if( shareState == OS2200ProjectUpdate.Share.nShare )
				{
					cifsPathUnix = CIFS_SHARES + FWD_SLASH + share;
				}
				else
				{
					String devName = cifsDevice;
					// This step assumes cifsDevice begins with the \\host\share\ prefix. For
					// example, "\\H\S\A\B" minus the 6-character prefix "\\H\S\" leaves "A\B",
					// which becomes "A*B." before conversion.
					String cifsPath = devName.substring( fullCIFSPath.length() );
					final String devPath = cifsPath.replace( OS2200_FILE_SEPARATOR, ASTERISK ) + PERIOD;
					cifsPathUnix = FWD_SLASH + share + FWD_SLASH + OS2200FileInterface.getOS2200Path( devPath );
					// A cstShare path is additionally placed under /.cifs_shares, whereas an
					// nShare path is only /.cifs_shares/share.
					if( shareState == OS2200ProjectUpdate.Share.cstShare ){
						cifsPathUnix = CIFS_SHARES + cifsPathUnix;
					}
				}
				//check command must go through
				String shortText = OS2200FileInterface.executeCommand( CIFSUT );
				// The cd is attempted only if the @Cifsut reply contains CIFSUT, and the listing
				// only if the cd reply has no ERROR.
				if(shortText.contains("CIFSUT")){

					shortText = OS2200FileInterface.executeCommand("cd " + cifsPathUnix + "\n");

					if( !shortText.contains( "ERROR" ) ){

						shortText = OS2200FileInterface.executeCommand( "ls -2 \n" );
						return shortText;

					}else{
						OS2200CorePlugin.logger.error( "cd command ended in error: " + shortText );
					}

				}else{
					OS2200CorePlugin.logger.error( "Couldn't get into Cifsut" );
				}

			}else{
				OS2200CorePlugin.logger.error( "Error while establishing session: " + sessionRet);
			}
		}catch(CoreException ce){
			OS2200CorePlugin.logger.error(ce.getMessage());
			return null;
		}finally{
			//Terminate the session
			if( (sessionRet!= null) && (sessionRet.trim().length() == 0))
				OS2200FileInterface.sessionLogout();
		}
		return null;
	}
}
