package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.osgi.util.NLS;

/**
 * Sends debugger commands to the 2200 as text lines on the output stream. Replies come back two
 * ways: some arrive through syncNotify, which stores them in syncObject and wakes waiters on this
 * object; others are read from SyncOutputQueues. Methods that expect a reply hold this object's
 * monitor from the write until the reply is read, so their requests do not interleave. Methods
 * that only send a command write without taking the monitor.
 */
public class WriterTo2200 
{
	/**
	 * Existing Data
	 */
	public static final String PADSLIBPROCLEVEL = "# PADSLIBPROCLEVEL: ";
	/**
	 * The templates below are filled by NLS.bind, where {n} is replaced by the n-th argument. Most
	 * end in "\n", which ends the command line sent to the 2200.
	 */
	static final String sep = "\",\"";
	static final String sepnq = "',";
	static final String sepns2 = "',\"";
	static final String allProcs =  "getallprocs(\"{0}\",\"{1}\",\"{2}\",\"{3}\")\n";
	static final String changeOneVariable = "CHGONEVAR(\" {0} \",\"{1}\",\"{2}\",\"{3}\",\"{4}\",\" \",\" \",\" \",\" \")\n";
	static final String getOneVariable = "DISP1VAR2(\" {0} \",\"{1}\",\"{2}\",\"{3}\")\n";
	static final String getOneVariableJ = "DISP1VAR2J(\"{0}\",\"{1}\",\"{2}\",\"{3}\")\n";
	static final String getArray = "DISPARRAY(\" {0} \",{1},{2},\"{3}\",\"{4}\",\"{5}\",{6})\n";
	static final String getArrayJ = "DISPARRAYJ(\"{0}\",{1},{2},\"{3}\",\"{4}\",\"{5}\",{6})\n";
	static final String getOneVariableExp = "DISP1VAR3(\" {0} \",\"{1}\",\"{2}\",\"{3}\")\n";
	static final String allVars = "varinfo(\"{0}\",\"{1}\",\"{2}\",\"\",\" \",\" \",\" \",\"{3}\")\n";
	/**
	 * Uses %s placeholders for String.format, not NLS.bind.
	 */
	static final String allVarsFormat = "varinfo(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")";
	static final String getVarChildren = "varGetChild({0},{1},{2})\n";
	static final String getVarName = "varGetName({0})\n";
	static final String testStr = "TESTSTRPASS (\"{0}\")\n";
	static final String getStrInfoInArray = "getStrInArr({0},\"{1}\")\n";
	static final String cmdStepOver = "stepovr\n";
	static final String cmdStepInto = "step$\n";
	static final String cmdStepOut = "stepout \n";
	static final String cmdRemoveStep = "RemoveStep\n";
	static final String cmdRun = "go$\n";
	static final String cmdJustGoOn = Messages.getString("WriterTo2200_66"); //$NON-NLS-1$
	static final String cmdStopGoFlag = "STOPGOFLAG\n";
	static final String getStarter = "getstart\n";
	static final String cmdStep = "step$\n";
	static final String exit = "EXIT PROGRAM\n";
	static final String taskList = "LISTTASKS\n";
	static final String getRegs = "dumpregs \n";
	static final String getRags = "dampregs(\"{0}\",\"{1}\",\"{2}\") \n";
	static final String dumpMemory = "dmpaddr(\"{0}\",\"{1}\",\"X\",\"132\")\n";
	static final String getContext = "inq profile\n";
	static final String getStack = "inq walkback\n";
	static final String dmpOMSDD = "DumpOMSDD(\"{0}\")\n";
	static final String setPadsTask = "task {0} \n";
	static final String interruptTask = "interrupt task {0}\n";
	static final String getSrcName = "SRCNAM({0},{1})\n";
	static final String setTrap = "settrap(\"{0}\",\"{1}\",\"{2}\")\n";
	static final String setTrapVar = "pcwatch(\"{0}\",\"TRAP${1}\",\"{2}\",\"{3}\",\"{4}\",\" \",\" \",\" \",\" \")\n";
	static final String removeBrkpt = "remove at line {0} [prog={1}, elt={2}]\n";
	static final String removeAllBrkpts = "remove all trap execution";
	static final String removeAllTrapChange = "remove all trap change";
	static final String removeTrapVar =  "remove ID TRAP${0} \n";
	static final String listSource = "listsrc(\"{0}\",\"{1}\")\n";
	static final String getPadsProcLevel = "PADSLBPRCLVL\n";
	static final String varElement = "P$A$D$$S/V$A$R$$ELT";
	static final String varEltAsFile = "P$A$D$$S.V$A$R$$ELT";
	static final String dispCString = "COMVAR({0})\n";
	OutputStream ostream;
	Object syncObject;
	SyncSocketControl syncer;
	DebugSocketControl dbs;
	SyncOutputQueues soQueues;

	private boolean walkingB = false;
	/**
	 * WriterTo2200 - constructor
	 * @param outputStream
	 * @param soQueues
	 * @param dbs
	 */
	public WriterTo2200(OutputStream outputStream,SyncOutputQueues soQueues,DebugSocketControl dbs)
	{
		OS2200CorePlugin.logger.debug("write to 2200",null);
		this.soQueues = soQueues;
		this.ostream = outputStream;
		this.dbs = dbs;
	}
	/**
	 * 
	 * @param objNote
	 * 
	 * Special notify for writeTo2200 object
	 */
	protected void syncNotify(Object objNote){
		// The reply is stored before the monitor is taken, so a waiter woken by notifyAll reads
		// the new value. notifyAll wakes every thread waiting on this object, and each of them
		// re-checks the type of syncObject.
		syncObject = objNote;
		synchronized(this){
			this.notifyAll();
		}

	}
	/**
	 * 
	 * Special notify for writeTo2200 object
	 */
	protected void syncNotify(){
		// Wakes all waiters without changing syncObject, so they see whatever reply was stored
		// last.
		synchronized(this){
			this.notifyAll();
		}

	}
	/**
	 * EndSession - write exit program to 2200
	 * 
	 * @return true
	 * @throws IOException
	 */
	public boolean EndSession() throws IOException
	{
		OS2200CorePlugin.logger.debug("writing end");
		// Writes without taking the monitor and without waiting for a reply.
		ostream.write(exit.getBytes());
		return true;
	}
	/**
	 * StepOver - writes step over to 2200
	 * 
	 * @return - passes step over to the Synch object and returns results
	 * @throws IOException
	 */
	public String stepOver() throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		dbs.setDoingStep(true);
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing step over");
			ostream.write(cmdStepOver.getBytes());
			try {
				// This wait has no timeout. The step returns only when some reply is notified or
				// the thread is interrupted.
				wait();
				if( syncObject instanceof String)
					return (String)syncObject;
				else{
					// A reply that is not a String was meant for a different request. Passing it
					// on with syncNotify wakes the other waiters so the one expecting it can take
					// it. The step itself then returns an empty string.
					this.syncNotify(syncObject);
					return ""; //$NON-NLS-1$			
				}
			} 
			catch (InterruptedException e) {
				return ""; //$NON-NLS-1$
			}

		}
	}
	/**
	 * stepOut
	 * 
	 * writes to the 2200. Passes step out to the synchSocket and returns the result
	 * @return
	 * @throws IOException
	 */
	public String stepOut() throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		dbs.setDoingStep(true);
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing step out");
			ostream.write(cmdStepOut.getBytes());
			try {
				wait();
				if( syncObject instanceof String)
					return (String)syncObject;
				else{
					this.syncNotify(syncObject);
					return ""; //$NON-NLS-1$				
				}
			} 
			catch (InterruptedException e) {
				return ""; //$NON-NLS-1$
			}
		}
	}
	/**
	 * stepInto
	 * 
	 * writes step into to the 2200. Passes step into to the SynchSocket and returns the result.
	 * 
	 * @return
	 * @throws IOException
	 */
	public String stepInto() throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		dbs.setDoingStep(true);
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing step into");
			ostream.write(cmdStepInto.getBytes());
			try {
				wait();
				if( syncObject instanceof String)
					return (String)syncObject;
				else{
					this.syncNotify(syncObject);
					return ""; //$NON-NLS-1$				
				}
			} 
			catch (InterruptedException e) {
				return ""; //$NON-NLS-1$
			}

		}
	}
	/**
	 *
	 *writes Remove step to the 2200 and waits for a string to come back. 
	 *
	 * @return
	 */
	public String removeStep()
	{
		synchronized(this)
		{
			try {
				dbs.setLastErrorMessage(""); //$NON-NLS-1$
				dbs.setDoingStep(true);
				OS2200CorePlugin.logger.debug("writing remove step");
				ostream.write(cmdRemoveStep.getBytes());
			} catch (IOException e) {
				// A failed write is logged and no reply is waited for.
				OS2200CorePlugin.logger.debug("error writing remove step",e);
				return ""; //$NON-NLS-1$
			}
			try {
				wait();
				// Waits with no timeout and returns syncObject when it holds a String.
				return syncObject instanceof String ? (String)syncObject : ""; //$NON-NLS-1$
			} 
			catch (InterruptedException e) {
				return ""; //$NON-NLS-1$
			}

		}
	}
	public String step() throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		dbs.setDoingStep(true);
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("doing step");
			ostream.write(cmdStep.getBytes());
			try {
				wait();
				return syncObject instanceof String ? (String)syncObject : ""; //$NON-NLS-1$
			} 
			catch (InterruptedException e) {
				return ""; //$NON-NLS-1$
			}

		}
	}
	/**
	 * Run - writes run to the 2200
	 * @return true if the go was performed
	 * @throws IOException
	 */
	public boolean run() throws IOException
	{
		OS2200CorePlugin.logger.debug("starting go in task " + dbs.getTaskId());
		synchronized(this)
		{
			syncObject = null;
			ostream.write(cmdRun.getBytes());
			try {
				// Waits at most 10 seconds. syncObject is cleared before the write, so an old
				// reply is not checked again. Only the exact text "# GO PERFORMED", after trimming,
				// counts as success.
				wait(10000);
				if(syncObject != null && syncObject instanceof String && ((String)syncObject).trim().equals("# GO PERFORMED")) //$NON-NLS-1$
				{	
					return true;
				}
				OS2200CorePlugin.logger.debug("starting run timed out");
				
				if( syncObject != null && syncObject instanceof String ){
					OS2200CorePlugin.logger.debug("starting run bad string: " + (String)syncObject);
				}else{
					logBadObject("Bad object on run ", syncObject); //$NON-NLS-1$
					// Passes a non-String reply on to the other waiters, as the step methods do.
					// An unexpected String is only logged.
					this.syncNotify(syncObject);
				}
				
				return false;
			} 
			catch (InterruptedException e) {
				OS2200CorePlugin.logger.debug(">>>>Run timeout <<<<<<<",e); //$NON-NLS-1$
				// On interrupt, the synch wait state is reset to waitNone so no reply stays
				// expected.
				dbs.setSynchWait(DebugSocketControl.SynchWaiter.waitNone);
				return false;
			}

		}
	}
	/**
	 * Logs the class name of an unexpected reply, or notes that it was null.
	 */
	void logBadObject(String sPre, Object o){
		String detail = ""; //$NON-NLS-1$
		if(o == null){
			detail = "Null sync object"; //$NON-NLS-1$
		}else{
			detail = "Object is " + o.getClass().getName(); //$NON-NLS-1$
		}
		OS2200CorePlugin.logger.debug(sPre + detail);
	}
	/**
	 * getStack - writes inq walkback to 2200 and returns the walkback from the queue
	 * @return
	 * @throws IOException
	 */
	public WalkbackPoint getStack() throws IOException
	{
		WalkbackPoint walkbackPoint = null; 
		synchronized(this)
		{
			try {

				OS2200CorePlugin.logger.debug("getting stack");
				// Marks a walkback as outstanding while the reply is read from the queue, so
				// walkingBack() reports true until it arrives or the wait is interrupted.
				walkingB = true;
				ostream.write(getStack.getBytes());
				walkbackPoint =soQueues.getWBQueued() ;
				walkingB = false;
				return walkbackPoint;
			} catch (InterruptedException e) {
				walkingB = false;
				return null;
			}
		}

	}
	/**
	 * getStart -  write getstart to the 2200
	 * @return - Passes to syncObject and returns that
	 * @throws IOException
	 */
	public StartLineInfo getStart() throws IOException
	{
		synchronized(this)
		{
			Object o = null;
			try {
				OS2200CorePlugin.logger.debug("Writing getstart");
				ostream.write(getStarter.getBytes());
				o = soQueues.getSLQueued();
				// Stores the queued reply in syncObject, so it is visible in the same place as
				// notified replies.
				syncObject = o;
				if(o != null && o instanceof StartLineInfo)
				{
					return (StartLineInfo)o;
				}
				OS2200CorePlugin.logger.debug("getStart syncObject not right");
				return null;
			} catch (InterruptedException e) {
				// On interrupt, the synch wait is reset to waitNone before null is returned.
				dbs.setSynchWait(DebugSocketControl.SynchWaiter.waitNone);
				OS2200CorePlugin.logger.debug("timeout getting start line");
				return null;
			}
		}
	}

	/**
	 * getContext- writes inq profile to the 2200
	 * 
	 * Waits for the program context to be passed in
	 * 
	 * @return the results of the get context call to the 2200
	 * @throws IOException
	 */
	public ProgramContext getContext() throws IOException
	{
		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug("Writing getcontext");
				ostream.write(getContext.getBytes());
				wait();

				return syncObject != null && syncObject instanceof ProgramContext  ? (ProgramContext)syncObject : null;
			} catch (InterruptedException e) {
				return null;
			}		}
	}
	/**
	 * getPadsLibProcLevel - get pads lib proc level
	 * @return - and waits up to 3 times before returning the results
	 * @throws IOException
	 */
	public String getPadsLibProcLevel() throws IOException{
		OS2200CorePlugin.logger.debug("getPadsLibProcLevel"); 
		dbs.setGettingPadsProcLevel(true);
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		// Clears syncObject before writing, so a reply left from an earlier command cannot be
		// taken as the proc level.
		syncObject = null;
		String levelString = null;
		int countTries = 0;
		int maxTries = 3;
		String buff1 = getPadsProcLevel;
		synchronized(this){
			try {

				ostream.write(buff1.getBytes());
				// A timeout (syncObject still null), an unrecognised String or a non-String reply
				// adds to countTries. So the loop ends on a matching line or after three tries.
				// "continue" in this do-while jumps to the condition check.
				do{
					wait(10000);
					if(syncObject == null)
					{
						OS2200CorePlugin.logger.debug("Get Pads Proc level timed out");
						countTries++;
						continue;
					}else if( syncObject instanceof String){
						String rawLine = (String)syncObject;
						if( rawLine.startsWith(PADSLIBPROCLEVEL)){
							// For example, "# PADSLIBPROCLEVEL:  12 " gives "12".
							levelString = rawLine.substring(PADSLIBPROCLEVEL.length()).trim();
							break;
						}else if(rawLine.indexOf("Procedure PADSLBPRCLVL not found") > -1){ //$NON-NLS-1$
							// When the procedure is missing, the whole line is returned, not a
							// level.
							levelString = rawLine;
							break;
						}else{
							OS2200CorePlugin.logger.debug("get pad proc try " + (countTries++));
							continue;
						}
					}else{
						String badObject = syncObject.getClass().getName();
						OS2200CorePlugin.logger.debug("Getomsdd was notified with a " + badObject);
						countTries++;
						continue;
					}
				}while(countTries < maxTries);



				dbs.setGettingPadsProcLevel(false);
				return levelString;				

			}
			catch (InterruptedException e) {
				return null;
			}
		}

	}
	/**
	 * getOMSDD - writes dmpomsdd
	 * 
	 * @param omElt - omElt
	 * @return
	 * @throws IOException
	 */
	public Hashtable<String,String> getOMSDD(String omElt) throws IOException
	{
		omElt = removeCycle(omElt);
		String buffer = NLS.bind(dmpOMSDD, omElt);
		Hashtable<String,String> hash = null;
		OS2200CorePlugin.logger.debug("writing get OM SDD list \n" + buffer);
		synchronized(this)
		{
			try {
				ostream.write(buffer.getBytes());
				// Waits up to 300000 ms (5 minutes). On a timeout or a wrong type, the method
				// returns null.
				wait(300000);
				if(syncObject != null ){
					if(syncObject instanceof Hashtable )
						hash = (Hashtable<String,String> )syncObject;
					else{
						String badObject = syncObject.getClass().getName();
						OS2200CorePlugin.logger.debug("Getomsdd was notified with a " + badObject);
					}

				}
				return hash;
			} catch (InterruptedException e) {
				return null;
			}
		}
	}
	/**
	 * getRegisterSets - gets the 2200 register sets
	 * 
	 * @return the register sets, or null if they could not be read
	 * @throws IOException
	 */
	public OS2200RegisterSets getRegisterSets() throws IOException
	{
		int timesTried = 0;
		// Keeps the reply that was present before the request. If the queue hands back the same
		// object, it is treated as stale.
		Object beforeObject = null;
		Object o = null;
		OS2200CorePlugin.logger.debug("writing get regsiters \ndumpregs \n"); //$NON-NLS-1$
		if (syncObject != null) {
			OS2200CorePlugin.logger.debug("regsets: syncObject before is " + syncObject.getClass().getName()); //$NON-NLS-1$
			beforeObject = syncObject;
		}
		synchronized(this)
		{
			try {
				ostream.write(getRegs.getBytes());
				// Every path in this body returns, so a single queued reply decides the result.
				while(timesTried < 2){

					o = soQueues.getRegQueued();
					syncObject = o;
					timesTried++;
					if (o != null) {
						if (o instanceof OS2200RegisterSets) {
							OS2200CorePlugin.logger.debug("get registers: right type");
							return (OS2200RegisterSets) o;
						} else {
							if ((beforeObject != null)
									&& beforeObject == o) {
								OS2200CorePlugin.logger
										.debug("regsets: get has timed out, object equal"); //$NON-NLS-1$
								return null;
							}
							String badObject = o.getClass().getName();
							OS2200CorePlugin.logger
									.debug("regsets: get has timed out: object is" + badObject); //$NON-NLS-1$
							return null;
						}
					} else {
						OS2200CorePlugin.logger.debug("regsets: get has timed out, object null"); //$NON-NLS-1$
						return null;
					}
				}
			} catch (InterruptedException e) {
				return null;
			}		}
		return null;
	}
	/**
	 * getVariables - writes the method desired to the 2200 then returns all the variables in a AllVariables object
	 * 
	 * @param progPt - program point giving the omElt, part and block number
	 * @return - All variables
	 * @throws IOException
	 */
	public AllVariables getVariables(ProgramPoint progPt) throws IOException
	{
		Object allVarsTemp = null;
		String omElt = progPt.getOmElt();
		omElt = removeCycle(omElt);
		syncObject = null;
		AllVariables allVariables = null;
		int blockNumber = progPt.getBlockNumber();
		int counts = 0;
		int maxTries = 2;
		dbs.getMainConnect().getProjFileName();
		String strBlockNumber = Integer.toString(blockNumber);
		// The fourth value, "VARIABLES", fills the last field of the varinfo template. The fields
		// between are fixed as empty or blank.
		String retCommand = NLS.bind(allVars, (Object[]) new String[]{omElt,
				progPt.getOmPart(), strBlockNumber,
				"VARIABLES"});
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing get all variables for task " + dbs.getTaskId() + "\n " + retCommand); //$NON-NLS-1$ //$NON-NLS-2$
			ostream.write(retCommand.getBytes());
			try {
				// Reads up to two queued replies and discards any that is not AllVariables.
				// processBlock runs before the result is returned.
				while(counts < maxTries){
					allVarsTemp = soQueues.getAVQueued();
					syncObject = allVarsTemp;
					counts++;
					if (allVarsTemp != null && allVarsTemp instanceof AllVariables)
					{
						allVariables = (AllVariables) allVarsTemp;
						allVariables.processBlock();
						return allVariables;
					}
					if(allVarsTemp == null)
						OS2200CorePlugin.logger.debug("GetVariables: syncObject is Null"); //$NON-NLS-1$
					else
						OS2200CorePlugin.logger.debug("GetVaraibles: wrongObject: " + allVarsTemp.getClass().getName()); //$NON-NLS-1$
				}

				return null;
			} catch (InterruptedException e) {
				return null;
			}

		}
	}
	/**
	 * 
	 * getVariableChildren - write the method desired to the 2200 then returns all the children 
	 * 
	 * @param parent - parent Cookie - qualification of the parent
	 * @param offset - amount to offset in the list
	 * @param count - number to get
	 * 
	 * @return - allvariables - the children we got from the 2200
	 */
	public AllVariables getVariableChildren(String parent,String offset,String count)
	{
		AllVariables allVariables = null;
		String retCommand = NLS.bind(getVarChildren, (Object[]) new String[]{parent,offset,count});
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing get all variables for task " + dbs.getTaskId() + "\n "+ retCommand); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				ostream.write(retCommand.getBytes());
				allVariables = soQueues.getAVQueued();
				if (allVariables != null)
				{
					allVariables.processBlock();
					return allVariables;
				}
				if(allVariables == null )
					OS2200CorePlugin.logger.debug("GetVariables: syncObject is Null"); //$NON-NLS-1$
				else
					OS2200CorePlugin.logger.debug("GetVaraibles: wrongObject: " + syncObject.getClass().getName()); //$NON-NLS-1$
			} catch (InterruptedException e) {
				return null;
			} catch (IOException e) {
				OS2200CorePlugin.logger.debug("GetVaraibles: IOError " + parent + e.getMessage()); //$NON-NLS-1$
			}
			return allVariables;
		}
	}
	/**
	 * getVariableName - write the method desired to the 2200
	 * then returns the Name of the Qualification
	 * 
	 * @param cookie - qualification of the variable
	 * @return the All Variables containing the name
	 */
	public AllVariables getVariableName(String cookie)
	{
		AllVariables allVariables = null;
		String retCommand = NLS.bind(getVarName, cookie);
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing get Variable Name for task " + dbs.getTaskId() + "\n "+ retCommand); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				ostream.write(retCommand.getBytes());
				allVariables = soQueues.getAVQueued();
				if (allVariables != null)
				{
					allVariables.processBlock();
					return allVariables;
				}
				if(allVariables == null )
					OS2200CorePlugin.logger.debug("GetVariable Name: syncObject is Null"); //$NON-NLS-1$
				else
					OS2200CorePlugin.logger.debug("GetVariable Name: wrongObject: " + syncObject.getClass().getName()); //$NON-NLS-1$
			} 
			catch (InterruptedException e) {
				return null;
			} 
			catch (IOException e) {
				OS2200CorePlugin.logger.debug("GetVariable Name: IOError " + cookie + e.getMessage()); //$NON-NLS-1$
			}
			return allVariables;
		}
	}
	
	
	/**
	 * Checks whether the variable access contains an arithmetic operator or a ^
	 * @param leadVarName
	 * @return
	 */
	boolean isCalc(String leadVarName){
		if(leadVarName.contains("+"))
			return true;
		if(leadVarName.contains("-"))
			return true;
		if(leadVarName.contains("*"))
			return true;
		if(leadVarName.contains("/"))
			return true;
		if(leadVarName.contains("^"))
			return true;
		if(leadVarName.contains("^^"))
			return true;
		return false;
	}
	
	

	/**
	 * getVariableJ - converts the characters of the name, without the first two
	 * and last two bytes, to a hex string and gets the variable
	 * 
	 * @param name - name to translate
	 * @param omelt - omelt to use
	 * @param omPart - part to use
	 * @param blockNumber - number of the block
	 * @return the variable if the command worked
	 * @throws IOException
	 */
	public OneVarValue getVariableJ(String name,String omelt, String omPart,int blockNumber) throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		OneVarValue oneVariable = null;
		String strBlockNumber = Integer.toString(blockNumber);
		omelt = removeCycle(omelt) ;
		String tempName = ""; //$NON-NLS-1$
		// The conversion works on bytes, not chars, so a multi-byte character adds more than two
		// hex digits.
		byte[] utf8 = name.getBytes();
		// Skips the first two and last two bytes of the name and writes each remaining byte as two
		// hex digits. For example, "ABCDEF" gives "4344". A negative byte such as -61 gives
		// "ffffffc3", which is cut to "c3". A name of four bytes or fewer gives an empty string.
		// getBytes uses the platform default charset.
		for(int inx = 2;inx < utf8.length-2;inx++){
			String hex = Integer.toHexString(utf8[inx]);
			tempName += (hex.substring(hex.length()-2));
			
		}

		String retCommand = NLS.bind(getOneVariableJ, (Object[]) new String[]{tempName,omelt,omPart,strBlockNumber});

		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug("writing one variable \n"+retCommand); //$NON-NLS-1$
				ostream.write(retCommand.getBytes());
				oneVariable = soQueues.getOVQueued() ;
			} catch (InterruptedException e) {
				return null;
			}
		}
		return oneVariable;
	}
	
	/**
	 * 
	 * @param name - Name of the variable
	 * @param omelt - OMElt of variable
	 * @param omPart - OMPart
	 * @param blockNumber - Block number which variable resides in
	 * @return the value of the variable. It also gives the type of the variable.
	 * 
	 */
	public OneVarValue getVariable(String name,String omelt, String omPart,int blockNumber) throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		OneVarValue oneVariable = null;
		String strBlockNumber = Integer.toString(blockNumber);
		omelt = removeCycle(omelt) ;

		String variableName = name;
		// The pattern \x5b is "[" and \x5d is "]", so "A[3]" is sent as "A(3)".
		variableName = variableName.replaceAll("\\x5b","(");   //$NON-NLS-1$ //$NON-NLS-2$
		variableName = variableName.replaceAll("\\x5d",")");  //$NON-NLS-1$ //$NON-NLS-2$
		
		// The name is sent with a space on each side inside the quotes. The J variants send the
		// hex name without this padding.
		String retCommand = NLS.bind(getOneVariable, (Object[]) new String[]{variableName,omelt,omPart,strBlockNumber});

		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug("writing one variable \n"+retCommand); //$NON-NLS-1$
				ostream.write(retCommand.getBytes());
				oneVariable = soQueues.getOVQueued() ;
			} catch (InterruptedException e) {
				return null;
			}
		}
		
		return oneVariable;
	}
	/**
	 * gets an array from the 2200
	 * 
	 * @param name - name of the array
	 * @param from - index to start
	 * @param to -index to stop
	 * @param omelt - omelt to use
	 * @param omPart - part of the omelt
	 * @param blockNumber - the block the array comes from
	 * @param flag - flag passed on to the 2200
	 * @return - the value of the array
	 * @throws IOException
	 */
	public OneVarValue getArray(String name, int from,int to,String omelt, String omPart,int blockNumber, int flag) throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		OneVarValue oneVariable = null;
		String strBlockNumber = Integer.toString(blockNumber);
		omelt = removeCycle(omelt) ;
		String strFrom = Integer.toString(from);
		String strTo = Integer.toString(to);
		String strFlag = Integer.toString(flag);
		String strName = name.replaceAll("\\x5b","(").replaceAll("\\x5d",")"); //$NON-NLS-1$ //$NON-NLS-2$
		String retCommand = NLS.bind(getArray, (Object[]) new String[]{strName,strFrom,strTo,omelt,omPart,strBlockNumber,strFlag});
		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug("writing one variable \n" + retCommand); //$NON-NLS-1$
				ostream.write(retCommand.getBytes());
				oneVariable = soQueues.getOVQueued() ;
			} catch (InterruptedException e) {
				return null;
			}
		}
		return oneVariable;
	}
	/**
	 * gets an array from the 2200 with the DISPARRAYJ command
	 * 
	 * @param name
	 * @param from
	 * @param to
	 * @param omelt
	 * @param omPart
	 * @param blockNumber
	 * @param flag
	 * @return
	 * @throws IOException
	 */
	public OneVarValue getArrayJ(String name, int from,int to,String omelt, String omPart,int blockNumber, int flag) throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		OneVarValue oneVariable = null;
		String strBlockNumber = Integer.toString(blockNumber);
		omelt = removeCycle(omelt) ;
		String strFrom = Integer.toString(from);
		String strTo = Integer.toString(to);
		String strFlag = Integer.toString(flag);
		String strName = name.replaceAll("\\x5b","(").replaceAll("\\x5d",")"); //$NON-NLS-1$ //$NON-NLS-2$
		String retCommand = NLS.bind(getArrayJ, (Object[]) new String[]{strName,strFrom,strTo,omelt,omPart,strBlockNumber,strFlag});
		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug("writing one variable \n" + retCommand); //$NON-NLS-1$
				ostream.write(retCommand.getBytes());
				oneVariable =  soQueues.getOVQueued() ;
			} catch (InterruptedException e) {
				return null;
			}
		}
		return oneVariable;
	}

	public OneVarValue getCSring(String name,int offset) throws IOException
	{
		dbs.setLastErrorMessage(""); //$NON-NLS-1$
		OneVarValue oneVariable = null;
		name.replaceAll("\\x5b","(").replaceAll("\\x5d",")"); //$NON-NLS-1$ //$NON-NLS-2$
		String offsetName=Integer.toString(offset);
		String retCommand = NLS.bind(dispCString, offsetName);
		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug("writing CString \n" + retCommand); //$NON-NLS-1$
				ostream.write(retCommand.getBytes());
				oneVariable =  soQueues.getOVQueued() ;
			} catch (InterruptedException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}
		return oneVariable;
	}

	public void changeVariable(String variableName,String newValue,String omelt,String omPart,int blockNumber) throws IOException
	{
		String strBlockNumber = Integer.toString(blockNumber);
		omelt = removeCycle(omelt) ;

		// The arguments bind as name, new value, element, part and block number.
		String cmdString = NLS.bind(changeOneVariable, (Object[]) new String[]{variableName,newValue,omelt,omPart,strBlockNumber});
		OS2200CorePlugin.logger.debug("writing change variable \n"+cmdString); //$NON-NLS-1$
		ostream.write(cmdString.getBytes());
	}

	/**
	 * dumpMemory - Writes the command to the 2200 to dump memory at the given address
	 * 
	 * @param baseAddressInHex - base point to look from in hex
	 * @param numberWords - number of words to look at to
	 * @return - the results from the 2200
	 * @throws IOException
	 */
	public MemoryDumpModule dumpMemory(long baseAddressInHex,int numberWords)throws IOException
	{
		MemoryDumpModule memoryDump = null;
		Long l = new Long(baseAddressInHex);
		// Converts the address to 12 octal digits, split 6 and 6. For example, 0x1000 gives octal
		// 10000, which becomes "000000000010000" padded and then "000000010000" as the last 12
		// digits. The access is then "000000T=>010000T". Only the low 12 octal digits are kept, so
		// longer values lose their high digits.
		String tempString = "00000000000" + Long.toOctalString(l.longValue()) ; //$NON-NLS-1$
		String accessTot = tempString.substring(tempString.length()-12);
		String access = accessTot.substring(0,6) + "T=>" + accessTot.substring(6) + "T"; //$NON-NLS-1$ //$NON-NLS-2$
		String strNumberWords = Integer.toString(numberWords);
		String cmdString = NLS.bind(dumpMemory, (Object[]) new String[]{access,strNumberWords});
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing get memory \ndumpregs \n"); //$NON-NLS-1$
			try {
				ostream.write(cmdString.getBytes());
				wait();
				// A reply of any other type gives null, not an exception.
				if(syncObject != null && syncObject instanceof MemoryDumpModule )
				{
					memoryDump = (MemoryDumpModule) syncObject;
				}
			} catch (InterruptedException e) {
				return null;
			}

		}
		return memoryDump;

	}
	/**
	 * dumpMemoryFromPadsAdd - Writes the command to the 2200 to dump memory at the given locaton
	 * 
	 * @param access - base point to look from in hex
	 * @param numberWords - number of words to look at to
	 * @return - the results from the 2200
	 * @throws IOException
	 */
	public MemoryDumpModule dumpMemoryFromPadsAdd(String access, int numberWords) throws IOException{


		MemoryDumpModule memoryDump = null;

		String strNumberWords = Integer.toString(numberWords);

		String cmdString = NLS.bind(dumpMemory, (Object[]) new String[]{access,strNumberWords});
		synchronized(this)
		{
			OS2200CorePlugin.logger.debug("writing get memory \ndumpregs \n"); //$NON-NLS-1$
			try {
				ostream.write(cmdString.getBytes());
				wait();
				if(syncObject != null && syncObject instanceof MemoryDumpModule )
				{
					memoryDump = (MemoryDumpModule) syncObject;
				}
			} catch (InterruptedException e) {
				return null;
			}			
		}
		return memoryDump;

	}
	/**
	 * getAllProcs - writes the 2200
	 * returns the list of all procedures that we have.
	 * @param sp - stop point giving the omelt, part and stop line number
	 * @param pl - procedure list to merge into the result
	 * @return procedure list
	 * @throws IOException
	 */
	public synchronized ProcedureList getAllProcs(StopPoint sp,ProcedureList pl) throws IOException
	{
		// This local shadows the field. A reply read here never updates the shared syncObject, and
		// the whole method holds the monitor because it is declared synchronized.
		Object syncObject = null;
		String omelt = sp.getOmElt();
		// A null or empty element returns null before anything is written.
		if(omelt ==null || omelt.length() <= 0)
			return null;
		omelt = removeCycle(omelt) ;
		String omPart = sp.getOmPart();
		String stopLineNumber = sp.getStopLineNumber();
		// remove any snap number
		int posSnap = stopLineNumber.indexOf(".");
		if(posSnap > -1){
			stopLineNumber = stopLineNumber.substring(0, posSnap);
		}
		String unrelocs = " "; //$NON-NLS-1$
		String cmdString = NLS.bind(allProcs, (Object[]) new String[]{omelt,omPart,stopLineNumber,unrelocs });
		try {
			OS2200CorePlugin.logger.debug("writing get all procs \n" + cmdString); //$NON-NLS-1$
			ostream.write(cmdString.getBytes());
			syncObject = soQueues.getPLQueued();
			if(syncObject != null){
				ProcedureList plout = (ProcedureList)syncObject;
				// Merges the caller's list into the received list and returns the received one.
				plout.mergeList(pl);
				return plout;
			}else{
				OS2200CorePlugin.logger.debug("bad object for procs"); //$NON-NLS-1$
			}
			return null;

		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.debug("timeout waiting for procs"); //$NON-NLS-1$
			dbs.setSynchWait(DebugSocketControl.SynchWaiter.waitNone);
			return null;
		}

	}

	/**
	 * getSourceName - writes the get source name command for the omelt
	 * and part to the 2200
	 * 
	 * @param omelt 
	 * @param omPart
	 * @throws IOException
	 */
	protected void getSourceName(String omelt,String omPart)throws IOException
	{
		omelt = removeCycle(omelt) ;
		// Both values are sent in single quotes. For example, ("ABC","P") gives SRCNAM('ABC','P').
		omelt = "'" + omelt + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		omPart = "'" + omPart + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		String cmdString = NLS.bind(getSrcName, (Object[]) new String[]{omelt,omPart});
		{
			OS2200CorePlugin.logger.debug("writing get getSrc \n" + cmdString); //$NON-NLS-1$
			ostream.write(cmdString.getBytes());
		}
	}
	/**
	 * getAllTaskNames  - write the 2200
	 * return an ArrayList of all the tasks on the 2200 that the debugger holds
	 * @return 
	 * @throws IOException
	 */
	public ArrayList<TaskInfo> getTaskList() throws IOException
	{
		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug("get task list" + taskList); //$NON-NLS-1$
				ostream.write(taskList.getBytes());
				// Waits up to 30 seconds. Any ArrayList reply is cast to a list of TaskInfo
				// without checking its elements.
				wait(30000);
				if(syncObject == null || !(syncObject instanceof ArrayList<?> ))
				{
					return null;
				}
				return (ArrayList<TaskInfo>) syncObject;

			} catch (InterruptedException e) {
				return null;
			}
		}
	}
	/**
	 * setBrkpt - writes brkpt to the 2200 then waits for a response
	 * 
	 * @param omelt - omelt
	 * @param program - program
	 * @param lineNumber - line number
	 * @return - the response from the 2200
	 * @throws IOException
	 */
	public String setBrkpt(String omelt,String program, String lineNumber) throws IOException
	{
		omelt = removeCycle(omelt) ;
		String brkpt = NLS.bind(setTrap, (Object[]) new String[]{omelt,program,lineNumber});
		synchronized(this)
		{
			try {
				OS2200CorePlugin.logger.debug( "writing set trap" + brkpt); //$NON-NLS-1$
				ostream.write(brkpt.getBytes());

				// A null or non-String reply becomes the "# *Error: timeout calling" text instead
				// of an exception.
				syncObject = soQueues.getBPQueued();
				if( syncObject != null && syncObject instanceof String)
					return (String)syncObject;
				else
					return "# *Error: timeout calling"; //$NON-NLS-1$
			} catch (InterruptedException e) {
				return ""; //$NON-NLS-1$
			} 

		}
	}
	/**
	 * setVariableTrap - writes the variable as a trap watchpoint
	 * 
	 * @param name - name of the variable
	 * @param trapNumber - number of the trap
	 * @param omelt - omelt
	 * @param omPart - part
	 * @param blockNumber - block to set at
	 * @throws IOException
	 */
	public void setVariableTrap(String name, int trapNumber, String omelt,String omPart,int blockNumber) throws IOException
	{
		omelt = removeCycle(omelt) ;
		String strTrapNumber = Integer.toString(trapNumber); 
		String strBlockNumber = Integer.toString(blockNumber);
		String brkpt = NLS.bind(setTrapVar, (Object[]) new String[]{name,strTrapNumber,omelt,omPart,strBlockNumber});
		OS2200CorePlugin.logger.debug("writing set trap variable: " + brkpt);  //$NON-NLS-1$
		{
			ostream.write(brkpt.getBytes());
		}
	}

	/**
	 * taskInterrupt - writes interrupt task to the 2200; no reply is waited for
	 * @param taskID - PADS task id
	 */
	public void taskInterrupt(String taskID)
	{
		writeTaskCommand(interruptTask, taskID);
	}
	/**
	 * taskSelect - writes task to the 2200, so the next commands act on that task; no reply is waited for
	 * @param taskID - PADS task id
	 */
	public void taskSelect(String taskID)
	{
		writeTaskCommand(setPadsTask, taskID);
	}
	private void writeTaskCommand(String template, String taskID)
	{
		String cmd = NLS.bind(template, taskID);
		try {
			OS2200CorePlugin.logger.debug("writing " + cmd); //$NON-NLS-1$
			ostream.write(cmd.getBytes());
		} catch (IOException e) {
			OS2200CorePlugin.logger.debug("error writing " + cmd, e); //$NON-NLS-1$
		}
	}

	/**
	 * setStopGoFlag - writes the StopGoFlag command to the 2200
	 * @throws IOException
	 */
	public void stopGoFlag() throws IOException
	{
		OS2200CorePlugin.logger.debug("writing set Stop go flag");//$NON-NLS-1$
		ostream.write(cmdStopGoFlag.getBytes());
	}

	/**
	 * removeBrkpt - writes remove brkpt to the 2200
	 * 
	 * @param omelt - omelt
	 * @param omPart - part
	 * @param lineNumber - line number to remove
	 * @throws IOException
	 */
	public void removeBrkpt(String omelt,String omPart,String lineNumber) throws IOException
	{
		omelt = removeCycle(omelt) ;
		// The arguments are bound as line, part, element, not in parameter order. For example,
		// ("E","P","10") gives "remove at line 10 [prog=P, elt=E]".
		String brkpt = NLS.bind(removeBrkpt, (Object[]) new String[]{lineNumber,omPart,omelt});

		OS2200CorePlugin.logger.debug("writing remove brkpt" + brkpt);//$NON-NLS-1$
		ostream.write(brkpt.getBytes());
	}
	/**
	 * removeAllBrkpts - remove all trap execution points - removes all breakpoints
	 * @throws IOException
	 */
	public void removeAllBrkpts() throws  IOException
	{

		OS2200CorePlugin.logger.debug("writing remove  all brkpts");//$NON-NLS-1$
		ostream.write("remove all trap execution".getBytes()); //$NON-NLS-1$
	}
	/**
	 * removeTrapChange - remove individual change watch point
	 * @param trapNumber - Number of the Trap  to remove
	 * @throws IOException
	 */
	public void removeTrapChange(int trapNumber) throws IOException{

		String strTrapNumber = Integer.toString(trapNumber); 
		String cmd = NLS.bind(removeTrapVar, strTrapNumber);
		OS2200CorePlugin.logger.debug("writing remove  trap change" + cmd);//$NON-NLS-1$
		ostream.write(cmd.getBytes());
	}
	/**
	 * removeAllTrapChange - removes all trap change
	 * @throws IOException
	 */
	public void removeAllTrapChange() throws  IOException{

		OS2200CorePlugin.logger.debug("writing remove  all trap cnange");//$NON-NLS-1$
		ostream.write(removeAllTrapChange.getBytes());
	}


	/**
	 * listSource - lists the source lines
	 * @param omeltName - omelt
	 * @param numberOfLines - number of the lines to list
	 * @return
	 */
	public Object listSource(String omeltName,int numberOfLines) {
		// For example, 20 lines is sent as "20.C1".
		String strNumberOfLines = Integer.toString(numberOfLines) + ".C1"; //$NON-NLS-1$
		omeltName = removeCycle(omeltName) ;
		String strListSource = NLS.bind(listSource, (Object[]) new String[]{strNumberOfLines,omeltName});
		synchronized(this){
			try {
				OS2200CorePlugin.logger.debug("writing list Source: " + strListSource); //$NON-NLS-1$
				ostream.write(strListSource.getBytes());
			} catch (IOException e) {
				OS2200CorePlugin.logger.debug("error writing writing list Source", e); //$NON-NLS-1$
			}
			// The write happens while the monitor is held, and the method then waits with no
			// timeout for the reply.
			try{
				wait();
				return (AllVariables)syncObject;
			}catch (InterruptedException e) {
				return null;
			}
		}

	}
	/**
	 * removeCycle - removes the cycle for the Run Eltname
	 * 
	 * @param omElt - omelt to remove cycle from
	 * @return - the omelt without the cycle
	 */
	public String removeCycle(String omElt){
		// Removes the first "(...)" group. For example, "ABC(2)/X" becomes "ABC/X". A "(" at index
		// 0, or a "(" with no closing ")", leaves the string unchanged. Only the first group is
		// removed.
		int posCycle1 = omElt.indexOf("("); //$NON-NLS-1$
		if(posCycle1 > 0 ){
			int posCycle2 = omElt.indexOf(")",posCycle1); //$NON-NLS-1$
			if( posCycle2 > 0)
			{
				return omElt.substring(0, posCycle1) + omElt.substring(posCycle2+1);
			}
		}
		return omElt;
	}
	/**
	 * @return whether a walkback is in progress
	 */
	protected boolean walkingBack() {
		// True only between the walkback request being written and its reply being read in
		// getStack.
		return walkingB;
	}
