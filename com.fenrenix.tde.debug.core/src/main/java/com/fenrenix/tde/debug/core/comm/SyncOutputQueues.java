/*
 * Holds one queue per kind of debugger reply, so the thread that parses replies can hand each
 * result to the thread that asked for it. Each addXQueue method appends an item and then wakes
 * every thread waiting on that queue's monitor. The matching getXQueued method blocks until an
 * item is present and then removes it. Each queue has its own monitor, so an item of one kind
 * never wakes a requester of another. Some getters also set a waiting flag while blocked, which
 * the xWaits methods report.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Senders and requesters of these queued items can be operating in different
 * threads.  Also, they can request or send an indeterminate number of times
 * with an inderministate number of items in the queue.
 * 
 * The requester polls the queue and waits for notification while it is empty.
 * The sender adds the item first and then notifies any waiting requester,
 * so the sender never has to wait.
 *
 */
public class SyncOutputQueues {
	
	/**
	 * Each queue object is also the monitor for its own wait and notifyAll calls, so each field
	 * must keep the same queue instance for the life of this object.
	 */
	private ConcurrentLinkedQueue <WalkbackPoint> WBQueue;
	private ConcurrentLinkedQueue <OneVarValue> OVQueue;
	private ConcurrentLinkedQueue <AllVariables> AVQueue;
	private ConcurrentLinkedQueue <TaskInfo> TIQueue;
	private ConcurrentLinkedQueue <ProcedureList> PLQueue;
	private ConcurrentLinkedQueue <OS2200RegisterSets> RegQueue;
	private ConcurrentLinkedQueue <StartLineInfo> SLQueue;
	private ConcurrentLinkedQueue <String> BPQueue;
	
	/**
	 * A flag is true only while a requester is inside the synchronized wait section of the
	 * matching getter.
	 */
	private boolean wbIsWaiting;
	private boolean ovIsWaiting;
	private boolean avIsWaiting;
	private boolean tiIsWaiting;
	private boolean plIsWaiting;
	private boolean rgIsWaiting;
	private boolean slIsWaiting;
	private boolean bpIsWaiting;

	public SyncOutputQueues () {
		WBQueue = new ConcurrentLinkedQueue <WalkbackPoint>();
		OVQueue = new ConcurrentLinkedQueue <OneVarValue>();
		AVQueue = new ConcurrentLinkedQueue <AllVariables>();
		TIQueue = new ConcurrentLinkedQueue <TaskInfo>();
		PLQueue = new ConcurrentLinkedQueue <ProcedureList>();
		RegQueue = new ConcurrentLinkedQueue <OS2200RegisterSets>();
		SLQueue = new ConcurrentLinkedQueue <StartLineInfo>();
		BPQueue = new ConcurrentLinkedQueue <String>();
		wbIsWaiting = false;
		ovIsWaiting = false;
		avIsWaiting = false;
		tiIsWaiting = false;
		plIsWaiting = false;
		rgIsWaiting = false;
		slIsWaiting = false;
		bpIsWaiting = false;
	}
	
	public void addOVQueue (OneVarValue val) {
		// The item is added before the lock is taken, and notifyAll wakes every waiting requester;
		// any that then find the queue empty go back to waiting.
		OVQueue.add(val);
		OS2200CorePlugin.logger.debug("OneVarValue added ");
		synchronized (OVQueue) {
			OVQueue.notifyAll();			
		}		
	}
	
	public OneVarValue getOVQueued () throws InterruptedException {
		OS2200CorePlugin.logger.debug("OneVarValue requested ");
		// A non-null first poll returns at once without touching the monitor.
		OneVarValue val = OVQueue.poll();
		while (val == null ) {
			synchronized (OVQueue) {
				ovIsWaiting = true;
				 // Checking isEmpty while holding the lock keeps a notification from being missed.
				 // An add that lands before this check makes the queue non-empty, so no wait
				 // happens; an add that lands after it can notify only once wait has released the
				 // lock.
				 if (OVQueue.isEmpty()) OVQueue.wait();
			}
			ovIsWaiting = false;
			// The loop polls again after each wake-up because another requester may have taken the
			// item first. An InterruptedException from wait propagates to the caller.
			val = OVQueue.poll();
		}
		OS2200CorePlugin.logger.debug("OneVarValue returned ");
		return val;
	}
	
	public void addSLQueue (StartLineInfo item) {
		SLQueue.add(item);
		OS2200CorePlugin.logger.debug("StartLineValue added ");
		synchronized (SLQueue) {
			SLQueue.notifyAll();			
		}		
	}
	
