/*
 * Builds and runs an SWT tab page that edits an ordered list of breakpoint entries, each one line
 * of the form qualified file, optional element and optional delString marker, joined by commas.
 * The qualified-file field, the element field and the delCheck box all feed
 * updateCompositePreview, which rebuilds the composite preview text and decides whether Add and
 * Replace are enabled. Add and Replace copy that preview text into the list, and selecting a list
 * entry splits it back into the fields, whose Modify events rerun the preview. The list is loaded
 * from the breakpointFiles property and written back by getBrkptString, both using carriage-return
 * separators, and setShareState switches on the optional share-name field.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The entries are kept nowhere but in the List widget's items, and every button handler reads and
 * rewrites them in place.
 */
@SuppressWarnings("restriction")
public class OS2200ProjectBrkptList {
	/**
	 * Used by updateCompositePreview to look up the login account for the CIFS host id, and used
	 * as the id itself when no account or host account is found; it is set only through
	 * setHostName.
	 */
	String hostName;
	Text workFileField;
	Text addStreamField;
	
	/**
	 * Its items are the only store of the breakpoint entries; getBrkptString reads them back.
	 */
	List brkptList;
	private Text qfNameText, cifsText, viewText; 
	private Button delCheck, btnAdd, btnReplace, btnRemove, btnMoveUp, btnMoveDn;
	/**
	 * Last value built by getQFName, overwritten on every call.
	 */
	private String qfName;

	private Label shareBreakpoints;
	private Text txtShareName;
	private Label cifsLabel;

	private Text hintText;
	private Label hintLabel;
	private Label compositeLabel;
	private Text compositeText;
	/**
	 * Share name loaded by setShareState, from BreakpointShare or, when that is blank, from
	 * ProjectShare.
	 */
	private String shareNameStart;
	/**
	 * Marker placed in the third comma field when delCheck is checked; splitSelectionToWidgets
	 * compares an entry's third field to it with equals, so the comparison is case-sensitive.
	 */
	private static final String delString = Messages.getString("OS2200ProjectBrkptList_14");
	
    /**
     * Shared by the key-up, modify and focus-in events of both the qualified-file and element
     * fields, so the preview and button states follow every edit, including programmatic setText
     * calls.
     */
    private Listener qfNameListener = new Listener() {
        public void handleEvent (Event e) {
        	updateCompositePreview(); 
        }
    };

    /**
     * Appends the preview text as a new entry unless an entry already has the same qualified-file
     * part, in which case nothing is added and that entry is selected. Example: with entry ABC.,X
     * and qualified file ABC., the loop selects index 0 and stops.
     */
    private Listener btnAddListener = new Listener() {
        public void handleEvent (Event e) {
        	// getQFName has already appended the period; uppercasing both sides of each comparison
        	// below makes the match ignore case.
        	String sQFName = getQFName().toUpperCase();
        	String sEltName = viewText.getText().toUpperCase();        		
        	String s1 = null, s2 = null;        		
        	int brkptListSize = brkptList.getItemCount();
        	int exactMatchIndex = -1, sameFileMatchIndex = -1;
        	
        	// The loop stops at the first file-level match, but an element match only records its
        	// index and keeps scanning, so the last such index wins.
        	for (int i = 0; i < brkptListSize; i++) {
        		s1 = getPart1(brkptList.getItem(i)).toUpperCase();
        		s2 = getPart2(brkptList.getItem(i)).toUpperCase();
           		if (sQFName.compareTo(s1) == 0) {
           			// Compare the QualFile part of the entries.
           			// If there is a match, the breakpoint will not be added.
           			// Instead, the matching item will be selected.
           			exactMatchIndex = i;
           			brkptList.setSelection(exactMatchIndex);
           			qfNameText.setText(getPart1(brkptList.getItem(exactMatchIndex)).toUpperCase());
           			qfNameText.setFocus();
           			setHint("OS2200ProjectBrkptList.17");
           			btnRemove.setEnabled(true);
           			btnMoveUp.setEnabled(exactMatchIndex != 0);
           			btnMoveDn.setEnabled(exactMatchIndex < brkptList.getItemCount()-1);
           			break;
           		}
           		// Reached only when the file parts differ, so this pairs entries with different
           		// files but the same element, for example XYZ.,ELT against ABC.,ELT.
           		if (sEltName.length() > 0 && s2.length() > 0 && sEltName.compareTo(s2) == 0) {
           			// If the Element Name is not blank in the Add entry,
           			// and if the Element Name is not blank in the iterated entry,
           			// there is possibly a match at the element level.
           			// If there is a match, do not remove the entire line;
           			// blank out the Element, and append the result to the list.
           			sameFileMatchIndex = i;
           		}
           	}
           	if (exactMatchIndex == -1) {
           		// No exact (file level) matches. See if there was an element match.
           		if (sameFileMatchIndex != -1) {
           			// There was an element match.
           			viewText.setText("");	// Remove the Element Name field.
           			// Clearing the element field just above fires Modify, which reruns
           			// updateCompositePreview, so the composite text read here no longer holds the
           			// element; swapping the two steps would add the entry with the element still
           			// in it.
           			brkptList.add(compositeText.getText());
           			brkptList.setSelection(brkptList.getItemCount()-1);
           			// The new entry is last, so it cannot move down but can move up.
           			btnMoveDn.setEnabled(false);
           			btnMoveUp.setEnabled(true);
           			setHint("OS2200ProjectBrkptList.23");
        		} else {
        			// There was not an element match.
	           		brkptList.add(compositeText.getText());
	           		brkptList.setSelection(brkptList.getItemCount()-1);
	           		hideHint();
	           		btnMoveDn.setEnabled(false);
	       			btnMoveUp.setEnabled(true);
	           		qfNameText.setFocus();
        		}
           	}
        }
    };

