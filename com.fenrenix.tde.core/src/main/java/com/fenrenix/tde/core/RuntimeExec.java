package com.fenrenix.tde.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

/**
 * Runs operating system commands and keeps their error and output text.
 *
 */
public class RuntimeExec {
	
	/** member of RuntimeExec class */
	private static RuntimeExec runTimeObj = null;
	/** Runtime used to run the commands*/
	private static Runtime rt =  null;
	/** RuntimeExec used to create the stream wrappers*/
	private static RuntimeExec rte =  null;
	/** Error text of the last command*/
	private String err=null;
	/** Output text of the last command*/
	private String out=null;
	/** StreamWrapper */
	private StreamWrapper error=null;
	/** StreamWrapper */
	private StreamWrapper output=null;
	/**
	 * Return Error.
	 * @return err
	 */
	public String getErr()
	{
		return this.err;
	}
	/** Return Output
	 * @return out
	 */
	public String getOut()
	{
		return this.out;
	}
	/** Return RutimeExec object.
	 * @return runTimeObj
	 */
	public static RuntimeExec getRuntimeExecInst() {
		// Lazily creates the shared instance together with rt and rte; executeCMD relies on all
		// three being set.
		if (null == runTimeObj) {
			runTimeObj = new RuntimeExec();
			rt =  Runtime.getRuntime();
			 rte = new RuntimeExec();
		}
		return runTimeObj;
	}
	/**
	 * getStreamWrapper
	 * @param is InputStream
	 * @return StreamWrapper object
	 */
	public StreamWrapper getStreamWrapper(InputStream is) {
		return new StreamWrapper(is);
	}
	/** Private class  StreamWrapper*/
	private class StreamWrapper extends Thread {
		/** InputStream member */
		InputStream is = null;
		/** Text read from the stream*/
		String message = null;

		/**
		 * Constructor
		 * @param is InputStream
		 */
		StreamWrapper(InputStream is) {
			this.is = is;
		}

