package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDataSetItem;

/**
 * Working set information for a metric of a data set.
 */
interface RWWorkingSetMetric extends RWDataSetItem {

   /**
    * The metric argument may be ignored by implementations.
    */
   String getFormula(WebMetric metric);
   boolean isDerivedMetric();

}
