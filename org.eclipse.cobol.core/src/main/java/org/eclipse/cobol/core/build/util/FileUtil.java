package org.eclipse.cobol.core.build.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IFile;

/**
 * Utility class to get messages to be highlighted from file name and line number
 * 
 */

public final class FileUtil {

	/**
	 * Returns the start and end character offsets of the given line in the file,
	 * counting two characters for each preceding line separator.
	 * Returns null if the file or the line cannot be read.
	 *
	 * @param file IFile for which message parsing is happening
	 * @param lineNumber int Line Number of line of code in the file
	 * @return Integer array of start and end offsets of the line of code
	 */
	
	public static Integer[] getMessageRange(IFile file, int lineNumber)
	{
		
		Integer[] returnVal=null;
		
		int start=0;
		
		String buffer="";
		
		FileReader sourceFile= null;
		BufferedReader lineReader =null;
		
		// Line numbers count from 1; for lineNumber 0 or a null file the result is null.
		if(lineNumber!=0 && file!=null)
		{
		
			
			try 
			{
				sourceFile = new FileReader(new File(file.getLocation().toOSString()));
				lineReader = new BufferedReader(sourceFile);
								
				for(int j=1;j<lineNumber;j++)
				{
					buffer=lineReader.readLine();
					start+= buffer.length();
					// Two characters are counted per line separator, whatever the file actually
					// uses. For example, lines of 5 and 7 characters put line 3 at offset 16.
					start+=2;
				}
				
				
				// Past the end of the file readLine gives null, and buffer.length() then throws.
				buffer=lineReader.readLine();
				
				// Closing the FileReader releases the file that lineReader reads from.
				if(sourceFile!=null){
					sourceFile.close();
					sourceFile =null;
				}
				
				returnVal = new Integer[2];
				
				returnVal[0]=new Integer(start);
				// The end excludes the separator, e.g. a 10-character line 3 gives {16, 26}.
				returnVal[1]=new Integer(start + buffer.length());
				
				return returnVal;
				
			} catch (FileNotFoundException e) {
				CorePlugin.logError(e);
			} catch (IOException e) {
				CorePlugin.logError(e);
			} catch (NullPointerException e) {
				// line number lies beyond the end of the file
				return null;
			} finally {
				close(sourceFile);
			}
		}
		
		
		
		return null;
	}
	
	/**
	 * Get the offset 
	 * 
	 * @param file IFile
	 * @param lineNumber int
	 * @return int
	 */
	public static int getOffset(IFile file, int lineNumber)
	{
		int start=0;
		FileReader sourceFile= null;
		BufferedReader lineReader =null;
		String buffer="";
		// Unlike getMessageRange, this uses the platform separator length: 2 on Windows, 1
		// elsewhere. The same file can therefore give different offsets from the two methods.
		int lineSeparatorLength=System.getProperty("line.separator").length();
		
		
		if(lineNumber!=0 && file!=null)
		{
		
			try 
			{
				sourceFile = new FileReader(new File(file.getLocation().toOSString()));
				lineReader = new BufferedReader(sourceFile);
								
				for(int j=1;j<lineNumber;j++)
				{
					buffer=lineReader.readLine();
					start+= buffer.length();
					start+=lineSeparatorLength;
				}
				
				if(sourceFile!=null){
					sourceFile.close();
					sourceFile=null;
				}
				
				// This is the offset of the first character of lineNumber. The result is -1 if the
				// file cannot be read or has fewer than lineNumber - 1 lines.
				return start;
				
			} catch (FileNotFoundException e) {
				return -1;
			} catch (IOException e) {
				return -1;
			} catch (NullPointerException e)
			{
				return -1;
			} finally {
				close(sourceFile);
			}
		
		}
			
		// For lineNumber 0 or a null file the result is 0, not -1.
		return start;
	}
	
	/**
	 * 
	 * @param file IFile
	 * @param lineNumber int
	 * @return String
	 */
	
   public static String getString(IFile file, int lineNumber)
   {
	   
	   BufferedReader lineReader =null;
	   String buffer="";
			
		// Returns "" for lineNumber 0, a null file or an unreadable file; a line past the end
		// gives null from readLine.
		if(lineNumber!=0 && file!=null)
		{
		
			try 
			{
				lineReader = new BufferedReader(new FileReader(new File(file.getLocation().toOSString())));
								
				for(int j=1;j<lineNumber;j++)
				{
					lineReader.readLine();					
				}
				
				
				buffer=lineReader.readLine();
				
				if(lineReader!=null){
					lineReader.close();
					lineReader=null;
				}
							
				
			} catch (FileNotFoundException e) {
				return buffer;
			} catch (IOException e) {
				return buffer;
			} catch (NullPointerException e)
			{
				return buffer;
			} finally {
				close(lineReader);
			}
		}
		

	   return buffer;
   }

	private static void close(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				CorePlugin.logError(e);
			}
		}
	}

}
