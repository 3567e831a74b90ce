/*
 * Keeps the ordered list of forms that an attribute shows in a view, and lets that list stand for
 * the attribute's template forms until someone edits it. A collection flagged for lazy default is
 * emptied and refilled from the owner attribute's template forms the first time any read or write
 * method calls fixDefaultedFormsCollection. The public add, move and remove methods clear
 * isDefault and report the change to the owning WorkingSetHost. Owners backed by an
 * RWViewInstanceImpl use the view-instance overloads, while other owners use the attribute-only
 * overloads and also mark the working set modified. Positions are sent to the host one-based.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.Enumeration;

class WebViewFormsImpl extends WebAttributeFormsImpl
{

    private WorkingSetHost ownerHost;

    private WebAttribute ownerAttribute;

    /**
     * True while the contents are the attribute's defaults; add, move and remove clear it, and
     * removeInternally clears it only when a form was actually removed.
     */
    private boolean isDefault;

    /**
     * Marks a pending refill from the template forms, consumed by fixDefaultedFormsCollection.
     */
    private boolean defaultLazyInit;

    /**
     * For an RW view instance, add rejects any form not already here; for other owners, add
     * appends missing forms here.
     */
    private WebAttributeFormsImpl baseForms;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebViewFormsImpl";

    private WebViewInstanceImpl ownerViewInstance;


    /**
     * With no view instance, every add, move and remove on this collection takes the
     * attribute-only host branch.
     */
    WebViewFormsImpl(WebObjectsFactory parent, WorkingSetHost host, WebAttribute ownerAttribute)
    {
        super(parent);
        this.ownerHost = host;
        this.ownerViewInstance = null;
        this.ownerAttribute = ownerAttribute;
        this.isDefault = false;
        this.defaultLazyInit = false;
        this.readOnly = false;
        this.baseForms = null;
    }

    /**
     * viewInstance must be non-null, because its host is read right away.
     */
    WebViewFormsImpl(WebObjectsFactory parent, WebAttribute ownerAttribute, WebViewInstanceImpl viewInstance)
    {
        super(parent);
        this.ownerViewInstance = viewInstance;
        this.ownerHost = this.ownerViewInstance.getWorkingSetHost();
        this.ownerAttribute = ownerAttribute;
        this.isDefault = false;
        this.defaultLazyInit = false;
        this.readOnly = false;
        this.baseForms = null;
    }

    boolean isDefault()
    {
        return this.isDefault;
    }

    /**
     * Passing false marks the collection as default without clearing or refilling what it holds
     * now.
     */
    void flagAsDefault(boolean performLazyInit)
    {
        this.isDefault = true;
        if(performLazyInit)
            this.defaultLazyInit = true;
    }

    /**
     * Empties the list at once and defers the refill to the next access, so the template forms are
     * read only when needed.
     */
    void setToDefault()
    {
        this.isDefault = true;
        this.defaultLazyInit = true;
        formList.clear();
        ownerHost.setWorkingSetModified(true);
    }

    void addInternally(WebAttributeForm form)
    {
        // The pending refill runs first; otherwise a later refill would clear the list and drop
        // the form added here. Unlike add, this path does not notify the host.
        fixDefaultedFormsCollection();
        super.addInternally(form);
        this.isDefault = false;
    }

    boolean removeInternally(WebAttributeForm form)
    {
        // Refilled first so that the form can be found among the template forms it may belong to.
        fixDefaultedFormsCollection();

        boolean result = super.removeInternally(form);
        if(result)
            isDefault = false;

        return result;
    }

    public void add(WebAttributeForm newForm)
        throws IllegalArgumentException, UnsupportedOperationException
    {
        // size() itself triggers any pending refill, so the form goes after the template forms;
        // with three forms it is inserted at index 3 and reported to the host as 4.
        add(newForm, size());
    }

    // RW
    public void add(WebAttributeForm newForm, int position) throws IllegalArgumentException,
            UnsupportedOperationException
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "add", new Object[]
                {
                    newForm, String.valueOf(position)
                });

        try
        {
            fixDefaultedFormsCollection();
            boolean rwInstance = ownerViewInstance != null && ownerViewInstance instanceof RWViewInstanceImpl;
            // The base-forms check runs before the local list is changed and isDefault is cleared,
            // so a rejected form leaves this collection untouched.
            if(rwInstance && baseForms != null && baseForms.contains(newForm) == false)
            {
                IllegalArgumentException ex = new IllegalArgumentException(
                        "The form passed does not exist in the base forms collection");
                Log.logger.logp(Level.WARNING, CLASSNAME, "add", "EXCEPTION", ex);
                throw ex;
            }
            super.add(newForm, position);
            isDefault = false;
            if(rwInstance)
            {
                // The host position is one-based: inserting at index 0 reports 1.
                ownerHost.onAddViewForm(ownerViewInstance, ownerAttribute.getID(), newForm.getID(), position + 1);
            }
            else
            {
                // Outside an RW instance, a form missing from the base forms is added to them
                // rather than rejected.
                if(baseForms != null && baseForms.contains(newForm) == false)
                    baseForms.add(newForm);
                // add the target form
                ownerHost.onAddViewForm(ownerAttribute.getID(), newForm.getID(), position + 1);
                ownerHost.setWorkingSetModified(true);             
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "add");
        }
    }

    // RW
    public void move(int origPosition, int targetPosition) throws IllegalArgumentException,
            UnsupportedOperationException
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "move", new Object[]
                {
                        String.valueOf(origPosition), String.valueOf(targetPosition)
                });

        try
        {
            fixDefaultedFormsCollection();
            // The form is read before moving because afterwards origPosition may hold a different
            // form.
            WebAttributeForm target = get(origPosition);
            super.move(origPosition, targetPosition);
            isDefault = false;
            // Only targetPosition is reported, through onAddViewForm; moving from index 2 to index
            // 0 reports position 1.
            if(ownerViewInstance != null && ownerViewInstance instanceof RWViewInstanceImpl )
                ownerHost.onAddViewForm(ownerViewInstance, ownerAttribute.getID(), target.getID(),
                        targetPosition + 1);
            else
            {
                ownerHost.onAddViewForm(ownerAttribute.getID(), target.getID(), targetPosition + 1);
                ownerHost.setWorkingSetModified(true);
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "move");
        }
    }

    // RW
    public void remove(WebAttributeForm targetElement) throws IllegalArgumentException,
            UnsupportedOperationException
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "remove", new Object[]
                {
                    targetElement
                });

        try
        {
            // Null must be stopped here, since removeViewForm treats a null form as a request to
            // remove by position.
            if(targetElement == null)
            {
                throw new IllegalArgumentException("Form is null.");
            }

            // The -1 position is never read when a form is given.
            removeViewForm(targetElement, -1);
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "remove");
        }
    }

    // RW
    private void removeViewForm(WebAttributeForm form, int targetPosition)
    {
        fixDefaultedFormsCollection();
        if(form != null)
        {
            super.remove(form);
        }
        else
        {
            // The form is fetched before removal so that its ID can still be reported to the host.
            form = get(targetPosition);
            super.remove(targetPosition);
        }

        isDefault = false;

        if(ownerViewInstance != null && ownerViewInstance instanceof RWViewInstanceImpl)
            ownerHost.onRemoveViewForm(ownerViewInstance, ownerAttribute.getID(), form.getID());
        else
        {
            ownerHost.onRemoveViewForm(ownerAttribute.getID(), form.getID());
            ownerHost.setWorkingSetModified(true);
        }
    }

    // RW
    public void remove(int targetPosition) throws IndexOutOfBoundsException,
            UnsupportedOperationException
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "remove", new Object[]
                {
                    String.valueOf(targetPosition)
                });
        try
        {
            removeViewForm(null, targetPosition);
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "remove");
        }
    }

    // RO
    public WebAttributeForm get(int position) throws IndexOutOfBoundsException
    {
        // Each read method first runs any pending refill, so callers never see the empty list left
        // by setToDefault.
        fixDefaultedFormsCollection();
        return super.get(position);
    }

    // RO
    public boolean isEmpty()
    {
        fixDefaultedFormsCollection();
        return super.isEmpty();
    }

    // RO
    public boolean contains(WebAttributeForm targetForm)
    {
        fixDefaultedFormsCollection();
        return super.contains(targetForm);
    }

    // RO
    public int indexOf(WebAttributeForm targetForm)
    {
        fixDefaultedFormsCollection();
        return super.indexOf(targetForm);
    }

    // RO
    public int size()
    {
        fixDefaultedFormsCollection();
        return super.size();
    }

    // RO
    public Enumeration elements()
    {
        fixDefaultedFormsCollection();
        return super.elements();
    }

    // RO
    public WebDisplayUnits getChildUnits()
    {
        fixDefaultedFormsCollection();
        return super.getChildUnits();
    }

    // ///////////////////////////
    // Package Level Methods
    // ///////////////////////////
    void fixDefaultedFormsCollection()
    {
        // Does nothing unless a refill is pending, so repeated reads cost only a flag check.
        if(defaultLazyInit)
        {
            if(Log.logger.isLoggable(Level.FINEST))
                Log.logger.entering(CLASSNAME,
                        "fixDefaultedFormsCollection", new Object[]
                            {

                            });

            try
            {
                // Turn off the lazy initialization flag before processing.
                defaultLazyInit = false;
                // Drops any current contents so that the result is exactly the template forms, in
                // their order.
                super.clear();

                // If necessary populate the attribute first.
                if (!((WebObjectInfoImpl)ownerAttribute).isFullyPopulated()) {
                    try {
                        // The attribute's flags are ORed with 1 before populate is called.
                        ownerAttribute.setFlags(ownerAttribute
                                .getFlags()
                                | 1);
                        ownerAttribute.populate();
                    } catch (Exception ex) {
                        // On a failed populate the list stays empty, and since the flag is already
                        // cleared, no refill is tried again until setToDefault or
                        // flagAsDefault(true) sets it once more.
                        return;
                    }
                }

                WebAttributeForms forms = ownerAttribute.getTemplateForms();
                for (int i = 0; i < forms.size(); ++i) {
                    WebAttributeForm source = forms.get(i);
                    // Adding through super.add copies the forms without host notifications and
                    // without touching isDefault.
                    super.add(source);
                }                                                                             
            }
            finally
            {
                if(Log.logger.isLoggable(Level.FINEST))
                    Log.logger.exiting(CLASSNAME,
                            "fixDefaultedFormsCollection");
            }
        }
    }

    void setOwnerAttribute(WebAttribute theAttribute)
    {
        this.ownerAttribute = theAttribute;
    }

    /**
     * Only the host is replaced; ownerViewInstance keeps its value, so the choice between RW and
     * non-RW branches is unchanged.
     */
    void setOwnerInstance(WorkingSetHost target)
    {
        this.ownerHost = target;
    }

    boolean isLazyDefault()
    {
        return defaultLazyInit;
    }

    void setBaseFormsCollection(WebBaseFormsImpl target)
    {
        this.baseForms = target;
    }

    WebBaseFormsImpl getBaseFormsCollection()
    {
        // The field is assigned only here through setBaseFormsCollection or from another
        // collection's getter in copyFrom, so it holds a WebBaseFormsImpl or null.
        return (WebBaseFormsImpl) this.baseForms;
    }

    void copyFrom(WebAttributeFormsImpl target)
    {
        super.copyFrom(target);
        // Default state is copied only from another view collection; the base forms collection is
        // shared by reference, and a pending lazy refill is copied so that this collection refills
        // from its own owner attribute.
        if(target instanceof WebViewFormsImpl)
        {
            WebViewFormsImpl theViewForms = (WebViewFormsImpl) target;
            this.baseForms = theViewForms.getBaseFormsCollection();
            this.isDefault = theViewForms.isDefault;
            this.defaultLazyInit = theViewForms.defaultLazyInit;
        }
    }
}
