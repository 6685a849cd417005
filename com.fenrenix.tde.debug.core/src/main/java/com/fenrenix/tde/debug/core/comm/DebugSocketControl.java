/*
 * Runs one debug connection as a thread. run() accepts the debugged program on listenPort, starts
 * a DebugSocket reader that fills a DebugInputBuffer, and starts a chained instance on the next
 * port. handleMessages() then passes each complete InMessage to branchMessageType. That method
 * either forwards an event to the IDebugListeners on a new thread, or collects multi-line replies
 * in fields guarded by "going" flags. Finished replies go to SyncOutputQueues or to
 * writer.syncNotify, so a thread waiting on a sent command can continue. CallTimer resends a
 * pending request through the same input buffer, and interrupt() closes sockets down the whole
 * chain.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Each instance serves one accepted connection; instances are linked through nextSockControl, and
 * each new link listens one port above the previous one.
 */
public class DebugSocketControl extends Thread {
	/*
	 * This class handles the direct input/output from the socket 
	 */
	
	 // After connection, finite states rule
	
	private int listenPort;
	/**
	 * Compared with the tpIDSTRING payload to decide between the Validated and Rejected states.
	 */
	private String programID;
	/**
	 * Reader thread that splits incoming socket data into bufferControl; interrupt() stops it,
	 * waits briefly and drops the reference.
	 */
	DebugSocket msgSocket;
	private IAcceptListener acceptor;
	/**
	 * Checked by the handleMessages loop and by every CallTimer loop; setting it stops both, but
	 * the message loop only sees it between messages.
	 */
	private boolean endThis = false;
	private ArrayList<IDebugListener> dbListeners;
	private OutputStream os;
	private ProcedureList pl;
	private AllVariables allVars;
	/**
	 * The collector flags from here to oneVarGoing route generic tpUKPound lines to whichever
	 * reply is being built; each is set by its start message and cleared by its end message.
	 */
	private boolean varsGoing = false;
	private boolean procListGoing = false;
	private boolean SDDbankListGoing = false;
	private boolean EltMapGoing = false;
	private boolean oneVarGoing = false;

	WriterTo2200 writer;
	private SDDBankList sddBanks;
	private WalkbackPoint wbPoint = null;
	
	private ProgramPoint sPoint = null;
	private StartLineInfo startPoint = null;
	/**
	 * Starts as "" so tpSDDBankListEnd abandons source mapping when neither a stop point nor start
	 * line info supplies an element name.
	 */
	private String omEltName = "";
	private TrapPoint trpPoint;
	private TrapChangePoint trpChgPt;
	private ErrorCondtionPoint ecdPt;
	private TrapCondition trpCnd;
	private boolean gettingWalkback = false;
	private OneVarValue oneVarV;
	private SyncSocketControl SyncSC;
	/**
	 * Element map filled by one tpSourceMap reply per SDD bank and handed to writer.syncNotify
	 * once the bank list is exhausted.
	 */
	Hashtable<String, String> omTable;
	/**
	 * Kept as a field so interrupt() can close it, which makes a blocked accept() in run() throw.
	 */
	private ServerSocket listenSocket;
	private ServerSocket listenSocket2;
	private Socket writeSocket;
	private OutputStream taskOneStream;
	private WriterTo2200 taskOneWriter;
	private OS2200RegisterSets rSets;
	private MemoryDumpModule memDumpMod;
	private boolean doingMemDump = false;
	private boolean doingStep = false;
	private boolean gettingTasks = false;
	private ArrayList<TaskInfo> taskList = null;
	private TaskInfo currentTask;
	/**
	 * Text of the latest tpERROR_MSG; "" means no error is pending. Trap execution, one-variable
	 * replies and checkForWaiters consume it and reset it to "".
	 */
	private String lastErrorMessage;
	/**
	 * Non-null while a request that CallTimer may resend is outstanding; a matching reply stops it
	 * and sets it back to null.
	 */
	private CallTimer callTimer;
	private boolean connectFailed;
	private ConnectSocketTwo connSck2;
	private DebugListener myDl;
	private boolean taskSuspended;
	private boolean gettingPadsProcLevel;
	int fileBlockCount;
	/**
	 * preConnect until accept() succeeds, then Connect, then Validated or Rejected after the ID
	 * check; tpINITIAL stops are only reported once Validated.
	 */
	OS2200DebugConnect.InitState initState;
	SynchWaiter synchWait;
	private Socket eventSocket;
	private String currentSDDBank;
	private boolean waitControl;
	private OS2200DebugConnect dbgConnect;
	private String owner_task_id;
	private DebugSocketControl nextSockControl;
	/**
	 * Lets the inner ConnectSocketTwo pass the outer instance to the WriterTo2200 it builds.
	 */
	private DebugSocketControl mySocketControl;
	/**
	 * Concatenation of tpFileBlock payloads, reset by tpFileBlockStart and attached to the
	 * variable dump at tpAllVarsEnd.
	 */
	private String fileBlock = "";
	private boolean fileBlockGoing;
	/**
	 * Created in run() only after a connection exists; the DebugSocket reader and CallTimer
	 * threads add to it, and this thread takes from it.
	 */
	private DebugInputBuffer bufferControl;
	/**
	 * Set first in interrupt() so that the exception from closing the listen socket is logged as
	 * shutdown rather than reported as an abort.
	 */
	private boolean interrupting;
	private SyncOutputQueues dscSynchs; 
	
