/*
 * Indexes the oi child elements of an XML node by their id attribute, so that a ref id can be
 * turned back into its element or into a live object. getObjectByRFD fetches the object from the
 * factory's object source by DSS ID, type and subtype, then loads it from the element. populateMap
 * must run before lookups, and each call replaces the previous index.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class allows the retrieval of WebObjectInfo information based upon internal ID (RFD).
 */
class WebObjectInfoMapImpl implements WebObjectInfoMap{
    // Static Data Attributes
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebObjectInfoMapImpl";

    // Dynamic Data Attributes

    /**
     * Map from the "id" attribute to the corresponding "oi" element.
     */
    HashMap nodeHash;
    WebObjectsFactory factory;
    /**
     * Taken from the factory once, at construction.
     */
    WebObjectSource objectSource;

    WebObjectInfoMapImpl(WebObjectsFactory aFactory){
        factory = aFactory;

        objectSource = factory.getObjectSource();

        nodeHash = new HashMap();
    }

    void clear(){
        nodeHash.clear();
    }

    /**
     * Only direct children named oi are indexed, and a later element with the same id replaces an
     * earlier one. A null node leaves the map empty.
     */
    void populateMap(Node aNode){
        clear();
        if (aNode != null){
            NodeList nodes = aNode.getChildNodes();
            for ( int i=0 ; i<nodes.getLength() ; i++ ){
                Node currentNode = nodes.item(i);
                if ( "oi".equals(currentNode.getNodeName())){
                    Element oiNode = (Element) currentNode;
                    String did = oiNode.getAttribute("id");
                    nodeHash.put( did, oiNode);
                }
            }
        }
    }

    public WebObjectInfo getObjectByRFD(String aRFD){
        WebObjectInfoImpl result = null;
        try{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASSNAME, "getObjectByRFD", new Object[] { aRFD });
            }

            Element el = (Element)nodeHash.get( aRFD );
            // A missing or non-numeric stp, such as an empty attribute, falls back to subtype 0;
            // tp must parse.
            int subType = 0;
            try {
                subType = Integer.parseInt(el.getAttribute("stp"));
            }
            catch (Exception ex) {
                // missing or invalid subtype defaults to 0
            }
            try{
                result = (WebObjectInfoImpl) objectSource.getObject(
                                    el.getAttribute("did"),
                                    Integer.parseInt(el.getAttribute("tp")),
                                    subType); 
            }catch ( com.ralrerix.web.objects.WebObjectsException e ){
                // A checked object-source failure is logged and rethrown unchecked, because this
                // method declares no exceptions.
                WebObjectsRuntimeException wore = new WebObjectsRuntimeException(e.getMessage());
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectByRFD", "EXCEPTION", wore);
                throw wore;
            }
            // The fetched object is loaded from the same oi element before it is returned.
            result.loadFromOI(el);
            return result;
        }finally{
            if(Log.logger.isLoggable(Level.FINE)){

                Log.logger.exiting(CLASSNAME, "getObjectByRFD", result);
            }
        }
    }

    public Element getElementByRFD(String aRFD){
        Element result = null;
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getElementByRFD", "ENTRY");
        }

        try{
            // Returns null for an unknown id.
            result = (Element)nodeHash.get( aRFD );
            return result;
        }finally{
            if(Log.logger.isLoggable(Level.FINE)){

                Log.logger.exiting(CLASSNAME, "getElementByRFD", result);
            }
        }
    }
}
