/*
 * Starts a quick OS 2200 search for the text selected in the active editor. It does this only when
 * that editor is an ITextEditor with a text selection that is not blank, passing the text to
 * OS2200SearchUI.quickSearch.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.actions.OS2200SearchUI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public class QuickOS2200SearchHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    
    
    IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                                   .getActivePage().getActiveEditor();
    // Starts empty, so a non-text editor or a non-text selection fails the length check below.
    String selection ="";
    if (editor instanceof ITextEditor)
    {
        ISelection sel = ((ITextEditor)editor).getSelectionProvider()
                                              .getSelection();
        if (sel instanceof ITextSelection){
           selection=((ITextSelection)sel).getText();
        }
    }
    // A selection of only whitespace is skipped. The untrimmed text is what gets passed to the
    // search.
    if(selection.trim().length() > 0){
      OS2200SearchUI srchHdlr = new OS2200SearchUI();
      srchHdlr.quickSearch(selection);
    }
    return null;
  }

}
