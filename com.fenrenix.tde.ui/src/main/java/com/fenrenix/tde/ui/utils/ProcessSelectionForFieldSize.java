package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

import org.apache.commons.lang.math.NumberUtils;

/**
 * This class provides methods to process the selection / code snippet on which Field size needs to be calculated.
 * 
 */
public class ProcessSelectionForFieldSize {

	// ------------------
	// Final Integers
	// ------------------

	/** An integer representing the flag for Bits. */
	private final int BITS = 0;
	/** An integer representing the flag for Bytes. */
	private final int BYTES = 1;
	/** An integer representing the flag for Words. */
	private final int WORDS = 2;

	// ---------------------
	// Final Strings
	// ---------------------

	/** A final string representing a new-line character. */
	private final String LF = "\n";
	/** A final string representing empty string. */
	private final String EMPTY_STR = "";
	/** A final string representing a single space. */
	private final String SINGLE_SPACE = " ";
	/** A final string representing two spaces. */
	private final String TWO_SPACES = "  ";
	/** A final string representing a new-line character. */
	private final String NEW_LINE = "\n";
	/** A final string representing a string among the TO clause. */
	private final String TO_STR = "TO ";
	/** A final string representing a 6-space indentation. */
	private final String SIX_SPACES = "      ";
	/** A final string representing an 80 character line. */
	private final String EIGHTY_SPACES = "                                                                                ";
	/** A final string representing the possible characters for comment/debug lines. */
	private final String CHARS_FOR_COMMENT = "*D-/";
	/** A final string representing a period. */
	private final String PERIOD = ".";
	/**
	 * A final string representing supported levels.
	 */
	private final String LEVEL_NUMS = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,66,77,88";
	/** A final string representing a keyword in COBOL. */
	private final String PICTURE = " PICTURE ";
	/** A final string representing a keyword in COBOL. */
	private final String PIC = " PIC ";
	/** A final string representing a keyword in COBOL. */
	private final String OCCURS = " OCCURS ";
	/** A final string representing a keyword in COBOL. */
	private final String BINARY = " BINARY";
	/** A final string representing a keyword in COBOL. */
	private final String COMPUTATIONAL = " COMP";
	/** A final string representing a keyword in COBOL. */
	private final String REDEFINES = " REDEFINES ";
	/** A final string representing the open bracket. */
	private final String OPEN_BRACKET = "(";
	/** A final string representing the closed bracket. */
	private final String CLOSED_BRACKET = ")";
	/** A final string representing a colon. */
	private final String COLON = ":";
	/** A final string representing a comma. */
	private final String COMMA = ",";
	/** A final string representing an underscore. */
	private final String UNDERSCORE = "_";
	/** A final string representing a hyphen. */
	private final String HYPHEN = "-";
	/** A final string representing binary. */
	private final String BIN = "1";
	/** A final string representing character. */
	private final String CHAR = "X";
	/** A final string representing numeric. */
	private final String NUM = "9";
	/** A final string representing bits. */
	private final String BIT = "b";
	/** A final string representing bytes. */
	private final String BYTE = "B";
	/** A final string representing occurs. */
	private final String OCC = "O";
	/** A final string representing computational. */
	private final String COMP = "C";
	/** A final string representing implied decimal. */
	private final String IMPLIED_DEC = "V9";
	/** A final string representing actual decimal. */
	private final String ACTUAL_DEC = ".9";
	/** A final string representing the padded text for starts at byte N. */
	private final String LOOKUP_STARTER = "- Starts ";
	/** A final string representing the assumed occurrence. */
	private final String ASSUMED_OCCURS = "1";
	/** A final string representing zero. */
	private final String ZERO_STR = "0";
	/** A final string representing the display format of the numbers. */
	private final String BIT_FORMATTER = "#.##";
	/** A final string representing Bits. */
	private final String BIT_APPENDER = "bits";
	/** A final string representing Bytes. */
	private final String BYTE_APPENDER = "bytes";
	/** A final string representing Words. */
	private final String WORD_APPENDER = "words";
	/** A final string representing USAGE clause in COBOL. */
	private final String USAGE = " USAGE ";
	/** A final string representing COMPUTATIONAL clause in Usage. */
	private final String COMPUTATIONAL_STR = "COMPUTATIONAL";
	/** A final string representing COMP clause is shorthand for COMPUTATIONAL. */
	private final String COMP_STR = "COMP";
	/** A final string representing DISPLAY clause in Usage. */
	private final String DISPLAY_STR = "DISPLAY";
	/** A final string representing DISP clause is shorthand for DISPLAY. */
	private final String DISP_STR = "DISP";
	/** A final string representing special levels like Level-88. */
	private final String SPL_LEVELS = "88";

	// ------------------
	// Final Integers
	// ------------------

	/** A final integer representing the bits equivalent of a Byte. */
	private final int BYTE_TO_BIT_FACTOR = 9;
	/** A final integer representing the bits equivalent of a Word. */
	private final int WORD_TO_BIT_FACTOR = 36;
	/** A final integer representing growth of the results array. */
	private final int ARRAY_GROWTH = 50;

	// -----------------------------------
	// Temporary variables used locally
	// -----------------------------------

	/** A temporary string to store the level (01, 02, 03, etc). */
	private String level = "";
	/** A string variable to read the group level that corresponds to the peek of the stack. */
	private String gLevel = "";
	/** A string variable to read the group line number from the peek of the stack. */
	private String gLine = "";
	/** A string variable to read the occurs value of a group line from the peek of the stack. */
	private String gOccurs = "";
	/** A string variable to read the byte length of one occurrence of a group line from the peek of the stack. */
	private String calcVal = "";
	/** A string variable to read the Starts At value of a group line from the peek of the stack. */
	private String startsVal = "";
	/** A temporary string to store the units in which the starts and length values are received back. */
	private String unitAppender = "";
	/** A variable to store the status of processing for logging. */
	public String stat = "";

	// ------------------
	// Class variables
	// ------------------

	/** An integer variable counting the additional structure lines added to the results. */
	private int count = 0;
	/** A boolean variable to identify if the current line starts with a level. */
	private boolean hasLevel = false;
	/** A boolean variable to identify if the input line contains a period. */
	private boolean hasPeriod = false;
	/** A boolean variable to identify if the group variable has variables under it. */
	private boolean hasStructure = false;
	/** A decimal format instance holding the desired display format for the number. */
	private DecimalFormat formatter = new DecimalFormat(BIT_FORMATTER);
	/** A stack to maintain all the group variables their line and occurrences to perform the required computations. */
	private Stack stack = new Stack();
	/** A lookup map for the variable names. */
	private HashMap<String, Integer> varMap = new HashMap<String, Integer>();

	/**
	 * This method orchestrates the overall execution of the class.
	 * 
	 * @param selection The code executed as the Field size logic.
	 * @param unit An integer among Bits, Bytes and Words.
	 * @return A 2 Dimensional Array containing the selection and the corresponding Field Size details, or null for an empty selection.
	 */
	public String[][] processSelection(String selection, int unit) {

		/** A 2D array containing field size for every line of the selection. */
		String[][] calculatedValues;

		// Returns null for a null or blank selection.
		if (selection == null || selection.trim().length() <= 0) {
			OS2200CorePlugin.logger.error("Selection received as NULL.");
			return null;
		}

		if (unit != BITS && unit != BYTES && unit != WORDS) {
			OS2200CorePlugin.logger.debug("Incorrect unit received: " + Integer.toString(unit)
					+ ". BYTES would be considered.");
			// Any unit other than BITS, BYTES or WORDS is treated as BYTES.
			unit = BYTES;
		}

		switch (unit) {
		case BITS:
			unitAppender = BIT_APPENDER;
			break;
		case BYTES:
			unitAppender = BYTE_APPENDER;
			break;
		case WORDS:
			unitAppender = WORD_APPENDER;
			break;
		}

		// Reset the temporary variables
		initialize();

		// Process the selection
		calculatedValues = processInput(selection, unit);

		return calculatedValues;
	}

