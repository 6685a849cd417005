/*
 * Exposes a dumped range of target memory to the Eclipse Memory view as an extended, read-only
 * memory block. Contents always come from the MemoryDumpModule's byte array, where each
 * addressable unit spans 5 bytes, so addresses and unit offsets are multiplied by 5 before
 * indexing. Writes and base address changes are accepted but do nothing. Clients added through
 * connect are listed by getConnections. getAdapter hands out a cached label provider, the target
 * as the retrieval object, and the target's project for resource lookups.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.MemoryDumpModule;

import java.math.BigInteger;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.core.model.MemoryByte;

public class OS2200MemoryBlockExt extends OS2200DebugElement implements IMemoryBlockExtension {
	
	Object currentClient = null;
	OS2200DebugTarget targ;
	BigInteger startAdd;
	/**
	 * Length in units as given by the caller. getBigLength and the end address use it, while
	 * getLength asks the dump module instead.
	 */
	int lenDump;
	MemoryDumpModule memModule;
	/**
	 * Holds the same value as startAdd as a long; no octal reinterpretation happens here, unlike
	 * the plain memory block.
	 */
	long octalAddress;
	ArrayList<Object> clients;
	String expression;
	MemoryLabelProvider labelGiver = null;

	public OS2200MemoryBlockExt(MemoryDumpModule mdm, OS2200DebugTarget inTarget,
								BigInteger start, int length, String expression) {
		super(inTarget);
		memModule = mdm;
		targ = inTarget;
		startAdd = start;
		lenDump = length;
		Long startO = startAdd.longValue();
		octalAddress = startO;
		clients = new ArrayList<Object>();
		this.expression = expression;
	}


	
	@Override
	public byte[] getBytes() throws DebugException {
		return memModule.getThemInBytes();
	}

	@Override
	public long getLength() {

		return memModule.getLength();

	}

	@Override
	public long getStartAddress() {
		return startAdd.longValue();
	}
	
	public long getOctalStartAddress() {
		return octalAddress;
	}

	@Override
	public void setValue(long offset, byte[] bytes) 
		throws DebugException {
		
	}

	@Override
	public boolean supportsValueModification() {
		return false;
	}


	public int getAddressSize() throws DebugException {
		return 5;
	}
	

	/**
	 * Bytes per addressable unit; both getBytesFromAddress and getBytesFromOffset scale by it.
	 */
	public int getAddressableSize() throws DebugException {
		return 5;
	}
	
	
	@Override
	public Object[] getConnections() {
		Object[] objs = new Object[clients.size()];
		objs = clients.toArray(objs);

		return objs;
	}
	
	public MemoryDumpModule getMemDump() {
		return memModule;
	}

	public 	BigInteger getBigBaseAddress() throws DebugException {
		return startAdd;
	}


	public BigInteger getBigLength() throws DebugException {
		
		return BigInteger.valueOf(lenDump);
	}

	@Override
	public MemoryByte[] getBytesFromAddress(BigInteger address, long units)
			throws DebugException {
		BigInteger off;
		address.longValue();
		int startOff = 0;
		// An address at or below the start reads from byte 0. Above it, the difference in units
		// becomes a byte offset. For example, start 100 and address 102 give 2 units, which is 10
		// bytes.
		int compRes = address.compareTo(startAdd);
		if (compRes == 1) {
			off = address.subtract(startAdd);
			startOff = off.intValue() * getAddressableSize();
		}
		byte[] outBytes = memModule.getThemInBytes();
		// The request is trimmed to the bytes left after the offset and never drops below zero.
		// For example, 3 units ask for 15 bytes, but with 20 bytes dumped and offset 10 only 10
		// are returned.
		long numBytes = units * getAddressableSize();
		if (numBytes > (outBytes.length - startOff))
			numBytes = Math.max(0, outBytes.length - startOff);
		// The result has one slot per byte read, starting at the offset.
		MemoryByte[] mBytes = new MemoryByte[(int) numBytes];
		
		for (int ib = 0; ib < numBytes; ib++) 
			mBytes[ib] = new MemoryByte(outBytes[startOff + ib], (byte) (34 | MemoryByte.READABLE));
		
		return mBytes;
		
	}

	@Override
	public MemoryByte[] getBytesFromOffset(BigInteger unitOffset,
			long addressableUnits) throws DebugException {
		
		// unitOffset counts units from the block start, so offset 4 begins at byte 20. The length
		// is clamped the same way as in getBytesFromAddress.
		int startOff = unitOffset.intValue() * getAddressableSize();
		byte[] outBytes = memModule.getThemInBytes();
		long numBytes = addressableUnits * getAddressableSize();
		if (numBytes > (outBytes.length - startOff))
			numBytes = Math.max(0, outBytes.length - startOff);
		MemoryByte[] mBytes = new MemoryByte[(int) numBytes];
		
		for (int ib = 0; ib < numBytes; ib++) 
			mBytes[ib] = new MemoryByte(outBytes[startOff + ib], (byte) (34 | MemoryByte.READABLE));
		
		return mBytes;
	}

	

	@Override
	public String getExpression() {
		return expression;
	}



	@Override
	public BigInteger getMemoryBlockEndAddress() throws DebugException {
		// The end address is the start plus the caller's length in units, added as longs.
		return BigInteger.valueOf(startAdd.longValue() + lenDump);
	}



	@Override
	public IMemoryBlockRetrieval getMemoryBlockRetrieval() {
		return targ;
	}



	@Override
	public BigInteger getMemoryBlockStartAddress() throws DebugException {
		return startAdd;
	}



	@Override
	public void setBaseAddress(BigInteger address) throws DebugException {

	}



	@Override
	public void setValue(BigInteger offset, byte[] bytes) throws DebugException {

	}



	@Override
	public boolean supportBaseAddressModification() throws DebugException {
		return false;
	}



	@Override
	public boolean supportsChangeManagement() {
		return false;
	}


	@Override
	public void connect(Object client) {
		// The list is rebuilt after dispose has cleared it, so a client may connect again.
		if (clients == null) clients = new ArrayList<Object>();
		clients.add(client);
		
	}


	@Override
	public void disconnect(Object client) {
		// A null client or a disposed list is ignored; ArrayList.remove drops only the first equal
		// entry.
		if (clients != null && client != null) clients.remove(client);
	}


	@Override
	public void dispose() throws DebugException {
		clients = null;
		
	}



	public IDebugTarget getDebugTarget() {
		return targ;
	}


	@Override
	public ILaunch getLaunch() {
		return targ.getLaunch();
	}	

	@Override
	public Object getAdapter(Class adapter) {
		String str = adapter.getCanonicalName();
		OS2200CorePlugin.logger.debug("adapter sought " + str);
		
		// The adapter is matched by simple class name. The provider is created on first request
		// and reused afterwards.
		if (adapter.getSimpleName().equals("IElementLabelProvider")) {
			if (labelGiver == null)
				labelGiver = new MemoryLabelProvider(this);
			return labelGiver;
		}
		if (adapter.equals(IMemoryBlockRetrieval.class)) return targ;
		if (adapter.equals(IResource.class) ||
				adapter.equals(IProject.class)) {
					return targ.getProject();
				}
		if (adapter.equals(IMemoryBlockExtension.class)) return this;
		

		// The Memory view's renderings take their content adapters from the platform.
		return super.getAdapter(adapter);
	}


}
