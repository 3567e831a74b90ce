package com.ralrerix.web.beans;

import com.ralrerix.utils.HashList;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.platform.ParameterBuilder;

import java.util.Set;

/**
 * Base interface for all Web beans, with the basic functionality required to render and handle
 * events.
 */
public interface WebComponent {

  /**
   * Returns the name of the Web bean.
   * 
   * @return The name of the bean.
   */
  String getName();

  /**
   * Sets the name for the Web bean.
   * 
   * @param name Name of the bean.
   */
  void setName(String name);

  /**
   * @return the parent Web bean.
   */
  WebComponent getParent();

  /**
   * Sets the WebComponent as the parent of this WebComponent.
   * 
   * @param parent The WebComponent to use as the parent for this WebComponent.
   */
  void setParent(WebComponent parent);

  /** Returns the root of this WebComponent's tree. */
  WebComponent getRoot();

  /**
   * Returns the path of this WebComponent within the WebComponent tree.
   */
  String getPath();

  /**
   * Gets the underlying WebEvent for a given event ID.
   * 
   * @param eventID The event ID used to identify a given WebEvent.
   * @return The WebEvent object representing the given event.
   */
  WebEvent getWebEvent(int eventID);

  /**
   * Gets the underlying WebEvent for a given eventID.
   * 
   * @param eventID The event ID used to identify a given WebEvent.
   * @param create Specifies if a new WebEvent object should be created if none could be found
   *        matching the <code>eventID</code>.
   * @return The WebEvent object for this eventID.
   */
  WebEvent getWebEvent(int eventID, boolean create);

  /**
   * Handles the events contained in the given request keys.
   * 
   * @param keys The RequestKeys containing the possible events and arguments.
   * @throws WebException An exception was encountered handling the events.
   */
  boolean handleRequest(RequestKeys keys) throws WebException;

  /**
   * Gets the WebEventHandler associated with this WebComponent.
   * 
   * @return The WebEventHandler associated with this WebComponent.
   * @see #setWebEventHandler(WebEventHandler)
   */
  WebEventHandler getWebEventHandler();

  /**
   * Sets the WebEventHandler to be used by this WebComponent.
   * 
   * @param instance The WebEventHandler to be used by this WebComponent.
   * @see #getWebEventHandler()
   */
  void setWebEventHandler(WebEventHandler instance);

  /** Gets the total number of children for this WebComponent. */
  int getChildCount();

  /**
   * Adds the state information for all of the child WebComponents of this WebComponent.
   * 
   * @param pb {@link ParameterBuilder} for the state.
   * @param streamMode the stream mode used when building the state.
   */
  void addChildStateInfo(ParameterBuilder pb, int streamMode);

  /**
   * Adds the state information for all of the child WebComponents of this WebComponent.
   * 
   * @param pb {@link ParameterBuilder} for the state.
   */
  void addChildStateInfo(ParameterBuilder pb);

  /**
   * Gets the first child WebComponent of the given type.
   * 
   * @param componentID The type we need to match.
   * @return The matching child or <code>null</code> if none is found.
   */
  WebComponent getChildByType(int componentID);

  /**
   * Gets the first child WebComponent that is assignable to the Class specified.
   * 
   * @param interfaceClass The interface type we need to match.
   * @return The matching child or <code>null</code> if none is found.
   */
  WebComponent getChildByClass(Class interfaceClass);

  /**
   * Gets the child WebComponent with the name given.
   * 
   * @param name The name of the requested bean.
   * @return The matching child or <code>null</code> if none is found.
   * @see #getChild(int)
   * @see #searchChild(String)
   */
  WebComponent getChild(String name);

  /**
   * Gets the WebComponent at the nth index location.
   * 
   * @param index The position of the desired child. The index number is zero (0) based.
   * @return The child at the given index.
   * @see #getChild(String)
   * @see #searchChild(String)
   */
  WebComponent getChild(int index);

  /**
   * Searches the children for the WebComponent with the name provided.
   * 
   * @param name The path of the child to find.
   * @return The matching child or <code>null</code> if none is found.
   */
  WebComponent searchChild(String name);

  /**
   * Gets all children that are derived from the Class given.
   * 
   * @param interfaceClass The interface of the children that you want.
   * @param foundBeans A HashList that is populated with the found WebComponents.
   * @param includeSelf Indicates if the current WebComponent is checked as well.
   */
  void getChildrenByClass(Class interfaceClass, HashList foundBeans, boolean includeSelf);

  /**
   * Removes the given WebComponent from the bean.
   * 
   * @param bean The WebComponent to remove.
   * @return The removed WebComponent.
   */
  WebComponent removeChild(WebComponent bean);

  /**
   * Removes the WebComponent with the given name.
   * 
   * @param name The name of the WebComponent.
   * @return The removed WebComponent.
   */
  WebComponent removeChild(String name);

