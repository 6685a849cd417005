package com.fenrenix.telnet.lib.hostaccount;

/**
 * One login script step: when the host output holds the words of hostPrompt, clientResponse is
 * sent. An optional step whose prompt is not there is skipped.
 */
public class Scriptlet {
	private int sequenceNumber;
	private String hostPrompt = "";
	private String clientResponse = "";
	private boolean optional;

	public Scriptlet() {
	}

	public Scriptlet(String hostPrompt, String clientResponse, boolean optional) {
		this.hostPrompt = hostPrompt;
		this.clientResponse = clientResponse;
		this.optional = optional;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getHostPrompt() {
		return hostPrompt;
	}

	public void setHostPrompt(String hostPrompt) {
		this.hostPrompt = hostPrompt;
	}

	public String getClientResponse() {
		return clientResponse;
	}

	public void setClientResponse(String clientResponse) {
		this.clientResponse = clientResponse;
	}

	public boolean getOptional() {
		return optional;
	}
}
