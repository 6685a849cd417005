/*
 * Shows a COBOL source as a tree of parsed elements in the outline and keeps that tree in step
 * with the editor. A constructor parses either the editor's file or a bare document into the
 * parser's model, and createControl then binds that model to the tree viewer, a section filter, a
 * delta processor, a selection listener and the toolbar toggles. update() reparses everything and
 * hands the new model to the tree and the delta processor, while deltaUpdate() passes incremental
 * edit data to the delta processor on the SWT thread. Both update paths use fDeltaProcessor, which
 * exists only once createControl has run; before that, update() logs the resulting
 * NullPointerException and deltaUpdate() skips the delta. Selecting a node selects the element's
 * text in the editor and writes a status line message.
 */
package org.eclipse.cobol.ui.views.outlineview;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.ICOBOLHelpContextId;
import org.eclipse.cobol.ui.common.EventData;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.editor.COBOLElementDeltaProcessor;
import org.eclipse.cobol.ui.views.common.ViewsUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class COBOLContentOutlinePage extends ContentOutlinePage {

    /**
     * File being outlined; it stays null when the page is built from a document, and that null is
     * what makes update() call parseDocument instead of parseFile.
     */
    private IFile input;

    private COBOLParser cobolParser;

    private COBOLEditor cobolEditor;

    /**
     * Set by the document constructor, but highlightCOBOLKeyWord overwrites it with the source
     * viewer's document, so a later update() for a document-based page parses that document.
     */
    private IDocument document;

    /**
     * Scratch value used only by highlightCOBOLKeyWord, holding the editor offset where the
     * selection starts.
     */
    private int lineOffset;

    private ISourceViewer sourceViewer;

    private TreeViewer viewer;

    private Action sortingAction;

    private Action filterAction;

    /**
     * Written by FilterSectionAction and read by FilterSection on every tree refresh.
     */
    private boolean filterProcedureOnly;
    
    private Action linkWithEditorAction;
    
    /**
     * Created in createControl and nulled in dispose; deltaUpdate checks it for null before using
     * it.
     */
    COBOLElementDeltaProcessor fDeltaProcessor = null;

    private ISelectionChangedListener fSingleClickListener;
    
    /**
     * DOT finds the file extension and joins the base name to the message; HYPHEN separates the
     * message from the project name.
     */
    private final static String DOT = "."; //$NON-NLS-1$
    private final static String HYPHEN = " - "; //$NON-NLS-1$ 
    
    /**
     * Parses the file against the editor's current source viewer document, not the iSourceViewer
     * argument. Any exception is only logged, so the page can exist with an unparsed or partly
     * built model.
     */
    public COBOLContentOutlinePage(IFile input, COBOLEditor cobolEditor, ISourceViewer iSourceViewer) {

    	try{
	        this.cobolEditor = cobolEditor;
	        this.sourceViewer = iSourceViewer;
	
	        this.cobolParser = new COBOLParser();;
	
	        this.input = input;
	
	        // The reference format has to be set before parsing, because the parser reads the
	        // source in that format.
	        cobolParser.setProgramFormat(this.cobolEditor.getReferenceFormat());
	
	        // Parse the file content and build the model of COBOL elements
	        cobolParser.parseFile(input,this.cobolEditor.getCurrentSourceViewer().getDocument());
    	} catch(NullPointerException e) {
    		CBDTUiPlugin.logError(e);
    	} catch(Exception ex) {
    		CBDTUiPlugin.logError(ex);
    	}
    }

    /**
     * Document-based variant: input stays null, so later reparses in update() go through
     * parseDocument.
     */
    public COBOLContentOutlinePage(IDocument document, COBOLEditor editor, ISourceViewer viewer) {

    	try{
	        this.cobolEditor = editor;
	        this.sourceViewer = viewer;
	
	        this.cobolParser = new COBOLParser();;
	
	        this.document = document;
	
	        cobolParser.setProgramFormat(cobolEditor.getReferenceFormat());
	
	        // Parse the file content and build the model of COBOL elements
	        cobolParser.parseDocument(document);
    	} catch(NullPointerException e) {
    		CBDTUiPlugin.logError(e);
    	} catch(Exception ex) {
    		CBDTUiPlugin.logError(ex);
    	}
    }

    public COBOLParser getCOBOLParser() {
        return cobolParser;
    }

    public void createControl(Composite parent) {

        // The superclass has to create the tree control first, or getTreeViewer() would have
        // nothing to return.
        super.createControl(parent);
        
    	try{
	
	        viewer = getTreeViewer();
	        viewer.setContentProvider(new COBOLTreeContentProvider());
	        viewer.setLabelProvider(new COBOLTreeLabelProvider());
	
	        viewer.addFilter(new FilterSection());
	        
	        // The tree's root is the parser's start element, and expandAll opens every level at
	        // once.
	        viewer.setInput(cobolParser.getStartElement());
	        viewer.expandAll();
	        
	        // The delta processor is given the same root, parser, line map and unused end list as
	        // the tree, so its incremental changes edit the very model the viewer shows.
	        fDeltaProcessor = new COBOLElementDeltaProcessor(sourceViewer, cobolParser.getStartElement(),cobolParser, viewer);
	        fDeltaProcessor.setElementLineMap(cobolParser.getElementLineMap());
	        fDeltaProcessor.setUnusedEndList(cobolParser.getUnusedEndList());
    	} catch(NullPointerException e) {
    		CBDTUiPlugin.logError(e);
    	} catch(Exception ex) {
    		CBDTUiPlugin.logError(ex);
    	}
        
        // Each selection first moves the editor selection and then updates the status line.
        fSingleClickListener = new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                highlightCOBOLKeyWord();
                handleSelectionChanged(event);
            }
        };        
        viewer.addSelectionChangedListener(fSingleClickListener);

        registerToolbarActions();
        
        // Runs after registration so the new actions start out enabled or disabled according to
        // whether the parse found any top-level elements.
        enableToolbar();       
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), ICOBOLHelpContextId.COBOL_OUTLINE_VIEW);
    }
    
    /**
     * Updates the status line for the given selection.
     */
    protected void handleSelectionChanged(SelectionChangedEvent event) {
        
        // Tree viewer selections are structured, so this cast holds for events from this page's
        // viewer.
        IStructuredSelection sel = (IStructuredSelection) event.getSelection();
        updateStatusLine(sel);
    }
    
    private void updateStatusLine(IStructuredSelection selection) {
    	
    	// Only file-backed editors get a status message.
    	if(!(cobolEditor.getEditorInput() instanceof IFileEditorInput)) {
    		return;
    	}
    	
    	String msg = ViewsUtil.toOSPathString(ViewsUtil.getStatusLineMessage(selection)); 
    	
    	// For a single selection the message gets the file's base name in front and the project
    	// name behind. For example, file PAYROLL.cbl in project Acct with message X gives
    	// "PAYROLL.X - Acct". If the file is missing or its name has no dot, the method returns
    	// without setting anything.
    	if(selection.size() == 1) {
    		
    		IFile file = ((IFileEditorInput)cobolEditor.getEditorInput()).getFile();
    		
    		if(file==null || !file.exists()) {
    			
    			return;
    		}
    		
    		String projName = file.getProject().getName();
    		String fileName = file.getName();
    		
    		// This is the first dot, so A.B.cbl yields the base name A.
    		int index = fileName.indexOf(DOT);
    		
    		if(index==-1) {
    			
    			return;
    		}
    		
    		fileName = fileName.substring(0, index);  // Get rid of the file extension
    		
    		msg = fileName + DOT + msg + HYPHEN + projName;
    	}
    	
        getSite().getActionBars().getStatusLineManager().setMessage(msg);
    }
    
    /**
     * Full reparse with the editor's current format. Errors are logged and leave the previous tree
     * in place.
     */
    public void update() {

        try {
        
        	// Update the model of COBOL elements for the changes in the file that is being edited
        	cobolParser.setProgramFormat(cobolEditor.getReferenceFormat());
            
            if(input == null) {
                cobolParser.parseDocument(document);
            } else {
                cobolParser.parseFile(input, cobolEditor.getCurrentSourceViewer().getDocument());
            }
            
            // This enabling logic is the same as enableToolbar's: with no child elements the sort
            // and link actions are disabled, and the filter action is left alone.
            int noOfChildren = cobolParser.getStartElement().getChildElements().size();
            if(noOfChildren == 0) {
                //Not a COBOL Program, disable toolbar
                if(sortingAction != null) {
                    sortingAction.setEnabled(false);
                }
                if(linkWithEditorAction != null) {
                	linkWithEditorAction.setEnabled(false);
                }
            } else {
                if(sortingAction != null) {
                    sortingAction.setEnabled(true);
                }
                if(linkWithEditorAction != null) {
                	linkWithEditorAction.setEnabled(true);
                }
            }
            
            // Set the input for tree viewer to the updated model of COBOL elements
            if(this.getTreeViewer().getContentProvider() != null) {
                this.getTreeViewer().setInput(cobolParser.getStartElement());
                this.getTreeViewer().expandAll();
            }

            // The delta processor also receives the parsed document, which createControl never
            // supplies; incremental updates after a full reparse therefore work against the newest
            // text.
            fDeltaProcessor.setRootElement(cobolParser.getStartElement());
            fDeltaProcessor.setElementLineMap(cobolParser.getElementLineMap());
	        fDeltaProcessor.setUnusedEndList(cobolParser.getUnusedEndList());
	        fDeltaProcessor.setParsedDocument(cobolParser.getParsedDocument());
    	} catch(NullPointerException e) {
    		CBDTUiPlugin.logError(e);
    	} catch(Exception ex) {
    		CBDTUiPlugin.logError(ex);
    	}
    }

    /**
     * give changes to delta processor so that it can process them
     */
    public boolean deltaUpdate(final EventData data) {

        // The runnable object is run in SWT thread.
        Runnable process = new Runnable() {
            // Runs on the UI thread because the delta processor works with the tree viewer and
            // toolbar state.
            public void run() {
                if (data != null && fDeltaProcessor != null) {
                	try{
		                fDeltaProcessor.setEventData(data);
		                fDeltaProcessor.processDelta();
		                
		                // Rechecked after each delta, since a single edit can add or remove all of
		                // the top-level elements.
		                enableToolbar();
                	} catch(Exception ex) {
                		CBDTUiPlugin.logError(ex);
                	}
                }
            }
        };
        
        // syncExec blocks the caller until the runnable has finished, so isModelAffected below
        // reflects this delta; on the UI thread itself it runs straight away.
        try{
        	// Run the process object in SWT thread
            Display.getDefault().syncExec(process);
        } catch(Exception e) {
        	CBDTUiPlugin.logError(e);
        }
         
        // With no delta processor (before createControl or after dispose) nothing is processed and
        // the result is false.
        if (fDeltaProcessor != null)
            return fDeltaProcessor.isModelAffected();

        return false;
    }

    private void highlightCOBOLKeyWord() {        
  
    	try {
    		// Get the selection from the Tree viewer
            ISelection selection = viewer.getSelection();
            
            // When several nodes are selected, only the first one is used.
            Object obj[] = ((IStructuredSelection) selection).toArray();

            if (obj == null || obj.length == 0)
            	return;
            
            Element element = (Element) obj[0];

            // Query the document of the file being edited 
            document = sourceViewer.getDocument();
            
            // Find the offset of the line containing the selected element
            lineOffset = document.getLineOffset(element.getLineNumber());
            
            // Find the length of the line containing the selected element
            int lineLength = document.getLineLength(element.getLineNumber());
            
            String programLine = document.get(lineOffset, lineLength);
            // The line is upper-cased and so is the element data, which makes the search
            // case-insensitive.
            programLine = programLine.toUpperCase();
            
            // The selection length becomes the length of the element's text, replacing the length
            // of the whole line.
            lineLength = element.getData().length();
            
            int index = -1;
            // For block types 10, 11 and 14 the name is searched for only from the end of the
            // keyword from ViewsUtil.getKeyword onward, so a match before or inside the keyword is
            // not chosen. If the keyword is missing, index stays -1.
            if(element.getBlockType()==10 || element.getBlockType()==11 || element.getBlockType()==14) {
                // Search for the element name after its keyword
                String kwd = ViewsUtil.getKeyword(element);
                index = programLine.indexOf(kwd);
                if(index>=0) {
                	index = programLine.indexOf(element.getData().toUpperCase(), index+kwd.length());
                }
            } else {
                // Find the position of the selected element in the line
                index = programLine.indexOf(element.getData().toUpperCase());
            }
            
            // If no match is found, the selection starts at the beginning of the line but keeps
            // the element's length. For example, a line offset of 120 with a match at index 8
            // selects from 128.
            if(index>=0) {
            	lineOffset += index;
            }
            
            // Select the element in editor and reveal
            if(cobolEditor != null) {
            	cobolEditor.selectAndReveal(lineOffset, lineLength);
            }
    	}catch(ArrayIndexOutOfBoundsException e){
    		CBDTUiPlugin.logError(e);
		}catch(NullPointerException ex){
			CBDTUiPlugin.logError(ex);
		}catch(Exception ee){
			CBDTUiPlugin.logError(ee);
		}
    	
    }
    
    /**
     * Only the sort and link actions are toggled; the filter action keeps whatever state it has.
     */
    private void enableToolbar() {
        //No toolbar actions if file contains no valid nodes
        int noOfChildren = cobolParser.getStartElement().getChildElements().size();
        if(noOfChildren == 0) {
            //Not a COBOL Program, disable toolbar
            if(sortingAction != null) {
                sortingAction.setEnabled(false);
            }
            if(linkWithEditorAction != null) {
            	linkWithEditorAction.setEnabled(false);
            }
        } else {
            if(sortingAction != null) {
                sortingAction.setEnabled(true);
            }
            if(linkWithEditorAction != null) {
            	linkWithEditorAction.setEnabled(true);
            }
        }
    }
    
    /**
     * The actions are created only when a toolbar manager exists; otherwise the fields stay null,
     * which the null checks in update and enableToolbar allow for.
     */
    private void registerToolbarActions() {
        IToolBarManager toolBarManager = getSite().getActionBars().getToolBarManager();
        if(toolBarManager != null) {
            sortingAction = new LexicalSortingAction();
            if(sortingAction != null){
                toolBarManager.add(sortingAction);
            }
            
            filterAction = new FilterSectionAction();
            toolBarManager.add(filterAction);
            
            linkWithEditorAction = new LinkWithEditorAction();
            toolBarManager.add(linkWithEditorAction);
        }
    }

    /**
     * Restores its checked state from the preference store when constructed, without writing it
     * back.
     */
    private class LexicalSortingAction extends Action {

        public LexicalSortingAction() {

            setText(Messages.getString("msg.sort")); //$NON-NLS-1$

            COBOLPluginImages.setToolImageDescriptors(this,"alphab_sort_co"); //$NON-NLS-1$

            boolean checked = CBDTUiPlugin.getDefault().getPreferenceStore().getBoolean("LexicalSortingAction.isChecked"); //$NON-NLS-1$
            valueChanged(checked, false);

        }

        /*
         * @see IAction#run()
         */
        public void run() {
            // Applies the checked state the action now reports and saves it to the preference
            // store.
            valueChanged(isChecked(), true);
        }

        private void valueChanged(boolean on, boolean store) {
            setChecked(on);

            COBOLOutlineViewerSorter sorter = new COBOLOutlineViewerSorter();
            // A null sorter removes sorting, so the tree goes back to the content provider's
            // order.
            viewer.setSorter(on ? sorter : null);
            setToolTipText(on ? Messages.getString("COBOLContentOutlinePage.Sort.tooltip.checked") : Messages.getString("msg.sort")); //$NON-NLS-1$ //$NON-NLS-2$
            setDescription(on ? Messages.getString("COBOLContentOutlinePage.Sort.description.checked") : Messages.getString("COBOLContentOutlinePage.Sort.description.unchecked")); //$NON-NLS-1$ //$NON-NLS-2$

            if (store)
                CBDTUiPlugin.getDefault().getPreferenceStore().setValue("LexicalSortingAction.isChecked", on); //$NON-NLS-1$
        }
    }

    /**
     * ViewerFilter which filters elements other than Procedure Division
     * 
     */
    private class FilterSection extends ViewerFilter {

        /**
         * Hides elements of block type 0 or 1 while the filter is on and leaves non-Element
         * objects visible. The viewer filters each level, so hiding a node hides its whole
         * subtree.
         */
        public boolean select(Viewer viewer, Object parentElement, Object element) {
        
            if (filterProcedureOnly) {
            
                if(element instanceof Element) {
                
    	            int type = ((Element)element).getBlockType();
    	            
    	            if(type == 0 || type == 1){
    	                return false;
    	            }
                }
            
                return true;
            }
            return true;
        }
    }
    
    /**
     * Action to show only the procedure division elements
     * 
     */
    private class FilterSectionAction extends Action {
    
        public FilterSectionAction() {
            setText(Messages.getString("COBOLContentOutlinePage.Filter.label")); //$NON-NLS-1$
            COBOLPluginImages.setToolImageDescriptors(this, "ap5tre15p"); //$NON-NLS-1$
            
            boolean checked = CBDTUiPlugin.getDefault().getPreferenceStore().getBoolean("FilterSectionAction.isChecked"); //$NON-NLS-1$
            valueChanged(checked, false);
        }
    
        /*
         * @see IAction#run()
         */
        public void run() {
            valueChanged(isChecked(), true);
        }
    
        private void valueChanged(boolean on, boolean store) {
            setChecked(on);
            // The flag is set before refresh so that FilterSection sees the new value while it
            // re-filters.
            filterProcedureOnly = on;
            getTreeViewer().refresh();
            setToolTipText(on ? Messages.getString("COBOLContentOutlinePage.Filter.tooltip.checked") : Messages.getString("COBOLContentOutlinePage.Filter.tooltip.unchecked")); //$NON-NLS-1$ //$NON-NLS-2$
            setDescription(on ? Messages.getString("COBOLContentOutlinePage.Filter.description.checked") : Messages.getString("COBOLContentOutlinePage.Filter.description.unchecked")); //$NON-NLS-1$ //$NON-NLS-2$
    
            if (store)
                CBDTUiPlugin.getDefault().getPreferenceStore().setValue("FilterSectionAction.isChecked", on); //$NON-NLS-1$
        }
    }
    
    /**
     * Toggle action for linking the outline with the editor.
     * Its state is kept in the preference store.
     */
    public class LinkWithEditorAction extends Action {

        /**
         * This action only records its state in the preference store and the debug log; other code
         * reaches it through getLinkWithEditor.
         */
        public LinkWithEditorAction() {
            setText(Messages.getString("Link.With.Editor")); //$NON-NLS-1$
            COBOLPluginImages.setToolImageDescriptors(this, "linkwitheditor"); //$NON-NLS-1$
            boolean checked =  CBDTUiPlugin.getDefault().getPreferenceStore().getBoolean("LinkWithEditor.isChecked"); //$NON-NLS-1$
            valueChanged(checked, false);
        }

		private void valueChanged(boolean on, boolean updateStore) {
			setChecked(on);
			if (updateStore){
				CBDTUiPlugin.getDefault().getPreferenceStore().setValue("LinkWithEditor.isChecked",on); //$NON-NLS-1$
				// Logs the value read back from the store, not the argument.
				OS2200CorePlugin.logger.debug("Link with editor is " + CBDTUiPlugin.getDefault().getPreferenceStore().getBoolean("LinkWithEditor.isChecked")); //$NON-NLS-1$
			}
		}
		
		public void run() {
			super.run();
			valueChanged(isChecked(), true);
		}
    }

	public TreeViewer getViewer() {
		return viewer;
	}
	
	public ISelectionChangedListener getfSingleClickListener() {
		return fSingleClickListener;
	}

	public Action getLinkWithEditor() {
		return linkWithEditorAction;
	}

	/**
	 * Removes the selection listener before the viewer reference is dropped, then releases the
	 * parser and delta processor, and calls the superclass last. Only a NullPointerException is
	 * caught.
	 */
	public void dispose() {
		
		try{
	        input = null;
	        if (cobolParser != null){
	        	cobolParser.dispose();
	        	cobolParser = null;
	        }

	        cobolEditor = null;
	        document = null;
	        
	        sourceViewer = null;
	        if (viewer != null){
	        	viewer.removeSelectionChangedListener(fSingleClickListener);
	        	fSingleClickListener = null;
	        	viewer = null;
	        }

	        if (fDeltaProcessor != null){
	        	fDeltaProcessor.handleDispose();
	        	fDeltaProcessor = null;
	        }

	        sortingAction = null;
	        linkWithEditorAction = null;
	        super.dispose();
	        
		}catch(NullPointerException e){
			CBDTUiPlugin.logError(e);
		}
	}
}
