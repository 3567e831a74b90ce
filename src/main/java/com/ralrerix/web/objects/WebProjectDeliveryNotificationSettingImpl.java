/*
 * Project setting for delivery notifications whose changes carry a module ID. setValue queues the
 * change in the owning server definition's delta, keyed by the project DSSID, setting id, data
 * type and moduleID. It updates the cached value only once that append returns, and logs entry and
 * return at FINE.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebProjectDeliveryNotificationSettingImpl extends WebProjectSettingImpl{

    int moduleID;

    WebProjectDeliveryNotificationSettingImpl(WebObjectsFactory factory, WebServerDefImpl serverDef, WebProjectReferenceImpl project, int id, int valueDatatype, String value, int moduleID){
        super(factory, serverDef, project, id, valueDatatype, value);
        this.moduleID = moduleID;
    }

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectDeliveryNotificationSettingImpl";

    /**
     * Sets the value of the object.
     * @param value the value of the object.
     * @see #getValue()
     */
    public void setValue(String value){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "ENTRY", value);
        }

        try{
            ownerServerDef.getServerDefDelta().appendSetProjectDeliveryNotificationSetting(ownerProject.getProjectDSSID(), id, dataType, value, moduleID);
            // If the append throws, the cached value keeps its old content.
            this.value = value;
        }finally{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "RETURN");
            }
        }
    }

}
