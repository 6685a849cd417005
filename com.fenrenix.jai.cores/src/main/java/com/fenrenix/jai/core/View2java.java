/*
 * Generates the Java source of one wrapper class from a text view file that declares a record
 * layout, and returns that source as an in-memory stream. process strips '#' comments, splits the
 * text into whitespace tokens and walks them: VIEW starts a class, each type keyword reads one
 * field line through parse and appends generated code through generate, and END assembles the
 * class. Fields are laid out back to back, with a running byte offset giving each field's start in
 * the transaction buffer. All working state lives in static fields, which process, parse and
 * generate read and overwrite in turn, so one call's state carries into the next call.
 */
package com.fenrenix.jai.core;

import com.fenrenix.dtp.studio.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.StringTokenizer;

/** Generates the Java source of a wrapper class for a TIP transaction view.
 * <p>The generated wrapper parses the transaction buffer and sets the variables
 * through setters and getters. String and byte[] fields can be converted with a {@link CharType}.
 */

public class View2java {
    /**
     * Shared by process and parse: after process reads a type keyword, parse pulls the rest of
     * that field line from the same tokenizer, so the token order of the view file drives the
     * whole run.
     */
    static StringTokenizer stringTokenizer;
    static String token;
    static String lower;
    static String source;
    static String base;
    static int index;
    static FileInputStream inputStream;
    static FileOutputStream outputStream;
    static File file;
    /**
     * Read buffer for loading the view file in 4096-byte chunks; its contents are copied into a
     * ByteArrayOutputStream after each read.
     */
    static byte record[] = new byte[4096];
    static String buffer;
    static String javaVariables;
    static String javaVariablesLength;
    static String javaVariablesSize;
    /**
     * Accumulates the generated setter and getter methods for every field of the current view;
     * reset at VIEW and spliced into the class at END.
     */
    static String setgetMethods;
    /**
     * Accumulates the body of the generated parse(String) method, one slice-and-set statement per
     * field, in file order.
     */
    static String parse;
    static int length;
    static String className;
    static String viewName;
    static String name;
    static String fbname;
    static String count;
    static String flag;
    static String size;
    static String nullItem;
    static String array;
    static String methodName;
    static String extra1;
    static String extra2;
    static String suffix;
    /**
     * Bytes the current field takes in the transaction buffer, set per type keyword and scaled in
     * parse; generate adds it to offset after emitting the field.
     */
    static long increment;
    static long multiplier;
    /**
     * Running byte position in the transaction buffer where the next field starts; at END it
     * becomes the generated txOutputLength.
     */
    static long offset;
    static boolean listInput = false;
    static boolean listOutput = false;
    static boolean longLongs = false;
    static String defaultType;
    static boolean carray1D;
    static boolean carray2D;

