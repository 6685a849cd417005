package com.fenrenix.tde.core;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;

/**
 * A class to return and set properties associated with workbench resources. Project Preferences are used to store the
 * property values instead of ResourceAttributes.
 */
public class ProjectProperties {

    /**
     * Construct a new instance.
     */
    public ProjectProperties() {
        // Binds to the running workspace; use the other constructor to work against a given
        // workspace.
        workspace = ResourcesPlugin.getWorkspace();
    }

    /**
     * The workspace whose projects hold the properties.
     */
    IWorkspace workspace;

    /** Whether a file needs to be converted from or to UNICODE */
    public static final String CHAR_CONVERSION = "CharacterConversionNeeded";

    /** PreferenceNode for hostID */
    public static final String LOGIN_PREF_NODE = "hostID";

    /** PreferenceNode for workFile path */
    public static final String WORKFILE_PREF_NODE = "workFile";

    /** PreferenceNode for buildStream path */
    public static final String BUILDSCRIPT_PREF_NODE = "buildStream";

    /** PreferenceNode for CIFS mapping directory */
    public static final String CIFSDIR_PREF_NODE = "CIFSDir";

    /** PreferenceNode for OS2200Share path */
    public static final String OS2200SHARE_PREF_NODE = "OS2200Share";

    /** PreferenceNode for Project Share name */
    public static final String PROJECTSHARE_PREF_NODE = "ProjectShare";

    /** PreferenceNode for Project Share state */
    public static final String PROJECTSHARE_STATE_PREF_NODE = "ShareState";

    /** PreferenceNode for list of breakpoint files */
    public static final String BREAKPOINT_FILES = "breakpointFiles";

    /** PreferenceNode for native file name */
    public static final String NATIVE_NAME = "NativeName";

    /** PreferenceNode for sharing breakpoints */
    public static final String SHARE_BREAKPOINTS = "ShareBreakpoints";

    /** PreferenceNode for breakpoint share name */
    public static final String BREAKPOINT_SHARE = "BreakpointShare";

    /** PreferenceNode for the debug ID */
    public static final String DEBUG_ID = "DebugID";

    /** PreferenceNode for debug port number */
    public static final String DEBUG_PORT_NUMBER = "DebugPortNumber";

    /** PreferenceNode for debug callback */
    public static final String DEBUG_IP_CALLBACK = "DebugIPCallback";

    /** PreferenceNode for debug library file */
    public static final String DEBUG_LIB_NAME = "DebugLibFile";

    /** PreferenceNode for debug build script */
    public static final String DEBUG_BUILD = "DebugBuildScript";

    /** PreferenceNode for build type */
    public static final String BUILD_TYPE = "BuildType";

    /** PreferenceNode for the MASM element name */
    public static final String MASMELEMENTNAME = "MASMElementName";

    /** PreferenceNode for the LinkElementName */
    public static final String LINK_FILE_NAME = "LinkFileName";

    /** PreferenceNode for debug auto build */
    public static final String DEBUG_AUTO_BUILD = "DebugAutoBuild";

    /** PreferenceNode for Project Name */
    public static final String PROJECT_NAME = "ProjectName";

    /** PreferenceNode for Project Type */
    public static final String PROJECT_TYPE = "ProjectType";

    /** PreferenceNode for folder name */
    public static final String FOLDER_NAME = "FolderName";

    /** PreferenceNode for Element Type */
    public static final String ELT_TYPE = "elementType";

    /** A list of all properties is created for use by property evaluator */
    public static final String propList[] = {CHAR_CONVERSION, LOGIN_PREF_NODE, WORKFILE_PREF_NODE, BUILDSCRIPT_PREF_NODE,
            CIFSDIR_PREF_NODE, BREAKPOINT_FILES, OS2200SHARE_PREF_NODE, PROJECTSHARE_PREF_NODE,
            PROJECTSHARE_STATE_PREF_NODE, NATIVE_NAME, SHARE_BREAKPOINTS, BREAKPOINT_SHARE, DEBUG_ID,
            DEBUG_PORT_NUMBER, DEBUG_IP_CALLBACK, DEBUG_LIB_NAME, DEBUG_BUILD, BUILD_TYPE, MASMELEMENTNAME,
            LINK_FILE_NAME, DEBUG_AUTO_BUILD, PROJECT_NAME, PROJECT_TYPE, FOLDER_NAME, ELT_TYPE  };

  

    /** Default value for character conversion properties */
    public static final String CHAR_CONVERSION_DEFAULT = "<NONE>";

