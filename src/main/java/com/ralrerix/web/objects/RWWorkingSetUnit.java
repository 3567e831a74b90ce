/*
 * Data-set item that also exposes its unit limit expression, object data type and whether it has
 * derived elements.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDataSetItem;

public interface RWWorkingSetUnit extends RWDataSetItem {

	public abstract WebExpression getUnitLimit();
	public abstract int getObjectDataType();
	public abstract boolean hasDerivedElements();

}
