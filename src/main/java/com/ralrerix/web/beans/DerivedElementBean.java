package com.ralrerix.web.beans;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDerivedElement;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebWorkingSet;

/**
 * The <code>DerivedElementBean</code> interface is a bean interface that
 * encapsulates a WebDerivedElement object. <b>Warning:</b> Just like all other
 * bean interfaces, this interface may be changed when new functionality is
 * added to the toolkit. Therefore, this interface is published for information
 * purposes only. It should not be implemented by custom code.
 */
public interface DerivedElementBean extends ExpressionBean {

    /**
     * Indicates that the bean's availables are defined with respect to a new
     * elements source.
     */
    public final static int AVAILABLES_SOURCE_ELEMENTS = 1;

    /**
     * Indicates that the bean's availables are defined with respect to a new
     * compound elements source.
     */
    public final static int AVAILABLES_SOURCE_DERIVED_ELEMENTS = 2;

    /**
     * Indicates that the bean's availables are defined by a user search
     * pattern.
     */
    public final static int AVAILABLES_SOURCE_CONSTANT = -1;

    /**
     * Returns the <code>WebDerivedElement</code> associated with this bean.
     *
     * @return A <code>WebDerivedElement</code>.
     */
    public WebDerivedElement getElement();

    /**
     * Returns the <code>WebAttribute</code> associated with this bean.
     *
     * @return A <code>WebAttribute</code>.
     */
    public WebAttribute getAttribute();

    /**
     * Resets the bean elements source.
     */
    public void reset();

    /**
     * Returns the event that accepts the changes made to the element list.
     *
     * @return A <code>WebEvent</code>.
     */
    public WebEvent getAcceptListChangesEvent();

    /**
     * Starts editing. This method prepares the bean to display the
     * corresponding view.
     */
    public void startEditing();

    /**
     * Returns the <i>Show all&nbsp;</i> flag state.
     *
     * @return A boolean flag.
     */
    public boolean getShowAll();

    /**
     * Sets the <i>Show all&nbsp;</i> flag state.
     *
     * @param showAll
     *            A boolean flag.
     */
    public void setShowAll(boolean showAll);

    /**
     * Returns the type of the bean's availables source.
     *
     * @return An integer.
     * @see #AVAILABLES_SOURCE_ELEMENTS
     * @see #AVAILABLES_SOURCE_DERIVED_ELEMENTS
     */
    public int getAvailablesSourceType();

    /**
     * Sets the type of the bean's availables source.
     *
     * @param availablesSourceType
     *            An integer.
     * @see #AVAILABLES_SOURCE_ELEMENTS
     * @see #AVAILABLES_SOURCE_DERIVED_ELEMENTS
     */
    public void setAvailablesSourceType(int availablesSourceType);

    /**
     * Returns the existing compound elements.
     *
     * @return A <code>KeyedList</code>.
     */
    public KeyedList getExistingDerovedElements();

    /**
     * Returns the current list of compound elements.
     *
     * @return A <code>KeyedList</code>.
     */
    public KeyedList getDerovedElements();

    /**
     * Indicates whether or not the bean is editable.
     *
     * @return A boolean flag.
     */
    public boolean isEditable();

    /**
     * Returns the working set associated with the bean.
     *
     * @return A <code>WebWorkingSet</code>.
     * @throws WebObjectsException
     *             when an undefined error occurred.
     * @throws WebBeanException
     *             when an undefined error occurred.
     */
    public WebWorkingSet getWorkingSet() throws WebObjectsException,
            WebBeanException;

    /**
     * Incremental fetching flag; while it is set, calculation validation is skipped.
     */
    public boolean isIncFetching();

    public void setIncFetching(boolean isIncFetching);

    /**
     * Check if the expression is changed.
     *
     * @return A boolean flag.<br/>
     *         true if the expression is changed.<br>
     *         false: if not.<br/>
     */
    public boolean isExpressionChanged() throws WebObjectsException,
            WebBeanException;

    /**
     * This interface provides safe access to this bean's parent bean. All the
     * objects that implement this interface should also implement the
     * <code>DerivedElementBean</code> interface.
     *
     * @see DerivedElementBean#getParent()
     */
    public interface Host {

        /**
         * Returns the compound element associated with this bean.
         *
         * @return A <code>WebDerivedElement</code>.
         */
        public WebDerivedElement getCurrentElement();

        /**
         * Returns the attribute associated with this bean.
         *
         * @return A <code>WebAttribute</code>.
         */
        public WebAttribute getAttribute();

        /**
         * Returns the list of compound elements.
         *
         * @return A <code>KeyedList</code>.
         */
        public KeyedList getElementList();

        /**
         * Returns the list of all compound elements.
         *
         * @return A <code>KeyedList</code>.
         */
        public KeyedList getAllDerivedElements();

        /**
         * Indicates whether or not the bean is editable.
         *
         * @return A boolean flag.
         */
        public boolean isEditable();

        /**
         * Returns the working set associated with this bean.
         *
         * @return A <code>WebWorkingSet</code>.
         * @throws WebObjectsException
         *             when an undefined error occurred.
         * @throws WebBeanException
         *             when an undefined error occurred.
         */
        public WebWorkingSet getWorkingSet() throws WebObjectsException,
                WebBeanException;

        /**
         * Returns the host modified flag.
         *
         * @return A boolean flag.
         */
        public boolean isModified();

        /**
         * Sets the host modified flag.
         *
         * @param value
         *            A boolean flag.
         */
        public void setModified(boolean value);

        /**
         * Returns the message id of the owner bean.
         *
         * @return A string
         * @throws WebBeanException
         *             when an undefined error occurred.
         */
        public String getMessageID() throws WebBeanException;
    }

    /**
     * Passes through to the host's modified flag.
     */
    public boolean isHostModified();

    public void setHostModified(boolean modified);

    /**
     * Adds the elements of a list element to the exclude list.
     */
    public void addToExclude(KeyedList exclude, WebDerivedElement element);

    /**
     * Adds the elements of all non-grouping derived elements to the exclude
     * list.
     */
    public void addToExclude(KeyedList exclude);

    /**
     * True when the bean's attribute has subtype 3076; while it holds, no exclusion subexpression
     * is added to the element source.
     */
    public boolean isRA();

    /**
     * The list filled by the last initElementSource call for a list element; it is null before
     * such a call.
     */
    public KeyedList getExcludeElements();

    /**
     * Returns the host's message id.
     */
    public String getMessageIDFromHost() throws WebBeanException;

    /**
     * True when a non-empty user search pattern is set.
     */
    public boolean fromSearch();

    /**
     * Returns the excluded elements as a <code>WebElements</code> collection.
     */
    public WebElements excludedElements();
}
