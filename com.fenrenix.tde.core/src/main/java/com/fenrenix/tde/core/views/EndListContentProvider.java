package com.fenrenix.tde.core.views;

import com.fenrenix.tde.core.BuildOutput;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.FilteredTree;

/**
 * The TreeContentProvider does the work for managing the Tree for the End Summary View. 
 * Provides the elements of the TreeViewer in OS2200EndSummaryView.
 * 
 *
 */
public class EndListContentProvider implements ITreeContentProvider {

	FilteredTree myTree;
	ArrayList <BuildOutput> outputArray;
	OS2200EndSummaryView summaryView;

	/**
	 * Use to construct an instance of the class. The elements are
	 * taken from the given summary view.
	 * 
	 * @param theTree
	 * @param summView
	 */
	
	public EndListContentProvider(FilteredTree theTree, OS2200EndSummaryView summView) {
		myTree = theTree;
		this.outputArray = new ArrayList <BuildOutput>();
		this.summaryView = summView; 
	}
	
		public Object[] getChildren(Object arg0) {
			
			// no child in this model
			
			return null;
		}

		public Object getParent(Object arg0) {
			
			// no parent
			
			return null;
		}

		public boolean hasChildren(Object arg0) {
			return false;
		}

		/**
		 * Elements always come from the summary view's list, whatever the input; a new array is
		 * returned on each call.
		 */
		public Object[] getElements(Object arg0) {
			List <EndViewEntry>entries = summaryView.getList();
			// Sizing the array exactly lets toArray fill and return this same array.
			EndViewEntry[] bigList = new EndViewEntry[entries.size()];
			bigList = entries.toArray(bigList);
			return bigList;
		}

		public void dispose() {
			// Nothing to dispose.
			
		}

		/**
		 * Input changes need no handling because getElements reads the summary view directly.
		 */
		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
			// Shouldn't be changed.
		}
	}
