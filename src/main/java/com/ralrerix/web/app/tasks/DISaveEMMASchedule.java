/*
 * Creates or updates a refresh schedule (a subscription) for an EMMA cube from request parameters,
 * and reports the subscription's ID, name and trigger name in a ROOT block. processRequest reads
 * and checks the parameters and then calls saveSubscription. saveSubscription resolves the content
 * and the trigger, loads or creates the subscription, sets its name, trigger, delivery mode,
 * recipient and cube refresh options, and saves it. The trigger comes either from an explicit
 * trigger ID or from a text pattern such as "DAILY 7"; getTriggerObject sends that pattern to one
 * of four parsers, which all split it with getStringArrayValue. getObject changes the shared
 * object source flags for a single lookup and then puts them back.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionEMMACubeOptions;
import com.ralrerix.web.objects.WebSubscriptionRecipientList;
import com.ralrerix.web.objects.WebSubscriptionTrigger;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.Date;
import java.util.StringTokenizer;

public class DISaveEMMASchedule extends AbstractAppTask {
	public static final String TASK_DESC = "save schedule on emma cube";

	private static final String PARAM_NAME_SUBSCRIPTION_ID = "subscriptionID";

	protected TaskParameterMetadata subscriptionIDParam;

	private static final String PARAM_NAME_SUBSCIPTION_NAME = "subscriptionName";

	protected TaskParameterMetadata subscriptionNameParam;

	private static final String PARAM_NAME_CONTENT_ID = "contentID";

	protected TaskParameterMetadata contentIDParam;

	/**
	 * (optional)
	 */
	private static final String PARAM_NAME_TRIGGER_ID = "triggerID";

	protected TaskParameterMetadata triggerIDParam;

	/**
	 * (optional)
	 */
	private static final String PARAM_NAME_TRIGGER_PATTERN = "triggerPattern";

	protected TaskParameterMetadata triggerPatternParam;

	private static final String PARAM_NAME_TABLE_ID = "tableIDs";

	/**
	 * Holds the table IDs, whose values line up by index with refreshTypes and executeActions;
	 * processRequest rejects the request when the three arrays differ in length.
	 */
	protected TaskParameterMetadata tableIDsParam;

	/**
	 * (optional)
	 */
	private static final String PARAM_NAME_REFRESH_TYPE = "refreshTypes";

	protected TaskParameterMetadata refreshTypesParam;

	private static final String PARAM_NAME_EXECUTE_ACTION = "executeActions";

	protected TaskParameterMetadata executeActionsParam;

	/**
	 * (optional) for all tables in an emma cube
	 */
	private static final String PARAM_NAME_ALL_REFRESH_TYPE = "allRefreshType";

	/**
	 * Applies one refresh type to every table level; it is set before the per-table values, which
	 * are then added to the same options object.
	 */
	protected TaskParameterMetadata allRefreshTypeParam;

	/**
	 * (optional) for all tables in an emma cube
	 */

	private static final String PARAM_NAME_ALL_EXECUTE_ACTION = "allExecuteAction";

	protected TaskParameterMetadata allExecuteActionParam;

	/**
	 * (optional) whether to use an incremental refresh report instance
	 */
	private static final String PARAM_NAME_HAS_IRR = "hasIRR";

	/**
	 * Read as an int and treated as true only when it equals 1, so 0 or 2 both mean no incremental
	 * refresh instance.
	 */
	protected TaskParameterMetadata hasIRRParam;
	
	/**
	 * (optional) whether old use an incremental refresh report instance
	 */
	private static final String PARAM_NAME_OLD_HAS_IRR = "oldHasIRR";
	
	protected TaskParameterMetadata oldHasIRRParam;

	/**
	 * (optional) the message id of the instance
	 */
	private static final String PARAM_NAME_MESSAGE_ID = "msgid";

	protected TaskParameterMetadata msgIDParam;

	/**
	 * (optional) boolean, whether to send now
	 */
	private static final String PARAM_NAME_SEND_NOW = "sendNow";

	protected TaskParameterMetadata sendNowParam;

	/**
	 * Constructor with task description
	 * 
	 * @param taskDescription
	 *            The string describing this task
	 */
	public DISaveEMMASchedule(String taskDescription) {
		super(taskDescription);
		addSessionStateParam(false, null);
		subscriptionIDParam = addParameterMetadata(PARAM_NAME_SUBSCRIPTION_ID,
				"", false, "", "guid", null);
		contentIDParam = addParameterMetadata(PARAM_NAME_CONTENT_ID, "", false,
				"", "string", null);
		triggerIDParam = addParameterMetadata(PARAM_NAME_TRIGGER_ID,
				"trigger Id", false, null, "guid", null);
		triggerPatternParam = addParameterMetadata(PARAM_NAME_TRIGGER_PATTERN,
				"pattern for hidden time-based triggers in MD", false, null,
				"string", null);
		subscriptionNameParam = addParameterMetadata(
				PARAM_NAME_SUBSCIPTION_NAME, "subscripiton name", false, null,
				"string", null);
		tableIDsParam = addParameterMetadata(PARAM_NAME_TABLE_ID,
				"table IDs in EMMA cube", false, null, "string", null);

		refreshTypesParam = addParameterMetadata(PARAM_NAME_REFRESH_TYPE,
				"refresh type for each table", false, null, "string", null);
		executeActionsParam = addParameterMetadata(PARAM_NAME_EXECUTE_ACTION,
				"execute action for each table", false, null, "string", null);

		allRefreshTypeParam = addParameterMetadata(PARAM_NAME_ALL_REFRESH_TYPE,
				"all table's refresh type", false, null, "string", null);
		allExecuteActionParam = addParameterMetadata(
				PARAM_NAME_ALL_EXECUTE_ACTION, "all table's execute action",
				false, null, "string", null);

		// Both IRR flags default to 0, so leaving them out gives false once processRequest
		// compares them to 1.
		hasIRRParam = addParameterMetadata(PARAM_NAME_HAS_IRR,
				"whether to use an incremental refresh report instance", false,
				0, "int", null);
		oldHasIRRParam = addParameterMetadata(PARAM_NAME_OLD_HAS_IRR,
				"old value of whether to use an incremental refresh report instance", false,
				0, "int", null);
		msgIDParam = addParameterMetadata(PARAM_NAME_MESSAGE_ID,
				"incremental refresh report instance message id", false, null,
				"guid", null);

		sendNowParam = addParameterMetadata(PARAM_NAME_SEND_NOW,
				"is send preview now", false, false, "boolean", null);

	}

	/**
	 * The default constructor for DISaveEMMASchedule.
	 */
	public DISaveEMMASchedule() {
		this(TASK_DESC);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		RequestKeys rkeys = context.getRequestKeys();
		checkForRequiredParameters(rkeys);

		WebIServerSession sessionState = context.getWebIServerSession(
				"sessionState", null);
		WebSubscription subscription = null;

		// get parameter value via parameter name
		String subscriptionID = subscriptionIDParam.getValue(rkeys);
		String subscriptionName = subscriptionNameParam
				.getValue(rkeys);
		String triggerID = triggerIDParam.getValue(rkeys);
		String triggerPattern = triggerPatternParam.getValue(rkeys);
		String contentID = contentIDParam.getValue(rkeys);

		String[] tableIDs = tableIDsParam.getArrayValue(rkeys);
		String[] refreshTypes = refreshTypesParam.getArrayValue(rkeys);
		String[] executeActions = executeActionsParam.getArrayValue(rkeys);

		String allRefreshType = allRefreshTypeParam.getValue(rkeys);
		String allExecuteAction = allExecuteActionParam.getValue(rkeys);

		// Any value other than 1 counts as false; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		boolean hasIRR = (Integer.parseInt(hasIRRParam.getValue(rkeys)) == 1);
		boolean oldHasIRR = (Integer.parseInt(oldHasIRRParam.getValue(rkeys)) == 1);
		String messageID = msgIDParam.getValue(rkeys);
		boolean sendNow = sendNowParam.getBooleanValue(rkeys);

		// A trigger can come from an ID or from a pattern, and at least one must be given; when
		// both are given, getTriggerObject uses the ID.
		if (StringUtils.isEmpty(triggerID)
				&& StringUtils.isEmpty(triggerPattern)) {
			throw new TaskRequestMalformedException(
					"No trigger ID and trigger Pattern parameter");
		}

		// Per-table settings are paired by index, so tableIDs [A,B] needs exactly two refresh
		// types and two execute actions; saveSubscription reads all three arrays with the same
		// index.
		if (tableIDs.length != refreshTypes.length
				|| tableIDs.length != executeActions.length) {
			throw new TaskRequestMalformedException("Invalid EMMA Cube Options");
		}

		try {
			subscription = saveSubscription(sessionState, subscriptionID,
					subscriptionName, contentID, triggerID, triggerPattern,
					tableIDs, refreshTypes, executeActions, allRefreshType,
					allExecuteAction, hasIRR, messageID, sendNow, oldHasIRR);
			if (subscription != null) {

				// The response is a ROOT block with the saved subscription's ID, its name and its
				// trigger's name, written to the primary content.
				Block rootBlock = BlockFactory.getInstance().newBlock();
				rootBlock.setName("ROOT");
				rootBlock.setOrCreateProperty("subsID", "String",
						subscription.getID());
				rootBlock.setOrCreateProperty("subsName", "String",
						subscription.getName());
				rootBlock.setOrCreateProperty("trgName", "String",
						subscription.getSubscriptionTrigger().getName());
				context.setRootBlock(rootBlock, output.getPrimaryContent(true));
			}
		} catch (WebObjectsException e) {
			// Failures in the object layer while loading, resolving or saving are reported as
			// internal task errors.
			throw new TaskInternalException(e);
		}

	}

	/**
	 * Resolves the content and the trigger first, so a pattern that yields no trigger fails before
	 * any subscription is loaded or created. The subscription is saved only after every setting
	 * below is applied, and the saved object is returned.
	 */
	public WebSubscription saveSubscription(WebIServerSession sessionState,
			String subscriptionID, String subscriptionName, String contentID,
			String triggerID, String triggerPattern, String[] tableIDs,
			String[] refreshType, String[] executeAction,
			String allRefreshType, String allExecuteAction, boolean hasIRR,
			String msgID, boolean sendNow, boolean oldHasIRR) throws 
			WebObjectsException, TaskRequestMalformedException {
		WebObjectsFactory woFactory = sessionState.getFactory();
		WebSubscriptionsSource woSubsSource = woFactory
				.getSubscriptionsSource();
		WebSubscription subscription = null;
		WebSubscriptionTrigger trigger = null;
		WebObjectInfo content = null;

		// The content is fetched even when an existing subscription is updated, because the
		// default name uses the content's name.
		content = getObject(woFactory, contentID, 3);
		trigger = getTriggerObject(sessionState, triggerID, triggerPattern);

		if (trigger == null) {
			throw new TaskRequestMalformedException("Cannot find this trigger");
		}

		// With an ID, the existing subscription is loaded and keeps its content; without one, a
		// new subscription is created and bound to the requested content.
		if (StringUtils.isNotEmpty(subscriptionID)) {
			subscription = (WebSubscription) woSubsSource.getObject(
					subscriptionID, 1018, true);
		} else {
			subscription = (WebSubscription) woSubsSource
					.getNewObject(1018);
			subscription.setContent(content);
		}

		if (StringUtils.isEmpty(subscriptionName)) {
			// The default name joins the prefix, the content name and the current date-time
			// formatted for the session locale, with no separator; for content "Sales" it is
			// "RefreshSchedule - Sales" followed directly by the date.
			subscription
					.setName("RefreshSchedule - "
							+ content.getName()
							+ FormatUtils.displayDateTime(new Date(), LocaleInfo.convertLCIDToJavaLocale(sessionState.getLocaleID())));
		} else {
			subscription.setName(subscriptionName);
		}
		subscription.setTrigger(trigger);

		subscription.setDeliveryMode(16);

		// set recipient as currentuser
		WebSubscriptionRecipientList recipient = subscription.getRecipients();
		// Recipients are replaced, not appended to, so the schedule targets only the current
		// session user.
		recipient.clear();
		recipient.add(sessionState.getUserInfo().getID());

		// boolean value to indicate whether to send "now"
		subscription.setSendNow(sendNow);

		WebSubscriptionEMMACubeOptions emmaOption = subscription
				.getOrCreateEMMACubeOptions();
		// Clearing first drops options left from an earlier save, so only the values sent in this
		// request remain.
		emmaOption.clear();

		// All-level values are set only when supplied, and they must be integer strings.
		if (StringUtils.isNotEmpty(allRefreshType)) {
			subscription.getOrCreateEMMACubeOptions().setAllLevelRefreshType(
					Integer.parseInt(allRefreshType));
		}
		if (StringUtils.isNotEmpty(allExecuteAction)) {
			subscription.getOrCreateEMMACubeOptions().setAllLevelAction(
					Integer.parseInt(allExecuteAction));
		}

		// Each table gets the refresh type and action at the same index; for example, tableIDs[1]
		// uses refreshType[1] and executeAction[1].
		if (tableIDs.length > 0) {
			emmaOption = subscription.getOrCreateEMMACubeOptions();
			for (int i = 0; i < tableIDs.length; i++) {
				emmaOption.setTableRefreshType(tableIDs[i],
						Integer.parseInt(refreshType[i]));
				emmaOption.setTableAction(tableIDs[i],
						Integer.parseInt(executeAction[i]));
			}
		}

		// The message ID is stored only when incremental refresh is on and an ID was sent;
		// oldHasIRR is recorded independently of hasIRR.
		if (hasIRR) {
			emmaOption = subscription.getOrCreateEMMACubeOptions();
			emmaOption.setIRRState(true);
			if (StringUtils.isNotEmpty(msgID)) {
				emmaOption.setMessageID(msgID);
			}
		}
		if (oldHasIRR) {
			subscription.getOrCreateEMMACubeOptions().setOldIRRState(true);
		}
		subscription.save();

		return subscription;
	}

	/**
	 * An explicit trigger ID takes precedence over the pattern. The pattern keyword is matched as
	 * a case-insensitive prefix. An unknown keyword, or a pattern its parser rejects, returns
	 * null, which saveSubscription turns into a malformed-request error.
	 */
	private WebSubscriptionTrigger getTriggerObject(
			WebIServerSession sessionState, String triggerID,
			String triggerPattern) throws WebObjectsException {
		WebSubscriptionTrigger trigger = null;
		WebSubscriptionsSource woSubsSource = sessionState.getFactory()
				.getSubscriptionsSource();

		if (StringUtils.isNotEmpty(triggerID)) {
			trigger = (WebSubscriptionTrigger) getObject(
					sessionState.getFactory(), triggerID, 51);
		} else if (StringUtils.isNotEmpty(triggerPattern)) {

			if (triggerPattern.toUpperCase().startsWith("DAILY")) {
				trigger = getDailyTrigger(woSubsSource, triggerPattern);
			} else if (triggerPattern.toUpperCase().startsWith("WEEKDAY")) {
				trigger = getWeekdayTrigger(woSubsSource, triggerPattern);
			} else if (triggerPattern.toUpperCase().startsWith("WEEKLY")) {
				trigger = getWeeklyTrigger(woSubsSource, triggerPattern);
			} else if (triggerPattern.toUpperCase().startsWith("MONTHLY")) {
				trigger = getMonthlyTrigger(woSubsSource, triggerPattern);
			}
		}
		return trigger;
	}

	/**
	 * Splits on any character in delim; StringTokenizer skips runs of delimiters, so "DAILY  7"
	 * still gives two tokens. Null or empty input yields an empty array, which every trigger
	 * parser rejects through its length check.
	 */
	private String[] getStringArrayValue(String value, String delim) {
		if (value != null && !value.equals("")) {
			StringTokenizer st = new StringTokenizer(value, delim);
			String[] result = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				result[(i++)] = st.nextToken();
			}
			return result;
		}

		return new String[0];
	}

	/**
	 * Expects exactly three tokens, "MONTHLY n1 n2": n1 of 0 maps to day 1 and n1 of 1 maps to day
	 * 15, and n2 is an hour from 0 to 23. For example, "MONTHLY 1 8" asks for day 15 at hour 8;
	 * other n1 values, non-numeric tokens or hours outside 0 to 23 return null.
	 */
	private WebSubscriptionTrigger getMonthlyTrigger(
			WebSubscriptionsSource subscriptionSource, String triggerPattern)
			throws WebObjectsException {
		WebSubscriptionTrigger trigger = null;
		// MONTHLY n1 n2: n1= 0 first day n1= 1 middle day,
		// n2= 0...23
		String[] dayAndTime = getStringArrayValue(triggerPattern, " ");
		int weekdayInt = -1;
		int dayInt = -1;
		int hourInt = -1;
		if (!(dayAndTime.length == 3)) {
			return trigger;
		}
		try {
			weekdayInt = Integer.parseInt(dayAndTime[1]);
			hourInt = Integer.parseInt(dayAndTime[2]);
		} catch (NumberFormatException ne1) {
			return trigger;
		}
		switch (weekdayInt) {
		case 0:
			dayInt = 1;
			break;
		case 1:
			dayInt = 15;
			break;
		default:
			return trigger;
		}
		if (!(hourInt < 0 || hourInt > 23)) {
			trigger = subscriptionSource.getTriggerByTimePatternMonthly(dayInt,
					hourInt);
		}
		return trigger;

	}

	/**
	 * Expects "WEEKLY d h", with d from 0 to 6 mapped to a single bit (0→2, 1→4, 2→8, 3→16, 4→32,
	 * 5→64, 6→1) and h from 0 to 23. For example, "WEEKLY 0 10" requests bit 2 at hour 10; any
	 * other shape or value returns null.
	 */
	private WebSubscriptionTrigger getWeeklyTrigger(
			WebSubscriptionsSource webSubscriptionsSource, String triggerPattern)
			throws WebObjectsException {
		WebSubscriptionTrigger trigger = null;
		int weekdayCode = -1;
		int dayBit = -1;
		int hour = -1;
		// sample pattern: WEEKLY 0 10
		String[] dayAndTime = getStringArrayValue(triggerPattern, " ");
		if (!(dayAndTime.length == 3)) {
			return trigger;
		}
		try {
			weekdayCode = Integer.parseInt(dayAndTime[1]);
			hour = Integer.parseInt(dayAndTime[2]);
		} catch (NumberFormatException ne) {
			return trigger;
		}

		if (!(hour < 0 || hour > 23)) {
			switch (weekdayCode) {
			case 0:
				dayBit = 2;
				break;
			case 1:
				dayBit = 4;
				break;
			case 2:
				dayBit = 8;
				break;
			case 3:
				dayBit = 16;
				break;
			case 4:
				dayBit = 32;
				break;
			case 5:
				dayBit = 64;
				break;
			case 6:
				dayBit = 1;
				break;
			default:
				return trigger;
			}
			trigger = webSubscriptionsSource.getTriggerByTimePatternWeekly(
					dayBit, hour);
		}
		return trigger;
	}

	/**
	 * Expects exactly "WEEKDAY h"; "WEEKDAY 10" requests hour 10, while extra tokens, a
	 * non-numeric hour or an hour outside 0 to 23 return null.
	 */
	private WebSubscriptionTrigger getWeekdayTrigger(
			WebSubscriptionsSource webSubscriptionsSource, String triggerPattern)
			throws WebObjectsException {
		// sample pattern: WEEKDAY 10
		WebSubscriptionTrigger trigger = null;
		int hourInt = -1;
		String[] timeStr = getStringArrayValue(triggerPattern, " ");
		if (!(timeStr.length == 2)) {
			return trigger;
		}
		try {
			hourInt = Integer.parseInt(timeStr[1]);
		} catch (NumberFormatException ne) {
			return trigger;
		}
		if (!(hourInt < 0 || hourInt > 23)) {
			trigger = webSubscriptionsSource.getTriggerByTimePatternWeekday(hourInt);
		}
		return trigger;
	}

	/**
	 * Expects exactly "DAILY h", parsed the same way as the weekday pattern; "DAILY 7" requests
	 * hour 7.
	 */
	private WebSubscriptionTrigger getDailyTrigger(
			WebSubscriptionsSource webSubscriptionsSource, String triggerPattern)
			throws WebObjectsException {
		WebSubscriptionTrigger trigger = null;
		int hourInt = -1;
		String[] timeStr = getStringArrayValue(triggerPattern, " ");
		if (!(timeStr.length == 2)) {
			return trigger;
		}
		try {
			hourInt = Integer.parseInt(timeStr[1]);
		} catch (NumberFormatException ne) {
			return trigger;
		}
		if (!(hourInt < 0 || hourInt > 23)) {
			trigger = webSubscriptionsSource.getTriggerByTimePatternDaily(hourInt);
		}
		return trigger;
	}

	/**
	 * Sets the object source flags to 2 for this one lookup and then restores the earlier value,
	 * so later callers that share the factory's object source see their previous flags.
	 */
	private WebObjectInfo getObject(WebObjectsFactory woFactory,
			String objectId, int objectType) throws WebObjectsException {
		WebObjectInfo obj = null;
		WebObjectSource objSource = woFactory.getObjectSource();
		int saveFlag = objSource.getFlags();
		objSource.setFlags(2);
		obj = objSource.getObject(objectId, objectType, true);
		objSource.setFlags(saveFlag);
		return obj;
	}

}
