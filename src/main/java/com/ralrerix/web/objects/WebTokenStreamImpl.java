/*
 * Keeps an ordered list of tokens together with result flags, an id-form flag and a map of object
 * infos keyed by reference id, and serializes them as a "tknstrm" XML tree. WebTokenStreamParser
 * fills it through addToken, setRfdMap and setResultFlags. buildXML then writes the mapped object
 * infos first, inside "in", and after them the tokens in insertion order, all within "mi".
 * toString joins only the token values.
 */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class WebTokenStreamImpl implements WebTokenStream {
	
    /**
     * Insertion order is the order used by getTokens, toString and buildXMLBody.
     */
    private ArrayList<WebToken> tokens;
    private Map<String, WebObjectInfo> rfdMap;
    private int resultFlags;
    private boolean isIDForm = false;

    WebTokenStreamImpl(WebObjectsFactory factory) {
        this.tokens = new ArrayList<WebToken>();
    }

    /**
     * Returns an iterator over the live list, not a copy, so tokens added later are part of the
     * same stream.
     */
    public Iterator<WebToken> getTokens() {
        return this.tokens.iterator();
    }

    /**
     * The new token is already appended when it is returned; the caller fills its fields
     * afterwards.
     */
    WebToken addToken() {
        WebTokenImpl token = new WebTokenImpl();
        tokens.add(token);
        return token;
    }
    
    void setRfdMap(Map<String, WebObjectInfo> rfdMap) {
        this.rfdMap = rfdMap;
    }

    void setResultFlags(int flags) {
        this.resultFlags = flags;
    }

    int getResultFlags() {
        return this.resultFlags;
    }

    /**
     * Sets the value of isIDForm
     * @param isIDForm The isIDForm to set.
     */
    void setIsIDForm(boolean isIDForm) {
        this.isIDForm = isIDForm;
    }
    
    /**
     * Values are joined with no separator, so tokens "Sum", "(", "x", ")" give "Sum(x)"; a null
     * value is appended as the text "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(WebToken token : this.tokens) {
            sb.append(token.getValue());
        }
        
        return sb.toString();
        
    }

    /**
     * Builds tknstrm > mi > in (object infos), then the tokens as siblings of "in" inside "mi";
     * "cn" on "mi" holds the token count.
     */
    void buildXML(WebXMLBuilder builder) {

        // begin token stream
        builder.addChild("tknstrm")
            .addAttribute("resf", this.resultFlags);
        // add is id form attribute
        if (this.isIDForm) {
            // The attribute is written only when the flag is true; otherwise it is absent.
            builder.addAttribute("id_form", "1");
        }
        
        // begin map info
        builder.addChild("mi")
            .addAttribute("cn", tokens.size());

        // begin additional info
        builder.addChild("in");
        buildOis(builder);
        builder.closeElements("in", true);

        buildXMLBody(builder);
        // end token mapping
        builder.closeElements("mi", true);

        // end token stream
        builder.closeElement();

    }

    /**
     * Writes each object info in the map's iteration order; nothing is written when no map was
     * set.
     */
    void buildOis(WebXMLBuilder builder) {
        if (this.rfdMap != null) {
            Iterator<WebObjectInfo> ois = this.rfdMap.values().iterator();
            while (ois.hasNext()) {
                WebObjectInfoImpl info = (WebObjectInfoImpl)ois.next();
                info.addOi(builder, false);
            }
        }
    }

    /**
     * Every token in the list must be a WebTokenImpl for the cast to hold, which addToken
     * guarantees for tokens created here.
     */
    void buildXMLBody(WebXMLBuilder builder) {
        Iterator<WebToken> iter = this.getTokens();
        WebTokenImpl curToken;
        while(iter.hasNext()) {
            curToken = (WebTokenImpl) iter.next();
            curToken.buildXML(builder);
        }

    }

}
