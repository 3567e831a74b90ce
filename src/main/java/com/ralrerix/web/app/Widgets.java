package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Node;

/**
 * The "widgets" configuration: the {@link Widget} entries by id.
 */
public class Widgets extends AbstractConfigurationElementList {

	public static final String NODE_WIDGETS = "widgets";

	public Widgets() {
		setNodeName(NODE_WIDGETS);
		registerElementInList(Widget.NODE_WIDGET, Widget.class);
	}

	public Widgets(Node node) {
		this();
		initFromXML(node);
	}

	public String getNodeName() {
		return NODE_WIDGETS;
	}

	public Widget getWidget(int i) {
		return (Widget) get(i);
	}

	public Widget getWidget(String id) {
		return (Widget) get(id);
	}

	/**
	 * Adds a new widget with the given id and returns it.
	 */
	public Widget newWidget(String id) {
		Widget widget = new Widget();
		widget.setId(id);
		put(id, widget);
		return widget;
	}
}
