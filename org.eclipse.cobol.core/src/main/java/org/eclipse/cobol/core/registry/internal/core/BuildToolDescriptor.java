/*
 * Turns one build-tool extension element into a validated descriptor. The constructor copies the
 * element's attributes into fields. It also copies the ids of its projecttype, pretools,
 * posttools, necessarytools and exclusivetools children into lists. It then throws CoreException
 * if the id is already registered, the tool class cannot be instantiated, or a "*" entry shares
 * its pre- or post-tool list with other ids. Several failure paths also clear a validity flag,
 * which the registry reader checks before adding the descriptor. The configuration element is kept
 * so that the icon can be resolved lazily and the tool class instantiated on demand.
 */
package org.eclipse.cobol.core.registry.internal.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;

public class BuildToolDescriptor implements IBuildToolDescriptor {
	private static final String ATT_ID 						= "id"; //$NON-NLS-1$
	private static final String ATT_NAME 					= "name"; //$NON-NLS-1$
	private static final String ATT_CLASS 					= "class"; //$NON-NLS-1$
	/**
	 * ATT_PROJECT_TYPE and the four tool-list names are child element names passed to getChildren.
	 * The three "id" constants are read from those children, or from the root element for ATT_ID.
	 */
	private static final String ATT_PROJECT_TYPE			= "projecttype"; //$NON-NLS-1$
	private static final String ATT_PROJECT_TYPE_ID			= "id"; //$NON-NLS-1$
	private static final String ATT_ICON 					= "icon"; //$NON-NLS-1$
	private static final String ATT_DESC   					= "description"; //$NON-NLS-1$
	private static final String ATT_TOOL_TYPE				= "tooltype"; //$NON-NLS-1$
	private static final String ATT_MARKER_TYPE				= "markertype"; //$NON-NLS-1$
	private static final String ATT_ENABLED					= "enabled"; //$NON-NLS-1$
	private static final String ATT_PRE_TOOLS				= "pretools"; //$NON-NLS-1$
	private static final String ATT_POST_TOOLS				= "posttools"; //$NON-NLS-1$	
	private static final String ATT_NECESSARY_TOOLS			= "necessarytools"; //$NON-NLS-1$
	private static final String ATT_EXCLUSIVE_TOOLS			= "exclusivetools"; //$NON-NLS-1$
	private static final String ATT_BUILD_TOOLS_ID			= "id"; //$NON-NLS-1$

	private String 			fId				= null;
	private String 			fLabel        	= null;
	private String 			fClassName  	= null;
	/**
	 * Stays true unless the enabled attribute is "false" in any letter case.
	 */
	private boolean			bBuildToolEnabled	= true;

	/**
	 * Each list below holds trimmed, unique, non-null ids, in the order the child elements appear;
	 * all five are created before loading, so the getters never return null after construction.
	 */
	private ArrayList			falPojectType	= null;
	private ImageDescriptor fImageDescriptor = null;
	private String fsDescription = null;
	private String fsToolType		 = null;
	/**
	 * Remains null when the markertype attribute is absent, so callers of getMarkerTypes must
	 * handle null.
	 */
	private String[] fMarkerTypes	 = null;

	private ArrayList	 	falPreTools		= null;
	private ArrayList		falPostTools 	= null;
	private ArrayList		falNecessaryTools = null;
	private ArrayList		falExclusiveTools = null;

	/**
	 * Kept after construction because getImageDescriptor and createBuildTool read from it later.
	 */
	private IConfigurationElement fConfigElement = null;

	/**
	 * Set to false just before the tool-type, duplicate-entry, duplicate-id and class checks
	 * throw; BuildToolRegistryReader adds the descriptor only while this is true.
	 */
	private boolean fbValidContribution = true;

