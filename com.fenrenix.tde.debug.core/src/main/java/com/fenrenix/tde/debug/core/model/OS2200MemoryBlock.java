/*
 * Read-only memory block over a MemoryDumpModule. Bytes and length come from the module and writes
 * are ignored. The start address is also kept in a second form, read as octal.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.debug.core.comm.MemoryDumpModule;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlock;

public class OS2200MemoryBlock extends OS2200DebugElement implements IMemoryBlock  {
	
	MemoryDumpModule memModule;
	long startAddress;
	long octalAddress;
	
	
	public OS2200MemoryBlock(MemoryDumpModule mdm, OS2200DebugTarget targ, 
							long startAdd) {
		super(targ);
		memModule = mdm;
		startAddress = startAdd;
		// The hexadecimal digits of the start address are parsed as octal digits. For example,
		// 0x100 gives "100", which reads as 64. Any hex digit from 8 to f makes parseLong throw
		// NumberFormatException.
		String hexDigits = Long.toHexString(startAddress);		
		Long startO = Long.parseLong(hexDigits, 8);
		octalAddress = startO;
	}
	
	@Override
	public byte[] getBytes() throws DebugException {
		return memModule.getThemInBytes();
	}

	public MemoryDumpModule getMemDump() {
		return memModule;
	}
	@Override
	public long getLength() {

		return memModule.getLength();

	}

	@Override
	public long getStartAddress() {
		return startAddress;
	}
	
	public long getOctalStartAddress() {
		return octalAddress;
	}

	@Override
	public void setValue(long offset, byte[] bytes) throws DebugException {

	}

	public boolean supportsValueModification() {
		return false;
	}

}
