/*
 * Declares the contract for object-level server calls. These cover creating, finding, copying,
 * moving, saving and deleting objects; running searches and paging their results; and reading or
 * changing properties, link items, metrics, palettes, translations and feature switches. Every
 * operation takes the caller's session state string as its first argument and declares
 * MSTRWebAPIException. Results come back as Strings, except for the void calls, the byte array
 * from GetSourceManipulatorDelta and the boolean from IsFeatureEnabled. Many operations are
 * overloaded, with longer forms adding parameters such as options, a project ID or an object name.
 * The constants give named values for the paging and flag arguments of FindObject,
 * GetSearchResults and getRoot.
 */
package com.ralrerix.webapi;

import java.util.Map;

/**
 * The abstract modifier here and on each method is implied for interfaces by the language. With no
 * default methods declared, every implementation must define every listed method, including each
 * overload.
 */
public abstract interface IDSSXMLObjectServer
{
  /**
   * Interface fields are implicitly public static final compile-time constants, so code that reads
   * this one keeps the value it was built with until it is itself rebuilt.
   */
  public static final int DEFAULT_FindObject_type = 8;
  /**
   * These four values repeat those of the getRoot group below (flags 0, level -1, blockBegin 1,
   * blockCount -1); changing one group does not change the other.
   */
  public static final int DEFAULT_FindObject_flags = 0;
  public static final int DEFAULT_FindObject_level = -1;
  public static final int DEFAULT_FindObject_blockBegin = 1;
  public static final int DEFAULT_FindObject_blockCount = -1;
  /**
   * objectFlags is 1, with the same blockBegin 1 and blockCount -1 pair used by the other groups;
   * no constant covers the extraFlag or options parameters of the longer GetSearchResults
   * overloads.
   */
  public static final int DEFAULT_GetSearchResults_objectFlags = 1;
  public static final int DEFAULT_GetSearchResults_blockBegin = 1;
  public static final int DEFAULT_GetSearchResults_blockCount = -1;
  /**
   * getRoot has no type parameter, so its group has four entries where FindObject's has five.
   */
  public static final int DEFAULT_getRoot_flags = 0;
  public static final int DEFAULT_getRoot_level = -1;
  public static final int DEFAULT_getRoot_blockBegin = 1;
  public static final int DEFAULT_getRoot_blockCount = -1;

  public abstract String CreateFolder(String sessionState, String parentID, String name, String description)
    throws MSTRWebAPIException;

  public abstract void DeleteObject(String sessionState, String objectID, int objectType)
    throws MSTRWebAPIException;

  public abstract void DeletePalette(String sessionState, String paletteID)
  throws MSTRWebAPIException;

  /**
   * Six FindObject overloads grow from this seven-argument form: options is added after
   * blockCount, then objectName, then extraFlag, and two forms insert projectID as the third
   * argument. The two ten-argument forms are told apart by whether the third argument is a String
   * or an int.
   */
  public abstract String FindObject(String sessionState, String objectID, int type, int flags, int level, int blockBegin, int blockCount)
    throws MSTRWebAPIException;

  public abstract String FindObject(String sessionState, String objectID, String projectID, int type, int flags, int level, int blockBegin, int blockCount, int options, String objectName)
    throws MSTRWebAPIException;

  public abstract String FindObject(String sessionState, String objectID, int type, int flags, int level, int blockBegin, int blockCount, int options)
    throws MSTRWebAPIException;

  public abstract String FindObject(String sessionState, String objectID, int type, int flags, int level, int blockBegin, int blockCount, int options, String objectName)
    throws MSTRWebAPIException;

  public abstract String FindObject(String sessionState, String objectID, int type, int flags, int level, int blockBegin, int blockCount, int options, String objectName, boolean extraFlag)
  throws MSTRWebAPIException;

  public abstract String FindObject(String sessionState, String objectID, String projectID, int type, int flags, int level, int blockBegin, int blockCount, int options, String objectName, boolean extraFlag)
  throws MSTRWebAPIException;

  /**
   * No object ID is passed; the object is addressed by path, which comes after the paging
   * arguments, and the second overload appends options.
   */
  public abstract String FindObjectByPath(String sessionState, int type, int flags, int level, int blockBegin, int blockCount, String path)
  throws MSTRWebAPIException;

  public abstract String FindObjectByPath(String sessionState, int type, int flags, int level, int blockBegin, int blockCount, String path, int options)
  throws MSTRWebAPIException;

  public abstract String GetFolderID(String sessionState, int folderType)
    throws MSTRWebAPIException;

  public abstract String GetFolderID(String sessionState, int folderType, int flags)
  throws MSTRWebAPIException;

  public abstract String GetProperties(String sessionState, String objectID, int objectType)
    throws MSTRWebAPIException;

  public abstract String GetFlexProperties(String sessionState)
  throws MSTRWebAPIException;

