/*
 * Models one task of an OS2200 debug target as an Eclipse debug thread. The target notifies it
 * through suspended and resumed, which set the suspended flag, fire the matching debug events and
 * push the new state to the shared debug connection. Stack frames are fetched from the target only
 * when the gotFrames and doingFrames flags allow it, then cached, and marked dead on resume.
 * Suspend, resume, terminate and the step actions are forwarded to the debug target; the steps
 * pass the writer bound to this task's ID.
 */
package com.fenrenix.tde.debug.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.debug.core.comm.OS2200DebugConnect;
import com.fenrenix.tde.debug.core.comm.TaskInfo;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

public class OS2200Thread extends OS2200DebugElement implements IThread {

   /**
    * Thread state.
    */
   private boolean fStepping = false;
   /**
    * Set only by suspended and resumed. It drives canResume, canSuspend, hasStackFrames and
    * whether getStackFrames returns frames.
    */
   private boolean fSuspended = false;
   private IBreakpoint[] fBreakpoints;
   private IStackFrame[] fCurrentStackFrames;
   /**
    * True once frames were fetched; while true, getStackFrames returns the cache instead of asking
    * the target. Only setGotFrames and the constructors change it afterwards.
    */
   private boolean gotFrames = false;
   /**
    * Raised before the target fetch starts; while it is set, no new fetch begins.
    */
   private boolean doingFrames = false;
   private TaskInfo tskInfo;
   /**
    * Per-task channel looked up from the connection by task ID and passed to the target for each
    * step action.
    */
   private WriterTo2200 writer;
   private OS2200DebugConnect dbConn;
 
	/**
	 * Creates a thread with no task: getName then reports the main activity, and no connection or
	 * writer is looked up.
	 */
	public OS2200Thread(OS2200DebugTarget target) {
	      super(target);
	      fStepping = true;
	      tskInfo = null;
	      gotFrames = false;
	      writer = null;
	      
	   }

   /**
    * Binds the thread to a task. The target must already hold a debug connection, because the
    * writer is looked up from it by the task's ID.
    */
   public OS2200Thread(OS2200DebugTarget target, TaskInfo ti) {
      super(target);
      fStepping= true;	
      tskInfo = ti;
      gotFrames = false;
      doingFrames = false;
      
      // pick this up from the debug target
      dbConn = target.getDebugConnect();
      // get the writer used to communicate about this task
      writer = dbConn.get2200Writer(ti.getTaskID());

      OS2200CorePlugin.logger.debug("Thread for Task " + ti.getTaskID() + " created.");
   }
   
   /**
    * Notification the target was suspended.
    */
   public void suspended(int detail) {
	   OS2200CorePlugin.logger.debug("suspended called in task " + tskInfo.getTaskID());
	   // Only a task in the PadsCommand state counts as suspended and fires a suspend event. Any
	   // other state clears the flag without an event, and either way the connection receives the
	   // result.
	   TaskInfo.TaskState ts = tskInfo.getTaskState();
	   if (ts == TaskInfo.TaskState.PadsCommand) { 
		   OS2200CorePlugin.logger.debug("Task " + tskInfo.getTaskID() + " Marked as suspended");
		   fSuspended = true;
		   super.fireSuspendEvent(detail);
	   } else {
		   fSuspended = false;
		   OS2200CorePlugin.logger.debug("Task " + tskInfo.getTaskID() + " Marked as not suspended");
	   }
	  // now update the task state...
	  dbConn.setTaskState(getTaskID(), fSuspended);
   }


   /**
    * Notification the target has resumed for the given reason
    * 
    * @param detail
    *            reason for the resume event as an int
    */
   public void resumed(int detail) {
	   OS2200CorePlugin.logger.debug("resumed called in task " + tskInfo.getTaskID());
	   // A resume event fires only on a real change from suspended, so repeated notifications send
	   // no duplicates.
	   if (fSuspended) {
		   super.fireResumeEvent(detail);
		   fSuspended = false;
	   }
	  // now update the task state...
	  dbConn.setTaskState(tskInfo.getTaskID(), fSuspended);
	  // destroy the children
      if (fCurrentStackFrames != null) {
    	  // Old frames are marked dead before the cache is dropped, so holders can tell they are
    	  // stale. gotFrames is left unchanged here.
    	  for (IStackFrame fFrame : fCurrentStackFrames) {
    		  OS2200StackFrame oFrame = (OS2200StackFrame) fFrame;
    		  oFrame.setDead(true);
    		  oFrame = null;
    	  }
      }
      fCurrentStackFrames= null;
   }

