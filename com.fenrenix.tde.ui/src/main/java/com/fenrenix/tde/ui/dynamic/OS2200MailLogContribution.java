/*
 * Adds a menu item that opens a prefilled Outlook mail with a log file attached, driven through
 * SWT OLE automation. fill first probes for the OVCtl.OVCtl control inside a hidden shell and
 * frame, and adds no item when the control cannot be created or shown. The click handler starts
 * Outlook.Application in that same frame and creates a mail item. It sets the mail's recipient,
 * format, subject and body from message keys, attaches the file if it exists and displays the
 * mail. The private helpers resolve each member name to a dispatch id and wrap a single argument
 * in a Variant.
 */
package com.fenrenix.tde.ui.dynamic;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class OS2200MailLogContribution extends ContributionItem {

	public OS2200MailLogContribution() {
		super();
	}

	public OS2200MailLogContribution(String s) {
		super(s);
	}

	public void fill(Menu menu, int index) {

		// Check to see if we can create an OV Control
		final Display display = Display.getCurrent();
		// The hidden shell and its frame outlive fill, because the click handler reuses the frame.
		// The shell is disposed only when the probe fails or when the menu item is disposed.
		final Shell shell = new Shell(display);
		final OleFrame frame = new OleFrame(shell, SWT.NONE);

		final OleClientSite browserSite;
		try {
			browserSite = new OleClientSite(frame, SWT.NONE,
					"OVCtl.OVCtl"); //$NON-NLS-1$
		} catch (SWTException ex) {
			// Creating the site throws SWTException when the control cannot be created, and the
			// item is then left out.
			shell.dispose();
			return;
		}
		if (browserSite.doVerb(OLE.OLEIVERB_SHOW) != OLE.S_OK) {
			shell.dispose();
			return;
		}

		// The item has SWT.CHECK style, so each click also toggles its checked state.
		MenuItem mniDocInfo = new MenuItem(menu, SWT.CHECK, index);
		mniDocInfo.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				shell.dispose();
			}
		});
		mniDocInfo.setText(Messages.getString("OS2200MailLogContribution_0")); //$NON-NLS-1$
		mniDocInfo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				OleClientSite successSite = new OleClientSite(frame, SWT.NONE,
						"Outlook.Application"); //$NON-NLS-1$

				OleAutomation application = new OleAutomation(successSite);
				Variant result = invoke(application,
						"CreateItem", 0); //$NON-NLS-1$
				// The mail item automation is taken out before the returned Variant is disposed.
				OleAutomation mailItem = result.getAutomation();
				result.dispose();

				// Set the value of mail parameter - TO

				int to = property(mailItem, "TO"); //$NON-NLS-1$
				mailItem.setProperty(to, (new Variant(Messages
						.getString("MailLogInfoHandler.mail.TO")))); //$NON-NLS-1$

				// Set the body format to HTML

				int body = property(mailItem, "BodyFormat"); //$NON-NLS-1$

				mailItem.setProperty(body, (new Variant(2)));

				// Set the value of mail parameter - Subject

				int subject = property(mailItem, "Subject"); //$NON-NLS-1$
				mailItem.setProperty(subject, (new Variant(Messages
						.getString("MailLogInfoHandler.mail.Subject")))); //$NON-NLS-1$

				// Set the value of mail parameter - HTML BODY

				int oHtmlBody = property(mailItem, "HtmlBody"); //$NON-NLS-1$
				mailItem.setProperty(oHtmlBody, (new Variant(Messages
						.getString("MailLogInfoHandler.mail.HtmlBody")))); //$NON-NLS-1$

				// Set the value of the parameter - ATTACHMENT
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				Messages.getString("log4j.appender.A1.File"); //$NON-NLS-1$

				// The attachment path is the workspace root location with a relative path from the
				// message bundle appended.
				String fileauthenticationTokenPath = root.getLocation().append(
						new Path(Messages
								.getString("MailLogInfoHandler.logfile.sourcepath"))).toString(); //$NON-NLS-1$
				File file = new File(fileauthenticationTokenPath);
				// A missing file only shows an error dialog naming the path, and the mail is still
				// displayed below without an attachment.
				if (file.exists()) {
					OleAutomation attachments = getProperty(mailItem,
							"Attachments"); //$NON-NLS-1$
					Variant nameFile = invoke(attachments, "Add", //$NON-NLS-1$
							fileauthenticationTokenPath); //$NON-NLS-1$
					if (nameFile != null) {
						nameFile.dispose();
					}
					attachments.dispose();
				}

				else {
					Status lStatus = new Status(
							IStatus.ERROR,
							"com.fenrenix.tde.ui", //$NON-NLS-1$
							0,
							Messages.getString("OS2200MailLogContribution_1"), null); //$NON-NLS-1$
					ErrorDialog
							.openError(
									shell,
									Messages.getString("OS2200MailLogContribution_2"), Messages.getString("OS2200MailLogContribution_3") + fileauthenticationTokenPath + Messages.getString("OS2200MailLogContribution_4"), lStatus); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// Display an OS2200Logging Mail to the user

				Variant displayMail = invoke(mailItem, "Display"); //$NON-NLS-1$
				if (displayMail != null) {
					displayMail.dispose();
				}
				// The automation objects and the site are released after Display, while the frame
				// and shell stay for later clicks.
				mailItem.dispose();
				application.dispose();
				successSite.dispose();

			}

		});

	}

	/**
	 * Reads a property that holds an automation object. A null or VT_EMPTY result gives null;
	 * otherwise the Variant is disposed after its automation is extracted.
	 */
	private static OleAutomation getProperty(OleAutomation application,
			String propertyName) {
		OS2200CorePlugin.logger.debug("Inside get property method"); //$NON-NLS-1$
		Variant result = application.getProperty(property(application,
				propertyName));
		if (result != null && result.getType() != OLE.VT_EMPTY) {
			OleAutomation automation = result.getAutomation();
			result.dispose();
			return automation;
		}
		return null;
	}

	/**
	 * Calls a method with one string argument wrapped in a Variant. The returned Variant belongs
	 * to the caller, who disposes it.
	 */
	private static Variant invoke(OleAutomation application, String command,
			String mailID) {
		OS2200CorePlugin.logger.debug("Inside invoke method"); //$NON-NLS-1$
		return application.invoke(property(application, command),
				new Variant[] { new Variant(mailID) });
	}

	/**
	 * This is the no-argument form, and like the others it resolves the name through property on
	 * every call.
	 */
	private static Variant invoke(OleAutomation application, String command) {
		OS2200CorePlugin.logger.debug("Inside invoke method"); //$NON-NLS-1$
		return application.invoke(property(application, command));
	}

	/**
	 * This is the integer-argument form, used here for CreateItem.
	 */
	private static Variant invoke(OleAutomation application, String command,
			int value) {
		OS2200CorePlugin.logger.debug("Inside invoke method"); //$NON-NLS-1$
		return application.invoke(property(application, command),
				new Variant[] { new Variant(value) });
	}

	/**
	 * Maps one member name to its dispatch id through getIDsOfNames and returns the first id of
	 * the array.
	 */
	private static int property(OleAutomation application, String commandName) {
		OS2200CorePlugin.logger.debug("Inside invoke method"); //$NON-NLS-1$
		int[] rgdispid = application.getIDsOfNames(new String[] { commandName });
		return rgdispid[0];
	}

}
