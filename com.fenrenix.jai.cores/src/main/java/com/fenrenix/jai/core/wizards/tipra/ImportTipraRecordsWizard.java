/*
 * Runs an import wizard that turns records chosen from a record source into generated Java code in
 * a project. init creates pages one to four and hands each the workbench selection. The finish
 * step then reads the user's choices from those pages and has the fourth page do the classpath,
 * source-folder and code-generation work under one progress monitor. The constructor builds one
 * text style per TextTypeEnum value from JFace font and color registries, and getTextStyle serves
 * them. Names of the custom record classes produced by the latest finish are kept for later
 * retrieval.
 */
package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.dtp.studio.COBOLRecord;
import com.fenrenix.dtp.studio.Record;
import com.fenrenix.dtp.studio.Resource;
import com.fenrenix.dtp.studio.TextTypeEnum;
import com.fenrenix.dtp.studio.Utils;
import com.fenrenix.dtp.studio.ViewRecord;
import com.fenrenix.jai.core.ExceptionHandler;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.TipStringPropertiesValidation;
import com.fenrenix.jai.core.TipraPluginImages;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.ui.IWorkbench;

/**
 * The wizard for importing a source file for COBOL TIPPA record.
 */
public class ImportTipraRecordsWizard extends TipraWizard {

    /**
     * Prefix for JFace font registry keys; the constructor appends the lower-cased name of each
     * TextTypeEnum value.
     */
    private static final String FONT_SYMBOLIC_PREFIX = "com.fenrenix.tip.plugin.presentation.import.font."; //$NON-NLS-1$
    /**
     * Prefix for JFace color registry keys, built the same way as the font keys.
     */
    private static final String COLOR_SYMBOLIC_PREXIX = "com.fenrenix.tip.plugin.presentation.import.color."; //$NON-NLS-1$

    /** stylized textTypeStyleMap used for text styling */
    private EnumMap<TextTypeEnum, TextStyle> textTypeStyleMap = new EnumMap<TextTypeEnum, TextStyle>(TextTypeEnum.class);

	/**
	 * Page references are assigned in init and stay null until then, so the getters below return
	 * null if they are called earlier.
	 */
	private ImportTipraRecordsWizardPage1 fPage1;
	private ImportTipraRecordsWizardPage2 fPage2;
	private ImportTipraRecordsWizardPage3 fPage3;
	private ImportTipraRecordsWizardPage4 fPage4;
	private ImportTipraRecordsWizardPage5 fPage5;

	/**
	 * Filled during the finish step, with one name for each record whose generation completed
	 * without an exception; cleared at the start of each finish.
	 */
	private ArrayList<String> fFullyQualifiedCustomRecordClassNameList = new ArrayList<String>(); 

	public ImportTipraRecordsWizard() {
		super();		
		// Instantiate fonts
        for (TextTypeEnum textTypeEnum : TextTypeEnum.values()) {
            // For a value whose toString is FIELD, this yields the key
            // com.fenrenix.tip.plugin.presentation.import.font.field; the font registry falls back
            // to its default font when a key is not registered.
            String fontName = new StringBuilder(FONT_SYMBOLIC_PREFIX).append(textTypeEnum.toString().toLowerCase()).toString();
            Font font = JFaceResources.getFont(fontName);
            String colorName = new StringBuilder(COLOR_SYMBOLIC_PREXIX).append(textTypeEnum.toString().toLowerCase()).toString();
            // The color registry returns null for an unregistered key, which leaves that style
            // with no foreground color.
            Color color = JFaceResources.getColorRegistry().get(colorName);
            TextStyle textStyle = new TextStyle(font, color, null);
            textTypeStyleMap.put(textTypeEnum, textStyle);
        }				
	}
	
