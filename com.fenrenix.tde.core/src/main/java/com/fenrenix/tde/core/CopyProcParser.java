package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Reads the COBOL procedure tables of host program files and writes a
 * procedure-to-element map file.
 * 
 */
public class CopyProcParser {

	private String stat = "";
	private String path = "";
	private String userHome = "";
	private String cifsSubPath = "";
	private final String SAVE_DIR = "\\Local Settings\\Application Data\\Fenrenix\\os2200\\dd\\".replace('\\', File.separatorChar);
	private final String PRT = "@prt,tl ";
	private final String XMIT = "\n";
	private final String LF = "\n";
	private final String EMPTY_STR = "";
	private final String[] CIFS_CMD = { "@cifsut", "cd /.cifs_shares", "ls -2" };
	private final String SINGLE_SPACE = " ";
	private final String COMMA = ",";
	private final String PERIOD = ".";
	private final String HASH = "#";
	private int result = -1;
	private ISession ss = null;
	private Properties propsIP = null;
	private Hashtable<String, String> procMap = null;
	private StringBuilder sb = null;
	private long time1 = 0;
	private long time2 = 0;
	private long time3 = 0;
	File outFile = null;
	FileOutputStream fos = null;
	private boolean telnetErr = false; 
	private boolean fileGenerated = false; 
	private HashMap<String, String> mapShareWorkfile = new HashMap<String, String>();
	private final int STD_SHARE = 0;
	private final int CST_SHARE = 1;
	private final int N_SHARE = 2; 

