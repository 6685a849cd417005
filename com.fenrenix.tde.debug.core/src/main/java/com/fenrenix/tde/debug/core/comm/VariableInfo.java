/*
 * Holds one variable reported by the debugger, parsed from a text record that ends in "||" and may
 * arrive in several pieces: parseStart takes the first piece, parseEnd appends later ones, and
 * parsing runs only once the joined text ends in "||". Compound variables form a tree in which
 * createLeafVariable walks down through the most recently created child by a level count and
 * appends a new child. Each child copies its parent's name path and ancestry, so ancestry element
 * 0 is always the root. When that root is a VariableSet, its value table resolves "%%&" value
 * references and its type decides isLocal.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.swt.graphics.Point;

/**
 * 
 * Structure that contains the actual variable information.
 * 
 * compound variables are built up as subvariables.
 *
 */
public class VariableInfo {

	private String variableType;
	private String storage;
	private String value;
	private String variableName;
	// could be either leaf or subVariable
	ArrayList<VariableInfo> subVariables;
	/**
	 * Most recently created child; createLeafVariable descends through it, so deeper levels always
	 * attach under the latest branch.
	 */
	VariableInfo currentSubVariable;
	private boolean complete = false;
	private ArrayList<String> errorMsgs;					
	public ArrayList<String> getErrorMsgs() {
		return errorMsgs;
	}
	public void setErrorMsgs(ArrayList<String> errorMsgs) {
		this.errorMsgs = errorMsgs;
	}
	private ArrayList<String> totalNames;
	/**
	 * Chain of nodes from the root down to and including this one; element 0 is the root, whatever
	 * its class.
	 */
	private ArrayList<VariableInfo> ancestry;
	private String childInfo;
	private boolean hasChildren;
	private String sddOffset;
	private String llaString;
	private String llaBDI;
	private String llaOffsetS;
	private int llaOffset;
	/**
	 * Left unset here; VariableSet fills it so descendants can reach it through getBaseValueTable.
	 */
	Hashtable<String, String> valueTable;
	private boolean isArray;
	// string array of values for array.
	private String[] values;
	private String variableLine;
	private static final String varFormat = "%s %b[%s] [%s]%b[%s][%s] \\%s ||";
	private static final String arryFormat = "(%s..%s)";
	private static final String hsChildren = "HAS CHILDREN,";
	private String stIndex;
	private String enIndex;
	private int stInd;
	private int enInd;
	private int nDim;
	private Point[] dimLimits;
	
	public int getnDim() {
		return nDim;
	}

	public Point[] getDimLimits() {
		return dimLimits;
	}
	
	public VariableInfo() {
		super();
		subVariables = new ArrayList<VariableInfo>();
		variableType = "";
		storage = "";
		value = "";
		totalNames = new ArrayList<String>();
		ancestry = new ArrayList<VariableInfo>();
		ancestry.add(this);
		currentSubVariable = null;
	}
	
	/**
	 * The inherited names are copied, and this node's own name joins the path only when
	 * parseTheLine runs; ancestry gets this node appended last.
	 */
	public VariableInfo(ArrayList<String> parentNames, ArrayList<VariableInfo> inAncestry) {
		super();
		subVariables = new ArrayList<VariableInfo>();
		variableType = "";
		storage = "";
		value = "";
		totalNames = new ArrayList<String>();
		totalNames.addAll(parentNames);
		ancestry = new ArrayList<VariableInfo>();
		ancestry.addAll(inAncestry);
		ancestry.add(this);
		currentSubVariable = null;
	}
	
	public boolean isComplete() {
		return complete;
	}
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	public void parseStart(String inLine) {
		variableLine = inLine;
		// need to protect against multiple pieces.
		String aLine = variableLine.trim();
		if (!aLine.endsWith("||")) {
			complete = false;
		}
		else {
			variableLine = aLine;
			parseTheLine();
			complete = true;
		}
	}
	
