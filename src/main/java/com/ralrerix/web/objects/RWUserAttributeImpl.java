/*
 * Represents one attribute of a report data set: it reads its state from XML, writes it back,
 * records change deltas and keeps template aliases in step with renames. Parsing runs through
 * handle, which stores the is_olap and ev_fg values and then creates UserAttributeHandler, whose
 * callbacks replace oi and fill its form collection. buildStateOis and buildStateBody write the
 * attribute and its forms back out, using the element names the handler reads. Every delta begins
 * in startDelta, which opens a record on the data set's shared delta. The form methods encode
 * their changes as bit flags, and those flags decide which tags are written.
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
import com.ralrerix.web.objects.rw.RWUserAttribute;
import com.ralrerix.web.objects.rw.RWVisitor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWUserAttributeImpl extends RWUserObjectImpl implements RWUserAttribute,
		KeyedObject {

	/**
	 * Class name passed to the logger when propagateNameChange fails.
	 */
	private final static String CLASSNAME = "com.ralrerix.web.objects.RWUserAttributeImpl";

	/**
	 * Set from the is_olap XML attribute in handle and written back by buildStateBody.
	 */
	private boolean isOLAP;
	/**
	 * Parsed from ev_fg in handle; it is 0 when that attribute is absent.
	 */
	private int evFlags;
	/**
	 * Set by RWUserAttributesImpl's parser from the art attribute, which defaults to 1;
	 * buildStateBody does not write it.
	 */
	private int arity;

	RWUserAttributeImpl(RWDataSetImpl parent, WebObjectInfo oi) {
		super(parent, oi);
	}

	/**
	 * propagates change in name to a template unit containing this attribute
	 * 
	 * @param name the new name
	 */
	void propagateNameChange(String name) {

		RWInstanceImpl dataSet = getDataSetImpl()
				.getRwInstanceImpl();
		// Walks the whole instance with the visitor; a checked exception from iterate is logged,
		// then rethrown unchecked with its message.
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
	 * sets the new name as alias of template units of this attribute that have no alias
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
			// Only grid/graph definitions are examined; every other object is ignored.
			if (uDef instanceof RWGridGraphDefImpl) {

				RWGridGraphDefImpl gridDef = (RWGridGraphDefImpl) uDef;
				RWUserAttributeImpl rwua = RWUserAttributeImpl.this;
				// Grids of other data sets are left alone even if they hold an attribute with this
				// ID.
				if (gridDef.getDataSetImpl() != rwua.getDataSetImpl()) {
					return;
				}
				WebTemplateImpl template = gridDef
						.getViewInstanceImpl().getTemplateImpl();
				SimpleList attributes = template.getTemplateAttributes();
				int count = attributes.size();
				// Checks every template attribute; a matching attribute's owning unit takes the
				// new name only when its alias is empty, so an alias set by the user survives the
				// rename.
				for (int i = 0; i < count; i++) {
					WebTemplateAttributeImpl attr = (WebTemplateAttributeImpl) attributes
							.item(i);
					if (attr.getAttributeID().equals(
							RWUserAttributeImpl.this.getID())) {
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
	 * Same cast as attribute(), but visible to the package; the collection's remove visitor uses
	 * it.
	 */
	WebAttributeImpl getAttributeImpl() {
		return (WebAttributeImpl) this.oi;
	}

	public WebAttribute getAttribute() {
		return getAttributeImpl();
	}

	/**
	 * Start a delta record for this attribute with the given action code.
	 */

	RWDelta startDelta(int actionCode) {

		RWDataSetImpl parent = this.getDataSetImpl();
		RWDelta delta = parent
				.getRwInstanceImpl().getDefinitionImpl().getDelta();

		// Opens a record on the delta held by the instance definition, then writes the data set's
		// unit header, then the attribute ID; the caller adds its own tags and must call endDelta.
		delta.startDelta(actionCode);
		parent.generateUnitDelta(delta);
		delta.addValueTag("attribute_id", attribute().getID()); //$NON-NLS-1$

		return delta;
	}

	/**
	 * Generate the delta records associated with remove.
	 */

	void generateRemoveDelta() {
		// A removal record carries only the header that startDelta writes.
		startDelta(174)
				.endDelta();
	}

	/** Generate the delta records associated with update of atrribute name */
	void generateNameUpdateDelta() {

		RWDelta delta = startDelta(173);
		// types ends as 1 here, while form changes send 2.
		int types = 0;
		types |= 1;
		delta.addValueTag("types", types); //$NON-NLS-1$
		delta.addValueTag("name", oi.getName()); //$NON-NLS-1$
		delta.endDelta();
	}

	/** Generate the delta records associated with addition, update or removal of a form */

	private void generateFormManipulationDelta(int flags, String formID,
			String formName, Integer lowerLimit, String formula,
			Integer dataType, Boolean isRaw) {

		// Each optional tag is written only when its value is non-null and its flag bit is set.
		// For example, addForm with a data type passes flags 0x45 (1 + 4 + 0x40), which writes n,
		// bft, ix and the formula text. removeForm passes 2 and writes only frmid and ac.
		RWDelta delta = startDelta(173);
		int types = 2;
		delta.addValueTag("types", types); //$NON-NLS-1$

		delta.addChild("base_form_formula"); // $NON-NLS-1$
		if (formID != null) {
			delta.addAttribute(
					"frmid", formID); // $NON-NLS-1$
		}
		// The name is sent both for a new form (bit 1) and for a rename (0x20).
		if (formName != null
				&& ((flags & 1) != 0 || (flags & 0x20) != 0)) {
			delta.addAttribute(
					"n", formName); // $NON-NLS-1$
		}

		if (dataType != null && (flags & 0x40) != 0) {
			delta.addAttribute(
					"bft", dataType
							.intValue()); // $NON-NLS-1$
		}
		if (lowerLimit != null && (flags & 1) != 0) {
			delta.addAttribute(
					"ix", lowerLimit
							.intValue()); // $NON-NLS-1$
		}
		if (isRaw != null && (flags & 4) != 0) {
			delta.addAttribute(
					"itknstrm", isRaw
							.booleanValue() ? 1 : 0); // $NON-NLS-1$
		}

		// ac always carries the full flag value, whichever tags were written.
		delta.addAttribute(
				"ac", flags); // $NON-NLS-1$

		if (formula != null && (flags & 4)!= 0) {
			// A raw formula is inserted as XML and any other formula as text; a null isRaw counts
			// as not raw.
			if (isRaw != null && isRaw) {
				delta.addRawXML(formula);
			} else {
				delta.addText(formula);
			}
		}
		// Closes base_form_formula before the record ends.
		delta.closeElement();

		delta.endDelta();
	}

	/**
	 * Handle an element which should correspond to WebAttribute.
	 */
	void handle(SAXSupport parser, String name, Attributes attrs, WebObjectInfoImpl oiMap) {
		String strIsOLAP = attrs.getValue("is_olap"); 	//$NON-NLS-1$
		String strEvFG = attrs.getValue("ev_fg"); 		//$NON-NLS-1$
		// Only the exact string 1 marks the attribute as OLAP.
		this.isOLAP = (strIsOLAP != null && "1".equals(strIsOLAP));		//$NON-NLS-1$
		// A non-numeric ev_fg makes parseInt throw NumberFormatException.
		this.evFlags = (strEvFG == null ? 0:Integer.parseInt(strEvFG));
		// The handler receives the parser at construction and is not kept here.
		new UserAttributeHandler(parser, oiMap);
	}
	
	private class UserAttributeHandler extends WebAbstractHandler {

		public UserAttributeHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}
		
		/**
		 * The form most recently read from an fm element; the depth-3 detail elements update it.
		 */
		private WebAttributeFormImpl form;
		/**
		 * id_form from the enclosing attribute_form element, applied to the fm read inside it; it
		 * defaults to false.
		 */
		private boolean isID;
		
		@Override
		protected void doStartElement(String nsURI, String localName, String qName, AttributesXt attrs)
				throws SAXException {
			if (depth == 1) {
				if ("at".equals(localName)) { 	//$NON-NLS-1$
					RWUserAttributeImpl.this.oi = getOi(attrs);
					// Each at element installs a fresh form collection, replacing any earlier one.
					attribute().formCollection = new WebAttributeFormsImpl(attribute().getFactory());
				}

				if ("attribute_form".equals(localName)) { //$NON-NLS-1$
					isID = attrs.getBoolValue("id_form", false); //$NON-NLS-1$
				}

			} 
			else if (depth == 2) {				
				if ("fm".equals(localName)) { 	//$NON-NLS-1$
					form = (WebAttributeFormImpl) getOi(attrs);
					/* The same attribute form can be shared by several attributes;
					 * reuse the instance already known to the object source so that
					 * changes to it reach every attribute using it.
					 */
					WebAttributeFormImpl existingAttrForm= null;
					// Any exception from the lookup leaves existingAttrForm null, so the newly
					// parsed form is used instead.
					try{
						existingAttrForm = (WebAttributeFormImpl)attribute().getFactory().getObjectSource().getObject(form.getID(), form.getType());
					} catch(Exception e){
					}
					if (existingAttrForm != null){
						// The shared instance takes the parsed object info and stands in for the
						// new one, so every attribute holding it sees the update.
						existingAttrForm.copyOi(form);
						form = existingAttrForm;
					}
					form.setIsID(isID);
					attribute().formCollection.addInternally(form);
				}
			}			
		}

		@Override
		protected void doEndElement(String nsURI, String localName,
				String qName) {
			if (depth == 3) {
				if ("use_name".equals(localName)) { 	//$NON-NLS-1$
					form.setUseName(getText());
				}
				if ("use_description".equals(localName)) { 	//$NON-NLS-1$
					form.setUseDescription(getText());
				}
				if ("base_form_type".equals(localName)) { 	//$NON-NLS-1$
					form.setDataType(getText());
				}
				if ("base_form_id".equals(localName)) { 	//$NON-NLS-1$
					// parseInt throws if the element text is not a number.
					form.setBaseAttributeFormID(Integer.parseInt(getText()));
				}
				if ("base_form_formula".equals(localName)) { 	//$NON-NLS-1$
					form.setBaseFormFormula(getText());
				}
			}
			
		}
		
	}
	
	private WebAttributeImpl attribute() {
		return (WebAttributeImpl) this.oi;
	}

	void buildStateOis(WebXMLBuilder xmlb, WebObjectInfoImpl parentOI) {

		parentOI.addDependent(xmlb, this.oi);
		// Each form is registered as a dependent after the attribute itself.
		WebAttributeForms forms = attribute().formCollection; 
		for (int i=0; i<forms.size(); i++) {
			parentOI.addDependent(xmlb, (WebAttributeFormImpl)forms.get(i));			
		}
	}
	
	void buildStateBody(WebXMLBuilder xmlb, WebObjectInfoImpl parentOI, int flag) {
		WebAttributeForms forms = attribute().formCollection; 
		// Writes rwdsda with cn equal to the form count, then at, then one attribute_form per form
		// holding fm and form_details; these are the names and nesting that UserAttributeHandler
		// reads back.
		xmlb.addChild("rwdsda");
		xmlb.addAttribute("cn", forms.size());
		if (isOLAP()) {
			xmlb.addAttribute("is_olap", "1");
		}
		xmlb.addAttribute("ev_fg", getEvFlags());
		xmlb.addChild("at");
		xmlb.addAttribute("rfd", ((WebAttributeImpl)oi).idAttr);
		xmlb.addText(getName());			
		xmlb.closeElement();
		for (int i=0; i<forms.size(); i++) {
			WebAttributeFormImpl dbForm = (WebAttributeFormImpl)forms.get(i);
			xmlb.addChild("attribute_form");
			// id_form is written only for the ID form, which matches the false default used when
			// reading.
			if (dbForm.isIDForm()) xmlb.addAttribute("id_form", 1);
			xmlb.addChild("fm");
			xmlb.addAttribute("rfd", dbForm.idAttr);
			xmlb.addText(dbForm.getName());			
			xmlb.closeElement();			
			xmlb.addChild("form_details");
			xmlb.addValueTag("use_name", dbForm.getUseName());
			xmlb.addValueTag("use_description", dbForm.getUseDescription());
			xmlb.addValueTag("base_form_type", dbForm.getBaseAttributeFormType());
			xmlb.addValueTag("base_form_id", dbForm.getBaseAttributeFormID());
			xmlb.addValueTag("base_form_formula", dbForm.getBaseFormFormula());
			xmlb.closeElement();			
			xmlb.closeElement();
		}
		xmlb.closeElement();		
	}
	
	public boolean equals(Object obj){
		// Equality and hashCode both use only the ID, so any RWUserAttribute with the same ID is
		// equal, whatever its class.
		if (obj instanceof RWUserAttribute) {
			RWUserAttribute userAttribute = (RWUserAttribute)obj;
			return this.getID().equals(userAttribute.getID());
		}
		return false;
	}
	
	public int hashCode(){
		return this.getID().hashCode();
	}

	public void addForm(String formID, String formName, Integer lowerLimit,
			String formula, Integer dataType) {
		
		// 5 sets bits 1 and 4; 0x40 is added only when a data type is given, so bft is written
		// only then.
		int flags = 5;

		// check for optional elements and add to the change flags
		if (dataType != null) {
			flags+= 0x40;
		}

		generateFormManipulationDelta(flags, formID, formName, lowerLimit,
				formula, dataType, null);
	}

	public void updateForm(String formID, String formName, String formula,
			Integer dataType, Boolean isRaw, Boolean isIDFormValue) {

		int flags = 0;
		
		// An unknown form ID makes the call return without a delta.
		WebAttributeForm form = getForm(formID);
		if (form == null) return;
		if (isIDFormValue != null) {
			if (isIDFormValue.booleanValue()) {
				flags+= 8;
			}
			else {
				flags+= 0x10;
			}
		}
		
		// Name and formula are compared ignoring case, so a change of letter case alone sets no
		// flag. For example, a new formula alone gives flags 4, producing a delta with the formula
		// and, when isRaw is non-null, itknstrm.
		if (formName != null && !formName.equalsIgnoreCase(form.getName())) {
			flags+= 0x20;
		}
		if (formula != null && !formula.equalsIgnoreCase(form.getBaseFormFormula())) {
			flags+= 4;
		}
		if (dataType != null  && !dataType.equals(form.getBaseAttributeFormType()) ) {
			flags+= 0x40;
		}
		// No delta is written when nothing differs and isIDFormValue is null.
		if (flags != 0) {
			generateFormManipulationDelta(flags, formID, formName, null,
				formula, dataType, isRaw);
		}
	}

	public void removeForm(String formID) {
		generateFormManipulationDelta(2, formID, null, null, null, null, null);
	}
	
	private WebAttributeForm getForm(String formID) {
		WebAttributeFormsImpl forms = attribute().formCollection;
		// Linear search by ID; it returns null when no form matches.
		for (int i = 0; i < forms.size(); i++) {
			if (forms.get(i).getID().equals(formID)) {
				return forms.get(i);
			}
		}
		return null;
	}

	public boolean isOLAP() {
		return isOLAP;
	}

	public int getArity() {
		return arity;
	}

	public void setArity(int arity) {
		this.arity = arity;
	}
	
	public int getEvFlags() {
		return evFlags;
	}

}
