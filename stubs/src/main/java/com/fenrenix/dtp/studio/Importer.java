/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: reads COBOL record descriptions (type 0: level numbers, PICTURE,
 * USAGE, OCCURS, REDEFINES, VALUE; fixed or free format) or TIP view files (type 1: VIEW ... END)
 * into records, each with its source listing and the styled ranges of that listing.
 */
package com.fenrenix.dtp.studio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Importer {

	private static final Set<String> KEYWORDS = Set.of("PIC", "PICTURE", "OCCURS", "REDEFINES", "VALUE", "VALUES", //$NON-NLS-1$
			"USAGE", "IS", "COMP", "COMP-1", "COMP-2", "COMP-3", "COMP-4", "COMP-5", "COMPUTATIONAL", "BINARY", //$NON-NLS-1$
			"DISPLAY", "PACKED-DECIMAL", "SIGN", "SYNC", "SYNCHRONIZED", "JUST", "JUSTIFIED", "BLANK", "TIMES", //$NON-NLS-1$
			"INDEXED", "DEPENDING", "EXTERNAL", "GLOBAL", "LEADING", "TRAILING"); //$NON-NLS-1$

	private final File file;
	private final BufferedReader reader;
	private final int recordType;
	private final LinkedList<Record> records = new LinkedList<Record>();

	/** @param recordType 0 = COBOL record descriptions, 1 = view records */
	public Importer(File file, BufferedReader reader, int recordType) {
		this.file = file;
		this.reader = reader;
		this.recordType = recordType;
	}

	public LinkedList<Record> getImportedRecordList() {
		return records;
	}

	public void importRecords() throws IOException {
		String text;
		if (reader != null) {
			StringBuilder sb = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				sb.append(line).append('\n');
			}
			text = sb.toString();
		} else {
			text = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
		}
		text = text.replace("\r\n", "\n").replace('\r', '\n'); //$NON-NLS-1$ //$NON-NLS-2$
		if (recordType == 0) {
			importCobol(text);
		} else {
			importViews(text);
		}
	}

	// ---------------------------------------------------------------- COBOL

	private static final class Token {
		final int start;
		final String text;

		Token(int start, String text) {
			this.start = start;
			this.text = text;
		}
	}

	/** Blanks sequence area, indicator and comments (keeping offsets), so only entries remain. */
	private static String clean(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (String line : text.split("\n", -1)) { //$NON-NLS-1$
			char[] c = line.toCharArray();
			boolean fixed = c.length > 6 && line.substring(0, 6).matches("[0-9 ]{6}") && " *-/D".indexOf(c[6]) >= 0; //$NON-NLS-1$ //$NON-NLS-2$
			int comment = -1;
			if (fixed) {
				comment = (c[6] == '*' || c[6] == '/') ? 0 : 72;
				for (int i = 0; i < 7; i++) {
					c[i] = ' ';
				}
			} else if (line.trim().startsWith("*")) { //$NON-NLS-1$
				comment = 0;
			} else {
				comment = line.indexOf("*>"); //$NON-NLS-1$
			}
			for (int i = Math.max(comment, 0); comment >= 0 && i < c.length; i++) {
				c[i] = ' ';
			}
			out.append(c).append('\n');
		}
		return out.toString();
	}

	private static List<Token> tokenize(String text) {
		List<Token> tokens = new ArrayList<Token>();
		int i = 0, n = text.length();
		while (i < n) {
			char ch = text.charAt(i);
			if (Character.isWhitespace(ch) || ch == ',' || ch == ';') {
				i++;
				continue;
			}
			int start = i;
			if (ch == '\'' || ch == '"') {
				int end = text.indexOf(ch, i + 1);
				i = end < 0 ? n : end + 1;
			} else {
				while (i < n && !Character.isWhitespace(text.charAt(i))) {
					i++;
				}
			}
			String word = text.substring(start, i);
			if (word.length() > 1 && word.endsWith(".")) { //$NON-NLS-1$
				tokens.add(new Token(start, word.substring(0, word.length() - 1)));
				tokens.add(new Token(i - 1, ".")); //$NON-NLS-1$
			} else {
				tokens.add(new Token(start, word));
			}
		}
		return tokens;
	}

	private void importCobol(String text) {
		List<Token> tokens = tokenize(clean(text));
		Deque<CobolRecordItem> groups = new ArrayDeque<CobolRecordItem>();
		COBOLRecord record = null;
		int recordStart = 0;
		int i = 0;
		while (i < tokens.size()) {
			int entryStart = i;
			while (i < tokens.size() && !tokens.get(i).text.equals(".")) { //$NON-NLS-1$
				i++;
			}
			List<Token> entry = tokens.subList(entryStart, i++);
			if (entry.isEmpty()) {
				continue;
			}
			Token first = entry.get(0);
			int level = first.text.matches("\\d{1,2}") ? Integer.parseInt(first.text) : -1; //$NON-NLS-1$
			int lineStart = text.lastIndexOf('\n', first.start) + 1;
			if (level < 0 || level == 1 || level == 77) {
				finish(record, text, recordStart, lineStart);
				record = null;
				groups.clear();
			}
			if (level < 0 || level == 66 || level == 88 || (record == null && level != 1 && level != 77)) {
				continue;
			}
			boolean named = entry.size() > 1 && !KEYWORDS.contains(entry.get(1).text.toUpperCase());
			String cobolName = named ? entry.get(1).text : "FILLER"; //$NON-NLS-1$
			int clauseStart = named ? 2 : 1;
			StringBuilder declaration = new StringBuilder();
			for (Token t : entry.subList(clauseStart, entry.size())) {
				declaration.append(declaration.length() == 0 ? "" : " ").append(t.text); //$NON-NLS-1$ //$NON-NLS-2$
			}
			List<TextStyleDescriptor> styles = new ArrayList<TextStyleDescriptor>();
			styles.add(new TextStyleDescriptor(first.start, first.text.length(), TextTypeEnum.COBOL_LEVEL_NUMBER));
			if (named) {
				Token nameToken = entry.get(1);
				styles.add(new TextStyleDescriptor(nameToken.start, nameToken.text.length(),
						record == null ? TextTypeEnum.RECORD_NAME : TextTypeEnum.FIELD_NAME));
			}
			Clauses clauses;
			try {
				String[] words = new String[entry.size() - clauseStart];
				for (int w = 0; w < words.length; w++) {
					words[w] = entry.get(clauseStart + w).text;
				}
				clauses = parseClauses(words, 0);
			} catch (ParseException e) {
				warn(record, entry, recordStart);
				continue;
			}
			while (!groups.isEmpty() && groups.peek().level >= level) {
				groups.pop();
			}
			if (record == null) {
				if (!clauses.isGroup()) {
					continue; // an elementary level-01/77 item is no record
				}
				CobolRecordItem top = new CobolRecordItem(level, javaName(cobolName, null), cobolName, declaration.toString());
				record = new COBOLRecord(top);
				recordStart = lineStart;
				groups.push(top);
			} else {
				CobolRecordItem parent = groups.peek();
				String name = javaName(cobolName, record.top);
				CobolDataItem item = clauses.isGroup()
						? new CobolRecordItem(level, name, cobolName, declaration.toString())
						: new CobolDataItem(level, name, cobolName, declaration.toString());
				try {
					if (!clauses.isGroup()) {
						clauses.applyTo(item);
					}
				} catch (ParseException e) {
					warn(record, entry, recordStart);
					continue;
				}
				item.parent = parent;
				item.arraySize = clauses.occurs;
				item.redefines = clauses.redefines;
				parent.nestedItems.add(item);
				if (item instanceof CobolRecordItem) {
					((CobolRecordItem) item).record = record;
					groups.push((CobolRecordItem) item);
				}
			}
			for (TextStyleDescriptor s : styles) {
				record.textStyles.add(new TextStyleDescriptor(s.getStart() - recordStart, s.getLength(), s.getTextType()));
			}
		}
		finish(record, text, recordStart, text.length());
	}

	/** Marks the record as in error and the entry as a warning in its listing. */
	private static void warn(COBOLRecord record, List<Token> entry, int recordStart) {
		if (record != null) {
			Token first = entry.get(0), last = entry.get(entry.size() - 1);
			record.errorState = true;
			record.textStyles.add(new TextStyleDescriptor(first.start - recordStart,
					last.start + last.text.length() - first.start, TextTypeEnum.WARNING));
		}
	}

	private void finish(Record record, String text, int start, int end) {
		if (record != null) {
			record.sourceListing = text.substring(start, end).stripTrailing();
			records.add(record);
		}
	}

	/** COBOL-NAME becomes cobolName; fillers are numbered; a name taken in the record gets a number. */
	private static String javaName(String cobolName, CobolRecordItem top) {
		StringBuilder sb = new StringBuilder();
		for (String part : cobolName.toLowerCase().split("[-_]+")) { //$NON-NLS-1$
			sb.append(sb.length() == 0 ? part : Utils.capitalize(part));
		}
		String base = sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0)) ? "f" + sb : sb.toString(); //$NON-NLS-1$
		if (Utils.isReservedWord(base)) {
			base += "Field"; //$NON-NLS-1$
		}
		String name = base.equals("filler") && top != null ? "filler1" : base; //$NON-NLS-1$ //$NON-NLS-2$
		for (int n = 2; top != null && top.holds(name, null); n++) {
			name = base + n;
		}
		return name;
	}

	/** The clauses of one data description entry. */
	static final class Clauses {
		String picture;
		String usage = "DISPLAY"; //$NON-NLS-1$
		int occurs = 1;
		String redefines;
		String value;

		boolean isGroup() {
			return picture == null && !usage.equals("COMP-1") && !usage.equals("COMP-2"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/** Gives an elementary item the field its PICTURE and USAGE describe. */
		void applyTo(DataItem item) throws ParseException {
			int type, size = 0;
			String javaClass;
			if (usage.equals("COMP-1")) { //$NON-NLS-1$
				type = Utils.FLOAT;
				javaClass = "Float"; //$NON-NLS-1$
			} else if (usage.equals("COMP-2")) { //$NON-NLS-1$
				type = Utils.DOUBLE;
				javaClass = "Double"; //$NON-NLS-1$
			} else {
				String pic = expand(picture.toUpperCase());
				if (pic.matches("S?[9P]*V?[9P]*") && pic.matches(".*9.*")) { //$NON-NLS-1$ //$NON-NLS-2$
					int digits = pic.replaceAll("[^9P]", "").length(); //$NON-NLS-1$ //$NON-NLS-2$
					int scale = pic.contains("V") ? pic.substring(pic.indexOf('V')).replaceAll("[^9]", "").length() : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					boolean binary = usage.matches("COMP|COMP-4|COMP-5|BINARY") && !Utils.mcp; //$NON-NLS-1$
					boolean packed = usage.equals("COMP-3") || usage.equals("PACKED-DECIMAL") || (usage.equals("COMP") && Utils.mcp); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					if (binary && scale == 0) {
						type = digits <= 4 ? Utils.SHORT : digits <= 9 ? Utils.INT : Utils.LONG;
						javaClass = digits <= 4 ? "Short" : digits <= 9 ? "Integer" : "Long"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} else {
						type = Utils.STRING;
						size = packed ? digits / 2 + 1 : binary ? (digits <= 4 ? 2 : digits <= 9 ? 4 : 8) : digits;
						javaClass = scale > 0 ? "BigDecimal" : digits <= 9 ? "Integer" : digits <= 18 ? "Long" : "BigInteger"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
				} else if (pic.matches("[XA9ZB0/,.+\\-*$SVCRD]+")) { //$NON-NLS-1$
					type = Utils.STRING;
					size = pic.replaceAll("[SV]", "").length(); //$NON-NLS-1$ //$NON-NLS-2$
					javaClass = "String"; //$NON-NLS-1$
				} else {
					throw new ParseException("Unsupported PICTURE " + picture); //$NON-NLS-1$
				}
			}
			try {
				item.field = Utils.newField(item.getName(), type, Utils.getClassForName(javaClass), size);
			} catch (ClassNotFoundException e) {
				throw new ParseException(e.getMessage());
			}
			if (value != null) {
				Utils.updateDefault(value, item);
			}
		}
	}

	private static final Pattern REPEAT = Pattern.compile("(.)\\((\\d+)\\)"); //$NON-NLS-1$

	/** X(3)9(2) becomes XXX99. */
	static String expand(String picture) throws ParseException {
		Matcher m = REPEAT.matcher(picture);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(sb, m.group(1).repeat(Integer.parseInt(m.group(2))).replace("$", "\\$")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		m.appendTail(sb);
		if (sb.indexOf("(") >= 0 || sb.indexOf(")") >= 0 || sb.length() == 0) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new ParseException("Bad PICTURE " + picture); //$NON-NLS-1$
		}
		return sb.toString();
	}

	static Clauses parseClauses(String[] clauseWords, int from) throws ParseException {
		Clauses c = new Clauses();
		List<String> kept = new ArrayList<String>();
		for (int i = from; i < clauseWords.length; i++) {
			if (!clauseWords[i].equalsIgnoreCase("IS") && !clauseWords[i].isEmpty()) { //$NON-NLS-1$
				kept.add(clauseWords[i]);
			}
		}
		String[] words = kept.toArray(new String[0]);
		for (int i = 0; i < words.length; i++) {
			String w = words[i].toUpperCase();
			String next = i + 1 < words.length ? words[i + 1] : null;
			switch (w) {
			case "PIC": //$NON-NLS-1$
			case "PICTURE": //$NON-NLS-1$
				c.picture = require(next, w);
				i++;
				break;
			case "USAGE": //$NON-NLS-1$
				c.usage = usage(require(next, w));
				i++;
				break;
			case "REDEFINES": //$NON-NLS-1$
				c.redefines = require(next, w);
				i++;
				break;
			case "OCCURS": //$NON-NLS-1$
				try {
					c.occurs = Integer.parseInt(require(next, w));
					if (i + 3 < words.length && words[i + 2].equalsIgnoreCase("TO")) { //$NON-NLS-1$
						c.occurs = Integer.parseInt(words[i + 3]);
						i += 2;
					}
				} catch (NumberFormatException e) {
					throw new ParseException("OCCURS needs a count: " + next); //$NON-NLS-1$
				}
				i++;
				break;
			case "VALUE": //$NON-NLS-1$
			case "VALUES": //$NON-NLS-1$
				String v = require(next, w);
				i++;
				String u = v.toUpperCase();
				c.value = u.matches("ZEROE?S?") ? "0" : u.matches("SPACES?") ? "" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						: v.matches("(['\"]).*\\1") ? v.substring(1, v.length() - 1) : v; //$NON-NLS-1$
				break;
			default:
				if (w.startsWith("COMP") || w.equals("BINARY") || w.equals("DISPLAY") || w.equals("PACKED-DECIMAL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					c.usage = usage(w);
				}
				// other clauses (SIGN, SYNC, JUST, TIMES, INDEXED BY ...) do not change the layout here
			}
		}
		return c;
	}

	private static String usage(String word) {
		String u = word.toUpperCase().replace("COMPUTATIONAL", "COMP"); //$NON-NLS-1$ //$NON-NLS-2$
		return u.equals("COMP-4") || u.equals("COMP-5") ? "BINARY" : u; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String require(String word, String clause) throws ParseException {
		if (word == null) {
			throw new ParseException(clause + " needs a value"); //$NON-NLS-1$
		}
		return word;
	}

	// ---------------------------------------------------------------- views

	private void importViews(String text) {
		ViewRecord view = null;
		int viewStart = 0, offset = 0;
		for (String line : text.split("\n", -1)) { //$NON-NLS-1$
			int hash = line.indexOf('#');
			String content = hash >= 0 ? line.substring(0, hash) : line;
			String[] w = content.trim().isEmpty() ? new String[0] : content.trim().split("\\s+"); //$NON-NLS-1$
			if (w.length >= 2 && w[0].equals("VIEW")) { //$NON-NLS-1$
				view = new ViewRecord(w[1]);
				viewStart = offset;
				view.textStyles.add(new TextStyleDescriptor(line.indexOf(w[1], 4), w[1].length(), TextTypeEnum.RECORD_NAME));
			} else if (view != null && w.length >= 1 && w[0].equals("END")) { //$NON-NLS-1$
				view.sourceListing = text.substring(viewStart, offset + line.length());
				records.add(view);
				view = null;
			} else if (view != null && w.length > 0) {
				int at = offset - viewStart + line.indexOf(w[0]);
				try {
					if (w.length < 7) {
						throw new IllegalArgumentException(content);
					}
					int type = Utils.getDTPTypeFromString(w[0]);
					ViewItem item = new ViewItem(view, w[1], w[6]);
					item.field = Utils.newField(w[1], type, Utils.getClassForName(Utils.defaultClass(type)),
							w[5].equals("-") ? 0 : Integer.parseInt(w[5])); //$NON-NLS-1$
					item.arraySize = Integer.parseInt(w[3]);
					if (!w[6].equals("-")) { //$NON-NLS-1$
						Utils.updateDefault(w[6].replaceAll("^[\"']|[\"']$", ""), item); //$NON-NLS-1$ //$NON-NLS-2$
					}
					view.items.add(item);
					view.textStyles.add(new TextStyleDescriptor(at, w[0].length(), TextTypeEnum.OTHER));
					view.textStyles.add(new TextStyleDescriptor(offset - viewStart + line.indexOf(w[1], line.indexOf(w[0]) + w[0].length()),
							w[1].length(), TextTypeEnum.FIELD_NAME));
				} catch (Exception e) {
					view.errorState = true;
					view.textStyles.add(new TextStyleDescriptor(at, content.trim().length(), TextTypeEnum.WARNING));
				}
			}
			offset += line.length() + 1;
		}
	}
}
