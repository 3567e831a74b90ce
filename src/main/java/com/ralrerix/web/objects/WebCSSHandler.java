package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Provides access to CSS entries managed on the Java side.
 */
class WebCSSHandler implements WebFormatHost{

    private WebObjectsFactory factory = null;
    /**
     * cssMap and cssList hold the same format objects: the list keeps document order for index
     * access, and the map keys them by class name.
     */
    private Map<String, WebFormatImpl> cssMap = new HashMap<String, WebFormatImpl>();
    private List<WebFormatImpl> cssList = new ArrayList<WebFormatImpl>();
    
    private static final String DEFAULT_CSS_CLASS_NAME = "cssDefault";
    
    private static final String DEFAULT_DECO_CSS_CLASS_NAME = "cssTextDecorationDefault";

    
    /**
     * CTOR
     * @param factory The factory
     */
    WebCSSHandler(WebObjectsFactory factory){
        this.factory = factory;
    }
    
    /**
     * Returns the default CSS element name
     * @return The default css class name
     */
    String getDefaultCssClassName(){
        return DEFAULT_CSS_CLASS_NAME;
    }
    
    /**
     * returns the default textdecoration css class name
     * @return The default tdecoration css class
     */
    String getDefaultDecorationCssClassName(){
        return DEFAULT_DECO_CSS_CLASS_NAME;
    }

    void doStart(SAXSupport parser){
        // Each parse gets its own CSSHandler, and its constructor clears the entries from any
        // earlier parse.
        parser.pushContentHandler(new CSSHandler(parser));
    }
    
    
    /**
     * returns the number of css entries found within this doc
     * @return The number of css entries
     */
    int getCssCount(){
        return cssList.size();
    }
    
    /**
     * Returns the css entry based on the index
     * @param index The index of the entry
     * @return The entry at the given index
     */
    WebFormatImpl getFormat(int index){
        // The index must run from 0 to getCssCount() minus one; ArrayList throws
        // IndexOutOfBoundsException otherwise.
        return cssList.get(index);
    }    
    
    /**
     * Returns the css entry based on the name
     * @param name The key to the entry map to retrieve.
     * @return The entry with the give name
     */
    WebFormatImpl getFormat(String name){
        // Returns null when no entry has that class name.
        return cssMap.get(name);
    }
    
    /**
     * Gets the css info based on the index provided
     * @param index The index of the entry
     * @return The css entry at the given index
     */
    Css getCss(int index){
        // Every getCss overload ends in the private getCss(WebFormatImpl) below, which always
        // throws UnsupportedOperationException.
        return getCss(cssList.get(index));
    }
    
    /**
     * Gets the css information given the name of the entry
     * @param name The name of the entry
     * @return The css entry with the given key
     */
    Css getCss(String name){
        return getCss(cssMap.get(name));
    }
    
    /**
     * returns the formatimpl. (this method is no longer functional)
     * @param format The format of the entry
     * @return The css entry that is associated with the format object
     */
    private Css getCss(WebFormatImpl format){
        throw new UnsupportedOperationException("Attempt to use old style format access.");        
    }

    public void generateFormatDelta(WebFormat f, WebPropertyObj oldValue){
        // Intentionally empty.
    }

    public WebObjectsFactory getFactory(){
        return factory;
    }
    
    
    private class CSSHandler extends AbstractHandler {
        /**
         * Creates the handler and clears any previously loaded css entries.
         */
        public CSSHandler(SAXSupport parser) {
            this.parser = parser;
            // Clearing here makes a repeated parse replace the loaded entries instead of adding to
            // them.
            if (cssMap.size() > 0) {
                cssMap.clear();
            }
            if (cssList.size() > 0) {
                cssList.clear();
            }
        }
        
        /**
         * (non-Javadoc)
         * @see AbstractHandler#doStartElement(String, String, String, AttributesXt)
         */
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
            // Only css elements directly under the root (depth 1) become entries; nested ones are
            // ignored.
            if(depth == 1 && "css".equals(localName)){
                String name = attrs.getValue("class");
                WebFormatImpl fmt = WebFormatFactory.createFormat(factory.getIServerSession(), name, WebCSSHandler.this);
                fmt.handleFmt(parser, attrs);
                // A repeated class name adds a second list entry, but the map keeps only the last
                // one, so getCssCount can exceed the number of distinct names.
                cssList.add(fmt);
                cssMap.put(name, fmt);
            }
        }

        /**
         * (non-Javadoc)
         * @see AbstractHandler#doEndElement(String, String, String)
         */
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
        }
    }
    
    /**
     * Adds only a CSS class name, fixed at construction, to the property group.
     */
    static class Css extends WebFormatPropertyGroupImpl{
        private String cssClass;
        
        //package private constructor
        Css(WebObjectsFactory factory, String cssClass){
            super(factory, null);
            this.cssClass = cssClass;
        }
        
        /**
         * Returns the CSS class associated with this object
         * @return The CSS class name
         */
        final String getCssClass(){
            return cssClass;
        }

    }
}
