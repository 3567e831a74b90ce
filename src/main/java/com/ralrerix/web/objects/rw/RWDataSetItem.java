/*
 * Keyed entry of a data set, giving its object, owning data set, alias, working set, names, id,
 * type and subtype.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.utils.KeyedObject;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebWorkingSet;

public interface RWDataSetItem extends KeyedObject
{
	WebObjectInfo getObject();
	RWDataSet getDataSet();
	String getAlias();
    WebWorkingSet getWorkingSet();
    String getDataSetName();
    String getName();
    int getType();
    String getID();
    int getSubType();
}