	/**
	 * This method is used for the initialization of all temporary messages and variables for one-time execution.
	 * 
	 * @param NA
	 * @return NA
	 */
	private void initialize() {
		// stat is cleared so the caller sees only messages from this call. All state lives in
		// fields, so one instance handles one selection at a time.
		stat = EMPTY_STR;
		count = 0;
		varMap.clear();
		startsVal = EMPTY_STR;
		calcVal = EMPTY_STR;
		gLine = EMPTY_STR;
		gOccurs = EMPTY_STR;
		gLevel = EMPTY_STR;
		level = EMPTY_STR;
		hasStructure = false;
		hasPeriod = false;
		hasLevel = false;
	}

	/**
	 * This method orchestrates the processing of the selection.
	 * 
	 * @param selection The code executed as the Field size logic.
	 * @param unit An integer among Bits, Bytes and Words.
	 * @return A 2 Dimensional Array containing Recognized selection and the corresponding Field Size details.
	 */
	private String[][] processInput(String selection, int unit) {

		// For logging the time taken for processing the selection
		long startTime = System.currentTimeMillis();
		long endTime = 0;

		// Input is an array where every line will be a single index of the array
		String[] inputArray;

		/** A string variable with the selection formatted. */
		String formattedInput;

		/** An array which returns the values back on the UI for display. */
		String[][] resultArray;

		/** An array which contains the lookup values. */
		String[][] lookups;

		/** An array which contains the final values that want to be displayed to the user. */
		String[][] finalArray;

		// A variable to keep track of the temporary size of the results array
		int tmpLength;

		// A iterator for the final array to hold the value of the index so
		// that element value is assigned correctly to the array being returned to the caller.
		int counter = 0;

		// Format the selection so that each statement is on one line that starts with a level.
		// This also removes the lines that start with certain characters
		// like D, /, -, * so that they can be treated as comments.
		formattedInput = formatString(selection);
		inputArray = formattedInput.split(NEW_LINE);

		formattedInput = EMPTY_STR;
		resultArray = new String[inputArray.length][2];
		lookups = createLookups(inputArray);

		// Starting the conversion of the lookup values into actual variable
		// size and its starts-at pointer.
		lookups = convertLookup(lookups, unit);

		if (hasStructure) {

			// If there is a structure, every line of a multi-line lookup becomes a row of its own

			tmpLength = inputArray.length + count;
			// There is one row per formatted line plus one for each summary line counted in
			// convertLookup.
			finalArray = new String[inputArray.length + count][2];
			// Iterate over all the lines in the input array which contain each next-line of the lookups
			// and add them appropriately to the results array.
			for (int i = 0; i < lookups.length; ++i) {

				// Rows for comments and level-88 lines are skipped, so unused rows stay null at
				// the end of the array.
				if (lookups[i][0] == null || lookups[i][1] == null) {
					continue;
				}
				finalArray[counter][0] = lookups[i][0];

				if (lookups[i][1].contains(NEW_LINE)) {
					inputArray = lookups[i][1].split(NEW_LINE);
					for (int j = 0; j < inputArray.length; ++j) {
						if (counter >= tmpLength) {
							finalArray = Arrays.copyOf(finalArray, finalArray.length + ARRAY_GROWTH);
							tmpLength += ARRAY_GROWTH;
						}
						// The first piece of a multi-line cell shares the row of its source line.
						// Each further piece gets a row whose line cell is null.
						finalArray[counter][1] = inputArray[j];
						++counter;
					}
				} else {
					if (counter >= tmpLength) {
						finalArray = Arrays.copyOf(finalArray, finalArray.length + ARRAY_GROWTH);
						tmpLength += ARRAY_GROWTH;
					}
					finalArray[counter][1] = lookups[i][1];
					++counter;
				}
			}

			endTime = System.currentTimeMillis();
			// Integer division reports whole seconds only.
			OS2200CorePlugin.logger.info("Total time taken for processing the selection in seconds: " + Long.toString((endTime - startTime) / 1000));

			// Return the results array
			return finalArray;
		}
		endTime = System.currentTimeMillis();
		OS2200CorePlugin.logger.info("Total time taken for processing the selection in seconds: " + Long.toString((endTime - startTime) / 1000));
		// Without a structure there is one row per formatted line. The rows of lines without a
		// level stay null.
		return lookups;
	}

	/**
	 * This method is used to consolidate the input so that every statement is on a single line which starts with a level.
	 * This also removes the lines that start with certain characters like D, /, -, * so that they can be treated as
	 * comments.
	 * 
	 * @param input A string containing the entire selection.
	 * @return formattedInput A string which contains the formatted selection.
	 */
	private String formatString(String input) {

		// Check for length to avoid consuming buffer for empty string.
		if (input.trim().length() <= 0) {
			return input;
		}

		// An input after being formatted
		String formattedInput;

		// Line delimiter sent from UI to be substituted with \n
		String lineDelimiter;

		// Iterative variable on lines of the input
		String[] inputArray;

		// A variable to flag as a continuation line if more than 2 consecutive lines do not contain Level in them
		int continuation = 0;

		// A flag representing whether or not to skip the continuation line
		boolean skip = false;

		// Variable having the lookup input after formatting.
		String lookupInput = EMPTY_STR;

		// If valid line-delimiter received from the UI
		if ((lineDelimiter = RetrieveSelectionForFieldSize.lineDelimiter) != null) {
			// split treats the delimiter as a regular expression.
			inputArray = input.split(lineDelimiter);
		} else {
			OS2200CorePlugin.logger.debug("Line-delimiter received as NULL. New-Line character would be considered for line-delimiter.");
			inputArray = input.split(NEW_LINE);
		}

		/** Modified input string after processing on every line of the input code. */
		StringBuilder output = new StringBuilder();

		// Iterate over all the lines located in the input string.
		for (int i = 0; i < inputArray.length; ++i) {

			// Keep only the columns 7 to 72 of the line
			inputArray[i] += EIGHTY_SPACES;
			// The 80 spaces make sure the substring can always take columns 7 to 72, even on short
			// lines. Index 0 of the result is column 7.
			inputArray[i] = inputArray[i].substring(SIX_SPACES.length(), 72);

			// If the line is empty or starts with one of the comment characters
			// do nothing; the line is either empty or represents a comment.
			// "-" and "D" are used by mainframe for debug lines.
			if (inputArray[i].trim().length() <= 0 || CHARS_FOR_COMMENT.indexOf(inputArray[i].substring(0, 1)) >= 0) {
				// A blank line is dropped, and so is a line whose column 7 holds one of
				// CHARS_FOR_COMMENT.
				continue;
			}

			// Case where the line doesn't start with the level
			lookupInput = inputArray[i].trim();
			hasLevel = startsWithLevel(lookupInput);

			// Check if the statement contains a period
			checkForPeriod(lookupInput);

			// Check if the statement starts with a valid level and trim it off.
			// In case it doesn't start with level, then trim the padding
			if (hasLevel) {
				// On a level line only trailing blanks are removed. The six spaces put the line
				// back at its column offset.
				inputArray[i] = SIX_SPACES + inputArray[i].replaceAll("\\s+$", EMPTY_STR);
			} else {
				inputArray[i] = inputArray[i].trim();
			}

			// A line with a period ends the current statement and is followed by a new line.
			// If it also starts with a level, it begins a new statement of its own.
			if (hasPeriod) {

				// A period ends the statement, so the continuation count starts again.
				continuation = 0;

				if (hasLevel) {

					// If the line contains a period and has a level, then it must be printed preceded and succeeded by a
					// newline character
					if (output.length() > 0) {

						if (output.toString().endsWith(NEW_LINE)) {
							// If there is a '\n' after the previous line, do not add it again
							output.append(inputArray[i] + LF);
						} else {
							// If there is no '\n' at the end of the previous line, append '\n'
							output.append(LF + inputArray[i] + LF);
						}

					} else {
						// If this is the first line, append it followed by a '\n'
						output.append(inputArray[i] + LF);
					}
					// After a complete level statement, further non-level lines are ignored until
					// the next level line.
					skip = true;

				} else if ((!skip) && (output.length() > 0)) {

					// If there is no level but contains a period only if a variable is not already skipped
					output.append(SINGLE_SPACE + inputArray[i] + LF);
				}

			} else if (hasLevel) {

				continuation = 0;

				// Does not contain period but has Level.
				if (output.length() > 0) {

					if (output.toString().endsWith(NEW_LINE)) {
						// If there is a '\n' after the previous line, do not add it again

						output.append(inputArray[i]);
					} else {
						// If there is no '\n' at the end of the previous line, append '\n'

						output.append(LF + inputArray[i]);
					}

				} else {
					// If this is the first line, append it without adding a '\n'

					output.append(inputArray[i]);
				}
				// A level line without a period allows the following lines to be joined to it as
				// continuations.
				skip = false;

			} else if ((output.length() > 0) && (!skip)) {

				// Neither a period nor a level exist:
				// So the variable is a continuation of the current variable.
				// Follows "IF" block IFF the current variable is not skipped
				if (++continuation <= 2) {

					// Up to two continuation lines are joined with a space. A third one without a
					// level or period turns skipping on until the next level line.
					output.append(SINGLE_SPACE + inputArray[i]);

				} else {

					// If there are more than 2 consecutive lines without period or level,
					// consider it as a comment and skip to next statement
					skip = true;
				}

			}
		}// End : for

		formattedInput = output.toString();

		// Return the formatted input string
		return formattedInput;
	}

