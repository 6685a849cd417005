package com.fenrenix.tde.core.characterset;

import com.fenrenix.logging.core.PluginLogManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class OS2200CharSetPlugin extends AbstractUIPlugin {
	
	public static Logger logger;
	public static final String PLUGIN_ID = "com.fenrenix.tde.core.characterset";

	public static final String[] langTypes = { 
		"German", 
		"United_Kingdom", 
		"Danish", 
		"Dutch", 
		"Finnish", 
		"Flemish", 
		"French", 
		"French_Belgium", 
		"French_Canadian", 
		"German", 
		"Italian", 
		"Norwegian", 
		"Spanish", 
		"Swedish", 
		"French_Swiss", 
		"German_Swiss" };

	public static String JAPANESE = "Japanese(LetsJ)";

	/**
	 * The constructor
	 */
	public OS2200CharSetPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		
		logManager = new PluginLogManager( this );
		logManager.configure( LOG_PROPERTIES_FILE );
		// Every static helper logs through this logger, so they must not be called before start
		// has run.
		logger = logManager.getLogger("com.fenrenix.os2200");
		
		logger.info( "started OS2200CorePlugin" );
		
		try{
			// start charset loading on separate thread so that 
			// activation doesn't get delayed.
			Thread loadCharSet = new Thread("Load Fenrenix Charset")
		 	{
				public void run() {
					loadCharSetLib();		
				}
		 	};
		 	loadCharSet.start();
		} catch( Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// After stop, getDefault returns null and the helpers that use plugin.getBundle() throw.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static OS2200CharSetPlugin getDefault() {
		return plugin;
	}
	 /** A helper file that finds the plugin directory in the Eclipse installation
    *  and returns a URL object for the indicated path. 
    *       
    * @param fileToFind - relative path from the plugin directory to the desired file.
    *       
    * @return a URL object representing the desired file which is located inside the
    * plugin's installation directory, or null if it could not be resolved.
    */    
   public static URL pluginURLPath(String fileToFind) {      
      URL ourPath;      
      
      try {
         URL  platpath =
            FileLocator.find( /** bundle */ plugin.getBundle(), /** path within bundle */ new Path(fileToFind), /** override properties*/ null );
            URL rsPlatPath = FileLocator.resolve(platpath);
            ourPath = rsPlatPath;         
      }
      catch (Exception io) {      
      	System.out.println("error resolving "+io.getMessage());
         // Any failure, including a file not present in the bundle, yields null.
         ourPath = null;      
      }      
      
      return ourPath; 
   }
   
   public static File getFilePath(String fileToFind) {
   	URL fPath = pluginURLPath( fileToFind);
   	if(fPath != null){
   		// The URL path is used as is, without decoding escapes such as %20.
   		return new File(fPath.getPath());
   	}
   	return null;   	
   }
   
	public static InputStream opnStream(String flName) throws IOException{
   	// false means $nl$-style variables in the path are not substituted.
   	return FileLocator.openStream(plugin.getBundle(),new Path(flName),false);
    }

	private static OS2200CharSetPlugin plugin;
	private static final String LOG_PROPERTIES_FILE = "logger.properties";
	private PluginLogManager logManager;

	/*
	 * Adds the fenrenix-charsets.jar of this plugin to the system class loader.
	 */
	public void loadCharSetLib( )	{
		
		logger.debug("");
        URLClassLoader sysloader = null;
        Class sysclass = null;
        try {
            // The jar is appended to the system class loader through its protected addURL method,
            // so the charsets in it become visible to code that looks them up there. This works
            // only where the system loader is a URLClassLoader; otherwise the cast throws and the
            // error is logged below.
            sysloader = (URLClassLoader)ClassLoader.getSystemClassLoader();
            sysclass = URLClassLoader.class;
            Class[] parameters = new Class[] { URL.class };
            String libPath = getPluginDirectoryPathforCharConv(PLUGIN_ID);
            if( libPath != null) {
                URL url = new URL("file:"+File.separator+libPath+"fenrenix-charsets.jar");
                Method method = sysclass.getDeclaredMethod("addURL", parameters);
                method.setAccessible(true);
                method.invoke(sysloader, url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            logger.error( e.getLocalizedMessage(), e );
        } catch (Exception e) {
            e.printStackTrace();
            logger.error( e.getLocalizedMessage(), e );
        };

 	}

	/*  
	 * The method returns the full path to the plugin's base directory, based on the plugin's id. 
	 *  
	 * @param PLUGIN_ID   The id of the plugin 
	 * @return the OS specific path of the plugin directory, null if the method failed. 
	 */ 
	public String getPluginDirectoryPathforCharConv(String PLUGIN_ID) {
		logger.debug("");
	    	// Returns an object of the class IPath containing the full path to
	    	// the base directory of the plugin with specified id
	    	IPath pluginDirectoryPath = null;
	    	try {
	    	    // Only IOException is caught here; a missing bundle throws from this method and is
	    	    // caught by loadCharSetLib.
	    	    Bundle bundle = Platform.getBundle(PLUGIN_ID);
	    	    URL baseURL = Platform.resolve(bundle.getEntry("/"));
	    	    
	    	    // As the path will be the URL path, convert accordingly to IPath
	    	    pluginDirectoryPath = new Path(baseURL.getFile());
	    	    
	    	} catch (IOException e) {
			e.printStackTrace();
	    		logger.error( e.getLocalizedMessage(), e );
	    	    return null; // Failed to get the path.
	    	}
	    	
	    	return pluginDirectoryPath.toOSString();
	    	
	}
	/**
	 * builds a list of the language character sets.
	 * @return
	 */
	private static List<String> codeList =null;
	public static Collection<String> codeSetList(){
		return new ArrayList<String>(Arrays.asList(langTypes));
	}

	public static ArrayList<String> ListCharSets(){
		ArrayList<String> outArray = new ArrayList<String>();
		outArray.add(NoCharConversion);
		outArray.add(JAPANESE);
		outArray.addAll(codeSetList());
		return outArray;
	}

	public static String[] ListCharSetsArray(){
		ArrayList<String> nArray = ListCharSets();
		String[] oStringArray = new String[nArray.size()];
		oStringArray = nArray.toArray(oStringArray);
		return oStringArray;
	}

	/**
	 * Indices follow the order of ListCharSets: 0 is "<NONE>", 1 is Japanese, and langTypes starts
	 * at 2. "German" appears twice, and indexOf returns the first, so it always gives 2.
	 */
	public static int FindCharSetinArray(String charSetName){
		ArrayList<String> nArray = ListCharSets();
		int chrSetIndex =  nArray.indexOf(charSetName);
		// Unknown names fall back to index 0, "<NONE>".
		if(chrSetIndex<0){chrSetIndex = 0;}
		return chrSetIndex;
	}


	/*
	 * Takes a buffer of bytes in Fenrenix format, decodes the first bufLen bytes
	 * (as LETSJ for Japanese, otherwise with the default charset) and returns
	 * them re-encoded in the same charset.
	 */
	public static byte[] ConvertBufferToUnicode(byte[] inByte,int bufLen,String csName){
		logger.debug("");
		int lngt = bufLen;  // the number of bytes in array
		codeList = new ArrayList<String>(codeSetList());
		if(csName.equals(JAPANESE)){
			byte[] oByte = null;
			try {
				// bufLen must not exceed inByte.length. An unsupported charset returns null
				// instead of throwing.
				String convertedString = new String( inByte, 0, bufLen, "LETSJ");
				oByte = convertedString.getBytes( "LETSJ" );
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return oByte;
		} else {
			byte[] oByte = null;
			try {
				String convertedString = new String( inByte, 0, bufLen );
				oByte = convertedString.getBytes(  );
			} catch (Exception e) {
				e.printStackTrace();
			}
			return oByte;
		}
	}
	
	public static final String NoCharConversion = "<NONE>";
	static public byte[] ConvertBufferToFenrenixNoSring(String inBuffer, String csName) {
		try {
			logger.debug( "default cset: " + java.nio.charset.Charset.defaultCharset().displayName());
			// Java writes UTF-16 big-endian with the mark FE FF. For example, "A" becomes FE FF 00
			// 41 and, after the shift, 00 41 with lngt 2.
			byte btIn[] = inBuffer.getBytes("UTF-16");
			int lngt = btIn.length;
			// drop the byte order mark
			if (lngt > 0) {
				int fst = (int) btIn[0];
				if (fst == -2) {
					lngt = lngt - 2;
					System.arraycopy(btIn, 2, btIn, 0, lngt);
				}
			}
			if(csName.equals(JAPANESE)){
				byte[] oByte = null;
				try {
					String convertedString = new String(btIn,0,lngt, "UTF-16BE");
					oByte = convertedString.getBytes("LETSJ");
					return oByte;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return oByte;
				}
				
			} else {
				byte[] oByte = null;
				try {
					String convertedString = new String( btIn, 0, lngt, "UTF-16BE" );
					oByte = convertedString.getBytes(  );
				} catch (Exception e) {
					e.printStackTrace();
				}
				return oByte;
			}
		} catch (UnsupportedEncodingException e) {
			logger.info("Error translating String", e);
			e.printStackTrace();
			// If the conversion fails, the result falls back to bytes in the platform default
			// charset.
			return inBuffer.getBytes();
		}
		
	}
	/*
	 *    takes a byte array of seven bit character strings and converts them 
	 *    to the Unicode value represented as per the Dictionary object
	 */
	public static byte[] sevenBitTranstoUnicode(byte[] bfIn,int lngIn,Hashtable<String, String> dict){

		logger.debug("");
		byte[] oBuf;
		byte b;
		String lkBI;
		String okBI="PP";		
		try{

			oBuf = new byte[2*lngIn];
			for(int i=0;i<lngIn;i++){
				b = bfIn[i];
				// toHexString of a negative byte gives eight digits, so the last two are kept. For
				// example, 0x0A becomes "0A", 0x41 becomes "41" and -1 becomes "FF". Keys are
				// therefore always two uppercase hex digits.
				lkBI = "0"+Integer.toHexString((int)b);
				lkBI = lkBI.substring(lkBI.length()-2).toUpperCase();
				okBI = dict.get(lkBI);
				// Each input byte becomes two output bytes: a zero high byte, then the mapped
				// value. For example, a dictionary entry "41"->"C4" turns 41 into 00 C4. Bytes
				// with no entry are copied unchanged.
				oBuf[i*2] = (byte) 0;
				if(okBI != null){
					int io = Integer.parseInt(okBI,16);
					oBuf[(i*2)+1] = (byte) io;
				} else {
					oBuf[(i*2)+1] = b;
				}
			}
			return oBuf;
		} catch(NumberFormatException e){
			logger.info("seven bit trans bad number "+okBI);
			// A value that is not hex makes the whole call return the input unchanged, not a
			// partial result.
			return bfIn;
		}
	}
	/*
	 *    render no translation in this method, each byte is widened
	 *    to two bytes with a zero high byte
	 */
	public static byte[] NoOptoUnicode(byte[] bfIn,int bufLen){

		logger.debug("");
		byte[] oBuf;
		byte b;
		try{
			int lngIn = bufLen;	
			oBuf = new byte[2*lngIn];
			for(int i=0;i<lngIn;i++){
				b = bfIn[i];
				// For example, 0x41 becomes 00 41, high byte first.
				oBuf[i*2] = (byte) 0;
					oBuf[(i*2)+1] = b;
			}
			return oBuf;
		} catch(NumberFormatException e){
			logger.info("error in null translate ",e);
			return bfIn;
		}
	}

}