	/**
	 * @see com.fenrenix.jai.core.wizards.tipra.TipraWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);

		OS2200CorePlugin.logger.debug("");

		setDefaultPageImageDescriptor(TipraPluginImages.DESC_WIZBAN_IMPORT_DTPRA_RECORDS);
	
		// Set wizard title
		setWindowTitle(Messages.getString("ImportTIPraRecordsWizard_wizard_title")); //$NON-NLS-1$
		
        // Each page is created, registered with the wizard and then initialised with the same
        // selection, in order from one to four.
        fPage1 = new ImportTipraRecordsWizardPage1();
        setPrimaryWizardPage(fPage1);
        fPage1.init(selection);
        
        fPage2 = new ImportTipraRecordsWizardPage2();
        addPage(fPage2);
        fPage2.init(selection);
        
        fPage3 = new ImportTipraRecordsWizardPage3();
        addPage(fPage3);
        fPage3.init(selection);

        fPage4 = new ImportTipraRecordsWizardPage4();
        addPage(fPage4);
        fPage4.init(selection);

        // Created but not added to the wizard
        fPage5 = new ImportTipraRecordsWizardPage5();

        OS2200CorePlugin.logger.debug("");		
	}	
	
	/**
	 * @see com.fenrenix.jai.core.wizards.tipra.TipraWizard#finishProcessingWithProgressMonitor(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void finishProcessingWithProgressMonitor(IProgressMonitor monitor) 
	throws CoreException, InterruptedException {


		// Track progress
		SubMonitor progress = SubMonitor
			.convert(
				monitor,
				Messages.getString("ImportTIPraRecordsWizard_Importing_TIPPA_records_progress"), 100); //$NON-NLS-1$

		// Don't generate transfer objects
		Resource.setOption("GenerateTransferObject", "false");

		// Add the TIP plugin jar file to the project's classpath
		fPage4.addTIPJarToClasspath(
			progress.newChild(25, SubMonitor.SUPPRESS_NONE));
		
		// Add the TIP Record file to the project's classpath
		fPage4.addTIPRAFileToClasspath(
			progress.newChild(25, SubMonitor.SUPPRESS_NONE));

		// Locate/create 'tip' source folder
		fPage4.setSourceFolder();
		// Without a source folder nothing is generated: the message is logged and shown in a
		// dialog, the monitor's remaining work is set to zero, and the method returns before any
		// record is processed.
		if (fPage4.getSourceFolder() == null) {
		    String message = Messages.getString("ImportTIPraRecordsWizard_Unable_to_locate_source_folder_msg");  //$NON-NLS-1$
            JAICorePlugin.logErrorMessage(message);
            ExceptionHandler.displayMessageDialog(getShell(),
                    Messages.getString("ImportTIPraRecordsWizard_Unable_to_locate_source_folder_title"), //$NON-NLS-1$
                    message);
			progress.setWorkRemaining(0);
			return;
		}
		
		// Get list of records selected by user
		List<Record> recordList = fPage2.getRecordsToImport();

		// Get java data type mapping selected by user from field widgets.
		Map<String,String> javaDataMapper = fPage3.getJAVADataTypeMapping();
		
		// Get TIP properties of string fields specified by user in the TIP String Field Property Page
		Map<String,TipStringPropertiesValidation> tipStringProperties = fPage3.getTipStringProperties();
		
		// Generate a view file for each COBOL record and a TIP custom
		// record class for each view record
		fFullyQualifiedCustomRecordClassNameList.clear();
		// Records are handled one at a time: an exception shows an error dialog and drains the
		// monitor, but the loop goes on to the next record.
		for (Iterator<Record> iter = recordList.iterator(); iter.hasNext();) {
			Record record = iter.next();
			try {
			    fPage4.setCustomRecordPackageName(record);
				if ((Object) record instanceof COBOLRecord) {
					// The COBOLRecord test and the ViewRecord test below are separate checks
					// rather than an if-else, so a record matching both types gets both a view
					// file and a custom record class.
					fPage4.generateViewFile(
						progress.newChild(25, SubMonitor.SUPPRESS_NONE), record, javaDataMapper,
                        tipStringProperties);
				}
    			if ((Object) record instanceof ViewRecord) {
    				fPage4.generateTIPCustomRecord(
    					progress.newChild(25, SubMonitor.SUPPRESS_NONE), record, fPage1
    						.getRecordSourceFile().getAbsoluteFile(), javaDataMapper, tipStringProperties);
    			}
                
                // This is reached only when neither generation call threw, so failed records are
                // left out of the list.
                fFullyQualifiedCustomRecordClassNameList.add(record.getFullyQualifiedCustomRecordClassName());
			} catch (Exception e) {
				ExceptionHandler.displayMessageDialog(getShell(),
						Messages.getString("ImportTIPraRecordsWizard_wizard_error_title"),
						Messages.getString("ImportTIPraRecordsWizard_wizard_error_details") 
						+ "\n" + e.toString());
				progress.setWorkRemaining(0);
				e.printStackTrace();
			}
		}

		// Generate the OS2200Connection class to the project 
		int citaPort = fPage1.getCITAPort();
		String TIPIpaddr = fPage1.getTIPIPAddr();
		String TIPTxName = fPage1.getTranName();
		// The connection class is generated after the loop whatever the record outcomes, using the
		// address, CITA port and transaction name from the first page.
		fPage4.generateOS2200ConnectionClass(
			progress.newChild(25, SubMonitor.SUPPRESS_NONE), TIPIpaddr, citaPort, TIPTxName);
	}
	
	/* Get the style associated with the specified textType */
	protected TextStyle getTextStyle(TextTypeEnum textType) {
	    // The constructor put every TextTypeEnum value in the map, so null comes back only for a
	    // null argument.
	    return textTypeStyleMap.get(textType) ;
	}
	
	
	public ImportTipraRecordsWizardPage1 getPage1() {
		return fPage1;
	}

	public ImportTipraRecordsWizardPage2 getPage2() {
		return fPage2;
	}

	public ImportTipraRecordsWizardPage3 getPage3() {
		return fPage3;
	}

	public ImportTipraRecordsWizardPage4 getPage4() {
		return fPage4;
	}

    public ImportTipraRecordsWizardPage5 getPage5() {
        return fPage5;
    }

	/**
	 * The flag is stored by a static call on Utils rather than in this wizard.
	 */
	public void setIncludeVersionComment(boolean includeVersionComment) {
		Utils.setIncludeVersionComment(includeVersionComment);
	}

    /**
     * Returns the live list, not a copy, so the next finish clears and refills what callers
     * already hold.
     */
    protected List<String> getFullyQualifiedCustomRecordClassNameList () {
        return fFullyQualifiedCustomRecordClassNameList;        
    }
}
