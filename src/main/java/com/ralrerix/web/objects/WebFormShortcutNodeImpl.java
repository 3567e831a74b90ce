/*
 * Expression node that pairs an attribute with one of its forms. The setters reject null and mark
 * the node modified. The pair is filled either from long XML, where "at" and "fm" elements are
 * resolved through the dependent container, or from short XML. The node writes the pair back as
 * builder XML, as DOM "oi" elements, as dependents, or as a display name of the form
 * "attribute\form". While an "at" element is handled, an AtMiHandler collects form definitions
 * found in the attribute's content, and once both parts are known the form is replaced by the
 * collected definition with the same ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class WebFormShortcutNodeImpl extends WebNodeImpl implements WebFormShortcutNode {
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebFormShortcutNodeImpl";
    private WebAttribute attributeInfo;
    private WebAttributeForm formInfo;
    AtMiHandler miHandler = null;

    WebFormShortcutNodeImpl(WebObjectsFactory factory, int expressionType, int nodeType, int key,
            WebExpressionImpl webgridaxis) {
        super(factory, expressionType, nodeType, key, webgridaxis);
        attributeInfo = null;
        formInfo = null;
    }

    WebFormShortcutNodeImpl(WebObjectsFactory factory, int expressionType, int key,
            WebExpressionImpl webgridaxis) {
        // Fills in the form shortcut node type.
        this(factory, expressionType, EnumDSSXMLNodeType.DssXmlNodeFormShortcut, key, webgridaxis);
    }

    public void setAttributeInfo(WebAttribute attributeInfo)
            throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setAttributeInfo",
                    "Property value", attributeInfo);
        }

        if (attributeInfo == null) {
            IllegalArgumentException illegalargumentexception = new IllegalArgumentException(
                    "Argument to setAttributeInfo is null.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setAttributeInfo",
                    "EXCEPTION", illegalargumentexception);
            throw illegalargumentexception;
        }

        // Only a non-null argument reaches this point; the node is flagged modified before the new
        // value is stored.
        setModified(true);

        this.attributeInfo = attributeInfo;
    }

    public WebAttribute getAttributeInfo() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAttributeInfo",
                    "Property value", attributeInfo);
        }
        return attributeInfo;
    }

    public void setFormInfo(WebAttributeForm formInfo)
            throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setFormInfo",
                    "Property value", formInfo);
        }

        if (formInfo == null) {
            IllegalArgumentException illegalargumentexception = new IllegalArgumentException(
                    "Argument to setFormInfo is null.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setFormInfo",
                    "EXCEPTION", illegalargumentexception);
            throw illegalargumentexception;
        }

        setModified(true);

        this.formInfo = formInfo;
    }

    public WebAttributeForm getFormInfo() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getFormInfo",
                    "Property value", formInfo);
        }
        return formInfo;
    }

    /**
     * Both the attribute and the form must be set here, since neither is checked for null; the
     * attribute is written before the form.
     */
    void generateTypedDisplayXMLInfo(WebXMLBuilder webxmlbuilder) {
        ((WebObjectInfoImpl) attributeInfo)
                .generateShortDisplayOi(webxmlbuilder);
        ((WebObjectInfoImpl) formInfo).generateShortDisplayOi(webxmlbuilder);
    }

    /**
     * Appends two "oi" elements in the order attribute then form, each carrying ID, type and
     * display name, and writes a null display name as an empty string.
     */
    void generateTypedDisplayXMLInfo(Document document, Element element1) {
        Element element2 = document.createElement("oi");
        element2.setAttribute("did", attributeInfo.getID());
        element2.setAttribute("tp", String.valueOf(attributeInfo.getType()));
        element2.setAttribute("disp_n", (attributeInfo.getDisplayName() == null) ? ""
                : attributeInfo.getDisplayName());
        element1.appendChild(element2);
        Element element3 = document.createElement("oi");
        element3.setAttribute("did", formInfo.getID());
        element3.setAttribute("tp", String.valueOf(formInfo.getType()));
        element3.setAttribute("disp_n", (formInfo.getDisplayName() == null) ? ""
                : formInfo.getDisplayName());
        element1.appendChild(element3);
    }

    void handleTypeSpecificLong(SAXSupport parser, String eltName,
            AttributesXt eltAttributes) throws SAXException {

        // A missing or empty rfd leaves the current attribute unchanged, but a new AtMiHandler is
        // still started to collect the forms in the attribute's content.
        if ("at".equals(eltName)) {
            String s1 = eltAttributes.getValue("rfd");
            if (s1 != null && s1.length() > 0) {
                Object dependent = dependentContainer
                        .getDependent(s1);
                attributeInfo = (WebAttribute) dependent;
            }
            miHandler = new AtMiHandler(parser);

        } else if ("fm".equals(eltName)) {
            // A missing or empty rfd likewise leaves the current form unchanged.
            String s2 = eltAttributes.getValue("rfd");

            if (s2 != null && s2.length() > 0) {
                Object dependent = dependentContainer
                        .getDependent(s2);
                formInfo = (WebAttributeForm) dependent;
            }

        }

        // Prefer the form definition parsed from the attribute's own forms
        if (formInfo != null && attributeInfo != null && miHandler != null) {
            // This check runs after every element, whichever comes first, so the swap happens on
            // the first call where both parts and the handler exist and the map holds the form's
            // ID; with no match, the form from "fm" stays.
            WebAttributeForm attformDependent = (WebAttributeForm) miHandler
                    .getIDMap().get(formInfo.getID());
            if (attformDependent != null) {
                formInfo = attformDependent;
            }
        }
    }

    void handleTypeSpecificShort(SAXSupport parser, String elementName,
            AttributesXt attributes) throws SAXException {

        // The element is parsed into an object info, and only an attribute or an attribute form is
        // kept; any other type is ignored.
        WebObjectInfoImpl webobjectinfoimpl = WebObjectInfoImpl
                .handleShortObjectElt(elementName, attributes, factory);

        if (webobjectinfoimpl.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute)
            attributeInfo = (WebAttribute) webobjectinfoimpl;
        else if (webobjectinfoimpl.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm)
            formInfo = (WebAttributeForm) webobjectinfoimpl;
    }

    void buildTypeSpecificOis(WebXMLBuilder webxmlbuilder,
            WebObjectInfoImpl webobjectinfoimpl) {
        // The attribute is added as a plain dependent, while the form goes through the builder's
        // unique-dependent path.
        webobjectinfoimpl.addDependent(webxmlbuilder,
                (WebObjectInfoImpl) attributeInfo);
        webobjectinfoimpl.getXMLBuilder().addUniqueDependent(webxmlbuilder,
                (WebObjectInfoImpl) formInfo);
    }

    void buildTypeSpecificLongBody(WebXMLBuilder webxmlbuilder) {
        // Unlike the short and display writers, this body writer skips whichever part is still
        // null.
        if (attributeInfo != null)
            ((WebObjectInfoImpl) attributeInfo).buildObjectNode(webxmlbuilder);
        if (formInfo != null)
            ((WebObjectInfoImpl) formInfo).buildObjectNode(webxmlbuilder);
    }

    void buildTypeSpecificShortXML(WebXMLBuilder webxmlbuilder) {
        ((WebObjectInfoImpl) attributeInfo).buildShortObjectElt(webxmlbuilder);
        ((WebObjectInfoImpl) formInfo).buildShortObjectElt(webxmlbuilder);
    }

    /**
     * Uses the form's use name when it is non-empty and the form's name otherwise. For example,
     * attribute "Region" with form "ID" and an empty use name gives Region\ID, and a use name of
     * "Code" gives Region\Code. The cast requires the form to be a WebAttributeFormImpl.
     */
    String getSubExpDisplayName() {

        String s = ((WebAttributeFormImpl) formInfo).getUseName();
        if ((s == null) || (s.length() == 0)) {
            s = attributeInfo.getName() + "\\" + formInfo.getName();
        } else {
            s = attributeInfo.getName() + "\\" + s;
        }

        return s;
    }

    /**
     * Collects the form definitions embedded in an attribute's content, keyed by their did, so the
     * enclosing node can swap its form for the one parsed here.
     */
    private class AtMiHandler extends AbstractHandler {
        HashMap idMap = new HashMap();

        AtMiHandler(SAXSupport parser2) {
            super(parser2);
        }

        HashMap getIDMap() {
            return idMap;
        }

        protected void doStartElement(String namespace, String elementName,
                String qualifiedName, AttributesXt attributes)
                throws SAXException {

            // Only "oi" elements exactly three levels below the handler's starting point whose tp
            // parses to 21 are taken. Each is fetched from the factory's object source by its did,
            // recorded, and then left to parse its own attributes.
            if (depth == 3 && "oi".equals(elementName)) {
                String typeValue = attributes.getValue("tp");
                try {
                    if (typeValue != null
                            && 21 == Integer
                                    .parseInt(typeValue)) {
                        String fileIDKey = attributes.getValue("did");
                        WebObjectInfoImpl middForm = (WebObjectInfoImpl) (WebFormShortcutNodeImpl.this.factory
                                .getObjectSource()).getObject(fileIDKey,
                                21);
                        idMap.put(fileIDKey, middForm);
                        middForm.handleOi(parser, attributes);

                    }
                } catch (Exception e) {

                }
            }

        }

        protected void doEndElement(String namespace, String elementName,
                String qualifiedName) throws SAXException {

        }

    }

}
