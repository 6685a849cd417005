/*
 * Stand-in for CDT's C/C++ editor (org.eclipse.cdt.internal.ui.editor.CEditor), which no registry
 * serves here. The OS 2200 code only asks whether an editor is a C editor and uses its document
 * provider, so the stand-in is a plain text editor.
 */
package org.eclipse.cdt.internal.ui.editor;

import org.eclipse.ui.editors.text.TextEditor;

public class CEditor extends TextEditor {
}
