package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * TIPProcessor is the annotation processor for the Java annotation type
 * TIP. When an annotated TIP is found, it will be processed by this class.
 * 
 * It is used for the jai Annotation Processing Tool. 
 */
public class TIPProcessor extends JAIAnnotationProcessor {
	
	static final String host = "host";			                           //$NON-NLS-1$
	static final String port = "port";			                           //$NON-NLS-1$
	static final String classname = "classname";                           //$NON-NLS-1$
	static final String transactions = "transactions";                     //$NON-NLS-1$
	static final String factory = "factory";                               //$NON-NLS-1$
	
	// for the transactions array
	static final String connClassName = "connClassName";                   //$NON-NLS-1$
	static final String transName = "name";			                       //$NON-NLS-1$
	static final String transView = "view";			                       //$NON-NLS-1$
	
	// for making the libs
	static final String OS2200Path = "OS2200Path";                         //$NON-NLS-1$
	static final String J2EEPath = "J2EEPath";                             //$NON-NLS-1$
	static final String los2200 = "os2200.jar";                            //$NON-NLS-1$
	static final String lj2ee = "j2ee.jar";                                //$NON-NLS-1$
	
	static final String hostTemp = "%ipAdd";								   //$NON-NLS-1$
	static final String portTemp = "%port";									   //$NON-NLS-1$
	static final String connClassTemp = "%connClassName";                      //$NON-NLS-1$
	static final String factoryTemp = "%factory";                              //$NON-NLS-1$
	
	// for the trans array
	static final String transTemp = "%transName";                              //$NON-NLS-1$
	static final String transClassTemp = "%transClassName";                    //$NON-NLS-1$
	static final String viewTemp = "%viewName";                                //$NON-NLS-1$
	
	static final String connectionTempFileFactory = "ConnBaseFactory.txt";     //$NON-NLS-1$
	static final String connectionTempFileNoFactory = "ConnBaseNoFactory.txt"; //$NON-NLS-1$
	static final String transTempFile = "TransBase.txt";                       //$NON-NLS-1$
	
	static final String connectionTypePrefix = "Conn";                         //$NON-NLS-1$
	static final String transTypePrefix = "Trans";                             //$NON-NLS-1$


	/**
	 * The constructor does nothing but set the environment and the TIP root
	 * @param env is the AnnotationProcessingEnvironment from the APT part of the JDK
	 */
	public TIPProcessor(AnnotationProcessorEnvironment env){
		super(env);
		rootClass = TIP.class;
	}