	public boolean isGettingPadsProcLevel() {
		return gettingPadsProcLevel;
	}

	public void setGettingPadsProcLevel(boolean gettingPadLevel) {
		this.gettingPadsProcLevel = gettingPadLevel;
	}

	/**
	 * waitControl marks the primary handler; chained instances created in run() pass false. No
	 * socket is opened until start() runs run().
	 */
	DebugSocketControl(int listenPrt, String progID, boolean waitControl, OS2200DebugConnect dbgConnect) {		
		listenPort = listenPrt;
		programID = progID;
		dbListeners = new ArrayList<IDebugListener>();
		initState = OS2200DebugConnect.InitState.preConnect;
		lastErrorMessage = "";
		synchWait = SynchWaiter.waitNone;
		this.waitControl = waitControl;
		this.dbgConnect = dbgConnect;
		nextSockControl = null;
		writeSocket = null;
		taskOneStream = null;
		mySocketControl = this;
		taskOneWriter = null;
		fileBlockGoing = true;
		fileBlock = "";
		varsGoing = false;
		taskSuspended = false;
		gettingPadsProcLevel = false;
		interrupting = false;
	}
	
	public void setSynchWait(SynchWaiter val) {
		synchWait = val;
	}
	
	public DebugSocketControl getNextSockControl() {
		return nextSockControl;
	}

	public void setNextSockControl(DebugSocketControl nextSockControl) {
		this.nextSockControl = nextSockControl;
	}

	public String getOwner_task_id() {
		return owner_task_id;
	}
	
	public void setSuspendState (boolean isSuspended) {
		this.taskSuspended = isSuspended;
	}
	
	void addAcceptListener(IAcceptListener acceptor) {
		this.acceptor = acceptor;
	}
	
	/**
	 * Shows the error dialog and then tells listeners the session aborted, passing the same text
	 * as a tpPrestartAbort callback.
	 */
	void sendErrorMsgWithTerm (String Msg) {
		sendErrorMsg(Msg);
		InMessage m = new InMessage(Msg);
		m.setFake(MessageType.tpPrestartAbort);		
		callDebugListeners(new DebugCallback(MessageType.tpPrestartAbort, Msg));
	}
	
	/**
	 * Also remembers the most recently added listener in myDl.
	 */
	void addDebugListener(DebugListener dl) {
		dbListeners.add(dl);
	    myDl = dl;
	}
	
	
	public OutputStream getTaskOneStream() {
		return taskOneStream;
	}

	public boolean isPrimaryTaskHandler() {
		return waitControl;
	}

	public boolean procListGoing() {
		return procListGoing;
	}

