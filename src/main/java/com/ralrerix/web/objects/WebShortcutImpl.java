/*
 * Models a shortcut object that points at one other object, its target. setTarget keeps the target
 * and a change flag that isDirty reports and markAsUnmodified clears. On output, buildOis adds the
 * target's object info after the shortcut's own, and buildXMLBody writes a shct element holding
 * the target's id, name, type, subtype and object node. On input, handleShctNode clears the target
 * and, when the shct node carries both did and tp, hands the nested elements to ShortCutParser,
 * which sets the target from the dependent named by rfd.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.webapi.EnumDSSXMLAccessRightFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.xml.sax.SAXException;

class WebShortcutImpl extends WebObjectInfoImpl implements WebShortcut {

    
	/**
	 * Target of the shortcut; null until set by setTarget or by parsing, and reset to null at the
	 * start of every shct parse.
	 */
	private WebObjectInfoImpl  ref;
	/**
	 * True once setTarget has stored a different target; cleared only by markAsUnmodified.
	 */
	private boolean isTargetChanged;	

	// 18: shortcut object type
	WebShortcutImpl (WebObjectsFactory fctry) {
		super(fctry,EnumDSSXMLObjectTypes.DssXmlTypeShortcut);
                this.init();
	}
	
	WebShortcutImpl (WebObjectsFactory fctry, String idAttr) {
        	super (fctry,idAttr,18);
                this.init();
	}
    
    private void init(){
        this.ref = null;  
        this.isTargetChanged = false;
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebShortcut#getTarget()
	 */
	public WebObjectInfo getTarget() {	
		return this.ref;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebShortcut#setTarget(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public void setTarget(WebObjectInfo target) {
		
        if (target == null) {
            throw new IllegalArgumentException ("input is null");                
        }
        
        // a shortcut cannot point to another shortcut
        if (target.getType()==EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
            throw new IllegalArgumentException ("Shortcut cannot refer to shortcut.");
        }
        
		// The flag is raised only when the target differs, so setting the same target again leaves
		// isDirty unchanged; the cast throws ClassCastException for any other WebObjectInfo
		// implementation.
		if (!target.equals(this.ref)) {		
			ref = (WebObjectInfoImpl)target;
            isTargetChanged = true;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebObjectInfoImpl#getDisplayName()
	 */
	public String getDisplayName() {
		
                // The name falls back in three steps: an empty own display name gives the object
                // name, an empty name gives the target's display name, and with no target the
                // result is "". For example, displayName "" and name "Sales" give "Sales".
                if(displayName == null || displayName.length()==0)
                {
                    String n = getName();
                    if(!StringUtils.isEmpty(n))
                    {
                        return n;
                    }
                    return ref != null ? ref.getDisplayName() : "";
                }
                else{
                    return displayName;
                }
	}
    
    public boolean isDirty()
    {
        // A target change counts as a modification even when nothing in the base object changed.
        return super.isDirty() || isTargetChanged;
    }
    
    void markAsUnmodified()
    {
        super.markAsUnmodified();
        // Both the base state and the target flag are cleared, so isDirty is false afterwards.
        this.isTargetChanged = false;
    }

	void handleBody(SAXSupport saxs, String elemName,AttributesXt atts) throws SAXException {
		handleShctNode( saxs, atts);
	}
    
    // the target is parsed only when both its id and type are present
    private void handleShctNode( SAXSupport saxs, AttributesXt atts) 
        throws SAXException, IllegalArgumentException, SAXSupportException {
        // Clearing first means a shct node without did or tp leaves the shortcut with no target,
        // not the one from an earlier parse.
        ref = null;
        String did = atts.getStrValue("did", null);
        int tp = atts.getIntValue("tp", -1);
        if (did != null && tp != -1){
            // The handler is not stored; it receives the SAX support and sets ref from within
            // doStartElement as nested elements arrive.
            new ShortCutParser(saxs);
        }
	}
	
	void buildOis(WebXMLBuilder builder) {
        super.buildOis(builder);
        if (ref != null) {
            // The target's object info follows the shortcut's own, and only when a target is set.
            ref.addOi(builder, false);
        }
	}
    
    void buildXMLBody(WebXMLBuilder builder) {
        super.buildXMLBody(builder);
        // The shct element is always written, empty when there is no target.
        builder.addChild("shct");
        this.buildTargetInfo(builder);
        builder.closeElements("shct", true);
	}
    
    private void buildTargetInfo(WebXMLBuilder builder) throws XMLBuilderException{
        if(ref != null){
            // The target's attributes go on the shct element before its object node is written
            // inside it.
            builder.addAttribute("did", this.ref.getID());
            builder.addAttribute("n", this.ref.getName());
            builder.addAttribute("tp", this.ref.getType());
            builder.addAttribute("stp", this.ref.getSubType());
            
            this.ref.buildObjectNode(builder);
        }
    }
    
    void buildObjectNode(WebXMLBuilder builder, int displayed)
    {
        builder.addChild(WebUtils.getObjectNodeName(EnumDSSXMLObjectTypes.DssXmlTypeShortcut));
        builder.addAttribute("rfd", idAttr);
        // disp_id is written only for a positive count, so 0 or a negative value leaves it out.
        if (displayed>0)
            builder.addAttribute("disp_id", displayed);
        this.buildXML(builder);
        builder.closeElement();
    }
    
    protected boolean checkAccessRights(String prop){
        boolean allowed = true;
        // This right is judged by the target's access flag 64, not by the shortcut's own rights,
        // so it is denied while ref is not set.
        if("object-create-shortcut".equals(prop))
        {
           allowed = ref != null && ref.checkAccessFlags(EnumDSSXMLAccessRightFlags.DssXmlAccessRightUse); 
        }
        else{
            // Every other property uses the base class's own rights check.
            allowed = super.checkAccessRights(prop);
        }
        return allowed;
    }
    
    
    class ShortCutParser extends AbstractHandler {

        ShortCutParser(SAXSupport saxSupport) {
            super(saxSupport);
        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt atts) throws Exception {
            if (depth == 1){
                // get the rfd, query the dependent container, then ref will become the dependent
                ref = getDependent(atts.getStrValue("rfd"));
            }
            // An mi element is passed to the target to parse as embedded content, so ref must
            // already be set by the element at depth 1.
            if ("mi".equals(localName)){
                ref.handleEmbeddedMi(parser);
            }

        }

        protected void doEndElement(String uri, String localName, String qName) {
            
        }

    }
    
}
