/*
 * Builds and removes the repository branches of a structures tree: for a workspace project, one
 * folder node keyed by the project path, holding a node for each repository file found directly in
 * that directory. Each file is opened through the default COBOL contributor's class browser, and
 * constructTree expands it recursively into base classes, sorted factory and object properties,
 * and name-sorted factory and object methods whose parameters are stored as node attributes. The
 * populate methods resolve the workspace project from the tree element's name and act only on an
 * open project with a file-system location. Errors are logged rather than thrown. Because
 * constructRepositoryTree skips a folder that already exists, rebuilding goes through
 * populateProjectRepositoryData, which deletes the old folder first.
 */
package org.eclipse.cobol.ui.views.structures;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.common.ICOBOLCILMethod;
import org.eclipse.cobol.core.common.ICOBOLClassBrowser;
import org.eclipse.cobol.core.common.ICOBOLContributor;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.IViewConstants;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public final class RepositoryData {
	protected final static String CLOSE_BRACKET = ")";

	/**
	 * Removes each child of type REPOSITORY_FOLDER_NAME returned by getAllChildrenOfType, together
	 * with its whole subtree; a null project is ignored.
	 */
	public static void deleteRepositoryData(TreeElement project) {
		if (project != null) {
			ArrayList children = project
					.getAllChildrenOfType(IViewConstants.REPOSITORY_FOLDER_NAME);
			if (children != null && children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					deleteNodes(project, (TreeElement) children.get(i));
				}
			}
		}

	}

	/**
	 * Deletes depth-first: the descendants of child are detached from their own parents before
	 * child itself is removed from parent.
	 */
	private static void deleteNodes(TreeElement parent, TreeElement child) {
		ResourcesPlugin.getWorkspace().getRoot().getProject(
				parent.getName());
		if (child != null) {
			if (child.hasChildren()) {
				ArrayList children = child.getAllChildren();
				for (int i = 0; i < children.size(); i++) {
					// Remove all the children node of this node under this
					// view.
					deleteNodes(child, (TreeElement) children.get(i));
				}

			}

			parent.deleteChild(child);

		}
	}

	/**
	 * Overload for callers without progress reporting; the NullProgressMonitor lets the monitor
	 * calls in the other overload run unconditionally.
	 */
	public static void populateRepositoryData(TreeElement project) {
		populateRepositoryData(project, new NullProgressMonitor());
	}

	/**
	 * Adds the project-level repository folder for the project's own directory and reports
	 * progress through monitor; if that folder is already in the tree nothing is rescanned,
	 * because constructRepositoryTree returns early.
	 */
	public static void populateRepositoryData(TreeElement project,
			IProgressMonitor monitor) {
		if (project != null) {
			IProject prj = ResourcesPlugin.getWorkspace().getRoot().getProject(
					project.getName());
			String strProjectPath = null;
			try {
				// Only open projects with a file-system location are scanned; any other project
				// leaves the tree untouched and the monitor unused.
				if (prj != null && prj.getLocation() != null && prj.isOpen()) {
					strProjectPath = prj.getLocation().toOSString();
					monitor
							.beginTask(
									Messages
											.getString("RepositoryData.UpdateRepository"),
									5);
					monitor
							.setTaskName(Messages
									.getString("RepositoryData.UpdateProjectFolder"));
					if (strProjectPath != null && !strProjectPath.equals("")) {

						// The trailing separator matters: the same string becomes part of the
						// folder's location key and is prefixed directly to repository base names
						// to form class-browser paths.
						constructRepositoryTree(project, strProjectPath
								+ File.separator, Messages
								.getString("PROJECT_REPOSITORY"),
								monitor);

					}
					monitor.worked(1);

					monitor.done();
				}

			} catch (Exception e) {
				// Errors are logged, not rethrown, so the caller keeps running with whatever nodes
				// were already added.
				CBDTUiPlugin.logError(e);
			}
		}
	}
		/**
		 * Lighter variant that adds the project repository folder with only a placeholder child,
		 * without opening any repository file or reporting progress.
		 */
		public static void populateRepositoryDataWithoutElement(TreeElement project) {
					if (project != null) {
						IProject prj = ResourcesPlugin.getWorkspace().getRoot().getProject(
								project.getName());
						String strProjectPath = null;
						try {
							if (prj != null && prj.getLocation() != null && prj.isOpen()) {
								strProjectPath = prj.getLocation().toOSString();
								if (strProjectPath != null && !strProjectPath.equals("")) {

									constructRepositoryTreeWithDummyChild(project, strProjectPath
											+ File.separator, Messages
											.getString("PROJECT_REPOSITORY"));

								}
							}

						} catch (Exception e) {
							CBDTUiPlugin.logError(e);
						}
					}

	}

	/**
	 * The location key is built exactly as in constructRepositoryTree, so each method sees a
	 * folder created by the other and returns early; e.g. after this runs, populateRepositoryData
	 * adds nothing until the folder is deleted.
	 */
	private static void constructRepositoryTreeWithDummyChild(TreeElement project,
			String strPath, String type) {
			if (project.getChildFromLocation(Messages.getString("COBOL")
			+ Messages.getString("HYPHEN") + type + " "
			+ Messages.getString("HYPHEN") + " " + strPath) != null)
				return;

		TreeElement repFolder = project.addChild(Messages.getString("COBOL")
				+ Messages.getString("HYPHEN") + type + " "
				+ Messages.getString("HYPHEN") + " " + strPath,
				"Repository", IViewConstants.REPOSITORY_FOLDER_NAME, false);
		// Placeholder child; the repository classes are not loaded here
		repFolder.addChild(
				"Repository Classes not available", "Repository Classes not available", "DUMMYY", false);

	}

	/**
	 * Rebuilds the project repository folder: the existing folder, found by the same location key
	 * that constructRepositoryTree builds, is removed with its children first, since otherwise
	 * constructRepositoryTree would find it and return without rescanning.
	 */
	public static void populateProjectRepositoryData(TreeElement project,
			IProgressMonitor monitor) {
		if (project != null) {
			IProject prj = ResourcesPlugin.getWorkspace().getRoot().getProject(
					project.getName());
			String strProjectPath = null;
			try {
				if (prj != null && prj.getLocation() != null && prj.isOpen()) {
					strProjectPath = prj.getLocation().toOSString();
					// This method sets the task name but never calls beginTask or done on the
					// monitor.
					monitor
							.setTaskName(Messages
									.getString("RepositoryData.UpdateProjectFolder"));
					if (strProjectPath != null && !strProjectPath.equals("")) {
						TreeElement childelement = project
								.getChildFromLocation(Messages
										.getString("COBOL")
										+ Messages.getString("HYPHEN")
										+ Messages
												.getString("PROJECT_REPOSITORY")
										+ " "
										+ Messages.getString("HYPHEN")
										+ " "
										+ strProjectPath
										+ File.separator);
						if (childelement != null) {
							if (childelement.hasChildren()) {
								childelement.deleteChildren();
							}
							project.deleteChild(childelement);
						}
						constructRepositoryTree(project, strProjectPath
								+ File.separator, Messages
								.getString("PROJECT_REPOSITORY"),
								monitor);
					}

				}
			}

			catch (Exception e) {
				CBDTUiPlugin.logError(e);
			}
		}
	}

	/**
	 * Update the TreeElement specified by repFolder
	 * 
	 * @param strPath
	 *            Repository path
	 */
	public static void updateRepositoryTree(TreeElement repFolder,
			String strPath, String type, IProgressMonitor monitor) {
		// Fills an existing repFolder instead of creating one; the type argument is not read, and
		// the owning project comes from repFolder.
		String repFileName = "";
		File folder = null;
		File[] filesArray = null;
		ICOBOLClassBrowser jbf = null;
		int fileCount = 0;
		try {
			TreeElement project = repFolder.getProject();
			folder = new File(strPath);
			if (folder != null) {
				// Only direct entries of strPath are examined; listFiles gives null for a path
				// that is not a directory, which the check below treats like an empty folder.
				filesArray = folder.listFiles();
				if (filesArray != null && filesArray.length != 0) {
					fileCount = filesArray.length;
					for (int j = 0; j < fileCount; j++) {
						// Suffixes come from Messages under the .rep and .REP keys; a file
						// qualifies if its name ends with either.
						if ((filesArray[j].getName().endsWith(Messages
								.getString(".rep")))
								|| (filesArray[j].getName().endsWith(Messages
										.getString(".REP")))) {
							// The base name is cut at the first occurrence of the upper-case
							// suffix if that appears anywhere in the name, otherwise at the first
							// lower-case one, so a name containing a suffix twice keeps only the
							// text before the first.
							if (filesArray[j].getName().indexOf(
									Messages.getString(".REP")) == -1) {
								repFileName = filesArray[j].getName()
										.substring(
												0,
												filesArray[j].getName()
														.indexOf(
																Messages
																		.getString(".rep")));

							} else {
								repFileName = filesArray[j].getName()
										.substring(
												0,
												filesArray[j].getName()
														.indexOf(
																Messages
																		.getString(".REP")));

							}
							monitor.subTask(repFileName);
							ICOBOLContributor defaultcontributor = CorePlugin
							.getDefault().getDefaultCOBOLContributor();
							if (defaultcontributor != null) {
								monitor.subTask(repFileName);
								// The class browser is opened from the directory path plus the
								// base name without suffix, in the context of the project's name.
								jbf = defaultcontributor.getClassBrowser(
										strPath + repFileName,
										project.getName());
								// This is the Top level node set as
								// REPOSITORY_CLASS_
								TreeElement repClass = repFolder
										.addChild(
												jbf.getSourceFileName(),
												jbf.getSourceFileName(),
												IViewConstants.REPOSITORY_CLASS_NAME);
								// constructTree reads this browser and its superclass browsers, so
								// the release below can only happen after the whole subtree is
								// built.
								constructTree(repClass, jbf);
								if (jbf != null) {
									jbf.release();
									// Clearing the reference after release keeps the finally block
									// from releasing the same browser twice.
									jbf = null;
								}
							}
						}

					}
				}
			}
		} catch (SecurityException seException) {
			// Any exception ends the scan: remaining files are skipped, and nodes already added
			// stay in the tree.
			CBDTUiPlugin.logError(seException);
		} catch (NullPointerException npException) {
			CBDTUiPlugin.logError(npException);
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		} finally {
			// Releases a browser left open when an exception interrupted the current file.
			if (jbf != null) {
				jbf.release();
				jbf = null;
			}
		}
	}

	/**
	 * Creates the repository folder node for strPath under project and then fills it as
	 * updateRepositoryTree fills an existing folder; the folder is added before the directory is
	 * read, so an empty or unreadable directory still yields an empty folder node.
	 */
	public static void constructRepositoryTree(TreeElement project,
			String strPath, String type, IProgressMonitor monitor) {
		String repFileName = "";
		File folder = null;
		File[] filesArray = null;
		ICOBOLClassBrowser jbf = null;
		int fileCount = 0;
		try {
			// The key joins the COBOL and hyphen message strings, type, spaces and the path;
			// finding a child with that location means the folder is kept as it is and nothing is
			// rescanned.
			if (project.getChildFromLocation(Messages.getString("COBOL")
					+ Messages.getString("HYPHEN") + type + " "
					+ Messages.getString("HYPHEN") + " " + strPath) != null)
				return;

			// The key is passed as the first argument because that is the value
			// getChildFromLocation matches on later calls.
			TreeElement repFolder = project.addChild(Messages
					.getString("COBOL")
					+ Messages.getString("HYPHEN")
					+ type
					+ " "
					+ Messages.getString("HYPHEN") + " " + strPath,
					"Repository", IViewConstants.REPOSITORY_FOLDER_NAME, false);
			folder = new File(strPath);
			if (folder != null) {
				filesArray = folder.listFiles();
				if (filesArray != null && filesArray.length != 0) {
					fileCount = filesArray.length;
					for (int j = 0; j < fileCount; j++) {
						if ((filesArray[j].getName().endsWith(Messages
								.getString(".rep")))
								|| (filesArray[j].getName().endsWith(Messages
										.getString(".REP")))) {
							if (filesArray[j].getName().indexOf(
									Messages.getString(".REP")) == -1) {
								repFileName = filesArray[j].getName()
										.substring(
												0,
												filesArray[j].getName()
														.indexOf(
																Messages
																		.getString(".rep")));

							} else {
								repFileName = filesArray[j].getName()
										.substring(
												0,
												filesArray[j].getName()
														.indexOf(
																Messages
																		.getString(".REP")));

							}
							monitor.subTask(repFileName);
							ICOBOLContributor defaultcontributor = CorePlugin
									.getDefault().getDefaultCOBOLContributor();
							if (defaultcontributor != null) {
								monitor.subTask(repFileName);
								jbf = defaultcontributor.getClassBrowser(
										strPath + repFileName,
										project.getName());
								// This is the Top level node set as
								// REPOSITORY_CLASS_
								TreeElement repClass = repFolder
										.addChild(
												jbf.getSourceFileName(),
												jbf.getSourceFileName(),
												IViewConstants.REPOSITORY_CLASS_NAME);
								constructTree(repClass, jbf);
								if (jbf != null) {
									jbf.release();
									jbf = null;
								}
							}
						}

					}
				}
			}
		} catch (SecurityException seException) {
			CBDTUiPlugin.logError(seException);
		} catch (NullPointerException npException) {
			CBDTUiPlugin.logError(npException);
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
		} finally {
			if (jbf != null) {
				jbf.release();
				jbf = null;
			}

		}
	}

	/**
	 * Construct the tree corresponding to the each base class
	 * 
	 * @param repClass
	 *            tree node of the repository class
	 * @param jbf
	 *            class browser of the repository class
	 */
	public static void constructTree(TreeElement repClass,
			ICOBOLClassBrowser jbf) {
		// Children are added in a fixed order: base classes, factory properties, factory methods,
		// object properties, object methods. The order matters because a method with a negative
		// source unit attaches its return item to a same-named child that must already exist, such
		// as a property node added earlier.
		String[] temp = null;
		int Counter = 0;
		int noOfsuperClasses = 0, noOfFactoryMethods = 0, noOfObjectMethods = 0;
		ArrayList list = null;
		HashMap map = null;

		if (jbf.getSuperClasses() != null && jbf.getSuperClasses().length > 0) {
			noOfsuperClasses = jbf.getSuperClasses().length;
			TreeElement baseClass = null;
			// Each base class becomes a child built by recursing into its own browser, so the
			// depth of the tree follows the inheritance chain.
			for (int i = 0; i < noOfsuperClasses; i++) {
				String str = jbf.getSuperClasses()[i].getSourceFileName();
				IPath path = null;
				// getPaths gives the repository search directories for the project; they are tried
				// in order, and the first one holding the base class's repository file wins.
				Vector pathVec = jbf.getPaths(repClass.getProject().getName());
				String prjPath = repClass.getIProject().getLocation().toString();
				if (pathVec !=null && pathVec.size()>0) {
					// Add the base class from the first path holding its repository file
					for (int k = 0; k< pathVec.size();k++) {
						path = new Path((String)pathVec.get(k));
						// Here the suffixes are literal strings rather than Messages lookups, and
						// the lower-case one is tried before the upper-case one in each directory.
						path = path.append(File.separator
								+ str + ".rep");
						if (path.toFile().exists()) {
							// A base class found in the project directory itself, compared
							// ignoring case, gets its name as the first addChild argument; one
							// found elsewhere gets the directory it came from, while the second
							// argument stays the class name.
							if (prjPath.equalsIgnoreCase((String)pathVec.get(k))) baseClass= repClass
									.addChild(
											str,
											str,
											IViewConstants.REPOSITORY_CLASS_NAME, false);
							else baseClass = repClass
							.addChild(
									(String)pathVec.get(k),
									str,
									IViewConstants.REPOSITORY_CLASS_NAME, false);
							constructTree(baseClass, jbf
									.getSuperClasses()[i]);
							// Stopping at the first match means a base class found in none of the
							// directories is left out of the tree entirely.
							break;
						} else {
							path = new Path((String)pathVec.get(k));
							path = path.append(File.separator
									+ str + ".REP");
						
							if (path.toFile().exists()) {
								if (prjPath.equalsIgnoreCase((String)pathVec.get(k))) baseClass= repClass
										.addChild(
												str,
												str,
												IViewConstants.REPOSITORY_CLASS_NAME, false);
								else baseClass = repClass
								.addChild(
										(String)pathVec.get(k),
										str,
										IViewConstants.REPOSITORY_CLASS_NAME, false);
								constructTree(baseClass, jbf
										.getSuperClasses()[i]);
								break;
							}
						}
					}
				} else {
					// With no search paths, the base class is added without checking for a
					// repository file.
					baseClass = repClass
					.addChild(
							str,
							str,
							IViewConstants.REPOSITORY_CLASS_NAME, false);
					constructTree(baseClass, jbf.getSuperClasses()[i]);
				}
				
			}
		}

		if (jbf != null && jbf.getFactoryProperties() != null
				&& jbf.getFactoryProperties().length > 0) {
			Counter = jbf.getFactoryProperties().length;
			temp = jbf.getFactoryProperties();
			list = new ArrayList(Counter);
			for (int i = 0; i < Counter; i++) {
				list.add(temp[i]);

			}
			// Properties appear in natural String order, upper case before lower case, e.g. [b, A,
			// a] becomes [A, a, b]; duplicates each get a node.
			Collections.sort(list);
			for (int j = 0; j < Counter; j++) {
				String str = (String) list.get(j);
				repClass.addChild(str, str, IViewConstants.FACTORY_PROPERTY_NAME, false);
			}

			temp = null;
			list = null;
		}

		if (jbf.getFactoryMethods() != null
				&& jbf.getFactoryMethods().length > 0) {
			if (noOfFactoryMethods == 0)
				noOfFactoryMethods = jbf.getFactoryMethods().length;
			ICOBOLCILMethod[] tempFactoryMethods = jbf.getFactoryMethods();
			// Methods are grouped by name; overloads keep their original order. Names [b, a, a]
			// sort to [a, a, b], and the a slots get the two a overloads in turn.
			map = new HashMap(noOfFactoryMethods);
			list = new ArrayList(noOfFactoryMethods);
			for (int i = 0; i < noOfFactoryMethods; i++) {
				list.add(tempFactoryMethods[i].getMethodName());
				ArrayList sameName = (ArrayList) map.get(tempFactoryMethods[i].getMethodName());
				if (sameName == null) {
					sameName = new ArrayList();
					map.put(tempFactoryMethods[i].getMethodName(), sameName);
				}
				sameName.add(tempFactoryMethods[i]);

			}
			Collections.sort(list);
			ICOBOLCILMethod[] factoryMethods = new ICOBOLCILMethod[noOfFactoryMethods];
			for (int k = 0; k < noOfFactoryMethods; k++) {
				// Each name appears in the sorted list as many times as its bucket holds methods,
				// so every remove(0) finds an entry and all buckets end empty.
				factoryMethods[k] = (ICOBOLCILMethod) ((ArrayList) map.get((String) list
						.get(k))).remove(0);
			}
			
			for (int j = 0; j < noOfFactoryMethods; j++) {
				String str = factoryMethods[j].getMethodName();
				// A negative source unit adds no node; its return item, when its picture item is
				// non-empty, is set on an existing child of that name, and nothing happens if no
				// such child exists.
				if (factoryMethods[j].getSourceUnit()<0) {
					TreeElement element = repClass.getChildFromName(str);
					if (element != null && factoryMethods[j].getRetParamDataItem() != null && factoryMethods[j].getRetParamDataItem().getPictureItem().length()>0) element.setAttribute("RETURN_PARAMETER",factoryMethods[j].getRetParamDataItem());
				} else {
					TreeElement child = repClass.addChild(str, str, IViewConstants.FACTORY_METHOD_NAME, false);
					if (factoryMethods[j].getRetParamDataItem() != null) child.setAttribute("RETURN_PARAMETER",factoryMethods[j].getRetParamDataItem());
					// Parameters are stored as NO_OF_INPUT_PARAMETERS plus INPUT_PARAMETER0
					// upward, e.g. two using items give "2", INPUT_PARAMETER0 and
					// INPUT_PARAMETER1; a method without using items gets no count attribute at
					// all.
					if (factoryMethods[j].getUsingParamDataItems() != null && factoryMethods[j].getUsingParamDataItems().length > 0) {
						int inputParametersCounter = factoryMethods[j].getUsingParamDataItems().length;
						if (inputParametersCounter!=0) child.setAttribute("NO_OF_INPUT_PARAMETERS",Integer.toString(inputParametersCounter));
						else child.setAttribute("NO_OF_INPUT_PARAMETERS",Integer.toString(0));
						for (int k = 0; k < inputParametersCounter; k++) {
							 child.setAttribute("INPUT_PARAMETER"+k, factoryMethods[j].getUsingParamDataItems()[k]);
						}					
					}						
				}
			}
			map = null;
			list = null;
			tempFactoryMethods = null;
			factoryMethods = null;
		}
		if (jbf != null && jbf.getObjectProperties() != null
				&& jbf.getObjectProperties().length > 0) {
			Counter = jbf.getObjectProperties().length;
			temp = jbf.getObjectProperties();
			list = new ArrayList(Counter);
			for (int i = 0; i < Counter; i++) {
				list.add(temp[i]);

			}
			// Object properties are sorted and added like factory properties, after every factory
			// node.
			Collections.sort(list);
			for (int j = 0; j < Counter; j++) {
				String str = (String) list.get(j);
				repClass.addChild(str, str, IViewConstants.OBJECT_PROPERTY_NAME, false);
			}

			list = null;
			temp = null;
		}
		
		if (jbf.getObjectMethods() != null
				&& jbf.getObjectMethods().length > 0) {
			ICOBOLCILMethod[] objectMethods = jbf.getObjectMethods();
			noOfObjectMethods = objectMethods.length;
			// Same name grouping as for factory methods: names are sorted, and overloads sharing a
			// name keep their original order.
			map = new HashMap(noOfObjectMethods);
			list = new ArrayList(noOfObjectMethods);
			for (int i = 0; i < noOfObjectMethods; i++) {
				list.add(objectMethods[i].getMethodName());
				ArrayList sameName = (ArrayList) map.get(objectMethods[i].getMethodName());
				if (sameName == null) {
					sameName = new ArrayList();
					map.put(objectMethods[i].getMethodName(), sameName);
				}
				sameName.add(objectMethods[i]);

			}
			Collections.sort(list);
			ICOBOLCILMethod[] methodObjects = new ICOBOLCILMethod[noOfObjectMethods];
			for (int k = 0; k < noOfObjectMethods; k++) {
				methodObjects[k] = (ICOBOLCILMethod) ((ArrayList) map.get((String) list
						.get(k))).remove(0);
			}
			
			for (int j = 0; j < noOfObjectMethods; j++) {
				String str = methodObjects[j].getMethodName();
				// The lookup by name also sees factory nodes added earlier, so a same-named
				// factory property or method can receive this return item.
				if (methodObjects[j].getSourceUnit()<0) {
					TreeElement element = repClass.getChildFromName(str);
					if (element != null && methodObjects[j].getRetParamDataItem() != null && methodObjects[j].getRetParamDataItem().getPictureItem().length()>0) element.setAttribute("RETURN_PARAMETER",methodObjects[j].getRetParamDataItem());
				} else {
					TreeElement child = repClass.addChild(str, str, IViewConstants.OBJECT_METHOD_NAME, false);
					if (methodObjects[j].getRetParamDataItem() != null) child.setAttribute("RETURN_PARAMETER",methodObjects[j].getRetParamDataItem());
					if (methodObjects[j].getUsingParamDataItems() != null && methodObjects[j].getUsingParamDataItems().length > 0) {
						int inputParametersCounter = methodObjects[j].getUsingParamDataItems().length;
						if (inputParametersCounter>0) {
							child.setAttribute("NO_OF_INPUT_PARAMETERS",Integer.toString(inputParametersCounter));
							for (int k = 0; k < inputParametersCounter; k++) {
								 child.setAttribute("INPUT_PARAMETER"+k, methodObjects[j].getUsingParamDataItems()[k]);
							}
						} else child.setAttribute("NO_OF_INPUT_PARAMETERS",Integer.toString(0));
						
													
					}						
				}
			}
			
			map.clear();
			map = null;
			list.clear();
			list = null;
			objectMethods = null;
			methodObjects = null;

		}

	}
}
