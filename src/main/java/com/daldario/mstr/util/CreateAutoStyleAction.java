/*
 * Builds a new autostyle by copying a fixed template style's XML, overlaying formatting from a
 * caller-supplied element, and saving the result under a new name in a chosen folder.
 * createAutoStyle passes the template style's "tm" subtree and the caller's "tm" subtree to
 * mergeXML. mergeXML recurses, hands property groups to mergePRS, and uses findNode to match
 * elements by attribute. convertColors then rewrites hex colors across the merged tree before it
 * is serialized and saved. Finally the saved style is looked up again by name so the caller's
 * "properties" entries can be written to it.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.StringReader;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class CreateAutoStyleAction {

    public static final String TEMPLATE_STYLE = "Public Objects\\AutoStyles\\Corporate";
    public static final SAXBuilder builder = new SAXBuilder();
    public static final XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());

    static {
        // Do not resolve external entities while parsing style XML
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * The template element gives "path" for the target folder and "name" for the new style. It
     * also holds a "tm" child to merge and an optional "properties" child whose children carry
     * "set", "name" and "value". Returns the value from SaveAsObject, or null if the template
     * style XML failed to parse.
     */
    public static String createAutoStyle(MstrSession session, Element template) throws WebObjectsException, MSTRWebAPIException, WebReportValidationException {

        String result = null;

        WebObjectsFactory factory = session.getWrapped().getFactory();
        WebObjectSource wos = factory.getObjectSource();

        WebFolder folder = (WebFolder) wos.getObjectByPath(template.getAttributeValue("path"), EnumDSSXMLObjectTypes.DssXmlTypeFolder);
        String name = template.getAttributeValue("name");

        WebObjectInfo woi = wos.getObjectByPath(TEMPLATE_STYLE, 6);
        woi.populate();

        Element style = null;

        try {
            // On a parse failure style stays null. That skips the merge and save, but the name
            // lookup and property writes below still run.
            style = builder.build(new StringReader(woi.getXML())).getRootElement();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (style != null) {

            mergeXML(style.getChild("tm"), template.getChild("tm"));

            IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
            IDSSXMLObjectServer objectServer = serverSession.getObjectServer();

            // Runs after the merge so hex colors supplied by the caller's template are converted
            // along with the template style's own.
            convertColors(style);

            String xml = outputter.outputString(style);

            result = objectServer.SaveAsObject(session.getID(), name, woi.getType(), folder.getID(), xml, 285229127, 0);

        }

        woi = null;

        // Matching is by exact name and the first style found wins; woi stays null if no style
        // matches.
        WebFolder styles = wos.getAllStyles();

        for (int i = 0; i < styles.getChildCount(); i++) {
            WebObjectInfo info = styles.get(i);
            if (name.equals(info.getName())) {
                woi = info;
                break;
            }
        }

        Element properties = template.getChild("properties");

        if (properties != null) {

            for (Element property : properties.getChildren()) {
                VldbProcessor.writeProperty(woi, property.getAttributeValue("set"), property.getAttributeValue("name"), property.getAttributeValue("value"));
            }

        }


        System.out.println("Autostyle '" + name + "' has been created successfully");

        return result;

    }

    /**
     * Folds each template child into style in place. "prs" groups match on their "n" attribute. A
     * name that appears more than once in style matches on the template child's first attribute,
     * and a unique name matches by element name alone. Matched elements are merged recursively;
     * unmatched ones are appended as clones, so the template tree is left unchanged.
     */
    private static void mergeXML(Element style, Element template) {

        for (Element child : template.getChildren()) {

            if ("prs".equals(child.getName())) {
                // If no "prs" with this "n" exists, the template group is appended as a copy.
                Element styleChild = findNode(style, "n", child.getAttributeValue("n"));
                if (styleChild != null) {
                    mergePRS(styleChild, child);
                } else {
                    style.addContent(child.clone());
                }
            } else {

                if (style.getChildren(child.getName()).size() > 1) {
                    
                    // Only the first attribute is used as the key, so a repeated element in the
                    // template needs its identifying attribute listed first.
                    Attribute attr = child.getAttributes().get(0);
                    
                    Element styleChild = findNode(style, attr.getName(), attr.getValue());

                    if (styleChild != null) {
                        mergeXML(styleChild, child);
                    } else {
                        style.addContent(child.clone());
                    }

                } else {

                    Element styleChild = style.getChild(child.getName());

                    if (styleChild != null) {
                        mergeXML(styleChild, child);
                    } else {
                        style.addContent(child.clone());
                    }

                }
            }

        }

    }

    /**
     * A "pr" whose "n" already exists gets only its "pdv" and "v" overwritten and keeps its other
     * attributes; a "pr" with a new "n" is appended as a clone.
     */
    private static void mergePRS(Element style, Element template) {

        for (Element pr : template.getChildren()) {

            Element stylePR = findNode(style, "n", pr.getAttributeValue("n"));

            if (stylePR != null) {
                stylePR.setAttribute("pdv", pr.getAttributeValue("pdv"));
                stylePR.setAttribute("v", pr.getAttributeValue("v"));
            } else {
                style.addContent(pr.clone());
            }

        }

    }

    /**
     * Returns the first direct child whose attribute equals attrValue, or null; attrValue must not
     * be null because equals is called on it.
     */
    private static Element findNode(Element parent, String attr, String attrValue) {

        for (Element child : parent.getChildren()) {
            if (attrValue.equals(child.getAttributeValue(attr))) {
                return child;
            }
        }
        return null;

    }

    private static void convertColors(Element value) {

        Attribute attr = value.getAttribute("v");

        if (attr != null) {
            attr.setValue(convertColor(attr.getValue()));
        }

        attr = value.getAttribute("pdv");

        if (attr != null) {
            attr.setValue(convertColor(attr.getValue()));
        }

        for (Element child : value.getChildren()) {
            convertColors(child);
        }
    }

    /**
     * Turns "#RRGGBB" into a decimal integer with red in the low byte, green shifted 8 bits and
     * blue 16. For example, "#102030" gives 16 + 32*256 + 48*65536 = 3153936. Strings without a
     * leading "#", or containing a comma, come back unchanged.
     */
    private static String convertColor(String value) {

        if (value.startsWith("#") && !value.contains(",")) {

            value = "" + (Integer.valueOf(value.substring(1, 3), 16)
                    + (Integer.valueOf(value.substring(3, 5), 16) << 8)
                    + (Integer.valueOf(value.substring(5, 7), 16) << 16));

        }

        return value;

    }

}
