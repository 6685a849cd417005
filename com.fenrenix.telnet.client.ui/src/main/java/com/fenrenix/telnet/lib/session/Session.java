/*
 * Base session that collects host output, passes it to listeners, and drives a login state machine
 * over that output. A reader thread calls fireNewOutput, which appends to a shared buffer. Every
 * send clears that buffer first, so after a send the buffer holds only the reply, which Login and
 * SimulatedSynchronous poll and match with Compareit. Login moves through states 0 to 7: detect
 * the prompt, send the user id, send the password, set a new password, save the password, run the
 * login scripts, ask the user, and done. In recording mode it captures the user's replies as
 * scriptlets for getLoginScripts, and the wire protocol is left to SendCommand_ProtocolSpecific in
 * subclasses.
 */
package com.fenrenix.telnet.lib.session;

import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.lib.Messages;
import com.fenrenix.telnet.lib.TelnetLogger;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;
import com.fenrenix.telnet.lib.hostaccount.Scriptlet;
import com.fenrenix.telnet.ui.UserPrompt;
import com.fenrenix.telnet.ui.UserPromptData;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;

public abstract class Session implements  ISession,IOutputListener
{

	/**
	 * Static counters shared by every session: the first counts pauses before the OS2200
	 * user-id/password line is sent with local echo on, the second counts pauses after it when
	 * local echo is off.
	 */
	public static long sleepnumber1 = 0;
	public static long sleepnumber2 =0;
	
	/**
	 * Listeners notified by fireNewOutput; notification iterates a clone, so a listener may add or
	 * remove listeners while it is being called.
	 */
	private Vector ClientListeners = new Vector();
	/**
	 * Set to make Login's loop stop; cleared again by every send through SendCommandCommon.
	 */
	public volatile boolean CommandCancel = false;
	/**
	 * Text received since the last send or getOutput; it is written under the session lock in
	 * fireNewOutput, getOutput and SendCommandCommon, and read without the lock elsewhere.
	 */
	private volatile String commandoutput = "";
	protected LoginAccount MyLoginAccount;
	protected HostAccount MyHostAccount;
	protected Protocol MyProtocol;
	protected Thread ProtocolListener;
	public boolean loggedon;
	
	/**
	 * New takes this from the protocol's Property.SOE and falls back to ">" when that property is
	 * empty.
	 */
	public String SOE= ">";
	private String SOE2 = "129";
	/**
	 * After an OS2200 login, SendCommand replaces SOE with these bytes decoded as UTF-16 and sends
	 * the TTY command built from SOE2.
	 */
	private byte[] bSOE2 = {0,(byte) 129};
	/**
	 * Set at the end of a successful OS2200 Login and cleared by the next SendCommand.
	 */
	boolean switchSOE = false;
	
	/**
	 * Scriptlets captured while recording; replaced with an empty list when a recorded login hits
	 * an illegal-account reply.
	 */
	private Vector  script = new Vector();
	/**
	 * When true, cancelling the state-6 prompt sets CommandCancel rather than ending the login
	 * directly.
	 */
	private boolean testConnection;
	
	@SuppressWarnings("restriction")
	@Override
	public void setPoint(Point p){
		prompt.MyLocation = p;
	}
	
