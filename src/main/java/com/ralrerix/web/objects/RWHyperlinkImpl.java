package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWHyperlink;

import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * Description: the physical hyperlink class.
 * </p>
 */
class RWHyperlinkImpl implements RWHyperlink {
    private boolean modified = false;

    private RWFieldDefImpl field; // table link column

    /**
     * The code uses 0 for a plain URL and 1 for a target object. setURL forces 0 and
     * setTargetObject forces 1.
     */
    private int type; // hyperlink type 0-url; 1-target object

    private String display; // display text

    private String url; // url

    private WebObjectInfo target;

    private boolean isDefault; // default flag

    private boolean newWindow;

    private int paType; // Prompts answers type

    private RWHyperlinksImpl container;

    /**
     * Stays null until first needed. clearAttributes resets it to null and sets the
     * modified flag.
     */
    private ArrayList attributes; // list of attributes enabled by this
                                    // link.

    /**
     * Construct a hyperlink object.
     * 
     */
    RWHyperlinkImpl(RWFieldDefImpl field, RWHyperlinksImpl container) {
        this.field = field;
        this.container = container;
    }

    // interface com.ralrerix.web.objects.RWHyperlink
    public void clearAttributes() {
        // This marks the link as modified, so a clear on its own is written back.
        attributes = null;
        modified = true;
    }// end: clearAttributes()

    public WebAttribute[] getAttributes() {
        return (WebAttribute[]) getAttributesImpl().toArray(new WebAttribute[0]);
    }// end: getAttributes()

    private ArrayList getAttributesImpl() {
        if (attributes == null) {
            attributes = new ArrayList();
        }
        return attributes;
    }// end: getAttributesImpl()

    public void addAttribute(String id) throws IllegalArgumentException {
        WebAttribute attr = null;
        Object previous = null;

        // The id must name an attribute in one of the datasets of the definition. Otherwise the
        // call fails, and the attribute list and modified flag are left unchanged.
        if ((attr = getDatasetAttribute(id)) == null) {
            throw new IllegalArgumentException(
                    "The id passed in does not correspond to a valid attribute in one of the datasets");
        }
        // Adding a duplicate does nothing and does not set the modified flag.
        if (!getAttributesImpl().contains(attr)) {
            getAttributesImpl().add(attr);

            modified = true;
        }
    }// end: addAttribute(id)

    public String getHyperlink() {
        // For a target-object link the URL is built from server macros and is not read from the
        // stored url field. The url field is returned only for type 0 or any other type value.
        if (type == 1) {
            StringBuffer sb = new StringBuffer("{&WEBSERVER}");
            sb.append("?server=").append("{&SERVERNAME}");
            sb.append("&project=").append("{&PROJECT}");

            buildTargetObjURL(sb);

            // The target-object part is appended before this parameter, and the attribute macros
            // go after it.
            sb.append("&originMessageID={&DOCUMENTMESSAGEID}");

            addAttributeMacros(sb);
            return sb.toString();
        }
        return url;
    }// end getHyperlink()

    /**
     * Appends the event and target object id portions of the URL pertaining
     * to the target object.
     * 
     * @param sb
     */
    protected void buildTargetObjURL(StringBuffer sb) {
        String evtCode = null;
        String targetIDStr = null;
        // With no target object, nothing is appended, so the URL has no event or object id.
        if (target != null) {
            switch (target.getType()) {
            case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition:
                evtCode = "4001";
                targetIDStr = "reportID";
                break;
            case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition:
                // A document with subtype 14080 gets a different event code from other documents
                // of type 55.
                if (target.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeDocumentDefinition) {
                    evtCode = "32001";
                } else {
                    evtCode = "2048001";
                }
                targetIDStr = "documentID";
                break;
            // For an unsupported target type this appends "&evt=null&null=<id>".
            default:
                evtCode = null;
                targetIDStr = null;
            }

            sb.append("&evt=").append(evtCode);
            sb.append("&").append(targetIDStr).append("=").append(target.getID());
        }
    }// end buildTargetObjURL(sb)

