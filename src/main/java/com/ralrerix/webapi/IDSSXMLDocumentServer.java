/*
 * Declares the document calls a session can make. These calls run a document through Execute,
 * AnswerPrompt, Refresh or ReBuildDocument, read its results as text, JSON, byte arrays, a stream
 * or pushes to an IContentConsumer, and save, import or export it. Every method takes a
 * session-state string first and declares MSTRWebAPIException. Calls such as AnswerPrompt, Refresh
 * and GetExecutionResults name their target by an instance ID string rather than a document ID.
 * Many methods also hand values back through IntWrapper or StringWrapper arguments that the caller
 * creates and reads after the call returns.
 */
package com.ralrerix.webapi;

import java.io.InputStream;
import java.util.HashMap;

/**
 * DSSDocumentServer Class
 *
 */
public interface IDSSXMLDocumentServer
{
    final public static int DEFAULT_Refresh_executionFlags = 0;
    final public static int DEFAULT_Refresh_resultFlags = 0;
    final public static String DEFAULT_Refresh_promptAnswer = "";
    final public static String DEFAULT_Refresh_styleXSL = "";

    /**
     * The ExecuteDynamicDoc group follows the same pattern and adds a contentSetting default next
     * to the flag, prompt-answer and stylesheet values.
     */
    final public static int DEFAULT_ExecuteDynamicDoc_executionFlags = 0;
    final public static int DEFAULT_ExecuteDynamicDoc_resultFlags = 0;
    final public static String DEFAULT_ExecuteDynamicDoc_promptAnswer = "";
    final public static String DEFAULT_ExecuteDynamicDoc_contentSetting = "";
    final public static String DEFAULT_ExecuteDynamicDoc_styleXSL = "";

    /**
     * AnswerPrompt defaults cover only executionFlags, resultFlags and styleXSL; instanceID and
     * promptAnswers have no default constant.
     */
    final public static int DEFAULT_AnswerPrompt_executionFlags = 0;
    final public static int DEFAULT_AnswerPrompt_resultFlags = 0;
    final public static String DEFAULT_AnswerPrompt_styleXSL = "";

    /**
     * These four match the executionFlags, resultFlags, promptAnswers and styleXSL parameters that
     * every Execute overload below shares.
     */
    final public static int DEFAULT_Execute_executionFlags = 0;
    final public static int DEFAULT_Execute_resultFlags = 0;
    final public static String DEFAULT_Execute_promptAnswer = "";
    final public static String DEFAULT_Execute_styleXSL = "";

    /**
     * resultFlags here corresponds to the argument that GetExecutionResultsEx adds over
     * GetExecutionResults.
     */
    final public static int DEFAULT_GetExecutionResults_resultFlags = 0;
    final public static String DEFAULT_GetExecutionResults_styleXSL = "";

    /**
     * The mobile property names are public String constants, so code that builds or reads these
     * properties shares one spelling.
     */
    final public static String MOBILE_PROPERTY_ENCRYPT = "encrypt";

    final public static String MOBILE_PROPERTY_DEVICE_TOKEN = "device_token";

    final public static String MOBILE_PROPERTY_APP_ID = "mobile_app_id";

    final public static String MOBILE_PROPERTY_TOKEN_TYPE = "token_type";

    /**
     * Results come back on two channels besides the exception: the returned String and the int
     * that the implementation can store in the caller-supplied IntWrapper.
     */
    String AnswerPrompt(String sessionState, String instanceID, String promptAnswers, int executionFlags, int resultFlags, String styleXSL, IntWrapper errorCode) throws MSTRWebAPIException;

    /**
     * dynamicErrors is a StringWrapper out-argument, so error text and a numeric code can come
     * back separately from the returned String.
     */
    String Execute(String sessionState,String documentID, int executionFlags, int resultFlags, String promptAnswers, String styleXSL, StringWrapper dynamicErrors, IntWrapper errorCode) throws MSTRWebAPIException;

    /**
     * Inserts additionalXML before the two wrappers rather than appending it, so a call moved
     * between this form and the shorter one has to shift its wrapper arguments.
     */
    String Execute(String sessionState,String documentID, int executionFlags, int resultFlags, String promptAnswers, String styleXSL, String additionalXML, StringWrapper dynamicErrors, IntWrapper errorCode) throws MSTRWebAPIException;

    /**
     * Returns nothing, and its errorCode is a StringWrapper rather than the IntWrapper the other
     * methods use; relInstKey and relDocID are ints while docID and instanceID are strings.
     */
    void Drill(String sessionState, String docID, String instanceID, int relInstKey, int relDocID, StringWrapper errorCode)throws MSTRWebAPIException;

