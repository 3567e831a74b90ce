/*
 * Reads the customization's app and sdk event definition files into one catalog and writes a
 * derived catalog into the target plug-in. run calls loadCustomEvents first and passes its catalog
 * to saveCustomEvents, skipping the save when neither file path resolves. A failure to load one
 * file is logged and does not stop the other from loading. A failure to save is rethrown as
 * UpgradeException.
 */
package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.beans.EventHandlersCatalog;

import java.io.File;

/**
 * This module performs the upgrade of the custom event definitions.
 * 
 * The module loads the custom app and sdk event files of the customization,
 * calculates what has been changed and saves that information into the
 * events catalog of the plug-in being upgraded.
 * 
 */
@SuppressWarnings("nls")
public class EventsModule extends AbstractModule {
    
    private static final String CLASS_NAME = "com.ralrerix.utils.upgrade.EventsModule";
   

    public EventsModule(UpgradeManager pMgr) {
        super(pMgr);
    }

    public void run(UpgradeInfo pInfo)
            throws UpgradeException {
        final String METHOD_NAME = "run";
        Log.logInfo(CLASS_NAME, METHOD_NAME,
                "Start module " + getName() + ".",
                new Object[] { pInfo });

        // A null catalog means neither event file path resolved, so there is nothing to save.
        EventHandlersCatalog myCustomCatalog = loadCustomEvents(pInfo);
	    
        if (myCustomCatalog != null) {
            saveCustomEvents(pInfo, myCustomCatalog);
        }
	    	    
        Log.logInfo(CLASS_NAME, METHOD_NAME, "Completed module "
                + getName() + ".");
    }    

    private EventHandlersCatalog loadCustomEvents(UpgradeInfo pInfo) {
        // A null result from either lookup is treated below as "no such file"; only both being
        // null returns early.
        String myAppEventsFile = pInfo.getCustomizationParameters().resolveConfigFilePath("appBeanEventsFile", null);
        String mySdkEventsFile = pInfo.getCustomizationParameters().resolveConfigFilePath("mdBeanEventsFile", null);
        if (myAppEventsFile == null && mySdkEventsFile == null){
            Log.logInfo(CLASS_NAME, "loadCustomEvents", "No custom event definitions were found.");
            return null;
        }
        EventHandlersCatalog myCustomCatalog = new EventHandlersCatalog();
        // The catalog reads through the customization's file loader.
        myCustomCatalog.setFileLoader(pInfo.getCustomizationFileLoader());
        
        if (myAppEventsFile == null) {
            Log.logInfo(CLASS_NAME, "loadCustomEvents", "No custom app events were found.");
        }
        else {
            Log.logInfo(CLASS_NAME, "loadCustomEvents", "Found custom app events: " + myAppEventsFile);
            try {
                // Both files load into this one catalog, the app events first and then the sdk
                // events.
                myCustomCatalog.load(myAppEventsFile);
                if (this.getUpgradeManager() != null){
                    // The file is marked only after a successful load, and only when a manager is
                    // attached. A ConfigException skips the mark, so a file that failed to load
                    // stays unmarked.
                    this.getUpgradeManager().markFile(pInfo, myAppEventsFile, "/WEB-INF/xml/~upgraded/");
                }
            } catch (ConfigException e) {
                Log.logError(CLASS_NAME, "loadCustomEvents", "Error loading custom app-events", e);
            }
        }
        if (mySdkEventsFile == null) {
            Log.logInfo(CLASS_NAME, "loadCustomEvents", "No custom sdk events were found.");
        }
        else {
            Log.logInfo(CLASS_NAME, "loadCustomEvents", "Found custom sdk events: " + mySdkEventsFile);
            try {
                myCustomCatalog.load(mySdkEventsFile);
                if (this.getUpgradeManager() != null){
                    this.getUpgradeManager().markFile(pInfo, mySdkEventsFile, "/WEB-INF/xml/~upgraded/");
                }
            } catch (ConfigException e) {
                Log.logError(CLASS_NAME, "loadCustomEvents", "Error loading custom sdk-events", e);
            }
        }
        return myCustomCatalog;
    }    

	private void saveCustomEvents(UpgradeInfo pInfo, EventHandlersCatalog pCustomCatalog) throws UpgradeException {
		try {
			
			// The saved catalog is the result of deltas, called on a new empty catalog with the
			// custom catalog as its argument, rather than the custom catalog itself.
			EventHandlersCatalog myUpgradedCatalog = (EventHandlersCatalog) new EventHandlersCatalog().deltas(pCustomCatalog);
			
			String myPath = pInfo.getTargetPlugIn().getPath();
			Log.logInfo(CLASS_NAME,
			        "saveCustomEvents",
			        "Saving custom events definition into: " 
			        + myPath + File.separator + pInfo.getTargetParameters().getEventsCatalogPath()); //$NON-NLS-1$
			// Both loader roots are the plug-in path, so saveFlatXML writes the events catalog
			// path relative to the target plug-in.
			myUpgradedCatalog.setFileLoader(new FileLoader(myPath, myPath));
			myUpgradedCatalog.saveFlatXML(pInfo.getTargetParameters().getEventsCatalogPath());
		} catch (ConfigException e) {
		    Log.logError(CLASS_NAME,
		            "saveDeltas", "Error while saving ralrerix.xml. Upgrade will be aborted."); //$NON-NLS-1$			
			// Unlike load errors, a save error leaves this method and run as an UpgradeException.
			throw new UpgradeException(e);
		}
	}    	
    
    public String getDescription() {
        return "This module upgrades modifications to the web.xml to the " +
        		"new ralrerix.xml";
    }
    
    
	public String getName() {
		return "Web XML";
	}


}
