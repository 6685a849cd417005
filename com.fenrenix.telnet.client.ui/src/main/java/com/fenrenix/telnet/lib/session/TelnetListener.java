/*
 * Reader thread that takes data from the telnet socket and passes it to a session as text. Each
 * non-empty read is decoded with the charset chosen by the session protocol's Property.CharSet
 * (one special case, otherwise UTF-16). The text then goes to fireNewOutput, which feeds the
 * session's buffer and listeners. Too many empty reads or errors in a row report a closed path,
 * log the session out and end the thread; interrupting the thread also ends it.
 */
package com.fenrenix.telnet.lib.session;

import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.lib.TelnetLogger;
import com.fenrenix.telnet.lib.TelnetSocket.TelnetSocket;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

public class TelnetListener extends Thread {

	ISession session ;
	TelnetSocket telnet;
	static final int maxretry=20;
	int consecutiveReadErrors = 0;
	/**
	 * Volatile so other threads see it; true only while run is looping.
	 */
	public volatile boolean running = false;

	public TelnetListener(ISession session, TelnetSocket telnet) {
		 this.session = session;
		 this.telnet = telnet;
		 
	}
	
	public void run()  {
		TelnetLogger.log(1,"Telnetlistener ... run");
		running = true;
		// One 16 KB buffer is reused for every read, and the return value of getLine is taken as
		// the number of bytes filled.
		byte b[] = new byte[16*1024];
		int i=0;
		int consecutiveEmptyReads=0;
		
		while(!isInterrupted()){
            try {
            	i= telnet.getLine(b);
            	if(i> 0){
            		 consecutiveEmptyReads=0;
            		 consecutiveReadErrors=0;
            		String ss = null;
            		if (getCharConv().equalsIgnoreCase(OS2200CharSetPlugin.JAPANESE))
            			ss= new String(b,0,i,"LETSJ");
            		else
            			ss = new String(b,0,i,"UTF-16");
            		
            		if (System.getProperty("logTelnetResponse")!=null)
            			TelnetLogger.log(1,"TelnetListener fireoutput " + ss.length() +" " + ss);
            		session.fireNewOutput(ss);
            	}else{
            		// Empty reads do not reset consecutiveReadErrors, but a read with data resets
            		// both counters; the 11th empty read in a row closes the session.
            		consecutiveEmptyReads++;
            		if (consecutiveEmptyReads>10){
            		 session.fireNewOutput("------ Session Path Closed ------"); //$NON-NLS-1$
            		 session.Logout();
            		 break;
            		}
            	}
            }catch(Exception e){
            	TelnetLogger.log(4, e.getMessage(),e);
            	// Exceptions are counted until the next successful read; the twelfth in a row
            	// logs the session out and stops the thread.
            	consecutiveReadErrors++;
            	if (consecutiveReadErrors > 11){
            		try {
            			session.fireNewOutput("------ Session Path Closed ------"); //$NON-NLS-1$
            			session.Logout();
            		} catch (Exception ex) {
            			TelnetLogger.log(4, ex.getMessage(), ex);
            		}
            		break;
            	}

            }
		}
		TelnetLogger.log(1,"TelnetListener ... stop");
		running = false;
		
	}

	private String getCharConv() {
		// Casts to TelnetSession; any other ISession throws here, and run counts that as a read
		// error.
		TelnetSession s= (TelnetSession)session;
		Protocol pro = s.MyProtocol;
		return pro.getProperty("Property.CharSet");
		
		
		
	}

}
