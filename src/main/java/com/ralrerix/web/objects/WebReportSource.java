package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.platform.PostedFile;

import org.xml.sax.Attributes;

/**
 * <code>WebReportSource</code> represents and maintains a report, its location, and possible
 * execution flags.
 * <p>
 * The methods to get instances return an object that represents a specific execution of the report source.
 * For example, the <code>getNewInstance()</code>
 * method executes a new report and returns the new report instance.
 * <p>
 * Once an object has a <code>WebReportInstance</code> associated with it, its
 * report source attributes cannot be modified.
 * <p>
 * Any error arising from report execution is stored in the instance object. You can get 
 * information about the report errors using the <code>WebReportInstance</code> object.
 */
public interface WebReportSource
{
    /**
     * Returns a new instance of a report from a report object represented by a
     * <code>WebReportSource</code> object. Very simple instances do not have
     * all <code>WebReportSource</code> properties initialized.
     * <p>
     * This method does not execute the report but saves the settings to be used
     * later. If an error occurs when initializing the report, the
     * <code>WebReportInstance</code> show the information about the error.
     * 
     * @return A <code>WebReportInstance</code> object that represents the new
     *         instance created from this report source instance.
     */
    public WebReportInstance getNewInstance() throws WebObjectsException;

    /**
     * Returns a new instance of a report from the report object represented by
     * the <code>WebReportSource</code> object, with the answers to the prompts
     * defined in the string provided. Very simple instances do not have all 
     * <code>WebReportSource</code> properties initialized.
     * 
     * @param promptAnswerString This parameter specifies all answers to the prompts defined in the report. If
     *                      this parameter is <code>null</code> and there are prompts defined in the report, 
     *                      an error is generated when
     *                      executing the report. If this parameter is <code>null</code> and there
     *                      are no prompts defined in the report, <code>null</code> must be
     *                      passed to ensure the same functionality as the
     *                      <code>getNewInstance</code> method.
     * @return A <code>WebReportInstance</code> object that represents the new
     *         instance created from this report source instance.
     */
    public WebReportInstance getNewInstance(String promptAnswerString) throws WebObjectsException;

    /**
     * Returns a new instance of a report from the report object represented by
     * the <code>WebReportSource</code> object, with the answers to the prompts
     * defined in the string provided and report view settings.
     * <p>
     * This method does not execute the report but saves the settings to be used
     * later. If an error occurs when initializing the report, the
     * <code>WebReportInstance</code> shows the information about the error.
     * 
     * @param promptAnswers An XML string containing all the prompt answers. 
     * @param viewSettings This parameter identifies the view the report should be
     *            initialized with.
     * @param execFlags This parameter determines various options for report
     *            loading. It is a combination of constants defined
     *            in the WebExecutionFlags interface.
     * @return A <code>WebReportInstance</code> object that represents the new
     *         instance created from this report source instance.
     */
    public WebReportInstance getNewInstanceEx(String promptAnswers, String viewSettings, int execFlags) throws WebObjectsException;

    /**
     * Returns a new instance of a report from a report template object represented 
     * by a <code>WebReportSource</code> object and with the answers to the prompts
     * defined in the string provided.
     * <p>
     * This method does not execute the report but saves the settings to be used
     * later. If an error occurs when initializing the report, the
     * <code>WebReportInstance</code> shows the information about the error.
     * 
     * @param templateID This parameter identifies the report ID to be used as a template.
     * @param promptAnswers This parameter specifies all answers to the prompts defined in the report.
     *                      To use the prompt answers XML format, see 
     *                      <code>getNewInstance(String promptAnswerString)</code>
     * @return A <code>WebReportInstance</code> object that represents the new
     *         instance created from this report source instance.
     */
    public WebReportInstance getNewInstanceFT(String templateID, String promptAnswers) throws WebObjectsException;