	/**
	 * This method is used for the creating the lookup array which has the complete list of variables in the code and the line they start and end on.
	 * 
	 * @param input An string array containing the formatted code.
	 * @return lkp A 2-Dimensional array containing the line at index 0 and its size lookup or group line range at index 1.
	 */
	private String[][] createLookups(String[] input) {

		String line = EMPTY_STR;
		String first = EMPTY_STR;
		String second = EMPTY_STR;
		String[][] lkp = new String[input.length][2];
		/** String containing the size lookup of the line. */
		String appender = EMPTY_STR;
		/** Length of the code built. */
		int length;

		/** Integer variable representing a starting value for a group item. */
		int gStartsAt = -1;
		/** Integer variable representing a ending value for a group item. */
		int gEndsAt = -1;

		/** String representing an entry of the stack. */
		String varName = EMPTY_STR;

		// Iterate over all the lines in the input string
		for (int i = 0; i < input.length; ++i) {

			// Convert the line to Upper case and append a space to it
			line = input[i].toUpperCase() + " ";
			appender = EMPTY_STR;

			// If the line has USAGE clause
			if (line.contains(USAGE)) {
				// Handle the same and return the line in the format which can be handled Usage clause
				line = handleUsageClause(line);
			}

			// The space appended above means a token standing alone still ends in a space.
			// startsWithLevel and the " PIC "-style checks depend on that.
			if (startsWithLevel(line.trim())) {
				// The line starts with Level

				// Do not process level88 variables.
				if (SPL_LEVELS.equals(level)) {
					// The size cell of a level-88 row stays null, so convertLookup and
					// processInput skip the row.
					lkp[i][0] = input[i];
					continue;
				}

				// Case where the line does not have PIC/PICTURE clause.
				if (!hasPicture(line)) {

					// Code Block responsible for attributing the previous lines their occurrences.
					// Clear the stack with entries if the peek is not a group variable
					// represented under the immediate group that we are working with.
					// If the above is not the case, the variable belongs to the same group
					// that we are working with and hence push it over to the stack.
					while (stack.size() > 0) {

						// Get the value on the top of the stack
						varName = (String) stack.peek();

						// A stacked group whose level is not lower than the current level ended on
						// the previous line. Its row receives "start,end" as line indexes, for
						// example "3,7".
						if (parseToInt(varName.substring(0, varName.indexOf(COLON)), input[i]) < parseToInt(level,
								input[i])) {
							break;
						} else {
							// Pop the value from the stack and store it..
							varName = (String) (stack.pop());

							// get the line number of the group
							length = parseToInt(varName.substring(varName.indexOf(COLON) + 1), input[i]);

							// And finally update the line end pointer.
							lkp[length][1] = length + COMMA + (i - 1);
						}

					}// End:while <Loop>

					// Push the group item to the stack as (Level:Line)
					stack.push(level + COLON + i);

					// Store the line value.
					gStartsAt = i;

				} else {

					// Read the size of the non-group variable
					appender = extractPicValue(line);

				}// End:!hasPicture

				// If the variable has OCCURS clause
				if (hasOccursClause(line)) {
					// Get the occurs value and representing Occurs for the parser, add it to occurrence
					appender += OCC + extractOccursValue(line) + PERIOD;
				}

				// If the identified variable is Binary or Computational
				if (hasBinary(line)) {
					// And add it to the Occurs Variable
					appender += COMP + PERIOD;
				}

				// Check the group start pointer and add it to the appropriate group
				// variable of the input array
				if (gStartsAt == i) {

					// For a group line store only the line
					lkp[i][0] = input[i];

				} else {

					// An elementary row holds a size lookup of period-separated tokens. For
					// example, "PIC 9(4) OCCURS 3 COMP" gives "B4.O3.C.".
					lkp[i][0] = input[i];
					lkp[i][1] = appender;
				}

				// Case where the group variable entry has to be made
				if (gStartsAt < i) {

					// Code Block responsible for attributing the previous lines their occurrences.
					// Clear the stack with entries if the peek is not a group variable
					// represented under the immediate group that we are working with.
					while (stack.size() > 0) {

						// Get the value on the top of the stack
						varName = (String) stack.peek();

						if (parseToInt(varName.substring(0, varName.indexOf(COLON)), input[i]) < parseToInt(level,
								input[i])) {
							break;
						} else {
							// Pop the value from the stack and store it..
							varName = (String) (stack.pop());

							// get the line number to be modified
							length = parseToInt(varName.substring(varName.indexOf(COLON) + 1), input[i]);

							// And finally update the line end pointer.
							lkp[length][1] = length + COMMA + (i - 1);
						}

					}// End:while <Loop>

				}// End:gStartsAt < i

			} else {
				OS2200CorePlugin.logger.debug("The line that does not contain Level: " + line);
			}// End:startsWithLevel

		}// End:for <Lines>

		// Case where the last variable has not been ended.
		while (stack.size() > 0) {

			// Pop the value from the stack and store it..
			second = (String) stack.pop();

			// Extract the string after the :
			first = second.substring(second.indexOf(COLON) + 1);

			// Line end has to be modified only for lines that haven't been attributed yet.
			length = parseToInt(first, Integer.toString(input.length - 1));

			// And finally update the line end pointer.
			lkp[length][1] = length + COMMA + (input.length - 1);
		}// End:while

		// The stack is empty here because the loop above popped every open group. convertLookup
		// relies on starting with an empty stack.
		return lkp;
	}

