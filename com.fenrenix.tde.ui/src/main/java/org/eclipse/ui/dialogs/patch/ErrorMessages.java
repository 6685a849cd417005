package org.eclipse.ui.dialogs.patch;

import java.util.ArrayList;

/**
 * Slot 0 holds the latest message. The other slots each hold one source's message.
 */
public class ErrorMessages {
  
  private ArrayList<String> errorMsg = new ArrayList<String>();
  
  /**
   * Index of the slot holding the latest message.
   */
  public static int CURRENTDIAGNOSTIC = 0;  
  
  private IIssueMessage owner = null;
  
  public ErrorMessages (IIssueMessage owner) {
    this.owner = owner;
    // The first element is the latest
    errorMsg.add("");
  }
  
  public int addMsgIndex () {
    // Reserve a new message slot and return its index
    errorMsg.add("");
    
    return (errorMsg.size()-1);
  }
  
  public void issueMessage (int index, String msg) {
    // A null message is stored as empty, which clears the slot.
    if ( msg == null ) {
      msg = "";
    }
      // Always record the latest message
      errorMsg.set(ErrorMessages.CURRENTDIAGNOSTIC, msg);
      errorMsg.set(index, msg);
    owner.issueMessage(this.getMsg());
  }
  
  public String getMsg (int index) {
    return errorMsg.get(index);
  }
  
  /**
   * This returns the first non-empty slot, or "" when every slot is empty.
   */
  public String getMsg () {    
    
    String msg = "";
    for ( int i=0; i < errorMsg.size(); i++ ) {
      msg = errorMsg.get(i);
      if ( msg.length() > 0 ) {
        break;
      }
    }    
    return msg;
  }
}
