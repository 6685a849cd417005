package com.fenrenix.tde.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.wizards.NewOS2200ProjectWizard;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CMPlusDriver
{
	static public final String cmPlsHeader = "<CMPlusProjInfo*";
	static public final String cmStartBScript = "<BuildScript>";
	static public final String cmEndBScript = "</BuildScript>";
	static public final String cmStartElts = "<Elements>";
	static public final String cmEndElts = "</Elements>";
	
	static public final String infoEltName = "cmplsprjinf.cmpls";

	// The complete build script, including all breakpoints
	private String buildScript;

	// The list of elements, both sources and links, for the project.
	private Hashtable<String, String> eltList;
	
	// An array representing each breakpoint setting file for the build script.
	// Each entry is a filename,eltname.
	private ArrayList<String> bkList;
	
	static public void newCMPLUSProject(String pDirArg, String pNameArg)
	{
		Shell awShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		NewOS2200ProjectWizard nwpWiz = new NewOS2200ProjectWizard();
		nwpWiz.initCM(pDirArg,pNameArg);
		nwpWiz.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(awShell, nwpWiz);
		dialog.create();
		dialog.open();
	}
	static public CMPlusDriver checkForCMPlus(String dirArg, String basePathArg)
	{
		// Looks for the info file inside dirArg using a backslash separator; returns null when it
		// is absent.
		String fq = dirArg+"\\"+CMPlusDriver.infoEltName;
		File f = new File(fq);
		if (f.exists())
			return new CMPlusDriver(f,basePathArg);
		else return null;
	}
	/**
	 * Any failure is logged and parsing stops, so only the fields filled so far are set.
	 */
	public CMPlusDriver(File cmPlusFileArg, String basePathArg)
	{
		OS2200CorePlugin.logger.debug("");
		try
		{
			eltList = new Hashtable<String,String>();
			FileInputStream fis = new FileInputStream(cmPlusFileArg);
			byte[] fBuf = new byte[(int)cmPlusFileArg.length()];
			try
			{
				fis.read(fBuf);
			}
			finally
			{
				fis.close();
			}
			String fContents = new String(fBuf);

			// Tags must match a whole line exactly, so a trailing carriage return or spaces stop
			// them matching.
			String[] fls = fContents.split("\n");
			boolean buildScriptStarted = false, eltsStarted = false;
			buildScript = "";
			bkList = new ArrayList<String>();
			int blockCount = 0;
			for (int i = 0; i< fls.length; i++)
			{
				if (fls[i].equals(cmStartBScript))
					buildScriptStarted = true;
				else if (fls[i].equals(cmEndBScript))
					buildScriptStarted = false;
				else if (buildScriptStarted)
				{
					// Each script line emits three commands and uses the next blockCount, so every
					// breakpoint file name differs.
					buildScript += "@add,p "+basePathArg+fls[i].trim()+"\n";
					String bkName = genBKFileName(blockCount++);
					
					buildScript += "@cat "+bkName+",f///262143 . \n";
					buildScript += "@copy bk$, "+bkName+" . \n";
										
					// Need to extract the base element name - we don't care
					// about the target name here.
					String bkEltName = fls[i];
					// Keeps the text before the first slash, e.g. "ABC/XYZ" gives "ABC"; without a
					// slash, or with a leading one, the whole line is kept.
					int slashPos = bkEltName.indexOf("/");
					if (slashPos > 0) bkEltName = bkEltName.substring(0,slashPos);
					bkList.add(bkName+","+bkEltName);
				}
				else if (fls[i].equals(cmStartElts))
					eltsStarted = true;
				else if (fls[i].equals(cmEndElts))
					eltsStarted = false;
				else if (eltsStarted)
				{
					// Splits at the first comma only; a repeated key replaces the earlier value.
					int commaPos = fls[i].indexOf(",");
					String keyStr = fls[i].substring(0,commaPos);
					String valStr = fls[i].substring(commaPos+1);
					eltList.put(keyStr, valStr);
				}
			}
		}
		catch(Throwable exc)
		{
			String excMsg = exc.getMessage();
			OS2200CorePlugin.logger.error("Badly formed CMPLus Information File.");
			OS2200CorePlugin.logger.info("error reading the CMplus file " + excMsg);
		}
	}
	
	// Generate a unique name for the build script fragment creating the given
	// breakpoint file.
	//
	// @param 	blockCount 	The index of the breakpoint file
	//			
	// @return	A unique name suitable for creating a breakpoint file
	// 			using the $CAT pseudo-command.
	//
	String genBKFileName(int blockCount)
	{
		
		// First create the file prefix part
		Calendar fNow = Calendar.getInstance();
		fNow.getTime();
		String namePrefix = "CMP$"+Integer.toString(fNow.get(Calendar.YEAR))+Integer.toString(fNow.get(Calendar.DAY_OF_YEAR) );
		// Milliseconds since midnight, e.g. 13:05:07.250 gives 47107250.
		long totalMils = fNow.get(Calendar.HOUR_OF_DAY)*60*60*1000;
		totalMils += fNow.get(Calendar.MINUTE)*60*1000;
		totalMils += fNow.get(Calendar.SECOND)*1000;
		totalMils += fNow.get(Calendar.MILLISECOND);
		
		String namePart = "BK"+Long.toString(totalMils)+Integer.toString(blockCount);
		// Keeps the last 12 characters, so a long counter drops leading "BK" characters, e.g.
		// "BK47107250123" becomes "K47107250123".
		if (namePart.length() > 12) namePart = namePart.substring(namePart.length()-12);
		namePrefix += "*"+namePart+".";
		return namePrefix;
	}
	/**
	 * Returns the held list itself, so caller changes affect this object.
	 */
	public ArrayList getBrkptList()
	{
		return bkList;
	}
	public String getBuildScript()
	{
		return buildScript;
	}
	public Hashtable getEltList()
	{
		return eltList;
	}
}
