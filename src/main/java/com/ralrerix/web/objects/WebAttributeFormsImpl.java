/*
 * Holds an ordered list of attribute forms in an AttributeFormUnits display-unit list. Public add,
 * move and remove refuse to run while readOnly is set, and readOnly is set by the constructor. The
 * package-private addInternally, removeInternally and copyFrom paths call the list directly
 * instead. Forms are read from SAX events by child handlers: FormsHandler resolves short "fu"
 * references against a container's dependents, and LongFormsHandler with LongFormHandler reads
 * full "attribute_form" elements. buildXMLBody and buildLongBody write the list back in the same
 * two shapes. handleLongEmbedded must store dependentContainer before the long handlers run, and
 * that container is cleared again when the outer element ends.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * The constructor leaves the collection read-only. Among the shown members, only copyFrom changes
 * readOnly.
 */
class WebAttributeFormsImpl implements WebAttributeForms
{
    private static final String CLASSNAME = "com.ralrerix.web.objects."
            + "WebAttributeFormsImpl";
    /**
     * clear() and the FormsHandler constructor replace this field with a new list. A
     * WebDisplayUnits obtained earlier from getChildUnits keeps pointing at the old list.
     */
    AttributeFormUnits formList;
    boolean readOnly;
    WebObjectsFactory factory;
    /**
     * handleLongEmbedded sets this, LongFormHandler reads it to resolve rfd ids, and
     * LongFormsHandler resets it to null when its outer element closes.
     */
    private WebObjectInfoImpl dependentContainer = null;

    WebAttributeFormsImpl(WebObjectsFactory factory)
    {
        this.formList = new AttributeFormUnits();
        this.factory = factory;
        this.readOnly = true;
    }

    void clear()
    {
        this.formList = new AttributeFormUnits();
    }

    /**
     * Any exception thrown by the list's remove is swallowed and reported as false, so callers
     * learn of failure only through the return value.
     */
    boolean removeInternally(WebAttributeForm form)
    {
        boolean succeeds = true;
        try
        {
            this.formList.remove(form);
        }
        catch (Exception ignore)
        {
            succeeds = false;
        }

        return succeeds;
    }

    /**
     * Appends by passing position -1 to addForm. A form that is already present is moved rather
     * than added twice.
     */
    public void add(WebAttributeForm value)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        if (this.readOnly)
        {
            throw new UnsupportedOperationException(
                    "Cannot add to a read-only collection.");
        }

        if (value == null)
            throw new IllegalArgumentException("Form is null.");

