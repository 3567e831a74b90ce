/*
 * Implements header, footer and details sections, which accept only subsections and take their
 * horizontality from the parent section. A non-subsection is passed to reportInvalidUnitType, a
 * details section (type 5) takes at most one subsection, and the last subsection cannot be
 * removed.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Incarnates header, footer, details sections.
 */
class RWHfdSectionDefImpl extends RWSectionDefImpl
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWHfdSectionDefImpl"; //$NON-NLS-1$

    // ******************************* Constructors *********************************

    RWHfdSectionDefImpl(int type, String key, RWDefinitionImpl rwDef)
    {
        super(type, key, rwDef);
    }

    void validateAdd(RWUnitDefImpl unitDef)
    {
        if(! (unitDef instanceof RWSubsectionDefImpl)){
            reportInvalidUnitType(unitDef);
        }

        // Type 5 is the details section, so a second subsection is refused once one exists.
        if (getType() == 5 && size() > 0) {
            throw new IllegalArgumentException("The details section can contain only one subsection.");
        }
    }

    RWUnitDefImpl internalRemoveChildByKey(String key)
    {
        // A section with one child or none throws UnsupportedOperationException, so at least one
        // subsection remains after any removal.
        if(getChildCount() <= 1){
            throw new UnsupportedOperationException("Can not remove the last subsection");
        }
        return super.internalRemoveChildByKey(key);
    }

    void handleBody(SAXSupport sax, String uri, Attributes attributes,
            WebObjectInfoImpl info) 
        throws SAXException
    {
        // instantiate SectionHandler to read subsection child sections
        new RWSectionDefImpl.SectionHandler(sax, info);
    }

    boolean isHeaderFooterDetails()
    {
        return true;
    }

    /**
     * Returns whether this section is horizontal.
     */
    public boolean isHorizontal()
    {
        boolean anAns = false;
        
        // Details read the parent's IsDataHorizontal property; headers and footers use the
        // parent's own horizontality.
        if (getType() == 5) { // details
            anAns = getParentImpl()
                .isHorizontal("IsDataHorizontal");
        } else { // header or footer
            anAns = getParent().isHorizontal();
        }
        
        return anAns;
    }

    /**
     * Sets horizontality on the parent section.
     */
    public void setHorizontal(boolean anHorizontal) throws WebObjectsException
    {
        // The setter targets the parent's horizontality for every type, including details, whose
        // getter reads the separate IsDataHorizontal property.
        getParent().setHorizontal(anHorizontal);
    }

}
