/*
 * Declares report and cube calls: executing reports, answering prompts, drilling, refreshing,
 * rebuilding, saving, exporting, reading elements, importing and changing cubes, and fetching
 * results. Results come back as Strings, byte arrays or an IResultsAsStream, or are passed to an
 * IContentConsumer. Follow-up calls such as AnswerPrompt, Drill, Refresh, SaveAs and Export take
 * messageID as a plain String, while Execute and ExecuteFT take a messageID wrapper. The binary
 * and cube calls use reportID or cubeID with an instanceID or stateID. Each constant group is
 * named for one method and omits the parameters its longer overloads add. Overloads often insert
 * rather than append parameters, so argument order must be checked against the exact overload.
 */
package com.ralrerix.webapi;

import java.io.InputStream;

public abstract interface IDSSXMLReportServer
{
  /**
   * 384 is also the executionFlags value given for AnswerPrompt and Refresh, while the
   * ReBuildReportEx group uses 268435456.
   */
  public static final int DEFAULT_Execute_executionFlags = 384;
  public static final int DEFAULT_Execute_resultFlags = 0;
  public static final String DEFAULT_Execute_promptAnswer = "";
  public static final String DEFAULT_Execute_viewSettings = "";
  public static final String DEFAULT_Execute_windowSetting = "";
  public static final String DEFAULT_Execute_styleXSL = "";
  public static final String DEFAULT_Execute_webProperties = "";
  /**
   * -2147483648 equals Integer.MIN_VALUE, the int with only its sign bit set. It is the
   * resultFlags value in every group that has resultFlags except Execute's, which is 0.
   */
  public static final int DEFAULT_GetExecutionResults_resultFlags = -2147483648;
  public static final String DEFAULT_GetExecutionResults_windowSetting = "";
  public static final String DEFAULT_GetExecutionResults_styleXSL = "";
  /**
   * stateID is -1 in every group that has one: GetExecutionResults, ReBuildReport, Drill, Refresh,
   * SaveAs and ReBuildReportEx.
   */
  public static final int DEFAULT_GetExecutionResults_stateID = -1;
  public static final int DEFAULT_ReBuildReport_resultFlags = -2147483648;
  public static final String DEFAULT_ReBuildReport_viewSettings = "";
  public static final String DEFAULT_ReBuildReport_windowSetting = "";
  public static final String DEFAULT_ReBuildReport_styleXSL = "";
  public static final String DEFAULT_ReBuildReport_webProperties = "";
  public static final int DEFAULT_ReBuildReport_stateID = -1;
  public static final int DEFAULT_AnswerPrompt_executionFlags = 384;
  public static final int DEFAULT_AnswerPrompt_resultFlags = -2147483648;
  public static final String DEFAULT_AnswerPrompt_viewSettings = "";
  public static final String DEFAULT_AnswerPrompt_windowSetting = "";
  public static final String DEFAULT_AnswerPrompt_styleXSL = "";
  public static final String DEFAULT_AnswerPrompt_webProperties = "";
  /**
   * Drill's viewIndex is -1 while SaveAs's is 0, so one viewIndex value cannot serve both.
   */
  public static final int DEFAULT_Drill_viewIndex = -1;
  public static final int DEFAULT_Drill_stateID = -1;
  public static final int DEFAULT_Refresh_executionFlags = 384;
  public static final int DEFAULT_Refresh_resultFlags = -2147483648;
  public static final String DEFAULT_Refresh_promptAnswer = "";
  public static final String DEFAULT_Refresh_viewSettings = "";
  public static final String DEFAULT_Refresh_windowSetting = "";
  public static final String DEFAULT_Refresh_styleXSL = "";
  public static final String DEFAULT_Refresh_webProperties = "";
  public static final int DEFAULT_Refresh_stateID = -1;
  public static final int DEFAULT_SaveAs_viewIndex = 0;
  /**
   * No constants exist for the newObjectID or options parameters of the longer SaveAs overloads.
   */
  public static final int DEFAULT_SaveAs_flags = 6;
  public static final int DEFAULT_SaveAs_dispMode = 1;
  public static final int DEFAULT_SaveAs_stateID = -1;
  /**
   * 268435456 is 2 to the 28th, a single set bit, unlike the 384 used by the other executionFlags
   * groups.
   */
  public static final int DEFAULT_ReBuildReportEx_executionFlags = 268435456;
  public static final int DEFAULT_ReBuildReportEx_resultFlags = -2147483648;
  public static final String DEFAULT_ReBuildReportEx_viewSettings = "";
  public static final String DEFAULT_ReBuildReportEx_windowSetting = "";
  public static final String DEFAULT_ReBuildReportEx_styleXSL = "";
  public static final String DEFAULT_ReBuildReportEx_webProperties = "";
  public static final int DEFAULT_ReBuildReportEx_stateID = -1;