	/**
	 * This method carries out the parsing of the COBOL USAGE Clause.
	 * 
	 * @param line A string containing the formatted code.
	 * @return A string after parsing the USAGE Clause.
	 */
	private String handleUsageClause(String line) {

		String result = EMPTY_STR;
		int usageStartIndex = line.indexOf(USAGE);
		result = line.substring(usageStartIndex + USAGE.length()).trim();

		// The IS after USAGE is optional.
		if (result.startsWith("IS ")) {
			result = result.substring("IS ".length()).trim();
		}

		// If their are more tokens after the USAGE clause
		if (result.contains(" ")) {
			result = result.substring(0, result.indexOf(" "));
		} else if (result.contains(".")) {
			result = result.substring(0, result.indexOf("."));
		}

		// Hyphens become underscores and the long forms are shortened so the keyword matches an
		// enum constant. For example, "COMPUTATIONAL-1" becomes "COMP_1".
		if (result.contains(HYPHEN)) {
			result = result.replace(HYPHEN, UNDERSCORE);
		}

		if (result.contains(COMPUTATIONAL_STR)) {
			result = result.replace(COMPUTATIONAL_STR, COMP_STR);
		}

		if (result.contains(DISPLAY_STR)) {
			result = result.replace(DISPLAY_STR, DISP_STR);
		}

		if (result.length() > 0) {
			usageState state;
			try {
				// valueOf is case-sensitive and throws for names outside usageState. The line is
				// upper-cased by createLookups before it gets here.
				state = usageState.valueOf(result);
			} catch (IllegalArgumentException exc) {
				OS2200CorePlugin.logger.debug("Unidentified USAGE clause: " + result);
				// An unknown usage leaves the line unchanged.
				return line;
			}
			switch (state) {
			case COMP:
			case COMP_1:
			case COMP_2:
			case COMP_4:
			case BINARY:
			case BINARY_1:
			case DISP:
			case DISP_1:
			case DISP_2:
				// These usages keep the line as written. The PIC clause and hasBinary size them.
				break;
			case AREA_KEY:
				// AREA-KEY becomes a 36-bit field, one word. The trailing BINARY-1 only adds a C
				// token, which the bits path ignores. Clauses after USAGE are not kept in the
				// rebuilt line.
				line = line.substring(0, usageStartIndex) + PIC + BIN + OPEN_BRACKET + WORD_TO_BIT_FACTOR
						+ CLOSED_BRACKET + BINARY + HYPHEN + BIN + PERIOD;
				break;
			case DATABASE_KEY:
				// DATABASE-KEY becomes 10 binary digits, which computeBinary turns into 4 bytes.
				line = line.substring(0, usageStartIndex) + PIC + NUM + OPEN_BRACKET + 10
						+ CLOSED_BRACKET + BINARY + PERIOD;
				break;
			case ACCESS_KEY:
			case AREA_NAME:
				line = line.substring(0, usageStartIndex) + PIC + CHAR + OPEN_BRACKET + 12
						+ CLOSED_BRACKET + PERIOD;
				break;
			case SET_NAME:
			case RECORD_NAME:
				line = line.substring(0, usageStartIndex) + PIC + CHAR + OPEN_BRACKET + 30
						+ CLOSED_BRACKET + PERIOD;
				break;
			default:
				OS2200CorePlugin.logger.debug("Unidentified USAGE clause: " + result);
				break;
			}
		}

		// Return the updated string.
		return line;
	}

	/**
	 * This method carries out the parsing of the OCCURS Clause.
	 * 
	 * @param line A string containing the formatted code.
	 * @return A string after parsing the OCCURS Clause.
	 */
	private String extractOccursValue(String line) {

		String result = EMPTY_STR;
		String inter = EMPTY_STR;

		if (line.contains(OCCURS)) {
			// For "OCCURS 1 TO 10 TIMES" the upper bound 10 is used. For "OCCURS 5 TIMES" the
			// value is 5.
			result = line.substring(line.indexOf(OCCURS) + OCCURS.length()).trim();

			if (result.contains(SINGLE_SPACE)) {
				inter = result.substring(0, result.indexOf(SINGLE_SPACE)).trim();
				result = result.substring(result.indexOf(SINGLE_SPACE)).trim().toUpperCase();

				// if TO is present
				if (result.length() > 0) {

					if (result.startsWith(TO_STR)) {

						result = result.substring(TO_STR.length()).trim();

						if (result.contains(SINGLE_SPACE)) {
							inter = result.substring(0, result.indexOf(SINGLE_SPACE));
						} else if (result.endsWith(PERIOD)) {
							inter = result.substring(0, result.length() - 1);
						}
					}
				}

				result = inter;

				// If the occurs value ends with a period
			} else if (result.endsWith(PERIOD)) {

				// Extract the period and consider the rest of the the string as
				// the occurs clause value
				result = result.substring(0, result.length() - 1);

				// If the occurs value is a valid number
			} else if (result.trim().length() > 0 && NumberUtils.isNumber(result)) {

				// Do not do any processing and consider the value string as
				// the occurs clause value
				result = result;

				// If neither of the above two is feasible, consider the string
				// as invalid
			} else {
				OS2200CorePlugin.logger.debug("Invalid Occurs clause received: " + inter);
				result = EMPTY_STR;
			}// End:Parse
		}// End:contains OCCURS

		return result.trim();
	}// End:extractOccursValue

	/**
	 * This method is used for parsing the PIC/PICTURE Clause from the input code.
	 * 
	 * @param line A string containing the formatted code.
	 * @return A string after parsing the PIC/PICTURE Clause.
	 */
	private String extractPicValue(String line) {

		String result = EMPTY_STR;

		// If the line being parsed is PIC
		if (line.contains(PIC)) {
			result = line.substring(line.indexOf(PIC) + PIC.length()).trim();

			// If the line being parsed is PICTURE
		} else if (line.contains(PICTURE)) {
			result = line.substring(line.indexOf(PICTURE) + PICTURE.length()).trim();
		}

		if (result.contains(SINGLE_SPACE)) {
			// The PIC value ends at the next space. The line always has one because createLookups
			// appends a space.
			result = result.substring(0, result.indexOf(SINGLE_SPACE));
		}

		result = processPic(result.toUpperCase());

		// If the line is invalid, consider a size of one byte
		if (result.length() <= 0) {
			stat = Messages.getString("FieldSizeOutput.16", line);
			if (stat.length() > 0) {
				if (stat.contains(NEW_LINE)) {
					OS2200CorePlugin.logger.error(stat.substring(0, stat.indexOf(NEW_LINE)));
				} else {
					OS2200CorePlugin.logger.error(stat);
				}
			}
			// An unreadable PIC is sized as one byte. stat carries the message for the caller.
			return BYTE + 1 + PERIOD;
		}
		return result;
	}// End:extractPicValue

	/**
	 * This method is used for converting the PIC/PICTURE value into its size lookup.
	 * 
	 * @param line A string containing the PIC/PICTURE value.
	 * @return A string containing the size lookup, or an empty string if the value is invalid.
	 */
	private String processPic(String line) {

		String type = "";
		/** The part of the value starting at the type character before the open bracket. */
		String clause;
		/** The part of the value right of the decimal point. */
		String decimals;
		int size = 0;
		int rightSize = 0;
		boolean decimalRequired = false;

		if (line.contains(IMPLIED_DEC)) {
			// The implied decimal is rewritten to the actual-decimal form so both share one
			// parsing path. decimalRequired keeps the difference.
			line = line.replace(IMPLIED_DEC, ACTUAL_DEC);
			decimalRequired = true;
		}

		// If the line does not contain opening Bracket
		if (line.indexOf(OPEN_BRACKET) < 1) {

			// If the PIC/PICTURE value ends with a ., then ignore it
			if (line.endsWith(PERIOD)) {
				line = line.substring(0, line.lastIndexOf(PERIOD));
			}

			// Without brackets the size is the count of the character positions
			int length = 0;

			while (length < line.length()) {
				// A leading sign or scaling character takes no position and is dropped. All
				// remaining characters are then counted. For example, "S999" gives B3.
				if (!line.startsWith("S") && !line.startsWith("P")) {
					break;
				}
				line = line.substring(1);
			}

			// No valid type character found
			if (line.length() <= 0) {
				return EMPTY_STR;
			}

			length = line.length();

			if (decimalRequired) {
				// This removes the period that stood in for an implied V. For example, "S9V99"
				// becomes "9.99", which counts as 3.
				length = line.length() - 1;
			}

			// If the line has a valid string
			if (line.startsWith(BIN)) {
				// Return the size in bits followed by a period
				return (BIT + length + PERIOD);
			}
			return (BYTE + length + PERIOD);

			// If the line contains opening Bracket
		} else {

			// The clause starts one character before the first bracket, and that character is the
			// type. Any characters before it, such as a sign, are dropped.
			clause = line.substring(line.indexOf(OPEN_BRACKET) - 1);
			type = clause.substring(0, clause.indexOf(OPEN_BRACKET));

			// If the line does not contain closing Bracket
			if (clause.indexOf(CLOSED_BRACKET) <= 0 || (clause.indexOf(CLOSED_BRACKET) <= clause.indexOf(OPEN_BRACKET))) {
				OS2200CorePlugin.logger.error("Invalid PIC clause: " + clause);
				return EMPTY_STR;
			}

			try {
				// Read the value within Parenthesis
				size = Integer.parseInt(clause.substring(clause.indexOf(OPEN_BRACKET) + 1, clause.indexOf(CLOSED_BRACKET)));
			} catch (NumberFormatException exc) {
				OS2200CorePlugin.logger.error(exc.getMessage() + " Size: " + size);
				return EMPTY_STR;
			}

			// If there are digits after a decimal point, add them to the size
			if (clause.contains(PERIOD) && (((clause.indexOf(PERIOD) + 1) < clause.length()))) {

				// Read only the string succeeded by the period
				decimals = clause.substring(clause.indexOf(PERIOD) + 1);

				// If it has two periods, take only the fisrt one and discard the rest
				if (decimals.contains(PERIOD)) {
					decimals = decimals.substring(0, decimals.indexOf(PERIOD));
				}

				// If the line has an open parenthesis
				if (decimals.contains(OPEN_BRACKET)) {

					// If the line does not contain closing Bracket
					if (!decimals.contains(CLOSED_BRACKET)
							|| (decimals.indexOf(OPEN_BRACKET) >= decimals.indexOf(CLOSED_BRACKET))) {
						OS2200CorePlugin.logger.error("Invalid PIC clause: " + clause);
						return EMPTY_STR;
					}

					// Retrieve the values within Parenthesis
					try {
						rightSize = Integer.parseInt(decimals.substring(decimals.indexOf(OPEN_BRACKET) + 1, decimals.indexOf(CLOSED_BRACKET)));
					} catch (NumberFormatException exc) {
						OS2200CorePlugin.logger.error(exc.getMessage() + " Size: " + size);
						return EMPTY_STR;
					}

					// Add the digits right of the decimal point to the size.
					size = size + rightSize;

				} else {
					// If there is no parenthesis, then the substring is a number itself
					// so add the length of such substring to size variable
					size = size + decimals.length();
				}

				// An actual decimal point takes a position of its own
				if (!decimalRequired) {
					// An actual decimal point takes a position of its own, but an implied V does
					// not. For example, "S9(5)V99" gives 7 and "9(5).99" gives 8.
					size = size + 1;
				}

			}

			// If the size is computed from explicitly mentioned parenthesis
			if (type.equals(BIN)) {
				return (BIT + size + PERIOD);
			} else if (type.equals(CHAR) || type.equals(NUM) || type.equals("A")) {
				return (BYTE + size + PERIOD);
			} else {
				OS2200CorePlugin.logger.debug("Incorrect Type received: " + type);
				return EMPTY_STR;
			}
		}

	}// End:processPic

