package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective Factory for the OS2200 Application
 */
public class OS2200PerspectiveFactory implements IPerspectiveFactory {

    /**
     * Create the OS2200 perspectives layout for the application.
     */
    public void createInitialLayout(IPageLayout layout) {
        OS2200CorePlugin.logger.debug("Entering createInitialLayout"); //$NON-NLS-1$
        try {

            String editorArea = layout.getEditorArea();

            // The ratio is the share given to the left part, so this folder takes 23% of the width
            // beside the editor area.
            IFolderLayout topLeft =
                    layout.createFolder("left", //$NON-NLS-1$
                                        IPageLayout.LEFT,
                                        (float) 0.23,
                                        editorArea);

            // Views added to one folder are stacked as tabs in this order.
            topLeft.addView("com.fenrenix.tde.ui.views.OS2200View"); //$NON-NLS-1$
            topLeft.addView("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$

            // Register Launch Shortcuts with the "Run"/"Debug" commands
            layout.addActionSet("org.eclipse.debug.ui.launchActionSet"); //$NON-NLS-1$

            //Add our views to the "Window/ShowView"
            layout.addShowViewShortcut("com.fenrenix.tde.core.views.OS2200ConsoleView"); //$NON-NLS-1$

            //Include the Telnet client launcher
            layout.addShowViewShortcut("com.fenrenix.telnet.client.ui.TelnetView"); //$NON-NLS-1$

            //Disable auto-build
            IWorkspace ws = OS2200CorePlugin.getWorkspace();
            // getDescription returns a copy, so the change only takes effect once it is passed
            // back to setDescription. This turns off auto-build for the whole workspace, not just
            // this perspective, each time this layout is created.
            IWorkspaceDescription wsDescribe = ws.getDescription();
            wsDescribe.setAutoBuilding(false);
            ws.setDescription(wsDescribe);

            // Adding Actions
            layout.addActionSet("com.fenrenix.tde.ui.OS2200Actions"); //$NON-NLS-1$ 

            //place the host manager, task and problem views on the bottom
            IFolderLayout bottom = layout.createFolder("bottom", //$NON-NLS-1$
                                                       IPageLayout.BOTTOM,
                                                       (float) 0.66,
                                                       editorArea);

            // The ratio goes to the top part, so the editor keeps 66% of the height and this
            // folder takes the lower 34%.
            bottom.addView("com.fenrenix.tde.core.views.HostManagerView"); //$NON-NLS-1$
            bottom.addView("org.eclipse.ui.views.TaskList"); //$NON-NLS-1$
            bottom.addView("org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$

            addCWizardShortcuts(layout);

        } catch (Throwable e) {
            // Any Throwable is caught, so a failure part-way leaves whatever layout was built so
            // far and shows an error dialog rather than propagating.
            OS2200CorePlugin.logger.error("*** Error loading OS 2200 Persepctive.*** " + e); //$NON-NLS-1$
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
                                    Messages.getString("OS2200PerspectiveFactory_0"), //$NON-NLS-1$
                                    Messages.getString("OS2200PerspectiveFactory_1")); //$NON-NLS-1$
        }

    }

    /**
     * This method will add the OS 2200 new-wizard shortcuts to the layout.
     * @param layout
     */
    private void addCWizardShortcuts(IPageLayout layout) {

        layout.addNewWizardShortcut("com.fenrenix.tde.ui.NewOS2200ProjectWizard"); //$NON-NLS-1$
        layout.addNewWizardShortcut("com.fenrenix.tde.ui.NewOS2200FileWizard"); //$NON-NLS-1$
        layout.addNewWizardShortcut("com.fenrenix.tde.ui.UpdateOS2200ProjectContents"); //$NON-NLS-1$

    }
}
