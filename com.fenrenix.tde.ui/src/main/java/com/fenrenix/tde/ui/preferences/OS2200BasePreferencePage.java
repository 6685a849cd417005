/*
 * Builds an Eclipse preference page by hand with three groups: a day of the month for clearing
 * residual files, a host status check interval, and an on/off cache sync choice. Each group's
 * value is stored as a persistent property on the workspace root. createContents loads each widget
 * from its stored property, and performDefaults resets only the widgets. performOk writes back
 * just the values that differ from what is stored, reschedules the clear task when the day
 * changes, and restarts the status check thread when the interval changes.
 */
package com.fenrenix.tde.ui.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.ScheduleTask;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/** *************************************************************************************
 * 
 * OS2200 application preference page.
 * 
 * ************************************************************************************* */
public class OS2200BasePreferencePage extends FieldEditorPreferencePage implements
	IWorkbenchPreferencePage {

    private Label lblFrequency = null;
    
    /**
     * Read-only combo over DAYS_OF_MONTH; its selected text is what gets stored under the task's
     * scheduled date key.
     */
    private Combo weekDays = null;

    /**
     * Offers "10", "15", "30" and "60"; performOk logs the chosen entry as minutes.
     */
    private Combo hostcheckFrequency = null;
    
    /**
     * Index 0 in both combos, so the defaults are day "1" and interval "10".
     */
    private final int DEFAULT_VALUE = 0;

    /**
     * Stops at 28, a day that exists in every month.
     */
    private final String[] DAYS_OF_MONTH = { "1", "2","3","4","5","6","7","8","9","10","11","12",
	    "13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28"
    	};
    
    private ScheduleTask task = new ScheduleTask();
    
    /**
     * Static, so it is shared by every instance of this page; a later OK can interrupt the thread
     * an earlier page instance started.
     */
    private static Thread thread;
    
    /**
     * Holds "On" or "Off", derived from the radio buttons in performOk.
     */
    private String cacheSync;
    
    private Button lazyLodingOFF;
    
    private Button lazyLodingOn;
    
    
    /**
     * Each constructor only passes its arguments to FieldEditorPreferencePage and logs.
     */
    public OS2200BasePreferencePage() {
	OS2200CorePlugin.logger.debug("");
    }

    public OS2200BasePreferencePage(final int style) {
	super(style);
	OS2200CorePlugin.logger.debug("");
    }

    public OS2200BasePreferencePage(final String title, final int style) {
	super(title, style);
	OS2200CorePlugin.logger.debug("");
    }

    public OS2200BasePreferencePage(final String title, final ImageDescriptor image, final int style) {
	super(title, image, style);
	OS2200CorePlugin.logger.debug("");
    }

    /**
     * @see IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(final IWorkbench workbench) {
	// Nothing is initialised here; the workbench argument is not used.
	OS2200CorePlugin.logger.debug("");

    }

    @Override
    protected void createFieldEditors() {
	// No field editors are added; all widgets are built directly in createContents.
	OS2200CorePlugin.logger.debug("");

    }

    @Override
    protected Control createContents(final Composite parent) {
	OS2200CorePlugin.logger.debug("");

	// Set the page Title
	setTitle(Messages.getString("OS2200BasePreferencePage.Title"));
	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
		"com.fenrenix.tde.ui."); //$NON-NLS-1$
	// Three columns fit each row of label, combo, label. The same layout object is set on the
	// parent and on every group.
	GridLayout gl = new GridLayout(3, false);
	parent.setLayout(gl);
	// gd sizes the labels and radio buttons, and data sizes the narrow combos.
	GridData gd = new GridData();
	gd.widthHint = 147;
	gd.heightHint = 17;
	gd.horizontalSpan = 1;
	GridData data = new GridData();
	data.widthHint = 15;
	data.heightHint = 17;
	data.horizontalSpan = 1;
	// Spans all three columns so each group fills a full row of the parent.
	GridData groupGD = new GridData(GridData.FILL_HORIZONTAL);
	groupGD.horizontalSpan = 3;
	/**********  Start of Add Cache Memory Group  **********/
	Group cacheMemoryGroup = new Group(parent, SWT.SHADOW_IN);
	cacheMemoryGroup.setText(Messages.getString("OS2200BasePreferencePage.ClearCache"));
	cacheMemoryGroup.setLayoutData(groupGD);
	cacheMemoryGroup.setLayout(gl);
	
	// Start of First Row
	lblFrequency = new Label(cacheMemoryGroup, SWT.NONE);
	lblFrequency.setText(Messages.getString("OS2200BasePreferencePage.ClearResidualFilesOn.1"));
	lblFrequency.setLayoutData(gd);

	weekDays = new Combo(cacheMemoryGroup, SWT.READ_ONLY);
	weekDays.setItems(DAYS_OF_MONTH);
	try{
	// A stored value that is not among the items gives indexOf -1, which Combo.select ignores,
	// leaving no entry selected.
	String scheduledDate = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(task.SCHEDULED_TASK_DATE);
	if(null!=scheduledDate)
		weekDays.select(weekDays.indexOf(scheduledDate));
	else
		weekDays.select(DEFAULT_VALUE);
	}catch (CoreException e) {
	    // A failed read is only logged and the rest of the page is still built.
	    OS2200CorePlugin.logger.error(e.getMessage(), e);
	}
	weekDays.setLayoutData(data);
	// Start of Second Row
	Label lblFrequency2 = new Label(cacheMemoryGroup, SWT.NONE);
	lblFrequency2.setText(Messages.getString("OS2200BasePreferencePage.ClearResidualFilesOn.2"));
	lblFrequency2.setLayoutData(gd);
	/**********  End of Add Cache Memory Group  **********/
	
	/**********  Start of Add Host Monitor View Group  **********/
	Group hmvGroup = new Group(parent, SWT.SHADOW_IN);
	hmvGroup.setText(Messages.getString("OS2200BasePreferencePage.HMV"));
	GridData groupGD2 = new GridData(GridData.FILL_HORIZONTAL);
	groupGD2.horizontalSpan = 3;
	hmvGroup.setLayoutData(groupGD2);
	hmvGroup.setLayout(gl);
	Label lblFrequencyHH = new Label(hmvGroup, SWT.NONE);
	lblFrequencyHH.setText(Messages.getString("OS2200BasePreferencePage.StatusCheck.1"));
	lblFrequencyHH.setLayoutData(gd);
	hostcheckFrequency = new Combo(hmvGroup, SWT.READ_ONLY);
	String items[] = { "10", "15","30","60"};
	hostcheckFrequency.setItems(items);
	hostcheckFrequency.setLayoutData(data);
	try {
			String scheduledDateTime = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK);
			// Unlike the day combo, a blank stored value also falls back to the first entry, "10".
			if(null!=scheduledDateTime && scheduledDateTime.trim().length()>0)
				hostcheckFrequency.select(hostcheckFrequency.indexOf(scheduledDateTime));
			else
				hostcheckFrequency.select(DEFAULT_VALUE);
			
	} catch (CoreException e) {
	    OS2200CorePlugin.logger.error(e.getMessage(), e);
	}
	// Start of Second Row
	Label lblFrequencyHH2 = new Label(hmvGroup, SWT.NONE);
	lblFrequencyHH2.setText(Messages.getString("OS2200BasePreferencePage.StatusCheck.2"));
	lblFrequencyHH2.setLayoutData(gd);
	/**********  End of Add Host Monitor View Group  **********/
	
	/**********  Start of Lazy Loading Group  **********/
	Group lazyLodingGroup = new Group(parent, SWT.SHADOW_IN);
	lazyLodingGroup.setText(Messages.getString("OS2200BasePreferencePage.CacheSync"));
	GridData groupGD3 = new GridData(GridData.FILL_HORIZONTAL);
	groupGD3.horizontalSpan = 3;
	lazyLodingGroup.setLayoutData(groupGD3);
	lazyLodingGroup.setLayout(gl);
	lazyLodingOFF = new Button(lazyLodingGroup, SWT.RADIO);
	// Off is selected before the stored value is read, so it stays chosen when the property is
	// missing or holds something other than "On" or "Off".
	lazyLodingOFF.setSelection(true);
	lazyLodingOFF.setText(Messages.getString("OS2200BasePreferencePage.Off"));
	lazyLodingOFF.setLayoutData(gd);
	lazyLodingOn = new Button(lazyLodingGroup, SWT.RADIO);
	lazyLodingOn.setText(Messages.getString("OS2200BasePreferencePage.On"));
	lazyLodingOn.setLayoutData(gd);
	
	try{
	String lazyCacheSetting = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
	if(null!=lazyCacheSetting){
		if(lazyCacheSetting.equals("On")){
			lazyLodingOFF.setSelection(false);
			lazyLodingOn.setSelection(true);
		}
		else if (lazyCacheSetting.equals("Off")) {
			lazyLodingOFF.setSelection(true);
			lazyLodingOn.setSelection(false);
		}
	}
	}catch (CoreException e) {
	    OS2200CorePlugin.logger.error(e.getMessage(), e);
	}
	// The base class adds its field-editor area below the three groups; it is empty because
	// createFieldEditors adds nothing.
	return super.createContents(parent);
    }

    @Override
    protected void performApply() {
	OS2200CorePlugin.logger.debug("");

	// PreferencePage.performApply calls performOk, so Apply runs the same save logic as OK.
	super.performApply();
    }

    @Override
    protected void performDefaults() {
	OS2200CorePlugin.logger.debug("");

	// Only the widgets change here; nothing is stored until performOk runs.
	weekDays.select(DEFAULT_VALUE);
	hostcheckFrequency.select(DEFAULT_VALUE);
	lazyLodingOFF.setSelection(true);
	lazyLodingOn.setSelection(false);
	super.performDefaults();
    }

    @Override
    public boolean performOk() {
	OS2200CorePlugin.logger.debug("");
	try{
		// The property is rewritten and task.schedule() called only when nothing is stored yet or
		// the selection differs. For example, stored "5" and selected "12" writes "12" and
		// reschedules, while an unchanged "5" does neither.
		String previousDate =ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(task.SCHEDULED_TASK_DATE);

		if(null==previousDate || !weekDays.getItem(weekDays.getSelectionIndex()).equals(previousDate)){
			OS2200CorePlugin.logger.debug("Set prefrence for Clear Cache: " + weekDays.getItem(weekDays.getSelectionIndex()) +" for every month"); 
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(task.SCHEDULED_TASK_DATE,weekDays.getItem(weekDays.getSelectionIndex()));
			OS2200CorePlugin.logger.debug(" Selected date : "+ weekDays.getItem(weekDays.getSelectionIndex()));
			OS2200CorePlugin.logger.debug(" Scheduled Frequency : " + hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex()));
			task.schedule();}
		
		String hmvTime =ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK);

		// Same rule for the interval: stored "15" with "30" selected writes "30" and restarts the
		// status thread, while an unchanged value leaves the running thread alone.
		if(null==hmvTime || !hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex()).equals(hmvTime)){
			OS2200CorePlugin.logger.debug("Set prefrence for Host Manager View: " + hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex())+ " minutes");
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(
                OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK,hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex()));
			
			//Logic to start the thread dynamically when TIME interval selection is changed
			if (null != OS2200UIStartup.t1 && OS2200UIStartup.t1.isAlive()) {
				OS2200UIStartup.t1.interrupt();
				OS2200CorePlugin.logger.debug(OS2200UIStartup.t1.getName() + " thread interrputed.");
			    OS2200UIStartup.t1 = null;
			}
	
			// Also stops a thread started by an earlier OK on this page, so the threads started
			// here are not left running side by side.
			if (null != thread && thread.isAlive()) {
				thread.interrupt();
				OS2200CorePlugin.logger.debug(thread.getName() + " thread interrputed.");
			    thread = null;
		    }
	
		    // The new interval is already written to the property before this thread starts. The
		    // thread runs OS2200UIStartup.startHMVStatusThread at minimum priority.
		    thread = new Thread(new Runnable() {
	
			public void run() {
	
			    OS2200UIStartup.startHMVStatusThread();
			}
	
		    }, "HMVStatusCheckBasePreferencePage");
		    thread.setPriority(Thread.MIN_PRIORITY);
		    thread.start();
		    OS2200CorePlugin.logger.debug(thread.getName() + " thread started.");
		}
		
		
		// Only two radio buttons exist in the group, so anything other than Off being selected
		// maps to "On".
		if(lazyLodingOFF.getSelection()){
			cacheSync = "Off";
		}else{
			cacheSync = "On";
		}
		String cacheSetting =ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);

		// Written only when missing or changed, matching the two settings above.
		if(null==cacheSetting || !cacheSync.equals(cacheSetting)){
			OS2200CorePlugin.logger.debug("Set prefrence for Cache Syncronizaton: " + cacheSync); 
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(
					OS2200ProjectUpdate.LAZY_LODING,cacheSync);
		}
		
	}catch (Exception e) {
		// Any exception ends the remaining save steps early but is only logged; the return value
		// still comes from the base class.
		OS2200CorePlugin.logger.error(e.getMessage(), e);
	}
	return super.performOk();
    }
}
