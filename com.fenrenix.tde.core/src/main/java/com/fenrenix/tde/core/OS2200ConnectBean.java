package com.fenrenix.tde.core;

/**
 * The outcome of one "net use" connect: the command, the host, the result id (0 = connected,
 * -1111 = timed out, else the system error number) and its message.
 */
public class OS2200ConnectBean {

	private String connectCmd;
	private String host;
	private int id;
	private String message;

	public String getConnectCmd() {
		return connectCmd;
	}

	public void setConnectCmd(String connectCmd) {
		this.connectCmd = connectCmd;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}


	String getMessage() {
		return message;
	}
}
