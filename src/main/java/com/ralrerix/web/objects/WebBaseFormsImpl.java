package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.util.Enumeration;

/**
 * The WebBaseFormsImpl defines operations specific to viewing the forms on a
 * attribute as a base collection object.
 */
class WebBaseFormsImpl extends WebAttributeFormsImpl {
	private WorkingSetHost ownerInstance;
	private WebAttribute ownerAttribute;
	private boolean isDefault;
	private boolean defaultLazyInit;
	private WebViewFormsImpl viewForms;

	/**
	 * Constructs an collection of form objects associated to an attribute.
	 * 
	 * @param factory
	 *            the object factory used to create related objects.
	 * @param ownerInstance
	 *            the report instance to which this attribute belongs.
	 * @param ownerAttribute
	 *            the attribute to which this forms collection corresponds.
	 */
	WebBaseFormsImpl(WebObjectsFactory factory, WorkingSetHost ownerInstance,
			WebAttribute ownerAttribute, WebViewFormsImpl viewForms) {

		super(factory);
		this.ownerInstance = ownerInstance;
		this.ownerAttribute = ownerAttribute;
		this.viewForms = viewForms;
		this.isDefault = false;
		this.defaultLazyInit = false;
		this.readOnly = false;
	}

	/**
	 * Every change to this collection marks the owner's working set as modified.
	 */
	private void setModified() {
		this.ownerInstance.setWorkingSetModified(true);
	}

	/**
	 * Returns whether the forms collection is currently being told to produce
	 * defaults.
	 * 
	 * @return whether default form set should be used.
	 */
	boolean isDefault() {
		return this.isDefault;
	}

	/**
	 * Tells the collection to start producing its default lazily.
	 */
	void setToDefault() {
		// Unlike flagAsDefault, this clears the list and marks the working set modified at once;
		// the defaults are rebuilt on the next read.
		this.isDefault = true;
		this.defaultLazyInit = true;
		this.formList.clear();
		setModified();
	}

	/**
	 * Lazily flags the collection that the next read operation needs to produce
	 * a default list of forms.
	 */
	void flagAsDefault(boolean suppressModifiedFlag) {
		this.isDefault = true;
		if (suppressModifiedFlag) {
			this.defaultLazyInit = true;
		}
	}

	/**
	 * Adds a form object to the collection w/out triggering the onAddForm
	 * method.
	 * 
	 * @param toAdd
	 *            the form to be added.
	 */
	void addInternally(WebAttributeForm toAdd) {
		// Internal adds and removes first materialize any pending defaults, so they act on the
		// default set rather than on an empty list that is rebuilt later.
		fixDefaultedFormsCollection();
		super.addInternally(toAdd);
	}

	/**
	 * Removes a form object from the collection w/out triggering the onRemove
	 * method.
	 * 
	 * @param toRemove
	 *            the form to be removed.
	 * @return true if the form was successfully removed; otherwise, false.
	 */
	boolean removeInternally(WebAttributeForm toRemove) {
		fixDefaultedFormsCollection();
		return super.removeInternally(toRemove);
	}

