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

/**
 * 
 * This is the wizard that changes or adds to BIS or DMS annoted beans.
 * 
 */
public class AddBeanRAWizard extends Wizard implements IRABeanWizard {

	IProject theProj;  // the project that this code is ins
	private BeanListPage blp;  // the bean list/select page
	private ConnectionInfoPage cip;  // the connection info page
	public SummaryPage sp;
	public DMSDBPage dbPage;

	/**
	 * The value 1 selects BIS and 2 selects DMS. addPages treats any value other than 1 as DMS,
	 * but performFinish acts only on 1 or 2.
	 */
	int typeName;

	IStructuredSelection isel;

	/**
	 * this just decides what to do when finish is selected. Finish can be selected after all of the
	 * pages are present, but it can also be used if the user decides not to change connection info.
	 */
	public boolean performFinish() {

		// get the name of the bean and where it is
		String beanName = blp.getBeanName();
		IFile fileGo = blp.getBeanFile();  // note this is a full path
		String jndi = cip.getJndi();
		boolean doCred = cip.doCred();

		String uid = null;
		String pwd = null;
		String dep = null;
		String jarLoc = blp.getJarLocation();

		//kick off the code for BIS changes
		if (typeName == 1) {
			//in the BIS world, get the connection info - may be null
			if (doCred) {
				uid = cip.getuserid();			
				pwd = cip.getpassword();
				dep = cip.getdepartment();
			}
			// When doCred is false, the user id, password and department are all passed as null.
			BISBeanMod bmod = new BISBeanMod(theProj, theProj.getFullPath(),
					beanName, fileGo, jndi, doCred, uid, pwd, dep, jarLoc);
			bmod.ModBean();
		}

		//kick off the code for DMS changes

		if (typeName == 2) {
			//in the DMS world, get the connection info - may be null
			if (doCred) {
				// The DMS path collects no department.
				uid = cip.getuserid();			
				pwd = cip.getpassword();
			}
			// dbPage exists only because addPages created it for every type other than 1.
			String dbName = dbPage.getDBName();
			String impKey = dbPage.getImpartKey();
			String invKey = dbPage.getInvokeKey();
			String fLock = dbPage.getFetchLock();
			String que = dbPage.getQueuing();
			DMSBeanMod bmod = new DMSBeanMod(theProj, theProj.getFullPath(),
					beanName, fileGo, jndi, doCred, uid, pwd, dbName, invKey,
					impKey, fLock, que, jarLoc);
			bmod.ModBean();
		}

		// Always returns true, so the wizard closes even when typeName matched neither branch.
		return true;
	}	

	/**
	 * get the bean list page so we can get the bean details
	 */
	@Override
	public BeanListPage getBeanPage() {
		return blp;
	}

	/**
	 * get the connection page so info can be put on it
	 */
	@Override
	public ConnectionInfoPage getConnectionPage() {
		return cip;
	}

	public AddBeanRAWizard(IProject projin, IStructuredSelection select,
			int type) {
		theProj = projin;
		isel = select;
		setNeedsProgressMonitor(true);
		typeName = type;
	}

	/**
	 * here is where the pages are added
	 */
	@Override
	public void addPages() {
		super.addPages();

		//the two main pages
		blp = new BeanListPage(theProj, isel, typeName);
		cip = new ConnectionInfoPage(typeName);
		addPage(blp);
		addPage(cip);

		//change the descriptions, etc, for the BIS and DMS wizards
		if (typeName == 1) {
			blp.raDescription = Messages.getString("BISRABeanDescription"); //$NON-NLS-1$
			blp.raTitle = Messages.getString("BISRABeanTitle"); //$NON-NLS-1$
		} else {
			blp.raDescription = Messages.getString("DMSRABeanDescription"); //$NON-NLS-1$
			blp.raTitle = Messages.getString("DMSRABeanTitle"); //$NON-NLS-1$
			// Pages appear in addPage order, so the DMS page sits between the connection page and
			// the summary.
			dbPage = new com.fenrenix.jai.core.wizards.DMSDBPage("DMSBeanPage"); //$NON-NLS-1$
			addPage(dbPage);

		}

		//the summary page
		sp = new SummaryPage(typeName);
		addPage(sp);

	}

	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		// Runs after super.createPageControls, because the page controls exist only from that
		// point.
		cip.setSizes();
	}

	/**
	 * sets the title of the wizard
	 */
	public void init(IWorkbench workbench) {
		switch (typeName) {
		case 1:
			setWindowTitle(Messages.getString("BISBeanWizard")); //$NON-NLS-1$
			break;
		case 2:
			setWindowTitle(Messages.getString("DMSBeanWizard")); //$NON-NLS-1$
			break;
		default:
			break;
		}
	}
}