    String GetPromptAnswer(String sessionState, String instanceID)throws MSTRWebAPIException;

    String GetPromptAnswerEx(String sessionState, String instanceID, String options)throws MSTRWebAPIException;

    /**
     * Reports two things: the boolean result and, through the StringWrapper, the answer text; the
     * Ex form adds a trailing options string.
     */
    boolean HasPromptAnswer(String sessionState, String instanceID, StringWrapper promptAnswer)throws MSTRWebAPIException;

    boolean HasPromptAnswerEx(String sessionState, String instanceID, StringWrapper promptAnswer, String options)throws MSTRWebAPIException;

    /**
     * Each Refresh overload keeps the IntWrapper newInstanceID last, while reportID and then
     * watermarkString are inserted before it; the new ID comes back as an int although instanceID
     * goes in as a String.
     */
    String Refresh(String sessionState,String instanceID, int resulsetKey, int resultType, String contentSettings, String promptAnswers, IntWrapper newInstanceID)throws MSTRWebAPIException;

    String Refresh(String sessionState,String instanceID, int resulsetKey, int resultType, String contentSettings, String promptAnswers,String reportID, IntWrapper newInstanceID)throws MSTRWebAPIException;

    String Refresh(String sessionState,String instanceID, int resulsetKey, int resultType, String contentSettings, String promptAnswers,String reportID, String watermarkString, IntWrapper newInstanceID)throws MSTRWebAPIException;

    /**
     * The SaveAs overloads each add one trailing argument: options, then pErrorCode, then flag;
     * overwrite is an int, not a boolean.
     */
    String SaveAs(String sState, String documentID, String parentFolderID, String newName, String description, int objectType, int overwrite)throws MSTRWebAPIException;

    String SaveAs(String sState, String documentID, String parentFolderID, String newName, String description, int objectType, int overwrite, String options)throws MSTRWebAPIException;

    String SaveAs(String sState, String documentID, String parentFolderID, String newName, String description, int objectType, int overwrite, String options, IntWrapper pErrorCode)throws MSTRWebAPIException;

    String SaveAs(String sState, String documentID, String parentFolderID, String newName, String description, int objectType, int overwrite, String options, IntWrapper pErrorCode, int flag)throws MSTRWebAPIException;

    /**
     * Unlike SaveAs, takes a definition string together with an object ID, and places the flag
     * before the description.
     */
    String SaveAsSegment(String sState, String xmlDocumetDef, String nObjectID, String nParentFolderID, String sNewName, int nFlag, String sDescription)throws MSTRWebAPIException;

    /**
     * GetExecutionResultsEx inserts resultFlags between resultType and options, so the two
     * signatures differ in the middle, not just at the end.
     */
    String GetExecutionResults(String sState, String instanceID, int resultType, String options, IntWrapper pErrorCode)throws MSTRWebAPIException;

    String GetExecutionResultsEx(String sState, String instanceID, int resultType, int resultFlags, String options, IntWrapper pErrorCode)throws MSTRWebAPIException;

    /**
     * GetFormatData returns one byte array, while GetExportFormatData takes identical parameters
     * and returns an array of byte arrays, so a caller switching between them has to handle
     * several blocks.
     */
    byte[] GetFormatData(String sState, String instanceID, int resultType, int format, String sPath, IntWrapper pErrorCode)throws MSTRWebAPIException;

    byte[][] GetExportFormatData(String sState, String instanceID, int resultType, int format, String sPath, IntWrapper pErrorCode)throws MSTRWebAPIException;

    /**
     * Returns the graph as bytes with an error-code wrapper; the consumer form further down takes
     * the same graph inputs.
     */
    byte[] LoadGraph(String sState, String instanceID, int nGraphWidth, String sGraphFormatInfo,  int graphFormatType,  String sGraphSource,  int graphSourceType, String options, IntWrapper pErrorCode)throws MSTRWebAPIException;

    /**
     * Each of the six overloads extends the previous one with trailing arguments:
     * isViewFilterSource, then additionalOptions, the vfFilter and vf pair,
     * continueOnDataServerError, and finally promptAnswers.
     */
    String GetDocumentDatasetElements(String sState, String instanceID, String datasetID, String viewFilter, int elementRequestType, String origin, int blockBegin, int blockCount)throws MSTRWebAPIException;

    String GetDocumentDatasetElements(String sState, String instanceID, String datasetID, String viewFilter, int elementRequestType, String origin, int blockBegin, int blockCount, int isViewFilterSource)throws MSTRWebAPIException;

