/*
 * Base class for one object inside a dataset, pairing the owning dataset with the object's info.
 * Identity, type and name all come from that object info, while the dataset name and working set
 * come from the owning dataset.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;

abstract class RWDataSetItemImpl implements RWDataSetItem {
	protected RWDataSetImpl dataSet;
	protected WebObjectInfoImpl oi;
	
	RWDataSetItemImpl(RWDataSetImpl dataSet, WebObjectInfo oi) {
		this.dataSet = dataSet;
		// The cast needs a WebObjectInfoImpl; any other WebObjectInfo fails here at construction.
		this.oi = (WebObjectInfoImpl)oi;
	}

	public WebObjectInfo getObject() {
		return oi;
	}
	
	public RWDataSet getDataSet() {
		return dataSet;
	}
	
	public Object _getObKey() {
		// Keyed by object ID, which lets RWDataSetImpl.onRemoveUnit remove an item with
		// removeByKey.
		return oi.getID();
	}

	public String getID() {
		return oi.getID();
	}
	
	public int getType() {
		return oi.getType();
	}
	
	public int getSubType() {
		return oi.getSubType();
	}
	
	public String getName() {
		return oi.getDisplayName();
	}
	
	public String getDataSetName() {
		return dataSet.getSourceObject().getName();
	}
	
	public WebWorkingSet getWorkingSet() {
		return dataSet.getWorkingSet();
	}

	
}
