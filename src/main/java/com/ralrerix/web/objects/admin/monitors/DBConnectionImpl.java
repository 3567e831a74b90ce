/*
 * Holds one database connection's details, read from a server response element's attributes, and
 * returns them through getters that log the returned value at FINE level. handleDBConnectionInfo
 * must run first; until then the getters return only defaults (0 or null).
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class DBConnectionImpl implements DBConnection {

        /**
         * connectionNumber and status come from the dbcno and dbcs attributes. The string fields
         * map to dbi, un, ln, server_name, dbcid and dbcname in declaration order.
         */
        private int connectionNumber;
        private int status;
        private String instanceName;
        private String userName;
        private String loginName;
        private String serverName;
        private String connectionID;
        private String connectionName;
        
        //logging related data
        private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.DBConnectionImpl"; 
    
        /**
         * Each getter copies the field into value so the same value is logged and returned. The
         * isLoggable check avoids building the log arguments, such as this String.valueOf, when
         * FINE is off.
         */
        public int getDBConnectionNumber(){
            int value =  connectionNumber;
            final String METHOD = "getDBConnectionNumber";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", String.valueOf(value));
            }
            return value;
        
        }
        public int getStatus(){
            int value =  status;
            final String METHOD = "getStatus";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", String.valueOf(value));
            }
            return value;
        }
        
        public String getInstanceName(){
            String value =  instanceName;
            final String METHOD = "getInstanceName";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
            } 
            return value;
        
        }
        
        public String getUserName(){
            String value = userName;
            final String METHOD = "getUserName";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
            }
            return value;
        }
        
        public String getLoginName(){
            String value  = loginName;
            final String METHOD = "getLoginName";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
            }
            return value;
        }
        
        public String getServerName(){
            String value  = serverName;
            final String METHOD = "getServerName";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
            }
            return serverName;
        }
        
        public String getConnectionID(){
            String value  = connectionID;
            final String METHOD = "getConnectionID";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
            }
            return connectionID;
        }
        
        public String getConnectionName(){
            String value  = connectionName;
            final String METHOD = "getConnectionName";
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
            }
            return connectionName;
        }
        
        /**
         * Fills every field from the current element's attributes: dbcno and dbcs as ints and the
         * rest as strings. un, ln and dbcname fall back to an empty string when absent. dbi,
         * server_name and dbcid are read with no default, so how an absent one is handled is left
         * to AttributesXt.
         */
        void handleDBConnectionInfo (SAXSupport parser, AttributesXt atts) 
        throws SAXException {
                connectionNumber = atts.getIntValue("dbcno");
                status = atts.getIntValue("dbcs");
                instanceName = atts.getStrValue("dbi");
                userName =  atts.getStrValue("un","");    
                loginName =  atts.getStrValue("ln","");
                serverName = atts.getStrValue("server_name");
                connectionID = atts.getStrValue("dbcid");
                connectionName = atts.getStrValue("dbcname","");
            } 
}