    /**
     * Returns a report instance that corresponds to a particular report instance
     * on the Intelligence Server. This method can be used to obtain a report
     * instance again from a saved ID returned by
     * <code>WebReportInstance.getID()</code>.
     * 
     * @param id Specifies a report instance on the Intelligence Server. The instance
     *            must correspond correctly with the report definition
     *            represented by this <code>WebReportSource</code> object.
     * @return A <code>WebReportInstance</code> object that represents the
     *         instance.
     */
    public WebReportInstance getInstance(String id) throws WebObjectsException;

    /**
     * Similar to the getInstance(id) method, but allows objects to be returned
     * in a given export format.
     * 
     * @param id id of the report
     * @param exportFormat one of the constants defined in the
     *            <code>WebReportExportFormat</code> interface
     * @see #getInstance(String)
     */
    public WebReportInstance getInstance(String id, int exportFormat) throws WebObjectsException;

    /**
     * Returns a collection of all graph properties of the report.
     * 
     * @return A <code>WebGraphProperties</code> object containing the graph
     *         overriding properties.
     */
    public WebGraphProperties getGraphProperties();

    /**
     * Returns the type of execution to be performed when executing the report.
     * This value is a combination of constants defined in the
     * WebExecutionFlags interface.
     * 
     * @return The execution type of the report.
     */
    public int getExecutionFlags();

    /**
     * Sets the type of execution to be performed when executing the report;
     * represented as a combination of constants defined in
     * <code>WebExecutionFlags</code> interface.
     * 
     * @param execType This parameter specifies the type of execution to be performed.
     */
    public void setExecutionFlags(int execType);

    /**
     * Retrieves the result type returned by the report. This value is a
     * combination of constants defined in the WebResultFlags interface.
     * 
     * @return The result type returned by the report
     */
    public int getResultFlags();

    /**
     * Sets the result type returned by the report. This parameter is a
     * combination of one or more of the constants defined in the
     * <code>WebResultFlags</code> interface.
     * 
     * @param resultType This parameter specifies the result types to be returned for the
     *            particular report instance
     */
    public void setResultFlags(int resultType);

    /**
     * Gets the view settings currently used to render the report. This method
     * returns an XML string that contains ViewSettings object
     * 
     * @return An XML string representing the WebViewSettings object
     */
    public String getViewSettings() throws WebObjectsException;

    /**
     * Sets the view in which the report should be rendered.
     * 
     * @param viewSettings This parameter contains the ViewSettings object in XML form
     */
    public void setViewSettings(String viewSettings) throws WebObjectsException;

    /**
     * Returns the raw prompt answers.
     * 
     * @return This method returns a String representing the prompt answer
     */
    public String getPromptAnswer();

    /**
     * Sets the report prompt answers that are presented to a user requesting a
     * report when prompts are defined.
     * 
     * @param promptAnswer This parameter specifies the report prompt answers and should
     *            be a valid representation of the prompts that were defined
     *            on the report source.
     */
    public void setPromptAnswer(String promptAnswer);

    /**
     * Returns the instance properties that are designed to manipulate the result
     * set that may be received from the I-Server upon the execute operation.
     * The result window properties are used to limit the amount of report data
     * that are returned by the Intelligence Server.
     * 
     * @return A <code>WebResultWindow</code> object that specifies the result
     *         limits.
     */
    public WebResultWindow getResultWindow();

    /**
     * Returns a <code>WebElementSource</code> object, which can be used to
     * navigate through element values of any attribute related to the source of
     * this instance.
     * 
     * @param attributeID Specifies an attribute by its ID whose element values are to be
     *            retrieved.
     * @return A <code>WebElementSource</code> object to navigate through
     *         element values.
     */
    public WebElementSource getElementSource(String attributeID);

    /**
     * Sets the style-ID for this report source object and the object that will
     * be created next
     * 
     * @param styleID The style-ID of the new Look and Feel that should be used for report.
     */
    public void setStyleID(String styleID);

    /**
     * Sets the style name for this report source object and the object that
     * will be created next
     * 
     * @param styleName The style name of the new Look and Feel that should be used for that
     *            object
     */
    public void setStyleName(String styleName);

