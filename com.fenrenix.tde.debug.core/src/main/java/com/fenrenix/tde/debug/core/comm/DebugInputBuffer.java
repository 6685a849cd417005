package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.ui.services.IDisposable;

/**
 * Socket input data buffer for debugging messages from Databridge.
 *
 */
public class DebugInputBuffer implements IDisposable {

	/**
	 * Filled by the socket thread through addQueue and drained by the reader; the queue object is
	 * also the wait/notify monitor.
	 */
	private ConcurrentLinkedQueue<QueueEntry> InQueue;
	private char[] inputChars;
	private int msgPointer = 0; // pointer to next read position
	private CharArrayReader charsIn;
	BufferedReader lineReader = null;
	private int count = 0; // number of chars in inputChars buffer
	QueueEntry currentQEntry = null;

	/**
	 * Input data buffer for debugging messages 
	 */
	public DebugInputBuffer() {
		super();

		InQueue = new ConcurrentLinkedQueue<QueueEntry>();
	}
	/* 
	 * Release data in input queue 
	 */
	@Override
	public void dispose() {
		OS2200CorePlugin.logger.debug("DBI disposed");
		this.InQueue = null;

	}
	/**
	 * Get next message from the queue.
	 * If no message, wait
	 * 
	 * @return line wanted in an InMessage wrapper
	 * @throws InterruptedException 
	 */
	public InMessage getNextMessage() throws InterruptedException {

		String inLine;
		String lineID;
		boolean fileBlockMarkerSeen = false;
		int nextMsgPointer, blockLength;
		
		// get next chunk of data if not initialized or inputBuffer read completely
		if (lineReader == null || msgPointer >= count) {
			initBuffer();
		}
		// A message queued whole, such as the call timer's timeout, is handed on as it is.
		if (currentQEntry.message != null) {
			msgPointer = count;
			return currentQEntry.message;
		}
		try {
			nextMsgPointer = msgPointer + 1;
			// A second '#' right after the current position marks a file block header: the
			// 19-character tag followed by its length text.
			if (inputChars[nextMsgPointer] == '#'){
				fileBlockMarkerSeen = true;
				if (msgPointer > 16000){
					OS2200CorePlugin.logger.debug("big Count in getNextMessage "+count);				
				}
				// file block
				int msgStart = msgPointer + "##ECPADS FILE BLOCK".length();
				lineID = new String(inputChars,msgPointer,"##ECPADS FILE BLOCK".length());
				if(lineID.equals("##ECPADS FILE BLOCK")){
					// The header is 30 characters, so the length field is the 11 characters after
					// the tag, trimmed before parsing.
					String blockLen = new String(inputChars,msgStart, 30 - "##ECPADS FILE BLOCK".length());
					blockLength = Integer.parseInt(blockLen.trim());
					// The bound keeps blockLength + 60 from overflowing int when the array is
					// sized.
					if (blockLength < 0 || blockLength > Integer.MAX_VALUE - 60) {
						throw new IOException("invalid file block length " + blockLength);
					}
					// fillBlock copies only blockLength + 30 characters (header plus data), so the
					// last 30 entries stay zero.
					char[] inputBytes = new char[blockLength + 60];
					fillBlock(inputBytes,blockLength);
					return new InMessage(inputBytes,blockLength);
				}
				OS2200CorePlugin.logger.debug("block but not the right stuff " + lineID + " " + msgStart);
			}	
			if (fileBlockMarkerSeen) OS2200CorePlugin.logger.debug("still doing block");
			inLine = lineReader.readLine();
			
			// readLine gives null once the current chunk is used up; the next chunk is fetched,
			// waiting if none has arrived.
			if (inLine == null ) {
				// trying to read too far
				initBuffer();
				inLine = lineReader.readLine();	
			}			
			
			if (inLine.startsWith("# ||")) {
				OS2200CorePlugin.logger.debug("passing a variable line " + inLine);
			}
			// adjust buffer to skip to next command
			findNextCommand(inLine.length());
			return  new InMessage(inLine);
			
		} catch (IOException e) {
			// exception - return an null inmessage
			OS2200CorePlugin.logger.error("debug input read failed, dropping rest of chunk: " + e.getMessage());
			msgPointer = count;
		}
		return null;
	}

