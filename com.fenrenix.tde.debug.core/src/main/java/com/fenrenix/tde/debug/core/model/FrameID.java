package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.debug.core.comm.StopPoint;

/**
 * Used to uniquely identify a stack frame
 *
 */
public class FrameID {
	
	/*
	 * Private data for the frame - frame id is defined as all 
	 * of this information
	 * taken together
	 */
	private String omElt;
	private String omPart;
	private int blockNumber;
	private String taskID;
	
	
	/**
	 * Constructor taking the actual components of the
	 * 	frame ID
	 * @param omElt
	 * 	OmElt location
	 * @param omPart OmPart location
	 * @param blockNumber block number
	 * @param taskID TaskID
	 */
	public FrameID(String omElt, String omPart, int blockNumber, String taskID) {
		// The frame identity is these four values together; the setters can change it after
		// construction.
		this.omElt = omElt;
		this.omPart = omPart;
		this.blockNumber = blockNumber;
		this.taskID = taskID;

	}
	
	/**
	 * Builds the identity from a live frame; the frame's thread must be an OS2200Thread or the
	 * cast fails.
	 */
	public FrameID(OS2200StackFrame sf) {
		// Get the current thread
		OS2200Thread ot = sf.getThread();
		
		// Get the stop point from the frame
		omElt = sf.getStopPoint().getOmElt();
		omPart = sf.getStopPoint().getOmPart();
		blockNumber = sf.getStopPoint().getBlockNumber();
		taskID = ot.getTaskID();	
		
	}
	
	/**
	 * @return Returns the blockNumber.
	 */
	public int getBlockNumber() {
		return blockNumber;
	}
	/**
	 * @return Returns the omElt.
	 */
	public String getOmElt() {
		return omElt;
	}
	/**
	 * @return Returns the omPart.
	 */
	public String getOmPart() {
		return omPart;
	}
	/**
	 * @return Returns the taskID.
	 */
	public String getTaskID() {
		return taskID;
	}
	/**
	 * @param blockNumber The blockNumber to set.
	 */
	public void setBlockNumber(int blockNumber) {
		this.blockNumber = blockNumber;
	}
	/**
	 * @param omElt The omElt to set.
	 */
	public void setOmElt(String omElt) {
		this.omElt = omElt;
	}
	/**
	 * @param omPart The omPart to set.
	 */
	public void setOmPart(String omPart) {
		this.omPart = omPart;
	}
	/**
	 * @param taskID The taskID to set.
	 */
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	
	/**
	 * Determine if two frames are equal - based on the frame data
	 * 
	 * @param fid
	 * 	other frame
	 * @return true if two frames are the same, false otherwise
	 */
	public boolean equals(FrameID fid) {
		// All four parts must match, and this frame's fields must be non-null. This takes a
		// FrameID, so it overloads rather than overrides Object.equals.
		if(!omElt.equals(fid.getOmElt())) return false;
		if(!omPart.equals(fid.getOmPart())) return false;		
		if(!taskID.equals(fid.getTaskID())) return false;
		if(blockNumber != fid.getBlockNumber()) return false;
			
		return true;
		
		
	}
	
	/**
	 * Applies the same test as equals, but against a frame's current stop point and thread task
	 * ID, without building a FrameID.
	 */
	public boolean sameFrame(OS2200StackFrame sf) {
		// Get the current thread
		OS2200Thread ot = sf.getThread();
		
		// Get the stop point from the frame
		StopPoint sp = sf.getStopPoint();
		
		// First, check omElt
		if(!omElt.equals(sp.getOmElt())) return false;
		
		// Look at OmPart
		if(!omPart.equals(sp.getOmPart())) return false;
		
		// Look at TaskID
		if(!taskID.equals(ot.getTaskID())) return false;
		
		// Finally, look at block
		if(blockNumber != sp.getBlockNumber()) return false;
		
		return true;
		
	}
	
	
}