    /**
     * Retrieves the style ID of an alternate theme to use for this report
     * source.
     * 
     * @return A string representing the style ID of an alternate theme for the
     *         report.
     */
    public String getStyleID();

    /**
     * Retrieves the style name of an alternate theme to use for this report
     * source.
     * 
     * @return A string representing the style name of an alternate theme for the
     *         report.
     */
    public String getStyleName();

    /**
     * Returns a <code>WebReportInstance</code> object created from the current 
     * capabilities of the <code>WebReportSource</code> same as 
     * <code>getNewInstance</code> method but forcing reloading of
     * data from the I-Server and refreshing cache.
     * 
     * @param promptAnswer Specifies all answers to the prompts defined in the report.
     *      To use the prompt answers XML format, see 
     *      <code>getNewInstance(String promptAnswerString)</code>
     * 
     * @return A <code>WebReportInstance</code> object that represents the new
     *         instance created from this report source instance.
     */
    public WebReportInstance refresh(String promptAnswer) throws WebObjectsException;

    /**
     * Returns a <code>WebReportInstance</code> object created from the current
     * capabilities of the <code>WebReportSource</code> same as 
     * <code>getNewInstance</code> method but forcing reloading of data from the I-Server
     * and refreshing cache. Execution flags control some execution specific
     * options.
     * 
     * @param promptAnswer Specifies all answers to the prompts defined in the report.
     *      To use the prompt answers XML format, see 
     *      <code>getNewInstance(String promptAnswerString)</code>
     * @param execFlags This parameter determines various options for report loading. It
     *      is a combination of constants defined in the
     *      <code>WebExecutionFlags</code> interface.
     * 
     * @return A <code>WebReportInstance</code> object that represents the new
     *         instance created from this report source instance.
     */
    public WebReportInstance refresh(String promptAnswer, int execFlags) throws WebObjectsException;

    /**
     * Returns a new instance of a report, with the answers to the prompts
     * defined in the string provided and a flag which indicates if the report
     * cache should be used for the new report instance.
     * <br>
     * To use the prompt answers XML format, see 
     * <code>getNewInstance(String promptAnswerString)</code>
     */
    public WebReportInstance refresh(String promptAnswer, boolean useCache) throws WebObjectsException;

    /**
     * Returns a new instance of a report, with execution flags,
     * answers to the prompts defined in the string provided and a flag which
     * indicates if the report cache should be used for the new report
     * instance. 
     * <br>
     * To use the prompt answers XML format, see 
     * <code>getNewInstance(String promptAnswerString)</code>
     */
    public WebReportInstance refresh(String promptAnswer, int execFlags, boolean useCache) throws WebObjectsException;

    /**
     * Returns a report instance based on a specific state of the report
     * instance.
     * 
     * @param state A state of a report which can be used to specify in which way the
     *            report should be executed.
     * @return Returns a <code>WebReportInstance</code> representing a specific
     *         state of a report.
     */
    public WebReportInstance getInstanceFromState(String state) throws WebObjectsException;

    /**
     * Similar to getInstanceFromState(state) taking a SAX parser.
     * 
     * @param xmlParser A SAX parser type
     * @param uri An namespace URI of an XML element.
     * @param lName The name of the event or tag without a prefix.
     * @param qName The name of the XML tag.
     * @param attrs The <code>Attributes</code> object. 
     * @return Returns a <code>WebReportInstance</code> representing a specific
     *         state of a report.
     */
    public WebReportInstance getInstanceFromState(SAXSupport xmlParser, String uri, String lName, String qName, Attributes attrs)
        throws WebObjectsException;

    /**
     * Retrieves a snapshot from a schedule and returns as a report instance
     * 
     * @param schedule Schedule whose contents are returned as a report instance
     *            object
     * @return A <code>WebReportInstance</code> entity, which represents the
     *         results returned from the schedule
     */
    public WebReportInstance getInstanceFromSchedule(WebSchedule schedule) throws WebObjectsException;

