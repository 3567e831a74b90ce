/*
 * Drill action that carries one target metric, writes it into the drill-action header XML, and
 * reads it back. buildHeader refuses to write without a metric: it logs and throws a localized
 * WebObjectsException. Otherwise it emits da, da2 with the drill unit source, an optional dru
 * position, and a dme/mt element naming the metric. When parsing, handleDa2 installs
 * RemoveMetricDa2Handler, which first passes each element to the base da2 handling and starts
 * MetricHandler on dme; MetricHandler rebuilds the metric from its did attribute.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import org.xml.sax.SAXException;

class WebRemoveMetricDrillActionImpl extends WebDrillActionImpl implements
		WebRemoveMetricDrillAction {

	/**
	 * Null from construction until setMetric or parsing sets it; buildHeader throws while it is
	 * null.
	 */
	WebMetric targetMetric;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebRemoveMetricDrillActionImpl";

	WebRemoveMetricDrillActionImpl(WebObjectsFactory webfactory,
			WebViewInstanceImpl webviewinstance, int i) {
		super(webfactory, webviewinstance, i);
		targetMetric = null;
	}

	public WebMetric getMetric() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetric",
					"Property value", targetMetric);
		}
		return targetMetric;
	}

	public void setMetric(WebMetric webmetric) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setMetric",
					"Property value", webmetric);
		}
		targetMetric = webmetric;
	}

	void buildHeader(XMLBuilder xmlbuilder) throws WebObjectsException {
		if (targetMetric == null) {
			String[] params = new String[1];
			// Localized string -2147481513 becomes the parameter of the outer message -2147205084.
			params[0] = ErrorMsgLib
					.getAndFormatString(
							factory.getIServerSession().getDisplayLocale(),

							-2147481513);
			String msg =
					ErrorMsgLib
							.getAndFormatString(
									factory.getIServerSession()
											.getDisplayLocale(),

									-2147205084, params);
			// The same code serves as the message key and the exception's error code.
			WebObjectsException e = new WebObjectsException(msg, -2147205084);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "buildHeader",
					"EXCEPTION", e);
			throw e;

		} else {
			xmlbuilder.addChild("da");
			buildDAAttributesForHeader(xmlbuilder);

			// <da2 dus="...">
			xmlbuilder.addChild("da2");
			xmlbuilder
					.addAttribute("dus", String.valueOf(drillUnitSource), false);
			// The dru element with axis and position is written only when the drill unit source is
			// 2 and a template unit has been set.
			if (drillUnitSource == 2
					&& isTemplateUnitSet()) {
				xmlbuilder.addChild("dru");

				// <dru fa="..." fps="..."/>
				xmlbuilder.addAttribute("fa", String.valueOf(templateUnitAxis),
						false);
				xmlbuilder.addAttribute("fps",
						String.valueOf(templateUnitPosition), false);
				xmlbuilder.closeElement();
			}
			// <dme>
			xmlbuilder.addChild("dme");
			// <mt did="..." tp="..." />
			xmlbuilder.addChild("mt");
			// Both did and tp are written, but MetricHandler reads only did.
			xmlbuilder.addAttribute("did", targetMetric.getID(), false)
					.addAttribute("tp",
							String.valueOf(targetMetric.getType()), false);

			// Closes the open elements up to dme.
			xmlbuilder.closeElements("dme", true);

		}

	}

	protected void handleDa2(SAXSupport sax) {
		new RemoveMetricDa2Handler(sax);
	}

	/**
	 * Replaces any current metric with a new WebMetricImpl built from the ID alone.
	 */
	void setMetricUsingID(String id) {
		targetMetric = new WebMetricImpl(factory, id);

	}

	private class MetricHandler extends AbstractHandler {
		// <mt did="..." tp="..." />
		MetricHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String name, AttributesXt xtAttrs) throws SAXException {
			// Depth 1 is a direct child of dme.
			if (depth == 1) {
				if ("mt".equals(localName)) {
					String metricID = xtAttrs.getStrValue("did");
					setMetricUsingID(metricID);
				}

			}
		}

		protected void doEndElement(String namespaceURI, String localName,
				String name) throws SAXException {

		}
	}

	private class RemoveMetricDa2Handler extends Da2Handler {

		RemoveMetricDa2Handler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String name, AttributesXt xtAttrs) throws Exception {
			// Calls the base handler first, so the standard da2 children are still processed
			// before dme is checked.
			super.doStartElement(namespaceURI, localName, name, xtAttrs);
			if (depth == 1) {
				if ("dme".equals(localName)) {
					new MetricHandler(parser);
				}

			}
		}

		protected void doEndElement(String namespaceURI, String localName,
				String name) throws SAXException {
			super.doEndElement(namespaceURI, localName, name);
		}
	}

}
