package com.ralrerix.web.objects.rw;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebSubscription;

import java.io.InputStream;

import org.xml.sax.Attributes;

/**
 * RWSource encapsulates the creation and use of RWInstances.
 */
public interface RWSource {

    //Get a fail_if_stale RW instance.
    public RWInstance getNewInstance(String didv)
        throws WebObjectsException;

    //Get a fail_if_stale RW instance.
    public RWInstance getNewInstance(String didv, boolean refreshMode)
        throws WebObjectsException;

    //Get a fail_if_stale RW instance.
    public RWInstance getNewInstance(String didv, int resolutionID)
        throws WebObjectsException;
        
    //Get a fail_if_stale RW instance.
    public RWInstance getNewInstance(String didv, int resolutionID, boolean refreshMode)
        throws WebObjectsException;

    //Get an RW instance, passing in the RWSettings.
    public RWInstance getNewInstance(String didv, RWSettings settings)
        throws WebObjectsException;

    //Get an RW instance, given an instance ID.
    public RWInstance getInstance(String instanceID)
        throws WebObjectsException;

    /**
     * Get the most recent prompt answer(s).
     *
     * @return the prompt answer(s)
     */
    public String getPromptAnswer();

    /**
     * Set the prompt answer(s).
     *
     * @param in the prompt answer(s)
     */
    public void setPromptAnswer(String answerXML);

    //Get an RW instance from a state xml.
    public RWInstance getInstanceFromState(String stateXML)
        throws WebObjectsException;

    /**
     * This overload restores an instance from state that is already being parsed through
     * SAXSupport. The model, cube and domain keys and the current element Attributes are passed
     * separately here. The String overload above takes the whole state as one XML string instead,
     * so use the String overload only when the full XML text is at hand.
     */
    public RWInstance getInstanceFromState(SAXSupport stateXML,
                                           String modelKey, String cubeKey, String domainKey, 
                                           Attributes attrs)
        throws WebObjectsException;

    /*
    **	get an RW instance from a schedule.
    */
    public RWInstance getInstanceFromSchedule(WebSchedule schedule)
        throws WebObjectsException;

    //get an RW instance from a subscription.
    public RWInstance getInstanceFromSubscription(WebSubscription subscription)
        throws WebObjectsException;

    //get an RW instance from a subscription.
    public RWInstance getInstanceFromSubscription(WebSubscription subscription,
                                                  int resolutionID)
        throws WebObjectsException;

    /** flag for whether or not this RWSource is for a report to be delivered.
     *
     * @param in the flag
     */
    public void setSaveToInbox(boolean saveToInbox);

    /** return the flat for whether or not this RWSource is for a report to be delivered.
    */
    public boolean getSaveToInbox();

    /**
    * set flag for usage of default prompt answers
    * @param in the flag
    */
    public void setUseDefaultPromptAnswers(boolean aUseDefaultAnswers);

    /**
    * getter for use default prompt answers flag
    */
    public boolean isUseDefaultPromptAnswers();

    /**
    * set flag for fresh document execution
    * @param in the flag
    */
    public void setFreshDocumentExecution(boolean aFreshExecution);

    /**
    * getter for fresh document execution
    */
    public boolean isFreshDocumentExecution();

    /**
    * set flag for background document execution
    * @param in the flag
    */
    public void setBackgroundDocumentExecution(boolean aBackgroundDocumentExecution);

    /**
    * getter for background document execution
    */
    public boolean isBackgroundDocumentExecution();

    /**
    * get a RWExportSettings object associated with this RWSource
    * @output the RWExportSettings object
    */
    public RWExportSettings getExportSettings(int format);

    /**
    * get a RWSettings object associated with this RWSource
    * @output the RWSettings object
    */
    public RWSettings getRWSettings(int format);

    /**
    * createIterateSettings() - allocate a RWIterateSettings object
    * @output the RWIterateSettings object
    */
    public RWIterateSettings createIterateSettings();

    /**
    * get a Report2RWSettings object associated with this RWSource
    * @output the Report2RWSettings object
    */
    public Report2RWSettings getReport2RWSettings();

    /**
    * get a Theme2RWSettings object associated with this RWSource
    * @output the Themes2RWSettings object
    */
    public Theme2RWSettings getTheme2RWSettings();

    /**
    * Create an empty (new) instance of RW.
    *
    */
    public RWInstance getNewInstance(int resolutionID)
        throws WebObjectsException;

    /**
    * setter - set the flag for whether or not we are currently doing an update datasource caches operation
    * @param in the boolean
    */
    public void setUpdateDSCaches(boolean updateDSCaches);

    /**
    * getter - get the flag for whether or not we are currently doing an update datasource caches operation
    *
    * @output the boolean
    */
    public boolean getUpdateDSCaches();


    /**
    * Setter - to set the previous execution mode
    */
    public void setPreviousExecutionMode(int previousExecutionMode);


     /**
    * Getter - to get the previous excution mode
    */
    public int getPreviousExecutionMode();


    /**
     * This method is used to import a dashboard. Returns the dashboardID
     * @param stream The input stream containing the dashboard information
     * @param length length of the bytestream containing the dasboard information
     * @param fileName 
     */
    public String importDashboard(InputStream stream, long length, String fileName)
	throws WebObjectsException;


    /**
     * This method is used to import a dashboard Asynchronously. Returns the message ID
     * @param stream The input stream containing the dashboard information
     * @param length length of the bytestream containing the dasboard information
     * @param fileName 
     * @param MsgId. 
     * @param tag Type.
     */
    public String getImportAsyncDashboardMessageID(InputStream stream, long length, String fileName ,String msgID, String tagType)
	throws WebObjectsException;

    /**
     * This method is used to import a dashboard Asynchronously. Returns the dashboardID
     * @param MsgId. 
     * @param ResultVal.
     * @param async.
     */
 public String getImportAsyncDashboardResult(String msgID, String ResultVal,boolean async)
	throws WebObjectsException;


    /**
     * This method is used to export a dashboard. Returns the dashboard as a byte array.
     * @param reportKey The report key whose definition is to be exported
     */
 public byte[] exportDashboard(String reportKey)
	throws WebObjectsException;

    /**
     * In this overload the first String is a model ID, not the didv that getNewInstance(String,
     * int) takes. Moving a call between these overloads therefore changes the meaning of the first
     * argument, even though both start with a String followed by the int resolutionID. The cubeID
     * and unitType arguments pick what the new instance is built on.
     */
    public RWInstance getNewInstance(String modelID, int resolutionID, String cubeID, int unitType) throws WebObjectsException;
    /**
     * This is the same as the overload above, plus a dashboardKey argument. Keep the argument
     * order: the three String parameters are all plain strings, so the compiler cannot catch a
     * model ID, cube ID and dashboard key passed in the wrong places.
     */
    public RWInstance getNewInstance(String modelID, int resolutionID, String cubeID, int unitType, String dashboardKey) throws WebObjectsException;

    
}
