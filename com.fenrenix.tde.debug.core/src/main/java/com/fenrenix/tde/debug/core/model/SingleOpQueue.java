package com.fenrenix.tde.debug.core.model;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SingleOpQueue
{

  private ConcurrentLinkedQueue<ValueToken> valueQueue = new ConcurrentLinkedQueue<ValueToken> ();
  ValueToken valueTok;

  public SingleOpQueue()
  {
    // Starts with one token ready, so the first request does not wait.
    valueTok = new ValueToken();
    addValueQueue(valueTok);
  } // end constructor

  /**
   * Adds a token to the queue and wakes up a thread waiting for one.
   * @param valTok token to be added
   */
  public void addValueQueue(ValueToken valTok)
  {
    // Added before taking the monitor. The notify only wakes a thread already waiting.
    valueQueue.add(valTok);
    OS2200CorePlugin.logger.debug("OneValue added ");

    synchronized (valueQueue)
    {
      valueQueue.notify();
    } // end synch
  } // end addValueQueue

  /**
   * Takes a token from the queue, waiting up to two seconds if it is empty.
   * @return the token, or null if none became available
   * @throws InterruptedException
   */
  public ValueToken getValueToken() throws InterruptedException
  {
    OS2200CorePlugin.logger.debug("ValueToken requested ");
    ValueToken valTokout;
    valTokout = valueQueue.poll();
    if (valTokout == null)
    {

      synchronized (valueQueue)
      {
        // One timed wait, not a loop. After a timeout or an unrelated wakeup the second poll may
        // still return null. A token added since the first poll is taken without waiting.
        if (valueQueue.isEmpty()) valueQueue.wait(2000);
      } // end synchronized
      valTokout = valueQueue.poll();
    } // end if
    OS2200CorePlugin.logger.debug("ValueToken returned ");
    return valTokout;
  } // end getValueToken

  /**
   * Up to three attempts, about six seconds at most, and an interrupt counts as an attempt. If all
   * fail, a fresh token is made, so null is never returned.
   */
  public ValueToken getValTokThrice()
  {
    int times = 0;
    ValueToken retValTok = null;
    while ((retValTok == null) && (times < 3))
    {
      try
      {
        retValTok = getValueToken();
        times++;
      } // end try
      catch (InterruptedException e)
      {
        times++;
      } // end catch
    } // end while
    if (retValTok == null)
    {
      valueTok = new ValueToken();
      retValTok = valueTok;
    } // end if
    return retValTok;
  } // end getValTokThrice
} // end singleOpQueue
