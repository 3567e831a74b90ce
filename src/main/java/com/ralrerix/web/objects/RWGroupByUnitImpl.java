/*
 * Wraps one group-by target object and maps its object type to a group-by type. It holds the
 * current element and a lazily created element collection. Page-by style is kept on the parent
 * group-by. buildStateBody writes the target node and, when set, the current element.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.EnumRWGroupByTypes;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWGroupByUnit;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

class RWGroupByUnitImpl implements RWGroupByUnit {

	private static final String CLASSNAME = "com.ralrerix.web.objects.RWGroupByUnitImpl";
	private WebObjectInfoImpl target;
	private RWGroupByImpl parent;
	private int type;
	private RWGroupByElement currentElement;
	private RWGroupByElementsImpl elements;

	RWGroupByUnitImpl(RWGroupByImpl parent, WebObjectInfo target) {
		this.parent = parent;
		this.target = (WebObjectInfoImpl) target;
		// Attribute maps to attribute, filter to custom group and consolidation to consolidation.
		// Any other type throws IllegalArgumentException, so a built unit has one of these three
		// types.
		switch (target.getType()) {
		case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
			type = EnumRWGroupByTypes.RWGROUP_ATTRIBUTE;
			break;	
		case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
			type = EnumRWGroupByTypes.RWGROUP_CUSTOMGROUP;
			break;			
		case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
			type = EnumRWGroupByTypes.RWGROUP_CONSOLIDATION;
			break;			
		default:
			throw new IllegalArgumentException("Wrong group by target type " + target.getType());
		}
	}

	public int getType() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value",
				String.valueOf(type));
		return type;
	}

	public WebObjectInfo getTarget() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getTarget",
				"Property value", target);
		return target;
	}

	public void setPageByStyle(int style) {
		// The style is stored on the parent, so getPageByStyle reads back the parent's value.
		parent.setPageByStyle(style, true);
	}

	public int getPageByStyle() {
		return parent.getPageByStyle();
	}

	public RWGroupByElement getCurrentElement() {
		return currentElement;
	}

	public RWGroupByElements getElements() {
		// Created on first request and reused afterwards; setElements can replace it.
		if (elements == null)
			elements = new RWGroupByElementsImpl(this);
		return elements;
	}

	void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl rwDefTemplate, int flag) {
	}

	void buildStateBody(WebXMLBuilder builder, WebObjectInfoImpl rwDefTemplate, int flag) {
		target.buildObjectNode(builder);
		// current_element, with its ID and display name, is written only when an element is set;
		// closeElement ends that child.
		if (currentElement != null) {
			builder.addChild("current_element");
			builder.addValueTag("element_id", currentElement.getID());
			builder.addValueTag("display_text", currentElement.getDisplayName());
			builder.closeElement();
		}
	}

	void setElements(RWGroupByElementsImpl elems) {
		elements = elems;
	}

	void setCurrentElement(RWGroupByElementImpl elem) {
		currentElement = elem;
	}

	/**
	 * A unit has no key of its own and reports the parent's.
	 */
	String getKey() {
		return parent.getKey();
	}

}