    /**
     * Result stream, set at each END; being static, a call that reaches no END returns whatever an
     * earlier call left here, or null on the first call.
     */
    static InputStream is;
	
	
    /**<p> Reads the view file and returns the source of the generated wrapper class as a stream.
     */
    public static InputStream process(File viewFile, String packagename,Record studioRecord,Map<String, String> javaMapper,Map<String, TipStringPropertiesValidation> tipStringProperties) throws Exception {
            	
        inputStream = new FileInputStream(viewFile);
        ByteArrayOutputStream sourceBytes = new ByteArrayOutputStream();
        // The file is read in 4096-byte chunks, and the whole content is decoded once with the
        // platform default charset.
        while ((length = inputStream.read(record, 0, record.length)) > 0) {
            sourceBytes.write(record, 0, length);
        }
        source = sourceBytes.toString();
        inputStream.close();
 
        /* Remove comments (from '#' to the end of the line),
         * then split the rest into tokens.
         */

        int endOfLine;
        // Each pass finds the first remaining '#', cuts from it up to (not including) the next
        // newline, and searches again from the start, so a '#' anywhere on a line, even inside a
        // quoted null value, ends that line's content.
        while ((index = source.indexOf('#')) != -1) {
            if ((endOfLine = source.indexOf('\n', index)) != -1) {
            source = source.substring(0, index) + source.substring(endOfLine);
            } else {
            source = source.substring(0, index);
            }
        }
        // Default delimiters are space, tab, newline, carriage return and form feed, so line
        // breaks are lost and a field line is recognised only by the count of tokens that follow
        // its type keyword.
        stringTokenizer = new StringTokenizer(source);

        while (stringTokenizer.hasMoreTokens()) {
            // The array flags are cleared before each keyword so that parse sets exactly one of
            // them for the field being read, without carrying over the previous field's shape.
            suffix = "";
            carray1D = false;
            carray2D = false;
            token = stringTokenizer.nextToken();
            

            if (token.equals("VIEW")) {
            	  defaultType = "X_COMMON";
               buffer = new String();
                
                if (stringTokenizer.hasMoreTokens()) {
                    token = stringTokenizer.nextToken();
                    viewName = token;
                    
                    // The record read from this VIEW gives the wrapper its own (maybe new) name, as
                    // its file and record class have.
                    className = capitalize(studioRecord != null && token.equals(studioRecord.getViewName())
                            ? studioRecord.getName() : token);
                    
                    // The generated class is named "Tip" + className + "Wrapper"; it keeps a
                    // View2JavaUtil for slicing and conversion and an instance of the record class
                    // className, named tipbuffer, to which most generated setters and getters
                    // delegate.
                    buffer = "package " + packagename +";\r\n\r\n"
                    + "import java.math.BigDecimal;\r\n"
                    + "import java.math.BigInteger;\r\n"
                    + "import java.nio.ByteBuffer;\r\n"
                    + "import java.nio.CharBuffer;\r\n"
                    + "import com.fenrenix.jai.core.TipException;\r\n"
                    + "import com.fenrenix.jai.core.View2JavaUtil;\r\n"
                    + "import com.fenrenix.jai.core.CharType;\r\n"
                    + "import com.fenrenix.jai.core.CharTypeUtil;\r\n\r\n"
                    + "/**\r\n"
                    + " * Wrapper class which parses the COBOL buffer and constructs into POJO\r\n"
                    + " */\r\n\r\n"
                    + "public class "+"Tip"+className +"Wrapper {\r\n\r\n"
                    + "    View2JavaUtil util = new View2JavaUtil();\r\n"
                    + "    "+className+"    tipbuffer;\r\n\r\n";
                    
                    // The per-view accumulators are emptied here so that a second VIEW in the same
                    // file does not inherit the first view's fields.
                    setgetMethods = new String();
                    parse = new String();
                    javaVariables = new String();  
                    javaVariablesLength = new String();
                    javaVariablesSize = new String();  

                }
                // Every view lays out its fields from byte 0 of its own buffer.
                offset = 0;
            } else if (token.equals("END")) {
                // Field declarations, the nameLength and nameSize constants and txOutputLength
                // come first, then the constructors, parse, setBuffer and getters, then the
                // per-field methods. Example: fields short a, int b with count 3 and string c of
                // size 10 end with offset 24, so getLength() returns 24.
                buffer +=                   
                	"    private String buffer;\r\n"
                    + javaVariables + "\r\n"
                    + javaVariablesLength + "\r\n"
                    + javaVariablesSize + "\r\n"
                    + "    private int txOutputLength = "+offset+";\r\n\r\n"
                    + "    /*\r\n     "
                    + "* Default constructor - call setBuffer() \r\n"
                    + "     * to properly set the values of transaction \r\n     "
                    + "*/\r\n"
                    + "    public "+"Tip"+className+"Wrapper() throws Exception{\r\n"
                    + "       tipbuffer = new "+className+"();\r\n"
                    + "    }\r\n\r\n"
                    + "    /*\r\n "
                    + "    * Constructor which accepts the TIP transaction output.  \r\n"
                    + "     * Uses default characterset to convert byte[] to String. \r\n"
                    + "     *\r\n "
                    + "    * @param txOutput - TIP transaction output\r\n "
                    + "    */\r\n "
                    + "    public "+"Tip"+className+"Wrapper(byte[] txOutput) throws Exception{\r\n"
                    + "    \t   String str = new String(txOutput);\r\n"
                    + "           setBuffer(str);\r\n"
                    + "    }\r\n\r\n"
                    + "    /*\r\n "
                    + "    * Constructor which accepts the TIP transaction output and an explicit CharType  \r\n"
                    + "     *\r\n "
                    + "    * @param txOutput - TIP transaction output\r\n "
                    + "    * @param type - CharType for decoding the byte array\r\n "
                    + "    */\r\n "
                    + "    public "+"Tip"+className+"Wrapper(byte[] txOutput,CharType type) throws Exception{\r\n"
                    + "        setBuffer(txOutput,type);\r\n"
                    + "    }\r\n\r\n"
                    + "    /*\r\n "
                    + "    * Parses the TIP transaction and sets the variables  \r\n"
                    + "     */\r\n "
                    + "    public void parse(String buffer) throws TipException{\r\n\r\n"
                    + parse
                    + "    }\r\n\r\n"
                    + "    /*\r\n "
                    + "    * Setter for the TIP transaction. Also, parses the buffer.  \r\n"
                    + "     *\r\n "
                    + "    * @param buffer - TIP transaction buffer.\r\n "
                    + "    */\r\n "
                    + "    public void setBuffer(String buffer) throws Exception{\r\n"
                    + "       tipbuffer = new "+className+"();\r\n"
                    + "       this.buffer = buffer;\r\n"
                    + "       parse(buffer);\r\n"
                    + "    }\r\n\r\n"
                    + "    /*\r\n "
                    + "    * Setter for the TIP transaction. Also, parses the buffer after  \r\n"
                    + "     * decoding the input bytes.\r\n "
                    + "    *\r\n "
                    + "    * @param bytes - TIP transaction buffer in bytes.\r\n "
                    + "    * @param type - CharType for decoding the byte\r\n "
                    + "    */\r\n "
                    + "    public void setBuffer(byte[] bytes,CharType type) throws Exception{\r\n"
                    + "       tipbuffer = new "+className+"();\r\n"
                    + "       ByteBuffer buffer = ByteBuffer.wrap(bytes);\r\n"
                    + "       CharBuffer charBuffer= CharTypeUtil.tipCharDecoder(buffer,type);\r\n"
                    + "       this.buffer = CharTypeUtil.rightTrim(charBuffer.toString());\r\n"
                    + "       parse(CharTypeUtil.rightTrim(charBuffer.toString()));\r\n"                 
                    + "    }\r\n\r\n"
                    + "    /*\r\n "
                    + "    * Getter for the TIP transaction buffer. It may contain  \r\n"
                    + "     * encoded characters if it was originally constructed\r\n "
                    + "    * using {@link #setBuffer(byte[], CharType) setBuffer} method.\r\n "
                    + "    *\r\n "
                    + "    * @return buffer - buffer.\r\n "
                    + "    */\r\n "
                    + "    public String getBuffer(){\r\n"
                    + "        return buffer;\r\n"
                    + "    }\r\n\r\n"
                    + "    /*\r\n "
                    + "    * Getter for the TIP transaction buffer length.  \r\n"
                    + "     *\r\n "
                    + "    * @return length - buffer length.\r\n "
                    + "    */\r\n "
                    + "    public long getLength(){\r\n"
                    + "        return txOutputLength ;\r\n"
                    + "    }\r\n\r\n"
                    + setgetMethods
                    + "    \r\n"
                    + "}";                                               
                is    = new ByteArrayInputStream(buffer.getBytes());                                             
                // The wrapper of the VIEW the record was read from is the one returned.
                if (studioRecord != null && viewName.equals(studioRecord.getViewName())) {
                    // Stopping at the view the record was read from keeps its wrapper in is;
                    // without a match the loop runs on and each later END overwrites is, so the
                    // last view in the file is returned.
                    break;
                }
            } else if (token.equalsIgnoreCase("short")) {
                // A short is two bytes wide. After parse, extra1 is "" for a single value or ",
                // count" for an array, and the element width is put in front: count 1 gives ", 2",
                // count 3 gives ", 2, 3", which generate then splits.
                increment = 2;
                parse(false);
                size = String.valueOf(2);
                if (carray1D) {
                    extra1 = ", " + size + extra1;
                } else if (carray2D) {
                    extra1 = ", " + size + extra1;
                    extra2 = ", " + size;
                }
                if(!nullItem.equals("-")) {
                    nullItem = "(short) " + nullItem;
                }
                generate(javaMapper,tipStringProperties);
                
            } else if (token.equalsIgnoreCase("int")) {
                // An int is four bytes wide; with count 3, parse makes increment 12 and extra1
                // becomes ", 4, 3".
                increment = 4;
                parse(false);
                size = String.valueOf(4);
                if (carray1D) {
                    extra1 = ", "+size + extra1;
                } else if (carray2D) {
                    extra1 = ", "+ size + extra1;
                    extra2 = ", "+size;
                }
              
                generate(javaMapper,tipStringProperties);
                defaultType = "X_C_TYPE";
            } else if (token.equalsIgnoreCase("long")) {
                // A long is eight bytes wide, so increment is 8 times the count after parse.
                increment = 8;
                parse(false);
                size = String.valueOf(8);
                if (carray1D) {
                    extra1 = ", "+size + extra1;
                } else if (carray2D) {
                    extra1 = ", "+ size + extra1;
                    extra2 = ", "+size;
                }
                generate(javaMapper,tipStringProperties);              
            } else if (token.equalsIgnoreCase("float")) {
                // A float is four bytes wide, the same width as an int.
                increment = 4;
                parse(false);
                size = String.valueOf(4);
                if (carray1D) {
                    extra1 = ", "+size + extra1;
                } else if (carray2D) {
                    extra1 = ", "+ size + extra1;
                    extra2 = ", "+size;
                }
                if(!nullItem.equals("-")) {
                    nullItem = "(float) " + nullItem;
                }
                generate(javaMapper,tipStringProperties);
                defaultType = "X_C_TYPE";
            } else if (token.equalsIgnoreCase("double")) {
                // A double is eight bytes wide, the same width as a long.
                increment = 8;
                parse(false);
                size = String.valueOf(8);
                if (carray1D) {
                    extra1 = ", "+size + extra1;
                } else if (carray2D) {
                    extra1 = ", "+ size + extra1;
                    extra2 = ", "+size;
                }
                generate(javaMapper,tipStringProperties);
                defaultType = "X_C_TYPE";
            } else if (token.equalsIgnoreCase("char")) {
                // A char is one byte wide, so an array of count n takes n bytes.
                increment = 1;
                parse(false);
                 size = String.valueOf(1);
                if (carray1D) {
                    extra1 = ", "+size + extra1;
                } else if (carray2D) {
                    extra1 = ", "+ size + extra1;
                    extra2 = ", "+size;
                }
                if(!nullItem.equals("-")) {
                    if( nullItem.startsWith("\"") && nullItem.endsWith("\"")){
                        nullItem = nullItem.substring(1, nullItem.length() - 1);
                    }
                    if(!nullItem.startsWith("'") && !nullItem.endsWith("'")) {
                        nullItem = "'"+nullItem+"'";
                    }
                }
                generate(javaMapper,tipStringProperties);               
            } else if (token.equalsIgnoreCase("string")) {
                // Text fields start from zero because parse(true) adds the size column to
                // increment before scaling by count. Example: size 10, count 1 gives increment 10
                // and extra1 ", 10".
                increment = 0;
                parse(true);
                token = "String";                  
                // The width prefix comes from the size column read by parse, not from a fixed type
                // width, and is added whether the field is single or an array.
                extra1 = ", "+size + extra1;
                extra2 = ", "+size;
                generate(javaMapper,tipStringProperties);
                defaultType = "X_C_TYPE";
            } else if (token.equalsIgnoreCase("carray")) {
                // Laid out exactly like a string field: width from the size column, times the
                // count.
                increment = 0;
                parse(true);
                if(nullItem != null && !nullItem.equals("-")){
                    nullItem = nullItem + ".toCharArray()";
                }
                
                if (carray1D) {
                    extra1 = ", "+size + extra1;
                } else if (carray2D) {
                    extra1 = ", "+ size + extra1;
                    extra2 = ", "+size;
                }

               generate(javaMapper,tipStringProperties);
               defaultType = "X_C_TYPE";
            } else {
                // Any other keyword is taken as the start of a field line with an unrecognised
                // type. The line is echoed to standard error with its columns padded to character
                // positions 8, 21, 29, 37, 45 and 53, consuming up to six more tokens so that the
                // next loop iteration starts at the following line.
                lower = token.toLowerCase();
                
                // Example: keyword "foo" becomes "foo" plus five spaces, so the next token begins
                // at position 8.
                while (token.length() < 8) {
                    token += ' ';
                }
                if (stringTokenizer.hasMoreTokens()) {
                    token += stringTokenizer.nextToken();
                    while (token.length() < 21) {
                        token += ' ';
                    }
                }
                if (stringTokenizer.hasMoreTokens()) {
                    token += stringTokenizer.nextToken();
                    while (token.length() < 29) {
                        token += ' ';
                    }
                }
                if (stringTokenizer.hasMoreTokens()) {
                    token += stringTokenizer.nextToken();
                    while (token.length() < 37) {
                        token += ' ';
                    }
                }
                if (stringTokenizer.hasMoreTokens()) {
                    token += stringTokenizer.nextToken();
                    while (token.length() < 45) {
                        token += ' ';
                    }
                }
                if (stringTokenizer.hasMoreTokens()) {
                    token += stringTokenizer.nextToken();
                    while (token.length() < 53) {
                        token += ' ';
                    }
                }
                if (stringTokenizer.hasMoreTokens()) {
                    token += stringTokenizer.nextToken();
                }
                System.err.println(token);
                if (lower.equals("short") || lower.equals("int")
                    || lower.equals("long") || lower.equals("float")
                    || lower.equals("double") || lower.equals("char")
                    || lower.equals("string") || lower.equals("carray")) {
                    System.err.println("^\n" + name + ": Invalid type, "
                        + lower + " expected\n");
                    throw new TipException ("^\n" + name + ": Invalid type, "
                        + lower + " expected\n");
                } else {
                    // Unknown types are only reported, using the name left over from the last
                    // parsed field; processing goes on, no code is generated for that line and
                    // offset does not move.
                    System.err.println("^\n" + name + ": Unknown type\n");
                }
            }
        }           
        return is;
    }

