package com.fenrenix.tip.plugin.internal.dialogfields;

/**
 * A tree list field, named by ITreeListAdapter, whose callbacks receive it.
 */
public class TreeListDialogField extends DialogField {
}
