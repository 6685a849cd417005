/*
 * Generates Java source text for a TIP connection class and its transaction classes from template
 * resources, for a server, port and transaction name given at construction. The constructor
 * derives the class names from those values. Each build method gathers the same token map from the
 * fields, reads a template, replaces each token literally and returns the result as a byte stream.
 * The class-name getters rewrite their fields in place, so calling one before a build changes the
 * name placed into the generated code.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

public class TIPNonManagedBuildModule extends BuildModule {

	String serverName;
	int port;
	String transactionName;
	String connClass;
	String transactionClass;
	/**
	 * Template names carry no leading slash, so getResourceAsStream resolves them relative to this
	 * class's package.
	 */
	static final String TIPTranTemplate = "TransBase.txt";
	static final String TIPConnectionTemplate = "ConnBaseNoFactory.txt";
	static final String TIPTransactionExecutionTemplate = "TipTransaction.txt";

	
	public TIPNonManagedBuildModule(String sName, int prt, String tranName,
			IProject iProj) {
		OS2200CorePlugin.logger.debug("");
		serverName = sName;
		port = prt;
		transactionName = tranName;
		// Raw names keep the server's punctuation; for example, "tip.a-b" and 2200 give
		// "Conn_tip.a-b_2200" until a getter sanitizes it.
		connClass = "Conn_" + sName + "_" + prt;
		transactionClass = "Trans_" + tranName;
		pMod = iProj;
	}
	
	public TIPNonManagedBuildModule(String sName, int prt, String tranName) {
		OS2200CorePlugin.logger.debug("");
		serverName = sName;
		port = prt;
		transactionName = tranName;
		connClass = "Conn_" + sName + "_" + prt;
		transactionClass = "Trans_" + tranName;
	}
	
	public String gettipConnectionClassName() {
		// Overwrites the field, so a later getConnElements maps %connClassName to
		// "Conn_tip_a_b_2200" rather than the raw form.
		connClass = connClass.replace(".", "_");
		connClass = connClass.replace("-", "_");
		return connClass + ".java";
	}

	public String gettipTransactionClassName() {
		transactionClass = transactionClass.replace(".", "_");
		transactionClass = transactionClass.replace("-", "_");
		return transactionClass + ".java";
	}

	public InputStream TIPBuildConnectionClass() {
		Map<String, String> tMap = getConnElements();
		return buildCode(TIPConnectionTemplate, tMap);

	}
	
	public InputStream TIPBuildTransactionClass() {
		Map<String, String> tMap = getConnElements();
		return buildCode(TIPTranTemplate, tMap);

	}
	
	/**
	 * Uses the same token map as the connection and transaction builds; only the template differs.
	 */
	public InputStream TIPBuildTransactionExecutionClass() {
		Map<String, String> tMap = getConnElements();
		String tempExecutionName;
		tempExecutionName = TIPTransactionExecutionTemplate;
		return buildCode(tempExecutionName, tMap);

	}
	
	public Map<String, String> getConnElements() {
		Map<String, String> rawdata = new HashMap<String, String>();
		rawdata.put("%port", Integer.toString(port));
		rawdata.put("%ipAdd", serverName);
		rawdata.put("%connClassName", connClass);
		rawdata.put("%transName", transactionName);
		rawdata.put("%transClassName", transactionClass);
		// View tokens are always blanked, because this module has no view value.
		rawdata.put("%viewName", "");
	
		return rawdata;
	}

	public InputStream buildCode(String fileTempName, Map<String, String> tokValList) {
		OS2200CorePlugin.logger.debug("Entering buildCode ");
		String rawTemp = readInTemplate(fileTempName);
		String subTemp = substituteTokens(rawTemp, tokValList);
		return new ByteArrayInputStream(subTemp.getBytes());
	}

	@Override
	public String readInTemplate(String fileTempName) {
		OS2200CorePlugin.logger.debug(fileTempName);
		try {
			InputStream ff = getClass().getResourceAsStream(fileTempName);
			int count = ff.available();
			// The buffer starts 100 bytes larger than available() reports, for example 500 bytes
			// for 400, because available() is only an estimate.
			byte[] buffin = new byte[count + 100];
			OS2200CorePlugin.logger.debug("count " + count + " "
					+ buffin.length);
			int cntIn = 0;
			int strt = 0;
			int countin = 0;
			while (cntIn != -1) {
				cntIn = ff.read(buffin, strt, buffin.length - strt);
				OS2200CorePlugin.logger.debug("cntIn " + cntIn);
				if (cntIn != -1) {
					countin += cntIn;
					strt += cntIn;
					// Doubles the buffer when it fills, so the next read always has room; 500
					// becomes 1000.
					if (strt == buffin.length) {
						buffin = Arrays.copyOf(buffin, buffin.length * 2);
					}
				}
			}
			OS2200CorePlugin.logger.debug("countin " + countin);
			// Decodes only the bytes actually read, using the platform default charset, which
			// getBytes in buildCode also uses.
			String strBuff = new String(buffin, 0, countin);
			ff.close();
			return strBuff;

		} catch (IOException ioe) {
			// On a read failure the error is logged and null is returned.
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", ioe);
			return null;
		}
	}
	
	public String substituteTokens(String rawString, Map<String, String> tokList) {
		OS2200CorePlugin.logger.debug("Entering substituteTokens ");
		String outString = rawString;
		// HashMap order is unspecified, so the output does not depend on order only while no key
		// appears inside another key or inside a substituted value.
		for (Map.Entry<String, String> ent : tokList.entrySet()) {
			outString = outString.replace(ent.getKey(), ent.getValue());
		}
		return outString;
	}
}
