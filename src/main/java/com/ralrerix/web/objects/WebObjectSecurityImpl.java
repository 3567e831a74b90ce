package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Security view of one object info. The ACL is loaded lazily and cached here, and it is rebuilt in
 * place when the owner re-parses its XML.
 */
class WebObjectSecurityImpl implements WebObjectSecurity
{
    private WebObjectInfoImpl owner;

    private boolean isModified;

    private final static String CLASSNAME = "com.ralrerix.web.objects.WebObjectSecurityImpl";

    // ACL list
    private WebAccessControlListImpl acl;

    private WebObjectsFactory factory;

    WebObjectSecurityImpl(WebObjectsFactory factory, WebObjectInfoImpl owner)
    {
        this.factory = factory;
        this.owner = owner;
        this.isModified = false;
        this.acl = null;
    }

    /**
     * Returns the access control list. If it has not been loaded yet, it is
     * taken from the owner object.
     * 
     */
    public WebAccessControlList getACL()
    {
        final String METHODNAME = "getACL";

        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            { 
                Log.logger.entering(CLASSNAME, METHODNAME);
            }

            // Once loaded, the ACL is reused, so later changes to the owner's node are seen only
            // after resetACL or handleACL.
            if (acl != null)
            {
                // return the cached acl if exist
            }

            else
            {
                // else get the acl from the metadata
                acl = owner.getACLFromNode();
            }
            return acl;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            { 
                Log.logger.exiting(CLASSNAME, METHODNAME, acl);
            }
        }
    }

    /**
     * Makes the current user the owner of this object and saves the object.
     * 
     * 
     */
    public void takeOwnership() throws WebObjectsException
    {
        // An object that can't be populated is left unchanged with no error, so callers can't tell
        // a skipped save from a done one.
        if (!this.owner.isPopulated())
        {
            if (!this.owner.isPopulatable()) return;
            this.owner.populate();
        }

        XMLBuilder builder = new XMLBuilder();
        builder.addChild("mi");
        builder.addAttribute("rfd", 0);
        // The new owner is taken from the session's current user, so the ownership goes to whoever
        // holds this session.
        builder.addChild("in").addChild("oi");
        builder.addAttribute("id", 0).addAttribute("mf", 1)
                .addAttribute("did", owner.getID())
                .addAttribute("tp", owner.getType())
                .addAttribute("stp", owner.getSubType());
        builder.addAttribute("new_owner", factory.getIServerSession()
                .getUserInfo().getID());
        // Name, abbreviation, description, times and access flags are sent back together with the
        // new owner, so the save keeps the object's current details.
        builder.addAttribute("n", owner.getName());
        builder.addAttribute("ab", owner.getAbbreviation());
        builder.addAttribute("des", owner.getDescription());
        builder.addAttribute("nct", owner.getCreationTime()).addAttribute("nmdt", owner.getModificationTime()).addAttribute("acg", owner.getAccessGranted());
        // The hidden flag is written only when set. A visible object sends no "hid" attribute at
        // all.
        if (this.owner.isHidden())
            builder.addAttribute("hid", "1");
        // The tag stack must be closed before the buffer is read, or the XML sent to the server is
        // left incomplete.
        builder.closeAll();
        
        IDSSXMLObjectServer server = WebUtils.getObjectServer();
        try
        {
            server.SaveObject(factory.getIServerSession().getSessionID(),
                    this.owner.getID(), this.owner.getType(),
                    builder.getBuffer().toString(),
                    2);
        }
        catch (MSTRWebAPIException e)
        {
            // The server API exception is wrapped so that callers only have to handle
            // WebObjectsException.
            throw new WebObjectsException(e);
        }
    }

    /**
     * Populates the security of this object based on the passed in
     * {@link WebAccessControlList} representation of an ACL.
     * 
     */
    public void populateACL(WebAccessControlList accessControlList,
            boolean errorIfReadOnly)
    {
        // The ACL is created on demand, so copying into it works even before getACL has loaded
        // anything.
        if (acl == null)
        {
            acl = new WebAccessControlListImpl(factory, this);
        }

        acl.copy(accessControlList, errorIfReadOnly);
    }

    /**
     * Returns the owner object of this WebObjectSecurity instance.
     * 
     **/
    WebObjectInfoImpl getOwner()
    {
        return owner;
    }

    /**
     * Sets whether the security of this object is modified.
     * 
     **/
    void setModified(boolean toModify)
    {
        this.isModified = toModify;
    }

    // ///////////////////////////////////////////////////////////////
    // // PACKAGE PRIVATE METHODS ///////////////////////////////////
    // ///////////////////////////////////////////////////////////////

    void handleACL(SAXSupport saxSupport)
    {
        // Reset comes first so the parsed entries replace the old ones instead of being added
        // after them.
        resetACL();
        acl.doStart(saxSupport);
    }

    // clears the existing acl, or creates an empty one if there is none.
    void resetACL()
    {
        // The existing instance is reset rather than replaced, so callers that still hold the ACL
        // see the new contents.
        if (acl != null) acl.reset();
        else
            acl = new WebAccessControlListImpl(factory, this);
    }

    boolean isModified()
    {
        return isModified;
    }
}
