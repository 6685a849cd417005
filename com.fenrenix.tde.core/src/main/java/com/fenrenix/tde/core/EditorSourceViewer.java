package com.fenrenix.tde.core;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * The Class EditorSourceViewer.
 */
public class EditorSourceViewer extends SourceViewer implements ITextDoubleClickStrategy {

    /**
     * Instantiates a new editor source viewer.
     * 
     * @param parent
     *            the parent
     * @param ruler
     *            the ruler
     * @param styles
     *            the styles
     */
    public EditorSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
        super(parent, ruler, styles);
    }

    /**
     * Instantiates a new editor source viewer.
     * 
     * @param parent
     *            the parent
     * @param verticalRuler
     *            the vertical ruler
     * @param overviewRuler
     *            the overview ruler
     * @param showAnnotationsOverview
     *            the show annotations overview
     * @param styles
     *            the styles
     */
    public EditorSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler, boolean showAnnotationsOverview, int styles) {
        super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.text.ITextDoubleClickStrategy#doubleClicked(org.eclipse.jface.text.ITextViewer)
     */
    public void doubleClicked(ITextViewer viewer) {

    }

    /**
     * Do operation.
     * 
     * @param operation
     *            the operation
     */
    @Override
    public void doOperation(int operation) {

        StyledText text = null;
        String selectedText = null;
        Clipboard clipboard = null;
        Pattern controlCharPattern = null;
        Toolkit toolkit = null;

        // Only a selection containing a NUL character is handled here. Everything else goes to the
        // standard SourceViewer operation.
        text = getTextWidget();

        selectedText = text.getSelectionText();

        controlCharPattern = Pattern.compile("[\\x00]");
        Matcher NULControlMatcher = controlCharPattern.matcher(selectedText);

        if (NULControlMatcher.find()) {
            switch (operation) {
            case (ITextOperationTarget.CUT):
                String finalResult = getControlCharOutput(controlCharPattern, selectedText);
                /** copies from the editor to the clipboard */
                toolkit = Toolkit.getDefaultToolkit();
                clipboard = toolkit.getSystemClipboard();
                if (selectedText != null) {
                    StringSelection strSel = new StringSelection(finalResult);
                    clipboard.setContents(strSel, null);
                    // Deletes the selected range starting at the selection offset, using the
                    // length of the original text rather than the replaced text.
                    getTextWidget().replaceTextRange(text.getSelectionRange().x, selectedText.length(), "");
                }
                break;

            case (ITextOperationTarget.COPY):
                String result = getControlCharOutput(controlCharPattern, selectedText);
                /** copies from the editor to the clipboard */
                toolkit = Toolkit.getDefaultToolkit();
                clipboard = toolkit.getSystemClipboard();
                if (selectedText != null) {
                    StringSelection strSel = new StringSelection(result);
                    clipboard.setContents(strSel, null);
                }
                break;
            default:
                super.doOperation(operation);
            }
        } else {
            super.doOperation(operation);
        }
    }

    /**
     * <code>getControlCharOutput</code> function takes the pattern and the selected text and replaces the control characters
     * with the configured replacement string.
     * 
     * @param pattern
     *            - The Pattern Object
     * @param selectedText
     *            - The Text selected
     * @return String - The string after replaceAll
     */
    private String getControlCharOutput(Pattern pattern, String selectedText) {
        // The matcher is built once and then reset onto the selection, so the same pattern is
        // reused.
        Matcher NULControlMatcher = pattern.matcher("");
        NULControlMatcher.reset(selectedText);
        IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
        // When the setting is empty, the NULs are simply removed.
        String cntlChRepStr = preferenceStore.getString("ControlChar");
        String finalResult = "";
        // In replaceAll a "$" would be read as a group reference and a "\" as an escape.
        // Quoting the replacement inserts them literally.
        cntlChRepStr = Matcher.quoteReplacement(cntlChRepStr);
        finalResult = NULControlMatcher.replaceAll(cntlChRepStr);
        return finalResult;
    }

}
