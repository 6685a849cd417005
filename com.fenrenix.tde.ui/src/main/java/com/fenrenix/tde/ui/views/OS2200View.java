/*
 * An Eclipse view part that shows workspace projects and their files in a sorted tree and routes
 * user actions on that tree to a set of action groups. createPartControl builds the viewer and
 * registers every action group with the view's action bars, then installs the context menu,
 * listeners, drag and drop and core event listeners; dispose tears these down and sets a flag that
 * a deferred refresh checks. A workspace POST_CHANGE listener walks each delta: newly added,
 * unlinked, non-dot files in projects with the com.fenrenix.tde.core.OS2200 nature are handed,
 * each on its own background thread, to moveNewResourceTo2200. That method copies the file to its
 * host location under a progress dialog, deletes the local copy, adds a link to the project and
 * selects and opens the matching member. The selection last reported by the tree is kept in
 * currentSel and shared with the action groups and the paste path.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.events.TDECoreEventSource;
import com.fenrenix.tde.ui.OS2200TextTransfer;
import com.fenrenix.tde.ui.actions.BaseActionGroup;
import com.fenrenix.tde.ui.actions.CopyOS2200PathActionGroup;
import com.fenrenix.tde.ui.actions.OS2200CompareActionGroup;
import com.fenrenix.tde.ui.actions.OS2200SearchActionGroup;
import com.fenrenix.tde.ui.actions.OpenFileAction;
import com.fenrenix.tde.ui.actions.OpenFileActionGroup;
import com.fenrenix.tde.ui.actions.OpenProjectActionGroup;
import com.fenrenix.tde.ui.actions.PasteAction;
import com.fenrenix.tde.ui.actions.PropertiesActionGroup;
import com.fenrenix.tde.ui.actions.RefactorActionGroup;
import com.fenrenix.tde.ui.actions.SyncFileActionGroup;
import com.fenrenix.tde.ui.listeners.HMVEventListener;
import com.fenrenix.tde.ui.listeners.HostManagerViewEventSource;
import com.fenrenix.tde.ui.listeners.OS2200ExplorerDragListener;
import com.fenrenix.tde.ui.listeners.OS2200ExplorerDropListener;
import com.fenrenix.tde.ui.wizards.RenameOS2200FileWizard;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.ui.actions.ImportActionGroup;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ResourceWorkingSetFilter;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.NewWizardMenu;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorInputTransfer;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.part.ViewPart;

/**
 * This class represents the base class for the Fenrenix view.
 */
public class OS2200View extends ViewPart
{
   /**
    * Created in createPartControl; the context menu, the listeners and drag and drop all
    * dereference it, so it must be assigned before initContextMenu, initListeners and
    * initDragAndDrop run.
    */
   protected TreeViewer treeViewer;
   protected Text        text;

   /**
    * Assigned in createPartControl and wrapped by the styled decorating provider, which is the
    * provider the viewer actually uses.
    */
   protected OS2200ViewLabelProvider       labelProvider;
   protected ILabelDecorator               labelDecorator;
   protected DecoratingLabelProvider       decoratingLabelProvider;
   ResourceWorkingSetFilter                workingSetFilter = new ResourceWorkingSetFilter();

   /**
    * Built once from the workbench window and added to the "new" submenu each time fillContextMenu
    * rebuilds the menu.
    */
   private NewWizardMenu                   newWizardMenu;

   /**
    * Each group is created in createPartControl and disposed in dispose; fillContextMenu hands
    * each a temporary ActionContext holding the tree selection.
    */
   OpenFileActionGroup                     openFileActionGroup;
   RefactorActionGroup                     refactorActionGroup;
   OpenProjectActionGroup                  openProjectActionGroup;
   PropertiesActionGroup                   propertiesActionGroup;
   ImportActionGroup                       importActionGroup;
   private OpenFileAction                  openFileAction;
   /**
    * Set true at the very end of dispose; the refresh that handleResourceChanged queues with
    * asyncExec checks it, so a refresh that runs after the view closed does not touch the disposed
    * tree.
    */
   private boolean                         disposed             = false;

   /**
    * The listener instances are kept in fields so dispose can remove exactly the objects that
    * initListeners added.
    */
   private ISelectionChangedListener       mySelectionChangedListener;
   private IDoubleClickListener            myDoubleClickListener;
   private IOpenListener                   myOpenListener;
   private IResourceChangeListener         myResourceChangeListener;

   /**
    * Written and read only through setDragged and isDragged; the drag and drop listeners receive
    * this view in initDragAndDrop and so can reach both.
    */
   private boolean                         isDraggedFromTree;

   /**
    * Replaced on every tree selection change by the listener from initListeners; it stays null
    * until the first such event.
    */
   private IStructuredSelection            currentSel           = null;
   private OS2200SearchActionGroup         os2200SearchActionGroup;
   private CopyOS2200PathActionGroup       copy2200PathGroup;
   private OS2200CompareActionGroup        os2200CompareActionGroup;
   private SyncFileActionGroup             syncfileActionGroup;
   /**
    * TEMP_DIR_PATH is a system property key, resolved with System.getProperty to the JVM temp
    * directory; TEMP_DIR_FOLDER is the subfolder under it that receives local files whose host
    * copy did not succeed.
    */
   private static final String TEMP_DIR_PATH   = "java.io.tmpdir"; //$NON-NLS-1$
   private static final String TEMP_DIR_FOLDER = "OS2200-Eclipse"; //$NON-NLS-1$

