/*
 * Each schedule collection is created lazily, and later calls return the same cached instance, so
 * all callers share its state. The project-associated and project-level collections are separate
 * objects. The getWebAssociatedSchedulesForObject overloads that take an argument reuse the one
 * object-level collection and point it at a new target.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.beans.ResultSetBean;

public class WebAssociatedScheduleSourceImpl implements
		WebAssociatedScheduleSource {

	private WebObjectsFactory factory;
	/**
	 * Created on first request; every later caller of the same getter gets this same list.
	 */
	private WebAssociatedSchedules webProjectAssociatedSchedules = null;
	private WebAssociatedSchedules webObjectAssociatedSchedules = null;
	private WebAssociatedSchedules webProjectLevelSchedules = null;
	private WebSubscriptionAssociatedUsers webSubscriptionAssociatedUsers = null;

	public WebAssociatedScheduleSourceImpl(WebObjectsFactory factoryValue) {
		factory = factoryValue;
	}

	public WebAssociatedSchedules getProjectAssociatedSchedules() {
		if (null == webProjectAssociatedSchedules) {
			webProjectAssociatedSchedules = new WebAssociatedSchedulesImpl(
					factory);
		}
		return webProjectAssociatedSchedules;
	}

	public WebAssociatedSchedules getWebAssociatedSchedulesForObject(
			ResultSetBean bean) {
		// Retargets the shared object-level collection, so an earlier caller still holding it now
		// sees this bean's id, type and message id.
		webObjectAssociatedSchedules = getWebAssociatedSchedulesForObject();
		webObjectAssociatedSchedules.setObject(bean);
		return webObjectAssociatedSchedules;
	}

	public WebAssociatedSchedules getWebAssociatedSchedulesForObject(
			WebObjectInfo object) {
		webObjectAssociatedSchedules = getWebAssociatedSchedulesForObject();
		webObjectAssociatedSchedules.setObject(object);
		return webObjectAssociatedSchedules;
	}

	public WebAssociatedSchedules getWebAssociatedSchedulesForObject() {
		if (null == webObjectAssociatedSchedules) {
			webObjectAssociatedSchedules = new WebAssociatedSchedulesImpl(
					factory);
		}

		return webObjectAssociatedSchedules;
	}

	public WebAssociatedSchedules getProjectLevelSchedules() {
		if (null == webProjectLevelSchedules) {
			webProjectLevelSchedules = new WebAssociatedSchedulesImpl(factory);
		}
		return webProjectLevelSchedules;
	}

	

	public WebSubscriptionAssociatedUsers getWebSubscriptionAssociatedUsers(
			ResultSetBean bean) {
		if (null == webSubscriptionAssociatedUsers) {
			webSubscriptionAssociatedUsers = new WebSubscriptionAssociatedUsersImpl(
					factory);
		}
		// A null bean returns the cached users without changing their target.
		if (bean != null)
			webSubscriptionAssociatedUsers.setObject(bean);
		return webSubscriptionAssociatedUsers;
	}

	public WebSubscriptionAssociatedUser getNewWebSubscriptionAssociatedUser(
			String uid, String uname) {

		// Not cached: each call builds a new user object.
		return new WebSubscriptionAssociatedUserImpl(uid, uname);
	}



}
