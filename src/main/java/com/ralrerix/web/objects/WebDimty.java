package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Each instance of the <code>WebDimty</code> Web object stores a set of the
 * attributes and metrics (in the repository perspective of the report) that
 * define the display perspective of the grid of a report instance.
 * <p>
 * Title: WebDimty Web object
 * </p>
 * <p>
 * Description: Each instance of the <code>WebDimty</code> Web object stores a
 * set of the attributes and metrics (in the repository perspective of the
 * report) that define the display perspective of the grid of a report instance.
 * Given a <code>WebDimty</code> object, you can get, modify, add, insert, and
 * remove attributes and metrics for the dimensionality from the
 * <code>WebDimty</code> object and re-apply the updated dimensionality to the
 * report instance.
 * <p>
 * <code>WebDimty</code> Web objects are mainly used with
 * <code>WebGridReportInstance</code>, <code>WebRGBReportInstance</code>, and
 * <code>WebViewLangReportGroupInstance</code> Web objects, which are generated
 * from grid reports and text view reports. They can also be used for
 * <code>WebReportDocumentInstance</code> Web objects. You can access
 * <code>WebDimty</code> Web objects using the <code>WebDimty</code> method of
 * these <code>WebReportInstance</code> objects.
 * <p>
 * You can access the list of attributes and metrics in the
 * <code>WebDimtyUnit</code> Web object group. For grid reports, this method
 * returns all the attributes and metrics in the grid. For text view reports,
 * attributes and valid metrics appear for each report group. Note that the
 * sequence of the elements of the <code>WebDimtyUnit</code> object group is not
 * necessarily the same as the sequence in which the attributes and metrics
 * appear in the report interface (as rows and columns in a grid report or
 * within report groups in a text view report). For details on modifying the
 * order of attributes and metrics of a Grid report, see the
 * RalreRix Web Help.
 */

public interface WebDimty {

    /**
     * Determines whether the preceding prompt must be re-executed to refresh
     * the set of attributes and metrics that defines the grid or text view at
     * the level of granularity of this <code>WebDimty</code> object.
     * 
     * @return <code>true</code> if the preceding prompt must be re-executed;
     *         <code>false</code> if the preceding prompt need not be
     *         re-executed.
     */
    public boolean getCanContinue();

    /**
     * Sets whether the preceding prompt must be re-executed to refresh the set
     * of attributes and metrics that defines the grid or text view at the level
     * of granularity of this <code>WebDimty</code> object.
     * 
     * @param pCanContinue <code>true</code> if the preceding prompt must be
     *            re-executed; <code>false</code> if the preceding prompt need
     *            not be re-executed.
     */
    public void setCanContinue(boolean pCanContinue);

    /**
     * Determines whether the system follows the filtering instructions in the
     * <code>WebFiltering</code> object associated with each
     * <code>WebDimtyUnit</code> object in this <code>WebDimty</code> object.
     * 
     * @return <code>true</code> if the system follows the filtering
     *         instructions in the <code>WebFiltering</code> object associated
     *         with each <code>WebDimtyUnit</code> object; <code>false</code> if
     *         the filtering information of the <code>WebFiltering</code>
     *         objects will be ignored.
     */
    public boolean getFilterRest();

    /**
     * Sets whether the system follows the filtering instructions in the
     * <code>WebFiltering</code> object, associated with each
     * <code>WebDimtyUnit</code> object in this <code>WebDimty</code> object.
     * 
     * @param pFilterRest <code>true</code> if the system follows the filtering
     *            instructions in the <code>WebFiltering</code> object
     *            associated with each <code>WebDimtyUnit</code> object;
     *            <code>false</code> if the filtering information of the
     *            <code>WebFiltering</code> objects will be ignored.
     */
    public void setFilterRest(boolean pFilterRest);

