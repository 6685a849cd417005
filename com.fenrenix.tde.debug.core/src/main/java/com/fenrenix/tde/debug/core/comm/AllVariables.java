package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class AllVariables {
	/*
	 * two static values that tell us what type of first line we have; they are the format strings for the start of the variable section.  The first is for "compiler=", the second is for children.
	 */
	private static final String varFormat = "# START VAR DISPLAY FOR VARIABLES COMPILER=%s %s,%s,%s,%s,%s,%s,%s ||";
	private static final String varChildren = "# START VAR DISPLAY FOR CHILDREN ||";	
	
	/*
	 * these are strings that we find in the reply.
	 */
	private static final String VARIABLE_VALUES_START = "VARIABLE VALUES START";
	/**
	 * The spaces keep words that merely contain "of" from being split.
	 */
	private static final String OF_Conjunct = " of ";
	private static final String VARIABLE_VALUES_DONE = "# VARIABLE VALUES DONE";
	private static final String EQUALS = "=";
	
	/*
	 * this is the enum we use to assign values to the term types we look for.
	 */
    private enum TermType {    	
    	tmOf(1),
    	tmEq(2),
    	tmSp(3),
    	tmEnd(4),
    	tmNull(5),
    	tmDone(6),
    	tmError(7);
    	
        private final int value;
        
        private TermType(int value) { 
            this.value = value; 
        }
    };
    
    class Poster { // helps us keep the various pointers in the file and those types constant
    	
    	String currentPiece; 
    	String value;
    	String lineOn; // current line being processed
    	int lineNo; // line number of the current line
    	int colNo; // position on the line
    	TermType tt; // current term type
    	
    	Poster(int l) { // constructor - pass in the current line number and default the column number.
    		lineNo = l;
    		colNo = 0;
    	}
    	
    	String getNextLine() { // advance and return the next line
    		lineNo++;
    		lineOn = varLines[lineNo].trim();
    		// Every line handled here is expected to start with "# ", so parsing begins at column
    		// 2.
    		colNo = 2; // skip over the "# " that we expect to see at the top level
    	    return lineOn;	
    	}
    	
    	TermType getNextItem() { // gets the next item from the line and helps us keep track of the parse
    		try {
    		// The done marker is stepped back over so the next getNextLine in parseValues reads it
    		// again and ends the value section there.
    		if (lineOn.equals(VARIABLE_VALUES_DONE)) {
    			// Without this decrement parseValues would step past the done marker and read
    			// lines beyond the section.
    			lineNo--;
    			return TermType.tmDone;
    		}
    		
    		if (lineOn.startsWith("# *E")) {
    			tt = TermType.tmError;
    			currentPiece = null;
    			return tt;
    		}
    		
    		if (colNo >= lineOn.length()) {
    			tt = TermType.tmNull;
    			currentPiece = null;
    			return tt;
    		}
    		
    		int ofPos = -1;
    		// Only the first space after colNo is checked for " of ". For "# A of B=2" at colNo 2,
    		// spPos is 3 and "A" comes back as tmOf with colNo 7.
    		int spPos = lineOn.indexOf(" ", colNo);
    		if (spPos != -1) {
    		  if (spPos + OF_Conjunct.length() <= lineOn.length() && lineOn.substring(spPos, spPos + OF_Conjunct.length()).equals(OF_Conjunct)) ofPos = spPos;
    		}

    		int eqPos = lineOn.indexOf(EQUALS, colNo);
    		
    		if (ofPos != -1) { //we have an OF
    			currentPiece = lineOn.substring(colNo, ofPos).trim();
    			colNo = ofPos + OF_Conjunct.length();
    			tt = TermType.tmOf;
    			return tt;    		    			
    		}
    		
    		if (spPos != -1) {
    			// An '=' before the first space closes a name. For "# X=1 A of B=2" at colNo 2
    			// this gives "X" and colNo 4.
    			if (eqPos != -1 && eqPos < spPos) {
        			currentPiece = lineOn.substring(colNo, eqPos).trim();
        			colNo = eqPos + 1;
        			tt = TermType.tmEq;
        			return tt;     			    				
    			}
    			if (eqPos != -1) {
    				// Checks whether a "name of name" chain sits between the value and the next
    				// '='. In "# X=1 A of B=2" at colNo 4 it returns 5, so "1" is the value and
    				// parsing resumes at "A".
    				int ofChainStart = moveBackOfs(lineOn, eqPos, spPos);
    				if (ofChainStart!= -1) { // we have an of on this side of the = sign
    					currentPiece = lineOn.substring(colNo, ofChainStart);
    	    			colNo = ofChainStart + 1;
    	    			return TermType.tmSp;      					
    				}
        			currentPiece = lineOn.substring(colNo, spPos); // now we want to see if, ignoring spaces we go to the = sign.
    				int spPos2 = lineOn.indexOf(" ", spPos + 1);
    				int lastSpPos = spPos;
    				// The value runs up to the last space before the '='; the word after that
    				// space is the next name.
    				while (spPos2 != -1 && spPos2 < eqPos) {
    					lastSpPos = spPos2;
    					spPos2 = lineOn.indexOf(" ", lastSpPos + 1);
    				}
    				currentPiece = lineOn.substring(colNo, lastSpPos);
    				if (lastSpPos + 1 < eqPos) {
		    			colNo = lastSpPos + 1;
		    			return TermType.tmSp;
    				}
	    			colNo = lastSpPos + 1;
	    			return TermType.tmEnd;
    			}
    			currentPiece = lineOn.substring(colNo).trim();
    			colNo =lineOn.length();
    			tt = TermType.tmEnd;	
    			return tt; 
    		}
    		
    		if (eqPos != -1) { // just had equal sign
    			currentPiece = lineOn.substring(colNo, eqPos).trim();
    			colNo = eqPos + 1;
    			tt = TermType.tmEq;
    			return tt; 
    		}
    	
			currentPiece = lineOn.substring(colNo).trim();
			colNo++;
			tt = TermType.tmEnd;
			return tt; 
			} catch (Throwable e) {
				OS2200CorePlugin.logger.error("Error getting next item", e);
				return TermType.tmNull;
			}
    	}; // end of getNextItem
    	
    	
    };  // end of the Poster class	

    /*
     * this class also keeps track of the local and global variable lists.
     */
    private String initLine; // the first line of the reply to the batched variable retrieval.  We look at these characters to determine some information about the result sent back.
	private boolean initComplete; // are we done with the beginning of this batch?
	private VariableInfo currentVariable; // our latest variable that we have processed.
	private String compiler;
	private String element;
	private String procedure;
	private String block;
	private boolean gettingChildren;
	private Hashtable<String,String> valueTable; // a list of all of the variables we care about and the associated value.
	private VariableSet localSet; // this is the list of local variables.
	private VariableSet globalSet; // this is the list of global variables.
	private VariableSet currentSet; // this is the list we are adding to, it is one or the other of local and global.
	private String[] varLines; // the reply, already broken into the individual lines.
	
	/************************************************BEGIN CONSTRUCTORS********************************************************/
    public AllVariables(String start){
    	initLine = start;
    	globalSet = null;
    	localSet = null;
		// The header is complete only once it ends with "||". Until then addLine keeps appending
		// to it.
		if (initLine.endsWith("||")) {
			initComplete = true;
			parseInit();
		} else {
			initComplete = false;
		}

    }
    
    
    public AllVariables() {
    	globalSet = null;
    	localSet = null;
   }
    
    public void init(String start) {
    	initLine = start.trim();
		if (initLine.endsWith("||")) {
			initComplete = true;
			parseInit();
		} else {
			initComplete = false;
		}
    }
    /*****************************************END CONSTRUCTORS********************************************************/
    
    public boolean initIsComplete() {
    	return initComplete;
    }
    
    public void addLine(String nextLine) {
    	if (initLine != null) {
    	  // Continuation lines of the header drop their two-character "# " prefix before being
    	  // joined.
    	  initLine = initLine + nextLine.substring(2);
		  initLine = initLine.trim();
		  if (initLine.endsWith("||")) {
		     initComplete = true;
		     parseInit();
    		}
    	}
    }
    
    void parseInit() { // parse the first line of the reply.   
		// A children reply has no compiler fields to scan, so they are set empty.
		if (initLine.indexOf("CHILDREN") > 0) {
			gettingChildren = true;
			compiler = "";
			element = "";
			procedure = "";
			block = "";
			return;
		}
		gettingChildren = false;
		// Only the first four scanned fields are kept; the remaining three are ignored.
		Object[] objInfo = FormatMan.sscanf(varFormat, initLine);
		compiler = (String)objInfo[0];
	    element = (String)objInfo[1];
	    procedure = (String)objInfo[2];
	    block = (String)objInfo[3];
    }
    
    public void addLocalVariableSet() { // we have reached the part where we have local variables.
    	localSet = new VariableSet(1, this.valueTable); // 1 selects the local set
    	currentSet = localSet;
    }
    
    public VariableSet getLocalVariableSet() { // we need to show the local variables, here they are.
    	return localSet;
    }

    public void addGlobalVariableSet() {// we have reached the part where we have global variables.
    	globalSet = new VariableSet(0, this.valueTable); // 0 selects the global set
    	currentSet = globalSet;
    }
    
    public VariableSet getGlobalVariableSet() {// return the global variable set
    	return globalSet;
    }
    
    public boolean incompleteVariable() { // we are in the process of receiving a variable
    	if (currentVariable != null) {
    		return !currentVariable.isComplete();
    	}
    	return false;
    }
        
    public void addVariable(String line) { // add a variable line whose leading bars give its depth.
    	    // first thing to do is determine how deep this variable will live in the list of variables.   children and children of children, etc will live lower in the hierarchy
    		int depth = countBars(line);
    		// Strips the "# " prefix and the bars. "# |NAME" gives depth 1 and passes "NAME".
    		addVariable(line.substring(2 + depth), depth);
    }
    
    private int countBars(String line) {
    	String lineOn = line.substring(2);
    	int depth = 0;
    	while (lineOn.startsWith("|")) {
    		depth++;
    		lineOn = lineOn.substring(1);
    	}
    	return depth;
    }
    
    public void addVariable(String line, int depth) { // we know the depth of this variable, it's descendents will be at greater depth.
 	
    	// A local or global set marker must come before any variable line, because currentSet is
    	// set only there.
    	currentVariable = currentSet.createLeafVariable(depth); // create a variable at the indicated depth
    	currentVariable.parseStart(line);   	   
    }
    
    public void addDummyVariable(String name, String msg) { // we want to add a dummy value to the list.  Variable problems are shown this way
    	// Depth 0 puts the message at the top of the tree.
    	currentVariable = currentSet.createLeafVariable(0); // make sure it goes to the top level of the tree		
    	currentVariable.setVariableName(name);
    	// The message is quoted like other string values.
    	currentVariable.setValue("'" + msg + "'");
    	currentVariable.setComplete(true);
    	currentVariable.setStorage(" ");
    }
    
    public void addToVariable(String line) { // add a continuation line to the current variable.
       if (currentVariable != null) 
    	currentVariable.parseEnd(line.substring(2)); 	
    }

    /**
     *  pass in the name of the file where we have the variable information stored.
     */
    public boolean processFile(String fileName) {
    	String contents = readInFile(fileName);
    	if (contents == null) {
    		OS2200CorePlugin.logger.error("variable file not correct");
        	return false;
    	}
    	varLines = contents.split("\n"); // break up the contents into array of strings. Each string is one row of the chain of info.
    	return processArray(varLines); 	
    }
 
    
    public void setArrray(String strArr) {
    	varLines = strArr.split("\n");
    }
    
    public void processBlock(){
    	processArray(varLines);
    }
    
    public boolean  processArray(String[] linesIn){
    	int numLines = -1;
    	if (linesIn != null) {
    	  numLines = linesIn.length;
    	}
    	OS2200CorePlugin.logger.debug("starting process array"  + numLines);
    	try {
    	// A null array throws here and is handled by the catch below, giving the fallback entry.
    	int len = linesIn.length;
    	int t = 0;
    	init(linesIn[0]);
    	// For a children reply init consumes the header, so the loop starts at line 1. Otherwise
    	// line 0 also goes through the loop.
    	if (gettingChildren)
    	{
    		t = 1;
    	}

    	for (int i = t; i < linesIn.length; i++) {
    		String nextLine = linesIn[i].trim();
    		MessageType ms = parseType(nextLine);
    		switch (ms) {
    		case tpUKPound:
    			if (!initIsComplete()) {
    				addLine(nextLine);
    			}
    			else if (incompleteVariable()) {
    				this.addToVariable(nextLine);
    			}
    			else 
    				addVariable(nextLine);
    			break;
    		case tpVarLocal:
    			addLocalVariableSet();
    			break;
    		case tpVarGlobal:
    			addGlobalVariableSet();
    			break;
    		case tpBar:
    			addVariable(nextLine);
    			break;
    		case tpVarEndBars:
    			if (incompleteVariable())
    				this.addToVariable(nextLine);
    			break;
    		case tpStartValues:
    			i = this.parseValues(linesIn, i);
    			break;

    		case tpComma:
    			if (!initComplete)
    				addLine(nextLine);
    			break;
    		}; // end switch
    	} // end for
    	return true;
    	} catch (Throwable e) {
    		OS2200CorePlugin.logger.error("Error processing variables", e);
    		// On any failure a global set with one message entry is built, so the view still shows
    		// something.
    		addGlobalVariableSet();
        	addDummyVariable("Variables cannot be retrieved.","Unable to get variable values.");
        	return false;
    	}
    }; // end process array
    
    public MessageType parseType(String line) { // determine what this line is.  Each message type has a marker.  If none are found, we have a variable that needs to be appended.
    	MessageType defaultType = MessageType.tpUKPound; // assume to be most likely type.
    	for (int i = 0; i < InMessage.variableSet.length; i++) {
    		int index = InMessage.variableSet[i];
    		if (line.startsWith(InMessage.statement_array[index].name)) {
    			MessageType mt = InMessage.statement_array[index].index;
    			// A line of exactly "# ||" ends the current variable rather than starting a new
    			// one.
    			if (mt == MessageType.tpBar && line.equals("# ||")) { // a line of only bars ends the variable
    				mt = MessageType.tpVarEndBars;
    			}
    			return mt;
    		}

    	}    	
    	return defaultType;
    };

    public String readInFile(String fileName) { // get the contents of the file we will parse.
    	OS2200CorePlugin.logger.debug(fileName);
    	try (InputStream in = new FileInputStream(fileName)) {
			int count = in.available();
			// The buffer is sized from available() plus 100 bytes of slack.
			byte[] b = new byte[count+100];
			OS2200CorePlugin.logger.debug("count "+ count + " " + b.length);
			int cntIn = 0;
			int ofs = 0;
			int countin = 0;
			while (cntIn != -1) {
				cntIn = in.read(b, ofs, b.length - ofs);
				OS2200CorePlugin.logger.debug("cntIn " + cntIn);
				if (cntIn != -1 ) {
					countin += cntIn;
					ofs += cntIn;
				}
			}

			OS2200CorePlugin.logger.debug("countin "+ countin );
			// The bytes are decoded with the platform default charset.
			return new String(b, 0, countin);
			
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Error reading variable file");
			return null;
		}
    };
    	
        int parseValues(String[] linesIn, int start) {
        	boolean done = false;
        	// A fresh table for each value section. Sets created before this point keep the
        	// earlier table, or null.
        	this.valueTable = new Hashtable<String,String>();
            int i = start;
            Poster p = new Poster(i);
       		while (!done) {
       			String line = p.getNextLine();
       			if (line.startsWith(VARIABLE_VALUES_DONE)) {
       				done = true;
       				// The for loop in processArray adds one more, so processing resumes three
       				// lines after the done marker.
       				i = (p.lineNo + 2);
       				this.initComplete = true; // we are starting this variable list
       				break;
       			}
       			p = parseValueLine(p);
       			
       		}
       		
        	return i;
        }; // end parse Value Lines
    
        /**
         * Returns the position of the space before the first word of a " of " chain that ends at
         * eqPos. It returns -1 when no " of " lies at or after spPos.
         */
        int moveBackOfs(String line, int eqPos, int spPos) {
        	String lineOn = line.substring(0, eqPos);
        	int ofsPos = lineOn.lastIndexOf(" of ");
        	if (ofsPos < spPos) 
        		return -1;
        	int newSpPos = -1;
        	if (ofsPos == -1) { // no of conjunctions on this line at all
        		return newSpPos;
        	}
        	while (ofsPos != -1) {
           		int ofsSP = ofsPos;
        		newSpPos = lineOn.lastIndexOf(" ", ofsPos - 1);
        		if (newSpPos == -1 || newSpPos < spPos) {
        			break;
        		}
        		lineOn = lineOn.substring(0, newSpPos + 1);
        		ofsPos = lineOn.lastIndexOf(" of ");
        		if (ofsPos < spPos) { // we have more spaces that have no of lines before them
        			ofsPos = -1;
        			break;
        		}
        	};
        	return newSpPos;
        }; // end move back ofs.
              
        Poster parseValueLine(Poster poster) { // parse a single value line.
        	try {
        	Poster p = poster;
        	String variableName = "";
        	boolean done = false;
        	boolean gettingValue = false;
        	while (!done) {
        		TermType tt = p.getNextItem();
        		switch (tt) {
        		case tmOf:
        			variableName = prependName(p.currentPiece, variableName);
        			break;
        		case tmEq:
        			variableName = prependName(p.currentPiece, variableName);
        			gettingValue = true;
        			break;
        		case tmEnd:
        			if (gettingValue) {
        				String value = p.currentPiece;
        				if (variableName.length() > 0) {
     				    	valueTable.put(variableName, value);     					
        				}
        				variableName = "";
        				gettingValue = false;
        				done = true;
        				break;
        			}
        			// A name part ending a line with no '=' continues on the next line, so it is
        			// kept and the line is advanced.
        			variableName = prependName(p.currentPiece, variableName);
        			p.getNextLine();
        			break;
        		// tmSp means another name/value pair follows on the same line, so the name is
        		// reset and the loop continues.
        		case tmSp:
        			String value = p.currentPiece;
        			if (variableName.length() > 0) {
         				valueTable.put(variableName, value);
        			}
    	     		variableName = "";
    	     		gettingValue = false;
        			break;
        		case tmDone:
        			done = true;
        			break;
        		// Error lines beginning "# *E" are skipped whole.
        		case tmError:
        			p.getNextLine();
        			break;
        		case tmNull:
        			p.getNextLine();
        			break;
        		};
        	};
        	return p;        	
        	} catch (Throwable e) {
        		OS2200CorePlugin.logger.error("Error parsing values", e);
        		// p and poster are the same object, so the position reached before the failure is
        		// kept.
        		return poster;
        	}
        }; //end parse value line
        
        /**
         * "A of B" arrives as A then B and becomes "B.A". A subscript stays last:
         * prependName("ARR(3)", "F") gives "ARR.F(3)". A '(' at index 0 is not treated as a
         * subscript.
         */
        String prependName(String pre, String name) { // joins the name parts; an array subscript in parentheses stays at the end of the joined name.
    		String newName = pre;
    		if (name.length() == 0)
    				return newName;
    		int parenPos = newName.indexOf("(");
    		if (parenPos > 0) { // we have an array
    			String ay = newName.substring(parenPos);
    			newName = newName.substring(0, parenPos);
    			newName += "." + name + ay;
    			return newName;
    		}
    		newName += "." + name;
    		return newName;
        }; // end prepend name
    
}
