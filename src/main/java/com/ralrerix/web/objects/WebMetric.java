/*
 * Exposes a metric's formula and its root expression as XML.
 */
package com.ralrerix.web.objects;

public interface WebMetric extends WebObjectInfo {

    public String getRootExpressionXML() throws WebObjectsException;
    
    public String getFormula();

}
