/*
 * Adds two template-only format slots to the inherited format container: a data format under type
 * code 7 and a report format under type code 6. The getters fill each slot lazily through the
 * inherited checkAndRetrieveFormat and cache the result in the field. retrieveFormat routes codes
 * 6 and 7 to these slots and all other codes to the parent. handleFmt rebuilds slots from parsed
 * XML by element name, and buildXMLBody writes the inherited formats first, then data, then
 * report.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

class WebTemplateFormatContainerImpl extends WebFormatContainerImpl implements WebTemplateFormatContainer {
    private WebFormatImpl dataFormat;
    private WebFormatImpl reportFormat;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateFormatContainerImpl";

    WebTemplateFormatContainerImpl(WebObjectsFactory factory, WebTemplateImpl parent) {
        super(factory, parent);
    }

    public WebFormat getDataFormat() {
        // The result of checkAndRetrieveFormat is stored back in the field, so later calls,
        // retrieveFormat without create and buildXMLBody all see the same object.
        dataFormat = checkAndRetrieveFormat(dataFormat, 7);

        return dataFormat;
    }

    public WebFormat getReportFormat() {
        reportFormat = checkAndRetrieveFormat(reportFormat, 6);
        return reportFormat;
    }

    /**
     * Both slots are cleared before the parent resets, so the next getter call goes through
     * checkAndRetrieveFormat again.
     */
    void reset() {
        dataFormat = null;
        reportFormat = null;
        super.reset();
    }

    /**
     * The data format follows the flag, but the report format is set to false whatever value is
     * passed.
     */
    public void setDefaultFormats(boolean isDefaultFormat) {
        setDefaultFormat(7, isDefaultFormat);

        setDefaultFormat(6, false);

        super.setDefaultFormats(isDefaultFormat);
    }

    /**
     * Codes 1 to 4, 6 and 7 map to element names; 5 and any other code throw. handleFmt matches
     * these same strings, so the two methods must be changed together.
     */
    String translateTypeToName(int type) {
        String name;
        switch (type) {
        case 1:
            name = "template_header_format";
            break;
        case 2:
            name = "template_header_values_format";
            break;
        case 3:
            name = "template_subtotal_headers_format";
            break;
        case 4:
            name = "template_subtotal_values_format";
            break;
        case 6:
            name = "template_report_format";
            break;
        case 7:
            name = "template_data_format";
            break;
        default:
            throw new UnsupportedOperationException("Format Type " + type + " not supported.");
        }
        return name;
    }

    /**
     * With create true the getter runs and may fill the slot; with false the raw field is returned
     * and may be null.
     */
    WebFormat retrieveFormat(int type, boolean create) {
        WebFormat f;
        switch (type) {
        case 7:
            f = (create) ? getDataFormat() : dataFormat;
            break;
        case 6:
            f = (create) ? getReportFormat() : reportFormat;
            break;
        default:
            f = super.retrieveFormat(type, create);
        }
        return f;
    }

    /**
     * Each known name replaces its slot with a new format from createFormat, which then reads the
     * attributes; an unknown name only logs a warning and leaves every slot as it was.
     */
    void handleFmt(SAXSupport sax, String fmtType, AttributesXt attributes) throws SAXSupportException {
        if ("template_header_format".equals(fmtType)) {
            headerFormat = createFormat(fmtType);
            headerFormat.handleFmt(sax, attributes);
        } else if ("template_header_values_format".equals(fmtType)) {
            gridFormat = createFormat(fmtType);
            gridFormat.handleFmt(sax, attributes);
        } else if ("template_subtotal_headers_format".equals(fmtType)) {
            subtotalHeaderFormat = createFormat(fmtType);
            subtotalHeaderFormat.handleFmt(sax, attributes);
        } else if ("template_subtotal_values_format".equals(fmtType)) {
            subtotalGridFormat = createFormat(fmtType);
            subtotalGridFormat.handleFmt(sax, attributes);
        } else if ("template_data_format".equals(fmtType)) {
            dataFormat = createFormat(fmtType);
            dataFormat.handleFmt(sax, attributes);
        } else if ("template_report_format".equals(fmtType)) {
            reportFormat = createFormat(fmtType);
            reportFormat.handleFmt(sax, attributes);
        } else
            Log.logger.logp(Level.WARNING, CLASSNAME, "handleFmt", "Unknown format type encountered");
    }

    /**
     * Empty slots are skipped, so a data or report format that was never created or loaded writes
     * no XML.
     */
    void buildXMLBody(WebXMLBuilder xmlBuilder) {
        super.buildXMLBody(xmlBuilder);

        if (dataFormat != null)
            dataFormat.buildXMLBody(xmlBuilder);

        if (reportFormat != null)
            reportFormat.buildXMLBody(xmlBuilder);
    }
}