   public String getTaskID() {
	   return tskInfo.getTaskID();
   }
   
   /**
    * @see org.eclipse.debug.core.model.IThread#getStackFrames()
    */
   public synchronized IStackFrame[] getStackFrames() throws DebugException { 

      // Frames are offered only while this thread is suspended and the target has started;
      // otherwise an empty array comes back and the cache is untouched. Synchronization keeps two
      // callers from both starting a fetch.
      if (isSuspended() && isStarted()) {
    	  if (!gotFrames && !doingFrames) {
    		  // doingFrames is raised before the target call, so a nested request during the fetch
    		  // skips fetching.
    		  doingFrames = true;
    		  OS2200CorePlugin.logger.debug("getting frames for thread " + tskInfo.getTaskID());
    		  fCurrentStackFrames = ((OS2200DebugTarget) getDebugTarget()).getStackFrames(this);
    		  gotFrames = true;
    	  }
      } else
         return new IStackFrame[0];

      return fCurrentStackFrames;
   }

   /**
    * Prepares this task for debugger commands. An executing task is first flagged on the target as
    * interrupting and sent an interrupt, and the task is then selected in every case. This uses
    * the target's writer, not the per-task one.
    */
   private void setTaskForPads() {
	   WriterTo2200 wr = ((OS2200DebugTarget) getDebugTarget()).getWriter();
	   if (tskInfo.getTaskState() == TaskInfo.TaskState.Exectuing) {
		   ((OS2200DebugTarget) getDebugTarget()).setInterrupting();
		   wr.taskInterrupt(tskInfo.getTaskID());
	   }
	   wr.taskSelect(tskInfo.getTaskID());
	   
   }

   public void setStackFrames(IStackFrame[] stackFrames) {

      // The array itself must be an OS2200StackFrame[] or null. An IStackFrame[] holding such
      // frames still fails the cast with ClassCastException.
      fCurrentStackFrames = (OS2200StackFrame[]) stackFrames;
	}

   /**
    * Passing false lets the next getStackFrames call fetch again, provided doingFrames is clear.
    */
   public void setGotFrames(boolean frameGot) {
	   gotFrames = frameGot;
   }
   /**
    * @see org.eclipse.debug.core.model.IThread#hasStackFrames()
    */
   public boolean hasStackFrames() throws DebugException {
      // Reports frames whenever suspended, even before getStackFrames has fetched them.
      return isSuspended();
   }

   /**
    * @see org.eclipse.debug.core.model.IThread#getPriority()
    */
   public int getPriority() throws DebugException {
      return 0;
   }

   /**
    * @see org.eclipse.debug.core.model.IThread#getTopStackFrame()
    */
   public IStackFrame getTopStackFrame() throws DebugException {
	   // Uses the cache when frames were fetched; otherwise asks getStackFrames. An empty result
	   // gives null.
	   IStackFrame[] frames = null;
	   if (fCurrentStackFrames != null && gotFrames) 
		   frames = fCurrentStackFrames;
	   else
		   frames = getStackFrames();
      if (frames.length > 0) 
         return frames[0];
      return null;
   }

   /**
    * @see org.eclipse.debug.core.model.IThread#getName()
    */
   public String getName() throws DebugException {
	   if (tskInfo == null) 
		   return "Main Activity";
	   // The label is the localized msg.task text followed by the task's linking system ID.
	   return Messages.getString("msg.task") + tskInfo.getLinkingSystemID();
   }

   /**
    * @see org.eclipse.debug.core.model.IThread#getBreakpoints()
    */
   public IBreakpoint[] getBreakpoints() {
      // Never returns null; an unset list becomes an empty array.
      if (fBreakpoints == null)
         return new IBreakpoint[0];
      return fBreakpoints;
   }

