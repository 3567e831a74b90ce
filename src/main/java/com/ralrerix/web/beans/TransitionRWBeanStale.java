package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.rw.RWInstance;

/**
 * The class to represent stale transition object of <code>RWBeanImpl</code>.
 * In stale mode, all <code>RWBeanImpl</code> instance methods should
 * return the most recent info (up-to-date). 
 */
class TransitionRWBeanStale extends TransitionRWBeanShared {
	
	/**
	 * The constructor.
	 * Creates an instance of TransitionRWBeanStale with the original 
	 * <code>RWBeanImpl</code> instance specified by the parameter.
	 *
	 * @param rwBean the original <code>RWBeanImpl</code> instance.
	 */
	TransitionRWBeanStale(RWBeanImpl rwBean) {
		super(rwBean);
	}
	
	public RWInstance getRWInstance() throws WebBeanException {
		target.update();
		return super.getRWInstance();
	}
	
	public String getMessageID() throws WebBeanException {
		// Skips the update when the message ID is the only change recorded, so a just-set ID is
		// returned as-is.
		if (target.getChangeBy() != 8) {
			target.update();
		}
		return super.getMessageID();
	}

	public int getStateID() throws WebBeanException {
		target.update();
		return super.getStateID();
	}

	public String getObjectID() throws WebBeanException {
		// Same shortcut for the object ID: with only the ID changed, no update is run before
		// reading it or its info.
		if (target.getChangeBy() != 2) {
			target.update();
		}
		return super.getObjectID();
	}
	
	public String getObjectName() throws WebBeanException {
		target.update();
		return super.getObjectName();
	}

	public WebObjectInfo getObjectInfo() throws WebBeanException {
		if (target.getChangeBy() != 2) { 
			target.update();
		}
		return super.getObjectInfo();
	}
}
