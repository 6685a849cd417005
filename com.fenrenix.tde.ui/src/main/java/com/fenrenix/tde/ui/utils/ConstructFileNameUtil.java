package com.fenrenix.tde.ui.utils;

/**
 * <p>ConstructFileNameUtil class consists of methods to construct file name with absolute path for the user selected string from the runstream</p>
 *
 */

public class ConstructFileNameUtil {
	
	private final String ASTERISK = "*";
	private final String PERIOD = ".";
	private final String NEW_LINE = "\n";
	private final String AT_QUAL = "@QUAL";
	private final String SPACE = " ";
	private final String AT_QUAL_R = "@QUAL,R";
	private final String AT_USE = "@USE";
	private final String EMPTY_STR = "";
	private final String MASTERSPACE = "@";
	private final String COMMA = ",";
	private final int COMPLETE_FILE = 0;
	private final int FILE_WITHOUT_QUAL = 1;
	/**
	 * Set on each call: false when the selection starts with '*', so that call takes the
	 * non-alias branch.
	 */
	private boolean isAlias = true;
	
	/**
	 * Method to construct fully qualified file name with details pertaining to OS2200 environment 
	 * @param reagionContent
	 * @param selectedText
	 * @return Fully qualified file name if suffcient information is available. Otherwise same in the inuput param would get returned
	 */
	public String getFileName(String reagionContent, String selectedText) {
		
		String qualifier ="";
		String fileName = "";
		String path = "";
		
		// Helpers scan these lines bottom-up, so the statement nearest the cursor wins. They also
		// uppercase and trim the entries in place.
		String[] contentArray = reagionContent.split(NEW_LINE);
		
		selectedText = selectedText.trim();
		
		// A selection such as ".ELT" borrows the file from the nearest ECL line. For example,
		// "@COPY Q*FILE.ELT,X" yields "Q*FILE", giving "Q*FILE.ELT".
		if(selectedText.startsWith(PERIOD)) {
			String prevEditorFile = getFileFromSameECL(contentArray);
			selectedText = prevEditorFile + selectedText;
		}
		
		int format = validateSelection(selectedText);
		
		switch (format) {
		case COMPLETE_FILE:
			path = selectedText;
			break;
		case FILE_WITHOUT_QUAL:
			isAlias = !selectedText.startsWith(ASTERISK);
			
			if (isAlias) {

				String qualifierFromSameECL = getQualifierFromSameECL(contentArray);

				// The qualifier keeps its trailing '*' (e.g. "Q*"), so it is prefixed directly.
				if (qualifierFromSameECL.length() > 0) {
					if (qualifierFromSameECL.equals(ASTERISK)) {
						String qualifierFromAtQual = getQualifierFromAtQual(contentArray, contentArray.length-1);
						if (qualifierFromAtQual.length() > 0)
							path = qualifierFromAtQual + ASTERISK + selectedText;
						else
							path = selectedText;
					} else {
						path = qualifierFromSameECL + selectedText;
					}
				}

				else {
					// No qualifier came from the nearest ECL line, so an @USE alias is tried first
					// and then the nearest @QUAL.
					String fileNameFromAtUse = getFileFromAtUse(contentArray, selectedText);
					if (fileNameFromAtUse.length() > 0) {
						path = fileNameFromAtUse;
					} else {
						String qualifierFromAtQual = getQualifierFromAtQual(contentArray, contentArray.length-1);
						if (qualifierFromAtQual.length() > 0)
							path = qualifierFromAtQual + ASTERISK + selectedText;
						else
							path = selectedText;
					}
				}

			} else {

				// The selection starts with '*'. "@QUAL PROJ" and "*F" give "PROJ*F". Without an
				// @QUAL, the selection is returned unchanged.
				String qualifierFromAtQual = getQualifierFromAtQual(contentArray, contentArray.length-1);
				path = qualifierFromAtQual + selectedText;
			}
			break;
		
		default:
			path = selectedText;
			break;
		}

		return path;
	}
	
		
	
	

	/**
	 * Examples: "Q*F.E" and "Q*F" are COMPLETE_FILE. "F.E" and "*F" are FILE_WITHOUT_QUAL.
	 * "F.E*X", with the period before the asterisk, returns -1, and getFileName then returns the
	 * selection unchanged.
	 */
	private int validateSelection(String selectedText) {
		int qualVal = -1;
		int fileVal = -1;
		int periodPos = selectedText.indexOf(PERIOD);
		int asterisk = selectedText.indexOf(ASTERISK);
		
		if(asterisk == 0)
			return FILE_WITHOUT_QUAL;
		
		if (asterisk > 0) {
			if (periodPos > 0) {
				if (asterisk < periodPos)
					return COMPLETE_FILE;
				else if (periodPos < 0) {
					return COMPLETE_FILE;
				}
			} else {
				return COMPLETE_FILE;
			}
		}
		else {
			return FILE_WITHOUT_QUAL;
		}

		return -1;
	}

	/**
	 * Method to construct the qualifier name from the nearest qual statement in the runstream
	 * @param contentArray
	 * @return
	 */
	private String getQualifierFromAtQual(String[] contentArray, int counter) {
		String qualifier = "";

		for (int i = counter; i >= 0; i--) {
			contentArray[i] = contentArray[i].toUpperCase().trim();
			if (contentArray[i].startsWith(AT_QUAL)) {
				int index = contentArray[i].indexOf(SPACE);
				if (index > 0) {
					qualifier = contentArray[i].substring(index).trim();
					return qualifier;
				} else if (contentArray[i].equals(AT_QUAL_R))
					return "";
			}
		}

		return qualifier;

	}

