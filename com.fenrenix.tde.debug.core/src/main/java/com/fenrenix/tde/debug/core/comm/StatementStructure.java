package com.fenrenix.tde.debug.core.comm;

/**
 * Describes one message statement: its name, name length, MessageType and the string it is split
 * on.
 */
public class StatementStructure {
	public String name;
	public int name_length;
	public MessageType index;
	public int split_count;					// how many spaces to split on.
	public String split_char;
	
	StatementStructure (String n, 
			int iName_length, 
			MessageType ind, 
			int iSplit_count, 
			String split_on
			) {
		name = n;
		index = ind;					// the MessageType or hash index for the message
		name_length = iName_length;
		split_count = iSplit_count;
		split_char = split_on;
	}
}
