package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * A template unit's ordered metrics; positions start at 0 and each metric also has an integer key
 * that other calls can look it up by.
 */
public interface WebTemplateMetrics {

   public WebTemplateUnit getTemplateUnit();

   //add a metric to the collection
   //metricobjectinfo - metric represented by oid
   public WebTemplateMetric add(WebObjectInfo metricObjectInfo)
      throws UnsupportedOperationException, IllegalArgumentException;

   //add a metric to the collection
   //metricobjectinfo - metric represented by oid
   //defaultPlacedOnY - if true, the metric will be placed on the Y axis, otherwise will be on the X axis
   public WebTemplateMetric add(WebObjectInfo metricObjectInfo,
      boolean defaultPlacedOnY)
      throws UnsupportedOperationException, IllegalArgumentException;

   //add a metric to the collection
   //metricobjectinfo - metric represented by oid
   //pos - user defined position of the metric in the Metrics collection of the template unit starts from 0
   public WebTemplateMetric add(WebObjectInfo metricObjectInfo,
      int pos)
      throws UnsupportedOperationException, IllegalArgumentException;


   //find metric with position idx and returns the WebTemplateMetric associated with it
   public WebTemplateMetric get(int idx)
      throws IndexOutOfBoundsException;

   //find metric with key metricKey and returns the WebTemplateMetric associated with it
   public WebTemplateMetric getItemByKey(int metricKey)
      throws IllegalArgumentException;


   // Removes a metric
   public void remove(int idx)
      throws UnsupportedOperationException, IndexOutOfBoundsException;

   // Removes a metric
   public void remove(int idx, boolean adjustColumns)
      throws UnsupportedOperationException, IndexOutOfBoundsException;

   // Removes a metric
   public void removeItemByKey(int metricKey)
      throws UnsupportedOperationException, IllegalArgumentException;

   // Removes a metric
   public void removeItemByKey(int metricKey, boolean adjustColumns)
      throws UnsupportedOperationException, IllegalArgumentException;

   // Removes all the metrics. Its possible to have unit that has no metrics
   public void clear() throws UnsupportedOperationException ;

   // Removes all the metrics. Its possible to have unit that has no metrics
   public void clear(boolean adjustColumns) throws UnsupportedOperationException ;

   // Moves the metric at index oldIdx to newIdx
   // Please see the move method in WebTemplateColumns for more explanation
   // example: move 1 to 3 : old: 0 1 2 3 new: 0 2 3 1
   public void move(int oldIdx, int newIdx)
      throws UnsupportedOperationException, IllegalArgumentException;

   // returns the number of metrics in this container
   public int size();


   // returns true if this container has no metrics
   public boolean isEmpty();

   /**
    * Looks up by key, whereas contains checks by the metric's object info.
    */
   public boolean containsKey(int metricKey);

   public boolean contains(WebObjectInfo metricObjectInfo);

   //find index of metric represented by metricObjectInfo
   public int keyOf(WebObjectInfo metricObjectInfo)
      throws IllegalArgumentException;


   // returns an enumeration of metrics in this container
   public Enumeration elements();

   //Add a subtotal to the template unit. Note that the subtotal is added
   // based on its metric position and substantotal position, not, based
   // on the subtotal key. In order to get subtotal key for this subtotal
   // use getSubtotals().items().getKey() method after template unit is
   // updated
   //
   // st: the subtotal type constant: for example - ObjectTypes.SUBTOTAL_AVG
   // metpos: the metric position for this subtotal
   // stpos: user defined subtotal position
   // For full list of subtotal types see ObjectTypes
   public void addSubtotal (int st, int metpos,
      int stpos) throws IllegalArgumentException;

   // Removes a subtotal
   // stpos - absolute position of subtotal to be removed
   public void removeSubtotal (int stpos) throws IllegalArgumentException;

   // Removes all the subtotals. More performance efficient than removing all the
   // subtotals one by one
   public void removeAllSubtotals();

   // metrics where a threshold is applied will be highlighted with a background color
   public boolean hasThresholds();
   // turns the display of thresholds on or off
   public void setShowThresholds(boolean showThresholds);
   //have the threshold been toggled on or off
   public boolean isThresholdsDisplayEnabled();
   // Returns true if toggling threshold is enabled
   public boolean canToggleThresholds() throws WebObjectsException;
   /**
    * Looks up by id string; indexOf gives the position for the same id.
    */
   public WebTemplateMetric getItemById(String id);
   public int indexOf(String id);

}
