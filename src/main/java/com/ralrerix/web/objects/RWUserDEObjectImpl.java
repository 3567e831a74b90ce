/*
 * Represents a data set object built from derived elements, with reading, writing, rename
 * propagation and delta records laid out like the user attribute class. handle creates
 * UserDEObjectHandler, which sets oi from the con element and hands a des element to a new
 * WebNDEImpl for parsing. buildStateBody writes rwdscon containing con and then the derived
 * elements' body. buildStateOis registers oi and then the elements' object infos. Deltas go
 * through startDelta, keyed by oi's ID under attribute_id.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserDEObject;
import com.ralrerix.web.objects.rw.RWVisitor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWUserDEObjectImpl extends RWUserObjectImpl implements RWUserDEObject, KeyedObject {

	private final static String CLASSNAME = "com.ralrerix.web.objects.RWUserDEObjectImpl";

	/**
	 * Null until a des element is read; getAttribute and the writers check for null, while
	 * getElements returns it as is.
	 */
	private WebNDEImpl derivedElements;
	
	RWUserDEObjectImpl(RWDataSetImpl parent, WebObjectInfo oi) {
		super(parent, oi);
	}

	public WebAttribute getAttribute() {
		// Uses the attribute of the first derived element, or null when there are no elements.
		if (this.derivedElements != null && this.derivedElements.size() > 0) {
			return this.derivedElements.get(0).getAttribute();
		}
		return null;
	}
	
	/**
	 * propagates change in name to a template unit containing this attribute
	 * 
	 * @param name the new name
	 */
	void propagateNameChange(String name) {

		RWInstanceImpl dataSet = getDataSetImpl()
				.getRwInstanceImpl();
		// A checked exception from iterate is logged and rethrown as WebObjectsRuntimeException.
		try {
			dataSet
					.iterate(new NameChangePropagator(name),
							true);
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "propagateNameChange", //$NON-NLS-1$
					"EXCEPTION", e); //$NON-NLS-1$
			throw new WebObjectsRuntimeException("Unexpected error: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * sets the new name as alias of template units of this object that have no alias
	 * 
	 */
	private class NameChangePropagator implements RWVisitor {

		private String newName;

		NameChangePropagator(String name) {
			this.newName = name;
		}

		public void onStartSection(RWSection section) {
		}

		public void onEndSection(RWSection section) {
		}

		public void onObject(RWObject object) {
			RWUnitDef uDef = object.getDefinition();
			if (uDef instanceof RWGridGraphDefImpl) {

				RWGridGraphDefImpl gridDef = (RWGridGraphDefImpl) uDef;
				RWUserDEObjectImpl rwua = RWUserDEObjectImpl.this;
				// Grids bound to another data set are skipped.
				if (gridDef.getDataSetImpl() != rwua.getDataSetImpl()) {
					return;
				}
				WebTemplateImpl template = gridDef
						.getViewInstanceImpl().getTemplateImpl();
				SimpleList attributes = template.getTemplateAttributes();
				int count = attributes.size();
				for (int i = 0; i < count; i++) {
					WebTemplateAttributeImpl attr = (WebTemplateAttributeImpl) attributes
							.item(i);
					// Template attributes are matched against this object's ID, and only units
					// without an alias take the new name.
					if (attr.getAttributeID().equals(
							RWUserDEObjectImpl.this.getID())) {
						WebTemplateUnitImpl wtui = attr
								.getOwnerUnit();
						if (StringUtils.isEmpty(wtui.getAlias())) {
							wtui.setAliasInternally(newName);
						}
					}
				}
			}
		}

	}

	/**
	 * Start a delta record for this object with the given action code.
	 */

	RWDelta startDelta(int actionCode) {
	
		RWDataSetImpl parent = this.getDataSetImpl();
		RWDelta delta = parent
				.getRwInstanceImpl().getDefinitionImpl().getDelta();
	
		// The caller adds its own tags and must call endDelta on the returned record.
		delta.startDelta(actionCode);
		parent.generateUnitDelta(delta);
		delta.addValueTag("attribute_id", oi.getID()); //$NON-NLS-1$
	
		return delta;
	}

	/**
	 * Generate the delta records associated with remove.
	 */

	void generateRemoveDelta() {
		// Removal needs only the header written by startDelta.
		startDelta(174).endDelta();
	}
	
	/**
	 * Generate the delta records associated with update of atrribute name
	 */

	void generateNameUpdateDelta() {
		
		RWDelta delta = startDelta(173);
		
		int types = 0;
		// types is 1 for a name update.
		types |= 1;
		delta.addValueTag("types", types); 				//$NON-NLS-1$
		delta.addValueTag("name", oi.getName());			//$NON-NLS-1$
		delta.endDelta();
	}

	

	void handle(SAXSupport parser, String name, Attributes attrs, WebObjectInfoImpl oiMap) {
		new UserDEObjectHandler(parser, oiMap);
	}

	private class UserDEObjectHandler extends WebAbstractHandler {
		
		public UserDEObjectHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}

		@Override
		protected void doStartElement(String nsURI, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1) {
				if ("con".equals(localName)) { 	//$NON-NLS-1$
					// oi is replaced by the object info for the con element.
					RWUserDEObjectImpl.this.oi = getOi(attrs);
				}
				else if ("des".equals(localName)) { 	//$NON-NLS-1$
					// A new WebNDEImpl replaces any earlier elements and reads the des content
					// from the same parser.
					derivedElements = new WebNDEImpl(RWUserDEObjectImpl.this.getFactory());
					derivedElements.handle(parser, _oiMap);					
				}
			} 
		}

		@Override
		protected void doEndElement(String nsURI, String localName,
				String qName) throws Exception {
		}
		
	}
	
	void buildStateOis(WebXMLBuilder xmlb, WebObjectInfoImpl parentOI) {
		parentOI.addDependent(xmlb, oi);
		if (derivedElements != null) {
			derivedElements.buildOis(xmlb, parentOI);
		}
	}
	
	void buildStateBody(WebXMLBuilder xmlb, WebObjectInfoImpl parentOI, int flag) {
		xmlb.addChild("rwdscon");
		xmlb.addChild("con");
		// con refers to oi by idAttr and holds the name as text, which is what the handler reads
		// back.
		xmlb.addAttribute("rfd", oi.idAttr);
		xmlb.addText(getName());			
		xmlb.closeElement();
		if (derivedElements != null) {
			derivedElements.buildXMLBody(xmlb, parentOI);
		}
		xmlb.closeElement();		
	}
	
	public boolean equals(Object obj){
		// Equal to any RWUserDEObject with the same ID; hashCode uses the same ID, so the two stay
		// consistent.
		if (obj instanceof RWUserDEObject) {
			RWUserDEObject userAttribute = (RWUserDEObject)obj;
			return this.getID().equals(userAttribute.getID());
		}
		return false;
	}
	
	public int hashCode(){
		return this.getID().hashCode();
	}
	
	public WebObjectInfo getObjectInfo(){
		return this.oi;
	}
	
	public WebDerivedElements getElements() {
		return this.derivedElements;
	}

}
