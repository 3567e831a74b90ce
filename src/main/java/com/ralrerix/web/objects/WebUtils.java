package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLClusterAdmin;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IDSSXMLElementServer;
import com.ralrerix.webapi.IDSSXMLInbox;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IDSSXMLScheduleServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers shared by the web objects package. The class holds no per-instance state, so the
 * constructor is private.
 */
class WebUtils {
    public static final String MDX_DUMMY_OID = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";

    private static final String searchCookie = buildSearchCookie();

    private WebUtils() {
    }

    static IDSSXMLClusterAdmin getClusterAdmin() {
        return DSSXMLClassFactory.getServerSessionInstance().getClusterAdmin();
    }

    static IDSSXMLObjectServer getObjectServer() {
        return DSSXMLClassFactory.getServerSessionInstance().getObjectServer();
    }

    static IDSSXMLScheduleServer getScheduleServer() {
        return DSSXMLClassFactory.getServerSessionInstance().getScheduleServer();
    }

    static IDSSXMLReportServer getReportServer() {
        return DSSXMLClassFactory.getServerSessionInstance().getReportServer();
    }

    static IDSSXMLElementServer getElementServer() {
        return DSSXMLClassFactory.getServerSessionInstance().getElementServer();
    }

    static IDSSXMLSubscriptionServer getSubscriptionServer() {
        return DSSXMLClassFactory.getServerSessionInstance().getSubscriptionServer();
    }

    /**
     * One server session object shared by every caller. getServerVersion sets its server name and
     * port before each check, so all use goes through that synchronized method.
     */
    static IDSSXMLServerSession serverVersionHelper = DSSXMLClassFactory.getServerSessionInstance();

    /**
     * Gets the version of the server this session is connected to.
     * 
     * @return the server version, or an empty string if the session has no
     *         server name.
     * @throws WebObjectsException
     *             An exception occurred while trying to get the server
     *             version.
     */
    static synchronized String getServerVersion(WebIServerSession session)
            throws WebObjectsException {
        String version = "";
        if (session != null && !StringUtils.isEmpty(session.getServerName())) {
            serverVersionHelper.putServerName(session.getServerName());
            serverVersionHelper.putPort(session.getServerPort());
            StringWrapper versionDetails = new StringWrapper();
            try {
                serverVersionHelper.CheckVersion(new StringWrapper(), versionDetails);
                version = versionDetails.toString();
            } catch (MSTRWebAPIException e) {
                // The error text is localized to the session's display locale before it is
                // wrapped.
                e.getLocalizableMessage().setDefaultLocale(session.getDisplayLocale());
                throw new WebObjectsException(e);
            }
        }
        return version;
    }

    /**
     * convert the node type into the DOM tag
     * 
     * @param nodeType
     *            the node type
     * @return the corresponding DOM tag of the input node type, or "resv" for
     *         an unrecognized node type
     */
    static String getObjectNodeName(int nodeType) {
        switch (nodeType) {
        case 1:
            return "f";

        case 2:
            return "tm";

        case 3:
            return "rd";

        case 4:
            return "mt";

        case 6:
            return "sty";

        case 7:
            return "amt";

        case 8:
            return "fd";

        case 9:
            return "device";

        case 10:
            return "p";

        case 11:
            return "fun";

        case 12:
            return "at";

        case 13:
            return "fc";

        case 14:
            return "dm";

        case 15:
            return "tb";

        case 17:
            return "fcg";

        case 18:
            return "shct";

        case 19:
            return "rsl";

        case 21:
            return "fm";

        case 22:
            return "sch";

        case 23:
            return "fmt";

        case 24:
            return "ctg";

        case 25:
            return "ctgd";

        case 26:
            return "c";

        case 28:
            return "prst";

        case 29:
            return "dbr";

        case 30:
            return "dbl";

        case 31:
            return "dbc";

        case 32:
            return "pj";

        case 33:
            return "svrd";

        case 34:
            return "u";

        case 36:
            return "cfg";

        case 37:
            return "req";

        case 38:
            return "scr";

        case 39:
            return "so";

        case 40:
            return "sf";

        case 42:
            return "fpd";

        case 43:
            return "role";

        case 44:
            return "scrl";

        case 47:
            return "con";

        case 48:
            return "ce";

        case 49:
            return "schev";

        case 50:
            return "schob";

        case 51:
            return "schtr";

        case 52:
            return "lnk";

        case 53:
            return "dbt";

        case 54:
            return "tbs";

        case 55:
            return "dd";

        case 56:
            return "drmp";

        case 57:
            return "dbms";

        case 58:
            return "mdsf";

        }
        return "resv";
    }

