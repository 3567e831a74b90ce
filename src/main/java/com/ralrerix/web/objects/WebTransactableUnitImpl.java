/*
 * Holds transaction settings for one of three owners: a template attribute with a form ID, a
 * template metric, or a text field. The settings are the flags, the input-control column index, an
 * input-control property string and control definition, and two data types. The constructor that
 * is used sets exactly one owner, and methods branch on which owner is non-null. handle parses the
 * unit: handleAttribute reads "fms", "tinix" and "tf" and looks up data types from the owner's
 * transaction element, then handleBody installs InputControlHandler to build the control from an
 * "rwctl" child. setTransactionInfo sends changes through the document's manipulator, and
 * buildStateBody writes the state back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumWebControlSubType;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebTransactableUnitImpl implements WebTransactableUnit {
	private int transactionFlags;
	/**
	 * -1 until a column index is parsed or set.
	 */
	private int columnIndex = -1;
	/**
	 * Both data types stay 0 unless handleAttribute finds a transaction unit for the column.
	 */
	private int baseFormDataType = 0;
	private int dataType = 0;
	/**
	 * Sent to the manipulator by setTransactionInfo; getInputControlProperties reads the control's
	 * format instead of this field.
	 */
	private String inputControlProps;
	private RWControlDefImpl inputControl;
	private WebTemplateAttributeImpl ownerAttribute;
	private WebTemplateMetricImpl ownerMetric;
	private RWTextDefImpl ownerField;
	private String formID = null;
	
	/**
	 * Property set and property names read from the input control's format.
	 */
	final static String FORMATTING_TRSACTION_PROPSET = "FormattingTransactions";
	final static String FORMATTING_TRSACTION_INPUT_CONTROL_PROP = "InputControlSetting";
	
	/**
	 * The form ID is passed to the manipulator along with the attribute's object info.
	 */
	WebTransactableUnitImpl(WebTemplateAttributeImpl ownerAttribute, String formID) {
		this.ownerAttribute = ownerAttribute;
		this.formID = formID;
	}
	
	WebTransactableUnitImpl(WebTemplateMetricImpl ownerMetric) {
		this.ownerMetric = ownerMetric;
	}
	
	WebTransactableUnitImpl(RWTextDefImpl field) {
		ownerField = field;
	}
	
	public int getTransactionFlags() {
		return this.transactionFlags;
	}
	
	public int getColumnIndex() {
		return columnIndex;
	}
	
	/**
	 * Returns null when no input control was parsed.
	 */
	public String getInputControlProperties() throws WebObjectsException, IllegalArgumentException {
		return inputControl==null?null:inputControl.getFormat().getValue(FORMATTING_TRSACTION_PROPSET, FORMATTING_TRSACTION_INPUT_CONTROL_PROP);
	}
	
	public RWControl getInputControl() {
		return inputControl==null?null:inputControl.getControl();
	}
	
	/**
	 * Only stores the value; it reaches the document on the next setTransactionInfo call.
	 */
	public void setInputControlProperties(String value) {
		inputControlProps = value;
	}
	
	public WebFormat getInputControlFormat() {
		return inputControl==null?null:inputControl.getFormat();
	}
	
	public int getBaseFormDataType() {
		return baseFormDataType;
	}

	public int getDataType() {
		return dataType;
	}

	/**
	 * For grid owners, the manipulator is called only when the owner sits in a document view with
	 * a grid/graph definition. Field owners use the field group's key context and the field key.
	 * In all cases the local flags and index are updated afterwards.
	 */
	public void setTransactionInfo(int transactionFlags, int inputControlIndex) {
		if(ownerAttribute != null || ownerMetric != null) {
			RWGridGraphDefImpl gridGraphDef = getGridGraphDefFromObjects();
			if(gridGraphDef != null) {
				try {
					// When both owners are set, the metric's object info is used.
					WebObjectInfo wObjectInfo = ownerMetric != null? ownerMetric.getMetric(): ownerAttribute.getAttributeInfo();
					gridGraphDef.getRwDefImpl().getRwInstanceImpl().getRWManipulatorImpl().
					setTransactionInfoOnGridObject(gridGraphDef.getKeyContext(), wObjectInfo.getID(), wObjectInfo.getType(),
							formID, inputControlIndex, transactionFlags, null, inputControlProps, false);
				} catch (WebObjectsException e) {
					// Manipulator failures are printed and not rethrown, so the local fields below
					// are still updated.
					e.printStackTrace();
				}
			}
		}else if(ownerField != null) {
			try {
				ownerField.getRwDefImpl().getRwInstanceImpl().getRWManipulator().setTransactionInfoOnField(
						ownerField.getFieldGroupImpl().getKeyContext(),ownerField.getKey(), inputControlIndex, transactionFlags,
						null, inputControlProps, false);
			} catch (WebObjectsException e) {
				e.printStackTrace();
			}
		}
		setTransactionFlagsInternally(transactionFlags);
		setColumnIndexInternally(inputControlIndex);
	}
	
	void setTransactionFlagsInternally(int transactionFlags) {
		this.transactionFlags = transactionFlags;
	}
	
	void setColumnIndexInternally(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	
	void setInputControlPropertiesInternally(String value) {
		inputControlProps = value;
	}
	
	void setInputControlInternally(RWControlDef value) {
		inputControl = (RWControlDefImpl) value;
	}
	
	/**
	 * Attributes are read before the body handler is installed, which sets the column index before
	 * the control children are parsed.
	 */
	void handle(SAXSupport parser, String localName, AttributesXt xt, WebObjectInfoImpl oi) throws SAXException {
		handleAttribute(xt);
		handleBody(parser, localName, xt, oi);
	}

	void handleBody(SAXSupport parser, String localName, AttributesXt xt, WebObjectInfoImpl oi) throws SAXException {
		new InputControlHandler(parser, oi);
	}
	
	/**
	 * Unit attributes go on the caller's open element before buildBody opens any child.
	 */
	void buildStateBody(WebXMLBuilder builder, WebObjectInfoImpl oi, int mode) {
		buildUnitTag(builder, oi, mode);
		buildBody(builder, oi, mode);
	}
	
	void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl oi, int mode) {
		if(inputControl != null) {
			inputControl.getControlImpl().buildStateOis(builder, oi, mode);
		}
	}
	
	void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl oi, int mode) {
		builder.addAttribute("tf", getTransactionFlags());
		// -1 is written when no column index was set.
		builder.addAttribute("tinix", getColumnIndex());
	}
	
	/**
	 * The "rwctls" child is written only when an input control exists.
	 */
	void buildBody(WebXMLBuilder builder, WebObjectInfoImpl oi, int mode) {
		if(inputControl != null) {
			builder.addChild("rwctls");
			inputControl.getControlImpl().buildStateBody(builder, inputControl.getFormatImpl(), oi, mode);
			builder.closeElement();
		}
	}
	
	void onParsingEnd() {
		if(inputControl != null) {
			inputControl.getControlImpl().onParsingEnd();
		}
	}

	class InputControlHandler extends WebAbstractHandler {
		public InputControlHandler(SAXSupport parser, WebObjectInfoImpl oi) {
			super(parser, oi);
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
			if("rwctl".equals(localName)) {
				String key = attrs.getStrValue("ck");
				int controlType = attrs.getIntValue("rwctlt");
				// Each "rwctl" element replaces any earlier control, keyed by "ck" with its type
				// from "rwctlt".
				inputControl = new RWControlDefImpl(key, controlType, EnumWebControlSubType.TRANSACTION_INPUT_CONTROL, null, getRWDefinitionImpl());
				if (ownerField != null) {
					// A field-owned control gets the field's parent as its parent.
					inputControl.internalSetParent(ownerField.getParentImpl());
				}
				inputControl.getControlImpl().handle(parser, localName, attrs, _oiMap);
			}
		}

	}
	
	/**
	 * Example: tinix="2" and tf="5" set column 2 and flags 5, then data types are read from the
	 * transaction unit at index 2.
	 */
	void handleAttribute(Attributes attrs) {
		setInputControlPropertiesInternally(attrs.getValue("fms"));
		// "tinix" is required; Integer.parseInt throws NumberFormatException when it is absent or
		// not numeric.
		setColumnIndexInternally(Integer.parseInt(attrs.getValue("tinix")));
		String tf = attrs.getValue("tf");
		// An absent or empty "tf" leaves the flags unchanged.
		if(StringUtils.isNotEmpty(tf)) {
			setTransactionFlagsInternally(Integer.parseInt(tf));
		}
		TransactionElementImpl transElem = null;
		if (ownerMetric != null || ownerAttribute != null) {
			// When the owner's view is not a document view, getGridGraphDefFromObjects returns
			// null and no transaction element is read.
			RWGridGraphDefImpl gridGraphDef = getGridGraphDefFromObjects();
			if (gridGraphDef != null) {
				transElem = (TransactionElementImpl) gridGraphDef.getTransactionElement();
			}
		} else if (ownerField != null) {
			transElem = (TransactionElementImpl)ownerField.getParentImpl().getFieldGroup().getTransactionElement();
		}
		// With no transaction element or no unit at that column, the data types keep their current
		// values.
		if (transElem != null) {
			TransactionUnitBase unitBase = transElem.getTransactionUnit(getColumnIndex());
			if (unitBase != null) {
				baseFormDataType = unitBase.getBaseFormDataType();
				dataType = unitBase.getDataType();
			}
		}
	}
	
	/**
	 * Requires a metric or attribute owner. Returns null unless the owner's report instance is an
	 * RWViewInstanceImpl.
	 */
	private RWGridGraphDefImpl getGridGraphDefFromObjects() {
		RWGridGraphDefImpl gridGraphDef = null;
		// The metric's path is taken when it is set; otherwise the attribute's owner unit leads to
		// the template.
		WebViewInstanceImpl view = ownerMetric != null? ownerMetric.getParentCollection().getOwnerTemplate().getOwnerReportInstance():
			ownerAttribute.getOwnerUnit().getOwnerTemplate().getOwnerReportInstance();
		if (view instanceof RWViewInstanceImpl) {
			gridGraphDef = ((RWViewInstanceImpl) view).getGridGraphDefImpl();
		}
		return gridGraphDef;
	}
	
	/**
	 * A field owner returns its own definition; grid owners get null outside a document view.
	 */
	private RWDefinitionImpl getRWDefinitionImpl() {
		if (ownerField != null)
			return ownerField.getRwDefImpl();
		RWDefinitionImpl rwDefinitionImpl = null;
		WebViewInstanceImpl view = ownerMetric != null? ownerMetric.getParentCollection().getOwnerTemplate().getOwnerReportInstance():
			ownerAttribute.getOwnerUnit().getOwnerTemplate().getOwnerReportInstance();
		if (view instanceof RWViewInstanceImpl) {
			rwDefinitionImpl = ((RWViewInstanceImpl) view).getGridGraphDefImpl().getRwDefImpl();
		}
		return rwDefinitionImpl;
	}
}
