/*
 * Measures the field sizes of the text selected in the active editor and shows them in
 * FieldSizeDialog. execute clears the shared fields and stops with an error when no editor is
 * active. It then runs retrieval and processing inside BusyIndicator.showWhile. The runnable
 * writes its results into fields, which are read only after showWhile returns, so the dialog opens
 * only when both the processor and its output were set.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.dialogs.FieldSizeDialog;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;
import com.fenrenix.tde.ui.utils.RetrieveSelectionForFieldSize;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FieldSizeHandler extends AbstractHandler {

  private Shell shell;
  /**
   * Results handed from the runnable back to execute. They are reset on every run so results from
   * an earlier command are never reused.
   */
  String[][] output = null;

  String selectStr = null;
  ProcessSelectionForFieldSize processSel = null;


  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    Display display = Display.getDefault();
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		shell = window.getShell();
		output = null;
		selectStr = null;
		processSel = null;

		if(page.getActiveEditor() == null){
			MessageDialog.openError(shell, Messages.getString("FieldSizeDialog.1"), Messages.getString("FieldSizeDialog.7"));
			return null;
		}
   
    final Runnable run = new Runnable() {
      public void run() { 


         RetrieveSelectionForFieldSize retrieveSel = new RetrieveSelectionForFieldSize();
         selectStr = retrieveSel.getSelection();

         // stat holds the retrieval error text, and an empty value means the selection was read
         // successfully. Processing runs only in that case.
         if(selectStr != null && retrieveSel.stat.isEmpty()){
           processSel = new ProcessSelectionForFieldSize();
	         output = processSel.processSelection(selectStr,1);
         }
         
         // On error, output stays null, so the dialog below is skipped.
         if(!retrieveSel.stat.isEmpty()){
        	       MessageDialog.openError(shell, Messages.getString("FieldSizeDialog.1"), retrieveSel.stat);
         }
      }    
    };

    BusyIndicator.showWhile(display, run);
    
    if(processSel != null && output != null){
	    FieldSizeDialog fsDialog = new FieldSizeDialog(shell, selectStr, output, processSel);
	    // Returns Boolean false when the dialog is closed with anything other than OK. Otherwise
	    // the result is null.
	    if(fsDialog.open() != Dialog.OK){
                return false;
	    }
    }
    return null;
  }
}
