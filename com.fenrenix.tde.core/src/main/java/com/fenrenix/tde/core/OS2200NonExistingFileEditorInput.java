package com.fenrenix.tde.core;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;

/**
 * Editor input for a file that does not exist yet.
 */
public class OS2200NonExistingFileEditorInput extends NonExistingFileEditorInput
{   
	/**
	 * Creates a new instance with the given file store and name prefix.
	 * 
	 * @param fileStore
	 * 
	 * @param namePrefix
	 */
	public OS2200NonExistingFileEditorInput(IFileStore fileStore, String namePrefix)
    {
	   
		super(fileStore,namePrefix);
    }
	
	/**
	 * Returns the inherited name in upper case with all blanks removed.
	 */
	@Override
	public String getName()
	{   
		String name = super.getName();
		// Example: "new file 1" becomes "NEWFILE1". Only plain spaces are removed, and the case
		// uses the default locale.
		name=name.toUpperCase().replaceAll(" ", ""); //$NON-NLS-1$
		return name;
	}
}
