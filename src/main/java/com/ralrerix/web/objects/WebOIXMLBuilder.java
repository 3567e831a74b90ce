/*
 * Produces the XML text of one WebObjectInfoImpl. The text is an "mi" root holding an "in" list of
 * "oi" entries for the object, its ancestors, ACL and prompts, followed by ancestor, security,
 * prompt and body sections. getXML first tries to return stored or stub XML and rebuilds only when
 * the object is dirty. Most steps go back through the object's own methods (buildXML, buildOis,
 * addOi, buildXMLBody) rather than calling this class directly, all against one WebXMLBuilder. The
 * id map, reset by buildOis, lets repeated references to a DSS ID share one id attribute.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * WebOIXMLBuilder builds XML representation for WebObjectInfo.
 */
class WebOIXMLBuilder{

    // Static Data Attributes
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebOIXMLBuilder";

    // Dynamic Data Attributes
    private WebObjectInfoImpl object;

    /**
     * Map from DSS ID to the WebObjectInfoImpl objects already added to the
     * XML document, so that repeated references reuse the same id attribute.
     */
    private Map idMap;

    /**
     * Keeps the single object this builder serves; every method reads from, or writes ids onto,
     * this one instance.
     */
    WebOIXMLBuilder(WebObjectInfoImpl anObj) {
        object = anObj;
    }

    /**
     * Delegates to the object's two-argument getXML rather than the one here, with encoding turned
     * off.
     */
    public String getXML(){
        return object.getXML(false);
    }

    /**
     * Picks the cheapest source. An object that can be populated but is not yet gets a stub, and
     * one with none of the three dirty flags set returns the parser's stored XML; anything else is
     * rebuilt in full. With needEncodeXML true the shortcut text goes through
     * WebUtils.encodeXMLString, while a rebuild hands the flag to the builder instead.
     */
    public String getXML( boolean needEncodeXML ){
        String result=null;
        // To speed up getXML(), shortcut it and return XML stored by the
        // object's SAX parser if possible
        try{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASSNAME, "getXML", new Object[] { String.valueOf( needEncodeXML ) });
            }

            // Stays null when a rebuild is needed, which includes the parser returning no stored
            // XML.
            String objectBody = null;
            if ( !object.isPopulated() && object.isPopulatable() ){
                objectBody = getEmptyXML() ;
            }
            else if ( ! (object.isSelfBodyDirty() || object.isSelfWebStateDirty() || object.isDirty()) ){
                objectBody = object.getSAXParser().getObjectXML() ;
            }
            if (objectBody != null) {
                if ( needEncodeXML) {
                    return result=WebUtils.encodeXMLString(objectBody);
                }
                else
                    return result=objectBody;
            }

