/*
 * Validates TIP annotations and generates code from them through templates. makeRoot describes the
 * TIP element and annoteSpecMaker the nested Transaction element; each entry is paired with the
 * %-token it fills in a template. checkForErrors checks host, class name, port and transactions,
 * then requires a LIBProcessor that holds the OS2200 and J2EE jars. doTheWork then fixes a class
 * name on each root and transaction spec and writes it back before the token lists are built, so
 * that generated code refers to matching class names.
 */
package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This Processor handles the TIP elements
 *
 *
 */
public class TIPProcessor extends JAIAnnotationProcessor 
{

	// TIP elements
	static final String host = "host";
	static final String port = "port";
	static final String classname = "classname";
	static final String transactions = "transactions";
	static final String factory = "factory";
	static final String connClassName = "connClassName";

	// Transaction elements
	static final String transName = "name";
	static final String transView = "view";
	
	//LIB element
	static final String OS2200Path = "OS2200Path";
	static final String J2EEPath = "J2EEPath";
	
	//libnames
	static final String los2200 = "os2200.jar";
	static final String lj2ee = "j2ee.jar";
	
	// Template Tokens
	static final String hostTemp = "%ipAdd";
	/**
	 * Each token is the placeholder a spec value replaces in a template file.
	 */
	static final String portTemp = "%port";
	static final String connClassTemp = "%connClassName";
	static final String factoryTemp = "%factory";
	static final String transTemp = "%transName";
	static final String transClassTemp = "%transClassName";
	static final String viewTemp = "%viewName";

	/**
	 * The factory or no-factory connection template is chosen by whether the factory element was
	 * given.
	 */
	static final String connectionTempFileFactory = "ConnBaseFactory.txt";
	static final String connectionTempFileNoFactory = "ConnBaseNoFactory.txt";
	static final String transTempFile = "TransBase.txt";
	/**
	 * These prefixes start the default class names built in doTheWork.
	 */
	static final String connectionTypePrefix = "Conn";
	static final String transTypePrefix = "Trans";
	/**
	 * 
	 * @param tEnv -- An Environment -- really an implementation of BaseProcessorEnv
	 */
	public TIPProcessor(AnnotationProcessorEnvironment tEnv) {
		super(tEnv);
		// Binds this processor to the TIP annotation type.
		rootClass = TIP.class;
	}

	@Override
	/**
	 * 
	 * @param thisSpec -- AnnotationSpec corresponding to a TIP annotation
	 * @return whether there are any problems with this annotation spec
	 * @param anProcLoop -- The list of annotation processors pointer to the LIBProcessor
	 * for checking the proper paths
	 */
	public boolean checkForErrors(AnnotationSpec thisSpec, ArrayList<JAIAnnotationProcessor> anProcLoop) {
		// The flag collects failures without stopping, so one pass reports every problem; the
		// missing-library case alone returns early.
		boolean goodtogo = true;
		Messager messager = _env.getMessager();

		
		// check host
		String hst = thisSpec.getStringValue(host);
		// The host is required; it may hold only letters, digits, '-' and '.'.
		if (hst != null && !hst.equals("")) {
			if (!checkConnBadChars(hst)) {
				String msga = Messages.getString("TIPProcessor_5");
				messager.printError(thisSpec.getSourcePosition(host), msga);
				goodtogo = false;
			}
		} else {
			String msga = Messages.getString("TIPProcessor_1");
			messager.printError(thisSpec.getSourcePosition(host), msga);
			goodtogo = false;
		}
		//check connection class name
		String cnClassName = thisSpec.getStringValue(classname);
		// The class name is optional, because checkClassBadChars accepts null.
		if (!checkClassBadChars(cnClassName)) {
				String msga = Messages.getString("TIPProcessor_7");
				messager.printError(thisSpec.getSourcePosition(classname), msga);
				goodtogo = false;
		}		
		
		// check port
		int prt = thisSpec.getIntValue(port);
		// Only negative ports are rejected; zero passes.
		if (prt < 0) {
			messager.printError(thisSpec.getSourcePosition(port), Messages.getString("TIPProcessor_2"));
			goodtogo = false;
		}

		// check transactions
		ArrayList ar = thisSpec.getArrayListValue(transactions);
		// At least one transaction is required; the transactions are checked only when the list is
		// non-empty.
		if (ar != null && ar.size() > 0) {
			boolean goodTrans = checkTheTransactions(thisSpec);
			goodtogo = goodtogo && goodTrans;
		} else {
			String msga = Messages.getString("TIPProcessor_3");
			messager.printError(thisSpec.specSrcPos, msga);
			goodtogo = false;
		}

		// The first LIBProcessor in the processor loop is used for the library checks.
		Iterator<JAIAnnotationProcessor> anIt = anProcLoop.iterator();
		LIBProcessor myLib = null;
		while (anIt.hasNext()) {
			JAIAnnotationProcessor jaProc = anIt.next();
			if (jaProc instanceof LIBProcessor) {
				myLib = (LIBProcessor) jaProc;
				break;
			}
		}
		// Without any LIB roots, the jar checks cannot run, so validation stops here with false.
		if (myLib.myRoots.size()==0) {
			String msga = Messages.getString("NoLibSpec");
			messager.printError(thisSpec.specSrcPos, msga);
			return false;
		}

		// Each checkTheLib call runs before the &&, so the J2EE jar is still checked and reported
		// when the OS2200 check fails.
		boolean goodlib = myLib.checkTheLib(OS2200Path, los2200,
				thisSpec.specSrcPos);
		goodtogo = goodtogo && goodlib;

		goodlib = myLib.checkTheLib(J2EEPath, lj2ee, thisSpec.specSrcPos);
		goodtogo = goodtogo && goodlib;
		
		return goodtogo;
	}