	/**
	 * Checks the TIP annotation values, its transactions and the lib spec
	 */
	@Override
	public boolean checkForErrors(AnnotationSpec thisSpec, ArrayList<JAIAnnotationProcessor> anProcLoop) {
		boolean goodtogo = true;
		Messager rr = _env.getMessager();

		// check the host name --- must not be null or empty or have bad chars
		String hst = thisSpec.getStringValue(host);
		// Unlike transaction names, the host is not trimmed. A blank host such as "  " gets past
		// here and is then rejected by checkConnBadChars, because a space is not allowed.
		if(hst == null || hst.equals("")){                  //$NON-NLS-1$
			String msga = Messages.getString("TIPProcessor_1");   //$NON-NLS-1$
			rr.printError(thisSpec.getSourcePosition(host), msga);
			goodtogo = false;
		}else{
			if (checkConnBadChars(hst) == false){
				String msga = Messages.getString("TIPProcessor_5");  //$NON-NLS-1$
				rr.printError(thisSpec.getSourcePosition(host), msga);
				goodtogo = false;
			}
		}
		
		// check class name
		String cnClassName = thisSpec.getStringValue(classname);
		// checkClassBadChars accepts null and "", so the class name may be omitted. doTheWork then
		// derives one from host and port.
		if (checkClassBadChars(cnClassName) == false){				
			String msga = Messages.getString("TIPProcessor_7");  //$NON-NLS-1$
			rr.printError(thisSpec.getSourcePosition(classname), msga);
			goodtogo = false;
		}
		
		// check port -- must not be negative
		int prt = thisSpec.getIntValue(port);
		// Zero is accepted; only negative ports are rejected.
		if (prt < 0){
			rr.printError(thisSpec.getSourcePosition(port), Messages.getString("TIPProcessor_2")); //$NON-NLS-1$
			goodtogo = false;
		}
		
		
		// check the transactions -- there must be at least 1
		ArrayList ar = thisSpec.getArrayListValue(transactions);
		if (ar == null || ar.size() <= 0){
			String msga = Messages.getString("TIPProcessor_3");  //$NON-NLS-1$
			rr.printError(thisSpec.specSrcPos, msga);
			goodtogo = false;
		}else{
			// check each trans
			
			boolean goodTrans = checkTheTransactions(thisSpec);
			// checkTheTransactions is called in its own statement so it always runs and reports
			// its errors. Folding it into "goodtogo && ..." would skip it once an earlier check
			// had failed.
			goodtogo = goodtogo && goodTrans;
			
		}
		
		// check for the presence of the lib spec and that stuff is ok
		Iterator<JAIAnnotationProcessor> anIt = anProcLoop.iterator();
		LIBProcessor myLib = null;
		while(anIt.hasNext()){
			JAIAnnotationProcessor jaProc = anIt.next();
			if (jaProc instanceof LIBProcessor){
				myLib = (LIBProcessor)jaProc;
				break;
			}
		}
		// With no LIB root the two library checks below are skipped, and false is returned even if
		// every TIP check above passed.
		if (myLib.myRoots.size() == 0){
			String msga = Messages.getString("NoLibSpec"); //$NON-NLS-1$
			rr.printError(thisSpec.specSrcPos, msga);
			return false;
		}
		// Each library result is stored before being combined, so the J2EE check still runs and
		// reports when the OS2200 check fails.
		boolean goodlib = myLib.checkTheLib(OS2200Path, los2200,thisSpec.specSrcPos);
		goodtogo = goodtogo && goodlib;
		
			
		goodlib = myLib.checkTheLib(J2EEPath, lj2ee,thisSpec.specSrcPos);
		goodtogo = goodtogo && goodlib;

		return goodtogo;
	}

	/**
	 * This method is used to check the transaction array for bad names and classes
	 * @param thisSpec is the TIP we are looking at
	 * @return are we good, ie, no bad names or classes
	 */
	public boolean checkTheTransactions(AnnotationSpec thisSpec) {
		OS2200CorePlugin.logger.debug("Entering checkTheTransactions"); //$NON-NLS-1$
		boolean goodtogo = true;
		ArrayList transList = thisSpec.getArrayListValue(transactions);
		Iterator trnsIt = transList.iterator();
		while (trnsIt.hasNext()){
			// for each trans
			AnnotationSpec mSp = (AnnotationSpec)trnsIt.next();

			// get trans name -- no blanks and no bad chars
			String trnsNm = mSp.getStringValue(transName);
			// Trimming means a whitespace-only name is reported as missing rather than as having
			// bad characters.
			if (trnsNm == null || trnsNm.trim().equals("")){           //$NON-NLS-1$
				String msga = Messages.getString("TIPProcessor_4");  //$NON-NLS-1$
				_msgr.printError(mSp.getSourcePosition(transName), msga);
				goodtogo = false;
			}else{
				if (checkTransBadChars(trnsNm) == false){
					String msga = Messages.getString("TIPProcessor_6");  //$NON-NLS-1$
					_msgr.printError(mSp.getSourcePosition(transName), msga);
					goodtogo = false;
				}
			}			
			
			// check view name
			// This is not required. null or no bad chars
			String trnsVw = mSp.getStringValue(transView);
			if (trnsVw == null){
				// A missing view is stored as "" at check time, so every transaction reaching
				// doTheWork holds a non-null view. An empty view is accepted.
				mSp.setValue(transView, "");             //$NON-NLS-1$
			}else{
				if (checkClassBadChars(trnsVw) == false){
					String msga = Messages.getString("TIPProcessor_8");  //$NON-NLS-1$
					_msgr.printError(mSp.getSourcePosition(transView), msga);
					goodtogo = false;
				}				
			}
	
			// class name -- no bad chars
			String trnsCls = mSp.getStringValue(classname);
			// A null or empty transaction class name passes here; doTheWork derives it as "Trans"
			// plus the transaction name.
			if (checkClassBadChars(trnsCls) == false){
				String msga = Messages.getString("TIPProcessor_7");  //$NON-NLS-1$
				_msgr.printError(mSp.getSourcePosition(classname), msga);
				goodtogo = false;
			}

		}
		
		return goodtogo;
	}
	
