package org.eclipse.ui.dialogs.patch;

import java.util.ArrayList;

/**
 * Array of error messages.
 * 
 * <p>Manages current and previous error messages.
 * 
 *
 */
public class ErrorMessages  {
	/**
	 * Array of diagnostic messages.
	 * 
	 * <p>Index zero is the current diagnostic message.
	 */
	private ArrayList<String> errorMsg = new ArrayList<String>();
	
	/**
	 * The current diagnostic message index.
	 */
	static public int CURRENTDIAGNOSTIC = 0;
	
	private IIssueMessage owner = null;
	
	/**
	 * 
	 * @param owner The owner class that receives the error messages.
	 */
	public ErrorMessages(IIssueMessage owner) {
		this.owner  = owner;
		// Slot zero is reserved for the current message, so addMsgIndex() returns indices from 1.
		errorMsg.add("");
	}
	
	/**
	 * Adds a new, empty message slot.
	 * @return the index of the new slot.
	 */
	public int addMsgIndex() {
		errorMsg.add("");
		return (errorMsg.size()-1);
	}

	/**
	 * Issues a new message.
	 * @param index The error message index
	 * @param msg	The diagnostic message; null is treated as empty.
	 */
	public void issueMessage( int index, String msg) {
		msg = (msg == null) ? "" : msg;
		// Slot zero always takes the newest message, so a blank message clears the current one and
		// the first earlier non-blank slot shows again. With slot 1 "A" and slot 2 "B", issuing ""
		// to 2 makes getMsg() return "A".
		errorMsg.set( CURRENTDIAGNOSTIC, msg);
		// An index not from addMsgIndex() or zero throws IndexOutOfBoundsException.
		errorMsg.set(index, msg);
		owner.issueMessage(getMsg());
	}
	
	/**
	 * Gets the message at the given index.
	 * @return the message at the given index.
	 */
	public String getMsg(int index) {
		return errorMsg.get(index);
	}

	/**
	 * Gets the error message.
	 * 
	 * <p>Returns the first non-blank message in index order, 
	 * or an empty string if all messages are blank.
	 * 
	 * @return the error message.
	 */
	public String getMsg() {
		String msg = "";
		for (int x=0; x < errorMsg.size(); x++) {
			msg = errorMsg.get(x);
			if (msg.length() > 0) {
				break;
			}
		}
		return msg;
	}
}