	public void parseEnd(String inLine) {
		// Must follow parseStart, which sets variableLine; each piece is concatenated untrimmed so
		// the separators between pieces are kept.
		variableLine = variableLine + inLine;
		String aLine = variableLine.trim();
		if (!aLine.endsWith("||")) {
			complete = false;
		}
		else {
			variableLine = aLine;
			parseTheLine();
			complete = true;
		}		
	}
	
	/**
	 * Null entries are skipped and the leading period is then dropped, so names ["S","A"] give
	 * "S.A" and an empty list gives "".
	 */
	public String getSegmentedName() {
		String segName = "";

		if (totalNames != null) {
			for (String s: totalNames) {
				if (s != null) {
					segName = segName + "." + s;
				}
			}
			// now get rid of period at beginning
			if (segName.length() > 1) {
				segName = segName.substring(1);
			}
			return segName;
		}
		else {
			return segName;
		}
	}
	
	public ArrayList<String> getNameTree() {
		return totalNames;
	}
	
	public void parseTheLine() {

		Object[] parts = FormatMan.sscanf(varFormat, variableLine);
		// With fewer than three fields the node still gets placeholder name, type and storage so
		// it can be shown.
		if (parts.length < 3) {
			variableName = "Dummy";
			variableType = "none";
			storage = "none";
		}
		else {
			variableName = (String) parts[0];
			variableType = (String) parts[1];
			storage = (String) parts[2];
		}
		// The node's own name is added even when it is the placeholder, completing its dotted
		// path.
		totalNames.add(variableName);
		if (parts.length > 3) {
			childInfo = (String) parts[3];
			// The child field has the form "HAS CHILDREN,<offset>,<lla>"; for example "HAS
			// CHILDREN,24,x" gives sddOffset "24" and llaString "x", while "HAS CHILDREN,24" gives
			// offset "24" and an empty llaString.
			int hscPos = childInfo.indexOf(hsChildren);
			if (hscPos >= 0) {
				hasChildren = true;
				int comPos = childInfo.indexOf(",", hscPos + hsChildren.length());
				if (comPos > -1) {
					sddOffset = childInfo.substring(hscPos + hsChildren.length(), comPos);
					llaString = childInfo.substring(comPos + 1).trim();
					parseLLa();
				}
				else {
					sddOffset = childInfo.substring(hscPos + hsChildren.length());
					// no lla.
					llaString = "";
				}
			}
			else {
				hasChildren = false;
			}
			
		}
		// parseArrayInfo can overwrite sddOffset with the offset from the array field.
		if (parts.length > 4) {
			parseArrayInfo((String) parts[4]);
		}
		// A value is resolved only when all six fields are present; otherwise it is cleared.
		if (parts.length == 6) {
			setValueFromTable(((String) parts[5]).trim());
		}
		else {
			value = "";
		}	

	}
	
