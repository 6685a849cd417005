package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a custom screen to add host / elementName / linkName / subType info.
 * 
 * 
 */
public class NewOS2200FileWizardPage extends WizardPage
{
	/**
	 * The current workbench selection when the wizard was launched.
	 */
	IStructuredSelection selection;

	/**
	 * The host / elementName / linkName / subType info for the run to OS2200.
	 */
	Text targetElement;
	String targetElement_initvalue = "";
	Label targetFilename;
	Combo typeCombo;
	Properties projProps;
	String subtype = "";
	String initialSubtype = "";
	Text targetLinkName;
	boolean errorState = false;
	String errorMsg = "";

	static ArrayList esoList;
	int initialEso = -1;
	Combo charConvCombo;
	String charConv = "";
	String initalCharConv = "<NONE>";

	IResource renameElt = null;
	private String operationType = "";

	/**
	 * The selection argument is not stored; the selection field keeps its default value.
	 */
	public NewOS2200FileWizardPage(IStructuredSelection selection)
	{
		super("OS2200");
	}

	/**
	 * Method setVisible.
	 * 
	 * @param visible
	 * @see org.eclipse.jface.wizard.IWizardPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The error state can be recorded before the page is shown. It is applied here because
		// setErrorCondition needs the text fields and type combo built by createControl.
		if (visible && this.errorState) this.setErrorCondition(errorMsg);
	}

	/**
	 * Creates the wizard's page control for the screen.
	 */

