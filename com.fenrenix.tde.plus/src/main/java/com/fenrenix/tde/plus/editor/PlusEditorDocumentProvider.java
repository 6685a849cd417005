/*
 * Loads and saves editor documents for three kinds of input: workspace files,
 * OS2200FileEditorInput elements and FileStoreEditorInput elements, the latter two read and
 * written through java.io.File paths. createElementInfo builds a FileInfo for each input, with a
 * FileSynchronizer only for workspace files, and stores the file's last-modified time as the
 * synchronization stamp. isSynchronized, getSynchronizationStamp and doSaveDocument compare that
 * stamp with the disk to detect outside changes. This class's own read branches pass a
 * FileInputStream to the stream overload of setDocumentContent, which reads the whole file inside
 * a progress dialog. The fields file, externalFile and path are shared across inputs and decide
 * the progress label.
 */
package com.fenrenix.tde.plus.editor;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DocumentProviderUtil;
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
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Properties;

import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.internal.utils.FileUtil;
import org.eclipse.core.internal.utils.Policy;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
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
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The suppression covers the internal platform classes used here, such as ResourceStatus, FileUtil
 * and Policy.
 */
@SuppressWarnings("restriction")
public class PlusEditorDocumentProvider extends FileDocumentProvider {

  /**
   * Static and not final; every content load resets it to a line feed before reading.
   */
  protected static  String END_OF_LINE = "\n";
  
  /**
   * Set only from the last IFileEditorInput given to createElementInfo and never cleared;
   * getProgressMessage builds the workspace label from it.
   */
  private IFile file = null;  
  /**
   * An external input sets this field and a workspace input clears it. While it is set, line 327
   * uses its name for the progress label.
   */
  private File externalFile = null;  
  /**
   * Cached label from getProgressMessage; when path matches no separator style or cannot be
   * parsed, the previous value is returned unchanged.
   */
  private String progressMessage;
  
  /**
   * Only the OS2200 branch of setDocumentContent sets this. getProgressMessage reads it when no
   * workspace file is set.
   */
  String path = null;
  
