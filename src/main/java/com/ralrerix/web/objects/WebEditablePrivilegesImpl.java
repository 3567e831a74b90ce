package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;

import org.xml.sax.SAXException;

class WebEditablePrivilegesImpl
        extends WebPrivilegesImpl
        implements WebEditablePrivileges
{
    // Definitions
    private static final String CLASSNAME =
            "com.ralrerix.web.objects.WebEditablePrivilegesImpl";

    // Instance data members
    private boolean isModified = false;

    // Methods

    /**
     * Creates a new collection instance to hold a list of WebPrivilegeEntry
     * objects.
     * @param factory A WebObjectsFactory object.
     */
    WebEditablePrivilegesImpl(WebObjectsFactory factory)
    {
        this(factory, null);
    }


    /**
     * Creates a new collection instance to hold a list of WebPrivilegeEntry
     * objects.
     * @param factory A WebObjectsFactory object.
     * @param ownerUser The user object that the privilege collection belongs to.
     */
    WebEditablePrivilegesImpl(WebObjectsFactory factory, WebUserEntityImpl ownerUser)
    {
        super(factory, ownerUser);
    }


    // WebEditablePrivileges interface methods

    /**
     * Grants the given privilege to the user. If the privilege is
     * already included, the existing WebPrivilegeEntry object is returned.
     * Else, a new local privilege is added to the user, and the newly
     * created WebPrivilegeEntry object is returned.
     * @param privilegeType The type of privilege being added.
     * @return The object of the privilege entry added to the user.
     * @see com.ralrerix.web.objects.admin.users.WebEditablePrivileges#grant(int)
     */
    public WebPrivilegeEntry grant(int privilegeType)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "grant", "ENTRY", String.valueOf(privilegeType));
        }

        WebPrivilegeEntry privilegeEntry = null;
        try
        {
            // Granting an existing privilege returns the entry already held and leaves the
            // modified flags untouched.
            if(!includes(privilegeType))
            {
                privilegeEntry =
                    new WebLocalPrivilegeEntryImpl(factory, ownerUser, privilegeType, this);
                if(ownerUser != null)
                {
                    // Both the owner's XML flag and this collection's flag are set, so either
                    // level notices the change when saving.
                    ownerUser.setUserXMLModified(true);
                }
                privilegeList.add(privilegeEntry);
                isModified = true;
            }
            else
            {
                privilegeEntry = getItemByType(privilegeType);
            }
            return privilegeEntry;
        }

        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "grant", privilegeEntry);
            }
        }
    }


    /**
     * Revokes the WebPrivilegeEntry object from the user.
     * @param privilegeEntry The WebPrivilegeEntry object being removed.
     * @see com.ralrerix.web.objects.admin.users.WebEditablePrivileges#revoke(com.ralrerix.web.objects.admin.users.WebPrivilegeEntry)
     */
    public void revoke(WebPrivilegeEntry privilegeEntry)
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "revoke", "ENTRY", privilegeEntry);
        }

        try
        {
            // The entry is cast to WebLocalPrivilegeEntryImpl after removal; any other entry type
            // throws ClassCastException after it has already left the list, and the modified flags
            // are then not set.
            privilegeList.remove(privilegeEntry);
            ((WebLocalPrivilegeEntryImpl)privilegeEntry).removeLocalOrigin();
            if(ownerUser != null)
            {
                ownerUser.setUserXMLModified(true);
            }
            isModified = true;
        }

        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "revoke");
            }
        }
    }


    /**
     * Revokes the WebPrivilegeEntry object at a given index.
     * @param index The index of the privilege entry being removed.
     * @see com.ralrerix.web.objects.admin.users.WebEditablePrivileges#revoke(int)
     */
    public void revoke(int index)
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "revoke", "ENTRY", String.valueOf(index));
        }

        try
        {
            // The entry is fetched before removal so its local origin can still be cleared
            // afterwards; an out-of-range index throws before anything changes.
            WebPrivilegeEntry privilegeEntry =
                (WebPrivilegeEntry)privilegeList.get(index);
            privilegeList.remove(index);
            ((WebLocalPrivilegeEntryImpl)privilegeEntry).removeLocalOrigin();
            if(ownerUser != null)
            {
                ownerUser.setUserXMLModified(true);
            }
            isModified = true;
        }

        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "revoke");
            }
        }
    }


    /**
     * Revokes all WebPrivilegeEntry objects of the user.
     * @see com.ralrerix.web.objects.admin.users.WebEditablePrivileges#revokeAll()
     */
    public void revokeAll()
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "revokeAll", "ENTRY");
        }

        try
        {
            // Entries are dropped without removeLocalOrigin, unlike the single revoke methods.
            privilegeList.clear();
            if(ownerUser != null)
            {
                ownerUser.setUserXMLModified(true);
            }
            isModified = true;
        }

        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "revokeAll");
            }
        }

    }


    private class PrivilegesHandler extends AbstractHandler
    {
        PrivilegesHandler(SAXSupport support) throws SAXSupportException
        {
            super(support);
        }


        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes)
            throws SAXException
        {
        }


        protected void doEndElement(String namespaceURI, String localName, String qName)
            throws SAXException
        {
            // Only privilege elements directly under the root are read; their text must be an
            // integer or parsing throws.
            if (depth == 1)
            {
                if (localName.equals("privilege"))
                {
                    int privilegeType = Integer.parseInt(getText());
                    // Loaded entries use the extra true argument, and isModified is not set, so a
                    // fresh download does not count as a change.
                    privilegeList.add(new WebLocalPrivilegeEntryImpl(
                                              factory, ownerUser,
                                              privilegeType,
                                              WebEditablePrivilegesImpl.this, true));
                }
            }
        }
    }


    /**
     * Downloads the privileges from a given SAX source.
     * @param support The SAX source with which to download the privileges.
     * @throws SAXSupportException
     */
    void handlePrivileges(SAXSupport support) throws SAXSupportException
    {
        // Clears first so a download replaces the list rather than appending; the handler fills it
        // while parsing.
        privilegeList.clear();
        new PrivilegesHandler(support);
    }


    /**
     * Writes no object infos for the privileges.
     * @param xmlBuilder The builder to write to.
     */
    void buildOis(WebXMLBuilder xmlBuilder)
    {
    }


    /**
     * Writes the privilege list and its modified flag.
     * @param xmlBuilder The builder to write to.
     */
    void buildXMLBody(WebXMLBuilder xmlBuilder)
    {
        xmlBuilder.addChild("privileges");
        // The count written is the size at build time and matches the number of privilege children
        // that follow.
        xmlBuilder.addAttribute("cn", size());
        xmlBuilder.addAttribute("modified", isModified ? "1" : "0");

        for (int i = 0; i < size(); i++)
        {
            WebPrivilegeEntry privilegeEntry = get(i);
            xmlBuilder.addChild("privilege");
            xmlBuilder.addText(String.valueOf(privilegeEntry.getType()));
            xmlBuilder.closeElement();
        }
        xmlBuilder.closeElements("privileges", true);
    }


    /**
     * Checks if the privileges are modified or not.
     * @return True if the privileges are modified, otherwise False.
     */
    boolean isModified()
    {
        return isModified;
    }


    /**
     * Sets whether the privileges are modified.
     * @param isModified The modified flag.
     */
    void setModified(boolean isModified)
    {
        this.isModified = isModified;
    }
}
