package com.ralrerix.web.objects.admin.monitors;

import java.util.Enumeration;
import java.util.Locale;

/**
 * A set of counters that are for a monitor.
 * 
 */
public interface Instance {
    /**
     * Returns the name for the set of counters.
     * <p>
     * NOTE: This name depends on the locale of the web machine. Using only this
     * method will produce localized names for the instance. To access a name
     * localized for another locale, use
     * {@link #getLocalizedName(Locale)}.
     * 
     * @see Instance#getName()
     * @return The name for the instance.
     * @see Instance#getLocalizedName(Locale)
     */
    String getName();

    /**
     * Returns the name for the set of counters, localized for a given locale.
     * <p>
     * NOTE: If the <tt>locale</tt> parameter is null, or if the locale is
     * invalid, the method uses the same URLLocale as the request to the
     * Intelligence Server, in order to return valid information.
     * 
     * @see Instance#getLocalizedName
     * @param locale
     *            The <tt>Locale</tt> for which to return the instance name.
     * @return The instance name for this locale, or the current setting of the
     *         locale.
     */
    String getLocalizedName(Locale locale);

    /**
     * Returns an individual counter within the collection.
     * <p>
     * NOTE: If the <tt>index</tt> parameter is out of the collection
     * boundaries, an <tt>IndexOutOfBoundsException</tt> will be thrown.
     * 
     * @see Instance#get(int)
     * @param index
     *            The index of the element to be returned.
     * @return The Counter object.
     * @throws IndexOutOfBoundsException
     *             if the specified index is out of range:
     *             <code>(index < 0 || index >= size())</code>
     */
    Counter get(int index) throws IndexOutOfBoundsException;

    /**
     * Returns the {@link Counter} objects with the given name for this
     * instance.
     * 
     * @see Instance#getItemByName(String)
     * @param name The name of the counter.
     * @return The Counter object, or null if none was found with the given name.
     * @throws IllegalArgumentException
     *             Thrown if there are multiple counters with the same name or
     *             the name is null.
     */
    Counter getItemByName(String name) throws IllegalArgumentException;

    /**
     * Returns the number of counters for this instance.
     * 
     * @see Instance#size()
     * @return The number of counters.
     */
    int size();

    /**
     * Returns whether there are any counters for this instance.
     * 
     * @see Instance#isEmpty()
     * @return True if the collection is empty.
     */
    boolean isEmpty();

    /**
     * Get this instance's counters' enumeration.
     * 
     * @see Instance#elements()
     * @return An Enumeration listing of all the elements within this collection
     *         object.
     */
    Enumeration elements();

    /**
     * Returns the description of this instance, which depends on the locale of
     * the web machine.
     * <p>
     * NOTE: Using only this method will produce localized help messages for the
     * instance. To access a name localized for another locale, use
     * {@link #getLocalizedHelpMessage(Locale)}.
     * 
     * @see Instance#getHelpMessage()
     * @return Returns the description of the instance.
     * @see Instance#getLocalizedHelpMessage(Locale)
     */
    String getHelpMessage();

    /**
     * Returns the description of this instance for a given locale.
     * <p>
     * NOTE: If the <tt>locale</tt> parameter is null, or if the locale is
     * invalid, the method uses the same URLLocale as the request to the
     * Intelligence Server, in order to return valid information.
     * 
     * @see Instance#getLocalizedHelpMessage(Locale)
     * @param locale
     *            The <tt>Locale</tt> for which to return the description of
     *            the instance.
     * @return Returns the description of the instance, or the current setting
     *         of the locale.
     */
    String getLocalizedHelpMessage(Locale locale);

    /**
     * Get the category that owns this instance.
     * 
     * @see Instance#getOwnerCategory()
     * @return The category object that owns the instance.
     */
    Category getOwnerCategory();

}