public AllVariables getStructureInfoInArray(String strNum,String qualCookie)
{
	AllVariables allVariables = null;
	// Binds the number as {0} and the cookie as {1}. Only the cookie is quoted in the command.
	String retCommand = NLS.bind(getStrInfoInArray, strNum, qualCookie);
	synchronized(this)
	{
		OS2200CorePlugin.logger.debug("writing get Variable Name for task " + dbs.getTaskId() + "\n "+ retCommand); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			ostream.write(retCommand.getBytes());
			allVariables = soQueues.getAVQueued();
			if (allVariables != null)
			{
				allVariables.processBlock();
				return allVariables;
			}
			if(allVariables == null )
				OS2200CorePlugin.logger.debug("GetVariable Name: syncObject is Null"); //$NON-NLS-1$
			else
				OS2200CorePlugin.logger.debug("GetVariable Name: wrongObject: " + syncObject.getClass().getName()); //$NON-NLS-1$
		} 
		catch (InterruptedException e) {
			return null;
		} 
		catch (IOException e) {
			OS2200CorePlugin.logger.debug("GetVariable Name: IOError " + strNum + e.getMessage()); //$NON-NLS-1$
		}
		return allVariables;
	}
}
public String TestString(String teststr){

	
	OS2200CorePlugin.logger.debug("starting go in task " + dbs.getTaskId()); //$NON-NLS-1$
	teststr = NLS.bind(testStr, teststr);
	synchronized(this){
		try {
			ostream.write(teststr.getBytes());
		} catch (IOException e) {
			return e.getLocalizedMessage();
		}
		try {
			// Waits up to 10 seconds for the reply.
			wait(10000);
			if(!(syncObject instanceof String))
			{	
				return "Bad Thing";
				
			}
			return (String)syncObject;
			
		
			
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.debug(">>>>Run timeout <<<<<<<",e); //$NON-NLS-1$
			dbs.setSynchWait(DebugSocketControl.SynchWaiter.waitNone);
			return "Bad Thing";
		}
		
	}
}
}
