/*
 * Shows a non-blocking About-style dialog whose body is a single label holding the version text
 * given to the constructor. The shell icon is read from a file path that the static helper
 * resolves inside the plugin bundle when the field initializers run. createDialogArea sets the
 * title and icon and then builds the body. The button bar holds only an OK button, which is
 * relabeled after the base class creates it.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

class OS2200AboutDialog extends TrayDialog {
	String versionText = null;

	String imgPackageName = "com.fenrenix.tde.ui";

	String imgDir = "icons/eclipse.gif";

	/**
	 * Field initializers run before the constructor body, so the icon path is resolved once for
	 * each dialog instance, before any widget exists.
	 */
	String imageData = OS2200AboutDialog.getPluginDirectoryPath(
			imgPackageName, imgDir);

	public OS2200AboutDialog(Shell parent, String versionOption) {
		super(parent);
		// With blocking off, open() returns as soon as the shell is shown instead of waiting for
		// the user to close it.
		this.setBlockOnOpen(false);
		versionText = versionOption;
		

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.getShell()
				.setText(Messages.getString("PluginVersionAction.3"));
		
		Shell shell = parent.getShell();
        // An SWT Image holds an operating-system resource, so the dispose listener frees it when
        // the shell closes; without it, each opened dialog would leave an image allocated.
        final Image shellImage = new Image(parent.getDisplay(), imageData);
        shell.setImage(shellImage);
        shell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                shellImage.dispose();
            }
        });
		try {
			// Any exception while laying out or filling the area is reported in an error dialog
			// and logged, and the composite is still returned so the dialog can open.
			composite.setLayout(new GridLayout(4, false));
			createComponents(composite);
		} catch (Exception exception) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("PluginVersionAction.1"), Messages
							.getString("PluginVersionAction.2"));
			OS2200CorePlugin.logger.error(exception.getMessage(), exception);
		}
		return composite;
	}

	private void createComponents(final Composite parent) {
		
		// Replaces the four-column layout set by the caller with a single column, so the version
		// label fills the row on its own.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		parent.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		Label heading = new Label(parent, SWT.NONE);
		
		heading.setText(versionText);
		setHelpAvailable(false);
		
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// The base implementation calls createButtonsForButtonBar, so the OK button already exists
		// when getButton is called on the next line.
		super.createButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setText(Messages.getString("PluginVersionAction_0"));
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}

	/***************************************************************************
	 * This method will get the path of a file under the plugin directory.
	 * 
	 * @param imgPackageName
	 *            The name of the plugin package.
	 * 
	 * @param imgDir
	 *            The path of the file relative to the plugin directory.
	 * 
	 * @return String containing the OS path of the file under the plugin.
	 */
	public static String getPluginDirectoryPath(String imgPackageName,
			String imgDir) {

		if (OS2200CorePlugin.logger.isInfoEnabled()) {

			OS2200CorePlugin.logger.info("");
		}

		IPath res = null;

		try {
			// A missing bundle raises a NullPointerException with a message, which the catch block
			// below turns into an error dialog and a log entry.
			final Bundle bundle = Platform.getBundle(imgPackageName);
			if (bundle == null) {

				throw new NullPointerException(imgPackageName
						+ " returned a null bundle.");
			}

			// resolve converts the bundle root entry into a local URL, whose file part becomes a
			// path; for example, a root of /plugins/ui/ with icons/eclipse.gif appended gives
			// /plugins/ui/icons/eclipse.gif.
			URL url = FileLocator.resolve(bundle.getEntry("/"));
			res = new Path(url.getFile());
			res = res.append(imgDir);

		} catch (Exception e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("PluginVersionAction.1"), Messages
							.getString("PluginVersionAction.2"));
			OS2200CorePlugin.logger.error(e);
		}

		return res.toOSString();
	}

}
