/*
 * Supplies and saves the text of COBOL free-format editor documents for three kinds of input:
 * workspace files (IFileEditorInput), OS2200FileEditorInput and FileStoreEditorInput.
 * createElementInfo builds a FileInfo for each input. For every kind it stores the file's on-disk
 * lastModified time as the stamp that isSynchronized, getSynchronizationStamp and
 * checkSynchronizationState compare against. Loading goes through setDocumentContent. It reads the
 * raw bytes on a progress-dialog worker thread, decodes them, and turns each CR into one space and
 * each tab into four spaces. Saving in doSaveDocument encodes the text, adds a byte order mark
 * where the charset calls for one, writes it, and then hands on to the superclass save. The fields
 * file, path and encode are shared state: createElementInfo and the editor-input overload of
 * setDocumentContent set them, and the background read and getProgressMessage read them
 * afterwards, so they describe whichever input was handled last.
 */
package org.eclipse.cobol.ui.freeformat;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DocumentProviderUtil;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnmappableCharacterException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.common.COBOLBaseDocumentProvider;
import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.internal.utils.FileUtil;
import org.eclipse.core.internal.utils.Policy;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class COBOLFreeFormatDocumentProvider extends COBOLBaseDocumentProvider {
	/**
	 * Charset name that the background read decodes with; it is stored here just before the
	 * runnable starts because the anonymous runnable reads the field rather than the method's
	 * local encoding.
	 */
	private String encode = null;
	/**
	 * Last progress text built from a local path; when a later path fails to parse or matches no
	 * pattern, getProgressMessage returns this cached value.
	 */
	private String progressMessage;
	/**
	 * Workspace file of the last IFileEditorInput given to createElementInfo. The other input
	 * kinds reset it to null, which switches getProgressMessage to the path-based text.
	 */
	private IFile file = null;
	/**
	 * Location of the last non-workspace input. createElementInfo stores it upper-cased;
	 * setDocumentContent(IDocument, IEditorInput, String) overwrites it with the plain OS path for
	 * OS2200 and FileEditorInput inputs.
	 */
	String path = null;
	private IEditorInput editorInput;
	private boolean readOnly;
	private static final String QUALIFIED_FILE_STATUS_RESTORE = "fileStatus";//$NON-NLS-1$
	/**
	 * The three charset names below decide in doSaveDocument whether UTF-16 is narrowed to
	 * little-endian and which byte order mark is prepended.
	 */
	private static final String CHARSET_UTF_16 = "UTF-16";//$NON-NLS-1$
	private static final String CHARSET_UTF_16LE = "UTF-16LE";//$NON-NLS-1$
	private static final String CHARSET_UTF_8 = "UTF-8";//$NON-NLS-1$
	/**
	 * CR, tab and the two space strings drive the one-for-one CR replacement and the fixed
	 * four-space tab expansion applied while loading.
	 */
	private static final String CR = "\r";//$NON-NLS-1$
	private static final String TAB_CHAR = "\t";//$NON-NLS-1$
	private static final String ONE_SPACE = " ";//$NON-NLS-1$
	private static final String FOUR_SPACES = "    ";//$NON-NLS-1$

	public void shutdown() {

		try {
			// The loop sits inside a single try, so the first disconnect that throws is logged and
			// the rest of the connected elements are not disconnected.
			Iterator e = getConnectedElements();
			while (e.hasNext()) {
				disconnect(e.next());
			}
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		}
	}

	ResourceStatus remakeStatus(ResourceStatus rs, IProject projo) {
		// Rewrites only statuses whose message contains "File not found". For example, a message
		// ending in "dir\PROG.SRC." yields "PROG.SRC." after the last backslash, then "PROG.SRC"
		// once trimmed and stripped of its dot, and finally "Cannot connect to element PROG/SRC in
		// <work file>".
		String msg = rs.getMessage();
		if (msg.indexOf("File not found") >= 0) { //$NON-NLS-1$
			// get the workfile property
			String wkFile = getWorkFile(projo);
			if (wkFile != null) { // should always be!
				int lsSlsh = msg.lastIndexOf("\\"); //$NON-NLS-1$
				// The test needs a backslash after the first character. With no backslash, with
				// one only at index 0, or with no work file, the original status is returned
				// unchanged.
				if (lsSlsh > 0) { // should always be!
					String elt = msg.substring(lsSlsh + 1);
					elt = elt.trim();
					if (elt.endsWith(".")) { //$NON-NLS-1$
						elt = elt.substring(0, elt.length() - 1);
					}
					elt = elt.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
					return new ResourceStatus(IResourceStatus.FAILED_READ_LOCAL, "Cannot connect to element "
							+ elt + " in " + wkFile);
				}
			}

		}
		return rs;
	}

	/**
	 * Return the workFile property string, or null.
	 * 
	 * @param tProj
	 *            project containing the marker
	 * @return string property path
	 */
	String getWorkFile(IProject tProj) {
		// Returns null for a null or closed project, a project without the OS2200 nature, a
		// missing preference node or key, and any CoreException or BackingStoreException, which
		// are swallowed.
		if (tProj != null && tProj.isOpen()) {
			try {
				IProjectNature pn = tProj.getNature("com.fenrenix.tde.core.OS2200"); //$NON-NLS-1$
				if (pn == null) {
					return null;
				}
				IPreferencesService pst = Platform.getPreferencesService();
				IEclipsePreferences root = pst.getRootNode();
				Preferences projRoot = root.node("project"); //$NON-NLS-1$

				// Path under the project scope to the resources plug-in node of this project, e.g.
				// "<name>/org.eclipse.core.resources".
				String path = tProj.getName() + '/' + ResourcesPlugin.PI_RESOURCES;
				Preferences resRoot = null;
				// nodeExists is checked first because Preferences.node creates any missing node,
				// and a plain lookup should not add an empty node to the project's settings.
				if (projRoot.nodeExists(path)) {
					resRoot = projRoot.node(path);
				}
				if (resRoot == null) {
					return null;
				}

				Preferences wfRoot = null;
				// Unlike the resources node, this node() call creates "workFile" when absent. A
				// missing node and a missing key both end in null from get.
				wfRoot = resRoot.node("workFile"); //$NON-NLS-1$
				String key = "<project>";
				String wkFile = wfRoot.get(key, null); //$NON-NLS-1$

				return wkFile;
			} catch (CoreException e) {
			} catch (BackingStoreException e) {
			}
		}
		return null;
	}

	/**
	 * Creates an element info object for the given file element which is now
	 * connected for the first time.
	 * 
	 * @param element
	 *            the file element to be connected
	 * @return a newly created file info, or the super class's element info if
	 *         the input is not handled here
	 * @exception CoreException
	 */
	@Override
	protected ElementInfo createElementInfo(Object element)
			throws CoreException {
		// Workspace files get the fullest setup: a refresh from disk, a status rewrite for missing
		// elements, a line delimiter preference, and a FileSynchronizer.
		if (element instanceof IFileEditorInput) {
			IFileEditorInput input = (IFileEditorInput) element;

			// remember the various info to make a customized exception
			// if needed.
			IFile inputFile = input.getFile();
			// Remembered so that getProgressMessage can name the workspace file while the
			// background read runs. projo is kept for remakeStatus.
			file = inputFile;
			IProject projo = inputFile.getProject();
			try {
				// Brings the workspace copy up to date with the disk before reading. A failure
				// goes to handleCoreException and creation continues.
				refreshFile(input.getFile());
			 } catch (CoreException x) {
			 // handle exception
			 handleCoreException(x, Messages
			 .getString("FileDocumentProvider_createElementInfo")); //$NON-NLS-1$
			 }

			IDocument d = null;
			IStatus s = null;
			try {
				// The content is read only when the input reports that it exists, so a missing
				// file never reaches the FileInputStream path.
				if (((IFileEditorInput) element).exists()) {
					d = createDocument(element);
				}
			}
			catch (CoreException x) {
			 // handle exception
			handleCoreException(x,
			Messages.getString("FileDocumentProvider_createElementInfo")); //$NON-NLS-1$
			 // The status is kept on the FileInfo so the editor can show it. FAILED_READ_LOCAL is rewritten
			 // to name the element and its work file.
			 s = x.getStatus();

			// add-on for message to display if element is not available
			if (s instanceof ResourceStatus
			 && s.getCode() == IResourceStatus.FAILED_READ_LOCAL) {
			// need to make customized exception that shows
			// the elt name vs. the w file name
			 s = remakeStatus((ResourceStatus) s, projo);
			 }

			
			// Any read failure still yields an empty document, so the editor can open and show
			// fStatus instead of failing to connect.
			d = createEmptyDocument();
			 }
			
			// The preferred line delimiter can only be set on documents implementing
			// IDocumentExtension4; other documents keep their default.
			if (d instanceof IDocumentExtension4) {
				String initalLineDelimiter = getLineDelimiterPreference(input
						.getFile());
				if (initalLineDelimiter != null) {
					((IDocumentExtension4) d)
							.setInitialLineDelimiter(initalLineDelimiter);
				}
			}

			IAnnotationModel m = createAnnotationModel(element);
			// Only workspace inputs get a FileSynchronizer. The OS2200 and FileStore infos below
			// pass null, and doSynchronize checks for that.
			FileSynchronizer f = new FileSynchronizer(input);
			f.install();

			FileInfo info = new FileInfo(d, m, f);
			// The stamp comes from computeModificationStamp(IResource), which returns disk
			// lastModified for existing files, so it is comparable with the File-based stamps used
			// elsewhere.
			info.fModificationStamp = computeModificationStamp(input.getFile());
			info.fStatus = s;
			info.fEncoding = getPersistedEncoding(element);
            // save charset info in a map...
            cacheEncodingState(element);
			return info;
		} else if (element instanceof OS2200FileEditorInput) {
			// OS2200 inputs are read straight from their file path; no workspace refresh or
			// synchronizer is involved.
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;

			// Clearing file makes getProgressMessage build its text from path instead of a stale
			// workspace file.
			this.file = null;
			
			path = ((OS2200FileEditorInput) element).getFileLocation()
					.toUpperCase();

			IDocument d = null;
			IStatus s = null;
			try {
				if (((OS2200FileEditorInput) element).exists()) {
					d = createDocument(element);
				}
			}
			catch (CoreException x) {
			// handle exception
			handleCoreException(x, "CoreException : while creating document"); //$NON-NLS-1$
			s = x.getStatus();
			d = createEmptyDocument();
			}
			IAnnotationModel m = createAnnotationModel(element);

			FileInfo info = new FileInfo(d, m, null);
			// The stamp is java.io.File.lastModified of the input's path, which is 0 when the file
			// is absent.
			info.fModificationStamp = computeModificationStamp(input.getPath()
					.toFile());
			info.fStatus = s;
			
			// The encoding is taken from the input itself rather than from a persisted preference,
			// matching getEncoding and getPersistedEncoding below.
			info.fEncoding =  ((OS2200FileEditorInput) element).getEncoding();
			// save charset info in a map...
            cacheEncodingState(element);
			return info;
		}
		else if (element instanceof FileStoreEditorInput) {

			// External files opened from the file system are located through the path part of
			// their URI.
			FileStoreEditorInput input = (FileStoreEditorInput) element;

			IDocument d = null;
			IStatus s = null;
			this.file = null;
			
			path = input.getURI().getPath()
					.toUpperCase();

			try {
				if (((FileStoreEditorInput) element).exists()) {
					d = createDocument(element);
				}
			}
			catch (CoreException x) {
			// handle exception
			handleCoreException(x, "CoreException : while creating document"); //$NON-NLS-1$
			d = createEmptyDocument();
			}
         
			IAnnotationModel m = createAnnotationModel(element);

			FileInfo info = new FileInfo(d, m, null);
			// This local File shadows the file field; the field was cleared just above.
			File file = new File(input.getURI().getPath());
			info.fModificationStamp = computeModificationStamp(file);
			info.fStatus = s;
			info.fEncoding = getPersistedEncoding(element);
            // save charset info in a map...
            cacheEncodingState(element);
			return info;

		} else {
			// Any other input type is handled entirely by the superclass.
			return super.createElementInfo(element);
		}

	}
		
	@Override
	public String getEncoding(Object element) {
			// An OS2200 input carries its own encoding; every other input uses the superclass
			// lookup.
			if (element instanceof OS2200FileEditorInput) {
				return ((OS2200FileEditorInput) element).getEncoding();
			}
			else {
				return super.getEncoding(element);
			}
		}
	
	@Override
	protected String getPersistedEncoding(Object element) {
		// Kept in step with getEncoding so that the encoding shown and the encoding stored for
		// OS2200 inputs never differ.
		if (element instanceof OS2200FileEditorInput) {
			return ((OS2200FileEditorInput) element).getEncoding();
		} else {
			return super.getPersistedEncoding(element);
		}
	}
	
	@Override
	/**
	 * Gets the given resource's location based modification stamp.
	 *
	 * @param resource the resource
	 * @return the resource's modification stamp or IResource.NULL_STAMP if the
	 *  resource does not exist
	 */
	protected long computeModificationStamp(IResource resource) {
		// The workspace stamp is used only when the resource has no local location. Otherwise an
		// existing resource (stamp not NULL_STAMP) reports the disk lastModified, so workspace and
		// external inputs are compared on the same clock.
		long modificationStamp= resource.getModificationStamp();
		IPath path = resource.getLocation();
		if (path == null)
			return modificationStamp;
			
		if (modificationStamp != IResource.NULL_STAMP)
	    	modificationStamp= path.toFile().lastModified();
	    	
		return modificationStamp;

	}

    private String getProgressMessage(IFile file) {
		try
		{
			String[] parts = null;
			int length = 0;
			// Without a workspace file the text is built from path. Only a null path gives null
			// here.
			if (file == null) {
				if (path != null) {
						try {
								// A drive-letter path with forward slashes gives its last segment
								// upper-cased plus the "from local system" text, e.g.
								// "C:/A/PROG.CBL" ends in "PROG.CBL".
								if (path.contains(":/")) {
									parts = path.split("/");
									length = parts.length - 1;
									progressMessage = Messages
											.getString("msg.reading.contents") //$NON-NLS-1$
											+ parts[length].toUpperCase()
											+ Messages.getString("msg.from.local.system");  //$NON-NLS-1$
								} else if (path.contains(":\\")) {
									parts = path.split("\\\\");
									length = parts.length - 1;
									progressMessage = Messages
											.getString("msg.reading.contents") //$NON-NLS-1$
											+ parts[length].toUpperCase()
											+ Messages.getString("msg.from.local.system");  //$NON-NLS-1$
								} else if (path.contains("\\")) {
									parts = path.split("\\\\");
									length = parts.length - 1;
									if (length == 5) {
										progressMessage = Messages
												.getString("msg.reading.contents") //$NON-NLS-1$
												+ parts[length - 1]
												+ "*" //$NON-NLS-1$
												+ parts[length]
												+ "."; //$NON-NLS-1$
									} else {
										progressMessage = Messages
												.getString("msg.reading.contents") //$NON-NLS-1$
												+ parts[length]
												+ Messages.getString("msg.from") //$NON-NLS-1$
												+ parts[length - 2]
												+ "*" //$NON-NLS-1$
												+ parts[length - 1]
												+ "."; //$NON-NLS-1$
									}
								}

							} catch (Exception e) {

							}

							return progressMessage;
						} else {
							return null;
						}
			}
			else
			{
			// For workspace files the source is the project's workFile property; if the property
			// is absent, string concatenation inserts "null".
			IProject proj = file.getProject();
			Properties props = OS2200ProjectUpdate.getProperties(proj);
			String workfile = props.getProperty("workFile"); //$NON-NLS-1$

			// Dots in the file name become slashes, e.g. "PROG.COB" shows as "PROG/COB".
			String fileName = file.getName().replace('.', '/');
			return Messages.getString("msg.reading.contents") //$NON-NLS-1$
					+ fileName + Messages.getString("msg.from") + workfile; //$NON-NLS-1$
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}

    }

    /**
     * Replaces the content of the given document with the contents of the
     * specified editor input.
     * 
     * @param document
     *            the document whose content should be replaced
     * @param editorInput
     *            the editor input which should be used to set the document
     *            content
     * @exception CoreException
     *                if the input could not be read
     */
    @Override
   protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException {
   	        
            // OS2200 content is read straight from disk through a FileInputStream, which the
            // stream overload requires because it casts the stream to get a FileChannel.
            if (editorInput instanceof OS2200FileEditorInput){
            		OS2200FileEditorInput pei= (OS2200FileEditorInput) editorInput;
                    File fl = new File(pei.getPath().toOSString());
                    // path is updated so the progress dialog opened by the stream overload names
                    // this file.
                    path = fl.getPath();
                    InputStream stream= null;
                    try {
                            stream= new FileInputStream(fl);
                    } catch (FileNotFoundException e) {
                            // A vanished file makes this return false without raising an error.
                            return false;
                    }
                    try {
                            setDocumentContent(document, stream, encoding);
                    } finally {
                            try {
                                    // The stream overload has already closed this stream; closing
                                    // an already closed FileInputStream has no effect.
                                    stream.close();
                            } catch (IOException e) {
                            }
                    }
                    return true;
            } else if (editorInput instanceof FileEditorInput){
            	FileEditorInput pei= (FileEditorInput) editorInput;
                File fl = new File(pei.getPath().toOSString());
                path = fl.getPath();
                final IFile ifile = pei.getFile();
                // Files flagged for character conversion are forced to the "LETSJ" charset name,
                // and the workbench preference store records it under the file's name. If no
                // installed charset has that name, decoding throws an IOException that surfaces as
                // a CoreException.
                if (OS2200ProjectUpdate.hasCharConversion(ifile)) {
                        encoding = "LETSJ";
                        PlatformUI.getPreferenceStore().setValue(ifile.getName(), "LETSJ"); //$NON-NLS-1$
                }
                InputStream stream= null;
                try {
                        stream= new FileInputStream(fl);
                } catch (FileNotFoundException e) {
                        return false;
                }
                try {
                        setDocumentContent(document, stream, encoding);
                } finally {
                        try {
                                stream.close();
                        } catch (IOException e) {
                        }
                }
                return true;
            }
            else {
            // FileStoreEditorInput and any other input go to the superclass loader.
            return super.setDocumentContent(document, editorInput, encoding); 
            }

    }

	/**
	 * Loads raw bytes into the document. The stream must be a FileInputStream, since it is cast to
	 * one to get its channel. The encoding argument is recorded in encode, and the bytes are
	 * decoded with it. Both the channel and the stream
	 * are closed in the finally block, so the caller's stream is closed on return.
	 */
	@Override
	protected void setDocumentContent(IDocument document,
			InputStream contentStream, String encoding) throws CoreException {
		// A null encoding falls back to getDefaultEncoding before being published in encode.
		if (encoding == null) {
			encoding = getDefaultEncoding();
		}
		encode = encoding;
		IRunnableContext context = new ProgressMonitorDialog(Display
				.getDefault().getActiveShell());
		FileInputStream fis = (FileInputStream) contentStream;
		FileChannel fc = fis.getChannel();
		try {
			// The size is narrowed to int because the whole file is read into one array.
			int sizeOfFile = (int) fc.size();
			// Files judged too large by MemChecker are refused before any buffer is allocated; the
			// finally block still closes the channel and stream.
			if (MemChecker.getInstance().isLargeFile(sizeOfFile)) {
				IStatus status = new Status(IStatus.ERROR,
						"org.eclipse.cobol.ui",
						0,
						"Not enough memory to open the editor.", null); //$NON-NLS-1$
				throw new CoreException(status);
			}

			// fork is true, so the read runs on a separate thread while the dialog stays
			// responsive, and cancelable is true. The runnable reads fc, document and the fields
			// file and encode.
			context.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {						
						// Sets the inherited END_OF_LINE to "\n", which matches the text left
						// after CR is replaced below.
						END_OF_LINE = "\n";
						ByteBuffer buf = null;
						try {
							int sizeOfFile = (int) fc.size();
							String progressInfo = getProgressMessage(file);
							monitor.beginTask(progressInfo, 1);
							monitor.subTask(
								Messages.getString("msg.bytes.read")   //$NON-NLS-1$
								+ sizeOfFile);

							// The buffer is exactly the file size and is filled by one read; flip
							// then sets the limit to the bytes read.
							buf = ByteBuffer.allocate(sizeOfFile);
							fc.read(buf);
							buf.flip();
							// The whole backing array is decoded with encode. An unknown charset
							// name throws UnsupportedEncodingException, which the IOException
							// handler turns into a CoreException.
							String contentStr = new String(buf.array(),
									encode);
							// Replace CR in buffer with a space char
							if (contentStr.contains(CR)) {
								contentStr = contentStr.replace(CR, ONE_SPACE);
							}
							// Replace Tab char in buffer with 4 space chars
							if (contentStr.contains(TAB_CHAR)) {
								contentStr = contentStr.replace(TAB_CHAR,
										FOUR_SPACES);
							}
							document.set(contentStr);
							monitor.worked(1);
						} catch (IOException e) {
							String msg = e.getMessage() == null ? "" : e //$NON-NLS-1$
									.getMessage();
							IStatus s = new Status(IStatus.ERROR,
									CBDTUiPlugin.getPluginId(),
									0, msg, e);
							throw new CoreException(s);
						}
						
					} catch (CoreException e) {
						// run may only throw InvocationTargetException or InterruptedException, so
						// the CoreException is wrapped. The general handler below then wraps it
						// again in a new CoreException.
						throw new InvocationTargetException(e);
					}
					// done is reached only when the read succeeds; a thrown exception skips it.
					monitor.done();
				}
			});
		} catch (CoreException e1) {
			// CoreExceptions raised on this thread, such as the memory refusal, pass through
			// unchanged.
			throw e1;
		} catch (Exception e1) {
			// Everything else, including InterruptedException on cancel and the wrapped read
			// failures, becomes an ERROR status with an empty message when the exception has none.
			String msg = e1.getMessage() == null ? ""
					: e1.getMessage(); //$NON-NLS-1$
			IStatus s = new Status(IStatus.ERROR,
					"org.eclipse.cobol.ui", 0, msg,
					e1);
			throw new CoreException(s);
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e1) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * Writes the content of the given document to the given element.
	 * 
	 * @param monitor
	 *            the progress monitor to be used
	 * @param element
	 *            the element to which to write
	 * @param document
	 *            the document of which to write the content
	 * @param overwrite
	 *            <code>true</code> if unsaved changes should be ignored
	 * @exception CoreException
	 *                if the element for the given element could not be created
	 * 
	 * @see FileDocumentProvider
	 */

	@Override
	protected void doSaveDocument(IProgressMonitor monitor, Object element,
			IDocument doc, boolean overwrite) throws CoreException {
		/*
		 * automatically adding empty line to end of file if not exists
		 */
		boolean addLineAtEOF = PlatformUI.getPreferenceStore().getBoolean(
				"Add a Last Empty Line");
		// The empty last line is added to the editor's own document, before temp is derived, so
		// both the custom write and the superclass save include it.
		if (addLineAtEOF){
		DocumentProviderUtil.addEmptyNewLine(doc);
		}

		IDocument temp = null;
		// temp, a tab-expanded copy when the inherited fExpandTabs flag is set, is passed only to
		// the superclass save at the end. The branches below encode doc itself.
		if (fExpandTabs) {
			temp = expandDoc(doc);
		} else {
			temp = doc;
		}

		if (element instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;
			String encoding = null;
            FileInfo info = (FileInfo)getElementInfo(element);
            
			// The input's own encoding is used, falling back to getDefaultEncoding when it has
			// none.
			encoding = input.getEncoding();
			if (encoding == null) {
				encoding = getDefaultEncoding();
			}
			// For connected elements, UTF-16 becomes UTF-16LE. Java's UTF-16 encoder would write
			// big-endian bytes with its own mark, while this path adds an explicit little-endian
			// mark below.
			if (info != null && CHARSET_UTF_16.equals(encoding)) {
	            encoding = CHARSET_UTF_16LE;
			}    
			
			Charset charset = null;
			try {
				// An unknown or malformed charset name fails the save before anything is written.
				charset = Charset.forName(encoding);
			}
			catch (UnsupportedCharsetException | IllegalCharsetNameException e) {
				throw new CoreException(new Status(IStatus.ERROR,
						CBDTUiPlugin.getPluginId(), 0, "Unsupported encoding: " + encoding, e)); //$NON-NLS-1$
			}
			CharsetEncoder encoder = charset.newEncoder();
			// Malformed input is replaced, but unmappable characters are reported, so text the
			// charset cannot hold fails the save instead of being written as substitute bytes.
			encoder.onMalformedInput(CodingErrorAction.REPLACE);
			encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
			
			InputStream stream = null;

			try {
				ByteBuffer byteBuffer = encoder.encode(CharBuffer.wrap(doc
						.get()));
				byte[] bytes;
				// The encoder's backing array can be longer than the encoded data, so the stream
				// is bounded by the buffer's limit rather than the array length.
				if (byteBuffer.hasArray()) {
					bytes = byteBuffer.array();
				} else {
					bytes = new byte[byteBuffer.limit()];
					byteBuffer.get(bytes);
				}
				stream = new ByteArrayInputStream(bytes, 0,
						byteBuffer.limit());

			} catch (CharacterCodingException ex) {
				// Only unmappable characters can fail here because malformed input is set to
				// REPLACE; any other coding error trips the assertion.
				Assert.isTrue(ex instanceof UnmappableCharacterException);
				throw new CoreException(new Status(IStatus.ERROR,
						CBDTUiPlugin.getPluginId(), 0,
						"Document contains characters that cannot be encoded in " + encoding, ex)); //$NON-NLS-1$
			}
            // UTF-8 output gets a UTF-8 BOM prepended, only when the element is connected and the
            // text does not already start with one.
            if (info != null && CHARSET_UTF_8.equals(encoding) && !doc.get().startsWith("\uFEFF")) { //$NON-NLS-1$
                InputStream is = new ByteArrayInputStream(IContentDescription.BOM_UTF_8);
                stream = new SequenceInputStream(is, stream);
            }
            // Every connected UTF-16LE save gets the little-endian mark prepended; unlike the
            // UTF-8 case, the text is not checked for a leading mark.
            if (info != null && CHARSET_UTF_16LE.equals(encoding)) {
                InputStream is = new ByteArrayInputStream(IContentDescription.BOM_UTF_16LE);
                stream = new SequenceInputStream(is, stream);
            }
            
            
			if (input.getPath().toFile().exists()) {
				// Unless overwrite is set, the save is refused when the disk file's lastModified
				// differs from the stamp recorded at load or at the last save.
				if (info != null && !overwrite) {
					checkSynchronizationState(info.fModificationStamp,
							input.getPath().toFile());
				}

				// Listeners are told a state change is starting; each failure path below sends the
				// matching failed notification before rethrowing.
				fireElementStateChanging(element);
				try {
					byte[] contentInBytes = doc.get().getBytes();
					InputStream ivpStream = new ByteArrayInputStream(contentInBytes);
					
					final int RW = 0;
					// The encoded stream, with any byte order mark, is copied into the output
					// stream opened on the input's file.
					OutputStream out = input.getfFile().openOutputStream(RW, Policy.subMonitorFor(monitor, 0));
					FileUtil.transferStreams(stream, out, input.getfFile().toString(), monitor);

				}
				catch (CoreException x) {
					fireElementStateChangeFailed(element);
					throw x;
				} catch (RuntimeException x) {
					fireElementStateChangeFailed(element);
					throw x;
				}
				if (info != null) {
					ResourceMarkerAnnotationModel model = (ResourceMarkerAnnotationModel) info.fModel;
					if (model != null) {
						model.updateMarkers(info.fDocument);
					}
					// The stamp is refreshed after writing so the next isSynchronized check
					// compares against this save and not the old load.
					info.fModificationStamp = computeModificationStamp(input
							.getPath().toFile());
				}
			}
			else
				// A file deleted or moved on disk fails the save, so the edits stay in the editor.
				throw new CoreException(new Status(IStatus.ERROR,
						CBDTUiPlugin.getPluginId(), 0, "File not found: " + input.getPath().toOSString(), null)); //$NON-NLS-1$
		} 
       else if (element instanceof FileStoreEditorInput) {
        // External files are written as the document text converted with the platform default
        // charset, with no byte order mark and no encoding lookup.
        FileStoreEditorInput fsei =(FileStoreEditorInput)element;
        FileInfo info= (FileInfo)getElementInfo(element);
        File file = new File(fsei.getURI().getPath());
        if (file.exists()) {
            if (info != null && !overwrite) {
                checkSynchronizationState(info.fModificationStamp, file);
            }

            fireElementStateChanging(element);
            try {
            	byte[] contentInBytes = doc.get().getBytes();
				InputStream in = new ByteArrayInputStream(contentInBytes);
				// FileOutputStream truncates the existing file before the copy starts.
				OutputStream out = new FileOutputStream(file);
                    FileUtil.transferStreams(in, out, file.getAbsolutePath(),
                            monitor);
            } catch (CoreException x) {
                fireElementStateChangeFailed(element);
                // On failure the stamp is refreshed before rethrowing, so a partly written file
                // does not show up later as an outside change.
                info.fModificationStamp = computeModificationStamp(file);
                throw x;
            } catch (IOException e) {
                e.printStackTrace();
                fireElementStateChangeFailed(element);
                throw new CoreException(new Status(IStatus.ERROR,
                        CBDTUiPlugin.getPluginId(), 0,
                        e.getMessage() == null ? "" : e.getMessage(), e)); //$NON-NLS-1$
            }

			if (info != null) {
				ResourceMarkerAnnotationModel model = (ResourceMarkerAnnotationModel) info.fModel;
				if (model != null) {
					model.updateMarkers(info.fDocument);
				}
				info.fModificationStamp = computeModificationStamp(file);
			}
		}
		 
    }

		// After either branch, and for every element type, the superclass save runs with temp.
		super.doSaveDocument(monitor, element, temp, overwrite);
	}

	/**
	 * save document content to a external file
	 * 
	 * @param input
	 * @param doc
	 * @throws IOException
	 */
	private void saveExternalFile(OS2200FileEditorInput input, IDocument doc)
			throws IOException {

		// Writes the text converted with the platform default charset over the input's file,
		// truncating it, and always closes the stream in finally.
		FileOutputStream fop = null;
		try {
			File f = input.getPath().toFile();
			fop = new FileOutputStream(f);

			byte[] contentInBytes = doc.get().getBytes();

			fop.write(contentInBytes);
			
			fop.flush();

		} finally {
			if (fop != null) {
				fop.close();
			}
		}
	}

	/**
	 * @see IDocumentProvider#isModifiable(Object)
	 */
	@Override
	public boolean isModifiable(Object element) {
		// For OS2200 and FileStore inputs, modifiability is just whether the disk file is
		// writable.
		if (element instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;
			File file = input.getPath().toFile();
			return file.canWrite();
		}
		else if (element instanceof FileStoreEditorInput) {
            FileStoreEditorInput input =(FileStoreEditorInput)element;
            File file = new File(input.getURI().getPath());
            return file.canWrite();            
    }    
		// A workspace input whose state has not yet been validated counts as modifiable; once
		// validated, the superclass decides.
		if (!isStateValidated(element)) {
			if (element instanceof IFileEditorInput) {
				return true;
			}
		}
		return super.isModifiable(element);
	}

	/*
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isSynchronized(java.lang.Object)
	 */
	public boolean isSynchronized(Object element) {
		// Both external kinds are in sync when the disk lastModified equals the stored stamp, e.g.
		// loaded at 1000 and touched on disk to 2000 gives false. An element that is not connected
		// is never in sync.
		if (element instanceof OS2200FileEditorInput) {
			FileInfo info = (FileInfo) getElementInfo(element);
			if (info != null) {
				long stamp = this.getModificationStamp(element);
				if( stamp != this.getSynchronizationStamp(element)){
					return false;
				}
				return true;
			}
			return false;
		} else if (element instanceof FileStoreEditorInput) {
			FileInfo info = (FileInfo) getElementInfo(element);
			if (info != null) {
				long stamp = this.getModificationStamp(element);
				if( stamp != this.getSynchronizationStamp(element)){
					return false;
				}
				return true;
			}
			return false;
		}

		return super.isSynchronized(element);
	}

	/**
	 * Computes the modification stamp for the given editor input based on
	 * the stamp of the underlying resource.
	 * 
	 * @param element
	 * @return the file's modification stamp or IFile.NULL_STAMP
	 */
	public long getModificationStamp(Object element) {
		// All three input kinds end up at the disk lastModified time: workspace files through the
		// IResource overload and the others through the File overload.
		if (element instanceof IFileEditorInput) {
			final IFileEditorInput input = (IFileEditorInput) element;
			return computeModificationStamp(input.getFile());
		}
		else if (element instanceof OS2200FileEditorInput) {
			final OS2200FileEditorInput input = (OS2200FileEditorInput) element;
			return computeModificationStamp(input.getPath().toFile());
		}
		else if (element instanceof FileStoreEditorInput) {
            FileStoreEditorInput input =(FileStoreEditorInput)element;
            return computeModificationStamp(new File(input.getURI().getPath()));
		}
		return super.getModificationStamp(element);
	}
	/**
	 * Gets the given file's last modification time.
	 *
	 * @param resource the file
	 * @return the file's last modification time, or 0 if the file does not exist
	 */
	protected long computeModificationStamp(File resource) {
		// java.io.File.lastModified returns 0 for a missing file, so a deleted file never matches
		// a stored stamp.
		return resource.lastModified();
	}
	
	/*
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isDeleted(java.lang.Object)
	 */
	public boolean isDeleted(Object element) {
		// A workspace file with no local location counts as deleted. FileStore inputs fall through
		// to the superclass.
		if (element instanceof IFileEditorInput) {
			IFileEditorInput input = (IFileEditorInput) element;
			IPath path = input.getFile().getLocation();
			if (path == null) {
				return true;
			}
			return !path.toFile().exists();
		}
		else if (element instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;
			IPath path = input.getPath();
			if (path == null) {
				return true;
			}
			return !path.toFile().exists();
		}
		return super.isDeleted(element);
	}

	/**
	 * @see AbstractDocumentProvider#doSynchronize(Object, IProgressMonitor)
	 */
	protected void doSynchronize(Object element, IProgressMonitor monitor)
			throws CoreException {
		// For workspace files the synchronizer is uninstalled around the refresh so that the
		// refresh does not reach it; the reload is then done explicitly by
		// handleElementContentChanged.
		if (element instanceof IFileEditorInput) {
			IFileEditorInput input = (IFileEditorInput) element;
			FileInfo info = (FileInfo) getElementInfo(element);
			if (info != null) {

				if (info.fFileSynchronizer != null) {
					info.fFileSynchronizer.uninstall();
					refreshFile(input.getFile(), monitor);
					info.fFileSynchronizer.install();
				} else {
					refreshFile(input.getFile(), monitor);
				}
				handleElementContentChanged((IFileEditorInput) element);
			}
		}
		else if (element instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;
				// OS2200 and FileStore inputs have no workspace copy to refresh, so they are
				// reloaded from disk directly.
				handleElementContentChanged1(input);
		}
		else if (element instanceof FileStoreEditorInput) {
			FileStoreEditorInput input = (FileStoreEditorInput) element;
				handleElementContentChanged2(input);
		}
	}

	/**
	 * @see org.eclipse.ui.part.FileEditorInput.IStorageResourceListener#handleElementContentChanged(IFileEditorInput)
	 */
	@Override
	public void handleElementContentChanged(
			final IFileEditorInput fileEditorInput) {
		super.handleElementContentChanged(fileEditorInput);
	}

	public void handleElementContentChanged1(final OS2200FileEditorInput fileEditorInput) {
		// Unconnected inputs are ignored. The reload goes into a scratch document using the
		// encoding stored at connect time, and any read failure is kept as the new fStatus.
		FileInfo info = (FileInfo) getElementInfo(fileEditorInput);
		
		if (!(fileEditorInput instanceof OS2200FileEditorInput) || info == null)
			return;
		IDocument document = createEmptyDocument();
		IStatus status = null;
		try {
			cacheEncodingState(fileEditorInput);
			setDocumentContent(document, fileEditorInput, info.fEncoding);
		} catch (CoreException x) {
			status = x.getStatus();
		}
		
		String newContent = document.get();
		// When the text differs, listeners are detached around set so that the reload is not
		// recorded as a user edit. fCanBeSaved is false, so the editor is not dirty afterwards.
		if (!newContent.equals(info.fDocument.get())) {
			fireElementContentAboutToBeReplaced(fileEditorInput);
			removeUnchangedElementListeners(fileEditorInput, info);
			info.fDocument.removeDocumentListener(info);
			info.fDocument.set(newContent);
			info.fCanBeSaved = false;
			info.fModificationStamp = computeModificationStamp(fileEditorInput.getPath().toFile());
			info.fStatus = status;
			addUnchangedElementListeners(fileEditorInput, info);
			fireElementContentReplaced(fileEditorInput);
		} else {
			// When the text is the same, only the stamp and status are refreshed and listeners are
			// told the element is no longer dirty.
			removeUnchangedElementListeners(fileEditorInput, info);
			info.fCanBeSaved = false;
			info.fModificationStamp = computeModificationStamp(fileEditorInput.getPath().toFile());
			info.fStatus = status;
			addUnchangedElementListeners(fileEditorInput, info);
			fireElementDirtyStateChanged(fileEditorInput, false);
		}
	}
		
	
	public void handleElementContentChanged2(final FileStoreEditorInput fileStoreEditorInput){
		FileInfo fsInfo = (FileInfo)getElementInfo(fileStoreEditorInput);
        if (!((Object) fileStoreEditorInput instanceof OS2200FileEditorInput) && fsInfo == null)
            return;
        // Mirrors handleElementContentChanged1 for external files, except that it passes a null
        // encoding instead of the stored fEncoding.
        IDocument fsDocument = createEmptyDocument();
        IStatus fsStatus = null;
        try {
        	cacheEncodingState(fileStoreEditorInput);
            setDocumentContent(fsDocument, fileStoreEditorInput, null);
        } catch (CoreException x) {
            fsStatus = x.getStatus();
        }
        String fsNewContent = fsDocument.get();
        // The same replace-or-just-restamp choice as for OS2200 inputs, with the stamp taken from
        // the URI's file path.
        if (!fsNewContent.equals(fsInfo.fDocument.get())) {
            fireElementContentAboutToBeReplaced(fileStoreEditorInput);
            removeUnchangedElementListeners(fileStoreEditorInput,fsInfo );
            fsInfo.fDocument.removeDocumentListener(fsInfo);
            fsInfo.fDocument.set(fsNewContent);
            fsInfo.fCanBeSaved = false;
            fsInfo.fModificationStamp = computeModificationStamp(new File(fileStoreEditorInput.getURI().getPath()));
            fsInfo.fStatus = fsStatus;
            addUnchangedElementListeners(fileStoreEditorInput, fsInfo);
            fireElementContentReplaced(fileStoreEditorInput);
		} else {
            removeUnchangedElementListeners(fileStoreEditorInput,fsInfo);
            fsInfo.fCanBeSaved = false;
            fsInfo.fModificationStamp = computeModificationStamp(new File(fileStoreEditorInput.getURI().getPath()));
            fsInfo.fStatus = fsStatus;
            addUnchangedElementListeners(fileStoreEditorInput, fsInfo);
            fireElementDirtyStateChanged(fileStoreEditorInput, false);
		}
	}
	
	/**
	 * Returns the given element's modification stamp.
	 *
	 * @param element the element
	 * @return the element's modification stamp or IResource.NULL_STAMP
	 */
	public long getSynchronizationStamp(Object element) {
		// Returns the stamp recorded at load or at the last save for any of the three connected
		// kinds; unconnected elements fall through to the superclass.
		if (element instanceof IFileEditorInput) {
			FileInfo info= (FileInfo) getElementInfo(element);
			if (info != null)
				return info.fModificationStamp;
		} else if (element instanceof OS2200FileEditorInput) {
			FileInfo info= (FileInfo) getElementInfo(element);
			if (info != null)
				return info.fModificationStamp;
		} else if (element instanceof FileStoreEditorInput) {
			FileInfo info= (FileInfo) getElementInfo(element);
			if (info != null)
				return info.fModificationStamp;
		}
		return super.getSynchronizationStamp(element);
	}
	
	protected void checkSynchronizationState(long cachedModificationStamp, File resource) throws CoreException {
		// Any difference counts, e.g. a cached 1000 against a disk 1500 throws. doSaveDocument
		// calls this before writing unless overwrite is set.
		if (cachedModificationStamp != computeModificationStamp(resource)) {
			Status status= new Status(IStatus.ERROR, "org.eclipse.ui", 274, "Has been changed on the file system", null);
			throw new CoreException(status);
		}
	}

	public String getPath() {
		// Returns the last path recorded: upper-cased by createElementInfo, or the plain OS path
		// after setDocumentContent for OS2200 and workspace inputs.
		return path;
	}

}
