/*
 * Orders tree elements by their trimmed toString text using the default-locale Collator; anything
 * that is not a TreeElement compares as the empty string.
 */
package org.eclipse.cobol.ui.views.common;

import java.text.Collator;
import java.util.Comparator;

/*
 * Needed to Sort the based value
 */
class TreeElementComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		String s1 = "";
		String s2 = "";
		if (o1 instanceof TreeElement) {
			s1 = ((TreeElement) o1).toString().trim();
		}

		if (o2 instanceof TreeElement) {
			s2 = ((TreeElement) o2).toString().trim();
		};

		if (s1!= null && s2!=null ){
			return Collator.getInstance().compare(s1,s2);
		} else {
			return 0 ;
		}
	}
}
