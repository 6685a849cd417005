package org.eclipse.cobol.ui.views.templates;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.COBOLPluginImages;
import org.eclipse.cobol.ui.templates.COBOLTemplate;
import org.eclipse.cobol.ui.templates.Category;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
* This class provides the images and text for the Templates displayed on
* the CDBT COBOL Templates View (View part). This extends the LabelProvider
* class which defines the methods suitable for providing text and image for
* the label of an object. Here the object will of type template category
* or template.
*/

public class COBOLTemplateTreeLabelProvider extends LabelProvider
{
    /**
     * Uses the same image key as COBOL_TEMPLATE_IMG.
     */
    private final static String ROOT_TEMPLATES_IMG = "org.eclipse.cobol.ui.apwtre06.gif";

    private final static String TEMPLATE_CATEGORY_IMG = "org.eclipse.cobol.ui.apwtre07.gif";

    private final static String COBOL_TEMPLATE_IMG = "org.eclipse.cobol.ui.apwtre06.gif";

	// returns the text to display
	public String getText(Object element)
	{
        if (element == null)
        {
        	// A null element is shown with this fixed text instead of an empty label.
        	return "NO Elements";
        }
		else
		{
			return super.getText(element);
		}
	}

	// returns the image for the object element
	public Image getImage( Object element )
	{
		try
		{
            // The root is compared by identity and checked before the general Category branch, so
            // it gets its own image.
            if ( element == Category.getRootCategoryInstance() )
	       	{    
	           	return COBOLPluginImages.get(ROOT_TEMPLATES_IMG);
    		}
    		else if ( element instanceof Category )
       		{
	        	return COBOLPluginImages.get(TEMPLATE_CATEGORY_IMG);
    		}
        	else if ( element instanceof COBOLTemplate )
       	    {
           	    return COBOLPluginImages.get(COBOL_TEMPLATE_IMG);
	       	}
			else
			{
				// Elements that are neither a Category nor a template fall back to the
				// LabelProvider default.
				return super.getImage( element );
			}
       	}
        catch(NullPointerException e){
            CBDTUiPlugin.logError(e);
            return null;
        }
        catch(Exception e){
            CBDTUiPlugin.logError(e);
            return null;
        }

	}

}
