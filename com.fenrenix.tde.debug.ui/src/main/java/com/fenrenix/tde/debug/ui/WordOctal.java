/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrenix.tde.debug.ui;

public class WordOctal {

}