	public Session(LoginAccount account){
		MyLoginAccount = account;
		commandoutput="";	
	}
	public String getLastError(){
		return TelnetLogger.LastError;
		
	}
	/** Create a new session for the first Telnet protocol of the login account.
	 * 
	 * @param Login the login account
	 * @return the session, or null if none could be created
	 */
	public static ISession New(LoginAccount Login){
		TelnetLogger.log(1,"New Session");
		Session s= null;
		try{
			// Validate the host account first; if it is not valid, no session is created.
			
			if (Login.ValidateHostAccount()){
				//Parse the protocols
				Protocol p[] = Login.getProtocols();
				// the first Telnet protocol found is used
				 
				TelnetLogger.log(1,"Find Protocol");
				// Protocols other than "Telnet" are passed over, and the loop stops at the first
				// match.
				for (int x=0; x<p.length; x++){
					TelnetLogger.log(1,"Protocol " + p[x].getConnectionType().toString());
		
					if ("Telnet".equals(p[x].getConnectionType())){
						TelnetLogger.log(1,"new Telnet Session");
						s = new TelnetSession(Login);
						s.MyProtocol = p[x];
						break;
					} else 
						continue;
				}
				
				if (s!=null){
					String soe = s.MyProtocol.getProperty("Property.SOE");
					// A null property would throw here; the catch below then returns null.
					if (soe.length()>0){
						s.SOE= soe;
					}else
						s.SOE = ">";
				}else{
					
					TelnetLogger.log(5,"Login information incomplete.  Missing protocol object.");
				}
			}
		}catch(Exception e){
						
			// Any exception, including one from validation, yields a null session.
			TelnetLogger.log(5,e.getMessage(),e);
			s=null;
		}
		return (ISession) s;
	}
	

	 
	/**
	 * Vector.add always returns true, so this returns 0; registering the same listener twice makes
	 * it get each chunk twice.
	 */
	public int addOutputListener(IOutputListener reciever){
		int ret = 0;
		TelnetLogger.log(1,"Session addoutputlistener " + reciever.toString());
		boolean stat =ClientListeners.add(reciever);
		 
		if (!stat)
			ret = 1;
		return ret;
	}

	/**
	 * Returns 0 when one occurrence was removed and 1 when the listener was not registered.
	 */
	public int removeOutputListener(IOutputListener reciever){
		int ret = 0;
		TelnetLogger.log(1,"Session removeoutputlistener " + reciever.toString());
		boolean stat = ClientListeners.remove(reciever);
		
		if (!stat)
			ret = 1;
		return ret;
	}
	
	/**
	 * Appends under the lock, then notifies a snapshot of the listeners outside it; an exception
	 * from one listener is logged and the rest are still called.
	 */
	public void fireNewOutput(String txt){
		synchronized(this) {
			String t = commandoutput;
			commandoutput = t + txt;
			
		}
		Vector v = (Vector) ClientListeners.clone();
		for (int i=0; i<v.size(); i++){
			try{
				IOutputListener l = (IOutputListener) v.get(i);
				l.newOutput(txt);
			}catch(Exception e){
				TelnetLogger.log(3,e.getMessage(),e);
				
			}
		}
	}
	
	/**
	 * Drains the buffer: a second call returns "" until more output arrives or a send clears it.
	 */
	public String getOutput(){
		String temp = "";
		synchronized(this) {
			temp = commandoutput;
			commandoutput="";
		}
		return temp;
	}
	
	/**
	 * True only while LoginRecord is running Login.
	 */
	private boolean recording = false;
	

	public UserPrompt prompt = new UserPrompt();
	private UserPromptData data = new UserPromptData();
	
	/**
	 * Login then uses an empty script list, so every host prompt goes to the user and each reply
	 * is stored as a scriptlet.
	 */
	public String LoginRecord(){
		recording = true;
		String returnmsg= Login();
		recording = false;
		return returnmsg;
	}
	