    /**
     * describes yourself in Jsni propertyValue
     * 
     * @param builder
     */
    void appendPropertyValueForDelta(XMLBuilder builder, boolean clearModifiedFlag) {
        builder.addChild("Hyperlink");
        builder.addAttribute("IsDefault", isDefault ? "true" : "false");
        builder.addAttribute("OpenInNewWindow", newWindow ? "true" : "false");
        builder.addAttribute("DisplayText", display);
        builder.addAttribute("URL", url);
        builder.addAttribute("HyperlinkType", String.valueOf(type));
        builder.addAttribute("TargetGUID", target != null ? target.getID() : "");
        builder.addAttribute("TargetType", target != null ? String.valueOf(target.getType()) : "");
        builder.addAttribute("PromptAnswers", String.valueOf(paType));

        addAttributes(builder);
        builder.closeElement();

        if (clearModifiedFlag) {
            modified = false;
        }
    }// end: appendPropertyValueForDelta(builder)

    /**
     * describes yourself in Jsni resolvedPropertyValue
     * 
     * @param builder
     * @param index
     */
    void appendResolvedPropertyValueForDelta(XMLBuilder builder, int index, boolean clearModifiedFlag) {
        // Writes an element only for links that have attributes. The index is the link's position
        // in the container.
        if (attributes != null && attributes.size() > 0) {
            builder.addChild("Hyperlink");
            builder.addAttribute("index", index);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < attributes.size(); i++) {
                // Each attribute becomes a macro such as "{&[Region]@ElementID}". The macros are
                // joined by commas, and the name is always bracketed here.
                sb.append("{&[").append(((WebAttribute) attributes.get(i)).getName()).append(
                        "]").append("@ElementID}");
                if (i < attributes.size() - 1) {
                    sb.append(",");
                }
            }
            builder.addAttribute("elements", sb.toString());

            builder.closeElement();
        }

