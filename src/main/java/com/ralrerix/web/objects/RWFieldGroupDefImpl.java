/*
 * Represents a field group in a report definition: it reads the group's body from a SAX stream and
 * writes it back out as XML. handleBody installs FieldGroupHandler, which reads the group's
 * depth-1 and depth-2 elements. For the "rwfs" element it creates a FieldsHandler, which builds
 * the field units and reads sorts when the group is inside details. The same pass records offline
 * transaction data and resolves the "rd" element to a transaction element. On output, buildUnitTag
 * writes the transaction reference, opens "rwfs" and writes any sorts, and closeUnitTag closes the
 * open elements back to "rwn".
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWControlGroupBys;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWFieldGroupDef;
import com.ralrerix.web.objects.rw.RWTextDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*package*/ class RWFieldGroupDefImpl extends RWNodeDefImpl implements RWFieldGroupDef {
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWFieldGroupDefImpl";

	/*package*/RWFieldGroupDefImpl(String parentId, RWDefinitionImpl definitionImpl) {
		super(EnumRWUnitTypes.RWUNIT_FIELDGROUP, parentId, definitionImpl);
	}

	private class FieldGroupHandler extends UnitHandler {

		public FieldGroupHandler(SAXSupport parser, WebObjectInfoImpl _oiMap) {
			super(parser, _oiMap);
		}

		/**
		 * Acts only at depth 1 (direct children of the group) and depth 2 ("rd", which
		 * buildUnitTag writes inside "rwte"); elements at other depths go straight to the base
		 * handler.
		 */
		protected void doStartElement(String uri, String localName, String qname, AttributesXt attrs) throws SAXException {
			if (this.depth == 1) {
				if ("rwfs".equals(localName)) {
					// The new handler is not kept in a field; it is only given the same parser and
					// info map as this one.
					new FieldsHandler(this.parser, this._oiMap);
				}
				if ("rw_off_transaction".equals(localName)) {
					String rwOfflineTransactionKey = attrs.getStrValue("rw_off_transaction_key");
					String csiPlantText = attrs.getStrValue("value");
					// An empty or missing key skips the element entirely, including its plain
					// text.
					if (!(StringUtils.isEmpty(rwOfflineTransactionKey))) {
						// The offline transaction is created from the first key seen; later
						// elements only overwrite its plain text, even if they carry a different
						// key.
						if (null == rwOfflineTransaction) {
							rwOfflineTransaction = new RWOfflineTransactionImpl(
																					RWFieldGroupDefImpl.this.getFactory(),
																					rwOfflineTransactionKey);
						}

						((RWOfflineTransactionImpl) rwOfflineTransaction).setCSIPlainText(csiPlantText);
					}
				}
			}
			else if (this.depth == 2 &&
						"rd".equals(localName)) {
				String key = attrs.getStrValue("rfd");
				WebObjectInfo oi = this._oiMap.getDependent(key);

				// If the definition has no transaction elements, the group wraps the looked-up
				// info in its own element; otherwise it reuses the definition's element with the
				// same ID, and with no match transactionReport keeps its earlier value.
				List transactionReports = RWFieldGroupDefImpl.this.getRwDefImpl().getTransactionElements();
				if (transactionReports == null || transactionReports.isEmpty()) {
					RWFieldGroupDefImpl.this.transactionReport = new TransactionElementImpl();
					((TransactionElementImpl) RWFieldGroupDefImpl.this.transactionReport).setTransactionElmentInfo(oi);
				} else {
					Iterator iterator = transactionReports.iterator();
					while (iterator.hasNext()) {
						TransactionElement element = (TransactionElement)iterator.next();
						if (element.getTransactionElementInfo().getID().equals(oi.getID())) {
							RWFieldGroupDefImpl.this.transactionReport = element;
							break;
						}
					}
				}
			}

			// The base handler still receives every element, including those handled above.
			super.doStartElement(uri, localName, qname, attrs);
		}

		/**
		 * getIntValue reads the ended element's content, so "ctp" and "atrn" carry their numbers
		 * as text; "rwte" marks the whole definition as transactable, not just this group.
		 */
		protected void doEndElement(String uri, String localName, String qname) throws SAXException {
			if (this.depth == 1) {
				if ("ctp".equals(localName))
					RWFieldGroupDefImpl.this.txChangeType = getIntValue();
				else if ("rwte".equals(localName))
					RWFieldGroupDefImpl.this.getRwDefImpl().setIsTransactableImpl(true);
				else if ("atrn".equals(localName))
					RWFieldGroupDefImpl.this.txAutomaticRecordNumber = getIntValue();
			}
		}
	}

	private class FieldsHandler extends WebAbstractHandler {
		public FieldsHandler(SAXSupport parser, WebObjectInfoImpl _oiMap) {
			super(parser, _oiMap);
		}

		protected void doStartElement(String uri, String localName, String qname, AttributesXt attrs) throws SAXException {
			if ("rwf".equals(localName)) {
				// The "fldt" attribute is converted to a unit type and "fk" gives the unit key;
				// the definition creates the field unit from both.
				int type = RWUtils.DSSFieldTypeToUnitType(attrs.getIntValue("fldt"));
				String id = attrs.getStrValue("fk");
				RWFieldDefImpl fieldDef = (RWFieldDefImpl) RWFieldGroupDefImpl.this.getRwDefImpl().createUnitImpl(type, id);
				// A field inherits the group's theme only when the group has one, so fields of an
				// unthemed group keep their own.
				if (RWFieldGroupDefImpl.this.getTheme() != null) {
					fieldDef.setThemeInternally(RWFieldGroupDefImpl.this.getThemeInternally());
				}
				// The list is created lazily, so a group whose body holds no "rwf" element keeps
				// fields null.
				if (RWFieldGroupDefImpl.this.fields == null) {
					RWFieldGroupDefImpl.this.fields = new ArrayList<>();
				}
				RWFieldGroupDefImpl.this.fields.add(fieldDef);
				// The field is registered as a child of the group's parent, not of the group,
				// besides being listed in fields.
				RWFieldGroupDefImpl.this.getParentImpl().internalAddChild(fieldDef, null);
				// The field parses the rest of its own "rwf" element.
				fieldDef.handle(this.parser, localName, attrs, this._oiMap);
			} else if ("sorts".equals(localName) && RWFieldGroupDefImpl.this.isInDetails()) {
				RWFieldGroupDefImpl.this.getGroupByImpl().getSortsImpl().handleSorts(this.parser, this._oiMap);
			}
		}

		protected void doEndElement(String uri, String localName, String qname) throws SAXException {
		}
	}

	/**
	 * Filled by FieldsHandler in document order.
	 */
	private List<RWFieldDef> fields;

	private int txChangeType;

	/**
	 * Set from the "rd" element while parsing or replaced by setTransactionElement.
	 */
	private TransactionElement transactionReport = null;
	
	private int txAutomaticRecordNumber;

    private RWOfflineTransaction rwOfflineTransaction;

	/**
	 * Only installs the handler; uri and attrs are not read here.
	 */
	void handleBody(SAXSupport parser, String uri, Attributes attrs, WebObjectInfoImpl parentInfo) throws SAXException {
		new FieldGroupHandler(parser, parentInfo);
	}

	/**
	 * Passes parsing to the transaction selector of the text field whose input control key equals
	 * the "ck" attribute; nothing happens unless a transaction element is set.
	 */
	void handleElements(SAXSupport parser, AttributesXt attrs) {
		if (getTransactionElement() != null) {
			Iterator it = getFields().iterator();
			while (it.hasNext()) {
				RWFieldDef fieldDef = (RWFieldDef) it.next();
				if (fieldDef.getType() == EnumRWUnitTypes.RWUNIT_TEXT) {
					RWTextDef rwTextDef = (RWTextDef) fieldDef;
					WebTransactableUnit unit = rwTextDef.getTransactableUnit();
					if (unit != null) {
						if (unit.getInputControl() != null) {
							if (unit.getInputControl().getKey().equals(
									attrs.getValue("ck"))) {
								((RWTransactionSelectorImpl) unit
										.getInputControl())
										.handleElements(parser);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The transaction info is added as a dependent only when the definition has no transaction
	 * elements, matching the case where FieldGroupHandler built the element itself.
	 */
	void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl parentInfo, int flags) {
		super.buildStateOis(builder, parentInfo, flags);
		if (this.transactionReport != null) {
			if (getRwDefinition().getTransactionElements() == null
					|| getRwDefImpl().getTransactionElements().isEmpty()) {
				parentInfo.addDependent(builder, (WebObjectInfoImpl) this.transactionReport .getTransactionElementInfo());
			}
		}
	}

	void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl oi, int mode) {
		super.buildUnitTag(builder, oi, mode);
		if (getTransactionElement() != null) {
			// Writes "rwte" with a nested "rd" carrying the ID and name, the shape
			// FieldGroupHandler reads back.
			WebObjectInfoImpl weportImpl = (WebObjectInfoImpl) this.getTransactionElement().getTransactionElementInfo();
			if (weportImpl != null) {
				builder.addChild("rwte");
				builder.addChild("rd");
				builder.addAttribute("rfd", weportImpl.idAttr);
				builder.addText(weportImpl.getName());
				builder.closeElement();
				builder.closeElement();
			}
		}
		// "rwfs" is left open here; closeUnitTag closes it along with the unit element.
		builder.addChild("rwfs");
		if (isInDetails()) {
			RWGroupBySortsImpl sorts = getGroupByImpl().getSortsImpl();
			if (sorts.size() > 0) {
				sorts.buildBody(builder);
			}
		}
	}

	void closeUnitTag(WebXMLBuilder builder) {
		builder.closeElements("rwn", true);
	}

	int getDssNodeType() {
		return 4;
	}

	private RWGroupByImpl getGroupByImpl() {
		return (RWGroupByImpl) getParentImpl().getGroupBy();
	}

	/**
	 * Checks the grandparent, since the parent holds the group-by this group uses.
	 */
	private boolean isInDetails() {
		return getParentImpl().getParentImpl().getType() == EnumRWUnitTypes.RWUNIT_DETAILS;
	}

	public List<RWFieldDef> getFields() {
		return this.fields;
	}

	public TransactionElement getTransactionElement() {
		return this.transactionReport;
	}

	/**
	 * Replaces any element found while parsing with a new one built from the given ID.
	 */
	public void setTransactionElement(String dssId) {
		this.transactionReport = new TransactionElementImpl(dssId);
	}

	public int getTransactionChangeType() {
		return this.txChangeType;
	}

	public void setTransactionChangeType(int type) {
		this.txChangeType = type;
	}

	public int getAutomaticTransactionRecordNumber() {
		return this.txAutomaticRecordNumber;
	}

	/**
	 * Builds a new wrapper on every call rather than caching one.
	 */
	public RWControlGroupBys getElementControlGroupBys() {
		return new RWControlGroupBysImpl(this, this.getRwDefImpl());
	}

    public RWOfflineTransaction getOfflineTransaction(){
        return this.rwOfflineTransaction;
    }
}
