package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchSite;

/**
 * This class creates the sync actions for a file.
 *
 */
public class SyncFileActionGroup extends BaseActionGroup{
	
	/** Sync.with Downloading Action */
	private SyncWithDownloadingAction syncWithDownloadingAction;
	
	/** Sync.with Uploading Action */
	private SyncWithUploadingAction syncWithUploadingAction;
	private SyncCompareAction syncCompareAction;

	public SyncFileActionGroup(OS2200View view) {
		super(view);
	}

	/**
	 * Each call creates new action instances and replaces the earlier ones.
	 */
	void makeActions(IWorkbenchSite site) {
		
		syncWithDownloadingAction = new SyncWithDownloadingAction();
		syncWithDownloadingAction.setText(Messages.getString("SyncFileActionGroup_0")); // $NON-NLS-1$
		
		syncWithUploadingAction = new SyncWithUploadingAction();
		syncWithUploadingAction.setText(Messages.getString("SyncFileActionGroup_1")); // $NON-NLS-1$
		
		syncCompareAction = new SyncCompareAction();
		// Replaces the label set in the SyncCompareAction constructor with the localized text.
		syncCompareAction.setText(Messages.getString("SyncFileActionGroup_2"));
	}
	
	/** 
	 * Adds no items to the context menu.
	 */
	public void fillContextMenu(final IMenuManager menu) {
		
	}
}
