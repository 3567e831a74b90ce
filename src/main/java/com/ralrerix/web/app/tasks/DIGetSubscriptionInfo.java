/*
 * Returns one subscription's definition: the delta text cut from the server's raw subscription
 * XML, its ID and name, its trigger's name and ID, and its cube refresh type and action, both
 * overall and per table. processRequest first fetches the raw XML through the subscription server
 * and rejects the request if that reply is empty. It then loads the same subscription as an object
 * through getSubscriptionByID and copies its properties into a root block. Trigger details may be
 * missing from the output, while a failure loading the subscription's content ends the request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionEMMACubeOptions;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* ************************************
 * Task to get the definition of a subscription by its id
 * Return below attributes: 
 *  	delta xml, sub name, sub id, trg name, trg id,
 *  	refresh type and action for all levels and per table
 * ************************************/
public class DIGetSubscriptionInfo extends AbstractAppTask {
	
	public static final String TASK_DESC = "Task to get definition of one subscription";
	
	private static final String PARAM_NAME_SUBSCRIPTION_ID = "subscriptionID";
	protected  TaskParameterMetadata subscriptionIDParam;
    public DIGetSubscriptionInfo (String desc)
    {
        super( desc );
        
     // Task requires a session
        addSessionStateParam(false /* not required */, null /* no default name */);

		// The ID is required, so checkForRequiredParameters stops a request lacking it before any
		// server call.
		subscriptionIDParam = addParameterMetadata(
        		PARAM_NAME_SUBSCRIPTION_ID, 
        		"subcription ID", 
        		true, 
        		null,
        		"guid", 
        		null );
        
    }
    
 // If the Description parameter is not supplied, the TASK_DESC will be used.
    public DIGetSubscriptionInfo ()
    {
    	this(TASK_DESC);
    }

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
        // All the parameters are stored in RequestKeys.
        RequestKeys requestKeys = context.getRequestKeys();
        checkForRequiredParameters(requestKeys);
        WebIServerSession webSession = null;
        String subscriptionID = null;
        String subscriptionInfo = null;
        // Starts empty, so the delta property is "" when the raw XML has no delta_xml element.
        String subscriptionbels = "";           
        
        // Get the parameter value(s)
        webSession = context.getWebIServerSession("sessionState", null);
        subscriptionID = subscriptionIDParam.getValue(requestKeys);        
        
        try {
        // Uses the full session ID; an empty reply is treated as an unknown subscription and
        // rejected as malformed.
        subscriptionInfo = DSSXMLClassFactory.getServerSessionInstance().getSubscriptionServer().GetSubscription(webSession.getSessionID(), subscriptionID);
        if(StringUtils.isEmpty(subscriptionInfo)){
            throw new TaskRequestMalformedException("can not find this subscription");
        }
        // Get the "delta" from the "delta_xml" element and pass it to the UI.
        String sFlag = "delta_xml";
        // Because .* is greedy, the capture runs from the first opening tag to the last closing
        // tag on one line. Since . does not match line breaks by default, a delta spread over
        // several lines is not found and delta stays empty.
        Pattern pattern1 = Pattern.compile("<"+sFlag+">(.*)</"+sFlag+">");
        Matcher mc1 = pattern1.matcher(subscriptionInfo);
        if (mc1.find()) {
        	subscriptionbels = mc1.group(1);
      }
        } catch (WebObjectsException woe) {
        	// Both server exception types become a plain TaskException.
        	throw new TaskException((woe));
        } catch (MSTRWebAPIException we) {
        	throw new TaskException((we));
        }      
        
        WebSubscription websubscription = null;
        // A lookup failure here comes back as null and is reported with the same not-found error.
        websubscription = getSubscriptionByID(webSession,subscriptionID);
        if(null == websubscription){
            throw new TaskRequestMalformedException("can not find this subscription");
        }
        
        BlockFactory factory = BlockFactory.getInstance();
        Block root = factory.newBlock();
        root.setOrCreateProperty( "delta", "String", subscriptionbels );
        root.setOrCreateProperty("subsID", "String", websubscription.getID());
        root.setOrCreateProperty("subsName", "String", websubscription.getName());
        try {
        // If reading the trigger fails on the second line, trgName is kept and only trgID is left
        // out.
        root.setOrCreateProperty("trgName", "String", websubscription.getSubscriptionTrigger().getName());
        root.setOrCreateProperty("trgID", "String", websubscription.getSubscriptionTrigger().getID());
        } catch (WebObjectsException woe) {
          // trigger info is left out when it can't be read
        }
            
        
        WebSubscriptionEMMACubeOptions subEMMAOptions = websubscription.getEMMACubeOptions();
        try {
          // getContent must succeed for the request to go on; a failure becomes a TaskException
          // even though the options were already read.
          websubscription.getContent();
      } catch (WebObjectsException woe) {
      	throw new TaskException((woe));
      }
        // Without cube options, no crb, ac or ts properties are written.
        if(null!=subEMMAOptions){
          // Overall refresh type and action are written only when set, so readers of the output
          // must treat crb and ac as optional.
          if(subEMMAOptions.isAllLevelRefreshTypeSet()) {
            root.setOrCreateProperty("crb", "String", subEMMAOptions.getAllLevelRefreshType());
          }
          if(subEMMAOptions.isAllLevelActionSet()) {
            root.setOrCreateProperty("ac", "String", subEMMAOptions.getAllLevelAction());
          }
          String []allTables = subEMMAOptions.getAllTables(); 
          BlockList targets = factory.newBlockList();
          
          // one "tb" block per table under the "ts" list
          root.getOrCreateProperty("ts", "List").setValue(targets);
          for(int a=0;a<allTables.length;a++){
            String currentTable = allTables[a];
            Block currenttargetTable = BlockFactory.getInstance().newBlock();
            currenttargetTable.setName("tb");
            currenttargetTable.setOrCreateProperty("did", "String", currentTable);
            // Each table ID from getAllTables is stored as did and also serves as the key for that
            // table's refresh type and action; with no tables, the ts list stays empty.
            currenttargetTable.setOrCreateProperty("crb", "String", subEMMAOptions.getTableRefreshType(currentTable));
            currenttargetTable.setOrCreateProperty("ac", "String", subEMMAOptions.getTableAction(currentTable));
            targets.add(currenttargetTable);
          }
          
          }
        context.setRootBlock(root, output.getPrimaryContent(true));
	}
	
    
    /**
     * Returns null instead of throwing when the lookup fails, so every caller must check for null.
     */
    public WebSubscription getSubscriptionByID(WebIServerSession webSession, String subscriptionID){
        WebSubscription websubscription = null;
         
        // Create WebSubscriptionsSource
        WebSubscriptionsSource websubscriptionssource = webSession.getFactory().getSubscriptionsSource();
        
        // get WebSubscription object
        try {
            websubscription = (WebSubscription)websubscriptionssource.getObject(subscriptionID, 1018, true);
            
        } catch (WebObjectsException webobjectsexception) {
            websubscription = null;
        }
        return websubscription;
    }
}
