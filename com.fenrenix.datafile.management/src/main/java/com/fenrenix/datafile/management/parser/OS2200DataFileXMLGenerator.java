/*
 * Serializes a map of parsed record trees into one XML file. generateXML builds a DOM with a
 * single OS2200DataFileManagement root and calls recurseIntoChildrenForXML once per map entry, in
 * the map's key iteration order. It then writes the DOM to the given path with four-space
 * indentation. recurseIntoChildrenForXML adds a Records element holding a Record header for the
 * item and a Field element for each field-type child. For each group-type child it calls itself,
 * adding a nested Records element, so the XML nesting follows the group hierarchy. Both methods
 * share and mutate one Document.
 */
package com.fenrenix.datafile.management.parser;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OS2200DataFileXMLGenerator {
	/**
	 * This method generates the xml and builds from the OS2200DataFileRecords objects
	 * @param groupMapConsolidated
	 * @param xmlFileName
	 */
	public void generateXML(Map<String, OS2200DataFileRecords> groupMapConsolidated,String xmlFileName) {


		// Any exception from building, transforming or writing is caught below and only printed to
		// standard error, so the method returns normally either way.
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;

			docBuilder = docFactory.newDocumentBuilder();

			// root element
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("OS2200DataFileManagement");
			doc.appendChild(rootElement);
			Set<String> keySet = groupMapConsolidated.keySet();
			Iterator<String> keySetIterator = keySet.iterator();
			while(keySetIterator.hasNext()){
				String recordName = keySetIterator.next();
				OS2200DataFileRecords recordObject = groupMapConsolidated.get(recordName);
				Element recordValues =null;
				// The returned Document is the same instance that was passed in, so reassigning
				// doc changes nothing; each call appends one Records subtree under the root.
				doc = recurseIntoChildrenForXML(recordObject,doc,rootElement,recordValues);
			}

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This output-property key is read by the Apache-derived transformer in the JDK and
			// sets the indent width to four spaces; INDENT only switches indentation on.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			DOMSource source = new DOMSource(doc);
			File f1 = new File(xmlFileName);
			StreamResult result = new StreamResult(f1);
			// Writes to the file at xmlFileName and replaces any existing content.
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Recursively iterates the object to generate the xml
	 * @param item
	 * @param doc
	 * @param rootElement
	 * @param recordValues
	 * @return
	 */
	public Document recurseIntoChildrenForXML(OS2200DataFileRecords item,Document doc,Element rootElement,Element recordValues){
		// Whatever recordValues the caller passed is discarded. A fresh Records element is created
		// under rootElement, which for a nested group is the parent's Records element.
		recordValues= doc.createElement("Records");
		rootElement.appendChild(recordValues);

		// Add the field columns to xml
		Attr attr = doc.createAttribute("COBOLName");
		// COBOLName on Records and RecordName on its Record child both carry the same item name.
		attr.setValue(item.getName());
		recordValues.setAttributeNode(attr);

		Element fieldValues = null;
		fieldValues= doc.createElement("Record");
		recordValues.appendChild(fieldValues);

		Attr recordNameAttr = doc.createAttribute("RecordName");
		recordNameAttr.setValue(item.getName());
		fieldValues.setAttributeNode(recordNameAttr);

		Element beginValue = doc.createElement("Begin");
		// Numeric and boolean getters are turned into text by string concatenation, so an occurs
		// of 0 is written as "0" and containsPic as "true" or "false".
		beginValue.appendChild(doc.createTextNode(item.getBegin()+""));
		fieldValues.appendChild(beginValue);

		Element endValue = doc.createElement("End");
		endValue.appendChild(doc.createTextNode(item.getEnd()+""));
		fieldValues.appendChild(endValue);

		Element sizeValue = doc.createElement("Size");
		sizeValue.appendChild(doc.createTextNode(item.getSize()+""));
		fieldValues.appendChild(sizeValue);

		Element levelValue = doc.createElement("Level");
		levelValue.appendChild(doc.createTextNode(item.getLevel()+""));
		fieldValues.appendChild(levelValue);
		Element occursValue = doc.createElement("Occurs");
		occursValue.appendChild(doc.createTextNode(item.getOccurs()+""));
		fieldValues.appendChild(occursValue);
		Element arrayTypeValue = doc.createElement("ArrayType");
		arrayTypeValue.appendChild(doc.createTextNode(item.getArrayType()+""));
		fieldValues.appendChild(arrayTypeValue);
		Element containsPicValue = doc.createElement("PIC");
		containsPicValue.appendChild(doc.createTextNode(item.containsPic()+""));
		fieldValues.appendChild(containsPicValue);

		// A null child list ends the item after its Record header; an empty list gives the same
		// output.
		List<OS2200DataFileRecords> recursiveList = item.getAllChild();
		if(recursiveList != null){

			// Example: group CUST with a field child ID and a group child ADDR (whose child is
			// field CITY) yields Records CUST. It holds Record CUST, Field ID, then a nested
			// Records ADDR containing Record ADDR and Field CITY. Children of any other type are
			// skipped.
			for(OS2200DataFileRecords recObject : recursiveList){
				if(recObject instanceof OS2200DataFileFieldsRecords){
					// Field elements are siblings of the Record header inside the current Records
					// element, not children of Record.
					fieldValues= doc.createElement("Field");
					recordValues.appendChild(fieldValues);

					recordNameAttr = doc.createAttribute("FieldName");
					recordNameAttr.setValue(recObject.getName());
					fieldValues.setAttributeNode(recordNameAttr);

					beginValue = doc.createElement("Begin");
					beginValue.appendChild(doc.createTextNode(recObject.getBegin()+""));
					fieldValues.appendChild(beginValue);

					endValue = doc.createElement("End");
					endValue.appendChild(doc.createTextNode(recObject.getEnd()+""));
					fieldValues.appendChild(endValue);

					sizeValue = doc.createElement("Size");
					sizeValue.appendChild(doc.createTextNode(recObject.getSize()+""));
					fieldValues.appendChild(sizeValue);

					levelValue = doc.createElement("Level");
					levelValue.appendChild(doc.createTextNode(recObject.getLevel()+""));
					fieldValues.appendChild(levelValue);
					occursValue = doc.createElement("Occurs");
					occursValue.appendChild(doc.createTextNode(recObject.getOccurs()+""));
					fieldValues.appendChild(occursValue);
					arrayTypeValue = doc.createElement("ArrayType");
					arrayTypeValue.appendChild(doc.createTextNode(recObject.getArrayType()+""));
					fieldValues.appendChild(arrayTypeValue);
					containsPicValue = doc.createElement("PIC");
					containsPicValue.appendChild(doc.createTextNode(recObject.containsPic()+""));
					fieldValues.appendChild(containsPicValue);
				}else if(recObject instanceof OS2200DataFileGroupRecords){
					// The nested Records element is attached under this item's Records. The callee
					// overwrites the fieldValues argument, and the return value is not needed
					// because doc is shared.
					recurseIntoChildrenForXML(recObject, doc, recordValues,fieldValues);
				}
			}
			return doc;
		}else{
			return doc;
		}

	}
}
