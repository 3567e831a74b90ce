package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebUserServicesSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This interface encapsulates methods for getting and creating WebObjectInfo
 * objects.
 * 
 */
public interface WebObjectSource
{


    /**
     * Returns a WebObjectInfo of the given type and id. The caller must specify the
     * server location where the object exists. If the object is not populated
     * <I>or</I> not populated enough, a call is made to the metadata, and the
     * object is populated in the lower-level implementation.
     *
     * The object is not populated with security information.
     *
     *
     * @param objectID The ID of the object
     * @param objectType The type of the object
     * @param populated True if the object is to be populated
     * @return The WebObject identified by the ID and type.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * @throws IllegalArgumentException
     */
    WebObjectInfo getObject(String objectID, int objectType,
            boolean populated) throws WebObjectsException, IllegalArgumentException;

    /**
     * Returns a WebObjectInfo of the given type and id. The caller must specify the
     * server location where the object exists. If the object is not populated
     * <I>or</I> not populated enough, a call is made to the metadata, and the
     * object is populated in the lower-level implementation.
     *
     * The object is not populated with security information.
     *
     *
     * @param objectID
     * @param objectType
     * @return The WebObjectInfo object of the given type and ID.
     *
     * @see com.ralrerix.web.objects.WebObjectSource#getObject(String, int, int)
     */
    WebObjectInfo getObject(String objectID, int objectType)
            throws WebObjectsException, IllegalArgumentException;



    /**
     * Returns a WebObjectInfo of the given type, subtype and id. The caller must
     * specify the server location where the object exists. If the object is not
     * populated <I>or</I> not populated enough, a call is made to the metadata,
     * and the object is populated in the lower-level implementation.
     *
     * The object is not populated with security information.
     *
     * @param objectID
     *            The ID of the object
     * @param objectType
     *            The type of the object
     * @param objectSubType
     *            The subtype of the object
     * @return The WebObject identified by the ID, type and subtype.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * @throws IllegalArgumentException
     */
    WebObjectInfo getObject(String objectID, int objectType, int objectSubType)
            throws WebObjectsException, IllegalArgumentException;

    /**
     * Returns a WebObjectInfo of the given type, subtype and id. The caller must
     * specify the server location where the object exists. If the object is not
     * populated <I>or</I> not populated enough, a call is made to the metadata,
     * and the object is populated in the lower-level implementation.
     *
     * The object is not populated with security information.
     *
     * @param objectID The ID of the object
     * @param objectType The type of the object
     * @param objectSubType The subtype of the object
     * @param populated Whether to populate the object
     * @return The WebObject identified by the ID, type and subtype.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * @throws IllegalArgumentException
     */
    WebObjectInfo getObject(String objectID, int objectType, int objectSubType,
            boolean populated) throws WebObjectsException, IllegalArgumentException;


    /**
     * Returns the WebObjectInfo specified by the fully qualified path to an object with
     * the given type. Automatically populates the object up to at least the name and
     * description.
     *
     * @param objectPath - The fully qualified path to an object.
     * @param objectType - The object's type, such as DssTypes.DssXmlTypeDocumentDefinition.
     *
     * @return - The object matching the given parameters, or null if the object could not
     *           be found.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo getObjectByPath(String objectPath, int objectType)
            throws WebObjectsException;


    /**
     * Returns the WebObjectInfo specified by the fully qualified path to an object with
     * the given type and subtype. Automatically populates the object up to at least the
     * name and description.
     *
     * @param objectPath
     * @param objectType
     * @param objectSubType
     * @return The object specified by the fully qualified path to an object with
     * the given type and subtype.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo getObjectByPath(String objectPath, int objectType, int objectSubType)
            throws WebObjectsException;

    /**
     * This method opens a ticket for the given object, if necessary, and deletes
     * that object. Only the object ID and the object type are required. This
     * operation is not undoable.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    void deleteObject(String id, int type)
    
            throws WebObjectsException; 

    /**
     * This method opens a ticket for the given object, if necessary, and deletes
     * that object. This operation is not undoable. The deletePopulated object
     * should not have a flag populated other than name, description and AB
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    void deleteObject(WebObjectInfo deletePopulated)
            throws WebObjectsException; 

    /**
     * Moves the object with the given ID and type into the target folder.
     * 
     */
    void moveObject(String itemID, int type, String targetFolderID)
            throws WebObjectsException;

