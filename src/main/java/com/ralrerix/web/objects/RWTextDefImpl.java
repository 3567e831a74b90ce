/*
 * Represents a text field of a report definition whose content is macro text, read from and
 * written to an rwft element. Parsing runs through handleTag, which creates a transactable unit
 * only when a tinix attribute is present. TextHandler then fills in the text, the linked object
 * and attribute form, and the unit's controls. Building, delta generation and control lookup defer
 * to that unit only when it exists and its column index is not -1. For data, the text with its
 * brace macros stripped becomes the value of a new text object.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWTextDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * RWTextDef implementation
 */
class RWTextDefImpl extends AbstractRWLinksDefImpl implements RWTextDef {
	
	/**
	 * Class name passed to the logger with each FINE trace.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWTextDefImpl";

    /**
     * This form and the object below are set only by TextHandler from rfd references and stay null
     * otherwise.
     */
    private WebAttributeFormImpl associatedFormObject;
        
    private WebObjectInfoImpl associatedObject;
    
	private int transactionFlags = 0;
    
    /**
     * Stays null unless the parsed tag carried a tinix attribute.
     */
    private WebTransactableUnitImpl txUnit;
    
    /**
     * Constructor
     * 
     * @param key
     * @param rdImpl
     */
    RWTextDefImpl(String key, RWDefinitionImpl rdImpl) {
        // 106 is the type that generateDefaultFormatsDeltas checks before adding the text font
        // delta.
        super(106, key, rdImpl);
    }

    /**
     * @see com.ralrerix.web.objects.rw.RWTextDef#getText()
     */
    public String getText() {
    	
    	if (Log.logger.isLoggable(Level.FINE))
    	{
    		Log.logger.logp(Level.FINE, CLASSNAME, "getText", "Property value", text);	
    	} 
        return text;
    }
    
    /**
     * Set the macro text of the text object
     * @param text
     */
    public void setText(String text)
    {
    	
    	if (Log.logger.isLoggable(Level.FINE))
    	{
    		Log.logger.logp(Level.FINE, CLASSNAME, "setText", "Property value", text);	
    	} 
    	
    	// Unlike parsing, which assigns the text field directly in TextHandler, this path also
    	// records an edit delta after the text changes.
    	internalSetText(text);
		generateEditDelta();
    }
    
    @Override
    void generateDefaultFormatsDeltas()
    {
	    // Only a definition of the type this constructor passes adds the default text font delta;
	    // the superclass's default format deltas follow in either case.
	    if (getType() == 106)
	    {
	        getRwDefImpl().addDefaultTextFontDelta();
	    }
	    super.generateDefaultFormatsDeltas();
    }
    
    @Override
    void handleTag(SAXSupport support, String lcMthd, Attributes inAtts, WebObjectInfoImpl oiMap) throws SAXException
    {
        super.handleTag(support, lcMthd, inAtts, oiMap);
        // The transactable unit is created only here; otherwise getTransactableUnit hands out a
        // new, unstored unit on each call.
        if (StringUtils.isNotEmpty(inAtts.getValue("tinix")))
        {
            txUnit = new WebTransactableUnitImpl(this);
            txUnit.handleAttribute(inAtts);
        }
    }
    
    /**
     * Parse body for the enclosing tag
     * @param support
     * @param lcMthd
     * @param atts
     * @param oiMap
     * @throws SAXException
     */
    @Override
    void handleBody(SAXSupport support, String lcMthd, Attributes atts, WebObjectInfoImpl oiMap) throws SAXException
    {
        // The text, the linked object and form, and the controls are filled in by the handler's
        // callbacks rather than here.
        new TextHandler(support, oiMap);
    }
    
