package com.fenrenix.tde.plus.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.plus.PlusPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This property page allows the user to select OS/2200 PLUS preferences.
 * <p>
 */
public class PlusPreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	public PlusPreferences() {
		// GRID lays out each field editor's label and control in aligned columns.
		super(GRID);
		OS2200CorePlugin.logger.debug("constructor");
		// The store must be set before createFieldEditors runs, because every field editor loads
		// and saves through it.
		setPreferenceStore(PlusPlugin.getDefault().getPreferenceStore());
	}
	
	public static final String P_PATH = "pathPreference";
	
	/**
	 * These aliases reuse the keys from PlusEditorPreferenceConstants, so both names address the
	 * same stored value.
	 */
	public static final String P_INDENT_BEGIN_END = PlusEditorPreferenceConstants.INDENT_BETWEEN_BEGIN_END;
	public static final String P_LOWERCASE_NONRESERVED = PlusEditorPreferenceConstants.LOWER_CASE_NONRESERVED_WORDS;
	public static final String P_UPPERCASE_DATAATTRIBUTES = PlusEditorPreferenceConstants.UPPER_CASE_DATA_ATTRIBUTES;
	public static final String P_UPPERCASE_RESERVEDWORDS = PlusEditorPreferenceConstants.UPPER_CASE_RESERVED_WORDS;
	
	/**
	 * The stored key is "tabWidth", not the constant name; anything reading "tabWidth" gets this
	 * indent width.
	 */
	public static final String P_INDENT_WIDTH = "tabWidth";
	public static final String P_LINENUMBERS = "lineNumberRuler";

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI component API that can be used to display UI controls for a given
	 * preference. Use of this class requires that a preference store be set
	 * @see FieldEditorPreferencePage#createFieldEditors()
	 */
	public void createFieldEditors() {
		OS2200CorePlugin.logger.debug("");

		// bfe is reused for each case option so that it can be disabled before addField registers
		// it.
		BooleanFieldEditor bfe=null;
		// IntegerFieldEditor rejects non-integer text and keeps the page invalid until the value
		// is corrected.
		addField(new IntegerFieldEditor(P_INDENT_WIDTH, Messages.getString("Plus.editor.indentwidth"),
			getFieldEditorParent()));
		addField(
			new BooleanFieldEditor(
				P_LINENUMBERS,
				Messages.getString("Plus.editor.showlinenumbers"),
				getFieldEditorParent()));
		addField(
			new BooleanFieldEditor(
				P_INDENT_BEGIN_END,
				Messages.getString("Plus.editor.indentbeginend"),
				getFieldEditorParent()));
		// the case conversion options are shown but disabled
		bfe=new BooleanFieldEditor(
			P_LOWERCASE_NONRESERVED,
			Messages.getString("Plus.editor.lowercasenonreserved"),
			getFieldEditorParent());
		bfe.setEnabled(false,getFieldEditorParent());
		addField(bfe);
		bfe=new BooleanFieldEditor(
			P_UPPERCASE_RESERVEDWORDS,
			Messages.getString("Plus.editor.uppercaseresrved"),
			getFieldEditorParent());
		bfe.setEnabled(false,getFieldEditorParent());
		addField(bfe);
		bfe=new BooleanFieldEditor(
			P_UPPERCASE_DATAATTRIBUTES,
			Messages.getString("Plus.editor.uppercasedataattributes"),
			getFieldEditorParent());
		bfe.setEnabled(false,getFieldEditorParent());
		addField(bfe);
	}

	/**
	 * Indicates that this class implements the IWorkbenchPreferencePage
	 * interface.
	 * 
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		OS2200CorePlugin.logger.debug("");
	}
	
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		OS2200CorePlugin.logger.debug("");
		super.propertyChange(event);
		// Re-evaluates every field editor so the page's valid state reflects the value that just
		// changed.
		checkState();
	}

    @Override
    public void createControl(Composite parent) {
    	// The help context can only be attached after super.createControl has built the control
    	// that getControl returns.
    	super.createControl(parent);
    	PlatformUI.getWorkbench().getHelpSystem().setHelp(
    			this.getControl(),
    			"com.fenrenix.tde.ui.new_os2200_project_wizard_firstpage_context");
    }
}
