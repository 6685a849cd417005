package com.fenrenix.tde.plus.editor.plus;

/**
 * Word lists for the Plus editor. Every entry is lowercase, so mixed-case source text must be
 * lower-cased or compared ignoring case to match.
 */
public interface IPlusLanguageWords {
	
	/**
	 * Alphabetical order. Several words, such as area, ascii, assigned, automatic, based,
	 * condition, framed, like, range, semaphorable and writeonly, are also in types, so a word can
	 * belong to more than one list.
	 */
	public static final String[] keywords = {
		"a", //$NON-NLS-1$
		"abs", //$NON-NLS-1$
		"absolute", //$NON-NLS-1$
		"activate", //$NON-NLS-1$
		"activity", //$NON-NLS-1$
		"all", //$NON-NLS-1$
		"allocate", //$NON-NLS-1$
		"allocation", //$NON-NLS-1$
		"and", //$NON-NLS-1$
		"area", //$NON-NLS-1$
		"ascii", //$NON-NLS-1$
		"assigned", //$NON-NLS-1$
		"attribute", //$NON-NLS-1$
		"automatic", //$NON-NLS-1$
		"autostack", //$NON-NLS-1$
		"b", //$NON-NLS-1$
		"based", //$NON-NLS-1$
		"basenpe", //$NON-NLS-1$
		"begin", //$NON-NLS-1$
		"bitsize", //$NON-NLS-1$
		"bound", //$NON-NLS-1$
		"by", //$NON-NLS-1$
		"bytesize", //$NON-NLS-1$
		"capsule", //$NON-NLS-1$
		"case", //$NON-NLS-1$
		"caseentry", //$NON-NLS-1$
		"char", //$NON-NLS-1$
		"check", //$NON-NLS-1$
		"clearspinlock", //$NON-NLS-1$
		"close", //$NON-NLS-1$
		"column", //$NON-NLS-1$
		"compile", //$NON-NLS-1$
		"condition", //$NON-NLS-1$
		"const", //$NON-NLS-1$
		"constrained", //$NON-NLS-1$
		"control", //$NON-NLS-1$
		"copy", //$NON-NLS-1$
		"declare", //$NON-NLS-1$
		"define", //$NON-NLS-1$
		"delete", //$NON-NLS-1$
		"do", //$NON-NLS-1$
		"drop", //$NON-NLS-1$
		"e", //$NON-NLS-1$
		"edit", //$NON-NLS-1$
		"eject", //$NON-NLS-1$
		"else", //$NON-NLS-1$
		"empty", //$NON-NLS-1$
		"end", //$NON-NLS-1$
		"endcase", //$NON-NLS-1$
		"endfile", //$NON-NLS-1$
		"eqv", //$NON-NLS-1$
		"execstack", //$NON-NLS-1$
		"exit", //$NON-NLS-1$
		"extend", //$NON-NLS-1$
		"f", //$NON-NLS-1$
		"file", //$NON-NLS-1$
		"filesize", //$NON-NLS-1$
		"first", //$NON-NLS-1$
		"floatstatic", //$NON-NLS-1$
		"for", //$NON-NLS-1$
		"framed", //$NON-NLS-1$
		"free", //$NON-NLS-1$
		"from", //$NON-NLS-1$
		"get", //$NON-NLS-1$
		"global", //$NON-NLS-1$
		"go", //$NON-NLS-1$
		"goto", //$NON-NLS-1$
		"h", //$NON-NLS-1$
		"hold", //$NON-NLS-1$
		"if", //$NON-NLS-1$
		"in", //$NON-NLS-1$
		"include", //$NON-NLS-1$
		"init", //$NON-NLS-1$
		"initiate", //$NON-NLS-1$
		"inline", //$NON-NLS-1$
		"input", //$NON-NLS-1$
		"into", //$NON-NLS-1$
		"is", //$NON-NLS-1$
		"iterate", //$NON-NLS-1$
		"keyfrom", //$NON-NLS-1$
		"land", //$NON-NLS-1$
		"last", //$NON-NLS-1$
		"leqv", //$NON-NLS-1$
		"level", //$NON-NLS-1$
		"like", //$NON-NLS-1$
		"link", //$NON-NLS-1$
		"list", //$NON-NLS-1$
		"lnot", //$NON-NLS-1$
		"loc", //$NON-NLS-1$
		"local", //$NON-NLS-1$
		"lor", //$NON-NLS-1$
		"lxor", //$NON-NLS-1$
		"major", //$NON-NLS-1$
		"max", //$NON-NLS-1$
		"min", //$NON-NLS-1$
		"minor", //$NON-NLS-1$
		"mod", //$NON-NLS-1$
		"module", //$NON-NLS-1$
		"multi", //$NON-NLS-1$
		"no", //$NON-NLS-1$
		"not", //$NON-NLS-1$
		"null", //$NON-NLS-1$
		"o", //$NON-NLS-1$
		"object", //$NON-NLS-1$
		"of", //$NON-NLS-1$
		"offset", //$NON-NLS-1$
		"open", //$NON-NLS-1$
		"options", //$NON-NLS-1$
		"or", //$NON-NLS-1$
		"ord", //$NON-NLS-1$
		"otherwise", //$NON-NLS-1$
		"output", //$NON-NLS-1$
		"page", //$NON-NLS-1$
		"paged", //$NON-NLS-1$
		"pct", //$NON-NLS-1$
		"plsstack", //$NON-NLS-1$
		"previous", //$NON-NLS-1$
		"print", //$NON-NLS-1$
		"printer", //$NON-NLS-1$
		"priority", //$NON-NLS-1$
		"private", //$NON-NLS-1$
		"procedure", //$NON-NLS-1$
		"public", //$NON-NLS-1$
		"put", //$NON-NLS-1$
		"quarter", //$NON-NLS-1$
		"queue", //$NON-NLS-1$
		"r", //$NON-NLS-1$
		"raise", //$NON-NLS-1$
		"range", //$NON-NLS-1$
		"read", //$NON-NLS-1$
		"record", //$NON-NLS-1$
		"recursive", //$NON-NLS-1$
		"reentrant", //$NON-NLS-1$
		"reference", //$NON-NLS-1$
		"registers", //$NON-NLS-1$
		"release", //$NON-NLS-1$
		"reserve", //$NON-NLS-1$
		"result", //$NON-NLS-1$
		"resume", //$NON-NLS-1$
		"return", //$NON-NLS-1$
		"rewrite", //$NON-NLS-1$
		"save", //$NON-NLS-1$
		"section", //$NON-NLS-1$
		"semaphorable", //$NON-NLS-1$
		"seminit", //$NON-NLS-1$
		"sequential", //$NON-NLS-1$
		"setting", //$NON-NLS-1$
		"signerror", //$NON-NLS-1$
		"single", //$NON-NLS-1$
		"skip", //$NON-NLS-1$
		"source", //$NON-NLS-1$
		"spin", //$NON-NLS-1$
		"stackoverflow", //$NON-NLS-1$
		"storage", //$NON-NLS-1$
		"stream", //$NON-NLS-1$
		"string", //$NON-NLS-1$
		"stringrange", //$NON-NLS-1$
		"subscriptrange", //$NON-NLS-1$
		"switch", //$NON-NLS-1$
		"switchrange", //$NON-NLS-1$
		"system", //$NON-NLS-1$
		"term", //$NON-NLS-1$
		"then", //$NON-NLS-1$
		"third", //$NON-NLS-1$
		"time", //$NON-NLS-1$
		"title", //$NON-NLS-1$
		"to", //$NON-NLS-1$
		"transform", //$NON-NLS-1$
		"type", //$NON-NLS-1$
		"unlock", //$NON-NLS-1$
		"update", //$NON-NLS-1$
		"user", //$NON-NLS-1$
		"wait", //$NON-NLS-1$
		"while", //$NON-NLS-1$
		"wordsize", //$NON-NLS-1$
		"write", //$NON-NLS-1$
		"writeonly", //$NON-NLS-1$
		"x", //$NON-NLS-1$
		"xor", //$NON-NLS-1$
	};
	
