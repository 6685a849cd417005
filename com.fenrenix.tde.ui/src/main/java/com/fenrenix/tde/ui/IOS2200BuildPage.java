/*
 * Declares the two build-type codes and a setter that takes a build-type code.
 */
package com.fenrenix.tde.ui;

public interface IOS2200BuildPage
{
	static final int StandardBuild = 0;
	static final int DebugBuild = 1;
	
	void setBuildType(int bTypeArg);
}
