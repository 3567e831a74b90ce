package com.ralrerix.web.beans;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebScheduleSource;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebSchedules;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.StringTokenizer;

/**
 * <code>SubscriptionFolderEventHandlerImpl</code> is a default non-public
 * implementation of abstract class <code>SysEventHandler</code> for
 * <code>SubscriptionFolderBean</code>. This will handle DeleteObjects,
 * DeleteSchedules, SetContent and changing sort order on Subscription BEAN(s).
 */
class SubscriptionFolderEventHandlerImpl extends SysEventHandler implements EnumSubscriptionFolderBeanEvents
{
	public SubscriptionFolderEventHandlerImpl()
	{
		super();
		setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_SUBSCRIPTION_FOLDER);
	}

	/**
	 * Every time the page is updated, this method is invoked. It is used to
	 * determine which action the user is attempting. The determined action will
	 * be wrapped in a WebEvent which contains identifying information and the
	 * arguments passed to it. It will then be executed.
	 * 
	 * @param req
	 *            The RequestKeys passed along with the request.
	 * @see com.ralrerix.web.beans.EventListener#processRequest(com.ralrerix.web.beans.RequestKeys)
	 */
	public boolean processRequest(RequestKeys req) throws WebException {
		boolean bReturnValue = false;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "processRequest", new Object[] { req });
		}

		try {
			// Each call overwrites keys, _sb and event. The handle methods read these fields
			// rather than taking parameters.
			keys = req;

			// make sure the bean is not null
			_sb = (SubscriptionFolderBean) getWebComponent();
			if (_sb == null) {
				final WebException e = new WebException("There is no SubscriptionBean associated with this event handler");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", e);
				throw e;
			}

			// make sure RequestKey object is not null
			if (keys == null) {
				final WebException e = new WebException("Illegal Argument: null RequestKeys object.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", e);
				throw e;
			}

			event = getWebEvent(keys);

			// A request without a recognised event does nothing and returns false.
			if (event != null) {
				switch (event.getID()) {
				case SUBSCRIPTION_FOLDER_EVENT_DELETE_SUBSCRIPTIONS:
					bReturnValue = handleDeleteSubscriptionObjects();
					break;
				case SUBSCRIPTION_FOLDER_EVENT_SORT:
					bReturnValue = handleSort();
					break;
				case SUBSCRIPTION_FOLDER_EVENT_DELETE_SCHEDULES:
					bReturnValue = handleDeleteScheduleObjects();
					break;

				case SUBSCRIPTION_FOLDER_EVENT_SET_CONTENT:
					bReturnValue = handleSetContent();
					break;

				default:
					final WebException e = new WebException("Not yet implemented handling the event of id ." + event.getID());
					Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", e);
					throw e;
				}
			}
		} catch (WebObjectsException e) {
			throw new WebException(e);
		} catch (WebBeanException e) {
			throw new WebException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "processRequest", String.valueOf(bReturnValue));
			}
		}
		return bReturnValue;
	}

	/**
	 * Sets the target of the bean to the object given by the object ID and
	 * object type arguments.
	 * 
	 * @return true if the target was set
	 * @throws WebException
	 *             if an exception occurs
	 * @throws WebBeanException
	 *             is an exception occurs
	 */
	private boolean handleSetContent() throws WebException, WebBeanException {
		boolean result = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(  CLASSNAME, "handleSetContent");
			}

			String sObjectID = getArgumentValue(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_CONTENT_OBJECT_ID);
			String sObjectType = getArgumentValue(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_CONTENT_OBJECT_TYPE);

			if (sObjectID == null || sObjectType == null) {
				final WebException e = new WebException("The objectID and objectType parameters are required and cannot be null");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "handleSetContent", "EXCEPTION", e);
				throw e;
			}

			// The type must parse as an int: "3" gives 3, while "abc" raises a WebException before
			// setTarget runs.
			int actualObjectType = 0;
			try {
				actualObjectType = Integer.parseInt(sObjectType);
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("the object type specified was invalid");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "handleSetContent", "EXCEPTION", e);
				throw e;
			}

			_sb.setTarget(sObjectID, actualObjectType);

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(  CLASSNAME, "handleSetContent", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Handles the sort event.
	 * <p>
	 * This event just sort the given subscription collection.
	 * </p>
	 * 
	 * @return true if the collection is sorted.
	 */
	private boolean handleSort() throws WebException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(  CLASSNAME, "handleSort");
			}

			String sSortValue = getArgumentValue(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SORT_FIELD);
			String sAscending = getArgumentValue(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SORT_ASCENDING);
			String sDeliveryMode = getArgumentValue(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_DELIVERY_MODE);

			// Without a delivery mode, field and direction are set independently. A non-numeric or
			// missing sort value leaves the field unchanged, and any value other than "1" or "0"
			// leaves the direction unchanged.
			if (sDeliveryMode == null) {
				try {
					_sb.setSortField(Integer.parseInt(sSortValue));
				} catch (NumberFormatException nfe) {
					// ignore, just wont sort
				}
				if ("1".equals(sAscending))
					_sb.setSortAscending(true);
				else if ("0".equals(sAscending))
					_sb.setSortAscending(false);
			} else {
				// With a delivery mode, the direction is ascending unless exactly "0".
				boolean bAscending = true;
				if ("0".equals(sAscending))
					bAscending = false;

				// If either number fails to parse, including a null sort value, nothing is set.
				try {
					_sb.setSortForDeliveryMode(Integer.parseInt(sDeliveryMode), Integer.parseInt(sSortValue), bAscending);
				} catch (NumberFormatException nfe) {
					// ignore, just wont sort
				}
			}
			// True even when no sort setting was changed.
			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(  CLASSNAME, "handleSort", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Represents a helper class used to simplify the deletion of schedules from
	 * the system.
	 */
	private class ScheduleRemover {
		WebScheduleSource schedSource;

		WebSchedules schedules;

		ScheduleRemover(WebObjectsFactory factory) {
			schedSource = factory.getScheduleSource();
			schedules = schedSource.getNewSchedulesObject();
		}

		private void addSchedule(String stateString) throws WebObjectsException {
			schedules.add(schedSource.restoreScheduleFromState(stateString));
		}

		/**
		 * Will add the schedule to the underlying list of schedules for
		 * deletion.
		 */
		private void addSchedule(String sObjectID, int objectType, String owner) throws IllegalArgumentException, WebObjectsException {
			// The object ID is looked up with the given type, and the third token is looked up as
			// type 51 and cast to a trigger.
			schedules.add(schedSource.getUserSchedule(getObjectInfo(sObjectID, objectType),
					(WebScheduleTrigger) getObjectInfo(owner, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger), false));
		}

		/**
		 * Deletes all of the specified schedules from the system.
		 */
		private void delete() throws WebObjectsException, WebException {
			// An empty collection raises the localized error -2147205024 instead of deleting.
			if (schedules.size() == 0) {
				String res = ErrorMsgLib.getAndFormatString(_sb.getSessionInfo().getLocale(), -2147205024);
				throw new WebException(res, -2147205024);
			}
			schedules.delete();
		}
	}

	/**
	 * Removes the given set of schedules from the system.
	 * <p>
	 * This event allows user to delete a set of schedules from a subscription
	 * collection.
	 * </p>
	 * 
	 * @return true if the given schedules are removed.
	 */
	private boolean handleDeleteScheduleObjects() throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(  CLASSNAME, "handleDeleteScheduleObjects");
			}

			ScheduleRemover remover = new ScheduleRemover(_sb.getSessionInfo().getFactory());

			// process the given set of '#' separated schedule identifiers
			int count = keys.getValueCount(event.getArgumentName(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SCHEDULE_IDENTIFIER));
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					String value = keys.getValue(event.getArgumentName(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SCHEDULE_IDENTIFIER), i);
					// Each value must split into exactly three '#' tokens: ID, integer type, then
					// a third token. "A#3#B" gives ID "A" and type 3. Empty tokens are skipped, so
					// "A##B" has two tokens and is rejected.
					StringTokenizer st = new StringTokenizer(value, "#"); //$NON-NLS-1$  

					String schedID = ""; //$NON-NLS-1$
					String url = ""; //$NON-NLS-1$
					int type = -1;
					if (st.countTokens() != 3) {
						throw new IllegalArgumentException("Schedule Identifiers not correctly specified");
					}
					schedID = st.nextToken();
					try {
						type = Integer.parseInt(st.nextToken());
					} catch (NumberFormatException nfe) {
						throw new WebException(nfe);
					}
					url = st.nextToken();

					remover.addSchedule(schedID, type, url);
				}
			}

			// This argument carries serialized schedule state strings, one per value.
			count = keys.getValueCount(event.getArgumentName(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SCHEDULE_STATES));
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					String value = keys.getValue(event.getArgumentName(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_SCHEDULE_STATES), i);
					remover.addSchedule(value);
				}
			}

			// Fails if neither argument supplied any value.
			remover.delete();

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(  CLASSNAME, "handleDeleteScheduleObjects", String.valueOf(result));
			}
		}

		return result;
	}

	/**
	 * Returns the WebObjectInfo of the specified ID and type.
	 * 
	 * @param objectID
	 *            the ID of the requested WebObjectInfo.
	 * @param type
	 *            the type of the requested WebObjectInfo.
	 * @return The specified WebObjectInfo.
	 * @throws WebObjectsException
	 */
	private WebObjectInfo getObjectInfo(String objectID, int type) throws WebObjectsException {
		return _sb.getSessionInfo().getFactory().getObjectSource().getObject(objectID, type, false);
	}

	/**
	 * Deletes the specified objects from the user's subscriptions.
	 * <p>
	 * This event allows user to delete a set of subscriptions from a
	 * subscription collection.
	 * </p>
	 * 
	 * @return true if the given subscriptions are removed.
	 */
	private boolean handleDeleteSubscriptionObjects() throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering( CLASSNAME, "handleDeleteSubscriptionObjects");
			}

			int count = event.getArgumentValueCount(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_OBJECT_IDS);
			// Zero subscription IDs raise the localized error before the content type or filter is
			// touched.
			if (count <= 0) {
				String res = ErrorMsgLib.getAndFormatString(_sb.getSessionInfo().getLocale(), -2147205024);
				throw new WebException(res, -2147205024);
			}

			// The content type and filter must be set before _sb.delete() runs. Null IDs are
			// skipped, but delete still runs.
			_sb.setContentType(4);
			SimpleList filter = _sb.getFilter();

			// add the given subscription ids to the filter
			for (int i = 0; i < count; i++) {
				String value = event.getArgumentValue(SUBSCRIPTION_FOLDER_EVENT_ARGUMENT_OBJECT_IDS, i);
				if (value != null) {
					filter.add(value);
				}
			}
			_sb.delete();
			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(  CLASSNAME, "handleDeleteSubscriptionObjects", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Returns the value of the specified argument for the current event.
	 * 
	 * @param arg
	 *            the argument ID.
	 * @return The value of the specified argument for the current event.
	 */
	private String getArgumentValue(int arg) {
		return event.getArgumentValue(arg);
	}

	private SubscriptionFolderBean _sb;

	private RequestKeys keys;

	private WebEvent event;

	private static final String CLASSNAME = "com.ralrerix.web.beans.SubscriptionFolderEventHandlerImpl";

	/**
	 * @see com.ralrerix.web.beans.BeanListener#getSupportedWebComponentType()
	 */
	public Class getSupportedWebComponentType() {
		return SubscriptionFolderBean.class;
	}


}
