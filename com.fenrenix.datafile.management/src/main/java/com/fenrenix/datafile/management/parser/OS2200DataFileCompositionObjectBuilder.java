package com.fenrenix.datafile.management.parser;

import static com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter.LEVEL;
import static com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter.NAME;
import static com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter.OCCURS;
import static com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter.PIC;
import static com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter.REDEFINES;
import static com.fenrenix.datafile.management.fieldsize.COBOLFieldsSizeAdapter.SIZE;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Builds the record tree (groups and fields) of a COBOL record description, keyed by the names of
 * its level 01 and 77 items in source order, from the rows of COBOLFieldsSizeAdapter or from the
 * XML that OS2200DataFileXMLGenerator wrote.
 * <p>
 * Offsets count from the start of the record. The size of an item is its whole extent: one
 * occurrence times its OCCURS count; a group's occurrence is the sum of its members, where a
 * member that REDEFINES another starts where that one starts and adds nothing. End is the offset
 * of the last byte.
 * <p>
 * The record tree (TreeModel) splits a field into its occurrences when it containsPic: a PIC field
 * with an OCCURS of its own. An OCCURS group is one node holding all its occurrences, and its
 * members are listed by name beside it: member fields carry the number of times they repeat and
 * no containsPic, member groups no OCCURS count.
 */
public class OS2200DataFileCompositionObjectBuilder {

	/** Names of the items whose usage the tool cannot size (they get size 0). */
	private ArrayList<String> unsizableItemNames = new ArrayList<String>();

	/** The name each item REDEFINES ("" for none), while the offsets are laid out. */
	private Map<OS2200DataFileRecords, String> redefines = new IdentityHashMap<OS2200DataFileRecords, String>();

	public ArrayList<String> getUnsizableItemNames() {
		return unsizableItemNames;
	}

	public Map<String, OS2200DataFileRecords> buildCompositObject(String[][] parsedCOBOLFile) {
		Map<String, OS2200DataFileRecords> records = new LinkedHashMap<String, OS2200DataFileRecords>();
		int[] next = { 0 };
		while (next[0] < parsedCOBOLFile.length) {
			if (parsedCOBOLFile[next[0]][LEVEL] == null) {
				break;
			}
			OS2200DataFileRecords record = build(parsedCOBOLFile, next);
			// An item above any 01 level (a stray 05 at the start) is kept as a record of its own.
			layout(record, 0);
			records.put(record.getName(), record);
		}
		return records;
	}

	/** Builds the item at rows[next[0]] with the items of higher level after it. */
	private OS2200DataFileRecords build(String[][] rows, int[] next) {
		String[] row = rows[next[0]++];
		int level = Integer.parseInt(row[LEVEL]);
		List<OS2200DataFileRecords> children = new ArrayList<OS2200DataFileRecords>();
		while (level != 77 && next[0] < rows.length && rows[next[0]][LEVEL] != null
				&& Integer.parseInt(rows[next[0]][LEVEL]) > level && Integer.parseInt(rows[next[0]][LEVEL]) != 77) {
			children.add(build(rows, next));
		}
		int occurs = Integer.parseInt(row[OCCURS]);
		boolean pic = Boolean.parseBoolean(row[PIC]) && occurs > 0;
		OS2200DataFileRecords item;
		if (children.isEmpty()) {
			int size = row[SIZE].isEmpty() ? 0 : Integer.parseInt(row[SIZE]);
			if (size < 0) {
				unsizableItemNames.add(row[NAME]);
				size = 0;
			}
			item = new OS2200DataFileFieldsRecords(row[NAME], 0, 0, size, level, occurs, 0, pic, 0, null);
		} else {
			item = new OS2200DataFileGroupRecords(row[NAME], 0, 0, 0, level, occurs, 0, pic, 0, null);
			for (OS2200DataFileRecords child : children) {
				item.addChild(child);
			}
		}
		redefines.put(item, row[REDEFINES]);
		return item;
	}

