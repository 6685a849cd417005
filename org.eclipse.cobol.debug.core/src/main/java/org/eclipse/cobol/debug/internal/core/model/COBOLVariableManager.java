/*
 * Relays variable additions, removals and data-interruption settings to the registered listeners,
 * and keeps its own list of IVariable objects, which listeners update by calling variableAdded,
 * variableRemoved and the bulk-removal methods. Every change to that list fires a DebugEvent
 * CHANGE/CONTENT from this manager so views can refresh. The addVariable overloads and
 * removeVariable only notify listeners and do not touch the list. saveVariables writes the list
 * onto a launch, but only when variableAdded has run since the last save. shutdown sets the list
 * to null, so the list methods must not be called after it.
 */
package org.eclipse.cobol.debug.internal.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cobol.core.debug.model.ICOBOLVariable;
import org.eclipse.cobol.core.debug.model.ICOBOLVariableListener;
import org.eclipse.cobol.core.debug.model.ICOBOLVariableManager;
import org.eclipse.cobol.debug.core.COBOLDebugPlugin;
import org.eclipse.cobol.debug.internal.core.COBOLDebugUtil;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IVariable;

public class COBOLVariableManager implements ICOBOLVariableManager{
	/**
	 * A list of <code>ICOBOLVariableListener</code>s.
	 */
	private ListenerList fVariableListeners = new ListenerList();

	/**
	 * Holds IVariable entries in insertion order. It may be replaced by the shared
	 * Collections.EMPTY_LIST, which is why variableAdded swaps in a fresh ArrayList before adding.
	 */
	private List fVariableList = new ArrayList();

	/**
	 * Set by variableAdded and reset by saveVariables. saveVariables returns at once while this is
	 * false, so removals on their own are never saved.
	 */
	private boolean anyVariableIsAdded; 
	
	public void addVariable(String variable, String sourceName, int lineNumber, boolean isInterrupteable){
		fireVariableAdded(variable, sourceName, lineNumber, isInterrupteable);
	}
	
	public void addVariable(String variable, String programName, boolean isInterrupteable){
		fireVariableAdded(variable, programName, isInterrupteable);
	}

	public void addVariable(String variable, String programName, boolean isInterrupteable, boolean fromPersistence){
		fireVariableAdded(variable, programName, isInterrupteable, fromPersistence);
	}
	
	public void removeVariable(ICOBOLVariable variable){
		// A null variable is ignored and no listener is notified.
		if (variable != null){
			fireVariableRemoved(variable);
		}
	}
	
	/**
	 * Removes all variables
	 */
	public void removeAllVariables() {
		fireAllVariablesRemoved();
	}

    public void SetDataInterruption(ICOBOLVariable variable) {
		fireDataInterruption(variable);
	}
	
	 /**
	 * Adds a listener to this variable manager.
	 * 
	 * @param listener a <code>ICOBOLVariableListener</code>
	 */
	public void addVariableListener(ICOBOLVariableListener listener) {
		fVariableListeners.add(listener);
	}
	
	/**
	 * Removes a listener from this variable manager.
	 * 
	 * @param listener a listener
	 */
	public void removeVariableListener(ICOBOLVariableListener listener) {
		fVariableListeners.remove(listener);
	}
 
	public void startup() {
	}
 
	public void shutdown() {
		// After this the list is null, so getVariables, variableAdded and the other list methods
		// would throw. All listeners are dropped as well.
		if(fVariableList != null){
			fVariableList.clear();
			fVariableList = null;
		}
		
		if(fVariableListeners != null)
			fVariableListeners.clear();
	}
	
