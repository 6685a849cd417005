/*
 * Checks the COBOL source in the active editor against a set of style rules and records, for each
 * rule number, the 0-based line numbers that break it. beginRulesEngine reads the rule switches
 * from the workbench preferences and takes the document from the active COBOLEditor. It parses the
 * document with COBOLParser and then walks every line after the procedure division header, joining
 * lines into a sentence until one ends with a period. Each finished sentence goes to
 * processSentence, which calls the enabled rule methods; these share the fields sentence,
 * beginLine, values and styText. The duplicate-name and unreferenced-section checks run after the
 * walk, and callers then read errorData and errorsObject. COBOLStatements nodes form the
 * IF/ELSE/END-IF tree used by the indentation check.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.ui.handler.COBOLErrorsObject;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.views.outlineview.COBOLParser;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Rule flags are only ever set to true and errorData is never cleared, so running beginRulesEngine
 * again on the same instance adds to earlier results.
 */
public class COBOLRulesEngine
{
	/** Constant SENTENCE_TERMINATING_CHARACTER */
	private static final String SENTENCE_TERMINATING_CHARACTER = ".\n"; //$NON-NLS-1$
	
	/** Constant COMMENT_CHAR */
	private static final char COMMENT_CHAR = '*';
	
	/** Constant SPACES */
	private static final String SPACES = "\\s+"; //$NON-NLS-1$
	
	/** Constant NEWLINE */
	private static final String NEWLINE = "\\n"; //$NON-NLS-1$
	
	/** Constant LINE_TERMINATING_CHARACTER */
	private static final String LINE_TERMINATING_CHARACTER = "\n"; //$NON-NLS-1$
	
	/** Variable sentence. */
	private String sentence = ""; //$NON-NLS-1$
	
	/** Variable editor. */
	private COBOLEditor editor = null;
	
	/** Variable styText. */
	private StyledText styText = null;
	
	/** Variable beginLine. */
	private int beginLine = 0;
	
	/** Variable procedureLineNumber. */
	private int procedureLineNumber = 0;
	
	/** Variable procedureElement. */
	private Element procedureElement = null;
	
	/** Variable values. */
	private Collection<Element> values = null;
	
	/** Variable cobolParser. */
	private COBOLParser cobolParser = null;
	
	/** Variable sourceMetaData. */
	private HashMap<Integer, Element> sourceMetaData = null;
	
	/** Constant DATABASE_KEYWORDS. */
	private static final String[] DATABASE_KEYWORDS = {" DEPART ", " IMPART ", " ACQUIRE ", " STORE ",
		" FETCH ", " FIND ", " GET ", " DELETE ", " INSERT ", " FIND ", " MODIFY ", " REMOVE ", " FREE ",
		" KEEP ", " LOG ", " OPEN ", " CLOSE "}; //$NON-NLS-1$
	
	/** Variable errorData. */
	private Map<Integer, List<Integer>> errorData = null;
	
	/** Constant IF. */
	private static final String IF = "IF "; //$NON-NLS-1$
	
	/** Constant ELSE. */
	private static final String ELSE = "ELSE"; //$NON-NLS-1$
	
	/** Constant ENDIF. */
	private static final String ENDIF = "END-IF"; //$NON-NLS-1$
	
	/** Variable indentSpaces. */
	private int indentSpaces = 1;
	
	/** Variable errorsObject. */
	private COBOLErrorsObject errorsObject = null;
	
	/** Constant DUPLICATES_RULE. */
	private static final int DUPLICATES_RULE = 0;

	/** Constant DISCOURAGED_GOTO_RULE. */
	private static final int DISCOURAGED_GOTO_RULE = 1;

	/** Constant NULLPERFORM_RULE. */
	private static final int NULLPERFORM_RULE = 2;

	/** Constant INDENTATION_RULE. */
	private static final int INDENTATION_RULE = 3;

	/** Constant NOERRORCHECK_RULE. */
	private static final int NOERRORCHECK_RULE = 4;

	/** Constant UNREFERENCEDSECTION_RULE. */
	private static final int UNREFERENCEDSECTION_RULE = 5;

	/** Variable unreferencedSectionNames. */
	private Map<String, Integer> unreferencedSectionNames = null;

	/** Constant COBOL_SINGLEQUOTES_STRING_CHARACTER. */
	private static final String COBOL_SINGLEQUOTES_STRING_CHARACTER = "'"; //$NON-NLS-1$
	
