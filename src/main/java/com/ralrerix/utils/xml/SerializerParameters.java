/*
 * Holds serializer output properties as string pairs in a map whose keys are the JAXP output
 * property names, plus Xalan's indent-amount key for the indent size. The constructor applies
 * defaults of two-space indentation, an omitted XML declaration and US-ASCII encoding. Each setter
 * adds or removes keys, and each getter reads them back.
 */
package com.ralrerix.utils.xml;

import java.util.HashMap;

public class SerializerParameters {

    protected static final String DEFAULT_ENCODING = "US-ASCII"; //$NON-NLS-1$

    protected static final String YES = "yes"; //$NON-NLS-1$
    protected static final String NO = "no"; //$NON-NLS-1$
    protected static final String INDENT_AMOUNT = "{http://xml.apache.org/xalan}indent-amount"; //$NON-NLS-1$

    /**
     * Package-visible so code in this package can read the pairs directly; a missing key means the
     * property is left unset.
     */
    HashMap _list = new HashMap();

    public SerializerParameters() {
        setIndentation(2);
        setOmitXMLDeclaration(true);
        setEncoding(DEFAULT_ENCODING);
    }

    public void setIndentation(int indentation) {
        // Values below 1 remove both indentation keys, so setIndentation(0) or setIndentation(-3)
        // makes getIndentation return 0, while setIndentation(4) stores indent=yes and the amount
        // "4".
        if (indentation < 1) {
            _list.remove("indent"); //$NON-NLS-1$
            _list.remove(INDENT_AMOUNT);
        } else {
            _list.put("indent", YES); //$NON-NLS-1$
            _list.put(INDENT_AMOUNT, String.valueOf(indentation));
        }
    }

    public int getIndentation() {
        int iRet = 0;
        if (_list.containsKey(INDENT_AMOUNT)) {
            iRet = Integer.parseInt(_list.get(INDENT_AMOUNT).toString());
        }
        return iRet;
    }

    public void setOmitXMLDeclaration(boolean bOmit) {
        _list.put("omit-xml-declaration", bOmit ? YES : NO); //$NON-NLS-1$
    }

    public boolean getOmitXMLDeclaration() {
        boolean bRet = false;
        // A missing key reads as false, though the constructor always sets it.
        if (_list.containsKey("omit-xml-declaration")) { //$NON-NLS-1$
            bRet = YES.equals(_list.get("omit-xml-declaration")); //$NON-NLS-1$
        }
        return bRet;
    }

    public void setEncoding(String encoding) {
        if (encoding == null) {
            _list.remove("encoding"); //$NON-NLS-1$
        } else {
            _list.put("encoding", encoding); //$NON-NLS-1$
        }
    }

    public String getEncoding() {
        return (String) _list.get("encoding"); //$NON-NLS-1$
    }

    public void setSystemId(String sSystem) {
        // The doctype system ID and standalone=no are set or cleared together; null clears both.
        if (sSystem == null) {
            _list.remove("doctype-system"); //$NON-NLS-1$
            _list.remove("standalone"); //$NON-NLS-1$
        } else {
            _list.put("doctype-system", sSystem); //$NON-NLS-1$
            _list.put("standalone", NO); //$NON-NLS-1$
        }
    }

    public String getSystemId() {
        return (String) _list.get("doctype-system"); //$NON-NLS-1$
    }
}
