package org.eclipse.cobol.debug.internal.core.model;

import java.util.Vector;

/**
 * Event queue used by event handlers to store events in a thread-safe
 * manner. Events are added to the end of the queue and read from its head.
 * Provides addEvent and removeEvent methods for adding and removing
 * events to/from the queue.
 */
public class EventQueue {
	/**
	 * Every access locks this vector. The synchronized methods take this object's monitor first,
	 * then the vector's.
	 */
	private Vector fEventQueue;
	
	/**
	 * Constructs an empty event queue with the default capacity.
	 */
	public EventQueue() {
		fEventQueue = new Vector(5);
	}
	
	/**
	 * Constructs an empty event queue with the given capacity, or the default
	 * capacity if it is not positive.
	 */
	public EventQueue(int length) {
		// A zero or negative length falls back to a capacity of 5.
		if (length > 0)
			fEventQueue = new Vector(length);
		else
			fEventQueue = new Vector(5);
	}
	
	/**
	 * Adds an event to the end of the queue.
	 * 
	 * @param event
	 *            the incoming event
	 */
	public void addEvent(Object event) {
		// Obtain the lock over the event queue
		synchronized (fEventQueue) {
			fEventQueue.add(event);
		}
	}
	
	/**
	 * Retrieves the first event in the queue.
	 * 
	 * @return the first event in the queue
	 */
	public Object getTopEvent() {
		// Obtain the lock over event queue
		synchronized (fEventQueue) {
			if (fEventQueue != null && fEventQueue.size() > 0) { 
				// Peeks only. The event stays queued until removeEvent is called.
				return fEventQueue.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Removes all the events.
	 * 
	 */
	public synchronized void removeAllEvents() {
		// Obtain the lock over event queue
		synchronized (fEventQueue) {
			if (fEventQueue.size() > 0) {
				fEventQueue.clear();
			}

		}

	}
	
	/**
	 * Removes the event from the queue.
	 * 
	 * @param event
	 * 
	 */
	public synchronized void removeEvent(Object event) {
		// Obtain the lock over event queue
		synchronized (fEventQueue) {
			// Removes the first element equal to the event. An absent event is ignored.
			fEventQueue.remove(event);

		}

	}
	
	/**
	 * Gets the fEventQueue.
	 * 
	 * @return Returns a Vector
	 */
	public synchronized Vector getAllEvents() {
		Vector events;
		synchronized (fEventQueue) {
			// Returns the live vector, not a copy. Callers iterating over it should hold its lock.
			events = fEventQueue;
		}
		return events;
	}
}