	public String procParser(LoginAccount account, final String[] progFiles, String serverPath, String fName, String shareArg, final int shareState, Shell shell) {
		/**
		 * @param account
		 *            an instance of LoginAccount with all the fields like
		 *            username, password, server properly set with values
		 * @param progFiles
		 *            array of programs that user wants to view the COBOL
		 *            Procedure Table for
		 * @param serverPath
		 *            actual path on the server where the files exist
		 * @param fName
		 *            name of the output file to be created
		 * @param shareArg
		 *            name of share (which is nothing but the name of the project/workfile the
		 *            files have been added to)
		 * @param shareState
		 *            indicates whether the workfile is standard catalog share (0), or a custom catalog share (1),
		 *            or its an n-share (2)
		 * @param shell
		 *            Shell which is the current shell of our application
		 *            
		 */

		time1 = System.currentTimeMillis();
		this.path = serverPath;
		// Uppercased because every key in mapShareWorkfile is stored uppercased, so lookups must
		// match that case.
		final String share = shareArg.toUpperCase();

		// Telnet session setup
		if (account != null) {
			ss = Session.New(account);
		}

		if (ss != null) {

			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			try {

				// Runs the work forked from the UI thread and cancelable. All results come back
				// through fields (stat, telnetErr, sb), because the runnable returns nothing.
				dialog.run(true, true, new IRunnableWithProgress() {

					public void run(IProgressMonitor monitor) {
						monitor.beginTask(Messages.getString("CopyProcParser.3"), progFiles.length);

						// Establish Login session for the user account
						String resultStr = ss.Login();
						// Login is treated as successful only when it returns an empty string. Any
						// other text is the error reported to the caller.
						if (!resultStr.isEmpty()) {
							telnetErr = true; 
							stat = resultStr.trim() + LF;

							// Connection could not be established because of some error - return to caller.
							monitor.done();
							return;
						}

						if (monitor.isCanceled()) {
							telnetErr = true; 
							stat = stat + Messages.getString("CopyProcParser_0") + LF;
							monitor.done();
							return;
						}

						time3 = System.currentTimeMillis();
						OS2200CorePlugin.logger.debug("Session established in " + Long.toString((time3 - time1) / 1000) + " seconds.");

						/**
						 * For a standard catalog share the share <> workfile map is not needed.
						 * For a custom catalog share or an n-share, get a listing of the
						 * user's shares and create the map for the shares and associated workfiles.
						 */
						switch (shareState) {
						
							case CST_SHARE:
								constructMap(monitor);
								// constructMap sets telnetErr only when a cifsut command fails. A
								// failed disconnect alone leaves telnetErr false and does not stop
								// processing.
								if (result != 0 && telnetErr) {
									monitor.done();
									return;
								}
								
								// Clears the listing command's result so it cannot be mistaken for
								// a per-file result.
								result = -1;

								/** Now, check the incoming share against the map: it must be present and have no workfile entry */
								if (!mapShareWorkfile.containsKey(share)) {
									stat = stat + Messages.getString("CopyProcParser.2");
									monitor.done();
									return;
								}
								else if (mapShareWorkfile.get(share) != null) {
									stat = stat + Messages.getString("CopyProcParser.1"); 
									monitor.done();
									return;
								}
								break;
						
							case N_SHARE:
								constructMap(monitor);
								if (result != 0 && telnetErr) {
									monitor.done();
									return;
								}
								
								result = -1;
								break;
								
							case STD_SHARE:
								break;
								
							// Unlike STD_SHARE, an unknown state appends "os2200\" to the server
							// path before the files are processed.
							default:
								OS2200CorePlugin.logger.debug("Invalid shareState received: " + Integer.toString(shareState));
								// Append the standard share into the path
								path = path + "os2200" + "\\";
						}
						
						sb = new StringBuilder();
						String fileName = EMPTY_STR;
						String noShares = EMPTY_STR;

						for (int cnt = 0; cnt < progFiles.length; cnt++) {

							// Trims and suffixes entries in place, so the caller's array is
							// changed too.
							progFiles[cnt] = progFiles[cnt].trim();

							// Non-n-share names get a trailing period, e.g. "QUAL*FILE" becomes
							// "QUAL*FILE.".
							if (!progFiles[cnt].endsWith(PERIOD) && 
								shareState != N_SHARE) {
								progFiles[cnt] = progFiles[cnt] + PERIOD;
							}

							if (shareState != N_SHARE) {
								monitor.setTaskName(Messages.getString("CopyProcParser.6", progFiles[cnt]));
							}
							else {
								monitor.setTaskName(Messages.getString("CopyProcParser.7", progFiles[cnt]));
							}
							
							if (shareState == N_SHARE) {
								// For n-shares each entry is a share name. A share that is missing
								// or has a blank workfile is only collected in noShares and
								// reported after the loop.
								fileName =  mapShareWorkfile.get(progFiles[cnt].toUpperCase());
								
								if (fileName == null ||
									fileName.trim().length() <= 0) {

									// Save the n-shares that were not found in the workfiles map
									if (noShares.length() > 0) {
										noShares = noShares + COMMA + progFiles[cnt];
									}
									else {
										noShares = progFiles[cnt];
									}
									continue; // next share
								}
							}
							else {
								fileName = progFiles[cnt];
							}
							
							if (!fileName.endsWith(PERIOD)) {
								fileName = fileName + PERIOD;
							}
							
							// Deal with pound/hash - for project-file
							if (fileName.contains(HASH)) {
								// Keeps only the text after the first '#', e.g. "proj#QUAL*FILE."
								// becomes "QUAL*FILE.".
								fileName = fileName.substring(fileName.indexOf(HASH) + HASH.length());
							}
							
							stat = stat + processFile(fileName, progFiles[cnt], shareState);
							
							// Per-file state is reset, and processFile builds a fresh procMap for
							// each file.
							result = -1;
							procMap = null;

							monitor.worked(1);

							if (monitor.isCanceled()) {
								fileName = EMPTY_STR;
								// User hit 'cancel': report the files that were not processed
								for (int cTmp = ++cnt; cTmp < progFiles.length; cTmp++) {
									fileName = fileName + progFiles[cTmp];

									if (cTmp < progFiles.length - 1) {
										fileName = fileName + COMMA;
									}
								}

								if (!fileName.isEmpty()) {
									stat = stat + Messages.getString("CopyProcParser.8", fileName) + LF;
								}
								break;
							}
						}

						// Indicate the names of the n-shares that were not found in the workfiles map
						if (noShares.length() > 0) {
							stat = stat + Messages.getString("CopyProcParser.9",noShares) + LF;
						}

						monitor.done();
					}

					// Sends "@cifsut", "cd /.cifs_shares" and "ls -2" in order and stops at the
					// first nonzero result. strTemp ends up holding the output of the last command
					// sent, normally the share listing.
					private void constructMap(IProgressMonitor monitor) {
						int cnt = 0;
						String strTemp = EMPTY_STR;
						String shareName = EMPTY_STR;
						String workfile = EMPTY_STR;
						String[] shareList = null;
						
						/** Get a list of the user's shares and create a map for the shares and associated workfiles */
						result = 0;
						while (result == 0 && cnt < CIFS_CMD.length) {
							/**
							 * Active Task: sending command
							 */

							result = ss.SendCommand_ProtocolSpecific(CIFS_CMD[cnt] + XMIT, false);
							strTemp = ss.getOutput();
							cnt++;
						}

						if (result != 0) {
							// Telnet session had some error
							telnetErr = true; 
							stat = stat + Messages.getString("CopyProcParser.10", strTemp) + LF;

							// Doesn't make sense to try anything more
							monitor.done();
							return;
						}
						else {
							// To disconnect the cifsut session
							result = ss.SendCommand_ProtocolSpecific("@" + LF, false);
							ss.getOutput();

							// Each listing line is split at its first space into share name and
							// workfile. A line without a space maps the share to null, and a blank
							// line adds an empty key.
							shareList = strTemp.split(LF);
							for (int m =0; m < shareList.length; m++) {
								shareList[m] = shareList[m].trim();

								if (shareList[m].contains(SINGLE_SPACE)) {
									shareName = shareList[m].substring(0, shareList[m].indexOf(SINGLE_SPACE)).trim();
									workfile = shareList[m].substring(shareList[m].indexOf(SINGLE_SPACE)).trim();
									if (shareName.length() > 0 && workfile.length() > 0) {
										mapShareWorkfile.put(shareName.toUpperCase(), workfile);
									}
								}
								else {
									mapShareWorkfile.put(shareList[m].toUpperCase(), null);
								}
							}
						}
						
					} // End of constructMap()
				});
			} catch (InvocationTargetException e) {
				OS2200CorePlugin.logger.error(e.getMessage());
				telnetErr = true;
				stat = stat + String.valueOf(e.getCause()) + LF;
				e.printStackTrace();
			} catch (InterruptedException e) {
				OS2200CorePlugin.logger.error(e.getMessage());
				e.printStackTrace();
			}
			
			// If its a telnet or processing error, don't attempt to write the file
			if (telnetErr) {
				if (ss != null) {
					// Logout and disconnect the session
					ss.Logout();
					ss = null;
				}
				return stat;
			}
			
			try {
				// Now comes the part to write to the file
				if (sb != null && sb.length() > 0) {

					userHome = System.getProperty("user.home");
					outFile = new File(userHome + SAVE_DIR);
					outFile.mkdirs();

					outFile = new File(userHome + SAVE_DIR + fName);
					OS2200CorePlugin.logger.debug("File would be created as " + userHome + SAVE_DIR + fName);

					fos = new FileOutputStream(outFile);
					// Uses the platform default charset.
					fos.write(sb.toString().getBytes());
					OS2200CorePlugin.logger.debug("Output-File created successfully.");
					fileGenerated = true;
				} else {
					OS2200CorePlugin.logger.error("Output-File has no contents.");
				}
			} catch (FileNotFoundException e) {
				OS2200CorePlugin.logger.error(e.getMessage());
				e.printStackTrace();
				// A file error replaces all accumulated status text instead of appending to it.
				stat = Messages.getString("CopyProcParser_1") + e.getLocalizedMessage();
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage());
				e.printStackTrace();
				stat = Messages.getString("CopyProcParser_2") + e.getLocalizedMessage();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (ss != null) {
					// Logout and disconnect the session
					ss.Logout();
				}
				sb = null;
				ss = null;
				mapShareWorkfile = null;
			}
		} else {
			stat = Messages.getString("CopyProcParser.14");
		}

