package com.ralrerix.web.app.utils.upgrade;

import java.io.File;

/**
 * AbstractModule with helper functions to implement UpgradeModule
 */
public abstract class AbstractModule  implements UpgradeModule
{
    private UpgradeManager _manager;
    private boolean _isEnabled = true;

    protected AbstractModule(UpgradeManager manager)
    {
        super();
        _manager = manager;
    }
    
    public abstract void run(UpgradeInfo info) throws UpgradeException;
    
    protected UpgradeManager getUpgradeManager()
    {
        return _manager;
    }
    
    public boolean isEnabled()
    {
        return _isEnabled;
    }

    public void setEnabled(boolean isEnabled)
    {
        // Setting the current value again is allowed even when canChangeEnabled() is false; only a
        // real change is refused.
        if (isEnabled == _isEnabled)
        {
            return; // nothing to do
        }
        
        if (!canChangeEnabled())
        {
            throw new IllegalArgumentException("You cannot change the enabled of this module.");
        }
        
        _isEnabled = isEnabled;
    }

    /**
     * Subclasses return false here to keep a module always in its current state.
     */
    public boolean canChangeEnabled()
    {
        return true;
    }

    /**
     * Returns the path relative to baseDirectory
     * @param baseDirectory
     * @param file
     * @return Relative path to baseDirectory
     * @throws IllegalArgumentException if the baseDirectory is not an ancestor of file
     */
    protected String getRelativePath(String baseDirectory, File file) 
        throws IllegalArgumentException
    {
        String baseFName = new File(baseDirectory).getAbsolutePath();
        String filePath = file.getAbsolutePath();
        // This is a plain prefix test on absolute paths, so base "/a/b" also accepts "/a/bc/x",
        // returning "c/x".
        if (filePath.startsWith(baseFName))
        {
            // The result keeps its leading separator: base "/a" and file "/a/b/c.xml" give
            // "/b/c.xml".
            return filePath.substring(baseFName.length());
        }
        throw new IllegalArgumentException("File '"+filePath + " should be a child of "+baseDirectory);
    }
}