	/**
	 * make the form for a Transaction entry of the TIP annotation
	 * @param asNm is the name of the annotation spec wanted
	 * @return the spec, or null if the name is not known
	 */
	@Override
	public AnnotationSpec annoteSpecMaker(String asNm){
		AnnotationSpec nm = null;
		if (asNm.equals("Transaction")){ //$NON-NLS-1$
			// The last argument of each entry is the matching % token from the constants.
			// Transaction classname uses %transClassName, while connClassName shares
			// %connClassName with the root classname.
			nm = new AnnotationSpec("Transaction", false, "TIP", Transaction.class); //$NON-NLS-1$ //$NON-NLS-2$
			nm.addSpecEntry(transName, String.class.getSimpleName(), String.class, transTemp);
			nm.addSpecEntry(transView, String.class.getSimpleName(), String.class, viewTemp);
			nm.addSpecEntry(classname, String.class.getSimpleName(), String.class, transClassTemp);
			nm.addSpecEntry(connClassName, String.class.getSimpleName(), String.class, connClassTemp);
		}
		return nm;
	}

	/**
	 * This is a utility to check for bad characters in names
	 * @param iner is the name
	 * @return false if there were bad chars or true if OK
	 */
	public static boolean checkConnBadChars(String iner){
		// Letters, digits, '-' and '.' are allowed, so "a-1.b" passes and "a_1" fails. Letters and
		// digits follow Character.isLetterOrDigit, so non-ASCII letters pass. An empty string
		// returns true, and null throws, so callers must screen both.
		char ca[] = iner.toCharArray();
		boolean OK = true;
		
		for (int caInd = 0; caInd < ca.length; caInd++){
			// is it a character or a digit or a dash or a dot
			if (Character.isLetterOrDigit(ca[caInd]) == false){
				if (ca[caInd] != '-'){
					if (ca[caInd] != '.'){
						OK = false;
						break;
					}
				}
			}	
		}
		return OK;
	}

	
	/**
	 * This is a utility to check for bad characters in names
	 * @param iner is the name
	 * @return false if there were bad chars or true if OK
	 */
	public static boolean checkTransBadChars(String iner){
		// Same rule as checkConnBadChars, but '.' is rejected. "get-acct" passes and "get.acct"
		// fails; empty returns true.
		char ca[] = iner.toCharArray();
		boolean OK = true;
		
		for (int caInd = 0; caInd < ca.length; caInd++){
			// is it a character or a digit or a dash 
			if (Character.isLetterOrDigit(ca[caInd]) == false){
				if (ca[caInd] != '-'){
					OK = false;
					break;
				}
			}	
		}
		return OK;
	}

	/**
	 * This is a utility to check for bad characters in class names
	 * @param iner is the name
	 * @return false if there were bad chars or true if OK
	 */
	
	public static boolean checkClassBadChars(String iner){
		// Null and empty both count as OK. '-' is rejected here, which is why derived class names
		// replace dashes with underscores.
		if (iner == null){
			return true;
		}
		char ca[] = iner.toCharArray();
		boolean OK = true;
		
		for (int caInd = 0; caInd < ca.length; caInd++){
			//	is it a character or a digit or a underscore. Dash is not allowed here
			if (Character.isLetterOrDigit(ca[caInd]) == false){
				if (ca[caInd] != '_'){
					OK = false;
					break;
				}
			}	
		}
		return OK;
	}
	