	/** Constant COBOL_DOUBLEQUOTES_STRING_CHARACTER. */
	private static final String COBOL_DOUBLEQUOTES_STRING_CHARACTER = "\""; //$NON-NLS-1$
	
	/** Variable applyNullPerform. */
	private boolean applyNullPerform = false;
	
	/** Variable applyUnreferencedSection. */
	private boolean applyUnreferencedSection = false;
	
	/** Variable applyGOTO. */
	private boolean applyGOTO = false;
	
	/** Variable applyNoErrorCheck. */
	private boolean applyNoErrorCheck = false;
	
	/** Variable applyIndentation. */
	private boolean applyIndentation = false;
	
	/** Constant COMMENT_COLUMN. */
	private static final int COMMENT_COLUMN = 7;

	/** Constant AREA_B_COLUMN. */
	private static final int AREA_B_COLUMN = 10;
	
	/**
	 * Create the rules engine 
	 */
	public COBOLRulesEngine()
	{
		// errorData maps a rule constant (0 to 5) to the line numbers reported for it;
		// unreferencedSectionNames maps a section name to its header line and loses entries as
		// PERFORM statements name them.
		errorData = new HashMap<Integer, List<Integer>>();
		unreferencedSectionNames = new HashMap<String, Integer>();		
	}
	
	/**
	 * Gets the error data.
	 * 
	 * @return the error data
	 */
	public Map<Integer, List<Integer>> getErrorData()
	{
		// Returns the same map the rule methods fill, so it stays empty until beginRulesEngine has
		// run.
		return errorData;
	}
	
	/**
	 * Gets the editor.
	 * 
	 * @return the editor
	 */
	public COBOLEditor getEditor()
	{
		return editor;
	}
	
	/**
	 * Begin rules engine.
	 */
	public void beginRulesEngine()
	{
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		
		// A rule is on unless its stored value is exactly "0", so an unset key (empty string) or
		// any other value such as "1" turns it on.
		if (store.getString("Null Perform").isEmpty() || !store.getString("Null Perform").equals("0")) { //$NON-NLS-1$,$NON-NLS-2$
			applyNullPerform = true;
		}

		if (store.getString("Unreferenced Section").isEmpty() || !store.getString("Unreferenced Section").equals("0")) { //$NON-NLS-1$,$NON-NLS-2$
			applyUnreferencedSection = true;
		}

		if (store.getString("Discouraged GO TOs").isEmpty() || !store.getString("Discouraged GO TOs").equals("0")) { //$NON-NLS-1$,$NON-NLS-2$
			applyGOTO = true;
		}

		if (store.getString("No Error Check").isEmpty() || !store.getString("No Error Check").equals("0")) { //$NON-NLS-1$,$NON-NLS-2$
			applyNoErrorCheck = true;
		}

		if (store.getString("Indentation Issues").isEmpty() || !store.getString("Indentation Issues").equals("0")) { //$NON-NLS-1$,$NON-NLS-2$
			// When no indent width is stored the default is one space; the stored text is parsed
			// as a decimal integer.
			if (store.getString("Indent Spaces").isEmpty()) //$NON-NLS-1$
				indentSpaces = Integer.parseInt("1");
			else
				indentSpaces = Integer.parseInt(store.getString("Indent Spaces"));

			applyIndentation = true;
		}
		
		// Besides returning the document, getDocument sets editor, styText and errorsObject, which
		// processDocument and the callers depend on.
		IDocument document = getDocument();
		
		// A null document means there was no active page or editor, or the active editor is not a
		// COBOLEditor; an error dialog is shown and no rule runs.
		if (document == null)
		{
			OS2200CorePlugin.logger.error("Document is null");
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("Title.error"), Messages.getString("COBOLErrorsView.errorinDisplay"));
			return;
		}
		
		// Runs the per-sentence rules and also fills procedureElement and
		// unreferencedSectionNames, which the two checks below read.
		processDocument(document);
		
		// The duplicate check comes after processDocument because it starts from procedureElement,
		// which is found only while scanning the parser elements.
		if (store.getString("Duplicate Paragraph and Section Names").isEmpty() ||
				!store.getString("Duplicate Paragraph and Section Names").equals("0"))
			applyDuplicateNamesRule();
		
