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
import java.util.ArrayList;
import java.util.Map;

/**
 * Same pipeline as DataFileAction, but I/O errors propagate, and an empty parse result stops
 * before any map, XML or data file work.
 */
public class ParseCobolAndDataFile {

	private String xml_File_Path;
	
	/**
	 * Null until a parse reports names. A later parse that reports none keeps the earlier list.
	 */
	private ArrayList<String> invalidDataTypeList;

	public ArrayList<String> getInvalidDataTypeList() {
		return invalidDataTypeList;
	}

	private Map<String, OS2200DataFileRecords> dataFileObject = null;

	/**
	 * This method is responsible for parsing the COBOL File and generate composition object Data structure and the XML
	 * file for the same.
	 * 
	 * @param cobolFilePath
	 * @param dataFilePath
	 */

	public void parseCobolFile(String cobolFilePath, String dataFilePath) throws IOException {

		// Parsing COBOL File
		COBOLFieldsSizeAdapter fieldSize = new COBOLFieldsSizeAdapter();
		String[][] parsedCOBOLFileArray = fieldSize.parseCOBOLFile(OS2200FilesUtil.readFile(cobolFilePath));
	
	
		// A null result ends the call silently, with no log and no map.
		if (parsedCOBOLFileArray != null) {
			// Expects at least one row with one cell. A null first cell means nothing usable was
			// parsed.
			if (parsedCOBOLFileArray[0][0] == null) {
				OS2200CorePlugin.logger.error("parsedCOBOLArray is null");
				return;
			}
			OS2200DataFileCompositionObjectBuilder compositionObject = new OS2200DataFileCompositionObjectBuilder();
			dataFileObject = compositionObject.buildCompositObject(parsedCOBOLFileArray);
			
			
			// getUnsizableItemNames must not return null here. An empty list leaves invalidDataTypeList
			// unchanged.
			if(!compositionObject.getUnsizableItemNames().isEmpty())
			{
				invalidDataTypeList=compositionObject.getUnsizableItemNames();
			}
			
			OS2200CorePlugin.logger.debug("dataFileObject after parsing COBOL File " + dataFileObject);
			// Generating XML File
			
			xml_File_Path = genrateXMLFilePath(cobolFilePath);

			OS2200DataFileXMLGenerator dataFileXML = new OS2200DataFileXMLGenerator();
			// The XML is written before the data file is read, so an IOException from the data
			// file still leaves the XML on disk.
			dataFileXML.generateXML(dataFileObject, xml_File_Path);
			readDataFileSetValues(dataFilePath, dataFileObject);

		}

	}

	

	private void readDataFileSetValues(String dataFilePath, Map<String, OS2200DataFileRecords> dataFileObject)
			throws IOException {

		byte[] dataFile = OS2200FilesUtil.readDataFile(dataFilePath);

		OS2200DataFileParser dataFileParser = new OS2200DataFileParser();
		dataFileParser.parseDataFile(dataFileObject, dataFile);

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

		String xmlPath;
		File file = new File(fileName);
		// Example: "C:\\work\\PAY.cbl" becomes PAY.xml under
		// ...\\AppData\\Local\\Fenrenix\\DataFileManagement. Unlike DataFileAction, the base name is
		// not stored in a field.
		if (file.getName().contains(".")) {
			fileName = file.getName();
			int endIndex = fileName.lastIndexOf(".");
			int beginIndex = fileName.lastIndexOf(File.separator);
			fileName = fileName.substring((beginIndex + 1), endIndex);
		} else {
			fileName = file.getName();
		}
		String xmlFileGenrationPath = System.getProperty("user.home");
		File createPath = new File(xmlFileGenrationPath + File.separator + "AppData" + File.separator + "Local"
				+ File.separator + "Fenrenix" + File.separator + "DataFileManagement");
		if (!createPath.exists()) {
			createPath.mkdirs();
		}

		xmlPath = createPath + File.separator + fileName + ".xml";
		OS2200CorePlugin.logger.debug("xmlFilePath : " + xmlPath);
		return xmlPath;
	}

}