   /**
    * Sets the breakpoints this thread is suspended at, or <code>null</code> if
    * none.
    * 
    * @param breakpoints
    *            the breakpoints this thread is suspended at, or
    *            <code>null</code> if none
    */
   protected void setBreakpoints(IBreakpoint[] breakpoints) {
      fBreakpoints= breakpoints;
   }

   /**
    * @see org.eclipse.debug.core.model.IThread#canResume()
    */
   public boolean canResume() {
      if (isSuspended() && !isTerminated()) 
         return true;
      return false;

   }

   /**
    * @see org.eclipse.debug.core.model.ISuspendResume#canSuspend()
    */
   public boolean canSuspend() {
      if (!isSuspended() && !isTerminated()) 
         return true;
      return false;
   }

   public boolean isSuspended() {
      return fSuspended;

   }
   
   public boolean isStarted() {
      // The started state belongs to the target and is shared by all of its threads.
      return ((OS2200DebugTarget) getDebugTarget()).isStarted();
   }

   /**
    * @see org.eclipse.debug.core.model.ISuspendResume#resume()
    */
   public void resume() throws DebugException {
      ((OS2200DebugTarget) getDebugTarget()).resume();
   }

   /**
    * @see org.eclipse.debug.core.model.ISuspendResume#suspend()
    */
   public void suspend() throws DebugException {

      // Suspends the whole target rather than only this task; resume and terminate likewise go to
      // the target.
      getDebugTarget().suspend();
   }

   /**
    * @see org.eclipse.debug.core.model.IStep#canStepInto()
    */
   public boolean canStepInto() {
      // Stepping into or over needs a started target and a suspended thread; termination is not
      // checked here.
      if (isStarted() && isSuspended()) 
         return true;
      return false;
   }

   /**
    * @see org.eclipse.debug.core.model.IStep#canStepOver()
    */
   public boolean canStepOver() {
      if (isStarted() && isSuspended()) 
         return true;
      return false;
   }

   /**
    * @see org.eclipse.debug.core.model.IStep#canStepReturn()
    */
   public boolean canStepReturn() {
      // Step return needs at least two cached frames, that is, a caller to return to. Before any
      // frames are fetched it is refused.
      if (fCurrentStackFrames != null && fCurrentStackFrames.length > 1 && !isTerminated() && isSuspended()) 
         return true;
      return false;
   }

   /**
    * @see org.eclipse.debug.core.model.IStep#isStepping()
    */
   public boolean isStepping() {
      // Both constructors start this flag as true; only setStepping changes it.
      return fStepping;
   }

   /**
    * @see org.eclipse.debug.core.model.IStep#stepInto()
    */
   public void stepInto() throws DebugException {
      ((OS2200DebugTarget) getDebugTarget()).stepInto(writer);
   }

   /**
    * @see org.eclipse.debug.core.model.IStep#stepOver()
    */
   public void stepOver() throws DebugException {
      ((OS2200DebugTarget) getDebugTarget()).stepOver(writer);
   }

   /**
    * @see org.eclipse.debug.core.model.IStep#stepReturn()
    */
   public void stepReturn() throws DebugException {
      ((OS2200DebugTarget) getDebugTarget()).stepReturn(writer);
   }

   /**
    * @see org.eclipse.debug.core.model.ITerminate#canTerminate()
    */
   public boolean canTerminate() {
      return !isTerminated();
   }

   /**
    * @see org.eclipse.debug.core.model.ITerminate#isTerminated()
    */
   public boolean isTerminated() {
      // Termination follows the target, so every thread of one target reports the same value.
      return getDebugTarget().isTerminated();
   }

   /**
    * @see org.eclipse.debug.core.model.ITerminate#terminate()
    */
   public void terminate() throws DebugException {
      getDebugTarget().terminate();
   }

   /**
    * Sets whether this thread is stepping.
    * 
    * @param stepping
    *            whether this thread is stepping
    */
   protected void setStepping(boolean stepping) {
      fStepping= stepping;
   }

}
