package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * A field of a monitor, written as a "monitor_field" element (name in "n", property count in
 * "pc") holding one "field_property" element per property. Each change marks the owning monitor
 * modified with the codes of WebMonitorImpl.EnumModificationType.
 */
class WebMonitorFieldImpl implements WebMonitorField {

	private final WebMonitorImpl ownerMonitor;
	private String name;
	private final ArrayList<WebMonitorPropertyImpl> properties = new ArrayList<WebMonitorPropertyImpl>();

	WebMonitorFieldImpl(WebMonitorImpl ownerMonitor) {
		this.ownerMonitor = ownerMonitor;
	}

	WebMonitorFieldImpl(WebMonitorImpl ownerMonitor, String name) {
		this.ownerMonitor = ownerMonitor;
		this.name = name;
	}

	WebMonitorImpl getOwnerMonitor() {
		return ownerMonitor;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
		ownerMonitor.setModified(true, 2, name);
	}

	public WebMonitorProperty add(String pName, String value, int type) {
		WebMonitorPropertyImpl property = new WebMonitorPropertyImpl(this, pName, value, type);
		int index = indexOf(pName);
		if (index > -1) {
			properties.set(index, property);
		} else {
			properties.add(property);
		}
		ownerMonitor.setModified(true, 3, pName);
		return property;
	}

	private int indexOf(String pName) {
		for (int i = 0; i < properties.size(); i++) {
			if (pName.equals(properties.get(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	public WebMonitorProperty getItemByName(String pName) throws IllegalArgumentException {
		int index = indexOf(pName);
		if (index < 0) {
			throw new IllegalArgumentException("Item with given name not found in collection.");
		}
		return properties.get(index);
	}

	public int size() {
		return properties.size();
	}

	public WebMonitorProperty get(int index) {
		return properties.get(index);
	}

	public Enumeration elements() {
		return Collections.enumeration(properties);
	}

	/**
	 * Reads the field from its "monitor_field" start tag on; the parser has already passed it.
	 */
	void doStart(SAXSupport parser, String ln, AttributesXt attrs) throws SAXException {
		name = attrs.getValue("n");
		properties.clear();
		new FieldHandler(parser);
	}

	void buildXMLBody(WebXMLBuilder xml) {
		xml.addChild("monitor_field");
		if (name != null) {
			xml.addAttribute("n", name);
		}
		xml.addAttribute("pc", properties.size());
		for (int i = 0; i < properties.size(); i++) {
			properties.get(i).buildXMLBody(xml);
		}
		xml.closeElements("monitor_field", true);
	}

	public String toString() {
		return "{n=" + name + ",p=" + properties + "}";
	}

	private class FieldHandler extends AbstractHandler {
		FieldHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "field_property".equals(localName)) {
				WebMonitorPropertyImpl property = new WebMonitorPropertyImpl(WebMonitorFieldImpl.this);
				property.doStart(parser, localName, attrs);
				properties.add(property);
			}
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}
	}
}
