package com.fenrenix.tde.debug.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.StopPoint;
import com.fenrenix.tde.debug.core.comm.VariableInfo;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Basic implementation of IVariable.  It maintains the value for the
 * variable and the name of the variable.
 */

public class OS2200Variable extends OS2200DebugElement implements IVariable
{
	/**
	 * Raw name as received. getName re-decodes it for display, while watchpoints are matched on
	 * varInf's segmented name.
	 */
	protected String fName;

	// A variable's parent is either a stack frame or a data item (another variable)
	protected OS2200StackFrame fFrame;
	protected VariableInfo varInf;
	protected OS2200Value variableValue;
	protected boolean valueChanged = false;
	protected boolean watchpointSet = false;
	protected OS2200DebugTarget dbTarget;
	protected int trapId;
	protected OS2200Variable parentVariable;



	/**
	 * Constructs an empty variable for the given stack frame.
	 *
	 * @param frame stack frame whose debug target owns this variable
	 */
	public OS2200Variable(OS2200StackFrame frame) {
	    super((OS2200DebugTarget) frame.getDebugTarget());

	} // end cstr

	/**
	 * Builds the variable from the frame's variable info. Any exception during setup is logged and
	 * swallowed, so fields after the failing step may stay null.
	 */
	public OS2200Variable(OS2200StackFrame frame, VariableInfo varI)
	{
		super((OS2200DebugTarget) frame.getDebugTarget());
		OS2200CorePlugin.logger.debug("new variable"+ varI.getVariableName());
		try
	    {
		 	varInf = varI;
		 	fFrame = frame;
		 	parentVariable = null;
		 	fName = varInf.getVariableName();
		 	if(	fName == null ||fName.trim().equals(""))
		 		System.out.println("blank name");
			variableValue = new OS2200Value(frame,varInf, this);
			dbTarget = (OS2200DebugTarget)  frame.getDebugTarget();
			// Must run after dbTarget and varInf are assigned, since it reads both.
			checkIfBrkpt();
	    } // end try

      	catch(Exception de)
      	{
      		OS2200CorePlugin.logger.error("internal Error",de);
      		OS2200CorePlugin.logger.info("error initializing Variable", de);
      	} // end catch
	 } // end OS2200Variable constructor

	 /**
	  * Array-member form: the display name and member value are passed in rather than taken from
	  * varI.
	  */
	 public OS2200Variable(OS2200StackFrame frame, String varName, String memberValue,VariableInfo varI)
	 {
		super((OS2200DebugTarget) frame.getDebugTarget());
		OS2200CorePlugin.logger.debug("new variable for Array member"+ varI.getVariableName());
		try
		{
		 	varInf = varI;
		 	fFrame = frame;
		 	fName = varName;
		 	parentVariable = null;
		 	variableValue = new OS2200Value(frame,memberValue,varInf, this);
			dbTarget = (OS2200DebugTarget)  frame.getDebugTarget();
			checkIfBrkpt();
		} // end try

		catch(Exception de)
		{
	 		OS2200CorePlugin.logger.error("internal Error",de);
	 		OS2200CorePlugin.logger.info("error initializing Variable", de);
		} // end catch
		} // end OS2200Variable constructor

	public IValue getValue() throws DebugException
	{
		return variableValue;
	} // end getValue

	public String getName() throws DebugException
	{
		 // Re-decodes the name's default-charset bytes with the LETSJ charset. If that charset is
		 // unsupported, the raw name is returned.
		 if(fName!= null)
		 {
			byte[] byt = fName.getBytes();
			String convertedString = fName;
			try
			{
				convertedString = new String(byt,"LETSJ");
			} catch (UnsupportedEncodingException e)
			{
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			} // end catch
		    return convertedString;
		  } // end if
			return null;
		} // end getName

	public String getReferenceTypeName() throws DebugException
	{
		return varInf.getVariableType();
	} // end GetReferenceTypeName

	public boolean hasValueChanged() throws DebugException
	{
		// Always reports unchanged, whatever valueChanged holds.
		return false;
	} // end hasValueChanged

