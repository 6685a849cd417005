/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: DTP types and their Java classes, names, defaults and the editing
 * of imported items.
 */
package com.fenrenix.dtp.studio;

import com.fenrenix.dtp.xatmi.DtpAlphaNumericField;
import com.fenrenix.dtp.xatmi.DtpField;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.lang.model.SourceVersion;
import javax.resource.NotSupportedException;

public class Utils {

	static final int CHAR = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, DEC_T = 7, STRING = 8, CARRAY = 9;

	private static final String[] TYPE_TEXT = { "", "CHAR", "SHORT", "INT", "LONG", "FLOAT", "DOUBLE", "DEC_T", //$NON-NLS-1$
			"STRING", "CARRAY" }; //$NON-NLS-1$

	/** The Java classes a field of each DTP type may be mapped to; the first is the default. */
	private static final String[][] CLASSES = { {}, { "Character", "String", "Byte" }, { "Short", "Integer", "Long" }, //$NON-NLS-1$
			{ "Integer", "Long" }, { "Long", "BigInteger" }, { "Float", "Double" }, { "Double", "BigDecimal" }, //$NON-NLS-1$
			{ "BigDecimal" }, { "String", "Integer", "Long", "BigInteger", "BigDecimal" }, { "String", "byte[ ]" } }; //$NON-NLS-1$

	static boolean includeVersionComment;
	static boolean mcp;

	private Utils() {
	}

	public static void setIncludeVersionComment(boolean include) {
		includeVersionComment = include;
	}

	/** MCP COBOL: USAGE COMP is packed decimal there. */
	public static void setMCP(boolean isMcp) {
		mcp = isMcp;
	}

	public static String getDTPTypeText(int dtpType) {
		if (dtpType < 1) {
			throw new ArrayIndexOutOfBoundsException(dtpType);
		}
		return TYPE_TEXT[dtpType];
	}

	public static int getDTPTypeFromString(String text) {
		for (int i = 1; i < TYPE_TEXT.length; i++) {
			if (TYPE_TEXT[i].equalsIgnoreCase(text.trim())) {
				return i;
			}
		}
		throw new IllegalArgumentException("Unknown DTP type " + text); //$NON-NLS-1$
	}

	static int dtpType(DtpField field) {
		try {
			return field.getDTPDataType();
		} catch (NotSupportedException e) {
			return 0;
		}
	}

	public static String[] getClassesFor(DataItem item) {
		return CLASSES[item.getDTPType()].clone();
	}

	static String defaultClass(int dtpType) {
		return CLASSES[dtpType][0];
	}

	static String className(Class<?> javaClass) {
		return javaClass == byte[].class ? "byte[ ]" : javaClass.getSimpleName(); //$NON-NLS-1$
	}