	/**
	 * Adds the specified form to the collection
	 * 
	 * @param toAdd
	 *            the form that will be added to the collection.
	 * @throws IllegalArgumentException
	 *             if the form was null or not of the correct type.
	 * @throws UnsupportedOperationException
	 *             if the form could not be added to the collection.
	 */
	public void add(WebAttributeForm toAdd)
			throws IllegalArgumentException, UnsupportedOperationException {
		final String CLASSNAME = "com.ralrerix.web.objects.WebBaseFormsImpl";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "add", new Object[] { toAdd });
		}
		try {
			fixDefaultedFormsCollection();
			super.add(toAdd);
			this.ownerInstance.onAddBaseForm(
					this.ownerAttribute.getID(),
					toAdd.getID());
			// Any explicit change means the collection no longer holds the default set.
			this.isDefault = false;
			setModified();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "add");
			}
		}
	}

	/**
	 * Adds the specified form to the collection at the position indicated.
	 * 
	 * @param toAdd
	 *            the form that will be added to the collection.
	 * @param index
	 *            the position to add the form.
	 * @throws IllegalArgumentException
	 *             if the form was null or not of the correct type.
	 * @throws UnsupportedOperationException
	 *             if the form could not be added to the collection.
	 */
	public void add(WebAttributeForm toAdd, int index)
			throws IllegalArgumentException, UnsupportedOperationException {
		final String CLASSNAME = "com.ralrerix.web.objects.WebBaseFormsImpl";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "add",
					new Object[] { toAdd, String.valueOf(index) });
		}
		try {
			fixDefaultedFormsCollection();
			// The index is ignored and the form is appended, since order has no meaning in the
			// base collection.
			super.add(toAdd);
			this.ownerInstance.onAddBaseForm(
					this.ownerAttribute.getID(),
					toAdd.getID());
			this.isDefault = false;
			setModified();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "add");
			}
		}
	}

	/**
	 * Moving is not supported for the base collection.
	 * 
	 * @param fromIndex
	 *            an index of the form to be moved.
	 * @param toIndex
	 *            an index of the place where the form will be moved to.
	 * @throws UnsupportedOperationException
	 *             always, since the order of the base collection is
	 *             meaningless.
	 */
	public void move(int fromIndex, int toIndex)
			throws IllegalArgumentException, UnsupportedOperationException {
		throw new UnsupportedOperationException(
				"Cannot move objects in base collection - order is meaningless");
	}

	/**
	 * Removes the specified form from the collection
	 * 
	 * @param toRemove
	 *            the form that will be removed from the collection.
	 * @throws IllegalArgumentException
	 *             if the form was null or not of the correct type.
	 * @throws UnsupportedOperationException
	 *             if the form could not be removed from the collection.
	 */
	public void remove(WebAttributeForm toRemove)
			throws IllegalArgumentException, UnsupportedOperationException {
		final String CLASSNAME = "com.ralrerix.web.objects.WebBaseFormsImpl";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "remove", new Object[] { toRemove });
		}
		try {
			fixDefaultedFormsCollection();
			// indexOf returns -1 for a form that is not present, so get throws
			// IndexOutOfBoundsException before the ID-form check can run.
			if (get(indexOf(toRemove)).isIDForm()) {
				// if the ID form is being removed then fire exception.
				String message = ErrorMsgLib
						.getAndFormatString(-2147205014);
				throw new IllegalArgumentException(message);
			}
			if (this.viewForms != null) {
				// A base form cannot be removed while it is the only form in the view collection,
				// because the view would be left empty.
				if (this.viewForms.size() == 1
						&& this.viewForms.get(0).equals(toRemove)) {
					String message = ErrorMsgLib
							.getAndFormatString(-2147205015);
					throw new IllegalArgumentException(message);
				}
				// The form is dropped from the view collection first, so the view never refers to
				// a form that is missing from the base.
				this.viewForms.removeInternally(toRemove);
			}
			super.remove(toRemove);
			this.ownerInstance.onRemoveBaseForm(
					this.ownerAttribute.getID(),
					toRemove.getID());
			this.isDefault = false;
			this.setModified();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "remove");
			}
		}
	}

	/**
	 * Removes the object at a specified index from the collection.
	 * 
	 * @param index
	 *            the index of the object that will be removed from the
	 *            collection.
	 * @throws IndexOutOfBoundsException
	 *             if index is less than 0, or greater than or equal to the
	 *             number of elements in the collection.
	 * @throws UnsupportedOperationException
	 *             if the form could not be removed from the collection.
	 */
	public void remove(int index)
			throws IndexOutOfBoundsException, UnsupportedOperationException {
		remove(get(index));
	}

	/**
	 * Gets the form at an specified index in the collection.
	 * 
	 * @param index
	 *            the index of the form which should be returned.
	 * @throws IndexOutOfBoundsException
	 *             if index is less than 0, or greater than or equal to the
	 *             number of elements in the collection.
	 */
	public WebAttributeForm get(int index) throws IndexOutOfBoundsException {
		fixDefaultedFormsCollection();
		return super.get(index);
	}

	/**
	 * Returns true if this collection contains no elements; otherwise, false.
	 */
	public boolean isEmpty() {
		fixDefaultedFormsCollection();
		return super.isEmpty();
	}

	/**
	 * Returns true if this collection contains the specified form.
	 * 
	 * @param toFind
	 *            the form to search for.
	 */
	public boolean contains(WebAttributeForm toFind) {
		fixDefaultedFormsCollection();
		return super.contains(toFind);
	}

	/**
	 * Searches for the first occurence of the specified form.
	 * 
	 * @param toFind
	 *            the form to search for.
	 * @return the position of the form in the collection; returns -1 when the
	 *         object could not be found.
	 */
	public int indexOf(WebAttributeForm toFind) {
		fixDefaultedFormsCollection();
		return super.indexOf(toFind);
	}

	/**
	 * Returns the number of forms in the collection.
	 * 
	 * @return the length of the collection.
	 */
	public int size() {
		fixDefaultedFormsCollection();
		return super.size();
	}

	/**
	 * Returns a list of the forms in the collection.
	 * 
	 * @return a list of the forms in the collection.
	 */
	public Enumeration elements() {
		fixDefaultedFormsCollection();
		return super.elements();
	}

	/**
	 * Retrieves the WebDisplayUnits that provide additional behavior for an
	 * object.
	 */
	public WebDisplayUnits getChildUnits() {
		fixDefaultedFormsCollection();
		return super.getChildUnits();
	}

	/**
	 * This method is the essence of the lazy initialization performed for a
	 * defaulted form set. This method refreshes the base collection contents
	 * for forms if it has not yet been refreshed, and it was set to be
	 * defaulted by either The instance current working set containing the
	 * attribute this collection was built from is being reset, or because the
	 * application requested that it be defaulted.
	 */
	void fixDefaultedFormsCollection() {
		// Every read accessor calls this method, so the defaults are built on the first read after
		// setToDefault or flagAsDefault.
		if (defaultLazyInit) {
			// Does not re-enter this method because we turn lazy default off
			// before starting.
			final String CLASSNAME = "com.ralrerix.web.objects.WebBaseFormsImpl";
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.entering(CLASSNAME, "fixDefaultedFormsCollection",
						new Object[0]);
			}
			try {
				// The flag is cleared before any work is done; the contains call below goes back
				// through this method and would loop otherwise. If population fails partway, the
				// defaults are not retried.
				this.defaultLazyInit = false;
				// super.clear is used instead of this class's clear to skip the overridden
				// behaviour and the modified notification.
				super.clear();
				WebAttribute attribute = this.ownerAttribute;
				WebObjectInfoImpl o = (WebObjectInfoImpl) attribute;
				if (!o.isFullyPopulated()) {
					try {
						// A failed populate is only logged, and the defaults are then built from
						// whatever the attribute already holds.
						attribute.populate();
					} catch (Exception e) {
						Log.logger.logp(Level.WARNING, CLASSNAME,
								"fixDefaultedFormsCollection", e.getMessage(),
								e);
					}
				}
				WebAttributeForms fs = this.ownerAttribute.getTemplateForms();
				for (int i = 0; i < fs.size(); i++) {
					super.add(fs.get(i));
				}
				// Template forms come first. ID forms are then added only when missing, so each ID
				// form appears exactly once.
				fs = this.ownerAttribute.getForms();
				for (int i = 0; i < fs.size(); i++) {
					WebAttributeForm f = fs.get(i);
					if (f.isIDForm() && !contains(f)) {
						super.add(fs.get(i));
					}
				}
			} finally {
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.exiting(CLASSNAME,
							"fixDefaultedFormsCollection");
				}
			}
		}
	}

	/**
	 * Sets the owner instance this collection belongs to.
	 * 
	 * @param instance
	 *            the new owning instance of the collection.
	 */
	void setOwnerInstance(WorkingSetHost instance) {
		this.ownerInstance = instance;
	}

	/**
	 * @return true if this collection is dynamically producing a default set of
	 *         attribute forms lazily, otherwise, false.
	 */
	boolean isLazyDefault() {
		return defaultLazyInit;
	}
}