	/**
	 * This method is used for the calculating the field size for every individual line of the input code.
	 * 
	 * @param lkp A 2-Dimensional array containing the lines and their size lookups.
	 * @param unit An integer among Bits, Bytes and Words.
	 * @return lkp A 2-Dimensionsional array containing the input code with its corresponding field size.
	 */
	private String[][] convertLookup(String[][] lkp, int unit) {

		String output = EMPTY_STR;
		double totalStarts = 0;
		double length = 0;
		String occ = EMPTY_STR;

		/** Current line/record being processed. */
		String current = EMPTY_STR;

		/** Variable name on the line being processed. */
		String varName = EMPTY_STR;

		// Starts-at and accumulated length of the items under the group on the top of the stack.
		// They are appended to the stack entry of that group and reset whenever a new group is pushed.
		double startsAtForRedefine = -1;
		double totalLengthForRedefine = -1;

		// Initial value of the calculated length
		String zero = "0";

		/** Variable having the calculated output. */
		String calc = EMPTY_STR;

		// Iterate over all the lines in the input string
		for (int i = 0; i < lkp.length; ++i) {

			// Lines without a level have both cells null, and level-88 lines have a null size
			// cell. Both kinds are skipped.
			if (lkp[i][0] == null || lkp[i][1] == null) {
				continue;
			}

			current = lkp[i][0].trim();
			/** Current level/record value intended for processing */
			String currentLevel = EMPTY_STR;
			output = lkp[i][1];

			// Only rows that start with a numeric level are sized.
			if (startsWithLevel(current) && this.level.length() > 0 && NumberUtils.isNumber(this.level)) {

				// Copied into a local because the startsWithLevel calls on group lines further
				// down overwrite this.level before the loop ends.
				currentLevel = this.level;

				// An elementary REDEFINES restarts the running offset at the start of the item it
				// redefines.
				if (current.contains(REDEFINES) && !output.contains(COMMA)) {
					totalStarts = handleRedefine(current, i, lkp);
				}

				/** The line of the group variable closed last. */
				String groupLine = EMPTY_STR;
				/** The name of the group variable closed last. */
				String groupName = EMPTY_STR;

				// Rows holding a comma are group headers, which carry the "start,end" range from
				// createLookups. Only elementary items carry a size lookup.
				if ((output.trim().length() > 0) && !output.contains(COMMA)) {

					// Calculate the total number of bytes for this variable.
					length = processLookup(output.split("\\."), unit);
					// "0" so that the first adjustCalcVal in the loop adds nothing.
					calc = zero;

					while (stack.size() > 0) {

						// Set the temporary variables back to starting value before going to next iteration.
						initializeGroupVars();

						breakStackEntry((String) stack.peek());

						// Set the calcVal either to 0 or the remaining value
						if (groupLine.contains(REDEFINES)) {
							calc = zero;
						} else {
							// This adds calc, the full size of a group closed earlier in this
							// loop, to the enclosing group. For example, under 01 A, group 05 B
							// OCCURS 2 holds 10 C PIC X(3). B closes at 6 bytes, and A's length
							// becomes 6 plus the next member's length.
							adjustCalcVal(calc);
						}

						// If the current line's level is not greater than the level on the top of the stack, close that group
						if (parseToInt(currentLevel, current) <= parseToInt(gLevel, current)) {

							// Remove it as we are going to assign it to current line.
							stack.pop();

							if (calcVal.length() > 0 && NumberUtils.isNumber(calcVal)) {
								// The total size of a group is its per-occurrence length times its
								// occurs count. For example, 3 bytes with OCCURS 2 gives 6.
								calc = Double.toString(parseToDouble(calcVal, current) * parseToInt(gOccurs, current));
							}

							if (startsVal.length() <= 0) {
								// If it is not the last line, then peek at the next line to compute the values
								if (parseToInt(gLine, current) < (lkp.length - 1)) {
									// The group's own start was never stored, so it is read from
									// the already written row of the line after the header. That
									// row must begin with LOOKUP_STARTER.
									evaluateStartsVal(lkp[parseToInt(gLine, current) + 1][1], current);
								} else {
									startsVal = ZERO_STR;
								}
							}

							// Complete the line with Starts-at
							lkp[parseToInt(gLine, current)][1] = Messages.getString("FieldSizeOutput.1",
									formatToDouble(startsVal, current), unitAppender)
									+ SINGLE_SPACE
									+ Messages.getString("FieldSizeOutput.2", formatToDouble(calcVal, current),
											unitAppender);

							// If need be, write the occurs too
							if (parseToInt(gOccurs, current) > parseToInt(ASSUMED_OCCURS, current)) {
								lkp[parseToInt(gLine, current)][1] += SINGLE_SPACE
										+ Messages.getString("FieldSizeOutput.8", gOccurs)
										+ SINGLE_SPACE
										+ Messages.getString("FieldSizeOutput.9", formatToDouble(calc, current),
												unitAppender);
							}

							groupLine = lkp[parseToInt(gLine, current)][0].trim();

							hasLevel = startsWithLevel(groupLine);

							// Fetch the Variable Name from the group line
							if (hasLevel) {

								// this.level now holds the group line's own level, set by the
								// startsWithLevel call just above. That lets the name be cut out
								// after it.
								groupName = groupLine.substring(groupLine.indexOf(this.level) + this.level.length()).trim();

								// For the cases where a variable is followed by another variable
								if (groupName.contains(SINGLE_SPACE)) {
									groupName = groupName.substring(0, groupName.indexOf(SINGLE_SPACE));
								} else if (groupName.contains(PERIOD)) {
									groupName = groupName.substring(0, groupName.indexOf(PERIOD));
								}
							}

							// Complete the previous line with Starts-at
							lkp[lastSizedRow(lkp, i)][1] += NEW_LINE + TWO_SPACES
									+ Messages.getString("FieldSizeOutput.10", gLevel, groupName) + SINGLE_SPACE
									+ lkp[parseToInt(gLine, current)][1];

							// Mark the presence of a structure
							hasStructure = true;
							// Each increment stands for one extra result row.
							++count;

							// Current byte length
							if (!lkp[i][0].contains(REDEFINES)) {
								// The next item starts after the whole closed group, occurrences
								// included. A REDEFINES line keeps the start that handleRedefine
								// gave it.
								totalStarts = parseToDouble(startsVal, current) + parseToDouble(calc, current);
							}
							continue;
						}

						// The current item is a part of the group on the top of the stack
						if (!current.contains(REDEFINES)) {
							// Replace the length after addition on the top of the stack
							if (startsAtForRedefine >= 0 && totalLengthForRedefine > 0) {
								// Later members replace only the last field, the running length,
								// with the stored length plus this item's length.
								output = (String) (stack.pop());
								totalLengthForRedefine = parseToDouble(calcVal, current) + length;
								output = output.substring(0, output.lastIndexOf(COLON) + 1) + totalLengthForRedefine;
								stack.push(output);
							} else {
								// Store the starts-at and length of the first variable
								startsAtForRedefine = totalStarts;
								// The first member of a freshly pushed group appends its start and
								// length as the fourth and fifth fields of the entry.
								totalLengthForRedefine = length;
								output = (String) (stack.pop()) + COLON + startsAtForRedefine + COLON
										+ totalLengthForRedefine;
								stack.push(output);
							}
						} else {
							// A member that redefines storage adds nothing to the group length.
							// The entry is only rebuilt with the adjusted length.
							stack.pop();

							output = gLevel + COLON + gOccurs + COLON + gLine + COLON + startsVal + COLON
									+ calcVal;

							// Repush all the values of group variable back into the stack
							stack.push(output);
						}
						break;
					}

					lkp[i][1] = Messages.getString("FieldSizeOutput.1", formatter.format(totalStarts), unitAppender)
							+ SINGLE_SPACE
							+ Messages.getString("FieldSizeOutput.2", formatter.format(length), unitAppender);

					// Advance the starts-at pointer past the current item.
					totalStarts += length;
					continue;
				}

				// Fetch the Variable Name of the group line
				varName = current.substring(current.indexOf(currentLevel) + currentLevel.length()).trim();

				// For the cases where a variable is followed by another variable
				if (varName.contains(SINGLE_SPACE)) {
					varName = varName.substring(0, varName.indexOf(SINGLE_SPACE));
				} else if (varName.contains(PERIOD)) {
					varName = varName.substring(0, varName.indexOf(PERIOD));
				}
				// Only group names are recorded here. handleRedefine searches backwards for any
				// other name.
				varMap.put(varName, i);

				// Current reference is made as a REDEFINES, so the current and previous values must be adjusted.
				if (current.contains(REDEFINES)) {
					totalStarts = handleRedefine(current, i, lkp);
				}

				occ = extractOccursValue(current.toUpperCase());

				// No occurs clause
				if (occ.length() <= 0) {
					occ = ASSUMED_OCCURS;
				}

				// Do we have a valid occurs and a valid level?
				if (occ.length() > 0 && currentLevel.length() > 0 && NumberUtils.isNumber(occ)
						&& NumberUtils.isNumber(currentLevel)) {

					// "0" so that the first adjustCalcVal in the loop adds nothing.
					calc = zero;

					// Code Block responsible for closing/ending variables under a group item
					while (stack.size() > 0) {

						// Set the temporary variables back to starting value before going to next iteration.
						initializeGroupVars();
						breakStackEntry((String) stack.peek());

						// Set the calcVal either to 0 or the remaining value
						if (groupLine.contains(REDEFINES)) {
							calc = zero;
						} else {
							adjustCalcVal(calc);
						}

						// If the current line's level is greater than the level on the top of the stack,
						// then do not remove it from the stack and break from the loop.
						if (parseToInt(gLevel, current) < parseToInt(currentLevel, current)) {

							// Pop the last entry placed on the stack so that we get the String back.
							output = (String) (stack.pop());
							// The entry is rebuilt in the five-field form. Its length now includes
							// any sibling group closed in this pass.
							output = gLevel + COLON + gOccurs + COLON + gLine + COLON + startsVal + COLON + calcVal;
							// Placing the entry back as the parameters couldn't be matched.
							stack.push(output);
							break;
						}
						// If the above is not the case, pop the entry from the stack and calculate the size value.
						else {
							// Remove it as we are going to assign it to current line.
							stack.pop();

							if (calcVal.length() > 0 && NumberUtils.isNumber(calcVal)) {
								calc = Double.toString(parseToDouble(calcVal, current) * parseToInt(gOccurs, current));
							}

							if (startsVal.length() <= 0) {
								// If it is not the last line, then peek at the next line to compute the values
								if (parseToInt(gLine, current) < (lkp.length - 1)) {
									evaluateStartsVal(lkp[parseToInt(gLine, current) + 1][1], current);
								} else {
									startsVal = ZERO_STR;
								}
							}

							// Complete the line with Starts-at
							lkp[parseToInt(gLine, current)][1] = Messages.getString("FieldSizeOutput.1",
									formatToDouble(startsVal, current), unitAppender)
									+ SINGLE_SPACE
									+ Messages.getString("FieldSizeOutput.2", formatToDouble(calcVal, current),
											unitAppender);

							// If need be, write the occurs too
							if (parseToInt(gOccurs, current) > parseToInt(ASSUMED_OCCURS, current)) {
								lkp[parseToInt(gLine, current)][1] += SINGLE_SPACE
										+ Messages.getString("FieldSizeOutput.8", gOccurs)
										+ SINGLE_SPACE
										+ Messages.getString("FieldSizeOutput.9", formatToDouble(calc, current),
												unitAppender);
							}

							// Current byte length
							if (!current.contains(REDEFINES)) {
								totalStarts = parseToDouble(startsVal, current) + parseToDouble(calc, current);
							}

							// Guards the write to row i - 1.
							if (i > 0) {

								groupLine = lkp[parseToInt(gLine, current)][0].trim();

								hasLevel = startsWithLevel(groupLine);

								// Fetch the Variable Name from the group line
								if (hasLevel) {

									groupName = groupLine.substring(groupLine.indexOf(this.level) + this.level.length())
											.trim();

									// For the cases where a variable is followed by another variable
									if (groupName.contains(SINGLE_SPACE)) {
										groupName = groupName.substring(0, groupName.indexOf(SINGLE_SPACE));
									} else if (groupName.contains(PERIOD)) {
										groupName = groupName.substring(0, groupName.indexOf(PERIOD));
									}
								}

								// Complete the previous line with Starts-at
								lkp[lastSizedRow(lkp, i)][1] += NEW_LINE + TWO_SPACES
										+ Messages.getString("FieldSizeOutput.10", gLevel, groupName) + SINGLE_SPACE
										+ lkp[parseToInt(gLine, current)][1];

								// Mark the presence of a structure
								hasStructure = true;
								++count;
							}
						}

					}// End:while

					// Each time a new group item is enountered, push its information
					// onto the stack so that it adjusted at a later time
					stack.push(currentLevel + COLON + occ + COLON + i);

					// These are reset so the first member of the group just pushed starts a new
					// start/length pair on its entry.
					startsAtForRedefine = -1;
					totalLengthForRedefine = -1;

				}// End:is group header

			}// End:startsWithLevel(current)
		}// End:for

		calc = zero;
		// This flushes the groups still open, innermost first. It leaves the stack empty for the
		// next selection.
		while (stack.size() > 0) {

			// Set the temporary variables back to starting value before going to next iteration.
			initializeGroupVars();
			breakStackEntry((String) stack.pop());

			// Set the calcVal either to 0 or the remaining value
			if (current.contains(REDEFINES)) {
				calc = zero;
			} else {
				adjustCalcVal(calc);
			}

			if (calcVal.length() > 0 && NumberUtils.isNumber(calcVal)) {
				calc = Double.toString(parseToDouble(calcVal, current) * parseToInt(gOccurs, current));
			}

			if (startsVal.length() <= 0) {
				// If it is not the last line, then peek at the next line to compute the values
				if (parseToInt(gLine, current) < (lkp.length - 1)) {
					evaluateStartsVal(lkp[parseToInt(gLine, current) + 1][1], current);
				} else {
					startsVal = ZERO_STR;
				}
			}

			// Complete the line with Starts-at
			lkp[parseToInt(gLine, current)][1] = Messages.getString("FieldSizeOutput.1",
					formatToDouble(startsVal, current), unitAppender)
					+ SINGLE_SPACE
					+ Messages.getString("FieldSizeOutput.2", formatToDouble(calcVal, current), unitAppender);

			// If need be, write the occurs too
			if (parseToInt(gOccurs, current) > parseToInt(ASSUMED_OCCURS, current)) {
				lkp[parseToInt(gLine, current)][1] += SINGLE_SPACE + Messages.getString("FieldSizeOutput.8", gOccurs)
						+ SINGLE_SPACE
						+ Messages.getString("FieldSizeOutput.9", formatToDouble(calc, current), unitAppender);
			}

			current = lkp[parseToInt(gLine, current)][0].trim();

			hasLevel = startsWithLevel(current);

			// Fetch the Variable Name from the current line
			if (hasLevel) {

				varName = current.substring(current.indexOf(this.level) + this.level.length()).trim();

				// For the cases where a variable is followed by another variable
				if (varName.contains(SINGLE_SPACE)) {
					varName = varName.substring(0, varName.indexOf(SINGLE_SPACE));
				} else if (varName.contains(PERIOD)) {
					varName = varName.substring(0, varName.indexOf(PERIOD));
				}
			}

			// Complete the last line with Starts-at
			lkp[lastSizedRow(lkp, lkp.length)][1] += NEW_LINE + TWO_SPACES
					+ Messages.getString("FieldSizeOutput.10", gLevel, varName) + SINGLE_SPACE
					+ lkp[parseToInt(gLine, current)][1];

			// Mark the presence of a structure
			hasStructure = true;
			++count;
		}

		// Return the lookup array with all its values.
		return lkp;
	}

