/*
 * Adds a push item to an editor menu that sends the current file by e-mail through SendMailBase,
 * and adds it only when SendMailBase reports Outlook as configured. The no-argument constructor
 * loads the send-mail icon from the plugin bundle and turns it into an SWT image that every item
 * this instance fills shares. dispose releases that image.
 */
package com.fenrenix.tde.ui.dynamic;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.handler.SendMailBase;

import java.net.URL;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Editor menu contribution that sends the current file via e-mail.
 */

public class OS2200EditorMailContribution extends ContributionItem
{

    private MenuItem       menuItem;
    private ImageDescriptor sendMailIcon;
    private Image           sendMailImage;
    private static final String fileIconPath = "/icons/Send-Using-Email.png";

    public OS2200EditorMailContribution()
    {
        super();
        URL mailURL = UiPlugin.getDefault().getBundle().getEntry(fileIconPath);
        sendMailIcon = ImageDescriptor.createFromURL(mailURL);
        sendMailImage =  sendMailIcon.createImage(); 
}

    @Override
    public void dispose()
    {
        if(sendMailImage!=null)
        {
        	sendMailImage.dispose();
        }
    	sendMailImage = null;
    	sendMailIcon = null;
        super.dispose();
    }

    /**
     * This constructor leaves the icon fields null, so items filled by an instance built this way
     * get a null image and dispose skips the image release.
     */
    public OS2200EditorMailContribution(String s)
    {
        super(s);
    }

    /**
     * Adds the send-mail item only when Outlook is configured.
     */
    public void fill(Menu menu, int index)
    {
        if (SendMailBase.isOutlookConfigured())
        {
            // A new item is inserted at index on every fill call, and the field keeps only the
            // most recent one.
            menuItem = new MenuItem(menu, SWT.PUSH, index);
            menuItem.setText(Messages.getString("SendEmail.1"));
            menuItem.setImage(sendMailImage);
            menuItem.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent event)
                {
    	              SendMailBase.sendViaEmail();
                }
            });
        } 
    }



}