  public abstract String getRoot(String sessionState, int flags, int level, int blockBegin, int blockCount)
    throws MSTRWebAPIException;

  /**
   * resultInfo and status are wrapper objects passed beside the String return. Because Java passes
   * references by value, only a mutable wrapper could let an implementation hand values back
   * through them. The later overloads insert extraFlag after objectFlags and then append options
   * after status.
   */
  public abstract String GetSearchResults(String sessionState, String searchID, int objectFlags, int blockBegin, int blockCount, StringWrapper resultInfo, IntWrapper status)
    throws MSTRWebAPIException;

  public abstract String GetSearchResults(String sessionState, String searchID, int objectFlags, boolean extraFlag, int blockBegin, int blockCount, StringWrapper resultInfo, IntWrapper status)
  throws MSTRWebAPIException;

  public abstract String GetSearchResults(String sessionState, String searchID, int objectFlags, boolean extraFlag, int blockBegin, int blockCount, StringWrapper resultInfo, IntWrapper status, int options)
  throws MSTRWebAPIException;

  public abstract void PurgeSearch(String sessionState, String searchID)
    throws MSTRWebAPIException;

  /**
   * Of the eighteen parameters, ownerID through extraOptions are seven adjacent Strings, and
   * domain, sortOrder and resultFlags are adjacent ints, so a call with those arguments out of
   * order still compiles. The created and modified bounds are Strings, not dates.
   */
  public abstract String SynchronousQuickSearch(String sessionState, int objectType, String pattern, int searchFlags, int blockBegin, int blockCount, String rootFolderID, int domain, int sortOrder, int resultFlags, String ownerID, String createdAfter, String createdBefore, String modifiedAfter, String modifiedBefore, String locale, String extraOptions, int timeout)
    throws MSTRWebAPIException;

  /**
   * The short form takes only the search definition; the longer forms add synchronous, flags and
   * projectID, then options.
   */
  public abstract String Search(String sessionState, String searchXML)
    throws MSTRWebAPIException;

  public abstract String Search(String sessionState, String searchXML, boolean synchronous, int flags, String projectID)
  throws MSTRWebAPIException;

  public abstract String Search(String sessionState, String searchXML, boolean synchronous, int flags, String projectID, int options)
  throws MSTRWebAPIException;

  public abstract void SetProperties(String sessionState, String propertiesXML, int flags)
    throws MSTRWebAPIException;

  public abstract String GetLinkItems(String sessionState, String objectID, int flags, int blockBegin, int blockCount)
    throws MSTRWebAPIException;

  public abstract void SetLinkItems(String sessionState, String linkItemsXML)
    throws MSTRWebAPIException;

  public abstract void DeleteLinkItems(String sessionState, String linkItemsXML)
    throws MSTRWebAPIException;

  /**
   * CopyObject and the first MoveObject overload have identical parameter lists, so a call can
   * switch between them without changing arguments; the second MoveObject appends extraFlag.
   */
  public abstract String CopyObject(String sessionState, String objectID, int objectType, int flags, String destinationFolderID, String newName)
    throws MSTRWebAPIException;

  public abstract void ExecuteBulkSave(String sessionState, String bulkSaveXML)
    throws MSTRWebAPIException;

  /**
   * SaveObject receives the object as XML and returns nothing, while SaveAsObject starts from an
   * existing objectID, takes a name and options, and returns a String.
   */
  public abstract void SaveObject(String sessionState, String objectXML, int objectType, String folderID, int flags)
    throws MSTRWebAPIException;

  public abstract String SaveAsObject(String sessionState, String objectID, int objectType, String folderID, String name, int flags, int options)
    throws MSTRWebAPIException;

  public abstract String MoveObject(String sessionState, String objectID, int objectType, int flags, String destinationFolderID, String newName)
    throws MSTRWebAPIException;

  public abstract String MoveObject(String sessionState, String objectID, int objectType, int flags, String destinationFolderID, String newName, boolean extraFlag)
  throws MSTRWebAPIException;

  public abstract void ApplyRuntimeSettings(String sessionState)
    throws MSTRWebAPIException;

  public abstract String GetServerDefID(String sessionState)
    throws MSTRWebAPIException;

  public abstract String GetServerDef(String sessionState)
  throws MSTRWebAPIException;

  public abstract String GetSystemLinkID(String sessionState, String linkName, int flags)
    throws MSTRWebAPIException;

  public abstract String ManipulateUserAnswer(String sessionState, String answerXML)
    throws MSTRWebAPIException;

  public abstract String GetSystemFunctions(String sessionState, int flags)
    throws MSTRWebAPIException;

  public abstract String ObjectLock(String sessionState, String lockXML)
    throws MSTRWebAPIException;

