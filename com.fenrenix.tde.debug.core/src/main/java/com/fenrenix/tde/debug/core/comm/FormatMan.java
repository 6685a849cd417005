package com.fenrenix.tde.debug.core.comm;

import java.util.ArrayList;

/**
 * Home grown equivalent to the sscanf function present in all other 
 * suitable languages (C, C++, Tcl, etc.,). 
 * 
 *  Extract values from the data portion of the specified input string. 
 *  It is assumed that any string delimiters are already removed. 
 */
public class FormatMan {
	// % substitution tokens
	private static final String isig = "%d";  // integer
	private static final String ssig = "%s";  // string
	private static final String bsig = "%b";  // blank(s) skip
	private static final String psig = "%%";  // percent sign
	private static final String sig = "%"; // start of sig
	// data types
	private static final int typeS = 2;
	private static final int typeD = 1;
	private static final int typeB = 3;
	/**
	 * 
	 * @param pForm format string
	 * @param pIn input string
	 * @return values extracted from the input
	 */
	static Object[] sscanf(String pForm, String pIn) {

		String mTargLit = null; // token delimiter literal
		ArrayList<Object> values = new ArrayList<Object>();
		int c1pos = 0;
		int formPos = 0;
		int iStart = 0; // offset for start of string data 
		int iEnd = 0;
		int lastPos = 0;
		int saveType = -1;
		ArrayList<Integer> typies = new ArrayList<Integer>();
		ArrayList<String> typelit = new ArrayList<String>();
		// First pass splits the format into literals (typelit) and field types (typies). Example:
		// "# Entry %s: %s" gives literals "# Entry ", ": ", null and two string fields.
		while (c1pos > -1) {
			c1pos = pForm.indexOf(sig, lastPos);
			if (c1pos > -1) {
				// Every '%' must be followed by a character, or substring throws.
				String psubs = pForm.substring(c1pos, c1pos + 2);
				// check illegal double %
				if (psubs.equals(psig)){
					// "%%" yields neither literal nor field; the next literal starts after it.
					lastPos = c1pos + 2;
					formPos = lastPos;
					continue;
				}
				// At this point we have a match
				if (c1pos > formPos) {
					String mtext = pForm.substring(formPos, c1pos);
					if (mtext.length() > 0){
						typelit.add(mtext);
					}
					else {
						typelit.add(null);
					}
				}
				else {
					// Two conversions with no literal between them record a null literal, or the
					// %b marker after a blank skip.
					if (saveType == typeB) {
						typelit.add(bsig);
					}
					else {
						typelit.add(null);  // nuttin'
					}
				}
				String arg = pForm.substring(c1pos, c1pos + 2);
				if (arg.equals(isig)){
					typies.add(typeD);// int
					saveType = typeD;
				}
				else if (arg.equals(ssig)) {
					typies.add(typeS);// string
					saveType = typeS;
				}
				else if (arg.equals(bsig)) {
					typies.add(typeB); // %b
					saveType = typeB;
				}
				else {
					// actual sig is %z or other undefined type
					// skip past and continue to process string i/p data
					break;
				}
				formPos = c1pos + 2; // append start of next literal
				lastPos = formPos; // set up for next search
			}
			else {
				// end of format string - pick up any trailing literal string
				if (formPos > 0){
					String mtext = pForm.substring(formPos);
					if (mtext.length() > 0){
						typelit.add(mtext);
					}
					else {
						typelit.add(null);
					}
				}
			}
		}
		int i = 0;
		int j = 0;
		if (typelit.size() > 0) {
			// Second pass: each literal must match at iEnd, and the field runs up to the next
			// literal. "# Entry 3: STEP x" gives "3" and "STEP x".
			while (j < typies.size()) {
				// next search clause in the mtext being searched
				mTargLit = null;
				String mtext = typelit.get(i++); // next literal token delimiter
				// add next if not last
				if (i < typelit.size()) {
					mTargLit = typelit.get(i);
				}
				String strng = pIn.substring(iEnd);
				if (mtext == null || strng.startsWith(mtext)) {
					iStart = iEnd;
					if (mtext != null)
						iStart += mtext.length();								
					if (mTargLit != null && mTargLit.equals(bsig)) {
						// walk past blank space
						iEnd += mtext.length();
						if (pIn.charAt(iEnd) == ' ') {
							while (pIn.charAt(iEnd) == ' ') {
								iEnd++;
							}
						}
						iStart = iEnd;
						j++;
						i++;

						if (i < typelit.size()) {
							mTargLit = typelit.get(i);
						}
					}
					if (mTargLit != null) {
						strng = pIn.substring(iStart);
						// A field ends at the first occurrence of the next literal, so it can
						// never contain that literal.
						c1pos = pIn.indexOf(mTargLit, iStart);
						
						if (c1pos > -1) {
							String subs = pIn.substring(iStart, c1pos);
							int btype1 = typies.get(j++).intValue();
							Object obj = fByType(btype1, subs);
							if (obj != null) values.add(obj);
							iEnd = c1pos;
						}
						else {
							break;
						}
					}
					else {
						Integer in1 = typies.get(j);
						// if no second literal, this is a trailing blank skip which can be ignored
						if (in1.intValue() == typeB) {
							// trailing blank
							if (i < typelit.size() - 1) {
								iEnd += mtext.length();
								if (pIn.charAt(iEnd) == ' ') {
									while (pIn.charAt(iEnd) == ' ') {
										iEnd++;
									}
								}
								strng = pIn.substring(iEnd);
							}
							else {
							iEnd++;
							if (pIn.charAt(iEnd) != ' ') {
								i--;
								j++;
							}
						}
						}
						else {
							// The last field with no following literal takes the rest of the
							// input.
							strng = pIn.substring(iStart);
							int btype1 = typies.get(j++).intValue();
							Object obj = fByType(btype1, strng);
							if (obj != null) values.add(obj);
						}
					}
				}
				else {
					// input does not match the format here, so stop extracting
					break;
				}
			}
		}
		// Only %s and %d values are returned; %b fields add nothing, so result indexes count just
		// those.
		Object[] outs = new Object[values.size()];

		outs = values.toArray(outs);
		return outs;
	}
	/**
	 * Convert field
	 * @param typeVal data type
	 * @param val text to convert
	 * @return converted value, or null for a blank skip
	 */
	static  Object fByType(int typeVal, String val) {
		// convert to value
		if (typeVal == typeD) {
			try {
				// An unparsable %d becomes -5 instead of throwing.
				int sub = Integer.parseInt(val.trim());
				return Integer.valueOf(sub);
			}
			catch (NumberFormatException ni) {
				// error parsing sub as int
				return new Integer(-5);
			}
		}
		else if (typeVal == typeB) {
			return null;
		}
		// assume typeS
		return val.trim();
	}
}