	/**
	 * examines the transactions
	 * @param thisSpec -- Annotation Spec on which transaction is contained
	 * @return Are the transactions OK
	 */
	public boolean checkTheTransactions(AnnotationSpec thisSpec) {
		// Each list element is cast to AnnotationSpec, as built by annoteSpecMaker.
		OS2200CorePlugin.logger.debug("Entering checkTheTransactions");
		boolean goodtogo = true;
		ArrayList transList = thisSpec
				.getArrayListValue(transactions);
		Iterator trnsIt = transList.iterator();
		while (trnsIt.hasNext()) {
			AnnotationSpec mSp = (AnnotationSpec) trnsIt.next();
			String trnsNm = mSp.getStringValue(transName);
			// Trimming rejects a name made only of blanks; blanks inside a name then fail
			// checkTransBadChars.
			if (trnsNm == null || trnsNm.trim().equals("")) {
				String msga = Messages.getString("TIPProcessor_4");
				_msgr.printError(mSp.getSourcePosition(transName), msga);
				goodtogo = false;
			} else if (!checkTransBadChars(trnsNm)) {
				String msga = Messages.getString("TIPProcessor_6");
				_msgr.printError(mSp.getSourcePosition(transName), msga);
				goodtogo = false;
			}
			String trnsVw = mSp.getStringValue(transView);
			// A missing view is stored as "", so the view token still has a value when code is
			// generated.
			if (trnsVw == null)
				mSp.setValue(transView, "");
			else {
				if (!checkClassBadChars(trnsVw)) {
					String msga = Messages.getString("TIPProcessor_8");
					_msgr.printError(mSp.getSourcePosition(transView), msga);
					goodtogo = false;
				}
			}
			//check for a classname
			String trnsCls = mSp.getStringValue(classname);
			if (!checkClassBadChars(trnsCls)) {
				String msga = Messages.getString("TIPProcessor_7");
				_msgr.printError(mSp.getSourcePosition(classname), msga);
				goodtogo = false;
			}
		}
		return goodtogo;
	}


	@Override
	public AnnotationSpec annoteSpecMaker(String asNm) {
		AnnotationSpec spec=null;
		if (asNm.equals("Transaction")) {
			spec = new AnnotationSpec("Transaction",false,"TIP",Transaction.class);
		
			spec.addSpecEntry(transName, String.class.getSimpleName(), String.class, transTemp);
		
			spec.addSpecEntry(transView, String.class.getSimpleName(),String.class, viewTemp);
		
			spec.addSpecEntry(classname, String.class.getSimpleName(),String.class, transClassTemp);
		
			spec.addSpecEntry(connClassName, String.class.getSimpleName(),String.class, connClassTemp);
		}
		return spec;
	}
	
	/**
	 * Accepts letters, digits, '-' and '.', so "tip-1.site" passes and "host:1" fails. An empty
	 * string passes.
	 */
	public static boolean checkConnBadChars(String text) {
		char[] ca = text.toCharArray();
		boolean OK = true;
		for (int caInd = 0; caInd < ca.length; caInd++) {
			if (!Character.isLetterOrDigit(ca[caInd]) && ca[caInd] != '-'
					&& ca[caInd] != '.') {
				OK = false;
				break;
			}
		}
		return OK;
	}
	
	//-- For transactions
	public static boolean checkTransBadChars(String text) {
		char[] ca = text.toCharArray();
		boolean OK = true;
		for (int caInd = 0; caInd < ca.length; caInd++) {
			if (!Character.isLetterOrDigit(ca[caInd]) && ca[caInd] != '-') {
				OK = false;
				break;
			}
		}
		return OK;
	}

