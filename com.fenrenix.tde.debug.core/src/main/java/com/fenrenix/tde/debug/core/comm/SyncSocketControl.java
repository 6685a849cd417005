package com.fenrenix.tde.debug.core.comm;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * the purpose of this class is to process incoming messages.
 * There can be some messages that require additional
 * messages to perform a token.  thus, when
 * a message occurs that isn't complete, this thread will hold it while
 * the next message is joined to it and then resubmit it to be parsed.
 *
 */
public class SyncSocketControl extends Thread {

	ConcurrentLinkedQueue <InMessage> MsgQueue;
	boolean syncOn = false;
	DebugSocketControl socketControl;
	boolean endThis;

	/**
	 * construct.
	 * @param q
	 */
	public SyncSocketControl (ConcurrentLinkedQueue <InMessage> q, DebugSocketControl s) {
		super();
		MsgQueue = q;
		socketControl = s;
	}
	
 
	/**
	 * Runs until interrupted or until endThis is set; setting endThis takes effect only when the
	 * loop next tests it.
	 */
	public void run () {
		try {
			// process item on the queue as they become available
			while (!endThis) {
				InMessage aMsg = MsgQueue.poll();
				if (aMsg == null) {
					synchronized (MsgQueue) {
						if (MsgQueue.isEmpty())
							MsgQueue.wait();
					}
				} else
				if (syncOn) {
					System.out.println("doing sync");
					aMsg.parse();
					// An incomplete message absorbs the following queued messages, reparsing after
					// each merge, until it parses complete; only then is it branched.
					while (!aMsg.complete()) {
						InMessage nMsg = MsgQueue.poll();
						if (nMsg == null) {
							synchronized (MsgQueue) {
								if (MsgQueue.isEmpty())
									MsgQueue.wait();
								System.out.println("afterwaiter");
								}
							nMsg = MsgQueue.poll();
							}
														
						if (nMsg != null) {
							aMsg.mergeMsg(nMsg.getMessage());
							aMsg.parse();							
						}
					}					
					if (aMsg != null) {
						socketControl.branchMessageType(aMsg);								// and branch per msg type.							
					}			
				}

			
			}
		}
		catch (InterruptedException e) {
			endThis = true;
		}

	}

	protected void setSync (boolean setValue) {
		 Thread.State state = this.getState();
		
		
		syncOn = setValue;
		// Turning sync off leaves the thread running, as the loop only drops messages while
		// syncOn is false: a Thread can be started only once, so start() is called only while it
		// is still NEW.
		if (syncOn) {
			endThis = false;
			if (state.compareTo(Thread.State.NEW) == 0)
				start();
		}		
	}
}
