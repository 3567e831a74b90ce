package com.ralrerix.webapi;

/**
 * 
 * Helper class for working with results of Document and Reports
 * 
 *
 */
public class ResultHelper {

  private final static ResultHelper document = new ResultHelper();
  private final static ResultHelper report = new ResultHelper() {
      @Override
      protected void appendGetJsonResCommandChildren(CDSSXMLCommand ourCommand, String childCommands)
      {
          // The report variant adds childCommands as a child node; the document variant adds
          // nothing, so childCommands is ignored for documents.
          super.appendGetJsonResCommandChildren(ourCommand, childCommands);
          ourCommand.Node(childCommands);
      }
  };

  ResultHelper() {
  }

  /**
   * Utility to work with Document Results
   * 
   * @return
   */
  public static ResultHelper document() {
    return document;
  }

  /**
   * Utility to work with Report Results
   * 
   * @return
   */
  public static ResultHelper report() {
    return report;
  }

  CDSSXMLCommand getGetJsonResCommand(String projectID, String objectID,
                                      int resultFlags,
                                      int otherStuff,
                                      String childCommands, int targetState,
                                      String objectTemplateXML, int flags) {

    String commandIden = "gjs";
    CDSSXMLCommand ourCommand = new CDSSXMLCommand();
        
    ourCommand.OpenCommand();
    ourCommand.OpenTag(commandIden);
    ourCommand.SessionID(projectID);
    ourCommand.Attribute("mid", objectID, false);
    ourCommand.Attribute("resf", resultFlags);
    ourCommand.Attribute("fg", otherStuff);
    ourCommand.Attribute("stid", targetState);
    
    // Only the low 16 bits of flags are checked; any of them set adds gateway="1".
    if ((flags & 0xffff) != 0)
    {
      ourCommand.Attribute("gateway", 1);      
    }
    ourCommand.CloseTag();

    appendGetJsonResCommandChildren(ourCommand, childCommands);

    // Null or empty template XML adds no node.
    if (objectTemplateXML != null && objectTemplateXML.length() > 0) {
      ourCommand.Node(objectTemplateXML);
    }
    ourCommand.CloseNode(commandIden);

    ourCommand.CloseCommand();
    return ourCommand;
  }
  
  protected void appendGetJsonResCommandChildren(CDSSXMLCommand ourCommand, String childCommands)
  {
  }

  /**
   * Checks if this result version indicates the use of json format (vs xml).
   * 
   * @param version json result format
   * @return true if json is being used, false otherwise.
   */
  public boolean isJsonResultVersion(int version) {
      return version != 0;
  }
  
      
  
}
