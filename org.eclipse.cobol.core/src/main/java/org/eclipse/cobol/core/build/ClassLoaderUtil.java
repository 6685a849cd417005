/*
 * Gathers what the class loader that runs Ant needs. getURLs starts from the class path in the Ant
 * preferences and appends the URLs that each build tool of CorePlugin's current project adds.
 * getPluginClassLoaders lists this plug-in's loader and Ant core's loader first, then the loader
 * of each bundle that contributes to Ant's extension points, each loader only once.
 */
package org.eclipse.cobol.core.build;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ant.core.AntCorePlugin;
import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Collects what the class loader running Ant needs: the class path of the Ant preferences plus the
 * URLs the build tools of the current project add, and the class loaders of the plug-ins that
 * contribute Ant tasks, types and class path entries.
 */
public class ClassLoaderUtil {

	/**
	 * Extension points of the Ant core plug-in whose contributors' class loaders are collected.
	 */
	private static final String[] ANT_EXTENSION_POINTS = { "extraClasspathEntries", "antTasks", "antTypes" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public URL[] getURLs() {
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and addAll
		// on it would throw.
		List urls = new ArrayList(Arrays.asList(AntCorePlugin.getPlugin().getPreferences().getURLs()));
		IProject project = CorePlugin.getDefault().getCurrentProject();
		ArrayList descriptors = ProjectBuildToolsInteraction.getBuildDescriptors(project);
		for (int i = 0; i < descriptors.size(); i++) {
			try {
				// A CoreException from one tool is logged and only that tool is skipped, so the
				// remaining tools still add their URLs.
				IBuildTool tool = ((IBuildToolDescriptor) descriptors.get(i)).createBuildTool();
				tool.setProject(project);
				URL[] toolUrls = tool.getURLsForAntClasspath();
				if (toolUrls != null) {
					urls.addAll(Arrays.asList(toolUrls));
				}
			} catch (CoreException e) {
				CorePlugin.logError(e);
			}
		}
		return (URL[]) urls.toArray(new URL[urls.size()]);
	}

	public ClassLoader[] getPluginClassLoaders() {
		List loaders = new ArrayList();
		loaders.add(CorePlugin.class.getClassLoader());
		loaders.add(AntCorePlugin.class.getClassLoader());
		for (int i = 0; i < ANT_EXTENSION_POINTS.length; i++) {
			IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(AntCorePlugin.PI_ANTCORE, ANT_EXTENSION_POINTS[i]);
			// A missing extension point counts as having no extensions.
			IExtension[] extensions = point == null ? new IExtension[0] : point.getExtensions();
			for (int j = 0; j < extensions.length; j++) {
				Bundle bundle = Platform.getBundle(extensions[j].getContributor().getName());
				// A bundle that is not found, or that has no wiring, adds no loader.
				BundleWiring wiring = bundle == null ? null : bundle.adapt(BundleWiring.class);
				ClassLoader loader = wiring == null ? null : wiring.getClassLoader();
				// The contains check keeps each loader once; for example, a bundle that
				// contributes both antTasks and antTypes is added a single time.
				if (loader != null && !loaders.contains(loader)) {
					loaders.add(loader);
				}
			}
		}
		return (ClassLoader[]) loaders.toArray(new ClassLoader[loaders.size()]);
	}
}
