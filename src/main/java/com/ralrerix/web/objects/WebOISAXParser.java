/*
 * Parses an object's XML into a WebObjectInfoImpl through a chain of SAX handlers, and can hold
 * the XML text for a parse that runs later. A standalone document must start with "mi". MiHandler
 * sends its children "in", "as", "acl" and "prompt_instances" to dedicated handlers and passes
 * every other tag back to the object. Each "oi" is resolved by getObjForOi: it either reuses the
 * object itself when marked "mf" or obtains one from the object source, and loadOiAttrs and
 * OiHandler then fill it. rfdMap holds dependent objects keyed by reference id during one parse;
 * handleStandalone, handleEmbedded and handleEmbeddedMi clear it first, and MiHandler drops it
 * when the mi ends.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebOISAXParser
{
    /**
     * Target of the parse; many steps call back through it so that its overrides decide the
     * behavior.
     */
    WebObjectInfoImpl object;
    /**
     * Stays -1 until unCache parses cached XML and records an estimate.
     */
    private int xmlSize = -1;
    private String objectXML;
    /**
     * True only after setObjectXMLInternally received non-empty text; unCache, handleOi and
     * resetIsCached set it back to false.
     */
    private boolean isCached;
    /**
     * Created lazily by myRfdMap and set back to null by MiHandler when an mi ends, so it can be
     * null between parses.
     */
    Map rfdMap;
    /**
     * Reference id of the root mi; "0" both by default and when the mi has no rfd attribute.
     */
    String rootRfd = "0";