	/**
	 * make the form for the root of TIP annotation processing
	 */
	@Override
	public AnnotationSpec makeRoot(){
		OS2200CorePlugin.logger.debug("entering make Root"); //$NON-NLS-1$
		AnnotationSpec mannoteSpec = new AnnotationSpec("TIP", true, "TIP", TIP.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		mannoteSpec.addSpecEntry(host, String.class.getSimpleName(), String.class, hostTemp);
		mannoteSpec.addSpecEntry(port, Integer.class.getSimpleName(), Integer.class, portTemp);
		mannoteSpec.addSpecEntry(classname, String.class.getSimpleName(), String.class, connClassTemp);
		mannoteSpec.addSpecEntry(factory, String.class.getSimpleName(), String.class, factoryTemp);
		// The transactions and "stuffer" entries have no template token.
		mannoteSpec.addSpecEntry(transactions, ArrayList.class.getSimpleName(), ArrayList.class, ""); //$NON-NLS-1$
		mannoteSpec.addSpecEntry("stuffer", ArrayList.class.getSimpleName(), ArrayList.class, ""); //$NON-NLS-1$ //$NON-NLS-2$
		return mannoteSpec;
	}
	 
	 /**
	  * This is the last step in the processing.
	  * For each TIP that was annotated and is acceptable
	  * the connecction class is made followed by all of its known
	  * trans classes
	  */
	@Override
	public void doTheWork(){
		OS2200CorePlugin.logger.debug("Entering doTheWork");  //$NON-NLS-1$
		
		// For each TIP root, its connection class is built first, and then one class per
		// transaction.
		Iterator<AnnotationSpec> conIt = myRoots.iterator();
		while (conIt.hasNext()){
			//first we must build the connection code
			AnnotationSpec onSpec = conIt.next();
			String conClsName = onSpec.getStringValue(classname);
			
			if (conClsName != null){
				OS2200CorePlugin.logger.debug("classname " + conClsName); //$NON-NLS-1$
			}else{
				OS2200CorePlugin.logger.debug("classname is null");  //$NON-NLS-1$
			}
			
			// if it is null or empty, make it up from the prefix, host and port
			if (conClsName == null){
		        // The host may hold '.' and '-', which class names forbid, so both become '_'.
		        // Host "my-host.a" and port 2000 give "Connmy_host_a2000".
		        conClsName = connectionTypePrefix + onSpec.getStringValue(host) + onSpec.getIntValue(port);    	
		        conClsName = conClsName.replace(".", "_");  //$NON-NLS-1$//$NON-NLS-2$
		        conClsName = conClsName.replace("-", "_");  //$NON-NLS-1$//$NON-NLS-2$
			}
		
			// Tested only after the null case, so equals never runs on null. An empty name is
			// derived the same way.
			if (conClsName.equals("")){    //$NON-NLS-1$
		        conClsName = connectionTypePrefix + onSpec.getStringValue(host) + onSpec.getIntValue(port);    	
		        conClsName = conClsName.replace(".", "_");  //$NON-NLS-1$//$NON-NLS-2$
		        conClsName = conClsName.replace("-", "_");  //$NON-NLS-1$//$NON-NLS-2$
			}
		
			OS2200CorePlugin.logger.debug("final class name " + conClsName); //$NON-NLS-1$
			
			// Written back before buildTempList so the template gets the final name.
			onSpec.setValue(classname, conClsName);
			//build the temp list for the connection
			Map<String,String> tList = buildTempList(onSpec);
			
			String tempConnName = connectionTempFileFactory;
		
			// two versions, one with no factory. check for that
			String fac = (String)onSpec.getStringValue(factory);
		
			// if no factory, then use the no factory version
			if (fac == null){
				tempConnName = connectionTempFileNoFactory;
			}


			String allstuff = "doing build \n" + conClsName + "\n" + tList; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			OS2200CorePlugin.logger.debug(allstuff);
		
			// do it
			buildCode(tempConnName, conClsName, tList);
			
			//now do the transactions
			ArrayList transList = onSpec.getArrayListValue(transactions);
			Iterator trnsIt = transList.iterator();
			while (trnsIt.hasNext()){
				//for each trans
				AnnotationSpec mSp = (AnnotationSpec)trnsIt.next();
				
				//get connection name for hook up
				mSp.setValue(connClassName, conClsName);
			
				//get transaction class name
				String trnsClassName = (String)mSp.getStringValue(classname);
				if (trnsClassName == null || trnsClassName.equals("")){ //$NON-NLS-1$
					// Transaction names allow only letters, digits and '-', so replacing '-' is
					// enough. The name "get-acct" gives "Transget_acct".
					trnsClassName = transTypePrefix + mSp.getStringValue(transName);
					trnsClassName = trnsClassName.replace("-", "_");  //$NON-NLS-1$//$NON-NLS-2$
				}
				// Stored so buildTempList substitutes the derived name.
				mSp.setValue(classname, trnsClassName);
				
				Map<String,String> trnsTmpList = buildTempList(mSp);
				
				// do it
				buildCode(transTempFile, trnsClassName, trnsTmpList);

		
			}
		}
	}


}