	void parseArrayInfo(String in) {
		isArray = false;
		// <NONE> means not an array
		if (in.indexOf("<NONE>") > 0) {
			return;
		}
		// remove trailing garbage
		if (in.indexOf("]") > -1) {
			int delIndex = in.indexOf("]");
			if (delIndex != -1) {
				in = in.substring(0, delIndex);
			}
		}
		

		// len;offset;nDim;lowerleft,upperright
		int len = in.length();
		// Example "8;12;2;1:3,0:4": the first ';' skips the length, then sddOffset becomes "12",
		// nDim becomes 2, and the pairs give dimLimits [(1,3),(0,4)]; the last pair has no
		// trailing comma, so its end is the string length.
		int currStart = 0;
		int nextPos = in.indexOf(";");
		if (nextPos > 0) {
			currStart = nextPos;
			// Handle offset
			nextPos = in.indexOf(";", currStart + 1);
			if (nextPos > 0) {
				sddOffset = in.substring(currStart + 1, nextPos).trim();
				currStart = nextPos;
				nextPos = in.indexOf(";", currStart + 1);
				if (nextPos > 0) {
					// get nDim
					nDim = Integer.parseInt(in.substring(currStart + 1, nextPos).trim());
					dimLimits = new Point[nDim];
					currStart = nextPos; 
					// next multiple sets.
					for (int i = 0 ; i < nDim; i++ ) {
						nextPos = in.indexOf(",", currStart + 1);
						// A missing comma is allowed only for the last dimension; for an earlier
						// one that slot of dimLimits stays null.
						if ((nextPos > 0) || (i == nDim - 1)) {
							if (nextPos < 0) {
								nextPos = len;
							}
							String theVars = in.substring(currStart + 1, nextPos);
							int colPos = theVars.indexOf(":");
							if (colPos > 0) {
								String i1 = theVars.substring(0, colPos);
								String i2 = theVars.substring(colPos + 1);
								int indxOne = 0;
								int indxTwo = 0;
								// An unparsable bound leaves both limits at 0 for that dimension
								// rather than aborting the parse.
								try {
									indxOne = Integer.parseInt(i1);
									indxTwo = Integer.parseInt(i2);
								} catch (NumberFormatException e) {
									System.out.println("bad array info" + in);
								}
								dimLimits[i] =  new Point(indxOne, indxTwo);
							}
						}
						currStart = nextPos;	
					}				
					isArray = true;
				}
			}
		}
	}
	

	
	public void parseLLa() {
		// stub till parsing is created
		llaOffset = 0;
		llaOffsetS = "";
		llaBDI = "";
	}
	
	public String getLBDI() {
		return llaBDI;
	}
	public String getOffset() {
		return llaOffsetS;
	}
	/**
	 * Level 0 adds a child here and makes it current; each higher level descends one step through
	 * currentSubVariable, and null comes back when there is no current child at some step.
	 */
	public VariableInfo createLeafVariable(int level) {
		if (level == 0) {
			currentSubVariable = new VariableInfo(totalNames, ancestry);
			subVariables.add(currentSubVariable);
			return currentSubVariable;
		}
		else {
			if (currentSubVariable != null) {
				level -= 1;
				return currentSubVariable.createLeafVariable(level);
			}
			else {
				return null;
			}
		}
	}

	public String makeSegmentedName() {
		// Reads element 0 directly, so totalNames must hold at least one name before this is
		// called.
		String result = totalNames.get(0);
		int size = totalNames.size();
		for (int i = 1;  i < size; i++) {
			result = result + "." + totalNames.get(i);
		}
		return result;
	}
	
	public Hashtable<String, String> getBaseValueTable() {
		Hashtable<String, String> t = null;
		// The root of the ancestry is the VariableSet whose table holds every resolved value; for
		// any other root the result is null.
		VariableInfo v = ancestry.get(0);
		if (v instanceof VariableSet) {
			t = ((VariableSet)v).getValueTable();
		}
		return t;
	}
	
