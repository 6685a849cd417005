package com.fenrenix.telnet.client.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.InputStream;
import java.io.PrintStream;

import org.apache.commons.net.telnet.TelnetClient;

public class TestTelnetConnection {
	private TelnetClient telnet = new TelnetClient();
	private InputStream inputStream; // server input
	private PrintStream outputStream; // server output
	private String machine, user, password;
	private int port;
	private String prompt;

	/*************************************************************************
	 * This function opens the connection and logs in
	 ************************************************************************/
	private boolean Connect() {
		boolean bRC = true;
		String sFenrenixUsername;

		try {
			String sInput;

			// Establish the connection.
			telnet.connect(machine, port);

			/*
			 * Get I/O streams from which we read/write read client, write server
			 */
			inputStream = telnet.getInputStream();
			outputStream = new PrintStream(telnet.getOutputStream());

			// Read the initial response from the host.
			readFromSocket();

			// Login
			sFenrenixUsername = user + "/" + password;

			writeToSocket(sFenrenixUsername);

			// Make sure that login was OK
			sInput = readFromSocket().trim();

			if (sInput.length() <= 0
					|| sInput.toLowerCase().contains(
							ConfigReader.TestTelnetConnection_InvalidLogin
									.toLowerCase()) || sInput.equals(prompt)) {
				bRC = false;
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.info(e.getMessage(), e);
			bRC = false;
		}

		return bRC;
	}

	/*************************************************************************
	 * This function reads from the socket if streams are opened.
	 ************************************************************************/
	private String readFromSocket() {
		String sMessage;
		try {
			byte[] oDataBytes = new byte[4096];
			inputStream.read(oDataBytes);

			sMessage = new String(oDataBytes);

			// Trim the character array.
			sMessage = sMessage.trim();
		} catch (Exception e) {
			sMessage = null;
			OS2200CorePlugin.logger.info(e.getMessage(), e);
		}

		return sMessage;
	}

	/*************************************************************************
	 * This function writes to the socket if streams are opened.
	 ************************************************************************/
	private void writeToSocket(String sInput) {
		try {
			outputStream.println(sInput);
			outputStream.flush();
			Thread.sleep(3000);
		} catch (Exception e) {
			OS2200CorePlugin.logger.info(e.getMessage(), e);
		}
	}

	/*************************************************************************
	 * This function disconnects from the host and cleans up.
	 ************************************************************************/

	private void DisconnectAndClean() {

		try {
			machine = user = password = null;

			telnet.disconnect();

		} catch (Exception e) {
			OS2200CorePlugin.logger.info(e.getMessage(), e);

		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream = null;
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.info(e.getMessage(), e);
			}
		}

	}

	/*************************************************************************
	 * This function open a socket connection and release within the same
	 * function. It lets us know if the host, user and password is valid.
	 * 
	 * @return true if the host and user were valid.
	 ************************************************************************/
	public boolean testConnection() {
		boolean bRC = false;

		try {
			bRC = Connect();

			DisconnectAndClean();
		} catch (Exception e) {
			OS2200CorePlugin.logger.info(e.getMessage(), e);
			bRC = false;
		}
		return bRC;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int portNum) {
		this.port = portNum;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
