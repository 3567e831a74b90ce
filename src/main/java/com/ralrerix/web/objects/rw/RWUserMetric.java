/*
 * User object for a metric whose formula can be read and set, either as one string or as text with
 * a stream flag. Both setters declare UnsupportedOperationException.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebMetric;

/**
 * RWUserMetric represents a metric to be added by an extended function.
 */
public interface RWUserMetric extends RWUserObject {

    String getFormula();

    void setFormula(String xmlTree) throws UnsupportedOperationException;

    void setFormula(String text, boolean stream) throws UnsupportedOperationException;

    boolean isFormulaTokenStream();

    WebFormat getFormat();

    WebMetric getMetric();

    boolean isAggregateFromBase();

    void setAggregateFromBase(boolean aggregate);

    int getDataType();
}