    /**
     * Key used when a path names only the project itself. Deeper resources are keyed by their
     * project-relative path, so "/P/src/a.asm" is stored under "src/a.asm" and "/P" under this
     * key.
     */
    private static final String PROJECT_KEY = "<project>"; //$NON-NLS-1$

    /**
     * Create a new instance of ProjectProperties.
     * 
     * @param inWorkspace
     *            The workspace we're associated with.
     */
    public ProjectProperties(IWorkspace inWorkspace) {
        workspace = inWorkspace;
    }

    /** The system bundle. */
    protected final Bundle systemBundle = Platform.getBundle("org.eclipse.osgi"); //$NON-NLS-1$

    /**
     * Set the value for a property associated with an IResource
     * 
     * @param res
     *            The resource with which the property is associated.
     * @param propName
     *            The name of the property.
     * @param propValue
     *            The value of the property.
     */
    public void setPropertyFor(IResource res, String propName, String propValue) {
        try {
            // A CoreException is logged and swallowed, so callers of this overload get no sign
            // that the value was not stored.
            setPropertyFor(res.getFullPath(), propName, propValue);
        } catch (CoreException ce) {
            OS2200CorePlugin.logger.error("Fenrenix Internal Error", ce);
            OS2200CorePlugin.logger.info("can't set property "+propName+" "+propValue , ce);
        }
    }

    /**
     * Set the value for a property associated with an IResource
     * 
     * @param resourcePath
     *            The path to the resource with which the property is associated.
     * @param propName
     *            The name of the property.
     * @param propValue
     *            The value of the property.
     * @throws CoreException
     */
    public void setPropertyFor(IPath resourcePath, String propName, String propValue) throws CoreException {
        // Ignore unrecognized properties
        if (!propertyRecognized(propName)) {
            // Names outside propList are dropped silently; add a new property to propList before
            // it can be set or read.
            return;
        }
        // An empty path means the workspace root, which has no project node. The value goes to the
        // resources plugin preferences instead.
        if (resourcePath.segmentCount() == 0)
        // if there are no segments, then we wish to store the property away
        // with
        // the rest of the resource settings.
        {
            // Make changes to plugin preferences
            Preferences resourcesPreferences = ResourcesPlugin.getPlugin().getPluginPreferences();
            if (propValue != null) {
                resourcesPreferences.setValue(propName, propValue);
            }
            else {
                // In this branch only null resets to the default; a blank string is stored as
                // given, unlike the project branch below.
                resourcesPreferences.setToDefault(propName);
            }
            ResourcesPlugin.getPlugin().savePluginPreferences();
            return;
        }

        String projNM = resourcePath.segment(0);
        IProject project = workspace.getRoot().getProject(projNM);

        // create=true makes the node if it is missing, so the first write to a project creates its
        // preference node.
        org.osgi.service.prefs.Preferences preferenceSettings = getPreferences(project, propName, true);
        // A null or blank value implies removing the property
        if ((propValue == null) || (propValue.trim().length() == 0)) {
            // Removing a key that was never set is harmless, so clearing an unset property does
            // nothing.
            preferenceSettings.remove(getKeyFor(resourcePath));
        }
        else {
            preferenceSettings.put(getKeyFor(resourcePath), propValue);
        }
        try {
            // Nothing reaches the project's preference file until flush; a failure surfaces as a
            // ResourceException with code 382 on the project path.
            preferenceSettings.flush();
        } catch (BackingStoreException e) {
            String message = "exception message backing"; //$NON-NLS-1$
            // core exception
            throw new ResourceException(382, project.getFullPath(), message, e);
        }
    }

    /**
     * Gets the key that we use to store a property for a resource.
     * 
     * @param resourcePath
     *            The path to the resource in question.
     * @return String The key.
     */
    String getKeyFor(IPath resourcePath) {
        // Example: "/P/a/b.asm" has three segments and gives "a/b.asm"; "/P" has one and gives
        // PROJECT_KEY.
        return (resourcePath.segmentCount() > 1 ? resourcePath.removeFirstSegments(1).toString() : PROJECT_KEY);
    }