        if (clearModifiedFlag) {
            modified = false;
        }
    }// end appendResolvedPropertyValueForDelta(builder, index)

    private void addAttributes(XMLBuilder builder) {
        // Only each attribute's GUID is written. On reading, LinkHandler looks the GUID up again
        // in the datasets.
        if (attributes != null && attributes.size() > 0) {
            builder.addChild("Attributes");
            WebObjectInfo info = null;
            for (int i = 0; i < attributes.size(); i++) {
                info = (WebObjectInfo) attributes.get(i);
                builder.addChild("Attribute").addAttribute("GUID", info.getID());
                builder.closeElement();
            }
            builder.closeElement();
        }
    }// end: addAttributes(builder)

    private void addAttributeMacros(StringBuffer sb) {
        if (attributes != null && attributes.size() > 0) {
            StringBuilder szName = new StringBuilder();

            for (int i = 0; i < attributes.size(); i++) {
                String name = ((WebAttribute) attributes.get(i)).getName();
                szName.setLength(0); // Reset

                // Names containing spaces are wrapped in brackets
                if (name.indexOf(' ') != -1) {
                    szName.append("[" + name + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    szName.append(name);
                }

                sb.append("&elementsPromptAnswers=");
                sb.append("{&").append(szName).append("@GUID};");
                sb.append("{&").append(szName).append("@ElementID}");
            }
        }
    }// end addAttributeMacros(sb)

    public String getURL() {
        return url;
    }// end: getURL()

    public int getLinkType() {
        return type;
    }// end: getLinkType()

    public void setLinkType(int type) {
        if (this.type != type) {
            this.modified = true;
            this.type = type;
        }
    }// end: setLinkType(int t)

    public String getDisplayText() {
        return display;
    }// end: getDisplayText()

    public void setDisplayText(String s) {
        // A null value is ignored, so the display text cannot be cleared to null.
        if (s != null && !s.equals(display)) {
            this.modified = true;
            this.display = s;
        }
    }// end: setDisplayText(String s)

    public boolean openInNewWindow() {
        return newWindow;
    }// end: openInNewWindow()

    public void setOpenInNewWindow(boolean b) {
        if (newWindow != b) {
            newWindow = b;
            modified = true;
        }
    }// end: setOpenInNewWindow()

    public boolean isDefault() {
        return isDefault;
    }// end: isDefault()

    public void setDefault(boolean b) {
        // If the default state changes, clear it from the other links also
        if (setDefaultImpl(b) && container != null) {
            container.setDefault(this);
        }
    }// end: setDefault(boolean b)

    public WebObjectInfo getTargetObject() {
        return target;
    }// end: getTargetObject()

    public void setTargetObject(WebObjectInfo target) {
        // A null target is ignored. A non-null target marks the link as modified even when it is
        // the same object.
        if (target != null) {
            this.target = target;
            setLinkType(1);
            this.modified = true;
        }
    }// end: setTargetObject(WebObjectInfo target)

    public int getPromptAnswersType() {
        return paType;
    }// end: getPromptAnswersType()

    public void setPromptsAnswersType(int type) {
        if (this.paType != type) {
            this.paType = type;
            this.modified = true;
        }
    }// end: setPromptsAnswersType(int t)

    /**
     * Loads the fields from a Hyperlink element without setting the modified flag. The attributes
     * are read later by the handler pushed at the end.
     */
    public void handleEmbedded(SAXSupport parser, String uri, String localName,
            String qName, AttributesXt attrs) throws Exception {

        isDefault = Boolean.valueOf(attrs.getStrValue("IsDefault", "false")).booleanValue();
        display = attrs.getStrValue("DisplayText", "");
        type = attrs.getIntValue("HyperlinkType", 0);
        url = attrs.getStrValue("URL", "");

        String guid = attrs.getStrValue("TargetGUID", "");
        // This local variable hides the type field. The field was already set from HyperlinkType
        // above.
        int type = attrs.getIntValue("TargetType", -1);
        // A target is resolved only when both a GUID and a type are present.
        if (StringUtils.isNotEmpty(guid) && type != -1) {
            target = field.getFactory().getObjectSource().getObject(guid, type);
        }

        paType = attrs.getIntValue("PromptAnswers", 0);
        newWindow = Boolean.valueOf(attrs.getStrValue("OpenInNewWindow", "false"))
                .booleanValue();

        // Must come last so that the child Attribute elements of this Hyperlink go to LinkHandler.
        parser.pushContentHandler(new LinkHandler());
    }// end: handleEmbedded(parser, uri, localName, qName, attrs)

    /**
     * Find the attribute with the specified id in the datasets.
     * 
     * @param id -
     *            the id of an attribute in either dataset
     * @return the matching attribute, or null if none is found
     */
    WebAttribute getDatasetAttribute(String id) {
        WebAttribute attrImpl = null;
        RWDataSets datasets = field.getRwDefinition().getDataSets();

        // Returns the first match in dataset order. The result is null when nothing matches or
        // there are no datasets.
        for (int i = 0; i < datasets.size(); i++) {
            attrImpl = ((RWDataSetImpl) datasets.get(i)).findAttribute(id);
            if (attrImpl != null) {
                break;
            }
        }
        return attrImpl;
    }// end: getDatasetAttribute(String id)

    private class LinkHandler extends AbstractHandler {

        protected void doStartElement(String uri, String localName,
                String qName, Attributes attrs) throws SAXException {
            // Unlike addAttribute, an unknown GUID is skipped silently and duplicates are not
            // checked. Loading does not set the modified flag.
            if (depth == 2 && "Attribute".equals(localName)) {
                // Validate the attribute
                String guid = attrs.getValue("GUID");
                WebAttribute attr = getDatasetAttribute(guid);
                if (attr != null) {
                    getAttributesImpl().add(attr);
                }
            }
        }// end: doStartElement(uri, localName, qName, attrs)

        protected void doEndElement(String uri, String localName, String qName)
                throws Exception {
        }// end: doEndElement(uri, localName, qName)
    }

    boolean isModified() {
        return modified;
    }// end: isModified()

    public void setURL(String url) {
        // A null URL is ignored. Any other value switches the link to type 0 and marks it as
        // modified, even when the URL is unchanged.
        if (url != null) {
            this.url = url;
            modified = true;
            setLinkType(0);
        }
    }// end: setURL(String url)

    /**
     * Returns true only when the flag actually changed. The container calls this directly on the
     * other links to avoid calling setDefault recursively.
     */
    boolean setDefaultImpl(boolean b) {
        boolean set = false;
        if (isDefault != b) {
            modified = true;
            isDefault = b;
            set = true;
        }
        return set;
    }// end: setDefaultImpl(boolean b)

}