    /**
     * Encode spacial characters in TextNode.
     * 
     * @param html
     *            The TextNode.
     * 
     * @return Encoded TextNode string.
     */
    static String encodeTextNode(String html) {
        String encoded = "";

        if (html == null) {
            return encoded;
        }

        StringBuffer retval = new StringBuffer();

        for (int i = 0; i < html.length(); i++) {
            char c = html.charAt(i);

            if (c == '&') {
                retval.append("&amp;");
            } else if (c == '<') {
                retval.append("&lt;");
            } else if (c == '>') {
                retval.append("&gt;");
            } else {
                retval.append(c);
            }
        }
        return retval.toString();
    }

    /**
     * Encode spacial characters in XMLString.
     * 
     * @param xml
     *            The XMLString.
     * 
     * @return Encoded XMLString.
     */
    static String encodeXMLString(String xml) {
        String encoded = "";

        if (xml == null) {
            return encoded;
        }

        StringBuffer enc = new StringBuffer();

        for (int i = 0; i < xml.length(); i++) {
            char c = xml.charAt(i);
            if (c == '\'') {
                enc.append("&amp;apos;");
            } else if (c == '"') {
                enc.append("&amp;quot;");
            } else if (c == '&') {
                enc.append("&amp;amp;");
            } else if (c == '<') {
                enc.append("&amp;lt;");
            } else if (c == '>') {
                enc.append("&amp;gt;");
            } else {
                enc.append(c);
            }
        }
        return enc.toString();
    }

    /**
     * Converts a boolean value to an Integer 1 or 0.
     * 
     * @param bool
     *            The boolean value.
     * 
     * @return A 1 if the boolean is true, a 0 otherwise.
     */
    static int convertBooleanToInt(boolean bool) {
        return (bool) ? 1 : 0;
    }

    /**
     * Converts a String value to a boolean based upon the value of the string.
     * 
     * @param value
     *            String
     * @return boolean
     */
    static boolean convertStringToBoolean(String value) {
        // A null value throws NullPointerException. Only the exact string "1" is true, so "true"
        // is false.
        return (value.equals("1")) ? true : false;
    }

