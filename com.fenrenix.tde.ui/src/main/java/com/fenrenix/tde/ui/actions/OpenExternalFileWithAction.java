package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorMapping;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * The OpenExternalFileWithAction class provides the code for the File>Open
 * With>Other action. This class allows the user to select a file outside the
 * workspace and then choose an appropriate editor to open it in.
 */
public class OpenExternalFileWithAction extends Action implements
        IWorkbenchWindowActionDelegate {
    // File extensions whose text content types add editors to the menu.
    private final String extType = "xmi,xml,html,xhtml,htm,ant,C,cpp,cc,c++,for,fix,h,css,java,f77,f90,f95,f03"; //$NON-NLS-1$

    // Orders editor descriptors by their labels.
    private static final Comparator comparer = new Comparator() {
        // Collator.getInstance() uses the default locale, so labels sort by that locale's rules
        // rather than by raw character codes.
        private Collator collator = Collator.getInstance();

        // Compare two different editors based on their titles.
        @Override
        public int compare(Object objectA, Object objectB) {
            // Both arguments must be IEditorDescriptor instances. Any other element throws
            // ClassCastException during the sort.
            String valueA = ((IEditorDescriptor) objectA).getLabel();
            String valueB = ((IEditorDescriptor) objectB).getLabel();
            return collator.compare(valueA, valueB);
        }
    };

    /**
     * The registry is taken when the action is constructed, so the workbench must already be
     * running by then.
     */
    private IEditorRegistry registry = PlatformUI.getWorkbench()
            .getEditorRegistry();
    private IWorkbenchWindow fWindow;
    private File file;
    private Menu fMenu;

    public OpenExternalFileWithAction() {
        setEnabled(true);
    }

    @Override
    public void dispose() {
        if (fMenu != null && !fMenu.isDisposed()) {
            fMenu.dispose();
        }
        fMenu = null;
        fWindow = null;
    }

    @Override
    public void init(IWorkbenchWindow window) {
        fWindow = window;
    }

    @Override
    public void run(IAction action) {
        run();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /**
	 * Opens a File Dialog so that the user can select a file.
	 *
	 * @return the selected file, or null if none was selected
	 */
    private File queryFile() {
        // init must have set fWindow before run is called, because the dialog is parented to its
        // shell.
        FileDialog fileDialog = new FileDialog(fWindow.getShell(), SWT.OPEN);
        fileDialog.setText(Messages.getString("OpenExternalFileWithAction.0")); //$NON-NLS-1$
        String fileCanonicalPath = fileDialog.open();
        // A cancelled dialog (null) and an empty path both give null, and run then does nothing.
        return (fileCanonicalPath != null && fileCanonicalPath.length() > 0) ? new File(
                fileCanonicalPath) : null;
    }

    /**
	 * Runs this action. First queries user for a filename, then shows a menu
	 * of the editors that can open it. Large files are rejected by the
	 * memory check.
	 *
	 * @see IAction#run
	 */
    @Override
    public void run() {
        OS2200CorePlugin.logger.debug("Entering OEFWA run");
        file = queryFile();
        if (file != null && file.exists()) {
            // If the memory check reports a large file, no editor menu is built at all.
            if (MemChecker.getInstance().isLargeFile(file, true)) {
                return;
            }
            findEditors(file);
        } else if (file != null) {
            // The file was chosen but no longer exists, so warn with its name instead of building
            // the menu.
            String message = Messages.getString(
                    "OpenExternalFileWithAction.2", file.getName()); //$NON-NLS-1$
            MessageDialog.openWarning(fWindow.getShell(),
                    Messages.getString("OpenExternalFileWithAction.0"), //$NON-NLS-1$
                    message);
        }
    }

    /**
     * Every external file is opened through an OS2200FileEditorInput, which lets openEditor record
     * the chosen editor id on it.
     */
    private IEditorInput createEditorInput(IFileStore fileStore) {
        return new OS2200FileEditorInput(fileStore);
    }

    // Returns whether the root base type of the content type is plain text.
    private boolean isTextType(final IContentType contentType) {
        if (contentType == null) {
            return false;
        } else {
            IContentType subType = contentType;
            // Walk up to the root of the base-type chain, so a type derived from another derived
            // type still counts as text if its root is text.
            while (subType.getBaseType() != null) {
                subType = subType.getBaseType();
            }
            if (subType.getId().equals("org.eclipse.core.runtime.text")) { //$NON-NLS-1$
                return true;
            } else {
                return false;
            }
        }
    }

    // Inspect every known type and extract the close enough ones to add to our
    // menu options.
    private ArrayList findEditTypes() {
        ArrayList set = new ArrayList();
        IContentType[] types = Platform.getContentTypeManager()
                .getAllContentTypes();
        for (int i = 0; i < types.length; i++) {
            IContentType content = types[i];
            IContentType baseType = content.getBaseType();
            // Only derived types are examined. A root type has no base type, so it never adds its
            // own extensions.
            if (baseType != null && isTextType(baseType)) {
                String[] specs = content
                        .getFileSpecs(IContentType.FILE_EXTENSION_SPEC);
                for (int j = 0; j < specs.length; j++) {
                    // Only accept this spec if it is in our short list 'extType'
                    // string
                    if (Arrays.asList(extType.split(",")).contains(specs[j])) { //$NON-NLS-1$
                        // The spec must equal one of the comma separated entries of extType.
                        // The same spec can also be added more than once; findEditors removes the
                        // duplicates through editorList.
                        set.add(specs[j]);
                    }
                } // End for j
            } // End if there is a base type
        } // End of 'for' through all content types.
        return set;
    }

    // Builds and shows a popup menu of the editors that can open the file.
    private void findEditors(File file) {
        Menu menu = null;
        if (fMenu != null && !fMenu.isDisposed()) {
            fMenu.dispose();
        }
        menu = new Menu(fWindow.getShell());
        fMenu = menu;
        Menu m = menu;
        // The preferred editor may be null if no such editor is registered. In that case it is
        // never offered.
        final IEditorDescriptor preferred = registry
                .findEditor("org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
        // defaultEditor only decides which radio item starts out selected. It may be null.
        IEditorDescriptor defaultEditor = registry.getDefaultEditor(file
                .getName());
        IFileEditorMapping[] mappings = registry.getFileEditorMappings();
        boolean preferredFound = false;
        // The following list should contain exactly the editors added as menu
        // items.
        ArrayList editorList = new ArrayList();
        for (int i = 0; i < mappings.length; i++) {
            IFileEditorMapping entry = mappings[i];
            IEditorDescriptor[] eds = entry.getEditors();
            // Arrays.asList is backed by eds, so this sorts eds in place and the loop below visits
            // each mapping's editors in label order.
            Collections.sort(Arrays.asList(eds), comparer);
            for (int j = 0; j < eds.length; j++) {
                IEditorDescriptor e = eds[j];
                // There should be no duplicates in this set of editors.
                if (!editorList.contains(e)) {
                    // createMenuItem also skips any label already in the menu, so editorList can
                    // hold an editor that shows no item of its own.
                    createMenuItem(m, e, defaultEditor);
                    if (preferred != null && e.getId().equals(preferred.getId())) {
                        preferredFound = true;
                    }
                    // Record in the list.
                    editorList.add(e);
                }
            } // End of IEditorDescriptor loop
        } // End of IFileEditorMapping loop.

        // Now, add the default editor of each accepted text file extension.
        ArrayList set = findEditTypes();
        for (int i = 0; i < set.size(); i++) {
            String target = (String) set.get(i);
            // A dummy file name with this extension looks up the default editor.
            IEditorDescriptor entry = registry
                    .getDefaultEditor("foo." + target); //$NON-NLS-1$
            // entry can still be null
            if (entry != null) {
                if (!editorList.contains(entry)) {
                    createMenuItem(m, entry, defaultEditor);
                    if (preferred != null && entry.getId().equals(preferred.getId())) {
                        preferredFound = true;
                    }
                    editorList.add(entry);
                }
            } // End if there is an editor for this target
        } // End of loop through possible targets

        // Separate the found editors from the remaining ones.
        if (editorList.size() > 0) {
            // The separator appears only after at least one editor was listed above it.
            new MenuItem(m, SWT.SEPARATOR);
        }
        // The preferred editor is appended after the separator only if the loops above did not
        // already add it.
        if (preferredFound == false && preferred != null) {
            createMenuItem(m, preferred, defaultEditor);
        }
        {
            IEditorDescriptor systemEE = registry
                    .findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
            // The system external editor is always appended. The in-place editor below is added
            // only when the registry has one.
            createMenuItem(m, systemEE, defaultEditor);
        }
        IEditorDescriptor sysInplaceEll = registry
                .findEditor(IEditorRegistry.SYSTEM_INPLACE_EDITOR_ID);
        if (sysInplaceEll != null) {
            createMenuItem(m, sysInplaceEll, defaultEditor);
        }
        // Showing the popup returns immediately; the editor is opened later by the item's
        // selection listener.
        m.setVisible(true);
    }

    /**
     * Adds one radio item for descriptor unless an item with the same label exists. The item is
     * pre-selected when it is the file's default editor.
     */
    private void createMenuItem(Menu menu,
                                final IEditorDescriptor descriptor, IEditorDescriptor defaultEditor) {
        // Does the menu already have this descriptor? If so, skip it. Check
        // names.
        MenuItem[] existingItems = menu.getItems();
        for (int k = 0; k < existingItems.length; k++) {
            // Duplicates are detected by label text only, so two distinct editors sharing a label
            // appear once, and the first one added wins.
            if (existingItems[k].getText().compareTo(descriptor.getLabel()) == 0) {
                return;
            }
        } // End loop through existing elements in the menu

        // SWT fires Selection on a radio item both when it becomes selected and when it loses
        // selection, hence the check in the listener.
        final MenuItem mi = new MenuItem(menu, SWT.RADIO);
        // Is this the default editor of the file? If so, set 'true', else false.
        if (defaultEditor == null) {
            mi.setSelection(false);
        } else {
            mi.setSelection(descriptor.getId().equals(defaultEditor.getId()));
        }
        mi.setText(descriptor.getLabel());

        mi.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.Selection:
                        // Only the newly selected item opens an editor; the deselection event of
                        // the previously selected item is ignored.
                        if (mi.getSelection()) {
                            openEditor(descriptor);
                        }
                        break;
                } // End switch
            } // End event
        });
    }

    /**
	 * open the editor selected by menu.
	 * 
	 * @param editorDescriptor
	 *            IEditorDescriptor
	 */
    private void openEditor(IEditorDescriptor editorDescriptor) {
        // This relies on fWindow being set and having an active page.
        IWorkbenchPage page = fWindow.getActivePage();
        try {
            String editorID;
            // A null descriptor falls back to the system external editor.
            if (editorDescriptor == null) {
                // No editor chosen, fall back to the system external editor.
                editorID = IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID;
            } else {
                editorID = editorDescriptor.getId();
            }
            // Uses the file chosen by the most recent run.
            IFileStore fileStore = EFS.getStore(file.toURI());
            IEditorInput input = createEditorInput(fileStore);
            // The chosen editor id is stored on the input so it travels with it into the editor.
            if (input instanceof OS2200FileEditorInput) {
                ((OS2200FileEditorInput) input).setEditorid(editorID);
            }
            page.openEditor(input, editorID, true);
        } catch (CoreException e) {
            // A CoreException is printed and reported to the user in an error dialog.
            e.printStackTrace();
            MessageDialog.openError(fWindow.getShell(),
                    Messages.getString("OpenExternalFileWithAction.0"), //$NON-NLS-1$
                    e.getMessage());
        }
    }
}