            // The builder is created with the size of the parser's stored XML.
            WebXMLBuilder xmlBuilder =
                new WebXMLBuilder(object.getSAXParser().getObjectXMLSize(), needEncodeXML);
            object.buildXML(xmlBuilder);
            result=xmlBuilder.getBuffer().toString();
            return result;
            
        }finally{
            // Runs on every return path and logs whichever result was assigned.
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASSNAME, "getXML", result);
            }
        }
    }

    /**
     * Stub for an unpopulated object: the rfd and the oi id are both fixed at "0", and mf marks
     * the oi as the main entry. Whatever body the object supplies for the empty state follows the
     * in element.
     */
    protected String getEmptyXML(){
        return "<mi rfd=\"0\"><in><oi mf=\"1\" id=\"0\" did=\""+ object.getID() +"\" tp=\""+ object.getType() +"\" /></in>" + object.getEmptyXMLBody() + "</mi>";
    }

    /**
     * Writes an oi for the dependent unless one with the same DSS ID is already in the id map. A
     * null dependent is ignored, and one without a DSS ID is always written. On a match the
     * dependent copies the earlier object's id attribute so both point at one entry; for example,
     * two ancestors sharing DSS ID X yield one oi.
     */
    void addDependent( WebXMLBuilder xmlBuilder, 
                       WebObjectInfoImpl dependent ){
        if ( dependent != null ){
            if ( dependent.getDssIDInternally() == null) {
                dependent.addOi(xmlBuilder,false);
            }
            else{
                WebObjectInfoImpl depend = (WebObjectInfoImpl) myIdMap().get( dependent.getDssIDInternally() );
                if ( depend == null) {
                    dependent.addOi(xmlBuilder,false);
                    myIdMap().put( dependent.getDssIDInternally(), dependent);
                }
                else {
                    dependent.idAttr = depend.idAttr;
                }
            }
        }
    }

    /**
     * Like addDependent, but the dependent must not be null. A different instance whose DSS ID is
     * already mapped still gets its own oi, and the map keeps the first instance. Only the very
     * same instance seen again writes nothing.
     */
    void addUniqueDependent( WebXMLBuilder xmlBuilder, 
                             WebObjectInfoImpl dependent ){
        if ( dependent.getDssIDInternally() == null) {
            dependent.addOi(xmlBuilder,false);
        }
        else{
            WebObjectInfoImpl depend = 
                (WebObjectInfoImpl) myIdMap().get( dependent.getDssIDInternally() );
            if ( depend == null) {
                dependent.addOi(xmlBuilder,false);
                myIdMap().put( dependent.getDssIDInternally(), dependent);
            }
            else if ( depend != dependent ){
                dependent.addOi(xmlBuilder,false);
            }
            else {
                dependent.idAttr = depend.idAttr;
            }
        }
    }

    /**
     * Returns the id map, creating it on first use.
     */
    private Map myIdMap(){
        if (idMap == null) {
            idMap = new HashMap();
        }
        return idMap;
    }

    /**
     * Leaves an empty, non-null map in either case.
     */
    void clearIdMap(){
        if (idMap == null) {
            idMap = new HashMap();
        }
        else {
            idMap.clear();
        }
    }

    /**
     * Writes the whole mi document. The object takes a fresh id from the builder for the rfd
     * attribute. The old id is restored at the end only if it was non-empty, so a null or empty
     * old id leaves the fresh one in place.
     */
    void buildXML( WebXMLBuilder xmlBuilder ){
        String oldIdAttr = object.getIdAttrInternally();
        object.setIDAttrInternally(xmlBuilder.getId());
        xmlBuilder.addChild("mi").addAttribute("rfd",object.getIdAttrInternally() );
        xmlBuilder.addChild("in");
        object.buildOis( xmlBuilder );
        xmlBuilder.closeElements("in",true);
        // Ancestors are written only as references, one "a" element each, after the oi entries
        // that buildOis wrote for them.
        if ( object.getAncestorListInternally()==null || object.getAncestorListInternally().size()<=0 ) {
            // No need to add anything here
        }
        else{
            xmlBuilder.addChild("as");
            for (int i = 0 ; i<object.getAncestorListInternally().size() ; i++) {
                xmlBuilder.addChild("a");
                ((WebObjectInfoImpl)object.getAncestorListInternally().item(i)). buildObjectNode(xmlBuilder);
            }
            xmlBuilder.closeElements("as",true);
        }

        // Outside a save the ACL is always written; during a save it is written only if the
        // security was modified.
        if ( object.getSecurityInternally() != null && 
            (!object.duringSavingObj || object.getSecurityInternally().isModified()) ){
            ((WebAccessControlListImpl)object.getSecurityInternally().getACL()).buildXMLBody(xmlBuilder);
        }

        if ( object.getPromptInstances().size() > 0) {
            ((WebPromptInstancesImpl)object.getPromptInstances()).buildXMLBody(xmlBuilder);
        }

        // The body goes inside mi after the in, ancestor, security and prompt sections.
        this.buildXMLBody(xmlBuilder);

        xmlBuilder.closeElements("mi",true);

        if(StringUtils.isNotEmpty(oldIdAttr)){
            object.setIDAttrInternally(oldIdAttr);
        }
    }

    /**
     * Clearing first stops ids from an earlier build being reused. The main object is written
     * first but mapped last, so its own DSS ID is not matched while the dependents are processed.
     */
    void buildOis( WebXMLBuilder ckey ){
        myIdMap().clear();

        object.addOi(ckey,true);
        if ( object.getAncestorListInternally()==null || object.getAncestorListInternally().size()<=0 ) {
            // No need to add anything here
        }
        else{
            for (int i = 0 ; i<object.getAncestorListInternally().size() ; i++) {
                object.addDependent(ckey,(WebObjectInfoImpl)object.getAncestorListInternally().item(i));
            }
        }

        if ( object.getSecurityInternally() != null ){
            ((WebAccessControlListImpl)object.getSecurityInternally().getACL()).buildOis(ckey,object);
        }

        if ( object.getPromptInstances().size() > 0) {
            ((WebPromptInstancesImpl)object.getPromptInstances()).buildOis(ckey,object);
        }

        myIdMap().put( object.getDssIDInternally(), object);
    }

    void buildXMLBody( WebXMLBuilder xmlBuilder ){
        object.buildXMLBody(xmlBuilder);
    }

    void buildObjectNode( WebXMLBuilder xmlBuilder ){
        object.buildObjectNode(xmlBuilder, -1);
    }

    void buildObjectNode( WebXMLBuilder xmlBuilder, int dispId ){
        xmlBuilder.addChild(WebUtils.getObjectNodeName(object.getTypeInternally()));
        xmlBuilder.addAttribute("rfd",object.getIdAttrInternally());

        // Only positive display ids are written; the one-argument form passes -1, so it never adds
        // disp_id.
        if (dispId > 0) {
            xmlBuilder.addAttribute("disp_id", dispId);
        }
        
        xmlBuilder.closeElement();
    }

    /**
     * A main oi keeps an id it already has. Any other oi, or a main one with no id, takes the next
     * id from the builder, and the element is then written and closed.
     */
    void addOi(WebXMLBuilder xmlBuilder, boolean mainOi) {
        if ( !mainOi || object.getIdAttrInternally()==null ) {
            object.setIDAttrInternally( xmlBuilder.getId());
        }
        object.addOi(xmlBuilder,object.getIdAttrInternally(),mainOi,false);
    }

    void addOi(WebXMLBuilder xmlBuilder, String id, boolean mainOi, boolean leaveOpen) {
        addOi(xmlBuilder,id,mainOi, leaveOpen,true);
    }

    /**
     * All values are read from the object before the element opens. Optional attributes appear
     * only when set, while tp, stp, acg, sta, ext_type and hid are always written.
     */
    void addOi(WebXMLBuilder xmlBuilder, String id, boolean mainOi, boolean leaveOpen, boolean buildFull) {
        String did = object.getDssIDInternally();
        String abbrev = object.getAbbrevInternally();
        String icpath = object.getIconPath();
        String descr = object.getDescInternally();
        boolean modified = object.isSelfOIDirty();
        boolean bodyDirty = object.isSelfBodyDirty();
        String internalName = object.getNameInternally();
        String internalDispName = object.getDisplayNameInternally();
        String nct = object.getCreationTimeInternally();
        String nmdt = object.getModificationTimeInternally();
        int tp = object.getTypeInternally();
        int stp = object.getSubType();
        int acg = object.getAccessGrantedInternally();
        int extendedType = object.getExtendedType();
        boolean hidden = object.getHiddenInternally();
        String owdid = object.getOwnerDIDInternally();
        String ownm = object.getOwnerNameInternally();
        WebPropertyGroup propertySets = object.getPropertySetsInternally();
        int state = object.getState();
        String[] icomments = object.getComments();
        String containerDid = object.getContainerDid();
        String containerType = object.getContainerType();
        int vwm = ((WebViewMediaSettingsImpl)object.getViewMediaSettings()).getViewMedia();
        
        xmlBuilder.addChild("oi");
        xmlBuilder.addAttribute("id",id);

        // did is left out when the object asks to exclude its DSS ID; the container attributes
        // below follow the same rule.
        if(did!=null && ! object.excludeDssId()){
            xmlBuilder.addAttribute("did",did);
        }

        if ( abbrev != null ) {
            xmlBuilder.addAttribute("ab", abbrev);
        }

        if ( icpath != null ) {
            xmlBuilder.addAttribute("icp", icpath);
        }

        if ( descr != null ) {
            xmlBuilder.addAttribute("des", descr);
        }

        if ( modified ){
            xmlBuilder.addAttribute("modified","1");
        }
        // indicate body dirty independently of selfOIDirty
		if (bodyDirty){
		    xmlBuilder.addAttribute("bodyDirty","1");
		}
        if ( internalName != null ) {
            xmlBuilder.addAttribute("n", internalName);
        }
        // Unlike n, disp_n is skipped for an empty string as well as for null.
        if ((internalDispName != null) && (internalDispName.length()>0))
            xmlBuilder.addAttribute("disp_n", internalDispName);

        if ( nct != null ){
            xmlBuilder.addAttribute("nct", nct);
        }
        if ( nmdt != null ) {
            xmlBuilder.addAttribute("nmdt", nmdt);
        }
        
        xmlBuilder.addAttribute("tp", tp);
        xmlBuilder.addAttribute("stp", stp);
        xmlBuilder.addAttribute("acg", acg);
        xmlBuilder.addAttribute("sta", state);
        xmlBuilder.addAttribute("ext_type",extendedType);
        xmlBuilder.addAttribute("hid", (hidden?"1":"0"));
        if ( mainOi ) {
            xmlBuilder.addBoolAttribute("mf");
        }
        xmlBuilder.addBoolAttribute("dirty",        
                                    object.internalIsStale());
        xmlBuilder.addBoolAttribute("new",          
                                    object.isNew());

        // A view media value of 0 is not written.
        if (vwm != 0) {
            xmlBuilder.addAttribute("vwm", vwm);            
        }

        
        if (object.excludeDssId()) {
            // do nothing
        }
        else {
            if (StringUtils.isNotEmpty(containerDid)) {
                xmlBuilder.addAttribute("cont_did", containerDid);            
            }
    
            if (StringUtils.isNotEmpty(containerType)) {
                xmlBuilder.addAttribute("cont_tp", containerType);            
            }
        }

        // Only a full build adds the owner, property set and comment children; with buildFull
        // false the oi carries attributes only.
        if(buildFull){
          if ( owdid != null && owdid.length()>0 ){
              // owner element carries the owner name as text content
              xmlBuilder.addChild("ow").addAttribute("did",owdid);  
              if ( ownm != null ) {
                  xmlBuilder.addText(ownm);
              }
              xmlBuilder.closeElement();
          }

          if ( propertySets!= null ) {
              Enumeration penum = propertySets.elements();
              while ( penum.hasMoreElements() ){
                  WebPropertySetImpl pset = (WebPropertySetImpl)penum.nextElement();
                  pset.buildXMLBody(xmlBuilder);
              }
          }

          // cn records the number of comment children, so two comments give cn="2".
          if ( icomments != null && icomments.length > 0) {
              xmlBuilder.addChild("comments").addAttribute("cn",icomments.length);
              for (int i=0;i<icomments.length;i++){
                  xmlBuilder.addChild("comment").addText(icomments[i]);
                  xmlBuilder.closeElement();
              }
              xmlBuilder.closeElements("comments",true);
          }
        }

        // leaveOpen lets the caller append its own children to the oi before closing it.
        if ( !leaveOpen ) {
            xmlBuilder.closeElement();
        }
    }

    void buildShortObjectElt(WebXMLBuilder xmlBuilder){
        object.buildShortObjectElt(xmlBuilder, true);
    }

    /**
     * The element name comes from the object's type; closeElt false leaves the element open for
     * further content.
     */
    void buildShortObjectElt(WebXMLBuilder xmlBuilder, boolean closeElt) {
        xmlBuilder.addChild(WebUtils.getObjectNodeName(object.getType()));
        object.buildShortObjectAttributes(xmlBuilder);
        if(closeElt){
            xmlBuilder.closeElement();
        }
    }
}
