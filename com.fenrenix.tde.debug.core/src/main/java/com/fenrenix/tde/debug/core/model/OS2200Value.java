package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.OneVarValue;
import com.fenrenix.tde.debug.core.comm.StopPoint;
import com.fenrenix.tde.debug.core.comm.VariableInfo;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.swt.graphics.Point;

/**
 * Value of an OS2200 variable. A plain value carries the text the 2200 sent with the variable
 * list. A structure shows its members; an array is expanded one dimension at a time, in ranges
 * of at most ARRAY_CHUNK members, and the members of the last dimension are read from the 2200
 * one by one unless the variable list already carried them.
 */
public class OS2200Value extends OS2200DebugElement implements IValue {

	/** Largest number of array members shown under one node. */
	static final int ARRAY_CHUNK = 100;

	protected OS2200StackFrame myFrame;
	protected VariableInfo varInf;
	/** The variable this value belongs to. */
	protected OS2200Variable parentVar;
	protected SingleOpQueue mySOpQueue;
	/** Indices already chosen for the outer dimensions. */
	protected ArrayList<Integer> dimIndices;
	protected int thisDimension;
	protected int thisLL;
	protected int thisUL;
	protected boolean ignoreArray;
	protected boolean isArrayMember;
	protected int structArrayMember;
	protected boolean hasVariables;
	/** True when the value text is known at construction, false for containers filled on demand. */
	protected boolean valueFirst;
	private String fValue;
	private IVariable[] children;
	/** Set when reading an array member from the 2200 failed while building the children. */
	private IOException memberReadError;

	public OS2200Value(OS2200StackFrame frame) {
		super((OS2200DebugTarget) frame.getDebugTarget());
		myFrame = frame;
		structArrayMember = -1;
	}

	public OS2200Value(OS2200StackFrame frame, VariableInfo varI, OS2200Variable pVar) {
		this(frame);
		varInf = varI;
		parentVar = pVar;
		fValue = varI.getValue();
		dimIndices = new ArrayList<Integer>();
		thisDimension = 0;
		Point[] lims = varI.getDimLimits();
		if (varI.isArray() && lims != null && lims.length > 0 && lims[0] != null) {
			thisLL = lims[0].x;
			thisUL = lims[0].y;
		}
		hasVariables = varI.isArray() || !varI.getSubVariables().isEmpty();
		mySOpQueue = fTarget.getSingleOPQueue();
		valueFirst = true;
	}

	/**
	 * Array member form: the member's text is given, so nothing is asked of the 2200.
	 */
	public OS2200Value(OS2200StackFrame frame, String memberValue, VariableInfo varI, OS2200Variable pVar) {
		this(frame, varI, pVar);
		fValue = memberValue;
		isArrayMember = true;
		hasVariables = false;
	}

	public VariableInfo getVarInf() {
		return varInf;
	}

	public void setStringValue(String value) {
		fValue = value;
	}

	protected void setfValue(String value) {
		fValue = value;
	}

	@Override
	public String getReferenceTypeName() throws DebugException {
		return varInf == null ? "" : varInf.getVariableType();
	}

	@Override
	public String getValueString() throws DebugException {
		return fValue == null ? "" : fValue;
	}

	@Override
	public boolean isAllocated() throws DebugException {
		return true;
	}

	@Override
	public boolean hasVariables() throws DebugException {
		return hasVariables;
	}

	@Override
	public synchronized IVariable[] getVariables() throws DebugException {
		if (!hasVariables || varInf == null)
			return new IVariable[0];
		if (children == null) {
			// One request to the 2200 at a time; the token is handed back when done.
			ValueToken tok = mySOpQueue.getValTokThrice();
			IVariable[] made;
			try {
				memberReadError = null;
				made = makeChildren();
			} finally {
				mySOpQueue.addValueQueue(tok);
			}
			if (memberReadError != null)
				throw new DebugException(new Status(IStatus.ERROR, DebugPlugin.getUniqueIdentifier(),
						DebugException.TARGET_REQUEST_FAILED, "IOError getting array member", memberReadError));
			children = made;
		}
		return children;
	}

	private IVariable[] makeChildren() {
		ArrayList<IVariable> kids = new ArrayList<IVariable>();
		Point[] lims = varInf.getDimLimits();
		if (varInf.isArray() && !ignoreArray && !isArrayMember && lims != null && thisDimension < lims.length) {
			int count = thisUL - thisLL + 1;
			if (!(this instanceof OS2200ArrayValue) && count > ARRAY_CHUNK) {
				for (int lo = thisLL; lo <= thisUL; lo += ARRAY_CHUNK) {
					int hi = Math.min(lo + ARRAY_CHUNK - 1, thisUL);
					kids.add(new OS2200ArrayVariable(myFrame, thisDimension, lo, hi, dimIndices, varInf, parentVar));
				}
			} else {
				boolean lastDim = thisDimension == lims.length - 1;
				boolean struct = !varInf.getSubVariables().isEmpty();
				for (int i = thisLL; i <= thisUL; i++) {
					ArrayList<Integer> inds = new ArrayList<Integer>(dimIndices);
					inds.add(i);
					String name = varInf.getVariableName() + "[" + joinIndices(inds, ",") + "]";
					if (!lastDim) {
						kids.add(new OS2200ArrayExpandVariable(myFrame, name, inds, thisDimension + 1, varInf, parentVar));
					} else if (struct) {
						kids.add(new OS2200IndexedChildVariable(myFrame, name, inds, varInf, true, parentVar));
					} else {
						kids.add(new OS2200IndexedVariable(myFrame, name, memberValue(inds), varInf, parentVar));
					}
				}
			}
		} else {
			for (VariableInfo sub : varInf.getSubVariables()) {
				kids.add(new OS2200ChildVariable(myFrame, sub, parentVar));
			}
		}
		return kids.toArray(new IVariable[kids.size()]);
	}

	private static String joinIndices(ArrayList<Integer> inds, String sep) {
		StringBuilder sb = new StringBuilder();
		for (Integer i : inds) {
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(i);
		}
		return sb.toString();
	}

	/**
	 * The member's text: from the values the variable list carried for a one-dimension array,
	 * otherwise asked of the 2200 as NAME(i,j).
	 */
	private String memberValue(ArrayList<Integer> inds) {
		String[] known = varInf.getArrayString();
		if (known != null && inds.size() == 1) {
			int k = inds.get(0) - varInf.getArrayStartIndex();
			if (k >= 0 && k < known.length)
				return known[k];
		}
		StopPoint sp = myFrame.getStopPoint();
		WriterTo2200 wr = fTarget.getAvailableWriter();
		try {
			OneVarValue ov = wr.getVariable(varInf.getSegmentedName() + "(" + joinIndices(inds, ",") + ")",
					sp.getOmElt(), sp.getOmPart(), sp.getBlockNumber());
			if (ov != null && ov.getVarValue() != null)
				return ov.getVarValue();
		} catch (IOException e) {
			OS2200CorePlugin.logger.debug("IOError getting array member", e);
			memberReadError = e;
		}
		return "";
	}
}
