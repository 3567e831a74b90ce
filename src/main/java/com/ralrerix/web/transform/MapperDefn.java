package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * Interface for representing mapper definitions from the
 * configuration.
*/
public interface MapperDefn
    extends ConfigurationElement
{
    /**
     * Gets the name of the mapper defn.
     * @return The name of this mapper Defn, as found in the name attribute.
     */
    public String getName();

    /**
     * Sets the name of the defn.
     * @param name The name of this mapper Defn, as found in the name attribute.
     */
    public void setName(String name)
        throws IllegalArgumentException;

    /**
     * Gets the name of the implementation class.
     * @return The name of the class that implements the mapper.
     */
    public String getImplClassName();

    /**
     * Sets the name of the implementation class that implements the mapper.
     * @param implClassName The class name of the class that implements the mapper.
     */
    public void setImplClassName(String implClassName);

    /**
     * Gets the localizable description for this mapperPlugin.
     * @return The localizable description for this mapper.
     */
    public String getDescription();

    /**
     * Sets the localizable description for this mapper.
     * @param description The localizable description for this mapper.
     */
    public void setDescription(String description);

    /**
     * Gets an instance of the style mapper this definition describes.
     */
    public StyleMapper getStyleMapperInstance();
}
