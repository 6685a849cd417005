/*
 * Opens the TipRA record import wizard in a modal dialog and reports to the action's listeners
 * whether the user finished it.
 */
package fenrenix.os2200.createproject;

import com.fenrenix.jai.core.wizards.tipra.ImportTipraRecordsWizard;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class TipRAImportWizard extends Action {

	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		Shell shell = workbench.getActiveWorkbenchWindow().getShell();
		
		ImportTipraRecordsWizard	tiprawizard = new 
		ImportTipraRecordsWizard();
		// The wizard is initialised with an empty selection, so it starts with nothing
		// preselected.
		tiprawizard.init(workbench, new StructuredSelection());
		// Instantiates the wizard container with the wizard and opens it
		WizardDialog dialog = new WizardDialog(shell, tiprawizard);
		// create builds the dialog's controls before it is opened.
		dialog.create();
		OS2200CorePlugin.logger.debug("Tip RA wizard created through cheatSheet" );
	
		dialog.open();
		
		// open blocks until the dialog closes; only OK reports success, and cancel reports false.
		notifyResult(dialog.getReturnCode() == Window.OK);

	}
	
}
