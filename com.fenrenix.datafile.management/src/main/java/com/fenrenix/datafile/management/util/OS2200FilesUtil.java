package com.fenrenix.datafile.management.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 *
 * This class is utility class for reading and writing files
 *
 */
public class OS2200FilesUtil {

	/**
	 * Method to read the whole file as bytes
	 * 
	 */
	public static byte[] readFile(String filePath) throws IOException {

		Path path = Paths.get(filePath);
		// Returns the raw bytes with no charset decoding, so line breaks are kept.
		return Files.readAllBytes(path);
	}

	/*
	 * Method to read the input Data file, joining its lines
	 * 
	 */
	public static byte[] readDataFile(String filePath) throws FileNotFoundException, IOException{

		// Line terminators are dropped and the lines are joined. Decoding and re-encoding both use
		// the platform default charset.
		try (BufferedReader br = new BufferedReader(new FileReader(filePath))){
		    StringBuilder sb = new StringBuilder();
		    String line = br.readLine();

		    while (line != null) {
		        sb.append(line);
		        line = br.readLine();
		    }
		    return sb.toString().getBytes();
		}
	}

	/** Method to write to a File
	 * 
	 */
	public static void writeFile(Path filePath, String toFileData) throws IOException{

		Writer out;
		// Writes with the LETSJ charset. A failure is printed and passed on to the caller.
		try (FileOutputStream fos = new FileOutputStream(filePath.toString())) {
			out = new BufferedWriter(new OutputStreamWriter(
				    fos, "LETSJ"));
			out.write(toFileData);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
