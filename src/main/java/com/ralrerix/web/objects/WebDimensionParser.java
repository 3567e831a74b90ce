/*
 * Reads a dimension's XML through SAX. Each ad element builds one WebDimensionAttributeImpl
 * through an AdHandler, which reads the lock settings and display id, resolves the referenced
 * attribute and filters from the dimension's dependents, and collects the ids of related
 * attributes. Those ids are only gathered into arParentMap and arChildMap during the parse. They
 * are resolved against adMap when the enclosing mi element ends, after every ad in it has been
 * seen. The first ad of a parse resets the dimension and creates the three maps, and the mi end
 * discards them again.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebDimensionParser extends WebOISAXParser {
    /**
     * Set by the first ad and cleared at the mi end, so the next document triggers its own reset.
     */
    private boolean parseStarted = false;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebDimensionParser";

    WebDimensionParser(WebDimensionImpl dimImpl) {
        super(dimImpl);
    }

    WebDimensionImpl getWebDimensionImpl() {
        return (WebDimensionImpl) object;
    }

    /**
     * These maps exist only between the first ad and the mi end. adMap maps an at element's rfd id
     * to its dimension attribute, and the other two map a dimension attribute to its list of
     * related rfd ids.
     */
    Map adMap;
    Map arParentMap;
    Map arChildMap;

    void handleBody(SAXSupport parser, String localName, AttributesXt attributes) {
        if ("ad".equals(localName)) {
            if (parseStarted == false) {
                parseStarted = true;
                // Clearing the previous attributes keeps a re-parse from adding duplicates to the
                // old entries.
                getWebDimensionImpl().reset();
                adMap = new HashMap();
                arParentMap = new HashMap();
                arChildMap = new HashMap();
            }
            
            // Create an attribute recursively
            new AdHandler(parser, attributes);
            
        } else if ("state".equals(localName)) {
            // A state element marks the dimension as not fully populated.
            getWebDimensionImpl().setFullyPopulated(false);
        } 
    }
    
    void handleBodyEnd(SAXSupport parser, String localName) {
        // An mi end is ignored unless a parse is in progress.
        if (parseStarted == true && "mi".equals(localName)) {
            parseStarted = false;
            
            // Populate parent/child attribute relationship
            Enumeration iter = getWebDimensionImpl().getAttributes();
            while (iter.hasMoreElements()) {
                WebDimensionAttributeImpl attrImpl = (WebDimensionAttributeImpl) iter.nextElement();
                
                // Setup the parent relations
                ArrayList l = (ArrayList) arParentMap.get(attrImpl);
                if (l != null) {
                    for (int i = 0; i < l.size(); i++) {
                        String id = (String) l.get(i);
                        Object o = adMap.get(id);
                        // An id with no ad in this document stops the resolution: it is logged at
                        // SEVERE and thrown as a runtime exception, and the maps are then left as
                        // they are.
                        if (o == null) {
                            // Referenced attribute was not parsed
                            String error = ErrorMsgLib.getAndFormatString(
                                    getWebDimensionImpl().getFactory().getIServerSession().getDisplayLocale(), 
                                        -2147205116, new String[] {id});
                            WebObjectsRuntimeException ex = new WebObjectsRuntimeException(error, -2147205116);
                            Log.logger.logp(Level.SEVERE, CLASSNAME, "handleBodyEnd", "EXCEPTION", ex);
                            throw ex;
                        }
                        else if( o instanceof WebDimensionAttribute )
                        {
                            // A parent is linked only if it passes canAdd, so an inaccessible
                            // parent is dropped silently unless ignoreAccessGranted is set.
                            if (getWebDimensionImpl().canAdd((WebDimensionAttribute)o))
                            	attrImpl.getParents().add(o);
                        }
                    }
                }
                // Setup the child relations
                l = (ArrayList) arChildMap.get(attrImpl);
                if (l != null) {
                    for (int i = 0; i < l.size(); i++) {
                        String id = (String) l.get(i);
                        Object o = adMap.get(id);
                        if (o == null) {
                            // Referenced attribute was not parsed
                            String error = ErrorMsgLib.getAndFormatString(
                                    getWebDimensionImpl().getFactory().getIServerSession().getDisplayLocale(), 
                                        -2147205116, new String[] {id});
                            WebObjectsRuntimeException ex = new WebObjectsRuntimeException(error, -2147205116);
                            Log.logger.logp(Level.SEVERE, CLASSNAME, "handleBodyEnd", "EXCEPTION", ex);
                            throw ex;
                        }
                        else if( o instanceof WebDimensionAttribute )
                        {
                            // Children follow the same access rule, but they are linked through
                            // addChild rather than a direct list add.
                            if (getWebDimensionImpl().canAdd((WebDimensionAttribute)o))
                            	attrImpl.addChild((WebDimensionAttribute)o);
                        }
                    }
                }
            }
            
            // The maps are released; the next parse creates new ones on its first ad.
            adMap = null;
            arParentMap = null;
            arChildMap = null;
        }       
    }
    
    /**
     * Copies the name, display name and subtype from the stand-alone filter, then turns the copy's
     * expression into a shortcut node pointing at it. setModified(false) stops the freshly built
     * shortcut from counting as a change.
     */
    static void createShortcutExpression(WebFilterCustomGroupImpl wfiltercgi, WebFilterCustomGroupImpl wfiltercgi2 )
    {
        wfiltercgi.setNameImpl(wfiltercgi2.getName());
        wfiltercgi.setDisplayName(wfiltercgi2.getDisplayName());
        wfiltercgi.setSubType(wfiltercgi2.getSubType());
        
        // The expression becomes a shortcut to the stand-alone filter
        WebExpression wexpression = wfiltercgi.getExpression();
        wexpression.createShortcutNode(wfiltercgi2).setExpressionType( 13 );
        wexpression.setModified(false);
    }

    /**
     * Appends to a list owned by its AdHandler, so the ids land directly in that ad's parent or
     * child list.
     */
    private static class RelationHandler extends AbstractHandler {
        private ArrayList relations;
        
        RelationHandler (SAXSupport parser, ArrayList relations) {
            super (parser);
            this.relations = relations;
        }
    
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
            // Only at elements at depth 1 of this handler are taken, and their rfd value is stored
            // as an id string.
            if( depth == 1 && "at".equals(localName)){
                String dataId = attributes.getStrValue("rfd");
                relations.add( dataId );
            }
        }
    
        protected void doEndElement(String uri, String localName, String qName) {
            return;
        }
    
    }

    private static class ArHandler extends AbstractHandler {
        private ArrayList parentList;
        private ArrayList childList;
        
        ArHandler (SAXSupport parser, ArrayList parentList, ArrayList childList) {
            super (parser);
            this.parentList = parentList;
            this.childList = childList;
        }
    
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) {
            if (depth == 1) {
                // The new handler is not stored; it receives the parser together with the list it
                // must fill, chosen by rp or rc.
                if( "rp".equals(localName)){ // parent relations
                    new RelationHandler(parser, parentList);
                } else if( "rc".equals(localName)){ // child relations
                    new RelationHandler(parser, childList);
                }
            }
        }
    
        protected void doEndElement(String uri, String localName, String qName) {
            return;
        }
    
    }
    
    /**
     * Special handler for the embedded MI in an attribute filter defn.  This is done
     * to avoid the filter parser's recursive InstType parsing -- ie don't read the
     * miId's cc, pcc , acc attributes.
     */
    private static class FilterMiHandler extends AbstractHandler {
        WebFilterCustomGroupImpl filter;
        
        FilterMiHandler(SAXSupport parser, WebFilterCustomGroupImpl filter){
            super (parser);
            this.filter = filter;
        }
    
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
            // At the embedded mi, the parser is handed to the filter itself so that it reads the
            // content.
            if( depth == 1 && "mi".equals(localName)){
                filter.handleEmbeddedMi( parser );
            }
        }
    
        protected void doEndElement(String uri, String localName, String qName) {
            return;
        }

    }
    
    /**
     * Holds the state of one ad element, from its start tag until it ends at depth 0.
     */
    private class AdHandler extends AbstractHandler {
        private WebDimensionAttributeImpl dimAttr = null;
        /**
         * Stays -1 when the ad has no disp_id, and that value is then used as the key.
         */
        private int key = -1;
        private WebAttributeImpl attribute = null;
        private ArrayList arPList = new ArrayList();
        private ArrayList arCList = new ArrayList();

        AdHandler(SAXSupport parser, Attributes attributes) {
            super (parser);

            dimAttr = new WebDimensionAttributeImpl(getWebDimensionImpl());
            // Only the exact value "1" marks an entry point; a missing or different iep gives
            // false.
            dimAttr.setEntryPointFlag("1".equals(attributes.getValue("iep")));
            
            String lt = attributes.getValue("lt");
            // lt and ll are parsed only when present and non-empty, and a non-numeric value throws
            // NumberFormatException. lr is stored even when empty.
            if( lt != null && lt.length() > 0 ) dimAttr.setLockType(Integer.parseInt(lt));
            
            String ll = attributes.getValue("ll");
            if( ll != null && ll.length() > 0 ) dimAttr.setLockLimit(Integer.parseInt(ll));
            
            String lr = attributes.getValue("lr");
            if( lr != null ) dimAttr.setLockReason(lr);
            
            String attr = attributes.getValue("disp_id");
            if( attr != null && attr.length() > 0 ) key = Integer.parseInt(attr);
            
            // pass the data sources down to the attribute we will create
            if( getWebDimensionImpl().getDataSources() != null ){
                dimAttr.setDataSources( getWebDimensionImpl().getDataSources() );
            }
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
            if (depth == 1 ) {
                
                if( "at".equals(localName)){
                    // read in the attribute and it's child hierarchy
                    // of forms and shortcut filters
                    String dataId = attributes.getStrValue("rfd");
                    // The dependent found by rfd is cast to WebAttributeImpl and registered in
                    // adMap under that same rfd, which is the id that relation lists refer to.
                    // handleEmbedded then reads the attribute's nested content.
                    attribute = (WebAttributeImpl)getWebDimensionImpl().getDependent(dataId);
                    dimAttr.setAttribute( attribute );
                    adMap.put(dataId, dimAttr);
                    attribute.handleEmbedded(parser);

                } else if( "f".equals(localName)){
                    String dataId = attributes.getStrValue("rfd");
                    WebFilterCustomGroupImpl filter = (WebFilterCustomGroupImpl)getWebDimensionImpl().getDependent(dataId);
                    // A stand-alone filter is not attached itself: a new filter with the same id
                    // receives a shortcut expression to it. Any other filter is attached directly,
                    // and its embedded mi is read by FilterMiHandler.
                    if( filter.isStandAlone() )
                    {
                        WebFilterCustomGroupImpl filtercgi = new WebFilterCustomGroupImpl(filter.getFactory(), filter.getID());
                        dimAttr.addFilter(filtercgi);
                        createShortcutExpression( filtercgi, filter );
                    } else {
                        dimAttr.addFilter(filter);
                        
                        // Read the contents of the embedded MI without
                        // recursive parsing
                        new FilterMiHandler( parser, filter);
                    }
                } else if( "ar".equals(localName) ){
                    // parent and child relations
                    new ArHandler( parser, arPList, arCList);
                } 
            } 
        }
    
        protected void doEndElement(String uri, String localName, String qName) {
            // The attribute is added only once its at element ends, after its embedded content is
            // read, and still subject to canAdd.
            if (depth == 1 && "at".equals(localName)) {
                getWebDimensionImpl().addAttributeInternal(dimAttr, key);
            }
            else if( depth == 0 ){
                arParentMap.put(dimAttr, arPList);
                arChildMap.put(dimAttr, arCList);
            }
        }
    }

}
