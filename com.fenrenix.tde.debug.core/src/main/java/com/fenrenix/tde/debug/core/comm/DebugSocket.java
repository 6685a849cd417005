/*
 * Runs as a thread that reads characters from an accepted socket and hands each chunk read to a
 * DebugInputBuffer, whose reader turns them into messages. The constructor opens the character
 * stream, and run loops until interrupt clears loopOK or the stream fails. On failure, the primary
 * task handler reports the error to its DebugSocketControl unless a stop is being written, and any
 * other handler removes itself from the main connection's chain; the input buffer is then
 * disposed.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.ui.services.IDisposable;

/**
 * Socket listener to remote debugger.
 *
 */
public class DebugSocket extends Thread implements IDisposable {

	private DebugInputBuffer dbBuffer;
	ServerSocket listenSocket;
	Socket eventSocket;
	boolean loopOK;
	boolean writingStop;
	DebugSocketControl socketControl;
	private int portOn;
	private String tskID;
	/**
	 * Starts true so that an interrupt before run begins skips the socket close; run sets it
	 * false, and interrupt sets it back so the close happens at most once.
	 */
	private boolean shutDown;
	private char[] inputBytes;
	private InputStream byteStream;
	private InputStreamReader charStream;
	
	public DebugSocket(Socket psocket, DebugInputBuffer pbuffer, DebugSocketControl pcntrl) {
		super();

		eventSocket = psocket;
		dbBuffer = pbuffer;
		socketControl = pcntrl;
		portOn = socketControl.getListenPort();
		tskID = socketControl.getTaskId();
		loopOK = true;
		shutDown = true;
		inputBytes = new char[120000];
		try {
			byteStream = eventSocket.getInputStream();
			charStream = new InputStreamReader(byteStream);
		} catch (Exception e) {
			OS2200CorePlugin.logger.debug("error creating socket ", e);
		}

	}

	@Override
	public void interrupt() {

		OS2200CorePlugin.logger.debug("Debug Socket interrupted", null);
		loopOK = false;
		try {
			// Wakes a reader blocked waiting for queue entries so it is not left waiting once
			// reading stops.
			if (dbBuffer != null){
				dbBuffer.notifyQueue();
			}
		} catch (Throwable t){
			OS2200CorePlugin.logger.debug("error emptying queue on close", t);			
		}
		try {
			if (!shutDown) {
				shutDown = true;
				charStream = null;
				if (eventSocket != null) {
					if ((!eventSocket.isClosed()) && 
							(!eventSocket.isInputShutdown())) {
						eventSocket.shutdownInput();
					}
					if (!eventSocket.isClosed()){
						eventSocket.close();
					}
					eventSocket = null;
				}
				super.interrupt();
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.debug("error closing socket reader", e);
		} catch (Exception e2) {
			OS2200CorePlugin.logger.debug("general error closing socket reader", e2);
		}
	}

	@Override
	public void run() {

		int inLength;
		try {

			OS2200CorePlugin.logger.debug("debug socket run started");			
			shutDown = false;
			while (loopOK) {
				// A new array on each pass, because the buffer queues this array itself rather
				// than a copy, so reusing one array would overwrite chunks not yet parsed.
				inputBytes = new char[120000];
				inLength = charStream.read(inputBytes);
				// read returns -1 at end of stream; turning that into an exception sends a normal
				// close through the same handling as a failed read.
				if (inLength < 0) throw new IOException("connection closed by the host");
				if (dbBuffer != null) dbBuffer.addQueue(inputBytes, inLength);
			}
			OS2200CorePlugin.logger.debug("outside Socket read loop");
			interrupt();
		} catch (IOException ei) {
			// loopOK is false only after interrupt, so this exception comes from closing the
			// socket during shutdown and is not reported.
			if (!loopOK){
				// shutdown in progress
				OS2200CorePlugin.logger.debug("end of buffer read");
			} else {
				if (socketControl.isPrimaryTaskHandler() && (!writingStop)) {
					OS2200CorePlugin.logger.error("Fenrenix internal debug error",ei);				
					OS2200CorePlugin.logger.info("debug socket error: task " + socketControl.getTaskId() + " port " + portOn, ei);
					socketControl.readSocketError(ei);
				} else {
					OS2200CorePlugin.logger.debug("ending socket listen for task " + socketControl.getTaskId());
					loopOK = false;
					shutDown = true;
					socketControl.getMainConnect().removeFromChain(socketControl);
				}
			}
			emptyQueue();
			return;
		} catch (Exception ez){
			if (loopOK) {
				// unexpected failure while running
				OS2200CorePlugin.logger.error("Fenrenix internal debug error",ez);				
				OS2200CorePlugin.logger.info("unexpected exception ", ez);
				socketControl.readSocketError(ez);
				emptyQueue();
			}
		}
	}
	/**
	 * Mark that a stop is being written.
	 */
	public void doingStop() {
		// Once set, a later read failure takes the branch that removes this control from the chain
		// instead of calling readSocketError.
		writingStop = true;
		
	}
	/**
	 * Dispose of the input buffer.
	 */
	void emptyQueue(){
		
		if (dbBuffer != null) {
			dbBuffer.dispose();
			dbBuffer = null;
		}
		
	}
	@Override
	public void dispose() {
		emptyQueue();

	}
}