	/**
	 * Strips at most one leading and one trailing quote, then requotes only when the type contains
	 * "string". So 'abc' and abc both go out as 'abc' for a string variable.
	 */
	public void setValue(String expression) throws DebugException
	{
		String nValue = expression;
		if (nValue.startsWith("'"))
		{
			nValue = nValue.replaceFirst("'","");
		} // end if

		if (nValue.endsWith("'"))
		{
			nValue = nValue.substring(0, nValue.length()-1);
		} // end if

		IDebugTarget dbt = this.getDebugTarget();
		if (dbt instanceof OS2200DebugTarget)
		{
			OS2200DebugTarget o2dbt = (OS2200DebugTarget)dbt;
			WriterTo2200 wrt = o2dbt.getWriter();
			StopPoint stp = fFrame.getStopPoint();
			wrt.removeCycle(stp.getOmElt());
			String vt = varInf.getVariableType().toLowerCase();
			if (vt.indexOf("string")>=0)
			{
				nValue = "'" + nValue + "'";
			} // end if

			int blk = stp.getBlockNumber();
			try
			{
				// For an array element, the index taken from the parent's
				// name is appended to the segmented name.
				if (this instanceof OS2200ChildVariable)
				{
					OS2200ChildVariable child = (OS2200ChildVariable)this;
					String parentName = child.parentVariable.getName();
					// The index is the text between the first '[' and the last character of the
					// parent's display name, e.g. "TAB[3]" gives "3", sent as the segmented name
					// followed by "(3)".
					String indexVal = child.parentVariable.getName().substring(parentName.indexOf("[")+1, parentName.length()-1);
					wrt.changeVariable(varInf.getSegmentedName() + "(" + indexVal + ")", nValue, stp.getOmElt(),stp.getOmPart(), blk);
				} // end if
				else
					wrt.changeVariable(varInf.getSegmentedName(), nValue, stp.getOmElt(),stp.getOmPart(), blk);
				// The local value and change event are updated only after the write succeeds. On
				// IOException the whole session is terminated instead.
				variableValue.setStringValue(nValue);
				fireChangeEvent();
			} // end try

			catch (IOException e)
			{
				OS2200CorePlugin.logger.debug("IOError setting variable value",e);
				o2dbt.sendErrorMsg(
					Messages.getString("msg.io.settring.error") + e.getLocalizedMessage()
				 );
				 o2dbt.precipitousTerminate();
			} // end catch
		} // end if
	} // end setValue

/**
 *  ckecks whether this new variable has a watchpoint on it.
 *  if so it resets the watchpoint to this variable
 *  it is needed because a new variable object is created on every cycle
 *
 */
	protected void checkIfBrkpt()
	{
		IBreakpointManager bkm = dbTarget.getBreakpointManager();
		IBreakpoint ibks[] = bkm.getBreakpoints();
		OS2200Watchpoint oswp;
		String segName = varInf.getSegmentedName();
		for(IBreakpoint brkpt : ibks)
		{
			try
			{
				// Only enabled watchpoints are rebound, and only the first whose name equals the
				// segmented name. A CoreException skips that breakpoint.
				if(brkpt.isEnabled() && brkpt instanceof OS2200Watchpoint)
				{
				    oswp =(OS2200Watchpoint)brkpt;
					String bkName = oswp.getVariableName();
					if(bkName.equals(segName))
					{
						oswp.setVariable(this);
						setWatchpointToggle(true);
						return;
					} // end if
				} // end if
	   		} // end try
			catch (CoreException e)
			{}
		} // end for

	} // end checkIfBrkpt

  /**
   * Returns the name qualified with the names of the parent variables,
   * separated by dots. Array element names are not appended.
   */
	public String getFullName()
	{
		// Example: "FLD" under a parent named "REC" gives "REC.FLD". A bracketed element name
		// yields the parent's full name alone.
		String flName = fName;
		if(parentVariable != null)
		{
			if(fName != null && fName.length() != 0 &&  fName.indexOf('[')<0)
				flName = parentVariable.getFullName() +"." + fName;
			else flName = parentVariable.getFullName();
		} // end if
		return flName;
	} // end getFullName


