/*
 * Defines the entry points that return schedule collections for a project, for the project level
 * or for one target object, and the subscription users tied to a result set bean.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.beans.ResultSetBean;

public interface WebAssociatedScheduleSource {

	WebAssociatedSchedules getProjectAssociatedSchedules();

	WebAssociatedSchedules getWebAssociatedSchedulesForObject(ResultSetBean bean);

	WebAssociatedSchedules getWebAssociatedSchedulesForObject();

	WebAssociatedSchedules getWebAssociatedSchedulesForObject(WebObjectInfo object);

	WebAssociatedSchedules getProjectLevelSchedules();

	WebSubscriptionAssociatedUsers getWebSubscriptionAssociatedUsers(ResultSetBean bean);

	WebSubscriptionAssociatedUser getNewWebSubscriptionAssociatedUser(String uid, String uname);
}
