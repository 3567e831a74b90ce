/*
 * Loads prompt definitions for a prompted report or document and tracks whether they are resolved,
 * acting as the metadata prompt source of a prompts bean. The prompts come from the owning bean
 * when one is set, from an instance reopened by message ID, from a new instance run from the
 * object ID, or from prompts handed in directly. Each setter that changes the source first calls
 * clearPrompts, which drops the cached prompts and marks the prompts bean stale, so the next
 * getWebPrompts call reloads. The result set instance is loaded lazily on first need and cached
 * until a source property changes.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebDocumentInstance;
import com.ralrerix.web.objects.WebDocumentSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebPrompts;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebSubscriptionContent;
import com.ralrerix.web.objects.WebSubscriptionContentDocument;
import com.ralrerix.web.objects.WebSubscriptionContentReport;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

class MetadataPromptsSourceImpl extends PromptsSourceImpl implements MetadataPromptsSource {

    /**
     * Cached on first getSessionInfo call from the prompts bean when not set explicitly;
     * getFactory reads the bean's session without caching it.
     */
    private WebSessionInfo sessionInfo;
    private int objectType;
    private int objectSubType;
    private String objectID;
    /**
     * Empty string means no message; when non-empty it takes precedence over objectID in
     * loadResInstance, and it is filled in after a new instance is created.
     */
    private String messageID;
    private PromptsBeanImpl promptBean;

    /**
     * State of the instance to reopen; passed only when reopening a report by message ID.
     */
    private int stateID;
    /**
     * Lazily loaded instance that supplies the prompts; null until first needed and reset by
     * clearPrompts(true).
     */
    private WebResultSetInstance resultInstance;
    /**
     * Restricted by setOwner to report, document, RW, subscription or schedule beans; when set, it
     * decides where prompts and instances come from.
     */
    private WebBean owner;
    private static final String CLASSNAME = "com.ralrerix.web.beans.MetadataPromptsSourceImpl";    
    private static final int DEFAULT_STATE_ID = -1;

    MetadataPromptsSourceImpl(PromptsBean promptBean) {
        super(EnumPromptsSourceTypes.PromptsSourceTypeMetadata);
        this.objectID = "";
        this.messageID = "";
        this.objectType = EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition;
        // The sub-type starts at the same -1 sentinel as the state ID.
        this.objectSubType = DEFAULT_STATE_ID;
        this.stateID = DEFAULT_STATE_ID;
        this.resultInstance = null;
        this.sessionInfo = null;
        this.promptBean = (PromptsBeanImpl)promptBean;
    }

    void clearPrompts() {
        clearPrompts(true);
    }
    
    /**
     * Prompt objects are only removed from the bean, and the bean only marked stale, if prompts
     * were loaded; the prompt cache is dropped in every case. Passing false keeps the result
     * instance, which reopenPrompts needs after it has just put a refreshed instance in place.
     */
    void clearPrompts(boolean clearParent) {
      if (this.loaded) {
          promptBean.removePromptObjects(this);
          this.promptBean.setStale(true);
          this.loaded = false;
      }
      this.webPrompts = null;
      if (clearParent)
        this.resultInstance = null;
    }

    /**
     * Returns the session info for this MetadataPromptsSource.
     * @return the session info for this MetadataPromptsSource.
     */
    public WebSessionInfo getSessionInfo() {
        Object ret = null;

        try {
            if (this.sessionInfo == null) {
              this.sessionInfo = this.promptBean.getSessionInfo();
            }
            ret = this.sessionInfo;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getSessionInfo", "Property value", ret);
            }
        }

        return (WebSessionInfo)ret;
    }

    /**
     * Changes the Session Info for this MetadataPromptsSource
     * @param sessInfo The new Session Info for this MetadataPromptsSource
     * @throws UnsupportedOperationException if this source is read-only.
     */
    public void setSessionInfo(WebSessionInfo sessInfo) throws UnsupportedOperationException {
        Log.logger.logp(Level.FINE, CLASSNAME, "setSessionInfo", "Property value", 
                new Object[]{sessInfo});
        
        if (readOnly)
            throw new UnsupportedOperationException("Cannot set a property in a read-only object");
        // An existing session replaced by a different one, including null, resets every source
        // property, since IDs from one session do not apply to another; setting a session for the
        // first time keeps IDs already set.
        if (this.sessionInfo != null  &&  !this.sessionInfo.equals(sessInfo)) {
            clearPrompts();
            this.objectID = "";
            this.messageID = "";
            this.objectType = EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition;
            this.objectSubType = DEFAULT_STATE_ID;
            this.stateID = DEFAULT_STATE_ID;
        }
        this.sessionInfo = sessInfo;
    }

    /**
     * Returns the ID of the report or document from which this MetadataPromptsSource gets its Metadata Prompts.
     * @return the ID of the report or document from which this MetadataPromptsSource gets its Metadata Prompts.
     */
    public String getObjectID() {
        Object ret = null;

        try {
            ret = objectID;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getObjectID", "Property value", ret);
            }
        }
        
        return (String)ret;
      }

    /**
     * Sets the ID of the object from which the Metadata Prompts are generated.
     * @see MetadataPromptsSource
     * @param newObjectId the object ID.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    public void setObjectID(String newObjectId) throws UnsupportedOperationException {
        Log.logger.logp(Level.FINE, CLASSNAME, "setObjectID", "Property value", new Object[]{newObjectId});

        if (readOnly)
            throw new UnsupportedOperationException("Cannot set a property in a read-only object");

        // Message and state IDs are reset so that loadResInstance, which prefers a message ID,
        // runs a new instance of this object instead of reopening the old message.
        clearPrompts();

        this.messageID = "";
        this.stateID = DEFAULT_STATE_ID;
        this.objectID = newObjectId;
    }

    
    /**
     * Returns the type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     * @return the type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     */
    public int getObjectType() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getObjectType", "Property value", 
                    String.valueOf(objectType));
        }
        
        return objectType;
    }

    /**
     * Returns the sub-type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     * @return the sub-type of the Web Object from which this MetadataPromptsSource gets its Metadata Prompts.
     */
    public int getObjectSubType() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getObjectSubType", "Property value", 
                    String.valueOf(objectSubType));
        }
        
        return objectSubType;
      }

    /**
     * Sets the type of the object from which the Metadata Prompts are generated.
     * @param objType The new object type.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    public void setObjectType(int objType) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setObjectType", "Property value", 
                    new Object[]{String.valueOf(objType)});

        if (readOnly)
            throw new UnsupportedOperationException("Cannot set a property in a read-only object");

        // Only prompts are cleared; IDs are kept, and the new type selects which source
        // loadResInstance uses.
        clearPrompts();

        this.objectType = objType;
    }
  
    /**
     * Sets the sub-type of the object from which the Metadata Prompts are generated.
     * @param objSubType The new object sub-type.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    public void setObjectSubType(int objSubType) throws UnsupportedOperationException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setObjectSubType", "Property value", 
                    new Object[]{String.valueOf(objSubType)});

        if (readOnly)
            throw new UnsupportedOperationException("Cannot set a property in a read-only object");

        clearPrompts();

        this.objectSubType = objSubType;
    }

    /**
     * Returns the message ID of the results returned by executing this MetadataPromptsSource's objectID.
     * @return the message ID of the results returned by executing this MetadataPromptsSource's objectID.
     */
    public String getMessageID() {
        Object ret = null;

        try {
          ret = this.messageID;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getMessageID", "Property value", ret);
            }
        }
        
        return (String)ret;
    }

    /**
     * Sets the ID of the message from which the Metadata Prompts are generated.
     * @param newvalue ID of the message from which the Metadata Prompts are generated.
     * @throws UnsupportedOperationException if this source is read-only.
     */
    public void setMessageID(String newvalue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMessageID", "Property value", 
                    new Object[]{newvalue});
        }

        if (readOnly)
            throw new UnsupportedOperationException("Cannot set a property in a read-only object");
        
        // The object ID is left as is; a non-empty message ID wins over it on the next load.
        clearPrompts();
        this.messageID = newvalue;
    }
    
    public int getStateID() {
        int ret = 0;

        try {
          ret = this.stateID;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getStateID", "Property value", String.valueOf(ret));
            }
        }

        return ret;
    }
    
    public void setStateID(int newvalue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setStateID", "Property value", 
                    new Object[]{String.valueOf(newvalue)});
        }

        if (readOnly)
            throw new UnsupportedOperationException("Cannot set a property in a read-only object");
        
        // Changing the state drops the cached instance, so the next load reopens the message at
        // this state.
        clearPrompts();
        this.stateID = newvalue;
    }
    
    /**
     * Keeps object ID, type and session, so the next load runs a fresh instance from the object
     * ID.
     */
    void clean() {
        clearPrompts();
        this.messageID = "";
        this.stateID = DEFAULT_STATE_ID;
    }
    
    /**
     * Does nothing if an instance is cached. Exceptions are logged as warnings and leave the
     * instance null, which callers read as no prompts or unresolved.
     */
    private void initResultInstance() {
        if (this.resultInstance == null) {
            try {
                // a result set bean owner provides the prompted instance; otherwise it is loaded
                // from the message ID or the object ID
                if (owner != null && owner instanceof ResultSetBean) { 
                    this.resultInstance = ( (ResultSetBean)owner ).getResultSetInstance();
                    if (this.resultInstance != null) {
                        // The owner's instance is the truth, so its message and state IDs
                        // overwrite the local ones.
                        this.messageID = this.resultInstance.getMessageID ();
                        this.stateID = this.resultInstance.getStateID ();
                    } else {
                        loadResInstance();
                    }
                } else {
                    loadResInstance();
                }
            } catch (WebObjectsException exc) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "initResultInstance", "EXCEPTION", exc);
            } catch (WebBeanException exc) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "initResultInstance", "EXCEPTION", exc);
            }
        }
    }
    
    /**
     * Picks a source by object type; if the message ID is empty and the object ID is empty too, or
     * the type matches neither definition type (such as the -1 set by setWebPrompts), the instance
     * stays null. A new instance's IDs are copied back so later reloads reopen the same message
     * instead of running again.
     */
    private void loadResInstance() throws WebObjectsException, WebBeanException {
    	WebObjectsFactory oFactory = getFactory();
        if (this.objectType == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
            WebReportSource source = oFactory.getReportSource();
            if (this.messageID.length() > 0) {
                this.resultInstance = source.getInstance(this.messageID, this.stateID);
            } else if (this.objectID.length() > 0) {
                this.resultInstance = source.getNewInstance(this.objectID);
                this.messageID = this.resultInstance.getMessageID();
                this.stateID = this.resultInstance.getStateID();
            }
        } else if (this.objectType == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition) {
            // Report-writing documents use the RW source; it is reopened by message ID alone, and
            // its state ID is not copied back from a new instance.
            if (this.objectSubType == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument) {
                RWSource source = oFactory.getRWSource();
                if (this.messageID.length() > 0) {
                    this.resultInstance = source.getInstance(this.messageID);
                }
                else if (this.objectID.length() > 0) {
                  this.resultInstance = source.getNewInstance(this.objectID);
                  this.messageID = this.resultInstance.getMessageID();
                }
            }
            else {
              WebDocumentSource source = oFactory.getDocumentSource();
              if (this.messageID.length() > 0) {
                  this.resultInstance = source.getInstance(this.messageID);
              } else if (this.objectID.length() > 0) {
                  this.resultInstance = source.getNewInstance(this.objectID);
                  this.messageID = this.resultInstance.getMessageID();
                  this.stateID = this.resultInstance.getStateID();
              }
            }
        }
    }
    
    // for WebPrompts set by user
    void setWebPrompts(WebPrompts webPrompts) {
        // Clearing first removes any prompts loaded from an instance before the given ones replace
        // them.
        clearPrompts();
        this.webPrompts = webPrompts;
        this.objectType = -1; // negative value marks the object type as invalid
    }
    
    /**
     * Returns the cached prompts when present. Otherwise subscription and schedule owners are told
     * to load their prompts, and the method returns whatever the cache holds afterwards; any other
     * case reads from the result instance, where a non-empty uid selects prompts by that uid and
     * an empty one reads all of them. The result is null if no instance could be loaded. The uid
     * must not be null.
     */
    WebPrompts getWebPrompts(String uid) throws WebObjectsException {
        if (this.webPrompts == null) {
            if (owner != null && !(owner instanceof ResultSetBean)) {
                if (owner instanceof SubscriptionBeanImpl) {
                    ((SubscriptionBeanImpl)owner).loadPrompts();
                } else if (owner instanceof ScheduleBeanImpl) {
                    ((ScheduleBeanImpl)owner).loadPrompts();
                }
            } else {
                initResultInstance();
                if (this.resultInstance != null) {
                    if (uid.length() > 0) {
                        this.webPrompts = this.resultInstance.getPrompts(uid);
                    } else {
                        this.webPrompts = this.resultInstance.getPrompts();
                    }
                }
            }
      } // else WebPrompts were already set

      return this.webPrompts;
    }
    
    
    private WebObjectsFactory getFactory() throws IllegalStateException {
        // The explicitly set session wins over the prompts bean's session; with neither, the error
        // is logged as severe and thrown.
        WebSessionInfo info = sessionInfo != null ? sessionInfo : promptBean.getSessionInfo();
        if (info == null) {
            IllegalStateException ise = new IllegalStateException("There is no session in the MetadataPromptsSource or in the PromptsBean.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getFactory", "EXCEPTION", ise);
            throw ise;
        }
        return info.getFactory();
    }

    /**
     * Returns the Web Prompts associated with this Metadata Prompts Source's options.
     * @return the Web Prompts associated with this Metadata Prompts Source's options.
     */
    public WebPrompts getWebPrompts() throws WebObjectsException {
        Object ret = null;

        try {
          ret = getWebPrompts("");
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getWebPrompts", "Property value", ret);
            }
        }

        return (WebPrompts)ret;
    }    
    
    void setOwner(WebBean owner) {
        // Accepts the owner only by its transformable type; any other type is rejected with an
        // IllegalArgumentException and the previous owner is kept.
        if (owner.getType() == EnumWebTransformableType.WEB_BEAN_REPORT || owner.getType() == EnumWebTransformableType.WEB_BEAN_DOCUMENT
        		|| owner.getType() == EnumWebTransformableType.WEB_BEAN_RW || 
        		owner.getType() == EnumWebTransformableType.WEB_BEAN_SUBSCRIPTION || 
        			owner.getType() == EnumWebTransformableType.WEB_BEAN_SCHEDULE)
        	this.owner = owner;
        else
        	throw new IllegalArgumentException("Only ReportBean, DocumentBean, RWBean, SubscriptionBean or ScheduleBean is acceptable.");
    }
    
    /**
     * May load the instance as a side effect; returns null if loading failed or no source is set.
     */
    WebResultSetInstance getResultSetInstance() {
        if (this.resultInstance == null)
            initResultInstance();

        return this.resultInstance;
    }
    
    /**
     * A result-set owner, or no owner, is answered from the result instance; subscription and
     * schedule owners answer for themselves. Any other owner, a missing instance, or a lookup
     * exception yields false.
     */
    boolean arePromptsResolved() {
        if (owner != null) {
            if (owner instanceof ResultSetBean) {
                return isResultSetInstanceResolved();
            } else {
                try {
                    if (owner instanceof SubscriptionBean) {
                        return ( (SubscriptionBeanImpl)owner ).isResolved();
                    } else if (owner instanceof ScheduleBeanImpl) {
                        return ( (ScheduleBeanImpl)owner ).isResolved();
                    } else {
                        return false;
                    }
                } catch (WebObjectsException exc) {
                    return false;
                }
            }
        } else
            return isResultSetInstanceResolved();
    }
    
    private boolean isResultSetInstanceResolved () {
        WebResultSetInstance resultInstance = getResultSetInstance();
        if (resultInstance != null) {
            try {
                return resultInstance.isResolved();
            } catch (WebObjectsException exc) {
                return false;
            }
        } else
            return false;
    }

    /**
     * Returns true only if the reprompt request was issued and the prompts were cleared;
     * unsupported owner or instance kinds and checked exceptions, which are logged, yield false.
     */
    boolean reopenPrompts()  {
        if (owner != null) {
            try {
                if (owner instanceof ResultSetBean) {
                    ((ResultSetBean)owner).refresh(true);
                } else if (owner instanceof SubscriptionBean) {
                    WebSubscriptionContent wsc = ( (SubscriptionBean)owner ).getSubscription().getContent();
                    // The case constant picks which content class gets the reprompt call; any
                    // other content type skips the call but still clears prompts and returns true.
                    switch (wsc.getType()) {
                        case 3:
                            ((WebSubscriptionContentReport)wsc).reprompt();
                            break;
                        case 55:
                            ((WebSubscriptionContentDocument)wsc).reprompt();
                            break;
                        default:
                            break;
                    }                            		
                } else if (owner instanceof ScheduleBeanImpl) {
                    ((ScheduleBean)owner).reprompt();
                } else {
                    return false;
                }
                // Clears the instance as well, since the owner now holds the reprompted one and
                // initResultInstance fetches it again.
                clearPrompts();
                return true;
            } catch (MSTRCheckedException exc) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "reopenPrompts", "EXCEPTION", exc);
                return false;
            }
        } else {
            // Without an owner this source owns the instance, so it refreshes it by kind and keeps
            // the refreshed one.
            WebResultSetInstance resultInstance = getResultSetInstance();
            if (resultInstance != null) {
                try {
                    if (resultInstance instanceof WebReportInstance) {
                        this.resultInstance = ( (WebReportInstance)resultInstance ).getReportManipulator().refresh(true);
                    } else if (resultInstance instanceof WebDocumentInstance) {
                        this.resultInstance = getFactory().getDocumentSource().refresh(resultInstance.getMessageID (), true);
                    } else if (resultInstance instanceof RWInstance) {
                        this.resultInstance = ((RWInstance)resultInstance).getRWManipulator().refresh(true);
                    } else {
                        return false;
                    }
                    // False keeps the refreshed instance just stored while still dropping the
                    // stale prompts.
                    clearPrompts(false);
                    return true;
                } catch (WebObjectsException exc) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "reopenPrompts", "EXCEPTION", exc);
                    return false;
                }
            } else {
                return false;
            }
        }
    }
    
    /**
     * Returns true if the underlying result set instance is reprompted. 
     * @return true if the underlying result set instance is reprompted.
     */    
    public boolean isReprompted() {
        boolean ret = false;

        // Reading this flag can trigger loading the instance; with none it reports false.
        WebResultSetInstance resultSetInstance = getResultSetInstance();
        if (resultSetInstance != null) {
            ret = resultSetInstance.isReprompted ();
        }
            
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "isReprompted", "Property value", 
                    String.valueOf(ret));
        }
        
        return ret;
    }
}
