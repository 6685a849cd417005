package com.fenrenix.tde.debug.core.comm;

/**
 * Communications class to support asynchronous callbacks  
 *
 */
public class DebugCallback {
	
	private MessageType callType; 
	private Object thingWanted;
	/**
	 * Not set by the constructor; stays null until setCallerControl is called.
	 */
	private DebugSocketControl callerControl;
	/**
	 * Asynchronous callback notification 
	 * 
	 * @param pType type of response wanted
	 * @param pObject object needed by the requester
	 * 
	 */
	public DebugCallback(MessageType pType, Object pObject){
		callType = pType;
		// The object is kept as given and handed back by getCallThing as the callback parameter.
		thingWanted = pObject;
	}
	/**
	 * The type of callback wanted by the call originator 
	 * 
	 * @return call type wanted by caller
	 */
	public MessageType getCallType(){
		return callType;
	}
	/**
	 * Object requested by the caller - used as a parm on the callback method 
	 * 
	 * @return object requested by the caller
	 */
	public Object getCallThing(){
		return thingWanted;
	}
	/**
	 * Set the control of the caller.
	 * 
	 * @param pctl caller control
	 */
	public void setCallerControl(DebugSocketControl pctl){
		callerControl = pctl;
	}
	/**
	 * 
	 * @return caller control to identify caller and called.
	 */
	public DebugSocketControl getCallerControl(){
		return callerControl;
	}
}
