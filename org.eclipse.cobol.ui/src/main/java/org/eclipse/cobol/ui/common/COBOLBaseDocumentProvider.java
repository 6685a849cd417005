package org.eclipse.cobol.ui.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Base of the COBOL document providers: Eclipse's file document provider plus the line end used
 * when loading, the expansion of tabs on saving and the line delimiter preference of a file.
 */
public class COBOLBaseDocumentProvider extends FileDocumentProvider {

	/** The line end of documents built by the COBOL document providers. */
	protected static String END_OF_LINE = System.lineSeparator();

	private static final String TAB_SPACES = "    "; //$NON-NLS-1$

	/** Whether tabs are replaced by spaces in the saved text (COBOL preference "expandTabs"). */
	protected boolean fExpandTabs = Platform.getPreferencesService().getBoolean(COBOLBasePreferencePage.QUALIFIER,
			COBOLBasePreferencePage.EXPAND_TABS, true, null);

	/** Also loads a file outside the workspace (FileStoreEditorInput); false when it cannot be read. */
	protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException {
		if (!(editorInput instanceof FileStoreEditorInput))
			return super.setDocumentContent(document, editorInput, encoding);
		try (InputStream stream = new FileInputStream(new File(((FileStoreEditorInput) editorInput).getURI()))) {
			setDocumentContent(document, stream, encoding);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A copy of the document with every tab replaced by four spaces. */
	protected IDocument expandDoc(IDocument doc) {
		return new Document(doc.get().replace("\t", TAB_SPACES)); //$NON-NLS-1$
	}

	/** The line separator preference of the file's project, else of the workspace; null if unset. */
	protected String getLineDelimiterPreference(IFile file) {
		if (file != null && file.getProject() != null) {
			String delimiter = Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR,
					null, new IScopeContext[] { new ProjectScope(file.getProject()) });
			if (delimiter != null)
				return delimiter;
		}
		return Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR, null,
				new IScopeContext[] { InstanceScope.INSTANCE });
	}
}
