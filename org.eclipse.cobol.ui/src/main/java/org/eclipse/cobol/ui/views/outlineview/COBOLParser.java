package org.eclipse.cobol.ui.views.outlineview;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Builds the outline model of a COBOL source: divisions, sections, paragraphs, file descriptions
 * and data items (nested by their level numbers). In the fixed reference format columns 1-6 are
 * the sequence area, column 7 the indicator ('*' and '/' comment, '-' continuation), columns 8-72
 * the program text and columns 73-80 the identification area; paragraph and section headers start
 * in area A (columns 8-11). In the free format the whole line is program text. "*>" starts an
 * inline comment in both formats.
 */
public class COBOLParser {

	public static final int FIXED_FORMAT = 0;
	public static final int FREE_FORMAT = 1;

	/** The invisible start element. */
	public static final int ROOT = -1;
	/** IDENTIFICATION (ID) or ENVIRONMENT DIVISION. */
	public static final int DIVISION = 0;
	public static final int DATA_DIVISION = 1;
	public static final int PROCEDURE_DIVISION = 2;
	/** A section outside the procedure division (WORKING-STORAGE, FILE, ...). */
	public static final int DATA_SECTION = 3;
	/** A section of the procedure division. */
	public static final int SECTION = 4;
	public static final int PARAGRAPH = 5;
	public static final int DATA_ITEM = 6;
	public static final int DECLARATIVES = 7;
	public static final int PROGRAM_ID = 10;
	public static final int FD = 11;
	public static final int SD = 14;

