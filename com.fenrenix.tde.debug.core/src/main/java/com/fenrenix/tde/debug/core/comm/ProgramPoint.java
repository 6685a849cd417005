package com.fenrenix.tde.debug.core.comm;

/**
 * A location in a program: element, program part, BDI, relative address and offset, plus a block
 * number set separately.
 */
public class ProgramPoint {
  String omElt;
  String omPart;
  String relativeAddress;
  String addressBDI;
  String addressOffset;
  private int blockNum;
  
  static final String eltConst = "ELT=";
  static final String progConst = "PROG=";
  static final String bdiConst = "BDI ";
  static final String progSectionFormat = 
                        "ELT=%s, PROG=%s,%s,%bBDI %s,%s";
  static final String progSectionPndFormat = 
                        "ELT=%s, PROG=%s,%s,%b# BDI %s,%s";
  static final String eltSectionPndNoProg = 
                        "ELT=%s, %s,%b# BDI %s,%s";
  static final String eltSectionNoProg = 
                        "ELT=%s, %s,%bBDI %s,%s";

  public ProgramPoint() {
    super();
  }

  
  /**
   * Returns the omElt.
   * @return String
   */
  public String getOmElt() {
    return omElt;
  }

  /**
   * Sets the omElt.
   * @param omElt The omElt to set
   */
  public void setOmElt(String omElt) {
    this.omElt = omElt;
  }

  /**
   * Returns the omPart.
   * @return String
   */
  public String getOmPart() {
    return omPart;
  }

  /**
   * Sets the omPart.
   * @param omPart The omPart to set
   */
  public void setOmPart(String omPart) {
    this.omPart = omPart;
  }

  /**
   * Returns the relativeAddress.
   * @return String
   */
  public String getRelativeAddress() {
    return relativeAddress;
  }

  /**
   * Sets the relativeAddress.
   * @param relativeAddress The relativeAddress to set
   */
  public void setRelativeAddress(String relativeAddress) {
    this.relativeAddress = relativeAddress;
  }

  /**
   * Returns the addressBDI.
   * @return String
   */
  public String getAddressBDI() {
    return addressBDI;
  }

  /**
   * Sets the addressBDI.
   * @param addressBDI The addressBDI to set
   */
  public void setAddressBDI(String addressBDI) {
    this.addressBDI = addressBDI;
  }

  /**
   * Returns the startP.
   * @return String
   */
  public String getStartP() {
    // startP and addressOffset are the same field.
    return addressOffset;
  }

  /**
   * Sets the startP.
   * @param startP The startP to set
   */
  public void setStartP(String startP) {
    this.addressOffset = startP;
  }


  /**
   * Get the block number.
   * @return int - the block number
   */
  public int getBlockNumber() {
    return blockNum;
  }


  /**
   * Set the block number.
   * @param blockNum The block number for this procedure
   */
  public void setBlockNumber(int blockNum) {
    this.blockNum = blockNum;
  }


/**
 * Parses the bracketed element, program and address data of a stack line.
 * 
 * @param stackLine String
 */
public void parseBrackets( String stackLine)
{
  String usedFormat;
  // Look for the PROG= data.  If we have it, we use the PROG format, if not, we drop
  // that part leaving ELT and reform
    usedFormat = progSectionFormat;
    // The "# BDI" variant is chosen only when two blanks come before the "#".
    if (stackLine.indexOf("  # BDI ") > -1)   // look for blank before #
        usedFormat = progSectionPndFormat;

  // With PROG= there are five fields: element, program part, BDI, relative address and offset.
  // Without it, omPart is set empty and the remaining four fields move down one index.
  if(stackLine.indexOf(progConst)>-1)
  {
    Object[] argsData = FormatMan.sscanf(usedFormat, stackLine);
    setOmElt((String)argsData[0]);
    setOmPart((String)argsData[1]);
    setAddressBDI((String)argsData[2]);
    setRelativeAddress((String)argsData[3]);
    setStartP((String)argsData[4]);
  }
  else
  {
    usedFormat =  eltSectionNoProg;
      if (stackLine.indexOf("  # BDI ") > -1)   // look for blank before #
        usedFormat = eltSectionPndNoProg;

    Object[] argsData = FormatMan.sscanf(usedFormat, stackLine);
    setOmElt((String)argsData[0]);
    setOmPart(""); // none
    setAddressBDI((String)argsData[1]);
    setRelativeAddress((String)argsData[2]);
    setStartP((String)argsData[3]);
  }
}

}