    /**
     * Returns the WebFolder object that is the root folder specified for the
     * object source.
     *
     * @return The root folder of this WebObjectSource.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    public WebFolder getRoot() throws WebObjectsException; 

    /**
     * Returns the ID of a special folder based on the specified EnumVCSPSFolder.
     * If the folder with the specified type does not exist, an exception will be
     * thrown.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    public String getFolderID(int eFolderType) throws WebObjectsException;

    /**
     * Creates a new folder. The caller will have to ensure that the names and
     * contents of the folders are appropriate.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    public String createFolder(String parentFolderID, String folderName)
            throws WebObjectsException; 

    /**
     * Creates a new folder. The caller will have to ensure that the names and
     * contents of the folders are appropriate.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    String createFolder(String parentFolderID, String folderName,
            String folderDesc) throws WebObjectsException;

    /**
     * Returns an instance of WebSearch. This object can be thought of as a
     * what-when-where to populate an object source.
     */
    WebSearch getNewSearchObject();

    /**
     * Returns a new instance of WebFilter with no options set.
     *
     * @return The new WebFilter instance.
     */
    WebFilter getNewFilter();

    /**
     * Returns the offset of the first object to return.
     *
     * @return The offset of the first object to return.
     */
    int getBlockBegin();

    /**
     * Sets the offset of the first object to return.
     *
     * @param blockBegin
     */
    void setBlockBegin(int blockBegin);

    /**
     * Returns the maximum number of objects to return
     *
     * @return The maximum number of objects to return
     */
    int getBlockCount();

    /**
     * Sets the maximum number of objects to return
     *
     * @param blockCount
     */
    void setBlockCount(int blockCount);
    
    /**
     * Returns the flags which may be applied to the WebObjectSource.
     * 
     * @return The flags that may be applied to the WebObjectSource
     */
    int getFlags();

    /**
     * Once the flags have been retrieved from the web object source using the
     * getFlags method, the user modifies the flags as needed and persists the
     * changes using this method.  
     * @param flags
     */
    void setFlags(int flags);

     /**
     * Returns an enumerated value which dictates how much information to
     * return about an object.
     *
     * @return An enumerated value which dictates how much information to
     * return about an object.
     */
    int getLevel();

    /**
     * Sets an enumerated value which dictates how much information to
     * return about an object.
     *
     * @param level
     */
    void setLevel(int level);

    /**
     * Returns the search message ID most recently found.
     *
     * @return The search message ID most recently found.
     */
    String getMessageID();

    /**
     * Sets  the search message ID most recently found.
     *
     * @param messageID
     */
    void setMessageID(String messageID);

