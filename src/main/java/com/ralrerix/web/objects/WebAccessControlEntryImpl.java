/*
 * Holds one access control entry: a trustee, a rights value, deny and inheritable flags, and a
 * type that is set only at construction, all tied to the security object that owns the entry.
 * Public setters log at FINE and then mark that security object modified so the change is tracked;
 * getters only log. Two package-level routes fill an entry without touching the modified flag:
 * setup, used when parsing ACL XML, and loadFromACENode, which reads an ace DOM element and
 * resolves its trustee among the oi elements.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation class for WebAccessControlEntry interface.
 */
class WebAccessControlEntryImpl implements WebAccessControlEntry
{

    private WebUserEntity trustee;
    /**
     * Owner that every public setter notifies through setModified, so it must be non-null before
     * any setter runs.
     */
    private WebObjectSecurityImpl securityObject;
    private int rights;
    private boolean isAccessDenied;
    private boolean isInheritable;
    private int type;
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebAccessControlEntryImpl";
    private WebObjectsFactory factory;

    /**
     * Constructor for WebAccessControlEntryImpl.
     */
    WebAccessControlEntryImpl(
        WebObjectsFactory factory,
        WebObjectSecurityImpl securityObject,
        int type) {
        this.factory = factory;
        this.securityObject = securityObject;
        trustee = null;
        rights = 0;
        isAccessDenied = false;
        isInheritable = false;
        this.type = type;
    }

    /**
     * Copies the values of the given entry.
     */
    WebAccessControlEntryImpl(
        WebObjectsFactory factory,
        WebObjectSecurityImpl securityObject,
        WebAccessControlEntry ace) {
        // Copies the field values; the trustee reference is shared with the source entry, and the
        // new entry reports changes to the given security object.
        this.factory = factory;
        this.securityObject = securityObject;
        this.trustee = ace.getTrustee();
        this.rights = ace.getRights();
        this.isAccessDenied = ace.isAccessDenied();
        this.isInheritable = ace.isInheritable();
        this.type = ace.getType();
    }

    /**
     * Returns the trustee.
     * @return WebUserEntity
     */
    public WebUserEntity getTrustee() {
        // The FINE check skips building the log arguments when that level is off; every accessor
        // here follows the same pattern.
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "getTrustee",
                "Property value",
                trustee);

        return trustee;
    }

    /**
     * Sets the trustee.
     * @param trustee The trustee to set
     */
    public void setTrustee(WebUserEntity trustee) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "setTrustee",
                "Property value",
                trustee);

        this.trustee = trustee;
        // Flags the owning security object as changed after the assignment; each public setter
        // does this.
        securityObject.setModified(true);
    }

    /**
     * Returns the rights.
     * @return int
     */
    public int getRights() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "getRights",
                "Property value",
                String.valueOf(rights));

        return rights;
    }

    /**
     * Sets the rights.
     * @param rights The rights to set
     */
    public void setRights(int rights) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "setRights",
                "Property value",
                String.valueOf(rights));

        this.rights = rights;
        securityObject.setModified(true);
    }

    /**
     * Returns the isAccessDenied.
     * @return boolean
     */
    public boolean isAccessDenied() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "isAccessDenied",
                "Property value",
                String.valueOf(isAccessDenied));

        return isAccessDenied;
    }

    /**
     * Sets the isAccessDenied.
     * @param isAccessDenied The isAccessDenied to set
     */
    public void setAccessDenied(boolean isAccessDenied) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "setAccessDenied",
                "Property value",
                String.valueOf(isAccessDenied));

        this.isAccessDenied = isAccessDenied;
        securityObject.setModified(true);
    }

    /**
     * Returns the isInheritable.
     * @return boolean
     */
    public boolean isInheritable() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "isInheritable",
                "Property value",
                String.valueOf(isInheritable));

        return isInheritable;
    }

    /**
     * Sets the isInheritable.
     * @param isInheritable The isInheritable to set
     */
    public void setInheritable(boolean isInheritable) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "setInheritable",
                "Property value",
                String.valueOf(isInheritable));

        this.isInheritable = isInheritable;
        securityObject.setModified(true);
    }

    /**
     * Returns the type.
     * @return int
     */
    public int getType() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(
                Level.FINE,
                CLASSNAME,
                "getType",
                "Property value",
                String.valueOf(type));

        return type;
    }

    void loadFromACENode(Element aceXml, Node oiXml) {
        // A missing or non-numeric rights attribute throws NumberFormatException; both flags are
        // true only for the text 1.
        rights = Integer.parseInt(aceXml.getAttribute("rights"));
        isInheritable = ("1").equals(aceXml.getAttribute("inheritable")) ;
        isAccessDenied = ("1").equals(aceXml.getAttribute("deny")) ;

        try {
            DOMSupport domSupport = DOMSupport.newInstance();
            NodeList nodes = domSupport.getChildren(oiXml, "oi");
            Element oi = null;
            String trusteeAttribute = aceXml.getAttribute("trustee");
            // Takes the first oi child whose id equals the ace's trustee attribute; if none
            // matches, trustee keeps its earlier value.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element temp = (Element) nodes.item(i);
                String id = temp.getAttribute("id");
                if (trusteeAttribute.equals(id)) {
                    oi = temp;
                    break;
                }
            }

            if (oi != null) {
                WebObjectSource os = factory.getObjectSource();
                // The trustee is fetched by its did and the numeric stp attribute, filled from the
                // matched oi element, and cast to WebUserEntity.
                WebObjectInfoImpl woi =
                    (WebObjectInfoImpl) os.getObject(
                        oi.getAttribute("did"),
                        34,
                        Integer.parseInt(oi.getAttribute("stp")),
                        false);
                woi.loadFromOI(oi);
                trustee = (WebUserEntity) woi;
            }
        } catch (WebObjectsException e) {
            // trustee stays unchanged if the object cannot be loaded
        }
    }

    /**
     * Sets the fields directly without calling setModified, so callers that need the change
     * tracked mark it themselves, as WebACLParser does when an oi element ends; the trustee must
     * be a WebUserEntity.
     */
    void setup(int rights, int ACEtype, boolean isInheritable, boolean isDeny, WebObjectInfo trustee)
    {
        this.rights=rights;
        this.isInheritable=isInheritable;
        this.isAccessDenied=isDeny;
        this.trustee=(WebUserEntity)trustee;

    }
}
