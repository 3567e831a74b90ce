/*
 * Defines a grid or graph unit in a document. It binds to a data set and exposes its view
 * instance, view filter, limits and visualization settings. It also manages user metrics, controls
 * and sets of associated nodes grouped by category. Controls can be reached either through axis
 * and unit positions or through a target ID and target type pair, so add, get and remove come in
 * matching overloads.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebVisualizationSettings;

import java.util.List;
import java.util.Set;

public abstract interface RWGridGraphDef
  extends RWUnitDef, RWTransactable
{
  public abstract RWDataSet getDataSet();

  /**
   * The effective data set and the default data set have their own getters, apart from the one set
   * through setDataSet.
   */
  public abstract RWDataSet getEffectiveDataSet();

  /**
   * One overload takes the data set key and the other takes the data set object itself.
   */
  public abstract void setDataSet(String dataSetKey);

  public abstract void setDataSet(RWDataSet dataSet);

  public abstract WebViewInstance getViewInstance();

  public abstract int getDisplayMode();

  public abstract void setDisplayMode(int displayMode);

  /**
   * This form places the metric at the given index. Both forms return the WebTemplateMetric and
   * declare IllegalArgumentException as well as WebObjectsException.
   */
  public abstract WebTemplateMetric addUserMetric(RWUserMetric userMetric, int index)
    throws IllegalArgumentException, WebObjectsException;

  public abstract WebTemplateMetric addUserMetric(RWUserMetric userMetric)
    throws IllegalArgumentException, WebObjectsException;

  public abstract WebFilter getViewFilter();

  public abstract WebVisualizationSettings getVisualizationSettings()
    throws WebObjectsException;

  /**
   * Addresses the control by axis type and unit index. The next overload addresses it by target ID
   * and target type.
   */
  public abstract RWControl addControl(String controlKey, int axisType, int unitIndex)
    throws WebObjectsException;

  public abstract RWControl addControl(String controlKey, String targetID, int targetType)
    throws WebObjectsException;

  /**
   * Looks a control up by the same target pair that addControl and removeControl accept.
   */
  public abstract RWControl getControl(String targetID, int targetType);

  public abstract void removeControl(String controlKey)
    throws WebObjectsException;

  public abstract void removeControl(String targetID, int targetType)
    throws WebObjectsException;

  public abstract WebExpression getViewLimits()
    throws WebObjectsException;

  public abstract boolean hasControls();

  public abstract String getControlKeysWithTopMost();

  public abstract List getControls();

  public abstract RWGridIfSettings getIfSettings();

  /**
   * Node sets are kept per int category, and the add and remove methods take the same category
   * argument.
   */
  public abstract Set<String> getAssociatedNodes(int category);

  public abstract void removeAssociatedNodes(Set<String> relatedNodes, int category);

  public abstract void addAssociatedNodes(Set<String> relatedNodes, int category);

  public abstract RWDataSet getDefaultDataSet();

  /**
   * Walks the unit by calling back the given RWDICVisitor.
   */
  public abstract void iterateDIC(RWDICVisitor visitor);

  /**
   * Takes a set of Integer indices for the placeholder targets to remove.
   */
  public abstract void removePlaceHolderTargets(Set<Integer> tuIndices);
}
