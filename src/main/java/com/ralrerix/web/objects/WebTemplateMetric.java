/*
 * Declares the contract for a metric placed on a template. It covers its alias, key and position,
 * the underlying metric and prompt, current-element selection, and a formula for derived metrics.
 * It also exposes formats, subtotals, thresholds and alerts, a unit limit, an aggregate-from-base
 * flag and named template unit properties. It extends the hyperlink and threshold container
 * contracts, and many mutators declare UnsupportedOperationException for cases an implementation
 * refuses.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public abstract interface WebTemplateMetric extends WebHyperLinkContainer, WebThresholdsContainer {
    public abstract String getAlias();

    public abstract void setAlias(String alias) throws UnsupportedOperationException;

    /**
     * Overload of setAlias with an extra boolean option; the one-argument form declares the same
     * exception.
     */
    void setAlias(String alias, boolean option) throws UnsupportedOperationException;

    public abstract int getKey();

    public abstract int getPosition();

    public abstract WebMetric getMetric();

    public abstract WebPrompt getPrompt();

    public abstract boolean isCurrentElement();

    public abstract void makeCurrentElement() throws UnsupportedOperationException;

    public abstract boolean isDerived();

    public abstract String getFormula() throws UnsupportedOperationException;

    /**
     * tokenStream is a boxed Boolean, so null is a legal argument and implementations must handle
     * it.
     */
    public abstract void setFormula(String formula, Boolean tokenStream)
            throws UnsupportedOperationException;

    public abstract void setFormula(String formula, Boolean tokenStream, boolean option)
            throws UnsupportedOperationException;

    public abstract void setFormula(String formula)
            throws UnsupportedOperationException;

    /**
     * These overloads add startIndex and endIndex next to the formula text, with the same optional
     * boolean variant as the plain overloads.
     */
    public abstract void setFormula(String formula, int startIndex, int endIndex, Boolean tokenStream)
            throws UnsupportedOperationException;

    public abstract void setFormula(String formula, int startIndex, int endIndex, Boolean tokenStream, boolean option)
            throws UnsupportedOperationException;

    public abstract boolean isFormulaTokenStream();

    public abstract WebFormatContainer getFormatContainer() throws UnsupportedOperationException;

    /**
     * Subtotals for this metric come as a WebTemplateMetricSubtotals collection, while
     * getTemplateSubtotals returns an untyped Enumeration.
     */
    public abstract WebTemplateMetricSubtotals getSubtotals() throws UnsupportedOperationException;

    public abstract WebObjectInfo getMetricPrompt() throws UnsupportedOperationException;

    public abstract void makeCurrentElement(int index) throws UnsupportedOperationException;

    public abstract boolean isLocked();

    public abstract void setShowThresholds(boolean show);

    public abstract Enumeration getTemplateSubtotals();

    public abstract WebThresholds getAlerts();

    public abstract WebExpression getUnitLimit();

    public abstract WebExpression getOrCreateUnitLimit();

    public abstract void setUnitLimit(WebExpression unitLimit);

    public abstract void removeUnitLimit();

    public abstract boolean hasUnitLimit();

    public abstract boolean hasThreshold();

    public abstract WebTransactableUnit getTransactableUnit();

    public abstract boolean isSmartMetric();

    public abstract boolean isSmartMetricCalculatedInBase();

    public abstract boolean hasDynamicAlias();

    /**
     * The boxed return type allows null, so unboxing it at a call site can throw
     * NullPointerException.
     */
    public abstract Boolean isAggFromBase();

    public abstract void setAggFromBase(Boolean aggFromBase);

    /**
     * Properties are addressed by a property set name plus a property name, and all three template
     * unit property methods declare WebObjectsException and IllegalArgumentException.
     */
    public abstract void setTemplateUnitProperty(String propertySetName, String propertyName, String value) throws WebObjectsException, IllegalArgumentException;

    public abstract String getTemplateUnitPropertyValue(String propertySetName, String propertyName) throws WebObjectsException, IllegalArgumentException;

    public abstract void setDefaultForTemplateUnitProperty(String propertySetName, String propertyName) throws IllegalArgumentException, WebObjectsException;
}
