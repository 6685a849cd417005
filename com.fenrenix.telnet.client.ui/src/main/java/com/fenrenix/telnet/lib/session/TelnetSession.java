/*
 * Runs a telnet login and command session for a host account on top of Session. Login opens the
 * TelnetSocket with the port, character set and SSL choice from the protocol properties, starts
 * the TelnetListener, then hands over to Session.Login. A synchronous send registers the session
 * as output listener and waits on its own monitor, while newOutput moves the shared waitingforSOE
 * state to end, retry or keep that wait. Logout closes the socket and sets it to null, after which
 * the socket-backed methods do nothing or return defaults.
 */
package com.fenrenix.telnet.lib.session;

import com.fenrenix.telnet.lib.Messages;
import com.fenrenix.telnet.lib.TelnetLogger;
import com.fenrenix.telnet.lib.TelnetSocket.TelnetSocket;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

public class TelnetSession extends Session
{
	/**
	 * States of waitingforSOE: NO means nothing is waiting, YES waits for output ending in SOE,
	 * RETRY means the host asked for the command again.
	 */
	private static final int	NO=			0;					
	private static final int	YES=			1;
	private static final int	RETRY=			2;
						
						
	private volatile int	waitingforSOE=		NO;					
	/**
	 * newOutput adds one to retrycount per retry notice; the wait loop resends only while it is
	 * below MAXRETRY and sleeps retrycount seconds first, so from zero it resends after 1 s, then
	 * 2 s, and gives up on the third notice.
	 */
	private static final int	MAXRETRY=		3;					
	private volatile int	retrycount=		0;
	
	private boolean 	myLocalEcho = 			false;
	
	private long 		sTime;
	private long 		fTime;

	private TelnetSocket		telnet= 			new TelnetSocket();
	String				lastOutput;

	public TelnetSession(LoginAccount loginaccount){
		super (loginaccount);
		ProtocolListener= 	new TelnetListener(this, telnet);
	}