   /**
    * Returns the selection from the last selection-changed event rather than asking the viewer, so
    * it is null before the tree has reported any selection.
    */
   public IStructuredSelection getCurrentSel()
   {
      return currentSel;
   }

   /**
    * Only logs; no widget exists until the workbench calls createPartControl.
    */
   public OS2200View() 
   {
      OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
   }

   /* (non-Javadoc)
    * @see org.eclipse.ui.IWorkbenchPart#dispose()
    */
   @Override
   public void dispose() 
   {
      // Disposes every action group, clears the selection provider, detaches the three viewer
      // listeners and the workspace listener, then marks the view disposed; every field is
      // dereferenced without a null check, so createPartControl must have run first.
      OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
      workingSetFilter = null;
      openFileActionGroup.dispose();
      refactorActionGroup.dispose();
      openProjectActionGroup.dispose();
      propertiesActionGroup.dispose();
      importActionGroup.dispose();
      os2200SearchActionGroup.dispose();
      copy2200PathGroup.dispose();
      os2200CompareActionGroup.dispose();
      syncfileActionGroup.dispose();
      getSite().setSelectionProvider(null);

      treeViewer.removeSelectionChangedListener(mySelectionChangedListener);
      treeViewer.removeDoubleClickListener(myDoubleClickListener);
      treeViewer.removeOpenListener(myOpenListener);

      // Removing the workspace listener stops new handleResourceChanged calls, but a refresh
      // already queued on the display can still run later, which is why disposed is set.
      ResourcesPlugin.getWorkspace().removeResourceChangeListener(
         myResourceChangeListener);
      getSite().setSelectionProvider(null);
      super.dispose();
      disposed = true;
   }

   /**
    * This is a callback that will allow us
    * to create the viewer and initialize it.
    */
   public void createPartControl(Composite parent)
   {
      OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

      // A single-column grid with zero horizontal margin, so the tree spans the full width of the
      // view.
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 1;
      gridLayout.verticalSpacing = 2;
      gridLayout.marginWidth = 0;
      gridLayout.marginHeight = 2;
      parent.setLayout(gridLayout);

      treeViewer = new TreeViewer(parent);

      OS2200ViewContentProvider contentProvider = new OS2200ViewContentProvider();
      treeViewer.setContentProvider(contentProvider);
      labelProvider = new OS2200ViewLabelProvider();

      // The styled provider combines the plain label provider with the workbench decorator
      // manager's label decorator, so decorations from other plug-ins appear on the tree items.
      OS2200ViewDecoratingStyledCellLabelProvider labelProviderStyle = new OS2200ViewDecoratingStyledCellLabelProvider(
         labelProvider, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator(), null);

      treeViewer.setLabelProvider(labelProviderStyle);
      // Lets the viewer show tool tips supplied by its cell label provider.
      ColumnViewerToolTipSupport.enableFor(treeViewer);

      // Hash lookup speeds up mapping elements to tree items; it relies on the elements
      // implementing equals and hashCode consistently.
      treeViewer.setUseHashlookup(true);

      // F2 is handled on key release and only when exactly one IFile is selected; folders,
      // projects and multiple selections are ignored, and a file that
      // OS2200FileInterface.isEditOpen reports as open gets an information dialog instead of the
      // rename wizard.
      treeViewer.getControl().addKeyListener(new KeyListener()
         {

            @Override
            public void keyReleased(KeyEvent event)
            {
               if(event.keyCode == SWT.F2)
               {
                  IStructuredSelection sel = ((IStructuredSelection) treeViewer.getSelection());
                  // The instanceof test also excludes an empty selection, whose first element is
                  // null.
                  if(sel != null && sel.getFirstElement() instanceof IFile
                     && 1 == sel.size())
                  {
                     final IFile ifile = (IFile) sel.getFirstElement();

                     if(!OS2200FileInterface.isEditOpen(ifile.getProject(), ifile.getName()))
                     {
                        OS2200CorePlugin.logger.debug("Rename(F2) action on resource :" + ifile.getName()); //$NON-NLS-1$
                        final RenameOS2200FileWizard wizard = new RenameOS2200FileWizard();
                        wizard.init(PlatformUI.getWorkbench(), sel);
                        // The wizard dialog is parented to the tree's shell, and open blocks until
                        // the wizard is finished or cancelled.
                        WizardDialog dialog = new WizardDialog(treeViewer.getControl().getShell(), wizard);
                        dialog.create();
                        dialog.open();
                     }
                     else
                     {
                        OS2200CorePlugin.logger.debug(ifile.getName() + " opened in the editor."); //$NON-NLS-1$
                        // Key events arrive on the UI thread, so Display.getCurrent is available
                        // here for the active shell.
                        MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
                           Messages.getString("RenameOS2200FileWizard.0"),
                           Messages.getString("RenameAction.1", ifile.getName())); //$NON-NLS-1$ //$NON-NLS-2$
                        
                     }
                  }
               }
            }
            @Override
            public void keyPressed(KeyEvent paramKeyEvent)
            {
            }
         });