    /**
     * Returns the system-defined RalreRix Styles.
     *
     * @return The system-defined RalreRix Styles.
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    WebFolder getSystemStyles() throws WebObjectsException; 

    /**
     * Returns the user-defined styles.
     *
     * @return The user-defined styles.
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    WebFolder getUserStyles() throws WebObjectsException; 


    /**
     * Returns the all styles.
     *
     *  @return The all styles.
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    WebFolder getAllStyles() throws WebObjectsException; 

    /**
     * This method is used to save the objects in the specified objectsToFolders
     * map to the specified folders in the map. This method requires that the
     * caller previously has checked out the objects.
     *
     * @param objectsToFolders
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    void saveObjects(HashMap<WebObjectInfo, WebFolder> objectsToFolders)
            throws WebObjectsException;


    /**
     * Saves the given WebObjectInfo object that was generated from the given
     * object source.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo save(WebObjectInfo objectToSave) throws WebObjectsException;

    /**
     * Saves the given WebObjectInfo object as the given name.  The name can be the
     * same as the current name, or a different one, but if it different it will be
     * copied into the source object's existing folder.
     *
     * @param objectToSave
     * @param newName
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo save(WebObjectInfo objectToSave, String newName)
            throws WebObjectsException;

    /**
     * Saves the given WebObjectInfo object as the given name and destinationObject.
     *
     * @param objectToSave
     * @param newName
     * @param destinationObject
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo save(WebObjectInfo objectToSave, String newName,
            WebFolder destinationObject) throws WebObjectsException;


    /**
     * Saves the given WebObjectInfo object into destinationObject.
     *
     * @param objectToSave        The object to be saved.
     * @param destinationObject   The location to save the object.
     * @return
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo save(WebObjectInfo objectToSave, WebFolder destinationObject)
            throws WebObjectsException;

    /**
     * Saves the given WebObjectInfo object as the given name and destinationObject.
     * Allows the replacement of an object with the same name in destinationObject
     *
     * @param objectToSave
     * @param newName
     * @param destinationObject
     * @param replaceExisting Whether to replace any existing object with the same name in destinationObject
     * @return
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo saveAs(WebObjectInfo objectToSave, String newName,
            WebFolder destinationObject, boolean replaceExisting)
            throws WebObjectsException;

    /**
     * Copies the given WebObjectInfo object that was generated from the given
     * object source. IMPORTANT: Calling this method with an unpopulated object
     * will result in a call to the repository.
     *
     * @return
     *
     * @param objectToCopy	The object to be copied.
     * @param withName		The new object name.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo copy(WebObjectInfo objectToCopy, String withName)
            throws WebObjectsException;

    /**
     * Copies the given WebObjectInfo object to the given destinationObject
     * and with the given name.
     *
     * @param objectToCopy The object to be copied.
     * @param withName   The new object name.
     * @param inFolder   The new object parent folder
     *
     * @return The newly copied WebObjectInfo object.
     *
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo copy(WebObjectInfo objectToCopy, String withName,
            WebFolder inFolder) throws WebObjectsException;

    /**
     * Copies the given WebObjectInfo object to the given folder with the
     * same name of the original object.
     *
     * @param objectToCopy The object to be copied
     * @param inFolder The new object's parent folder
     * 
     * @return The newly copied WebObjectInfo object.
     *
     * @throws com.ralrerix.web.objects.WebObjectsException
     * 
     */
    WebObjectInfo copy(WebObjectInfo objectToCopy, WebFolder inFolder)
            throws WebObjectsException;

    /**
     * Returns a new, empty WebObjectInfo object of the given type.
     *
     * @return A new empty WebObjectInfo object of the given type.
     * @param objectType
     */
    WebObjectInfo getNewObject(int objectType);

    /**
     * Returns a new, empty WebObjectInfo object of type specified in this api.
     *
     * @param objectType
     * @param subType The Subtype of the object to create
     * @return
     */
    WebObjectInfo getNewObject(int objectType, int subType);

    /**
     * Returns a new, empty WebObjectInfo object of type specified in this api.
     *
     * @param objectType
     * @param name The name of the new object
     * @return
     */
    WebObjectInfo getNewObject(int objectType, String name);
    
    /**
     * Returns a new, empty WebObjectInfo object of type specified in this api.
     *
     * @param objectType
     * @param name The name of the new object
     * @param subType The Subtype of the object to create
     * @return
     */
    WebObjectInfo getNewObject(int objectType, int subType, String name);

    /**
     * Returns the active server definition.
     *
     * @return The active server definition.
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    WebServerDef getActiveServerDef() throws WebObjectsException;

    /**
     * Returns the source for user and group service objects that belong to this object source.
     */
    WebUserServicesSource getUserServicesSource();

