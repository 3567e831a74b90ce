package com.ralrerix.utils.xml;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is a collection of utility methods intended for use by classes extending
 * the DOM abilities, as well as client code.
 */
public class XMLUtils {
    private static final char QUOTE = '"';
    private static final String QUOTE_ENCODED = "&quot;";

    private static final char AMPERSAND = '&';
    private static final String AMPERSAND_ENCODED = "&amp;";

    /**
     * Escapes each special character twice, so "<" becomes "&amp;lt;". The output is meant to sit
     * inside markup that is itself escaped once more, as processElement produces. A null input
     * yields an empty string.
     */
    private static String encodeXMLString(String stringToEncode) {

        if (stringToEncode == null) return "";

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < stringToEncode.length(); i++) {
            char thisChar = stringToEncode.charAt(i);

            // Only these five characters are rewritten. Tab, newline and other characters pass
            // through unchanged, unlike escapeString.
            if (thisChar == '\'') {
                buf.append("&amp;apos;");
            } else if (thisChar == '\"') {
                buf.append("&amp;quot;");
            } else if (thisChar == '&') {
                buf.append("&amp;amp;");
            } else if (thisChar == '<') {
                buf.append("&amp;lt;");
            } else if (thisChar == '>') {
                buf.append("&amp;gt;");
            } else {
                buf.append(thisChar);
            }

        }