      // Assign the viewer as a selection provider.
      getSite().setSelectionProvider(treeViewer);
      // The new-wizard menu belongs to the view's workbench window and is shared by every context
      // menu built later.
      newWizardMenu = new NewWizardMenu(getSite().getWorkbenchWindow());

      // Each group is created with this view and immediately contributes to the view's action
      // bars; they must all exist before initContextMenu and initListeners, whose callbacks call
      // into them.
      openFileActionGroup = new OpenFileActionGroup(this);
      openFileActionGroup.fillActionBars(getViewSite().getActionBars());
      refactorActionGroup = new RefactorActionGroup(this);
      refactorActionGroup.fillActionBars(getViewSite().getActionBars());
      openProjectActionGroup = new OpenProjectActionGroup(this);
      openProjectActionGroup.fillActionBars(getViewSite().getActionBars());
      importActionGroup = new ImportActionGroup(this);
      importActionGroup.fillActionBars(getViewSite().getActionBars());
      propertiesActionGroup = new PropertiesActionGroup(this);
      propertiesActionGroup.fillActionBars(getViewSite().getActionBars());
      copy2200PathGroup = new CopyOS2200PathActionGroup(this);
      copy2200PathGroup.fillActionBars(getViewSite().getActionBars());
      os2200SearchActionGroup = new OS2200SearchActionGroup(this);
      os2200SearchActionGroup.fillActionBars(getViewSite().getActionBars());
      os2200CompareActionGroup = new OS2200CompareActionGroup(this);
      os2200CompareActionGroup.fillActionBars(getViewSite().getActionBars());
      syncfileActionGroup = new SyncFileActionGroup(this);
      syncfileActionGroup.fillActionBars(getViewSite().getActionBars());
      // One OpenFileAction bound to the site's page is reused by handleOpen for every open event
      // and by the member selection at the end of moveNewResourceTo2200.
      openFileAction = new OpenFileAction(getSite().getPage());

      // Fill both ways and grab spare space so the tree takes the whole view.
      final GridData gridData = new GridData();
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;
      gridData.horizontalAlignment = GridData.FILL;
      gridData.verticalAlignment = GridData.FILL;
      treeViewer.getControl().setLayoutData(gridData);

