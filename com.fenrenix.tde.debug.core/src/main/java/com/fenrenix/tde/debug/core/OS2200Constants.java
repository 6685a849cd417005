package com.fenrenix.tde.debug.core;

/**
 * String constants used by the OS2200 debugger
 */
public interface OS2200Constants {

  /**
   * Debug model identifier
   */
  String OS2200_DEBUG_MODEL = "com.fenrenix.tde.debug.os2200";
  
  /** 
   * driver id
   */
  String OS2200_Debug_Driver  = "os2200DebugDriver";

  /** 
   * Launch configuration attribute key for the program
   */
  String ATTR_OS2200_PROGRAM = OS2200_DEBUG_MODEL + ".ATTR_PDA_PROGRAM";

  /**
   * Launch configuration attribute key. The value is the debug ID string
   */
  String OS2200_Debug_ID = "OS2200_DEBUG_ID";

  /**
   * Launch configuration attribute key. The value is the debug port number string
   */
  String OS2200_Debug_Port_Number = "OS2200_DEBUG_PORT_NUMBER";

  /**
   * Launch configuration attribute key. The value is the project name string
   */
  String OS2200_Project_Name = "Project_Name";
  
  /** 
   * Debug First Stop Choice
   */
  String DebugFirstStop    = "DebugFirstStop";

}
