package com.ralrerix.webapi;

import com.daldario.mstr.util.CreateSchemaObjectAction;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

/**
 *  Finds RalreRix objects by path.
 */
public class GI2MstrObjectFinder {
  private final static String OBJ_NOT_FOUND_REPLY_PART = "The object server is unable to find an object at path"; //$NON-NLS-1$

  /**
   * Returns the reply after CreateSchemaObjectAction.scanNewObjectId has processed it. Returns
   * null when the server reports that no object exists at the path.
   */
  public static String findObjectByPath( String strSessionID, int objectType, int objectSubtype, int bMoreInfo,
                                         int iBlockBegin, int iBlockCount, String strSearchString,
                                         int dwSearchFlags )
    throws MSTRWebAPIException {

    final CDSSXMLCommand xmlCmd = new CDSSXMLCommand();

    xmlCmd.OpenCommand();

    xmlCmd.OpenTag("gobp"); //$NON-NLS-1$
    xmlCmd.SessionID(strSessionID);

    xmlCmd.Attribute("objp", strSearchString, true); //$NON-NLS-1$
    xmlCmd.Attribute("ot", objectType); //$NON-NLS-1$
    xmlCmd.Attribute("os", objectSubtype); //$NON-NLS-1$
    xmlCmd.Attribute("lv", bMoreInfo); //$NON-NLS-1$


    // attributes for a block request
    xmlCmd.Attribute("bb", iBlockBegin); //$NON-NLS-1$
    xmlCmd.Attribute("bc", iBlockCount); //$NON-NLS-1$
    xmlCmd.Attribute("gobpf", dwSearchFlags); //$NON-NLS-1$

    xmlCmd.CloseNodeTag();

    xmlCmd.CloseCommand();


    CDSSMsg msg = CDSSMsg.getInstance();
    // Execute the command
    xmlCmd.Execute(strSessionID, msg, 0);
    //
    // Handle the returned XML.
    //
    // Check to see if there was an error.
    int iMsg = msg.getResultCode();
    String strReply = null;
    if (iMsg < 0) { // there was an error.

      String description;
      msg.MsgBegin();
      try {
        description = msg.UnPackString();
      }
      catch (MSTRWebAPIException e) {
        description = ErrorMsgLib.getAndFormatString(iMsg);
      }
      // Swallow 'object doesn't exist' error
      if (iMsg != -2147216933 || !description.contains(OBJ_NOT_FOUND_REPLY_PART)) {
        final MSTRWebAPIException ex = new MSTRWebAPIException(description, iMsg);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.GI2MstrObjectFinder", "findObjectByPath", "EXCEPTION", ex); //$NON-NLS-1$ //$NON-NLS-2$
        throw ex;
      }
      //we get here if object doesn't exist
      msg = null;
    }
    if (msg != null) {
      msg.MsgBegin();
      strReply = msg.UnPackString();
    }

    if (strReply != null) {
      String strObjName;
      // The object name is the part after the last backslash, so "Folder\Sub\Sales" gives "Sales".
      // With no backslash, the whole string is used.
      int iSlashPos = strSearchString.lastIndexOf('\\');
      strObjName = iSlashPos == -1? strSearchString: strSearchString.substring(iSlashPos + 1);
      strReply = CreateSchemaObjectAction.scanNewObjectId(strReply, strObjName, objectType);
    }
    return strReply;
  }
}