		// Runs last so that every PERFORM in the program has already removed its section from
		// unreferencedSectionNames; the names still left are reported.
		if (store.getString("Unreferenced Section").isEmpty() ||
			!store.getString("Unreferenced Section").equals("0"))
			applyUnreferencedSectionRule();
	}
	
	/**
	 * Gets the document.
	 * 
	 * @return the document
	 */
	private IDocument getDocument()
	{
		IDocument document = null;
		IFile file = null;
		
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
		if( page != null )
		{
			IEditorPart editorPart = page.getActiveEditor();
			
			if (editorPart == null)
			{
				OS2200CorePlugin.logger.error("Editorpart is null");
				return null;
			}
			
			try
			{
				// Only a COBOLEditor supplies a document and text widget; for other editors the
				// document stays null, though errorsObject may still be built below.
				if ( editorPart instanceof COBOLEditor )
				{
					editor = (COBOLEditor) editorPart;
					styText = editor.getCurrentSourceViewer().getTextWidget();
					document = editor.getDocumentProvider().getDocument(editorPart.getEditorInput());
				}
				
				IEditorInput editorInput = editorPart.getEditorInput();
				
				// errorsObject records the editor, its input and the file, with a type telling the
				// errors view whether the file is a project resource, an OS 2200 file or a local
				// file taken from the URI path.
				if (editorInput instanceof FileEditorInput)
				{
					file = ((IFileEditorInput) editorInput).getFile();
					errorsObject = new COBOLErrorsObject(editorPart, editorInput, file,
							COBOLErrorsView.OpenEditorTypes.LinkedToProject);
				}
				else if (editorInput instanceof OS2200FileEditorInput)
				{
					OS2200FileEditorInput osEditor = (OS2200FileEditorInput) editorInput;
					errorsObject = new COBOLErrorsObject(editorPart, osEditor, osEditor.getFile(),
							COBOLErrorsView.OpenEditorTypes.LinkedToOFCS);
				}
				else if (editorInput instanceof FileStoreEditorInput)
				{
					FileStoreEditorInput fsEditor = (FileStoreEditorInput) editorInput;
					URI fileURI = fsEditor.getURI();
					File localFile = new File(fileURI.getPath());
					errorsObject = new COBOLErrorsObject(editorPart, editorInput, localFile,
							COBOLErrorsView.OpenEditorTypes.LocalFile);
				}
			}
			catch (Exception e)
			{
				// Any exception is logged and the document built so far, possibly null, is
				// returned.
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		return document;
	}
	
	/**
	 * Process document.
	 * 
	 * @param document
	 *            the document
	 */
	private void processDocument(IDocument document)
	{
		if (editor != null)
		{
			cobolParser = new COBOLParser();
			cobolParser.initialize();
			
			cobolParser.parseDocument(document);
			
			// The empty map is replaced at once by the parser's line-to-element map; values is
			// that map's value view, searched by name in the PERFORM rules.
			sourceMetaData = new HashMap<Integer, Element>();
			sourceMetaData = cobolParser.getElementLineMap();
			values = sourceMetaData.values();

			for (Element element : values) {
				// block type 2: procedure division
				if (element.getBlockType() == 2) {
					// When more than one element has block type 2, the last one met in the map's
					// iteration wins.
					procedureLineNumber = element.getLineNumber();
					procedureElement = element;
				}

				// block type 4: section
				if (element.getBlockType() == 4) {
					// Only sections directly under the procedure division whose header line is not
					// a comment become candidates, keyed by name, so two sections with the same
					// name keep just one line.
					if (element.getParent().getBlockType() == 2) {
						if (isValidLine(styText.getLine(element.getLineNumber())))
							unreferencedSectionNames.put(element.getData(), element.getLineNumber());
					}
				}
			}
			
			int numberOfLines = document.getNumberOfLines();
			
			for (int lineNumber = procedureLineNumber + 1; lineNumber < numberOfLines; lineNumber++)
			{
				try
				{					
					// Text comes from the StyledText widget and is upper-cased so keyword tests
					// ignore case; trailing spaces are cut and a newline added, so "       MOVE A
					// TO B.   " becomes "       MOVE A TO B.\n".
					String lineToProcess = styText.getLine(lineNumber).toUpperCase();
					lineToProcess = editor.trimSpacesAtEnd(lineToProcess);
					lineToProcess = lineToProcess + LINE_TERMINATING_CHARACTER;
					
					// A sentence can only start on a code line, but once started every following
					// line, comments included, is appended; beginLine keeps the first line so a
					// rule can turn a split index into a document line as beginLine + index.
					if (!sentence.isEmpty() || isValidLine(lineToProcess))
					{
						if (sentence.isEmpty())
						{
							beginLine = lineNumber;
							sentence = lineToProcess;
						}
						else
						{
							sentence = sentence.concat(lineToProcess);
						}
						
						// The period must be the last non-blank character of the line; a period
						// followed by more text does not end the sentence.
						if (lineToProcess.endsWith(SENTENCE_TERMINATING_CHARACTER))
						{
							try
							{
								processSentence(document);
							}
							finally
							{
								// Clearing in finally means a rule that throws still leaves an
								// empty sentence for the next line; the exception then reaches the
								// catch below and is logged for that line only.
								sentence = ""; //$NON-NLS-1$
							}
						}
					}
				}
				catch (Exception e)
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		}
		else
		{
			OS2200CorePlugin.logger.error("Editor is null");
		}
	}
	
	/**
	 * Process sentence.
	 *
	 * @param document - the document
	 */
	private void processSentence(IDocument document)
	{
		// The trailing space keeps words such as PERFORMED from matching.
		if (sentence.contains("PERFORM ")) { //$NON-NLS-1$
			if (applyNullPerform)
				applyNullPerformRule(document);
			
			// A PERFORM that lies between the sentence's first and last quote is treated as
			// literal text and does not count as a reference to a section.
			if (applyUnreferencedSection && !isKeyWordWithinString("PERFORM ")) { //$NON-NLS-1$
				prepareForUnreferencedSectionRule();
			}
		}
		
		if (applyGOTO) {
			// Both substrings are only a cheap filter; applyDiscouragedGoToRule checks for GO
			// followed by TO word by word.
			if (sentence.contains("GO ") && sentence.contains(" TO")) //$NON-NLS-1$, $NON-NLS-2$
				applyDiscouragedGoToRule();
		}
		
		
		if (applyNoErrorCheck)
		{
			// Only the first keyword found, in the array's order, is checked; the spaces on both
			// sides mean a keyword followed directly by a period or the line end does not match.
			String matchedDatabaseKeyword = null;
			boolean containDatabaseKeyword = false;
			for(String databaseKeyword: DATABASE_KEYWORDS)
			{
				if (sentence.contains(databaseKeyword))
				{
					containDatabaseKeyword = true;
					matchedDatabaseKeyword = databaseKeyword;
					break;
				}
			}
			
			if (containDatabaseKeyword)
				applyNoErrorCheckRule(matchedDatabaseKeyword);
		}
		
		if (applyIndentation) {
			if (sentence.contains(IF))
				applyIndentationRule();
		}
	}
	
	/**
	 * Apply null perform rule.
	 *
	 * @param document - the document
	 */
	private void applyNullPerformRule(IDocument document)
	{
		// For each code line, takes the word after PERFORM (not VARYING), removes any period and
		// finds an element of that name, ignoring case. It then reads the source lines after that
		// element's header to decide whether the target has a body, and reports the PERFORM line
		// if it does not.
		String[] lines = sentence.split(NEWLINE);
		
		for (int index = 0; index < lines.length; index++)
		{
			if (isValidLine(lines[index])) {
				String[] words = lines[index].split(SPACES);
				
				if (words.length >= 2)
				{
					String paragraphName = null;
					for (int x = 0; x < words.length; x++)
					{
						if (words[x].equals("PERFORM") && x + 1 < words.length && !words[x + 1].equals("VARYING")) //$NON-NLS-1$ //$NON-NLS-2$
						{
							paragraphName = words[x + 1];
							if (paragraphName.endsWith("."))  //$NON-NLS-1$
								paragraphName = paragraphName.replace(".", ""); //$NON-NLS-1$ //$NON-NLS-2$
							
							Iterator< Element > iterator = values.iterator();
					        boolean breakValue = false;
					        
							while(iterator.hasNext())
							{
								Element element = iterator.next();
								if (element.getData().equalsIgnoreCase(paragraphName))
								{
									//Scan the lines associated with this paragraph and ignore comment lines
									int lineNumber = element.getLineNumber();
									int numLines = document.getNumberOfLines();
									
									// Scans forward from the line after the target's header;
									// comment lines are skipped except the document's last line.
									for (int y = (lineNumber + 1); y < numLines; y++)
									{
										String lineToProcess = styText.getLine(y).toUpperCase();
										lineToProcess = editor.trimSpacesAtEnd(lineToProcess);
										lineToProcess = lineToProcess + LINE_TERMINATING_CHARACTER;
										
										if (isValidLine(lineToProcess) || ((y+1) == numLines)) 
										{
											int cPos = COMMENT_COLUMN;
											
											// cPos finds the first identifier character from index
											// 7 on, so "           MOVE X" (11 spaces) gives 11
											// and "       NEXT-PARA." gives 7.
											while ((cPos < lineToProcess.length()) &&
													!Character.isJavaIdentifierPart(lineToProcess.charAt(cPos)))
												cPos++;
											
											// A first character past index 10 is a statement in
											// area B, so the target has a body and nothing is
											// reported.
											if (cPos > AREA_B_COLUMN)
											{
												breakValue = true;
												break;
											}
											
											// block type 5: paragraph
											if (element.getBlockType() == 5 ||
													lineToProcess.contains("SECTION") || ((y+1) == numLines)) //$NON-NLS-1$
											{
												addToMap(NULLPERFORM_RULE, beginLine + index);
												breakValue = true;
												break;
											}
										}
									}
								}
								
								// Stops at the first element with this name that reached a
								// decision.
								if (breakValue)
									break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Apply discouraged go to rule.
	 */
	private void applyDiscouragedGoToRule()
	{
		// Each line is split on whitespace; a line starting with spaces yields an empty first
		// word, so "       GO TO X." splits to "", "GO", "TO", "X.".
		String[] lines = sentence.split(NEWLINE);
		
		for (int index = 0; index < lines.length; index++)
		{
			String[] words = lines[index].split(SPACES);
			
			boolean found = false;
			boolean flag = false;
			
			if (words.length >= 2)
			{
				for (int x = 0; x < words.length; x++)
				{
					if (words[x].equalsIgnoreCase("GO") && words[x+1].equalsIgnoreCase("TO")) //$NON-NLS-1$ //$NON-NLS-2$
					{
						found = true;
						// With GO as the first or second word there is no room for a two-word
						// prefix, so the line is reported.
						if ((x - 2) < 0)
							break;
						// A GO TO directly after ON ERROR or AT END is allowed; for "       AT END
						// GO TO X" words 1 and 2 are AT and END, so the flag is set and the whole
						// line is exempt.
						if ((words[x-2].equalsIgnoreCase("ON") && words[x-1].equalsIgnoreCase("ERROR")) || //$NON-NLS-1$ //$NON-NLS-2$
							(words[x-2].equalsIgnoreCase("AT") && words[x-1].equalsIgnoreCase("END"))) //$NON-NLS-1$ //$NON-NLS-2$
						{
							flag = true;
						}
					}
				}
			
				if (found) {
					if (!flag)
						addToMap(DISCOURAGED_GOTO_RULE, beginLine + index);
				}
			}
		}
	}
	
	/**
	 * Prepare for unreferenced section rule.
	 */
	private void prepareForUnreferencedSectionRule()
	{
		// Removes from unreferencedSectionNames each section named right after a PERFORM in this
		// sentence; paragraphs named by PERFORM leave the map unchanged, and only the first word
		// after PERFORM is taken.
		String[] lines = sentence.split(NEWLINE);
		
		for (int index = 0; index < lines.length; index++)
		{
			if (isValidLine(lines[index])) {
				String[] words = lines[index].split(SPACES);
				
				if (words.length >= 2)
				{
					String paragraphName = null;
					for (int x = 0; x < words.length; x++)
					{
						if (words[x].equals("PERFORM") && x + 1 < words.length && !words[x + 1].equals("VARYING")) //$NON-NLS-1$ //$NON-NLS-2$
						{
							paragraphName = words[x + 1];
							if (paragraphName.endsWith(".")) //$NON-NLS-1$
								paragraphName = paragraphName.replace(".", ""); //$NON-NLS-1$
							
							for (Element element : values)
							{
								if (element.getData().equalsIgnoreCase(paragraphName))
								{
									// block type 4: section
									if (element.getBlockType() == 4)
									{
										// Removes by the element's own name, which is the key
										// processDocument stored, so a difference in case between
										// the PERFORM and the header does not matter.
										unreferencedSectionNames.remove(element.getData());
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Apply unreferenced section rule.
	 */
	private void applyUnreferencedSectionRule()
	{
		for (Map.Entry<String, Integer> entry : unreferencedSectionNames.entrySet())
		{
			// Each section never named by a PERFORM is reported at its header line.
			addToMap(UNREFERENCEDSECTION_RULE, entry.getValue());
		}
	}
	
	/**
	 * Apply no error check rule.
	 *
	 * @param keyWord - the key word
	 */
	private void applyNoErrorCheckRule(String keyWord)
	{
		// A keyword inside a quoted literal is not a database call, so nothing is reported.
		if (isKeyWordWithinString(keyWord))
			return;
		
		String[] lines = sentence.split(NEWLINE);
		boolean isSigned = false;
		boolean found = false;
		int startLine = 0;
		
		for (int index = 0; index < lines.length; index++) {
			// Only the first code line containing the keyword is judged; the scan below looks from
			// that line to the end of the sentence for ON ERROR, and the break after it stops the
			// outer loop.
			if (lines[index].contains(keyWord)) {
				if (isValidLine(lines[index])) {
					found = true; 
					startLine = index;
					// An ON ending one code line pairs with ERROR starting the next one.
					boolean onEndsLine = false;
					flag:
					for (int index2 = index; index2 < lines.length; index2++) {
						if (isValidLine(lines[index2])) {
							String[] words = lines[index2].split(SPACES);

							for (int index3 = 0; index3 < words.length; index3++) {
								if (words[index3].equalsIgnoreCase("ON") //$NON-NLS-1$
										&& index3 + 1 < words.length
										&& words[index3 + 1]
												.equalsIgnoreCase("ERROR")) { //$NON-NLS-1$
									isSigned = true;
									break flag;
								}
							}
							// substring(7) drops the sequence area and the indicator column so
							// that the first word of the next code line can be compared with
							// ERROR.
							if (onEndsLine && lines[index2].substring(7).trim().split(SPACES)[0].equalsIgnoreCase("ERROR")) { //$NON-NLS-1$
								isSigned = true;
								break flag;
							}
							// Set only on code lines, so comment lines between an ON at the end of
							// one line and ERROR at the start of the next do not break the pair.
							onEndsLine = words.length > 0 && words[words.length - 1].equalsIgnoreCase("ON"); //$NON-NLS-1$
						}
					}
					break;
				}
			}
		}
		
		// Reports the line that holds the keyword when no ON ERROR followed it.
		if (!isSigned && found)
			addToMap(NOERRORCHECK_RULE, beginLine + startLine);
	}
	
	/**
	 * Checks if is key word within string.
	 *
	 * @param keyWord - the key word
	 * @return true, if key word within the string
	 */
	private boolean isKeyWordWithinString(String keyWord)
	{
		String sChar = null;
		
		// Double quotes are used if the sentence has any; single quotes only when there are none.
		if (sentence.contains(COBOL_DOUBLEQUOTES_STRING_CHARACTER))
			sChar = COBOL_DOUBLEQUOTES_STRING_CHARACTER;
		else if (sentence.contains(COBOL_SINGLEQUOTES_STRING_CHARACTER))
			sChar = COBOL_SINGLEQUOTES_STRING_CHARACTER;
		
		if (sChar != null){
			// True only when the keyword's first occurrence lies strictly between the first and
			// last quote, as in DISPLAY "PERFORM X"; a keyword before the first quote, or one that
			// is absent (index -1), gives false.
			if ((sentence.indexOf(sChar) < sentence.indexOf(keyWord)) && 
					(sentence.indexOf(keyWord) < sentence.lastIndexOf(sChar)))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Apply indentation rule.
	 */
	private void applyIndentationRule()
	{
		// Starts from the first code line that contains "IF " and returns at once when there is
		// none.
		String[] lines = sentence.split(NEWLINE);
		int iCount=-1;
		
		for (int index = 0; index < lines.length; index++) {
			if (lines[index].contains(IF)) {
				if (isValidLine(lines[index])) {
					iCount = index;
					break;
				}
			}
		}
		
		if (iCount == -1)
			return;
		
		ArrayList<COBOLStatements> list = new ArrayList<COBOLStatements>();
		COBOLStatements currentElement = null;
		// Builds a tree in which an IF nests under the current node, ELSE hangs under its IF,
		// END-IF closes the current IF and moves up to its parent, and other lines hang under the
		// open IF.
		for (int index = iCount; index < lines.length; index++)
		{
			COBOLStatements statement = new COBOLStatements();
			statement.setLineNumber(beginLine + index);
			statement.setData(lines[index]);
			if (lines[index].contains(IF))
			{
				statement.setStatementType(COBOLStatements.IF);
				if (currentElement == null)
				{
					currentElement = statement;
					list.add(statement);
				}
				else
				{
					statement.setParent(currentElement);
					currentElement.addChildElement(statement);
					currentElement = statement;
				}
			}
			else if (lines[index].contains(ELSE))
			{
				statement.setStatementType(COBOLStatements.ELSE);
				// A second ELSE while inside an ELSE branch closes the inner IF, so the new ELSE
				// attaches to the enclosing IF, the grandparent of the current ELSE.
				if (currentElement.getStatementType() == COBOLStatements.ELSE)
				{
					COBOLStatements currentParent = null;
					try
					{
						currentParent = currentElement.getParent().getParent();
					}
					catch (Exception e)
					{
						OS2200CorePlugin.logger.debug(e.getMessage(), e);
						break;
					}
					statement.setParent(currentParent);
					currentParent.addChildElement(statement);
					currentElement = statement;
				}
				else{
					currentElement.addChildElement(statement);
					statement.setParent(currentElement);
					currentElement = statement;
				}
			}
			else if (lines[index].contains(ENDIF))
			{
				statement.setStatementType(COBOLStatements.ENDIF);
				
				COBOLStatements currentParent = currentElement;
				if (currentElement.getStatementType() == COBOLStatements.ELSE)
					currentParent = currentElement.getParent();
				
				statement.setParent(currentParent);
				currentParent.addChildElement(statement);
				currentElement = currentParent.getParent();
				// Closing the outermost IF ends the walk, so lines after it in the sentence are
				// not checked.
				if (currentElement == null)
					break;
			}
			else
			{
				// Lines before any IF is open are not part of the structure, so building stops.
				if (currentElement == null)
					break;
				
				statement.setStatementType(COBOLStatements.OTHER);
				
				COBOLStatements currentParent = currentElement;
				// Statements in an ELSE branch hang under the IF that owns the ELSE, so their
				// indent is measured against that IF.
				if (currentElement.getStatementType() == COBOLStatements.ELSE)
					currentParent = currentElement.getParent();
				
				statement.setParent(currentParent);
				currentParent.addChildElement(statement);
			}
		}
		
		for (int index = 0; index < list.size(); index++)
		{
			String lineData = list.get(index).getData();
			if (lineData.contains(IF)){
				String[] words = lineData.split(SPACES);
				for (int x = 0; x < words.length; x++){
					if (words[x].equalsIgnoreCase("IF")){
						// The value tested is the number of spaces between IF and the next word:
						// for "IF  A" with IF at 11 and A at 15 it is 15 - 11 - 2 = 2, which must
						// equal indentSpaces.
						if ((lineData.indexOf(words[x+1]) - lineData.indexOf(IF) - 2) != indentSpaces) {
							addToMap(INDENTATION_RULE, iCount + beginLine);
							break;
						}
					}
				}
			}
			
			// Checks, recursively, the alignment of every statement inside the root IF.
			findIndentationIssues(list.get(index));
		}
	}
	
	/**
	 * Find indentation issues.
	 *
	 * @param element - the element
	 */
	private void findIndentationIssues(COBOLStatements element)
	{
		int indentColumn = 0;
		
		ArrayList<COBOLStatements> elements = element.getChildElements();
		
		if (elements.size() != 0)
		{
			// An ELSE node has no IF of its own, so its children are measured from the column of
			// its parent IF.
			if (element.getData().contains(IF))
				indentColumn = element.getData().indexOf(IF);
			else if (element.getParent().getData().contains(IF))
				indentColumn = element.getParent().getData().indexOf(IF);
			else
				return;
		}
		
		for (int index = 0; index < elements.size(); index++)
		{
			if (elements.get(index).getData().contains(ELSE))
			{
				// ELSE must start in the same column as its IF.
				if (indentColumn != elements.get(index).getData().indexOf(ELSE))
				{
					addToMap(INDENTATION_RULE, elements.get(index).getLineNumber());
				}
				else
				{
					if (elements.get(index).getData().contains(IF)){
						checkIndentSpacesforIF(elements.get(index));
					}
				}
			}
			else if(elements.get(index).getData().contains(ENDIF))
			{
				if (indentColumn != elements.get(index).getData().indexOf(ENDIF))
				{
					addToMap(INDENTATION_RULE, elements.get(index).getLineNumber());
				}
			}
			else if (isValidLine(elements.get(index).getData()))
			{
				// Body lines must start at least indentSpaces + 2 columns right of the IF, for
				// example at column 14 or later for an IF at column 11 with one indent space,
				// which lines the body up with the condition.
				if (indentColumn + indentSpaces + 2 > findColumn(elements.get(index).getData()))
				{
					addToMap(INDENTATION_RULE, elements.get(index).getLineNumber());
				}
				else
				{
					if (elements.get(index).getData().contains(IF)){
						checkIndentSpacesforIF(elements.get(index));
					}
				}
			}
			
			// Recurses into every child so nested IFs are checked against their own columns.
			findIndentationIssues(elements.get(index));
		}
	}
	

	/**
	 * Check for individual IF when it is encountered for Indent Spaces rule
	 *
	 * @param element - the element
	 */
	private void checkIndentSpacesforIF(COBOLStatements element)
	{
		String elementData = element.getData();
		String[] words = elementData.split(SPACES);
		
		for (int index = 0; index < words.length; index++){
			if (words[index].equalsIgnoreCase("IF")){
				// The same spacing test as for the root IF, reporting this statement's own line.
				if ((elementData.indexOf(words[index+1]) - elementData.indexOf(IF) - 2) != indentSpaces) { 
					addToMap(INDENTATION_RULE, element.getLineNumber());
				break;
				}
			}
		}
	}
	
	/**
	 * Find column.
	 *
	 * @param lineToProcess - the line to process
	 * @return the int
	 */
	private int findColumn(String lineToProcess)
	{
		if (!isValidLine(lineToProcess))
			return 0;
		
		// For an IF line the column of "IF " is used; otherwise the first identifier character
		// from index 7 on.
		if (lineToProcess.contains(IF))
			return lineToProcess.indexOf(IF);
		else
		{
			int cPos = COMMENT_COLUMN;
			while ((cPos < lineToProcess.length()) &&
					!Character.isJavaIdentifierPart(lineToProcess.charAt(cPos)))
				cPos++;
			return cPos;
		}
	}
	
	/**
	 * Is valid line.
	 *
	 * @param line - the line to process
	 * @return true, if successful
	 */
	private boolean isValidLine(String line)
	{
		// A line of six characters or fewer has no indicator column (index 6), so it is not code;
		// this also excludes blank lines, which are just "\n" here.
		if (line.length() <= 6)
			return false;
		
		if (line.charAt(6) == COMMENT_CHAR)
			return false;
		
		// Only a space, 'D', '/' or '-' in the indicator column counts as code; '*' and any other
		// character mark the line as not code.
		if (line.charAt(6) != 'D' && line.charAt(6) != '/' && line.charAt(6) != ' ' && line.charAt(6) != '-')
			return false;

		return true;
	}
	
	/**
	 * Apply duplicate names rule.
	 */
	public void applyDuplicateNamesRule()
	{
		// Does nothing when no procedure division element was found.
		if (procedureElement == null)
			return;
					
		HashSet<String> set = new HashSet<String>();
		processElement(procedureElement, set);
	}
	
	/**
	 * Process element.
	 *
	 * @param element - the element
	 * @param set - the set
	 */
	private void processElement(Element element, Set<String> set)
	{
		ArrayList<Element> elements = element.getChildElements();
		
		for (int index = 0; index < elements.size(); index++)
		{
			Element currentElement = elements.get(index);
			// One set is shared across the whole tree below the procedure division, so a paragraph
			// name reused in another section is reported, and so is every later copy; names are
			// compared with their exact case.
			if (!set.add(currentElement.getData()))
			{
				addToMap(DUPLICATES_RULE, currentElement.getLineNumber());
			}
		}
		
		// All siblings are added before any child is visited, so a name first met at a higher
		// level counts as the original and deeper copies are reported.
		for (int index=0; index < elements.size(); index++)
		{
			Element currentElement = elements.get(index);
			processElement(currentElement, set);
		}
	}
	
	/**
	 * Adds the to map.
	 * 
	 * @param basicRuleType
	 *            the basic rule type
	 * @param lineNumber
	 *            - int
	 * 			  
	 */
	private void addToMap(int basicRuleType, int lineNumber)
	{
		try
		{
			if (errorData != null)
			{
				// The list for a rule is created on its first report; lines are not de-duplicated,
				// so one line can appear twice when several checks report it.
				List<Integer> lineNumbers = errorData.get(basicRuleType);
				
				if (lineNumbers == null)
				{
					lineNumbers = new ArrayList<Integer>();
					lineNumbers.add(lineNumber);
					errorData.put(basicRuleType, lineNumbers);
				}
				else
				{
					lineNumbers.add(lineNumber);
				}
			}
		}
		catch (Exception e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Gets the cOBOL errors object.
	 * 
	 * @return the cOBOL errors object
	 */
	public COBOLErrorsObject getCOBOLErrorsObject()
	{
		return errorsObject;
	}
	
	/**
	 * Disposes the parser.
	 */
	public void dispose()
	{
		// Setting the parser to null makes a second dispose do nothing.
		if (cobolParser != null)
		{
			cobolParser.dispose();
			cobolParser = null;
		}
	}
}
