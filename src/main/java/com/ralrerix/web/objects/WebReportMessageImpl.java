package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

/**
 * The message of a report instance. Its extendable parameters may carry the export options
 * ("export_options", format in "ef"), from which its export settings are made, as RWMessageImpl
 * does for documents.
 */
class WebReportMessageImpl extends WebMessageImpl implements WebReportMessage {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportMessageImpl";

	private final WebObjectsFactory factory;
	private WebReportInstance reportInstance;
	private WebReportExportSettingsImpl exportSettings;

	WebReportMessageImpl(WebObjectsFactory factory) {
		super(factory);
		this.factory = factory;
	}

	WebReportMessageImpl(WebObjectsFactory factory, String messageID) {
		super(factory, messageID);
		this.factory = factory;
	}

	WebReportMessageImpl(WebObjectsFactory factory, String messageID, WebReportInstanceImpl instance) {
		super(factory, messageID);
		this.factory = factory;
		this.reportInstance = instance;
	}

	void setInternalReportInstance(WebReportInstanceImpl instance) {
		this.reportInstance = instance;
	}

	public WebReportInstance getReportInstance() throws WebObjectsException {
		if (reportInstance == null) {
			reportInstance = factory.getReportSource().getInstance(getID());
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportInstance", "Property value", reportInstance);
		}
		return reportInstance;
	}

	WebReportExportSettingsImpl getExportSettings() {
		return exportSettings;
	}

	/**
	 * Populates this message by copying the message of its report instance, which the instance
	 * fills from the server.
	 */
	public void populate() throws WebObjectsException {
		copyContents((WebMessageImpl) getReportInstance().getMessage(true));
	}

	void handleExtendableParams(SAXSupport parser, Attributes attrs) {
		new ExtParamHandler(parser);
	}

	private class ExtParamHandler extends AbstractHandler {
		ExtParamHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
			throws Exception {
			if ("export_options".equals(localName)) {
				String format = attributes.getValue("ef");
				if (format != null && format.length() > 0) {
					exportSettings = WebReportExportSettingsFactory.getInstance()
						.createNewExportSettings(factory, Integer.parseInt(format));
					exportSettings.handleExtendableParameters(parser, attributes);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName) throws Exception {
		}
	}
}
