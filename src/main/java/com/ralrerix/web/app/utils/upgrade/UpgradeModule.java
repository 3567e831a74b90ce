package com.ralrerix.web.app.utils.upgrade;

/**
 * @see com.ralrerix.web.app.utils.upgrade.UpgradeManager
 */
public interface UpgradeModule {
    /**
     * Returns the name of the upgrade module.
     *
     * @return The name of the upgrade module.
     */
    String getName();

    /**
     * Returns a short description what the module does.
     *
     * @return A short description what the module does.
     */
    String getDescription();
    
    /**
     * Verifies if the UpgradeModule is enabled.
     * 
     * <p>If it's enabled it will run as part of the upgrade process, otherwise
     * it won't.
     * 
     * @return <code>true</code> if it's enabled , otherwise it's not.
     */
    boolean isEnabled();
    
    /**
     * Enables or disables the upgrade module on an upgrade task.
     * 
     * @param enable <code>true</code> to enabled it, <code>false</code> otherwise.
     * 
     * @throws IllegalArgumentException if the module does not allow changes. That's the module 
     *			is marked as critical. 
     * @see #canChangeEnabled()
     */
    void setEnabled(boolean enable) throws IllegalArgumentException; 
    
    /**
     * Verifies whether the value of <code>isEnabled()</code> can be changed.
     * 
     * @return <code>true</code> if <code>setEnable()</code> with arguments different
     * than the current status can be called, otherwise it returns <code>false</code>.
     * 
     */
    boolean canChangeEnabled();
}