	public void setValueFromTable(String valueSpec) {
		value = "";
		if ((valueSpec == null) || (valueSpec.equals(""))) {
			// do nothing;
			return;
		}
		String valSpec = valueSpec;
		boolean stringChar = false;
		// A quoted spec such as "'%%&X%%&'" loses its quotes before lookup, and the looked-up
		// value is quoted again afterwards; a spec of two characters or fewer is logged and left
		// empty.
		if (valSpec.startsWith("'")) {
			stringChar = true;
			if (valSpec.length() <= 2) {
				OS2200CorePlugin.logger.debug("input string value not found: " + valueSpec + ", "
						+ variableName);
				return;
			}
			valSpec = valSpec.substring(1, valSpec.length() - 1).trim();
		}
		String theVarName;
		if (valSpec.startsWith("%%&")) {
			// The search starts at index 2 so the opening marker is not found again; the key is
			// the text from index 2 up to the closing marker.
			int starOffset = valSpec.indexOf("%%&", 2);
			if (starOffset != -1) {
				theVarName = valSpec.substring(2, starOffset);
				Hashtable<String, String> t = getBaseValueTable();
				if (t != null) {
					if (varIsArray()) {
						int brackPos = theVarName.indexOf("(");
						theVarName = theVarName.substring(0, brackPos);
						values = new String[enInd - stInd + 1];
						// Each element is looked up by its base name plus "(i)"; for bounds 1..3
						// the keys are "A(1)", "A(2)" and "A(3)", and missing elements become "".
						for (int i = stInd; i <= enInd; i++) {
							String compName = theVarName + "(" + Integer.toString(i) + ")";
							String temp = t.get(compName);
							if (temp != null) {
								values[i - stInd] = temp;
							}
							else {
								values[i - stInd] = "";
							}
						}
						
					}
							
					String tVal = t.get(theVarName);
					if (tVal != null) {
						if (stringChar) {
							value = "'" + tVal + "'";
						}
						else {
							value = tVal;
						}
					}			
				}
			}
		}
		else {
			// could just be a value on it's own
			value = valSpec;
		}
		return;
		
	}
	
	/**
	 * Reads the bounds from a name such as "A(1..3)", scanning the text from "("; isArray becomes
	 * true only when both bounds are read, and a bad number is logged and leaves it false.
	 */
	boolean varIsArray() {
		isArray = false;
		int bopPos = variableName.indexOf("(");
		try {
			if (bopPos > 0) {
				Object[] parts = FormatMan.sscanf(arryFormat, variableName.substring(bopPos));
				if (parts.length > 0) {
					stIndex = (String) parts[0];
					stInd = Integer.parseInt(stIndex);
					if (parts.length > 1) {
						enIndex = (String) parts[1];
						enInd = Integer.parseInt(enIndex);
						isArray = true;
					}
				}
			}
		} catch (NumberFormatException e) {
			OS2200CorePlugin.logger.info("indexes for array values did not parse " + stIndex +  " " + enIndex);
		}
		return isArray;
	}
	
	public String[] getArrayString() {
		return values;
	}
	
	public int getArrayStartIndex() {
		return stInd;
	}

	public int getArrayEndIndex() {
		return enInd;
	}
	
	public ArrayList<VariableInfo> getSubVariables() {
		return subVariables;
	}
	
	public Hashtable<String, String> getValueTable() {
		return valueTable;
	}

	/**
	 * @return the variableType
	 */
	public String getVariableType() {
		return variableType;
	}

	/**
	 * @param variableType the variableType to set
	 */
	public void setVariableType(String variableType) {
		this.variableType = variableType;
	}

	/**
	 * @return the storage
	 */
	public String getStorage() {
		return storage;
	}

	/**
	 * @param storage the storage to set
	 */
	public void setStorage(String storage) {
		this.storage = storage;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	public boolean isArray() {
		return isArray;
	}

	/**
	 * A VariableSet decides from its own type; any other node asks its root, and counts as not
	 * local when the root is not a VariableSet.
	 */
	public boolean isLocal() {
		// lets get the ancestor from the list.
		// the first one will be the VariableSet and thence
		// we can find out if it is local or not.
		VariableInfo v;
		if (this instanceof VariableSet) {
			if (((VariableSet)this).getType() == VariableSet.typeLocal ) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			v = ancestry.get(0);
			if (v instanceof VariableSet) {
				if (((VariableSet)v).getType() == VariableSet.typeLocal) {
					return true;
				}
				else {
					return false;
				}
			}
			return false;
		}
	}
	
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the variableName
	 */
	public String getVariableName() {
		return variableName;
	}

	/**
	 * @param variableName the variableName to set
	 */
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	/**
	 * @return the hasChildren
	 */
	public boolean hasChildren() {
		return hasChildren;
	}

	/**
	 * @return the sddOffset
	 */
	public String getSddOffset() {
		return sddOffset;
	}

}
