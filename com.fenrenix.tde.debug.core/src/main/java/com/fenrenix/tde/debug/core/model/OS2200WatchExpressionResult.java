/*
 * Wraps the value found for a watch expression, together with the error messages carried by that
 * value's variable info. The messages are copied into an array once, in the constructor, so
 * hasErrors and getErrorMessages reflect the list as it was then; setOsValue replaces the value
 * but not the messages. getException always returns null.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.debug.core.comm.VariableInfo;

import java.util.ArrayList;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpressionResult;

public class OS2200WatchExpressionResult  extends OS2200DebugElement implements IWatchExpressionResult
{

    String [] errorMessages;
    private String expressionText;
    private VariableInfo varInfo;
    private OS2200Value osValue;

    public void setExpressionText(String expressionText)
    {
        this.expressionText = expressionText;
    } 

    public void setOsValue(OS2200Value osValue)
    {
        this.osValue = osValue;
    }

	public OS2200WatchExpressionResult(OS2200DebugTarget target,OS2200Value value)
	{
		super(target);
		osValue = value;
        // The value must not be null, since its variable info is read here at once.
        varInfo = osValue.getVarInf();
        ArrayList<String> eMsgs = varInfo.getErrorMsgs();
        errorMessages = new String[eMsgs.size()];
        errorMessages = eMsgs.toArray(errorMessages);
	} // end cstr
	

	public String[] getErrorMessages()
	{
		return this.errorMessages;
	} // end getErrorMessages

	public DebugException getException()
	{
	    return null;    
	} // end getException

	public String getExpressionText()
	{
		return this.expressionText;
	} // end getExpressionText

	public IValue getValue() {
		return osValue;
	}

	public boolean hasErrors()
	{
		// An empty message list means the result has no errors.
		if (errorMessages.length > 0)
		{
			return true;
		} // end if
		return false;
	} // end hasErrors

}