  /**
   * Takes no stateID and no messageID wrapper, only status, unlike Refresh and ReBuildReportEx.
   */
  public abstract String AnswerPrompt(String sessionState, String messageID, String promptAnswer, int executionFlags, int resultFlags, String viewSettings, String windowSetting, String styleXSL, String webProperties, IntWrapper status)
    throws MSTRWebAPIException;

  /**
   * Returns nothing directly; newMessageID is its only wrapper, and the declared defaults cover
   * just viewIndex and stateID.
   */
  public abstract void Drill(String sessionState, String messageID, String drillXML, int viewIndex, int stateID, StringWrapper newMessageID)
    throws MSTRWebAPIException;

  public abstract String Execute(String sessionState, String reportID, int executionFlags, int resultFlags, String promptAnswer, String viewSettings, String windowSetting, String styleXSL, String webProperties, StringWrapper messageID, IntWrapper status)
    throws MSTRWebAPIException;

  /**
   * Adds extraSettings after webProperties, just ahead of the two wrappers.
   */
  public abstract String Execute(String sessionState, String reportID, int executionFlags, int resultFlags, String promptAnswer, String viewSettings, String windowSetting, String styleXSL, String webProperties, String extraSettings, StringWrapper messageID, IntWrapper status)
  throws MSTRWebAPIException;

  /**
   * This form inserts instanceID before promptAnswer and stateID between windowSetting and
   * styleXSL. Because instanceID, promptAnswer, viewSettings and windowSetting are all Strings, a
   * call moved here from another Execute overload can compile with arguments in the wrong slots.
   */
  public abstract String Execute(String sessionState, String reportID, int executionFlags, int resultFlags, String instanceID, String promptAnswer, String viewSettings, String windowSetting, int stateID, String styleXSL, String webProperties, StringWrapper messageID, IntWrapper status)
  throws MSTRWebAPIException;

