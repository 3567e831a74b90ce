/*
 * Holds a metric's formula text, conditionality and aggregate-from-base flag on top of the shared
 * object info, passing 4 to the base constructor. The formula is filled either from embedded XML
 * attributes or by setters that also record whether it is a token stream. The root expression is
 * fetched on demand from the object server for the current session.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.Attributes;

class WebMetricImpl extends WebObjectInfoImpl implements WebMetric {
    private String conditionality = "";
    private String formula = "";
    private boolean aggFromBase;
    /**
     * Tells how formula is to be read: setFormula clears it and setTokenStream sets it, and both
     * overwrite the same formula field.
     */
    private boolean isTokenStream = false;

    WebMetricImpl(WebObjectsFactory factory) {
        super(factory, 4);
    }

    WebMetricImpl(WebObjectsFactory factory, String id) {
        super(factory, id, 4);
    }

    String getConditionality() {
        return conditionality;
    }

    public String getFormula() {
        return formula;
    }

    void setFormula(String value) {
        formula = value;
        isTokenStream = false;
    }

    void setTokenStream(String value) {
        formula = value;
        isTokenStream = true;
    }

    boolean isFormulaTokenStream() {
        return isTokenStream;
    }

    Boolean isAggregateFromBase() {
        return aggFromBase;
    }

    void setAggregateFromBase(boolean aggFromBase) {
        this.aggFromBase = aggFromBase;
    }

    void handleEmbedded(SAXSupport parser, Attributes attrs) {
        // SAX getValue returns null for a missing attribute, so an absent cnd or fmu replaces the
        // empty defaults with null; the token-stream flag is left unchanged.
        conditionality = attrs.getValue("cnd");
        formula = attrs.getValue("fmu");
    }

    // Returns the root expression of this metric as an XML string.
    public String getRootExpressionXML() throws WebObjectsException {
        String result = "";

        IDSSXMLObjectServer ixmlOS = WebUtils.getObjectServer();
        try {
            // Each call makes a server request with the session ID and this metric's ID; API
            // failures are wrapped in WebObjectsException.
            result = ixmlOS.GetRootExpression(this.factory
                    .getIServerSession().getSessionID(), this.getID());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        return result;
    }

}
