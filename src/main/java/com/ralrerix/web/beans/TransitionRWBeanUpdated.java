package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.RWInstance;

/**
 * The class to represent updated transition object of <code>RWBeanImpl</code>.
 * Every setter first switches the bean to the stale transition.
 */
class TransitionRWBeanUpdated extends TransitionRWBeanShared {
	
	/**
	 * The constructor.
	 * Creates an instance of TransitionRWBeanUpdated with the original 
	 * <code>RWBeanImpl</code> instance specified by the parameter.
	 *
	 * @param rwBean the original <code>RWBeanImpl</code> instance.
	 */
	TransitionRWBeanUpdated(RWBeanImpl rwBean) {
		super(rwBean);
	}
	
	/**
	 * Each setter marks the bean stale first, so later getters go through the stale transition and
	 * refresh.
	 */
	public void setMessageID(String messageID) {
		getTransitionManager().setTransitionStale();
		super.setMessageID(messageID);
	}
	
	public void setStateID(int stateID) {
		getTransitionManager().setTransitionStale();
		super.setStateID(stateID);
	}
	
	public void setObjectID(String objectID) {
		getTransitionManager().setTransitionStale();
		super.setObjectID(objectID);
	}
	
	public void setObjectName(String objectName) {
		getTransitionManager().setTransitionStale();
		super.setObjectName(objectName);
	}

	public void setRWInstance(RWInstance instance) {
		getTransitionManager().setTransitionStale();
		super.setRWInstance(instance);
	}
}
