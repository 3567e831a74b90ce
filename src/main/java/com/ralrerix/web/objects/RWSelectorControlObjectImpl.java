/*
 * Wraps a single group-by element list that the constructor creates and installs as the object's
 * value. getElements and getElementsImpl return that same instance, and handle fills it from the
 * parser.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWSelectorControlObject;

class RWSelectorControlObjectImpl extends RWObjectImpl implements
		RWSelectorControlObject {
	RWGroupByElementsImpl elements;
	
	RWSelectorControlObjectImpl (RWUnitDefImpl controlDef) {
		super (controlDef);
		elements = new RWGroupByElementsImpl();
		this.setValue( elements );
	}
	
	public RWGroupByElements getElements() {
		return elements;
	}

	RWGroupByElementsImpl getElementsImpl() {
		return elements;
	}
	
	protected void handle (SAXSupport parser, WebObjectInfoImpl oi) {
		elements.handleCtlElements(parser, oi);
	}
}
