package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Daily TimerTask that clears the project cache once a month. Two workspace-root persistent
 * properties control it: the day of the month to run on, and the date of the last run.
 */
public class ScheduleTask extends TimerTask {

	/**
	 * Day of the month used when the schedule property is missing or is not a whole number.
	 */
	private final int DEFAULT_DATE = 1;
	
	/**
	 * just to define time
	 */
	private final static long fONCE_PER_DAY = 1000 * 60 * 60 * 24;

	/**
	 * 
	 * Time of the day at which this task must be run
	 */
	private final int fELEVEN_AM = 11;

	/**
	 * 
	 * demo value for min of the time
	 */
	private final int fZERO_MINUTES = 0;

	/** SessID */
	private final String SessID = "com.fenrenix.tde.core"; //$NON-NLS-1$
	
	private final String CACHE_CLEAR_SCHEDULED_TASK_DATE = "cacheClearScheduledTask"; //$NON-NLS-1$ Property to store date, on which Cache Clear Operation has to run.

	private final String LAST_EXECUTED = "lastExecutedDate";
	
	/**
	 * Keys for the two workspace-root properties. Both are built in the constructor under the same
	 * qualifier.
	 */
	public QualifiedName SCHEDULED_TASK_DATE;
	
	public QualifiedName LAST_EXECUTED_DATE;
	
	public ScheduleTask(){

		SCHEDULED_TASK_DATE = new QualifiedName(SessID, CACHE_CLEAR_SCHEDULED_TASK_DATE);
		LAST_EXECUTED_DATE = new QualifiedName(SessID, LAST_EXECUTED);
		OS2200CorePlugin.logger.debug("");
	}
	
	/**
	 * called every time the scheduled time has arrived
	 * Scheduler, every time run() is called, checks, Can perform Clear Operation or Not.
	 */
	@Override
	public void run() {		
	
		OS2200CorePlugin.logger.debug("Scheduler Started.....");
		
		initiateCacheClear();
	}
	
	/**
	 * Returns 11:00 today in local time. If that time has already passed, the first run happens at
	 * once. For example, scheduling at 14:00 runs immediately, then at 11:00 each following day.
	 */
	private Date geteveryDay11AM() {
		OS2200CorePlugin.logger.debug("");
		Calendar today = new GregorianCalendar();
		//Setting Default time to 11 o' clock everyday.
		Date time = new GregorianCalendar(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DATE),
				fELEVEN_AM, fZERO_MINUTES).getTime();

		return time;
	}
	
	public void schedule(){
		OS2200CorePlugin.logger.debug("");
		// A fresh instance is scheduled, not this one. Each call starts another Timer thread, so
		// every call adds one more daily check.
		ScheduleTask task = new ScheduleTask();

		Timer timer = new Timer();

		//schedule at fixed rate, once per day
		timer.scheduleAtFixedRate( task, geteveryDay11AM(), fONCE_PER_DAY );
	}
	
	public void initiateCacheClear(){
		OS2200CorePlugin.logger.debug("");
		int scheduleDate = DEFAULT_DATE; // Default day of month for the schedule.
		try {
			// Reading Cache Clear Schedule Date. Which is stored as a persistent property. 
			String dt = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(SCHEDULED_TASK_DATE);
			dt = (dt==null)?null:dt.trim();
			if(dt!=null){
				try{
					// Whitespace was trimmed first, so " 15 " parses as day 15. A value that does
					// not parse leaves the default of 1.
					scheduleDate = Integer.parseInt(dt);
				}catch(NumberFormatException e){
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}else{
				dt = null;
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		OS2200CorePlugin.logger.debug(" Scheduled date is, " + scheduleDate);
		
		String[] last_Executed = null;
		try {
			String lastExecProperty = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(LAST_EXECUTED_DATE);
			
			if(lastExecProperty==null){
				// The stored format is year#month#day, with the month zero-based as Calendar.MONTH
				// writes it. This default therefore reads back as 1 February 2015, which is before
				// any current scheduled date.
				lastExecProperty = "2015#01#01"; // Default
			}
			last_Executed = lastExecProperty.split("#");
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			last_Executed = null;
		}
		OS2200CorePlugin.logger.debug(" Last successful executed date is, " 
					+ last_Executed[0] +"/"
				    + last_Executed[1] +"/"
					+ last_Executed[2]
				);
		
		// Current Date
		Calendar cal = GregorianCalendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		
		// Setting the date segment of the current date.
		cal.set(year, month, date);
		
		// Setting Scheduled date. Only comparison has to be done with Current Date
		Calendar scheduledCal = (Calendar) cal.clone();
		// Calendar is lenient, so a day past the month's end rolls over. For example, day 31 in
		// April becomes 1 May. Only the date fields are set, so the time of day stays as
		// copied from the current date.
		scheduledCal.set(year, month, scheduleDate);
		
		date = year = month = 0;
		
		// Setting Last successful execution date of Cache Clear Operation to compare with the Scheduled date.
		Calendar callastExe = Calendar.getInstance();
		callastExe.set(
					   Integer.parseInt(last_Executed[0]),
					   Integer.parseInt(last_Executed[1]),
					   Integer.parseInt(last_Executed[2])
				      );
		last_Executed = null;
		
		OS2200CorePlugin.logger.debug(" Today's date is, " + cal.getTime().toString());
				
		// Checking, already Cache Clear Operation is carried out or not.
		String currentDate = null;
		// Skips once the last run falls after this month's scheduled date. Otherwise the clear
		// runs on the first check made on or after that date.
		if(callastExe.compareTo(scheduledCal)>0){
			OS2200CorePlugin.logger.debug("Task has been already executed today, no need to execute again.");
			return;
		}
		else{
			System.out.println(cal.getTime()+"::::"+scheduledCal.getTime());
			if((cal.compareTo(scheduledCal)>=0)){

				// If no cache Clear has not been performed. then starting Cache Clear operation. 
				OS2200CorePlugin.logger.debug("Cache Clear Scheduler task called."); 
				new ProjectCacheClearUtils().startClearOperation();
				// After Cache Clear Operation is carried out, Date is stored.
				try {
					// Written with the zero-based month so that Calendar.set above reads it back
					// as the same day.
					currentDate = ""+cal.get(Calendar.YEAR)+"#"+cal.get(Calendar.MONTH)+"#"+cal.get(Calendar.DATE);
					ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(LAST_EXECUTED_DATE, currentDate);
					currentDate = null;
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
				cal = scheduledCal = callastExe = null;
			}
		}
	}
}
