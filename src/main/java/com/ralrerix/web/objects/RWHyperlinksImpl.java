/*
 * Holds the ordered hyperlinks of one field and moves them to and from that field's format
 * properties. init reads the "Hyperlinks" XML value through LinksParser or, when it is empty,
 * builds one default link from the older "Hyperlink" and "OpenInNewWindow" values.
 * generatePropertyValue writes the links back as two XML values, link definitions and resolved
 * attribute elements, only when the container or a link is modified or the old property needed
 * syncing. getResolvedLinks pairs each link with element IDs parsed from a resolved-links string,
 * keyed by the link's position.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.rw.RWHyperlink;
import com.ralrerix.web.objects.rw.RWHyperlinks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * <p>
 * Description: the container object of hyperlinks of Table/Graph Link column
 * </p>
 */
public class RWHyperlinksImpl implements RWHyperlinks {

    /**
     * Stays null until getLinks first runs; generatePropertyValue, setDefault and getDefaultLink
     * test this field directly, so they never create the list.
     */
    ArrayList links;

    /**
     * Maps a link's position, as a decimal string, to its resolved elements string;
     * ResolvedLinksParser fills it and later getResolvedLinks calls reuse it.
     */
    HashList resolvedLinksList;

    private boolean modified = false;

    RWFieldDefImpl field;

    private static final String CLASSNAME = "com.ralrerix.web.objects.RWHyperlinksImpl"; //$NON-NLS-1$

    /**
     * Constructor
     * 
     * @param field
     */
    RWHyperlinksImpl(RWFieldDefImpl field) {
        this.field = field;
    }// end: RWHyperlinksImpl()

    public int size() {
        return getLinks().size();
    }

    public Iterator elements() {
        return getLinks().iterator();
    }

    public RWHyperlink get(int index) {
        return (RWHyperlink) getLinks().get(index);
    }

    public RWHyperlink add() {
        // The link gets this container so that its setDefault can clear the default flag on its
        // siblings.
        RWHyperlinkImpl link = new RWHyperlinkImpl(field, this);
        getLinks().add(link);
        return link;
    }

    /**
     * Removal marks the container as modified so the shorter list is written back. add does not
     * set this flag.
     */
    public RWHyperlink remove(int index) {
        RWHyperlink link = (RWHyperlink) getLinks().remove(index);

        modified = true;

        return link;
    }

    public void clear() {
        getLinks().clear();
        modified = true;
    }

    private List getLinks() {
        // Lazy initialisation for now. Use this method to access the list
        // in order to ensure it is available. This method ensures the list
        // is
        // properly initialised.
        if (links == null) {
            links = new ArrayList();
        }

        return links;
    }

    /**
     * 
     * @param namesStr
     * @return RWHyperlink[]
     * @throws WebObjectsException
     */
    public RWHyperlink[] getResolvedLinks(String namesStr) throws WebObjectsException {
        // This is null when there are no links, and the method then returns null rather than an
        // empty array.
        resolvedLinksList = getResolvedLinksList();
        RWHyperlink[] resolved = null;
        if (getLinks().size() > 0 && resolvedLinksList != null) {
            // Parsing runs only while the map is empty, so once entries exist a later call with a
            // different namesStr reuses the earlier results.
            if (resolvedLinksList.size() == 0 && !StringUtils.isEmpty(namesStr)) {
                try {
                    SAXSupport parser = SAXSupport.getInstance();
                    parser.parse(namesStr, new ResolvedLinksParser());
                } catch (SAXException e) {
                    Log.logger.logp(Level.SEVERE, CLASSNAME,
                            "getResolvedLinks", "EXCEPTION", e); //$NON-NLS-1$
                    throw new WebObjectsException(e);
                }
            }

            List links = getLinks();
            resolved = new RWHyperlink[links.size()];
            for (int i = 0; i < links.size(); i++) {
                // The key is the position as a string, e.g. the third link looks up "2", matching
                // the index attribute written by appendResolvedPropertyValueForDelta.
                String key = String.valueOf(i);

                RWResolvedHyperLinkImpl linkImpl = new RWResolvedHyperLinkImpl(
                        (RWHyperlinkImpl) links.get(i), this.field);

                if (resolvedLinksList.containsKey(key)) {
                    linkImpl.setResolvedAttribueIDs((String) resolvedLinksList.get(key));
                }

                resolved[i] = linkImpl;
            }
        }
        return resolved;
    }// end: getResolvedLinks(namesStr)

    private HashList getResolvedLinksList() {
        // Created with the current link count as its size, and not created at all when there are
        // no links.
        if (resolvedLinksList == null && getLinks().size() > 0) {
            resolvedLinksList = new HashList(getLinks().size());
        }

        return resolvedLinksList;
    }// end: getResolvedLinksList()

