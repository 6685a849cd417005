package com.fenrenix.tde.debug.core.comm;

import java.util.ArrayList;

/**
 * Command DMP decode from the debugger environment 
 *
 */
public class MemoryDumpModule {

	private ArrayList<Long> wordLong = new ArrayList<Long>();
	private ArrayList<String> wordString = new ArrayList<String>();
			
	/**
	 * One address field followed by up to thirteen word fields; the last field takes the rest of
	 * the line.
	 */
	private static final String lineForm = "# %s %s %s %s %s %s %s %s %s %s %s %s %s %s";
	/**
	 * Parse a line from the debugger
	 * 
	 * @param pLine line to parse
	 */
	public void parseALine(String pLine) {
		if (pLine.trim().length() > 2) {
			Object[] linevals = FormatMan.sscanf(lineForm, pLine);
			// first is always addressBDI
			for (int j = 1; j < linevals.length; j++) {
				String wrd = (String) linevals[j];
				if (!wrd.equals("")) {
					try {
						// Only words that parse as hex are kept, so wordString and wordLong stay
						// the same length, index for index.
						Long dig = Long.parseLong(wrd, 16);
						String temps = wrd;
						wordString.add( temps);
						temps = Long.toHexString(dig);
						wordLong.add( dig);						
					}
					catch (NumberFormatException ne) {
						// not a hex string
					}
				}
			}
		}
	}
	/**
	 * Convert word to array of bytes
	 * 
	 * @param pWord hex word
	 * @return one byte per hex digit
	 */
	byte[] wordToBytes(String pWord) {

		// One entry per hex digit (0..15) of the first nine; a shorter string throws.
		byte[] bytesOut = new byte[9];
		for (int i = 0; i < 9; i++) {
			bytesOut[i] = Byte.parseByte(pWord.substring(i, i + 1), 16);
		}
		return bytesOut;
	}
	/**
	 * Convert word to array of bytes
	 * 
	 * @param pWord word value
	 * @return bytes of the word
	 */
	byte[] wordToBytes(Long pWord) {
		Long tempLong = pWord;
		byte[] bytesOut = new byte[9];
		for (int i = 0; i < bytesOut.length; i++) {
			// byteValue takes the low 8 bits and rotation brings the next byte down, lowest first;
			// after eight rotations the ninth byte repeats the first.
			bytesOut[i] = tempLong.byteValue();
			tempLong = Long.rotateRight(tempLong, 8);
		}
		return bytesOut;
	}
	/**
	 * Return longs array
	 * 
	 * @return list of parsed words
	 */
	public ArrayList<Long> getListofLongs () {
		return wordLong;
	}
	/**
	 * Return long length
	 * 
	 * @return length in bytes
	 */
	public int getLength() {
		// Nine bytes per word, matching getThemInBytes.
		return wordString.size() * 9;
	}
	/**
	 * Return contents in a byte array 
	 * 
	 * @return contents as bytes
	 */
	public byte[] getThemInBytes() {
		int itemCnt = wordString.size();
		byte[] byts = new byte[itemCnt * 9];
		int ipos = 0;
		
		for (String word : wordString) {
			for (int j = 0; j < 9; j++) {
				// Each of a word's first nine hex digits fills one byte; a word with fewer digits
				// throws.
				byts[ipos++] = Byte.parseByte(word.substring(j, j + 1), 16);
			}
		}
		return byts;
	}
}
