package com.fenrenix.tde.ui.views;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the rows of the COBOL errors tree with their names.
 */
class MyLabelProvider extends LabelProvider {
}
