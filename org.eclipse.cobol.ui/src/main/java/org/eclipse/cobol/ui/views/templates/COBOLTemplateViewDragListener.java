/*
 * Opens the template input dialog when a drag from the templates view finishes, instead of
 * carrying the template in the drag itself. dragStart and dragSetData do nothing, so the drag
 * carries no data. Only the view part is read when the drag ends.
 */
package org.eclipse.cobol.ui.views.templates;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.templates.COBOLTemplate;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

public class COBOLTemplateViewDragListener implements DragSourceListener 
{
    private ISelectionProvider fSelectionProvider;
    
    private COBOLTemplateViewPart fTemplateViewPart;

    public COBOLTemplateViewDragListener(ISelectionProvider provider, COBOLTemplateViewPart templateViewPart)
    {
        fSelectionProvider = provider;
        fTemplateViewPart = templateViewPart;
    }

    /**
     * dragFinished reads only the view part, so this constructor behaves the same there as the
     * two-argument one.
     */
    public COBOLTemplateViewDragListener(COBOLTemplateViewPart templateViewPart){
        fTemplateViewPart = templateViewPart;
    }
    
    public void dragStart(DragSourceEvent event) 
    {        
    	//Do nothing.
    }

    public void dragSetData(DragSourceEvent event) 
    {
    	//Do nothing.
    }

    public void dragFinished(DragSourceEvent event) 
    {    	
        try 
        {     
            // The choice rests on the view's current selection, not on the event; a category or an
            // empty selection shows the information message instead of the dialog.
            if(fTemplateViewPart.getSelection() instanceof COBOLTemplate)
            {
                fTemplateViewPart.openPopupDialog();        		
            }
            else
            {
                MessageDialog.openInformation(fTemplateViewPart.getViewSite().getShell(),Messages.getString("SelectTemplate"),Messages.getString("SelectTemplateMessage")); //$NON-NLS-1$ //$NON-NLS-2$            
            }
        } 
        catch(NullPointerException e){
            CBDTUiPlugin.logError(e);
        }
        catch(Exception e) 
        {
            CBDTUiPlugin.logError(e);
        }
    } 
}