	/**
	 * Entries here may also appear in keywords. Which list a shared word counts under depends on
	 * the order in which a caller checks them.
	 */
	public static final String[] types = {
		"area", //$NON-NLS-1$
		"ascii", //$NON-NLS-1$
		"assigned", //$NON-NLS-1$
		"automatic", //$NON-NLS-1$
		"based", //$NON-NLS-1$
		"bit", //$NON-NLS-1$
		"bits", //$NON-NLS-1$
		"byte", //$NON-NLS-1$
		"bytes", //$NON-NLS-1$
		"character", //$NON-NLS-1$
		"characters", //$NON-NLS-1$
		"condition", //$NON-NLS-1$
		"constant", //$NON-NLS-1$
		"decimal", //$NON-NLS-1$
		"ebcdic", //$NON-NLS-1$
		"exported", //$NON-NLS-1$
		"external", //$NON-NLS-1$
		"fieldata", //$NON-NLS-1$
		"framed", //$NON-NLS-1$
		"imported", //$NON-NLS-1$
		"inherit", //$NON-NLS-1$
		"inhibit", //$NON-NLS-1$
		"integer", //$NON-NLS-1$
		"internal", //$NON-NLS-1$
		"like", //$NON-NLS-1$
		"locatable", //$NON-NLS-1$
		"locator", //$NON-NLS-1$
		"locator", //$NON-NLS-1$
		"lock", //$NON-NLS-1$
		"lockable", //$NON-NLS-1$
		"logical", //$NON-NLS-1$
		"long", //$NON-NLS-1$
		"machine", //$NON-NLS-1$
		"mapped", //$NON-NLS-1$
		"packed", //$NON-NLS-1$
		"pointer", //$NON-NLS-1$
		"range", //$NON-NLS-1$
		"readonly", //$NON-NLS-1$
		"real", //$NON-NLS-1$
		"semaphorable", //$NON-NLS-1$
		"semaphore", //$NON-NLS-1$
		"shared", //$NON-NLS-1$
		"short", //$NON-NLS-1$
		"signed", //$NON-NLS-1$
		"static", //$NON-NLS-1$
		"status", //$NON-NLS-1$
		"unalterable", //$NON-NLS-1$
		"unshared", //$NON-NLS-1$
		"unsigned", //$NON-NLS-1$
		"word", //$NON-NLS-1$
		"words", //$NON-NLS-1$
		"writeonly", //$NON-NLS-1$
	};

	/**
	 * Only the two boolean literals are treated as constants.
	 */
	public static final String[] constants = {
		"false", //$NON-NLS-1$
		"true", //$NON-NLS-1$
	};

	/**
	 * Holds the three arrays themselves, not their words, in the order keywords, types, constants.
	 * allWords.length is 3, and allWords[1] is the whole types array. Each element must be cast to
	 * String[] before use.
	 */
	public static final Object allWords[] = {
		keywords,
		types,
		constants
	};

}
