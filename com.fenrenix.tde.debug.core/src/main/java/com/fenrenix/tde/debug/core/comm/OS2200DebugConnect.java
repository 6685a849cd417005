/*
 * Manages one debug session against an OS2200 program for an Eclipse project. startDebug creates
 * and starts the main DebugSocketControl thread, and most other methods forward to that thread, so
 * they throw NullPointerException unless startDebug has run first. Further per-task socket
 * controls hang off the main one as a chain and are also indexed by task ID in socketControls.
 * removeFromChain and the writer lookups keep the chain and the map in step. Project properties
 * are loaded lazily and cached.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class OS2200DebugConnect {

    Socket talkSocket;
    DebugSocketControl dbSock;
    DebugListener dbListen;
    DebugCallback dbCallClass;

    IProject targProject;
    Properties projProperties = null;
    String padsLibLevel;
    
    public static final String NoPadsProcError = "Procedure PADSLBPRCLVL not found";

    /**
     * Session phases, each with a fixed number from 1 to 4 for callers that need a numeric code.
     */
    public static enum InitState {preConnect(1), Connect(2), Validated(3), Rejected(4);
    
    	private final int value;
    	
    	InitState(int value) {
    		this.value = value;
    	}
    	
    	public int value() {
    		return value;
    	}
    }
    
    /**
     * Task ID to control map. startDebug swaps in an empty table, so entries never carry over
     * between sessions.
     */
    Hashtable<String, DebugSocketControl>socketControls =
    		new Hashtable<String, DebugSocketControl>();
    
    public OS2200DebugConnect(IProject eclipseProject) {
        targProject = eclipseProject;
        projProperties = getProjProperties();
        padsLibLevel = "";
    }

    public void startDebug(int port,String programID, DebugListener listener) {
        // Null marks the library level as not yet known for this session, unlike the empty string
        // set by the constructor.
        padsLibLevel = null;   // start with unknown version
        socketControls = null; // throw away any old socket controls
        socketControls = new Hashtable<String, DebugSocketControl>();
        dbListen = listener;
        // The control runs as a thread. The listener is attached before start(), so it is in place
        // when the thread begins running.
        dbSock = new DebugSocketControl(port, programID, true, this); // create the thread
        dbSock.addDebugListener(listener); // attach the listener
        dbSock.start();
    }

    public void writeStop() {
        if (dbSock != null)
            dbSock.writeStop();
    }

    public String getProjFileName() {
        // Calling getProjProperties loads the cache if needed. The "workFile" value is then read
        // from the cached field, and null comes back when loading failed.
        if (getProjProperties() != null)
            return (String) projProperties.get("workFile");
        else
            return null;
    }

    public void setPadsLibLevel(String level)
    {
    	padsLibLevel = level;
    }
    
    public String getPadsLibLevel() 
    {
    	return padsLibLevel;
    }
    
    /**
     * Returns the working directory of the project.
     * 
     * @return String - The working directory
     */
    public String getProjFilePath() {
        return OS2200FileInterface.getCIFSDir(getProjProperties());
    }

    // retrieves the project properities from the OS2200ProjectUpdate file.  
    // Returns null if they cannot be read.
    public Properties getProjProperties() {
        // Loads only while the cache is empty. After a CoreException the field stays null, so the
        // next call tries again.
        if (projProperties == null)
            try {
                projProperties = OS2200ProjectUpdate.getProperties(targProject);
            } catch (CoreException e) {
            	OS2200CorePlugin.logger.debug("Error getting project properites in Connector", e);
                projProperties = null;
            }
        
        return projProperties;
    }

    public DebugListener getDebugListner() {
    	return dbListen;
    }
    
    public InitState getInitState() {
    	return dbSock.getInitState();
    }
    
    public IProject getProject() {
    	return targProject;
    }
    
    public void addDebugListener(DebugListener listener) {
    	dbSock.addDebugListener(listener);
    }

    /**
     * An unknown task ID is only logged, and no control is created for it.
     */
    public void setTaskState(String task, boolean suspended) {
    	DebugSocketControl control = socketControls.get(task);
    	if (control != null)
    		control.setSuspendState(suspended);
    	else
    		OS2200CorePlugin.logger.debug("null socket control returned");
    }

    public void addDebugSocketControl( String task, DebugSocketControl socketControl) {
    	socketControls.put(task, socketControl);
    }
    
    public Hashtable<String, DebugSocketControl> getSocketControls() {
    	return socketControls;
    }
    
    public void terminateIt() {
        try {
            if(dbSock != null) {
                // Blocks until the main thread ends. If the caller is interrupted while waiting,
                // this is logged and not rethrown.
                dbSock.interrupt();
                dbSock.join();
            }
            
        } catch(InterruptedException ex) {
        	OS2200CorePlugin.logger.info("Error terminating Program", ex);
        }
    }

    /*
	 * Takes the task one writer if there is one, otherwise the task 0 writer.
	 */
    public WriterTo2200 get2200Writer(){
    	if (dbSock.getTaskOneWriter() == null)
    	{
            OS2200CorePlugin.logger.debug("Using task 0 writer");   		
    		return dbSock.getWriter();
    	}
    	
    	OS2200CorePlugin.logger.debug("using task one writer");
    	return dbSock.getTaskOneWriter();
    }

    public void removeFromChain(DebugSocketControl item2Remove) {
      // The main control at the head of the chain is never removed here. An item not found in the
      // chain leaves everything unchanged.
      if(this.dbSock != item2Remove) {
          DebugSocketControl last = dbSock;
          DebugSocketControl next = last;
          // For chain A->B->C and item B, the loop stops with last=A and next=B, and A is then
          // linked to C.
          while(next != null && next != item2Remove) {
              last = next;
              next = next.getNextSockControl();
          }
          
          if(next != null) {
              last.setNextSockControl(next.getNextSockControl()); // chop it off
              next.setNextSockControl(null); // don't point back to the chain
              // The removed control's thread is interrupted and its task entry dropped, so writer
              // lookups for that task fall back to the main writer.
              next.interrupt(); // terminate the thread
              String task = next.getTaskId();
              socketControls.remove(task);
              OS2200CorePlugin.logger.debug("Task " + task + "Socket control removed.");
          }
      }
    }

    /**
	 * Returns the writer for the particular task passed in
	 * 
	 * @param task
	 *            - The ID of the task we just suspended
	 * @return The writer for the task passed in. If there is no socket control
	 *         for the task then the writer of the main socket control
	 */
    public WriterTo2200 get2200Writer(String task)
    {
    	// Falls back to the main control's writer when the map is empty or has no entry for the
    	// task.
    	if (socketControls.size() > 0 )
    	{
        DebugSocketControl control = socketControls.get(task);
        if (control != null)
           return control.getWriter();
    	}
    	return dbSock.writer;
    }
    
    public void setLastErrorMessage( String line) {
    	dbSock.setLastErrorMessage(line);
    }

    /**
     * With a throwable the message is logged at both error and info level. Without one it is
     * logged only at info level.
     */
    static void NOLogit(String info, Throwable tr) {
        if (tr != null){
        	OS2200CorePlugin.logger.error(info,tr);
            OS2200CorePlugin.logger.info(info,tr);
        }
        else{
        	OS2200CorePlugin.logger.info(info);
        }
    }
    
    static void Logit(String info) {
   		OS2200CorePlugin.logger.info(info);
    }
    
}