	/**
	 * Returns "" on success, or a message for the user on failure or cancel; it polls
	 * commandoutput, so it needs the reader thread filling the buffer between sends.
	 */
	public String Login(){
		TelnetLogger.log(1, "super.Login");
		String returnmsg= "";
			
		// Number of password prompts shown; when nonzero, the password came from the user and
		// state 4 saves it.
		int passwordquery= 0;
		String temppassword="";
		int login_state = 0;
		loggedon = false;
		switchSOE= false;
		int retry = 0;
		try{
		Scriptlet[] Script;
		if (recording){
			Script = new Scriptlet[0];
		}else
			Script = MyProtocol.getScripts();
		int sIndex = 0;
		// Holds the last logged state, so each change of state is logged once.
		int svloginstate = -1;
	
		// A missing host account or an empty user id skips the loop (state 7).
		if (MyHostAccount == null)
				login_state = 7;
		else if (MyHostAccount.getUserId().length()==0)
				login_state = 7;
		
		// Enables the prompt's done button; state 6 ends the capture when the user presses it.
		if (recording && MyHostAccount != null && !MyHostAccount.getOS2200())
			data.donebutton = true;
			
		while (login_state != 7) {
			if (CommandCancel) {
				TelnetLogger.log(2, "Login Canceled");
				returnmsg = Messages.getString("Session.19"); //$NON-NLS-1$
				login_state = 7;
				break;
			}
			if (login_state != svloginstate) {
				svloginstate = login_state;
				
					TelnetLogger.log(1, "--login_state: " + login_state);
			}
			// For OS2200 hosts, each pass first scans the buffer. The date/time banner marks the
			// login complete. An illegal-account reply ends the login, or restarts it when
			// recording. Otherwise, after more than 10 passes, a newline is sent and detection
			// restarts from state 0.
			if (MyHostAccount.getOS2200()) {
				if (Compareit("DATE: TIME: ", commandoutput)) {
					loggedon = true;
					if (Script.length > 0) // if script given give it time to
					// send command
					// before asking user
					try {
						Thread.sleep(300L);
					} catch (InterruptedException ihc) {// do nothing
					}
				} else if (Compareit("*ILLEGAL ACCOUNT", commandoutput)) {//$NON-NLS-1$
					TelnetLogger.log(4, "Login failed due to illegal account number."); //$NON-NLS-1$
					returnmsg  = Messages.getString("Session.34") +"\n";//$NON-NLS-1$  //$NON-NLS-2$
					if (recording){
						login_state = 0;
						SendCommandAsync("\n");
						script = new Vector();
						Thread.sleep(1000);
					}else
						login_state = 7;
				} else {
					retry++;
					if (retry>10){
						login_state = 0;
						SendCommandAsync("\n");
						Thread.sleep(1000); //dont run too tight of a loop
						retry = 0;
					}
				}

			}

			switch (login_state) {
			case 0:
				// wait for the first output, then decide by the kind of login prompt
				TelnetLogger.log(2, "Enter "+commandoutput);
				// With no output yet, it sleeps 1 s and stays in state 0. A "user-id/password"
				// prompt leads to state 2, "login:" leads to state 1, and any other text goes to
				// the scripts in state 5. A prompt that does not fit the account's OS2200 flag
				// ends the login with a message.
				if (commandoutput.length() == 0)
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ihc) {
					}
				else if (Compareit("Enter your user-id/password", commandoutput)) {
					if (MyHostAccount.getOS2200())
						login_state = 2;
					else{
						returnmsg = Messages.getString("Session.32"); //$NON-NLS-1$
						login_state = 7;
					}
				}

				else if (Compareit("login:", commandoutput))
					if (!MyHostAccount.getOS2200())
						login_state = 1;
					else{
						returnmsg = Messages.getString("Session.33"); //$NON-NLS-1$
						login_state = 7;
					}
				else
					login_state = 5;
				break;
			case 1:
				if (MyHostAccount.getOS2200())
					login_state = 7;
				else {
					SendCommandAsync(MyHostAccount.getUserId() + "\n");
					// Waits for the reply to settle; a reply ending in "Password:" leads to state
					// 2, and anything else goes to the scripts.
					SimulatedSynchronous(); 
					// if no password is requested, continue with the scripts
					String out = commandoutput.trim();
					if (out.endsWith("Password:")) //$NON-NLS-1$
						login_state = 2;
					else
						login_state = 5;
				}
				break;

			case 2: // user-id/passwd prompt generated by uid/password entry.
			{
				// ask user for uid/passwd if password can't be retrieved or
				// already asked for once
				if (passwordquery > 0 || MyHostAccount.getPassword().length() == 0) {
					// Prompt for User name and Password
					String usertxt="";
					// The first prompt and a repeat prompt use different message texts, both
					// filled with the user id.
					if (passwordquery == 0)
						usertxt = Messages.getString("Session.29",MyHostAccount.getUserId()); //$NON-NLS-1$  
					else
						usertxt = Messages.getString("Session.30",MyHostAccount.getUserId()); //$NON-NLS-1$ 
					data.echo = false;
					data.Prompt = usertxt;
					returnmsg = "";
					// This break only leaves the switch; the cancel check at the top of the loop
					// then ends the login.
					if (!prompt.show(data)){
						CommandCancel = true;
						break;
					}
					temppassword = data.Reply;
					passwordquery++; 
				}
				// The stored password
				else
					temppassword = MyHostAccount.getPassword();

				// On a Unix host, a reply ending in "login:" means the password was rejected, so
				// state 1 runs again and the raised passwordquery makes the next state 2 ask the
				// user. A password the user typed goes on to state 4 to be saved.
				if (!MyHostAccount.getOS2200()) {
					SendCommandAsync(temppassword + "\n"); //$NON-NLS-1$
					SimulatedSynchronous();
					// If wrong password retry
					String out = commandoutput.trim();
					if (out.endsWith("login:")) {
						login_state = 1;
						passwordquery++;
					}
					else if (passwordquery > 0)
						login_state = 4;
					else
						login_state = 5;
				} else {
					// send <user>/<pass> in one line; wait first if the host is echoing
					
					if (getLocalEcho()) {
						try {
							Thread.sleep(2000);
							sleepnumber1++;
						} catch (Exception e) {// do nothing
						}
					}
					// The buffer is checked as soon as SendCommand returns. Another
					// user-id/password prompt only raises passwordquery and stays in state 2, so
					// the user is asked next.
					SendCommand(MyHostAccount.getUserId() + "/" + temppassword + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
					if (Compareit("Enter your user-id/password", commandoutput)) //$NON-NLS-1$
						passwordquery++;
					// Are they allowed to set their own password?
					else if (Compareit("Enter your new password:", commandoutput)) //$NON-NLS-1$
						login_state = 3;
					else {
						if (!getLocalEcho()) {
							try {
								Thread.currentThread();
								Thread.sleep(2000);
								sleepnumber2++;
							} catch (Exception e) {// do nothing
							}
						}
						if (passwordquery > 0)
							login_state = 4;
						else
							login_state = 5;
					}
				}
				break;
			}
			// This state only applies to OS2200; for other hosts it logs an internal error and
			// ends the login.
			case 3: // New Password Prompt, Get it from the user
				if (!MyHostAccount.getOS2200()) {
					TelnetLogger.log(5, Messages.getString("InternalError")); //$NON-NLS-1$
					returnmsg = Messages.getString("Session.31");
					login_state = 7;
					break;
				}
				//Ask user for the password
				data.echo = false;
				// The hidden-input prompt shows any pending message followed by the host's text.
				data.Prompt = returnmsg + commandoutput;
				returnmsg = "";
				if (!prompt.show(data)){
					CommandCancel = true;
					break;
				}
				temppassword = data.Reply;
				passwordquery++; 
				SendCommand(temppassword + "\n"); //$NON-NLS-1$
				// If the host asks for the new password again, stay in state 3; otherwise go to
				// state 4 to save it.
				if (!Compareit("Enter new password", commandoutput)) //$NON-NLS-1$
					login_state = 4;
				break;
			case 4:
				// Store the password that was queried, and saved
				TelnetLogger.log(1, "Password saved");//$NON-NLS-1$
				// The same password is stored as both the login password and the CIFS password,
				// then written out by HostAccount.Save.
				MyHostAccount.setPassword(temppassword);
				MyHostAccount.setCifsPassword(temppassword);
				HostAccount.Save();
				login_state = 5;
				break;
			case 5: // check script stack
				if(recording){
					login_state = 6;
					break;}
				// One scriptlet per pass. If its prompt tokens are in the buffer, its response is
				// sent (after %userid%/%password% substitution on non-OS2200 hosts) and the reply
				// awaited. A missing optional prompt is skipped. A missing required prompt moves
				// to state 6, but the index still advances.
				if (sIndex < Script.length) {
					TelnetLogger.log(1, "Script:" + Script[sIndex].getHostPrompt() + " > " + Script[sIndex].getClientResponse()); //$NON-NLS-1$
					String expected = Script[sIndex].getHostPrompt();
					if (Compareit(expected, commandoutput)) {
						// Get the response
						String response = Script[sIndex].getClientResponse();
						if (MyHostAccount.getOS2200()) {
							SendCommandAsync(response + "\n"); //$NON-NLS-1$
							SimulatedSynchronous();

						} else {
							response = unixsubstitution(response);
							SendCommandAsync(response + "\n"); //$NON-NLS-1$
							SimulatedSynchronous();
						}
					} else if (Script[sIndex].getOptional()) {
						// do nothing
					} else
						login_state = 6;
					sIndex++;
					break;
				}
				// If no more scripts caught. This might be a successful login,
				// so check
				if (MyHostAccount.getOS2200())
					if (loggedon)
						login_state = 7;
					else
						login_state = 6;
				else
					login_state = 7;
				break;

			case 6: // Prompt give to the user
				// A cancelled prompt ends the login, except in test-connection mode, where it sets
				// CommandCancel so the loop returns the cancel message.
				if (loggedon) {
					login_state = 7;
					break;
				}
						
				data.echo = true;
				data.Prompt = returnmsg + commandoutput;
				returnmsg = "";
				String adlibcommand;
				if (prompt.show(data)){
					adlibcommand = data.Reply;
				}else{
					if (testConnection){
						CommandCancel = true;
						break;
					}
					login_state = 7;
					break;
				}
				// The recorded reply is still sent even when done ends the capture.
				if (recording){
					recordscript(true,commandoutput,adlibcommand);
					if (data.done)
						login_state = 7;
				}
				if (MyHostAccount.getOS2200()) {
					SendCommandAsync(adlibcommand + "\n"); //$NON-NLS-1$
					SimulatedSynchronous();
				} 
				else {
					SendCommandAsync(adlibcommand + "\n"); //$NON-NLS-1$
					SimulatedSynchronous();
				}
				break;
			}
		}
	}catch(Exception e ){
		// Any exception, including interruption during a sleep, ends the login with a generic
		// error message.
		TelnetLogger.log(5,e.getMessage(),e);
		returnmsg = Messages.getString("TelnetSession.7");
	}
	TelnetLogger.log(1, "Login return, " + returnmsg);
	
	// The next SendCommand after a successful OS2200 login switches the SOE marker.
	if (MyHostAccount != null && MyHostAccount.getOS2200() && loggedon)
			switchSOE = true;
	
	return returnmsg;	
	}
	