	public static Class<?> getClassForName(String name) throws ClassNotFoundException {
		String n = name.replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (n.equals("byte[]")) { //$NON-NLS-1$
			return byte[].class;
		}
		return Class.forName((n.startsWith("Big") ? "java.math." : "java.lang.") + n); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	static DtpField newField(String name, int dtpType, Class<?> javaClass, int size) {
		if (dtpType == STRING || dtpType == CARRAY) {
			return new DtpAlphaNumericField(name, dtpType, javaClass, size);
		}
		return new DtpField(name, dtpType, javaClass, size);
	}

	/** Gives the item a field of the new type and class, keeping its size, value and string settings. */
	public static void updateDataItemAndField(DataItem item, int dtpType, Class<?> javaClass) {
		DtpField old = item.field;
		int size;
		try {
			size = old.getFieldSize();
		} catch (NotSupportedException e) {
			size = 0;
		}
		item.field = newField(old.getFieldName(), dtpType, javaClass, size);
		if (old instanceof DtpAlphaNumericField && item.field instanceof DtpAlphaNumericField) {
			DtpAlphaNumericField from = (DtpAlphaNumericField) old, to = (DtpAlphaNumericField) item.field;
			to.setTrimAllowed(from.getTrimAllowed());
			to.setTruncationAllowed(from.getTruncationAllowed());
			to.setWhiteSpaceWhenNull(from.getWhiteSpaceWhenNull());
			to.setFieldJustification(from.getFieldJustification());
		}
		Object value = old.getFieldValue();
		if (value != null) {
			updateDefault(value instanceof byte[] ? new String((byte[]) value) : value.toString(), item);
		}
	}

	/** Text that is not a positive number leaves the count unchanged. */
	public static void updateArraySize(String text, DataItem item) {
		try {
			int count = Integer.parseInt(text.trim());
			if (count > 0) {
				item.arraySize = count;
			}
		} catch (NumberFormatException e) {
			// not a count
		}
	}

	/** Sets the default value; text that does not fit the field's Java class is kept and marked bad. */
	public static void updateDefault(String text, DataItem item) {
		DtpField field = item.getField();
		item.badDefault = false;
		if (text.trim().isEmpty() && field.getJavaClass() != String.class) {
			field.setFieldValue(null);
			return;
		}
		try {
			field.setFieldValue(convert(text, field.getJavaClass()));
		} catch (RuntimeException e) {
			field.setFieldValue(text);
			item.badDefault = true;
		}
	}

	static Object convert(String text, Class<?> javaClass) {
		String t = text.trim();
		if (javaClass == String.class) {
			return text;
		} else if (javaClass == byte[].class) {
			return text.getBytes();
		} else if (javaClass == Character.class) {
			if (text.length() != 1) {
				throw new IllegalArgumentException(text);
			}
			return text.charAt(0);
		} else if (javaClass == BigDecimal.class) {
			return new BigDecimal(t);
		} else if (javaClass == BigInteger.class) {
			return new BigInteger(t);
		}
		try {
			return javaClass.getMethod("valueOf", String.class).invoke(null, t); //$NON-NLS-1$
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	public static String defaultValueString(Object value) {
		if (value instanceof String) {
			return '"' + (String) value + '"';
		} else if (value instanceof Character) {
			return "'" + value + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (value instanceof byte[]) {
			return '"' + new String((byte[]) value) + '"';
		}
		return value.toString();
	}

	public static String formatNumber(int number) {
		return String.format("%02d", number); //$NON-NLS-1$
	}

	public static String capitalize(String name) {
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	public static boolean isValidJavaIdentifier(String name) {
		return SourceVersion.isIdentifier(name);
	}

	public static boolean isReservedWord(String name) {
		return SourceVersion.isKeyword(name);
	}

	public static String getNameToolTipText(Object element) {
		if (element instanceof COBOLRecord) {
			return "COBOL record " + ((COBOLRecord) element).top.cobolName; //$NON-NLS-1$
		} else if (element instanceof CobolDataItem) {
			return "COBOL name " + ((CobolDataItem) element).cobolName; //$NON-NLS-1$
		} else if (element instanceof Record) {
			return "View " + ((Record) element).getName(); //$NON-NLS-1$
		}
		return "View field " + ((DataItem) element).getName(); //$NON-NLS-1$
	}

	/** Parses the edited clauses and applies them to the item (a group takes OCCURS and REDEFINES only). */
	public static void updateCobolDeclaration(String declaration, CobolDataItem item) throws ParseException {
		Importer.Clauses clauses = Importer.parseClauses(declaration.trim().split("\\s+"), 0); //$NON-NLS-1$
		boolean group = item instanceof CobolRecordItem;
		if (group != clauses.isGroup()) {
			throw new ParseException((group ? "A group item takes no PICTURE or USAGE: " : "An elementary item needs a PICTURE: ") //$NON-NLS-1$ //$NON-NLS-2$
					+ declaration);
		}
		if (!group) {
			clauses.applyTo(item);
		}
		item.arraySize = clauses.occurs;
		item.redefines = clauses.redefines;
		item.declaration = declaration.trim();
	}
}
