package com.ralrerix.web.objects;

/**
 * One subtotal slot of a template; it is active only while it has an instance.
 */
public interface WebTemplateSubtotal {

    public int getType ();

    public WebMetric getDefinition ()
                             throws UnsupportedOperationException;

    public boolean isActive ();

    public int getIndex ();

    public WebSubtotalInstance getInstance ();

    /**
     * Replaces any current instance; the argument picks the kind of instance.
     */
    public WebSubtotalInstance createInstance(int binarySubtotalType);
    public void deActivate();
    
    /*
     * Display name of subtotal in GUI
     */
    public String getName();
    
    
    /**
     * @return the binary Subtotal Type used by template subtotal instance.
     */
    public int getTemplateSubtotalType();
    
    /*
     * This just for WebTemplateSubtotalGroup, others will return themselves
     * 
     */
    public WebTemplateSubtotal getSubtotalForMetric(WebMetric metric);

}