  /**
   * Builds the FileInfo for each of the three input kinds; any other input goes to the superclass.
   * In each branch a read failure is logged through handleCoreException, its status is kept in
   * fStatus and an empty document is used, so the editor still opens.
   */
  @Override
protected ElementInfo createElementInfo(Object element) throws CoreException{

	  
      if (element instanceof IFileEditorInput) {

          final IFileEditorInput input = (IFileEditorInput) element;

          // Clearing externalFile lets the progress label be built from this workspace file
          // instead of an earlier external one.
          file = input.getFile();
          externalFile = null;
          IProject project = file.getProject();

              //
              // refresh the file
              //
              try {

                  // Brings the workspace resource in line with the disk before reading; a failure
                  // is only logged and loading continues.
                  refreshFile(input.getFile());

              }
              catch (CoreException x) {

                  handleCoreException( x, "CoreException : while refreshing element info." );
              }

              IDocument d = null;
              IStatus s = null;

              try {

                  // An input whose file does not exist opens as an empty document rather than an
                  // error.
                  if (((IFileEditorInput) element).exists())

                      d = createDocument(element);
                  else

                      d = createEmptyDocument();
              }
              catch (CoreException x) {

                  handleCoreException( x, "CoreException : while creatign document" );
                  s= x.getStatus();
                  
                  // Only FAILED_READ_LOCAL is rewritten, and remakeStatus keeps that same code.
                  if ( s instanceof ResourceStatus && s.getCode() == IResourceStatus.FAILED_READ_LOCAL ) {
                	  
                	  // Create a new ResourceStatus with a better msg
                	  s = remakeStatus((ResourceStatus)s, project);                	  
                  }

                  // The empty document keeps the editor usable; the remade or original status in s
                  // carries the error.
                  d = createEmptyDocument();
              }

              // An input that does not exist gets an empty document, which also receives the
              // initial delimiter.
              if (d instanceof IDocumentExtension4) {

                  final IDocumentExtension4 d4 = (IDocumentExtension4) d;

                  // Project line-separator preference first, then the workspace one; null leaves
                  // the document's delimiter as it is.
                  String eolPref = getLineDelimiterPreference(input.getFile());

                  if (eolPref != null)

                      d4.setInitialLineDelimiter(eolPref);
              }

              IAnnotationModel model = createAnnotationModel(element);
              // Installed before the info is returned so resource changes to this file reach the
              // provider; doSynchronize uninstalls it around refreshes.
              FileSynchronizer fileSynchronizer = new FileSynchronizer(input);
              fileSynchronizer.install();

	      FileInfo info = new FileInfo(d, model, fileSynchronizer);

              // Baseline that getSynchronizationStamp returns; for workspace files it comes from
              // the inherited IFile overload, not the File one defined here.
              info.fModificationStamp = computeModificationStamp(input.getFile());
              //we shall set up the status and remember the info we had if the document creation fails.
              info.fStatus = s;

              info.fEncoding = getPersistedEncoding(element);

              // The encoding is cached only after the document has been built.
              cacheEncodingState(element);
              
              return info;
          }  
       // Not IFileEditorInput
      else if (element instanceof OS2200FileEditorInput) {
    	  
    	  OS2200FileEditorInput input = (OS2200FileEditorInput) element;
    	  
    	  IDocument d = null;
          FileInfo info = null;
          IStatus s = null;
          // Setting this makes the progress label use the file's name; the URI path is used, not
          // the input's IPath.
          externalFile = new File(input.getURI().getPath());
          
          try {

              if (((OS2200FileEditorInput) element).exists()){

                  d = createDocument(element);
              }
              else

                  d = createEmptyDocument();

          }
          catch (CoreException x) {

              handleCoreException( x, "CoreException : while creating document" );
              s = x.getStatus();

              d = createEmptyDocument();
          }
          
          IAnnotationModel model = createAnnotationModel(element);
          // No FileSynchronizer for this input: outside changes are noticed only by comparing
          // fModificationStamp with the file's last-modified time.
          info = new FileInfo(d, model, null);

          // File.lastModified is in milliseconds and 0 for a missing file, so a file created after
          // opening shows as changed.
          info.fModificationStamp = computeModificationStamp(input.getPath().toFile());
          //we shall set up the status and remember the info we had if the document creation fails.
          info.fStatus = s;

          info.fEncoding = getPersistedEncoding(element);

          cacheEncodingState(element);
          return info;
      }
      else if (element instanceof FileStoreEditorInput) {
    	  
    	  FileStoreEditorInput input = (FileStoreEditorInput) element;
    	  
    	  IDocument d = null;
          FileInfo info = null;
          IStatus s = null;
          // Same role as in the OS2200 branch: the name of this file becomes the progress label.
          externalFile = new File(input.getURI().getPath());
          
          try {

              if (((FileStoreEditorInput) element).exists()){

                  d = createDocument(element);
              }
              else

                  d = createEmptyDocument();

          }
          catch (CoreException x) {

              handleCoreException( x, "CoreException : while creating document" );
              s = x.getStatus();

              d = createEmptyDocument();
          }
          
          IAnnotationModel model = createAnnotationModel(element);
          info = new FileInfo(d, model, null);

          // The stamp comes from the URI path, matching what handleElementContentChanged2 later
          // recomputes.
          info.fModificationStamp = computeModificationStamp(new File(input.getURI().getPath()));
          //we shall set up the status and remember the info we had if the document creation fails.
          info.fStatus = s;

          info.fEncoding = getPersistedEncoding(element);

          cacheEncodingState(element);
          return info;
      }
      else return super.createElementInfo(element);
  }

