/*
 * Contract for a host session: output is pushed to registered listeners and also buffered for
 * polling, login runs a scripted or interactive exchange with the host, and commands go out
 * synchronously, asynchronously or through a protocol-specific path.
 */
package com.fenrenix.telnet.lib.session;

import com.fenrenix.telnet.lib.hostaccount.Scriptlet;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;

public interface ISession {

		 
		public int addOutputListener(IOutputListener reciever);
		public int removeOutputListener(IOutputListener reciever);
		public void fireNewOutput(String txt);
		/**
		 * The implementation shown returns the buffered text and clears the buffer.
		 */
		public String getOutput();
		public String LoginRecord();
		public String Login();
		public String testLogin();
		public Scriptlet[] getLoginScripts();
		public int Logout() ;
		public int SendCommand(String command);
		public int SendCommandAsync(String command);
		public int SendCommand_ProtocolSpecific(String command,boolean async);
		public String getLastError();
		
		@SuppressWarnings("restriction")
		public void setPoint(Point p);
		
		public void Break();
		public void InterruptProcess();
		public void AbortOutput();
		
		public void setLocalEcho(boolean localecho);
		public boolean getLocalEcho();
		
		public void setLog(Logger logger);
		public boolean active();
		 

}
