package com.fenrenix.tde.debug.core;

/**
 * Enumeration of the choices for where a debug session first stops
 */
public enum DebugStop {

  /**
   * DebugStop enumeration elements value - indicates where the debug session first stops.
   */
  firstLine(0), firstLineNoBkpt(1), firstBkpt(2);

  /**
   * Integral value of enumeration elements
   */
  private final int value;

  /**
   ** Constructor.
   ** @param value
   ** value of enumeration element
   */
  private DebugStop(int value) {
    this.value = value;
  }

  /**
   * Returns the integral value of the enumeration element.
   * 
   * @return value integral value of enumeration elements
   */
  public int value() {
    // The integer form of the choice: firstLine is 0, firstLineNoBkpt is 1 and firstBkpt is 2.
    return this.value;
  }
}
