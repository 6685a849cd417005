package com.fenrenix.jai.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IAccessRule;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;

/**
 * the dtpra.jar classpath container.
 */
public class TIPraClasspathContainer implements IClasspathContainer {

	private static final String DTPRA_JAR_PATH = "/dtpra.jar"; //$NON-NLS-1$
	private static final String DTPRA_JAVADOC_PATH = "/docs/javadoc"; //$NON-NLS-1$
	
	private static final String CONNECTOR_JAR_PATH = "/connector.jar"; //$NON-NLS-1$
	private static final String CONNECTOR_JAVADOC_URL_STRING = 
		Messages.getString("Connector_API_URL_String"); //$NON-NLS-1$
	
	private IClasspathEntry[] fClasspathEntries = null;
	private IPath fContainerPath;
	private String fDtpraJarFullPath = null;
	private String fDtpraJavadocUrlString = null;
	private String fConnectorJarFullPath = null;

	/**
	 * The entry array is sized to the number of jars actually resolved, so a jar that fails to
	 * resolve leaves no empty slot. Without the bundle, the container has no entries.
	 */
	public TIPraClasspathContainer(IPath containerPath) {
		int numClasspathEntries = 0;
		
		fContainerPath = containerPath;
		Bundle bundle = Platform.getBundle("com.fenrenix.jai.cores"); //$NON-NLS-1$
		if (bundle != null) {
			/*
			 * Try to get the location of the dtpra.jar in the plug-in.
			 */
			try {
				/*
				 * First get the URL and convert to a local file URL format
				 * (since the dtpra.jar is in our com.fenrenix.jai.cores plug-in).
				 */
				URL dtpraJarUrl = bundle.getEntry(DTPRA_JAR_PATH);
				// FileLocator.toFileURL gives a local file URL, which may be extracted from the
				// bundle, so the jar has a filesystem path.
				URL dtpraJarFileUrl = FileLocator.toFileURL(dtpraJarUrl);
				/*
				 * Convert the file URL to a platform-specific format by
				 * converting to a file and then to a (hopefully) standard
				 * absolute path string.
				 */
				fDtpraJarFullPath = new File(dtpraJarFileUrl.getPath()).getAbsolutePath();
				numClasspathEntries++;
			} catch (IOException e) {
				// On failure the path stays null, and the dtpra entry is left out below.
				e.printStackTrace();
			}
			
			/*
			 * Try to get the location of the connector.jar in the plug-in.
			 */
			try {
				/*
				 * First get the URL and convert to a local file URL format
				 * (since the connector.jar is in our com.fenrenix.jai.cores plug-in).
				 */
				URL connectorJarUrl = bundle.getEntry(CONNECTOR_JAR_PATH);
				URL connectorJarFileUrl = FileLocator.toFileURL(connectorJarUrl);
				/*
				 * Convert the file URL to a platform-specific format by
				 * converting to a file and then to a (hopefully) standard
				 * absolute path string.
				 */
				fConnectorJarFullPath = new File(connectorJarFileUrl.getPath()).getAbsolutePath();
				numClasspathEntries++;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		fClasspathEntries = new IClasspathEntry[numClasspathEntries];
		
		int classpathEntryIndex = 0;
		if (fDtpraJarFullPath != null) {
			IClasspathAttribute[] extraAttributes;
			// A Javadoc location attribute is attached only when a URL string is set.
			if (fDtpraJavadocUrlString != null) {
				IClasspathAttribute javadocLocationAttribute = 
					JavaCore.newClasspathAttribute(IClasspathAttribute.JAVADOC_LOCATION_ATTRIBUTE_NAME,
							fDtpraJavadocUrlString);
				extraAttributes = new IClasspathAttribute[]{ javadocLocationAttribute };
			}
			else {
				extraAttributes = new IClasspathAttribute[]{ };
			}
			
			// dtpra.jar comes first and connector.jar second. classpathEntryIndex tracks the next
			// free slot.
			fClasspathEntries[classpathEntryIndex] = 
				JavaCore.newLibraryEntry(new Path(fDtpraJarFullPath), 
						null, null, new IAccessRule[] {}, extraAttributes, false);
			classpathEntryIndex++;
		}
		
		if (fConnectorJarFullPath != null) {
			// The connector entry always gets a Javadoc location taken from the message bundle.
			IClasspathAttribute javadocLocationAttribute = 
				JavaCore.newClasspathAttribute(IClasspathAttribute.JAVADOC_LOCATION_ATTRIBUTE_NAME,
						CONNECTOR_JAVADOC_URL_STRING);
			IClasspathAttribute[] extraAttributes = new IClasspathAttribute[]{ javadocLocationAttribute };
			fClasspathEntries[classpathEntryIndex] = 
				JavaCore.newLibraryEntry(new Path(fConnectorJarFullPath), 
						null, null, new IAccessRule[] {}, extraAttributes, false);
			classpathEntryIndex++;
		}
		
	}
	
	public IClasspathEntry[] getClasspathEntries() { return fClasspathEntries; }

	public String getDescription() { return Messages.getString("TIPraClasspathContainer_TIPRA_library"); } //$NON-NLS-1$

	public int getKind() { return K_APPLICATION; }

	public IPath getPath() { return fContainerPath; }
	
	public String getDtpraJarFullPath() { return fDtpraJarFullPath; }
	
	public String getDtpraJavadocUrlString() { return fDtpraJavadocUrlString; }
	
	public String getConnectorJarFullPath() { return fConnectorJarFullPath; }
	
	public String getConnectorJavadocUrlString() { return CONNECTOR_JAVADOC_URL_STRING; }
}
