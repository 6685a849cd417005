package org.eclipse.ui.dialogs.patch;

/**
 * Interface to issue a diagnostic message.
 * @see ErrorMessages
 *
 */
public interface IIssueMessage {
	
	/**
	 * Issues a message.
	 * @param msg The message to issue.
	 */
	public void issueMessage( String msg );
}
