package com.fenrenix.datafile.management.action;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter;
import com.fenrenix.datafile.management.parser.OS2200DataFileCompositionObjectBuilder;
import com.fenrenix.datafile.management.parser.OS2200DataFileParser;
import com.fenrenix.datafile.management.parser.OS2200DataFileXMLGenerator;
import com.fenrenix.datafile.management.util.OS2200FilesUtil;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.SAXException;

/**
 * Drives one run: read and size the COBOL layout, build the record map, write it as XML, then read
 * the data file against that map. Results are left in public fields. Built from an action element of
 * the data file action set, it is also an entry of the DataFileGroup pulldown.
 */
public class DataFileAction extends Action {

	/** The action element of the data file action set this menu action runs (see DataFileGroup). */
	private IConfigurationElement element;

	public DataFileAction(IConfigurationElement element) {
		super(element.getAttribute("label"));
		this.element = element;
		setId(element.getAttribute("id"));
		setToolTipText(element.getAttribute("tooltip"));
	}

	/** Runs the element's action delegate in the active workbench window. */
	@Override
	public void run() {
		try {
			IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) element.createExecutableExtension("class");
			delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			delegate.run(this);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	private String xml_File_Path;
	/**
	 * Stays null until a parse assigns it. A failed run can leave the map from an earlier call or
	 * a partly finished one.
	 */
	public Map<String, OS2200DataFileRecords> dataFileObject = null;
	/**
	 * Set only by genrateXMLFilePath to the layout file's base name without extension.
	 */
	public String COBOLFileName;

	


	/**
	 * This method is responsible for parsing the COBOL File and generate composition object Data structure and the XML
	 * file for the same.
	 * 
	 * @param cobolFilePath
	 * @param dataFilePath
	 */

	public void parseCOBOLFile(String cobolFilePath, String dataFilePath) {

		// Every exception, including I/O errors on either file, is printed and swallowed, so
		// callers must inspect dataFileObject rather than rely on a thrown error.
		try {
			

			long startTime = System.currentTimeMillis();
			// Parsing COBOL File
			COBOLFieldsSizeAdapter fieldSize = new COBOLFieldsSizeAdapter();
	
			String[][] parsedCOBOLFileArray = fieldSize.parseCOBOLFile(OS2200FilesUtil.readFile(cobolFilePath));
			
			long stopTime = System.currentTimeMillis();
			long parsingTime = stopTime - startTime;

		
			startTime = System.currentTimeMillis();
			// Generating OS2200DataFile Object
			
			OS2200DataFileCompositionObjectBuilder compositionObject = new OS2200DataFileCompositionObjectBuilder();
			// Assigned before the XML and data file steps, so a later failure still leaves this
			// map in place.
			dataFileObject = compositionObject.buildCompositObject(parsedCOBOLFileArray);
						
			stopTime = System.currentTimeMillis();
			long objectBuilding = stopTime - startTime;
			

			startTime = System.currentTimeMillis();
			// Generating XML File
			xml_File_Path = genrateXMLFilePath(cobolFilePath);
			
			OS2200DataFileXMLGenerator dataFileXML = new OS2200DataFileXMLGenerator();
			// The XML is written before the data file is read, so a failure reading the data file
			// still leaves the XML on disk.
			dataFileXML.generateXML(dataFileObject, xml_File_Path);
			stopTime = System.currentTimeMillis();
			long xmlGenerator = stopTime - startTime;
			readDataFileSetValues(dataFilePath, dataFileObject);
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * This method is responsible for generating the composition object from the XML instead of COBOL Record layout file
	 * 
	 * @param xmlFilePath
	 * @param dataFilePath
	 * @throws IOException 
	 */

	public void parseXMLFile(String xmlFilePath, String dataFilePath) throws IOException {
		OS2200DataFileCompositionObjectBuilder compositionObject = new OS2200DataFileCompositionObjectBuilder();
		try {
			dataFileObject = compositionObject.buildCompositObjectFromXML(xmlFilePath);
		} catch (ParserConfigurationException | SAXException e) {
			// Parser errors are logged and reported to the caller as an IOException.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
		// Unlike parseCOBOLFile, I/O errors from reading the data file propagate to the caller.
		readDataFileSetValues(dataFilePath, dataFileObject);
	}

	/**
	 * Reads the whole data file into memory and hands it, with the same map instance, to the data
	 * file parser.
	 */
	private void readDataFileSetValues(String dataFilePath, Map<String, OS2200DataFileRecords> dataFileObject)
			throws IOException {
		
		long startTime;
		long stopTime;
		
		
		startTime = System.currentTimeMillis();
		byte[] dataFile = OS2200FilesUtil.readDataFile(dataFilePath);
		stopTime = System.currentTimeMillis();
		long dataFileReading = stopTime - startTime;
		

		startTime = System.currentTimeMillis();
		OS2200DataFileParser dataFileParser = new OS2200DataFileParser();
		dataFileParser.parseDataFile(dataFileObject, dataFile);

		stopTime = System.currentTimeMillis();
		long dataFileParsing = stopTime - startTime;
		
	}

	public Map<String, OS2200DataFileRecords> getDataFileObject() {
		return dataFileObject;
	}

	/**
	 * Builds the XML file path under the user home directory, creating the directory if needed.
	 * 
	 * @param fileName
	 * @return the XML file path
	 */
	private String genrateXMLFilePath(String fileName) {

		// Example: "C:\\work\\PAY.REC.cbl" gives "PAY.REC" (text after the last backslash, up to
		// the last dot), stored as ...\\AppData\\Local\\Fenrenix\\DataFileManagement\\PAY.REC.xml.
		// Layouts with the same base name share one XML file.
		String xmlPath;
		File file = new File(fileName);
		if(file.getName().contains("."))
		{
		int endIndex = fileName.lastIndexOf(".");
		int beginIndex = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separator));
		fileName = fileName.substring((beginIndex + 1), endIndex);
		}
		else
		{
			// With no dot, the whole file name is kept, for example "PAYROLL".
			fileName=file.getName();
		}
		String xmlFileGenrationPath = System.getProperty("user.home");
		File createPath = new File(xmlFileGenrationPath + File.separator + "AppData" + File.separator + "Local"
				+ File.separator + "Fenrenix" + File.separator + "DataFileManagement");
		if (!createPath.exists()) {
			// mkdirs also creates any missing parent folders.
			createPath.mkdirs();
		}
		// Side effect: it records the base name for callers of COBOLFileName.
		COBOLFileName=fileName;
		xmlPath = createPath + File.separator + fileName + ".xml";
		return xmlPath;
	}
	
}
