/*
 * Saves a parsed metric by building its XML itself and sending it to the object server's
 * ParseMetricAndAttribute call. saveAs works out the flags, and gives a new metric without an ID a
 * fresh GUID. The three-argument parseMetric serializes the metric, its token stream and its local
 * symbol folder. The six-argument one sends these and parses the reply back into this object. The
 * superclass's private isNew and tokenStream fields are read by reflection through getField.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.lang.reflect.Field;

/**
 * Parsed metric that builds its own XML for saving through the Intelligence Server.
 */
public class GI2WebParsedMetricImpl extends WebParsedMetricImpl {

    public GI2WebParsedMetricImpl(WebObjectsFactory factory, String str) {
        super(factory, str);
    }

    @Override
    public void saveAs(String folderId, boolean addToHistoryList, int userOptions) throws WebObjectsException {
        // A new metric with a null or empty ID gets a generated GUID before that ID is written
        // into the XML and sent to the server.
        if (isNew() && StringUtils.isEmpty(getID())) {
            setID(GUID_Generator.getGUID());
        }

        // Flags start at 16, with 1 added for a new metric and 32 when adding to the history list;
        // a new metric saved to history gives 16 | 1 | 32 = 49, and an existing one without
        // history stays 16.
        int flags = 16;
        if (isNew()) {
            flags |= 1;
        }

        if (addToHistoryList) {
            flags |= 32;
        }

        parseMetric(flags, userOptions, folderId);
    }

    /**
     * Sends the session, message, object, type and form IDs along with the three XML parts.
     * WebParsedMetricParser then writes the reply into this same metric. An MSTRWebAPIException
     * from any step in the try block is rethrown as WebObjectsException.
     */
    private void parseMetric(String metricXml, String tokenStreamXml, String symbolFoldXml, int flags, int userOptions, String folderId)
        throws WebObjectsException {

        String xml;

        try {
            IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();

            String sessionId = getFactory().getIServerSession().getSessionID();
            String messageId = getMessageID();
            String objectId = getID();
            int objectType = getType();
            String formId = getFormId();

            xml = objectServer.ParseMetricAndAttribute(sessionId, messageId, objectId, objectType, metricXml, tokenStreamXml, symbolFoldXml, flags, userOptions, folderId, formId);

            WebParsedMetricParser parser = new WebParsedMetricParser(getFactory(), WebTokenStreamParser.XMLOriginType.BACKEND, xml, this);
            parser.parse();
        } catch (MSTRWebAPIException ex) {
            throw new WebObjectsException(ex);
        }
    }

    /**
     * Each part gets its own buffer and builder; the token stream and symbol folder parts stay
     * null when absent, and those nulls are passed on as they are.
     */
    private void parseMetric(int flags, int userOptions, String folderId) throws WebObjectsException {
        StringBuffer xmlBuffer = new StringBuffer();
        WebXMLBuilder builder = new WebXMLBuilder(xmlBuffer, true);
        buildScaledDownXML(builder);
        String metricXml = builder.getBuffer().toString();
        String tokenStreamXml = null;

        // access private field WebParsedMetricImpl.tokenStream
        WebTokenStreamImpl tokenStream = (WebTokenStreamImpl) getObjectFieldValue("tokenStream");

        if (tokenStream != null) {
            xmlBuffer = new StringBuffer();
            builder = new WebXMLBuilder(xmlBuffer, true);
            tokenStream.buildXML(builder);
            tokenStreamXml = builder.getBuffer().toString();
        }
        String symbolFoldXml = null;

        if (getLocalSymbolFolder() != null) {
            xmlBuffer = new StringBuffer();
            builder = new WebXMLBuilder(xmlBuffer, true);
            buildLocalSymbolFolerXML(builder);
            symbolFoldXml = builder.getBuffer().toString();
        }

        parseMetric(metricXml, tokenStreamXml, symbolFoldXml, flags, userOptions, folderId);
    }

    /**
     * Reads the superclass's private isNew field by reflection; if the field cannot be found, a
     * RuntimeException is thrown.
     */
    public boolean isNew() {
        // access private field WebParsedMetricImpl.isNew
        return getBooleanFieldValue("isNew");
    }