    /**
     * Rebuilds an object info from a saved state string. A string that can't be parsed gives an
     * IllegalArgumentException.
     */
    WebObjectInfo getObjectFromState(String state)
            throws IllegalArgumentException, WebObjectsException;

    /**
     * Gets the transformation roles
     *
     * @return The transformation roles
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
     WebFolder getTransformationRoles() throws WebObjectsException; 

    /**
     * Checks to see if the current name is a valid one
     *
     * @param name The name to check
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    void validateObjectName(String name) throws WebObjectsException;

    /**
     * Returns the list of available database roles.
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    public WebFolder getAvailableDBRoles()
            throws WebObjectsException;

    /**
     * Returns the Web MDX cube source
     */
    WebMDXCubeSource getMDXCubeSource();

    /**
     * Returns all System Functions 
     *
     * @return WebFunctionFolders object
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    WebFunctionFolders getSystemFunctions(int type)
            throws WebObjectsException;

    /**
     * @return A WebSourceManipulator object which is necessary to retrieve
     * sources of manipulations for a cube such as unit of measurement
     */
    WebSourceManipulator getSourceManipulator();

    /**
     * @return A WebConnectionMapSource object which has information about
     * a list of connection maps for a specific data source
     */
    WebConnectionMapSource getConnectionMapSource();
    
    /**
     * @return A WebFolder that contains all available locales on this repository.
     * @throws com.ralrerix.web.objects.WebObjectsException
     */

    WebFolder getAllAvailableLocales() throws WebObjectsException;

    // To be a factory for commonly used class.
    public WebExpression newExpression();

  /**
   * Factory for an element collection tied to the given attribute.
   */
  public WebElements newElements(WebAttribute attribute);

  /**
   * Factory for a prompts collection for the given object and scope value.
   */
  public WebPrompts newPrompts(String objectID, int objectScope);      

  /**
   * Lists the data source names configured on the server.
   */
  List<WebDSN> getConfiguredDSNs() throws WebObjectsException;

  /**
   * Returns the transaction element for the object with the given ID.
   */
  TransactionElement getTransactionElement(String objectID)
      throws WebObjectsException;

  /**
   * @return The might-be-modified property flags
   */
  public int getPropertyFlags();
  /**
   * Sets the property flags, on which the object and its internal property set depends.
   * If flags were changed, then the metadata would be re-queried next time when the client
   * asks for the properties
   * @param flags The property flags
   */
  public void setPropertyFlags(int flags);

    /**
     * Gets the parsed form of a metric looked up by its name.
     */
    WebParsedMetric getParsedMetric(String metricName);
    
/**
 * Returns at most maxCount search suggestions whose names match nameMask.
 */
List<WebSearchSuggestion> getSearchSuggestions(String nameMask, int maxCount)
      throws WebObjectsException;

    /**
     * Returns the status of the quick search as a string.
     */
    String getQuickSearchStatus() throws WebObjectsException;


    /**
     * Purges change journal entries for the given user and project, using a count of days to pick
     * which entries go.
     */
    void purgeChangeJournal(String userID, String projectID, int days) throws
	WebObjectsException;

    /**
     * Turns change journaling on or off, with a start date and a number of days.
     */
    void setChangeJournalStatus(boolean apply, String startDate, int days) throws
	WebObjectsException;

    /**
     * Reports whether the change journal is currently on.
     */
    boolean isChangeJournalEnabled() throws
	WebObjectsException;

    /**
     * Pushes the ACL of oSrc down to its children. fdest is a flags value that is passed straight
     * through.
     */
    void propagateACLToChildren(WebObjectInfo oSrc, int fdest) throws
	WebObjectsException;

    /**
     * Gives the object described by oSrc a new ID.
     */
    void changeObjectID(WebObjectInfo oSrc, String newID) throws
	WebObjectsException;