	/**
	 * Notifies all existing listeners of a new variable added at the given
	 * source line. Listeners are guaranteed to be notified in the same
	 * order as they were added.
	 * 
	 * @param variable the added variable
	 */
	protected void fireVariableAdded(String variable, String sourceName, int lineNumber, boolean isInterrupteable) {
		// Iterates over a snapshot of the listeners, so a listener that adds or removes listeners
		// during the loop does not change this round. An exception from one listener is logged and
		// the remaining listeners are still notified.
		Object[] listeners = fVariableListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			try {
				((ICOBOLVariableListener) listeners[i]).variableAdded(variable,
						sourceName, lineNumber, isInterrupteable);
			} catch (NullPointerException e) {
				COBOLDebugPlugin.logError(e);
			}  catch (Exception e) {
				COBOLDebugPlugin.logError(e);
			}
		}
	}
	
	protected void fireVariableAdded(String variable, String programName, boolean isInterrupteable) {
		Object[] listeners = fVariableListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			try {
				((ICOBOLVariableListener) listeners[i]).variableAdded(variable,
						programName, isInterrupteable);
			} catch (NullPointerException e) {
				COBOLDebugPlugin.logError(e);
			}  catch (Exception e) {
				COBOLDebugPlugin.logError(e);
			}
		}
	}

	protected void fireVariableAdded(String variable, String programName, boolean isInterrupteable, boolean fromPersistence) {
		Object[] listeners = fVariableListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			try {
				((ICOBOLVariableListener) listeners[i]).variableAdded(variable,
						programName, isInterrupteable, fromPersistence);
			} catch (NullPointerException e) {
				COBOLDebugPlugin.logError(e);
			}  catch (Exception e) {
				COBOLDebugPlugin.logError(e);
			}
		}
	}

	protected void fireVariableRemoved(ICOBOLVariable variable) {
		Object[] listeners = fVariableListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			try {
				((ICOBOLVariableListener) listeners[i]).variableRemoved(variable);
			} catch (NullPointerException e) {
				COBOLDebugPlugin.logError(e);
			}
			catch (Exception e) {
				COBOLDebugPlugin.logError(e);
			}
		}
	}
	
	/**
	 * Notifies listeners that all variables
	 * have been removed.
	 */
	protected void fireAllVariablesRemoved() {
		// The snapshot is taken and the manager's own list is emptied before any listener is told,
		// so listeners already see an empty list.
		Object[] listeners = fVariableListeners.getListeners();
		// First, clear ourselves out
		allVariablesRemoved();
		// Now notify all listeners
		for (int i = 0; i < listeners.length; i++) {
			try {
				((ICOBOLVariableListener) listeners[i]).allVariablesRemoved();
			} catch (NullPointerException e) {
				COBOLDebugPlugin.logError(e);
			}
			catch (Exception e) {
				COBOLDebugPlugin.logError(e);
			}
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.cobol.core.debug.model.ICOBOLVariableManager#getVariables()
	 */
	public IVariable[] getVariables() {
		// Returns a new array in insertion order; an empty list gives a zero-length array.
		return (IVariable[]) fVariableList.toArray(new IVariable[fVariableList.size()]);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.cobol.core.debug.model.ICOBOLVariableManager#setVariables(org.eclipse.debug.core.model.IVariable[])
	 */
	public void setVariables(IVariable[] variables) {
		// The list is always replaced by a new empty one first. A null array leaves it empty and
		// fires no event. A non-null array, even an empty one, is copied element by element in
		// order and fires exactly one change event.
		fVariableList = Collections.EMPTY_LIST;
			fVariableList = new ArrayList() ;
		
		if(variables != null){
			for(int i = 0; i < variables.length; i++){
				fVariableList.add(variables[i]); 
			}
			DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[]{new DebugEvent(this, DebugEvent.CHANGE, DebugEvent.CONTENT)});
			return;
		}				
	}
	
	public void variableAdded(IVariable variable) {
		// equals is true for any empty list, so an empty ArrayList is also replaced. Either way
		// the add goes into a modifiable list.
		if (fVariableList.equals(Collections.EMPTY_LIST)){
			fVariableList = new ArrayList() ;
		}
		fVariableList.add(variable);			
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[]{new DebugEvent(this, DebugEvent.CHANGE, DebugEvent.CONTENT)});
		anyVariableIsAdded = true;
	}
	
	public void variableRemoved(IVariable variable) {
		fVariableList.remove(variable);
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[]{new DebugEvent(this, DebugEvent.CHANGE, DebugEvent.CONTENT)});
	}
	
	public void allVariablesRemoved() {

		// When the list is already empty nothing happens and no event is fired. Otherwise the list
		// is replaced by the shared empty list and one change event is fired.
		if(fVariableList.size() > 0){
            fVariableList = Collections.EMPTY_LIST;
            fVariableList.clear();
			DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[]{new DebugEvent(this, DebugEvent.CHANGE, DebugEvent.CONTENT)});

		}
			
	}
	
	public void clear(){
		// Clears the list in place and fires an event even when it was already empty.
		fVariableList.clear();
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[]{new DebugEvent(this, DebugEvent.CHANGE, DebugEvent.CONTENT)});	
	}

	protected void fireDataInterruption(ICOBOLVariable variable) {
		Object[] listeners = fVariableListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			try {
				((ICOBOLVariableListener) listeners[i]).VariableInterruptionHasSet(variable);
			} catch (NullPointerException e) {
				COBOLDebugPlugin.logError(e);
			}  catch (Exception e) {
				COBOLDebugPlugin.logError(e);
			}
		}
	}
	
	/**
	 * Stores the variables as "qualifiedName,programName,interrupteable" entries
	 * on the launch when any were added and the list has changed.
	 */
	public void saveVariables(ILaunch launch) {
		
		// Each entry is "fullyQualifiedName,programName,interrupteable"; for example, an
		// interruptible variable A-B in program P becomes "A-B,P,true".
		if (!anyVariableIsAdded)
			return;

		List oldPersistVariablesList = COBOLDebugUtil.getPersistedVariablesList(launch);
        
		List persistVariablesList = new ArrayList();		
		
		// Each entry is cast to CBDIVariable. A variable that throws DebugException while its
		// string is being built is left out of the saved list.
		for(int i = 0; i < fVariableList.size(); ++i){
			IVariable variable = (IVariable) fVariableList.get(i);
			StringBuilder sb = new StringBuilder();
			try {
				
				sb.append(((CBDIVariable)variable).getFullyQualifiedName()).append(",").append(((CBDIVariable)variable).getProgramName()).append(",").append(((CBDIVariable)variable).isInterrupteable());
				persistVariablesList.add(sb.toString());			
			    				
			} catch (DebugException e) {
			    			}
		}
		
		// Writes to the launch only when the new list differs from the stored one in content or
		// order; the same entries in a different order still count as a change.
		if(!persistVariablesList.equals(oldPersistVariablesList)){
            COBOLDebugUtil.setPersistedVariablesList(launch, persistVariablesList);
        }

        if (persistVariablesList != null)
            persistVariablesList.clear();
		// Reset even when nothing was written, so a later save waits for another addition.
		anyVariableIsAdded = false;
        persistVariablesList = null;
	}
}