	public String Login()
	{
		String 	Host="";
		String  sPort="";
		boolean secureSSL =	false;  	
		int 	iPort=0;
		String sCharSet = ""; 
		String returnmsg = "";
		
		MyHostAccount = MyLoginAccount.getHostAccount();
		
		try  
		{			
			if (MyLoginAccount.ValidateHostAccount()){ 
					
				Host = MyHostAccount.getHostId(); 
				
				sPort= MyProtocol.getProperty("Property.Port");   
				sCharSet = MyProtocol.getProperty("Property.CharSet");   
				secureSSL = MyProtocol.getSecureSocket();
				
				telnet.setCharSet(sCharSet);

				// An empty or non-numeric Port property falls back to 23, e.g. "abc" gives port 23
				// with a level-2 log entry.
				if (!sPort.equals("")){
					try{
						iPort = Integer.parseInt(sPort); 		
					}catch (Exception e) {
						sPort="23";
						iPort = Integer.parseInt(sPort); 
						TelnetLogger.log(2,Messages.getString("TelnetSession.4",sPort,"23")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
				}else{
					sPort="23";	
					iPort = Integer.parseInt(sPort); 
					TelnetLogger.log(2,Messages.getString("TelnetSession.6","23"));   //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				returnmsg = telnet.open(Host, iPort, secureSSL);
				
				// An empty string from open counts as success; any other text is the error, shown
				// to output listeners and returned.
				if (returnmsg.length()==0){
					TelnetLogger.log(1,"telnet open, "+Host+" "+sPort);  //$NON-NLS-1$ //$NON-NLS-2$
					ProtocolListener.start(); 	
					returnmsg = super.Login();
				}else{
					TelnetLogger.log(5,Messages.getString("TelnetSession.1",Host+"/"+sPort,returnmsg));   //$NON-NLS-1$ //$NON-NLS-2$
					fireNewOutput(returnmsg);
				}
			}else{
				returnmsg = Messages.getString("TelnetSession.5",Host);   //$NON-NLS-1$
				TelnetLogger.log(5,Messages.getString("TelnetSession.5",Host));   //$NON-NLS-1$
			}
		}catch (Exception e) {
			returnmsg = Messages.getString("TelnetSession.7");    //$NON-NLS-1$	
			TelnetLogger.log(5,e.getMessage(),e); 
		}

		TelnetLogger.log(1,"Telnet Login exit");
		
		return returnmsg;
	}
	
	/**
	 * Logs in with the test flag set and always logs out afterwards; an empty message while not
	 * loggedon is replaced by the TelnetLogin.2 text.
	 */
	public String testLogin()
	{
		try{
			super.setTestConnection(true);
			String msg = this.Login();
			
			if (loggedon || !msg.isEmpty()){
				return msg;
			}else{
				return Messages.getString("TelnetLogin.2");  				//$NON-NLS-1$
			}
		}finally{
			this.Logout();
		}
	}
	
	/**
	 * Drops the socket after closing it, so later sends return 1, getLocalEcho returns true and
	 * active returns false; errors are only logged and 0 is always returned.
	 */
	public int Logout(){

		try{
			super.Logout();
			
			if (telnet!=null){
				 telnet.close();	
			}
			 
			telnet=null;
		}catch (Exception e) {				
			TelnetLogger.log(2,e.getMessage(),e); 
		}

		return 0;	
	}

	/**
	 * Returns 0 when the command was sent and any synchronous wait ended by output, and 1 with no
	 * socket, on cancel, interruption, exhausted retries or an error.
	 */
	public int SendCommand_ProtocolSpecific(String command, boolean async) {

		int ret=				0;
		if (telnet==null){
			return 1;
		}

		if (!myLocalEcho && telnet.getLocalEcho()){
			// local echo
			fireNewOutput(command);
			// Text before the first slash with no space in it is taken as uid/pwd and kept out of
			// the log: "joe/pw" logs uid/pwd, while "@run a/b" is logged in full because "@run a"
			// has a space.
			if (command.contains("/") && !command.substring(0, command.indexOf("/")).contains(" ")){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				TelnetLogger.log(1,"SendCommand: uid/pwd"); //$NON-NLS-1$
			}else{
				TelnetLogger.log(1,"SendCommand: "+command);  //$NON-NLS-1$
			}
		}else{
			// no local echo
			if (command.contains("/")){ //$NON-NLS-1$
				String hostAccount = command.substring(0, command.indexOf("/")); //$NON-NLS-1$
				if (!hostAccount.contains(" ")){ //$NON-NLS-1$
					TelnetLogger.log(1,"SendCommand: (telnet) uid/pwd"); //$NON-NLS-1$
				}else{
					TelnetLogger.log(1,"SendCommand: (telnet) "+command); //$NON-NLS-1$
				}
			}else{
				TelnetLogger.log(1,"SendCommand: (telnet) "+command); //$NON-NLS-1$
			}
		}
		
		if (async){
			waitingforSOE = NO;
		}else{			
			
			// The state is YES and the listener added before sendLine, so a reply that arrives at
			// once is not ignored by newOutput.
			synchronized (this) {
				waitingforSOE = YES;
			}
			addOutputListener(this);
			TelnetLogger.log(1,"SOE wait loop"); //$NON-NLS-1$
		}

		telnet.sendLine(command);   

Wait: 

		synchronized (this) {
			while (waitingforSOE != NO)
			{
				// Checked only between wakeups. InterruptProcess wakes wait() after setting
				// CommandCancel.
				if (CommandCancel){
					TelnetLogger.log(1,"synchronous command canceled"); //$NON-NLS-1$
					ret = 1;
					break Wait;
				}
				try {
					if (waitingforSOE == YES) // a RETRY set before this wait is handled at once
						wait();
					// On RETRY the command is resent after the delay, or the send fails with 1
					// once the limit is hit; the sleep keeps the monitor, so newOutput waits
					// meanwhile.
					if (waitingforSOE == RETRY){
						if (retrycount<MAXRETRY){
							waitingforSOE = YES;
							TelnetLogger.log(1,"command retry"); //$NON-NLS-1$
							try{
								Thread.sleep(retrycount * 1000);
							}catch (InterruptedException e){
								Thread.currentThread().interrupt();
								throw e;
							}
							telnet.sendLine(command);
						}else{
							if (telnet.getLocalEcho()){
								TelnetLogger.log(5,Messages.getString("TelnetSession.5",command)); //$NON-NLS-1$
							}else{
								TelnetLogger.log(5,Messages.getString("TelnetSession.22")); //$NON-NLS-1$
							}
							ret = 1;
							break Wait;
						}
					}else{
						// Reached after any wakeup that is not a retry: waits in 500 ms steps
						// until lastOutput is unchanged over one step, then the outer loop
						// rechecks the state.
						String	myOutput = lastOutput;
						boolean	moreComing=true;
						while 	(moreComing){							
								wait(500);
								if (lastOutput.equals(myOutput)){
									moreComing = false;
								}
								myOutput = lastOutput;
						}						
					}
				}catch (InterruptedException e) {
		      			TelnetLogger.log(1,"synchronous command interrupted"); //$NON-NLS-1$
		      			ret = 1;
					break Wait;
				}catch (Exception e){
					TelnetLogger.log(4,Messages.getString("InternalError"),e); //$NON-NLS-1$
					ret = 1;
					break Wait;
				}
			}
		} // synchronized
		if (!async){
			removeOutputListener(this);
		}
		TelnetLogger.log(1,"SendCommand(ps) exit:"+ret); //$NON-NLS-1$
	  	return ret;
	}

	/**
	 * Acts only while a send is waiting: output ending in SOE ends the wait and is kept in
	 * lastOutput; on OS2200 hosts the wait-last-input notice requests a retry, and before login
	 * the three OS2200 error prefixes end the wait without SOE.
	 */
	public void newOutput(String output) {
		synchronized (this)
		{
			try{
	 			if (waitingforSOE != NO)
	 			{
	 				if (output.endsWith(SOE)) { 			
	 					TelnetLogger.log(1,"found SOE"); //$NON-NLS-1$
	 					waitingforSOE = NO;
	 					lastOutput = output;
	 					notifyAll();
	
	 				}else{
	 					if (MyHostAccount.getOS2200() && (Compareit("*WAIT-LAST INPUT IGNORED*",output))) //$NON-NLS-1$ 
	 				    { 																				 
	 						TelnetLogger.log(1,"Retry command"); //$NON-NLS-1$
	 						waitingforSOE = RETRY;
	 						retrycount++;
	 						notifyAll();
	 					} 	 			
	 					else if (!loggedon && MyHostAccount.getOS2200() && ( 
	 									output.startsWith("*NO RUN ACTIVE*") || output.startsWith("*ILLEGAL ACCOUNT") || output.startsWith("*MISSING ACCOUNT")) ){  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//
	 						waitingforSOE = NO;
	 						notifyAll();
	 					} 	 			
	 				}
	 			}
			}catch (Exception e){
				try{
					notifyAll();
				}catch (Exception e1){
					
				}
				TelnetLogger.log(4,Messages.getString("InternalError"),e); //$NON-NLS-1$
			}finally {
				
				// With the system property fixDatafileHang set, every call wakes the waiting
				// sender even when the state is unchanged.
				String hang = System.getProperty("fixDatafileHang"); //$NON-NLS-1$
				if (hang != null){
					TelnetLogger.log(1,"Found the key fixDatafileHang"); //$NON-NLS-1$
					notifyAll();
				}
			}
		}
	}

	public void Break() {  
		if (telnet!=null){ 
			telnet.Break();
		}
	}

	public  void InterruptProcess()
	{

		CommandCancel = true;
		synchronized (this) {
			notifyAll();
		}
		if (telnet!=null){
			telnet.InterruptProcess();
		}

	}

	public void AbortOutput() {

		if (telnet!=null){
			telnet.AbortOutput();
		}

	}
	
	public void setLocalEcho(boolean echo) {
		if (telnet!=null){
			myLocalEcho = echo;
			telnet.setLocalEcho(echo);
		}

	}
	
	public boolean getLocalEcho() {
		if (telnet!=null){
			return telnet.getLocalEcho();
		}else{
			return true;
		}
	}

	public boolean active() {
		if (telnet!=null)
		return true;
		
		return false;
	}
	 
}