    /**
     * Gives the object found by ID and type a new ID, with no need for an object info.
     */
    void changeObjectID(String id, int type, String newID) throws
	WebObjectsException;

    /**
     * Returns server settings as a map from setting number to value.
     */
    Map<Integer, String> getServerSettings() throws WebObjectsException;


    /**
     * Lists translations of the object for the given locales and types. parseState is passed
     * through.
     */
    WebLocaleTranslation[] listTranslations(	WebObjectInfo objectInfo,
			String locale[],
			int[] iTypes,
			int parseState) throws WebObjectsException,
	IllegalArgumentException;

    /**
     * Reads session information for an external source and puts it into sessionInfoMap, which is
     * filled in by this call.
     */
    void getAndSetExternalSourceSessionInfo(	int externalSourceType,
	String sSupportedLocales,
	int eAccessLevels,
	String sRequestUrl,
	String sInfo,
	Map<String, String> sessionInfoMap) throws WebObjectsException;


    /**
     * Creates a locale and returns the resulting string from the server.
     */
    String
	createLocale(
	String strTranslationDesc,
	int triggerID,
	int initiator,
		    String strLocale, int prod) throws WebObjectsException;

    /**
     * Updates one translation of the object and returns the server's result string.
     */
    String updateTranslation(	String objectID,
	int objectType,
	String objectComment,
	int image,
	String newTranslation) throws WebObjectsException,
	IllegalArgumentException;

    /**
     * Deletes a translation of the object and returns the server's result string.
     */
    String deleteTranslation(	String objectID,
	int objectType,
	String objectComment,
	int initiator) throws WebObjectsException,
	IllegalArgumentException;

    /**
     * Adds or reuses the first array of translations and deletes the second, all in one call for
     * the object.
     */
    String updateTranslations(	WebObjectInfo woi,
	WebLocaleTranslation[] addOrUseOldObjects,
	WebLocaleTranslation[] deleteOldObjects) throws
	WebObjectsException,
	IllegalArgumentException;

  /**
   * The calls below control the search engine and, for each project, its crawl and index.
   */
  void startSearchEngine() throws WebObjectsException;

  void stopSearchEngine() throws WebObjectsException;

  boolean isSearchEngineStarted() throws WebObjectsException;

  SearchEngineProperties getSearchEngineProperties() throws WebObjectsException;

  /**
   * Begins a crawl for the given project. The pause, resume and destroy calls below act on that
   * crawl.
   */
  void startCrawl(String projectId) throws WebObjectsException;

  void pauseCrawl(String projectId) throws WebObjectsException;

  void resumeCrawl(String projectId) throws WebObjectsException;

  void destroyCrawl(String projectId) throws WebObjectsException;

  /**
   * Turns search on or off for one project.
   */
  void enableSearch(String projectId, boolean enable) throws WebObjectsException;

  boolean isSearchEnabled(String projectId) throws WebObjectsException;

  /**
   * Begins an incremental crawl for the project. It is stopped with stopIncrementalCrawl.
   */
  void startIncrementalCrawl(String projectId) throws WebObjectsException;

  void stopIncrementalCrawl(String projectId) throws WebObjectsException;

  /**
   * Returns the index metadata for the project.
   */
  ProjectIndexMetadata getIndexMetadata(String projectId) throws WebObjectsException;

  /**
   * Returns an object info found by ID and type, in the lean form the name suggests.
   */
  WebObjectInfo getLeanObject(String id, int type) throws WebObjectsException;
  
    /**
     * Returns a new search over the change journal.
     */
    com.ralrerix.web.objects.WebChangeJournalSearch getNewChangeJournalSearch() ; 
    
  /**
   * Counts the dependencies of the object. includedFlags chooses which kinds are counted.
   */
  int getNumberOfDependencies(String id, int type, int includedFlags) throws WebObjectsException, IllegalArgumentException;

  /**
   * Returns the element source for this object source.
   */
  WebElementSource getElementSource();
}
