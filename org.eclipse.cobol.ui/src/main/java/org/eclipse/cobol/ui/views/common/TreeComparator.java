package org.eclipse.cobol.ui.views.common;

import java.text.Collator;
import java.util.Comparator;

/**
 * The sorter is used to sort the contents of the tree
 */
class TreeComparator implements Comparator {
	/**
	 * Orders tree elements by name using the locale's collation rules.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		String s1 = "";
		String s2 = "";
		if (o1 instanceof TreeElement) {
			s1 = ((TreeElement) o1).getName();
		}
		if (o2 instanceof TreeElement) {
			s2 = ((TreeElement) o2).getName();
		};
		// A null name makes the pair compare as equal.
		if (s1!= null && s2!=null ){
			return Collator.getInstance().compare(s1,s2);
		} else {
			return 0 ;
		}
	}
}
