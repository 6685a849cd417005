/*
 * Collects project-generator wizard contributions from the extension registry and turns them into
 * WizardElement objects for a wizard list. getAvailableCodegenWizards walks each extension's
 * configuration elements, builds each one whose tag matches through createWizardElement, and keeps
 * it only when its parent, category, provider and locale fit the request. createWizardElement
 * attaches an icon from the static IMAGES cache, which all calls share. Failures are logged
 * through CorePlugin rather than thrown.
 */
package org.eclipse.cobol.core.registry.internal.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.ui.wizards.common.WizardElement;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ProjectGeneratorRegistry {
	
	  private static String ATT_PARENT = "parentID"; 
	  private static String ATT_CATEGORY = "category";
	  private static String LOCALE = "locale"; 
	  private static String JAPANESE = "japanese";
	  private static String PROVIDER_ID = "providerId";
	  /**
	   * Maps an icon path string to the SWT Image created for it; being static, it lets every
	   * wizard element with the same path share one image.
	   */
	  private static final Map IMAGES = new HashMap();
	
	  public ProjectGeneratorRegistry() {
		  
		  super();
	  }	
	
	  /**
	   * Return all the new wizards that extend the projectGenerator
	   * and match the category, parent, provider and locale
	   * 
	   * @param tagWizard -  tag for the wizard
	   * @param id - parent id
	   * @param category - project type
	   * @return WizardElement as elemnt list
	   * 
	   */
	  public static ElementList getAvailableCodegenWizards(String tagWizard, String id, String category) {
		
		ElementList wizards = new ElementList("CodegenWizards");
		
		// The contributor chosen in the plugin preferences; a wizard is kept only if its
		// providerId attribute equals this string exactly, case included.
		String providerId = CorePlugin.getDefault().getPreferenceStore().getString("COBOLContributor");
		
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.cobol.core.cobolProjectGenerators");

		// Without the extension point the caller gets an empty list rather than null.
		if (point == null)
			return wizards;;
		
		IExtension []extensions = point.getExtensions();
		
		for (int i = 0; i < extensions.length; i++ ) {
			IConfigurationElement [] elements = extensions[i].getConfigurationElements();
			for (int j = 0; j < elements.length; j++ ) {
				if (elements[j].getName().equals(tagWizard)) {
					try {
						WizardElement element = createWizardElement(elements[j]);
						if (element != null) {
							String projectId = element.getConfigurationElement().getAttribute(ATT_PARENT);
							String projectCategory = element.getConfigurationElement().getAttribute(ATT_CATEGORY); 
							String locale = element.getConfigurationElement().getAttribute(LOCALE);
							String provider = element.getConfigurationElement().getAttribute(PROVIDER_ID);
							// Parent and category compare ignoring case, so parentID "Cobol"
							// matches id "COBOL"; a missing attribute never matches.
							boolean isProjectType = ((projectId != null) && projectId.equalsIgnoreCase(id) && (projectCategory != null) && projectCategory.equalsIgnoreCase(category));
							boolean isJapanese = ((locale != null) && locale.equalsIgnoreCase(JAPANESE));
							// A wizard marked locale "japanese" appears only under a Japanese
							// default locale: with ja_JP or plain ja it is kept, with en_US it is
							// dropped. Wizards with any other locale, or none, skip this check.
							if (isJapanese) {
								Locale defaultLocale = Locale.getDefault();
								boolean jap = defaultLocale.equals(Locale.JAPAN) || defaultLocale.equals(Locale.JAPANESE);
								if (jap && isProjectType && provider.equals(providerId))
									wizards.add(element);
							}
							else {
								if (isProjectType && provider.equals(providerId))
								    wizards.add(element);
							}
						}
					}
					catch (NullPointerException e) {
						CorePlugin.logError(e);
					}
				}
			}
		}
		return wizards;
	  }
	  
	  public static WizardElement createWizardElement(IConfigurationElement element) {
		
		WizardElement wizardElement = null;
		
		Image image = null;

		  try {
		    String name = element.getAttribute("name");
		    String id = element.getAttribute("id");
		    String className = element.getAttribute("class");
		    // name, id and class are all required; an element lacking any of them yields null,
		    // which the caller skips.
		    if(name == null || id == null || className == null)
		        return null;
		    wizardElement = new WizardElement(element);
		    String imageName = element.getAttribute("icon");
		    if(imageName != null)
		    {
		        // The icon path resolves against this plugin's bundle root.
		        // Each icon path gets one shared SWT Image, created on first use and reused after.
		        image = (Image) IMAGES.get(imageName);
		        // A cached image that was disposed elsewhere is rebuilt and replaces the stale
		        // entry.
		        if (image == null || image.isDisposed()) {
		            URL newURL = new URL(CorePlugin.getDefault().getBundle().getEntry("/"), imageName);
		            ImageDescriptor desc = ImageDescriptor.createFromURL(newURL);
		            image = desc.createImage();
		            IMAGES.put(imageName, image);
		        }
		        wizardElement.setImage(image);
		    }
		  } catch(MalformedURLException e) {
		    CorePlugin.logError(e);
		    // On failure null is returned even if the wizard element was already built.
		    wizardElement = null;
		  } catch (NullPointerException e) {
		    CorePlugin.logError(e);
		    wizardElement = null;
		  }
		  return wizardElement;
	  }
}
