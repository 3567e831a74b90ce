package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This module loops through all files having property extension and detect differences
 * between the customization and the base folder. The difference
 * is then saved as a new .properties file in the plug-in folder.
 */
public class PropertiesModule extends AbstractModule {

    // Class name of this class.
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.upgrade.PropertiesModule";
    
    /**
     * Constructor of the module.
     * @param upgradeManager the upgrade manager.
     */
    public PropertiesModule(UpgradeManager upgradeManager) {
        super(upgradeManager);
    }

    /**
     * Processes and upgrades files having a certain type within a folder and its contained folders.
     * @param upgradeInfo the upgrade info
     */
    public void run(UpgradeInfo upgradeInfo) throws UpgradeException {
        Log.logInfo(CLASS_NAME, "run", "Start module " + getName() + ".", new Object[] { upgradeInfo });
        // Only .properties files under the base folder's WEB-INF/classes are considered. Files
        // that exist only in the customization are never visited.
        File dir = new File(upgradeInfo.getBaseFolder() + "/WEB-INF/classes");
        processDir(upgradeInfo, dir);
        Log.logInfo(CLASS_NAME, "run", "Completed module " + getName() + ".");
    }

    /**
     * Processes a folder and its subfolders recursively.
     * @param upgradeInfo the upgrade info.
     * @param dir the folder.
     */
    private void processDir(UpgradeInfo upgradeInfo, File dir) {
        Log.logInfo(CLASS_NAME, "processDir", "Start processing directory " + dir.getAbsolutePath());
        // listFiles returns null for a missing or unreadable folder, which is then skipped. The
        // filter also lets sub-folders through so that the walk can recurse into them.
        File[] files = dir.listFiles(new MyFileFilter());
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                processDir(upgradeInfo, files[i]);
            } else {
                // The path relative to the base folder is used to find the same file in the base,
                // customization and plug-in trees.
                processFile(upgradeInfo, this.getRelativePath(upgradeInfo.getBaseFolder(), files[i]));
            }
        }
        Log.logInfo(CLASS_NAME, "processDir", "Completed processing directory " + dir.getAbsolutePath());
    }

    /**
     * Upgrades a file.
     * @param upgradeInfo the upgrade info.
     * @param relativePath the path of the file.
     */
    private void processFile(UpgradeInfo upgradeInfo, String relativePath) {
        Log.logInfo(CLASS_NAME, "processFile", "Processing properties file " + relativePath);
        File baseFile = new File(upgradeInfo.getBaseFileLoader().getRealPath(relativePath));
        File customFile = new File(new FileLoader(upgradeInfo.getCustomizationFolder()).getRealPath(relativePath));
        File diffFile = new File(new FileLoader(upgradeInfo.getTargetPlugIn().getPath()).getRealPath(relativePath));

        Properties baseProperties = new Properties();

        // If the customization has no copy of the file, it was never customized and nothing is
        // written.
        if (customFile.exists()) {
            Properties customProperties = new Properties();
            Properties diffProperties = new Properties();
            
            FileInputStream initialInStream = null;
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            
            try {
                initialInStream = new FileInputStream(baseFile);
                baseProperties.load(initialInStream);
            } catch (IOException e) {
                //If the properties file doesn't exist in the base folder this module is of no use.
                //Hence a runtime exception is thrown.
                Log.logError(CLASS_NAME, "processFile", "Properties file doesn't exist in the base folder. " + relativePath);
                // This is unchecked, so it ends the whole module run rather than skipping just
                // this file.
                throw new IllegalArgumentException("Properties file doesn't exist in the base folder. " + relativePath);
            } finally {
                if (initialInStream != null) {
                    try { initialInStream.close(); } catch (IOException e) {}
                }
            }
            
            try {
                inStream = new FileInputStream(customFile);
                customProperties.load(inStream);
            } catch (IOException e) {
                //The customized properties file could not be read, so there is nothing to compare.
                Log.logWarning(CLASS_NAME, "processFile", "Properties file " + relativePath + " didn't exist in the old customization folder. No deltas will be calculated.");
                // The stream is still closed by the finally block before the method returns.
                return;
            } finally {
                if (inStream != null) {
                    try { inStream.close(); } catch (IOException e) {}
                }
            }
            
            Enumeration enumer = customProperties.keys();
            String key;
            String baseProp;
            String customProp;

            // Only keys present in the customization are compared, so keys the customer removed
            // are not recorded. A key found only in the customization has a null base value,
            // counts as different, and is kept. For example, base a=1,b=2 and custom a=1,b=3,c=4
            // give the delta b=3,c=4.
            while (enumer.hasMoreElements()) {
                key = (String) enumer.nextElement();
                baseProp = baseProperties.getProperty(key);
                customProp = customProperties.getProperty(key);

                //A value that differs from the base one was changed by the customer.
                if (StringUtils.isNotEqual(baseProp, customProp)) {
                    diffProperties.setProperty(key, customProp);
                }
            }

            // No differences means no file is written in the plug-in.
            if(diffProperties.size() > 0) {
                if( !diffFile.exists() ) {
                    // Parent folders are created so that the output stream can open the file.
                    diffFile.getParentFile().mkdirs();
                }

                try {
                    // A null comment means the stored file gets only the timestamp header that
                    // Properties.store writes.
                    diffProperties.store(outStream = new FileOutputStream(diffFile), null);
                } catch (IOException e) {
                    Log.logError(CLASS_NAME, "processFile", "Could not save properties file in plugin folder.", e);
                } finally {
                    if (outStream != null) {
                        try { outStream.close(); } catch (IOException e) {}
                    }
                }
            }
        }
    }

    /**
     * Returns the name of the module.
     * @return name of the module.
     */
    public String getName() {
        return "Properties";
    }

    /**
     * Returns the description of the module which typically reproduces what the module does.
     * @return description of the module.
     */
    public String getDescription() {
        return "This module loops through all properties files, identifies differences, and saves the differences in the plugin.";
    }

    private static class MyFileFilter implements FileFilter {
        public boolean accept(File file) {
            return file.isDirectory() || file.getName().endsWith(".properties");
        }
    }
}