    /**
     * Works like Add but writes the preview over the selected entry, and falls back to appending
     * when nothing is selected.
     */
    private Listener btnReplaceListener = new Listener() {
        public void handleEvent (Event e) {
        	int selectionIndex = brkptList.getSelectionIndex();
        	String sQFName = getQFName().toUpperCase();
        	String sEltName = viewText.getText().toUpperCase();        		
        	String s1 = null, s2 = null;        		
        	int brkptListSize = brkptList.getItemCount();
        	int exactMatchIndex = -1, sameFileMatchIndex = -1;
        	
        	for (int i = 0; i < brkptListSize; i++) {
        		// Skipping the selected entry keeps an entry from counting as a duplicate of
        		// itself when it is replaced with its own file name.
        		if (i == selectionIndex) continue;
        		s1 = getPart1(brkptList.getItem(i)).toUpperCase();
           		s2 = getPart2(brkptList.getItem(i)).toUpperCase();
           		if (sQFName.compareTo(s1) == 0) {
           			// Compare the QualFile part of the entries.
           			// If there is a match, the breakpoint will not be replaced.
           			// Instead, the matching item will be selected.
           			exactMatchIndex = i;
           			brkptList.setSelection(exactMatchIndex);
           			qfNameText.setText(getPart1(brkptList.getItem(exactMatchIndex)).toUpperCase());
           			qfNameText.setFocus();
           			setHint("OS2200ProjectBrkptList.17");
           			btnRemove.setEnabled(true);
           			btnMoveUp.setEnabled(exactMatchIndex != 0);
           			btnMoveDn.setEnabled(exactMatchIndex < brkptList.getItemCount()-1);
           			break;
           		}
           		if (sEltName.length() > 0 && s2.length() > 0 && sEltName.compareTo(s2) == 0) {
           			// If the Element Name is not blank in the Add entry,
           			// and if the Element Name is not blank in the iterated entry,
           			// there is possibly a match at the element level.
           			// If there is a match, do not remove the entire line;
           			// blank out the Element, and replace the selected item with the
           			// result.
           			sameFileMatchIndex = i;
           		}
           	}
           	if (exactMatchIndex == -1) {
           		// No exact (file level) matches. See if there was an element match.
           		if (sameFileMatchIndex != -1) {
           			// There was an element match.
           			viewText.setText("");	// Remove the Element Name field.
           			if (selectionIndex >= 0) {
	           			// The element field was cleared just above, so this writes the entry
	           			// without its element.
	           			brkptList.setItem(selectionIndex, compositeText.getText());
	           			int mSelectionIndex = brkptList.getSelectionIndex();
	           			String item = brkptList.getItem(mSelectionIndex);
	           			// Reloads the fields from the rewritten entry. Those setText calls rerun
	           			// updateCompositePreview.
	           			splitSelectionToWidgets(mSelectionIndex);
	           			qfNameText.setSelection(item.length());
	           			qfNameText.setFocus();
	           			setHint("OS2200ProjectBrkptList.23");
           			} else {
        	     		// No selection: the entry is appended, as Add would do.
        	     		brkptList.add(compositeText.getText());
        	     		brkptList.setSelection(brkptList.getItemCount()-1);
        	     		btnMoveDn.setEnabled(false);
        	     		btnMoveUp.setEnabled(true);
           			}
        		} else {
        			// There was not an element match.
        			if (selectionIndex >= 0) {
	           			// The overwritten entry keeps its position in the list.
	           			brkptList.setItem(selectionIndex, compositeText.getText());
        			} else {
	           			brkptList.add(compositeText.getText());
	           			brkptList.setSelection(brkptList.getItemCount()-1);
	           			btnMoveDn.setEnabled(false);
	           			btnMoveUp.setEnabled(true);
        			}
	           		hideHint();
	           		qfNameText.setFocus();
        		}
           	}
        }
    };

