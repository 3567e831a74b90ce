/*
 * Holds a single attribute target for one kind of expression node and moves it between objects and
 * XML. The target is set directly, resolved by key from dependentContainer when a long-form
 * element is parsed, or built from a short-form element. The build methods write it back in the
 * matching form.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebResidueNodeImpl extends WebNodeImpl implements WebResidueNode {
	private WebAttributeImpl target;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebResidueNodeImpl";
        
	private boolean isNewDE = false;

    public void isNewDE(boolean b){isNewDE = b;}
    
    public boolean isNewDE(){ return isNewDE;}

	WebResidueNodeImpl(WebObjectsFactory fact, int newndx, WebExpressionImpl expr) {
		super(fact, 1, 8, newndx, expr);
	}

	public void setTarget(WebAttribute attr) throws IllegalArgumentException {
		 try {
			 if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "setTarget", new Object[] {attr});
			 }
			 // Modified is flagged before the cast, so an argument that is not a WebAttributeImpl
			 // throws ClassCastException with the flag already set.
			 setModified(true);
	         target = (WebAttributeImpl)attr;
		 }
		 finally {
			 if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.exiting(CLASSNAME, "setTarget");
				 }
		 }
	}

	public WebAttribute getTarget() {
		 if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getTarget", 
						"Property value", target);
			 }
		return target;
	}

	/**
	 * The target parameter shadows the field, so this.target is the attribute being added as a
	 * dependent of the passed record.
	 */
	void buildTypeSpecificOis(WebXMLBuilder root, WebObjectInfoImpl target) {
		if (this.target != null)
			target.addDependent(root, this.target);
	}

	void buildTypeSpecificLongBody(WebXMLBuilder root) {
		if (target != null) {
			root.addChild("rsn");
			target.buildObjectNode(root);
			root.closeElement();
		}
	}

	void handleTypeSpecificLong(SAXSupport sax, String name, AttributesXt attrs) throws SAXException {
		String rfd = attrs.getValue("rfd");
	
		// A non-empty emet becomes the display name and is also pushed onto the resolved
		// attribute; otherwise an empty node name falls back to the attribute's name.
		if(emet!=null && emet.length()>0)
			displayName = emet;
		
		if (rfd != null && rfd.length() > 0){
			target = (WebAttributeImpl)dependentContainer.getDependent(rfd);
			if(emet!=null && emet.length()>0)
				target.setDisplayName(emet);
			if(displayName==null || displayName.length()==0)
				displayName = target.getDisplayName();
		}
		
		
	}

       void handleTypeSpecificShort(SAXSupport sax, String name, AttributesXt attrs) throws SAXException {
		target = (WebAttributeImpl)WebObjectInfoImpl.handleShortObjectElt(name, attrs, factory);
	}

	void buildTypeSpecificShortXML(WebXMLBuilder root) {
		if (target != null)
			target.buildShortObjectElt(root);
	}
}