        return buf.toString();
    }
    
    /**
     * Encodes a string for use as an attribute value by substituting &quot;
     * for double quotes and &amp; for ampersands. A null string yields an
     * empty string.
     */
    public static String encodeXMLAttribute(String stringToEncode) {
        // When the string needs no substitution, the same instance is returned rather than a copy.
        String retVal = stringToEncode;
        if (stringToEncode != null) {

            // Pre-computing the growth lets the buffer be sized exactly once. For example, "a\"b&"
            // grows by 5 for the quote and 4 for the ampersand, giving a capacity of 4 + 9 = 13.
            int extraChars = getReplacementSizeForAttrEncoding(stringToEncode);

            if (extraChars > 0) {
                StringBuffer buf = new StringBuffer(stringToEncode.length()
                        + extraChars);
                for (int i = 0; i < stringToEncode.length(); i++) {
                    char thisChar = stringToEncode.charAt(i);

                    switch (thisChar) {
                    case QUOTE:
                        buf.append(QUOTE_ENCODED);
                        break;
                    case AMPERSAND:
                        buf.append(AMPERSAND_ENCODED);
                        break;
                    default:
                        buf.append(thisChar);
                    }
                }
                retVal = buf.toString();
            }
        } else {
            retVal = "";
        }

        return retVal;
    }
    
    /**
     * Returns how many characters encodeXMLAttribute adds. Each encoding replaces one character,
     * so the growth is its length minus one: 5 for a quote, 4 for an ampersand. This must stay in
     * step with the switch in encodeXMLAttribute.
     */
    private static int getReplacementSizeForAttrEncoding(String stringToEncode) {
        int ret = 0;
        if (stringToEncode != null) {
            for (int i = 0; i < stringToEncode.length(); i++) {
                char thisChar = stringToEncode.charAt(i);

                if (thisChar == QUOTE) {
                    ret += (QUOTE_ENCODED.length() - 1);
                } else if (thisChar == AMPERSAND) {
                    ret += (AMPERSAND_ENCODED.length() - 1);
                }
            }
        }
        return ret;
    }

    // Serializes an element and its element and text children as an escaped,
    // indented string; attribute values and text are passed through
    // encodeXMLString
    public static String processElement(int level, Node elem)
            throws XMLSupportException {
        // The output is escaped markup ("&lt;" instead of "<") meant for display, not parseable
        // XML. Each nesting level adds two spaces of indent after a newline, and level 0 starts
        // with no leading newline.
        StringBuffer xmlString = new StringBuffer();

        if (level > 0) {
            xmlString.append('\n');
            for (int i = 0; i < level; i++) {
                xmlString.append("  ");
            }
        }

        xmlString.append("&lt;" + elem.getNodeName());

        // This assumes elem has attributes (an Element). Passing a node whose getAttributes
        // returns null would fail here.
        NamedNodeMap attrElements = elem.getAttributes();

        for (int i = 0; i < attrElements.getLength(); i++) {
            Node attrNode = attrElements.item(i);

            xmlString.append(" " + attrNode.getNodeName() + "=\""
                    + encodeXMLString(attrNode.getNodeValue()) + "\"");
        }

        // An element with no children is written self-closing. Any child, including comments that
        // are otherwise skipped, forces an explicit closing tag.
        if (elem.getChildNodes().getLength() > 0) {
            xmlString.append("&gt;");
        }

        NodeList childElements = elem.getChildNodes();

        boolean wasLastItemTextNode = false;

        for (int i = 0; i < childElements.getLength(); i++) {
            Node thisNode = childElements.item(i);
            if (thisNode.getNodeType() == Node.ELEMENT_NODE) {
                xmlString.append(processElement(level + 1, thisNode));
                wasLastItemTextNode = false;
            } else if (thisNode.getNodeType() == Node.TEXT_NODE) {
                xmlString.append(encodeXMLString(thisNode.getNodeValue()));
                wasLastItemTextNode = true;
            }
        }
        if (elem.getChildNodes().getLength() > 0) {

            // we only add a newline at the beginning of a closing tag if the
            // last node was _not_ a text node
            if (wasLastItemTextNode == false) {
                xmlString.append('\n');
                for (int i = 0; i < level; i++) {
                    xmlString.append("  ");
                }
            }
            xmlString.append("&lt;/" + elem.getNodeName() + "&gt;");
        } else {
            xmlString.append("/&gt;");
        }

        return xmlString.toString();
    }
    
    /**
     * Escapes &amp;, &lt;, &gt;, &quot; and &apos;, and writes tab, newline
     * and carriage return as character references. A null string yields an
     * empty string.
     */
    public static String escapeString(String sourceText) {
        // Single-level escaping suitable for attribute values. Whitespace control characters
        // become character references so that attribute-value normalization cannot turn them into
        // spaces.
        StringBuffer ret = new StringBuffer();
        if (sourceText != null) {
            for (int i = 0; i < sourceText.length(); ++i) {
                char c = sourceText.charAt(i);
                if ('<' == c) {
                    ret.append("&lt;");
                } else if ('>' == c) {
                    ret.append("&gt;");
                } else if ('&' == c) {
                    ret.append("&amp;");
                } else if ('\'' == c) {
                    ret.append("&apos;");
                } else if ('"' == c) {
                    ret.append("&quot;");
                } else if ('\t' == c) {
                    ret.append("&#x09;");
                } else if ('\n' == c) {
                    ret.append("&#x0A;");
                } else if ('\r' == c) {
                    ret.append("&#x0D;");
                } else {
                    ret.append(c);
                }
            }
        }
        return ret.toString();
    }

    /**
     * This method formats a well formed XML (a properly indented, encoded
     * String).
     * 
     * @param doc
     *            The well formed xml file to be formated.
     * @throws XMLSupportException
     */
    public static String formatXML(String doc) throws XMLSupportException {
        DOMSupport dom = DOMSupport.newInstance();
        String formattedXML = dom.serialize(dom.parse(doc), true);
        return formattedXML;
    }

    /**
     * Simple method to load in a file and return it as a string. Each line
     * read is trimmed and the lines are concatenated.
     * 
     * @param filePath
     * @return string from file.
     */

    public static String loadXMLFile(final String filePath) throws java.io.IOException {

        InputStream aInputFileStream = FileFinder.getResourceAsStream(filePath);

        return XMLUtils.loadXMLFile(aInputFileStream);
    }

    /**
     * Uses the platform default charset. Trimming each line and joining without separators removes
     * indentation and line breaks, so text that spans lines is glued together.
     */
    static String loadXMLFile(InputStream aInputFileStream) throws java.io.IOException {

        InputStreamReader aInputFileReader = new InputStreamReader(aInputFileStream);

        BufferedReader aBufferedInput = new BufferedReader(aInputFileReader);

        StringBuffer aOutputBuffer = new StringBuffer();

        String aInputLine = null;

        while ((aInputLine = aBufferedInput.readLine()) != null) {

            aInputLine = aInputLine.trim();

            aOutputBuffer.append(aInputLine);
        }

        return aOutputBuffer.toString();
    }

    /**
     * returns a string describing the differences, or null if there is no
     * difference.
     */
    public static String compareNodes(Node base, Node other, boolean ignoreTextNodes) {
        // Two nulls count as equal. Otherwise a mismatch message is returned, and null means no
        // difference.
        if (base == null) {
            if (other == null) return null;
            else return "Base was null.";
        }
        if (other == null) return "Other was null.";

        // Any non-element base, including text, comments and documents, is compared only by node
        // type and value.
        if (base.getNodeType() != Node.ELEMENT_NODE) return compareTextNodes(base, other);

        if (!base.getNodeName().equals(other.getNodeName())) return " [ " + base.getNodeName()
                + " != " + other.getNodeName() + " ]";

        // Attributes are compared before children, so an attribute mismatch hides any child
        // mismatch.
        String result = XMLUtils.compareNodeAttributes(base, other);
        if (result != null) return base.getNodeName() + result;

        if (ignoreTextNodes) return XMLUtils.compareNonTextChildren(base, other);
        else return XMLUtils.compareAllChildren(base, other);
    }

    static String compareTextNodes(Node base, Node other) {
        if (base.getNodeType() != other.getNodeType()) return "Types: " + base.getNodeType() + " != "
                + other.getNodeType();

        if (StringUtils.isNotEqual(base.getNodeValue(), other.getNodeValue())) return "Value: "
                + base.getNodeValue() + " != " + other.getNodeValue();

        return null;
    }

    /**
     * Compares only element children, pairwise in document order. A difference in count is
     * reported before any content is compared.
     */
    static String compareNonTextChildren(Node base, Node other) {
        ArrayList baseChildNonText = XMLUtils.getNonTextChildren(base);

        ArrayList otherChildNonText = XMLUtils.getNonTextChildren(other);

        if (baseChildNonText.size() != otherChildNonText.size()) return " [" + base.getNodeName()
                + " children-size: " + baseChildNonText.size() + "/" + otherChildNonText.size()
                + " ]";

        for (int i = 0; i < baseChildNonText.size(); i++) {
            // Recursion keeps ignoreTextNodes true for the whole subtree.
            String result = XMLUtils.compareNodes((Node) baseChildNonText.get(i),
                    (Node) otherChildNonText.get(i), true);
            if (result != null) return base.getNodeName() + "->" + result;
        }

        return null;
    }

    static String compareAllChildren(Node base, Node other) {
        NodeList baseChildArray = base.getChildNodes();

        NodeList otherChildArray = other.getChildNodes();

        // Whitespace-only text nodes count here, so differently indented documents differ in size.
        if (baseChildArray.getLength() != otherChildArray.getLength()) return " ["
                + base.getNodeName() + " children-size: " + baseChildArray.getLength() + "/"
                + otherChildArray.getLength() + " ]";

        for (int i = 0; i < baseChildArray.getLength(); i++) {
            String result = XMLUtils.compareNodes(baseChildArray.item(i), otherChildArray.item(i),
                    false);
            if (result != null) return base.getNodeName() + "->" + result;
        }

        return null;

    }

    static String compareNodeAttributes(Node base, Node other) {
        NamedNodeMap bAttr = base.getAttributes();
        NamedNodeMap oAttr = other.getAttributes();

        if (bAttr == null) {
            if (oAttr != null) return " [@ null/" + oAttr.getLength() + " @]";
        } else {
            if (oAttr == null) return " [@ " + bAttr.getLength() + "/null @]";
            if (bAttr.getLength() != oAttr.getLength()) return " [@ " + bAttr.getLength() + "/"
                    + oAttr.getLength() + " @]";

            for (int i = 0; i < bAttr.getLength(); i++) {
                String attrName = bAttr.item(i).getNodeName();
                // Attributes are matched by name, not position. Because the counts are equal,
                // every base name being present in the other map means the sets are equal.
                if (oAttr.getNamedItem(attrName) == null) return "[@ expected missing: " + attrName
                        + "@]";
                if (!bAttr.getNamedItem(attrName).getNodeValue().equals(
                        oAttr.getNamedItem(attrName).getNodeValue())) return " [@" + attrName + " "
                        + bAttr.getNamedItem(attrName).getNodeValue() + " != "
                        + oAttr.getNamedItem(attrName).getNodeValue() + " @]";
            }
        }
        return null;
    }

    static ArrayList getNonTextChildren(Node source) {
        ArrayList toReturn = new ArrayList();

        NodeList child = source.getChildNodes();
        for (int i = 0; i < child.getLength(); i++) {
            if (child.item(i).getNodeType() == Node.ELEMENT_NODE) toReturn.add(child.item(i));
        }

        return toReturn;

    }

    /**
     * Accumulates the non-null values of all children of the passed Node.
     * Returns null if the passed Node is null.
     */
    public static String nodeValue(Node source) {
        // The result is the direct children's values concatenated. Element children contribute
        // nothing because their node value is null, so nested text is not included.
        if (source == null) return null;

        StringBuffer text = new StringBuffer();

        NodeList children = source.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            String value = children.item(i).getNodeValue();
            if (value != null) text.append(value);
        }
        return text.toString();
    }

    /**
     * Quick pre-check before parsing: null or empty strings are not XML.
     */
    private static boolean isProbablyXml(String xmlString) {
        if (xmlString != null && xmlString.length() > 0) {
            // There are perhaps better tests that this. The full implementation
            // would look at the XML version,
            // as well as look for a doctype declaration, but we can cheat on
            // some of this by assuming that
            // if the first non whitespace character is a '<' it warrants
            // further investigation.

            int endIndex = xmlString.length() - 1;
            int i = 0;
            // Stops at the last character, so an all-whitespace string leaves i at the end and
            // then fails the length test.
            while (Character.isWhitespace(xmlString.charAt(i)) && i < endIndex)
                i++;
            // At least four characters must follow the first non-whitespace one, so very short
            // input such as "<a/>" is rejected before parsing.
            if(xmlString.length() > i + 3){
                return xmlString.charAt(i) == '<';
            }
        }
        return false;
    }

    public static boolean parseValidateXML(String xmlString, DefaultHandler customHandler) {
        if (isProbablyXml(xmlString) == false) {
            return false;
        }
        try {
            SAXSupport sax = SAXSupport.getInstance();
            XMLReader parser = sax.getXMLReader();
            // The default handler records nothing, so only exceptions thrown by the parser decide
            // the result.
            if (customHandler == null) customHandler = new XMLCheckHandler();
            parser.setErrorHandler(customHandler);
            parser.setDTDHandler(customHandler);
            // only local .dtd files may be resolved as external entities
            parser.setEntityResolver(new DefaultEntityResolver());
            sax.parse(xmlString, customHandler);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Method to enforce the well formedness of the XML object
     */
    public static boolean isValidXML(String xmlString) {
        return parseValidateXML(xmlString, null);
    }

    /**
     * Checks that the guid consists of 32 hexadecimal digits
     */
    public static boolean isValidGUID(String guid) {
        // Matching against the whole string means a null guid throws rather than returning false.
        return Pattern.matches("\\p{XDigit}{32}+", guid);
    }

    /**
     * Checks that the node key is alphanumeric
     */
    public static boolean isValidNodeKey(String nodeKey) {
        // Uses a star quantifier, so an empty key is accepted. A null key throws.
        return Pattern.matches("\\p{Alnum}*", nodeKey);
    }

    private static class XMLCheckHandler extends DefaultHandler {

    }

    /**
     * ENTITY RESOLVER
     */
    static final class DefaultEntityResolver implements EntityResolver {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
                IOException {
            try {
                // Entities are rejected unless the system id is a parseable URI with the file
                // scheme and ends in ".dtd". A null system id fails the URI constructor and is
                // also rejected.
                if (!"file".equalsIgnoreCase((new URI(systemId)).getScheme())) throw InvalidEntityException();
            } catch (URISyntaxException e) {
                throw InvalidEntityException();
            }

            if (systemId.endsWith(".dtd")) return new InputSource(systemId);
            throw InvalidEntityException();
        }

        /**
         * Throwing an IOException aborts the parse, which parseValidateXML then reports as invalid
         * XML.
         */
        private IOException InvalidEntityException() {
            return new IOException("Invalid external entity");
        }
    }
    
}
