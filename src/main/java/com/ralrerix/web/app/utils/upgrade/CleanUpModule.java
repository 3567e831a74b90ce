package com.ralrerix.web.app.utils.upgrade;

import java.io.File;

/**
 * This module cleans up any file that has been marked for being moved during the whole process.
 */
public class CleanUpModule extends AbstractModule
{
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.upgrade.CleanUpModule";
    
    public CleanUpModule(UpgradeManager manager)
    {
        super(manager);
    }
    
    public void run(UpgradeInfo info)
    throws UpgradeException
    {
        Log.logInfo(CLASS_NAME, "run", "Start module "+getName() +".", new Object[] {info});
        // Remove the marks of the marked files.
        restoreMarkedFiles(info);
        
        Log.logInfo(CLASS_NAME, "run", "Completed module "+getName()+".");
    }
    
    /**
     * Clean-up always stays enabled, so setEnabled(false) throws.
     */
    public boolean canChangeEnabled()
    {
        return false;
    }
  

    private void restoreMarkedFiles(UpgradeInfo info)
    {
        Log.logInfo(CLASS_NAME, "restoreMarkedFiles", "Start restoring marked files.");
        File fileToUpgrade = new File(info.getCustomizationFolder());
        processDir(info, fileToUpgrade);
        Log.logInfo(CLASS_NAME, "restoreMarkedFiles", "Completed restoring marked files.");
    }
    private void processDir(UpgradeInfo info, File f)
    {
        Log.logInfo(CLASS_NAME, "processDir", "Start processing "+f.getAbsolutePath());
        // listFiles() returns null when the folder is missing or cannot be read, and the loop
        // below is then skipped.
        File[] files = f.listFiles();
        if (files != null)
        for (int i=0; i< files.length; i++)
        {
            if (files[i].isDirectory())
            {
                processDir(info,files[i]);
            }
            else
            {
                processFile(files[i]);
            }
        }
        Log.logInfo(CLASS_NAME, "processDir", "Completed processing "+f.getAbsolutePath());
    }
    
    private void processFile(File file)
    {
        // Only files the manager reports as marked are touched; the mark is removed only when a
        // manager is present.
        if (UpgradeManager.isMarked(file.getPath()))
        {
            if (getUpgradeManager() != null)
            {
                getUpgradeManager().removeMark(file.getPath());
            }
        }
    }

    public String getName()
    {
        return "Clean-up";
    }
    
    public String getDescription()
    {
        return "This module performs clean-up taks.";
    }
    

}
