package com.fenrenix.tde.ui.utils;

import java.util.ArrayList;

/**
 * A node in the IF/ELSE/END-IF tree the rules engine builds for one sentence. Each node holds one
 * source line's text and its zero-based document line.
 */
public class COBOLStatements
{
	/**
	 * Variable fParentElement.
	 */
	private COBOLStatements fParentElement;
	
	/**
	 * Variable statementType.
	 */
	private int statementType;
	
	/**
	 * Variable childElements.
	 */
	private ArrayList<COBOLStatements> childElements;
	
	/**
	 * Variable data.
	 */
	private String data;

	/**
	 * Variable lineNumber.
	 */
	private int lineNumber = -1;

	/**
	 * Constant IF
	 */
	public static final int IF = 1;
	
	/**
	 * Constant ELSE
	 */
	public static final int ELSE = 2;
	
	/**
	 * Constant ENDIF
	 */
	public static final int ENDIF = 3;
	
	/**
	 * Constant ELSEIF
	 */
	public static final int ELSEIF = 4;
	
	/**
	 * Constant OTHER
	 */
	public static final int OTHER = 5;
	
	/**
	 * Create a COBOL statement
	 */
	public COBOLStatements()
	{
		// Children start empty, so getChildElements is non-null for a new node.
		childElements = new ArrayList<COBOLStatements>();
	}
	
	/**
	 * Gets the parent.
	 * 
	 * @return the parent
	 */
	public COBOLStatements getParent() {
		return fParentElement;
	}

	/**
	 * Sets the parent.
	 * 
	 * @param parent
	 *            the new parent
	 */
	public void setParent(COBOLStatements parent) {
		// This does not add the node to the parent's child list; the engine calls both.
		fParentElement = parent;
	}
	
	/**
	 * Adds the child element.
	 * 
	 * @param childElement
	 *            the child element
	 */
	public void addChildElement(COBOLStatements childElement) {
		// Duplicates are kept. Insertion order is source order, which the indentation check walks.
		childElements.add(childElement);
	}
		
	/**
	 * Gets the child elements.
	 * 
	 * @return the child elements
	 */
	public ArrayList<COBOLStatements> getChildElements() {
		// This returns the live list, so changes made through it change this node.
		return childElements;
	}
	
	/**
	 * Sets the data.
	 * 
	 * @param data
	 *            the new data
	 */
	public void setData(String data) {
		this.data = data;
	}
	
	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	
	/**
	 * Set the statement type.
	 * 
	 * @param statementType
	 *            the statementType to set
	 */
	public void setStatementType(int statementType)
	{
		this.statementType = statementType;
	}

	/**
	 * Gets the statementType.
	 * 
	 * @return int value for statement type
	 */
	public int getStatementType()
	{
		return statementType;
	}
	
	/**
	 * Sets the lineNumber.
	 * 
	 * @param lineNumber
	 *           the lineNumber to set
	 */
	public void setLineNumber(int lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	/**
	 * Gets the line number.
	 * 
	 * @return the lineNumber
	 */
	public int getLineNumber()
	{
		return lineNumber;
	}
	
	/**
	 * Removes the child element obtainable from COBOLStatements
	 * 
	 * @param childElement
	 *            the child element
	 */
	public void removeChild(COBOLStatements childElement)
	{
		// Only the first equal occurrence is removed.
		if (childElements.contains(childElement))
			childElements.remove(childElement);
	}
	
	/**
	 * Destroy the statements
	 */
	public void clearElements()
	{
		if (childElements != null)
			childElements.clear();
	}
}