    String GetDocumentDatasetElements(String sState, String instanceID, String datasetID, String viewFilter, int elementRequestType, String origin, int blockBegin, int blockCount, int isViewFilterSource, String additionalOptions)throws MSTRWebAPIException;

    String GetDocumentDatasetElements(String sState, String instanceID, String datasetID, String viewFilter, int elementRequestType, String origin, int blockBegin, int blockCount, int isViewFilterSource, String additionalOptions, String vfFilter, String vf)throws MSTRWebAPIException;

    String GetDocumentDatasetElements(String sState, String instanceID, String datasetID, String viewFilter, int elementRequestType, String origin, int blockBegin, int blockCount, int isViewFilterSource, String additionalOptions, String vfFilter, String vf, boolean continueOnDataServerError)throws MSTRWebAPIException;

    String GetDocumentDatasetElements(String sState, String instanceID, String datasetID, String viewFilter, int elementRequestType, String origin, int blockBegin, int blockCount, int isViewFilterSource, String additionalOptions, String vfFilter, String vf, boolean continueOnDataServerError, String promptAnswers)throws MSTRWebAPIException;

    /**
     * Pushes content to the consumer instead of returning it, so the consumer and the exception
     * are its only result channels.
     */
    void SendBinaryData(String sSessionState, String objectID, int objectType, int index, String options, IContentConsumer consumer)throws MSTRWebAPIException;

    String SaveDerivedElements(String sSessionState, String instanceID, String baseAttribute, String derivedElementsContent, String nodeID, String folderID, String derivedName, boolean saveDoc, IntWrapper errorCode)throws MSTRWebAPIException;

    /**
     * There are three push forms, matching the three GetExecutionResultsInBinary forms: one with
     * gridsPerKPIGroup and fromLocale, one that also adds pagingConfig, and a short one without
     * any of these; fromLocale is a boxed Integer, so the type admits null.
     */
    void SendExecutionResultsInBinary(String sSessionState, String instanceID, int resultType, int specifiedFormat, int gridsPerKPIGroup, Integer fromLocale, String options, IntWrapper errorCode, IContentConsumer consumer)throws MSTRWebAPIException;

    /**
     * pagingConfig is declared as HashMap rather than Map, so callers have to pass a HashMap or a
     * subclass.
     */
    void SendExecutionResultsInBinary(String sSessionState, String instanceID, int resultType, int specifiedFormat, int gridsPerKPIGroup, Integer fromLocale, HashMap<String, String> pagingConfig, String options, IntWrapper errorCode, IContentConsumer consumer)throws MSTRWebAPIException;

    void SendExecutionResultsInBinary(String sSessionState, String instanceID, int resultType, int specifiedFormat, String options, IntWrapper errorCode, IContentConsumer consumer)throws MSTRWebAPIException;

    /**
     * These pull-style counterparts return the whole result as one byte array held in memory,
     * rather than handing it to a consumer.
     */
    byte[] GetExecutionResultsInBinary(String sSessionState, String instanceID, int resultType, int specifiedFormat, int gridsPerKPIGroup, Integer fromLocale, String options, IntWrapper errorCode)throws MSTRWebAPIException;

    byte[] GetExecutionResultsInBinary(String sSessionState, String instanceID, int resultType, int specifiedFormat, int gridsPerKPIGroup, Integer fromLocale, HashMap<String , String> pagingConfig, String options, IntWrapper errorCode)throws MSTRWebAPIException;

    byte[] GetExecutionResultsInBinary(String sSessionState, String instanceID, int resultType, int specifiedFormat, String options, IntWrapper errorCode)throws MSTRWebAPIException;

    /**
     * Takes the same graph inputs as the byte-array LoadGraph but has no error-code wrapper, so
     * apart from the consumer, failures surface only through the exception.
     */
    void LoadGraph(String sState, String instanceID, int nGraphWidth, String sGraphFormatInfo,  int graphFormatType,  String sGraphSource,  int graphSourceType, String options,  IContentConsumer consumer)throws MSTRWebAPIException;

    /**
     * A third delivery style: returns an IResultsAsStream for the caller to read, with neither an
     * error-code wrapper nor a consumer.
     */
    IResultsAsStream GetExecutionResultsAsStream(String sState, String instanceID, int resultType, int specifiedFormat, String options)throws MSTRWebAPIException;

    /**
     * Adds promptXML before additionalXML; the next three overloads each append to it: the two
     * execution IDs, then contentFormat, then componentsRequired.
     */
    String Execute(String sessionState, String documentID, int executionFlags, int resultFlags, String promptAnswers, String styleXSL, String promptXML, String additionalXML, StringWrapper dynamicErrors, IntWrapper errorCode)throws MSTRWebAPIException;

