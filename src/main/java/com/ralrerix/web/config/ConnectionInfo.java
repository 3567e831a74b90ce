package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * ConfigurationElement implementation for a <code>&lt;connection&gt;</code>
 * node within a <code>&lt;db&gt;</code> node of <code>config.xml</code>.
 * 
 */
public class ConnectionInfo extends AbstractConfigurationElement
{
    /**
     * name of XML node this info class represents
     */
    public final static String NODE_CONNECTION = "connection";

    public final static String ATT_CONNSTR = "connStr";

    public final static String ATT_DRIVER = "driver";

    public final static String ATT_DRIVERFILE = "driverFile";

    /**
     * Default constructor.
     */
    public ConnectionInfo()
    {
        super();
        setNodeName(NODE_CONNECTION);
    }

    /**
     * Connections are keyed by their connection string, so identical strings map to the same
     * entry.
     */
    protected String getKeyAttribute()
    {
        return ATT_CONNSTR;
    }

    /**
     * Returns the full ODBC-style connection string attribute (not a sub-item),
     * or an empty string if it is not set.
     */
    public String getConnStr()
    {
        String connStr = getStrAttribute(ATT_CONNSTR);
        return connStr==null ? "" : connStr;
    }

    /**
     * Sets the full ODBC-style connection string attribute (not a sub-item).
     * @param connStr The connection string to set.
     */
    public void setConnStr(String connStr)
    {
        setStrAttribute(ATT_CONNSTR, connStr);
    }

    /**
     *
     * @return The value of the <code>@driver</code> node attribute. If no
     *         @driver attribute was explicitly set, returns the text found
     *         between {} braces in the <code>@connStr</code> attribute.
     */
    public String getDriver()
    {
        // An explicit driver attribute takes precedence over any driver text found inside connStr.
        String driver = getStrAttribute(ATT_DRIVER);
        if (driver == null)
        {
            // Worked example: "DRIVER={SQL Server};SERVER=x" splits on ";" to "DRIVER={SQL
            // Server}", then on "{" to "SQL Server}", then on "}" to "SQL Server". This assumes
            // the first segment contains "{". Without one, or with an empty connStr, null is
            // returned.
            String[] strparts = getConnStr().split(";");
            String[] driverparts = strparts[0].split("\\{");
            if (driverparts.length > 1)
            {
                strparts = driverparts[1].split("\\}");
                driver = strparts[0];
            }
        }

        return driver;
    }

    public void setDriver(String driver)
    {
        setStrAttribute(ATT_DRIVER, driver);
    }

    /**
     *
     * @return The value of the <code>@driverFile</code> node attribute.
     */
    public String getDriverFile()
    {
        String driverFile = getStrAttribute(ATT_DRIVERFILE);
        return driverFile==null ? "" : driverFile;
    }

    /**
     * Sets the value of the <code>@driverFile</code> node attribute.
     * @param driverfile The file name of the ODBC driver.
     */
    public void setDriverFile(String driverfile)
    {
        setStrAttribute(ATT_DRIVERFILE, driverfile);
    }
}
