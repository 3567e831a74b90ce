package com.ralrerix.web.objects;

/**
 * Definition and implementation metrics of a custom subtotal.
 */
public interface WebMetricSubtotal {

    /**
     * Get the definition metric. <BR>
     * If the subtotal type is not Custom, this returns null.
     * 
     * @return the WebMetric object associated with this subtotal
     */
    public WebMetric getDefinition();

    /**
     * Get the implementation metric. If the subtotal type is not Custom, this
     * returns null.
     * 
     * @return the WebMetric object associated with this subtotal
     */
    public WebMetric getImplementation();

}