      // Set the sorter for the tree
      treeViewer.setSorter(new ViewerSorter()
         {
            /*
             * (non-Javadoc)
             * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(Viewer viewer, Object e1, Object e2) 
            {
               // Two files compare by name ignoring case, so "abc" sorts before "ABD" because c
               // precedes d; any other pair, such as two folders or a file and a folder, falls
               // back to ViewerSorter, which orders by category and then by label.
               if((e1 instanceof IFile) && (e2 instanceof IFile))
               {            
                  IFile file1 = (IFile) e1;
                  IFile file2 = (IFile) e2;
                  // ignore case
                  return file1.getName().compareToIgnoreCase(file2.getName());
               }
               else
                  return super.compare(viewer, e1, e2);
            }
         });
      // Create menu of the treeviewer
      initContextMenu();
      // Runs before setInput, so the selection, open and workspace listeners are in place before
      // the tree has any content.
      initListeners();

      // The input is the array that the content provider returns for the workspace root, not the
      // root itself.
      treeViewer.setInput(contentProvider.getChildren(OS2200CorePlugin.getWorkspace().getRoot()));

      // Must follow viewer creation; initDragAndDrop returns without doing anything when
      // treeViewer is null.
      initDragAndDrop();

      // Each call adds a new HMVEventListener to both the core event source and the host manager
      // event source.
      regTDECoreListener();
   }

   /* Registers listeners for core and host manager events.
   */
   private void regTDECoreListener() 
   {
      TDECoreEventSource.getEventSource().addListener(new HMVEventListener());
      HostManagerViewEventSource.getEventSource().addListener(new HMVEventListener());
   }

   protected void initContextMenu()
   {
      OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

      // With remove-all-when-shown, the manager empties itself before every showing and
      // fillContextMenu rebuilds it from the selection at that moment.
      MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
      menuMgr.setRemoveAllWhenShown(true);

      menuMgr.addMenuListener(new IMenuListener()
         {
            public void menuAboutToShow(IMenuManager mgr)
            {
               fillContextMenu(mgr);
            }
         });

      // The SWT menu is attached to the tree control itself, so right-clicking the tree shows it.
      Menu menu = menuMgr.createContextMenu(treeViewer.getTree());
      treeViewer.getTree().setMenu(menu);
      // Registering the manager with the site lets other plug-ins add items, which land at the
      // "additions" separator that fillContextMenu adds.
      getSite().registerContextMenu(menuMgr, treeViewer);
   }

   protected void fillContextMenu(IMenuManager manager)
   {
      OS2200CorePlugin.logger.debug("");

      // The separator order fixes the menu layout: new submenu, open, reorganize, project,
      // synchronize, search, copy path, compare, generate, additions, properties. Every group's
      // context is set just before it fills the menu and reset to null right after, so no group
      // keeps a selection between showings.
      IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();

      // The whole menu body is skipped while propertiesActionGroup is null, leaving only the page
      // activation at the end.
      if(propertiesActionGroup != null)
      {
         // File Actions
         MenuManager submenu = new MenuManager(Messages.getString("View.new")); //$NON-NLS-1$
         manager.add(submenu);
         submenu.add(newWizardMenu);

         manager.add(new Separator("group.open")); //$NON-NLS-1$
         openFileActionGroup.setContext(new ActionContext(selection));
         openFileActionGroup.fillContextMenu(manager);
         openFileActionGroup.setContext(null);

         manager.add(new Separator("group.reorganize")); //$NON-NLS-1$
         refactorActionGroup.setContext(new ActionContext(selection));
         refactorActionGroup.fillContextMenu(manager);
         refactorActionGroup.setContext(null);

         // The loop sorts the selection into three flags (project, file, work file) that later
         // decide whether Delete is enabled.
         Object obj;
         boolean flgFile = false;
         boolean flgProj = false;
         boolean flgWorkFile = false;
         if(selection != null)
         {
            for(Iterator it = selection.iterator(); it.hasNext();)
            {
               obj = it.next();
               if(obj instanceof IProject)
               {
                  flgProj = true;
                  // Looks up the copy item by id among the items added so far and disables its
                  // action when the selected project is closed.
                  IContributionItem item = manager.find("org.eclipse.ui.CopyAction"); //$NON-NLS-1$
                  if(!((IProject) obj).isOpen())
                     ((ActionContributionItem) item).getAction().setEnabled(false);
               }
               else if(obj instanceof IFile)
               {
                  // Each selected file is refreshed at depth zero so the workspace matches the
                  // file system before menu actions read it; a failed refresh is logged and the
                  // file still counts as a file.
                  try
                  {
                     ((IFile) obj).refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
                  }
                  catch(CoreException e)
                  {
                     OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
                  }
                  flgFile = true;
               }
               else if(obj instanceof OS2200WorkFile)
               {
                  flgWorkFile = true;
               }
            }
         }

         // Delete is disabled whenever the selection contains any OS2200WorkFile or mixes files
         // with projects, and enabled otherwise: files only or projects only enable it, while a
         // file plus a project disables it. It is set explicitly in both branches, so the state
         // from the previous showing never carries over.
         IContributionItem item = manager.find("org.eclipse.ui.DeleteResourceAction"); //$NON-NLS-1$
         if(null != item)
         {
            if((flgFile && flgProj) || (flgFile && flgWorkFile) || (flgProj && flgWorkFile)
               || (flgFile && flgProj && flgWorkFile) || flgWorkFile)
            {
               ((ActionContributionItem) item).getAction().setEnabled(false);
            }
            else
            {
               ((ActionContributionItem) item).getAction().setEnabled(true);
            }
         }
         // for project context menu
         manager.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
         // Project items go after the private separator, between the reorganize group and the
         // synchronize items.
         openProjectActionGroup.setContext(new ActionContext(selection));
         openProjectActionGroup.fillContextMenu(manager);
         openProjectActionGroup.setContext(null);

         //for synchronize menu
         syncfileActionGroup.setContext(new ActionContext(selection));
         syncfileActionGroup.fillContextMenu(manager);
         syncfileActionGroup.setContext(null);
         
         // A TreeViewer reports its selection as a TreeSelection, which makes the cast hold.
         TreeSelection selq = (TreeSelection) getViewer().getSelection() ;
         // allProjectsOpen stays true only when no selected project is closed. Search items are added
         // only in that case and only for a non-empty selection.
         if(selq.size() > 0) {
            /* for search menu*/
            Object[] objlist = selq.toArray();
            boolean allProjectsOpen = true;
            // Only IProject elements are checked; files and folders never change the flag. For
            // example, a file plus a closed project stops the loop at the project and leaves the
            // search items out.
            for(int n = 0; n < objlist.length; ++n)
            {
               if(objlist[n] instanceof IProject)
               {               
                  final IProject aproj = (IProject) objlist[n];
                  if(!aproj.isOpen())
                  {
                     allProjectsOpen = false;
                     break;
                  }
               }
            }

            if(allProjectsOpen){
               manager.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
               os2200SearchActionGroup.setContext(new ActionContext(selection));
               os2200SearchActionGroup.fillContextMenu(manager);
               os2200SearchActionGroup.setContext(null);
            }
         }
         /* for copy 2200 path menu*/
         if(((TreeSelection) getViewer().getSelection()).size() == 1){
            // Copy-path items appear only for a single selected IFile; one folder, one project or
            // several files get none.
            if(((TreeSelection) getViewer().getSelection()).getFirstElement() instanceof IFile)
            {
               manager.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
               copy2200PathGroup.setContext(new ActionContext(selection));
               copy2200PathGroup.fillContextMenu(manager);
               copy2200PathGroup.setContext(null);
            }
         }
         /* for compare menu */ 
         if(((TreeSelection) getViewer().getSelection()).size() > 0){ // for many resource
               // Compare items are added for any non-empty selection, whatever the types of its
               // elements.
               manager.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
               os2200CompareActionGroup.setContext(new ActionContext(selection));
               os2200CompareActionGroup.fillContextMenu(manager);
               os2200CompareActionGroup.setContext(null);
         }

         // Generate Actions
         manager.add(new Separator("group.generate")); //$NON-NLS-1$
         // The JDT import group fills the generate section.
         importActionGroup.setContext(new ActionContext(selection));
         importActionGroup.fillContextMenu(manager);
         importActionGroup.setContext(null);

         // Other plug-ins can contribute their actions here
         manager.add(new Separator("additions")); //$NON-NLS-1$

         // Properties at end of Context Menu
         manager.add(new Separator("group.properties")); //$NON-NLS-1$
         // Properties always come last, after the additions point for other plug-ins.
         propertiesActionGroup.setContext(new ActionContext(selection));
         propertiesActionGroup.fillContextMenu(manager);
         propertiesActionGroup.setContext(null);
      }

      // activates this view in the first page of the first workbench window
      IWorkbenchWindow[] wks=PlatformUI.getWorkbench().getWorkbenchWindows();
      // Runs on every menu build, even when the action groups are not ready, so opening the
      // context menu also makes this view the active part of the first page of the first window.
      if(wks!=null)
      {
         IWorkbenchPage[] pages=wks[0].getPages();
         if(pages!=null)
            pages[0].activate(this);
      }
   }

   protected void initListeners()
   {
      OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

      // Stores the new selection and forwards it only to the open, project and refactor groups;
      // the other groups see the selection only through the ActionContext set while the menu is
      // built.
      mySelectionChangedListener = new ISelectionChangedListener()
         {
            public void selectionChanged(SelectionChangedEvent event)
            {
               currentSel = (IStructuredSelection) event.getSelection();
               openFileActionGroup.selectionChanged(currentSel);
               openProjectActionGroup.selectionChanged(currentSel);
               refactorActionGroup.selectionChanged(currentSel);
            }
         };
      treeViewer.addSelectionChangedListener(mySelectionChangedListener);

      // A double click in a JFace viewer normally also raises an open event, so files are opened
      // through handleOpen while handleDoubleClick only toggles containers.
      myDoubleClickListener = new IDoubleClickListener()
         {
            public void doubleClick(DoubleClickEvent event)
            {
               handleDoubleClick(event);
            }
         };
      treeViewer.addDoubleClickListener(myDoubleClickListener);

      myOpenListener = new IOpenListener()
         {
            public void open(OpenEvent event)
            {
               handleOpen(event);
            }
         };
      treeViewer.addOpenListener(myOpenListener);

      // Registered for POST_CHANGE only; resource events can arrive on whatever thread ran the
      // workspace operation, which is why handleResourceChanged queues its refresh on the display
      // thread.
      myResourceChangeListener = new IResourceChangeListener()
         {
            public void resourceChanged(IResourceChangeEvent event)
            {
               handleResourceChanged(event);
            }
         };
      ResourcesPlugin.getWorkspace().addResourceChangeListener(
         myResourceChangeListener, IResourceChangeEvent.POST_CHANGE);
   }

   protected void handleDoubleClick(DoubleClickEvent event)
   {
      OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

      // Only the first element counts; in a multiple selection the others are ignored.
      IStructuredSelection sel = (IStructuredSelection) event.getSelection();
      Object selNode = sel.getFirstElement();

      // Files fall through doing nothing here; opening them is handled by the open listener.
      if(selNode instanceof IFile)
      {
      }
      else 
      // This is to open/close project/folder 
      if(treeViewer.isExpandable(selNode))
      {
         // Flips the expansion state, so an expanded project or folder collapses and a collapsed
         // one expands.
         boolean isExpanded = treeViewer.getExpandedState(selNode);
         treeViewer.setExpandedState(selNode, !isExpanded);
      }
   }

   protected void handleOpen(OpenEvent event)
   {
      // The shared action gets the event's selection before it runs, so it always acts on the
      // elements that raised this open event.
      IStructuredSelection sel = (IStructuredSelection) event.getSelection();
      openFileAction.selectionChanged(sel);
      openFileAction.run();
   }

   private void handleResourceChanged(IResourceChangeEvent event)
   {
      try
      {
         // Work is done only for POST_CHANGE, the only event type the listener is registered for.
         if(event.getType() == IResourceChangeEvent.POST_CHANGE) 
         {
            OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

            // The visitor walks the whole delta tree first and may start background host copies
            // for added files before the projects are refreshed below.
            MyDeltaVisitor myVisitor = new MyDeltaVisitor();
            event.getDelta().accept(myVisitor);

            // Check for changes to Projects
            IResourceDelta rootDelta = event.getDelta();
            if(rootDelta != null)
            {
               // Only the direct children of the root delta are examined, and each one that is a
               // project is passed to Pseudo2200Proj.refresh.
               IResourceDelta childDeltas[] = rootDelta.getAffectedChildren();

               //
               // Loop thru' list of changes!
               //
               for(int i = 0; i < childDeltas.length; i++)
               {
                  IResource changedResource = childDeltas[i].getResource();
                  if(changedResource instanceof IProject) Pseudo2200Proj
                     .refresh((IProject) changedResource);
               }
            }

            // The refresh is posted asynchronously to the display so the notifying thread is not
            // blocked; it redraws the whole tree rather than single items and does nothing if the
            // view was disposed first.
            Display.getDefault().asyncExec(new Runnable()
               {
                  public void run()
                  {
                     if(disposed == false) treeViewer.refresh();
                  }
               });
         }
      }
      catch(Exception e)
      {
         // Any exception is logged and swallowed, so a failure here never propagates back into the
         // workspace notification.
         OS2200CorePlugin.logger.error(Messages.getString("InternalError"), e); //$NON-NLS-1$
      }
   }

   /**
    * Empty, so activating the view does not move keyboard focus into the tree.
    */
   public void setFocus()
   {
   }

   /**
    * Also used by fillContextMenu to read the selection when deciding which groups to add.
    */
   public TreeViewer getViewer()
   {
      return treeViewer;
   }

   /**
    * Move the new resource that has been placed in the
    * pc project to the real 2200 File. 
    * @param rSource
    * @param iproject
    */
   public void moveNewResourceTo2200(final IResource rSource, final IProject iproject)
   {
      // Runs on the "project update" thread started by MyDeltaVisitor. The destination folder
      // comes from BaseActionGroup.sanitizeDestination, and the local path is converted into an
      // ElementSelectionObject by PasteAction.convertPcNameTo2200Name; the copy then runs under
      // the workbench progress service on the UI thread while this thread waits.
      OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
      IResource irNewFolderMain = BaseActionGroup.sanitizeDestination(iproject);
      ElementSelectionObject elem = null;
      // getLocation gives the file's location in the local file system; the string is used both
      // for name conversion and for the copy source.
      String sourceLoc = rSource.getLocation().toString();

      File loadingFilePC = new File(sourceLoc);
      // A final copy of the absolute path is kept for use inside the anonymous runnables.
      final String sourceLoc1 = loadingFilePC.getAbsolutePath();


      elem = PasteAction.convertPcNameTo2200Name(sourceLoc);
      // For an IFile, the converted name is replaced by whatever the workbench preference store
      // holds under the file's bare name.
      if(elem != null && rSource instanceof IFile) {
         IFile file = (IFile) rSource;
         String name = file.getName();
         IPreferenceStore store = PlatformUI.getPreferenceStore();
         elem.ConvName = store.getString(name);        
      }
      

      // A null conversion result ends the method with nothing copied and nothing logged.
      if(elem != null)
      {
         // Example: the work file's host folder "\\h\s\Q\F" and element name "ELT" give its host
         // file, opened through the share translation. destinationLoc and copyResult belong to
         // this call and are read inside the anonymous runnables.
         final File dest = TDECoreUtilities.toHostFile(irNewFolderMain.getLocation().toString() + "/" //$NON-NLS-1$
            + elem.elementName); 
         final String destinationLoc = dest.getAbsolutePath();
         // A one-element array lets the inner runnable hand its result back to this thread; only
         // the value 1 counts as success below.
         final int[] copyResult = new int[] {0};
         try
         {
            // syncExec blocks this background thread until the UI thread has finished the progress
            // run; run(true, true) forks the work to another thread and lets the user cancel it.
            Display.getDefault().syncExec(new Runnable()
               {
                  public void run()
                  {
                     IRunnableContext irunablecontex = PlatformUI.getWorkbench().getProgressService();
                     try
                     {
                        irunablecontex.run(true, true, new IRunnableWithProgress()
                           {
                              public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                 InterruptedException
                              {
                                 try
                                 {
                                    monitor.beginTask(Messages.getString("OS2200View_0") + sourceLoc1 
                                       + Messages.getString("OS2200View_1") + destinationLoc, IProgressMonitor.UNKNOWN); //$NON-NLS-1$ //$NON-NLS-2$
                                    // PasteAction.fileCopy reports through its return value; this
                                    // method treats 1 as a successful copy and any other value as
                                    // a failure.
                                    copyResult[0] = PasteAction.fileCopy(sourceLoc1, destinationLoc, monitor);
                                    // On failure the local file is moved out of the project into
                                    // the temp folder and opened in an editor from there, followed
                                    // by a dialog naming that folder. For example, a temp
                                    // directory of /tmp and a file A.txt give
                                    // /tmp/OS2200-Eclipse/A.txt.
                                    if(copyResult[0] != 1)
                                    {
                                       String tempDir =System.getProperty(TEMP_DIR_PATH);
                                       final File tempPath = new File(new File(tempDir, TEMP_DIR_FOLDER), rSource.getName());         
                                       if(tempPath.exists())
                                       {
                                          // An existing file of the same name is deleted first
                                          // because FileUtils.moveFile fails when its destination
                                          // already exists.
                                          tempPath.delete();                        
                                       }
                                       // move the pc file to the temp folder and open it in the editor.
                                       FileUtils.moveFile(new File(sourceLoc1), tempPath);                              
                                       IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                                       if(window != null) 
                                       {
                                          final IWorkbenchPage page = window.getActivePage();
                                          // The editor is opened only when the moved file exists
                                          // and is not a directory.
                                          final IFileStore fileStore = EFS.getLocalFileSystem().getStore(new Path(tempPath.getAbsolutePath()));
                                          if(!fileStore.fetchInfo().isDirectory() && fileStore.fetchInfo().exists())
                                          {                                                                    
                                               // This code runs on the forked progress thread, so
                                               // opening the editor and showing the dialog are sent
                                               // back to the UI thread.
                                               PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
                                                  {
                                                     public void run()
                                                     {
                                                        try
                                                        {
                                                           IDE.openEditorOnFileStore(page, fileStore);                                                           
                                                           MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                                                              Messages.getString("OS2200View_2"),
                                                              "'"+tempPath.getName()+ Messages.getString("OS2200View_3") +tempPath.getParent()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$                                                     
                                                        }
                                                        catch(PartInitException e)
                                                        {
                                                           OS2200CorePlugin.logger.error(e.getMessage(), e);
                                                        }
                                                     }
                                                  });
                                          }                
                                       }
                                    }
                                    // On success the destination path and its last-modified time
                                    // are saved in the preference store. With workspace root
                                    // C:\ws, a destinationLoc of \\h\x\ELT and modified 1000, the
                                    // key is C:\ws\Data-Cache\h\x\ELT (first character of the path
                                    // dropped) and the value is \\h\x\ELT#1000.
                                    if(copyResult[0] == 1 && rSource instanceof IFile)
                                    {
                                       IFile file = (IFile) rSource;
                                       IPreferenceStore store = PlatformUI.getPreferenceStore();
                                       File dest = new File(destinationLoc);               
                                       long modified = dest.lastModified(); 
                                       String value = destinationLoc+ "#" +modified; //$NON-NLS-1$
                                       String dataCache = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toOSString();
                                       dataCache = dataCache + File.separator + "Data-Cache";  //$NON-NLS-1$
                                       store.putValue(dataCache + destinationLoc.subSequence(1, destinationLoc.length()), value);
                                    }
                                
                                 }
                                 catch(Exception ex)
                                 {
                                    // A failure in the copy, the move or the bookkeeping is only
                                    // logged; copyResult keeps whatever was last written, so a
                                    // throw before the copy returns leaves it at 0.
                                    OS2200CorePlugin.logger.error(ex.getMessage(), ex);
                                 }
                              }
                           });
                     }
                     catch(InvocationTargetException ex)
                     {
                        // Errors from the progress service run, including cancellation, are logged
                        // and not rethrown, so this thread goes on to check copyResult.
                        OS2200CorePlugin.logger.error(ex.getMessage(), ex);
                     }
                     catch(InterruptedException e)
                     {
                        OS2200CorePlugin.logger.error(e.getMessage(), e);
                     }
                  }
               });
            // copyResult is read only after syncExec has returned, so it holds the result of the
            // copy that just ran.
            if(copyResult[0] == 1)
            {
               // The forced delete removes the local copy even if it is out of sync with the file
               // system; the resulting REMOVED delta is ignored by MyDeltaVisitor, which only
               // reacts to ADDED.
               rSource.delete(true, new NullProgressMonitor());
               // The list holds the single converted element, the form in which
               // OS2200ProjectUpdate.addLinks receives it.
               final ArrayList links = new ArrayList();
               links.add(elem);
               if(copyResult[0] != 0)
                  OS2200ProjectUpdate.addLinks(iproject, links, new NullProgressMonitor());
               else
               {
                  IWorkbenchPage[] pages = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getPages();
                  final OpenFileAction openFileAction = new OpenFileAction(pages[0]);
                  Display.getDefault().syncExec(new Runnable()
                     {
                        public void run()
                        {
                           openFileAction.selectionChanged(currentSel);
                           openFileAction.run();
                        }
                     });
               }
               // Select the copied file and open it in the editor.
               final IResource[] members = iproject.members();
               // Only the project's top-level members are searched, and names are matched to
               // elem.linkName ignoring case. The first match is selected and revealed in the tree
               // and opened with the view's shared openFileAction on the UI thread, then the
               // method returns; with no match nothing is selected or opened.
               for(int q = 0; q < members.length; q++)
               {
                  final String name = members[q].getName();
                  final String linkName = elem.linkName;
                  
                  if(name.equalsIgnoreCase(linkName)){
                     if(members[q] instanceof IFile) {
                        IFile file = (IFile) members[q];
                        IPreferenceStore store = PlatformUI.getPreferenceStore();
                        String linkNotInLocal = store.getString(file.getName());
                        if(linkNotInLocal!= null){
                           linkNotInLocal =  linkNotInLocal.trim();
                        }
                     }
                     // setSelection with reveal set to true expands the tree as needed so the new
                     // member is visible.
                     final StructuredSelection sel = new StructuredSelection(members[q]);
                     PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
                        {
                           public void run()
                           {                                                      
                              treeViewer.setSelection(sel, true);
                              openFileAction.selectionChanged(sel);
                              openFileAction.run();                  
                           }
                        });
                     // Returning here stops the search, so at most one member is opened.
                     return;
                  } 
               }
            }
            else
            { 
               // A non-success copy result reaches this branch, where it is only logged; the
               // failure handling already ran inside the progress runnable.
               OS2200CorePlugin.logger.error("Error copying the element " + sourceLoc1); //$NON-NLS-1$
            }
         }
         catch(Exception e)
         {
            // Any exception from delete, addLinks or members is logged and reported in an error
            // dialog on the UI thread; the dialog uses a temporary shell that is disposed once it
            // closes.
            OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), e); //$NON-NLS-1$
            Display.getDefault().syncExec(new Runnable()
               {
                  public void run()
                  {
                     Shell errorShell = getShell();
                     MessageDialog.openError(errorShell, Messages.getString("View.saveas"), Messages.getString("Fenrenix.InternalError")); //$NON-NLS-1$ //$NON-NLS-2$
                     errorShell.dispose();
                  }
               });
         }
      }
   }
   
   /**
    * Returns a new shell parented to the active shell on each call; the caller owns it and has to
    * dispose it, as the error handler does.
    */
   private static Shell getShell()
   {
      Display display = Display.getCurrent();
      if(display == null) 
      {
         display = new Display();
      }
      return new Shell(display.getActiveShell(), SWT.NONE);
      
   }

   private void initDragAndDrop()
   {
      if(treeViewer == null)
      {
         return;
      }
      // Both copy and move are offered, and drag and drop share one list of four transfer types,
      // so anything this tree can export it can also accept.
      int ops = DND.DROP_COPY | DND.DROP_MOVE;
      Transfer[] arrTransfers = new Transfer[] {OS2200TextTransfer.getInstance(), // Text
         FileTransfer.getInstance(),               // Local
         ResourceTransfer.getInstance(),           // Workbench
         EditorInputTransfer.getInstance()         // Editor (Open/Closed)
                                          };

      // Both listeners receive this view, which gives them access to the viewer and to the dragged
      // flag.
      treeViewer.addDragSupport(ops, arrTransfers, new OS2200ExplorerDragListener(this));
      treeViewer.addDropSupport(ops, arrTransfers, new OS2200ExplorerDropListener(this));
   }
   public boolean isDragged()
   {
      return isDraggedFromTree;
   }

   public void setDragged(boolean value)
   {
      isDraggedFromTree = value;
   }

   /**
    * Visits every delta in a POST_CHANGE tree and starts a background host copy for each
    * qualifying added file.
    */
   class MyDeltaVisitor implements IResourceDeltaVisitor
   {
      public boolean visit(IResourceDelta delta) 
      {
         final IResource res = delta.getResource();

            // Only ADDED deltas are considered; changed and removed resources are passed over.
            if(delta.getKind() == IResourceDelta.ADDED)
            {
               try
               {
                  // The filter requires an unlinked file whose name and project-relative path both
                  // avoid a leading dot; for example ".project" fails the name test and
                  // ".settings/x.prefs" fails the path test.
                  if(res instanceof IFile 
                     && !res.isLinked() 
                     && !res.getName().startsWith(".")
                     && !res.getProjectRelativePath().toString().startsWith(".")) // $NON-NLS-1$
                  {
                     OS2200CorePlugin.logger.debug("Resource is a linked file."); //$NON-NLS-1$
                  
                     final IProject proj = res.getProject();
         
                     // getNature returns null when the project lacks the nature and throws a
                     // CoreException for a closed or missing project; that exception is caught and
                     // logged below.
                     if(proj.getNature("com.fenrenix.tde.core.OS2200") != null) { //$NON-NLS-1$
                        OS2200CorePlugin.logger.info("Updating OS 2200 Project due to resource change."); //$NON-NLS-1$
         
                        // Launch moveNewResourceTo2200 in a separate thread.
                        new java.lang.Thread("project update") //$NON-NLS-1$
                        {
                           // One thread per added file, so the visitor returns at once and the
                           // workspace notification does not wait for any copy.
                           public void run()
                           {
                              moveNewResourceTo2200(res, proj);
                           }
                        }.start();
                     }
                  }
               }
               catch(Exception ex)
               {
                  OS2200CorePlugin.logger.error(ex.getMessage(), ex);
               }
            }
          
         // Always returning true makes the walk descend into the children of every delta, so files
         // added inside folders are reached.
         return true;
      }
   }
   
}