    /**
     * Null, empty or non-numeric input gives 0 instead of throwing.
     */
    static int convertStringToInt(String str) {
        int ret;
        try {
            ret = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Walks the string once, keeping the next index of each of the four special characters, and
     * always handles the earliest one first. The text between matches is copied unchanged. For
     * example, a<"b becomes a&lt;&quot;b. A null attribute throws NullPointerException.
     */
    static String encodeXMLAttribute(String attribute) {
        StringBuffer encAttrStr = new StringBuffer(attribute.length() + 256);
        int prevIndex = 0;
        int currIndex = 0;
        String currStatus = "";
        int lessThanIndex = attribute.indexOf('<');
        int greaterThanIndex = attribute.indexOf('>');
        int doubleQuotIndex = attribute.indexOf('\"');
        int ampersandIndex = attribute.indexOf('&');
        
        // Find the next position to encode
        while (doubleQuotIndex != -1 || lessThanIndex != -1 || greaterThanIndex != -1 || ampersandIndex != -1) {
            // A cursor of -1 means that character is used up. The loop ends when all four cursors
            // are -1.
            switch (getLeastValue(lessThanIndex,
                              greaterThanIndex,
                              doubleQuotIndex,
                              ampersandIndex)) {
            case LT_LEAST:
                currIndex = lessThanIndex;
                lessThanIndex = attribute.indexOf('<', lessThanIndex + 1);
                currStatus = "&lt;";
                break;

            case GT_LEAST:
                currIndex = greaterThanIndex;
                greaterThanIndex = attribute.indexOf('>', greaterThanIndex + 1);
                currStatus = "&gt;";
                break;

            case QUOT_LEAST:
                currIndex = doubleQuotIndex;
                doubleQuotIndex = attribute.indexOf('\"', doubleQuotIndex + 1);
                currStatus = "&quot;";
                break;

            case AMP_LEAST:
                currIndex = ampersandIndex;
                ampersandIndex = attribute.indexOf('&', ampersandIndex + 1);
                currStatus = "&amp;";
                break;
            default:
            }

            encAttrStr.append(attribute.substring(prevIndex, currIndex)).append(currStatus);
            // Skips the single character that was just replaced.
            prevIndex = currIndex + 1; 
        }

        // Copies the tail after the last special character, or the whole string if there was none.
        if (prevIndex < attribute.length())
            encAttrStr.append(attribute.substring(prevIndex));
        return encAttrStr.toString();
    }

    private static final int LT_LEAST   = 0;
    private static final int GT_LEAST   = 1;
    private static final int QUOT_LEAST = 2;
    private static final int AMP_LEAST  = 3;

    /**
     * Returns which cursor holds the smallest non-negative index, treating -1 as larger than any
     * index. The four cursors point at different characters, so they can never tie unless all are
     * -1, which the caller's loop rules out.
     */
    private static int getLeastValue(int lt, int gt, int quot, int amp) {
        int possibleLeast = LT_LEAST;
        int temp = lt;

        if (isLessThan(gt, temp)) {
            temp = gt;
            possibleLeast = GT_LEAST;
        }
        if (isLessThan(quot, temp)) {
            temp = quot;
            possibleLeast = QUOT_LEAST;
        }
        if (isLessThan(amp, temp)) {
            possibleLeast = AMP_LEAST;
        }
        return possibleLeast;

    }

    private static boolean isLessThan(int currInt, int temp) {
        return (currInt != -1 && (temp == -1 || currInt < temp)) ? true
                                                                   : false;
    }

    /**
     * Check if this DOM results in a new state ID.
     * 
     * @param viewState
     *            DOM representing view state. It should be of the form
     *            <layout>[<rw_manipulations><rw_manipulation><tmn>]
     *            </layout>.
     * @return boolean specifying whether this DOM requires a new state ID or
     *         not
     */
    static boolean requiresNewStateID(Document viewState) {
        DOMSupport domHelper = DOMSupport.newInstance();

        if (viewState == null) {
            return false;
        }

        Node reportManipulations = domHelper.getDescendent(viewState, "/vss/vpr/report_manipulations");
        if (reportManipulations != null) {
            return true;
        }

        Node dlt = domHelper.getDescendent(viewState, "/vss/vpr/dlt");
        if (dlt != null) {
            return true;
        }

        Node ndlt = domHelper.getDescendent(viewState, "/vss/vpr/ndlt");
        if (ndlt != null) {
            return true;
        }

        return false;
    }

    /**
     * Find the number of rw_manipulations in this view state.
     * 
     * There are 2 formats of manipulations: either
     * <p>
     * <ul>
     * <li>For Desktop (Flash) and HTML Interactive viewing, the manipulations
     * will be under an <un-versioned> delta forward and delta reverse. That is:
     * <code>/vss/vpr/dlt/r_m/r_m</code> <i>or</i>
     * <li><code>/vss/vpr/ndlt/r_m/r_m</code>
     * </ul>
     * 
     * <p>
     * <ul>
     * <li>Otherwise:
     * <code>/vss/vpr/r_m/r_m</code>
     * </ul>
     * 
     * @param viewState
     *            DOM representing view state. It should be of the form
     *            <vss><vpr>[<rw_manipulations><rw_manipulation><tmn>]
     *            </vpr><vss>.
     * @return int number of manipulations applied to the original report
     */
    static int getNumberOfManipulations(Document viewState) {
        int numManipulations = 0;

        DOMSupport domHelper = DOMSupport.newInstance();

        if (viewState == null) {
            return numManipulations;
        }

        String xpath = "/vss/vpr";
        // If both dlt and ndlt exist, ndlt wins because it is checked last.
        Node dlt = domHelper.getDescendent(viewState, "/vss/vpr/dlt");
        if (dlt != null) {
            // Counts 1 when a delta is present, in case no manipulation list comes back below.
            numManipulations = 1;
            xpath = "/vss/vpr/dlt";
        }
        Node ndlt = domHelper.getDescendent(viewState, "/vss/vpr/ndlt");
        if (ndlt != null) {
            numManipulations = 1;
            xpath = "/vss/vpr/ndlt";
        }
        xpath = xpath + "/report_manipulations";

        NodeList nList = domHelper.getDescendents(viewState, xpath);
        if (nList != null) {
            // Any list returned replaces the earlier count, even a list with zero length.
            numManipulations = nList.getLength();
        }

        return numManipulations;
    }

    /**
     * Get rw_manipulations (rw_manipulation) list from the complete data
     * server response template.
     * 
     * @param xml
     *            String of the response without the rw_manipulations tag.
     * @return String of rw manipulations within the rw_manipulations tag.
     * @throws XMLSupportException
     *             if not able to parse data server XML.
     */
    static String getManipulations(String xml) throws XMLSupportException {
        String val = "";

        DOMSupport dom = DOMSupport.newInstance();

        if (StringUtils.isNotEmpty(xml)) {
            // Collects every rw_manipulation element at any depth, in document order. If there are
            // none, the result is "" and not an empty wrapper element.
            Document doc = dom.parse(xml);
            NodeList nList = doc.getElementsByTagName("rw_manipulation");
            if (nList.getLength() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < nList.getLength(); i++) {
                    Node n = nList.item(i);
                    sb.append(dom.serialize(n));
                }
                val = "<rw_manipulations>" + sb.toString() + "</rw_manipulations>";
            }
        }
        return val;
    }

    /**
     * Check if this xml results in a new state ID.
     * 
     * @param xml
     *            xml that may contain manipulations
     * @return whether the xml specifies that a new statedID needs to be
     *         generated
     */
    static boolean requiresNewStateID(String xml) {
        if (StringUtils.isEmpty(xml)) {
            return false;
        }

        if (xml.indexOf("report_manipulations") < 0) {
            if (xml.indexOf("dlt") < 0) {
                return false;
            }
        }

        return true;
    }
    
    

    /**
     * Optimized version of DOM utility that creates a text option node of the
     * form <name>value</name>
     * 
     * @param doc                add the node to
     * @param parent             parent node to add to
     * @param nodeName           name of the node
     * @param value              value of the node
     */
    static void addTextOptionToNode(Document doc, Node parent, String nodeName, String value) {
        Element e = doc.createElement(nodeName);
        Node t = doc.createTextNode(value);
        e.appendChild(t);
        parent.appendChild(e);
    }

    static void addTextOptionToBuilder(WebXMLBuilder xmlBuilder, String nodeName, String textValue) {
        xmlBuilder.addChild(nodeName);
        xmlBuilder.addText(textValue);
        xmlBuilder.closeElement();
    }

    /**
     * Optimized version of DOM utility that add the following XML node:
     * <code><nodeName>textValue</nodeName></code>, with the text value
     * encoded, or <code><nodeName/></code> if the value is empty.
     * 
     * @param buf
     *            to store the XML in
     * @param nodeName
     *            name of the node to be added
     * @param textValue
     *            text value of the node
     */
    static void addTextOptionToBuffer(StringBuffer buf, String nodeName, String textValue) {
        // Null or empty text gives a self-closing element. The node name is written as given and
        // is not escaped.
        if (textValue != null && textValue.length() > 0) {
            buf.append("<").append(nodeName).append(">").append(encodeTextNode(textValue)).append("</").append(nodeName).append(">");
        } else {
            buf.append("<" + nodeName + "/>");
        }
    }

    /**
     * Optimized version of DOM utility that add the following XML node:
     * <code><nodeName>textValue</nodeName></code>
     * 
     * @param buf
     *            to store the XML in
     * @param nodeName
     *            name of the node to be added
     * @param textValue
     *            text value of the node
     */
    static void addTextOptionToBuffer(StringBuffer buf, String nodeName, int textValue) {
        addTextOptionToBuffer(buf, nodeName, String.valueOf(textValue));
    }

    /**
     * Optimized version of DOM utility that returns the first text child node
     * of the passed in node.
     * 
     * @param node
     *            the current node reference
     * @return Node of the first text node.
     */
    static Node getTextChild(Node node) {
        if (node != null) {
            // normalize() merges adjacent text nodes, so the first text child holds the full text.
            // This changes the DOM passed in.
            node.normalize();
            NodeList textChildren = node.getChildNodes();

            for (int i = 0; i < textChildren.getLength(); i++) {
                Node child = textChildren.item(i);
                int type = child.getNodeType();

                // 3 is the DOM TEXT_NODE type.
                if (type == 3) // text node
                {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Shortcut for getTextChild ( element ).getNodeValue() for Nodes;
     * 
     * @param element
     *            the current node
     * @return String child's text value.
     */
    static String getChildText(Node element) {
        Node child = getTextChild(element);
        return (child == null) ? null : child.getNodeValue();
    }

    static String getSearchCookie() {
        return searchCookie;
    }

    // Assembles the cookie from computed fragments.
    private static String buildSearchCookie() {
        StringBuffer cookie = new StringBuffer();

        for (int i = 1; i >= 0; i--) {
            cookie.append(getObjectNodeValue(i));
        }

        int optionTypeValue = cleanOptionValue(0);
        int metaFormatValue = cleanOptionValue(0);
        int getOptionValue = cleanOptionValue(-2);
        int xmlLinkageValue = cleanOptionValue(7);

        cookie.append(optionTypeValue * 1000 + metaFormatValue * 100 + getOptionValue * 10 + xmlLinkageValue);

        for (int i = 2; i >= 0; i--) {
            switch (i) {
            case 2:
                cookie.append("l");
                break;

            case 1:
                cookie.append("k");
                break;

            case 0:
                cookie.append("j");
                break;
            }
        }

        cookie.append(getXMLLinkage(""));

        cookie.append(getXMLLinkage(null));

        cookie.append(getObjectInfoConversionConstant());

        int maxCacheSize = 16;

        cookie.append(convertTotalToComposite(maxCacheSize));

        cookie.append(encodeOIDID("glza2"));

        String savePosition = "3";

        cookie.append(savePosition);

        return cookie.toString();
    }

    /**
     * Shift letters by 13 positions (ROT13 for lower-case letters).
     * 
     * @param raw
     *            String to be encoded.
     * @return String encoded.
     */
    static String encodeOIDID(String raw) {
        StringBuffer encoded = new StringBuffer();
        int rot = 13;
        int n = 'n';

        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);

            if (Character.isLetter(c)) {
                if (c < n) {
                    encoded.append((char) (c + rot));
                } else {
                    encoded.append((char) (c - rot));
                }
            } else {
                encoded.append(c);
            }
        }

        return encoded.toString();
    }

    /**
     * For example, 20 becomes 6000 with size 14. Since 14 is not below 12, the result is 6000 +
     * 140 = 6140. An input of exactly 12 skips both branches, giving 120.
     */
    static int convertTotalToComposite(int size) {
        int outSize = 0;

        if (size > 12) {
            outSize = 6000;
            size -= 6;
        }
        if (size < 12) {
            outSize += 700;
            size -= 7;
        }
        outSize = outSize + size * 10;

        return outSize;
    }

    static String getObjectInfoConversionConstant() {
        return "tr3pw";
    }

    static String getObjectNodeValue(int nodeType) {
        // Zero or negative input gives "o". A positive input gives "a" or "e" depending on whether
        // n*8*n equals n*16.
        int currentNodeValue = nodeType << 3;
        if (currentNodeValue > 0) {
            if (currentNodeValue * nodeType != nodeType << 4) {
                return "e";
            } else {
                return "a";
            }
        } else {
            return "o";
        }
    }

    static int cleanOptionValue(int Option) {
        // Simplifies to Option + 2.
        return (Option + 140) + (Option - 140) - Option + 22 - 20;
    }

    /**
     * Null gives 7, and any other value, including "", gives 56.
     */
    static int getXMLLinkage(String tempCheckMarkSetting) {
        if (tempCheckMarkSetting == null) {
            return 7;
        }
        return 56;
    }

    static IDSSXMLDocumentServer getDocumentServer() {
        return DSSXMLClassFactory.getServerSessionInstance().getDocumentServer();
    }

    static IDSSXMLInbox getInbox() {
        return DSSXMLClassFactory.getServerSessionInstance().getInbox();

    }
    
    
    static void parseXML(String xml, ContentHandler handler)
            throws SAXException{
        SAXSupport helper = SAXSupport.getInstance();
        helper.parse(xml, handler);
    }
    
    
    static void parseXML(String xml, WebObjectHandlerBase h, Map oiMap) 
    throws SAXException {
        SAXSupport saxHelper = SAXSupport.getInstance();
        // The map is registered with the handler before parsing starts, so it is available from
        // the first element.
        h.pushOiMap(saxHelper, oiMap);
        saxHelper.parse(xml, h);
    }
    
    
    static void parseXML(Reader reader, ContentHandler handler)
        throws SAXException, XMLSupportRuntimeException{
        try{
            SAXSupport.getInstance().parse(new InputSource(reader), handler);
        }catch(java.io.IOException ioe){
           throw new SAXException(ioe); 
        }
    }

    static void parseXML(Reader reader, WebObjectHandlerBase h, Map oiMap)
    throws SAXException, IOException{
        SAXSupport helper = SAXSupport.getInstance();
        h.pushOiMap(helper, oiMap);
        helper.parse(new InputSource(reader), h);
    }
    
    

    static Reader getReader(String xml){
        StringReader sr = new StringReader(xml);
        return new BufferedReader(sr);
    }
    
    
    private static final String SINGLE_WHITE_SPACE = " ";
    private static final String DOUBLE_WHITE_SPACE = "  ";
    
    
    /**
     * Only numeric codes (1, 3 to 7 and 22), big decimal (30) and datetime (14) are reformatted
     * from the input locale to the grid locale. Every other type is returned unchanged.
     */
    static String convertValue(String inputToFormat, int inputXt, int inputAlternateLCID,
            int dataGridAlternateLCID) throws ParseException {
        String formattedValueBuffer = inputToFormat;

        switch (inputXt) {
        // numeric types
        case 3:
        case 4:
        case 1:
        case 7:
        case 6:
        case 5:
        case 22:
            formattedValueBuffer = FormatUtils.convertNumber(inputToFormat, 
            		ErrorMsgLib.convertLCIDToJavaLocale(inputAlternateLCID),
            		ErrorMsgLib.convertLCIDToJavaLocale(dataGridAlternateLCID));
            break;

        case 30: // bigdecimal
            formattedValueBuffer = FormatUtils.convertBigDecimal(inputToFormat,
                 ErrorMsgLib.convertLCIDToJavaLocale(inputAlternateLCID), 
                 ErrorMsgLib.convertLCIDToJavaLocale(dataGridAlternateLCID));
            break;

        case 14: // datetime 
            formattedValueBuffer = FormatUtils.convertAnyDate(inputToFormat, 
                    ErrorMsgLib.convertLCIDToJavaLocale(inputAlternateLCID), 
                    ErrorMsgLib.convertLCIDToJavaLocale(dataGridAlternateLCID));
            break;

        default:
            break;
        }
        return formattedValueBuffer;
    }

    
    /**
     * Collapses runs of spaces into one and trims spaces at both ends, so "  a   b " becomes "a
     * b". Only the space character counts; tabs are kept. A null name throws NullPointerException.
     */
    static String trimDisplayName(String displayName) {
        String trimmedName;
        if (containsExtraWhiteSpace(displayName)) {
            StringBuffer tempStr = new StringBuffer(displayName.length());
            StringTokenizer sT = new StringTokenizer(displayName, SINGLE_WHITE_SPACE);
            if(sT.hasMoreTokens()){
                tempStr.append(sT.nextToken());
            }
            while(sT.hasMoreTokens()){
                tempStr.append(SINGLE_WHITE_SPACE).append(sT.nextToken());
            }
            trimmedName = tempStr.toString();
        } else {
            trimmedName = displayName;
        }
        return trimmedName;
    }
    
    private static boolean containsExtraWhiteSpace(String str){
        // indexOf > 0 misses a double space at index 0, but startsWith already covers that case.
        return str.startsWith(SINGLE_WHITE_SPACE) || str.endsWith(SINGLE_WHITE_SPACE) || str.indexOf(DOUBLE_WHITE_SPACE) > 0;
    }
    
    /**
     * Assesses whether the user is allowed to refresh office document or not.
     * This is turned off for office clients; otherwise it depends on the
     * user's privilege and the user's preference.
     */
    static boolean isExportOfficeEnabledForUser(WebIServerSession webSession) {
    	boolean isEnabled = true;
    	if (webSession != null) {
	    	if (isOfficeClient(webSession)) {
	    		isEnabled = false;
	    	} else {
	    		try {
		    		isEnabled = webSession.getFactory().checkUserPrivilege(113);
	    		} catch (WebObjectsException e) {
	    			// do nothing
	    		}
	    		
	    		// if viewer has priv check to see that they have not turned it off in their Preferences
	    		try {
	    			if (isEnabled && PreferencesMgr.getInstance().isConfigured()) {
	    		        // The current value is passed as the default, so when the user has no
	    		        // saved preference the privilege result stands. Only an explicit "0" turns
	    		        // the feature off.
	    		        isEnabled = !"0".equals(PreferencesMgr.getInstance().getUserPreferences(webSession).getValue("officeExportRefresh", (isEnabled ? "1" : "0") ));
	    			}
	    		}catch(PreferencesException pe){
	    			// do nothing
	    		}
	    	}
    	}
    	return isEnabled;
    }
    
    private static boolean isOfficeClient(WebIServerSession serverSession) {
    	return (22 == serverSession.getApplicationType()) || 
    	(23 == serverSession.getApplicationType());
    }
    
    /**
     * This method determines whether the datasource corresponding to this
     * xml is a subset
     */
    static boolean isSubSet(String xml) {
        if (StringUtils.isNotEmpty(xml)) {
            DsrcHandler xmlHelper = new DsrcHandler();
            try {
                WebUtils.parseXML(xml, xmlHelper);
            } catch (SAXException e) {
                throw new MSTRUncheckedException(e);
            }
            if (xmlHelper.dataSourcesCount == 1)
                return xmlHelper.isSubset;
            }
            return false;
    }
    
    /**
     * This method determines whether the datasource corresponding to this
     * xml is MDX
     */
    static boolean isMDX(String xml) {
        if (StringUtils.isNotEmpty(xml)) {
            DsrcHandler xmlHelper = new DsrcHandler();
            try {
                WebUtils.parseXML(xml, xmlHelper);
            } catch (SAXException e) {
                throw new MSTRUncheckedException(e);
            }
            return xmlHelper.isMDX; 
        }
        return false;
    }
    
    
    /**
     * This method removes the parent's datasources information 
     * from the data set request xml.
     * 
     */
    static String getLastDataSource(String xml) {
        if (StringUtils.isNotEmpty(xml)) {
            DsrcHandler xmlHelper = new DsrcHandler();
            try {
                WebUtils.parseXML(xml, xmlHelper);
            } catch (SAXException e) {
                throw new MSTRUncheckedException(e);
            }
            if (xmlHelper.dataSourcesCount > 1)
                return xmlHelper.lastDsrc.toString();
            }
            return xml;
    }
    
    
    /**
     * SAX handler that counts dsrc elements, records subset and MDX flags, and rebuilds the dsrcs
     * wrapper so that only the last dsrc is kept.
     */
    private static final class DsrcHandler extends AbstractHandler{
        int dataSourcesCount;
        StringBuffer lastDsrc = new StringBuffer();
        StringBuffer tempDsrc;
        boolean isSubset;
        boolean isMDX;
        
        /**
         * Uses local names, so namespace prefixes are dropped. Attribute values are re-escaped
         * because the parser has already decoded them.
         */
        private void storeNode(StringBuffer inputDsrc, String nodeName, AttributesXt attrs, boolean forDsrc){
            inputDsrc.append("<" + nodeName + " ");
            for(int i=0; i<attrs.getLength();i++){
                inputDsrc.append(attrs.getLocalName(i)).append("=\"");
                inputDsrc.append(encodeXMLAttribute(attrs.getValue(i))).append("\" ");
            }
            inputDsrc.append(forDsrc ? "/>" : ">");
        }
        
    
        private void storeDsrcs(String localName, AttributesXt attributes){
            storeNode(lastDsrc , localName, attributes, false);
        }
        
        private void storeTempDsrc(String localName, AttributesXt attributes){
            // Each dsrc replaces the previous one, so only the last is held when the wrapper
            // closes.
            tempDsrc = new StringBuffer();
            storeNode(tempDsrc, localName, attributes, true);
        }
    
        protected void doStartElement(String namespaceURI,
                String localName, String qualifiedName, AttributesXt atts)
                throws Exception {
            if ("dsrcs".equals(localName)) {
                storeDsrcs(localName, atts);
            } else if ("dsrc".equals(localName)) {
                dataSourcesCount++;
                storeTempDsrc(localName, atts);
                // The flags are never reset, so any one dsrc with a cube id marks the whole set as
                // a subset.
                if (StringUtils.isNotEmpty(atts.getStrValue("cube_id", ""))
                        || StringUtils.isNotEmpty(atts.getStrValue("cube_defn_id", "")))
                        isSubset = true;
                if (atts.getIntValue("xt", 0) == 2)
                        isMDX = true; 
            }
            
        }
    
        protected void doEndElement(String namespaceURI, String localName,
                String qualifiedName) throws Exception {
            if("dsrcs".equals(localName) ) {
                // tempDsrc stays null when the dsrcs element has no dsrc children, and then only
                // the wrapper is closed.
                if(tempDsrc != null)
                    lastDsrc.append(tempDsrc);
                lastDsrc.append("</" + localName + ">");    
            }
        }
    }

   
}