  /**
   * Adds a WebComponent to this bean.
   * 
   * @param name The name of the WebComponent.
   * @param bean The WebComponent to add.
   */
  void addChild(String name, WebComponent bean);

  /**
   * Sets this WebComponent's persist mode.
   * 
   * @param persistMode The selected persist mode.
   */
  void setPersistMode(int persistMode);

  /**
   * Returns this WebComponent's persist mode.
   * 
   * @see #setPersistMode
   */
  int getPersistMode();

  /**
   * Returns this WebComponent's output format.
   * 
   * @see #setOutputFormat
   */
  int getOutputFormat();

  /**
   * @return the maximum state level for the bean.
   */
  int getMaximumStateLevel();

  /**
   * @return the default state level for the bean.
   */
  int getDefaultStateLevel();

  /**
   * Sets the default state level used in calculating state.
   * 
   * @param defaultStateLevel the default state level
   * @see #getDefaultStateLevel
   */
  void setDefaultStateLevel(int defaultStateLevel);

  /**
   * Sets this WebComponent's output format.
   * 
   * @param value The selected output format.
   */
  void setOutputFormat(int value);

  /**
   * Generates markup output for this WebComponent.
   * 
   * @return The markup output for this bean.
   */
  MarkupOutput generateOutput();

  /**
   * Returns the BeanContext associated with this WebComponent bean, if any.
   * 
   * @return The BeanContext of this bean.
   */
  BeanContext getBeanContext();

  /**
   * Sets the BeanContext for this WebComponent bean.
   * 
   * @param context The BeanContext to use with this WebComponent.
   * @see #getBeanContext()
   */
  void setBeanContext(BeanContext context);

  /**
   * Sets the BeanContext for this WebComponent and its children.
   * 
   * @param context The BeanContext to be used with this WebComponent and its children.
   * @param propagate <code>true</code> to continue setting the context on children.
   * @see #getBeanContext()
   */
  void setBeanContext(BeanContext context, boolean propagate);

  /**
   * Clears out the state of this WebComponent's children.
   */
  void invalidateChildrenState();

  /**
   * Returns this WebComponent's XMLStatus.
   * 
   * @see #collectData
   * @see com.ralrerix.web.beans.EnumXMLStatus
   */
  int getXMLStatus();

  /**
   * Collects the full data for this WebComponent.
   * 
   * @throws WebBeanException Thrown if there is an exception collecting the bean data.
   */
  void collectData() throws WebBeanException;

  /**
   * Collects the minimal data for this WebComponent.
   * 
   * @throws WebBeanException Thrown if there is an exception collecting the bean data.
   */
  void collectMinimalData() throws WebBeanException;

  /**
   * Returns whether the features in the list are available.
   * 
   * @param names the features to check.
   */
  boolean isFeatureAvailable(String names);

  /**
   * Set the features manager.
   * 
   * @param features the web features.
   */
  void setFeaturesManager(WebFeatures features);

  /**
   * Returns the features manager.
   * 
   * @return The WebFeatures object.
   **/
  WebFeatures getFeaturesManager();

  /**
   * @return <code>true</code> if the bean has changed.
   */
  boolean hasChanged();

  /**
   * @return <code>true</code> if the bean has just been opened; otherwise <code>false</code>.
   */
  boolean hasJustOpened();

  /**
   * Sets the changed indicator for the bean.
   * 
   * @param state <code>true</code> to set the changed indicator.
   */
  void setChanged(boolean state);

  /**
   * Sets the changed indicator for the bean.
   * 
   * @param state <code>true</code> to set the changed indicator.
   * @param propagate Boolean value to indicate whether to propagate the <b>changed</b> flag.
   */
  void setChanged(boolean state, boolean propagate);

  /**
   * Sets a Set of names used to filter rendering.
   * 
   * @param set the valid names for the attribute generation
   */
  void setRenderingFilter(Set set);

  /**
   * @return the renderingFiltering Set
   * @see #setRenderingFilter
   */
  Set getRenderingFilter();

  /**
   * Returns whether the BeanContext of this bean is empty.
   */
  public boolean isBeanContextEmpty();

  /**
   * Sets the target bean path.
   * 
   * @param path
   * @see #getTargetBeanPath
   */
  void setTargetBeanPath(String path);

  /**
   * Returns the target bean path.
   * 
   * @return String
   */
  String getTargetBeanPath();


  /**
   * Sets the target web component.
   * 
   * @param component
   * @see #getTargetBean
   */
  void setTargetBean(WebComponent component);

  /**
   * Returns the target web component for this web component.
   */
  WebComponent getTargetBean();

  /**
   * Prepares this web component for reuse.
   */
  public void prepareForReuse();

  /**
   * Initializes this web component.
   */
  public void initBean();
}
