package com.ralrerix.web.app;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements a list of TemplateInfo objects.
 */
public class TemplateInfoList extends AbstractConfigurationElementList {
    /**
     * Node name of the XML element this list reads and writes.
     */
    public static final String NODE_TEMPLATES = "templates";

    final private static String CLASS_NAME = "com.ralrerix.web.app.TemplateInfoList";

    /**
     * Constructs an empty TemplateInfoList object. Defines the DOM node name
     * and the list of elements
     */
    public TemplateInfoList() {
        // The node name and the registered child element must be set before any initFromXML call,
        // so every other constructor chains here first.
        setNodeName(NODE_TEMPLATES);
        // Each "template" child element becomes a TemplateInfo entry in this list.
        registerElementInList("template", TemplateInfo.class);
    }
    
    /**
     * Constructs a TemplateInfoList object from an XML node.
     * 
     * @param node
     *            the node used to construct the TemplateInfoList
     */
    public TemplateInfoList(Node node) {
        this();
        // A null node leaves the list empty instead of failing.
        if (node != null) {
            initFromXML(node);
        }
    }
    
    /**
     * Constructor for default support.
     * 
     * @param node    Default node
     * @param defList Default TemplateInfoList
     */
    public TemplateInfoList(Node node, TemplateInfoList defList) {
        this();
        // The prototype is set before parsing, so entries read from the node can link to their
        // defaults as they are created.
        setPrototype(defList);
        // Unlike the single-node constructor, node is not checked for null here.
        initFromXML(node);
    }
    
    /**
     * Constructs a TemplateInfoList object from an XML document.
     * 
     * @param doc
     *            the document used to construct the TemplateInfoList
     */
    public TemplateInfoList(Document doc) {
        this();
        if (doc != null) {
            // Parsing starts at the root element, so the document's root must be the templates
            // node.
            initFromXML(doc.getDocumentElement());
        }
    }

    /**
     * Removes the defaults and detaches the default list.
     */
    @Override
    protected void removeDefaults(CustomizationInfo info) {
        // The prototype is cleared after the base class drops the defaults, so no lookup falls
        // back to a detached default list.
        super.removeDefaults(info);
        setPrototype(null);
    }
    
    /**
     * Returns the template info.
     * 
     * @param templateStatus
     *            the status for which the info requested
     * @return a {@link TemplateInfo} object that represents the template info
     */
    public TemplateInfo getTemplateInfo(int templateStatus) {
        // The logging guard avoids building the argument array when FINE is off.
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASS_NAME, "getTemplateInfo",
                    new Object[] { String.valueOf(templateStatus) });

        // Entries are keyed by their Integer status, so the int must be boxed to match the stored
        // keys.
        TemplateInfo tInfo = (TemplateInfo) get(Integer.valueOf(templateStatus));
        // The prototype may be null when no default list was set; each fallback below checks for
        // that.
        TemplateInfoList tdl = (TemplateInfoList) getPrototype();

        // if not found, search the prototype
        if (tInfo == null && tdl != null)
            tInfo = tdl.getTemplateInfo(templateStatus);

        // if the template info is for default
        if ((tInfo == null || ((tInfo.getStatus() == 0) && (templateStatus != 0)))) {
            // Status 0 serves as the catch-all entry. A missing entry, or one found for a non-zero
            // status that reports status 0, falls back to this list's own status-0 entry. For
            // example, asking for status 5 with only a status-0 entry returns the status-0 entry.
            tInfo = (TemplateInfo) get(Integer.valueOf(0));
        }

        // search for the template using default configuration
        if (tInfo == null && tdl != null)
            tInfo = tdl.getTemplateInfo(0);

        // Reaching here with tInfo still null means neither this list nor its prototype holds the
        // status or a status-0 entry; callers get null.
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASS_NAME, "getTemplateInfo", tInfo);
        return tInfo;
    }

    /**
     * Sets the default list for this TemplateInfoList.
     * 
     * @param defList
     *            the list used as defaults for this list
     */
    void setDefaultList(TemplateInfoList defList) {
        // Package-private alias for setPrototype, which also relinks existing entries to the new
        // defaults.
        setPrototype(defList);
    }
    
    /**
     * Gets the default list
     * @return TemplateInfoList default
     */
    TemplateInfoList getDefaultList() {
        return (TemplateInfoList) getPrototype();
    }

    /**
     * Sets the default list. This overrides
     * {@link AbstractConfigurationElement#setPrototype}.
     * 
     * @param def the default list
     */
    @Override
    protected void setPrototype(AbstractConfigurationElement def) {
        // The base class records the new prototype before the entries are relinked against it.
        super.setPrototype(def);

        // A null default only detaches the list; entries keep whatever prototype they already had.
        if (def == null)
            return;

        HashList list = getElements();
        TemplateInfoList prototype = (TemplateInfoList) def;

        // Only entries marked with useDefault are linked. Each gets the default list's entry for
        // the same status, which may itself fall back to status 0.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(list.getKey(i));
                if (obj instanceof TemplateInfo) {
                    TemplateInfo info = (TemplateInfo) obj;
                    if (info.getUseDefault()) {
                        info.setPrototype(prototype
                                .getTemplateInfo(info.getStatus()));
                    }
                }
            }
        }
    }

}
