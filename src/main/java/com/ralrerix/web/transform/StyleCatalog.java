package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;
import com.ralrerix.utils.config.ConfigurationFile;

/**
 * This interface controls various aspects of a style catalog. It brings
 * together all the various transform definitions, bean definitions, styles,
 * layout source definitions and the related entities that are associated with
 * this particular objects.  A StyleCatalog may be created through the StyleCatalogFactory.
 *<br>
 * In compliance with the configuration file format which is defined by
 * the "com/ralrerix/utils/config/replacement/ConfigurationNode.dtd",
 * here is a list attributes, required for the main catalog element:
 * <br>
 * <ul>
 * <li> name -  the name of this catalog
 * <li> description -  the description of this catalog
 * <li> version -  the version of this catalog
 * </ul>
 *
 */

public interface StyleCatalog
  extends ConfigurationElement, ConfigurationFile {

  /**
   *  Returns the file to where this catalog maps its hosted form of style
   *  definitions.
   *
   * @return the file name of this catalog
   */

  public String getFileName();

  /**
   *  Changes the file to where this catalog maps its hosted form of style
   *  definitions.
   *
   * @param pFileName   file name to associate with this catalog
   */

  public void setFileName(String pFileName);

  /**
   *  Retrieve the catalog name.
   *
   * @return  the catalog name.
   */

  public String getName();

  /**
   * Set the catalog name.
   *
   * @param pName  the catalog name to set to.
   */


  public void setName(String pName);

  /**
   *  Retrieve the catalog description.
   *
   * @return  the catalog description.
   */

  public String getDescription();

  /**
   * Set the catalog description.
   *
   * @param pDescription the catalog description to set to.
   */

  public void setDescription(String pDescription);

  /**
   *  Returns the collection of styles hosted by this catalog.
   *
   * @return the styles of this catalog
   */

  public Styles getStyles();

  /**
   *  Returns the collection of transform definitions hosted by this catalog.
   *
   * @return the transform definitions of this catalog
   */

  public TransformDefns getTransformDefns();

  /**
   *  Returns the collection of bean definitions hosted by this catalog.
   * Returns null if there are no bean definitions
   *
   * @return the bean definitions of this catalog
   */

  public BeanDefns getBeanDefns();

  /**
   * Retrieves the BeanDefn object given pTransformDefn.
   * If there is no bean defn for this transform defn in the catalog, then null
   * is returned.
   *<br>
   * The default behavior is to return the first suitable BeanDefn
   *
   * @param pTransformDefn Transform for which a BeanDefn is requested
   *
   * @return BeanDefn
   */
  public BeanDefn getBeanDefn(TransformDefn pTransformDefn);

  /**
   * Returns true if the StyleCatalog has changed since the last save operation
   * was performed.
   *
   * @return true if the StyleCatalog has changed since the last save operation
   * was performed.
   */
  public boolean hasChanged();

  /**
   * Save the catalog to the StyleCatalog file specified by the setFileName call or the catalog's constructor.  Actual implementation
   * details are hidden from the customer.
   *
   * @throws WebTransformException on error, when serializing the StyleCatalog info to a file
   * @see StyleCatalog#setFileName
   */
  public void save() throws WebTransformException;

  /**
   * Save the catalog to the 'pFileName' StyleCatalog file specified by the setFileName call.  Actual implementation
   * details are hidden from the customer.
   *
   * @param pFileName the name of the file to save the catalog as
   * @param pOverwrite true if the usert wants to overwrite the file.
   * @return the saved StyleCatalog.  Normally returns "this".
   * @throws WebTransformException on error, when serializing the StyleCatalog info to a file
   * @throws IllegalArgumentException If pFileName is empty or null.
   */
  public StyleCatalog saveAs(String pFileName, boolean pOverwrite) throws WebTransformException,
      IllegalArgumentException;


  /**
   *  List transform definitions that have specified name
   *  and qualifier. This may be useful when getting a collection of transform
   *  definitions to be shown to user, only if the latter:
   *
   *  <li> belongs to some group.
   *
   *  <li> has some easily recognizable feature in common with others in
   *         the collection.
   *
   * <br>
   *
   * @param pName   this operation will search for a transform definition that
   *                matches this criterion by name
   *
   * @param pQualifier
   *                could be one of predefined constants:
   * <br>
   *                TransformDefn.QUALIFY_NONE will find all transform definitions
   *                regardless of getName() operation of transform definitions;
   * <br>
   *
   * @return A collection containing all the transform definitions accepted by
   *         pName by the pQualifier rules. Returns null if the collection of
   *         transforms is empty. Returns empty Transforms collection if
   *         transormation set satisfying pName and pQualifier
   *         parameters is empty
   *
   * @throws IllegalArgumentException <li> any object cannot be a null
   *                <br>
   *                <li> if pName.length() == 0 pQualifier does not correspond
   * to any of the predefined constants
   */
  public TransformDefns listTransformDefns(String pName, int pQualifier) throws IllegalArgumentException;


  /**
   *  List styles that specify a given bean and a style category.
   *  This may be useful when getting a collection of styles, to be
   *  shown to user, only if the latter:
   * <br>
   *  <li> belongs to some group; <br>
   *  <li> has some easily recognizable feature in common with others in
   *       the collection.
   *
   * @param pName   this operation will search for a style category that matches
   *                this criterion by name
   *
   * @param pQualifier  could be one of predefined constants:
   *                TransformDefn.QUALIFY_NONE will find all transform definitions
   *                regardless of getName() operation of transform definitions;
   *
   * @return          a collection containing all the styles catalog that
   *                  match pName by the qualifier rules specified
   *                  by pQualifier
   *
   * @throws IllegalArgumentException <li> any object cannot not be a null
   *                <li> if pName.length() == 0 pQualifier does not
   *                correspond to any of the predefined constants
   */
  public Styles listStylesForBean(String pName, int pQualifier) throws IllegalArgumentException;


   /**
    *  List styles that specify a given transform definition.
    *  This may be useful when getting a collection of styles, which are
    *  associated with some transform definition in a catalog and therefore
    *  must be dereferenced from this transform definition first before
    *  removing it (if there is such a desire).
    *
    * @param pTransformDefn  transform definition, whose styles should be listed
    * @param qualifierType could be one of predefined constants:
    * <br>
    * TransformDefn.QUALIFY_NONE will find all transform definitions
    * regardless of getName() operation of transform definitions;
    * <br>
    * TransformDefn.QUALIFY_MATCH will search for a transform definition
    * <br>
    * that matches the transform definition by its name. If transform name
    * <br>
    * of pTransformDefn is empty, then such a transform definition will be
    * <br>
    * searched as if no qualifier is used
    * <br>
    * TransformDefn.QUALIFY_MATCH_OR_NULL is similar to TransformDefn.QUALIFY_MATCH
    * <br>
    * but will find also those transform definition, which have
    * <br>
    * no name
    *
    * @return         a collection containing all the styles that match
    *                 pTransformDefn transform definition by it's name and
    *                 predefined constant qualifierType
    *
    * @throws IllegalArgumentException if:
    * <br>
    *         <li> any object cannot not be a null
    *         <li> qualifierType does not correspond to any of the predefined constants
    */

  public Styles listStyles(TransformDefn pTransformDefn, int qualifierType) throws IllegalArgumentException;

    /**
     *  Removes this transform definition from the collection of styles
    * registered in the catalog. If this transform definition is used
    * by one of the styles and it's the only transform definition
    * <br>
    * satisfying those requirements, then it must not be removed,
    * <br>
    * or else the removal will affect those styles, which use
    * <br>
    * this transform definition.
    *
    * There are three possible cases:
    * <br>
    *
    * <li> there are styles that use pTransformDefn, and there are other transform definitions that
    * <br>
    * qualify for the information to be on and so can be resolved against
    * <br>
    * styles when pTransformDefn is removed.
    * <br>
    * If there are no other transform definitions registered in the catalog and pForce is true, then
    * <br>
    * affected styles must delete their transform data too;
    * <br>
    *
    * @param pTransformDefn   the transform definition to remove
    * @param pForce true to remove styles, if there are no other
    * <br>
    * transform definitions that qualify by the rules of getName() on transform names;
    * <br>
    * false to prevent removal of styles in case above. An exception must
    * <br>
    * be thrown in this case
    * @throws IllegalArgumentException if pTransformDefn is invalid
    * @undocumented
    *
    */


  public void deleteTransformDefnFromStyles(TransformDefn pTransformDefn,
                                  boolean pForce) throws
      IllegalArgumentException;

  /**
   *  Locates a transformation object by a transformation formal parameter
   *  sets, corresponding to the bean categories, returned by {@link Transform#getCategories()}.
   *  <br>
   *  Provided style category name will be matched not only with
   *  getName() on formal parameter set, but also with documented
   *  in {@link Transform#getCategories()} set of categories, for which,
   *  the styles specified by the requester can be used.
   *
   * @param pName  name of the style category to look for the formal
   *                parameter set
   *
   * @return   system catalog will be searched for formal parameter sets,
   *           which both match pName criteria and at the same time
   *           are documented as applying to those bean categories, so
   *           that
   *                  <li> either getName() returns empty string or
   *                  <li> name returned by getName() is equal to the given
   *                  one
   *
   * @throws WebTransformException If:
   * <li>no matching style found for the given style category.
   *   exception must have an appropriate explanation
   * <li> more than one matching style found for the given style category.
   *   exception must have an appropriate explanation
   * <li> style article has situated deeply too many levels down the transformation tree
  *  exception must have an appropriate explanation
   * @throws IllegalArgumentException If:
   * <li> pName is null
   * <li> pName.length() == 0
   */

  public Transform getTransformByStyle(String pName) throws IllegalArgumentException,
      WebTransformException;

  /**
   * Return the LayoutSourceDefns object listing all of the registered LayoutSourceDefn elemnts.
   * @return the LayoutSourceDefns object listing all of the registered LayoutSourceDefn elemnts.
   * @see LayoutSourceDefns
   */
  public LayoutSourceDefns getLayoutSourceDefns();

  /**
   * Return the LayoutParserDefns object listing all of the registerd LayoutParserDefn elements
   * @return the LayoutParserDefns object listing all of the registerd LayoutParserDefn elements
   * @see LayoutParserDefns
   */
  public LayoutParserDefns getLayoutParserDefns();

  /**
   * For internal Framework use only. Do not use.
   * @undocumented
   */
  public void reset() throws WebTransformException;

  /**
   * Provides the current version of the catalog
   * @return the version of the catalog
   */
  public String getVersion();

  /**
   * Get the lookup method associate with the source type
   * <br>
   * @param  pSource Source of the value to be retrieved. Caller is responsible for
   *         setting one of predefined constants. Currently valid values are:
   *         constant or preference
   * @return The lookup to be used with the specified source
   */
  public SourceLookup getSourceLookup(String pSource);


  /**
   * Assign the lookup implementation for the specified source type
   * <br>
   * @param  pSource Source of the value to be retrieved. Caller is responsible for
   *         setting one of predefined constants. Currently valid values are:
   *         constant or preference
   * @param pLookup The lookup to be used with the specified source
   */
  public void setSourceLookup(String pSource, SourceLookup pLookup);

  /**
   *  Locates a transformation object by a transformation formal parameter
   *  sets, corresponding to the bean categories, returned by {@link Transform#getCategories()}.
   *  <br>
   *  Provided style category name will be matched not only with
   *  getName() on formal parameter set, but also with documented
   *  in {@link Transform#getCategories()} set of categories, for which,
   *  the styles specified by the requester can be used.
   *
   * @param pName  name of the style category to look for the formal
   *                parameter set
   * @param pRequestContext the context of the current style request
   *
   * @return   system catalog will be searched for formal parameter sets,
   *           which both match pName criteria and at the same time
   *           are documented as applying to those bean categories, so
   *           that
   *                  <li> either getName() returns empty string or
   *                  <li> name returned by getName() is equal to the given
   *                  one
   *
   * @throws WebTransformException If:
   * <li>no matching style found for the given style category.
   *   exception must have an appropriate explanation
   * <li> more than one matching style found for the given style category.
   *   exception must have an appropriate explanation
   * <li> style article has situated deeply too many levels down the transformation tree
  *  exception must have an appropriate explanation
   * @throws IllegalArgumentException If:
   * <li> pName is null
   * <li> pName.length() == 0
   */
  public Transform getTransformByStyle(String pName, StyleRequestContext pRequestContext) throws IllegalArgumentException,
        WebTransformException;


  /**
   * Return the map assignments object for resolution of dynamic names to
   * static values.
   *
   * @return this should be non-null
   */
  public StyleMaps getStyleMaps();

  /**
   * Return the mapper definitions capable of generating concrete<br>
   * values for arbitrary names. The names are used<br>
   * {@link #getStyleMaps()} method documentation provides details.<br>
   * Generally, system will search a matching mapper based on value<br>
   * of this method's name only.
   *
   * @return this must be non-null
   */
  public MapperDefns getMapperDefns();

}
