package com.ralrerix.web.objects.admin.monitors;

/**
 * Represents a database connection on an Intelligence Server. 
 * Instances of this object represent info about a database connection.
*/
public interface DBConnection {

    /**
     * Gets the value of the tag attribute dbcno.
     * 
     * @return The number of the database connection
     */
    int getDBConnectionNumber();
    
    /**
     * Gets the value of the tag attribute dbcs.
     * 
     * @return The status of a database connection instance
     */
    int getStatus();
    
    /**
     * Gets the value of the tag attribute dbi.
     * 
     * @return The instance name of the database connection
     */     
    String getInstanceName();
    
    /**
     * Gets the value of the tag attribute un.
     * 
     * @return The user name for the database connection
     */
    String getUserName();
    
    /**
     * Gets the value of the tag attribute ln.
     * 
     * @return The DB login for the database connection
     */
    String getLoginName();
    
    /**
     * Gets the value of the tag attribute server_name.
     * 
     * @return The server name for the database connection
     */
    String getServerName();
    
    /**
     * Gets the value of the tag attribute dbcid.
     * 
     * @return The ID of the database connection
     */
    String getConnectionID();
    
    /**
     * Gets the value of the tag attribute dbcname.
     * 
     * @return The name of the database connection
     */
    String getConnectionName();
}