  /**
   * Same as getFullName, but names whose first byte is 0x93 (Japanese
   * characters) are converted into CX(xxxx) form.
   */
	public String getFullNameJ()
	{
		String flName = JForm(fName);
		if(parentVariable != null)
		{
			if(fName != null && fName.length() != 0 && fName.indexOf('[')<0 )
				flName = parentVariable.getFullNameJ() +"." + flName;
			else flName = parentVariable.getFullNameJ();
		} // end if

		return flName;
	} // end getFullNameJ

	public String JForm(String iStrng)
	{
		// Tests fName, not iStrng, and returns null for an empty or bracketed name. Only the last
		// two hex digits of the first byte are compared, so a negative byte prints as "ffffff93"
		// and still matches "93".
		if(fName != null && fName.length() != 0 && fName.indexOf('[')<0 )
		{
			byte[] bvar = fName.getBytes();
			int bi=0;
			byte b = bvar[bi];
			String hx = Integer.toHexString((int) bvar[bi]);
			hx = hx.substring(hx.length()-2);
			if(hx.equals("93"))
				return makeCXVarForm(iStrng);
			else
				return iStrng;
		} // end if
		else
			return null;
	} // end JForm

	public boolean hasJapanese()
	{
		// True if this name or any ancestor's name starts with that byte. An empty or bracketed
		// name returns false without asking the parent.
		if(fName != null && fName.length() != 0 && fName.indexOf('[')<0 )
		{
			byte[] bvar = fName.getBytes();
			int bi=0;
			byte b = bvar[bi];
			String hx = Integer.toHexString((int) bvar[bi]);
			hx = hx.substring(hx.length()-2);
			if(hx.equals("93"))
				return true;
			else  if (parentVariable != null)
				return parentVariable.hasJapanese();
			else return false;
		} // end if
		else return false;
	}// end hasJapanese

	/**
	 * Hex-encodes every byte except the first two and last two, two digits each. A six-byte name
	 * whose middle bytes are 0x41 0x42 gives "CX(4142)"; four bytes or fewer give "CX()".
	 */
	String makeCXVarForm(String nameIn)
	{
		String hexVarName= "";
		byte vObyte[] = nameIn.getBytes();
		int bi;
		for( bi = 2;bi<vObyte.length-2;bi++)
		{
			String hx = Integer.toHexString((int) vObyte[bi]);
			hexVarName += hx.substring(hx.length()-2);
		} // end for
		hexVarName = "CX(" + hexVarName + ")";
		return hexVarName;
	} // end makeCXVarForm

	/**
	 * Fires a change event and returns the new watchpoint state.
	 */
	public boolean toggleWatchPoint() throws DebugException
	{
		if(watchpointSet)
	      unsetWatchPoint();
		else setWatchPoint();
		fireChangeEvent();
		return watchpointSet;
	} // end toggleWatchPoint

	public void setWatchPoint() throws DebugException
	{
		// Each watchpoint takes a fresh trap id from the target.
		trapId = dbTarget.getNextTrapId();
		dbTarget.getWriter();

		int blkNum = fFrame.getStopPoint().getBlockNumber();
		String omELt = fFrame.getStopPoint().getOmElt();
		String omName = fFrame.getStopPoint().getOmPart();
		String fullName = this.varInf.getSegmentedName();
		@SuppressWarnings("unchecked")
		Map atts = new HashMap(10);
		 // The constructor registers the watchpoint with the breakpoint manager itself, so the
		 // object need not be kept here.
		 new OS2200Watchpoint(this,dbTarget. getProject(),fullName,
				  trapId, omELt, omName, Integer.toString(blkNum),atts);
		watchpointSet = true;
	} // end setWatchPoint

	public Image getImage()
	{
		// Images are shared through the JFace image registry. Local variables always get the local icon whatever
		// the watchpoint state.
		if(isLocal())
		{
		  ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(
		    		"com.fenrenix.tde.debug.ui",
		    		"icons/localdot.gif");
		  return getCachedImage(id, "icons/localdot.gif");
		} // end if
		else
		{
		if(watchpointSet)
		{
		  ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(
		    		"com.fenrenix.tde.debug.ui",
		    		"icons/globaldotcheck.gif");
		  return getCachedImage(id, "icons/globaldotcheck.gif");
		} // end if
		else
		{
		  ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(
		    		"com.fenrenix.tde.debug.ui",
		    		"icons/globaldot.gif");
		  return getCachedImage(id, "icons/globaldot.gif");
		}// end else
		} // end else
	}// end getImage

