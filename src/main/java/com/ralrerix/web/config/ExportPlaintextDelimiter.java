/*
 * Models one plain-text export delimiter as a configuration element keyed by its "key" attribute.
 * Its label comes from a message id or a literal description, and its delimiter value is kept as
 * the node value rather than as an attribute.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.beans.Messages;

import org.w3c.dom.Node;

/**
 * The ExportPlaintextDelimiter class and XML node represents a valid non-printing delimiter
 * used by the user for exporting in plain text format.
 *
 */
public class ExportPlaintextDelimiter extends AbstractConfigurationElement {

    public static final String NODE_EXPORT_PLAINTEXT_DELIMITER = "export-plaintext-delimiter";
    
    public static final String ATT_KEY = "key";
    public static final String ATT_DESC_ID = "desc-id";
    public static final String ATT_DESC = "desc";

    public ExportPlaintextDelimiter() {
        setNodeName(NODE_EXPORT_PLAINTEXT_DELIMITER);
    }

    protected String getKeyAttribute() {
        return ATT_KEY;
    }

    public ExportPlaintextDelimiter(Node node) {
        // Runs the default constructor first so the node name is already set when the XML node is
        // loaded.
        this();
        initFromXML(node);
    }

    public String getMessage(Messages rm) {
        // A non-empty desc-id wins and is resolved through the messages bundle. A null or empty id
        // falls back to the desc attribute, which may itself be null.
        if (getDescriptorID() != null && getDescriptorID().length() > 0) {
            return rm.getString(getDescriptorID());
        } else {
            return getDescription();
        }
    }

    public void setKey(String value) {
        setStrAttribute(ATT_KEY, value);
    }

    public String getDescriptorID() {
        return getStrAttribute(ATT_DESC_ID);

    }

    public void setDescriptorID(String value) {
        setStrAttribute(ATT_DESC_ID, value);

    }

    public String getDescription() {
        return getStrAttribute(ATT_DESC);
    }

    public void setDescription(String value) {
        setStrAttribute(ATT_DESC, value);
    }

    /**
     * Reads the node value, not an attribute.
     */
    public String getValue() {
        return getNodeValue();
    }

    public void setValue(String value) {
        setNodeValue(value);
    }
    protected boolean useNodeValue() {
        return true;
    }
}