		time2 = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug("Parsing Over in " + Long.toString((time2 - time1) / 1000) + " seconds.");

		// Trimmed so the trailing line feed of the last message is dropped.
		return stat.trim();
	}

	private String processFile(String fileName, String share, int shareState) {

		String temp = null;
		String elementTable[] = null;
		String cobolTable = null;
		String displayName = EMPTY_STR;

		result = ss.SendCommand_ProtocolSpecific(PRT + fileName + XMIT, false);

		if (result == 0) {
			temp = ss.getOutput();

			if (shareState == N_SHARE) {
				displayName = share;
			}
			else {
				displayName = fileName;
			}

			if (temp != null && temp.contains("COBOL PROCEDURE TABLE EMPTY")) {
				OS2200CorePlugin.logger.debug("COBOL Procedure Table not found in " + displayName);
				return Messages.getString("CopyProcParser.16", displayName) + LF;
			}

			// All four markers are required because the two tables are cut out between them. Each
			// start marker must come before its end marker, or substring throws.
			if (temp.contains("ELEMENT TABLE") && temp.contains("NEXT AVAILABLE LOCATION-") && temp.contains("COBOL PROCEDURE TABLE") && temp.contains("FORTRAN PROCEDURE TABLE")) {
				
				if (shareState == N_SHARE) {
					cifsSubPath = EMPTY_STR; 
				}
				else {
					// Get the CIFS name on the host - eg. server.system\shareName\packageName
					computeCIFSName(fileName);
					
					if (cifsSubPath.length() <= 0) {
						OS2200CorePlugin.logger.debug("does not contain the Element Table or COBOL Procedure Table " + fileName);
						return Messages.getString("CopyProcParser.18", fileName) + LF;
					}
				}

				OS2200CorePlugin.logger.debug("File being processed is " + displayName);

				// 13 and 21 are the lengths of "ELEMENT TABLE" and "COBOL PROCEDURE TABLE", so
				// each cut starts just past its heading. Only the first occurrence of each marker
				// is used.
				elementTable = temp.substring(temp.indexOf("ELEMENT TABLE") + 13, temp.indexOf("NEXT AVAILABLE LOCATION-")).trim().split(LF);
				cobolTable = temp.substring(temp.indexOf("COBOL PROCEDURE TABLE") + 21, temp.indexOf("FORTRAN PROCEDURE TABLE")).trim();

				procMap = new Hashtable<String, String>();
				if (getProcMap(cobolTable.split(LF)) <= 0) {
					OS2200CorePlugin.logger.error("File being processed is " + displayName);
					return Messages.getString("CopyProcParser.20", displayName) + LF;
				}

				if (parseOutput(elementTable, share, shareState) <= 0) {
					OS2200CorePlugin.logger.error("No output generated for " + displayName);
					return Messages.getString("CopyProcParser.21", displayName) + LF;
				}
			} else {
				OS2200CorePlugin.logger.debug(displayName + " does not contain the Element Table or COBOL Procedure Table");
				return Messages.getString("CopyProcParser.17", displayName) + LF;
			}
		} else {
			OS2200CorePlugin.logger.error("SendCommand result: " + Integer.toString(result) + ". Could not process " + displayName);
			return Messages.getString("CopyProcParser.22", Integer.toString(result), displayName) + LF;
		}

		return EMPTY_STR;
	}
	
	/**
	 * Turns the file name into a host path, e.g. "QUAL*FILE." becomes "QUAL\FILE\". Every period
	 * is replaced, not only the trailing one. cifsSubPath is left unchanged when there is no '*' or
	 * nothing follows it.
	 */
	private void computeCIFSName (String fName) {
		
		int asterisk = 0;
		asterisk = fName.indexOf("*") + 1;

		if (asterisk > 0 && fName.trim().length() > asterisk) {
			cifsSubPath = fName.replace("*", "\\").trim();
			
			//Verify for trailing period or 'backslash' character
			if (cifsSubPath.endsWith(PERIOD)){
				cifsSubPath = cifsSubPath.replace(PERIOD, "\\");
			}
			else {
				cifsSubPath = cifsSubPath + "\\"; 
			}
		}
	} // End of computeCIFSName()
	
	/**
	 * Row 0 is skipped. Each row holds up to two fixed-width entries of 60 columns, and a '*' at
	 * offset 4 of an entry excludes it. Returns the number of entries stored; starred entries
	 * count only toward totalCnt.
	 */
	private int getProcMap(String[] table) {

		OS2200CorePlugin.logger.debug("In getProcMap method: " + Integer.toString(table.length) + " rows for COBOL PROCEDURE ");
		String procName = null, addProc = null, linkNum = null;
		int len = 0, cnt = 0, totalCnt = 0;

		for (int row = 1; row < table.length; row++) {
			len = table[row].length();

			if (len >= 60) {
				totalCnt++;

				if (table[row].charAt(4) != '*') {
					procName = table[row].substring(6, 36).trim();
					linkNum = table[row].substring(52, 60).trim();

					if (linkNum != null && linkNum.length() != 0 && procName != null && procName.length() != 0) {
						// Procedures sharing a link number are joined with commas, e.g. "A" then
						// "B" gives "A,B".
						if (procMap.containsKey(linkNum)) {
							addProc = procMap.get(linkNum);
							procName = addProc + "," + procName;
						}
						procMap.put(linkNum, procName);
						cnt++;
					}
				}
			}

			// To check if table has a second table horizontally
			if (len >= 120) {
				totalCnt++;

				if (table[row].charAt(64) != '*') {
					procName = table[row].substring(66, 96).trim();
					linkNum = table[row].substring(112, 120).trim();

					if (linkNum != null && linkNum.length() != 0 && procName != null && procName.length() != 0) {
						if (procMap.containsKey(linkNum)) {
							addProc = procMap.get(linkNum);
							procName = addProc + "," + procName;
						}
						procMap.put(linkNum, procName);
						cnt++;
					}
				}
			}

			procName = linkNum = addProc = null;
		}

		OS2200CorePlugin.logger.debug("Entries written to procMap/Total entries found in COBOL Procedure Table: " + Integer.toString(cnt) + "/" + Integer.toString(totalCnt));
		return cnt;
	}

	/**
	 * For each non-starred "COB PROC -Q" row, writes one line "PROC path.version" per procedure
	 * found under its sequence number. Such rows must be at least 75 characters long for the
	 * column cuts.
	 */
	private int parseOutput(String[] eltTable, String share, int shareState) {

		OS2200CorePlugin.logger.debug("In parseOutput method: " + Integer.toString(eltTable.length) + " rows for ELEMENT TABLE");
		String eltName = EMPTY_STR, eltVer = EMPTY_STR, seqNum = EMPTY_STR, procs = EMPTY_STR;
		String procArr[] = null;
		int procCnt = 0, totalProcCnt = 0;

		for (int i = 0; i < eltTable.length; i++) {
			if (eltTable[i].contains("COB PROC -Q")) {
				totalProcCnt++;

				if (eltTable[i].charAt(0) != '*') {
					// Build the element path from the server path, the share and the element name
					
					if (shareState == N_SHARE) {
						// n-shares place the element under path + share + separator. Other shares
						// use the host path from computeCIFSName.
						eltName = path + share + File.separator + eltTable[i].substring(3, 15).trim();
					}
					else {
						eltName = path + cifsSubPath + eltTable[i].substring(3, 15).trim();
					}

					eltVer = eltTable[i].substring(17, 29).trim();

					if (eltVer.length() > 0) {
						eltName = eltName + PERIOD + eltVer;
					}

					seqNum = eltTable[i].substring(65, 75).trim();

					if (seqNum.length() > 0) {
						if (procMap.containsKey(seqNum)) {
							procs = procMap.get(seqNum);

							if (procs.contains(COMMA)) {
								procArr = procs.split(COMMA);
								for (int j = 0; j < procArr.length; j++) {
									
									// A link holding "A,B" produces two lines, one per procedure,
									// both with the lowercased element path.
									sb.append(procArr[j] + SINGLE_SPACE + eltName.toLowerCase() + LF);
									procCnt++;
								}
							}
							else {
								sb.append(procs + SINGLE_SPACE + eltName.toLowerCase() + LF);
								procCnt++;
							}
						} else {
							OS2200CorePlugin.logger.debug("Sequence number not found in the procMap: " + seqNum);
						}
					} else {
						OS2200CorePlugin.logger.debug("Sequence number came as blank: " + eltName);
					}
				}
			}
		}

		OS2200CorePlugin.logger.debug("Proc-Entries to be created in the output-file/Total Procs in the Element Table: " + Integer.toString(procCnt) + "/" + Integer.toString(totalProcCnt));
		// Cleared so the next file cannot reuse this file's host path.
		cifsSubPath = EMPTY_STR;
		return procCnt;
	}

	public boolean isFileGenerated() {
		return fileGenerated;
	}

}