    /**
     * Retrieves a result from subscription and returns as a report instance.
     * 
     * @param subscription Subscription whose contents are returned as a report instance
     *            object
     * @return A <code>WebReportInstance</code> entity, which represents the
     *         results returned from the subscription
     */
    public WebReportInstance getInstanceFromSubscription(WebSubscription subscription) throws WebObjectsException;

    /**
     * Retrieves a result from Report as drill path.
     * 
     * @param reportDrillPath RWDrill2ReportSettings object which represents a drill path and other 
     *          report/instance settings
     * @return A <code>WebReportInstance</code> entity, which represents the
     *         results returned from the drill
     */
    public WebReportInstance getInstanceFromRWDrill(RWDrill2ReportSettings reportDrillPath) throws WebObjectsException;

    /**
     * Gets the <code>WebReportExportSettings</code> object, which is used to
     * control the outfile properties of the report before exporting.
     * 
     * @param exportFormat this determines the format of the report.
     * @return A WebReportExportSettings object of the current report
     *      associated with the the specified export format.
     */
    public WebReportExportSettings getExportSettings(int exportFormat);

    /**
     * Executes a new report from this report source and returns a report
     * instance which can be used again for the result of this report
     * execution.
     * 
     * @param execSettings A WebReportExecutionSettings object which is used to store different
     *                     settings for Report Execution
     * 
     * @return A <code>WebReportInstance</code> object that represents the new
     *         instance created from this report source instance.
     */
    public WebReportInstance getNewInstance(WebReportExecutionSettings execSettings) throws WebObjectsException;

    /**
     * Returns a new default WebReportExecutionSettings object
     * 
     * @return A new default WebReportExecutionSettings object
     */
    public WebReportExecutionSettings newExecutionSettings();

    /**
     * Returns a document drill path configuration object which provides settings for 
     * the drill path and the related objects.
     * 
     * @return the document drill path settings object
     */
    public RWDrill2ReportSettings getRWDrill2ReportSettings();

    /**
     * Sets the last expected report execution mode.
     * 
     * @param executionMode This parameter specifies the last expected report execution mode.
     */
    public void setLastExecutionMode(int executionMode);

    /**
     * Imports the contents of a posted data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile A posted file used as the datafile in the import operation.
     * @param reportName A descriptive name of the report
     * @return A <code>WebReportInstance</code> object that represents an in-memory instance of the
     *         new Intelligent Cube 
     */  
    public WebReportInstance importCube(PostedFile dataFile, String reportName) 
        throws WebObjectsException;

    /**
     * Imports the contents of a posted data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile A posted file used as the datafile in the import operation.
     * @param reportName A descriptive name of the report
     * @param contentType The content type of the data file
     * @return A <code>WebReportInstance</code> object that represents an in-memory instance of the
     *         new Intelligent Cube 
     */  
    public WebReportInstance importCube(PostedFile dataFile, String reportName, String contentType) 
        throws WebObjectsException;
    
    /**
     * Imports the contents of a posted data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile A posted file used as the datafile in the import operation.
     * @param reportName A descriptive name of the report
     * @param contentType The content type of the data file
     * @param dataImportFlags Flags controlling the import
     * @return A <code>WebReportInstance</code> object that represents an in-memory instance of the
     *         new Intelligent Cube 
     */  
    public WebReportInstance importCube(PostedFile dataFile, String reportName, String contentType, 
                                        int dataImportFlags) 
        throws WebObjectsException;

    /**
     * Imports the contents of a posted data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile A posted file used as the datafile in the import operation.
     * @param cubeName A descriptive name of the cube
     * @param contentType The content type of the data file
     * @param folderID Folder ID where the cube is saved
     * @param description Textual description of the Intelligent Cube
     * @param dataImportFlags Flags controlling the import
     * @return A <code>WebReportInstance</code> object that represents an in-memory instance of the
     *         new Intelligent Cube 
     */  
    public WebReportInstance importCube(PostedFile dataFile, String cubeName, String contentType, 
                                        String folderID, String description, int dataImportFlags) 
        throws WebObjectsException;

