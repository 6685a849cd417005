/*
 * Reads a COBOL class repository file: its source file, superclasses, paths per project, and the
 * methods and properties of the factory and of objects.
 */
package org.eclipse.cobol.core.common;

import java.util.Vector;

/**
 * The contents of a COBOL class repository file.
 */
public interface ICOBOLClassBrowser {

	public String getSourceFileName();

	public ICOBOLClassBrowser[] getSuperClasses();

	public Vector getPaths(String projectName);

	public ICOBOLCILMethod[] getFactoryMethods();

	public String[] getFactoryProperties();

	public ICOBOLCILMethod[] getObjectMethods();

	public String[] getObjectProperties();

	public void release();
}
