package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class extends {@link SendMailBase} to send the selected files via
 * Outlook
 * 
 *
 */
public class SendOutlookMail extends SendMailBase {

	/**
	 * Created on the first getInstance call and reused afterwards. SendMail runs each send on its
	 * own fresh instance, so sends do not share per-send state.
	 */
	private static SendOutlookMail outlookMail;
	private OleAutomation mail;
	private Job mailJob;
	private ArrayList<File> attachableFiles;
	private ArrayList<String> errFiles;
	/**
	 * Holds 0 for the first file with a given name and adds 1 for each later one; getDestFilePath
	 * turns that count into a "(n)" suffix.
	 */
	private HashMap<String, Integer> map = null;   // contains the name of the file(first key) and index value of that file if it occurered more than once(second key).
	private HashMap<String, HashMap<String, Object>> fileMap = null;   // first key : the name of the file . second key : attachableFile object name from source  $ value : attachable file  reference.

	private static final String OUTLOOK_ID = "Outlook.Application";
	private static final String OUTLOOK_CREATE_ITEM = "CreateItem";
	private static final String OUTLOOK_DISPLAY = "Display";
	private static final String OUTLOOK_SUBJECT = "Subject";
	private static final String OUTLOOK_ATTACHMENT = "Attachments";
	private static final String OUTLOOK_BODY = "HtmlBody";
	private static final String OUTLOOK_ADD = "Add";
	private static final String HTML_OPENING_TAG = "<html><PRE>";
	private static final String HTML_CLOSEING_TAG = "</PRE></html>";
	private static final String HTML_NEWLINE = "<br/>";
	private static final String HTML_SPACE = "%-40s %s";
	private static final String OPENING_BRACE = "(";
	private static final String CLOSING_BRACE = ")";
	private static final String TEMP_DIR_PATH = "java.io.tmpdir";
	private static final String DELIMITER = " , ";
	private boolean isActualFile=false;

	/**
	 * Returns a single instance of the SendOutlookMail class.
	 * 
	 * @return the SendOutlookMail instance.
	 */
	public static SendOutlookMail getInstance() {
		if (outlookMail == null) {
			outlookMail = new SendOutlookMail();
		}
		return outlookMail;
	}

