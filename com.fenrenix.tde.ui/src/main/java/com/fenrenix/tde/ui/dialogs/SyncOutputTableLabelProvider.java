/*
 * Labels sync output table rows that hold SyncInfoObject entries: the image for every column is
 * chosen from the row's status string, and column 0's text is the file's full workspace path in OS
 * form. The four icons are loaded from the UI plugin bundle once per provider and released
 * together in dispose, so the images live exactly as long as the provider.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.ui.UiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class SyncOutputTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image deleteElementImage = null;
	private Image addElementImage = null;
	private Image conflictElementImage = null;
	private Image inSyncElementImage = null;

	public SyncOutputTableLabelProvider(){
		 deleteElementImage = ImageDescriptor.createFromURL(
				UiPlugin.getDefault().getBundle().getEntry("/icons/delete-element.png")).createImage();
		 addElementImage = ImageDescriptor.createFromURL(
				UiPlugin.getDefault().getBundle().getEntry("/icons/add-element.png")).createImage();
		 conflictElementImage = ImageDescriptor.createFromURL(
				UiPlugin.getDefault().getBundle().getEntry("/icons/conflict-red.png")).createImage();
		 inSyncElementImage = ImageDescriptor.createFromURL(
					UiPlugin.getDefault().getBundle().getEntry("/icons/conflict-green.png")).createImage();
	}

	/**
	 * The column index is ignored, and status matching is exact and case-sensitive; any other
	 * status, or an element that is not a SyncInfoObject, gets no image.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if(element instanceof SyncInfoObject){
			if(((SyncInfoObject)element).getSourceEltStatus().equals("element_deleted")){
				return deleteElementImage;
			}else if(((SyncInfoObject)element).getSourceEltStatus().equals("UnInitialized")){
				return addElementImage;
			}else if(((SyncInfoObject)element).getSourceEltStatus().equals("conflict")){
				return conflictElementImage;
			}else if(((SyncInfoObject)element).getSourceEltStatus().equals("harmonious")){
					return inSyncElementImage;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	@Override
	public void dispose() {
		// These images were created in the constructor, so this provider owns them and must
		// release them.
		deleteElementImage.dispose();
		addElementImage.dispose();
		conflictElementImage.dispose();
		inSyncElementImage.dispose();
		super.dispose();
	}

	/**
	 * Only column 0 has text; other columns, and elements of other types, stay empty.
	 */
	public String getColumnText(Object element, int columnIndex) {
		String result = "";

		switch (columnIndex) {
		case 0:
			if(element instanceof SyncInfoObject)
				result = ((SyncInfoObject)element).getIfile().getFullPath().toOSString();
			break;
		}
		return result;
	}
}
