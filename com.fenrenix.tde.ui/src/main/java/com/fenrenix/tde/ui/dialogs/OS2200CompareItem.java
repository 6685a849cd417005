package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.eclipse.compare.BufferedContent;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;

/**
 * Resource item for input stream.
 * 
 * 
 *
 */
public class OS2200CompareItem extends BufferedContent implements ITypedElement, IEditableContent {
    private String name;
    private File file;
    FileInputStream input;

    OS2200CompareItem(String name, String filepath) {
        this.name = name;
        // The path is only wrapped here. Whether the file exists is checked only when a stream is
        // opened.
        file = new File(filepath);
    }

    /**
     * 
     * @see org.eclipse.compare.ITypedElement#getImage()
     */
    public Image getImage() {
        return null;
    }

    /**
     * 
     * @see org.eclipse.compare.ITypedElement#getName()
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @see org.eclipse.compare.ITypedElement#getType()
     */
    public String getType() {
        // The "txt" type makes the compare framework treat this side as plain text.
        return "txt";
    }

    /**
     * 
     * @see org.eclipse.compare.IEditableContent#isEditable()
     */
    public boolean isEditable() {
        // Together with replace returning null, this keeps the compare editor from writing changes
        // back to the file.
        return false;
    }

    /**
     * Not supported; the item is read-only, so nothing is replaced.
     * 
     * @param left input
     * @param right input to be replaced
     * @return always null
     * @see org.eclipse.compare.IEditableContent#replace(org.eclipse.compare.ITypedElement,
     *      org.eclipse.compare.ITypedElement)
     */
    public ITypedElement replace(ITypedElement left, ITypedElement right) {
        return null;
    }

    /**
     * Gets the stream contents for the input selected in the compare dialog.
     * 
     * 
     * @return InputStream.
     * @throws CoreException.
     * 
     */
    public InputStream getContents() throws CoreException {

        return createStream();
    }

    /**
     * Creates a stream on the file. If the file is missing, a CoreException
     * is thrown.
     * 
     * @return InputStream.
     * 
     */
    protected InputStream createStream() throws CoreException {
        if (OS2200CorePlugin.logger.isInfoEnabled()) {
            OS2200CorePlugin.logger.info("Creating FileInputStream from, " + file);
        }
        // A missing file is reported to the caller of getContents as a CoreException.
        try {
            // Each call opens a fresh stream and stores it in input. Nothing here closes it, so
            // whoever reads getContents must.
            input = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new CoreException(new Status(IStatus.ERROR, OS2200CompareItem.class.getName(), e.getMessage(), e));
        }

        return input;
    }

}