  /**
   * GetExecutionResultsEx has the same arguments with stateID and styleXSL swapped; since one is
   * an int and the other a String, a call written for one form fails to compile against the other.
   */
  public abstract String GetExecutionResults(String sessionState, String messageID, int resultFlags, String windowSetting, String styleXSL, int stateID, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String GetPromptAnswer(String sessionState, String messageID)
    throws MSTRWebAPIException;

  public abstract String GetPromptAnswerEx(String sessionState, String messageID, String options)
  throws MSTRWebAPIException;

  /**
   * Identifies the report by instanceID rather than messageID, with promptID as a wrapper beside
   * the boolean return; the Ex form appends multiInstanceID.
   */
  public abstract boolean HasPromptAnswer(String sessionState, String instanceID, StringWrapper promptID)
    throws MSTRWebAPIException;

  public abstract boolean HasPromptAnswerEx(String sessionState, String instanceID, StringWrapper promptID, String multiInstanceID)
  throws MSTRWebAPIException;

  /**
   * Unlike ReBuildReportEx, it takes no executionFlags argument and no newMessageID wrapper.
   */
  public abstract String ReBuildReport(String sessionState, String messageID, int resultFlags, String viewSettings, String windowSetting, String styleXSL, String webProperties, int stateID, IntWrapper status)
    throws MSTRWebAPIException;

  /**
   * extraSettings sits between webProperties and stateID and has no constant in the Refresh group.
   */
  public abstract String Refresh(String sessionState, String messageID, int executionFlags, int resultFlags, String promptAnswer, String viewSettings, String windowSetting, String styleXSL, String webProperties, String extraSettings, int stateID, IntWrapper status)
  throws MSTRWebAPIException;

  public abstract String SaveAs(String sessionState, String messageID, String name, String folderID, String description, int viewIndex, int flags, int dispMode, int stateID)
  throws MSTRWebAPIException;

  public abstract String SaveAs(String sessionState, String messageID, String name, String folderID, String description, int viewIndex, int flags, int dispMode, int stateID, StringWrapper newObjectID)
  throws MSTRWebAPIException;

  /**
   * options is appended after the newObjectID wrapper, whereas the third ReBuildReportEx overload
   * places options before its wrappers.
   */
  public abstract String SaveAs(String sessionState, String messageID, String name, String folderID, String description, int viewIndex, int flags, int dispMode, int stateID, StringWrapper newObjectID, int options)
  throws MSTRWebAPIException;

  public abstract String ExecuteFT(String sessionState, String reportID, String reportXML, int executionFlags, int resultFlags, String promptAnswer, String viewSettings, String windowSetting, String styleXSL, String webProperties, StringWrapper messageID, IntWrapper status)
    throws MSTRWebAPIException;

  /**
   * The later overloads add extraSettings after webProperties, then options after stateID.
   */
  public abstract String ReBuildReportEx(String sessionState, String messageID, int executionFlags, int resultFlags, String viewSettings, String windowSetting, String styleXSL, String webProperties, int stateID, StringWrapper newMessageID, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String ReBuildReportEx(String sessionState, String messageID, int executionFlags, int resultFlags, String viewSettings, String windowSetting, String styleXSL, String webProperties, String extraSettings, int stateID, StringWrapper newMessageID, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String ReBuildReportEx(String sessionState, String messageID, int executionFlags, int resultFlags, String viewSettings, String windowSetting, String styleXSL, String webProperties, String extraSettings, int stateID, int options, StringWrapper newMessageID, IntWrapper status)
    throws MSTRWebAPIException;

  /**
   * blockBegin and blockCount are separated by filterXML here. GetCubeElements uses a different
   * order (blockBegin, attributeID, blockCount, flags, filterXML), so paging arguments must be
   * placed per signature.
   */
  public abstract String GetReportElements(String sessionState, String messageID, String attributeID, int blockBegin, String filterXML, int blockCount, int flags)
    throws MSTRWebAPIException;

  public abstract String GetReportElements(String sessionState, String messageID, String attributeID, int blockBegin, String filterXML, int blockCount, int flags, int options)
  throws MSTRWebAPIException;

  public abstract String Export(String sessionState, String messageID, int exportFormat, String exportSettings, int stateID, IntWrapper status)
    throws MSTRWebAPIException;

  /**
   * Export and GetExportResults return Strings; this call takes no settings or stateID and returns
   * bytes.
   */
  public abstract byte[] BinaryExportAsync(String sessionState, String messageID, int exportFormat, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String GetExecutionResultsEx(String sessionState, String messageID, int resultFlags, String windowSetting, int stateID, String styleXSL, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String GetExportResults(String sessionState, String messageID, int exportFormat, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String GetCubeElements(String sessionState, String cubeID, int blockBegin, String attributeID, int blockCount, int flags, String filterXML)
    throws MSTRWebAPIException;

  public abstract String GetCubeObjects(String sessionState, int blockBegin, int blockCount, String cubeID)
  throws MSTRWebAPIException;

  public abstract String SaveDerivedElements(String sessionState, String messageID, String attributeID, String elementsXML, String name, String folderID, boolean overwrite, IntWrapper status)
    throws MSTRWebAPIException;

  /**
   * Delivers content to the given IContentConsumer instead of returning it. The Send and Get
   * InBinary pairs below show the same split between passing a consumer and returning a byte
   * array.
   */
  public abstract void SendBinaryData(String sessionState, String messageID, int flags, IContentConsumer consumer)
    throws MSTRWebAPIException;

  public abstract String CubeExecuteSearch(String sessionState, String cubeID, String searchDefinition, int blockBegin, int blockCount, int flags, int options)
  throws MSTRWebAPIException;

  /**
   * instanceID is an int here and in the binary result calls, but a String in HasPromptAnswer and
   * the third Execute overload.
   */
  public abstract IResultsAsStream GetExecutionResultsAsStream(String sessionState, String reportID, int instanceID, String windowSetting, int stateID, String nodeKey)
  throws MSTRWebAPIException;

  /**
   * Nine ImportCube overloads exist. Five take content as fileSize plus an InputStream, one names
   * a sourceFilePath instead, and three take neither. promptAnswers, disconnectDs and schema are
   * inserted before the wrappers rather than appended. Same-length forms differ in type at some
   * position, such as a long fileSize versus a String schema in fifth place.
   */
  public abstract String ImportCube(String sessionState, String name, String parentFolderID, String description, long fileSize, InputStream inputStream, int connectionMapId, int importOptions, String promptXML, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String parentFolderID, String description, long fileSize, InputStream inputStream, int connectionMapId, int importOptions, String promptXML, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String parentFolderID, String description, long fileSize, InputStream inputStream, int connectionMapId, int importOptions, int disconnectDs, String promptXML, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String parentFolderID, String description, String schema, String cube, long fileSize, InputStream inputStream, int connectionMapId, int importOptions, int disconnectDs, String promptXML, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String sourceFilePath, int connectionMapId, int importOptions, String promptXML, StringWrapper importedObjectID, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String ChangeImportedCube(String sessionState, String objectID, int flags, String schema, boolean refresh, String tableInfo, int connectionMapId, int importOptions, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ChangeImportedCube(String sessionState, String objectID, int flags, String schema, boolean refresh, String tableInfo, String parentFolderID, String description, int connectionMapId, int importOptions, int disconnectDs, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  /**
   * folderID follows the status wrapper, so this overload's wrappers are not last, and it takes
   * both parentFolderID and folderID.
   */
  public abstract String ChangeImportedCube(String sessionState, String objectID, int flags, String schema, boolean refresh, String tableInfo, String parentFolderID, String description, int connectionMapId, int importOptions, int disconnectDs, String promptAnswers, StringWrapper importedObjectID, IntWrapper status, String folderID)
  throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String parentFolderID, int connectionMapId, int importOptions, String promptXML, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String parentFolderID, int connectionMapId, int importOptions, int disconnectDs, String promptXML, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String parentFolderID, String description, String schema, int connectionMapId, int importOptions, int disconnectDs, String promptXML, String promptAnswers, StringWrapper importedObjectID, IntWrapper status) throws MSTRWebAPIException;

  public abstract String ImportCube(String sessionState, String name, String parentFolderID, String description, String schema, String cube, long fileSize, String fileName, String fileType, String encoding, InputStream inputStream, int connectionMapId, int importOptions, int disconnectDs, String promptXML, String promptAnswers, StringWrapper importedObjectID, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String SetCubeMapping(String sessionState, String cubeID, String mappingXML)
    throws MSTRWebAPIException;

  /**
   * The overloads append options, then extraSettings, both as Strings.
   */
  public abstract String SetCubeMapping(String sessionState, String cubeID, String mappingXML, String options)
  throws MSTRWebAPIException;

  public abstract String SetCubeMapping(String sessionState, String cubeID, String mappingXML, String options, String extraSettings)
  throws MSTRWebAPIException;

  /**
   * totalCount is a wrapper alongside blockBegin and blockCount, as in
   * GetExecutionResultsInBinary, GetCubeResultsInBinary and GetJsonResults.
   */
  public abstract void SendExecutionResultsInBinary(String sessionState, String reportID, int instanceID, int blockBegin, int blockCount, String nodeKey, IntWrapper totalCount, IContentConsumer consumer)
  throws MSTRWebAPIException;

  public abstract byte[] GetExecutionResultsInBinary(String sessionState, String reportID, int instanceID, int blockBegin, int blockCount, String nodeKey, IntWrapper totalCount)
    throws MSTRWebAPIException;

  public abstract byte[] GetCubeResultsInBinary(String sessionState, String cubeID, String objectID, int instanceID, int blockBegin, int blockCount, int flags, String nodeKey, IntWrapper totalCount)
  throws MSTRWebAPIException;

  public abstract void SendCubeResultsInBinary(String sessionState, String cubeID, String objectID, int instanceID, int blockBegin, int blockCount, int flags, String nodeKey, IntWrapper totalCount, IContentConsumer consumer)
  throws MSTRWebAPIException;

  public abstract String GetProjectDISettings(String sessionState, String projectID)
    throws MSTRWebAPIException;

  /**
   * Like the stream-taking ImportCube overloads, it receives fileSize next to an InputStream, and
   * it returns a String.
   */
  public abstract String GetBinaryFileContent(String sessionState, String fileName, String fileType, long fileSize, InputStream inputStream, int flags, boolean extraFlag, String otherParams)
  throws MSTRWebAPIException;

  /**
   * stateId follows cubeID, and nodeKey sits between blockBegin and blockCount, an order the
   * binary result calls do not use.
   */
  public abstract String GetJsonResults(String sessionState, String cubeID, int stateId, int blockBegin, String nodeKey, int blockCount, String layoutId, int flags, IntWrapper totalCount)
  throws MSTRWebAPIException;
}
