/*
 * Runs one connect command in a separate process and records its outcome in the OS2200ConnectBean
 * that OS2200AuthInterface.executeAuth created and then waits on for up to 30 seconds. Success is
 * judged only from the error stream: no output sets id 0 and a success message, while any text
 * becomes the message and its first all-digit token, if any, the id, else -1. The bean is
 * returned, or null when a timeout was already marked.
 */
package com.fenrenix.tde.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OS2200AuthTask implements Callable
{

	private boolean success;

	private OS2200ConnectBean connectObj = null;
	final static protected int CONNECTION_TIMEOUT = -1111;

	private OS2200AuthInterface authInterface;
	private String[] connectArgs = null;
	Pattern numPattern = Pattern.compile("[0-9]+");

	/**
	 * Constructor
	 * 
	 * @param authInterface
	 * @param connectObj
	 */
	public OS2200AuthTask(OS2200AuthInterface authInterface,
			OS2200ConnectBean connectObj)
	{
		super();
		this.authInterface = authInterface;
		this.connectObj = connectObj;

	}

	/**
	 * Constructor
	 * 
	 * @param authInterface
	 * @param connectObj
	 * @param connectArgs
	 *            the command and its arguments, one per element
	 */
	OS2200AuthTask(OS2200AuthInterface authInterface,
			OS2200ConnectBean connectObj, String[] connectArgs)
	{
		this(authInterface, connectObj);
		this.connectArgs = connectArgs;
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public Object call() throws Exception
	{
		// To avoid the display of credentials in the log file.
		String strCMD = connectObj.getConnectCmd();
		// The logged text drops the last space-separated word, the password in the command built
		// by executeAuth, so "net use P  /USER:u pw" is logged as "net use P  /USER:u".
		String tmpCMD = connectObj.getConnectCmd().substring(0, strCMD.trim().lastIndexOf(" "));
		
		if (OS2200CorePlugin.logger.isInfoEnabled()) {
			OS2200CorePlugin.logger.info("Connecting to host :"+ tmpCMD);
		}
		
		Process process;
		StringBuffer resultBuf = new StringBuffer();
		BufferedReader bufErrReader;

		// To read from connection stream.
		String error = null;

		String result = "";

		long etime = 0;
		long stime = System.currentTimeMillis();

		// The argument array, set only by the three-argument constructor, passes each argument to
		// the process unchanged, while the single command string would be split on whitespace.
		if (connectArgs != null)
		{
			process = Runtime.getRuntime().exec(connectArgs);
		}
		else
		{
			process = Runtime.getRuntime().exec(connectObj.getConnectCmd());
		}

		bufErrReader = new BufferedReader(new InputStreamReader(process
				.getErrorStream()));

		try
		{
			while ((error = bufErrReader.readLine()) != null)
			{
				resultBuf.append(error);
			}
		}
		catch (IOException e)
		{
			OS2200CorePlugin.logger.error(e);
		}
		finally
		{
			if (bufErrReader != null)
			{
				bufErrReader.close();
			}
		}

		process.waitFor();

		result = resultBuf.toString();

		// An empty error stream means the command succeeded
		if (result.isEmpty())
		{
			connectObj.setId(0);
			connectObj.setMessage("The command completed successfully.");
			if (OS2200CorePlugin.logger.isInfoEnabled()) {
				OS2200CorePlugin.logger.info("The net use command completed successfully.");
				}
			return connectObj;
		}

		if (OS2200CorePlugin.logger.isInfoEnabled()) {
			OS2200CorePlugin.logger.info("Result from connection stream.."+ result); }

		// After a timeout executeAuth has already set this same bean's id to -1111 with a timeout
		// message; returning here keeps those from being overwritten.
		if (authInterface.getConnectObj().getId() == CONNECTION_TIMEOUT)
		{
			return null;
		}

		connectObj.setId(-1);
		connectObj.setMessage(result);

		// Use the first numeric token of the error output as the id
		StringTokenizer tokens = new StringTokenizer(result, " ");
		String sToken = "";
		while (tokens.hasMoreTokens())
		{
			sToken = tokens.nextToken();
			// The whole token must be digits, so in "error 53 has occurred." the id becomes 53,
			// while a token "53." would not match.
			Matcher matcher = numPattern.matcher(sToken);
			boolean matchFound = matcher.matches();
			if (matchFound)
			{
				connectObj.setId(Integer.parseInt(sToken));
				break;
			}
		}

		// Elapsed time is measured and logged only on this failure path, since success returns
		// early.
		etime = System.currentTimeMillis();

		if (OS2200CorePlugin.logger.isInfoEnabled()) {
			OS2200CorePlugin.logger.info(" *** Time consumed to execute command to host " + tmpCMD
					+ " took " + (etime - stime) + " milliseconds");
			}

		return connectObj;

	}

}