    /**
     * Parses the hyperlinks property XML.
     * 
     * @param valueXml
     * @throws SAXException
     */
    public void handleStandalone(String valueXml) throws SAXException {
        SAXSupport parser = SAXSupport.getInstance();
        parser.parse(valueXml, new LinksParser());
    }// end: handleStandalone(valueXml)

    void generatePropertyValue(boolean modifiedServerState) {
        XMLBuilder builder = new XMLBuilder();

        if (links != null) {
            // A lone link is always made the default, so the old single Hyperlink property has a
            // default link to sync with.
            if (links.size() == 1) {
                ((RWHyperlink) links.get(0)).setDefault(true);
            }

            // The non-short-circuit | makes synchronizeWithOldHyperlinkProperty run even when a
            // link is already modified; with || the old properties would not be updated in that
            // case.
            if (isAnyLinkModified() | synchronizeWithOldHyperlinkProperty()) {
                builder.addChild("Hyperlinks");// $NON-NLS-1$
                // modifiedServerState is passed as clearModifiedFlag, so each link's flag is reset
                // once it has been written.
                for (RWHyperlinkImpl l : (ArrayList<RWHyperlinkImpl>) links) {
                    l.appendPropertyValueForDelta(builder, modifiedServerState);
                }
                builder.closeElements("Hyperlinks", true); // NON-NLS-1$

                // Each value is saved only if the format unit has the property, and a
                // WebObjectsException is treated as the property being unsupported.
                try {
                    // Save the property in the WebFormatUnit
                    if (field.getFormatImpl().hasProperty("FormattingNavigation",
                            "Hyperlinks")) {
                        field.getFormatImpl().setValue("FormattingNavigation",
                                "Hyperlinks", builder.getBuffer().toString());
                    }
                } catch (WebObjectsException ex) {
                    // If not supported, then just ignore it
                }

                // A fresh builder holds the second value: for each link with attributes, its
                // position and a comma-separated list of element-ID macros; links without
                // attributes add no element but still have their flags cleared.
                builder = new XMLBuilder();
                builder.addChild("Hyperlinks");// $NON-NLS-1$

                for (RWHyperlinkImpl l : (ArrayList<RWHyperlinkImpl>) links) {
                    l.appendResolvedPropertyValueForDelta(builder, links.indexOf(l),
                            modifiedServerState);
                }
                builder.closeElements("Hyperlinks", true); // NON-NLS-1$

                try {
                    // Save the property in the WebFormatUnit
                    if (field.getFormatImpl().hasProperty("FormattingNavigation",
                            "ResolvedHyperlinks")) {
                        field.getFormatImpl().setValue("FormattingNavigation",
                                "ResolvedHyperlinks", builder.getBuffer().toString());
                    }
                } catch (WebObjectsException ex) {
                    // If not supported, then just ignore it
                }
            }
        }
    }// end: generatePropertyValue()

    /**
     * Works in one of two directions. If the old Hyperlink property was edited, its value goes
     * into the default link through setURL, which also marks that link modified and sets its type
     * to 0, and the method returns true. Otherwise the default link's hyperlink is pushed into the
     * old property, IsHyperlink is set to "-1", and it returns false. Any exception from the
     * format unit is swallowed.
     */
    private boolean synchronizeWithOldHyperlinkProperty() {
        RWHyperlinkImpl lnk = null;
        boolean synched = false;

        lnk = getDefaultLink();
        try {
            // Get hyperlinks property if it is modified
            if (field.getFormatImpl().isPropertyDirty("FormattingNavigation",
                    "Hyperlink")) {
                String hl = field.getFormatImpl().getValue("FormattingNavigation",
                        "Hyperlink");
                // getHyperlink is compared here, so for a target-object link the old value is
                // checked against the built macro URL rather than the stored url.
                if (hl != null && !hl.equals(lnk.getHyperlink())) {
                    lnk.setURL(hl);
                }
                synched = true;
            } else if (field.getFormatImpl().hasProperty("FormattingNavigation",
                    "Hyperlink")) {
                String hl = getDefaultLink().getHyperlink();
                if (StringUtils.isNotEmpty(hl)) {
                    field.getFormatImpl().setValue("FormattingNavigation", "Hyperlink",
                            hl);
                    field.getFormatImpl().setValue("FormattingNavigation", "IsHyperlink",
                            "-1");
                }
            }

            // Copy the default link's new window flag to the old formatting property
            if (field.getFormatImpl().hasProperty("FormattingNavigation",
                    "OpenInNewWindow")) {
                // The default link's new-window flag is written as "1" or "0".
                if (getDefaultLink() != null) {
                    field.getFormatImpl()
                            .setValue(
                                    "FormattingNavigation",
                                    "OpenInNewWindow",
                                    lnk.openInNewWindow() ? "1" : "0");
                }
            }
        } catch (Exception e) {
            // Not supported, ignore.
        }
        return synched;
    }// end: synchronizeWithOldHyperlinkProperty()

