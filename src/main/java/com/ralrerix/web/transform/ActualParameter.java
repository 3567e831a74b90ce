package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * Interface representing Style catalog actual parameter data.
 * 
 * @see StyleMapClause
 * @see StyleRequestContext
 */
public interface ActualParameter extends ConfigurationElement {

   // ////////////////////////////////////////////////////////////////////////
   //
   // Metadata methods
   //
   // ////////////////////////////////////////////////////////////////////////

   /**
    * Gets the name of the actual parameter.
    * 
    * @return The parameter name.
    */
   public String getName();

   /**
    * Gets the {@link FormalParameter} associated with this actual parameter.
    * 
    * @return The associated formal parameter.
    */
   public FormalParameter getFormalParam();

   /**
    * Gets the {@link FormalParameter} that this actual parameter would use with
    * the given {@link Transform}.
    * 
    * @param transform
    *           The transform to use in matching the actual parameter
    * @return The parameter that is matched.
    */
   public FormalParameter getFormalParam(Transform transform);

   /**
    * Sets the {@link FormalParameter} associated with this actual parameter.
    * 
    * @param param
    *           The new formal parameter for this actual parameter
    * @throws IllegalArgumentException
    *            If the parameter type is not compatible with this actual
    *            parameter.
    */
   public void setFormalParam(FormalParameter param) throws IllegalArgumentException;

   /**
    * Determines whether this actual parameter is "matched".
    * 
    * @return <tt>true</tt> if the parameter is known to be matched,
    *         otherwise <tt>false</tt>.
    */
   public boolean isMatched();

   /**
    * Determines whether the actual parameter matches for the specified
    * {@link StyleRequestContext}.
    * 
    * @param ctxt
    *           The request context to use in making the determination.
    * @return <tt>true</tt>, if the actual parameter matches. Otherwise,
    *         <tt>false.</tt>
    */
   public boolean isMatched(StyleRequestContext ctxt);

   // ////////////////////////////////////////////////////////////////////////
   //
   // Value Access methods
   //
   // ////////////////////////////////////////////////////////////////////////

   /**
    * Gets the value for this actual parameter.
    * 
    * @return The value for this actual parameter, or <tt>null</tt>.
    * @see #setValue
    */
   public Object getValue();

   /**
    * Gets the value for this actual parameter in the given request context.
    * 
    * @param context
    *           The request context to use.
    * @return The value for this actual parameter, or <tt>null</tt>.
    * @see #setValue
    */
   public Object getValue(StyleRequestContext context);

   /**
    * Sets the value of this parameter.
    * 
    * @param newValue
    *           The value of this parameter.
    * @throws IllegalArgumentException
    *            If the <tt>newValue</tt> is not compatible with the
    *            corresponding formal parameter.
    */
   public void setValue(Object newValue) throws IllegalArgumentException;

   /**
    * Determines whether the parameter has a value.
    * 
    * @return <tt>true</tt>, if the parameter has a value
    */
   public boolean hasValue();

   /**
    * Determines whether the parameter has a value for the specified
    * {@link StyleRequestContext}.
    * 
    * @param ctxt
    *           The request context to use in making the determination.
    * @return <tt>true</tt>, if the parameter has a value
    */
   public boolean hasValue(StyleRequestContext ctxt);

   // ////////////////////////////////////////////////////////////////////////
   //
   // Order methods
   //
   // ////////////////////////////////////////////////////////////////////////

   /**
    * Retrieves the order in which this parameter appears in the specification
    * of some clause.
    * 
    * @return The order of this parameter in some clause.
    */
   public int getOrder();

   /**
    * Sets the order of the parameter in a clause.
    * 
    * @param order
    *           The new order to set for the parameter.
    * @see #getOrder()
    */
   public void setOrder(int order);

   // ////////////////////////////////////////////////////////////////////////
   //
   // Source methods
   //
   // ////////////////////////////////////////////////////////////////////////

   /**
    * Gets the source name associated with this actual parameter.
    * 
    * @return The source name for this actual parameter.
    */
   public String getSource();

   /**
    * Sets the source name for this actual parameter.
    * 
    * @see #getSource()
    */
   public void setSource(String newSource);

   /**
    * Returns the catalog value associated with this actual parameter within the
    * Catalog.
    * 
    * @return The catalog value.
    */
   public String getCatalogValue();

   /**
    * Sets the catalog value associated with this actual parameter within the
    * Catalog.
    * 
    * @param newValue
    */
   public void setCatalogValue(String newValue);

}
