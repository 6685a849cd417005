/*
 * Copies one file to another through static state: copy records both paths in shared static
 * fields, checks them, and only then calls copyFile, which reads those fields, so copyFile depends
 * on copy having run first. The source must exist, be a regular file and be readable, or an
 * IOException with a localized message is thrown. An existing destination must be writable, and
 * the user must confirm overwriting it in a question dialog; declining skips the copy without
 * error.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class FileCopy {
    private static File fromFile = null;
    private static File toFile = null;
    private static boolean flag;

    public static void copy(String fromFileName, String toFileName) throws IOException {
    	OS2200CorePlugin.logger.debug("Inside Copy Method");
    	
        fromFile = new File(fromFileName);
        toFile = new File(toFileName);
        flag = validateFile(fromFile, "Source");
        // The source check either throws or returns true, so this second result alone decides
        // whether the copy proceeds.
        flag = validateFile(toFile, "Destination");
        if(flag == true)
        {
        	copyFile();
        }
    }

    private static boolean validateFile(File file, String type) throws IOException {
    	OS2200CorePlugin.logger.debug("Inside validate file method");
    	if (type.equalsIgnoreCase("Source")) {
			// check for existence of file
	        if(!file.exists()) {
	            throw new IOException(Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("msg.file.cannot.be.found"));
	        }
			// check that it's not a directory
	        if (!file.isFile()) {
	            throw new IOException(Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("msg.cannot.copy"));
	        }
			// check if the file can be read from
			if (!file.canRead()) {
			    throw new IOException(Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("msg.unreadable"));
			}
	   }
            

        // A destination that does not yet exist needs no checks and is created by the output
        // stream.
        if(file.exists()&& type.equalsIgnoreCase("Destination")) {
			// check if we'll be able to write to the file
			if (!file.canWrite()){
			    throw new IOException(Messages.getString("msg.file.copy") + type + Messages.getString("msg.file") + file + Messages.getString("FileCopy_unwriteable"));
            }
            if(MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("FileCopy_exists"), Messages.getString("FileCopy_overwrite") + file)){
                return true ;
            }
            else{
                return false;
            }
		}
		return true;
		
	}

    private static void copyFile() throws IOException
    	{
    	  OS2200CorePlugin.logger.debug("Inside copy file method");
	    	  
	    	  FileInputStream from = null;
	    	  FileOutputStream to = null;
		
			  try {
				  from = new FileInputStream(fromFile);
				  to = new FileOutputStream(toFile);
				  byte[] buffer = new byte[4096];
				  int bytesRead;
				  // read returns -1 at end of file and otherwise the count actually read, so only
				  // that many bytes are written; a 10000-byte file goes over as 4096, 4096 and
				  // 1808.
				  while ((bytesRead = from.read(buffer)) != -1)
				   { 
					  to.write(buffer, 0, bytesRead); 
				   } // write
			  } finally {
					  // Close failures are only printed, so an exception from the copy loop is the
					  // one that reaches the caller.
					  if (from != null)
					  {
							try {
							    	from.close();
							    }
							    catch (IOException e) {
							    	e.printStackTrace();
							    } // try--catch
					  } // if(from)
					  if (to != null)
					   {
					   	try {
					    	to.close();
					    }
					    catch (IOException e) {
					    	e.printStackTrace();
					    } // try--catch
					   } // if(to)
					
			  } // try--finally
    	}
    
}