		@Override
		public void run() {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = null;
				// Line breaks are dropped and lines are joined, so multi-line output becomes one
				// string. doMappedDrive compares against a single sentence because of this.
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				message = buffer.toString();
			} catch (IOException ioe) {
			  // On a read error, message stays null.
			  OS2200CorePlugin.logger.error(ioe.getMessage(), ioe);
			} finally {
				try {
					is.close();
				} catch (IOException ioe) {
					OS2200CorePlugin.logger.error(ioe.getMessage(), ioe);
				}
			}
		}
	}
	/**
	 * execute command 
	 * @param strCMD command to be executed
	 */
	public void executeCMD(String strCMD)
	{
		executeCMD(strCMD, strCMD);
	}
	/**
	 * execute command, logging the given text in place of the command
	 * @param strCMD command to be executed
	 * @param logCMD text logged for the command
	 */
	private void executeCMD(String strCMD, String logCMD)
	{
		// Splits on whitespace, so an argument that contains spaces becomes several arguments. For
		// example, "net helpmsg 53" becomes ["net", "helpmsg", "53"].
		executeCMD(StringUtils.split(strCMD), logCMD);
	}
	/**
	 * execute command given as separate arguments, logging the given text in place of the command
	 * @param cmdArray command and its arguments
	 * @param logCMD text logged for the command
	 */
	private void executeCMD(String[] cmdArray, String logCMD)
	{
		Process proc = null;
		getRuntimeExecInst();
		try {
		   
		  OS2200CorePlugin.logger.info("string to be executed in command prompt := "+logCMD);
			proc = rt.exec(cmdArray);
			proc.getOutputStream().close();
			// Both streams are drained on their own threads, so the child cannot block on a full
			// pipe while waitFor runs.
			error = rte.getStreamWrapper(proc.getErrorStream());
			output = rte.getStreamWrapper(proc.getInputStream());
			error.start();
			output.start();
			try {
				// Waits for the process, then for both readers to finish.
				proc.waitFor();
				error.join();
				output.join();
			} catch (InterruptedException e) {
			    // restore the interrupt and report the command as failed
			    Thread.currentThread().interrupt();
			    OS2200CorePlugin.logger.warn(e.getMessage(), e);
			    err = e.toString();
			    out = null;
			    return;
			}

			// get the error and output message for output stream
			err = error.message;
			out = output.message;
			OS2200CorePlugin.logger.info("Error: " + err);
      OS2200CorePlugin.logger.info("Output: " + out);
		} catch (IOException e) {
		  OS2200CorePlugin.logger.error(e.getMessage(), e);
		  err = e.toString();
		  out = null;
		}
	}
	/** 
	 * Opens a connection to (maps) a remote shared directory using given username and password.
	 * @param strPath String path
	 * @param strUser String username
	 * @param strPassword String password
	 * @return 0 or -1
	 * 
	 */
	public int doMappedDrive( String strPath, String strUser,String strPassword) {
	
		// The password is its own array element and is left out when null or empty. The logged
		// text masks it, so it never reaches the log.
		String[] cmd = StringUtils.isEmpty(strPassword)
				? new String[] {"net", "use", strPath, "/USER:" + strUser}
				: new String[] {"net", "use", strPath, strPassword, "/USER:" + strUser};
		executeCMD(cmd, "net use " + strPath + " ****** /USER:" + strUser);
		// Success requires empty stderr and stdout equal to that exact sentence, ignoring case.
		if ((err.length()==0) && (out.equalsIgnoreCase("The command completed successfully.")))
		return 0;
		return -1;
	}
	
	/**
	 * Disconnects a connection to a shared directory accessed by the given UNC path.
	 * @param dirname String directory
	 * @return errno
	 * 
	 */
		public long disconnectCIFS(String dirname )
		{
			
			long errno=-1;

			String cmd= "net use " + dirname + " /delete";	
			executeCMD(new String[] {"net", "use", dirname, "/delete"}, cmd);
			if (err.length()==0)
			return 0;
			
			// Get errno from error message. Assuming there is at least
			// one space before errno and a "." after it.
			int periodIndex = err.lastIndexOf(".");
			int spaceIndex = err.lastIndexOf(" ");
			
			// Check positions of space and ".".
			if (spaceIndex >= 0 && periodIndex > 0 && spaceIndex < periodIndex) {

				// Get the string between spaceIndex and periodIndex.
				String errinfo = err.substring(spaceIndex,periodIndex).trim();

				// Check if string is a numeric.
				if (StringUtils.isNumeric(errinfo)) {
					errno = Integer.parseInt(errinfo); 		
				}
			}

			return errno;
		}
		


	/**
	 * Disconnects a connection to a map directory accessed by the given UNC path.
	 * @param strPath String Path
	 * @return true or false
	 * 
	 */
		public boolean disConnectMapDrive(String strPath){
			
		  strPath = strPath.trim();
			
			// Paths containing spaces are not disconnected, because the split-based executeCMD
			// would break them apart. They are reported as true.
			if (!strPath.contains(" ")) {
			String	cmd = "NET USE "+strPath+" /DELETE";
				executeCMD(cmd);
				if (err.length()==0)
				{
					return true;
				}
					return false;
			}
			else
			{
				return true;
			}
		}
		/**
		 * Get the help message for the error code
		 * @param errorCode the error code
		 * @return the help message
		 * 	
		 */
		public String getconnectCifsMsg(long errorCode) 
		{
				
		 String	cmd = "net helpmsg "+errorCode;
			
			executeCMD(cmd);
		
			// stderr is only logged at debug level. The help text comes from stdout and may be
			// null.
			if ( err != null && err.length() > 0 )
			{
			  OS2200CorePlugin.logger.debug(cmd+" : "+err);			}
			return out;
		}
}
