package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGridGraphObject;

/**
 * The <CODE>RWViewBean</CODE> interface provides methods used to interact with
 * the View definition in a Report as a Document (RWD) document definition.
 */

public interface RWViewBean extends ViewBean {
	/**
	 * Gives access to the document bean that owns this view.
	 */
	RWBean getRWBean();

	/**
	 * Can throw when the grid/graph definition cannot be resolved.
	 */
	RWGridGraphDef getGridGraphDef() throws WebBeanException,
			WebObjectsException;

	RWGridGraphObject getGridGraphObject();
}
