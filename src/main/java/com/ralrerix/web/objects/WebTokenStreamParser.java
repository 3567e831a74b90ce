/*
 * Turns a token-stream XML string into a WebTokenStreamImpl. parse runs one SAX pass with
 * TokenStreamHandler, which acts only on the "tknstrm" element. There it hands the rest of parsing
 * to a handler chosen by the origin type. In the BACKEND format, object infos are "oi" elements
 * that token children reference by "rfd" id. In the CLIENT format, they appear beneath each token
 * and are shared by their "did". Both handlers append to the single tokenStream created in the
 * constructor, and it is never reset, so a second parse on the same instance adds its tokens to
 * the same stream.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class WebTokenStreamParser {

    private XMLOriginType currentType;
    private String tokenStreamXML;
    private WebTokenStreamImpl tokenStream;
    private WebObjectsFactory factory;
	
	/**
	 * Selects which of the two XML layouts the input uses and so which handler parses it.
	 */
	public enum XMLOriginType {
		CLIENT,BACKEND
	}

	/**
	 * The stream is created at once, but the XML and type are checked only when parse runs.
	 */
	public WebTokenStreamParser(WebObjectsFactory factory, XMLOriginType currentType, String tokenStreamXML) {
		this.currentType = currentType;
		this.tokenStreamXML = tokenStreamXML;
        this.factory = factory;
        this.tokenStream = new WebTokenStreamImpl(factory);
    }

	/**
	 * An empty XML string or null type is raised as a SAXException, so the caller sees it wrapped
	 * in a WebObjectsException, the same way as a malformed document.
	 */
	public WebTokenStream parse() throws WebObjectsException {
		WebTokenStream ret;
		try {
			if(!StringUtils.isEmpty(this.tokenStreamXML) && this.currentType!=null){
				WebUtils.parseXML(this.tokenStreamXML, new TokenStreamHandler());
			}else{
				throw new SAXException("'parse()' needs an non-empty xml string and an xml type specified in the WebTokenStreamParser constructor.");
			}
			ret = this.tokenStream;
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
		
		return ret;
	}

    /**
     * Called for every start element the top-level handler sees, but acts only on "tknstrm"; any
     * other element returns the stream unchanged. Every exception, including the null-type check,
     * is wrapped in a WebObjectsException.
     */
    WebTokenStream handleTokenStreamXML(SAXSupport parser, String localName, AttributesXt attributes)
            throws WebObjectsException {

        WebTokenStream ret = null;
        try {
            if ("tknstrm".equals(localName)) {
                if (this.currentType == null) {
                    throw new Exception("XML type doesn't exist");
                }
                
                switch (this.currentType) {
                    case BACKEND:
                        // Result flags are read only in the BACKEND format ("resf", default 0);
                        // for CLIENT input they stay 0.
                        this.tokenStream.setResultFlags(attributes.getIntValue("resf", 0));
                        new LongTokenStreamHandler(parser);
                        break;
                    case CLIENT:
                        new SimplifiedTokenStreamHandler(parser);
                        break;
                    default:
                        break;
                }
            }

            ret = this.tokenStream;
        } catch (Exception e) {
            throw new WebObjectsException(e);
        }
        return ret;
    }

	// This is for long version
    private class LongTokenStreamHandler extends AbstractHandler {

        /**
         * Null until the first "oi" element; it is then created and handed to the stream by
         * reference, so later entries are also visible to the stream.
         */
        private Map<String, WebObjectInfo> rfdMap = null;

        LongTokenStreamHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String uri, String localName, String qName, AttributesXt xt)
                throws Exception {
            // Each token gets its own TokenHandler for its children, which receives the map as it
            // stands at this point.
            if ("tkn".equals(localName)) {
                WebTokenImpl token = (WebTokenImpl) tokenStream.addToken();
                loadTokenAttrs(token, xt);
                // The map is passed as it is now; when it is still null, a "tkn" with a child
                // carrying "rfd" gets no object info.
                new TokenHandler(this.parser, token, rfdMap);
            } else if ("oi".equals(localName)) {
                // The object is looked up from the "oi" attributes, and postProcessOi then lets it
                // read the rest of that element.
                WebObjectInfoImpl info = getObjectForOi(xt);
                info.postProcessOi(info, this.parser, xt);
                if (this.rfdMap == null) {
                    this.rfdMap = new HashMap<String, WebObjectInfo>();
                    tokenStream.setRfdMap(rfdMap);
                }
                // The map key is the "oi" element's "id"; a repeated id replaces the earlier
                // entry.
                String id = xt.getStrValue("id");
                this.rfdMap.put(id, info);
            }

        }

        protected void doEndElement(String uri, String localName, String qName) throws Exception {

        }
        
        /**
         * "tp" is required and "stp" defaults to -1; the object is fetched by its "did", and its
         * name comes from "n", which may be null. Object-source failures become
         * SAXSupportException so they can pass through the SAX callbacks.
         */
        private WebObjectInfoImpl getObjectForOi(AttributesXt attrs) throws SAXSupportException {
        	WebObjectInfoImpl objInfo = null;
        	int type = attrs.getIntValue("tp");
        	int subType = attrs.getIntValue("stp", -1);
       
            try{
            	String id = attrs.getStrValue("did");
            	WebObjectSource objSource = factory.getObjectSource();
            	objInfo = (WebObjectInfoImpl) objSource.getObject(id, type, subType);
            	String name = attrs.getValue("n", null);
            	objInfo.setNameInternally(name);
            } catch (WebObjectsException e) {
            	throw new SAXSupportException(e);
            }
            return objInfo;
       }
        
        private class TokenHandler extends AbstractHandler {
    		private WebTokenImpl token;
    		private Map<String, WebObjectInfo> rfdMap;
    		
    		TokenHandler(SAXSupport parser, WebTokenImpl token, Map<String, WebObjectInfo> rfdMap) {
    			super(parser);
    			this.token = token;
    			this.rfdMap = rfdMap;
    		}

    		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
        	    // The first child node refers to the token's object info through its rfd attribute;
        	    // an extra node carries the extra value and may hold a subtotal tree.
            	if (this.depth == 2) {
            		// An absent or empty "rfd" leaves the token's object unchanged; an id not
            		// found in the map, or a null map, sets the object to null.
            		String id = attrs.getValue("rfd");
            		if (id != null && id.length() > 0) {
            			WebObjectInfo info = this.rfdMap == null ? null : this.rfdMap.get(id);
            			token.setObject(info);
            		}
            	} else if("extra".equals(localName)) {
            		token.setExtraValueType(attrs.getStrValue("vtp",null));
            		token.setExtraValue(attrs.getStrValue("v", null));
            		// extra value may hold a subtotal tree
                    if (token.getType() == 323) {
                        // Only tokens of type 323 get an element tree, read from the content of
                        // the "extra" node by handleEmbedded; other types keep just the extra
                        // attributes.
                        WebElementsImpl elements = new WebElementsImpl(factory);
                        elements.handleEmbedded(parser);
                        token.setElements(elements);
                    }
            	}
        	}

        	protected void doEndElement(String uri, String localName, String qName) throws Exception {}

        }
    }
	
	// This is for simplified version
    private class SimplifiedTokenStreamHandler extends AbstractHandler {
    	
    	/**
    	 * Keys are "did" values for plain object infos and counter keys from rfd for attribute
    	 * infos found through elements.
    	 */
    	private Map<String, WebObjectInfo> rfdMap;
        /**
         * The next key for an attribute info added to rfdMap; the first two such infos get "0" and
         * "1".
         */
        private int rfd = 0;
        /**
         * The last "tkn" seen; each depth-3 "oi" attaches to it, so an "oi" must follow a "tkn".
         */
        private WebToken token = null;
        /**
         * Caches attribute infos by element source id, so each attribute is fetched from the
         * object source at most once per parse.
         */
        private Map<String, WebObjectInfo> attrsMap; // simplified format rfds only store attribute rfds
    	
        public SimplifiedTokenStreamHandler(SAXSupport parser) {
            super(parser);
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
            if ("items".equals(localName)) {
                // items tag encloses the tokens and rfd
            } else if ("tkn".equals(localName)) {
            	token = tokenStream.addToken();
                loadTokenAttrs(token, attrs);
                // In this format the extra pair comes from the token's own "extp" and "exv"
                // attributes.
                token.setExtraValueType(attrs.getStrValue("extp", null));
                token.setExtraValue(attrs.getStrValue("exv", null));
            } else if ((depth == 3) && "oi".equals(localName)) {
                // The map is created before the type check because getElements also adds to it.
                if (this.rfdMap == null) {
                    this.rfdMap = new HashMap<String, WebObjectInfo>();
                    tokenStream.setRfdMap(rfdMap);
                }
                // A type-323 token gets an element set built from the "oi" attributes; any other
                // type gets an object info.
                if (token.getType() == 323) {
                    token.setElements(getElements(attrs));
                } else {
                    WebObjectInfo info;
                    // A missing "did" stops parsing with a SAXException.
                    String id = attrs.getStrValue("did");
                    if (null == id) {
                        throw new SAXException("Object info id doesen't exists.");
                    }
                    // Tokens that name the same "did" share one object instance; only the first
                    // reference creates it.
                    info = this.rfdMap.get(id);
                    if (null == info) {
                        // first reference to this id: create the object info
                        info = getObject(attrs);
                        this.rfdMap.put(id, info);
                    }
                    token.setObject(info);
                }
            }
    	}
    	
    	/**
    	 * Uses the short attribute names "t" and "st"; the subtype defaults to -1.
    	 */
    	private WebObjectInfo getObject(AttributesXt attrs) throws SAXSupportException {
    		int type = attrs.getIntValue("t");
    		int subType = attrs.getIntValue("st", -1);
    		String id = attrs.getStrValue("did");
            try {
                return factory.getObjectSource().getObject(id, type, subType);
            } catch (WebObjectsException e) {
                throw new SAXSupportException(e);
            }
    	}
    	
    	/**
    	 * The element's source id is derived from its "did". When that id is non-empty, the
    	 * type-12 object for it is fetched once, cached in attrsMap and also added to rfdMap under
    	 * the next counter key, so buildOis writes it out.
    	 */
    	private WebElementsImpl getElements(AttributesXt attrs) throws SAXSupportException {
            String did = attrs.getStrValue("did");
            int didType = attrs.getIntValue("t");
            String didName = attrs.getStrValue("n");
            WebObjectInfo info = null;
            String idLeadingPart = WebElementHelper.getElementSourceID(did);
            if (StringUtils.isNotEmpty(idLeadingPart)) {
                if(this.attrsMap==null)
                    this.attrsMap = new HashMap<String, WebObjectInfo>();
                info=this.attrsMap.get(idLeadingPart);
                if(info==null){
                    // A failed fetch is ignored and leaves info null, and nothing is cached, so
                    // the next token with the same source id tries again.
                    try {
                        info=factory.getObjectSource().getObject(idLeadingPart, 12);
                        this.attrsMap.put(idLeadingPart, info);
                        this.rfdMap.put(String.valueOf(this.rfd++), info);
                    } catch (Exception e) {
                        //ignore;
                    }
                }
            }
            // The element set is built with the attribute info, which may be null, and holds the
            // single element described by "did", "t" and "n".
            WebElementsImpl elements = new WebElementsImpl(factory, info);            
            elements.addInternal(did, didType, didName);
            return elements;
        }
    	
    	protected void doEndElement(String uri, String localName, String qName) throws Exception {
    	}

    }

    /**
     * Top-level handler that forwards every start element to handleTokenStreamXML.
     */
    private class TokenStreamHandler extends AbstractHandler {

        TokenStreamHandler() {
        }
        
        protected void doStartElement(String uri, String localName, String qName, AttributesXt xt)
                throws Exception {
            WebTokenStreamParser.this.handleTokenStreamXML(this.parser, localName, xt);
        }

        protected void doEndElement(String uri, String localName, String qName) throws Exception {

        }

    }
    
    //attributes parse
    private static void loadTokenAttrs(WebToken token, AttributesXt attributes) throws SAXSupportException{
        // "v" is read without a default; "tp", "lv", "sta" and "sctt" default to 0.
        token.setValue(attributes.getStrValue("v"));
        token.setType(attributes.getIntValue("tp",0));
        token.setLevel(attributes.getIntValue("lv",0));
        token.setState(attributes.getIntValue("sta",0));
        token.setSectionType(attributes.getIntValue("sctt", 0));
    }
}