  /**
   * Opens the file behind an OS2200 or file-store input as a FileInputStream and hands it to the
   * stream overload, which needs that exact stream type. On a missing file the OS2200 branch
   * returns false and leaves the document untouched, while the file-store branch throws a
   * CoreException.
   */
  @Override
  protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding)
    throws CoreException {
    
    if ( editorInput instanceof OS2200FileEditorInput ) {
      
        OS2200FileEditorInput ai = (OS2200FileEditorInput) editorInput;
        
        // toOSString gives the platform form, e.g. backslashes on Windows; getProgressMessage
        // splits this string by those separators.
        File osFile = new File( ai.getPath().toOSString() );
        
        // Stored before the open, so even a failed open leaves path naming this file for later
        // progress labels.
        path = osFile.getPath();
        
        InputStream content = null;

        try {

            content = new FileInputStream(osFile);

        }
        catch (FileNotFoundException e) {

            return false;
        }

        try {

            // The stream overload also closes the stream; this finally covers failures before that
            // overload reaches its own cleanup.
            setDocumentContent(document, content, encoding);
        }
        finally {

            try {

                content.close();
            }
            catch (IOException x) {

            }
        }
        
        return true;
    }
    else if ( editorInput instanceof FileStoreEditorInput ) {
        
        FileStoreEditorInput ai = (FileStoreEditorInput) editorInput;
        // getPath is the decoded path part of the URI, so a file URI is needed for the File below
        // to name the right file.
        URI uri= ai.getURI();
        
        try
        {
	        File osFile = new File( uri.getPath() );
	        InputStream content =  new FileInputStream(osFile);
	
	        try {
	
	            setDocumentContent(document, content, encoding);
	        }
	        catch (CoreException x) {
	        	// Rethrown as is, so the general handler below does not wrap it a second time.
	        	throw x;
	        }
	        catch (Exception x) {
	        	/* Other errors while reading the content are reported as a CoreException */
	        	throw new CoreException(new Status(IStatus.ERROR, "com.fenrenix.tde.plus.editor.PlusEditor", 0, x.getMessage() == null ? "" : x.getMessage(), x)); //$NON-NLS-1$ //$NON-NLS-2$
	        }
	        finally {
	
	            try {
	
	                content.close();
	            }
            
	            catch (IOException x) {
	
	            }
            }
        
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file becomes an error status under the editor's plug-in id, with an empty
            // message when the exception has none.
            throw new CoreException(new Status(IStatus.ERROR, "com.fenrenix.tde.plus.editor.PlusEditor", 0, e.getMessage() == null ? "" : e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // This returns true once the file has been opened and read.
        return true;
    }
    else return super.setDocumentContent(document, editorInput, encoding);
 }
  
  
  /**
   * Reads the whole stream in one buffer inside a modal ProgressMonitorDialog, run on a forked
   * thread (first argument) with no cancel button (second). A CoreException from the worker is
   * wrapped in InvocationTargetException to cross run and unwrapped again after it, so callers see
   * only CoreException.
   */
  @Override
  protected void setDocumentContent(IDocument document,  InputStream contentStream,  String encoding)
	throws CoreException {

			if (encoding == null) {
			
			    // A null encoding falls back to the provider's default encoding.
			    encoding = getDefaultEncoding();
			}
			final String charset = encoding;

			ProgressMonitorDialog mon;
			try {
				 // getActiveShell must be called on the SWT UI thread, so this overload needs a
				 // UI-thread caller.
				 mon = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				 
				 mon.run(true, false, new IRunnableWithProgress() {
				      public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				      {
					    	  try 
					    	  {

					    		  END_OF_LINE = "\n";
					    		  FileChannel channel = null; 
					    		  // Get a file channel for the file
					    		  FileInputStream fileInputStream = null;
					    	
					    		  ByteBuffer buf = null;
					    		  try {
					    		  // Every caller must pass a FileInputStream, because the channel
					    		  // is what gives the file size. Any other stream type fails the
					    		  // cast, is caught below, printed and reported as a
					    		  // CoreException.
					    		  fileInputStream = (FileInputStream)contentStream;
					    		  channel = fileInputStream.getChannel();

					    		  // The long channel size is narrowed to int, which holds it
					    		  // exactly only below 2^31 bytes; a 5,000-byte file gives a
					    		  // 5,000-byte buffer.
					    		  int sizeOfFile=(int)channel.size();
					    		  int bufSize=0;
					    		  
					    		  String progressInfo = "";
					    		  // Label from the workspace file or path; an external file set by
					    		  // createElementInfo replaces it with its own name.
					    		  progressInfo = getProgressMessage(file);
					    		  if ( externalFile != null ){
					    			  progressInfo = externalFile.getName();
					    			  progressInfo = Messages.getString("PlusEditorDocumentProvider_0") + progressInfo + Messages.getString("PlusEditorDocumentProvider_1"); //$NON-NLS-1$ //$NON-NLS-2$
					    		  }
					    		  
					    		  monitor.beginTask(progressInfo, 1);
					    		  
					    		  // Shows the total byte count of the file being read.
					    		  monitor.subTask(Messages.getString("msg.bytes.read")+sizeOfFile);

					    		  bufSize=sizeOfFile;
					    		  buf = ByteBuffer.allocate(bufSize);

					    		  channel.read(buf);

					    		  // Bytes are decoded with the encoding resolved above.
					    		  document.set(new String(buf.array(),charset));

					    		  } catch (IOException e) {
					    			  
					    			  // An unknown charset name raises
					    			  // UnsupportedEncodingException, which is an IOException, so
					    			  // it is reported here too.
					    			  String msg = e.getMessage() == null? "" : e.getMessage(); //$NON-NLS-1$
					    			  IStatus status = new Status(IStatus.ERROR, "com.fenrenix.tde.plus.editor.PlusEditor", 0, msg, e); //$NON-NLS-1$
					    			  throw new CoreException(status);

					    		  } catch(Exception e){
					    			  // Anything else, such as the cast failing for a stream that
					    			  // is not a FileInputStream, is printed and wrapped.
					    			  e.printStackTrace();
					    			  throw new CoreException(new Status(IStatus.ERROR, "com.fenrenix.tde.plus.editor.PlusEditor", 0, e.getMessage() == null ? "" : e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
					    		  } finally {
					    			  if (channel != null) {
					    				  try {
					    					  channel.close();
					    					  channel = null;    
					    					  } catch (IOException e) { }
					    			  }
					    			  if (fileInputStream != null) {
					    				  try {
					    					  fileInputStream.close();
					    					  fileInputStream = null;
					    					  } catch (IOException e) { }
					    				  }
					    			  }
				      			} catch (CoreException e) {
				          				// Wrapped because run only lets InvocationTargetException
				          				// and InterruptedException out of the runnable.
				          				throw new InvocationTargetException(e);
				          		}
				          monitor.done();
				      }
				    });
	    		} catch (InvocationTargetException e) {
	    			// Read failures that reach here, including the CoreException wrapped above,
	    			// are printed and passed on to the caller.
	    			e.printStackTrace();
	    			// A CoreException is passed on unchanged; any other cause is wrapped with the
	    			// plug-in id.
	    			Throwable t = e.getTargetException();
	    			if (t instanceof CoreException)
	    				throw (CoreException) t;
	    			throw new CoreException(new Status(IStatus.ERROR, "com.fenrenix.tde.plus.editor.PlusEditor", 0, t.getMessage() == null ? "" : t.getMessage(), t)); //$NON-NLS-1$ //$NON-NLS-2$
	    		} catch (InterruptedException e) {
	    			// An interrupt is only printed; the method then returns without error.
	    			e.printStackTrace();
	    		}

	  }
  
  /**
   * An OS2200 input is saved by encoding the text and writing it through the input's getfFile
   * handle, after checking the disk file has not changed since loading; other inputs are saved by
   * the superclass. The optional trailing empty line is added before either path, so it is part of
   * what is written.
   */
  @Override
protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document,
      boolean overwrite)
      throws CoreException {
	  // Boolean from the platform UI preference store under this exact key; false when unset.
	  boolean addLineAtEOF = PlatformUI
	  .getPreferenceStore().getBoolean("Add a Last Empty Line"); //$NON-NLS-1$
	  if(addLineAtEOF){
		  DocumentProviderUtil.addEmptyNewLine(document);
	  }
	  
	  if (element instanceof OS2200FileEditorInput){
		  OS2200FileEditorInput input = (OS2200FileEditorInput) element;
		  FileInfo info = (FileInfo) getElementInfo(element);
		  if(input.getPath().toFile().exists()){
    				// Overwrite or a missing info skips the stamp check, so a forced save replaces
    				// outside changes.
    				if (info == null || overwrite){
        			}else{
              			// Throws if the disk changed since loading, e.g. stored stamp 1000 and
              			// disk stamp 2000.
              			checkSynchronizationState(info.fModificationStamp, input.getPath().toFile());
              		}

				// Listeners hear that a change is starting; the catch below sends the matching
				// failure event.
				fireElementStateChanging(element);

				try {

            				// The content is encoded with the same encoding used to read it.
            				String charset = getEncoding(element);
            				if (charset == null)
            					charset = getDefaultEncoding();
            				// The text is encoded fully in memory before the file is opened, so an
            				// encoding error leaves the file untouched.
            				byte[] contentInBytes = document.get().getBytes(Charset.forName(charset));
  
            				InputStream in = new ByteArrayInputStream(contentInBytes);

            				// Write the document content to the file.
            				int options = 0;
            				OutputStream out = input.getfFile().openOutputStream(options, Policy.subMonitorFor(monitor,0));
            				// Copies the encoded bytes from memory into the output stream opened
            				// just above.
            				FileUtil.transferStreams(in, out, input.getfFile().toString(), monitor);
            }
        			catch (CoreException x) {

            				fireElementStateChangeFailed(element);

            				// The stamp is retaken from disk even after a failed write, so the
            				// next comparison uses whatever is on disk now.
            				info.fModificationStamp = computeModificationStamp(input.getPath().toFile());

            				throw x;
            	}

        		if (info != null) {

        			// Markers are moved to match the saved document when an annotation model
        			// exists.
        			ResourceMarkerAnnotationModel model = (ResourceMarkerAnnotationModel) info.fModel;
        			if (model != null) {

        				model.updateMarkers(info.fDocument);
        			}
        			// Retaken after the write, so the save itself does not make the file look
        			// changed on disk.
        			info.fModificationStamp = computeModificationStamp(input.getPath().toFile());
        		}        		
        	}
		  else
			  // A file deleted or moved on disk fails the save, so the edits stay in the editor.
			  throw new CoreException(new Status(IStatus.ERROR, "com.fenrenix.tde.plus.editor.PlusEditor", 0, "File not found: " + input.getPath().toOSString(), null)); //$NON-NLS-1$ //$NON-NLS-2$
	  }
	  else
        super.doSaveDocument(monitor, element, document, overwrite);
  }
  
   /**
    * Replaces the file's content with the document text encoded in the platform default charset;
    * the stream is closed even if the write fails.
    */
   private void saveExternalFile(OS2200FileEditorInput input, IDocument doc) throws IOException {
    FileOutputStream fop = null;
 
    try {
 
        File f = input.getPath().toFile();
 
        fop = new FileOutputStream(f);
 
        byte[] contentInBytes = doc.get().getBytes();
 
        fop.write(contentInBytes);
        fop.flush();

    }finally {
 
        if (fop != null) {
              fop.close();
        }
    }
   }
   
  /**
   * Get the line delimiter according to the preference.
   * Line delimiter should be per project preference.
   * @param  file  file
   * @return line delimiter
   */
  protected  String getLineDelimiterPreference(IFile file){
    
    // A project-level line-separator setting wins over the workspace one.
    if (file != null && file.getProject() != null) {
    
        IScopeContext[] scopeContext = new IScopeContext[] {  new ProjectScope(file.getProject()) };
        
        // The null default makes the lookup return null when the project scope has no setting.
        String lineDelimiter = Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR, null, scopeContext);
       
        if (lineDelimiter != null) {

            return lineDelimiter;
        }
    }
     // No project setting?  Use default IDE platform 
    IScopeContext[] scopeContext = new IScopeContext[] {  new InstanceScope() };
    
    // Can still be null when the workspace has no explicit separator; createElementInfo then
    // leaves the document alone.
    return Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR, null, scopeContext);
  }
  
  
  /**
   * Remake the status, so can display a better error message to user.
   */
  ResourceStatus remakeStatus(ResourceStatus rs, IProject projo) {

      String msg = rs.getMessage().toString();
      
      // Rewritten only when the message has this text and a backslash after position zero. E.g. a
      // message ending in "\A.B." gives "A.B." after the slash, trimmed and without the final dot
      // gives "A.B", then "A/B", placed between the two message strings with the work file last.
      if ( msg.indexOf("File not found") >= 0 ) { //$NON-NLS-1$
    	  
    	  // Without a work file for the project the original status is kept.
    	  String wkFile = getWorkFile(projo);
    	  if ( wkFile != null ){
    		  // find the last slash
    		  int lsSlsh = msg.lastIndexOf("\\"); //$NON-NLS-1$
    		  if ( lsSlsh > 0 ){
    			  String elt = msg.substring(lsSlsh+1);
    			  elt = elt.trim();
    			  if ( elt.endsWith(".")) { //$NON-NLS-1$
    				  elt = elt.substring(0,elt.length()-1);
    			  }
    			  elt  = elt.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
    			  
    			  return new ResourceStatus(IResourceStatus.FAILED_READ_LOCAL, Messages.getString("msg.cannot.connect") + elt + Messages.getString("msg.in") + wkFile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		  }
    	  }
      }
      return rs;
  }
   
  /**
   * Get the workFile for a project
   * @param tProj  
   * @return workfile name or null
   */
  String getWorkFile(IProject tProj)
  {
      Preferences prefs;
      String wkFile = null;
      
      // A null or closed project has no work file.
      if ( tProj == null || tProj.isOpen() == false )
            return null;

      try {
            
            // verify this is an OS2200 PLus project
            //
            if ( tProj.getNature("com.fenrenix.tde.core.OS2200") != null) {//$NON-NLS-1$ 
                  
                  prefs = Platform.getPreferencesService().getRootNode();
            
                  // Preferences.node creates missing nodes, so nodeExists is checked before the
                  // project's own path is entered.
                  prefs = prefs.node("project"); //$NON-NLS-1$
                  
                  String path= tProj.getName()+'/'+ ResourcesPlugin.PI_RESOURCES; 
                  
                  if ( prefs.nodeExists(path) )
                	  prefs = prefs.node(path);
                  else
                	  return null;
                  
                  prefs = prefs.node("workFile"); //$NON-NLS-1$
                  // Value under the key "<project>" in the workFile node; null when absent.
                  wkFile = prefs.get("<project>", null); //$NON-NLS-1$
                  return wkFile;
            }
      } catch (CoreException e) {
      } catch (BackingStoreException e) {
      }
      // Also the result for non-OS2200 projects and on any preference or nature lookup error.
      return null;
  }
  
  /**
   * Builds the progress label. With a workspace file it names the file, dots turned into slashes,
   * and the project's workFile property. Without one it parses path by separator style and returns
   * null for a null path.
   */
  private String getProgressMessage(IFile file){
	  String[] parts = null;
	  int length = 0;
	  
	  try{
		if(file == null){
			if(path != null){
				try{
					// E.g. "C:/dir/file.txt" splits on slashes and shows "FILE.TXT" from the local
					// system.
					if(path.contains(":/")){ //$NON-NLS-1$
						parts = path.split("/"); //$NON-NLS-1$
						length = parts.length - 1;
						progressMessage = Messages.getString("msg.reading.contents") + parts[length].toUpperCase() + Messages.getString("msg.from.local.system"); //$NON-NLS-1$ //$NON-NLS-2$
					}else if(path.contains(":\\")){ //$NON-NLS-1$
						parts = path.split("\\\\"); //$NON-NLS-1$
						length = parts.length - 1;
						progressMessage = Messages.getString("msg.reading.contents") + parts[length].toUpperCase() + Messages.getString("msg.from.local.system"); //$NON-NLS-1$ //$NON-NLS-2$
					}else if(path.contains("\\")){ //$NON-NLS-1$
						// Backslashes without a drive colon. E.g. "\\h\a\y\z" splits into six
						// parts, two of them empty, so the last index is 5 and the label ends in
						// "y*z.". One more part shows the last part plus "from" and the previous
						// two joined by "*".
						parts = path.split("\\\\"); //$NON-NLS-1$
						length = parts.length - 1;
						if(length == 5){
								
						progressMessage = Messages.getString("msg.reading.contents") + parts[length-1] + "*" + parts[length] + "."; //$NON-NLS-1$ //$NON-NLS-2$
						} else {
						progressMessage = Messages.getString("msg.reading.contents") + parts[length] + Messages.getString("msg.from") + parts[length-2] + "*" + parts[length-1] + "."; //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}catch(Exception e){
					// Paths with too few parts, such as "a\b", index below zero and land here,
					// returning the cached label.
					return progressMessage;
				}
	  		return progressMessage;
			}else return null;
	  	}
		else {

			final IProject proj = file.getProject();
			Properties props = OS2200ProjectUpdate.getProperties(proj);
			final String workfile = props.getProperty("workFile"); //$NON-NLS-1$
			// E.g. a file named A.B is shown as A/B.
			final String fileName = file.getName().replace('.', '/');
			return Messages.getString("msg.reading.contents") + fileName + Messages.getString("msg.from") + workfile; //$NON-NLS-1$ //$NON-NLS-2$
		}
      } catch (CoreException e) {
          e.printStackTrace();
          // A failed property read gives a null label.
          return null;
      }
     
  }
  
  
  /**
   * Inputs of the two file kinds are writable when File.canWrite says so, which is false for a
   * missing file. A workspace input not yet state-validated reports true; every other case goes to
   * the superclass.
   */
  @Override
	public boolean isModifiable(Object element)
	{
	OS2200FileEditorInput input;
	Object originalElement = element;
	if (element instanceof OS2200FileEditorInput)
	{
		input = (OS2200FileEditorInput) element;
		File file = input.getPath().toFile();
		return file.canWrite();
	}else if(element instanceof FileStoreEditorInput)
	{
		FileStoreEditorInput input_1 = (FileStoreEditorInput)element;
		File file = new File(input_1.getURI().getPath());
		return file.canWrite();
	}else
	{
		if (isStateValidated(element) || !(element instanceof IFileEditorInput))
			return super.isModifiable(originalElement);

		return true;	
	}
	}

  /**
   * For OS2200 inputs, the current disk time is compared with the stamp stored at load or save:
   * stored 1000 and disk 1500 gives false, and a missing info also gives false.
   */
  @Override
	public boolean isSynchronized(Object element)
	{
	Object originalElement = element;
	if (element instanceof OS2200FileEditorInput)
	{
		ElementInfo info = getElementInfo(element);
		if (info == null)
			return false;

		long stamp= getModificationStamp(element);
		if (stamp != getSynchronizationStamp(element))
			return false;

		return true;
	}
	else
		return super.isSynchronized(originalElement);
	}

  /**
   * Workspace files use the inherited IFile overload; OS2200 inputs use the File overload below.
   */
  @Override
	public long getModificationStamp(Object element)
	{
	if (element instanceof IFileEditorInput)
	{
		IFileEditorInput input= (IFileEditorInput) element;
		return computeModificationStamp(input.getFile());
	}else if(element instanceof OS2200FileEditorInput)
	{
		OS2200FileEditorInput input = (OS2200FileEditorInput) element;
		return computeModificationStamp(input.getPath().toFile());
	}
	else
		return super.getModificationStamp(element);
	}

  protected long computeModificationStamp(File resource)
  {
    // Milliseconds since the epoch, or 0 when the file is missing or cannot be read.
    return resource.lastModified();
  }

	/**
	 * Both branches test existence on disk, not in the workspace tree; a workspace file without a
	 * local location counts as deleted.
	 */
	@Override
	public boolean isDeleted(Object element)
	{
	if (element instanceof IFileEditorInput)
	{
		IFileEditorInput input= (IFileEditorInput) element;
		IPath path= input.getFile().getLocation();
		if (path == null)
			return true;

		return !path.toFile().exists();
	}
	else if(element instanceof OS2200FileEditorInput){
		OS2200FileEditorInput input = (OS2200FileEditorInput) element;
		IPath path = input.getPath();
		if(path == null)
			return true;
		
		return !path.toFile().exists();
	}

	return super.isDeleted(element);
	}	

	/**
	 * For workspace files the synchronizer is uninstalled while the file is refreshed and
	 * reinstalled afterwards, then the content is reloaded once. OS2200 inputs are reloaded from
	 * disk directly; other inputs, file-store ones included, are not handled here.
	 */
	@Override
	protected void doSynchronize(Object element, IProgressMonitor monitor) throws CoreException
	{
	if (element instanceof IFileEditorInput)
	{
		IFileEditorInput input= (IFileEditorInput) element;
		FileInfo info= (FileInfo) getElementInfo(element);
		if (info != null)
		{
			if (info.fFileSynchronizer != null)
			{
				info.fFileSynchronizer.uninstall();
				refreshFile(input.getFile(), monitor);
				info.fFileSynchronizer.install();
			}
			else
			{
				refreshFile(input.getFile(), monitor);
			}
			handleElementContentChanged((IFileEditorInput) element);
		}
		
	}
	else if (element instanceof OS2200FileEditorInput)
	{
		OS2200FileEditorInput input= (OS2200FileEditorInput) element;
		handleElementContentChanged1(input);
	}
	}

	/**
	 * Returns the stamp taken at the last load or save; an input without info goes to the
	 * superclass.
	 */
	@Override
	public long getSynchronizationStamp(Object element)
	{
	if (element instanceof IFileEditorInput)
	{
		FileInfo info= (FileInfo) getElementInfo(element);
		if (info != null)
			return info.fModificationStamp;
	}else if(element instanceof OS2200FileEditorInput)
	{
		FileInfo info = (FileInfo)getElementInfo(element);
		if(info != null)
			return info.fModificationStamp;
	}

	return super.getSynchronizationStamp(element);
	}
	
	/**
	 * Throws when the disk time differs from the cached stamp; the status code 274 equals
	 * IResourceStatus.OUT_OF_SYNC_LOCAL.
	 */
	protected void checkSynchronizationState(long cachedModificationStamp, File resource)
    throws CoreException
  {

    if (cachedModificationStamp != computeModificationStamp(resource))
    {
      Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 274, //$NON-NLS-1$
          Messages.getString("msg.changed.file.system"), //$NON-NLS-1$
          null);
      throw new CoreException(status);
    }
  }
  
  /**
   * Reloads a file-store input into a new document and, when the text differs, swaps it into the
   * live document between about-to-be-replaced and replaced events. Either way the dirty flag is
   * cleared, the stamp is retaken from disk and any load error is kept in fStatus.
   */
  public void handleElementContentChanged2(FileStoreEditorInput fileEditorInput)
  {
  	FileInfo info = (FileInfo) getElementInfo(fileEditorInput);
  	if (!((Object) fileEditorInput instanceof OS2200FileEditorInput) && info == null)
  		return;
  	
  	IDocument document= createEmptyDocument();
  	IStatus status= null;
  	try
  	{
  		cacheEncodingState(fileEditorInput);
  		setDocumentContent(document, fileEditorInput, null);
  	}
  	catch (CoreException x)
  	{
  		status= x.getStatus();
  	}
  	
  	String newContent= document.get();
  	if (!newContent.equals(info.fDocument.get())) 
  	{
  		fireElementContentAboutToBeReplaced(fileEditorInput);
  		removeUnchangedElementListeners(fileEditorInput, info);
  		
  		// The info listens to its document for edits; it is detached during set so the reload is
  		// not counted as an edit, and addUnchangedElementListeners reattaches it.
  		info.fDocument.removeDocumentListener(info);
  		info.fDocument.set(newContent);
  		info.fCanBeSaved= false;
  		info.fModificationStamp= computeModificationStamp(new File(fileEditorInput.getURI().getPath()));
  		info.fStatus= status;
  		
  		addUnchangedElementListeners(fileEditorInput, info);
  		
  		fireElementContentReplaced(fileEditorInput);
  	} 
  	else
  	{
  		// Same text: no replace events fire, only the dirty state is reset to clean.
  		removeUnchangedElementListeners(fileEditorInput, info);
  		info.fCanBeSaved= false;
  		info.fModificationStamp= computeModificationStamp(new File(fileEditorInput.getURI().getPath()));
  		info.fStatus= status;
  		addUnchangedElementListeners(fileEditorInput, info);
  		fireElementDirtyStateChanged(fileEditorInput, false);
    }
  }
  
  /**
   * Same reload as handleElementContentChanged2 for OS2200 inputs, with the stamp taken from the
   * input's IPath; it returns early when the input has no info.
   */
  public void handleElementContentChanged1(OS2200FileEditorInput fileEditorInput)
  {
	FileInfo info = (FileInfo) getElementInfo(fileEditorInput);
	if (!(fileEditorInput instanceof OS2200FileEditorInput) || info == null)
		return;
	
	IDocument document= createEmptyDocument();
	IStatus status= null;
	try
	{
		cacheEncodingState(fileEditorInput);
		setDocumentContent(document, fileEditorInput, null);
	}
	catch (CoreException x)
	{
		status= x.getStatus();
	}
	
	String newContent= document.get();
	if (!newContent.equals(info.fDocument.get())) 
	{
		fireElementContentAboutToBeReplaced(fileEditorInput);
		removeUnchangedElementListeners(fileEditorInput, info);
		
		info.fDocument.removeDocumentListener(info);
		info.fDocument.set(newContent);
		info.fCanBeSaved= false;
		info.fModificationStamp= computeModificationStamp(fileEditorInput.getPath().toFile());
		info.fStatus= status;
		
		addUnchangedElementListeners(fileEditorInput, info);
		
		fireElementContentReplaced(fileEditorInput);
	} 
	else
	{
		removeUnchangedElementListeners(fileEditorInput, info);
		info.fCanBeSaved= false;
		info.fModificationStamp= computeModificationStamp(fileEditorInput.getPath().toFile());
		info.fStatus= status;
		addUnchangedElementListeners(fileEditorInput, info);
		fireElementDirtyStateChanged(fileEditorInput, false);
  }
  }


	@Override
	public void handleElementContentChanged(IFileEditorInput fileEditorInput) {
		// Passes straight to the superclass; doSynchronize calls it after refreshing a workspace
		// file.
		super.handleElementContentChanged(fileEditorInput);
		
	}
 
}
