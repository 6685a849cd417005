/*
 * Wraps one boolean flag that the constructor sets to true.
 */
package com.fenrenix.tde.debug.core.model;

public class ValueToken
{
    /**
     * Package-private, so code in the same package can read or change it.
     */
    boolean made;
    public ValueToken()
    {
        made = true;
    }
}