	/**
	 * With parse set, only the tail of the prompt is kept. It scans backwards, gathering
	 * whitespace-separated tokens, and stops at a line break met after other whitespace once more
	 * than two characters are gathered. The token at the very start of the text is never added.
	 * Example: "Welcome\r\nEnter code:" gives "Enter code: ".
	 */
	private void recordscript(boolean parse,String hostprompt, String clientresponse) {
		Scriptlet s = new Scriptlet();
		
		if (parse ){
			String tokens ="";
			String token="";
			char[] t = hostprompt.toCharArray();
			
			boolean goodtoken = true;
			for(int x=t.length-1; x>=0;x--){
				byte b = (byte) t[x];
				
				if (Character.isWhitespace(t[x])){
					if (token.length()>=1){
						if (goodtoken)
							tokens = token + " "+ tokens;
						token = "";
						goodtoken = true;
					}else if ((b == 0x0a || b == 0x0d) && tokens.length()>2){
						break;
					}
				}else{
					token = t[x] + token;
				}
			}
			s.setHostPrompt(tokens);
		}else{
			s.setHostPrompt(hostprompt);
		}
		s.setClientResponse(clientresponse);
		script.add(s);
	}

	
	
	/**
	 * Numbers the recorded scriptlets 0..n-1 in capture order, setting the number on each stored
	 * object, and returns them as an array.
	 */
	public Scriptlet[] getLoginScripts(){
		Scriptlet[] ret = new Scriptlet[script.size()];
		for (int seq=0; seq <script.size();seq++){
			Scriptlet s = (Scriptlet)script.get(seq);
			s.setSequenceNumber(seq);
			ret[seq] = s;
			
		}
		return ret;
		
	}