	/**
	 * Copies a block that may span several queue chunks and advances both msgPointer and lineReader so
	 * line reads resume after it. Example: 130 chars needed, 50 left: copy 50, then 80 from the
	 * next chunk, leaving msgPointer at 80.
	 */
	void fillBlock(char[] inputBytes, int blockLength) throws InterruptedException, IOException {
		// copy file blocks out of chars.
		int needChars = blockLength + 30;
		int startPointer = 0;
		int remainChars = count - msgPointer;
		if (remainChars >= needChars){
			System.arraycopy(inputChars, msgPointer, inputBytes, 0, needChars);
			msgPointer += needChars;
			// skip keeps the line reader aligned with msgPointer.
			lineReader.skip(needChars);
			return;
		}
		
		System.arraycopy(inputChars, msgPointer, inputBytes, 0, remainChars);
		needChars -= remainChars;
		msgPointer += remainChars;
		startPointer += remainChars;
		
		while (needChars > 0) {
			// initBuffer resets msgPointer to 0, so every copy below starts at the chunk's first
			// character.
			initBuffer();
			
			remainChars = count;
			if (needChars > remainChars){
				System.arraycopy(inputChars, msgPointer, inputBytes, startPointer, remainChars);
				needChars -= remainChars;
				startPointer += remainChars;
				msgPointer += remainChars;
			}
			else {
				System.arraycopy(inputChars, msgPointer, inputBytes, startPointer, needChars);
				// Equals the chars taken, since msgPointer was 0 for this chunk.
				msgPointer = needChars;
				lineReader.skip(needChars);
				needChars = 0;
			}
		}
	}

	/**
	 * Initialize character buffer from the next input from the queue. will wait
	 * if queue is empty
	 * @throws InterruptedException 
	 */
	private void initBuffer() throws InterruptedException {
		// Characters left here are dropped when the next chunk replaces the buffer.
		if (msgPointer < count){
			
			OS2200CorePlugin.logger.error("debug queue left unread characters.  Count left:" + (count - msgPointer));
		}
		currentQEntry = getQueueEntry();
		inputChars = currentQEntry.qArray;
		count = currentQEntry.count;
		charsIn = new CharArrayReader(inputChars, 0, count);
		lineReader = new BufferedReader(charsIn);
		msgPointer = 0;
	}

	/**
	 * Get next Socket queue entry, wait if empty
	 * 
	 * @return next queue entry
	 * @throws InterruptedException
	 */
	private  QueueEntry getQueueEntry() throws InterruptedException {
		
		QueueEntry msg;
		// poll is repeated after every wakeup; a wakeup with nothing queued, such as from
		// notifyQueue, leads to waiting again.
		synchronized (InQueue) {
			msg = InQueue.poll();
			while (msg == null ){
				InQueue.wait();
				msg = InQueue.poll();
			}
		}
		
		return msg; 
	}

	/**
	 * Advance to the next debug line: skip the current line and move to the
	 * next '#' in the buffer, or to the end of the buffer if there is none.
	 */
	void findNextCommand(int chCount) {

		boolean done = false;
		int searchStart;

		searchStart = msgPointer + chCount;
		// The search starts after the current line; with no further '#' the chunk counts as fully
		// read.
		for (int i = searchStart; i < count; i++) {
			char ch = inputChars[i];
			if (ch == '#') {
				msgPointer = i;
				done = true;
				break;
			}
		}
		if (!done) {
			msgPointer  = count;
		}
	}
	/**
	 * Wake up any reader waiting on the queue.
	 */
	public void notifyQueue() {
		synchronized (InQueue) {
			InQueue.notifyAll();		
		}
	}
	/**
	 * Add input characters to the queue.
	 * 
	 * @param chars characters read
	 * @param pcount number of characters read
	 */
	public void addQueue(char[] chars, int pcount) {
		// The entry is queued before notifying so a woken reader finds it.
		InQueue.add(new QueueEntry(chars, pcount));;
		// notify the waiting reader to wake up and look at new msg on the queue
		synchronized (InQueue) {
			InQueue.notifyAll();		
		}
	}

	/**
	 * Add a message that is already made, such as the call timer's timeout, to the queue.
	 * 
	 * @param message the message
	 */
	public void addQueue(InMessage message) {
		QueueEntry entry = new QueueEntry(message.getMessage().toCharArray(), message.getMessage().length());
		entry.message = message;
		InQueue.add(entry);
		synchronized (InQueue) {
			InQueue.notifyAll();		
		}
	}

	/**
	 * Only the first count characters of qArray are data; for a message queued whole, message is
	 * set and qArray holds its text.
	 */
	class QueueEntry{
		char[] qArray;
		int count;
		InMessage message;
		
		public QueueEntry(char[] chars, int pcount) {
			qArray = chars;
			count = pcount;
		}
	}

}
