package org.eclipse.cobol.core.build.util;

import java.util.ArrayList;

/**
 * 
 * This class extends the ArrayList default implementation to override the contains() method so 
 * that it will identify case insensitive strings missed by the default implementation (and which
 * occur on a case insensitive OS)
 * 
 * It also adds containsRemove(), which will remove the object from the list if it is contained.
 *
 */

public class CustomArrayList extends ArrayList{
	
	private static final long serialVersionUID = 1L;

	public CustomArrayList(int intialCapacity){
		super(intialCapacity);
	}
	
	public CustomArrayList(){
		super();
	}
	
	/**
	 * Checks the string case insensitively, on the assumption we deal with
	 * a case insensitive file system.
	 * 
	 * If true, then the element is removed from the list.
	 * @param elem string or Object to check
	 * @return true if already in the ArrayList
	 */
	public boolean containsRemove(Object elem){
		// Works on a snapshot. Index i still matches the live list, because the method returns
		// right after its single remove.
		Object[] list=this.toArray();
		if(elem instanceof String && list!=null && list.length>0){
			for(int i=0;i<list.length;i++){
				if(list[i] instanceof String)
					if(((String)elem).equalsIgnoreCase((String)list[i])){
						this.remove(i);
						return true;
					}
			}
		}
		
		// Reached for non-String elements or when no match is found; a non-String is only tested
		// with equals here, never removed.
		return super.contains(elem);
		
	}
	
	/**
	 * Checks the string case insensitively, on the assumption we deal with
	 * a case insensitive file system.
	 * @param elem string or Object to check
	 * @return true if already in the ArrayList
	 */
	public boolean contains(Object elem){
		Object[] list=this.toArray();
		// Strings match ignoring case, other objects by equals. indexOf and remove(Object) still
		// use equals, so contains can be true while indexOf returns -1.
		if(elem instanceof String && list!=null && list.length>0){
			for(int i=0;i<list.length;i++){
				if(list[i] instanceof String)
					if(((String)elem).equalsIgnoreCase((String)list[i]))
						return true;
			}
		}
		
		return super.contains(elem);
	}

}
