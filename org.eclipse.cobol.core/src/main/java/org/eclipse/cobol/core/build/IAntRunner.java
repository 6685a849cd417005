package org.eclipse.cobol.core.build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.ant.core.AntCorePlugin;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.ant.core.Task;
import org.eclipse.ant.core.Type;
import org.eclipse.ant.internal.core.AntClassLoader;
import org.eclipse.ant.internal.core.InternalCoreAntMessages;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *
 * This singleton extends AntRunner and is responsible for running Ant.
 * 
 * 
 */

@SuppressWarnings("restriction")
public class IAntRunner extends AntRunner {

	/**
	 * Lazily created and never replaced, so state left from one run carries into the next until
	 * init is called.
	 */
	private static IAntRunner runner = null;
	
	private ClassLoader classLoader = null;

	/**
	 * Private constructor of the singleton
	 */
	private IAntRunner() {
	}

	/**
	 * Returns AntRunner as a singleton
	 * 
	 * @return AntRunner
	 */
	public static IAntRunner getDefault() {
		if (runner == null) {
			runner = new IAntRunner();
		}
		return runner;
	}

	/**
	 * Initializes AntRunner's properties
	 */
	public void init() {
		// Resets the inherited AntRunner fields. 2 is Ant's info output level.
		buildFileLocation = "build.xml"; //$NON-NLS-1$
		if (buildListeners != null) {
			buildListeners.clear();
		}
		targets = null;
		userProperties = null;
		messageOutputLevel = 2;
		buildLoggerClassName = null;
		arguments = null;
	}

	/**
	 * Creates the class loader for running Ant from the URLs provided by
	 * ClassLoaderUtil, preceded by the libraries of the Ant tasks and types
	 * from the Ant preferences. This implementation checks for its own
	 * classes first when loading classes, then for the parent's classes.
	 */
	protected ClassLoader getClassLoader() {
		ClassLoaderUtil util = new ClassLoaderUtil();
		URL[] urls = util.getURLs();
		
		// Library URLs go first in the array, so they are searched before the default URLs. For
		// example, 2 libraries and 5 URLs give 7 entries with the libraries at indexes 0 and 1.
		URL[] listOfLibrary = getTasksAndTypesLibrary();
		// Add additional URLs for the Ant Task and Types specified in the
		// setting preferences for Ant
		if ((listOfLibrary != null) && (listOfLibrary.length > 0)) {
			URL[] newurls = new URL[urls.length + listOfLibrary.length];
			System.arraycopy(listOfLibrary, 0, newurls, 0, listOfLibrary.length);
			System.arraycopy(urls, 0, newurls, listOfLibrary.length,urls.length);
			urls = newurls;
		}
		ClassLoader[] pluginLoaders = util.getPluginClassLoaders();
		return new AntClassLoader(urls, pluginLoaders) {
			// Overrides the loadClass(String) method to ensure that
			// a class defined in this classloader is not overridden by the
			// parent
			// classloader
			@Override
			public Class loadClass(String name) throws ClassNotFoundException {
				// A class this loader defined already is returned, not defined twice.
				Class result = findLoadedClass(name);
				try {
					if (result == null)
						result = super.findClass(name);
				} catch (ClassNotFoundException e) {
				}

				if (result != null) {
					return result;
				}
				return super.loadClass(name);
			}
		};
	}

	/**
	 * Gets the list of URLs for the Ant Task and/or Types specified in the
	 * Ant-specific Preferences.
	 * 
	 * @return URL[]	 
	 */
	private URL[] getTasksAndTypesLibrary() { 	
	// Get the list of "tasks" configured in the Ant-specific Preferences, and extract their 
	// respective library path
		List tasks = AntCorePlugin.getPlugin().getPreferences().getTasks();
		// A library shared by several tasks or types is added only once, in the order first met.
		ArrayList libraryList = new ArrayList(5);
		for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
			Task task = (Task) iterator.next();
			URL liblocation = task.getLibrary();
			if (!libraryList.contains(liblocation)) {
				libraryList.add(liblocation);
			}
		}
		
	// Get the list of "types" configured in the Ant-specific Preferences, and extract their 
	// respective library path		
		List types = AntCorePlugin.getPlugin().getPreferences().getTypes();
		for (Iterator iterator = types.iterator(); iterator.hasNext();) {
			Type type = (Type) iterator.next();
			URL liblocation = type.getLibrary();
			if (!libraryList.contains(liblocation)) {
				libraryList.add(liblocation);
			}
		}
		