        addForm(value, -1);
    }

    public void add(WebAttributeForm value, int toPosition)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        if (this.readOnly)
        {
            throw new UnsupportedOperationException(
                    "Cannot add to a read-only collection.");
        }

        if (value == null)
            throw new IllegalArgumentException("Form is null.");

        // toPosition may equal size(), which places the form after the last entry. For example,
        // with 3 forms, positions 0 to 3 are accepted and 4 is rejected.
        if (toPosition < 0 || toPosition > size())
        {
            throw new IllegalArgumentException("Invalid index.");
        }

        addForm(value, toPosition);
    }

    void addInternally(WebAttributeForm form)
    {
        this.formList.addInternal(form, -1);
    }

    /**
     * Looks the form up first: a new form is inserted at position, or appended when position is
     * negative. An existing form is moved from its current index, so this path never holds the
     * same form twice.
     */
    private void addForm(WebAttributeForm value, int position)
    {
        int index = this.formList.indexOf(value);
        if (index < 0)
        {
            if (position >= 0)
                this.formList.addAtIndex(value, position);
            else
                this.formList.add(value, -1);
        }
        else
        {
            this.formList.moveByIndex(index, position);
        }
    }

    public void move(int fromPosition, int toPosition)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        if (this.readOnly)
        {
            throw new UnsupportedOperationException(
                    "Cannot move objects in a read-only collection.");
        }

        // fromPosition must name an existing entry, while toPosition below may also equal size().
        if (fromPosition >= size()|| fromPosition < 0)
        {
            throw new IllegalArgumentException("Illegal from position.");

        }

        if (toPosition > size()|| toPosition < 0)
        {
            throw new IllegalArgumentException("Illegal to position.");
        }

        get(fromPosition);
        this.formList.moveByIndex(fromPosition, toPosition);
    }

    public void remove(WebAttributeForm value)
        throws IllegalArgumentException, UnsupportedOperationException
    {
        if (this.readOnly)
        {
            throw new UnsupportedOperationException(
                    "Cannot remove from a read-only collection.");
        }

        if (value == null)
        {
            throw new IllegalArgumentException("Form is null.");
        }

        this.formList.remove(value);
    }

    public void remove(int index)
        throws IndexOutOfBoundsException, UnsupportedOperationException
    {
        if (this.readOnly)
        {
            throw new UnsupportedOperationException(
                "Cannot remove from a read-only collection.");
        }

    	// Valid indexes run from 0 to size()-1. For an empty collection every index throws.
    	if ((index < 0) || (index >= this.size()))
    	{
    	    throw new IndexOutOfBoundsException(
                "Index " + index + " does not exist in collection.");
    	}

        this.formList.get(index);

        this.formList.remove(index);
    }

    /**
     * The finally block logs the exit with form, which is still null if the list's get threw.
     */
    public WebAttributeForm get(int index)
            throws IndexOutOfBoundsException
    {
        WebAttributeForm form = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "get", new Object[] {
                    String.valueOf(index) });
            }

            form = (WebAttributeForm) this.formList.get(index);
            return form;

        }
        finally { 
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "get", form);
            }
        }
    }

    public boolean isEmpty()
    {
        boolean isEmpty = this.formList.isEmpty();

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty",
                "Property value", String.valueOf(isEmpty));
        }

        return isEmpty;
    }

    /**
     * A null form returns false without consulting the list.
     */
    public boolean contains(WebAttributeForm form)
    {
        boolean contains = false;

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "contains",
                new Object[] { form });
        }

        try
        {
            if (form != null && this.formList.containsObject(form))
            {
                contains = true;
            }

            return contains;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "contains",
                    String.valueOf(contains));
            }
        }
    }

    /**
     * The index comes straight from the list, with no null check on form.
     */
    public int indexOf(WebAttributeForm form)
    {
        int index = this.formList.indexOf(form);

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "indexOf",
                "Property value", String.valueOf(index));
        }

        return index;
    }

    public int size()
    {
        int size = this.formList.size();

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "size",
                "Property value", String.valueOf(size));
        }

        return size;
    }

    public Enumeration elements()
    {
        return this.formList.elements();
    }

    /**
     * Returns the backing list itself, so changes made through it act on this collection and are
     * subject to its beforeUpdate checks.
     */
    public WebDisplayUnits getChildUnits()
    {
        return this.formList;
    }

    /**
     * Stores the container before the handler starts, because LongFormHandler resolves every rfd
     * against dependentContainer. The handler object is not kept here.
     */
    void handleLongEmbedded(SAXSupport parser,
        WebObjectInfoImpl dependentContainer)
    {
        this.dependentContainer = dependentContainer;
        new LongFormsHandler(parser);
    }

    // Create dependent objects
    void buildOis(WebXMLBuilder builder, WebObjectInfoImpl container)
    {
        // Registers every form, in list order, as a dependent of the given container. The cast
        // requires each entry to be a WebObjectInfoImpl.
        for (int i = 0; i < this.formList.size(); i++)
        {
            container.addDependent(builder, (WebObjectInfoImpl)this.formList.get(i));
        }
    }

    void buildOis(WebXMLBuilder builder)
    {
        for (int i = 0; i < this.formList.size(); i++)
        {
            // This overload adds each form's own object info to the builder with false, instead of
            // attaching it to a container.
            WebObjectInfoImpl weameo = (WebObjectInfoImpl)this.formList.get(i);

            weameo.addOi(builder, false);
        }
    }

    void buildXMLBody(WebXMLBuilder builder)
    {
        // Emits one "fu" element per entry, carrying the form's idAttr as "rfd". FormsHandler
        // reads this shape back by resolving that rfd.
        for (Enumeration entries = this.formList.entries();
            entries.hasMoreElements();)
        {
            WebAttributeFormImpl form = (WebAttributeFormImpl)
                ((WebDisplayUnitEntry) entries.nextElement()).getValue();

            builder.addChild("fu");
            builder.addAttribute("rfd", form.idAttr);
            builder.closeElement();
        }
    }

    void buildLongBody(WebXMLBuilder builder)
    {
        // An empty collection writes no attribute_forms element at all.
        if (size() > 0)
        {
            builder.addChild("attribute_forms");

            for (Enumeration entries = this.formList.entries();
                 entries.hasMoreElements();)
            {
                WebDisplayUnitEntry entry = (WebDisplayUnitEntry)entries.nextElement();
                WebAttributeFormImpl form = (WebAttributeFormImpl)entry.getValue();

                builder.addChild("attribute_form");
                builder.addBoolAttribute("id_form", form.isIDForm());
                // The entry key is passed to the form so it can be written alongside the form's
                // object node.
                form.buildObjectNode(builder, entry.getKey());

                // Grab details

                builder.addChild("form_details");

                builder.addChild("use_name");
                builder.addText(form.getUseName());
                builder.closeElement();

                builder.addChild("use_description");
                builder.addText(form.getUseDescription());
                builder.closeElement();

                builder.addChild("base_form_type");
                builder.addText(String.valueOf(form.getBaseAttributeFormType()));

                builder.closeElements("attribute_form", true); // closes base_form_type, form_details and attribute_form
            }

            // Closes the attribute_forms element opened above, after every attribute_form has been
            // closed inside the loop.
            builder.closeElement();
        }
    }

    void handleForms(SAXSupport parser, WebObjectInfoImpl container)
    {
        // To handle the list, we make use of a child handler.  The reason is
        // that the objects we are looking for are in the child nodes, so
        // a child handler provides the natural way to handle them.
        new FormsHandler(parser, container);
    }

    void flagAsDefault(boolean isDefault)
    {
        // Not supported for now
    }

    // Copies the read-only flag and the forms of the given collection
    void copyFrom(WebAttributeFormsImpl orig)
    {
        // Existing entries are kept; orig's forms are appended after them through addInternal.
        // Calling this on a non-empty collection therefore grows it rather than replacing it.
        this.readOnly = orig.readOnly;

        for (Enumeration e = orig.elements();
             e.hasMoreElements();)
        {
            WebAttributeForm form = (WebAttributeForm)e.nextElement();

            this.formList.addInternal(form,-1);
        }
    }

    /**
     * Linear scan that returns the first form whose getName equals formName, or null when none
     * matches or the list is empty.
     */
    public WebAttributeForm get(String formName)
        throws IllegalArgumentException
    {
        WebAttributeForm form = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "get",
                    new Object[] {formName});
            }

            WebAttributeForm tempForm;
            for (int index=0;index<formList.size();index++) {
                tempForm= (WebAttributeForm) formList.get(index);
                if(tempForm.getName().equals(formName)){
                    form=tempForm;
                    return form;
                }
            }

            return form;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "get", form);
            }
        }
    }

    /**
     * Returns the first form flagged as the ID form, or null. Later ID forms are never reached.
     */
    public WebAttributeForm getIDForm()
    {
        WebAttributeForm form = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getIDForm");
            }

            WebAttributeForm tempForm;
            for (int index=0;index<formList.size();index++) {
                tempForm= (WebAttributeForm) formList.get(index);
                if(tempForm.isIDForm()){
                    form=tempForm;
                    return form;
                }
            }

            return form;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getIDForm", form);
            }
        }
    }

    /**
     * Returns the first external key form, or null. Each entry is cast to WebAttributeFormImpl, so
     * the list must hold only that implementation.
     */
    WebAttributeForm getKeyForm()
    {
        WebAttributeFormImpl wafi = null;
        for (int index=0; index<formList.size(); index++)
        {
            wafi = (WebAttributeFormImpl)formList.get(index);
            if (wafi.isExternalKeyForm())
            {
                return wafi;
            }
        }
        return null;
    }

    private class FormsHandler extends AbstractHandler
    {
        WebObjectInfoImpl dependent;

        FormsHandler(SAXSupport parser, WebObjectInfoImpl dependent)
        {
            super(parser);
            // Starting the handler discards any forms already held, so the parsed "fu" children
            // become the whole list.
            formList = new AttributeFormUnits();
            this.dependent = dependent;
        }

        protected void doStartElement(String nameSpaceURL, String localName,
            String qName, AttributesXt atts)
            throws SAXException
        {
            // Only direct children named "fu" count. A missing or empty rfd skips the element, and
            // a missing disp_id gives -1 as the index for addInternal.
            if (depth == 1 && "fu".equals(localName))
            {
                // Parse out special display attributes
                String rfd = atts.getValue("rfd");
                if (rfd == null || rfd.length() == 0) return;

                int index = atts.getIntValue("disp_id", -1);
                // The rfd is resolved among the dependents of the container passed to handleForms,
                // so those dependents must already be registered.
                WebAttributeFormImpl form = (WebAttributeFormImpl)
                    this.dependent.getDependent(rfd);

                formList.addInternal(form, index);
            }
        }

        protected void doEndElement(String nameSpaceURL, String localName,
            String qName)
            throws SAXException
        {
        }
    }

    // Implements WebDisplayUnits for forms
    class AttributeFormUnits extends AbstractDisplayUnits
    {
        WebObjectsFactory getFactory()
        {
            return factory;
        }

        /**
         * Every list update is rejected while the outer collection is read-only. A null unit is
         * let through, but any other non-WebAttributeForm raises IllegalArgumentException.
         */
        void beforeUpdate(WebDisplayUnit dobject)
            throws UnsupportedOperationException
        {
            if (readOnly)
                throw unsupportedOperation("UPDATE");

            // can be null since we are sometimes adding undefined objects...
            if (dobject != null && !(dobject instanceof WebAttributeForm))
                throw new IllegalArgumentException("Wrong object type " +
                    dobject.getClass());
        }

        public int getBlockBegin() { return 1; }
        public int getBlockCount() { return -1; }
    }

    private class LongFormsHandler extends AbstractHandler
    {
        // <attribute_form>
        LongFormsHandler(SAXSupport parser)
        {
            super(parser);
        }

        protected void doStartElement(String nameSpaceURL, String localName,
            String qName, AttributesXt atts)
            throws SAXException
        {
            // Pass this off to a child handler...
            if (this.depth == 1 && "attribute_form".equals(localName))
            {
                // id_form is read with no default, while indexed defaults to false when absent.
                // Both flags are handed to a new LongFormHandler for this one attribute_form.
                boolean isID = atts.getBoolValue("id_form");
                boolean isIndexed = atts.getBoolValue("indexed",false);
                new LongFormHandler(this.parser, isID, isIndexed);
            }
        }

        protected void doEndElement(String nameSpaceURL, String localName,
            String qName)
            throws SAXException
        {
            // Depth 0 here means the outer element itself has ended, so the container used to
            // resolve rfd ids is released.
            if (this.depth == 0)
            {
                dependentContainer = null;
            }
        }
    }

    private class LongFormHandler extends AbstractHandler
    {
        /**
         * Starts null and is set only when a depth-1 child carries a non-empty rfd. The detail
         * elements handled in doEndElement rely on it having been set first.
         */
        WebAttributeFormImpl af = null;
        boolean isIDForm = false;
        boolean isIndexed = false;

        // <attribute_form>
        LongFormHandler(SAXSupport parser, boolean isID, boolean isIndexed)
        {
            super(parser);
            this.isIDForm = isID;
            this.isIndexed = isIndexed;
        }

        protected void doStartElement(String nameSpaceURL, String localName,
            String qName, AttributesXt atts) throws Exception
        {
            // <attribute_form> length 1 children
            if (this.depth == 1)
            {
                String rfd = atts.getValue("rfd");

                if (rfd != null && rfd.length() > 0)
                {
                    // The dependent found by rfd is swapped for the object the factory's object
                    // source returns for the same ID and type. The ID flag is set on the dependent
                    // before its data is copied into that replacement with copyOi.
                    af = (WebAttributeFormImpl)
                        dependentContainer.getDependent(rfd);

                    WebAttributeFormImpl replacement = (WebAttributeFormImpl)
                        WebAttributeFormsImpl.this.factory.getObjectSource().getObject(af.getID(),
                            af.getType());
                    if (isIDForm)
                    {
                        af.setIsID(true);
                    }
                    replacement.copyOi(af);
                    af = replacement;
                    af.setIsIndexed(isIndexed);

                    // From here af refers to the replacement, so the indexed flag, the list entry
                    // at disp_id and the later detail setters all apply to it.
                    int index = atts.getIntValue("disp_id", -1);
                    formList.addInternal(af, index);
                }
            }
        }

        protected void doEndElement(String nameSpaceURL, String localName,
            String qName)
            throws SAXException
        {
            // <attribute_form> length 1 children
            if (this.depth == 2)
            {
                if ("use_name".equals(localName))
                {
                    af.setUseName(getText());
                }
                else if ("use_description".equals(localName))
                {
                    af.setUseDescription(getText());
                }
                else if ("base_form_type".equals(localName))
                {
                    // A failure in setDataType is ignored, leaving the use name and use
                    // description already read in place.
                    try
                    {
                        af.setDataType(getText());
                    }
                    catch (Exception ignore)
                    {
                    }
                }
            }
        }
    } // LongFormHandler
}