	/**
	 * The dialog is posted with asyncExec, so this returns at once on any thread; a failure while
	 * opening it happens on the display thread and is only logged.
	 */
	void sendErrorMsg(final String inMSg) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					MessageDialog.openError(
							OS2200FileInterface.UIActiveWindow().getShell(),
								Messages.getString("DebugSocketControl_0"), inMSg); //$NON-NLS-1$
				} catch (final Exception e) {
					OS2200CorePlugin.logger.info("error posting debug message", e); //$NON-NLS-1$
				}
			}
		});
	}

	
	/**
	 * Same as sendErrorMsg, for callers without an instance; it uses a different title key.
	 */
	static void sendErrorMsgStatic(final String inMSg) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					MessageDialog.openError(
							OS2200FileInterface.UIActiveWindow().getShell(),
						Messages.getString("DebugSocketControl_1"), inMSg); //$NON-NLS-1$
				} catch (final Exception e) {
					OS2200CorePlugin.logger.info("error posting debug message", e); //$NON-NLS-1$
				}
			}
		});
	}
	
	/**
	 * All listeners receive the same DebugCallback object, one after another in registration
	 * order, on the single new thread. setCallerControl is called before that thread starts, so
	 * listeners can reach this instance.
	 */
	void callDebugListeners(final DebugCallback dcf) {
		// this calls all of the listeners in a separate thread so this thread can continue
		// while the work is being done
		dcf.setCallerControl(this);
		new Thread() { 
		    @Override
			public void run() {
		    	DebugCallback callDbg;
		    	if (dbListeners.size() > 0) {	    		
		    		for (Iterator itr = dbListeners.iterator(); itr.hasNext();) {
		    			IDebugListener dl = (IDebugListener) itr.next();
		    			callDbg = dcf;
		    			dl.debugCall(callDbg);
		    		}
		    	}
		    }
		}.start();
	}
	
	void removeDebugListener(DebugListener dl) {
		if (dbListeners.size() > 0) {
			dbListeners.remove(dl);
		}
	}

	
	/**
	 * Logs the failure, shows it in a dialog, and then sends listeners a synthesized
	 * tpPrecipitousTerminate so the session is torn down.
	 */
	protected void readSocketError(Exception e) {
		OS2200CorePlugin.logger.info("Socket error sent", e); //$NON-NLS-1$
		sendErrorMsg(Messages.getString("DebugSocketControl_2") +e.getLocalizedMessage()); //$NON-NLS-1$
		InMessage m = new InMessage(Messages.getString("DebugSocketControl_3")); //$NON-NLS-1$
		m.setFake(MessageType.tpPrecipitousTerminate);
		callDebugListeners(new DebugCallback(m.getType(), m.getObject()));
	}
	
	/**
	 * Progress text for the user, delivered to listeners as a synthesized tpMonitorMessage.
	 */
	protected void sendMonitorMessage (String theMsg) {
		OS2200CorePlugin.logger.debug("monitor message"); //$NON-NLS-1$
		InMessage m = new InMessage(theMsg);
		m.setFake(MessageType.tpMonitorMessage);
		callDebugListeners(new DebugCallback(m.getType(), theMsg));
	}
	
	protected OS2200DebugConnect getMainConnect() {
		return dbgConnect;
	}
	
	public void run() {
		Socket link = null;
		eventSocket = null;
		OS2200CorePlugin.logger.debug("listening for debug program"); //$NON-NLS-1$
		int nextPort = listenPort + 1;

		try {
			sendMonitorMessage(Messages.getString("DebugSocketControl_4"));			 //$NON-NLS-1$
			// accept() blocks until the debugged program connects; interrupt() closes this socket
			// to break the wait with an exception.
			listenSocket = new ServerSocket(listenPort);
			link = listenSocket.accept();
			eventSocket = link;
			OS2200CorePlugin.logger.debug("first socket connection response using port " + listenPort); //$NON-NLS-1$
			sendMonitorMessage(Messages.getString("DebugSocketControl_5")); //$NON-NLS-1$
			initState = OS2200DebugConnect.InitState.Connect;
			OS2200CorePlugin.logger.debug("Connected to program"); //$NON-NLS-1$
		} catch (final IOException e) {			
			// A bind failure, whose message contains JVM_Bind, additionally gets a dialog naming
			// the port.
			if (e.getMessage().indexOf("JVM_Bind") >= 0) { //$NON-NLS-1$
				sendErrorMsg(Messages.getString("DebugSocketControl_6") //$NON-NLS-1$
						+ Integer.toString(listenPort)
						+ Messages.getString("DebugSocketControl_7")); //$NON-NLS-1$
			}
			// During interrupt() the exception is expected from the close, so it is only logged;
			// otherwise listeners are told the start was aborted.
			if (!interrupting) {
				if (! (e instanceof SocketException)) {
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
				}		
				OS2200CorePlugin.logger.info("Error listening for debug program", e); //$NON-NLS-1$
				callDebugListeners(new DebugCallback (MessageType.tpPrestartAbort, e.getMessage()));
			} else {
				OS2200CorePlugin.logger.debug("Exception closing", e);
			}
			return;  //	Nothing can be done.  Go away
		}
		
		// The buffer must exist before the reader starts, because DebugSocket fills it and
		// handleMessages drains it.
		bufferControl = new DebugInputBuffer();
		msgSocket = new DebugSocket (eventSocket, bufferControl, this);
		msgSocket.start();
		
		// The next link is started only after this one has connected, so at most one link in the
		// chain is waiting in accept() at a time. It is never the primary handler and uses the
		// connection's shared listener.
		nextSockControl = new DebugSocketControl(nextPort, programID, false, dbgConnect);
		nextSockControl.addDebugListener(dbgConnect.getDebugListner());
		nextSockControl.start();
		OS2200CorePlugin.logger.debug("Message reader started"); //$NON-NLS-1$
		
		//	Start talking back
		try {
			// Replies go out on the same socket the messages arrive on; a failure here is only
			// logged, and handleMessages still runs.
			os = link.getOutputStream();
			dscSynchs = new SyncOutputQueues();
			writer = new WriterTo2200 (os, dscSynchs, this);
		
			// A single newline is written first to begin the exchange with the connected program.
			byte[] b = "\n".getBytes();		 //$NON-NLS-1$
			os.write(b);
			OS2200CorePlugin.logger.debug("Return sent"); //$NON-NLS-1$
		} catch (final IOException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
			OS2200CorePlugin.logger.info("Error kicking off communication", e); //$NON-NLS-1$
		}	
		
		handleMessages();
	}

	/**
	 * The loop blocks on the buffer for each message. It exits when endThis is seen after a
	 * message, or when a buffer call throws InterruptedException.
	 */
	private void handleMessages() {
		InMessage m;
		try {
			while (!endThis) {
				m = bufferControl.getNextMessage();
				m.parse();			
				// A message split across reads is completed by merging following fragments and
				// re-parsing. A null fragment is skipped and the wait repeats.
				while (!m.complete()) {
					InMessage m1 = bufferControl.getNextMessage();
					if (m1 != null) {
						m.mergeMsg(m1.getMessage());
						m.parse();
					}					
				}
				if (m != null) {
					branchMessageType(m);
				}
			}
		} catch (InterruptedException e) {
			endThis = true;
			OS2200CorePlugin.logger.debug("handle messages interrupted");
		}
	}
	
	/**
	 * Passes the stop to this link's reader and then recursively to every later link in the chain.
	 */
	public void writeStop() {	
		if (msgSocket != null) {
			msgSocket.doingStop();			
		}
		if (nextSockControl != null) {
			nextSockControl.writeStop();
		}
	} 
	
	/**
	 * Overrides Thread.interrupt to release resources first. After a connection it stops the loop,
	 * the reader, the writer and all sockets. Before a connection it only closes the listen
	 * sockets. Either way it recurses down the chain and interrupts this thread last. Any
	 * exception is logged and not thrown.
	 */
	public void interrupt() {	
		OS2200CorePlugin.logger.debug("Interrupting " + owner_task_id);
		interrupting = true;
		
		try {
			if (initState != OS2200DebugConnect.InitState.preConnect) {
				endThis = true;		
			
				if (msgSocket != null) {
					msgSocket.interrupt();
					// The reader is given at most 10 ms to finish before its reference is dropped.
					msgSocket.join(10);
					msgSocket = null;				
				}		
				
				if (writer != null) {
					writer = null;
				}
				OS2200CorePlugin.logger.debug("Listener Thread interrupted"); //$NON-NLS-1$
				
				try {  	
					if (writeSocket != null) {
						// Output is shut down before the streams and socket are closed.
						writeSocket.shutdownOutput();
						os.close();
						writeSocket.close();
					}
					os = null;
					writeSocket = null;
					OS2200CorePlugin.logger.debug("Writing shut down"); //$NON-NLS-1$	  	
				} catch (final IOException e) {
					OS2200CorePlugin.logger.info("exception closing writer", e); //$NON-NLS-1$
				}
				
				if (connSck2 != null) {
					connSck2.interrupt();
				}
								
				if (listenSocket2 != null) {
					listenSocket2.close();
					listenSocket2 = null;								
				}
			
				if (listenSocket != null) {
					listenSocket.close();
					listenSocket = null;
				}
			} else {
				if (initState == OS2200DebugConnect.InitState.preConnect) {
					if (listenSocket != null) {
						listenSocket.close();
						listenSocket = null;
						if (listenSocket2 != null) {
							// listenSocket2 is closed only if it was bound.
							if (listenSocket2.isBound()) {
								listenSocket2.close();
							} 
						}
						listenSocket2 = null;
					}
				}
			}
			
			if (nextSockControl != null){
				nextSockControl.interrupt();
			}
			// Called last, so the thread is interrupted only after its sockets are closed.
			super.interrupt();		
		} catch (final Exception ex) {
			OS2200CorePlugin.logger.error("Unable to End Debug Session", ex); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("error ending debug session", ex); //$NON-NLS-1$
		}
	}
	
	public void setDoingStep(boolean val) {doingStep = val;}
	public OS2200DebugConnect.InitState getInitState () {return initState;}
	
	/**
	 * Runs on this thread, one message at a time. Stop events are dropped while the writer is
	 * walking back. When a step is pending, its waiter is released with lastErrorMessage before
	 * the stop is reported.
	 */
	protected void branchMessageType (InMessage m) {
		MessageType mt = m.getType();
		
		switch (mt) {
		case tpSTEP:
			if (writer.walkingBack()) break;  // ignore this
			if (doingStep) {
				writer.syncNotify(lastErrorMessage);
				doingStep = false;
			}
			// The payload of a step stop is cast to StopPoint and kept as the current stop point,
			// which later supplies omElt for source mapping.
			sPoint = (StopPoint) m.getObject();
			callDebugListeners(new DebugCallback(mt, m.getObject()));
			break;
		case tpINITIAL:
			if (writer.walkingBack())break; // ignore this
			if (initState == OS2200DebugConnect.InitState.Validated) {
				sPoint = (ProgramPoint)m.getObject();
				callDebugListeners(new DebugCallback(mt, m.getObject()));
			}
			break;
		case tpCommand:
			callDebugListeners(new DebugCallback(mt, null));
			break;
		// A procedure list arrives as this start, tpBracket lines and tpAllProcsEnd, which marks
		// the list complete and queues it for the waiting caller.
		case tpProcedureList:
			pl = new ProcedureList();
			procListGoing = true;
			break;
		case tpBracket:
			if (procListGoing) {
				pl.addProc(m.getMessage());
			}
			break;
		case tpAllProcsEnd:
			pl.complete = true;
			procListGoing = false;
			dscSynchs.addPLQueue(pl);
			break;
		// Variable dump lines are routed three ways: header lines until init is complete, then the
		// continuation of an unfinished variable, otherwise a new variable. Only the first two
		// branches leave the switch at once; after addVariable the other collector flags are still
		// checked.
		case tpUKPound:
			if (varsGoing) {
				if (!allVars.initIsComplete()) {
					allVars.addLine(m.getMessage());
					break;
				} else if (allVars.incompleteVariable()) {
					allVars.addToVariable(m.getMessage());
					break;
				} else {
					allVars.addVariable(m.getMessage());
				}
			}
			if  (oneVarGoing) {
				oneVarV.addString(m.getMessage());
			}
			if (SDDbankListGoing){
				sddBanks.addSDDBank(m.getMessage());
			}
			if  (doingMemDump) {
				memDumpMod.parseALine(m.getMessage());
			}
			break;
		case tpVarLocal:
			if (varsGoing) {
				allVars.addLocalVariableSet();
			}
			break;
		case tpVarGlobal:
			if (varsGoing) {
				allVars.addGlobalVariableSet();
			}
			break;
			
		case tpBar:
			if (varsGoing) {				
				allVars.addVariable(m.getMessage());
			}
			break;
			
		// The collected file block text is attached to the dump before it is queued, so
		// tpFileBlockEnd must come before tpAllVarsEnd.
		case tpAllVarsEnd:
			varsGoing = false;
			allVars.setArrray(fileBlock);
			dscSynchs.addAVQueue(allVars);
			break;
		case tpComma:
			if (varsGoing) {
				if (!allVars.initIsComplete()) {
					allVars.addLine(m.getMessage());
				}
			}
			break;
			
		case tpVarEndBars:
			if (varsGoing) {
				if (allVars.incompleteVariable()) {
					allVars.addToVariable(m.getMessage());
				}
			}
			break;
		// After the bank list ends, source names are requested one bank at a time, and each
		// tpSourceMap reply triggers the next request.
		case tpSDDBankListStart:
			SDDbankListGoing = true;
			sddBanks = new SDDBankList();
			break;
		case tpSDDBankListEnd:
			SDDbankListGoing = false;
			EltMapGoing = true;
			omTable = new Hashtable<String, String>();
			// The element name comes from the current stop point, or else from the start line
			// info. With no banks or no name, mapping stops and no source request is sent.
			String currName = sddBanks.getFirst();
			if (sPoint != null) {
				omEltName  = sPoint.omElt;
			} else if (startPoint != null) {
				omEltName = startPoint.startElement;
			}
			if (currName == null || omEltName.equals("")){
				EltMapGoing = false;
				break;
			}
			try {
				writer.getSourceName(sPoint.omElt, currName);
				currentSDDBank = currName;
				// Starts the timer so the request is sent again if no tpSourceMap arrives within
				// 20 seconds.
				callTimer = new CallTimer(TimerCall.sourceName);
				callTimer.start();
			} catch (final IOException e1) {
				OS2200CorePlugin.logger.info("IOError on getting task List", e1); //$NON-NLS-1$
				sendErrorMsg(Messages.getString("DebugSocketControl_9") + e1.getLocalizedMessage()); //$NON-NLS-1$
				m = new InMessage(Messages.getString("DebugSocketControl_10")); //$NON-NLS-1$
				m.setFake(MessageType.tpPrecipitousTerminate);
				callDebugListeners(new DebugCallback(m.getType(), m.getObject()));
			}	
			break;
		case tpSourceMap:
			// The reply ends the timer for this bank; join waits for the timer thread to stop
			// before a new request and timer are started.
			if (callTimer != null) { 
				callTimer.interrupt();
				try {
					callTimer.join();// let the callTimer get done
					callTimer = null;
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.debug("interruped while joining", e);
				}
			}
		    SDDBankList.addEltToOMMap(m.getMessage(), omTable);
		    currName = sddBanks.getNext();
		    // When getNext returns null, all banks are mapped and omTable is released to the
		    // waiter.
		    if (currName == null){
		    	EltMapGoing = false;
		    	writer.syncNotify(omTable);// let the task RUN
		    	break;
		    }
		    try {
				writer.getSourceName(omEltName, currName);
				currentSDDBank = currName;
				callTimer = new CallTimer(TimerCall.sourceName);
				callTimer.start();
			} catch (final IOException e1) {
				OS2200CorePlugin.logger.info("IOError on getting task List", e1); //$NON-NLS-1$
				sendErrorMsg(Messages.getString("DebugSocketControl_13") + e1.getLocalizedMessage()); //$NON-NLS-1$
				m = new InMessage(Messages.getString("DebugSocketControl_14")); //$NON-NLS-1$
				m.setFake(MessageType.tpPrecipitousTerminate);
				callDebugListeners(new DebugCallback(m.getType(), m.getObject()));
			}	
			break;

		// The first walkback line becomes the head and later lines are chained onto it. Completion
		// queues the head, or a point built from the completion line if none arrived, then clears
		// the head for the next walkback.
		case tpWALKBACK:
			if (gettingWalkback && wbPoint != null) {
				WalkbackPoint wbp = new WalkbackPoint(m.getMessage());	
				wbPoint.addNextWalkbackPoint (wbp);
			} else {
				wbPoint = new WalkbackPoint(m.getMessage());
			}
			gettingWalkback = true;
			break;
		case tpWALKBACK_COMPLETE:
			OS2200CorePlugin.logger.debug("returning walkback");
			gettingWalkback = false;
			if (wbPoint != null) {
				dscSynchs.addWBQueue(wbPoint);
			} else {
				wbPoint = new WalkbackPoint(m.getMessage());
				dscSynchs.addWBQueue(wbPoint);
			}
			wbPoint = null;
			break;
		case tpSTART_LINE:
			dscSynchs.addSLQueue((StartLineInfo) m.getObject());
			break;
		// A pending PADS proc level request takes the error text as its answer; any other error is
		// checked against waiting one-variable requests.
		case tpERROR_MSG:
			lastErrorMessage = m.getMessage();
			if (gettingPadsProcLevel) {
				writer.syncNotify(lastErrorMessage);
				gettingPadsProcLevel = false;
			} else {
				checkForWaiters(lastErrorMessage);				
			}
			break;
		// Without a pending step, a trap cancels any outstanding call timer.
		case tpTRAP_EXECUTION:
			if (writer.walkingBack())break; // ignore this
			if (doingStep) {
				writer.syncNotify(lastErrorMessage);
				doingStep = false;
			} else {
				if (callTimer != null) {
					callTimer.interrupt();
					callTimer = null;
				}
			}
			trpPoint = (TrapPoint) m.getObject();
			// A pending error message turns the trap into tpERROR_CONDITION, but only when the
			// trap point yields a non-empty element name; only in that case is the message
			// cleared.
			if (lastErrorMessage == null || lastErrorMessage.equals("")) {
				callDebugListeners(new DebugCallback(mt, m.getObject()));
			} else {
				ErrorCondtionPoint ecPoint = new ErrorCondtionPoint(trpPoint);
				String elt = ecPoint.getOmElt();		

				if (elt != null && elt.length() > 0) {
					
					callDebugListeners(new DebugCallback(MessageType.tpERROR_CONDITION, ecPoint));
					lastErrorMessage = "";
				} else {
					callDebugListeners(new DebugCallback(mt, m.getObject()));
				}
			}
			break;
		case tpTRAP_CHANGE:
			if (writer.walkingBack()) break; // ignore this
			if (doingStep) {
				writer.syncNotify(lastErrorMessage);
				doingStep = false;
			}
			trpChgPt = (TrapChangePoint)m.getObject();
			callDebugListeners(new DebugCallback(mt, m.getObject()));
			break;	
		case tpTRAP_CONDITION:
			OS2200CorePlugin.logger.debug("trap condition, task  " + owner_task_id);
			if (writer.walkingBack())break; // ignore this
			if (doingStep) {
				writer.syncNotify(lastErrorMessage);
				doingStep = false;
			}
			trpCnd = (TrapCondition)m.getObject();
			
			callDebugListeners(new DebugCallback(mt, m.getObject()));
			break;	
		case tpERROR_CONDITION:
			if (writer.walkingBack())break; // ignore this
			if (doingStep) {
				writer.syncNotify(lastErrorMessage);
				doingStep = false;
			}
			ecdPt = (ErrorCondtionPoint)m.getObject();
			callDebugListeners(new DebugCallback(mt, m.getObject()));
			break;	
		// A different program ID moves the state to Rejected and sends tpWrongID; a matching ID
		// moves it to Validated, which enables tpINITIAL reports.
		case tpIDSTRING:
			sendMonitorMessage(Messages.getString("DebugSocketControl_8")); //$NON-NLS-1$
			String theProg = (String) m.getObject();	
			if (!programID.equals(theProg)) {
				//	They've connected with the wrong program!!!  Alert the listeners
				try {
					initState = OS2200DebugConnect.InitState.Rejected;
					callDebugListeners(new DebugCallback(MessageType.tpWrongID, theProg));
				} catch (final Exception e) {	
					endThis = true;
				}	
			} else {
				initState = OS2200DebugConnect.InitState.Validated;
				OS2200DebugConnect.Logit("ID okay"); //$NON-NLS-1$				
			} 
			break;
		case tpPROGRAM_EXIT:
			callDebugListeners(new DebugCallback(mt, m.getObject()));
			break;
		// The breakpoint reply queued is lastErrorMessage, which is "" when no error preceded
		// tpTRAP_SET.
		case tpTRAP_SET:
			dscSynchs.addBPQueue(lastErrorMessage);
			if (doingStep) {
				writer.syncNotify(lastErrorMessage);				
				doingStep = false;
			} 
 
			break;
		case tpStep_Set:
			if (doingStep) {
				writer.syncNotify(lastErrorMessage);
				doingStep = false;
			}
			break;
		// The first value line creates the OneVarValue; later lines, including tpUKPound lines
		// while oneVarGoing is set, are appended to it.
		case tpVARIABLE_VALUE:
			if (!oneVarGoing) {
				oneVarGoing = true;
				oneVarV = new OneVarValue(m.getMessage(), this);
			} else {
				oneVarV.addString(m.getMessage());
			}
			break;
		case tpALL_VARS:
			allVars = new AllVariables();
			varsGoing = true;
			break;	
		// An end without a start still produces a value built from the end line. Any pending error
		// is attached and cleared before parsing, so every request receives exactly one queued
		// reply.
		case tpEnd_Variable_Value:
			oneVarGoing = false;
			if (oneVarV == null) {
				oneVarV = new OneVarValue(m.getMessage(), this);
			}
			if (lastErrorMessage != null && !lastErrorMessage.equals("")){
				oneVarV.addErrorMessage(lastErrorMessage);
				lastErrorMessage = "";
			}
			oneVarV.parseString();
			dscSynchs.addOVQueue(oneVarV);
			oneVarV = null;
			break;
		case tpCONTEXT:
			writer.syncNotify(m.getObject());
			break;
		case tpSimpleExit:
			callDebugListeners(new DebugCallback(mt, m.getObject()));
			break;
		case tpTASKTERMINATE:
			callDebugListeners(new DebugCallback(mt, m.getObject()));
			break;
		// Lines are added to whichever register group setX, setA or setR selected last. The set is
		// created by the first group start and cleared at the end, so the next dump starts fresh.
		case tpRegister:
			rSets.addReg(m.getMessage());
			break;
			
		case tpXRegStart:
			if (rSets == null){
				rSets = new OS2200RegisterSets();
			}
			rSets.setX();
			break;
			
		case tpARegStart:
			if (rSets == null) {
				rSets = new OS2200RegisterSets();
			}
			rSets.setA();
				break;
				
		case tpRRegStart:
			if (rSets == null) {
				rSets = new OS2200RegisterSets();
			}
			rSets.setR();
				break;

		case tpEndRegister:
			dscSynchs.addRegQueue(rSets);
			rSets = null;
			break;	
			
		// Dump lines arrive as tpUKPound and are parsed while doingMemDump is set; the end passes
		// the whole module to the waiter.
		case tpMEMDUMP:
			doingMemDump = true;
			memDumpMod = new MemoryDumpModule();	
			break;
		case tpENDMEMDUMP:
			doingMemDump = false;
			writer.syncNotify(memDumpMod);
			break;
		// These three types have no action on this thread.
		case tpPrestartAbort:
			break;
		case tpMonitorMessage:
			break;
		case tpWrongID:
			break;
		case tpTaskInit:
			callDebugListeners (new DebugCallback(MessageType.tpTaskInit, null));
			break;
		// Each PADS ID line closes the previous task and opens a new one, and the following LSID,
		// system ID and status lines fill it. For the lines PADS A, LSID, PADS B, end, the list
		// becomes [A, B].
		case tpTaskPadsID:
			if (currentTask != null) {
				taskList.add(currentTask);
			}
			currentTask = new TaskInfo();
			currentTask.parsePadsLine(m.getMessage());
			break;
		case tpTaskLSID:
			currentTask.parseLSIDLine(m.getMessage());
			break;
		case tpTaskSysID:
			currentTask.parseSysUniqueID(m.getMessage());
			break;
		case tpTaskStatus:
			currentTask.parseTaskState(m.getMessage());
			break;
		case tpTaskListEnd:
			gettingTasks = false;
			if (currentTask != null) {
				taskList.add(currentTask);
			}
			writer.syncNotify(taskList);
			currentTask = null;
			break;
		case tpGoDone:
			writer.syncNotify(m.getMessage());
			// falls through: a finished go also resets the task list
		case tpTaskListStart:
			gettingTasks = true;
			taskList = new ArrayList<TaskInfo>();
			currentTask = null;
			break;
		case tpCallTimerTimeout:
			  // The old timer is stopped, joined and replaced by an unstarted timer of the same
			  // kind.
			  if (callTimer == null) break; // no request is pending
			  TimerCall tType = null;
			  callTimer.interrupt();
			  try {
				tType = (TimerCall)m.getObject();
				callTimer.join();
				callTimer = new CallTimer(tType);
			} catch (InterruptedException e) {
				OS2200CorePlugin.logger.debug("interruped while joining", e);
			}
			
			try {
				switch (tType){
				case sourceName:
					// A source name timeout resends the request for currentSDDBank and restarts
					// the timer; a first go timeout calls writer.run() and leaves the new timer
					// unstarted.
					if (currentSDDBank == null){
						break;
					}
					OS2200CorePlugin.logger.debug("second call for " + currentSDDBank);
					writer.getSourceName(omEltName, currentSDDBank);
					callTimer.start();
					break;
				case firstGo:
					OS2200CorePlugin.logger.debug("second call for first go");
					writer.run();
					break;
				default:
					break;
				}
			} catch (final IOException e1) {
				OS2200CorePlugin.logger.info("IOError on getting task List", e1); //$NON-NLS-1$
				sendErrorMsg(Messages.getString("DebugSocketControl_11") + e1.getLocalizedMessage()); //$NON-NLS-1$
				m = new InMessage(Messages.getString("DebugSocketControl_12")); //$NON-NLS-1$
				m.setFake(MessageType.tpPrecipitousTerminate);
				callDebugListeners(new DebugCallback(m.getType(), m.getObject()));
			}				
		  break;
		case tpTaskId:
			// The first seven characters are dropped and the rest is parsed as an integer, so a
			// remainder of "0012" becomes "12". A remainder that is not a decimal integer throws
			// NumberFormatException.
			owner_task_id = (String) m.getObject();
			owner_task_id = Integer.valueOf(Integer.parseInt(owner_task_id.substring(7))).toString(); //we want it without front zeros
			// Registers this link with the connection under the shortened task id.
			dbgConnect.addDebugSocketControl(owner_task_id, this);
			break;
		case tpFileBlock:
			// The count is only used for the debug log once it passes 32.
			fileBlockCount++;
			if (fileBlockCount > 32) {
				OS2200CorePlugin.logger.debug("file blockcount nearing end");
			}
			fileBlock = fileBlock + (String)m.getObject();
			break;
		case tpFileBlockStart:
			fileBlock = "";
			fileBlockGoing = true;
			fileBlockCount = 0;
			break;
		case tpFileBlockEnd:
			fileBlockGoing = false;
			break;
		case tpPADSLIB_LEVEL:
			// The text after the statement name's length is trimmed and stored on the connection
			// as the PADS library level.
			String padsLibLevel = m.MsgIn;
			padsLibLevel = padsLibLevel.substring(InMessage.statement_array[m.statementIndex].name_length);
			padsLibLevel = padsLibLevel.trim();
			dbgConnect.setPadsLibLevel(padsLibLevel);
			OS2200CorePlugin.logger.debug("padslib level set");
			break;
		case tpPADSLIBPROC_LEVEL:
			String procLevel = m.getMessage();
			// A PADS proc level reply releases the waiter and clears the pending flag.
			gettingPadsProcLevel = false;
			writer.syncNotify(procLevel);
			break;
		default:
			break;
		
		}	
	}

	public WriterTo2200 getWriter() {
		return writer;
	}
	
	public WriterTo2200 getTaskOneWriter () {
		return taskOneWriter;
	}

	/**
	 * Only sets the flag; handleMessages notices it after the next message arrives.
	 */
	public void stopThis() {
		endThis = true;		
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}
	
	void checkForWaiters(String errMsg) {
		/*
		 * We check error messages here to match them up to certain commands we've sent over
		 */
		
		String theMsg = errMsg.toLowerCase();
		// The message is lowercased before matching, and a match counts only when indexOf is above
		// 0, so the text must start after the first character.
		if (theMsg.indexOf("procedure disp1var3 not found") > 0 || theMsg.indexOf("procedure disp1var2 not found") > 0) {
			// When a one-variable request is waiting, it gets a placeholder value carrying the
			// error, so the waiter is not left without a reply.
			if (dscSynchs.ovWaits()) {
				oneVarGoing = false;
				if (oneVarV == null) {
					oneVarV = new OneVarValue("# VARIABLE VALUE  bad [bad]", this);
				}
				oneVarV.addErrorMessage(lastErrorMessage);
				lastErrorMessage = "";
				oneVarV.parseString();
				dscSynchs.addOVQueue(oneVarV);
				oneVarV = null;
			}
		}
	}

	public int getListenPort() {
		return listenPort;
	}

	public String getTaskId () {
		return owner_task_id;
	}
	
	/**
	 * Accepts a second connection on listenPort + 1 and builds taskOneWriter on it, sharing the
	 * same reply queues. A failure is only logged, which leaves taskOneWriter null.
	 */
	class ConnectSocketTwo extends Thread {
		public void run() {
			try {
				listenSocket2 = new ServerSocket(listenPort + 1);
				writeSocket = listenSocket2.accept();
				taskOneStream = writeSocket.getOutputStream();
				taskOneWriter = new WriterTo2200(taskOneStream, dscSynchs, mySocketControl);
				OS2200CorePlugin.logger.debug("second socket connection response");
			} catch (final IOException e) {
				OS2200CorePlugin.logger.debug("IO Error connecting to socket 2", e);
			}
		}
		
	}
	
	/**
	 * Kind of request a CallTimer resends; it travels as the timeout message's payload, and the
	 * switch uses the constant itself, not its number.
	 */
	enum TimerCall {
		sourceName (1), firstGo (2);
		private final int value;
		
		private TimerCall (int v) {
			value = v;
		}	
		public int value () {return value;}
	}
	
	enum SynchWaiter {
		waitNone(0), waitRun(1), waitFirstLine(2), waitProcs(3), waitSetTrap(4);
		private final int value;
		private SynchWaiter (int v) { value = v;}
		
		public int value () {return value;}
	}
	
	/**
	 * Runs until interrupted or until endThis is set; interrupting it is how a pending request is
	 * cancelled once its reply arrives.
	 */
	class CallTimer extends Thread {
		private static final String CALL_TIMEOUT = "Call Timeout";
		TimerCall tCall;
		
		public CallTimer(TimerCall call) {
			tCall = call;
		}

		/**
		 * Every 20 seconds until interrupted or endThis is set, this puts the timeout message,
		 * which carries the timer's kind, into the input buffer. The timeout is then handled on
		 * the message loop's thread, like any other message.
		 */
		public void run() {
			// A request unanswered for 20 seconds is resent, and again every 20 seconds until it
			// is answered.
			int delay = 20000; //	20 seconds
		
			OS2200CorePlugin.logger.debug("start call timer");
			
			while (!endThis) {
				try {
					Thread.sleep(delay);
					InMessage m = new InMessage (CALL_TIMEOUT);
					m.setFake(MessageType.tpCallTimerTimeout);
					m.payload = tCall;
					OS2200CorePlugin.logger.debug("call timer enqueued");
					
					bufferControl.addQueue(m);
													
					OS2200CorePlugin.logger.debug("timeout message queued");
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.debug("ending the timer");
					break;
				}  
			}
		}
		
	}
}