	/**
	 * This method finds the last row before the given index whose size cell is set.
	 * 
	 * @param lkp A 2-Dimensional array containing the lines and their size lookups.
	 * @param end The index before which the search starts.
	 * @return The index of the last row with a size cell, or 0.
	 */
	private int lastSizedRow(String[][] lkp, int end) {
		int row = end - 1;
		while (row > 0 && lkp[row][1] == null) {
			--row;
		}
		return row;
	}

	/**
	 * This method converts a string to an integer after checking that it is a number.
	 * 
	 * @param number A string which needs to be converted to integer.
	 * @param current The string containing the complete line of code under processing, which is used for logging purpose.
	 * @return An integer value depending on whether the input string is a number.
	 */
	private int parseToInt(String number, String current) {

		if (number.length() <= 0 || !NumberUtils.isNumber(number)) {
			OS2200CorePlugin.logger.debug(Messages.getString("FieldSizeOutput.15", number, current));
			stat = Messages.getString("FieldSizeOutput.16", current);
			if (stat.length() > 0) {
				if (stat.contains(NEW_LINE)) {
					OS2200CorePlugin.logger.error(stat.substring(0, stat.indexOf(NEW_LINE)));
				} else {
					OS2200CorePlugin.logger.error(stat);
				}
			}
			// A non-numeric value counts as 0 and sets stat, so one bad token does not stop the
			// whole selection.
			return 0;
		}
		return Integer.parseInt(number);
	}