	private static Image getCachedImage(ImageDescriptor id, String path)
	{
		ImageRegistry reg = JFaceResources.getImageRegistry();
		String key = "com.fenrenix.tde.debug.ui/" + path;
		if (reg.getDescriptor(key) == null)
			reg.put(key, id);
		return reg.get(key);
	} // end getCachedImage

	/**
	 * Removes every watchpoint whose name matches the segmented name, not just one, and clears the
	 * flag even if a removal fails.
	 */
	public void unsetWatchPoint()
	{
		dbTarget.getWriter();
		IBreakpointManager bkm = dbTarget.getBreakpointManager();
		IBreakpoint[] bkps = bkm.getBreakpoints();
		String segName = varInf.getSegmentedName();
		for(int i=0;i<bkps.length;i++)
		{
			if(bkps[i] instanceof OS2200Watchpoint)
			{
				OS2200Watchpoint oswp = (OS2200Watchpoint)bkps[i];
				String nm = oswp.getVariableName();
				if(nm.equals(segName))
					try
					{
						bkm.removeBreakpoint(oswp, true);
					} // end try

					catch (CoreException e)
					{
						OS2200CorePlugin.logger.error(e.getMessage(),e);
					} // end catch
			} // end if
		} // end for
		watchpointSet = false;
	} // end unsetWatchPoint

	public void setValue(IValue value) throws DebugException
	{
		// Only values without children are written. Like setValue(String), this sends the segmented name, but
		// strips no quotes and fires no change event.
		if (!value.hasVariables())
		{
			String nValue = value.getValueString();
			IDebugTarget dbt = this.getDebugTarget();
			if (dbt instanceof OS2200DebugTarget)
			{
				OS2200DebugTarget o2dbt = (OS2200DebugTarget)dbt;
				WriterTo2200 wrt = o2dbt.getWriter();
				StopPoint stp = fFrame.getStopPoint();
				wrt.removeCycle(stp.getOmElt());
				int blk = stp.getBlockNumber();
				String vt = varInf.getVariableType().toLowerCase();
				if (vt.indexOf("string")>=0)
				{
					nValue = "'" + nValue + "'";
				} // end if
				try
				{
					String vName = varInf.getSegmentedName();
					if (this instanceof OS2200ChildVariable)
					{
						String parentName = parentVariable.getName();
						vName += "(" + parentName.substring(parentName.indexOf("[")+1, parentName.length()-1) + ")";
					} // end if
					wrt.changeVariable(vName, nValue, stp.getOmElt(),stp.getOmPart(), blk);
					variableValue.setStringValue(nValue);
				} // end try

				catch (IOException e)
				{
					OS2200CorePlugin.logger.debug("IOError setting variable value",e);
					o2dbt.sendErrorMsg(
							Messages.getString("msg.io.settring.error") + e.getLocalizedMessage()
					);
					o2dbt.precipitousTerminate();
				} // end catch
			} // end if
		} // end if
	} // end setValue

	public boolean supportsValueModification()
	{
		return true;
	} // end supportsValueModification

	public boolean verifyValue(String expression) throws DebugException
	{
		String vt = varInf.getVariableType();
		vt = vt.toLowerCase();
		// Only types containing "integer" are checked, via Integer.decode, so "0x1F", "#1F" and
		// "-12" pass. Every other type accepts any text.
		if (vt.indexOf("integer")>=0)
		{
			try
			{
				Integer.decode(expression);
			} // end try

			catch (NumberFormatException e)
			{
				return false;
			} // end catch

		} // end if
		return true;
	} // end verifyValue

	public boolean verifyValue(IValue value) throws DebugException
	{
		String fs = value.getValueString();
		return verifyValue(fs);
	} // end verifyValue

	protected OS2200StackFrame getStackFrame()
	{
		return fFrame;
	} // end getStackFrame

	/**
	 * returns true if the variable is a local data item parameter
	 */
	public boolean isLocal()
	{
		return this.varInf.isLocal();
	} // end isLocal

	public void setWatchpointToggle(boolean wpSet)
	{
		watchpointSet = wpSet;
	} // end setwatchpointToggle
} // end class OS2200Variable