private final static String CLASSNAME = "com.ralrerix.web.objects.WebOISAXParser";

    WebOISAXParser(WebObjectInfoImpl o)
    {
        this.object = o;
        this.isCached = false;
    }

    /**
     * Parses the held XML on demand, and only if the object reports it is populated.
     */
    void unCache()
    {
        if (!isCached) {
            return;
        }

        // Cleared before parsing, so the held text is parsed at most once even if parsing fails.
        isCached = false;
        try {
            if (object.isPopulated()) {
                // Estimated as 120% of the text length using integer arithmetic; for example, 1000
                // chars give 1000*12/10 = 1200.
                xmlSize = objectXML.length()*12/10;
                object.handleStandalone(objectXML);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including SAXException, is rethrown unchecked with the original as
            // cause, so callers need no throws clause.
            WebObjectsRuntimeException wor =
                new WebObjectsRuntimeException(e.getMessage(),
                    -2147205070);
            wor.setCause(e);
    			Log.logger.logp(Level.SEVERE, CLASSNAME, "unCache", "EXCEPTION", wor);
            throw wor;
        }
    }


    WebObjectInfoImpl getDependent(String rfd) throws SAXSupportException
    {
        // An rfd that was never registered in the map cannot be resolved and stops the parse.
        WebObjectInfoImpl d = (WebObjectInfoImpl) myRfdMap().get(rfd);
        if (d == null) {
        		SAXSupportException e = new SAXSupportException("dependent object with id="+rfd+" not found" );
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getDependent", "EXCEPTION", e);
            throw e;
        }
        return d;
    }


    Map myRfdMap()
    {
        if(rfdMap == null) {
           rfdMap = new HashMap();
        }

        return rfdMap;
    }

    void clearRfdMap()
    {
        // Clears an existing map in place instead of replacing it, so the same instance is kept
        // across parses once it exists.
        if(rfdMap == null) {
           rfdMap = new HashMap();
        } else {
            rfdMap.clear();
        }
    }

    void handleStandalone(String xml) throws SAXException
    {
        clearRfdMap();
        // The cleared map goes to the parse, so dependents from an earlier parse cannot be
        // resolved by the new one.
        WebUtils.parseXML(xml, new StandaloneHandler(), myRfdMap());
    }


    void handleStandalone(Reader r) throws SAXException
    {
        clearRfdMap();
        try {
            WebUtils.parseXML(r, new StandaloneHandler(), myRfdMap());
        } catch (IOException ex) {
            // Wraps read failures so that both overloads throw only SAXException.
            throw new SAXException(ex);
        }
    }

    void handleBody(SAXSupport sup, String name, AttributesXt att)
        throws SAXException
    {
        // Body tags that MiHandler does not recognise go to the object, which handles its
        // type-specific elements.
        object.handleBody(sup, name, att);
    }

    void handleBodyEnd(SAXSupport sup, String name) throws SAXException
    {
        object.handleBodyEnd(sup, name);
    }

    String getRootRfd() {
        return rootRfd;
    }

    void setRootRfd(String rootRfd) {
        this.rootRfd = rootRfd;
    }

    // whether the dependent map is dropped once the mi element ends
    protected boolean clearDependents() {
        return true;
    }

    WebObjectHandlerBase newStandaloneHandler()
    {
        return new StandaloneHandler();
    }

    private class StandaloneHandler extends WebObjectHandlerBase
    {
private final static String CLASSNAME = "com.ralrerix.web.objects.WebOISAXParser$StandaloneHandler";


        StandaloneHandler()
        {
            super();
        }

        protected void doStartElement(String uri, String tag,
                                      String qtag, AttributesXt atts)
            throws SAXException
        {
            // The rfd attribute of the root mi becomes rootRfd before the mi contents are handed
            // to a MiHandler.
            if (depth == 1 && "mi".equals(tag)) {
                rootRfd = atts.getValue("rfd");
                if (rootRfd == null)  {
                    rootRfd = "0";
                }
                new MiHandler(parser);
            } else {
            	// A root element other than mi is rejected.
            	SAXSupportException e = new SAXSupportException("Object must start with mi tag");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement", "EXCEPTION", e);
                throw e;
            }
        }

        protected void doEndElement(String uri, String tag, String qtag)
            throws SAXException
        {
        }
    }

    WebObjectInfoImpl getObjForOi(AttributesXt a) throws SAXSupportException
    {
        WebObjectInfoImpl o = null;
        // mf marks an oi that describes the object being parsed; any other oi gets a separate
        // object carrying the same flags.
        if (a.getBoolValue("mf")) {
            o = object;
        } else {
            o = getNewObjectInfo(object.getFactory(), a, object.getFlagsInternally());
        }
        return o;

    }

    static WebObjectInfoImpl getNewObjectInfo(WebObjectsFactory factory, AttributesXt a, int f) throws SAXSupportException {

       return  getNewObjectInfo(factory,
                                 a,
                                 f,
                       null);
    }


    /**
     * With new="true" a fresh object is created from tp and stp and did is ignored; otherwise the
     * object for did is looked up. A non-null obp is used in place of the factory's object source.
     */
    static WebObjectInfoImpl getNewObjectInfo(WebObjectsFactory factory, AttributesXt a, int f, ObjectSpaceProvider obp) throws SAXSupportException
    {
        WebObjectInfoImpl o = null;
        int tp = a.getIntValue("tp");
        // stp defaults to -1 when absent, and new defaults to false.
        int stp = a.getIntValue("stp", -1);
        boolean supressTR = a.getBoolValue("new", false);

        try {
            if (supressTR) {
                if(obp != null) {
                    o = (WebObjectInfoImpl)obp.getNewObject(tp, stp);
                } else {
                    o = (WebObjectInfoImpl) factory.getObjectSource().
                        getNewObject(tp, stp);
                }
            } else {
                String did = a.getStrValue("did");
                if(obp != null) {
                    o = (WebObjectInfoImpl)obp.getObject(did, tp, stp);
                } else {
                    o = (WebObjectInfoImpl) factory.getObjectSource().
                        getObject(did, tp, stp);
                    // The name from n is set here only on the factory lookup path.
                    o.setNameInternally(a.getValue("n", null));
                }
            }

            // Flags and ext_type (0 when absent) are applied on every path.
            o.setFlags(f);
            o.setExtendedType(a.getIntValue("ext_type", 0));
        } catch (WebObjectsException we) {
        	// Wrapped so the failure goes through the SAX error path and ends parsing.
        	SAXSupportException e = new SAXSupportException(we);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getNewObjectInfo", "EXCEPTION", e);
            throw e;
        }

        return o;
    }

    AbstractHandler newAsHandler(SAXSupport sup) 
    {
        return new AsHandler(sup);
    }

    /**
     * Hook for filling an oi found under "in"; by default it hands the object to the object's own
     * handleOi.
     */
    protected void postProcessOi(WebObjectInfoImpl o, SAXSupport sup, AttributesXt a) throws SAXException
    {
        o.handleOi(sup, a);
    }

    private class InHandler extends WebObjectHandlerBase
    {
        /**
         * True on the ancestors path, where the object's own oi is not filled again.
         */
        private boolean skipSelf;

        InHandler(SAXSupport sup, boolean ss)
        {
            super(sup);
            this.skipSelf = ss;
        }

        protected void doStartElement(String uri, String tag,
                                      String qtag, AttributesXt atts)
            throws SAXException
        {
            // Only direct children of "in" are considered, and only oi elements.
            if (depth == 1 && "oi".equals(tag)) {
                WebObjectInfoImpl o = object.getObjForOi(atts);
                if (skipSelf && o == object) {
                    // do nothing
                } else {
                    object.postProcessOi(o, parser, atts);
                }
                // Registered under its id attribute even when filling was skipped, so the entry is
                // there for later lookups.
                putOi(atts.getStrValue("id"), o);
            }
        }

        protected void doEndElement(String uri, String tag, String qtag)
            throws SAXException
        {
        }
    }

    private class AsHandler extends WebObjectHandlerBase
    {

        /**
         * Ancestors in document order, one entry per fd element.
         */
        private SimpleListImpl aList = new com.ralrerix.web.objects.SimpleListImpl();

        AsHandler(SAXSupport sup)
        {
            super(sup);
        }

        protected void doStartElement(String uri, String tag,
                                      String qtag, AttributesXt atts)
            throws SAXException
        {
            if ("fd".equals(tag)) {
                // Each fd is resolved through getOi from its attributes.
                aList.add(getOi(atts));
            }
        }

        protected void doEndElement(String uri, String tag, String qtag)
            throws SAXException
        {
            // When the handler's own element closes, the whole list is installed as the object's
            // ancestor list.
            if (depth == 0) {
                object.setAncestorListInternally(aList);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // parser for non-standalone mi
    void handleEmbedded(SAXSupport sup) throws SAXException
    {
        clearRfdMap();
        // The same cleared map is handed to EmbeddedHandler, so dependents registered during this
        // parse land in this parser's map.
        new EmbeddedHandler(sup, myRfdMap());
    }


    private class EmbeddedHandler extends WebObjectHandlerBase
    {
    private final static String CLASSNAME = "com.ralrerix.web.objects.WebOISAXParser$EmbeddedHandler";


        EmbeddedHandler(SAXSupport sup, Map rfdMap)
        {
            super(sup, rfdMap);
        }

        protected void doStartElement(String uri, String tag,
                                      String qtag, AttributesXt atts)
            throws SAXException
        {
            if (depth == 1 && "mi".equals(tag)) {
                new MiHandler(parser);
                // Only the embedded path marks the object fully populated, right after the
                // MiHandler is created.
                object.setFullyPopulated(true);
            } else {
            	SAXSupportException e = new SAXSupportException("Object must start with mi tag");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement", "EXCEPTION", e);
                throw e;
            }
        }

        protected void doEndElement(String uri, String tag, String qtag)
            throws SAXException
        {
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // parser to handle an mi nested inside an oi

    void handleEmbeddedMi(SAXSupport sup)  throws SAXException
    {
        clearRfdMap();
        // An mi nested inside an oi reuses MiHandler, with a cleared map passed in directly.
        new MiHandler(sup, myRfdMap());
    }


    private class MiHandler extends WebObjectHandlerBase
    {
        MiHandler(SAXSupport sup)
        {
            super(sup);
        }

        MiHandler(SAXSupport sup, Map map) {
            super(sup, map);
        }

        protected void doStartElement(String uri, String tag,
                                      String qtag, AttributesXt atts)
            throws SAXException
        {
            // Only direct children of mi are routed here.
            if (depth == 1) {
                if ("in".equals(tag)) {
                    new InHandler(parser, false);
                } else if ("as".equals(tag)) {
                    newAsHandler(parser);
                } else if ("acl".equals(tag)) {
                    // Security is created lazily on the first acl.
                    if (object.getSecurityInternally() == null) {                        
                        object.setSecurityInternally(new WebObjectSecurityImpl(object.getFactory(), object));
                    }
                    // Set on every acl: "1" gives true, and any other value or a missing attribute
                    // gives false.
                    if("1".equals(atts.getValue("modified"))) {
                        object.getSecurityInternally().setModified(true);
                    } else {
                        object.getSecurityInternally().setModified(false);
                    }
                    object.getSecurityInternally().handleACL(parser);
                } else if ("prompt_instances".equals(tag)) {
                    ((WebPromptInstancesImpl) object.getPromptInstances()).handleState(parser, myRfdMap());
                } else {
                    // Any other tag is passed to the object as a body element.
                    WebOISAXParser.this.handleBody(parser, tag, atts);
                }
            }
        }

        protected void doEndElement(String uri, String tag, String qtag)
            throws SAXException
        {
            // When the mi closes, the map is dropped so the next myRfdMap starts empty; overriding
            // clearDependents to false keeps it.
            if (depth==0 && clearDependents()) {
                WebOISAXParser.this.rfdMap = null;
            }
            // Runs for every end tag this handler sees, including the mi's own.
            WebOISAXParser.this.handleBodyEnd(parser, tag);
        }
    }

    void handleOi(SAXSupport sup, AttributesXt atts) throws SAXException
    {
        // Attributes are loaded before the OiHandler for the children is created.
        loadOiAttrs(atts);
        new OiHandler(sup);

        object.setPopulated(true);
        // The object now holds parsed data, so any held XML no longer marks it as cached.
        isCached = false;
    }

    /**
     * Fields fall into three groups. ab, icp, des and disp_n keep their current value when absent,
     * with null becoming "". acg keeps its current value when absent. The others reset to defaults
     * when absent, so an oi without sta sets the state back to 0.
     */
    protected void loadOiAttrs(AttributesXt a) throws SAXSupportException
    {
        object.setHiddenInternally(a.getBoolValue("hid"));

        object.setDssId(a.getValue("did"));
        object.setAbbreviationInternally(a.getStrValue("ab",  (object.getAbbrevInternally() == null )?"":object.getAbbrevInternally()));
        object.setIconPathInternally(a.getStrValue("icp",  (object.getIconPath() == null )?"":object.getIconPath()));
        object.setDescInternally(a.getStrValue("des",  (object.getDescInternally() == null )?"":object.getDescInternally()));
        object.setOIDirty(a.getBoolValue("modified"));
        object.setBodyDirty(a.getBoolValue("bodyDirty", false));
        // n becomes "" when absent instead of keeping the old name.
        object.setNameInternally(a.getStrValue("n",""));
        object.setDisplayNameInternally(a.getStrValue("disp_n",  (object.getDisplayNameInternally() == null )?"":object.getDisplayNameInternally()));
        object.setOtherNameTransCountInternally(a.getIntValue("otc",0));
        // Creation and modification times are stored as raw attribute text.
        object.setCreationTimeInternally(a.getValue("nct"));
        object.setModificationTimeInternally(a.getValue("nmdt"));
        object.setSubType(a.getIntValue("stp", 0));

        object.setAccessGrantedInternall(a.getIntValue("acg",  object.getAccessGrantedInternally()));
        object.setStateInternally(a.getIntValue("sta", 0));
        object.setWebStateDirty(a.getBoolValue("dirty", false));
        object.setIsNew(a.getBoolValue("new", false));
        object.setContainerDid(a.getStrValue("cont_did", null));
        object.setContainType(a.getStrValue("cont_tp", null));
        object.setViewMediaInternally(a.getIntValue("vwm",0));
        object.setIsManagedInternally(a.getBoolValue("img", false));
        object.setRelativeIdInternally(a.getStrValue("relative_id", null));
        object.setExtendedType(a.getIntValue("ext_type",0));
        object.setNonSchedulable(a.getBoolValue("non_schedulable", false));
    }

    /**
     * Hook for oi children that OiHandler does not handle; by default it delegates to the object.
     */
    protected void handleOiBody(SAXSupport sup, String tag, Attributes atts)
        throws SAXException
    {
        object.handleOiBody(sup, tag, atts);
    }

    protected void handleOiEnd(SAXSupport sup, String tag, String text)
    {
        object.handleOiEnd(sup, tag, text);
    }

    private class OiHandler extends WebObjectHandlerBase
    {
        OiHandler(SAXSupport sup)
        {
            super(sup);
        }

        protected void doStartElement(String uri, String tag,
                                      String qtag, AttributesXt atts)
            throws SAXException
        {
            if (depth == 1) {
                // The owner id comes from the ow attribute here and the owner name from its text
                // at the end tag.
                if ("ow".equals(tag)) {
                    object.setOwnerDIDInternally(atts.getValue("did"));
                } else  if ("prs".equals(tag)) {
                    // The property group is created lazily on the first prs.
                    if (object.getPropertySetsInternally() == null) {
                    	object.setPropertySetsInternally(new WebPropertyGroupImpl(object.getFactory(),
                                object));
                    }
                    ((WebPropertyGroupImpl) object.getPropertySetsInternally()).handlePrs(parser,
                        atts);
                } else if("comments".equals(tag)){
                    new CommentsHandler(parser);
                }else if ("mi".equals(tag)) {
                    // A nested mi is handed back to the object.
                    object.handleEmbeddedMi(parser);
                } else {
                    handleOiBody(parser, tag, atts);
                }
            }
        }

        protected void doEndElement(String uri, String tag, String qtag)
            throws SAXException
        {
            if (depth == 1) {
                if ("ow".equals(tag)) {
                    object.setOwnerNameInternally(getText());
                } else {
                    // Other direct children of oi report their collected text to the object when
                    // they close.
                    handleOiEnd(parser, tag, getText());
                }
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////

    WebObjectInfoImpl handleShortObjectElt(String tag, AttributesXt atts)
        throws SAXSupportException
        {
        	return handleShortObjectElt(tag, atts, object.getFactory());
        }

    /**
     * Static so that a short object element can be read with only a factory; tp and did are
     * required and reported by missingAttribute when absent, and stp defaults to -1.
     */
    static WebObjectInfoImpl handleShortObjectElt(String tag, AttributesXt atts, WebObjectsFactory wof)
        throws SAXSupportException
    {
        WebObjectInfoImpl xobject;
        int type = atts.getIntValue("tp", -1);
        if (type == -1) {
            SAXSupport.missingAttribute(tag, "tp");
        }

        int subType = atts.getIntValue("stp", -1);

        String did = SAXSupport.getStrAttribute(atts, "did", "");
        if (StringUtils.isEmpty(did)) {
            SAXSupport.missingAttribute(tag, "did");
        }

        try {
            xobject = (WebObjectInfoImpl) wof.getObjectSource()
                .getObject(did, type, subType, false);
        } catch (WebObjectsException oe) {
        	SAXSupportException e = new SAXSupportException(oe);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "handleShortObjectElt", "EXCEPTION", e);
            throw e;
        }

        // n, disp_n and sta are set even when absent (sta becoming 0).
        xobject.setNameImpl(atts.getValue("n"));
        xobject.setDisplayName(atts.getValue("disp_n"));
        xobject.setStateInternally(atts.getIntValue("sta", 0));
        // Container id and type are changed only when present and non-empty, so existing values
        // survive otherwise.
        if (StringUtils.isNotEmpty(atts.getValue("cont_did"))) {
            xobject.setContainerDid(atts.getValue("cont_did"));
        }
        if (StringUtils.isNotEmpty(atts.getValue("cont_tp"))) {
            xobject.setContainType(atts.getValue("cont_tp"));
        }
        return xobject;
    }

    WebObjectHandlerBase newAnsestorsHandler()
    {
        return new AnsestorsHandler();
    }

    private class AnsestorsHandler extends WebObjectHandlerBase
    {
        AnsestorsHandler()
        {
            super();
        }

        protected void doStartElement(String uri, String tag,
                                      String qtag, AttributesXt atts)
            throws SAXException
        {
            // Looks two levels below the root and handles only in and as there; in uses skipSelf
            // so the object's own oi is not filled again.
            if (depth == 2) {
                if ("in".equals(tag)) {
                    new InHandler(parser, true);
                } else if ("as".equals(tag)) {
                    newAsHandler(parser);
                }
            }
        }

        protected void doEndElement(String uri, String tag, String qtag)
            throws SAXException
        {
        }
    }

    void resetIsCached()
    {
        isCached = false;
    }

    void setObjectXMLInternally(String xml)
    {
        // A null or empty text clears the cached flag, any other text sets it; xmlSize is not
        // changed here.
        objectXML = xml;
        if (StringUtils.isEmpty(objectXML)) {
            isCached = false;
        } else {
            isCached = true;
        }
    }

    String getObjectXML()
    {
        return objectXML;
    }

    // ///////////////////////////////////////////////////////////////////////////

    int getObjectXMLSize()
    {
        // Returns -1 until unCache has run on held XML.
        return xmlSize;
    }

    AbstractHandler getPropertyRetrievalHandler() {
        return new PropertyRetrievalHandler();
    }

    class PropertyRetrievalHandler extends AbstractHandler {
        protected void doStartElement(String uri, String tagName, String qname,AttributesXt attrs) throws SAXException{
            // prs is matched at any depth, with no depth check.
            if("prs".equals(tagName)) {                
                if (object.getPropertySetsInternally() == null) {
                    object.setPropertySetsInternally(new WebPropertyGroupImpl(object.getFactory(),
                            object));
                }
                ((WebPropertyGroupImpl) object.getPropertySetsInternally()).handlePrs(parser,
                    attrs);
            }
        }
        
        protected void doEndElement(String uri, String tagName, String qname) throws SAXException{
            
        }

    }

    private class CommentsHandler extends WebObjectHandlerBase
      {
          /**
           * Text of each comment, in document order.
           */
          private ArrayList commentList = new ArrayList();
          CommentsHandler(SAXSupport sup)
          {
              super(sup);
          }

          protected void doStartElement(String uri, String tag,
                                        String qtag, AttributesXt atts)
              throws SAXException
          {

          }

          protected void doEndElement(String uri, String tag, String qtag)
              throws SAXException
          {
              // Only direct comment children are collected.
              if (depth == 1 && "comment".equals(tag)) {
                  commentList.add(getText());
              }
              if (depth == 0) {
                  // Set when the comments element itself closes; if it has no comment children,
                  // the result is an empty array.
                  object.setComments((String[])commentList.toArray(new String[commentList.size()]));
              }
          }
      }
}
