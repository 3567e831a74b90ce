/*
 * Collects subscriptions from the I-Server session and returns them as a Folder block whose items
 * property lists one Subscription block per entry. With a contentID, the task looks up that object
 * using contentType and asks for its subscriptions. Without one, it fetches subscriptions by
 * delivery mode. An optional detailFlag temporarily replaces the subscriptions source flags for
 * the query. Object errors become internal task errors, and any failure while building blocks is
 * wrapped as a configuration error.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This task get subscriptions associated with a document/report.
 */
public class GetObjectSubscriptionsTask extends AbstractBaseTask {
	private static String TASK_DESC = "This task get subscriptions associated with a document/report.";
	
	/**
	 * These names shape the result. For example, each subscription becomes a block named
	 * Subscription with String properties did, subsName, contentID and contentName, and all of
	 * them sit in the Folder's items list.
	 */
	private static final String BLK_FOLDER = "Folder";
	private static final String BLP_FOLDER_ITEMS = "items";
	private static final String BLK_SUBSCRIPTION = "Subscription";
	private static final String BLP_SUBSCRIPTION_DSSID = "did";
	private static final String BLP_SUBSCRIPTION_NAME = "subsName";
	private static final String BLP_SUBSCRIPTION_CONTENT_ID = "contentID";
	private static final String BLP_SUBSCRIPTION_CONTENT_NAME = "contentName";
	
	private TaskParameterMetadata contentIDParam;
	private TaskParameterMetadata contentTypeParam;
	private TaskParameterMetadata deliveryTypeParam;
	private TaskParameterMetadata detailFlagParam;
	
	private static final String PARAM_NAME_CONTENT_ID = "contentID";
	private static final String PARAM_NAME_CONTENT_TYPE = "contentType";
	private static final String PARAM_NAME_DELIVERY_TYPE = "deliveryType";
	private static final String PARAM_NAME_DETAIL_FLAG = "detailFlag";
	
	public GetObjectSubscriptionsTask() {
		this(TASK_DESC);
	}
	
	public GetObjectSubscriptionsTask(String taskDesc){
		super(taskDesc);
		
		// load parameter metadata
		addSessionStateParam(false, null);
		contentIDParam = addParameterMetadata(PARAM_NAME_CONTENT_ID, 
				"The content ID used to search the subscriptions", false, null);
		contentTypeParam = addParameterMetadata(PARAM_NAME_CONTENT_TYPE, 
				"The content type used to search the subscriptions", false, null);
		// Only deliveryType has a default, the string "-1". It is consulted only when no contentID
		// is given.
		deliveryTypeParam = addParameterMetadata(PARAM_NAME_DELIVERY_TYPE, "the delivery type", false, "-1");
		detailFlagParam = addParameterMetadata(PARAM_NAME_DETAIL_FLAG, "the detail flag when get subscription list", false, null);
		
	}
	
	@Override
	public void processRequest(TaskRequestContext trc, MarkupOutput markupOutput) throws TaskException {		
		RequestKeys reqKeys = trc.getRequestKeys();
		
		checkForRequiredParameters(reqKeys);
		
		String objectID = contentIDParam.getValue(reqKeys);
		// -1 stays as the type when no contentID is sent, since the object lookup is then skipped.
		// contentType is parsed only when an ID is present.
		int objectType = -1;
		if (StringUtils.isNotEmpty(objectID)) {
			objectType = contentTypeParam.getIntValue(reqKeys);
		}
	
		// The session is fetched under the name of the inherited sessionStateParam registered in
		// the constructor.
		WebIServerSession sess = trc.getWebIServerSession(sessionStateParam.getName(), null);

		SimpleList subs = null;

		try {
			WebSubscriptionsSource subsSource = sess.getFactory().getSubscriptionsSource();
			WebObjectSource objsource = sess.getFactory().getObjectSource();

			// The current flags are saved first so that a detailFlag override can be set back
			// after the subscriptions have been fetched.
			int currFlags = subsSource.getFlags();
			// detailFlag is checked as text first, so an absent or empty flag leaves the source's
			// flags as they were.
			if (StringUtils.isNotEmpty(detailFlagParam.getValue(reqKeys))) {
				subsSource.setFlags(detailFlagParam.getIntValue(reqKeys));
			}
		
			// This emptiness test is the same one used for contentType above, so contentType is
			// read exactly when this takes the object branch.
			if (StringUtils.isEmpty(objectID)) {
				subs = subsSource.getSubscriptionsByDeliveryMode(deliveryTypeParam.getIntValue(reqKeys));	
			} else {
				WebObjectInfo objinfo = objsource.getObject(objectID, objectType);
				subs = subsSource.getSubscriptions(objinfo);			
			}
			// restore flag
			subsSource.setFlags(currFlags);
		} catch (WebObjectsException e) {
			throw new TaskInternalException (e);	
		}
		
		// convert to block for return
		try {
			// A null or empty result sets no root block, so the response then carries no Folder at
			// all.
			if (subs != null && subs.size() > 0) {
				BlockFactory bf = BlockFactory.getInstance();
				Block rootBlock = bf.newBlock(BLK_FOLDER);
				BlockList subsBlockList = bf.newBlockList();
				// The items property is typed List and is given subsBlockList before the loop
				// fills it.
				BlockProperty bp = rootBlock.getOrCreateProperty(BLP_FOLDER_ITEMS, "List");
				bp.setValue(subsBlockList);
				
				for (int i = 0; i < subs.size(); i++) {
					// Each entry is cast to WebSubscription, and for every entry the content's ID
					// and name are read. Each subscription therefore must have content.
					WebSubscription subscription = (WebSubscription) subs.item(i);
				
					Block subsBlock = bf.newBlock();
					subsBlock.setName(BLK_SUBSCRIPTION);
					BlockProperty subsBlockProp = subsBlock.getOrCreateProperty(BLP_SUBSCRIPTION_DSSID, "String");
					subsBlockProp.setValue(subscription.getID());
					
					subsBlockProp = subsBlock.getOrCreateProperty(BLP_SUBSCRIPTION_NAME, "String");
					subsBlockProp.setValue(subscription.getName());
					
					subsBlockProp = subsBlock.getOrCreateProperty(BLP_SUBSCRIPTION_CONTENT_ID, "String");
					subsBlockProp.setValue(subscription.getContent().getID());
					
					subsBlockProp = subsBlock.getOrCreateProperty(BLP_SUBSCRIPTION_CONTENT_NAME, "String");
					subsBlockProp.setValue(subscription.getContent().getName());
					
					subsBlockList.add(subsBlock);				
				}
				
				trc.setRootBlock(rootBlock, markupOutput);
			}
		} catch (Exception e) {
			// Any exception in the conversion, including a failed cast or a null content, is
			// rethrown as a TaskConfigurationException.
			throw new TaskConfigurationException(e);
		}
		
		
	}
}