    private boolean isAnyLinkModified() {
        // The container's own flag covers remove and clear; otherwise the first modified link
        // found decides the result.
        boolean b = modified;
        if (!modified) {
            for (RWHyperlinkImpl l : (ArrayList<RWHyperlinkImpl>) links) {
                if (l.isModified()) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }// end: isAnyLinkModified()

    /**
     * sets the links other than RWHyperlink as non-default
     * 
     * @param newDefault
     */
    void setDefault(RWHyperlinkImpl newDefault) {
        // Every other link goes through setDefaultImpl, which marks it modified only if it was the
        // default; newDefault itself is left untouched.
        if (links != null) {
            for (Iterator i = links.iterator(); i.hasNext();) {
                RWHyperlinkImpl link = (RWHyperlinkImpl) i.next();
                if (link != newDefault) {
                    // Don't call the setter as this will cause recursion
                    link.setDefaultImpl(false);
                }
            }
        }
    }// end: setDefault(newDefault)

    /**
     * Returns the first link flagged as default, or null if there is none or the list was never
     * created.
     */
    RWHyperlinkImpl getDefaultLink() {
        // Find the default link
        RWHyperlinkImpl defaultLink = null;
        if (links != null) {
            for (Iterator i = links.iterator(); i.hasNext();) {
                RWHyperlinkImpl link = (RWHyperlinkImpl) i.next();
                if (link.isDefault()) {
                    defaultLink = link;
                    break;
                }
            }
        }
        return defaultLink;
    }// end: getDefaultLink()

    public void init() throws WebObjectsException {

        String value = null;

        // The newer Hyperlinks value takes precedence; the old Hyperlink value is read only when
        // the newer one is absent or empty.
        if (field.getFormatImpl().hasProperty("FormattingNavigation", "Hyperlinks")) {
            value = field.getFormatImpl().getValue("FormattingNavigation", "Hyperlinks");
        }

        if (StringUtils.isNotEmpty(value)) {
            // The new Hyperlinks property has been defined
            try {
                // Try to handle the standalone XML
                handleStandalone(value);
            } catch (SAXException e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME,
                        "init", "EXCEPTION", e); //$NON-NLS-1$
                throw new WebObjectsException(e);
            }
        } else {
            // Can use the old hyperlink property
            value = field.getFormatImpl().getValue("FormattingNavigation", "Hyperlink");
            if (StringUtils.isNotEmpty(value)) {
                // The legacy value becomes one link whose URL and display text are both that
                // value; setURL makes it type 0 and setDefault makes it the default.
                RWHyperlink link = add();
                link.setURL(value);
                link.setDisplayText(value);
                link.setDefault(true);
                String open = field.getFormatImpl().getValue("FormattingNavigation",
                        "OpenInNewWindow");
                // An empty value or "0" means the same window; any other value, such as "1", opens
                // a new window.
                link.setOpenInNewWindow(StringUtils.isEmpty(open) ? false : ("0"
                        .equals(open) ? false : true));
            }
        }
    }// end: init()

    private class LinksParser extends AbstractHandler {

        RWHyperlinkImpl currentLink;

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attrs) throws Exception {
            // Depth 2 selects Hyperlink elements directly under the root; handleEmbedded reads
            // their attributes and pushes a handler for their Attribute children. Links are
            // appended in document order.
            if (depth == 2 && "Hyperlink".equals(localName)) {
                currentLink = new RWHyperlinkImpl(field, RWHyperlinksImpl.this);
                currentLink.handleEmbedded(parser, uri, localName, qName, attrs);
                getLinks().add(currentLink);
            }
        }// end: doStartElement(uri, localName, qName, attrs)

        protected void doEndElement(String uri, String localName, String qName)
                throws Exception {
        }// end: doEndElement(uri, localName, qName)
    }// end: class LinksParser

    private class ResolvedLinksParser extends AbstractHandler {

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attrs) throws Exception {

            if (depth == 2 && "Hyperlink".equals(localName)) {
                // Stores the index attribute as the key and the elements attribute as the value,
                // which getResolvedLinks later looks up by position.
                getResolvedLinksList().add(attrs.getStrValue("index"),
                        attrs.getStrValue("elements"));
            }
        }// end: doStartElement(uri, localName, qName, attrs)

        protected void doEndElement(String uri, String localName, String qName)
                throws Exception {
        }// end: doEndElement(uri, localName, qName)
    }// end: class ResolvedLinksParser

}
