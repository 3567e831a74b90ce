/*
 * Holds the name of one table that a job or query accessed, taken from the "tbn" attribute when
 * handleAccessedTable reads an XML element.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebObjectsException;

import org.xml.sax.SAXException;

class AccessedTableImpl implements AccessedTable {

	private String name;

	public String getName() {
		return name;
	}

	void handleAccessedTable(SAXSupport foo, AttributesXt bar)
			throws SAXException, WebObjectsException {

		name = bar.getStrValue("tbn");
	}

}
