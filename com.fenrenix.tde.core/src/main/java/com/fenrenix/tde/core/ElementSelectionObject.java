/*
 * Holds one selectable element: its name, link name, type, conversion name, native name and two
 * flags, all public and mutable. Each constructor copies its string arguments with new String, so
 * a null argument throws a NullPointerException. Both flags start false in every constructor
 * except the copy constructor, which copies them. InfoPack's copy constructor uses the copy
 * constructor here to duplicate its list entries. Instances sort by element name without regard to
 * case.
 */
package com.fenrenix.tde.core;

public class ElementSelectionObject implements Comparable
{
    public String elementName;
    public String linkName;
    public String elementType;
    public String ConvName;
    public boolean editOpen;
    public boolean notLinkedYet;
    public String nativeName;

    /**
     * The native name defaults to the element name and the conversion name to "<NONE>".
     */
    public ElementSelectionObject (String eltname, String linkname, String type)
    {
        elementName = new String(eltname);
        linkName = new String(linkname);
        elementType = new String(type);
        ConvName = new String("<NONE>");
        editOpen = false;
        notLinkedYet = false;
        nativeName = new String(eltname);
    }
    public ElementSelectionObject (String eltname, String linkname, String type,String nName)
    {
        elementName = new String(eltname);
        linkName = new String(linkname);
        elementType = new String(type);
        ConvName = new String("<NONE>");
        editOpen = false;
        notLinkedYet = false;
        nativeName = new String(nName);
    }
    /**
     * Only this constructor and the copy constructor set the conversion name; the others leave it
     * at "<NONE>".
     */
    public ElementSelectionObject (String eltname, String linkname, String type,String nName,String convName)
    {
        elementName = new String(eltname);
        linkName = new String(linkname);
        elementType = new String(type);
        ConvName = new String(convName);
        editOpen = false;
        notLinkedYet = false;
        nativeName = new String(nName);
    }
    
    public ElementSelectionObject (ElementSelectionObject esobjt)
    {
        elementName = new String (esobjt.elementName);
        linkName = new String (esobjt.linkName);
        elementType = new String (esobjt.elementType);
        ConvName = new String (esobjt.ConvName);
        editOpen = esobjt.editOpen;  
        notLinkedYet = esobjt.notLinkedYet; 
        nativeName=new String(esobjt.nativeName);
    }

	@Override
	public int compareTo(Object other) {
		if(other instanceof ElementSelectionObject)
		{
			ElementSelectionObject otherElementSelectionObject =(ElementSelectionObject)other;
			// A missing name on either side counts as equal to anything, as does a non-element
			// argument below.
			if(otherElementSelectionObject.elementName == null || elementName == null) {
                return 0;
                }
	            return this.elementName.compareToIgnoreCase(otherElementSelectionObject.elementName);
		}
		return 0;
	}
}
