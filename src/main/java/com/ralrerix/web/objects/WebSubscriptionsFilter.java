package com.ralrerix.web.objects;

/**
 * The Class WebSubscriptionsFilter.
 * It is used for filtering subscriptions.
 */
public interface WebSubscriptionsFilter
{
    /**
     * Sets the delivery type.
     *
     * @param nDeliveryType the new delivery type
     */
    void setDeliveryType(int nDeliveryType);

    /**
     * Gets the delivery type.
     *
     * @return the delivery type
     */
    int getDeliveryType();

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    void setName(String name);

    /**
     * Gets the name.
     *
     * @return the name
     */
    String getName();

    /**
     * Clears the filter settings.
     */
    void clear();

}