    /**
     * Adds an attribute or metric to the dimensionality.
     * <p>
     * This method creates a new <code>WebDimtyUnit</code> object with the
     * specified key, and adds it to the dimensionality at the level of
     * granularity of this <code>WebDimty</code> object. The <code>keyOf</code>
     * method may be called to verify where the attribute or metric gets
     * inserted in the display perspective order. Next, re-apply the dimty to
     * the report instance that generated the <code>WebDimty</code> object. The
     * report instance may then be passed to the
     * <code>WebReportInstances.addInstance</code> method.
     * 
     * @param pKey The key of the <code>WebObjectInfo</code> object of the
     *            attribute or metric to be added. In other words, the
     *            <code>id</code> field of the Report Object Definition of the
     *            attribute or metric to be added, which must not have already
     *            been used within the <code>WebDimty</code> object.
     * @return The added <code>WebDimtyUnit</code> object.
     * @throws IllegalArgumentException If the specified key is the same as the
     *             one of the existing <code>WebDimtyUnit</code> objects.
     * @throws UnsupportedOperationException If the report does not support
     *             dynamic dimensionality (dynamically adding,removing, and
     *             rearranging attributes and metrics).
     */
    public WebDimtyUnit add(int pKey) throws IllegalArgumentException,
            UnsupportedOperationException;

    /**
     * Inserts an attribute or a metric to the dimensionality.
     * <p>
     * This method creates a new <code>WebDimtyUnit</code> object with the
     * specified key, and inserts it to the dimensionality at the level of
     * granularity of this <code>WebDimty</code> object at the specified
     * position of the display perspective order. The <code>keyOf</code> method
     * may be called to verify where the attribute or metric gets inserted in
     * the display perspective ordering. Next, re-apply the dimty to the report
     * instance that generated the <code>WebDimty</code> object. The report
     * instance may then be passed to the
     * <code>WebReportInstances.addInstance</code> method.
     * 
     * @param pKey The key of the <code>WebObjectInfo</code> object of the
     *            attribute or metric to be added. In other words, the
     *            <code>id</code> of the Report Object Definition of the
     *            attribute or metric to be added, which must not have already
     *            been used within the <code>WebDimty</code> object.
     * @param pIndex The index at which the attribute or metric is to be added,
     *            in the sequence of the <code>WebDimtyUnit</code> object group.
     * @return The new <code>WebDimtyUnit</code> object.
     * @throws IllegalArgumentException If the specified key is the same as one
     *             of the existing <code>WebDimtyUnit</code> objects.
     * @throws UnsupportedOperationException If the specified position is
     *             incompatible with the display perspective. For example, if
     *             the specified <code>WebDimtyUnit</code> object specifies an
     *             attribute and the preceding <code>WebDimtyUnit</code> object
     *             specifies a metric, the <code>UnsupportedOperationException
     *           </code> exception is thrown.
     *             This exception is also thrown if the report does not support
     *             dynamic dimensionality (dynamically adding, removing, and re
     *             arranging attributes and metrics).
     */
    public WebDimtyUnit add(int pKey, int pIndex)
            throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Adds an attribute or a metric to the dimensionality.
     * <p>
     * This method creates a new <code>WebDimtyUnit</code> object with a
     * specified target form, and adds it to the dimensionality at the level of
     * granularity of this <code>WebDimty</code> object. The
     * <code>keyOf</code> method may be called to verify where the Attribute
     * Form gets inserted in the display perspective ordering. Next, re-apply
     * the <code>WebDimty</code> object to the report instance that generated
     * the <code>WebDimty</code> object. The report instance may then be passed
     * to the <code>WebReportInstances.addInstance</code> method.
     * 
     * @param pObjectInfo The <code>WebObjectInfo</code> object of an Attribute
     *            Form that is to be added to the dimensionality as a target of
     *            an Attribute Display Unit representing the current (original)
     *            target form.
     * @return The new <code>WebDimtyUnit</code> object.
     * @throws IllegalArgumentException If the specified Attribute Form already
     *             exists in the dimensionality.
     * @throws UnsupportedOperationException If a <code>WebObjectSource</code>
     *             object of the current folder, dataset or report is
     *             unavailable for creating the new <code>WebDimtyUnit</code>
     *             object. This exception is also thrown when the report does
     *             not support dynamic dimensionality (dynamically adding,
     *             removing, and re arranging attributes and metrics).
     */
    public WebDimtyUnit add(WebObjectInfo pObjectInfo)
            throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Inserts an attribute form to the dimensionality.
     * <p>
     * This method creates a new <code>WebDimtyUnit</code> object with a
     * specified target, and adds it to the dimensionality at the level of
     * granularity of this <code>WebDimty</code> object. The
     * <code>keyOf</code> method may be called to verify where the Attribute
     * Form gets inserted in the display perspective ordering. Next, re-apply
     * the <code>WebDimty</code> object to the report instance that generated
     * the <code>WebDimty</code> object. The report instance may then be passed
     * to the <code>WebReportInstances.addInstance</code> method.
     * 
     * @param pObjectInfo The <code>WebObjectInfo</code> object of the
     *            Attribute Form that is not present in the report.
     * @param pIndex The index at which the Attribute Form is to be inserted, in
     *            the sequence of the <code>WebDimtyUnit</code> objects.
     * @return The new <code>WebDimtyUnit</code> object.
     * @throws IllegalArgumentException If the specified Attribute Form already
     *             exists in the dimensionality.
     * @throws UnsupportedOperationException If a <code>WebObjectSource</code>
     *             object of the current folder, dataset or report is not
     *             available for creating the new <code>WebDimtyUnit</code>
     *             object. This exception is also thrown when the report does
     *             not support dynamic dimensionality (dynamically adding,
     *             removing, and re arranging attributes and metrics).
     */
    public WebDimtyUnit add(WebObjectInfo pObjectInfo, int pIndex)
            throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Returns a <code>WebDimtyUnit</code> object in this <code>WebDimty</code>
     * object by index.
     * @param pIndex The index of the element to return. This value must be a
     *            number between zero and the size of the
     *            <code>WebDimtyUnit</code> object group.
     * @return The <code>WebDimtyUnit</code> object at the specified index
     *         position in the sequence of the <code>WebDimtyUnit</code> object
     *         group.
     * @throws IndexOutOfBoundsException If <code>pIndex < 0</code> or
     *             <code>pIndex >= size()</code>.
     */
    public WebDimtyUnit get(int pIndex) throws IndexOutOfBoundsException;