	public void createControl(Composite parent)
	{
		// When a restart is forced, no controls are built and setControl is never called for this
		// page.
		if (OS2200FileInterface.forceRestart)
		{
			return;
		}
		Composite page = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		// Each row is a label plus its control, so the rows fill two columns.
		layout.numColumns = 2;

		if (((NewOS2200FileWizard) this.getWizard()).getProject() != null
				&& ((NewOS2200FileWizard) this.getWizard()).getProject().isOpen())
		{
			projProps = ((NewOS2200FileWizard) this.getWizard()).getProjectProperties();
			if (operationType.endsWith("Rename-Type-modification"))
			{
				PlatformUI.getWorkbench().getHelpSystem().setHelp(page,
						"com.fenrenix.tde.ui.Rename_Type_modification");
			}
			else
			{
				PlatformUI.getWorkbench().getHelpSystem().setHelp(page,
						"com.fenrenix.tde.ui.context_add_a_new_element_screen_help");
			}
			Label label = new Label(page, SWT.NULL);
			GridData gd;
			label.setText(Messages.getString("NewOS2200FileWizardPage.4"));

			label = new Label(page, SWT.NULL);
			label.setText(projProps.getProperty("workFile"));

			label = new Label(page, SWT.NULL);
			label.setText(Messages.getString("NewOS2200FileWizardPage_0"));
			targetElement = new Text(page, SWT.BORDER);
			// The initial name is set before the Modify listener is added, so it is not verified.
			// The page stays incomplete until the user edits the name.
			targetElement.setText(targetElement_initvalue);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			targetElement.setLayoutData(gd);
			targetElement.addListener(SWT.Modify, eltChangedListener);
			// Typed and pasted text is upper-cased before insertion, so names entered here are
			// always upper case.
			targetElement.addVerifyListener(convertUpperCase);

			label = new Label(page, SWT.NULL);
			label.setText(Messages.getString("NewOS2200FileWizardPage.6"));
			targetLinkName = new Text(page, SWT.NONE);
			targetLinkName.setEditable(false);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			targetLinkName.setLayoutData(gd);

			label = new Label(page, SWT.NULL);
			label.setText(Messages.getString("NewOS2200FileWizardPage.7"));
			typeCombo = new Combo(page, SWT.BORDER | SWT.READ_ONLY);
			int selectedTypeSet = 0;
			for (int i = 0; i < OS2200ProjectUpdate.eltTypes.length; i++)
			{
				typeCombo.add(OS2200ProjectUpdate.eltTypes[i]);
				// A null subtype selects the first element type.
				if (subtype == null)
				{
					initialSubtype = OS2200ProjectUpdate.eltTypes[0];
					selectedTypeSet = 0;
				}
				else if (subtype.equalsIgnoreCase(OS2200ProjectUpdate.eltTypes[i]))
				{
					initialSubtype = subtype;
					selectedTypeSet = i;
				}
			}

			// The listener is added after the items. Programmatic select() calls do not fire SWT
			// Selection events, so subtype is set explicitly below.
			typeCombo.addListener(SWT.Selection, comboListener);

			typeCombo.select(0);
			typeCombo.select(selectedTypeSet);
			// If no type matched, selectedTypeSet is still 0 and the first type is used.
			subtype = typeCombo.getItem(selectedTypeSet);

			targetLinkName.setText(makeLinkName(targetElement.getText(), subtype));

			label = new Label(page, SWT.NULL);
			label.setText(Messages.getString("NewOS2200FileWizardPage.8"));
			charConvCombo = new Combo(page, SWT.BORDER | SWT.READ_ONLY | SWT.CHECK);
			charConvCombo.setItems(OS2200CharSetPlugin.ListCharSetsArray());
			String[] charSetArray = OS2200CharSetPlugin.ListCharSetsArray();
			int selectedCharSet = 0;
			for (int i = 0; i < OS2200CharSetPlugin.ListCharSetsArray().length; i++)
			{
				// With the default empty charConv nothing matches, so index 0 is selected.
				if (charConv.equalsIgnoreCase(charSetArray[i]))
				{
					initalCharConv = charConv;
					selectedCharSet = i;
				}
			}
			// make selections now active
			charConvCombo.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// initalCharConv keeps the value from before this selection.
					initalCharConv = charConv;
					NewOS2200FileWizardPage.this.setcharConversion(charConvCombo.getItem(charConvCombo.getSelectionIndex()));
					verifyDialog();
				}
			});
			charConvCombo.select(selectedCharSet);

			// This records where the starting name/link pair sits in esoList, or -1. verifyDialog
			// uses it to tell the unchanged entry apart from a real duplicate.
			initialEso = findEso(new ElementSelectionObject(getEltName(), getLinkname(), getSubType(), "",
					NewOS2200FileWizardPage.this.getcharConversion()));

			Dialog.applyDialogFont(parent);
			this.setPageComplete(false);
			this.setControl(page);
		}
		else
		{
			// With no open project, the same text goes to both the error and message areas. An
			// empty page is still set as the control.
			setErrorMessage(Messages.getString("NewOS2200FileWizardPage.3")); //$NON-NLS-1$
			setPageComplete(false);
			setMessage(Messages.getString("NewOS2200FileWizardPage.3")); //$NON-NLS-1$
			((NewOS2200FileWizard) getWizard()).setWindowTitle(Messages.getString("NewOS2200FileWizardPage.9"));
			this.setTitle("");
			this.setControl(page);
		}
	}

	/**
	 * Put prompt in the message area and disable all dialog controls.
	 * 
	 * @param errorMsg
	 */
	public void setErrorCondition(String errorMsg)
	{
		setErrorMessage(errorMsg);
		targetElement.setEnabled(false);
		targetLinkName.setEnabled(false);
		typeCombo.setEnabled(false);
		charConvCombo.setEnabled(false);
	}

	/**
	 * Method verifyDialog verifies the input data
	 */

	private void verifyDialog()
	{
		boolean verified = verifyEltName(targetElement.getText());
		// Old errors are cleared first, so only the message from this pass is shown.
		setErrorMessage(null);
		int eltExists;
		int esoExists;
		ElementSelectionObject checkObj = null;

		if (verified)
		{
			if (renameElt != null)
			{
				OS2200CorePlugin.logger.info("Rename operation");
				// Slashes become dots for the lookup. findESOObject matches on element name only.
				checkObj = new ElementSelectionObject(getEltName().replace("/", "."), getLinkname(), getSubType());
				esoExists = findESOObject(checkObj);
				String eltNameStripped = renameElt.getName().replace("-", "/");
				// This path is taken when a same-named entry exists and the typed name differs
				// from the renamed resource's name, with '-' read as '/'.
				if ((esoExists <= -1 || eltNameStripped.equalsIgnoreCase(this.targetElement.getText())) == false)
				{
					if (esoExists != initialEso)
					{
						verified = false;
						setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1"));
					}
				}
				else
				{
					eltExists = findElt(checkObj);
					if (eltExists > -1) /* if we have an existing elementName */
					{
						if (eltExists == initialEso && initialEso == -1)
						{
							verified = false;
							setErrorMessage(Messages.getString("NewOS2200FileWizardPage_2"));
						}
					}
				}
			}
			else
			// new element operation
			{
				OS2200CorePlugin.logger.info("New Element operation");
				// findEso needs both the element name and the link name to match, ignoring case.
				checkObj = new ElementSelectionObject(getEltName().replace("/", "."), getLinkname(), getSubType());
				esoExists = findEso(checkObj);
				if (esoExists > -1) // if we have an existing elementName
				{
					if (esoExists == initialEso)
					{
						// Matching the starting entry blocks completion without showing a message.
						verified = false;
					}
					else
					{
						verified = false;
						setErrorMessage(Messages.getString("NewOS2200FileWizardPage_3"));
					}
				}
				else
				{
					// does it exist anywhere in the list?
					eltExists = findElt(checkObj);
					if (eltExists > -1) /* if we have an existing elementName */
					{
						if (eltExists == initialEso)/* if it's the initial eltName */
						{
							if (initialEso == -1)
							{
								verified = false;
								setErrorMessage(Messages.getString("NewOS2200FileWizardPage_4"));
							}
						}
						else
							// not initial elementName, flag as an error
						{
							verified = false;
							setErrorMessage(Messages.getString("NewOS2200FileWizardPage_5"));
						}
					}
				}
			}
		}
		else
		// we have a bad elementName
		{
			setErrorMessage(Messages.getString("NewOS2200FileWizardPage.0"));
		}

		this.setPageComplete(verified);
	}

	/** Helper method to see if legal elt name */

	private boolean verifyEltName(String eltName)
	{
		// give up straight away if no eltName
		if (eltName.length() <= 0)
			return false;

		// see if linkname has a slash in it and split it out if it does
		String eltLeft = null;
		String eltRight = null;
		int slash = eltName.indexOf('/');
		// A slash at position 0 is not treated as a separator; the whole string is checked as one
		// name.
		if (slash > 0)
		{
			eltLeft = eltName.substring(0, slash);
			eltRight = eltName.substring(slash + 1);
		}
		else
			eltLeft = eltName;

		// check each part out using the legal OS2200 file name method in
		// OS2200FileInterface
		if (eltRight != null)
		{
			// A trailing slash, as in "ABC/", is rejected.
			if (eltRight.length() == 0)
				return false;
			else if (!OS2200FileInterface.legalOS2200EltName(eltLeft)
					|| !OS2200FileInterface.legalOS2200EltName(eltRight))
				return false;
		}
		else if (!OS2200FileInterface.legalOS2200EltName(eltLeft))
			return false;

		return true;
	}

	/**
	 * Event Listener methods
	 */

	private Listener eltChangedListener = new Listener()
	{
		public void handleEvent(Event e)
		{
			// This uses the current subtype field, which comboListener keeps in step with the
			// combo.
			targetLinkName.setText(makeLinkName(targetElement.getText(), subtype));
			verifyDialog();
		}
	};

	/**
	 * Event Listener convert all entry to upper case
	 */

	private VerifyListener convertUpperCase = new VerifyListener()
	{
		public void verifyText(VerifyEvent event)
		{
			event.text = event.text.toUpperCase();
		}
	};

	/**
	 * Event Listener methods
	 */

	private Listener comboListener = new Listener()
	{
		public void handleEvent(Event e)
		{
			subtype = typeCombo.getText();
			targetLinkName.setText(makeLinkName(targetElement.getText(), subtype));
			verifyDialog();
		}
	};

	/**
	 * Method makeLinkName. Derive the linkName based on type and elementName
	 * 
	 * @param eltNameIn
	 * @param eltType
	 * @return String
	 */
	private String makeLinkName(String eltNameIn, String eltType)
	{
		String eltName;
		// give up straight away if no elementName
		if (eltNameIn.length() <= 0)
			return "";

		eltName = eltNameIn;
		// if type has been appended, split out the suffix for the link type
		String eltRight = null;
		// "PROG/COB" with type "COB" gives "PROG.COB".
		int slash = eltName.indexOf("/");
		// With type "<default>", a suffix found in eltTypes gives "PROG/COB" -> "PROG.COB". Other
		// cases fall through below.
		if (slash > 0)
		{
			eltRight = eltName.substring(slash + 1);
			if (eltType.equals("<default>") == false)
			{
				if (eltRight.equalsIgnoreCase(eltType))
				{
					eltName = eltName.substring(0, slash) + "." + eltType;
					return eltName;
				}
			}
			else
			// derive elementName
			{
				if (matchType(eltRight))
				{
					eltName = eltName.substring(0, slash) + "." + eltRight;
					return eltName;
				}
			}
		}
		if (eltType.equals("<default>"))
			eltType = "";

		// if type is empty return eltName with "-" replacing any "/"
		if (eltType.length() == 0)
		{
			eltName = eltName.replace('/', '-');
			return eltName;
		}
		// append the type with "." and return the eltName derived
		eltName = eltName.replace('/', '-') + "." + eltType;
		return eltName;
	}

	/**
	 * Method matchType. Attempt to find a type that matches the input
	 * 
	 * @param sub
	 *            String
	 * @return true if match found
	 */
	boolean matchType(String sub)
	{
		for (String eltType : OS2200ProjectUpdate.eltTypes)
		{
			if (eltType.equalsIgnoreCase(sub)) return true;
		}
		return false;
	}

	/**
	 * Method getLinkname. Returns the linkName field
	 * 
	 * @return String
	 */
	public String getLinkname()
	{
		return targetLinkName.getText();
	}

	/**
	 * Method getEltName. Returns the elementName field
	 * 
	 * @return String
	 */
	public String getEltName()
	{
		return targetElement.getText();
	}

	/**
	 * Method setEltName. Accessor method
	 * 
	 * @param eltNameIn
	 */
	public void setEltName(String eltNameIn)
	{
		targetElement_initvalue = eltNameIn.toUpperCase();
	}

	/**
	 * Method setrenameElt. Accessor method
	 * 
	 * @param renameElt
	 */
	public void setrenameElt(IResource renameElt)
	{
		this.renameElt = renameElt;
	}

	/**
	 * Method getSubType. Accessor method
	 * 
	 * @return String
	 */
	public String getSubType()
	{
		return subtype;
	}

	/**
	 * Method setSubType. Accessor method
	 * 
	 * @param subtypeIn
	 */
	public void setSubType(String subtypeIn)
	{
		subtype = subtypeIn;
	}

	/**
	 * Method getcharConversion. Accessor method
	 * 
	 * @return String
	 */
	public String getcharConversion()
	{
		return charConv;
	}

	/**
	 * Method setcharConversion. Accessor method
	 * 
	 * @param charConvIn
	 */
	public void setcharConversion(String charConvIn)
	{
		// Null is stored as "", so the equalsIgnoreCase lookup in createControl does not fail.
		if (charConvIn != null)
			charConv = charConvIn;
		else
			charConv = "";
	}

	public void setEsoList(ArrayList eltList)
	{
		// esoList is static, so this replaces the list for every instance and for the static find
		// methods.
		esoList = eltList;
	}

	public void setErrorState(boolean errorCondition, String msg)
	{
		errorState = errorCondition;
		errorMsg = msg;
	}

	public static int findEso(ElementSelectionObject eso)
	{
		// Any exception, such as esoList not yet set or an entry that is not an
		// ElementSelectionObject, is swallowed and reported as -1.
		try
		{
			for (int i = 0; i < esoList.size(); i++)
			{
				ElementSelectionObject searchKey = (ElementSelectionObject) esoList.get(i);
				if (searchKey.elementName.equalsIgnoreCase(eso.elementName)
						&& searchKey.linkName.equalsIgnoreCase(eso.linkName))
				{
					return i;
				}
			}
		}
		catch (Exception e)
		{
		}

		return -1;
	}

	private static int findESOObject(ElementSelectionObject eso)
	{
		try
		{
			for (int i = 0; i < esoList.size(); i++)
			{
				ElementSelectionObject searchKey = (ElementSelectionObject) esoList.get(i);
				if (searchKey.elementName.equalsIgnoreCase(eso.elementName))
				{
					return i;
				}
			}
		}
		catch (Exception e)
		{
		}

		return -1;
	}

	public static int findElt(ElementSelectionObject eso)
	{
		// esoList must already be set. Unlike findEso, exceptions here propagate to the caller.
		for (int i = 0; i < esoList.size(); i++)
		{
			ElementSelectionObject searchKey = (ElementSelectionObject) esoList.get(i);
			if (searchKey.elementName.equalsIgnoreCase(eso.elementName))
			{
				return i;
			}
		}
		return -1;
	}

	public void setOperationType(String operationType)
	{
		this.operationType = operationType;
	}
}
