/*
 * Describes one saved sort on an axis, parsed from a sort element: its direction, the axis unit it
 * points to by index, and a form index. getSubUnit resolves the sort target lazily, from the
 * unit's form for rows and columns, or from the unit's current element for the pages axis.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

class MobileSort {

    private boolean isAscending;
    private MobileUnit unit;
    private WebObjectInfo subUnit;
	private int formIndex;

    // Sort properties...
    boolean isAscending() {
        return isAscending;
    }

    MobileUnit getUnit() {
        return unit;
    }

    WebObjectInfo getSubUnit() {
        if ( subUnit == null ) {
            // On rows or columns the form at formIndex is used; on pages the unit's element ID is
            // looked up instead, and only when one is set.
            if ( unit.getAxisIndex() != MobileTemplate.MobileAxisPages ) {
            	subUnit = unit.getSubUnit( formIndex );	
			} else if ( StringUtils.isNotEmpty( unit.getElementId() ) ) {
            	try {
					subUnit = WebObjectsFactory.getInstance().getObjectSource().getObject( unit.getElementId(), 4 );
				} catch ( WebObjectsException e )  {
					// do nothing, and we return null.
				}
			}
        }
        // Only a non-null result is cached, so a failed lookup is tried again on the next call.
        return subUnit;
    }

	void handleSort( AttributesXt attributes, MobileAxis axis ) throws SAXSupportException {
		// is_ascending defaults to false and fidx defaults to 0, while idx has no default and
		// picks the unit from the axis passed in.
		isAscending = attributes.getBoolValue( MobileParserTags.Att_IsAscending, false );
		unit = axis.getMobileUnit( attributes.getIntValue( MobileParserTags.Att_Index ) );
		formIndex = attributes.getIntValue( MobileParserTags.Att_FormIndex, 0 );
	}
}
