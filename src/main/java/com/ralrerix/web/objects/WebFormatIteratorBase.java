/*
 * Walks a property group as a two-level cursor: nextPropertySet moves over the group's sets and
 * loads the current one, then nextProperty moves over that set's properties. reset binds the group
 * and must come first. The accessors read the current set or property and throw
 * IllegalStateException until one has been reached. Subclasses supply getValue, and the typed
 * getters convert its string.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;

/**
 * Shared base implementation of WebFormatIterator, walking the property sets
 * of a property group and the properties of each set.
 */
public abstract class WebFormatIteratorBase implements com.ralrerix.web.objects.WebFormatIterator
{
    WebFormatImplBase format;
    WebPropertyGroupImpl pgDef;
    WebPropertySetImpl psDef;
    /**
     * Set cursor: -1 before the first call, psMax+1 once the end has been reported.
     */
    int iPs = -1;
    /**
     * Index of the last set, so -1 for an empty group, whose first nextPropertySet returns false.
     */
    int psMax;
    WebFormatPropertyDefImpl propDef;
    int iProp = -1;
    int propMax;

    final static String MESSAGE = "This method cannot be called before getNextProperty or getNextProperySet call";

    void reset(WebPropertyGroupImpl pg)
    {
        pgDef = pg;
        psMax = pgDef.size()-1;
        iPs = -1;
        propDef = null;
        iProp = -1;
        propMax = 0;
    }


    public boolean nextPropertySet()
    {
        // With two sets (psMax 1), calls return true, true, false, then throw here.
        if (iPs > psMax)
        {
            throw new IndexOutOfBoundsException("No more property sets.");
        }
        else if (iPs == psMax)
        {
            // Steps past the last set so the next call reaches the exception branch.
            iPs++;
            return false;
        }
        else {
            iPs++;
            // Loading a set restarts the inner cursor and clears propDef, so property accessors
            // throw until nextProperty succeeds.
            psDef = pgDef.getImpl(iPs);
            propMax = psDef.size()-1;
            iProp = -1;
            propDef = null;
            return true;
        }
    }

    public boolean nextProperty()
    {
        if (iProp > propMax)
        {
            throw new IndexOutOfBoundsException("No more properties`.");
        }
        else if (iProp == propMax)
        {
            iProp++;
            return false;
        }
        else {
            iProp++;
            // The cast requires each property in the set to be a format property definition.
            propDef = (WebFormatPropertyDefImpl)psDef.getImpl(iProp);
            return true;
        }

    }

    public String getPropertyName()
    {
        checkProperty();
        return propDef.getName();
    }

    public int getPropertyID()
    {
        checkProperty();
        return propDef.getID();
    }

    public WebProperty getProperyDefinition()
    {
        checkProperty();
        return propDef;
    }

    public String getPropertySetId()
    {
        if (psDef == null)
        {
            throw new IllegalStateException(MESSAGE);
        }
        return psDef.getID();
    }

    public String getPropertySetName()
    {
        if (psDef == null)
        {
            throw new IllegalStateException(MESSAGE);
        }
        return psDef.getName();
    }

    public abstract String getValue();

    public boolean getBoolValue()
    {
        // Conversion is delegated to the format set by the subclass.
        return format.toBoolean(getValue());
    }

    public float getFloatValue()
    {
        try
        {
            return format.toFloat(getValue());
        }
        catch (WebObjectsException ex)
        {
            // Wraps the checked exception because this getter declares none.
            throw new MSTRUncheckedException(ex);
        }
    }

    public int getIntValue()
    {
        // Throws NumberFormatException when the value is null or not a decimal integer.
        return Integer.parseInt(getValue());
    }

    private void checkProperty()
    {
         if (propDef == null)
            {
                throw new IllegalStateException(MESSAGE);
            }

    }
}
