package com.ralrerix.utils.config;

import com.ralrerix.utils.CustomizationInfo;

public interface ConfigurationFile {
    /**
     * loads the configuration file
     *
     * @throws ConfigException
     */
    public void load (String cfg_path) throws ConfigException;

    /**
     * Reads the file again from the path given to load(); the cache calls this to refresh an
     * entry.
     */
    public void reload () throws ConfigException;

    /**
     * saves the configuration file
     *
     * @throws ConfigException
     */
    public void save () throws ConfigException;

    /**
     * saves the configuration file
     *
     * @param ci - the customization under which to save
     * @throws ConfigException
     */
    public void save (CustomizationInfo ci) throws ConfigException;

    /**
     * loads all the existing customization files applies them to the configuration file<br>
     *
     * @throws ConfigException
     */
    public void applyCustomizations () throws ConfigException;

    /**
     * loads a particular customization file<br>
     * if the file is new, the values in the customization are applied<br>
     *
     * @param ci
     *            - a customization info
     * @throws ConfigException
     */
    public void applyCustomization (CustomizationInfo ci) throws ConfigException;

    /**
     * Turns validation on or off for later loads.
     */
    public void setUseValidation (boolean bUseValidation);

    /**
     * Tells whether validation is used.
     */
    public boolean useValidation ();

}
