/*
 * Callback through which a message list hands its owner the message to display.
 */
package org.eclipse.ui.dialogs.patch;

public interface IIssueMessage {
  /**
   * Gets the first non-empty stored message, or an empty string.
   */
  public void issueMessage (String message);
}