	/**
	 * The whole response is replaced, not just the placeholder. Example: "user %userid%" is sent
	 * as the bare user id, and %userid% is checked before %password%.
	 */
	private String unixsubstitution(String text){

		String ret;
					
		if (text.indexOf("%userid%") >=0){			
			TelnetLogger.log(1,"userid substitution");
			ret = MyHostAccount.getUserId();
		}
		else if (text.indexOf("%password%") >=0){		
			TelnetLogger.log(1,"password substitution");
			ret = MyHostAccount.getPassword();
		}
		else
			ret=text;
	
		return ret;
		}
	
	/**
	 * Polls every 300 ms, with MAXIT = 5000/300 = 16 and MAXITOUTPUT = 1000/300 = 3. It returns
	 * once non-empty output has stayed the same for 4 polls (about 1.2 s), after 17 polls (about 5
	 * s) with no change, or on interrupt. Each change resets the count.
	 */
	private void SimulatedSynchronous(){
		final int MAXWAIT = 5000;
		final int MAXWAITOUTPUT = 1000;
		final int SLEEP= 300;
		
		int MAXIT =MAXWAIT/SLEEP;
		int MAXITOUTPUT =MAXWAITOUTPUT/SLEEP;
		int i=-1;
		String svout = "";
		String out= "";
		while (i<MAXIT){
			i++;
			out = commandoutput.trim();
			if (out.length()!=0) {
				if (!svout.equals(out)){ 
					//still coming in
					svout = out;
					i=0;
				}else if (i > MAXITOUTPUT)
					return; // must be done its not changing;
			}
			try{
				Thread.sleep(SLEEP);
			}catch(InterruptedException intr){
				return;
			}	
		}
		return;
	}