	/**
	 * Constructs a BuildToolDescriptor from a configuration element
	 
	 * @param element   configuration element that describes a build tool
	 * @throws CoreException  contribution is invalid
	 */
	public BuildToolDescriptor(IConfigurationElement element) throws CoreException {
		fConfigElement = element;
		falPojectType = new ArrayList();
		falPreTools   = new ArrayList();
		falPostTools  = new ArrayList();
		falNecessaryTools  = new ArrayList();
		falExclusiveTools  = new ArrayList();

		// Loading must come first because every validation below reads fId or the tool lists
		// filled here.
		loadFromExtension();
		validateIdUniqueness();
		// Runs before the pre/post check, so a contribution whose class cannot be created is
		// reported for that reason first.
		validateClass();
		validatePreAndPostTools();
	}
	
	private boolean isValidMarker(String markerType) {
		return true;
	}
	private void loadFromExtension()
		throws CoreException
	{
		if(fConfigElement != null){
			// The id and class name are trimmed only when present, avoiding a
			// NullPointerException. The label, description and tool type are stored as given.
			fId             = fConfigElement.getAttribute(ATT_ID) == null ? null : fConfigElement.getAttribute(ATT_ID).trim();
			fLabel          = fConfigElement.getAttribute(ATT_NAME);
			fsDescription	= fConfigElement.getAttribute(ATT_DESC);
			fsToolType		= fConfigElement.getAttribute(ATT_TOOL_TYPE);
			
			// The tool type is required; this is checked before any child element is read, so a
			// missing tool type masks every later error.
			if(fsToolType == null){
				fbValidContribution = false;
				throw new CoreException(new Status(
							IStatus.ERROR, 
							CorePlugin.getDefault().getBundle().getSymbolicName(), 
							0, 
							Messages.getFormattedString("BuildToolDescriptor.tooltype_is_missing_for_{0}_1",fId), //$NON-NLS-1$
							null
						));				
			}
			String markerTypes = fConfigElement.getAttribute(ATT_MARKER_TYPE);
			if(markerTypes != null) {
				int i = 0;
				// StringTokenizer skips empty tokens, so "a, b,,c" counts 3 tokens and yields
				// {"a","b","c"}; the array size from countTokens therefore matches the loop
				// exactly.
				StringTokenizer tokens = new StringTokenizer(markerTypes,","); //$NON-NLS-1$
				fMarkerTypes = new String[tokens.countTokens()];
				while(tokens.hasMoreTokens()) {
					fMarkerTypes[i++]=tokens.nextToken().trim();
					isValidMarker(fMarkerTypes[i-1]);
				}
			}
			String sEnabled = fConfigElement.getAttribute(ATT_ENABLED);
			// Only "false", compared case-insensitively, disables the tool; a missing attribute or
			// any other text such as "no" leaves it enabled.
			if(sEnabled == null) {
				bBuildToolEnabled = true;
			}
			else if(sEnabled.equalsIgnoreCase("true")){ //$NON-NLS-1$
				bBuildToolEnabled = true;
			} 
			else if(sEnabled.equalsIgnoreCase("false")){ //$NON-NLS-1$
				bBuildToolEnabled = false;
			}
			else {
				bBuildToolEnabled = true;
			}
 			fClassName      = fConfigElement.getAttribute(ATT_CLASS) == null ? null : fConfigElement.getAttribute(ATT_CLASS).trim();

			IConfigurationElement[] projectTypeConfigElement = fConfigElement.getChildren(ATT_PROJECT_TYPE);
			int iNoOfprojectTypes = 0;
			// The null guard keeps the count at zero, so the loop simply does not run when no
			// child array is returned.
			if(projectTypeConfigElement != null){
				iNoOfprojectTypes = projectTypeConfigElement.length;
			}
			for(int i=0 ; i<iNoOfprojectTypes ;i++){
				String sprojectType = projectTypeConfigElement[i].getAttribute(ATT_PROJECT_TYPE_ID);
				// A child without an id is silently ignored rather than rejected.
				if(sprojectType != null){
					sprojectType = sprojectType.trim();
					// Comparison happens after trimming, so id=" Cobol" followed by id="Cobol"
					// counts as a duplicate and aborts the whole descriptor.
					if(isElementExistsInList(sprojectType,falPojectType)){
						fbValidContribution = false;
						throw new CoreException(new Status(
									IStatus.ERROR, 
									CorePlugin.getDefault().getBundle().getSymbolicName(), 
									0, 
									Messages.getFormattedString("BuildToolDescriptor.Duplicate_project_types_as_{0}__2",sprojectType), //$NON-NLS-1$
									null
								));
					}
					falPojectType.add(sprojectType);	
				}
			}
			IConfigurationElement[] preToolsConfigElement = fConfigElement.getChildren(ATT_PRE_TOOLS);
			int iNoOfpreTools = 0;
			if(preToolsConfigElement != null){
				iNoOfpreTools = preToolsConfigElement.length;
			}
			for(int i=0 ; i<iNoOfpreTools ;i++){
				// The pre-, post-, necessary- and exclusive-tool blocks repeat the project-type
				// pattern: trim, reject duplicates within the same list, then append.
				String sPreTool = preToolsConfigElement[i].getAttribute(ATT_BUILD_TOOLS_ID);
				if(sPreTool != null){
					sPreTool = sPreTool.trim();
					if(isElementExistsInList(sPreTool,falPreTools)){
						fbValidContribution = false;
						throw new CoreException(new Status(
									IStatus.ERROR, 
									CorePlugin.getDefault().getBundle().getSymbolicName(), 
									0, 
									Messages.getFormattedString("BuildToolDescriptor.Duplicate_pre_tools_as_{0}_3",sPreTool), //$NON-NLS-1$
									null
								));
					}
					falPreTools.add(sPreTool);	
				}
			}
			IConfigurationElement[] postToolsConfigElement = fConfigElement.getChildren(ATT_POST_TOOLS);
			int iNoOfPostTools = 0;
			if(postToolsConfigElement != null){
				iNoOfPostTools = postToolsConfigElement.length;
			}
			for(int i=0 ; i<iNoOfPostTools ;i++){
				String sPostTool = postToolsConfigElement[i].getAttribute(ATT_BUILD_TOOLS_ID);
				if(sPostTool != null){
					sPostTool = sPostTool.trim();
					if(isElementExistsInList(sPostTool,falPostTools)){
						fbValidContribution = false;
						throw new CoreException(new Status(
									IStatus.ERROR, 
									CorePlugin.getDefault().getBundle().getSymbolicName(), 
									0, 
									Messages.getFormattedString("BuildToolDescriptor.Duplicate_post_tools_{0}_4",sPostTool), //$NON-NLS-1$
									null
								));
					}
					falPostTools.add(sPostTool);	
				}
			}
			IConfigurationElement[] necessaryToolsConfigElement = fConfigElement.getChildren(ATT_NECESSARY_TOOLS);
			int iNoOfNecessaryTools = 0;
			if(necessaryToolsConfigElement != null){
				iNoOfNecessaryTools = necessaryToolsConfigElement.length;
			}
			for(int i=0 ; i<iNoOfNecessaryTools ;i++){
				String sNecessaryTool = necessaryToolsConfigElement[i].getAttribute(ATT_BUILD_TOOLS_ID);
				if(sNecessaryTool != null){
					sNecessaryTool = sNecessaryTool.trim();
					if(isElementExistsInList(sNecessaryTool,falNecessaryTools)){
						fbValidContribution = false;
						throw new CoreException(new Status(
									IStatus.ERROR, 
									CorePlugin.getDefault().getBundle().getSymbolicName(), 
									0, 
									Messages.getFormattedString("BuildToolDescriptor.Duplicate_necessary_tools_as_{0}_5",sNecessaryTool), //$NON-NLS-1$
									null
								));
					}
					falNecessaryTools.add(sNecessaryTool);	
				}
			}
			IConfigurationElement[] exclusiveToolsConfigElement = fConfigElement.getChildren(ATT_EXCLUSIVE_TOOLS);
			int iNoOfExclusiveTools = 0;
			if(exclusiveToolsConfigElement != null){
				iNoOfExclusiveTools = exclusiveToolsConfigElement.length;
			}
			for(int i=0 ; i<iNoOfExclusiveTools ;i++){
				String sExclusiveTool = exclusiveToolsConfigElement[i].getAttribute(ATT_BUILD_TOOLS_ID);
				if(sExclusiveTool != null){
					sExclusiveTool = sExclusiveTool.trim();
					if(isElementExistsInList(sExclusiveTool,falExclusiveTools)){
						fbValidContribution = false;
						throw new CoreException(new Status(
									IStatus.ERROR, 
									CorePlugin.getDefault().getBundle().getSymbolicName(), 
									0, 
									Messages.getFormattedString("BuildToolDescriptor.Duplicate_exclusive_tools_as_{0}_6",sExclusiveTool), //$NON-NLS-1$
									null
								));
					}
					falExclusiveTools.add(sExclusiveTool);	
				}
			}

			// This check runs only after all child lists are parsed, so a duplicate child id is
			// reported before a missing id, label or class. The message may be formatted with a
			// null id.
			if((fId == null ) || (fLabel == null) || (fClassName == null)){
				throw new CoreException(new Status(
						IStatus.ERROR, 
						CorePlugin.getDefault().getBundle().getSymbolicName(), 
						0, 
						Messages.getFormattedString("BuildToolDescriptor.Missing_id_or_label_or_class_name_for_{0}_7",fId), //$NON-NLS-1$
						null
				));
			}
		}
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor#getId()
	 */
	@Override
	public String getId() {
		return fId;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		
		// The descriptor is cached after the first successful lookup; a failed lookup leaves it
		// null, so the next call tries again.
		if(fImageDescriptor != null)
			return fImageDescriptor;
			
		String iconName = fConfigElement.getAttribute(ATT_ICON);
		if(iconName == null)
			return null;
		
		URL iconUrl;
		// The icon path is resolved first within the core plugin's bundle. If nothing is found
		// there, it falls back to a URL relative to the bundle's root entry.
		iconUrl = Platform.find(CorePlugin.getDefault().getBundle(),new Path(iconName));
		if(iconUrl != null) {
			fImageDescriptor = ImageDescriptor.createFromURL(iconUrl);
			return fImageDescriptor;
		}
		try {
			iconUrl = new URL(CorePlugin.getDefault().getBundle().getEntry("/"),iconName); //$NON-NLS-1$
			fImageDescriptor = ImageDescriptor.createFromURL(iconUrl);
			return fImageDescriptor;
		}
		catch(MalformedURLException e) {
			// A malformed icon path yields null instead of propagating the exception.
			fImageDescriptor = null;
			return null;
		}
	}	
	
	/**
	 * Returns the name.
	 * @return String
	 */
	@Override
	public String getLabel() {
		return fLabel;
	}
	
	/**
	 * Returns the class name.
	 * @return String
	 */
	@Override
	public String getClassName() {
		return fClassName;
	}

	/**
	 * Returns the markerTypes.
	 * @return String[]
	 */
	@Override
	public String[] getMarkerTypes() {
		return fMarkerTypes;
	}

	/**
	 * Returns the project types.
	 * @return ArrayList
	 */
	@Override
	public ArrayList getProjectTypes() {
		// The live list is returned, so changes made by a caller alter this descriptor's state.
		return falPojectType;
	}

	private void validateIdUniqueness()
		throws CoreException
	{
		// Skipped when the plugin instance is not available. Otherwise a hit in the plugin's
		// build-tool registry for this id marks the contribution invalid and throws.
		if(CorePlugin.getDefault() != null){
			IBuildToolDescriptor buildToolDescriptor = CorePlugin.getDefault().getBuildToolsRegistry().find(fId);
			if(buildToolDescriptor != null){
				//ID already exists
				fbValidContribution = false;
				throw new CoreException(new Status(
						IStatus.ERROR, 
						CorePlugin.getDefault().getBundle().getSymbolicName(), 
						0, 
						Messages.getFormattedString("BuildToolDescriptor.Duplicate_build_tool_id_as_{0}_8",fId), //$NON-NLS-1$
						null
					));
			}		
		}
	}
		
	private void validateClass()
		throws CoreException
	{
		if(fbValidContribution){
			// The class is instantiated once only to prove it resolves, and the instance is
			// discarded. The step is skipped if an earlier check has already cleared the flag.
			if(createBuildTool() == null){
			//Class not found
				fbValidContribution = false;
				throw new CoreException(new Status(
						IStatus.ERROR, 
						CorePlugin.getDefault().getBundle().getSymbolicName(), 
						0, 
						Messages.getFormattedString("BuildToolDescriptor.Class_not_found_for_{0}_9",fId), //$NON-NLS-1$
						null
					));
			}
		}	
	}

	/**
	 * Read by BuildToolRegistryReader after construction to decide whether to register the
	 * descriptor.
	 */
	public boolean isContributionValid(){
		return fbValidContribution;
	}

	/**
	 * Returns the instance of the specified build tool class.
	 *
	 * @return the instance of the IBuildTool or null
	 */
	@Override
	public IBuildTool createBuildTool() throws CoreException{

		// A new creation request goes through CoreUtility on every call. An object that does not
		// implement IBuildTool makes the cast throw ClassCastException.
		Object obj =	CoreUtility.createExtension(fConfigElement, ATT_CLASS);

		return (IBuildTool)obj;
	}

	/**
		This function checks whether an element exists in a list
		@param sElement Element to be searched
		@param alList List where element has to be searched	
		@return Returns true if the element exists in the list else returns false
	*/
	private boolean isElementExistsInList(String sElement,ArrayList alList){
		// A linear scan using case-sensitive equals. Null entries are skipped, and a null list
		// gives false.
		boolean bElementExists = false;
		if(alList != null){
			Iterator iterator = alList.iterator();
			while(iterator.hasNext()){
				String sTemp = (String) iterator.next();
				if(sTemp != null){
					if(sTemp.equals(sElement)){
						bElementExists = true;
						break;
					}
				}
			}
		}
		return bElementExists;	
	}

	/**
	 * Validates that if the build tool has entry for predecessor and successor, and * is given as a child then it has to be the only element
	 * i.e. It is not valid to have <pretools id="*"\>  <pretools id="Load"\>
	 */
	 private void validatePreAndPostTools()
	 	throws CoreException
	 {
	 	if(falPreTools != null){
			// The wildcard must stand alone: {"*"} passes, but {"*","Load"} has size 2 and throws.
			// The necessary and exclusive lists are not checked this way.
			if(falPreTools.contains("*") && falPreTools.size() != 1){ //$NON-NLS-1$
				throw new CoreException(new Status(
					IStatus.ERROR, 
					CorePlugin.getDefault().getBundle().getSymbolicName(), 
					0,
					Messages.getFormattedString("BuildToolDescriptor.Should_contain_only_one_entry_with_*_for_pretools_of_{0}_11",fId), //$NON-NLS-1$ 
					null
				));		
			}
	 	}
	 	if(falPostTools != null){
			if(falPostTools.contains("*") && falPostTools.size() != 1){ //$NON-NLS-1$
				throw new CoreException(new Status(
					IStatus.ERROR, 
					CorePlugin.getDefault().getBundle().getSymbolicName(), 
					0,
					Messages.getFormattedString("BuildToolDescriptor.Should_contain_only_one_entry_with_*_for_posttools_of_{0}_13",fId),  //$NON-NLS-1$
					null
				));		
			}	 		
	 	}	
	 }
	@Override
	public String getDescription() {
		return fsDescription;
	}
	@Override
	public ArrayList getExclusiveTools() {
		// As with the other list getters, the field itself is returned, not a copy.
		return falExclusiveTools;
	}
	@Override
	public ArrayList getNecessaryTools() {
		return falNecessaryTools;
	}
	@Override
	public ArrayList getPostTools() {
		return falPostTools;
	}
	@Override
	public ArrayList getPreTools() {
		return falPreTools;
	}
	@Override
	public String getToolType() {
		return fsToolType;
	}
	@Override
	public boolean isBuildToolEnabled() {
		// Reflects only the enabled attribute parsed at load time; nothing in this class changes
		// it afterwards.
		return bBuildToolEnabled;
	}
}
