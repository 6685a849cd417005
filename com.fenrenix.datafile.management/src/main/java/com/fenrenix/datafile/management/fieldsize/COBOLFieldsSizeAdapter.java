package com.fenrenix.datafile.management.fieldsize;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the data items of a COBOL record description and gives each its size in (9-bit) bytes,
 * by the OS 2200 rules of the field size tool: a DISPLAY item takes one byte per PIC position
 * (S, V and P take none), a COMP/BINARY item of n digits takes 2n/5 bytes rounded up to the next
 * multiple of 5 digits, less one when rounded (at least 1), COMP-1 one word (4 bytes), COMP-2 two
 * words; the key usages take their fixed sizes.
 * <p>
 * One row per data item (levels 66 and 88 are left out), in source order: {level, name, size of
 * one occurrence ("" for an item without PIC or size-giving usage, i.e. a group, "-1" for a usage
 * the tool cannot size), OCCURS count ("0" without), name it REDEFINES ("" without), "true" when it
 * has a PIC}. No data item gives a single row of nulls.
 */
public class COBOLFieldsSizeAdapter {

	public static final int LEVEL = 0, NAME = 1, SIZE = 2, OCCURS = 3, REDEFINES = 4, PIC = 5;

	private static final Pattern REPEAT = Pattern.compile("(.)\\((\\d+)\\)");

	public String[][] parseCOBOLFile(byte[] cobolFile) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String statement : statements(new String(cobolFile))) {
			String[] row = parseItem(statement);
			if (row != null) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			OS2200CorePlugin.logger.error("No data item found in the COBOL file");
			return new String[1][6];
		}
		return rows.toArray(new String[0][]);
	}

	/**
	 * Joins the program text of the lines (columns 8-72 of a line with a sequence area, else the
	 * whole line; comment lines dropped) and splits it into period-ended statements.
	 */
	private List<String> statements(String source) {
		StringBuilder text = new StringBuilder();
		for (String line : source.split("\r?\n|\r")) {
			String head = line.length() >= 7 ? line.substring(0, 6) : "";
			if (line.length() >= 7 && head.matches("[0-9 ]{6}")) {
				char indicator = line.charAt(6);
				if ("*/Dd".indexOf(indicator) >= 0) {
					continue;
				}
				line = line.substring(7, Math.min(72, line.length()));
			} else if (line.trim().startsWith("*")) {
				continue;
			}
			// Quoted literals (VALUE clauses) may hold periods and spaces: blank them out.
			text.append(line.replaceAll("\"[^\"]*\"|'[^']*'", "''")).append(' ');
		}
		List<String> statements = new ArrayList<String>();
		for (String statement : text.toString().split("\\.(\\s|$)")) {
			if (statement.trim().length() > 0) {
				statements.add(statement.trim().toUpperCase());
			}
		}
		return statements;
	}

	private String[] parseItem(String statement) {
		String[] tokens = statement.split("\\s+");
		if (!tokens[0].matches("\\d{1,2}")) {
			return null;
		}
		int level = Integer.parseInt(tokens[0]);
		if (level == 66 || level == 88 || level < 1 || (level > 49 && level != 77)) {
			return null;
		}
		String[] row = { String.valueOf(level), "FILLER", "", "0", "", "false" };
		int i = 1;
		if (tokens.length > 1 && !isClause(tokens[1])) {
			row[NAME] = tokens[1];
			i = 2;
		}
		String picture = null;
		String usage = null;
		for (; i < tokens.length; i++) {
			String token = tokens[i];
			if ((token.equals("PIC") || token.equals("PICTURE")) && i + 1 < tokens.length) {
				i += tokens[i + 1].equals("IS") ? 2 : 1;
				picture = i < tokens.length ? tokens[i] : "";
			} else if (token.equals("USAGE")) {
				if (i + 1 < tokens.length && tokens[i + 1].equals("IS")) {
					i++;
				}
				usage = i + 1 < tokens.length ? tokens[++i] : null;
			} else if (token.equals("OCCURS") && i + 1 < tokens.length && tokens[i + 1].matches("\\d+")) {
				row[OCCURS] = tokens[++i];
				// OCCURS n TO m: the file holds room for m.
				if (i + 2 < tokens.length && tokens[i + 1].equals("TO") && tokens[i + 2].matches("\\d+")) {
					row[OCCURS] = tokens[i + 2];
					i += 2;
				}
			} else if (token.equals("REDEFINES") && i + 1 < tokens.length) {
				row[REDEFINES] = tokens[++i];
			} else if (usage == null && isUsage(token)) {
				usage = token;
			}
		}
		if (picture != null) {
			row[PIC] = "true";
		}
		row[SIZE] = size(picture, usage == null ? "DISPLAY" : usage.replace("COMPUTATIONAL", "COMP"), picture == null && usage == null);
		return row;
	}

	private boolean isClause(String token) {
		return token.equals("PIC") || token.equals("PICTURE") || token.equals("USAGE") || token.equals("OCCURS")
				|| token.equals("REDEFINES") || token.equals("VALUE") || isUsage(token);
	}

	private boolean isUsage(String token) {
		return token.matches("COMP(UTATIONAL)?(-[0-9])?|BINARY(-1)?|DISPLAY(-[0-9])?|INDEX|PACKED-DECIMAL|DATABASE-KEY|AREA-KEY|ACCESS-KEY|AREA-NAME|SET-NAME|RECORD-NAME");
	}

	private String size(String picture, String usage, boolean group) {
		if (group) {
			return "";
		}
		switch (usage) {
		case "COMP-1":
		case "INDEX":
		case "DATABASE-KEY":
		case "AREA-KEY":
			return "4";
		case "COMP-2":
			return "8";
		case "ACCESS-KEY":
		case "AREA-NAME":
			return "12";
		case "SET-NAME":
		case "RECORD-NAME":
			return "30";
		default:
			break;
		}
		if (picture == null) {
			return "-1";
		}
		String positions = expand(picture);
		if (usage.equals("COMP") || usage.startsWith("BINARY") || usage.equals("COMP-4")) {
			if (positions.indexOf('1') >= 0) {
				return "-1";
			}
			return String.valueOf(binaryBytes(positions.replaceAll("[^9]", "").length()));
		}
		if (!usage.startsWith("DISPLAY") || positions.indexOf('1') >= 0) {
			return "-1";
		}
		return String.valueOf(positions.replaceAll("[SVP]", "").length());
	}

	/** X(3)9(2) gives XXX99. */
	private String expand(String picture) {
		Matcher m = REPEAT.matcher(picture);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, Matcher.quoteReplacement(m.group(1).repeat(Integer.parseInt(m.group(2)))));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** 5 digits give 2 bytes, 10 give 4, 6 give 3, 4 give 1. */
	private int binaryBytes(int digits) {
		if (digits <= 0) {
			return 1;
		}
		int remainder = digits % 5;
		return remainder == 0 ? 2 * digits / 5 : (digits + 5 - remainder) * 2 / 5 - 1;
	}
}