	/**
	 * True when every whitespace-separated token appears in line in the given order, each searched
	 * after the end of the previous match; empty tokens match anything. Example: "DATE: TIME: "
	 * matches "DATE: x TIME: y" but not "TIME: y DATE: x".
	 */
	public boolean Compareit(String tokens,String line ){
		boolean ret = true;
		String token="";
		int lastfind = 0;
		// The appended space makes the last token get checked too.
		String tokens2 = tokens + " ";
		char[] t = tokens2.toCharArray();
		for(int x=0; x<t.length;x++){
			
			if (Character.isWhitespace(t[x])){
				if (token.length()>0){ 
					//end of token, check if index found line
					int i = line.indexOf(token,lastfind);
					if (i < 0){
						//no match
						ret=false;
						break;
						
					}
					lastfind=i+token.length();
					token = "";
				}
			}else{
				token += t[x];
			}
		}
		
		return ret;
	}
		
		
	@Override
	public int Logout() {
		// Interrupts the reader thread if there is one and drops all listeners; it always returns
		// 0, and exceptions are only logged.
		TelnetLogger.log(1, "Session Logout");
		try {
			if (ProtocolListener != null)
				ProtocolListener.interrupt();

			ClientListeners.removeAllElements();
			loggedon = false;
		} catch (Exception e) {
			TelnetLogger.log(3,e.getMessage(),e);
		}

		
		 
		return 0;
	}
	
	/**
	 * On the first call after an OS2200 login, it sets SOE (platform-default decoding if UTF-16 is
	 * unsupported) and sends the TTY command asynchronously between 300 ms pauses. Only then is
	 * the caller's command sent.
	 */
	public int SendCommand(String command) {
		TelnetLogger.log(1,"Session SendCommand");
		if (switchSOE){
			switchSOE = false;
			
			try {
				SOE = new String (bSOE2,"UTF-16");
			} catch (UnsupportedEncodingException e1) {
				SOE = new String(bSOE2);
			}
				try{
					Thread.sleep(300);
				}catch(Exception e){
					
				}
			SendCommandCommon("@@TTY S," + SOE2+"\n",true);
				try{
					Thread.sleep(300);
				}catch(Exception e){
					
				}
		}
		
		return SendCommandCommon(command,false);
	}
	
	public int SendCommandAsync(String command) {
		TelnetLogger.log(1,"Session SendCommandAsync");
		return SendCommandCommon(command,true);
	}
	
	/**
	 * Clearing the buffer before sending leaves commandoutput holding only this command's reply,
	 * which Login's checks rely on.
	 */
	private int SendCommandCommon(String command, boolean async){
		synchronized(this) {
			commandoutput="";
		}
		CommandCancel=false;
		int ret = SendCommand_ProtocolSpecific(command,async);
		
		
		return ret;
	}
	
	public void setLog(Logger logger){
		// Both loggers are static, so this affects every session.
		TelnetLogger.logger = logger;
		OS2200CharSetPlugin.logger = logger;

	}
	
	public void setTestConnection(boolean b){
		testConnection = b;
	}	
}