    /**
     * Removes the selected entry and selects the entry that took its place, or the new last entry
     * when the last one was removed. Example: with three entries and index 2 selected, the count
     * drops to 2, so index 1 is selected; removing the only entry leaves index -1 and disables
     * Remove.
     */
    private Listener btnRemoveListener = new Listener() {
        public void handleEvent (Event e) {
        	int selectionIndex = brkptList.getSelectionIndex();
        	if (selectionIndex >= 0) {
        		brkptList.remove(selectionIndex);
        		if (selectionIndex >= brkptList.getItemCount()) {
        			selectionIndex = brkptList.getItemCount()-1;
        		}
        		if (selectionIndex >= 0) {
		           	brkptList.setSelection(selectionIndex);
		           	brkptList.showSelection();
		           	// Loading the fields fires their Modify events, so the preview and the Add and
		           	// Replace states follow the newly selected entry.
		           	splitSelectionToWidgets(selectionIndex);
		           	qfNameText.setSelection(getQFName().length());
		           	qfNameText.setFocus();
		           	btnMoveUp.setEnabled(selectionIndex != 0);                                              
		           	btnMoveDn.setEnabled(selectionIndex < brkptList.getItemCount()-1);                        
        		} else {
        			// The list is now empty; the fields keep the removed entry's text.
        			btnRemove.setEnabled(false);
        		}
        	} else {
        		// Only logs; the list is left unchanged.
        		OS2200CorePlugin.logger.info("[OS2200ProjectBrkptList.btnRemoveListener] Remove button was enabled when nothing was selected.");
        	}
        }
    };

    /**
     * Swaps the selected entry with the one above it and keeps it selected. Example: with index 2
     * selected, items 2 and 1 trade places and index 1 is selected; the button is disabled once
     * the entry reaches index 0.
     */
    private Listener btnMoveUpListener = new Listener() {
        public void handleEvent (Event e) {
            int selectionIndex = brkptList.getSelectionIndex();
            int newselectionIndex = selectionIndex - 1;
            // Rejects no selection (index -1), the first entry and an index past the end, logging
            // instead of swapping.
            if (selectionIndex < 1 || selectionIndex >= brkptList.getItemCount()) {
            	OS2200CorePlugin.logger.info("[OS2200ProjectBrkptList.btnMoveUpListener] Move up button was enabled when first item was selected.");
            } else {
            	// sTemp holds the selected text so the two setItem calls can swap the entries
            	// without losing it.
            	String sTemp = brkptList.getItem(selectionIndex);
            	brkptList.setItem(selectionIndex,  brkptList.getItem(newselectionIndex));
            	brkptList.setItem(newselectionIndex, sTemp );
            	brkptList.setSelection(newselectionIndex);
            	if (newselectionIndex == 0)btnMoveUp.setEnabled(false);
            	btnMoveDn.setEnabled(true);
            }
        }
    };
    /**
     * Mirror of the move-up handler: swaps with the entry below and disables Move Down when the
     * entry becomes last.
     */
    private Listener btnMoveDnListener = new Listener() {
        public void handleEvent (Event e) {
            int selectionIndex = brkptList.getSelectionIndex();
            int newselectionIndex = selectionIndex + 1;
            // Rejects no selection and the last entry, where the index plus one reaches the item
            // count.
            if(selectionIndex < 0 || newselectionIndex >= brkptList.getItemCount()) {
            	OS2200CorePlugin.logger.info("[OS2200ProjectBrkptList.btnMoveDnListener] Move down button was enabled when last item was selected");
            } else {
            	String sTemp = brkptList.getItem(selectionIndex);
            	brkptList.setItem(selectionIndex,  brkptList.getItem(newselectionIndex));
            	brkptList.setItem(newselectionIndex, sTemp );
            	brkptList.setSelection(newselectionIndex);
            	if(newselectionIndex == brkptList.getItemCount() -1) btnMoveDn.setEnabled(false);
            	btnMoveUp.setEnabled(true);
            }
        }
    };

