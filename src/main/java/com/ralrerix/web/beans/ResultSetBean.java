package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebSubscription;

/**
 * This is the bean facade for ResultSet scenario. It launch the ResultSet request to report web services and handle
 * polling, prompts etc stuffs.
 */
public interface ResultSetBean extends ObjectBean {

    /**
     * Gets the message ID of the Web Services request. This id is represented by a String.
     * 
     * @return the message ID as a String
     */
    public String getMessageID() throws WebBeanException;

    /**
     * Sets message ID of the Web Services request.
     * 
     * @param newMessageID
     */
    public void setMessageID(String newMessageID);

    /**
     * Gets the last prompt's message ID of the Web Services request, or null if it has not been prompted. This is for
     * merging prompts session to complete prompts before adding new prompt.
     * 
     * @return The last prompt message ID as a String
     */
    public String getLastPromptMessageID();

    /**
     * Gets the state ID at Intelligence Server. If this id is never set yet, it returns be -1. State ID is progressively
     * generated after every request submitted to IServer.
     * 
     * @return The newest status ID of IServer. It returns -1 if it is never set yet.
     * @throws WebBeanException
     */
    public int getStateID() throws WebBeanException;

    /**
     * Sets the state ID of Intelligence Server as provided. This helps to make the states be synchronized
     * 
     * @param stateID
     */
    public void setStateID(int stateID);

    /**
     * Gets the max wait property.
     * 
     * @return The amount of time result set service can wait when the back end is busy in processing.
     */
    public int getMaxWait();

    /**
     * Sets the value of max wait indicating how long our thread can sleep when the back-end is busy processing.
     * 
     * @param maxWait
     */
    public void setMaxWait(int maxWait);

    /**
     * Gets the result set polling frequency, which is the period our thread will be stalled for the next polling
     * attempt.
     * 
     * @return The polling frequency
     */
    public int getPollingFrequency();

    /**
     * Sets the result set polling frequency to a given value.
     * 
     * @param pollingFrequency
     */
    public void setPollingFrequency(int pollingFrequency);

    /**
     * Determines if the result of the web services request is a collection of prompt objects.
     * 
     * @return true iff prompt objects. false otherwise.
     */
    public boolean isPrompted() throws WebBeanException;

    /**
     * {@inheritDoc}
     */
    public boolean getSaveToInbox();

    /**
     * {@inheritDoc}
     */
    public void setSaveToInbox(boolean saveToInbox);

    /**
     * {@inheritDoc}
     */
    public int getExpiration();

    /**
     * {@inheritDoc}
     */
    public void setExpiration(int expiration);

    /**
     * {@inheritDoc}
     */
    public PromptsBean getPromptsBean();

    /**
     * {@inheritDoc}
     */
    public void setPromptsEventHandler(WebEventHandler handler);

    /**
     * {@inheritDoc}
     */
    public WebEventHandler getPromptsEventHandler();

    /**
     * Cancels the current request
     */
    public boolean cancelRequest();

    /**
     * Refreshs and resubmits the current request. The prompts session is NOT persisted so the user have to complete them
     * again.
     * 
     * @throws WebBeanException
     */
    public void refresh() throws WebBeanException;

    /**
     * Refreshs and resubmits the current request with prompts persisted if asked. If the prompts are NOT persisted, the
     * user have to complete them again. Otherwise, nothing is required from the user. Persisted prompts object is in the
     * same session ID as just the old one.
     * 
     * @param persistPrompts - to persist the prompts' values or not.
     */
    public void refresh(boolean persistPrompts) throws WebBeanException;

    /**
     * Initialize from an existed wSchedule object, which indicates this request was initially from the wSchedule directly or
     * from its subscriptions. It will be designated as documentType_SCHEDULE.
     * 
     * @param schedule
     */
    public void initializeFromSchedule(WebSchedule schedule) throws WebBeanException;

    /**
     * Initialize from an existed wSubscription object, which indicates this request was initially from the subscription
     * directly or from its static cache. It will be designated as documentType_SUBSCRIPTION.
     * 
     * @param subscription
     */
    public void initializeFromSubscription(WebSubscription subscription) throws WebBeanException;

    /**
     * Gets the web service ResultSet instance of this ResultSetBean.
     * 
     * @throws WebBeanException
     */
    public WebResultSetInstance getResultSetInstance() throws WebBeanException;

    /**
     * Sets the display name of the object.
     */
    public void setDisplayName(String displayName) throws WebBeanException;

    /**
     * Together with getStateID, getPromptsBean and cancelRequest, this gives callers a way to poll
     * a request that may still be running or waiting on prompts.
     */
    public boolean isReady() throws WebBeanException, WebObjectsException;
}
