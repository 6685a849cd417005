package com.fenrenix.tde.debug.core.comm;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the SDD bank names and the element part names reported by the debugger.
 */
public class SDDBankList {

	ArrayList<String> SDDBanks;						// list of all sdd banks to pass back down
	ArrayList<Boolean> BanksUsed;                 //  Not used
	String genLineFrm = "# %d %s";
	
	ArrayList<String> OMNames;
	private static final String startBanksS = "Starting Banks";
	private static final String endBanksS = "Ending Banks";
	private static final String startEltPArtS = "Starting Element Parts";
	private static final String endEltPartS = "Ending Element Parts";
	private static final String eltPFmt = "Element_name%b: '%s' | File_name%b: '%s'";
	private static final String bnkFmt = "Bank %s - %s$3%s";
	private static final String srcMapFmt = "# The source of element  %s  is  %s";
	
	// name strings to exclude
	private static final String vrObj		 = "VAROBJ";	
	private static final String dmpSDD		 = "DUMPTHESDD";
	private static final String pNetIfof	 = "PADSFIFOIF";
	private static final String pNetIF		 = "PADSNETIF";

	private int currentGet;
	private int state;
	
	public SDDBankList () {
		SDDBanks = new ArrayList <String>();
		OMNames = new ArrayList <String>();
		state = starting;
	}

	/**
	 * Linear search for an exact match; returns the first matching index, or -1 when the name is
	 * not a collected bank.
	 */
	int findElt(String name) {
		for (int i = 0; i < SDDBanks.size(); ++i)
			if (SDDBanks.get(i).equals(name))
				return i;
		return -1;
	}
	
	private static final int starting = 0;
	private static final int doingBanks = 1;
	private static final int doingEltParts = 2;
	private static final int ending = 3;
	private static final int midState = 4;
	

	/**
	 * parse and sort through the information
	 * 
	 * @param aLine
	 */
	public void addSDDBank (String aLine) {
		// Every line is expected as "# <number> <text>"; only the text part (args[1]) is used.
		Object [] args = FormatMan.sscanf(genLineFrm, aLine);
		String aBank = (String) args[1];
		
		// start banks state
		if (aBank.startsWith(startBanksS)) {
			state = doingBanks;
			return;
		}
		
		// end banks state
		if (aBank.startsWith(endBanksS)) {
			state = midState;
			return;
		}
		
		// start parts state
		if (aBank.startsWith(startEltPArtS)) {
			state = doingEltParts;
			return;
		}
		
		// end parts state 
		if (aBank.startsWith(endEltPartS)) {
			state = ending;
			return;
		}
		
		// Lines outside the bank and element-part sections are ignored, including those between
		// the two sections (midState).
		switch (state) {			
		case doingEltParts:				// get all of the element names in the end part of the show banks,
			Object [] parts = FormatMan.sscanf(eltPFmt, aBank);
			String eltPartName = (String) parts[0];
			String elementName = eltPartName;
			// With no slash, or a slash at index 0, the whole string is the element name; "ABC/X"
			// gives "ABC".
			int elNameInd = eltPartName.indexOf("/");
			if (elNameInd > 0) {
				elementName = eltPartName.substring(0, elNameInd);
				eltPartName.substring(elNameInd + 1);
			}
			int eInd = findElt(elementName);
			
			// A bank that has an element part is removed from SDDBanks, so each name can be
			// matched only once.
			if (eInd >= 0) {
				OMNames.add(eltPartName);
				SDDBanks.remove(eInd);
			}
			break;
		case doingBanks:			// include banks that are not excluded names
			String bBankName = (String) FormatMan.sscanf(bnkFmt, aBank)[1];
			if (!bBankName.equals(vrObj) &&  !bBankName.equals(dmpSDD) && !bBankName.equals(pNetIF) && !bBankName.equals(pNetIfof)) 
				SDDBanks.add(bBankName);
			break;
		case ending:
		default:
			break;
		}			
	}

	public ArrayList <String> getSDDBankList() {
		return SDDBanks;
	}
	
	public static void addEltToOMMap (String aLine, Hashtable<String, String> eltNameHash) {
		Object [] parts = FormatMan.sscanf(srcMapFmt, aLine);
		if (parts.length == 2)
			eltNameHash.put((String) parts[0], (String) parts[1]);				
	}


	
	/**
	 * get the first element part name.
	 * 
	 * @return
	 */
	public String getFirst () {
		// Resets the cursor; getNext continues from here and returns null past the end.
		if (OMNames.size() > 0) {
			currentGet = 0;
			return OMNames.get(currentGet ++);
		}	else
			return null;
	}
	
	public String getNext () {
		if (currentGet < OMNames.size())
			return OMNames.get(currentGet ++);
		else
			return null;

	}

}
