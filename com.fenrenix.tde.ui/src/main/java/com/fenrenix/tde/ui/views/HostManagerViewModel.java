/*
 * Wraps one HostAccount for a table row, together with a connected flag that callers set. The flag
 * is kept apart from the live CIFS check: getConnectionStatus asks OS2200FileInterface directly
 * and ignores the flag. doConnect and doDisconnect hand the account to OS2200FileInterface and
 * return its numeric result unchanged. The class has no equals or hashCode, so sets of these
 * compare by identity.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 *
 * The class uses as View Model for the Host Manager View.
 */
public class HostManagerViewModel {

	private HostAccount hostAccount;
	private boolean isConnected;
	
	public HostManagerViewModel(HostAccount ha){
		this.hostAccount = ha;
	}
	
	public String getHostName() {
		return hostAccount.getHostId();
	}

	/**
	 * Uses only the live CIFS check, so the text can differ from isConnected.
	 */
	public String getConnectionStatus() {
		String strStatus = ""; //$NON-NLS-1$
		if (OS2200FileInterface.isCifsConnected(hostAccount))
			strStatus = Messages.getString("HManager.1"); //$NON-NLS-1$
		else
			strStatus = Messages.getString("HManager.2"); //$NON-NLS-1$
		return strStatus;
	}

	public long doConnect() {
		return OS2200FileInterface.connectCifs(hostAccount, "os2200", true); //$NON-NLS-1$
	}

	public long doDisconnect() {
		return OS2200FileInterface.disconnectCifs(hostAccount, "os2200"); //$NON-NLS-1$
	}

	public String getUserID(){
		return hostAccount.getUserId();
	}
	
	public HostAccount getHostAccount() {
		return hostAccount;
	}
	
	public void setHostAccount(HostAccount ha) {
		this.hostAccount = ha;
	}
	
	public String getOS(){
		String strOS = ""; //$NON-NLS-1$
		// A false getOS2200 value always shows as "Unix"; this text fills column 3 of the host
		// table.
		if(hostAccount.getOS2200())
			strOS = "OS 2200"; //$NON-NLS-1$
		else
			strOS = "Unix"; //$NON-NLS-1$
		return strOS;
	}

	public String getConnName(){
		return hostAccount.getConnectionName();
	}

	/**
	 * @return the isConnected
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * @param isConnected the isConnected to set
	 */
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	
}
