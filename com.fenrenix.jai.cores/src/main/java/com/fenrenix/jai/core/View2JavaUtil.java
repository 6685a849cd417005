/*
 * Converts fixed-width text fields into Java values. setString cuts fields out of a record buffer
 * by offset and length. The isX methods apply padding, truncation, null-to-space and trim rules,
 * and the convertStringToX methods parse a field into a boxed type. Each array overload applies
 * its scalar counterpart element by element. The class holds no state, so one instance can serve
 * any number of calls, and only rightPadding is static.
 */
package com.fenrenix.jai.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public class View2JavaUtil {

	/**
	 * Returns the characters from offset up to offset+length; for example, "ABCDEF" with offset 2
	 * and length 3 gives "CDE". It throws StringIndexOutOfBoundsException when the buffer is
	 * shorter than offset+length.
	 */
	public String setString(String buffer, int offset, int length) {
		return buffer.substring(offset, offset+length);
	}
	
	/**
	 * Reads size adjacent fields of equal length from offset onward; for example, "AABBCC" with
	 * offset 0, length 2 and size 3 yields {"AA","BB","CC"}. offset is a parameter copy, so
	 * advancing it leaves the caller's value alone.
	 */
	public String[] setString(String buffer, int offset, int length, int size) {
		String[] ret = new String[size];
		for ( int i = 0; i< size; i++) {
			ret[i] = buffer.substring(offset, offset+length);
			offset += length;
		}
		return ret;
	}
	
	/**
	 * Forces the buffer to exactly strlength characters. A shorter buffer is right-padded with
	 * spaces, so "ABC" with strlength 5 becomes "ABC  ". A longer one is cut only when
	 * validationCondition is true, so "ABCDEFG" with strlength 5 becomes "ABCDE"; otherwise a
	 * TipException is thrown.
	 */
	public String isTruncationAllowed(String buffer, boolean validationCondition, int strlength) throws TipException {
		if(buffer.length() == strlength)
		{
			return buffer;
		}
		else if (buffer.length() < strlength)
		{
			buffer = View2JavaUtil.rightPadding(buffer, strlength);
			return buffer;
		}
		else if(buffer.length() > strlength) 
		{
			if (validationCondition != true) {
				throw new TipException(Messages.getString("TipRAOverflowException"));
			}
			else
			{
				buffer = buffer.substring(0,strlength);
				return buffer;
			}
		}
		// Not reached, since the three length comparisons cover every case, but the compiler
		// requires a return after the if-else chain.
		return buffer;	
	}

	/**
	 * Handles only the first size elements, so buffer must hold at least size of them. The first
	 * element that overflows aborts the whole call with its TipException.
	 */
	public String[] isTruncationAllowed(String[] buffer, boolean validationCondition, int strlength, int size) throws TipException {
		String[] ret = new String[size];
		for ( int i = 0; i< size; i++) {
			ret[i] = isTruncationAllowed(buffer[i], validationCondition, strlength);
		}
		return ret;
	}
	
	/**
	 * A non-null value, including an empty string, is returned unchanged. A null becomes a single
	 * space when validationCondition is true; otherwise a TipException is thrown.
	 */
	public String isWhiteSpaceWhenNull(String buffer, boolean validationCondition) throws TipException {
		if (buffer != null) 
		{
			return buffer;
		}
		else
		{
			if (validationCondition) {
				buffer = (buffer == null) ? " " : buffer;
				return buffer;
			}
			else 
			{
				throw new TipException(Messages.getString("TipRANullValidation"));
			}			
		}
	}

	public String[] isWhiteSpaceWhenNull(String[] buffer, boolean validationCondition, int size) throws TipException {
		String[] ret = new String[size];
		for ( int i = 0; i< size; i++) {
			ret[i] = isWhiteSpaceWhenNull(buffer[i], validationCondition);
		}
		return ret;
	}

	/**
	 * String.trim strips leading and trailing characters up to U+0020, which is a different test
	 * from the Character.isWhitespace check used by lefttrim and righttrim.
	 */
	public String isTrimAllowed(String buffer, boolean validationCondition) {
		if (validationCondition) {
			return buffer.trim();
		}
		else {
			return buffer;
		}		
	}

	/**
	 * Unlike the other array overloads, this loop runs over buffer itself. size only sets the
	 * length of ret, so any slots beyond buffer.length stay null.
	 */
	public String[] isTrimAllowed(String[] buffer, boolean validationCondition, int size) {
		String[] ret = new String[size];
		int i = 0;
		for (String element : buffer){
			ret[i] = isTrimAllowed(element, validationCondition);
			i++;
		}
		return ret;
	}
	/**
	 * Builds a format such as "%1$-5s", which left-justifies str in a field of num characters, so
	 * "AB" with num 5 gives "AB   ". Strings longer than num are not cut.
	 */
	public static String rightPadding(String str, int num) {
		return String.format("%1$-" + num + "s", str);
	}

	/**
	 * Skips leading characters for which Character.isWhitespace is true; an empty or
	 * all-whitespace string yields "".
	 */
	public String lefttrim(String s) {
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
		    i++;
		}
		return s.substring(i);
	}

	/**
	 * Scans back from the end until i reaches the last non-whitespace index, or -1 if there is
	 * none. For example, "AB  " stops at i=1 and returns "AB", and an all-blank string returns "".
	 */
	public String righttrim(String s) {
		int i = s.length()-1;
		while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
		    i--;
		}
		return s.substring(0,i+1);
	}
	
	
	/**
	 * getBytes uses the platform default charset, so the resulting bytes depend on the JVM's
	 * settings.
	 */
	public byte[] convertStringToByteArray(String buffer){
		
		return buffer.getBytes();
	
	}
	
	/**
	 * Each row is encoded separately, so rows can differ in length, and a null element throws
	 * NullPointerException.
	 */
	public byte[][] convertStringToByteArray(String[] buffer){
		
		byte[][] data = new byte[buffer.length][];
		for(int i=0;i<buffer.length;i++){
			String str=buffer[i];
			data[i] = str.getBytes();
		}
		return data;
	
	}

	/**
	 * Trimming lets padded fields parse, so " 42 " gives 42. Blank or non-numeric text throws
	 * NumberFormatException.
	 */
	public Integer convertStringToInteger(String buffer) {
		//Method returns string as integer value
		return Integer.parseInt(buffer.trim());
	}

	public Integer[] convertStringToInteger(String[] buffer) {
		//Method returns string array as integer value
		Integer[] intarray = new Integer[buffer.length];
		int i = 0;
		for (String element : buffer)
		{
			intarray[i] = Integer.parseInt(element.trim());
			i ++;
		}
		return intarray;
	}
	
	public Double convertStringToDouble(String buffer){
		//Method returns string as double value
		return Double.parseDouble(buffer.trim());
	}

	public Double[] convertStringToDouble(String[] buffer) {
		//Method returns string array as double value
		Double[] doublearray = new Double[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			doublearray[i] = Double.parseDouble(element.trim());
			i ++;
		}
		return doublearray;
	}
	
	public Long convertStringToLong(String buffer) {
		//Method returns string as long value
		return Long.parseLong(buffer.trim());
	}

	public Long[] convertStringToLong(String[] buffer) {
		//Method returns string array as long value
		Long[] longarray = new Long[buffer.length];
		int i = 0;
		for (String element : buffer)
		{
			longarray[i] = Long.parseLong(element.trim());
			i ++;
		}
		return longarray;
	}
	
	public Float convertStringToFloat(String buffer){
		//Method returns string as float value
		return Float.parseFloat(buffer.trim());
	}

	public Float[] convertStringToFloat(String[] buffer) {
		//Method returns string array as float value
		Float[] floatarray = new Float[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			floatarray[i] = Float.parseFloat(element.trim());
			i ++;
		}
		return floatarray;
	}
	
	/**
	 * Short.valueOf throws NumberFormatException for values outside -32768..32767, such as
	 * "40000".
	 */
	public Short convertStringToShort(String buffer){
		//Method returns string as short value
		return Short.valueOf(buffer.trim());
	}

	public Short[] convertStringToShort(String[] buffer) {
		//Method returns string array as short value
		Short[] shortarray = new Short[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			shortarray[i] = Short.valueOf(element.trim());
			i ++;
		}
		return shortarray;
	}
	
	public BigInteger convertStringToBigInteger(String buffer){
		//Method returns string as BigInteger value
		return new BigInteger(buffer.trim());
	}

	public BigInteger[] convertStringToBigInteger(String[] buffer) {
		//Method returns string array as BigInteger value
		BigInteger[] biarray = new BigInteger[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			biarray[i] = new BigInteger(element.trim());
			i ++;
		}
		return biarray;
	}
	
	/**
	 * BigDecimal keeps the scale of the text, so "1.50" has scale 2 and does not equal "1.5" under
	 * equals.
	 */
	public BigDecimal convertStringToBigDecimal(String buffer){
		//Method returns string as BigDecimal value
		return new BigDecimal(buffer.trim());
	}

	public BigDecimal[] convertStringToBigDecimal(String[] buffer) {
		//Method returns string array as BigDecimal value
		BigDecimal[] bdarray = new BigDecimal[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			bdarray[i] = new BigDecimal(element.trim());
			i ++;
		}
		return bdarray;
	}
	
	/**
	 * Only "Y", "y" or "1" give true, and the buffer is not trimmed, so a padded " Y" gives false.
	 * A null buffer throws NullPointerException.
	 */
	public Boolean convertStringToBoolean(String buffer) {
		//Method returns string as boolean value
		boolean k = false;
		if(buffer.equalsIgnoreCase("Y") || buffer.equalsIgnoreCase("1")){
			k = true;
		}	
		return k;
	}

	public Boolean[] convertStringToBoolean(String[] buffer) {
		//Method returns string array as boolean value
		Boolean[] booleanArray = new Boolean[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			boolean k = false;
			if(element.equalsIgnoreCase("Y") || element.equalsIgnoreCase("1")){
				k = true;
			}
			booleanArray[i] = k;
			i++;
		}
		return booleanArray;
	}
	
	/**
	 * Byte.valueOf accepts only -128..127; for example, "200" throws NumberFormatException.
	 */
	public Byte convertStringToByte(String buffer){
		//Method returns string as byte value
		return Byte.valueOf(buffer.trim());
	}

	public Byte[] convertStringToByte(String[] buffer) {
		//Method returns string array as byte value
		Byte[] bytearray = new Byte[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			bytearray[i] = Byte.valueOf(element.trim());
			i ++;
		}
		return bytearray;
	}
	
	/**
	 * Takes the first character without trimming, so a left-padded field returns a space, and an
	 * empty string throws StringIndexOutOfBoundsException.
	 */
	public Character convertStringToCharacter(String buffer) {
		//Method returns string as character value
		return buffer.charAt(0);
	}

	public Character[] convertStringToCharacter(String[] buffer) {
		//Method returns string array as character value
		Character[] chararray = new Character[buffer.length];
		int i=0;
		for (String element : buffer)
		{
			chararray[i] = element.charAt(0);
			i ++;
		}
		return chararray;
	}
	
}
