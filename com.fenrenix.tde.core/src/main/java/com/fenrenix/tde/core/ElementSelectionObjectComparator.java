/*
 * Orders element selections by element name, ignoring case, so "abc" and "ABC" compare equal and
 * "a" sorts before "B".
 */
package com.fenrenix.tde.core;

import java.util.Comparator;

public class ElementSelectionObjectComparator implements Comparator<ElementSelectionObject>
{
    public int compare(ElementSelectionObject o1, ElementSelectionObject o2)
    {
        int res;
        // With the generic parameter type, this test fails only for a null argument, which yields
        // 1.
        if(o1 instanceof ElementSelectionObject && o2 instanceof ElementSelectionObject)
        {
            ElementSelectionObject eso1 = o1;
            ElementSelectionObject eso2 = o2;
            
            res = eso1.elementName.compareToIgnoreCase(eso1.elementName);
            
            if(res == 0)
                res = eso1.elementName.compareToIgnoreCase(eso2.elementName);
            
            return (res);
            
        }
        else
        {
            return (1);
        }
    }

}