	//-- For Class Name
	public static boolean checkClassBadChars(String text) {
		// Null passes, because an absent class name is later replaced by a generated default.
		if (text == null) return true;
		char[] ca = text.toCharArray();
		boolean OK = true;
		for (int caInd = 0; caInd < ca.length; caInd++) {
			if (!Character.isLetterOrDigit(ca[caInd]) && ca[caInd] != '_') {
				OK = false;
				break;
			}
		}
		return OK;
	}
	
	
	/**
	 * construct the TIP element
	 * @return the spec for the TIP annotation
	 */
	@Override
	public AnnotationSpec makeRoot() {
		// The transactions and "stuffer" entries hold lists and map to no template token.
		OS2200CorePlugin.logger.debug("entering make Root");
		AnnotationSpec mannoteSpec = new AnnotationSpec("TIP",true,"TIP",TIP.class);
		mannoteSpec.addSpecEntry(TIPProcessor.host, String.class.getSimpleName(), String.class, TIPProcessor.hostTemp);
		mannoteSpec.addSpecEntry(TIPProcessor.port, Integer.class.getSimpleName(), Integer.class, TIPProcessor.portTemp);
		mannoteSpec.addSpecEntry(TIPProcessor.classname, String.class.getSimpleName(), String.class, TIPProcessor.connClassTemp);
		mannoteSpec.addSpecEntry(TIPProcessor.factory, String.class.getSimpleName(), String.class, TIPProcessor.factoryTemp);
		mannoteSpec.addSpecEntry(TIPProcessor.transactions, ArrayList.class.getSimpleName(), ArrayList.class, "");
		mannoteSpec.addSpecEntry("stuffer", ArrayList.class.getSimpleName(), ArrayList.class, "");
		return mannoteSpec;	
	}
	
	@Override
	public void doTheWork() {
		OS2200CorePlugin.logger.debug("Entering doTheWork");
		// Each root TIP spec produces one connection class and one class per transaction.
		Iterator <AnnotationSpec> conIt = myRoots.iterator();
		while (conIt.hasNext()) {
			AnnotationSpec onSpec = conIt.next();
			String conClsName = onSpec.getStringValue(classname);
			if (conClsName!=null)			
				OS2200CorePlugin.logger.debug("classname " + conClsName);
			else
				OS2200CorePlugin.logger.debug("classname is null");
			// The default name joins the prefix, host and port without separators and then maps
			// '.' and '-' to '_'; for example, host "tip.a-b" with port 2200 gives
			// "Conntip_a_b2200".
			if (conClsName == null) {
				conClsName = connectionTypePrefix + onSpec.getStringValue(host) + onSpec.getIntValue(port); 
				conClsName = conClsName.replace(".", "_");
				conClsName = conClsName.replace("-", "_");
			}
			// an empty class name also gets the generated default
			if (conClsName.equals("")) {
				conClsName = connectionTypePrefix + onSpec.getStringValue(host) + onSpec.getIntValue(port); 
				conClsName = conClsName.replace(".", "_");
				conClsName = conClsName.replace("-", "_");
			}
			OS2200CorePlugin.logger.debug("final class name " + conClsName);
			// Stores the final name in the spec before buildTempList reads it, so the generated
			// code matches the file name.
			onSpec.setValue(classname, conClsName);			
			//connection Template
			Map <String, String> tList = buildTempList(onSpec);
			String tempConnName;
			// Any non-null factory, even "", selects the factory template.
			tempConnName = connectionTempFileFactory;
			if (onSpec.getStringValue(factory)==null) {
				tempConnName = connectionTempFileNoFactory;
			}
			String allstuff = "doing build \n" + conClsName + "\n" + tList;
			OS2200CorePlugin.logger.debug(allstuff);
			buildCode(tempConnName,conClsName, tList);
			//transactions
			ArrayList transList = onSpec.getArrayListValue(transactions);
			Iterator trnsIt = transList.iterator();
			while (trnsIt.hasNext()) {
				AnnotationSpec mSp = (AnnotationSpec)trnsIt.next();
				//set the connection class name of the transaction
				mSp.setValue(connClassName, conClsName);
				// The default is "Trans" plus the transaction name with '-' mapped to '_'; for
				// example, "PAY-01" gives "TransPAY_01". Validation already bars '.' from
				// transaction names.
				String trnsClassName = mSp.getStringValue(classname);
				if (trnsClassName == null || trnsClassName.equals("")) {
					trnsClassName = transTypePrefix + mSp.getStringValue(transName);
					trnsClassName = trnsClassName.replace("-", "_");
				}
				// Written back so that the transaction's token list carries the same class name
				// passed to buildCode.
				mSp.setValue(classname, trnsClassName);
				Map <String, String> trnsTmpList = buildTempList(mSp);
				buildCode(transTempFile, trnsClassName, trnsTmpList);
			}
		}
	}
}