	public StartLineInfo getSLQueued () throws InterruptedException {
		OS2200CorePlugin.logger.debug("StartLineValue requested ");
		StartLineInfo val = SLQueue.poll();
		while (val == null ) {
			synchronized (SLQueue) {
				slIsWaiting = true;
				if (SLQueue.isEmpty()) SLQueue.wait();
			}
			slIsWaiting = false;
			val = SLQueue.poll();
		}
		OS2200CorePlugin.logger.debug("StartLineValue returned ");
		return val;
	}
	
	public void addAVQueue (AllVariables vars) {
		AVQueue.add(vars);
		OS2200CorePlugin.logger.debug("variables added ");
		synchronized (AVQueue) {
			AVQueue.notifyAll();			
		}		
	}

	public AllVariables getAVQueued () throws InterruptedException {
		OS2200CorePlugin.logger.debug("variables requested ");
		AllVariables val = AVQueue.poll();
		while (val == null ) {
			synchronized (AVQueue) {
				avIsWaiting = true;
				if (AVQueue.isEmpty()) AVQueue.wait();
			}
			avIsWaiting = false;
			val = AVQueue.poll();
		}
		OS2200CorePlugin.logger.debug("variables returned ");
		return val;
	}

	public void addWBQueue (WalkbackPoint wbp) {
		WBQueue.add(wbp);
		OS2200CorePlugin.logger.debug("Walkback added ");
		synchronized (WBQueue) {
			WBQueue.notifyAll();			
		}		
	}
	
	public WalkbackPoint getWBQueued () throws InterruptedException {
		OS2200CorePlugin.logger.debug("Walkback requested ");
		WalkbackPoint wbp = WBQueue.poll();
		while (wbp == null ) {
			synchronized (WBQueue) {
				if (WBQueue.isEmpty()) WBQueue.wait();
			}
			wbp = WBQueue.poll();
		}
		OS2200CorePlugin.logger.debug("Walkback returned ");
		return wbp;
	}	
	
	public void addPLQueue (ProcedureList procList) {
		PLQueue.add(procList);
		OS2200CorePlugin.logger.debug("ProcedureList added ");
		synchronized (PLQueue) {
			PLQueue.notifyAll();			
		}		
	}
	
	public ProcedureList getPLQueued () throws InterruptedException {
		OS2200CorePlugin.logger.debug("ProcedureList requested ");
		ProcedureList pl = PLQueue.poll();
		while (pl == null ) {
			synchronized (PLQueue) {
				plIsWaiting = true;
				if (PLQueue.isEmpty()) PLQueue.wait();
			}
			plIsWaiting = false;
			pl = PLQueue.poll();
		}
		OS2200CorePlugin.logger.debug("ProcedureList returned ");
		return pl;
	}		
	
	public void addRegQueue (OS2200RegisterSets reg) {
		RegQueue.add(reg);
		OS2200CorePlugin.logger.debug("RegisterSet added ");
		synchronized (RegQueue) {
			RegQueue.notifyAll();			
		}		
	}
	
	public OS2200RegisterSets getRegQueued () throws InterruptedException {
		OS2200CorePlugin.logger.debug("RegisterSet requested ");
		OS2200RegisterSets reg = RegQueue.poll();
		while (reg == null ) {
			synchronized (RegQueue) {
				rgIsWaiting = true;
				if (RegQueue.isEmpty()) RegQueue.wait();
			}
			rgIsWaiting = false;
			reg = RegQueue.poll();
		}
		OS2200CorePlugin.logger.debug("RegisterSet returned ");
		return reg;
	}

	/**
	 * Breakpoint-set replies use the same poll, check-and-wait and re-poll loop, with no waiting
	 * flag.
	 */
	public String getBPQueued () throws InterruptedException {
		OS2200CorePlugin.logger.debug("Breakpoint set requested ");
		String bp = BPQueue.poll();
		while (bp == null ) {
			synchronized (BPQueue) {
				if (BPQueue.isEmpty()) BPQueue.wait();
			}
			bp = BPQueue.poll();
		}
		OS2200CorePlugin.logger.debug("Breakpoint set returned ");
		return bp;
	}
	
	public void addBPQueue (String bpPoint) {
		BPQueue.add(bpPoint);
		OS2200CorePlugin.logger.debug("Breakpoint set added ");
		synchronized (BPQueue) {
			BPQueue.notifyAll();
		}
	}

	/**
	 * These report whether a requester is blocked at this moment, and the value can change as soon
	 * as it is read.
	 */
	public boolean wbWaits () {
		return wbIsWaiting;
	}

	public boolean ovWaits () {
		return ovIsWaiting;
	}
	
	public boolean avWaits () {
		return avIsWaiting;
	}
	
	public boolean tiWaits () {
		return tiIsWaiting;
	}
	
	public boolean plWaits () {
		return plIsWaiting;
	}
	
	public boolean rgWaits () {
		return rgIsWaiting;
	}
	
}