	/**
	 * This method converts a string to a double after checking that it is a number.
	 * 
	 * @param number A string which needs to be converted to double.
	 * @param current The string containing the complete line of code under processing, which is used for logging purpose.
	 * @return A double value depending on whether the input string is a number.
	 */
	private double parseToDouble(String number, String current) {

		if (number.length() <= 0 || !NumberUtils.isNumber(number)) {
			OS2200CorePlugin.logger.debug(Messages.getString("FieldSizeOutput.14", number, current));
			stat = Messages.getString("FieldSizeOutput.16", current);
			if (stat.length() > 0) {
				if (stat.contains(NEW_LINE)) {
					OS2200CorePlugin.logger.error(stat.substring(0, stat.indexOf(NEW_LINE)));
				} else {
					OS2200CorePlugin.logger.error(stat);
				}
			}
			return 0.0;
		}
		return Double.parseDouble(number);
	}

	/**
	 * This method is used for formatting the double value as per the format specified in BIT_FORMATTER.
	 * 
	 * @param number A string which needs to be converted to double.
	 * @param current The string containing the complete line of code under processing, which is used for logging purpose.
	 * @return A string with the number in the format specified by BIT_FORMATTER.
	 */
	private String formatToDouble(String number, String current) {
		return formatter.format(parseToDouble(number, current));
	}

	/**
	 * This method is used for handling the conversion of REDEFINES variable,
	 * 
	 * @param line A string containing the complete line of code under processing.
	 * @param currentLineNumber An integer which represents the current line under operation
	 * @param lkp A 2-dimensional array which contains the entire list of variables and its levels and occurs clause
	 * @return The starts-at value of the redefined variable, or 0 if it is not found.
	 */
	private double handleRedefine(String line, int currentLineNumber, String[][] lkp) {

		int first = 0;
		double result = 0;
		String tmp = EMPTY_STR;
		String redefinedVar = line.substring(line.indexOf(REDEFINES) + REDEFINES.length()).trim();

		if (redefinedVar.contains(SINGLE_SPACE)) {
			redefinedVar = redefinedVar.substring(0, redefinedVar.indexOf(SINGLE_SPACE));
		} else if (redefinedVar.contains(PERIOD)) {
			redefinedVar = redefinedVar.substring(0, redefinedVar.indexOf(PERIOD));
		}

		if (varMap.containsKey(redefinedVar)) {

			first = varMap.get(redefinedVar);

			// retrieve the starts at from the lines following the redefined variable
			for (; first < currentLineNumber;) {

				// This scans forward from the redefined group to the first row already formatted
				// with LOOKUP_STARTER. That row is the group's first member, and its start is the
				// group's start.
				tmp = lkp[++first][1];

				if (tmp.startsWith(LOOKUP_STARTER)) {

					tmp = tmp.substring(LOOKUP_STARTER.length()).trim();
					result = parseToDouble(tmp.substring(0, tmp.indexOf(SINGLE_SPACE)), line);
					break;
				}
			}

			// else, need to traverse the entire prior lines to retrieve the information.
		} else {

			for (first = currentLineNumber; first > 0;) {

				// The name is matched with a space on each side, so a longer name containing it
				// does not match.
				if (lkp[--first][0].contains(SINGLE_SPACE + redefinedVar + SINGLE_SPACE)) {

					tmp = lkp[first][1];

					if (tmp.startsWith(LOOKUP_STARTER)) {

						tmp = tmp.substring(LOOKUP_STARTER.length()).trim();
						result = parseToDouble(tmp.substring(0, tmp.indexOf(SINGLE_SPACE)), line);
						break;
					}
				}
			}// End:for
		}// End:else

		// The result is 0 when no formatted row for the redefined name is found.
		return result;
	}

	/**
	 * This method is used for setting the length equivalant of the input line.
	 * 
	 * @param lookup A string array which contains the length equivalant of the input line
	 * @param unit An integer among Bits, Bytes and Words.
	 * @return A double value, which contains the field size.
	 */
	private double processLookup(String[] lookup, int unit) {

		// The result stays -1 when the lookup has no b or B token.
		double result = -1;
		boolean isOccurs = false;
		// Whether the size was given in bits
		boolean isBits = false;
		int occurs = 0;

		for (int i = 0; i < lookup.length; ++i) {

			// The tokens are b<n> for bits, B<n> for characters, O<n> for occurs and C for binary.
			// Units are 9 bits per byte and 36 per word.
			if (lookup[i].startsWith(BIT)) {

				// Size given in bits
				result = parseToInt(lookup[i].substring(BIT.length()), lookup[i]);
				isBits = true;

			} else if (lookup[i].startsWith(BYTE)) {

				// Size given in bytes, converted to bits
				result = parseToInt(lookup[i].substring(BYTE.length()), lookup[i]);
				result *= BYTE_TO_BIT_FACTOR;
				isBits = false;
			}

			if (isBits == true) {

				// If the variable has an occurrence factor
				if (lookup[i].startsWith(OCC)) {
					// Occurs on a bit-sized item is applied at once, in bits.
					result *= parseToInt(lookup[i].substring(OCC.length()), lookup[i]);
				}

			} else {

				// check for occurs
				if (lookup[i].startsWith(OCC)) {

					// Assign value here and get literal later...
					isOccurs = true;
					occurs = parseToInt(lookup[i].substring(OCC.length()), lookup[i]);

					// If the variable is computational
				} else if (lookup[i].equals(COMP)) {

					// The storage size of a binary item is derived from its number of digits
					result = computeBinary(result / BYTE_TO_BIT_FACTOR) * BYTE_TO_BIT_FACTOR;
				}

			}// End:else: isBits==true

		}// End for loop

		switch (unit) {
		case BITS:
			break;
		case BYTES:
			// For example, 5 bytes is 45 bits. That converts to 5 bytes, or to 1.25 words with
			// WORDS.
			result = result / BYTE_TO_BIT_FACTOR;
			break;
		case WORDS:
			result = result / WORD_TO_BIT_FACTOR;
			break;
		}

		// Add the lengths for the occurrence (if any)
		if (isOccurs) {
			isOccurs = false;
			// Occurs on a character item is applied after the unit conversion. For example, B4
			// with O3 in BYTES gives 4 × 3 = 12.
			result = result * occurs;
		}

		return result;
	}