    /**
     * Returns a <code>WebDimtyUnit</code> object in this <code>WebDimty</code>
     * object by key.
     * @param pKey The key of the <code>WebObjectInfo</code> object of the
     *            element to return.
     * @return The <code>WebDimtyUnit</code> object with the specified key.
     * @throws IllegalArgumentException If the specified key was not previously
     *             added to the <code>WebDimty</code> object.
     */
    public WebDimtyUnit getItemByKey(int pKey) throws IllegalArgumentException;

    /**
     * Removes a <code>WebDimtyUnit</code> object by index.
     * <p>
     * This method throws an <code>IndexOutOfBoundsException</code> exception if
     * index is not within the allowable range.
     * </p>
     * 
     * @param pIndex The index of the element to remove. This value must be a
     *            number between zero and the size of the
     *            <code>WebDimtyUnit</code> object group.
     */
    public void remove(int pIndex) throws UnsupportedOperationException,
            IndexOutOfBoundsException;

    /**
     * Removes a <code>WebDimtyUnit</code> object by key.
     * <p>
     * This method is unsupported by HTML report instances.
     * </p>
     * <p>
     * This method throws an <code>IllegalArgumentException</code> exception if
     * the specified key does not already exist in the <code>WebDimty</code>
     * object.
     * </p>
     * 
     * @param pKey The key of the <code>WebObjectInfo</code> object of the
     *            element to return.
     */
    public void removeItemByKey(int pKey)
            throws UnsupportedOperationException, IllegalArgumentException;

