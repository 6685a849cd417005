/*
 * Feeds a JFace tree with Category and COBOLTemplate nodes. getElements gives the input category's
 * subcategories as the roots. getChildren lists a category's subcategories first and then its
 * templates, and getParent walks back through each node's own parent link. Templates are leaves,
 * since hasChildren is true only for a category with at least one subcategory or template. The
 * three category and template fields are overwritten on every getChildren call, so they hold only
 * the most recently expanded category.
 */
package org.eclipse.cobol.ui.views.templates;

import java.util.Vector;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.templates.COBOLTemplate;
import org.eclipse.cobol.ui.templates.Category;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

// Content provider of the COBOL Templates View

public class COBOLTemplateTreeContentProvider implements ITreeContentProvider
{

	private Category fTmpCategory;
    
    private Category[] fCategory;
    
    private COBOLTemplate[] fTemplate;
    
    private TreeViewer fTreeViewer;

    
	//Gets the list of children for a given parent
	public Object[] getChildren( Object parentElement )
	{
        try
        {    
        	Vector children = new Vector();
            
            // A template passed here fails this cast; the ClassCastException is logged and the
            // node gets null children.
            fTmpCategory = (Category) parentElement;
            fCategory = fTmpCategory.getCategoryChildren();
            fTemplate = fTmpCategory.getTemplateChildren();
            
           
            int totalCategories = fCategory.length;
            for ( int i=0; i<totalCategories;i++ )
            {
            	// Subcategories are added before templates, so in each category folders appear
            	// above templates in the order the category returns them.
            	children.add(fCategory[i]);
            }            
            int totalTemplates = fTemplate.length;

            for ( int i=0; i < totalTemplates ;i++)
            {
            	children.add(fTemplate[i]);
            }
            // A category with no subcategories and no templates yields null here, not an empty
            // array.
            if ( children.size() != 0 )
            {    
            	return children.toArray();
            }
            else
            {
            	return null;
            }
        }
        catch (ClassCastException e)
        {
        	CBDTUiPlugin.logError(e);
        	return null;
        }
        catch ( Exception e)
        {    
        	CBDTUiPlugin.logError(e);
        	return null;
        }
    }
	//Gets parent by accepting a child object	
	public Object getParent( Object element )
	{

		if ( element instanceof Category )
		{
			return ((Category) element).getParent();
		}
		else if ( element instanceof COBOLTemplate)
		{    
			return ((COBOLTemplate) element).getParent();
		}
		else
		{
			return null;
		}
	}

	 
    /*
     *return true if a category has children or templates under it
     */
    
    public boolean hasChildren( Object element )
    {
        if ( element instanceof Category )
        {
            Category temp;
            temp = (Category) element;

            if ( ((temp.getCategoryChildren()).length > 0) || ((temp.getTemplateChildren()).length > 0) )
            {    
            	return true;
            }
        }

        return false;
    }

    
	/*
	 *returns the root Categories
	 */
	public Object[] getElements( Object inputElement )
	{
        if ( inputElement instanceof Category )
        {
            // Only subcategories become roots, so templates held directly by the input category
            // are not shown at the top level.
            return ((Category) inputElement).getCategoryChildren();
        }
        
        return new Object[] {};
	}

    
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		if ( viewer instanceof TreeViewer )
		{
			fTreeViewer = (TreeViewer) viewer;
		}
	}

    
    public void dispose() {}
}
