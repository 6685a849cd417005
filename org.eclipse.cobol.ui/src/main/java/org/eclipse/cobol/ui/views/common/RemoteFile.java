package org.eclipse.cobol.ui.views.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * This will contain information related to remote file
 */


public class RemoteFile extends PlatformObject implements IWorkbenchAdapter {

	/**
	 * Filled lazily by readFileContent. It stays null until a read succeeds and is never reread
	 * once set.
	 */
	private StringBuffer fFileContentsBuffer;

	private String fFileName = ""; //$NON-NLS-1$

	private byte fContents[] = new byte[10000];

	public IFile fFileToOpen;
	
	public IProject fProject;

	public Object[] getChildren(Object o) {
		return null;
	}

	public ImageDescriptor getImageDescriptor(Object o) {
		return null;
	}

	public String getLabel(Object o) {
		return ""; //$NON-NLS-1$
	}

	public Object getParent(Object o) {
		return null;
	}

	/**
	 * Two RemoteFiles are equal when their file text matches, whatever their names. Both files are
	 * read on demand to compare.
	 */
	public boolean equals(Object target) {

		if (this == target)
			return true;

		if (!(target instanceof RemoteFile)) {
			return false;
		}

		RemoteFile remote = (RemoteFile) target;

		if (remote.fFileContentsBuffer == null){
			remote.readFileContent();
		}

		if (fFileContentsBuffer == null) {
			readFileContent();
		}
		
		if (remote.fFileContentsBuffer != null && fFileContentsBuffer != null)
			if (remote.fFileContentsBuffer.toString().equals(fFileContentsBuffer.toString()))
				return true;
		if (fContents.equals(remote.getContents()))
			return true;
		
		return false;
	}

	public int hashCode() {
		if (fFileContentsBuffer == null) {
			readFileContent();
		}
		return fFileContentsBuffer == null ? 0 : fFileContentsBuffer.toString().hashCode();
	}

	public byte[] getContents() {

		try
		{	
			// Returns null when there is no file to open or it is missing. The bytes use the
			// platform default charset.
			readFileContent();
			if (fFileContentsBuffer == null) {
				return null;
			}
			return fFileContentsBuffer.toString().getBytes();
		} 
		
		catch (NullPointerException e)
        {
            CBDTUiPlugin.logError(e);
           
        }
		
		catch (Exception e)
		{
			CBDTUiPlugin.logError(e);
		}
			
		return null;
	}

	/**
	 * answers the receivers name
	 */
	public String getName() {
		return fFileName;
	}

	// Set name of the file.
	public void setName(String name) {
		fFileName = name;
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchAdapter.class)
			return this;

