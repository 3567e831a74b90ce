/*
 * Builds a block response for one object that holds its associated schedules, its associated users
 * or a subscription permission flag, chosen by the loadInfo request parameter. processRequest
 * reads the parameters and the session. It then calls processGetSchedules, processGetUser, both of
 * them, or processCheckACL. Each of these writes its own named properties ("p" and "o", or "user")
 * into one shared response block, which is then set as the root block. processGetSchedules fills
 * both schedule lists through buildBlock. processGetUser lists users with a granted or denied
 * right code and attaches a legend of those codes. A WebObjectsException from any step is rethrown
 * as a TaskException with the same error code.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAssociatedScheduleSource;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSubscriptionTrigger;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUser;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUsers;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.Iterator;

public class GetSubscriptionAssociatedInformationTask extends AbstractAppTask
{
	/**
	 * Parameter handles assigned once in the constructor and read on every request in
	 * processRequest.
	 */
	private TaskParameterMetadata objectTypeParam;
	private TaskParameterMetadata loadInfoParam;
	private TaskParameterMetadata userIDParam;
	private TaskParameterMetadata projectIDParam;

	private static final String PARAM_NAME_OBJECT_TYPE = "objectType";
	private static final String PARAM_NAME_LOAD_INFO = "loadInfo";
	private static final String PARAM_NAME_USER_ID = "userID";
	private static final String PARAM_NAME_PROJECT_ID = "projectID";

	/**
	 * Right codes written to each user item's "rgt" property and used as keys in the rights
	 * legend; a user whose getACL() is zero gets the denied code, and any other value gets the
	 * granted code.
	 */
	private int USER_RIGHT_SUBSCRIPTION_GRANTED = 199;
	private int USER_RIGHT_SUBSCRIPTION_DENIED = 255000;

	public GetSubscriptionAssociatedInformationTask()
	{
		super(
				"This task is used to get the associated schedules for project and object");
		// Session state and message ID are optional; object ID and objectType are required, so
		// checkForRequiredParameters rejects requests that lack them.
		addSessionStateParam(false, null);
		addObjectIDParam(true, null);
		addMessageIDParam(false, null);
		// Declared as "int" so it can be parsed with Integer.parseInt in processRequest.
		objectTypeParam = addParameterMetadata(PARAM_NAME_OBJECT_TYPE, "",
				true, null, "int", null);
		loadInfoParam = addParameterMetadata(PARAM_NAME_LOAD_INFO, "this parameter will decide which assoicated information will be returned", false, null, "simplestring", null);
		userIDParam = addParameterMetadata(PARAM_NAME_USER_ID, "", false, null, "string", null);
		projectIDParam = addParameterMetadata(PARAM_NAME_PROJECT_ID, "", false, null, "string", null);;
	}

	@Override
	public void processRequest(TaskRequestContext ctx, MarkupOutput responseData) throws TaskException
	{
		AppTaskRequestContext taskCtx = (AppTaskRequestContext) ctx;
		RequestKeys requestKeys = taskCtx.getRequestKeys();
		// Runs before any value is read so that a missing required parameter fails first.
		this.checkForRequiredParameters(requestKeys);

		String objectIDValue = this.objectIDParam.getValue(requestKeys);

		WebIServerSession session = taskCtx.getWebIServerSession(
				"sessionState", null);
		// A non-numeric objectType throws NumberFormatException here, outside the try block, so it
		// is not turned into a TaskException by the handler below.
		int objectType = Integer.parseInt(this.objectTypeParam
				.getValue(requestKeys));

		String loadInfo = this.loadInfoParam.getValue(requestKeys);

		String messageIDValue = this.msgIDParam.getValue(requestKeys);

		String userID = this.userIDParam.getValue(requestKeys);
		String projectID = this.projectIDParam.getValue(requestKeys);

		try
		{
			WebObjectsFactory factory = session.getFactory();
			WebAssociatedScheduleSource associatedSchedulesSource = factory
					.getAssociatedScheduleSource();
			
			WebSubscriptionsSource sbcsource = factory.getSubscriptionsSource();

			BlockFactory bf = BlockFactory.getInstance();
			Block responseBlock = bf.newBlock();
			
			// The comparisons ignore case, so "Schedule" or "USER" select the same branches.
			if(StringUtils.isEqualIgnoreCase(loadInfo,"schedule")){
				processGetSchedules(objectIDValue, objectType, messageIDValue,
						associatedSchedulesSource, bf, responseBlock);
				
			}else if(StringUtils.isEqualIgnoreCase(loadInfo,"user")){
				processGetUser(objectIDValue, objectType, messageIDValue,
						associatedSchedulesSource, bf, responseBlock);
				
			}else if(StringUtils.isEqualIgnoreCase(loadInfo,"checkACL")){
				// Only this branch uses userID, projectID and the subscriptions source.
				processCheckACL(objectIDValue, objectType, sbcsource, userID,
						projectID, bf, responseBlock);
				
			}else if(StringUtils.isEmpty(loadInfo)){
				//for both oject/project scheduels, and object users
				processGetSchedules(objectIDValue, objectType, messageIDValue,
						associatedSchedulesSource, bf, responseBlock);
				
				// The empty-loadInfo case runs both loaders, so the response carries "p", "o" and
				// "user" together.
				processGetUser(objectIDValue, objectType, messageIDValue,
						associatedSchedulesSource, bf, responseBlock);
				
			}else{
				// Any other loadInfo value is rejected with a TaskException before a root block is
				// set.
				throw new TaskException("Alex want to see an error");
			}
			
			// Reached only after the chosen branch completes; if a branch throws, no root block is
			// set.
			ctx.setRootBlock(responseBlock, responseData);
		} catch (WebObjectsException woe)
		{
			// Copies the WebObjectsException error code onto the TaskException so callers see the
			// same code.
			TaskException ex = new TaskException(woe.getMessage());
			ex.setTaskErrorCode(woe.getErrorCode());
			throw ex;
		}
	}

	/**
	 * Writes the value of isUserAllowedToSubscribe as an Integer named "allow" inside a block
	 * stored under "user", the same key processGetUser uses; the two never run in the same
	 * request.
	 */
	private void processCheckACL(String objectIDValue, int objectType,
			WebSubscriptionsSource sbcsource, String userID, String projectID,
			BlockFactory bf, Block responseBlock) throws WebObjectsException {
		Block allowBlock = bf.newBlock();
		allowBlock.setOrCreateProperty("allow", "Integer", sbcsource.isUserAllowedToSubscribe(
				objectIDValue, objectType, userID, projectID));
		responseBlock.setOrCreateProperty("user", "Block", allowBlock);
	}

	/**
	 * Loads the users associated with the object and message, then fills a "user" block with "ut"
	 * (subscribe type), "nc" (newly created flag), "items" (one block per user) and "rgts" (the
	 * rights legend).
	 */
	private void processGetUser(String objectIDValue, int objectType,
			String messageIDValue, WebAssociatedScheduleSource source,
			BlockFactory bf, Block responseBlock) throws WebObjectsException {
		
		WebSubscriptionAssociatedUsers users = source.getWebSubscriptionAssociatedUsers(null);
		users.setObjectId(objectIDValue);
		users.setObjectType(objectType);
		users.setMessageId(messageIDValue);
		// Must come after the three setters so the lookup uses this object ID, type and message
		// ID.
		users.populate();
		
		Block userBlock = bf.newBlock();
		BlockList userList = bf.newBlockList();
		// Example: if users may subscribe and three are listed, ut is 2; with none listed it is 0;
		// if subscribing is not allowed it is 1 whatever the count.
		userBlock.setOrCreateProperty("ut", "Integer", getUserSubscribeType(users.isAllowUsersSubscribe(),users.size()));
		userBlock.setOrCreateProperty("nc", "Boolean", users.isObjectNewlyCreate());
		userBlock.setOrCreateProperty("items", "List", userList);

		for(int i=0;i<users.size();i++){
			WebSubscriptionAssociatedUser user = users.get(i);
			Block userItemBlock = bf.newBlock();
			userItemBlock.getOrCreateProperty("n", "String").setValue(user.getUserName());
			userItemBlock.getOrCreateProperty("did", "String").setValue(user.getUserId());
			// An ACL of zero maps to the denied code and any other value maps to granted; "st"
			// below carries the user's subtype unchanged.
			int right = (user.getACL() == 0) ? USER_RIGHT_SUBSCRIPTION_DENIED : USER_RIGHT_SUBSCRIPTION_GRANTED;
			userItemBlock.getOrCreateProperty("rgt", "Integer").setValue(right);
			userItemBlock.getOrCreateProperty("st", "Integer").setValue(user.getUserSubType());
			userList.add(userItemBlock);
		}
		
		// Every user response includes the same legend, so each item's "rgt" code can be matched
		// to its display name.
		userBlock.setOrCreateProperty("rgts", "Block", buildAvailableUserRightsBlock());
		responseBlock.setOrCreateProperty("user", "Block", userBlock);
	}
	
	/**
	 * Fills "p" with the project-level schedules and "o" with the object-level schedules, plus the
	 * object's schedule type "st" and newly created flag "nc".
	 */
	private void processGetSchedules(String objectIDValue, int objectType,
			String messageIDValue, WebAssociatedScheduleSource source,
			BlockFactory bf, Block responseBlock) throws WebObjectsException {
		WebAssociatedSchedules projectSchedules = source
				.getProjectLevelSchedules();
		WebAssociatedSchedules objectSchedules = source
				.getWebAssociatedSchedulesForObject();
		objectSchedules.setObjectId(objectIDValue);
		objectSchedules.setObjectType(objectType);
		objectSchedules.setMessageId(messageIDValue);

		// Both populate calls come after the object schedules get their ID, type and message ID,
		// so the object lookup uses those values.
		projectSchedules.populate(true);
		objectSchedules.populateObject();

		// project level elements
		Block projectSchedules_assembled = bf.newBlock();
		BlockList objectParentList = bf.newBlockList();
		buildBlock(projectSchedules, bf, projectSchedules_assembled,
				objectParentList);

		// add to response block
		responseBlock.setOrCreateProperty("p", "Block", projectSchedules_assembled);

		// object level elements
		Block objectSchedules_assembled = bf.newBlock();
		BlockList objectItemsList = bf.newBlockList();

		// Example: a schedulable object with two schedules gives "2", with none "0", and a
		// non-schedulable object "1"; unlike "ut" for users, this value is stored as a String.
		objectSchedules_assembled.setOrCreateProperty("st", "String",
				getScheduleType(objectSchedules.isNonSchedulable(),
						objectSchedules.size()));
		objectSchedules_assembled.setOrCreateProperty("nc", "Boolean",
				objectSchedules.isNewlyCreated());

		buildBlock(objectSchedules, bf, objectSchedules_assembled,
				objectItemsList);

		// add to response block
		responseBlock.setOrCreateProperty("o", "Block", objectSchedules_assembled);
	}

	/**
	 * Sets the list as the container's "items" property, then appends one block per trigger with
	 * its display name "n", composite id "dssid" and type "t"; it serves both the project and the
	 * object schedules despite the parameter name.
	 */
	private void buildBlock(WebAssociatedSchedules projectSchedules,
			BlockFactory bf, Block containerBlock, BlockList objectItemsList) {
		containerBlock.setOrCreateProperty("items", "List", objectItemsList);
		
		Iterator<WebIServerSubscriptionTrigger> scheduleIterator = projectSchedules.iterator();
		while (scheduleIterator.hasNext())
		{
			WebIServerSubscriptionTrigger ust = scheduleIterator
					.next();
			Block objectItem = bf.newBlock();
			objectItem.setOrCreateProperty("n", "String", ust.getDisplayName());
			objectItem.setOrCreateProperty("dssid", "String", getFixedId(ust));
			objectItem.setOrCreateProperty("t", "Integer", ust.getType());
			objectItemsList.add(objectItem);
		}
	}

	/**
	 * Returns 1 when subscribing is not allowed, otherwise 0 when there are no users and 2 when
	 * there is at least one.
	 */
	private int getUserSubscribeType(boolean allowUserSubscribe, int observerNum)
	{
		return allowUserSubscribe == false ? 1  
				: (observerNum == 0 ? 0
						: 2);
	}

	/**
	 * Same mapping as getUserSubscribeType, but returned as a String: "1" when not schedulable,
	 * otherwise "0" for no schedules and "2" for one or more.
	 */
	private String getScheduleType(boolean nonSchedulable, int observerNum)
	{
		String scheduleType = "1";
		if (nonSchedulable == false)
		{
			scheduleType = (observerNum == 0 ? "0" : "2");
		}
		return scheduleType;
	}
	
	/**
	 * Builds the legend: two properties keyed by the code strings (granted set to 1, denied set to
	 * 0) and an "items" list of two entries, each with a display name from getDescriptor and its
	 * right code.
	 */
	private Block buildAvailableUserRightsBlock() {
		BlockFactory bf = BlockFactory.getInstance();
		Block containerBlock = bf.newBlock();
		containerBlock.getOrCreateProperty(String.valueOf(USER_RIGHT_SUBSCRIPTION_GRANTED), "Integer").setValue(1);
		containerBlock.getOrCreateProperty(String.valueOf(USER_RIGHT_SUBSCRIPTION_DENIED), "Integer").setValue(0);

		BlockList rightItemsList = bf.newBlockList();
		containerBlock.setOrCreateProperty("items", "List", rightItemsList);

		Block itemBlock = bf.newBlock();
		itemBlock.getOrCreateProperty("n", "String").setValue(getDescriptor(8083));
		itemBlock.getOrCreateProperty("rgt", "Integer").setValue(USER_RIGHT_SUBSCRIPTION_GRANTED);
		rightItemsList.add(itemBlock);

		itemBlock = bf.newBlock();
		itemBlock.getOrCreateProperty("n", "String").setValue(getDescriptor(8084));
		itemBlock.getOrCreateProperty("rgt", "Integer").setValue(USER_RIGHT_SUBSCRIPTION_DENIED);
		rightItemsList.add(itemBlock);

		return containerBlock;
	}

	/**
	 * Joins ID, type and display name with "~"; for example ID "A1", type 3 and name "Daily" give
	 * "A1~3~Daily".
	 */
	private String getFixedId(WebIServerSubscriptionTrigger ust)
	{
		return ust.getID() + "~" + ust.getType() + "~" + ust.getDisplayName();
	}
}
