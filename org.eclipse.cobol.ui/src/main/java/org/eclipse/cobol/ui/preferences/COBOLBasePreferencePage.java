package org.eclipse.cobol.ui.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The COBOL editor preferences (kept in the preferences of org.eclipse.cobol.core): the reference
 * format of the sources and whether tabs are expanded to spaces on saving.
 */
public class COBOLBasePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String QUALIFIER = "org.eclipse.cobol.core"; //$NON-NLS-1$

	public static final String REFERENCE_FORMAT = "referenceFormat"; //$NON-NLS-1$

	public static final String EXPAND_TABS = "expandTabs"; //$NON-NLS-1$

	public static final String FIXED = "FIXED"; //$NON-NLS-1$

	public static final String FREE = "FREE"; //$NON-NLS-1$

	public COBOLBasePreferencePage() {
		super(GRID);
	}

	/** Sets the defaults of the COBOL editor preferences in the store. */
	public static void initDefaults(IPreferenceStore store) {
		store.setDefault(REFERENCE_FORMAT, FIXED);
		store.setDefault(EXPAND_TABS, true);
	}

	public void init(IWorkbench workbench) {
		IPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, QUALIFIER);
		initDefaults(store);
		setPreferenceStore(store);
	}

	protected void createFieldEditors() {
		addField(new RadioGroupFieldEditor(REFERENCE_FORMAT, Messages.getString("COBOLBasePreferencePage.format"), 1, //$NON-NLS-1$
				new String[][] { { Messages.getString("COBOLBasePreferencePage.fixed"), FIXED }, //$NON-NLS-1$
						{ Messages.getString("COBOLBasePreferencePage.free"), FREE } }, //$NON-NLS-1$
				getFieldEditorParent()));
		addField(new BooleanFieldEditor(EXPAND_TABS, Messages.getString("COBOLBasePreferencePage.expandTabs"), getFieldEditorParent())); //$NON-NLS-1$
	}
}
