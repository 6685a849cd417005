package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs "net use" for a share with a 30-second limit. The outcome goes into the connect bean, whose
 * id becomes -1111 on timeout.
 */
public class OS2200AuthInterface
{
	private Long returnValue = -1l;
	public static final int TIME_OUT_PERIOD = 30;
	private static final String NET_USE_CMD = "net use ";
	public final static String CONNECTION_TIMEOUT = "-1111";

	private OS2200ConnectBean connectObj;

	private OS2200AuthTask worker = null;

	/**
	 * @return the worker
	 */
	public final OS2200AuthTask getWorker()
	{
		return worker;
	}

	/**
	 * @param worker
	 *            the worker to set
	 */
	public final void setWorker(OS2200AuthTask worker)
	{
		this.worker = worker;
	}

	/**
	 * Description : This is used to execute net use command to access a folder
	 * from the path specified. The outcome is stored in the connect object.
	 * 
	 * @param host
	 *            --- host name
	 * @param strPath
	 *            --- path to connect to
	 * @param strUser
	 *            --- user name
	 * @param strPassword
	 *            --- password
	 */
	public void executeAuth(String host,String strPath,String strUser,String strPassword) {
		
		OS2200CorePlugin.logger.info("");
		
		String cmd = null;
		ExecutorService executor = null;

		strUser = strUser.replace("\\", "\\");
		cmd = NET_USE_CMD + strPath + " " + " /USER:" + strUser + " "
				+ strPassword;
				
		// Each call gets a new bean. OS2200AuthTask reads it back through getConnectObj to see
		// whether a timeout was recorded.
		OS2200ConnectBean connectObj = new OS2200ConnectBean();
		setConnectObj(connectObj);
		connectObj.setConnectCmd(cmd);
		// The id stays -1 until the task or the timeout handler sets it.
		connectObj.setId(-1);
		connectObj.setHost(host);

				// To avoid the display of credentials in the log file.
				String strCMD = connectObj.getConnectCmd();
				String tmpCMD = strCMD.substring(0, strCMD.trim().lastIndexOf(" "));
				if (OS2200CorePlugin.logger.isInfoEnabled()) {
					OS2200CorePlugin.logger.info("String to be executed in the prompt, "+ tmpCMD);
				}

		Future<String> future = null;

		try
		{
			executor = Executors.newSingleThreadExecutor();

		
			// Passing the command as an array keeps the path, user and password as single
			// arguments even if they contain spaces.
			worker = new OS2200AuthTask(this, connectObj, new String[] { "net",
					"use", strPath, "/USER:" + strUser, strPassword });
			future = executor.submit(worker);

			// Blocks up to TIME_OUT_PERIOD seconds. The returned value is not used, because
			// results are read from the bean.
			future.get(TIME_OUT_PERIOD, TimeUnit.SECONDS);
			executor.shutdown();
		}
		catch (TimeoutException e)
		{
			OS2200CorePlugin.logger.error("Connection timeout has occured", e);
			// Parsing "-1111" gives the same id that OS2200AuthTask checks as CONNECTION_TIMEOUT.
			connectObj.setId(Integer.parseInt(CONNECTION_TIMEOUT));
			connectObj.setMessage(Messages.getString("OS2200AuthInterface_0"));
			// shutdownNow interrupts the worker thread.
			executor.shutdownNow();
		}
		catch (Exception e)
		{
			// For other failures, such as an interrupt or an exception in the task, the task is
			// cancelled and the executor shut down.
			OS2200CorePlugin.logger.error("Connection command failed", e);
			if (future != null)
			{
				future.cancel(true);
			}
			executor.shutdown();
			// wait until the executor has terminated
			while (!executor.isTerminated())
			{
			}
		}
	}

	/**
	 * @return the returnValue
	 */
	public final synchronized Long getReturnValue()
	{
		return returnValue;
	}

	/**
	 * @param returnValue
	 *            the returnValue to set
	 */
	public final synchronized void setReturnValue(Long returnValue)
	{
		this.returnValue = returnValue;
	}

	/**
	 * @return the connectObj
	 */
	public OS2200ConnectBean getConnectObj()
	{
		return connectObj;
	}

	/**
	 * @param connectObj
	 *            the connectObj to set
	 */
	public void setConnectObj(OS2200ConnectBean connectObj)
	{
		this.connectObj = connectObj;
	}
}