    /**
     * Imports the contents of a data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile The data file used in the import operation.
     * @param cubeName A descriptive name of the cube
     * @param contentType The content type of the data file
     * @param folderID Folder ID where the cube is saved
     * @param dataImportFlags Flags controlling the import
     * @param description Textual description of the Intelligent Cube
     * @return A <code>WebReportInstance</code> object that represents an in-memory instance of the
     *         new Intelligent Cube 
     */
    public WebReportInstance importCube(String dataFile, String cubeName, String contentType, 
                                        String folderID, int dataImportFlags, String description) 
        throws WebObjectsException;

    /** 
     * Imports the contents of a data file to an in-memory intelligent cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile The data file used in the import operation.
     * @param cubeName A descriptive name of the report
     * @param contentType The content type of the data file
     * @param folderID Folder ID of the report where you want to save this new cube.
     * @param dataSourceID ID of the data source where you want to copy the dataFile to.
     * @param tableName Name of the table this cube will be imported as.
     * @param tablePrefix Table prefix to be used.
     * @param maxSize Maximum size for the imported file.
     * @param ownerID Owner ID of the table and prefix specified.
     * @param password Password to authenticate the user
     * @param tabularImportJobFlags Flags controlling the import job.
     */  
    public WebReportInstance importCube(String dataFile, String cubeName, String contentType, 
                                        String folderID, String dataSourceID, String tableName, 
                                        String tablePrefix, long maxSize, String ownerID, 
                                        String password, int tabularImportJobFlags) 
        throws WebObjectsException;

    /**
     * Imports the contents of a posted data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile A posted file used as the datafile in the import operation.
     * @param cubeName A descriptive name of the cube
     * @param description Textual description of the Intelligent Cube
     * @param comments Any extra comments you would like to associate with the Intelligent Cube
     * @param tableName Name of the table this cube will be imported as.
     * @param tablePrefix Table prefix to be used.
     * @param ownerID Owner ID of the table and prefix specified.
     * @param password Password to authenticate the user
     * @param tabularImportJobFlags Flags controlling the import job.
     * @return A <code>WebReportInstance</code> object that represents an in-memory instance of the
     *         new Intelligent Cube 
     */  
    public WebReportInstance importCube(PostedFile dataFile, String cubeName, String description, 
                                        String comments, String tableName, String tablePrefix, 
                                        String ownerID, String password, int tabularImportJobFlags)
        throws WebObjectsException;

    /**
     * Imports the contents of a data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile The data file used in the import operation.
     * @param cubeName A descriptive name of the cube
     * @return A <code>WebReportInstance</code> object that represents an in-memory instance of the
     *         new Intelligent Cube 
     */
    public WebReportInstance importCube(String dataFile, String cubeName)
        throws WebObjectsException;

    /**
     * Changes a previously imported Intelligent Cube and returns an in-memory report
     * instance of that Intelligent Cube.
     */
    public WebReportInstance changeImportedCube(int importType, String cubeID, String dataFile, 
                                                String contentType, boolean publish, String description)
        throws WebObjectsException;

    /**
     * Changes a previously imported Intelligent Cube and returns an in-memory report
     * instance of that Intelligent Cube.
     */
    public WebReportInstance changeImportedCube(int importType, String cubeID, String dataFile, 
                                                String contentType, boolean publish, String description, 
                                                String ownerID, String password, int dataImportFlags)
        throws WebObjectsException;

    /**
     * Changes a previously imported Intelligent Cube and returns an in-memory report
     * instance of that Intelligent Cube.
     */
    public WebReportInstance changeImportedCube(int importType, String cubeID, String dataFile, 
                                                String contentType, boolean publish, String description, 
                                                String ownerID, String password, int dataImportFlags, 
                                                String comments)
        throws WebObjectsException;