    /**
     * Builds the widgets and loads the list; the host name and share state are set afterwards
     * through setHostName and setShareState.
     */
    public OS2200ProjectBrkptList(TabItem item, Properties props) {
		createBrkptList(item, props);
    }
    
    /**
     * Every button starts disabled. updateCompositePreview enables Add and Replace once a legal file name
     * is typed, and list selection enables Remove and the move buttons.
     */
    private final void createBrkptList(final TabItem item, Properties props) {
		// The page is created under the tab item's parent and then set as the item's control,
		// which is how the tab shows it.
		Composite qualFileComp = new Composite(item.getParent(), SWT.BORDER);
		GridLayout qualFileLayout = new GridLayout(1, false);
		qualFileLayout.numColumns = 1;
		qualFileComp.setLayout(qualFileLayout);
		GridData gd_qualFileComp = new GridData(SWT.FILL, SWT.FILL, true, true);
		qualFileComp.setLayoutData(gd_qualFileComp);
		item.setText(Messages.getString("OS2200ProjectBrkptList.0")); //$NON-NLS-1$
		item.setControl(qualFileComp);

		// Four panes are stacked in the one-column layout: share name, file fields, hint and
		// preview, and the buttons.
		Composite sharePane = new Composite(qualFileComp, SWT.BORDER);
		sharePane.setLayout(new GridLayout(3, false));

		Composite filePane = new Composite(qualFileComp, SWT.NONE);
		filePane.setLayout(new GridLayout(2, false));
		
		Composite infoPane = new Composite(qualFileComp, SWT.NONE);
		infoPane.setLayout(new GridLayout(2, false));

		Composite butonPane = new Composite(qualFileComp, SWT.NONE);
		// Five columns, one per push button, so the buttons sit on one row.
		butonPane.setLayout(new GridLayout(5, false));

		shareBreakpoints = new Label(sharePane, SWT.NONE);
		shareBreakpoints.setText(Messages.getString("OS2200ProjectBrkptList.33"));
		txtShareName = new Text(sharePane, SWT.BORDER);
		GridData gd_txtShareName = new GridData(GridData.FILL_HORIZONTAL);
		gd_txtShareName.widthHint = 250;
		txtShareName.setLayoutData(gd_txtShareName);
		// Stays disabled until setShareState enables it; its enabled state is what
		// getShareBreakpoint reports and what gates getBreakpointShare and setBreakpointShare.
		txtShareName.setEnabled(false);
		shareBreakpoints.setEnabled(false);

		new Label(filePane, SWT.NULL).setText(Messages.getString("OS2200ProjectBrkptList.1")); //$NON-NLS-1$
		qfNameText = new Text(filePane, SWT.BORDER);
		GridData gd_qfNameText = new GridData(GridData.FILL_HORIZONTAL);
		gd_qfNameText.widthHint = 250;
		qfNameText.setLayoutData(gd_qfNameText);
	    // The same listener on three events keeps the preview current while typing, after
	    // programmatic text changes, and when the field gains focus.
	    qfNameText.addListener(SWT.KeyUp, qfNameListener);
	    qfNameText.addListener(SWT.Modify, qfNameListener);
	    qfNameText.addListener(SWT.FocusIn, qfNameListener);
        // Uppercases typed or pasted text before it is inserted into the field.
        qfNameText.addVerifyListener (new VerifyListener () {
            public void verifyText (VerifyEvent e) {
                e.text = e.text.toUpperCase ();
            }
        });
        
		new Label(filePane, SWT.NONE).setText(Messages.getString("OS2200ProjectBrkptList.18")); //$NON-NLS-1$
		viewText = new Text(filePane, SWT.BORDER);
		viewText.setEditable(true);
		GridData gd_viewText = new GridData();
		gd_viewText.widthHint = 250;
		viewText.setLayoutData(gd_viewText);
	    viewText.addListener(SWT.KeyUp, qfNameListener);
	    viewText.addListener(SWT.Modify, qfNameListener);
	    viewText.addListener(SWT.FocusIn, qfNameListener);
	    viewText.setVisible(true);
        viewText.addVerifyListener (new VerifyListener () {
            public void verifyText (VerifyEvent e) {
                e.text = e.text.toUpperCase ();
            }
        });


		delCheck = new Button(filePane, SWT.CHECK);
		delCheck.setText(Messages.getString("OS2200ProjectBrkptList_15"));
		delCheck.setToolTipText(Messages.getString("OS2200ProjectBrkptList_24") + Messages.getString("OS2200ProjectBrkptList_25"));
		// Starts checked, so a new entry gets the delString marker unless the box is cleared.
		delCheck.setSelection(true);
		// Toggling the box rebuilds the preview with or without the marker.
		delCheck.addSelectionListener(new SelectionListener() {
		    public void widgetSelected(SelectionEvent e){
		    	updateCompositePreview();
		    }
		    public void widgetDefaultSelected(SelectionEvent e){
		    	// A default selection only prints a line and does not rebuild the preview.
		    	System.out.println("widget default selected");
		    } 
		  });		
		delCheck.setVisible(true);
		cifsLabel = new Label(filePane, SWT.NONE);
		cifsLabel.setText(Messages.getString("OS2200ProjectBrkptList.2")); //$NON-NLS-1$
		cifsText = new Text(filePane, SWT.BORDER);
		cifsText.setEditable(false);
		GridData gd_cifsText = new GridData();
		gd_cifsText.widthHint = 250;
		cifsText.setLayoutData(gd_cifsText);
		// Hidden until updateCompositePreview sees a legal file name while sharing is off.
		cifsText.setVisible(false);

		hintLabel = new Label(infoPane, SWT.NONE);
		hintLabel.setText(Messages.getString("OS2200ProjectBrkptList.3"));
		GridData gd_hintLabel = new GridData();
		gd_hintLabel.horizontalAlignment = GridData.FILL;
		gd_hintLabel.verticalAlignment = GridData.FILL;
		hintLabel.setLayoutData(gd_hintLabel);
		hintLabel.setVisible(false);

		hintText = new Text(infoPane, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP);
		GridData gd_hintText = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_hintText.widthHint = 500;
		hintText.setLayoutData(gd_hintText);
		// The hint starts hidden; setHint shows it with a message.
		hideHint();
		hintText.pack();
		
		compositeLabel = new Label(infoPane, SWT.NONE);
		compositeLabel.setText(Messages.getString("OS2200ProjectBrkptList.22"));
		GridData gd_compositeLabel = new GridData();
		gd_compositeLabel.horizontalAlignment = GridData.FILL;
		gd_compositeLabel.verticalAlignment = GridData.FILL;
		compositeLabel.setLayoutData(gd_compositeLabel);
		compositeLabel.setVisible(false);
		
		compositeText = new Text(infoPane, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP);
		GridData gd_compositeText = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_compositeText.widthHint = 500;
		compositeText.setLayoutData(gd_compositeText);
		compositeText.setEditable(false);
		// Hidden until a legal file name is entered; its text is what Add and Replace store.
		compositeText.setVisible(false);
		compositeText.pack();


		
		btnAdd = new Button(butonPane, SWT.PUSH);
		btnAdd.setText(Messages.getString("OS2200ProjectBrkptList.4")); //$NON-NLS-1$
		btnAdd.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnAdd.setToolTipText(Messages.getString("OS2200ProjectBrkptList.5"));
		btnAdd.addListener(SWT.Selection, btnAddListener);
		btnAdd.setEnabled(false);

		btnReplace = new Button(butonPane, SWT.PUSH);
		btnReplace.setText(Messages.getString("OS2200ProjectBrkptList.6")); //$NON-NLS-1$
		btnReplace.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnReplace.setToolTipText(Messages.getString("OS2200ProjectBrkptList.7"));
		btnReplace.addListener(SWT.Selection, btnReplaceListener);
		btnReplace.setEnabled(false);
		
		btnRemove = new Button(butonPane, SWT.PUSH);
		btnRemove.setText(Messages.getString("OS2200ProjectBrkptList.8")); //$NON-NLS-1$
		btnRemove.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnRemove.setToolTipText(Messages.getString("OS2200ProjectBrkptList.9"));
		btnRemove.addListener(SWT.Selection, btnRemoveListener);
		btnRemove.setEnabled(false);

		btnMoveUp = new Button(butonPane, SWT.PUSH);
		btnMoveUp.setText(Messages.getString("OS2200ProjectBrkptList.10")); //$NON-NLS-1$
		btnMoveUp.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnMoveUp.setToolTipText(Messages.getString("OS2200ProjectBrkptList.11")); //$NON-NLS-1$

		btnMoveUp.addListener(SWT.Selection, btnMoveUpListener);
		btnMoveUp.setEnabled(false);
		
		
		btnMoveDn = new Button(butonPane, SWT.PUSH);
		btnMoveDn.setText(Messages.getString("OS2200ProjectBrkptList.12")); //$NON-NLS-1$
		btnMoveDn.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnMoveDn.setToolTipText(Messages.getString("OS2200ProjectBrkptList.13")); //$NON-NLS-1$
		btnMoveDn.addListener(SWT.Selection, btnMoveDnListener);
		btnMoveDn.setEnabled(false);

		brkptList = new List(qualFileComp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        GridData gd_brkptList = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd_brkptList.widthHint = 250;
        gd_brkptList.heightHint = 250;
		brkptList.setLayoutData(gd_brkptList);

		brkptList.setFont(item.getParent().getFont());
		// All entries are stored in one property, separated by carriage returns.
		String[] asBrkpts = null;
		if (props == null) {
			asBrkpts = new String[1];
			asBrkpts[0] = "";
		} else {
			// Splitting an empty value yields one empty string, and String.split drops trailing
			// empty strings, so a trailing carriage return adds no blank entry.
			asBrkpts = props.getProperty("breakpointFiles", "").split("\r");
		}
		brkptList.setItems(asBrkpts);
		// Removes the single blank item left by null props or a missing or empty property, so the
		// list starts empty rather than with one blank entry.
		if (brkptList.getItemCount() == 1 && brkptList.getItem(0).length() == 0) {
			brkptList.remove(0);
		}
		
		// Single and double selection run the same code: split the entry into the fields, which
		// fires the preview, then set Remove and the move buttons by position. Example: in a
		// three-entry list, index 0 disables Move Up and index 2 disables Move Down.
		brkptList.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				int selectionIndex = brkptList.getSelectionIndex();
			    if (selectionIndex >= 0) {
				   	splitSelectionToWidgets(selectionIndex);
				   	// The caret position comes from getQFName, whose length includes the period it
				   	// appends when the text lacks one.
				   	qfNameText.setSelection(getQFName().length());
				   	btnRemove.setEnabled(true);
				   	btnMoveUp.setEnabled(selectionIndex != 0);
				   	btnMoveDn.setEnabled(selectionIndex < brkptList.getItemCount()-1);
			    }
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			    int selectionIndex = brkptList.getSelectionIndex();
			    if (selectionIndex >= 0) {
				   	splitSelectionToWidgets(selectionIndex);
				   	qfNameText.setSelection(getQFName().length());
				   	btnRemove.setEnabled(true);
				   	btnMoveUp.setEnabled(selectionIndex != 0);
				   	btnMoveDn.setEnabled(selectionIndex < brkptList.getItemCount()-1);
			    }				
			}});
    }
    
    
    
    /**
     * Rebuilds the preview from the fields and sets Add, Replace and the hint. Example with
     * delCheck checked: file ABC and element X give ABC.,X,marker; no element gives ABC.,,marker,
     * where the empty second field keeps the marker third. An illegal element disables Add and
     * Replace and previews just the file name.
     */
    public void updateCompositePreview() {    
    	Display display = cifsText.getDisplay();
    	
    	// A name counts as legal when it is non-empty after getQFName, has no plus sign and passes
    	// legalOS2200FileName; each getQFName call rereads the widget.
    	if (getQFName().length() > 0 && getQFName().contains("+") == false && OS2200FileInterface.legalOS2200FileName(getQFName()) == true) {
    		// The CIFS path is computed only while sharing is off; with a share name the CIFS
    		// field is not updated.
    		if(txtShareName.getEnabled() == false) {
    			String cifsHostId = hostName;
    			// Prefers the CIFS host id from the host's login account, keeping the plain host
    			// name when no account or host account is found.
    			LoginAccount la = LoginAccount.getLoginAccount(hostName);
    			if (la != null) {
    				HostAccount ha = la.getHostAccount();
    				if (ha != null) cifsHostId = ha.getCifsHostId();
    			}
	    		cifsText.setText(OS2200FileInterface.getCIFSFromQualFile(
	     					cifsHostId, getQFName(), "os2200").toUpperCase()); //$NON-NLS-1$
	    		cifsText.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	    		cifsText.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
	    		cifsText.setVisible(true);
    		}
    		hideHint();
    		boolean legalEltName = true;
            if (viewText.getText().length() == 0) {
                // No element: the preview is the file name alone, or the file name, an empty
                // second field and the marker.
                compositeText.setText(getQFName().toUpperCase());
                if (delCheck.getSelection() == true) {
                	String sTemp = getQFName() + ",," + delString;
                	compositeText.setText(sTemp.toUpperCase());
                }
            } else {
				if (OS2200FileInterface.legalOS2200EltName(viewText.getText()) == true) {
					String sTemp = getQFName() + "," + viewText.getText();
                    compositeText.setText(sTemp.toUpperCase());
                    if (delCheck.getSelection() == true) {
                        sTemp = getQFName() + "," + viewText.getText() + "," + delString;
                        compositeText.setText(sTemp.toUpperCase());
                    }
    			} else {
    				// The flag stops the enable step below from undoing these disables.
    				legalEltName = false;
    				btnAdd.setEnabled(false);
    				btnReplace.setEnabled(false);
    				setHint("OS2200ProjectBrkptList.16");
    				compositeText.setText(getQFName().toUpperCase());
    			}
            }
            compositeText.setVisible(true);
            compositeLabel.setVisible(true);
            if (legalEltName) {
                btnAdd.setEnabled(true);
                // Replace needs a selected entry to overwrite; without one its state is left as it
                // was.
                if (brkptList.getSelectionIndex() != -1) btnReplace.setEnabled(true);
            }
    	} else {
		    // Empty, plus-containing or illegal file names hide the preview and block both Add and
		    // Replace.
		    cifsText.setVisible(false);
            compositeText.setVisible(false);
            compositeLabel.setVisible(false);
            btnAdd.setEnabled(false);
            btnReplace.setEnabled(false);
            //Modify text info to indicate qualified file name required
            setHint("OS2200ProjectProperties.8");
    	}    	
    }
    
    
        
    /**
     * Returns an empty string while sharing is off, whatever the field holds.
     */
    public String getBreakpointShare() {
    	if(txtShareName.getEnabled()) 
    		return txtShareName.getText();
    	else 
    		return "";
    }
    
    public void setBreakpointShare(String shareNm) {
    	// Ignored while sharing is off, so setShareState must enable sharing first for this to
    	// take effect.
    	if(txtShareName.getEnabled()) 
    		txtShareName.setText(shareNm.toUpperCase());
    }
    
    public boolean getShareBreakpoint() {
    	// True only after setShareState has enabled the share field.
    	return txtShareName.getEnabled();
    }
        
    protected void setHostName(Text hostNameFld) {
    	// Copies the field's current text once; later edits in that field are not followed.
    	this.hostName = hostNameFld.getText();
    }
    
    public void setHostName(String hostNm) {
    	this.hostName = new String(hostNm);
    }
    
    public List getBrkptList() {
    	return brkptList;
    }
    
    /**
     * Joins the entries with carriage returns, the same separator the constructor splits on, so
     * the result can be stored back as breakpointFiles. Example: entries A. and B.,X give A., a
     * carriage return, then B.,X; an empty list gives an empty string.
     */
    public String getBrkptString() {
    	String  brkptListAsString = ""; 
		if (brkptList.getItemCount() == 0) return brkptListAsString;
		
		// Convert all the Breakpoint list to one carriage-return delimited string.
		brkptListAsString = brkptList.getItem(0);
		int iItem = 1;
		while (iItem < brkptList.getItemCount()) {
			brkptListAsString = brkptListAsString + '\r' + brkptList.getItem(iItem++);
		}
		return brkptListAsString;
    }

    /**
     * Fills delCheck, then the file field, then the element field from one entry. delCheck goes
     * first because setting it here fires no selection event, while both setText calls fire Modify
     * and rebuild the preview with its state; the element field goes last so the final preview run
     * sees both new values.
     */
    private void splitSelectionToWidgets(int selectionIndex) {
    	String brkptEntry = brkptList.getItem(selectionIndex);
    	// The box is checked only when the third field equals delString exactly; any other value,
    	// or no third field, clears it.
    	if (getPart3(brkptEntry).equals(delString)) {
    		delCheck.setSelection(true);
    	} else {
    		delCheck.setSelection(false);
    	}
    	qfNameText.setText(getPart1(brkptEntry).toUpperCase());
    	qfNameText.setFocus();
    	viewText.setText(getPart2(brkptEntry).toUpperCase());
    }
    
    public void setShareState(Properties props) {
    	// Only the nShare state turns sharing on; any other state leaves the share field disabled.
    	if (OS2200ProjectUpdate.getShareState(props).equals(OS2200ProjectUpdate.Share.nShare)) {
    		shareNameStart = (String )props.get("BreakpointShare");
			// A blank BreakpointShare falls back to the ProjectShare property.
			if (shareNameStart.trim().length() == 0) shareNameStart = props.getProperty("ProjectShare");
    		shareBreakpoints.setEnabled(true);
    		txtShareName.setEnabled(true);
    		txtShareName.setText(shareNameStart.toUpperCase());    		
    		// Hides the CIFS label while sharing is on; updateCompositePreview then no longer
    		// fills the CIFS field.
    		cifsLabel.setVisible(false);
    	}
    }
    
    /**
     * Returns the text before the first comma, or the whole string when there is no comma or the
     * first comma is the last character. Examples: ABC.,X,Y gives ABC.; ABC., is returned
     * unchanged.
     */
    private String getPart1(String str) {

    	int firstComma = str.indexOf(",");
		if (firstComma < 0 || firstComma >= str.length() - 1) return str;
		return str.substring(0, firstComma);
    }

    /**
     * String.split drops trailing empty fields, so a missing or empty element gives an empty
     * string. Examples: ABC.,X gives X; ABC.,,Y and ABC. both give an empty string.
     */
    private String getPart2(String str) {
    	String s;
    	String sParts[] = str.split(",");
    	if (sParts.length >= 2) {
    		s = sParts[1]; 
    	} else {
    		s = "";
    	}
    	return s;
    }

    /**
     * Returns the third comma field, or an empty string when there is none. Example: ABC.,,Y gives
     * Y; ABC.,X gives an empty string.
     */
    private String getPart3(String str) {
    	String s;
    	String sParts[] = str.split(",");
    	if (sParts.length >= 3) {
    		s = sParts[2]; 
    	} else {
    		s = "";
    	}
    	return s;
    }

    private void hideHint() {
        hintText.setVisible(false);
        hintLabel.setVisible(false);
    }
    
    /**
     * Looks up the message for the key, shows it uppercased and packs the text so it fits the
     * message.
     */
    private void setHint(String code) {
        hintText.setText(Messages.getString(code).toUpperCase());
        hintText.pack();
        hintText.setVisible(true);
        hintLabel.setVisible(true);
    }

    
    


	/**
	 * Trims the file field and appends a period unless the result is empty or already ends in one,
	 * then caches it in qfName. Example: a padded ABC gives ABC.; ABC. stays ABC.; a blank field
	 * gives an empty string.
	 */
	public String getQFName() {
		qfName = qfNameText.getText().trim();
		if (qfName.length() > 0 && !qfName.endsWith(".") ) qfName += ".";
		return qfName;
	}

}
