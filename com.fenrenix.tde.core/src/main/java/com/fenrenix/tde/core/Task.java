package com.fenrenix.tde.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 *   class Task.
 *   Callable that executes a command string and returns its result code.
 */
class Task implements Callable<String> {
		
	/**
	 * The flags are only ever set to true, never cleared, so a reused Task keeps the outcome of
	 * earlier runs.
	 */
	private String cmdString = null;
	private String resValue;
	private boolean success;
	private boolean conError;
	private boolean unKnownError;
	private ExecutorService executor;
	
	
	public Task()
	{
		
	}
	
	/* Invoked by the executor; runs the stored command string.
	 */
	public String call() throws Exception {
		
    	// cmdString must be set through setCmdString before this Task is submitted; call() runs
    	// whatever value is stored at that moment.
    	return executeCommand(cmdString);
	}
	
	/**
	 * executes the command supplied
	 * @throws IOException -  if the command cannot be started
	 * @param cmdString -  Command String to be executed
	 * @return the result code as a string
	 */
	private String executeCommand(String cmdString) throws IOException {		
		
		String out = null;
		String error = null;
		StringBuffer sbuf = new StringBuffer();
		
		OS2200Connect.initRuntime();	
		Process process = OS2200Connect.getRt().exec(cmdString);
		 
		BufferedReader bufReader   = getBufferedReader(process.getInputStream());
		BufferedReader bufErrReader   = getBufferedReader(process.getErrorStream());
		
		long errId;
		long retCode;
		
		
		try 
        {
			// Standard output is read to the end before the error stream. Any output line counts
			// as success, and lines are joined with no separator.
			while ((out = bufReader.readLine()) != null) 
			{
				sbuf.append(out);
				this.setSuccess(true);
				
			}
		  
        } 		     
        catch (IOException e) 
        {
      	  OS2200CorePlugin.logger.error("error in reading stream");
        }
        
        //Checking error stream
        try 
        {
			while ((error = bufErrReader.readLine()) != null) 
			{
				// Only the first error-stream line that is not the success message is kept. A line
				// containing "error" is a known error; any other text is an unknown error.
				if ( error.contains("error"))
				{
					sbuf.append(error);
					
					// this is a known error
					this.setConError(true);
					break;
							
				}
				else if ( !error.contains("The command completed successfully."))
				{
					sbuf.append(error);
					
					// this is not a known error
					this.setUnKnownError(true);
					break;
				}			
				
								
			}
		  
        } 		     
        catch (IOException e) 
        {
          OS2200CorePlugin.logger.error("error in reading stream");
        }
		
		try 
		{
			// The exit status is not used; the result comes only from the text read above.
			process.waitFor();
		} 
		catch (InterruptedException e1) 
		{
			e1.printStackTrace();
		}
		
		// nothing was read from either stream, so report -1111
		if (!this.isSuccess() && (!this.isConError()) && (!this.isUnKnownError()))
		{
			// This code is used when there was no output and the error stream held only success
			// messages, or nothing at all.
			sbuf.append("-1111");
		}
		
		String result = sbuf.toString();
	    
	    if ( result.equals("-1111"))
	    {
	    	// This early return leaves resValue unchanged.
	    	return (Long.parseLong(result) + "");
	    }
	   
		
		errId = 0;
		retCode = 0;
	    
	    // if result is an empty string, or the command completed successfully, then make return code 0
	    if ( result.trim().length() == 0 || result.equalsIgnoreCase("The command completed successfully."))
	    {
	    	this.setSuccess(true);
	    	retCode = 0;
	    }
	    else
	    {
	    
		    // the error id follows the token "error"
		    StringTokenizer tokens = new StringTokenizer(result, " ");
		    while (tokens.hasMoreTokens()) 
		    {
		        String s1 = tokens.nextToken();
		        if (s1.equalsIgnoreCase("error")) 
		        {
		        	// The token after "error" must be a number. For example, "... error 53 ..."
		        	// gives errId 53. If "error" is the last token, or the next token is not
		        	// numeric, this throws.
		        	String errorCode=tokens.nextToken();
		        	errId = Long.parseLong(errorCode.trim());
		        	this.setConError(true);
		        	break;
		        }
		    }
		    retCode = errId;
	    }
	    
	    if ( this.isUnKnownError())
		{
	    	OS2200CorePlugin.logger.error(result);
			// An unknown error overrides any parsed code with -111.
			retCode = -111;
		}
	    
	    if (!this.isSuccess() && (!this.isConError()) && (!this.isUnKnownError()))
		{
	    	retCode = -1111;
		}
	    
	    this.setResValue(retCode + "");
    		return (retCode + "");
	}
	
	
	/**
	 * This method creates and return objects of type BufferedReader
	 * 
	 * @param in input-stream
	 * @return buffered-reader object
	 */
	private BufferedReader getBufferedReader(InputStream in)
	{
		
		return new BufferedReader(new InputStreamReader(in));
	}
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isConError() {
		return conError;
	}

	public void setConError(boolean conError) {
		this.conError = conError;
	}



	public void setUnKnownError(boolean unKnownError) {
		this.unKnownError = unKnownError;
	}

	public boolean isUnKnownError() {
		return unKnownError;
	}

	public String getCmdString() {
		return cmdString;
	}

	public void setCmdString(String cmdString) {
		this.cmdString = cmdString;
	}

	public String getResValue() {
		return resValue;
	}

	public void setResValue(String resValue) {
		this.resValue = resValue;
	}
}