		return null;
	}
	
	/**
	 * Constructor
	 * @param element treeElement
	 */
	
	public RemoteFile(TreeElement element) {
		// The element location is first tried as a file-system path.
		fFileName = element.getLocation();
		
		Path pathFile = null;
		IProject project = null;
		fProject = element.getIProject();
		try
		{
			// If the file is not present in the file system path, the file should be searched in the
			// Workspace and if it is found as a linked file inside workspace, it
			// needs to be checked if that file is pointing to the file in the file system.
			File file = new File(fFileName);
			// If it is not on disk, the location is taken as a workspace path whose first segment
			// is the project: "Proj/src/a.cbl" resolves to "src/a.cbl" inside that project.
			if (!file.exists()) {
				IResource res = (IResource)element.getAdapter(IResource.class);
				if (null != res)
					project = res.getProject();
				if(project != null && project.getLocation() != null)
				{
					IFile iFile = project.getFile(new Path(fFileName).removeFirstSegments(1).toString());
					File actualfile = iFile.getLocation().toFile();
					if(actualfile != null && actualfile.exists())
					{					
					
						// Find the path of the file relative to the project location in the file system
						// and use the project member found at that path, if it is a file.
						String projectpath= iFile.getProject().getLocation().toOSString().toLowerCase();
						String filepath="";
						int pos = iFile.getLocation().toOSString().toLowerCase().indexOf(projectpath);
					
						if (pos>= 0)
						{
							filepath= actualfile.getCanonicalPath().substring(projectpath.length());
						}
					 
						IPath path= new Path(filepath);
						IResource foundfile= iFile.getProject().findMember(path);
						if (foundfile!= null)
							if (foundfile instanceof IFile)
								iFile = (IFile)foundfile;
						
					}
					// Set even when the resolved file does not exist. readFileContent then finds
					// nothing to read.
					fFileToOpen = iFile;				
					file = iFile.getLocation().toFile();
				}
			} else {
				// Create a COBOLFile
				pathFile = new Path(fFileName);
				// A file found on disk is wrapped as a COBOLFile so it can be opened as an IFile.
				COBOLFile cobolFile = new COBOLFile(this, pathFile);
				fFileToOpen = cobolFile;
			}
	
			if (file.exists() && file.isFile()) {
				FileInputStream s = null;
				InputStreamReader in = null;
				try {
					s = new FileInputStream(file);
					in = new InputStreamReader(new BufferedInputStream(s));
				} finally {
					closeStreams(s, in);
				}
			}			
		
		}
		catch (NullPointerException e)
        {
            // Failures are only logged, so the object is still built and fFileToOpen may remain
            // null.
            CBDTUiPlugin.logError(e);
        }
		catch (ClassCastException e) {
			CBDTUiPlugin.logError(e);
		}
		catch (Exception e)
		{
			CBDTUiPlugin.logError(e);
		}

	}
	
	
	/**
	 * Constructor - Takes file name as input
	 * @param fFileName - OS File Name
	 * @throws IOException - Thrown if the file does not exists
	 * @throws FileNotFoundException - Thrown if there is no such file in the system path
	 */
	public RemoteFile(String fFileName) throws IOException,FileNotFoundException {		
		Path pathFile = null;
		File file = new File(fFileName);
		// Unlike the TreeElement constructor, only the base name is kept, not the full path.
		this.fFileName = file.getName();
		if (file.exists()) {
			// Create the COBOLFile
			pathFile = new Path(fFileName);
			COBOLFile cobolFile = new COBOLFile(this, pathFile);
			fFileToOpen = cobolFile;
			FileInputStream s = null;
			InputStreamReader in = null;
			try {
				s = new FileInputStream(file);
				in = new InputStreamReader(new BufferedInputStream(s));
			} finally {
				closeStreams(s, in);
			}
		} else {
			throw new IOException("File does not exists: " + fFileName); //$NON-NLS-1$
		}
	}

	public void readFileContent() {

		IFile cobolfile = this.fFileToOpen;
		FileInputStream s = null;
		InputStreamReader in = null;
		try {
			// Reads at most once, in 2048-character chunks, until read returns -1.
			if (cobolfile != null && fFileContentsBuffer == null) {
				if (cobolfile.getLocation().toFile().exists()) {
					String fFileName = cobolfile.getLocation().toOSString();
					File file = new File(fFileName);
					s = new FileInputStream(file);
					in = new InputStreamReader(new BufferedInputStream(s));
					StringBuffer buffer = new StringBuffer();
					char[] readBuffer = new char[2048];
					int n = in.read(readBuffer);
					while (n > 0) {
						buffer.append(readBuffer, 0, n);
						n = in.read(readBuffer);
					}
					fFileContentsBuffer = buffer;
					buffer = null;
				}
			}
		} catch (FileNotFoundException e) {
			CBDTUiPlugin.logError(e);
		} catch (IOException e) {
			CBDTUiPlugin.logError(e);
		} finally {
			closeStreams(s, in);
		}
	}

	/**
	 * Close the input stream and reader
	 * 
	 * @param inputStream
	 * @param inputReader
	 */
	private void closeStreams(FileInputStream inputStream, InputStreamReader inputReader) {
		// Each close is attempted and logged separately, so a failure closing the stream does not
		// skip the reader.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				CBDTUiPlugin.logError(e);
			}
		}

		if (inputReader != null) {
			try {
				inputReader.close();
			} catch (IOException e) {
				CBDTUiPlugin.logError(e);
			}
		}
	}
}
