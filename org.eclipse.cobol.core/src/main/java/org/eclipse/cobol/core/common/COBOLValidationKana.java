package org.eclipse.cobol.core.common;

/**
 * Checks kana by the first byte of each character's encoding in the platform default charset,
 * compared against bounds built the same way.
 */
public class COBOLValidationKana {
	
	/**
	 * 
	 * Utility function to validate the 1BK katakana-hiragana_NATIONAL
	 * @param valueChar
	 * @return True if the first byte of the string is in the 1BK kana range
	 */
	public static boolean isValidKatakana1ByteChar(String valueChar){
	
		// Check the Hex values to confirm if they are valid 1 byte kana characters
		// Take the first byte of the input string
		byte hexIntValue = valueChar.getBytes()[0];
		
		// LOWER_KANA_HEX_VALUE -> 1BK KL within the DBCS range
		// UPPER_KANA_HEX_VALUE -> 1BK KU within the DBCS range
		byte LOWER_KANA_HEX_VALUE = new String("?").getBytes()[0];
		byte UPPER_KANA_HEX_VALUE = new String("?").getBytes()[0];
		
		// Java bytes are signed, so the bounds and the tested byte compare as values from -128 to
		// 127. valueChar must be non-empty, or indexing its bytes throws.
		if (hexIntValue >= LOWER_KANA_HEX_VALUE && hexIntValue <= UPPER_KANA_HEX_VALUE) 
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 
	 * Utility function to validate the 1BK katakana-hiragana NATIONAL in a string
	 * @param value
	 * @return True if the string contains only 1BK quoted kanas
	 */
	public static boolean hasAll_1ByteKanas(String value){
	
		int len = value.length();
		
		// Check the Hex values to confirm if they are valid 1 byte kana characters
		// LOWER_KANA_HEX_VALUE -> 1BK KL within the DBCS range
		// UPPER_KANA_HEX_VALUE -> 1BK KU within the DBCS range
		byte LOWER_KANA_HEX_VALUE = new String("?").getBytes()[0];
		byte UPPER_KANA_HEX_VALUE = new String("?").getBytes()[0];
		
		// An empty string skips the loop and returns true.
		for(int i = 0; i < len; i++){
			String valueChar = value.substring(i, i + 1);
			// Only the first encoded byte of each character is tested. Any further bytes are
			// ignored.
			byte hexIntValue = valueChar.getBytes()[0];
			
			if (hexIntValue >= LOWER_KANA_HEX_VALUE && hexIntValue <= UPPER_KANA_HEX_VALUE) 
			{
				continue;
			}
			return false;
			
		}
		
		return true;
	}

}
