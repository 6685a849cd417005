/*
 * Builds connection-status models for every configured host account. For each account that reports
 * a CIFS connection, it times a plain TCP connect to the account's CIFS host and marks the model
 * connected when that connect succeeds. The class is a lazily created singleton and keeps no state
 * of its own between calls.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.HashSet;

public class ConnectionStatusChecker {
	
	private static ConnectionStatusChecker conStatusCheck = null;
	
	private ConnectionStatusChecker()
	{
		
	}
	
	public static ConnectionStatusChecker getInstance()
	{
		// The instance is created on the first call and reused afterwards.
		if(conStatusCheck == null)
		{
			conStatusCheck = new ConnectionStatusChecker();
		}
		
		return conStatusCheck;
	}
	
	/**
	 * Returns null when there are no accounts or when reading them fails before the set is made;
	 * if a later step throws, the models gathered so far are returned.
	 */
	public HashSet<HostManagerViewModel> getHostStatus()
	{
		OS2200CorePlugin.logger.debug("");
		
		HashSet<HostManagerViewModel> models = null;
		HostAccount[] accounts = null;
		
		try {
			accounts = HostAccount.getHostAccounts();
			if(accounts.length > 0)
			{
				models = new HashSet<HostManagerViewModel>();
				long elapsedTime = 0;
				HostManagerViewModel model = null;
				for(int y=0 ; y < accounts.length ; y++)
				{
					model = new HostManagerViewModel(accounts[y]);
					
					// Accounts without a CIFS connection are added without probing and keep
					// whatever connected state the model starts with.
					if(OS2200FileInterface.isCifsConnected(accounts[y]))
					{
						elapsedTime = testConnection(accounts[y].getCifsHostId());
						
						// testConnection returns -1 on failure, so zero or more means the connect
						// succeeded, including a very fast one that took 0 ms.
						if(elapsedTime >= 0)
						{
							OS2200CorePlugin.logger.debug(accounts[y].getCifsHostId() + " is connected.");
							model.setConnected(true);
						}
						else
						{
							OS2200CorePlugin.logger.debug(accounts[y].getCifsHostId() + " is not connected.");
							model.setConnected(false);
						}
					}
					
					// Because the result is a HashSet, models that the model class considers equal
					// collapse into one entry.
					models.add(model);
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}

		return models;
	}
	
	/**
	 * Makes a blocking TCP connect to the host's file-share port (setting os2200.share.port, default 445). Returns the elapsed milliseconds, or
	 * -1 if name resolution or the connect fails. No timeout is set, so the call waits for the
	 * operating system's connect timeout.
	 */
	private long testConnection(String remoteHost) 
	{
		OS2200CorePlugin.logger.debug("Establishing connection with "
				+ remoteHost);
		
		// Integer.getInteger falls back to 445 when the property is unset or not a number, so
		// starting with -Dos2200.share.port=1445 probes port 1445.
		int port = Integer.getInteger("os2200.share.port", 445);
		Date startTime = null;
		java.net.InetAddress hostAddr = null;
		SocketChannel sock = null;
		InetSocketAddress connAddr = null;
		long elapsedTime = -1;
		try 
		{
			startTime = null;
			hostAddr = java.net.InetAddress.getByName(remoteHost);
			connAddr = new java.net.InetSocketAddress(hostAddr, port);
			sock = java.nio.channels.SocketChannel.open();
			sock.configureBlocking(true);

			startTime = new java.util.Date();

			// In blocking mode connect either completes and returns true or throws, so the elapsed
			// time is set only on success; a start at 1000 ms and an end at 1042 ms gives 42.
			if (sock.connect(connAddr)) {
				Date endTime = new java.util.Date();
				elapsedTime = endTime.getTime() - startTime.getTime();
			}
		} catch (java.net.UnknownHostException ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
			OS2200CorePlugin.logger.debug("Establishing connection with "
					+ remoteHost + " failed.");
		} catch (IOException ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
			OS2200CorePlugin.logger.debug("Establishing connection with "
					+ remoteHost + " failed.");
		}
		finally{
			  try {
				// the channel is not opened when the host name cannot be resolved
				if (sock != null) {
					sock.close();
				}
				sock = null;
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
			  hostAddr = null;
			  connAddr = null;
			  startTime = null;
			  sock = null;
		}
		OS2200CorePlugin.logger.debug("Time consumed to respond " + elapsedTime);
		return elapsedTime;
	}
	

}
