/*
 * Activator whose constructor records the single instance in a static field, which stop clears
 * again. start fills the build tool and COBOL contributor registries from the extension registry,
 * so both are empty until start has run. The static log methods write to this plug-in's log while
 * an instance with a bundle exists, and otherwise to a fallback logger. The instance also keeps
 * shared build state (auto-build flag, progress monitor, current project) through plain setters
 * and getters, which ClassLoaderUtil reads.
 */
package org.eclipse.cobol.core;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.cobol.core.build.ITargetType;
import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.cobol.core.common.ICOBOLContributor;
import org.eclipse.cobol.core.registry.internal.IBuildToolRegistry;
import org.eclipse.cobol.core.registry.internal.ICOBOLContributorDescriptor;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeDescriptor;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeRegistry;
import org.eclipse.cobol.core.registry.internal.core.BuildToolRegistry;
import org.eclipse.cobol.core.registry.internal.core.BuildToolRegistryReader;
import org.eclipse.cobol.core.registry.internal.core.COBOLContributorRegistry;
import org.eclipse.cobol.core.registry.internal.core.COBOLContributorRegistryReader;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import com.fenrenix.tde.core.OS2200CorePlugin;

/**
 * Activator of the plug-in org.eclipse.cobol.core: holds the registries read from its extension
 * points and the state of the build that is running.
 */
public class CorePlugin extends AbstractUIPlugin {

	/**
	 * Also used as the plug-in id of every status that logError builds.
	 */
	public static final String PLUGIN_ID = "org.eclipse.cobol.core"; //$NON-NLS-1$

	/** Preference holding the id of the COBOL contributor in use. */
	private static final String P_COBOL_CONTRIBUTOR = "COBOLContributor"; //$NON-NLS-1$

	/**
	 * Null before construction and after stop, so getDefault can return null and log must check
	 * it.
	 */
	private static CorePlugin plugin;

	/**
	 * Filled by BuildToolRegistryReader in start.
	 */
	private final BuildToolRegistry fBuildToolRegistry = new BuildToolRegistry();

	/**
	 * Filled in start; getDefaultCOBOLContributor looks contributors up here.
	 */
	private final COBOLContributorRegistry fCOBOLContributorRegistry = new COBOLContributorRegistry();

	/**
	 * The one target application type of this program: a COBOL project (ITargetType.COBOL_PROJECT),
	 * built by the build tool "cobol" alone.
	 */
	private final ITargetApplicationTypeRegistry fTargetApplicationTypeRegistry = sId -> !ITargetType.COBOL_PROJECT
			.equals(sId) ? null : new ITargetApplicationTypeDescriptor() {
				public Collection getPreCompilerTools() {
					return Collections.EMPTY_LIST;
				}

				public String getCompilerTool() {
					return IBuildConstants.BUILDTOOL_COBOL_ID;
				}

				public Collection getPostCompilerTools() {
					return Collections.EMPTY_LIST;
				}
			};

	private boolean fAutoBuildRunning = false;

	private IProgressMonitor fProgressMonitor = null;

	/**
	 * ClassLoaderUtil.getURLs picks the build tools from this project, so it must be set before
	 * the Ant class path is built.
	 */
	private IProject fCurrentProject = null;

	/**
	 * Assigning here makes getDefault usable before start has run.
	 */
	public CorePlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Both reads run after super.start, and only they fill the registries.
		new BuildToolRegistryReader().readBuildTools(Platform.getExtensionRegistry(), fBuildToolRegistry);
		new COBOLContributorRegistryReader().readCOBOLContributors(Platform.getExtensionRegistry(), fCOBOLContributorRegistry);
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so that later log calls go to the fallback logger.
		plugin = null;
		super.stop(context);
	}

	public static CorePlugin getDefault() {
		return plugin;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static void log(CoreException e) {
		log(e.getStatus());
	}

	public static void logError(Throwable e) {
		// String.valueOf turns a null message into the text "null", so the status always has a
		// message; IStatus.ERROR serves as both severity and code.
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e));
	}

	private static void log(IStatus status) {
		// Falls back when there is no instance (before construction or after stop) or the instance
		// has no bundle.
		if (plugin != null && plugin.getBundle() != null) {
			plugin.getLog().log(status);
		} else {
			OS2200CorePlugin.logger.error(status.getMessage(), status.getException());
		}
	}

	public IBuildToolRegistry getBuildToolsRegistry() {
		return fBuildToolRegistry;
	}

	public ITargetApplicationTypeRegistry getTargetApplicationTypeRegistry() {
		return fTargetApplicationTypeRegistry;
	}

	/**
	 * The contributor whose id the preference "COBOLContributor" names, else the first one read.
	 */
	public ICOBOLContributor getDefaultCOBOLContributor() {
		// The preference store returns the stored id, and find maps it to a descriptor.
		ICOBOLContributorDescriptor desc = fCOBOLContributorRegistry.find(getPreferenceStore().getString(P_COBOL_CONTRIBUTOR));
		ICOBOLContributorDescriptor[] all = fCOBOLContributorRegistry.getCOBOLContributors();
		// For example, if find returns null for the stored id and two contributors were read, the
		// first one read is used.
		if (desc == null && all.length > 0) {
			desc = all[0];
		}
		// Null only when find gave nothing and no contributor was read.
		return desc == null ? null : desc.getCOBOLContributor();
	}

	public boolean isAutoBuildRunning() {
		return fAutoBuildRunning;
	}

	public void setAutoBuildRunning(boolean bAutoBuildRunning) {
		fAutoBuildRunning = bAutoBuildRunning;
	}

	public IProgressMonitor getProgressMonitor() {
		return fProgressMonitor;
	}

	public void setProgressMonitor(IProgressMonitor monitor) {
		fProgressMonitor = monitor;
	}

	public IProject getCurrentProject() {
		return fCurrentProject;
	}

	public void setCurrentProject(IProject project) {
		fCurrentProject = project;
	}
}
