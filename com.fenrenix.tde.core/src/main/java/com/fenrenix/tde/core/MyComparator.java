/*
 * Orders files by their bare names alone, ignoring case and parent directories.
 */
package com.fenrenix.tde.core;

import java.io.File;
import java.util.Comparator;

class MyComparator implements Comparator <File>
{ public int compare (File strA, File strB)
  { 
	return strA.getName().compareToIgnoreCase(strB.getName());
  }
}