		return (URL[]) libraryList.toArray(new URL[libraryList.size()]);
	}

	/**
	 * Runs the Ant build by using reflection to create an instance of
	 * CustomAntRunner, and executing "run" method on that class.
	 * 
	 * @param monitor -
	 *            Handle to IProgressMonitor
	 * @exception CoreException
	 */
	public void run(IProgressMonitor monitor) throws CoreException {

		Class classInternalAntRunner = null;
		// Saved so it can be put back in the finally block whatever the outcome.
		ClassLoader originalClassLoader = Thread.currentThread()
				.getContextClassLoader();
		try {
			ClassLoader loader = getClassLoader();
			// Ant and its tasks look classes up through the context loader, so it must point at
			// the new loader before CustomAntRunner is loaded.
			Thread.currentThread().setContextClassLoader(loader);
			// Loaded by name and called through reflection because the class exists only in the
			// new loader.
			classInternalAntRunner = loader.loadClass("org.eclipse.cobol.build.ant.CustomAntRunner"); //$NON-NLS-1$
			Object runner = classInternalAntRunner.newInstance();

			Method setBuildFileLocation = classInternalAntRunner.getMethod(
					"setBuildFileLocation", //$NON-NLS-1$					
					new Class[] { String.class });
			// Each value below is passed only when set. The output level is the exception and is
			// always passed.
			setBuildFileLocation.invoke(runner,new Object[] { buildFileLocation });
			
			if (buildListeners != null) {
				Method addBuildListeners = classInternalAntRunner.getMethod("addBuildListeners", //$NON-NLS-1$
						new Class[] { List.class });
				addBuildListeners.invoke(runner, new Object[] { buildListeners });
			}
			
			if (buildLoggerClassName != null) {				
				Method addBuildLogger = classInternalAntRunner.getMethod("addBuildLogger", //$NON-NLS-1$
						new Class[] { String.class });
				addBuildLogger.invoke(runner, new Object[] { buildLoggerClassName });
			}
			
			if (monitor != null) {				
				Method setProgressMonitor = classInternalAntRunner.getMethod("setProgressMonitor", //$NON-NLS-1$
						new Class[] { IProgressMonitor.class });
				setProgressMonitor.invoke(runner, new Object[] { monitor });
			}
			
			if (userProperties != null) {			
				Method addUserProperties = classInternalAntRunner.getMethod("addUserProperties", //$NON-NLS-1$
						new Class[] { Map.class });
				addUserProperties.invoke(runner, new Object[] { userProperties });
			}
			
			Method setMessageOutputLevel = classInternalAntRunner.getMethod("setMessageOutputLevel", //$NON-NLS-1$
					new Class[] { Integer.TYPE });
		
			setMessageOutputLevel.invoke(runner, new Object[] { new Integer(messageOutputLevel) });
			
			if (targets != null) {				
				Method setExecutionTargets = classInternalAntRunner.getMethod("setExecutionTargets", //$NON-NLS-1$
						new Class[] { String[].class });
			
				setExecutionTargets.invoke(runner, new Object[] { targets });
			}			
			if (arguments != null) {			
				Method setArguments = classInternalAntRunner.getMethod("setArguments", //$NON-NLS-1$
						new Class[] { String[].class });
				// Receives the array the inherited setArguments built from BuildController's
				// argument string.
				setArguments.invoke(runner, new Object[] { arguments });
			}
			Method run = classInternalAntRunner.getMethod("run", null); //$NON-NLS-1$
			run.invoke(runner, null);
		} catch (NoClassDefFoundError e) {
			problemLoadingClass(e);
		} catch (ClassNotFoundException e) {
			problemLoadingClass(e);
		} catch (InvocationTargetException e) {
			// Wraps exceptions thrown inside CustomAntRunner; the inherited handler unwraps them.
			handleInvocationTargetException(IAntRunner.runner, classInternalAntRunner, e);
		} catch (Exception e) {
			// Falls back to a generic message when the exception has none.
			String message = e.getMessage() == null ? InternalCoreAntMessages.AntRunner_Build_Failed__3 : e.getMessage();
			IStatus status = new Status(IStatus.ERROR, "org.eclipse.ant.core", 1, message, e); //$NON-NLS-1$
			throw new CoreException(status);
		} finally {
			Thread.currentThread().setContextClassLoader(originalClassLoader);
		}
	}

}
