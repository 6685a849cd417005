package org.eclipse.cobol.debug.internal.core.model;

/**
 * Counting semaphore, used for synchronization events.
 */
public class Semaphore {
	
	/**
	 * The current number of notifications.
	 */
	protected long notifications;
	
	/**
	 * Runnable
	 */
	protected Runnable runnable;
	
	/**
	 * Create a new semaphore. Initially the semaphore does not have notifications.
	 * @param runnable Runnable
	 */
	public Semaphore(Runnable runnable) {
		
			this.runnable = runnable;
			notifications = 0;
		}
	
	/**
	 * Get a notification, if there is no one, block until a call to <code>release</code>. 
	 * @throws InterruptedException when the current Thread is interrupted.
	 */
	public synchronized void acquire() throws InterruptedException {
		
		// Thread.interrupted clears the flag. A pending interrupt becomes an exception before any
		// waiting.
		if (Thread.interrupted())
			throw new InterruptedException();
			
		// A loop, because notifyAll wakes every waiter and another thread may take the
		// notification first.
		while (notifications <= 0) {
			wait();
		}
		notifications -= 1;
	}
	
	/**
	 * Equal when both wrap the same Runnable instance, so a collection can find a semaphore by its
	 * runnable.
	 */
	public boolean equals(Object obj) {
		Semaphore other = (Semaphore) obj;
		if (runnable == other.runnable)
			return true;
		return false;
	}
	
	public Runnable getRunnable() {
		return runnable;
	}
	
	public int hashCode() {
		return runnable.hashCode();
	}

	/**
	 * Release a notification.
	 */
	public synchronized void release() {
		
		notifications += 1;
		notifyAll();
	}

	public String toString() {
		return runnable.toString();
	}
}