    /**
     * Get the preference node for the given project and property. The create parameter indicates whether or not we
     * want to create the preferences node if there is not already one for the project. If create is false and there
     * is no preferences node, then the method returns null.
     */
    org.osgi.service.prefs.Preferences getPreferences(IProject project, String propName, boolean create) {

        if (create) {
            // Writing goes through ProjectScope, which creates nodes as needed. Reading below
            // walks project/name/resources/propName and checks nodeExists at each level, so a
            // lookup never creates nodes.
            return new ProjectScope(project).getNode(ResourcesPlugin.PI_RESOURCES).node(propName);
        }
        org.osgi.service.prefs.Preferences node = Platform.getPreferencesService().getRootNode()//
                .node("project");//$NON-NLS-1$
        try {
            if (!node.nodeExists(project.getName())) {
                return null;
            }
            node = node.node(project.getName());

            if (!node.nodeExists(ResourcesPlugin.PI_RESOURCES)) {
                return null;
            }
            node = node.node(ResourcesPlugin.PI_RESOURCES);

            if (!node.nodeExists(propName)) {
                return null;
            }
            return node.node(propName);
        } catch (BackingStoreException e) {
            String message = "exception message backing"; //$NON-NLS-1$
            // A store failure is logged with code 383 and reported as null, the same as a missing
            // node.
            ResourcesPlugin.getPlugin().getLog().log(
                    new ResourceStatus(383, project.getFullPath(), message, e));
            return null;
        }
    }

    /**
     * Returns true if prop is one we know about.
     * 
     * @param inProp
     *            The property in question.
     * @return boolean
     */
    boolean propertyRecognized(String inProp) {
        // Linear search - the list is small.
        for (int pInd = 0; pInd < propList.length; pInd++) {
            // Match is exact and case-sensitive.
            if (propList[pInd].equals(inProp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the value for a property associated with an IResource. Note that if any properties with the given name
     * were set on any parents, this method will not return them.
     * 
     * @param resIn
     *            The resource.
     * @param propName
     *            The name of the property.
     * @return String, The value of the property.
     */
    public String getPropertyFor(IResource resIn, String propName) {
        // Non-recursive lookup: a value set only on a parent folder or on the project is not
        // returned.
        return getPropertyFor(resIn.getFullPath(), propName, false);
    }

    /**
     * Return the value for a property associated with an IResource. The propName identifies the property
     * 
     * @param resIn
     *            The path to the resource.
     * @param propName
     *            The name of the property.
     * @param recurse
     *            If recurse is true and if the property is not found on the passed resource, then it keeps searching for
     *            the property moving upwards through the parents to the project. What this accomplishes is that
     *            project-specific properties can be specified. If recurse is false, then the search fails if the
     *            property is not found on the passed resource.
     * @return String, The value of the property.
     */
    public String getPropertyFor(IPath resIn, String propName, boolean recurse) {
        String propValue = null;
        // The path must at least name a project, so the workspace root cannot be read here even
        // though setPropertyFor accepts it.
        Assert.isLegal(resIn.segmentCount() >= 1);

        // only try to return recognized property values
        if (!propertyRecognized(propName)) {
            return null;
        }

        String projNM = resIn.segment(0);
        IProject project = workspace.getRoot().getProject(projNM);
        org.osgi.service.prefs.Preferences preferenceSettings = getPreferences(project, propName, false);
        if (preferenceSettings == null) {
            // With no node for this property in the project, a recursive read returns the default.
            return recurse ? getDefault(propName) : null;
        }
        propValue = internalGetPropertyFor(resIn, preferenceSettings, recurse, propName);
        return propValue;
    }

    /**
     * Checks the preferences object for the given resource. If recurse is false, we look for the preference on the
     * current resource. If recurse is true, we look for the preference for the current resource, and keep looking up
     * the parent links until we find it.
     */
    private String internalGetPropertyFor(IPath resourcePath, org.osgi.service.prefs.Preferences preferenceSettings,
            boolean recurse, String propName) {
        String propValue = preferenceSettings.get(getKeyFor(resourcePath), null);
        if (!recurse) {
            return propValue;
        }

        // Walks toward the project. Example: "/P/a/b.asm" tries "a/b.asm", then "a", then
        // PROJECT_KEY. It stops once one segment is left.
        while ((propValue == null) && (resourcePath.segmentCount() > 1)) {
            // Up we search. If we reach the project with null
            // still (which was checked above) then we return
            // the default value - null for most cases.
            resourcePath = resourcePath.removeLastSegments(1);
            propValue = preferenceSettings.get(getKeyFor(resourcePath), null);
        }
        // Defaults apply only to recursive reads; the non-recursive return above can yield null
        // even for CHAR_CONVERSION.
        return propValue != null ? propValue : getDefault(propName);
    }

    /**
     * Returns the default value for a property that has no setting.
     * 
     * @param propName
     * @return Returns a value to be used as a default, or null if no default found.
     */
    private String getDefault(String propName) {
        // Only the Character Conversion property has a default.
        if (propName.equals(CHAR_CONVERSION)) {
            // This is the only property with a default.
            return CHAR_CONVERSION_DEFAULT;
        }

        return null;
    }

}