    @Override
    void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int flags)
    {
        super.buildStateOis(builder, oiMap, flags);
        // A unit whose column index is -1 contributes nothing to the built state or unit tag.
        if (txUnit != null && txUnit.getColumnIndex() != -1)
        {
            txUnit.buildStateOis(builder, oiMap, flags);
        }
    }
    
    @Override
    void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int flags)
    {
        super.buildUnitTag(builder, oiMap, flags);
        if (txUnit != null && txUnit.getColumnIndex() != -1)
        {
            txUnit.buildStateBody(builder, oiMap, flags);
        }
    }
    
    @Override
    void buildUnitBody(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int flags)
    {
    	super.buildUnitBody(builder, oiMap, flags);
        // The text goes out as the rwft child that TextHandler reads back into the text field.
        builder.addChild("rwft");
        builder.addText(getText());
        builder.closeElement();
    }

	
	/**
	 * @see	com.ralrerix.web.objects.AbstractRWLinksDefImpl#getDssFieldType()
	 */
	int getDssFieldType() {
		return 3;
	}


	
	@Override
	/**
	 * @see com.ralrerix.web.objects.AbstractRWLinksDefImpl#onAdd()
	 */
	void onAdd() {
		// The default text font delta is queued before the superclass's own add steps.
		getRwDefImpl().addDefaultTextFontDelta();
		super.onAdd();
	}
	
	@Override
	/**
	 * @see com.ralrerix.web.objects.RWUnitDefImpl#addMissingData(com.ralrerix.web.objects.RWDataImpl, RWSectionImpl, int)
	 */
	void addMissingData(RWDataImpl data, RWSectionImpl rwSection, int segmentIdx) {
		// Fills a missing cell with a new data object holding the text with its macros removed,
		// added to the given section.
		RWObjectImpl dataNode = data.newObject(this);
		dataNode.setValue(removeMacros().toString());
		rwSection.add(dataNode);
		return;
	}
	
	

	/**
	 * Drops every brace pair and its contents, tracking nesting depth in macroCol. A closing brace
	 * with no open one is kept, and an unclosed opening brace drops the rest of the text. For
	 * example, Sales {Region} {a{b}c} end} becomes Sales, three spaces, end}.
	 */
	private StringBuffer removeMacros() {
		StringBuffer retValue = new StringBuffer();
		String defText = this.getText();
		int macroCol = 0;
		for (int i=0, len = defText.length(); i < len; i++) {
			char curChar = defText.charAt(i);
			if (curChar == '{') {
				macroCol++;
			}
			else if (curChar == '}' && macroCol > 0) {
				macroCol--; // escape the } 
			}
			else if (macroCol <= 0) {
				retValue.append(curChar);
			}
		}
		return retValue;
		
	}
	
	
    /**
     * @see com.ralrerix.web.objects.rw.RWTextDef#getAttributeFormInfo()
     */
    public WebAttributeForm getAttributeFormInfo() {
        return associatedFormObject;
    }
    
    /**
     * @see com.ralrerix.web.objects.rw.RWTextDef#getObjectInfo()
     */
    public WebObjectInfo getObjectInfo() {
        return associatedObject;
    }
    
    /**
     * @see com.ralrerix.web.objects.rw.RWTextDef#getTransactableUnit()
     */
    public WebTransactableUnit getTransactableUnit()
    {
        // Without a parsed unit, a fresh unit is built on every call and not stored, so it keeps
        // nothing between calls.
        return txUnit == null ? new WebTransactableUnitImpl(this) : txUnit;
    }

	@Override
	RWObjectImpl newObject() {
		RWTextObjectImpl dataObj = new RWTextObjectImpl(this);
        dataObj.setValue(""); // value must be initialized 
        return dataObj;
	}
    
	
    /** 
     * Returns the input control of the transactable unit if its key matches.
     */
	@Override
	RWControlImpl findControlImpl(String ctlKey, boolean checkInputControl)
	{
		RWTransactionSelectorImpl wbs = null;
		// Only the transactable unit's input control is checked, and only when asked and when the
		// unit has a column; any other key yields null.
		if (checkInputControl && txUnit != null && txUnit.getColumnIndex() != -1)
		{
			// check input control
			RWTransactionSelectorImpl ctrl = (RWTransactionSelectorImpl) txUnit.getInputControl();
			if (ctrl != null && ctrl.getKey().equals(ctlKey))
			{
				wbs = ctrl;
			}
		}
		return wbs;
	    
	}
    
	
	@Override
    void onParsingEnd()
    {
        // Forwards the end of parsing to the transactable unit when one exists.
        if (txUnit != null) txUnit.onParsingEnd();
    }

    @Override
    void addDeltas(boolean addContent)
    {
        super.addDeltas(addContent);
        if(txUnit != null && txUnit.getColumnIndex() != -1)
        {
            RWTransactionSelectorImpl inputctrl = (RWTransactionSelectorImpl) txUnit.getInputControl();
            // When the input control is bound to both a data set and a source, its parent unit's
            // deltas are added as well, with the same addContent flag.
            if(inputctrl != null && inputctrl.getDataSet() != null && inputctrl.getSource() != null)
            {
                inputctrl.getParentImpl().addDeltas(addContent);
            }
        }
    }

    class TextHandler extends RWUnitDefImpl.UnitHandler
    {
        public TextHandler(SAXSupport support, WebObjectInfoImpl oiMap)
        {
            super(support, oiMap);
        }
        protected void doStartElement(String uri, String localName, String rawName, AttributesXt attributes) throws SAXException {
            super.doStartElement(uri, localName, rawName, attributes);
            // An rwctls element directly under the body is handed to the transactable unit to
            // parse its controls.
            if (depth == 1 && "rwctls".equals(localName))
            {
                txUnit.handleBody(parser, localName, attributes, _oiMap);
            }
            else if (depth == 4 && (localName.equals("at") || localName.equals("mt")))
            {
                // get associated form and attribute
                String rs = attributes.getValue("rfd");
                // The rfd value names a dependent object in the map: an at or mt element at depth
                // 4 links the object, and an fm element at depth 5 links the attribute form.
                if (StringUtils.isNotEmpty(rs))
                {
                    RWTextDefImpl.this.associatedObject = _oiMap.getDependent(rs);
                }
            }
            else if (depth == 5 && localName.equals("fm"))
            {
                // get associated form and attribute
                String rs = attributes.getValue("rfd");
                if (StringUtils.isNotEmpty(rs))
                {
                    RWTextDefImpl.this.associatedFormObject = (WebAttributeFormImpl)_oiMap.getDependent(rs);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String rawName) throws SAXException
        {
            super.doEndElement(uri, localName, rawName);
            // Text gathered inside rwft at depth 1 becomes the text field directly, without a
            // delta.
            if (depth == 1)
            {
                if ("rwft".equals(localName))
                {
                    // set the text prop
                    RWTextDefImpl.this.text = super.getText();
                }
            }
        }
    }
	
}