	/** Sets begin, end and size of the item and its members; returns its size. */
	private int layout(OS2200DataFileRecords item, int begin) {
		int size;
		if (item instanceof OS2200DataFileGroupRecords) {
			OS2200DataFileGroupRecords group = (OS2200DataFileGroupRecords) item;
			int offset = begin;
			int occurrence = 0;
			Map<String, OS2200DataFileRecords> members = new LinkedHashMap<String, OS2200DataFileRecords>();
			for (OS2200DataFileRecords child : group.getAllChild()) {
				OS2200DataFileRecords redefined = members.get(redefines.get(child));
				if (redefined != null) {
					layout(child, redefined.getBegin());
				} else {
					offset += layout(child, offset);
					occurrence = offset - begin;
				}
				members.put(child.getName(), child);
			}
			size = occurrence * Math.max(1, group.getOccurs());
			if (group.getOccurs() > 0) {
				listMembers(group, group.getOccurs());
			}
			group.setBegin(begin);
			group.setSize(size);
			group.setEnd(begin + size - 1);
		} else {
			OS2200DataFileFieldsRecords field = (OS2200DataFileFieldsRecords) item;
			size = field.getSize() * Math.max(1, field.getOccurs());
			field.setBegin(begin);
			field.setSize(size);
			field.setEnd(begin + size - 1);
		}
		return size;
	}

	/** Marks the members of an OCCURS group (laid out already) as the tree lists them. */
	private void listMembers(OS2200DataFileGroupRecords group, int occurs) {
		for (OS2200DataFileRecords member : group.getAllChild()) {
			if (member instanceof OS2200DataFileGroupRecords) {
				((OS2200DataFileGroupRecords) member).setOccurs(0);
				listMembers((OS2200DataFileGroupRecords) member, occurs);
			} else {
				OS2200DataFileFieldsRecords field = (OS2200DataFileFieldsRecords) member;
				field.setOccurs(Math.max(1, field.getOccurs()) * occurs);
				field.setContainsPic(false);
			}
		}
	}

	/**
	 * Reads the record tree back from the XML file OS2200DataFileXMLGenerator wrote.
	 */
	public Map<String, OS2200DataFileRecords> buildCompositObjectFromXML(String xmlFilePath)
			throws ParserConfigurationException, SAXException, IOException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFilePath))
				.getDocumentElement();
		Map<String, OS2200DataFileRecords> records = new LinkedHashMap<String, OS2200DataFileRecords>();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals("Records")) {
				OS2200DataFileRecords record = fromXML((Element) node);
				records.put(record.getName(), record);
			}
		}
		return records;
	}

	/** A Records element: its Record header, then its Field and nested Records elements. */
	private OS2200DataFileRecords fromXML(Element records) {
		Element header = null;
		List<OS2200DataFileRecords> children = new ArrayList<OS2200DataFileRecords>();
		for (Node node = records.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			if (element.getNodeName().equals("Record")) {
				header = element;
			} else if (element.getNodeName().equals("Field")) {
				OS2200DataFileFieldsRecords field = new OS2200DataFileFieldsRecords();
				fill(field, element, element.getAttribute("FieldName"));
				children.add(field);
			} else if (element.getNodeName().equals("Records")) {
				children.add(fromXML(element));
			}
		}
		if (children.isEmpty()) {
			OS2200DataFileFieldsRecords field = new OS2200DataFileFieldsRecords();
			fill(field, header, header.getAttribute("RecordName"));
			return field;
		}
		OS2200DataFileGroupRecords group = new OS2200DataFileGroupRecords();
		fill(group, header, header.getAttribute("RecordName"));
		for (OS2200DataFileRecords child : children) {
			group.addChild(child);
		}
		return group;
	}

	private void fill(OS2200DataFileRecords item, Element element, String name) {
		int begin = number(element, "Begin"), end = number(element, "End"), size = number(element, "Size");
		int level = number(element, "Level"), occurs = number(element, "Occurs"), arrayType = number(element, "ArrayType");
		boolean pic = Boolean.parseBoolean(text(element, "PIC"));
		if (item instanceof OS2200DataFileGroupRecords) {
			OS2200DataFileGroupRecords group = (OS2200DataFileGroupRecords) item;
			group.setName(name); group.setBegin(begin); group.setEnd(end); group.setSize(size);
			group.setLevel(level); group.setOccurs(occurs); group.setArrayType(arrayType); group.setContainsPic(pic);
		} else {
			OS2200DataFileFieldsRecords field = (OS2200DataFileFieldsRecords) item;
			field.setName(name); field.setBegin(begin); field.setEnd(end); field.setSize(size);
			field.setLevel(level); field.setOccurs(occurs); field.setArrayType(arrayType); field.setContainsPic(pic);
		}
	}

	private int number(Element element, String tag) {
		return Integer.parseInt(text(element, tag).trim());
	}

	private String text(Element element, String tag) {
		return element.getElementsByTagName(tag).item(0).getTextContent();
	}
}