    /**
     * Imports the contents of a data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile The data file used in the import operation.
     * @param cubeName A descriptive name of the cube
     * @param contentType The content type of the data file
     */
    public WebReportInstance importCube(String dataFile, String cubeName, String contentType)
        throws WebObjectsException;

    /**
     * Imports the contents of a data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile The data file used in the import operation.
     * @param cubeName A descriptive name of the cube
     * @param contentType The content type of the data file
     * @param dataImportFlags Flags controlling the import
     */
    public WebReportInstance importCube(String dataFile, String cubeName, String contentType, 
                                        int dataImportFlags)
        throws WebObjectsException;

    /**
     * Imports the contents of a data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile The data file used in the import operation.
     * @param cubeName A descriptive name of the cube
     * @param dataImportFlags Flags controlling the import
     * @param contentType The content type of the data file
     */
    public WebReportInstance importCube(String dataFile, String cubeName, int dataImportFlags, 
                                        String contentType)
        throws WebObjectsException;

    /**
     * Imports the contents of a data file to an in-memory Intelligent Cube and 
     * returns an in-memory report instance of that Intelligent Cube.
     * 
     * @param dataFile The data file used in the import operation.
     * @param cubeName A descriptive name of the cube
     * @param contentType The content type of the data file
     * @param folderID Folder ID where the cube is saved
     * @param description Textual description of the Intelligent Cube
     * @param dataImportFlags Flags controlling the import
     */
    public WebReportInstance importCube(String dataFile, String cubeName, String contentType, 
                                        String folderID, String description, int dataImportFlags)
        throws WebObjectsException;

    /**
     * This method associates a user table that is stored in a user's workspace to a cube
     * defined in a source table.
     * 
     * @param cubeID ID of the cube that represents a source table
     * @param tableName String that represents the source table or a user-defined table for which the
     *                  mapping is searched.
     * @return A string that contains the user-defined tables that have the same
     *         structure as the cube table.
     */  
    public String setCubeMapping(String cubeID, String tableName) 
        throws WebObjectsException;

    /**
     * This method associates a user table that is stored in a user's workspace to a cube
     * defined in a source table.
     * 
     * @param cubeID ID of the cube that represents a source table.
     * @param tableName String that represents the source table or a user-defined table for which the
     *                  mapping is searched.
     * @param columnName String containing the name of the column (attribute) on which the mapping 
     *                 is to be performed.
     * @return A string that contains the user-defined tables that have the same
     *         structure as the cube table.
     */
    public String setCubeMapping(String cubeID, String tableName, String columnName) 
        throws WebObjectsException;

    /**
     * This method associates a user table that is stored in a user's workspace to a cube
     * defined in a source table.
     * 
     * @param cubeID ID of the cube that represents a source table.
     * @param tableName String that represents the source table or a user-defined table for which the
     *                  mapping is searched.
     * @param columnName String containing the name of the column (attribute) on which the mapping 
     *                 is to be performed.
     * @param tableStructure XML representation of the table structure to be mapped.
     * @return A string that contains the user-defined tables that have the same
     *         structure as the cube table.
     */ 
    public String setCubeMapping(String cubeID, String tableName, String columnName, String tableStructure) 
        throws WebObjectsException;

    /**
     * Returns the XML data for an Intelligent Cube import source.
     * 
     * @param promptType The prompt type of the XML data to return.
     * @return XML data for an Intelligent Cube import source.
     */
    public String getDIProjectSettings(int promptType) throws WebObjectsException; 
    
    /** Returns binary data for a posted file.
     * 
     * @param fileNum File containing binary data
     * @param dataLength int value of the data length
     * @param hasXMLHeader boolean
     * @param ct String
     * @return Binary data for a posted file
     */
    public String getBinaryFileContent(PostedFile fileNum, int dataLength, boolean hasXMLHeader, String ct) 
        throws WebObjectsException;


}
