package com.ralrerix.web.objects.rw;

/**
 * The RWSubtotal provides an abstraction for RalreRix subtotals.
 */
public interface RWSubtotal {

    /**
    * Get the type of the subtotal
    *
    * @return an integer indicating the type of subtotal
    */
    public int getType();

    /**
    * Get the name of the subtotal.
    *
    * @return the name of this RWSubtotal
    */
    public String getName();

}
