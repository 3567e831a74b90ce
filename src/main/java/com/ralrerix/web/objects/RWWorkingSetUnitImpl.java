/*
 * Base for working-set items: fetches the item's working-set info once in the constructor, and
 * subclasses answer their queries from that info.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

class RWWorkingSetUnitImpl extends RWDataSetItemImpl implements RWWorkingSetUnit {

	protected WebWorkingSetInfo wsInfo;

	public RWWorkingSetUnitImpl(RWDataSetImpl dataSet, WebObjectInfo oi) {
		super(dataSet, oi);

		wsInfo = dataSet.getWorkingSetImpl().getWorkingSetInfo(oi);
	}
	
	public WebExpression getUnitLimit() {
		return wsInfo.getLimitExpression();
	}

	public int getObjectDataType() {
		return wsInfo.getDataType();
	}

	public boolean hasDerivedElements() {
		return wsInfo.hasDerivedElements();
	}

	public String getAlias() {
		String alias = wsInfo.getAlias();
		// An empty alias falls back to the object's display name.
		if (StringUtils.isEmpty(alias)) {
			alias = oi.getDisplayName();
		}
		return alias;
	}
}