    String Execute(String sessionState, String documentID, int executionFlags, int resultFlags, String promptAnswers, String styleXSL, String promptXML, String additionalXML, StringWrapper dynamicErrors, IntWrapper errorCode, String initialExecutionID, String broadcastExecutionID)throws MSTRWebAPIException;

    String Execute(String sessionState, String documentID, int executionFlags, int resultFlags, String promptAnswers, String styleXSL, String promptXML, String additionalXML, StringWrapper dynamicErrors, IntWrapper errorCode, String initialExecutionID, String broadcastExecutionID, int contentFormat)throws MSTRWebAPIException;

    String Execute(String sessionState, String documentID, int executionFlags, int resultFlags, String promptAnswers, String styleXSL, String promptXML, String additionalXML, StringWrapper dynamicErrors, IntWrapper errorCode, String initialExecutionID, String broadcastExecutionID, int contentFormat, boolean componentsRequired)throws MSTRWebAPIException;

    /**
     * Unlike the other Refresh forms, takes prompt key flags, a procedure index and three prompt
     * strings; newDocInstanceID is again the trailing IntWrapper.
     */
    String Refresh(String sessionState, String docInstanceID, int resultFlags, int promptKeyFlags, int procedureIndex, String promptXML, String promptAnswers, String promptsAnswerXML, String staticContant, IntWrapper newDocInstanceID)throws MSTRWebAPIException;

    /**
     * Places contentFormat and the two execution IDs before the wrappers, and has no styleXSL,
     * promptXML or additionalXML, unlike the longer Execute forms.
     */
    String ReBuildDocument(String sessionState, String documentID, int executionFlags, int resultFlags, String promptAnswers, int contentFormat, String initialExecutionID, String broadcastExecutionID, StringWrapper dynamicErrors, IntWrapper errorCode)throws MSTRWebAPIException;

    byte[] ExportDashboard(String sessionState, String docID, IntWrapper errorCode)throws MSTRWebAPIException;

    /**
     * Takes an InputStream plus an explicit long length, so the size has to be supplied alongside
     * the stream.
     */
    String ImportDashboard(String sessionState, InputStream storage, long length, String options, IntWrapper errorCode)throws MSTRWebAPIException;

    /**
     * The async import adds applicationID and deviceToken; ResumeImportAsyncDashboard takes a
     * document ID instead of a stream.
     */
    String ImportAsyncDashboard(String sessionState, InputStream storage, long length, String options, String applicationID, String deviceToken, IntWrapper errorCode)throws MSTRWebAPIException;

    void ResumeImportAsyncDashboard(String sessionState, String docID, String options)throws MSTRWebAPIException;

    /**
     * Addressed by execution ID, with three int flags for the request, result and result content,
     * and a code returned through the IntWrapper.
     */
    String GetJsonResults(String sessionState, String execID, int requestFlag, int resultFlags, int resultContentFlags, String options, IntWrapper errorCode)throws MSTRWebAPIException;

    /**
     * onDemand is a boxed Boolean, so null is a possible argument distinct from true and false.
     */
    String getManifest(String sessionState, String docID, String execID, Boolean onDemand)throws MSTRWebAPIException;
    
    String getBaseGraphProperties(String sessionState, String instanceID)throws MSTRWebAPIException;
    
    String getDocumentLinksValidationInfo(String sessionState, String documentID, int validationMode, String domainLink)throws MSTRWebAPIException;
    
    String getElementFromGraph(String sessionState, String documentID, String subpath, String sGraphFormatInfo, int nGraphWidth, int graphScale, String options)throws MSTRWebAPIException;
    
    String SaveAsTheme(String sState, String documentID, String parentFolderID, String newName, String description, int objectType, int fLeaveFlag)throws MSTRWebAPIException;
    
    /**
     * Takes the image as an InputStream, with imageSize as an int and lastModified as a long;
     * deleteCurrentImage is an int, not a boolean.
     */
    String importImageToDocument(String sessionState, String documentID,String applicationID, int deleteCurrentImage, int imageWidth,
			int imageHeight, String stylePartialUrl, String userPartialUrl,
			String imageName, String imageDescription, String imagePath,
			int imageSize, long lastModified, String abbrevationName,
			String nlsmap, int localeId, InputStream storage)throws MSTRWebAPIException;
    
    String checkImageExist(String sessionState,String applicationID,String viName)throws MSTRWebAPIException;
}
