package com.ralrerix.web.objects;

/**
 * A single named, typed property with a current value and a default value; setters may throw
 * UnsupportedOperationException.
 */
public interface WebProperty{

	/**
	 * Returns the property ID.
	 *
	 * @return ID integer specifying the identification number of the property
	 *
	 */
	public int getID();

	/**
	 * Returns the property name.
	 *
	 * @return name string specifying the name of the property
	 *
	 */
	public String getName();

   /**
	 * Returns the property type.
	 *
	 * @return Property type
	 */
	public int getType();

	/**
	 * Returns true if the value to be saved is the property's default value.
	 *
	 * @return boolean value indicating whether the new value will be
	 *       the property's default value.
	 */
	public boolean getUseDefault();

	/**
	 * Specifies whether to use the current value or the property's default
	 * value when saving.
	 *
	 * @param value true if default value to be used, false otherwise
	 */
	public void setUseDefault(boolean value) throws UnsupportedOperationException;

	/**
	 * Returns the property default value.
	 *
	 * @return default property value string
	 *
	 */
	public String getDefaultValue();

	/**
	 * Returns the property current value.
	 *
	 * @return property value string specifying user-defined current settings
	 *
	 */
	public String getValue();
   
   /**
    * Sets the property current value.
    *
    * @param value string containing the current value of the property
    */
	public void setValue(String value) throws UnsupportedOperationException;

	/**
    * Indicates if this object is dirty.
    *
    * @return boolean value indicating whether the object has been modified
    */
	boolean isDirty();

	/**
	 * Saves the modifications made to this property.
	 */
	void save() throws WebObjectsException;
    
	/**
	 * Saves the modifications made to this property using the specified session.
	 *
	 * @param session <code>WebIServerSession</code> to use
	 */
	void save(WebIServerSession session) throws WebObjectsException;
}