    /**
     * The two final closeElement calls close mi and then mt, so the data type, formats and
     * subtotals sit inside mi after the in and mprs elements.
     */
    private void buildScaledDownXML(WebXMLBuilder xml) {
        xml.addChild("mt"); // metric root
        xml.addChild("mi").addAttribute("rfd", 0); // metric info

        xml.addChild("in"); // info nodes

        buildOis(xml); // object infos

        xml.closeElement(); // info nodes - "in"
        xml.addChild("mprs"); // metric properties
        xml.addAttribute("macj", getAllChildrenJoin());
        xml.addAttribute("mtp", getMetricType());
        xml.addAttribute("mstl", getDecomposable());
        xml.addAttribute("afb", getAggregateFromBase());
        xml.addAttribute("sfb", getSubtotalFromBase());
        xml.closeElement(); // metric properties - "mprs"
        if (getDataType() != null) {
            ((WebDataTypeImpl) getDataType()).buildXML(xml);
        }

        if (getHeaderFormat() != null) {
            ((WebFormatImpl) getHeaderFormat()).buildXMLBody(xml);
        }

        if (getGridFormat() != null) {
            ((WebFormatImpl) getGridFormat()).buildXMLBody(xml);
        }

        // Each subtotal becomes an msb holding sbdm for its definition and sbim for its
        // implementation, each present only when non-null; a null subtotal list leaves out msbs
        // entirely.
        if (getSubtotals() != null) {
            xml.addChild("msbs");
            for (WebMetricSubtotal subtotal : getSubtotals()) {
                xml.addChild("msb");
                if (subtotal.getDefinition() != null) {
                    xml.addChild("sbdm");
                    ((WebObjectInfoImpl) subtotal.getDefinition()).buildObjectNode(xml);
                    xml.closeElement();
                }
                if (subtotal.getImplementation() != null) {
                    xml.addChild("sbim");
                    ((WebObjectInfoImpl) subtotal.getImplementation()).buildObjectNode(xml);
                    xml.closeElement();
                }
                xml.closeElement();
            }

            xml.closeElement();
        }

        xml.closeElement();
        xml.closeElement();
    }

    private void buildLocalSymbolFolerXML(WebXMLBuilder xml) {
        // The null check is repeated so this method writes nothing when there is no symbol folder.
        if (getLocalSymbolFolder() != null) {
            xml.addChild("lsymfd");
            xml.addRawXML(getLocalSymbolFolder().getXML(true));
            xml.closeElement();
        }
    }

    /**
     * The metric itself is written as oi with id 0, then every non-null subtotal definition and
     * implementation is added through addOi.
     */
    private void buildOis(WebXMLBuilder xml) {
        buildOi(xml, 0);
        if (getSubtotals() != null) {
            for (WebMetricSubtotal subtotal : getSubtotals()) {
                if (subtotal.getDefinition() != null) {
                    ((WebObjectInfoImpl) subtotal.getDefinition()).addOi(xml, false);
                }

                if (subtotal.getImplementation() != null) {
                    ((WebObjectInfoImpl) subtotal.getImplementation()).addOi(xml, false);
                }
            }

        }
    }

    // the short description is truncated to 250 characters, the full text goes into the comments element
    private void buildOi(WebXMLBuilder builder, int i) {
        String description = getDescription();
        // Keeps the untruncated text for the nested comments element.
        String longDescription = description;
        if (description != null && description.length() > 250) {
            description = description.substring(0, 247) + "...";
        }

        builder.addChild("oi");
        builder.addAttribute("id", i);
        builder.addAttribute("n", getName());
        builder.addAttribute("des", description);
        builder.addAttribute("did", getID());
        builder.addAttribute("tp", getType());
        builder.addAttribute("stp", getSubType());
        // The outer comments element carries cn=1 and wraps an inner comments element holding the
        // text; the three closes end the inner comments, the outer comments and oi.
        builder.addChild("comments");
        builder.addAttribute("cn", 1);
        builder.addChild("comments");
        builder.addText(longDescription);
        builder.closeElement();
        builder.closeElement();
        builder.closeElement();
    }

    // reads a private boolean field of WebParsedMetricImpl via reflection
    private boolean getBooleanFieldValue(String fieldName) {
        try {
            Field field = getField(fieldName);
            // getBoolean throws IllegalArgumentException if the named field is not a boolean.
            boolean value = field.getBoolean(this);
            return value;
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    // reads a private field of WebParsedMetricImpl via reflection
    private Object getObjectFieldValue(String fieldName) {
        try {
            Field field = getField(fieldName);
            Object value = field.get(this);
            return value;
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only fields declared on WebParsedMetricImpl itself are searched, not this subclass or
     * further ancestors; the field is made accessible, and an unknown name becomes a
     * RuntimeException.
     */
    private Field getField(String fieldName) {
        try {
            Field field = WebParsedMetricImpl.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException ex) {
            throw new RuntimeException(ex);
        }
    }
}