  public abstract String InvokeSourceManipulator(String sessionState, String manipulationXML)
    throws MSTRWebAPIException;

  /**
   * Takes the same two arguments as InvokeSourceManipulator but returns a byte array instead of a
   * String.
   */
  public abstract byte[] GetSourceManipulatorDelta(String sessionState, String manipulationXML)
    throws MSTRWebAPIException;

  public abstract String GetFilterExpression(String sessionState, String filterXML)
    throws MSTRWebAPIException;

  public abstract String GetRootExpression(String sessionState, String expressionXML)
  throws MSTRWebAPIException;

  public abstract String GetDimensionAttributeLock(String sessionState, String attributeXML)
    throws MSTRWebAPIException;

  public abstract String GetConfiguredDSNs(String sessionState)
    throws MSTRWebAPIException;

  public abstract String GetTransactionReportXML(String sessionState, String reportID)
    throws MSTRWebAPIException;

  public abstract String ParseMetric(String sessionState, String projectID, String expression, String name, String folderID, int flags, int options, String locale)
    throws MSTRWebAPIException;

  /**
   * description is inserted between name and folderID; because these are adjacent Strings, a call
   * moved from the shorter form with a misplaced argument still compiles.
   */
  public abstract String ParseMetric(String sessionState, String projectID, String expression, String name, String description, String folderID, int flags, int options, String locale)
    throws MSTRWebAPIException;

  public abstract String ParseMetricAndAttribute(String sessionState, String projectID, String expression, int objectType, String name, String description, String folderID, int flags, int options, String locale, String extraSettings)
  throws MSTRWebAPIException;

  public abstract String GetSearchSuggestions(String sessionState, String pattern, int flags, int maxCount)
  throws MSTRWebAPIException;

  public abstract String GetQuickSearchStatus(String sessionState, int flags) throws MSTRWebAPIException;

  public abstract String ChangeJournalCommon(String sessionState, int actionType, String journalInfo) throws MSTRWebAPIException;

  public abstract String PropagateToChildren(String sessionState, String objectID, int objectType) throws MSTRWebAPIException;

  public abstract String ChangeObjectID(String sessionState, String objectID, int objectType, String newObjectID) throws MSTRWebAPIException;

  public abstract String getAllPalettes(String sessionState) throws MSTRWebAPIException;

  /**
   * Palettes are addressed by paletteID here and in DeletePalette, while getAllPalettes takes only
   * the session.
   */
  public abstract void UpdateTheme(String sessionState, String paletteID, String paletteName, String[] paletteColors, int paletteFlags) throws MSTRWebAPIException;

  public abstract String GetUserDICubeInfo(String sessionState, String[] cubeIds, int flags) throws MSTRWebAPIException;

  public abstract String getExternalSourceInfo(String sessionState, int flags, String systemId, int version) throws MSTRWebAPIException;

  /**
   * Extends getExternalSourceInfo's arguments with family, dsn and a String-to-String parameters
   * map.
   */
  public abstract String getAndSetExternalSourceInfo(String sessionState, int flags, String systemId, int version, String family, String dsn, Map<String, String> parameters) throws MSTRWebAPIException;

  public abstract String createLocale(String sessionState, String localeName, int id, int lcid, String encoding, int flags) throws MSTRWebAPIException;

  public abstract String updateTranslations(String sessionState, String locales, int localeId, String translations) throws MSTRWebAPIException;

  public abstract String listTranslations(String sessionState, String translations) throws MSTRWebAPIException;

  public abstract String SearchIndexCommon(String sessionState, int actionType, String result, String indexInfo) throws MSTRWebAPIException;

  public abstract void SaveSearchEngineProperties(String sessionState, String engineType, String engineName, String engineProperties) throws MSTRWebAPIException;

  public abstract String ChangeJournalSearch(String sessionState, int objectType, String searchDefinition) throws MSTRWebAPIException;

  /**
   * The totalItems wrapper comes before the paging arguments, whereas GetSearchResults places its
   * wrappers after them.
   */
  public abstract String GetChangeJournalSearchResults(String sessionState, String searchDefinition, IntWrapper totalItems, int blockBegin, int blockCount) throws MSTRWebAPIException;

  public abstract String GetDependencies(String sessionState, String objectId, int objectType, int dependencyType, int page) throws MSTRWebAPIException;

  public abstract String GetUserLibrary(String sessionState) throws MSTRWebAPIException;

  /**
   * This is the only call returning a boolean; GetFeatureInfos and ChangeFeatureStatus exchange
   * feature data as Strings.
   */
  public abstract boolean IsFeatureEnabled(String sessionState, String feature) throws MSTRWebAPIException;
  
  public abstract String GetFeatureInfos(String sessionState) throws MSTRWebAPIException;

  public abstract String ChangeFeatureStatus(String sessionState, String featureInfo) throws MSTRWebAPIException;
}
