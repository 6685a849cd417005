/*
 * Eclipse wizard that collects settings for an existing bean and modifies it for one of two
 * adapter kinds chosen by raType. addPages builds the bean list and connection pages, adds a
 * database page when raType is not 1, and ends with a summary page. init sets the window title by
 * type. On finish, values read from the pages go to BISBeanMod for type 1 or DMSBeanMod for type
 * 2, and its ModBean call applies them.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.BISBeanMod;
import com.fenrenix.jai.core.DMSBeanMod;
import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

public class AddBeanRAWizard extends Wizard implements IRABeanWizard
{

	IProject theProj;

	private BeanListPage blp;

	private ConnectionInfoPage cip;

	public SummaryPage sp;

	public DMSDBPage dbPage;

	int raType;// 1 bis, 2- dms

	IStructuredSelection isel;

	/**
	 * Reads the values from the pages of the AddBeanRAWizard and modifies
	 * the selected bean with them. Always returns true.
	 */
	public boolean performFinish()
	{
		String beanName = blp.getBeanName();
		IFile beanFile = blp.getBeanFile();
		String jndi = cip.getJndi();
		// Credentials are read only when doCred is true; otherwise uid, pwd and dep are passed on
		// as null.
		boolean doCred = cip.doCred();
		String uid = null, pwd = null, dep = null;
		String jarLoc = blp.getJarLocation();
		//Bis
		if (raType == 1)
		{
			if (doCred)
			{
				uid = cip.getuserid();
				pwd = cip.getpassword();
				dep = cip.getdepartment();
			}
			BISBeanMod bmod = new BISBeanMod(theProj, theProj.getFullPath(),
					beanName, beanFile, jndi, doCred, uid, pwd, dep, jarLoc);
			bmod.ModBean();
		}
		// DMS
		if (raType == 2)
		{
			if (doCred)
			{
				uid = cip.getuserid();
				pwd = cip.getpassword();
			}
			// dbPage exists here because addPages creates it for every raType other than 1.
			String dbName = dbPage.getDBName();
			String impKey = dbPage.getImpartKey();
			String invKey = dbPage.getInvokeKey();
			String fLock = dbPage.getFetchLock();
			String que = dbPage.getQueuing();
			DMSBeanMod bmod = new DMSBeanMod(theProj, theProj.getFullPath(),
					beanName, beanFile, jndi, doCred, uid, pwd, dbName, invKey,
					impKey, fLock, que, jarLoc);
			bmod.ModBean();
		}

		return true;
	}

	public BeanListPage getBeanPage()
	{
		return blp;
	}

	public ConnectionInfoPage getConnectionPage()
	{
		return cip;
	}

	public AddBeanRAWizard(IProject projin, IStructuredSelection select,
			int type)
	{
		super();
		theProj = projin;
		isel = select;
		setNeedsProgressMonitor(true);
		raType = type;
	}

	public void addPages()
	{
		super.addPages();
		blp = new BeanListPage(theProj, isel, raType);
		cip = new ConnectionInfoPage(raType);
		addPage(blp);
		addPage(cip);
		if (raType == 1)// Bis
		{
			blp.raDescription = Messages.getString("BISRABeanDescription");
			blp.raTitle = Messages.getString("BISRABeanTitle");
		}
		else
		// DMS
		{
			blp.raDescription = Messages.getString("DMSRABeanDescription");
			blp.raTitle = Messages.getString("DMSRABeanTitle");
			dbPage = new DMSDBPage("DMSBeanPage");
			addPage(dbPage);
		}
		// Added last, the summary page is the final page in navigation order.
		sp = new SummaryPage(raType);
		addPage(sp);
	}

	public void createPageControls(Composite pageContainer)
	{
		// setSizes runs only after the superclass has created each page's controls, so cip's
		// widgets exist when it is called.
		super.createPageControls(pageContainer);
		cip.setSizes();
	}

	public void init(IWorkbench workbench)
	{

		// A type other than 1 or 2 leaves the window title unset.
		switch (raType)
		{
		case 1:
			setWindowTitle(Messages.getString("BISWizard"));
			break;
		case 2:
			setWindowTitle(Messages.getString("DMSWizard"));
			break;
		}
	}
}