	private static final Pattern LEVEL = Pattern.compile("\\d{1,2}"); //$NON-NLS-1$
	/** Clauses that can follow a level number when the item has no name. */
	private static final java.util.Set<String> CLAUSES = java.util.Set.of("PIC", "PICTURE", "VALUE", "VALUES", "USAGE", "OCCURS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private static final Pattern WORD = Pattern.compile("[A-Z0-9][A-Z0-9_-]*"); //$NON-NLS-1$

	private int programFormat = FIXED_FORMAT;

	private Element startElement;

	private HashMap<Integer, Element> elementLineMap;

	private ArrayList<Integer> unusedEndList;

	private IDocument parsedDocument;

	public COBOLParser() {
		initialize();
	}

	/** Resets the model to an empty start element. */
	public void initialize() {
		startElement = new Element("", ROOT, -1, 0, null); //$NON-NLS-1$
		elementLineMap = new HashMap<Integer, Element>();
		unusedEndList = new ArrayList<Integer>();
	}

	public void setProgramFormat(int format) {
		programFormat = format;
	}

	public Element getStartElement() {
		return startElement;
	}

	/** The elements by the (0-based) line of their header. */
	public HashMap<Integer, Element> getElementLineMap() {
		return elementLineMap;
	}

	/** Lines of END PROGRAM / END DECLARATIVES headers that close nothing that is open. */
	public ArrayList<Integer> getUnusedEndList() {
		return unusedEndList;
	}

	/** The document last parsed. */
	public IDocument getParsedDocument() {
		return parsedDocument;
	}

	/** Parses the editor's document when there is one, else the file's contents. */
	public void parseFile(IFile file, IDocument document) {
		if (document == null && file != null) {
			try (InputStream in = file.getContents()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				document = new Document(out.toString(file.getCharset()));
			} catch (Exception e) {
				document = new Document();
			}
		}
		parseDocument(document);
	}

	public void parseDocument(IDocument document) {
		initialize();
		parsedDocument = document;
		if (document == null)
			return;
		int lines = document.getNumberOfLines();
		State s = new State();
		for (int i = 0; i < lines; i++) {
			try {
				IRegion r = document.getLineInformation(i);
				parseLine(document.get(r.getOffset(), r.getLength()), i, s);
			} catch (BadLocationException e) {
				break;
			}
		}
	}

	/** The open elements while parsing. */
	private static class State {
		Element division;
		Element section;
		Element declaratives;
		Element fileDescription;
		final ArrayList<Element> items = new ArrayList<Element>();
	}

	private void parseLine(String line, int lineNumber, State s) {
		String code;
		int areaA;
		if (programFormat == FIXED_FORMAT) {
			if (line.length() <= 7)
				return;
			char indicator = line.charAt(6);
			if (indicator == '*' || indicator == '/' || indicator == '-')
				return;
			code = line.substring(7, Math.min(72, line.length()));
			areaA = 4;
		} else {
			code = line;
			areaA = Integer.MAX_VALUE;
		}
		int comment = code.indexOf("*>"); //$NON-NLS-1$
		if (comment >= 0)
			code = code.substring(0, comment);
		int start = 0;
		while (start < code.length() && Character.isWhitespace(code.charAt(start)))
			start++;
		if (start == code.length())
			return;
		String[] t = code.trim().toUpperCase(Locale.ENGLISH).split("\\s+"); //$NON-NLS-1$
		String first = stripPeriod(t[0]);
		String second = t.length > 1 ? stripPeriod(t[1]) : null;

		if ("DIVISION".equals(second)) { //$NON-NLS-1$
			int type = "PROCEDURE".equals(first) ? PROCEDURE_DIVISION : "DATA".equals(first) ? DATA_DIVISION : DIVISION; //$NON-NLS-1$ //$NON-NLS-2$
			s.division = add(first + " DIVISION", type, lineNumber, 0, startElement); //$NON-NLS-1$
			s.section = null;
			s.declaratives = null;
			s.fileDescription = null;
			s.items.clear();
			return;
		}
		if ("END".equals(first) && second != null) { //$NON-NLS-1$
			if ("DECLARATIVES".equals(second) && s.declaratives != null) { //$NON-NLS-1$
				s.declaratives = null;
				s.section = null;
			} else if ("PROGRAM".equals(second) && s.division != null) { //$NON-NLS-1$
				s.division = null;
				s.section = null;
			} else if ("DECLARATIVES".equals(second) || "PROGRAM".equals(second)) { //$NON-NLS-1$ //$NON-NLS-2$
				unusedEndList.add(Integer.valueOf(lineNumber));
			}
			return;
		}
		if (s.division == null)
			return;
		int type = s.division.getBlockType();
		if ("PROGRAM-ID".equals(first)) { //$NON-NLS-1$
			if (second != null)
				add(unquote(second), PROGRAM_ID, lineNumber, 0, s.division);
			return;
		}
		if (type == PROCEDURE_DIVISION) {
			if ("DECLARATIVES".equals(first)) { //$NON-NLS-1$
				s.declaratives = add(first, DECLARATIVES, lineNumber, 0, s.division);
				s.section = null;
				return;
			}
			if (start >= areaA || !isName(first))
				return;
			Element parent = s.declaratives != null ? s.declaratives : s.division;
			if ("SECTION".equals(second)) { //$NON-NLS-1$
				s.section = add(first, SECTION, lineNumber, 0, parent);
			} else if (t[0].endsWith(".") && !isVerb(first)) { //$NON-NLS-1$
				add(first, PARAGRAPH, lineNumber, 0, s.section != null ? s.section : parent);
			}
			return;
		}
		if ("SECTION".equals(second)) { //$NON-NLS-1$
			s.section = add(first, DATA_SECTION, lineNumber, 0, s.division);
			s.fileDescription = null;
			s.items.clear();
			return;
		}
		if (type != DATA_DIVISION)
			return;
		Element container = s.section != null ? s.section : s.division;
		if (("FD".equals(first) || "SD".equals(first)) && second != null) { //$NON-NLS-1$ //$NON-NLS-2$
			s.fileDescription = add(second, "FD".equals(first) ? FD : SD, lineNumber, 0, container); //$NON-NLS-1$
			s.items.clear();
			return;
		}
		if (!LEVEL.matcher(first).matches())
			return;
		int level = Integer.parseInt(first);
		String name = second == null || !isName(second) || CLAUSES.contains(second) ? "FILLER" : second; //$NON-NLS-1$
		if (level == 88) {
			if (!s.items.isEmpty())
				add(name, DATA_ITEM, lineNumber, level, s.items.get(s.items.size() - 1));
			return;
		}
		if (level == 66) {
			if (!s.items.isEmpty())
				add(name, DATA_ITEM, lineNumber, level, s.items.get(0));
			return;
		}
		if (level < 1 || (level > 49 && level != 77))
			return;
		Element recordParent = s.fileDescription != null ? s.fileDescription : container;
		if (level == 1 || level == 77) {
			s.items.clear();
			if (level == 77)
				recordParent = container;
		} else {
			while (!s.items.isEmpty() && s.items.get(s.items.size() - 1).getLevel() >= level)
				s.items.remove(s.items.size() - 1);
		}
		Element parent = s.items.isEmpty() ? recordParent : s.items.get(s.items.size() - 1);
		Element item = add(name, DATA_ITEM, lineNumber, level, parent);
		if (level != 77)
			s.items.add(item);
	}

	private Element add(String data, int type, int lineNumber, int level, Element parent) {
		Element e = new Element(data, type, lineNumber, level, parent);
		elementLineMap.put(Integer.valueOf(lineNumber), e);
		return e;
	}

	private static String stripPeriod(String word) {
		return word.endsWith(".") ? word.substring(0, word.length() - 1) : word; //$NON-NLS-1$
	}

	private static String unquote(String word) {
		if (word.length() > 1 && (word.charAt(0) == '"' || word.charAt(0) == '\''))
			return word.substring(1, word.length() - 1);
		return word;
	}

	private static boolean isName(String word) {
		Matcher m = WORD.matcher(word);
		return m.matches();
	}

	/** Statements that may stand alone with a period and so are no paragraph name. */
	private static boolean isVerb(String word) {
		return word.startsWith("END-") || "EXIT".equals(word) || "GOBACK".equals(word) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| "CONTINUE".equals(word) || "ELSE".equals(word) || "STOP".equals(word); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Drops the model. */
	public void dispose() {
		startElement = null;
		elementLineMap = null;
		unusedEndList = null;
		parsedDocument = null;
	}
}
