/*
 * Decides whether document-specific features are available for a DocumentBean by overriding
 * resolveFeature for five feature names, and returns true for any other name. Its helpers read
 * archive state, inbox state and subscription support from the bean's document instance, message
 * and session factory.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebMessage;

class DocumentBeanFeaturesImpl extends AbstractWebFeatures implements EnumWebFeatures {    
    /**
     * logger class name
     */
    private static final String CLASSNAME = DocumentBeanFeaturesImpl.class.getName();
    /**
     * Same bean passed to the superclass, kept typed as DocumentBean for document calls.
     */
    DocumentBean db = null;    

    DocumentBeanFeaturesImpl(DocumentBean animebean) throws MSTRUncheckedException {
        super(animebean);                
        db = animebean;
    }
    
    @Override
    public boolean resolveFeature(String f) {
        boolean result = true;
        // An exception is logged and leaves result true, so a feature whose check fails is
        // reported as available.
        try{
            if(f.equals("reprompt")){
                result = resolveArchived() && db.isPrompted();
            }else if(f.equals("reexecute")){
                result = isFeatureAvailable("refresh") && checkUserPrivilege(80);
            }else if (f.equals("quicklinks-refresh")){
            	// Available only for a non-archived document that can be refreshed and whose bean
            	// does not offer "reexecute".
            	result = resolveArchived() && isFeatureAvailable("refresh") && 
            		!db.isFeatureAvailable("reexecute");
            }else if(f.equals("add-to-history-list")){
            	result = checkUserPrivilege(36) && resolveAddToHistoryList();
            } else if (f.equals("document-subscription")) {
            	result = resolveDocumentSubscriptionSupportedOnNCS();
            }
        }catch(Exception e){
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveFeature", "EXCEPTION", e);
        }
        return result;
    }
    
    private boolean resolveDocumentSubscriptionSupportedOnNCS() {
    	boolean result  = false;
    	String featureName = null;
    	int viewMode = db.getViewMode();
    	// View mode 2 asks about "subscription-rw-doc"; any other mode asks about
    	// "subscription-html-doc".
    	if (viewMode == 2) {
    		featureName = "subscription-rw-doc";
    	} else {
    		featureName = "subscription-html-doc";
    	}
    	result = db.getSessionInfo().getFactory().getSubscriptionsSource().isFeatureAvailable(featureName);
    	return result;
    }

    private boolean resolveArchived() {
        boolean archived = false;
        // An exception leaves archived false, so the document is treated as not archived.
        try {
            archived = db.getDocumentInstance().getMessage().isArchivedMessage();
        } catch (Exception e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "resolveArchived", e.getLocalizedMessage());
        }
        return !archived; 
    }
   
    private boolean resolveAddToHistoryList(){
    	boolean result =false;
    	try{
    		// With XML status 3, the message comes from the document instance; otherwise the inbox
    		// source is asked about the bean's message ID.
    		if(db.getXMLStatus() == 3){
    			WebMessage wm = db.getDocumentInstance().getMessage(true);
    			if(wm != null)
    			 result = !wm.isSavedInInbox();

    		}else{
    			WebInboxSource ws = null;
    			 ws =db.getSessionInfo().getFactory().getInboxSource();
    			 String msgID = db.getMessageID();
    			 // A null inbox source leaves the result false.
    			 if(ws != null){
    				 result = !ws.isSavedInInbox(msgID);
    			 }
    		}
    	}catch (Exception e){
    		
    	}
    	return result;
    }  
    
}