	/**
	 * Method to get the qualifier from the near ECL file name
	 * @param contentArray
	 * @return
	 */
	private String getQualifierFromSameECL(String[] contentArray) {
		int spacePos = -1;
		String qualifier = "";
		for (int i = contentArray.length - 1; i >= 0; i--) {
			contentArray[i] = contentArray[i].toUpperCase().trim();
			if (contentArray[i].startsWith(MASTERSPACE)) {
				spacePos = contentArray[i].indexOf(SPACE);
				if (spacePos > 0) {
					qualifier = getQualifierFromCommaLoc(contentArray[i].substring(spacePos).trim());
					if (qualifier == null)
						return "";
					else if (qualifier.length() > 0)
						return qualifier;
				} else {
					return "";
				}
			} else {
				qualifier = getQualifierFromCommaLoc(contentArray[i]);
				if (qualifier == null)
					return "";
				else if (qualifier.length() > 0)
					return qualifier;
			}

		}

		return qualifier;
	}

	
	/**
	 * Method to get the qualifier that precedes the comma
	 * @param selectedValue
	 * @return
	 */
	private String getQualifierFromCommaLoc(String selectedValue) {
		int commaPos = -1;
		int aspPos = -1;
		String ecl = "";
		commaPos = selectedValue.indexOf(COMMA);
		if (commaPos > 0) {
			aspPos = selectedValue.indexOf(ASTERISK);
			if (aspPos > 0) {
				if (aspPos < commaPos) {
					ecl = selectedValue.substring(0, aspPos + 1).trim();
					return ecl;
				} else
					return null;
			} else {
				//Qualifier is not available
				ecl = "";
				return ecl;
			}
		}
		return null;
	}

	/**
	 * Method to get the file name from AT_USE entry
	 * @param contentArray
	 * @param selectedValue
	 * @return
	 */
	private String getFileFromAtUse(String[] contentArray, String selectedValue) {
		int periodPos = selectedValue.indexOf(PERIOD);
		String file = "";
		String aliasName = "";
		String alParsed = "";
		if (periodPos > 0) {
			aliasName = selectedValue.substring(0, periodPos);
			String parsedVal = selectedValue.substring(periodPos);
			if (parsedVal.length() == PERIOD.length()) {
				alParsed = EMPTY_STR;
			} else {
				alParsed = parsedVal.substring(PERIOD.length());
			}

		} else {
			aliasName = selectedValue;
		}

		String filePart = "";
		for (int i = contentArray.length - 1; i >= 0; i--) {
			contentArray[i] = contentArray[i].toUpperCase().trim();
			if (contentArray[i].startsWith(AT_USE)) {

				if (aliasName.length() > 0) {
					if (aliasName.equalsIgnoreCase(extractAliasName(contentArray[i]))) {

						filePart = extractFileName(contentArray[i]);
						if (alParsed.length() > 0) {
							if (filePart.endsWith(PERIOD))
								filePart = filePart + alParsed;
							else
								filePart = filePart + PERIOD + alParsed;
						}

						if (filePart.startsWith(ASTERISK)) {
							// Searches upward from the @USE line, so only @QUAL statements above
							// it apply.
							String qual = getQualifierFromAtQual(contentArray, i);
							if (qual.length() > 0) {
								file = qual + filePart;
								return file;
							}
							return filePart;
						} else if (filePart.contains(ASTERISK)) {
							// The file name part is already qualified
							return filePart;
						} else {
							String qual = getQualifierFromAtQual(contentArray, i);
							if (qual.length() > 0)
								return qual + ASTERISK + filePart;
							else
								return filePart;

						}

					}
				}
			}
		}
		return file;
	}

	/**
	 * Method to extract the alias name from the string
	 * @param inputStr
	 * @return
	 */
	private String extractAliasName(String inputStr) {

		int comaPos = -1;
		String alias = "";

		int spacePos = inputStr.indexOf(SPACE);
		if (spacePos > 0) {
			inputStr = inputStr.substring(spacePos);
			comaPos = inputStr.indexOf(COMMA);
			if (comaPos > 0) {
				alias = inputStr.substring(0, comaPos).trim();
			}
		}

		// "AL." becomes "AL", cut at the first period.
		if (alias.endsWith(PERIOD)) {
			alias = alias.substring(0, alias.indexOf(PERIOD));
		}
		return alias;

	}

	/**
	 * Method to get the file name from the string
	 * @param inputStr
	 * @return
	 */
	private String extractFileName(String inputStr) {
		int comaPos = -1;
		String filePart = "";
		int spacePos = inputStr.indexOf(SPACE);
		if (spacePos > 0) {
			inputStr = inputStr.substring(spacePos);
			comaPos = inputStr.indexOf(COMMA);
			if (comaPos > 0) {
				// A comma as the last character gives an empty file part.
				if (inputStr.length() > comaPos + 1)
					filePart = inputStr.substring(comaPos + 1);
				return filePart;
			}
		}
		return filePart;

	}
	
	/**
	 * Method to get the file name from the near ECL statement
	 * @param contentArray
	 * @return
	 */
	private String getFileFromSameECL(String[] contentArray) {
		int spacePos = -1;
		String fileName = "";
		int commaPos = -1;
		int periodPos = -1;
		for (int i = contentArray.length - 1; i >= 0; i--) {
			contentArray[i] = contentArray[i].toUpperCase().trim();
			String line = contentArray[i];
			if (line.startsWith(MASTERSPACE)) {
				spacePos = line.indexOf(SPACE);
				if (spacePos > 0) {
					line = line.substring(spacePos).trim();
				}
			}
				commaPos = line.indexOf(COMMA);
				if (commaPos > 0) {
					periodPos = line.indexOf(PERIOD);
					if (periodPos > 0 && periodPos < commaPos) {
						return line.substring(0, periodPos);
					}
				}
				
			

		}

		return fileName;
	}

}
