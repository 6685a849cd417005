/*
 * Adds a push menu item that e-mails the files behind the current project selection, and offers it
 * only when SendMailBase reports Outlook as configured. On click the work is queued with
 * asyncExec. SendMailBase supplies the selected elements and their file paths, and SendOutlookMail
 * sends that list. An empty selection shows an error dialog instead.
 */
package com.fenrenix.tde.ui.dynamic;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.handler.SendMailBase;
import com.fenrenix.tde.ui.handler.SendOutlookMail;

import java.util.ArrayList;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Menu contribution that sends the selected project elements via e-mail.
 */
public class OS2200ElementMailFileContribution extends ContributionItem
{

	private MenuItem menuItem;

	public OS2200ElementMailFileContribution()
	{
		super();
	}

	public OS2200ElementMailFileContribution(String s)
	{

		super(s);
	}

	public void fill(Menu parent, int mnuIndex)
	{
		if (SendMailBase.isOutlookConfigured())
		{
			menuItem = new MenuItem(parent, SWT.PUSH, mnuIndex);
			menuItem.setText(Messages.getString("SendEmail.1"));
			menuItem.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// asyncExec returns at once, and the runnable runs later on the UI thread,
					// where Display.getCurrent in the error branch can find the active shell.
					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{
							OS2200CorePlugin.logger
									.debug("Send Via Email -- Project element selection");
							ArrayList cmnViews = SendMailBase
									.getProjectSelectedElements();
							// A null list and an empty list both count as no selection and lead to
							// the error dialog.
							if (cmnViews != null && cmnViews.size() > 0)
							{
								ArrayList fileList = SendMailBase
										.getSelectedPathList(cmnViews);
								// A null path list ends the action with no message and no mail.
								if (fileList != null)
								{
									OS2200CorePlugin.logger
											.debug("Send Via Email -- valid file count : "
													+ fileList.size());
									SendOutlookMail.getInstance()
											.SendMail(fileList, false);
								}
							} else
							{
								OS2200CorePlugin.logger
										.debug("Send Via Email -- No files selected.");
								MessageDialog.openError(Display.getCurrent()
										.getActiveShell(), Messages
										.getString("SendEmail.1"), Messages
										.getString("SendEmail.9"));
							}
						}
					});
				}
			});
		}
	}

}