    /**
     * Requires a non-empty string, since substring(0, 1) throws on an empty one; only the first
     * character is upper-cased.
     */
    private static String capitalize(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    /**
     * Reads the six columns that follow a type keyword: field name, second name, count, flag, size
     * and null value. Each missing column throws TipException with the same message, so a
     * truncated last line stops generation. It sets name, count, size, nullItem, array, methodName
     * and extra1, and scales increment.
     */
    private static void parse(boolean stringParam) throws TipException {
        extra1 = "";
        extra2 = "";
        if (stringTokenizer.hasMoreTokens()) {
            name = stringTokenizer.nextToken();
            if (stringTokenizer.hasMoreTokens()) {
                fbname = stringTokenizer.nextToken();
                if (stringTokenizer.hasMoreTokens()) {
                    count = stringTokenizer.nextToken();
                    // A count of exactly "1" means a single value; any other count means an array.
                    if (count.equals("1")) {
                        carray1D = true;
                    } else {
                        carray2D = true;
                    }
                    // For arrays only, the count is kept as the tail of the argument list; the
                    // caller adds the element width before it.
                    if (!count.equals("1")) {
                        extra1 = ", "+ count;
                    }

                    if (stringTokenizer.hasMoreTokens()) {
                        flag = stringTokenizer.nextToken();
                        if (stringTokenizer.hasMoreTokens()) {
                            size = stringTokenizer.nextToken();
                            // A size of "-" adds nothing, leaving a string or carray field with
                            // zero width.
                            if (!size.equals("-")){
                                if(stringParam){
                                    // Only string and carray take their width from the size
                                    // column; numeric types arrive here with their fixed width
                                    // already in increment.
                                    increment +=Integer.parseInt(size);
                                }
                            }
                            if (stringTokenizer.hasMoreTokens()) {
                                nullItem = stringTokenizer.nextToken();

                                // The generated field, setter and getter types get "[]" appended
                                // for arrays.
                                if (count.equals("1")) {
                                    array = "";

                                } else {
                                    array = "[]";

                                }

                                // Total width is element width times count. Example: int with
                                // count 3 gives 4 × 3 = 12; string with size 10 and count 3 gives
                                // 10 × 3 = 30. A non-numeric count throws NumberFormatException
                                // here.
                                increment *= Integer.parseInt(count);
                                methodName = capitalize(name);
                            } else {
                                System.err.println("View file corrupted");
                                throw new TipException("Unable to parse name field. View file corrupted.");
                            }
                        } else {
                            System.err.println("View file corrupted");
                            throw new TipException("Unable to parse name field. View file corrupted.");
                        }
                    } else {
                        System.err.println("View file corrupted");
                        throw new TipException("Unable to parse name field. View file corrupted.");
                    }
                } else {
                    System.err.println("View file corrupted");
                    throw new TipException("Unable to parse name field. View file corrupted.");
                }
            } else {
                System.err.println("View file corrupted");
                throw new TipException("Unable to parse name field. View file corrupted.");
            }
        } else {
            System.err.println("View file corrupted");
            throw new TipException("Unable to parse name field. View file corrupted.");
        }
    }
    
    
 

    /**
     * Appends one field's declaration, length constants, setters, getters and parse statement to
     * the accumulators, using the static state left by parse and the type branch, then advances
     * offset. javaMapper gives the Java type for each field name; tipStringProperties gives the
     * string handling flags.
     */
    private static void generate(Map<String, String> javaMapper,Map<String, TipStringPropertiesValidation> tipStringProperties) throws TipException {
        String arraySize = " ";
        // extra1 is ", width" or ", width, count"; splitting on commas gives ["", " width"] or
        // ["", " width", " count"], so three parts means an array, whose count becomes the
        // generated nameSize constant.
        if (extra1.split(",").length == 3) {
        	int value = Integer.parseInt(extra1.split(",")[2].trim());
            javaVariablesLength += "    private int "+name+"Size = "+value+";\r\n";
            arraySize = ","+name+"Size";
        }
        // The element width, from the second part, becomes the generated nameLength constant, the
        // limit passed to the truncation check for text fields.
        int value = Integer.parseInt(extra1.split(",")[1].trim());
        
        String returnType = javaMapper.get(name);
        TipStringPropertiesValidation test = tipStringProperties.get(name); 
        if(returnType == null && test == null){
            // A name missing from both maps whose text without its last character is "filler"
            // (ignoring case), such as filler1 or FILLER2, becomes a String using the shared
            // "filler" properties; only one trailing character is dropped, so filler12 does not
            // match.
            if("filler".equalsIgnoreCase((name.substring(0, name.length()-1)))){
                returnType = "String";
                test = tipStringProperties.get(name.substring(0, name.length()-1));
            }
        }
        

        javaVariables += "    private "+returnType+array+" "+name+";\r\n";
        javaVariablesLength += "    private int "+ name+"Length" +" = "+value+";\r\n";

        // A String field needs a properties entry, since its three flags are written into the
        // setter. The generated setter runs the value through the whitespace-when-null, trim and
        // truncation checks in that order (the last against nameLength, and arrays also against
        // nameSize), then stores it in the wrapper and in tipbuffer.
        if((returnType!=null && returnType.equalsIgnoreCase("String"))){
         setgetMethods += "    public void set"+ methodName + "(" + returnType +array+" "+ name+")"+"throws TipException{\r\n"
              +"          "+name+" = util.isWhiteSpaceWhenNull("+name+","+test.getWhiteSpaceWhenNull()+arraySize+");\r\n"
              +"          "+name+" = util.isTrimAllowed("+name+","+test.getTrimAllowed()+arraySize+");\r\n"
              +"          "+name+" = util.isTruncationAllowed("+name+","+test.getTruncationAllowed()+","+name+"Length"+arraySize+");\r\n"
              +"          this."+name+" = "+name+";\r\n"
              +"          tipbuffer.set"+ methodName + "("+name+");\r\n"
              +"    }\r\n\r\n";
           // For a single String, a byte[] overload is added: null bytes become a null string
           // passed through the whitespace rule; other bytes are decoded with the given CharType,
           // right-trimmed and passed to the String setter, so the same checks apply.
           if(!array.equals("[]")){
                setgetMethods += "    public void set"+ methodName + "(byte[]" +" "+ name+"Bytes"+",CharType type)"+"throws TipException{\r\n"
                    +"         if ("+name+"Bytes == null) {\r\n"
                    +"           String str = null;\r\n"
                    +"           str = util.isWhiteSpaceWhenNull(str"+","+test.getWhiteSpaceWhenNull()+");\r\n"
                    +"           set"+methodName+"(str);\r\n"
                    +"         } else {\r\n"
                    +"           ByteBuffer buffer = ByteBuffer.wrap("+name+"Bytes);\r\n"
                    +"           CharBuffer chBuffer = CharTypeUtil.tipCharDecoder(buffer, type);\r\n"
                    +"           set"+methodName+"(CharTypeUtil.rightTrim(chBuffer.toString()));\r\n"
                    +"    }\r\n"
                    +"    }\r\n\r\n";
           }else{
               // For a String array, the overload decodes each byte[] element the same way into a
               // String[] and then calls the array setter once.
               setgetMethods += "    public void set"+ methodName + "(byte[]" + "[]"+" "+name+"Bytes"+",CharType type)"+"throws TipException{\r\n"
                   +"          String stringByteArray[] = new String["+name+"Bytes.length];\r\n"
                   +"          for(int i = 0; i<+"+name+"Bytes.length; i++){\r\n"
                   +"             if (null == "+name+"Bytes[i]){\r\n"
               	   +"              String str = null;\r\n"
                   +"              str = util.isWhiteSpaceWhenNull( str"+","+test.getWhiteSpaceWhenNull()+");\r\n"
                   +"              stringByteArray[i] = str;\r\n"
                   +"            } else {\r\n"
                   +"              ByteBuffer buffer = ByteBuffer.wrap("+name+"Bytes[i]);\r\n"
                   +"              CharBuffer chBuffer = CharTypeUtil.tipCharDecoder(buffer, type);\r\n"
                   +"              stringByteArray[i]=CharTypeUtil.rightTrim(chBuffer.toString());\r\n"
                   +"            }\r\n"
                   +"          }\r\n"
                   +"          set"+methodName+"(stringByteArray);\r\n"
                   +"    }\r\n\r\n";
           }
               
        }else if(returnType!=null && returnType.equalsIgnoreCase("byte[ ]")){
            // The type must be spelled "byte[ ]" with a space inside the brackets (case is
            // ignored). Such fields are kept only in the wrapper's own field, and the getter below
            // returns that field instead of asking tipbuffer.
            setgetMethods += "    public void set"+ methodName + "(" + returnType +array+" value"+"){\r\n"
                  +"          "+name+" = value;\r\n"
                  +"    }\r\n\r\n";
        }
        else{
            // Every other type is passed straight to the record's setter, with no checks of its
            // own.
            setgetMethods += "    public void set"+ methodName + "(" + returnType +array+" "+ name +"){\r\n"
                  +"          tipbuffer.set"+ methodName + "("+name+");\r\n"
                  +"    }\r\n\r\n";
        }        
                              
        // Arrays of types other than byte[ ] get a getter typed Object[] that returns whatever
        // tipbuffer's getter gives.
        if(array.equals("[]") && !returnType.equalsIgnoreCase("byte[ ]")){
         setgetMethods += "    public Object" + array + " get" + methodName + "(){\r\n"
              +"        return tipbuffer.get"+ methodName + "();\r\n"
              +"    }\r\n\r\n";
        }else if("byte[ ]".equalsIgnoreCase(returnType)){
            setgetMethods += "    public byte[]" + array + " get" + methodName + "(){\r\n"
                 +"        return "+name+";\r\n"
                 +"    }\r\n\r\n";          
        }else{
        setgetMethods += "    public "+ returnType + array+ " get" + methodName + "(){\r\n"
                  +"        return tipbuffer.get"+ methodName + "();\r\n"
                  +"    }\r\n\r\n";
        }
        
        // String fields also get a get(CharType) method that encodes the value to bytes; the array
        // form casts tipbuffer's result to String[] and encodes each element into a byte[][].
        if((returnType != null) && (returnType.equalsIgnoreCase("String"))){
            if(!array.equals("[]")){
                setgetMethods += "    public byte[]" +array+ " get" + methodName + "(CharType type){\r\n"
                 +"        return  CharTypeUtil.tipCharEncoder("+name+",type).array();\r\n"
                 +"    }\r\n\r\n";
            }else{
                setgetMethods += "    public byte[]" +array+ " get" + methodName + "(CharType type){\r\n"
                    +"       \tbyte[][] ret = new byte[tipbuffer.get"+ methodName + "().length][];\r\n"
                    +"       \t  String[] stringByte= (String[]) tipbuffer.get"+ methodName + "();\r\n"
                    +"       \t  for(int i=0;i<stringByte.length;i++){\r\n"
                    +"            ret[i] = CharTypeUtil.tipCharEncoder(stringByte[i],type).array();\r\n"
                    +"         }\r\n"
                    +"       return ret;\r\n"
                    +"    }\r\n\r\n";
            }
        }
         
         
            // The generated statement cuts the field out of the buffer at this offset with the
            // width and count arguments, converts it with util.convertStringTo followed by the
            // mapped type name, and calls the setter. Example: a mapped type Integer at offset 2
            // with count 3 gives util.convertStringToInteger(util.setString(buffer,2, 4, 3)), so
            // View2JavaUtil needs a converter for each mapped type name.
            if (returnType!=null && (!returnType.equalsIgnoreCase("String")) && (!returnType.equalsIgnoreCase("byte[ ]"))) {
                parse += "        "+ name + " = util.convertStringTo"+returnType+"(util.setString" + suffix + "(buffer,"
                + offset + extra1 +"));\r\n"
                + "        set"+methodName+"("+name+");\r\n\r\n";
            }
            else if (returnType!=null && (returnType.equalsIgnoreCase("byte[ ]"))) {
                // byte[ ] fields have no type name to append, so a fixed converter to a byte array
                // is used.
                parse += "        "+ name + " =  util.convertStringToByteArray("+"util.setString" + suffix + "(buffer,"
                + offset + extra1 +"));\r\n"
                + "        set"+methodName+"("+name+");\r\n\r\n";
            }else {
                // Text fields keep the slice as it is; the setter it feeds applies the string
                // checks.
                parse += "        "+ name + " = " + "util.setString" + suffix + "(buffer," + offset + extra1 +
                    ");\r\n"
                    + "        set"+methodName+"("+name+");\r\n\r\n";
            }
            // The next field starts right after this one. offset is a long, so the total can pass
            // the int range and still be caught by the check below.
            offset += increment;
            // The generated code uses offsets as int arguments, so any view whose fields reach
            // past Integer.MAX_VALUE bytes stops generation.
            if (offset > Integer.MAX_VALUE) {
                System.err.println("Views larger than "+Integer.MAX_VALUE+" bytes not supported");
                throw new TipException ("Views larger than "+Integer.MAX_VALUE+" bytes not supported");
            }
        
    }

}