	/**
	 * Inherited by {@link SendMailBase} class. This method initiates file
	 * download and sends a mail.
	 * 
	 * @param selectedFiles
	 *            contains a list of #File or IFiles or String of paths to attach
	 *            for sending email.
	 */
	@Override
	public void SendMail(final ArrayList<?> selectedFiles,boolean isActualFile) {
		if (this == outlookMail) {
			new SendOutlookMail().SendMail(selectedFiles, isActualFile);
			return;
		}
		// Each send runs on a fresh instance, so the state starts empty here before the
		// background job fills it.
		attachableFiles = null;
		errFiles = new ArrayList<String>();
		map = new HashMap<String, Integer>();
		fileMap = new HashMap<String, HashMap<String, Object>>();
		this.isActualFile=isActualFile;
		if (!selectedFiles.isEmpty()) {
			OS2200CorePlugin.logger.debug("Send Via Email -- Total files to be attached : " + selectedFiles.size());
			// Downloading and copying run in this job, off the UI thread. The OLE and Shell work
			// is posted back to the display thread with asyncExec.
			mailJob = new Job(Messages.getString("SendEmail.1")) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					attachableFiles = getListofAttachableFiles(selectedFiles, monitor);
					// If nothing could be collected or the job was cancelled, no Outlook window is
					// created.
					if (attachableFiles != null && !attachableFiles.isEmpty()) {
						OS2200CorePlugin.logger
								.debug("Send Via Email -- Attachable file count : " + attachableFiles.size());
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								Display display = Display.getDefault();
								Shell shell = new Shell(display);
								OleFrame frame = new OleFrame(shell, SWT.NONE);
								OleClientSite site = new OleClientSite(frame, SWT.NONE, OUTLOOK_ID);
								OleAutomation automation = new OleAutomation(site);
								mail = invoke(automation, OUTLOOK_CREATE_ITEM, 0).getAutomation();
								// The item is shown only when every attachment, the subject and
								// the body were set without an exception.
								if (attachFiles(attachableFiles)) {
									invoke(mail, OUTLOOK_DISPLAY);
								}
							}
						});
					}
					// Always reports OK. Failures are shown in the error dialog or logged, not
					// returned as a status.
					return Status.OK_STATUS;
				}
			};
			// Marks this as a user job so its progress is shown to the user.
			mailJob.setUser(true);
			mailJob.schedule();
		}
	}

	/**
	 * Copies source file into temporary location.
	 * 
	 * @param ifile
	 *            Source file.
	 * @param destPath
	 *            the temporary path the file is copied to.
	 * @param monitor
	 *            supports progress reporting..
	 * @return String representing the absolute file path of the copied file.
	 */
	private String getIFilePath(IFile ifile, String destPath, IProgressMonitor monitor) {
		String fromPath = "";
		// An uninitialized element must be downloaded from the host first. If the download fails,
		// the name is recorded and no path is returned.
		if (TDECoreUtilities.isUnInitializedFile(ifile)) {
			monitor.setTaskName(Messages.getString("SendEmail.13") + " " + ifile.getName());
			if (OS2200ArchitectureUtils.initiateDownlodingElement(ifile)) {
				fromPath = ifile.getRawLocation().toOSString();
			} else {
				errFiles.add(ifile.getName());
				OS2200CorePlugin.logger
						.debug("Send Via Email -- " + ifile.getName() + " could not be downloaded from host");
				return null;
			}
		} else {
			fromPath = ifile.getRawLocation().toOSString();
		}

		File destFile = new File(destPath);
		// The file is copied to the temp path chosen by getDestFilePath, so each duplicate name is
		// attached under its own suffixed name.
		boolean isCopy = copyToLocal(new File(fromPath), destFile, null);
		if (isCopy){
			return destPath;
		} else{
			errFiles.add(ifile.getName());
			return null;
		}
	}

	/**
	 * Copies a plain File to the temp path. If the copy fails, the file name is recorded as not
	 * attachable and null is returned.
	 */
	private String getFilePath(File attachFile, String destPath, IProgressMonitor monitor) {
		File destFile = new File(destPath);
		monitor.setTaskName(Messages.getString("SendEmail.17") + " " + attachFile.getName());
		boolean isCopy = copyToLocal(attachFile, destFile, null);
		if (isCopy){
			return destPath;
		} else{
			errFiles.add(attachFile.getName());
			return null;
		}
	}
	
	/**
	 * Returns an empty string for any object that is not an IFile, File or String.
	 */
	private String getOrginalFileName(Object fileObject){
		String orginalName = "";
		if(fileObject instanceof IFile){
			orginalName = ((IFile)(fileObject)).getLocation().toFile().getName();
		}
		if(fileObject instanceof File ) {
			orginalName = ((File)fileObject).getName();
		}
		if (fileObject instanceof String) {
			orginalName = new File((String)fileObject).getName();
		}
		return orginalName;
	}
	/**
	 * Each call counts one more use of the name, so call it once per file. For example, three
	 * files called a.txt give a.txt, a(1).txt and a(2).txt. "x.tar.gz" becomes "x.tar(1).gz" and
	 * "README" becomes "README(1)".
	 */
	private String getDestFilePath(Object fileObject){
		String orginalName = getOrginalFileName(fileObject);
		if(map.containsKey(orginalName)){
			Integer value = map.get(orginalName) + 1;
			map.put(orginalName, value);
		}else{
			map.put(orginalName, 0);
		}
		int count = map.get(orginalName);
		String destName = orginalName;
		while(count>0){
			if(orginalName.contains(".")){
				StringBuilder name = new StringBuilder(orginalName);
				name.insert(orginalName.lastIndexOf("."), OPENING_BRACE+count+CLOSING_BRACE);
				destName = name.toString();
			}else{
				destName = orginalName+OPENING_BRACE+count+CLOSING_BRACE;
			}
			if(!map.containsKey(destName)){
				map.put(orginalName, count);
				map.put(destName, 0);
				break;
			}
			count++;
		}
		return System.getProperty(TEMP_DIR_PATH)+File.separator+destName;
	}

	/**
	 * Returns a list of File objects that can be attached to the mails.
	 * 
	 * @param monitor
	 *            is used to track the progress so that it doesn't look hung
	 *            while it copies the files to the local machine.
	 * @return ArrayList of local files that can be attached to the mails.
	 * 
	 */
	private ArrayList<File> getListofAttachableFiles(final ArrayList<?> tempList, IProgressMonitor monitor) {
		// IFile and File entries are copied to the temp directory. String entries are used as
		// paths as they are. Objects of other types are skipped but still count as one unit of
		// work.
		ArrayList<File> list = new ArrayList<File>();
		monitor.beginTask(Messages.getString("SendEmail.15") + " ", tempList.size());
		try {
			for (Object fileObject : tempList) {
				String destPath = null;
				// The catch below returns null, so no mail is created, and skips the error dialog.
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				if (fileObject instanceof IFile) {
					destPath = getIFilePath((IFile) fileObject, getDestFilePath(fileObject), monitor);
				}
				if(fileObject instanceof File) {
					destPath = getFilePath((File) fileObject, getDestFilePath(fileObject), monitor);
				}
				if (fileObject instanceof String) {
					destPath = (String) fileObject;
				}
				if (destPath != null) {
					File file = new File(destPath);
					// A path that does not exist on disk is added to errFiles instead of being
					// attached.
					if (file.exists()) {
						list.add(file);
						String orginalName = getOrginalFileName(fileObject);
						// Renamed copies are grouped under their original name, so the body can
						// list every copy with its source.
						if(fileMap.containsKey(orginalName)){
							fileMap.get(orginalName).put(file.getName(),fileObject);
						}else{
							HashMap<String, Object> destFileMap = new HashMap<String, Object>();
							destFileMap.put(file.getName(),fileObject);
							fileMap.put(orginalName,destFileMap);
						}
					} else {
						errFiles.add(file.getName());
					}
				}
				monitor.worked(1);
			}
		} catch (OperationCanceledException e) {
			OS2200CorePlugin.logger.debug("Send Via Email -- " + e.getMessage());
			return null;
		} catch (Exception e) {
			OS2200CorePlugin.logger.debug("Send Via Email -- " + e.getMessage());
			return list;
		} finally {
			monitor.done();
		}

		if (!errFiles.isEmpty()) {
			final StringBuilder errFileName = new StringBuilder();
			for (int j = 0; j < errFiles.size(); j++) {
				errFileName.append(errFiles.get(j));
				if (j < errFiles.size() - 1) {
					errFileName.append(DELIMITER);
				}
			}
			OS2200CorePlugin.logger.debug("Send Via Email -- Files which are not attachable : " + errFileName);
			// syncExec blocks the job until the dialog is closed, so the mail window opens only
			// after the user has seen which files were skipped.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("SendEmail.1"),
							Messages.getString("SendEmail.14", errFileName.toString()));
				}
			});
			return list;
		}
		return list;
	}

	/**
	 * Returns String containing file name and file location separated by spaces.
	 * 
	 * @return string containing file name and file location.
	 */
	private String getEmailBody() {
		OS2200CorePlugin.logger.debug("Send Via Email -- Constructing Email Body.");
		StringBuilder body = new StringBuilder();
		// Every attached copy gets one line: its name padded to 40 characters, then its source
		// location. The lines follow HashMap iteration order.
		for (Map.Entry<String, HashMap<String, Object>> fileMapEntry : fileMap.entrySet()) {
			for (Map.Entry<String, Object> destFileMapEntry : fileMap.get(fileMapEntry.getKey()).entrySet()) {
				String orginalFileLocation = getOrginalFileLocation(destFileMapEntry.getValue());
				String fileNameDetails =  String.format(HTML_SPACE, destFileMapEntry.getKey(), orginalFileLocation);
				body.append(fileNameDetails+HTML_NEWLINE);
				body.append(HTML_NEWLINE);
			}
		}
		// The extra note is added only when there is at least one entry and the files are not
		// actual files.
		if(body.length()>0 && !isActualFile){
			body.append(Messages.getString("SendEmail.25"));
		}
		return body.toString();
	}

	/**
	 * Attaches the files to the mail
	 * 
	 * @param fileList
	 *            List of files to be attached .
	 * @return boolean true / false to indicate if the files were attached
	 *         successfully or unsuccessfully.
	 */
	private boolean attachFiles(ArrayList<File> fileList) {
		try {
			StringBuffer subjectBuffer = new StringBuffer();
			subjectBuffer.append(Messages.getString("SendEmail.16") + " ");

			for (int i = 0; i < fileList.size(); i++) {
				File file = fileList.get(i);
				// For each file, the Attachments collection is fetched and the file path is passed
				// to Add.
				invoke(getProperty(mail, OUTLOOK_ATTACHMENT), OUTLOOK_ADD, file.getPath());
				OS2200CorePlugin.logger.debug("Send Via Email -- File attached : " + file.getPath());
				subjectBuffer.append(file.getName());
				if (i < fileList.size() - 1) {
					subjectBuffer.append(DELIMITER);
				}
			}
			mail.setProperty(property(mail, OUTLOOK_SUBJECT), new Variant(subjectBuffer.toString()));
			String emailBody = getEmailBody();
			// The body is wrapped in PRE so the padding from the %-40s format stays aligned in the
			// HTML mail.
			if (emailBody.length() > 0) {
				mail.setProperty(property(mail, OUTLOOK_BODY), new Variant(HTML_OPENING_TAG+emailBody+HTML_CLOSEING_TAG));
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Send Using Email - " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Reads an automation-valued property.
	 * 
	 * @param doc
	 *            the automation object to read from
	 * @param propname
	 *            the property name
	 * @return the property's automation object, or null if it is empty
	 */
	private static OleAutomation getProperty(OleAutomation doc, String propname) {
		OS2200CorePlugin.logger.debug("Inside get property method");
		Variant result = doc.getProperty(property(doc, propname));
		// Returns null when the property is missing or empty. A later invoke on that null throws,
		// and attachFiles catches it.
		if (result != null && result.getType() != OLE.VT_EMPTY) {
			OleAutomation automation = result.getAutomation();
			result.dispose();
			return automation;
		} else {
			return null;
		}
	}

	/**
	 * Invokes a method with a string argument.
	 * 
	 * @param onAutomation
	 *            the automation object
	 * @param method
	 *            the method name
	 * @param var
	 *            the argument
	 * @return the result of the call
	 */
	private static Variant invoke(OleAutomation onAutomation, String method, String var) {
		OS2200CorePlugin.logger.debug("Inside invoke method");
		return onAutomation.invoke(property(onAutomation, method), new Variant[] { new Variant(var) });
	}

	/**
	 * Invokes a method without arguments.
	 * 
	 * @param doc
	 *            the automation object
	 * @param method
	 *            the method name
	 * @return the result of the call
	 */
	private static Variant invoke(OleAutomation doc, String method) {
		OS2200CorePlugin.logger.debug("Inside invoke method");
		return doc.invoke(property(doc, method));
	}

	/**
	 * Invokes a method with an integer argument.
	 * 
	 * @param doc
	 *            the automation object
	 * @param method
	 *            the method name
	 * @param var
	 *            the argument
	 * @return the result of the call
	 */
	private static Variant invoke(OleAutomation doc, String method, int var) {
		OS2200CorePlugin.logger.debug("Inside invoke method");
		return doc.invoke(property(doc, method), new Variant[] { new Variant(var) });
	}

	/**
	 * Looks up the dispatch id of a name.
	 * 
	 * @param doc
	 *            the automation object
	 * @param name
	 *            the member name
	 * @return the dispatch id
	 */
	private static int property(OleAutomation doc, String name) {
		OS2200CorePlugin.logger.debug("Inside invoke method");
		// Looks up a single name and returns its dispatch id.
		return doc.getIDsOfNames(new String[] { name })[0];
	}

}
