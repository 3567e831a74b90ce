package com.ralrerix.web.objects;

class WebMetricSubtotalImpl implements WebMetricSubtotal {
	
	/**
	 * Both stay null until set, as for subtotals that are not custom.
	 */
	private WebMetric definitionMetric;
	private WebMetric implementationMetric;
    
    /**
     * Constructor
     *
     */
    public WebMetricSubtotalImpl() {
        super();
    }

    /**
     * Get the metric that defines the custom metric.
     * @return WebMetric of the custom metric.
     * <BR>Returns null if the type of this subtotal is not CUSTOM
     */
    public WebMetric getDefinition() {
        return definitionMetric;
    }

    /**
     * Get the metric that implements the custom metric.
     * @return WebMetric of the custom metric.
     * <BR>Returns null if the type of this subtotal is not CUSTOM
     */
    public WebMetric getImplementation() {
        return implementationMetric;
    }
    
    /**
     * Sets the definition part of the custom metric.
     * @param definitionMetric
     */
    void setDefinition(WebMetric definitionMetric) {
    	// Package-private; the definition is what custom subtotal lookups compare with equals.
    	this.definitionMetric = definitionMetric;
    }
    
    /**
     * Sets the implementation part of the custom metric.
     * @param implementationMetric
     */
    void setImplementation(WebMetric implementationMetric) {
    	// Package-private; the implementation is kept separately from the definition and is not
    	// used in matching.
    	this.implementationMetric = implementationMetric;
    }
}
