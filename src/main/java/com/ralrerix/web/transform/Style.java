package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * At the api level, a style is a named set of transform actual parameter values.
 * At runtime, when we chain beans and transforms together, the transform
 * for each bean is determined by the (possibly dynamic) style for that bean.
 * <br>
 * In compliance with the configuration file format which is defined by
 * the "com/ralrerix/utils/config/replacement/ConfigurationNode.dtd",
 * here is a list attributes, required for a Style element:
 * <br>
 * <ul>
 * <li> name -  the name of this style
 * <li> transformName -  the name of the
 *                       {@link com.ralrerix.web.transform.TransformDefn}
 *                       object, referenced by
 *                       {@link Style#getTransformDefn}
 * <li> layouts - a collection of
 *                {@link com.ralrerix.web.beans.compiled.layout.LayoutSetImpl}
 *                objects, which serve as metadata, required for
 *                transformation of XML data into HTML, WML or some other
 *                representation.
 * </ul>
 * <br>
 * See {@link StyleImpl} for implementation details, such as how attributes
 * and other XML node contents
 * are mapped into implementation.
 *
 * @see TransformDefn
 * @see ActualParameter
 *
 */

public interface Style
  extends ConfigurationElement {

  /**
   * Returns the name of this style
   * <br>
   *
   * @return String.
   *         If Style name is not defined, then empty string will be returned.
   */
  public String getName();

  /**
   * For internal Framework use only. Do not use.
   * @param isValidate - if false, validation isn't done.  Used with styles that aren't directly represented on the AnalysisGrid
   * <br>
   * @throws IllegalArgumentException If:
   * <li> provided style's name has length equal to zero, or
   * <li> has invalid
   * reference characters: '.', ',', ':', ';', '-', '/', '?'
   * <li> another style with such a name already exists in the catalog
   * @undocumented
   */
  public void setName(String pName, boolean isValidate) throws IllegalArgumentException;

  /**
   * Sets (or renames) name of this style
   * <br>
   *
   * @param pName String that represents the new name
   *
   * @throws IllegalArgumentException If:
   * <li> provided style's name has length equal to zero, or
   * <li> has invalid
   * reference characters: '.', ',', ':', ';', '-', '/', '?'
   * <li> another style with such a name already exists in the catalog
   */
  public void setName(String pName);

  /**
   * Returns String representing an unique reference to
   * <br>
   * {@link TransformDefn} object, associated with this Style object.
   * Once resolved, this reference can be dereferenced into actual
   * <br>
   * {@link Transform} object.
   *
   * @return
   *         If TransformDefn name is not defined, then empty string will be returned.
   */
  public String getTransformName();

  /**
   * Resolve pTransform's unique name back to the TransformDefn object,
   * <br>
   * reference to which is returned by {@link Style#getTransformDefn}.
   * Once resolved, TransformDefn, in it's turn, dereferences it's Transform
   * <br>
   * name into the Transform object.
   *
   * @param pTransform String that represents a unique TransformDefn name
   */
  public void setTransformName(String pTransform);

  /**
   * Returns the description of this style
   * <br>
   *
   * @return String that represents the description
   */

  public String getDescription();

  /**
   * Modifies the description for this style
   * <br>
   *
   * @param pDesc String to set the description to
   */

  public void setDescription(String pDesc);

  /**
   *  Returns the reference to a transformation, or in another words,
   *  an XML -> HTML or XML -> WML transformation module, which uses
   *  this style structure for implementing that transformation.
   *  Transformation module defines a set of actual parameters
   *  (see {@link ActualParameters}), which this style must supply
   *  for it to make match or look like sense in the HTML, WML or other
   *  similar world.
   *
   * @return the transform definition used by this style
   */

  public TransformDefn getTransformDefn();

  /**
   *  Changes the reference to a transformation object, which the style must
   *  supply actual parameters for.
   *
   * @param pTransform transformation module
   *
   * @throws IllegalArgumentException if provided {@link TransformDefn} object
   *         has not been named (its getName() operation has returned empty
   *         string or null).
   */

  public void setTransformDefn(TransformDefn pTransform)
      throws IllegalArgumentException;

  /**
   *  Returns the set of actual parameters, supplied by this structure
   *  to the transformation, referred by this structure.
   *
   * @return the actual parameters of this style
   */

  public ActualParameters getActualParams();

  /**
   *  Checks, if this structure feeds enough of the actual parameters into
   *  the transformation module, control over which it is assumed to pass.
   *  <br>
   *  To be specific, this routine validates actual parameters, so far as
   *  all those formal parameters, which are marked mandatory, have their
   *  values supplied and all the values supplied are well formed within
   *  the scoop of their formal parameter types.
   *  <br>
   *  Result of this operation can later be stored by the implementation
   *  class and reset upon modifications (if any) of this structure.
   *
   * @return  true if actual parameter values are okay to go;
   *          false if some of the actual parameter values are illegal for
   *          the given formal parameters world
   */

  public boolean isResolved();

  /**
   *
   * @return true if transformation, in charge of this style, is sensitive
   *         to layout descriptions, or in another words,  layout descriptions
   *         must be passed to that transformation to get it properly processed
   */

  public boolean isLayoutAware();

  /**
   *
   * @return  layout definitions, which this style must return for
   *          the layout-aware transformations. If the latter are not layout-
   *          aware, whatever this structure returns as the layout definitions
   *          is to be ignored.
   */

  public Layouts getLayouts();


  /**
   *  For mappings, this Style may have no concrete value resolution.
   *  .
   *  For example:
   *  <pre>
   *  <!-- sample style -->
   *   <Style name="Sample"  transformName="SampleTransform">
   *          <ActualParameters>
   *           <ActualParameter name="ParamA" value="xyz">
   *           </ActualParameter>
   *        <ActualParameter name="ParamB" value="abc">
   *        </ActualParameter>
   *        </ActualParameters>
   *        <Layouts layoutSourceName="builtinLayoutSource" layoutSourceDefnName="ISysOutputFormatBuiltInLayoutDefn">
   *        <Layout name="10" >
   *        <ReportMapping>
   *           <Mappings>
   *              <Mapping name="Dossier">
   *                 <Mapper name="ISysOutputFormatMapper">
   *                    <params>
   *                       <param>1024</param>
   *                    </params>
   *                 </Mapper>
   *                 <ActualParameters>
   *                    <ActualParameter name="ParamA" value="bbb">
   *                    </ActualParameter>
   *                    <ActualParameter name="ParamB" value="ccc">
   *                    </ActualParameter>
   *                 </ActualParameters>
   *              </Mapping>
   *           </Mappings>
   *        </ReportMapping>
   *        </Layout>
   *        </Layouts>
   *  </Style>
   *  </pre>
   *  <br>
   * <br>
   * Style is resolved upon it
   * maps given parameter, which may be the name of MapperDefn object to one of
   * the maps defined by this Style.
   * <br>
   * Basic implementation of this interface resolves the given name to
   * the first matching in a collection of style maps, retrieved through
   * #getStyleMaps(). If no matching maps found, this object is a
   * virtual map to itself.
   *
   * @param pContext -
   *            the request context used to resolve the map
   *
   * @return - true, if there is a matching map for the context
   */
  public boolean isResolved(StyleRequestContext pContext);
}