	/**
	 * This method is used for setting the internal variable startsVal.
	 * 
	 * @param starts variable which contains the starts value of the next code line,
	 * @param current The string containing the complete line of code under processing, which is used for logging purpose.
	 * @return NA
	 */
	private void evaluateStartsVal(String starts, String current) {

		if (starts != null && starts.startsWith(LOOKUP_STARTER)) {
			starts = starts.substring(LOOKUP_STARTER.length()).trim();
			// The start is the text after LOOKUP_STARTER up to the next space. Other text leaves
			// startsVal unchanged.
			startsVal = starts.substring(0, starts.indexOf(SINGLE_SPACE));
		} else {
			OS2200CorePlugin.logger.debug("Incorrect lookup encountered: " + starts + " for " + current);
		}
	}

	/**
	 * This method is used for adding a value to the internal variable calcVal.
	 * 
	 * @param input The String variable containing the value to be added.
	 * @return NA
	 */
	private void adjustCalcVal(String input) {
		// Only numeric input is added. An empty or non-numeric calcVal is replaced by the input.
		if (!(input.length() <= 0 || !NumberUtils.isNumber(input))) {
			if (!(calcVal.length() <= 0 || !NumberUtils.isNumber(calcVal))) {
				calcVal = Double.toString((Double.parseDouble(calcVal) + Double.parseDouble(input)));
			} else {
				calcVal = input;
			}
		}
	}

	/**
	 * This method is used for breaking a stack entry to extract the attributes and making it avaiolable in class variables.
	 * 
	 * @param input The String variable containing the stack entry.
	 * @return NA
	 */
	private void breakStackEntry(String input) {

		// A stack entry is either "level:occurs:line", or "level:occurs:line:startsAt:length" once
		// members have been added. For example, "05:2:1:0.0:3.0" gives level 05, occurs 2, line 1,
		// starts 0.0 and length 3.0 per occurrence.
		gLevel = input.substring(0, input.indexOf(COLON));
		input = input.substring(input.indexOf(COLON) + COLON.length());

		gOccurs = input.substring(0, input.indexOf(COLON));
		input = input.substring(input.indexOf(COLON) + COLON.length());

		if (input.contains(COLON)) {
			gLine = input.substring(0, input.indexOf(COLON));
			// The length is the last field and the starts-at is the middle one. A three-field
			// entry leaves both as set by initializeGroupVars.
			calcVal = input.substring(input.lastIndexOf(COLON) + COLON.length());
			startsVal = input.substring(input.indexOf(COLON) + COLON.length(), input.lastIndexOf(COLON));
		} else {
			gLine = input;
		}
	}

	/**
	 * This method is used to clear the already traversed group variable under the code and reset it to start its computation for the next group variable under the code.
	 * 
	 * @return NA
	 */
	private void initializeGroupVars() {
		startsVal = EMPTY_STR;
		calcVal = EMPTY_STR;
		gLine = EMPTY_STR;
		gOccurs = EMPTY_STR;
		gLevel = EMPTY_STR;
	}

	/**
	 * This method is used for computing the storage size of a binary item.
	 * 
	 * @param length The number of digits of the item.
	 * @return The computed size.
	 */
	private double computeBinary(double length) {

		/** The remainder of the length divided by the divisor factor for Binaries. */
		double remainder = 0;
		final double DIV_FACTOR = 5;

		// Rule: the digits are rounded up to a multiple of 5 and then scaled by 2/5, with one
		// subtracted when rounding took place. For example, 5 digits give 2, 10 give 4, 6 give 3,
		// 4 give 1, and 0 or fewer give 1.
		remainder = length % DIV_FACTOR;

		if (length <= 0) {
			length = 1;
		} else {
			if (remainder == 0) {
				length = (2 * length) / DIV_FACTOR;
			} else {
				length = ((length + (DIV_FACTOR - remainder)) * 2) / DIV_FACTOR - 1;
			}
		}
		return length;
	}

	/**
	 * This method is used for checking whether the string ends with a period.
	 * 
	 * @param input The String variable containing the code to be evaluated.
	 * @return NA
	 */
	private void checkForPeriod(String input) {
		hasPeriod = false;
		if (input.endsWith(PERIOD)) {
			hasPeriod = true;
		}
	}

	/**
	 * This method is used for checking whether the string starts with a valid level.
	 * 
	 * @param input The String variable containing the code to be evaluated.
	 * @return true if the string starts with a valid level.
	 */
	private boolean startsWithLevel(String input) {

		level = EMPTY_STR;
		String value;

		if (input.contains(SINGLE_SPACE)) {

			value = input.substring(0, input.indexOf(" ")).trim();
			if (LEVEL_NUMS.indexOf(value) >= 0) {
				// This assignment to the level field is a side effect that callers rely on.
				// createLookups and convertLookup read this.level right after calling this method.
				// Any later startsWithLevel call replaces the value, and it is set to empty when
				// the method returns false.
				level = value;
				return true;
			}
		}
		return false;
	}

	/**
	 * This method is used for checking whether the string contains the token PIC or PICTURE.
	 * 
	 * @param input The String variable containing the code to be evaluated.
	 * @return true if the string contains a PIC or PICTURE token.
	 */
	private boolean hasPicture(String input) {

		// Addition of a single space before the input string for easier parsing.
		input = SINGLE_SPACE + input;

		// Put in a check for PIC and PICTURE
		if (!input.contains(PIC) && !input.contains(PICTURE)) {
			// The space added above lets a PIC at the very start of the input match.
			return false;
		}
		return true;
	}

	/**
	 * This method is used for checking whether the string contains the token OCCURS.
	 * 
	 * @param input The String variable containing the code to be evaluated.
	 * @return true if the string contains an OCCURS token.
	 */
	private boolean hasOccursClause(String input) {
		if (input.contains(OCCURS)) {
			return true;
		}
		return false;
	}

	/**
	 * This method is used for checking whether the string represents a binary value and hence computation is required.
	 * 
	 * @param input The String variable containing the code to be evaluated.
	 * @return true if the string represents a binary value.
	 */
	private boolean hasBinary(String input) {

		if (input.contains(PIC)) {
			// The search starts at the PIC clause so a data name such as COMP-TOTAL before it does
			// not count as a usage. " COMP" also matches COMPUTATIONAL and COMP-n.
			input = input.substring(input.indexOf(PIC));
		} else if (input.contains(PICTURE)) {
			input = input.substring(input.indexOf(PICTURE));
		}

		if (input.contains(BINARY) || input.contains(COMPUTATIONAL)) {
			return true;
		}
		return false;
	}

	/**
	 * Inner Enum class for supporting the USAGE clause
	 */
	private enum usageState {
		/**
		 * The constants are usage keywords with hyphens written as underscores.
		 */
		COMP, COMP_1, COMP_2, COMP_4, DISP, DISP_1, DISP_2, DATABASE_KEY, AREA_NAME, AREA_KEY, RECORD_NAME, SET_NAME, ACCESS_KEY, ALIAS, DISP_I18N, BYTE_I18N, BINARY, BINARY_1;
	}
}