    /**
     * Removes the specified <code>WebDimtyUnit</code> object from the
     * <code>WebDimty</code> object.
     * 
     * @param pUnit The <code>WebDimtyUnit</code> object to remove.
     * @throws IllegalArgumentException If the specified
     *             <code>WebDimtyUnit</code> was not previously added to this
     *             <code>WebDimty</code> object.
     * @throws UnsupportedOperationException If removing the
     *             <code>WebDimtyUnit</code> object will result in a dimty
     *             unsupported by the report format. For example, an HTML report
     *             does not support the removal of the final
     *             <code>WebDimtyUnit</code> object from the <code>WebDimty</code>
     *             object. If the specified <code>WebDimtyUnit</code> object was
     *             previously added to the <code>WebDimty</code> object (by the
     *             <code>add</code> method) but not yet applied to the report
     *             using the <code>WebReportInstances.addInstance</code> method,
     *             <code>UnsupportedOperationException</code> exception is
     *             thrown.
     */
    public void remove(WebDimtyUnit pUnit)
            throws UnsupportedOperationException, IllegalArgumentException;

    /**
     * Removes all the dimty items from the <code>WebDimty</code> object.
     * This method is unsupported by HTML report instances.
     */
    public void clear() throws UnsupportedOperationException;

    /**
     * Returns a Boolean value indicating whether this <code>WebDimty</code>
     * object is empty.
     * @return <code>true</code> if this <code>WebDimty</code> object is empty,
     *         otherwise <code>false</code>.
     */
    public boolean isEmpty();

    /**
     * Returns the number of items in this <code>WebDimty</code> object.
     * @return The number of items in this <code>WebDimty</code> object.
     */
    public int size();

    /**
     * Verifies whether the <code>WebDimty</code> object contains an item with
     * the specified key.
     * @param pKey The key of the <code>WebObjectInfo</code> object of the
     *            element to return.
     * @return <code>true</code> if a <code>WebDimtyUnit</code> object with the
     *         specified key already exists in the <code>WebDimty</code> object.
     *         <code>false</code> if no <code>WebDimtyUnit</code> object with
     *         the specified key can be found in the <code>WebDimty</code>
     *         object.
     */
    public boolean containsKey(int pKey);

    /**
     * Gets the key of the specified <code>WebDimtyUnit</code> object.
     * 
     * @param pUnit The <code>WebDimtyUnit</code> object whose key is to be
     *            returned.
     * @return The <code>int</code> value of the key of the specified
     *         <code>WebDimtyUnit</code> object.
     * @throws IllegalArgumentException If the specified
     *             <code>WebDimtyUnit</code> object was not previously added to
     *             this <code>WebDimty</code> object.
     */
    public int keyOf(WebDimtyUnit pUnit) throws IllegalArgumentException;

    /**
     * Returns an <code>Enumeration</code> type with which you can iterate
     * through the <code>WebDimtyUnit</code> objects contained in this
     * <code>WebDimty</code> object in order, according to the display
     * perspective order.
     * 
     * @return Enumeration interface used to iterate through the
     *         <code>WebDimtyUnit</code> objects in this <code>WebDimty</code>
     *         object, in sequential order.
     */
    public Enumeration elements();


    /**
     * Return a WebDisplayUnits which contains the selected objects.
     * This collection is a Web Object; any modification to it does not affect
     * the perspective until the add method is called WebReportInstance to
     * apply the status of the collection to the report
     * 
     * @return WebDisplayUnits The metrics of display unit
     */
    public WebDisplayUnits getChildUnits();


    /**
     * Return the available unit wih specified key. This method is used by report
     * document only. the dimty is not allowed now in report document.
     * @param pKey The key to search
     * @return WebDimtyUnit The WebDimtyUnit object with specified key
     */
    public WebDimtyUnit getAvailableUnit(int pKey) throws IllegalArgumentException;
}
