package com.ralrerix.web.config;

/**
 * ConfigurationElement implementation for an <code>&lt;altConnection&gt;</code>
 * node within a <code>&lt;db&gt;</code> node of <code>config.xml</code>.
 * 
 */
public class AltConnectionInfo extends ConnectionInfo
{
    /**
     * name of XML node this info class represents
     */
    public final static String NODE_CONNECTION = "altConnection";

    /**
     * Default constructor.
     */
    public AltConnectionInfo()
    {
        // Reuses ConnectionInfo's attributes and its connStr key. Only the XML node name changes,
        // so these entries stay apart from plain connection nodes.
        super();
        setNodeName(NODE_CONNECTION);
    }

}
